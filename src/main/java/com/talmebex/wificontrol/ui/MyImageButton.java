/*
 * Composite button built from the item_image_btn layout: an image plus a label. setImages records
 * three drawable ids, and each of setNormal, setSelected and setUnable sets the two flags, swaps
 * the image to the matching id and recolours the label.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmebex.wificontrol.R;

/*
 * 显示TEXT的IMAGEBUTTON
 */
public class MyImageButton extends RelativeLayout {

	private Context mContext;

	private TextView mTextView;
	private ImageView mImageView;
	private ImageView mFlashImg;

	private boolean isUnable = false;
	private boolean isSelectd = false;
	
	private int normal = 0;
	private int selected = 0;
	private int unable = 0;
	
	public MyImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/**
	 * Only this constructor, the one LayoutInflater calls for XML, inflates the layout and finds
	 * the image and text views; the other constructors leave them null.
	 */
	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.item_image_btn, this);
		mImageView = findViewById(R.id.item_image_btn_view);
		mTextView = findViewById(R.id.item_image_btn_text);
	}

	public MyImageButton(Context context) {
		super(context);
		this.mContext = context;
	}

	public void setText(int resId){
		mTextView.setText(resId);
	}
	
	/**
	 * Only stores the ids, default 0; the image changes on the next state setter call.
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
	
	/**
	 * The state setters keep at most one of isUnable and isSelectd true.
	 */
	public void setNormal(){
		this.isUnable = false;
		this.isSelectd = false;
		mImageView.setImageResource(normal);
		mTextView.setTextColor(mContext.getResources().getColor(R.color.white));
	}
	
	public void setSelected(){
		this.isUnable = false;
		this.isSelectd = true;
		mImageView.setImageResource(selected);
		mTextView.setTextColor(mContext.getResources().getColor(R.color.gold_2));
	}
	
	public void setUnable(){
		this.isUnable = true;
		this.isSelectd = false;
		mImageView.setImageResource(unable);
		mTextView.setTextColor(mContext.getResources().getColor(R.color.white_gray));
	}
	
}
