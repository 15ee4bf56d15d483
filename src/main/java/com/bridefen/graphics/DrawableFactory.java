/*
 * Maps a wheel skin to the matching background drawable, built with the given sizes and style.
 */
package com.bridefen.graphics;

import android.graphics.drawable.Drawable;

import com.bridefen.widget.WheelView;

/**
 * 画板工厂类
 */
public class DrawableFactory {

	/**
	 * 画板
	 */
	public static Drawable createDrawable(WheelView.Skin skin, int width,
			int height, WheelView.WheelViewStyle style, int wheelSize,
			int itemH) {
		// Any skin other than Common or Holo gets WheelDrawable, and a null skin throws on equals.
		return skin.equals(WheelView.Skin.Common) ? new CommonDrawable(width, height,
				style, wheelSize, itemH) : skin
				.equals(WheelView.Skin.Holo) ? new HoloDrawable(width, height,
				style, wheelSize, itemH)
				: new WheelDrawable(width, height, style);
	}
}
