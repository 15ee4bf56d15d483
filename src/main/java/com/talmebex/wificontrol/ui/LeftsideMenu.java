/*
 * Builds and animates a side panel of camera setting buttons. showMenu maps a type code (301 AWB,
 * 305 metering, 306 quality, 310 size, 308 zoom, 312 grid) to a builder method. Each builder
 * empties the button row and detaches the panel. It then fills the row from a LeftsideMenuAdapter
 * list, highlights the entry equal to the stored setting, reattaches the panel and flips it in.
 * While a flip runs, isBusy makes showMenu and hideMenu return without doing anything. Most
 * buttons send their value to CamController; grid buttons instead drive GridLineView, store the
 * choice and re-highlight through updateSideMenu.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talmebex.wificontrol.CamController;
import com.talmebex.wificontrol.CamService;
import com.talmebex.wificontrol.R;
import com.talmebex.wificontrol.adapter.LeftsideMenuAdapter;
import com.talmebex.wificontrol.bean.SideMenuEntity;
import com.talmebex.wificontrol.storage.SettingsPreference;

import java.util.ArrayList;

/**
 * 
 * 左侧菜单切换效果的实现实现
 * **/

public class LeftsideMenu {


	private final String TAG = "LeftsideMenu";
	
	private Context mContext;
	/**
	 * Overlay that only the grid menu shows, hides and restyles.
	 */
	private GridLineView gridLineView;
	private RelativeLayout rootView;
	/**
	 * Panel inflated once in the constructor and reused; every builder detaches it and adds it
	 * back to rootView.
	 */
	private LinearLayout leftMenu;
	/**
	 * Button container inside leftMenu, emptied and refilled by each builder.
	 */
	private LinearLayout	 itemsLayout;
	
	/**
	 * 列表数据
	 */
	private ArrayList<SideMenuEntity> mList;
	private LayoutInflater	mInflater;
	private SettingsPreference mSettings;
	private CamController		mController;
	private ScrollView mScrollView;

	/**
	 * 动画效果时间
	 */
	private long  ANIMATION_DURATION = 200;
	
	/**
	 * 是否显示左侧菜单
	 */
	private boolean	isShow  = false;

	/**
	 * 是否处于动画状态
	 */
	private boolean	isBusy = false;

	/**
	 * 左侧菜单显示的类型
	 */
	private int	menuIndex;

	/**
	 * 构造函数，初始化
	 * **/
	public LeftsideMenu(Context context,RelativeLayout rootView , GridLineView gridLineView){
		mContext 	= context;
		// The settings and controller returned here are kept for the object's whole life.
		mSettings 	= SettingsPreference.getSettingsInstance();
		mController = CamService.getController();
		mInflater   = LayoutInflater.from(mContext);
		this.rootView    = rootView;
		this.gridLineView = gridLineView;
		// Inflated with no parent and attachToRoot false, so it only joins rootView when a builder
		// adds it.
		leftMenu	= (LinearLayout) mInflater.inflate(R.layout.item_left_menu, null, false);
		itemsLayout  		= leftMenu.findViewById(R.id.left_menu_view);
		mScrollView = leftMenu.findViewById(R.id.left_menu_scroll);
	}
	
