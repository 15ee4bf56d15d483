/*
 * Button with three exclusive text states: setUnable, setNormal and setSelected each set the two
 * flags and a text colour from resources (white_gray, white, gold_2).
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.talmebex.wificontrol.R;

public class MyButton extends Button {

	private boolean isUnable = false;
	private boolean isSelected = false;
	
	public MyButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyButton(Context context) {
		super(context);
	}

	public void setUnable(){
		this.isUnable = true;
		this.isSelected = false;
		setTextColor(getResources().getColor(R.color.white_gray));
	}
	
	public void setNormal(){
		this.isUnable = false;
		this.isSelected = false;
		setTextColor(getResources().getColor(R.color.white));
	}
	
	public void setSelected(){
		this.isUnable = false;
		this.isSelected = true;
		setTextColor(getResources().getColor(R.color.gold_2));
	}
	
	/**
	 * Returns only the flag set by the no-argument setters; View.setSelected(boolean) changes the
	 * View's own selected state but not this flag.
	 */
	@Override
	public boolean isSelected(){
		return this.isSelected;
	}
	
	public boolean isUnable(){
		return this.isUnable;
	}
}
