/*
 * Same rotating indicator as AnimRefresh, inflated from the chrysanthemum layout and spinning that
 * layout's image.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.talmebex.wificontrol.R;

/**
 * The spinning "please wait" indicator.
 */
public class AnimChrysanth extends AnimRefresh {

	public AnimChrysanth(Context context, AttributeSet attrs) {
		super(context, attrs, R.layout.item_chrysanth_anim, R.id.anim_chrysanth_img);
	}
}
