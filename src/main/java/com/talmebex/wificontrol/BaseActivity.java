/*
 * Base for the app's activities. While an activity exists it listens for screen-on and Wi-Fi
 * broadcasts, and it turns a Wi-Fi loss into event 102 on the shared EventManager, the code that
 * CamController's handlers act on. It also offers two non-cancelable dialogs, one per layout, each
 * with its own field and shown flag that subclasses can query.
 */
package com.talmebex.wificontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.talmebex.wificontrol.nativetcp.EventManager;

public abstract class BaseActivity extends Activity {
	private AlertDialog waitDialog = null;
	private AlertDialog emtpyWaitDialog = null;
	/**
	 * Set by the show method and cleared only when the matching hide method finds a dialog.
	 */
	private boolean isWaitShow = false;
	private boolean isEmtpyWaitShow = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives for the whole
		// activity lifetime.
		registermBroadcast();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mBroadcastReceiver);
	}
	
	private void registermBroadcast() {
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
		mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		registerReceiver(mBroadcastReceiver, mIntentFilter);
	}
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(Intent.ACTION_SCREEN_ON)) {
				//screen on
			}else if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
				//wifi 开关
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				// A missing extra reads as 0, which equals WIFI_STATE_DISABLING, so it is also
				// treated as a disconnect. The enabling and enabled states are ignored.
				switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLED:
					wifiDisconnect();
					break;
				case WifiManager.WIFI_STATE_DISABLING:
					wifiDisconnect();
					break;
				}
			}else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				//wifi 状态
				NetworkInfo mInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// Only DISCONNECTED and CONNECTED are acted on; transitional states such as
				// CONNECTING fall through.
				if(mInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
					wifiDisconnect();
				}else if(mInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
					wifiConnected();
				}
			}
		}
	};
	
	
	private void wifiDisconnect() {
		// 102: wifi disconnected
		EventManager.getInstance().callback(102, null);
	}
	
	private void wifiConnected(){
	}
	
	public void showWaitDialog() {
		if(waitDialog != null) {
			if(waitDialog.isShowing()){
				waitDialog.dismiss();
			}
			// The previous dialog is closed and dropped first, so repeated calls leave only one on
			// screen.
			waitDialog = null;
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("test")
		.setMessage("mess").setCancelable(false);
		waitDialog = dialogBuilder.create();
		waitDialog.show();
		// Set after show so that it replaces the standard alert layout; the builder's title and
		// message are therefore not what the user sees.
		waitDialog.getWindow().setContentView(R.layout.dialog_chrysanth);
		isWaitShow = true;
	}
	
	/**
	 * Does nothing when no dialog was created, leaving the flag unchanged.
	 */
	public void hideWaitDialog() {
		if(waitDialog != null) {
			if(waitDialog.isShowing()){
				waitDialog.dismiss();
			}
			waitDialog = null;
			isWaitShow = false;
		}
	}
	
	/**
	 * Same pattern as showWaitDialog but with the empty layout and its own field and flag, so both
	 * dialogs can be up at once.
	 */
	public void showEmtypDialog() {
		if(emtpyWaitDialog != null) {
			if(emtpyWaitDialog.isShowing()){
				emtpyWaitDialog.dismiss();
			}
			emtpyWaitDialog = null;
		}
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
		dialogBuilder.setTitle("test")
		.setMessage("mess").setCancelable(false);
		emtpyWaitDialog = dialogBuilder.create();
		emtpyWaitDialog.show();
		emtpyWaitDialog.getWindow().setContentView(R.layout.dialog_empty);
		isEmtpyWaitShow = true;
	}
	
	public void hideEmptyDialog() {
		if(emtpyWaitDialog != null) {
			if(emtpyWaitDialog.isShowing()){
				emtpyWaitDialog.dismiss();
			}
			emtpyWaitDialog = null;
			isEmtpyWaitShow = false;
		}
	}
	
	public boolean isWaitShow() {
		return isWaitShow;
	}
	
	public boolean isEmtpyWaitShow() {
		return isEmtpyWaitShow;
	}
}
