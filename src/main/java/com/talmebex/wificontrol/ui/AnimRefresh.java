/*
 * A RelativeLayout that inflates a layout holding an image and spins that image one full turn per
 * second, endlessly, while the view is shown, clearing the spin when it is hidden. Subclasses pass
 * their own layout and image id through the protected constructor.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmebex.wificontrol.R;

/**
 * The spinning "connecting" indicator: its image turns while the view is shown.
 */
public class AnimRefresh extends RelativeLayout {
	private ImageView mImageView;

	public AnimRefresh(Context context, AttributeSet attrs) {
		this(context, attrs, R.layout.item_refresh_anim, R.id.anim_refresh_img);
	}

	protected AnimRefresh(Context context, AttributeSet attrs, int layout, int imageId) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(layout, this);
		mImageView = findViewById(imageId);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Checked on attach as well as on visibility changes, since a view attached while already
		// visible gets no visibility change.
		updateAnimation();
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		updateAnimation();
	}

	private void updateAnimation() {
		if (mImageView == null)
			return;
		// isShown also requires every ancestor to be visible, so hiding a parent stops the spin
		// too.
		if (isShown()) {
			// Starts only when no animation is set, so repeated callbacks do not restart the turn
			// from 0 degrees.
			if (mImageView.getAnimation() == null) {
				RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
						Animation.RELATIVE_TO_SELF, 0.5f);
				rotate.setDuration(1000);
				rotate.setRepeatCount(Animation.INFINITE);
				rotate.setInterpolator(new LinearInterpolator());
				mImageView.startAnimation(rotate);
			}
		} else {
			mImageView.clearAnimation();
		}
	}
}
