/*
 * Shows one picker wheel at the right edge of rootView for an exposure setting and sends each new
 * choice to CamController. The public showLoopMenu(int) maps 302 ISO, 303 aperture, 309 EV and 304
 * shutter to a builder method. Each builder empties and detaches the shared container and adds a
 * fresh CharacterPickerView filled from LoopDataAdapter. It sets the wheel to the index of the
 * stored setting, then reattaches the container and flips it in. isBusy blocks showing and hiding
 * during a flip, and isShow and showFlag report which wheel is open.
 */
package com.talmebex.wificontrol.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.talmebex.wificontrol.CamController;
import com.talmebex.wificontrol.CamService;
import com.talmebex.wificontrol.adapter.LoopDataAdapter;
import com.talmebex.wificontrol.storage.SettingsPreference;

/**
 * 
 * 滚轮实现
 * **/

public class LoopMenu {

	private final String TAG = "LoopMenu";

	private Context mContext;
	private RelativeLayout rootView;
	private SettingsPreference mSettings;
	private CamController mControlloer;
	/**
	 * Single container reused by every builder; it holds at most one picker at a time.
	 */
	private RelativeLayout loopMenu;
	
	private long ANIMATION_DURATION = 200;
	private boolean isShow = false;
	/**
	 * Code of the open wheel, or 0 after hideLoopMenu.
	 */
	private int showFlag = 0;
	private boolean isBusy = false;

	/**
	 * Last index each wheel reported; listeners compare against these so a repeated callback for
	 * the same row sends nothing.
	 */
	private int isoIndex;
	private int	 evIndex;
	private int	 shutterIndex;
	private int	 apertureIndex;
	
	/***
	 * 构造函数
	 * @param context 上下文
	 * @param view    根界面
	 */
	public LoopMenu(Context context, RelativeLayout view) {
		mContext = context;
		rootView = view;
		loopMenu = new RelativeLayout(mContext);
		loopMenu.setClickable(false);
		mSettings = SettingsPreference.getSettingsInstance();
		mControlloer = CamService.getController();
	}

