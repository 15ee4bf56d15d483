/*
 * Wheel adapter that labels each row with String.valueOf of its item, so a null item reads "null".
 */
package com.bridefen.adapter;

import android.content.Context;

/**
 * Shows each item's text.
 */
public class ArrayWheelAdapter<T> extends BaseWheelAdapter<T> {

	public ArrayWheelAdapter(Context context) {
	}

	@Override
	public String getItemText(int position) {
		return String.valueOf(getItem(position));
	}
}
