/*
 * Digit picker inflated from item_select_num: up and down text views step mNum through 0..mMax,
 * wrapping at both ends, and show it in a font loaded from the assets folder. setNum and getNum
 * write and read the value directly.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmebex.wificontrol.R;

/*
 * 选择显示数字控件
 */
public class SelectNumView extends LinearLayout implements View.OnClickListener {

	private Context mContext;

	private TextView btn_up;
	private TextView btn_down;
	private TextView text_num;

	private final String TAG = "SelectNumView";

	private int mNum = 0;
	private Typeface fontType = null;
	/**
	 * Upper bound of the cycle, inclusive; the default 9 gives the ten digits 0..9.
	 */
	private int mMax = 9;
	
	public SelectNumView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * Only this constructor inflates the layout and wires the buttons; the others leave the views
	 * null.
	 */
	public SelectNumView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_select_num, this);
		fontType = Typeface.createFromAsset(context.getAssets(),
				"fonts/digital-7.ttf");
		btn_up = findViewById(R.id.select_num_up);
		btn_down = findViewById(R.id.select_num_down);
		text_num = findViewById(R.id.select_num_text);

		text_num.setTypeface(fontType);
		text_num.setText("0");

		btn_up.setOnClickListener(this);
		btn_down.setOnClickListener(this);
	}

	public SelectNumView(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public void setMax(int max){
		mMax = max;
	}
	
	/**
	 * Shows any value as given, with no range check against mMax.
	 */
	public void setNum(int num){
		mNum = num;
		text_num.setText(String.valueOf(mNum));
	}
	
	public int getNum(){
		return this.mNum;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.select_num_up:
			// Wraps: with mMax 9, up from 9 gives 0 and down from 0 gives 9.
			if(mNum < mMax){
				mNum ++;
				text_num.setText(String.valueOf(mNum));
			}else {
				mNum = 0;
				text_num.setText(String.valueOf(mNum));
			}
			break;
		case R.id.select_num_down:
			if(mNum > 0){
				mNum --;
				text_num.setText(String.valueOf(mNum));
			}else {
				mNum = mMax;
				text_num.setText(String.valueOf(mNum));
			}
			break;
		}
	}
}