	/**
	 * 显示loopMenu
	 */
	private void showLoopMenu(final View view) {

		// This private overload only animates; the public overloads decide what is shown. It uses
		// rootView's width and half the panel's height, read when called.
		FlipRightAnimation rotation = new FlipRightAnimation(90, 0,
				rootView.getWidth(), view.getHeight() / 2.0F);
		rotation.setDuration(ANIMATION_DURATION);
		rotation.setInterpolator(new AccelerateInterpolator());

		rotation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				view.setVisibility(View.VISIBLE);
				isBusy = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				view.clearAnimation();
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				isBusy = false;
			}
		});

		// The busy flag is set in onAnimationStart, not here, so it becomes true only once the
		// flip begins.
		view.startAnimation(rotation);
	}

	/**
	 * 隐藏loopMenu
	 */
	private void hideLoopMenu(final View view) {

		FlipRightAnimation rotation = new FlipRightAnimation(0, 90,
				rootView.getWidth(), view.getHeight() / 2.0F);
		rotation.setDuration(ANIMATION_DURATION);
		rotation.setInterpolator(new AccelerateInterpolator());

		rotation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				isBusy = true;
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.clearAnimation();
				view.setVisibility(View.GONE);
				isBusy = false;
			}
		});

		view.startAnimation(rotation);
	}

	/**
	 *  显示loopMenu
	 */
	public void showLoopMenu(int index) {
		
		// Calls made during a flip are dropped.
		if (isBusy)
			return;
		
		// The builder runs before showFlag and isShow are set; unknown codes change nothing.
		switch (index) {
		case 302:
			showIsoMenu();
			showFlag = 302;
			isShow = true;
			break;
		case 303:
			showApertureMenu();
			showFlag = 303;
			isShow = true;
			break;
		case 309:
			showEvMenu();
			showFlag = 309;
			isShow = true;
			break;
		case 304:
			showShutterMenu();
			showFlag = 304;
			isShow = true;
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏loopMenu
	 */
	public void hideLoopMenu() {

		// Unlike LeftsideMenu, isShow and showFlag clear at once, so wheel moves during the hide
		// flip update the index but send nothing.
		if (isBusy) {
			Log.e(TAG, "is busy");
		} else {
			isShow = false;
			showFlag = 0;
			hideLoopMenu(loopMenu);
		}
	}

	/**
	 *  获取当前显示的菜单类型
	 * @return 显示类型
	 */
	public int getShowFalg() {

		return showFlag;
	}

	/**
	 *  查看当前Menu是否在显示状态
	 * @return 状态
	 */
	public boolean isShow() {

		return isShow;
	}

	/**
	 * EV界面显示滚轮
	 */

	private void showEvMenu() {

		loopMenu.removeAllViews();
		rootView.removeView(loopMenu);
		RelativeLayout.LayoutParams loop_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loop_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		CharacterPickerView picker = new CharacterPickerView(mContext);
		picker.setPicker(LoopDataAdapter.getInstance().getAllEvs());

		// The start index is the stored EV mapped to its position through LoopDataAdapter.
		evIndex = LoopDataAdapter.getInstance().getEvIndex(mSettings.getEv());
		picker.setSelectOptions(evIndex);
		picker.setOnOptionChangedListener(new CharacterPickerView.OnOptionChangedListener() {
			@Override
			public void onOptionChanged(CharacterPickerView picker,
					int option1, int option2, int option3) {

				// Only the first column is read. Example: if evIndex is 3 and the wheel reports 3,
				// nothing happens; if it reports 5, evIndex becomes 5 and, while shown, the EV for
				// index 5 is sent.
				if (option1 != evIndex) {
					evIndex = option1;
					if(isShow)mControlloer.setEV(LoopDataAdapter.getInstance().getEvValue(option1));
				}
			}
		});
		loopMenu.addView(picker, loop_lp);
		rootView.addView(loopMenu);
		showLoopMenu(loopMenu);
	}

	/**
	 * iso界面显示滚轮
	 */

	private void showIsoMenu() {

		loopMenu.removeAllViews();
		rootView.removeView(loopMenu);
		
		RelativeLayout.LayoutParams loop_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loop_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		CharacterPickerView picker = new CharacterPickerView(mContext);
		picker.setPicker(LoopDataAdapter.getInstance().getIsos());

		isoIndex = LoopDataAdapter.getInstance().getIsoIndex(mSettings.getIso());
		picker.setSelectOptions(isoIndex);
		picker.setOnOptionChangedListener(new CharacterPickerView.OnOptionChangedListener() {
			
			@Override
			public void onOptionChanged(CharacterPickerView picker, int option1, int option2,
					int option3) {

				if(option1 != isoIndex){
					isoIndex = option1;
	    			// Same guard as the EV wheel: the index always updates, but the controller is
	    			// called only while the wheel is shown.
	    			if(isShow)mControlloer.setISO(LoopDataAdapter.getInstance().getIsoValue(option1));
	    		}
			}
		});

		loopMenu.addView(picker, loop_lp);
		rootView.addView(loopMenu);
		showLoopMenu(loopMenu);
	}
	
	/**
	 * 光圈界面显示滚轮
	 */

	private void showApertureMenu() {
		
		loopMenu.removeAllViews();
		rootView.removeView(loopMenu);
		RelativeLayout.LayoutParams loop_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loop_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Aperture and shutter wheels sit at the bottom right, while ISO and EV only align right.
		loop_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		CharacterPickerView picker = new CharacterPickerView(mContext);
		picker.setPicker(LoopDataAdapter.getInstance().getApertures());

		apertureIndex = LoopDataAdapter.getInstance().getApertureIndex(mSettings.getAperture());
		picker.setSelectOptions(apertureIndex);
		picker.setOnOptionChangedListener(new CharacterPickerView.OnOptionChangedListener() {
			
			@Override
			public void onOptionChanged(CharacterPickerView picker, int option1, int option2,
					int option3) {

				if(apertureIndex != option1){
					apertureIndex = option1;
	    			if(isShow)mControlloer.setAperture(LoopDataAdapter.getInstance().getApertureValue(option1));
				}
			}
		});
		
		loopMenu.addView(picker, loop_lp);
		rootView.addView(loopMenu);
		showLoopMenu(loopMenu);
	}
	
	/**
	 * 快门界面显示滚轮
	 */

	private void showShutterMenu() {

		loopMenu.removeAllViews();
		rootView.removeView(loopMenu);
		RelativeLayout.LayoutParams loop_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loop_lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		loop_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		CharacterPickerView picker = new CharacterPickerView(mContext);
		picker.setPicker(LoopDataAdapter.getInstance().getShutters());

		shutterIndex = LoopDataAdapter.getInstance().getShutterIndex(mSettings.getShutter());
		picker.setSelectOptions(shutterIndex);
		picker.setOnOptionChangedListener(new CharacterPickerView.OnOptionChangedListener() {
			
			@Override
			public void onOptionChanged(CharacterPickerView picker, int option1, int option2,
					int option3) {

				if(shutterIndex != option1){
					shutterIndex = option1;
	    			if(isShow)mControlloer.setShutter(LoopDataAdapter.getInstance().getShutterValue(option1));
				}
			}
		});

		loopMenu.addView(picker, loop_lp);
		rootView.addView(loopMenu);
		showLoopMenu(loopMenu);
	}

}
