/*
 * Fills the whole area with the style's background colour, then strokes a 3-pixel frame in the
 * border colour around the centred row. The frame is inset 2 pixels from each side and uses
 * HoloDrawable's row geometry, but does not draw its two lines, since this draw never calls the
 * parent's.
 */
package com.bridefen.graphics;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.bridefen.widget.WheelView;

/**
 * The background with the selected row framed.
 */
public class CommonDrawable extends HoloDrawable {

	public CommonDrawable(int width, int height, WheelView.WheelViewStyle style, int wheelSize, int itemH) {
		super(width, height, style, wheelSize, itemH);
	}

	@Override
	public void draw(Canvas canvas) {
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(mStyle.backgroundColor);
		canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(3);
		mPaint.setColor(mStyle.holoBorderColor);
		canvas.drawRect(2, selectedTop(), mWidth - 2, selectedTop() + mItemH, mPaint);
	}
}
