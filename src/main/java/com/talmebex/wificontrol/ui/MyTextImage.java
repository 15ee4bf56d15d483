/*
 * LinearLayout subclass with only the context constructor; it adds no behaviour of its own.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.widget.LinearLayout;

public class MyTextImage extends LinearLayout {

	public MyTextImage(Context context) {
		super(context);
	}

}
