/*
 * Draws the plain background through WheelDrawable, then two full-width 3-pixel lines in the
 * border colour along the top and bottom edges of a row of height itemH centred vertically in the
 * drawable.
 */
package com.bridefen.graphics;

import android.graphics.Canvas;

import com.bridefen.widget.WheelView;

/**
 * The background with a line above and one below the selected row.
 */
public class HoloDrawable extends WheelDrawable {
	protected int mWheelSize;
	protected int mItemH;

	public HoloDrawable(int width, int height, WheelView.WheelViewStyle style, int wheelSize, int itemH) {
		super(width, height, style);
		mWheelSize = wheelSize;
		mItemH = itemH;
	}

	protected float selectedTop() {
		// Top edge of the centred row, in floats so odd sizes keep the half pixel: for height 300
		// and itemH 64 it is 150 - 32 = 118, so the lines sit at 118 and 182.
		return mHeight / 2f - mItemH / 2f;
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		mPaint.setColor(mStyle.holoBorderColor);
		mPaint.setStrokeWidth(3);
		canvas.drawLine(0, selectedTop(), mWidth, selectedTop(), mPaint);
		canvas.drawLine(0, selectedTop() + mItemH, mWidth, selectedTop() + mItemH, mPaint);
	}
}
