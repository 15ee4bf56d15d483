/*
 * Circular button: a white ring, a blue fill whose alpha is driven by touch, and a text label. A
 * press shows the fill at alpha 120; on release onDraw fades it by 3 per frame, invalidating
 * itself until the alpha reaches 0. Clicks are forwarded to the onClickListener set with
 * setCallback.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/*
 * 圆圈按钮
 */
public class RoundnessButton extends View implements View.OnClickListener,
		View.OnTouchListener {

	private final String LOG_TAG = "RoundnessButton";

	private RadialGradient mRadialGradient;
	private Paint mBorder;
	private Paint mCircle;
	private Paint textPaint;
	private boolean onUp = false;
	/**
	 * Alpha of the fading fill after release; 0 means no fade is running.
	 */
	private int count = 0;
	private String mText = null;

	private onClickListener cb = null;

	public RoundnessButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setOnClickListener(this);
		setOnTouchListener(this);
		initView();
	}

	public RoundnessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		setOnTouchListener(this);
		initView();
	}

	public RoundnessButton(Context context) {
		super(context);
		setOnClickListener(this);
		setOnTouchListener(this);
		initView();
	}

	private void initView() {
		mBorder = new Paint(Paint.ANTI_ALIAS_FLAG);
		mBorder.setColor(Color.WHITE);
		mBorder.setAntiAlias(true);
		mBorder.setDither(true);
		mBorder.setStyle(Paint.Style.STROKE);
		mBorder.setStrokeWidth(2f);

		mCircle = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCircle.setColor(Color.BLUE);
		mCircle.setStyle(Paint.Style.FILL);
		mCircle.setAlpha(0);

		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(20f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only the width sizes the drawing; e.g. width 107 gives a ring of radius 50 centred at
		// (53, 53) and a fill of radius 49 centred at (54, 54).
		int width = canvas.getWidth();
		canvas.getHeight();
		// 画框
		canvas.drawCircle((width - 7) / 2 + 3, 
				(width - 7) / 2 + 3, 
				(width - 7) / 2 ,
				mBorder);
		canvas.save();
		// 画实心
		canvas.drawCircle((width - 9) / 2 + 5, 
				(width - 9) / 2 + 5, 
				(width - 9) / 2,
				mCircle);
		canvas.save();
		// 画字
		// the caller's label; "1" until one is set
		canvas.drawText(mText != null ? mText : "1", 
				(width - 9) / 2, 
				(width - 9) / 2, 
				textPaint);
		// Each frame lowers alpha by 3, so the fade from 120 takes 40 redraws; invalidate()
		// schedules the next one.
		if (count > 0) {
			count = count - 3;
			mCircle.setAlpha(count);
			invalidate();
		}
	}

	@Override
	public void onClick(View v) {
		if (cb != null) {
			cb.onClick();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Press shows the fill at alpha 120 until the finger lifts; a fade still running stops.
			count = 0;
			mCircle.setAlpha(120);
			onUp = false;
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			onUp = true;
			// Starts the fade from the pressed alpha.
			count = 120;
			mCircle.setAlpha(count);
			invalidate();
			break;
		}

		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}

	public void setText(String str){
		this.mText = str;
		invalidate();
	}

	public void setCallback(onClickListener clickCallback) {
		this.cb = clickCallback;
	}

	public interface onClickListener {
		public abstract void onClick();
	}
}
