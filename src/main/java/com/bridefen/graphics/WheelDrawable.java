/*
 * A Drawable that fills the rectangle of the width and height passed in, not its bounds, with the
 * style's background colour. Subclasses reuse its paint, size and style to add the selection marks
 * on top.
 */
package com.bridefen.graphics;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import com.bridefen.widget.WheelView;

/**
 * A wheel's plain background, in the style's background colour.
 */
public class WheelDrawable extends Drawable {
	protected int mWidth;
	protected int mHeight;
	protected WheelView.WheelViewStyle mStyle;
	protected Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WheelDrawable(int width, int height, WheelView.WheelViewStyle style) {
		mWidth = width;
		mHeight = height;
		mStyle = style;
	}

	@Override
	public void draw(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mStyle.backgroundColor);
		canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because the style's background colour may carry alpha; the
		// style's default background is fully transparent.
		return PixelFormat.TRANSLUCENT;
	}
}
