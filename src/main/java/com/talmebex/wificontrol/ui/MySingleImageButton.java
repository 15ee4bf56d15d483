/*
 * Image-only button inflated from item_single_btn that holds three drawable ids and shows one per
 * state: setNormal, setSelected and setUnable each set the flags and the matching image.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talmebex.wificontrol.R;

public class MySingleImageButton extends RelativeLayout {

	private Context mContext;

	private ImageView mImageView;
	
	private boolean isUnable = false;
	private boolean isSelectd = false;
	
	private int normal = 0;
	private int selected = 0;
	private int unable = 0;
	
	public MySingleImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * Only this constructor inflates the layout and binds mImageView; the other two leave it null.
	 */
	public MySingleImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_single_btn, this);
		mImageView = findViewById(R.id.item_single_img);
	}

	public MySingleImageButton(Context context) {
		super(context);
		this.mContext = context;
	}

	/**
	 * Stores the ids without redrawing; they show on the next state setter call, and until set
	 * each is 0.
	 */
	public void setImages(int normal, int selected, int unable){
		this.normal = normal;
		this.selected = selected;
		this.unable = unable;
	}
	
	public boolean isUnable(){
		return this.isUnable;
	}
	
	public boolean isSelectd(){
		return this.isSelectd;
	}
	
	public void setNormal(){
		this.isUnable = false;
		this.isSelectd = false;
		mImageView.setImageResource(normal);
	}
	
	public void setSelected(){
		this.isUnable = false;
		this.isSelectd = true;
		mImageView.setImageResource(selected);
	}
	
	/**
	 * Unable clears selected, so the two flags are never both true.
	 */
	public void setUnable(){
		this.isUnable = true;
		this.isSelectd = false;
		mImageView.setImageResource(unable);
	}
	
}
