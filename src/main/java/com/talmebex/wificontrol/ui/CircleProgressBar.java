/*
 * Custom view that draws a circular progress ring with the percentage as text in its middle.
 * setProgress and setProgressNotInUiThread clamp the value into 0..maxProgress and request a
 * redraw. onDraw then turns progress divided by maxProgress into the sweep of the bright arc drawn
 * over a faint full ring, and draws the label.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.talmebex.wificontrol.R;

public class CircleProgressBar extends View {
	private int progress = 1;

	private int maxProgress = 100;

	private Context mContext;
	private Paint paint;
	private RectF oval;

	public CircleProgressBar(Context context) {
		this(context, null);
	}

	/**
	 * Sets mContext, oval and paint, which onDraw uses.
	 */
	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		oval = new RectF();
		paint = new Paint();

	}

	private Animation pointRotationAnima(float fromDegrees, float toDegrees) {
		RotateAnimation rotateAnimation = new RotateAnimation(fromDegrees,
				toDegrees + 306, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotateAnimation.setDuration(1);
		rotateAnimation.setRepeatCount(1);
		rotateAnimation.setFillAfter(true);

		return rotateAnimation;
	}

	public int getMaxProgress() {
		return this.maxProgress;
	}

	public int getProgress() {
		return this.progress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int canvasHeight = getHeight();
		int canvasWidth = getWidth();

		// When the view is wider than tall, the ring is confined to a square at the left; when it
		// is taller, width and height differ and the ring is drawn as an ellipse.
		if (canvasWidth > canvasHeight) {
			canvasWidth = canvasHeight;
		}
		paint.setAntiAlias(true);
		paint.setColor(mContext.getResources().getColor(R.color.white_20));
		canvas.drawColor(Color.TRANSPARENT);

		paint.setStrokeWidth(6);
        paint.setStyle(Paint.Style.STROKE);

		// The 3-pixel inset is half the 6-pixel stroke, so the stroke's outer edge lands on the
		// view's edge.
		float left = 3.0f;
		float top = 3.0f;
		float right = canvasWidth - 3;
        float bottom = canvasHeight - 3;
        
        
        oval.left = left;
		oval.top = top;
		oval.right = right;
		oval.bottom = bottom;
		
		canvas.drawArc(oval, -90, 360, false, paint);
		paint.setColor(mContext.getResources().getColor(R.color.white));
		paint.setStrokeWidth(6);
		// The sweep starts at -90, the top, and runs clockwise; progress 25 of 100 gives 90
		// degrees, a quarter ring.
		float sweepAngle = (float)progress / (float)maxProgress * 360;
		canvas.drawArc(oval, -90, sweepAngle, false, paint);

        paint.setStrokeWidth(1);
        String percentStr = progress + "%";
        // The text size is a quarter of the height and the baseline sits half a size below center;
        // a 200-pixel-high view gives size 50 and baseline y = 125.
        int textFontSize = canvasHeight/4;
		paint.setTextSize(textFontSize);
		int strWidth = (int) paint.measureText(percentStr, 0,percentStr.length());
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(percentStr,canvasWidth/2 - strWidth/2,canvasHeight/2 + textFontSize/2,paint);

	}

	public void setMaxProgress(int max_progress) {
		this.maxProgress = max_progress;
	}

	/**
	 * Keeps progress within 0..maxProgress: 150 with a maximum of 100 stores 100, and -5 stores 0;
	 * invalidate must be called on the UI thread.
	 */
	public void setProgress(int progress) {
		if (progress < 0) {
			this.progress = 0;
		}
		invalidate();

		if (progress > maxProgress) {
			this.progress = maxProgress;
		} else if (progress >= 0) {
			this.progress = progress;
		}
	}

	/**
	 * Same clamping as setProgress, but the redraw goes through postInvalidate, which may be
	 * called from any thread.
	 */
	public void setProgressNotInUiThread(int progress) {
		if (progress < 0) {
			this.progress = 0;
		}
		if (progress > maxProgress) {
			this.progress = maxProgress;
		} else if (progress >= 0) {
			this.progress = progress;
		}
		// after the value is written, so the redraw shows it
		this.postInvalidate();

	}
}
