/*
 * View that draws a rounded white outline, a gold fill whose alpha toggles between hidden and 180
 * through release() and set(), and an optional centred label. Clicks go to the view itself, which
 * forwards them to the ClickListener given to setCallback.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.talmebex.wificontrol.R;

/*
 * 点击会显示矩形的按钮
 */
public class RectangleButton extends View implements View.OnClickListener {

	private final String TAG = "RoundnessButton";

	private Paint mBorder;
	private Paint mRectangle;
	private Paint textPaint;
	private String mText = null;

	private ClickListener cb = null;

	private Context mContext;
	
	private int mRadius = 10;

	/**
	 * Inset in pixels: the rectangle starts at offset / 2 and ends offset short of each far edge,
	 * and the text is shifted by offset / 2.
	 */
	private int offset = 10;

	public RectangleButton(Context context) {
		super(context);
		setOnClickListener(this);
		mContext = context;
		initView();
	}

	public RectangleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		mContext = context;
		initView();
	}

	public RectangleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
		mContext = context;
		initView();
	}

	private void initView() {
		mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorder.setColor(Color.WHITE);
		mBorder.setAntiAlias(true);
		mBorder.setDither(true);
		mBorder.setStyle(Paint.Style.STROKE);
		mBorder.setStrokeWidth(2f);

		mRectangle = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRectangle.setColor(mContext.getResources().getColor(R.color.gold));
		mRectangle.setStyle(Paint.Style.FILL);
		// The fill starts fully transparent, so only the outline shows until set() is called.
		mRectangle.setAlpha(0);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = canvas.getWidth();
		int high = canvas.getHeight();
		// 画框
		RectF rect = new RectF(offset / 2, offset / 2, width - offset, high - offset);
		// With offset 10 and a 200 by 100 canvas the rectangle spans (5, 5) to (190, 90).
		canvas.drawRoundRect(rect, 
				mRadius, 
				mRadius, 
				mBorder);
		canvas.save();
		// 画实心
		canvas.drawRoundRect(rect, 
				mRadius, 
				mRadius, 
				mRectangle);
		canvas.save();
		// 画字
		if(mText != null){
			// Text height is a third of the canvas height.
			textPaint.setTextSize(high / 3);
			textPaint.setStrokeWidth(3f);
			textPaint.setTextAlign(Paint.Align.LEFT);
			Rect bounds = new Rect();
			textPaint.getTextBounds(mText, 0, mText.length(), bounds);
			Paint.FontMetricsInt fmi = textPaint.getFontMetricsInt();
			// Centres the text vertically: half the space left after the font's top-to-bottom
			// span, measured down from the top metric.
			int  baseline = (getMeasuredHeight() - fmi.bottom + fmi.top) / 2 - fmi.top;
			canvas.drawText(mText, 
					getMeasuredWidth() / 2 - bounds.width() / 2 - offset / 2, 
					baseline - offset / 2, 
					textPaint);
		}
	}

	@Override
	public void onClick(View v) {
		if (cb != null) {
			cb.onClick();
		}
	}
	
	/**
	 * Does not invalidate, so the label appears on the next redraw.
	 */
	public void setText(String str){
		this.mText = str;
	}

	public void setCallback(ClickListener cb) {
		this.cb = cb;
	}

	public interface ClickListener {
		public abstract void onClick();
	}
	
	public void release(){
		mRectangle.setAlpha(0);
		invalidate();
	}

	public void set(){
		mRectangle.setAlpha(180);
		invalidate();
	}
}