	/**
	 * 显示左侧菜单动画效果
	 * **/
	private  void showLeftsideMenu(final View view){

		// Hiding uses the same arguments with the first two swapped; the last is half the view's
		// height, read when the animation is built.
		FlipAnimation rotation = new FlipAnimation(90, 0, 0, view.getHeight() / 2.0F);
        rotation.setDuration(ANIMATION_DURATION);
        rotation.setInterpolator(new AccelerateInterpolator());
        
        rotation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Visibility is set back here because hideLeftsideMenu leaves the panel GONE.
				view.setVisibility(View.VISIBLE);
				isBusy  = true;
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				view.clearAnimation();
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				// Only the busy flag clears at the end; isShow was already set by showMenu.
				isBusy = false;
			}
		});  

        view.startAnimation(rotation);
	}

	/**
	 * 隐藏左侧菜单动画效果
	 * **/
	private void hideLeftsideMenu(final View view){

		FlipAnimation rotation = new FlipAnimation(0, 90, 0, view.getHeight() / 2.0F);
		rotation.setDuration(ANIMATION_DURATION);
		rotation.setInterpolator(new AccelerateInterpolator());

		rotation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isBusy  = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
			    view.setVisibility(View.GONE);
				isBusy = false;
				// isShow turns false only here, after the panel is GONE, so it reads true for the
				// whole hide flip.
				isShow = false;
			}
		});  

		view.startAnimation(rotation);
	}
    
	/**
	 * 显示对应的菜单
	 * **/
	public void showMenu(int type){
		// A call made during any flip is dropped rather than queued, so the caller must try again
		// later.
		if(isBusy)return;

		// isShow and menuIndex are set before the builder runs; unknown codes leave both
		// untouched. Example: showMenu(312) sets menuIndex to 312 and builds the grid buttons, and
		// getShowFalg then returns 312.
		switch (type) {
		case 301:
			isShow = true;
			menuIndex = type;
			showAwb();
			break;
		case 305:
			isShow = true;
			menuIndex = type;
			showMeteing();
			break;
		case 306:
			isShow = true;
			menuIndex = type;
			showQuality();
			break;
		case 310:
			isShow = true;
			menuIndex = type;
			showSize();
			break;
		case 308:
			isShow = true;
			menuIndex = type;
			showZoom();
			break;
		case 312:
			isShow = true;
			menuIndex = type;
			showGird();
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏左侧菜单
	 * **/
	public void hideMenu(){
		if(isBusy)return;
		// menuIndex resets at once, but isShow stays true until the hide flip ends; the flip runs
		// even if the menu was never shown.
		menuIndex = 0;
		hideLeftsideMenu(leftMenu);
	}

	/**
	 * 返回左侧菜单的显示状态
	 * @return 是否显示状态
	 */
	public boolean isShow(){
		return isShow;
	}

	/**
	 * 返回左侧菜单的显示类型
	 * @return int 返回显示类型
	 */
	public int getShowFalg(){
		return menuIndex;
	}


	/**
	 * 显示白平衡菜单选项
	 * **/
	private void showAwb() {
		// Old buttons go first; the panel is detached because a View that already has a parent
		// cannot be added again.
		itemsLayout.removeAllViews();
		rootView.removeView(leftMenu);
		// mList is replaced here, and updateSideMenu later walks this list against the new
		// children.
		mList	= LeftsideMenuAdapter.getInstance().getAWBdata();
		int mAwb = mSettings.getAwb();
		SideMenuEntity item;
		final int len = mList.size();
		for(int i = 0; i < len; i++){
			item = mList.get(i);
			ImageView  images = new ImageView(mContext);
			images.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
			images.setImageResource(item.imageResource);
			// Only an entry whose value equals the stored setting gets the selected background; if
			// none match, none is highlighted.
			if(item.vuale == mAwb){
				images.setBackgroundResource(R.drawable.sidemenu_btn_selected_bg);
			}else{
				images.setBackgroundResource(R.drawable.sidemenu_btn_bg);
			}
			// The entity travels on the tag so the listener reads it from the clicked view; item
			// is reassigned on each pass and cannot be captured.
			images.setTag(item);
			images.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SideMenuEntity item = (SideMenuEntity)v.getTag();
					// Only the controller is told; the highlight and the stored setting are left
					// as they are here.
					mController.setAWB(item.vuale);
					Log.e(TAG, "value = "+item.vuale);
				}
			});
			itemsLayout.addView(images);
		}
		rootView.addView(leftMenu);
		showLeftsideMenu(leftMenu);
	}

	/**
	 * 显示网格选项
	 * **/
	private void showGird() {
		
		itemsLayout.removeAllViews();
		rootView.removeView(leftMenu);
		// Same build steps as the AWB menu, but the highlight follows the stored grid setting.
		mList	= LeftsideMenuAdapter.getInstance().getGridData();
		int mgridLine = mSettings.getGridLine();
		SideMenuEntity item;
		final int len = mList.size();
		for(int i = 0; i < len; i++){
			item = mList.get(i);
			ImageView  images = new ImageView(mContext);
			images.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
			images.setImageResource(item.imageResource);
			if(item.vuale == mgridLine){
				images.setBackgroundResource(R.drawable.sidemenu_btn_selected_bg);
			}else{
				images.setBackgroundResource(R.drawable.sidemenu_btn_bg);
			}
			images.setTag(item);
			images.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SideMenuEntity item = (SideMenuEntity)v.getTag();
					Log.e(TAG, "value = "+item.vuale);
					// 0 hides the grid, and 1 and 2 show it as 3x3 and as 6x4. Each case
					// stores the choice and re-highlights the list. Any other value does nothing.
					switch (item.vuale) {
						case 0:
							gridLineView.setVisibility(View.INVISIBLE);
							mSettings.setGridLine(item.vuale);
							updateSideMenu(item.vuale);
							break;
						case 1:
							gridLineView.setStyle(GridLineView.STYLE_3X3);
							gridLineView.setVisibility(View.VISIBLE);
							gridLineView.show();
							mSettings.setGridLine(item.vuale);
							updateSideMenu(item.vuale);
							break;
						case 2:
							gridLineView.setStyle(GridLineView.STYLE_6X4);
							gridLineView.setVisibility(View.VISIBLE);
							gridLineView.show();
							mSettings.setGridLine(item.vuale);
							updateSideMenu(item.vuale);
							break;
					}
				}
			});
			itemsLayout.addView(images);
		}
		rootView.addView(leftMenu);
		showLeftsideMenu(leftMenu);
	}

	/**
	 * 显示测光模式菜单
	 * **/
	private void showMeteing(){
		itemsLayout.removeAllViews();
		rootView.removeView(leftMenu);
		mList	= LeftsideMenuAdapter.getInstance().getMeteringData();
		int mMetering = mSettings.getMetering();
		SideMenuEntity item;
		final int len = mList.size();
		for(int i = 0; i < len; i++){
			item = mList.get(i);
			ImageView  images = new ImageView(mContext);
			images.setLayoutParams(new LinearLayout.LayoutParams(150, 150));
			images.setImageResource(item.imageResource);
			if(item.vuale == mMetering){
				images.setBackgroundResource(R.drawable.sidemenu_btn_selected_bg);
			}else{
				images.setBackgroundResource(R.drawable.sidemenu_btn_bg);
			}
			images.setTag(item);
			images.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SideMenuEntity item = (SideMenuEntity)v.getTag();
					mController.setMetering(item.vuale);
					Log.e(TAG, "value = "+item.vuale);
				}
			});
			itemsLayout.addView(images);
		}
		rootView.addView(leftMenu);
		showLeftsideMenu(leftMenu);
	}

	/**
	 * 显示变焦菜单
	 * **/
	private void showZoom() {
		itemsLayout.removeAllViews();
		rootView.removeView(leftMenu);
		mList	= LeftsideMenuAdapter.getInstance().getZoomData();
		SideMenuEntity item;	
		final int len = mList.size();
		for(int i = 0; i< len; i++){

			item = mList.get(i);
			// Each zoom button is an inflated layout with an image and a label; none starts
			// highlighted, since no stored zoom value is read.
			RelativeLayout zoom = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.item_zoom, null);
			ImageView zoom_iage = zoom.findViewById(R.id.zoom_image_view);
			TextView zoom_text  = zoom.findViewById(R.id.zoom_text_view);

			zoom.setLayoutParams(new RelativeLayout.LayoutParams(150, 150));
			zoom.setBackgroundResource(R.drawable.sidemenu_btn_bg);
			zoom_iage.setImageResource(item.imageResource);
			zoom_text.setText(item.textResource);
			zoom.setTag(item);
			// A touch listener, not a click: the value is sent on press, the highlight lasts while
			// the finger is down, and UP or CANCEL restores the plain background.
			zoom.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					SideMenuEntity item = (SideMenuEntity)v.getTag();
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						mController.setZoom(item.vuale);
						v.setBackgroundResource(R.drawable.sidemenu_btn_selected_bg);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						v.setBackgroundResource(R.drawable.sidemenu_btn_bg);
						break;
					default:
						break;
					}
					// Returning true keeps the gesture, so the later UP or CANCEL events reach
					// this listener.
					return true;
				}
			});
			itemsLayout.addView(zoom);
		}
		rootView.addView(leftMenu);
		showLeftsideMenu(leftMenu);
	}

	/**
	 * 显示图像质量菜单
	 * **/
	private void showQuality() {
		itemsLayout.removeAllViews();
		rootView.removeView(leftMenu);
		mList	= LeftsideMenuAdapter.getInstance().getQualityData();
		int mQuality = mSettings.getQuality();
		SideMenuEntity item;
		TextView	text;
		final int len  =mList.size();
		for(int i = 0; i < len; i++){
			item = mList.get(i);
			text = new TextView(mContext);
			text.setText(item.name);
			text.setTextColor(mContext.getResources().getColor(R.color.white));
			text.setTextSize(12);
			// Quality and size buttons are 250x150 text cells, wider than the 150x150 image
			// buttons.
			RelativeLayout.LayoutParams images_lp = new RelativeLayout.LayoutParams(250, 150);
			text.setLayoutParams(images_lp);
			text.setGravity(Gravity.CENTER);
			if(mQuality == item.vuale){
				text.setBackgroundResource(R.drawable.sidemenu_btn_selected_bg);
			}else{
				text.setBackgroundResource(R.drawable.sidemenu_btn_bg);
			}
			text.setTag(item);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SideMenuEntity item = (SideMenuEntity)v.getTag();
					// Like AWB, this click only reaches the controller and does not redo the
					// highlight.
					mController.setQuality(item.vuale);
					Log.e(TAG, "value = "+item.vuale);
				}
			});
			itemsLayout.addView(text);
		}
		rootView.addView(leftMenu);
		showLeftsideMenu(leftMenu);
	}

	/**
	 * 显示图像尺寸菜单
	 * **/
	private void showSize() {
		itemsLayout.removeAllViews();
		rootView.removeView(leftMenu);
		// Same text-button build as the quality menu, compared against the stored size.
		mList	= LeftsideMenuAdapter.getInstance().getSizeData();
		int mSize = mSettings.getSize();
		SideMenuEntity item;
		TextView	text;
		final int len = mList.size();
		for(int i = 0; i < len; i++){
			item = mList.get(i);
			text = new TextView(mContext);
			text.setText(item.name);
			text.setTextColor(mContext.getResources().getColor(R.color.white));
			text.setTextSize(12);
			RelativeLayout.LayoutParams images_lp = new RelativeLayout.LayoutParams(250, 150);
			text.setLayoutParams(images_lp);
			text.setGravity(Gravity.CENTER);
			if(mSize == item.vuale){
				text.setBackgroundResource(R.drawable.sidemenu_btn_selected_bg);
			}else{
				text.setBackgroundResource(R.drawable.sidemenu_btn_bg);
			}
			text.setTag(item);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SideMenuEntity item = (SideMenuEntity)v.getTag();
					mController.setSize(item.vuale);
					Log.e(TAG, "value = "+item.vuale);
				}
			});
			itemsLayout.addView(text);
		}
		rootView.addView(leftMenu);
		showLeftsideMenu(leftMenu);
	}

	/**
	 * 设置对应菜单的选中状态
	 * **/
	public void updateSideMenu(int index) {
		// Assumes itemsLayout holds exactly one child per mList entry, in the same order, each
		// tagged with its SideMenuEntity. isShow is still true during the hide animation, so
		// updates apply then too.
		if(isShow){
			SideMenuEntity item;
			int mTag;
			for(int i =0;i < mList.size(); i++){
				View view = itemsLayout.getChildAt(i);
				item = (SideMenuEntity) view.getTag();
				mTag = item.vuale;
				// Example: with entries valued 0, 1 and 2 and index 2, the third child gets the
				// selected background and the others the plain one.
				if(mTag != index){
					view.setBackgroundResource(R.drawable.sidemenu_btn_bg);
				}else{
					view.setBackgroundResource(R.drawable.sidemenu_btn_selected_bg);
				}
			}
		}
	}
}
