/*
 * Startup screen that links the app to the camera. It asks for storage permission, then starts and
 * binds CamService. When the binding answers, it takes the controller and posts CONNET_TO_CAM to
 * its own handler, which checks Wi-Fi and calls tryToConnect. The same handler is registered with
 * EventManager: SERVICE_READY opens MainActivity, and CONNECT_TO_SERVER_TIMEOUT brings back the
 * refresh button for another try. Destroying the activity or pressing back ends the app through
 * MyAppManager.
 */
package com.talmebex.wificontrol;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmebex.wificontrol.nativetcp.EventManager;
import com.talmebex.wificontrol.ui.AnimRefresh;
import com.talmebex.wificontrol.utils.MyAppManager;
import com.talmebex.wificontrol.utils.MyWifiManager;

public class WellcomActivity extends BaseActivity {
	private final String	TAG		= "WellcomActivity";
	/**
	 * Local message code, posted only by the service connection below.
	 */
	private final int		CONNET_TO_CAM			= 0x01;
	/**
	 * Request code for the storage permission prompt; the result callback only logs it.
	 */
	private int				PERMISSION_REQUEST						;

	private CamController	mController;
	/**
	 * Result of bindService; unbinding in onDestroy happens only when it is true.
	 */
	private boolean			isBound;
	private Context			mContext;
	private MyWifiManager	mWifi;

	private ImageButton		refreshBtn;
	private ImageView		wifiView;
	private AnimRefresh		refreshView;
	private TextView		wellcomText;
	private TextView		ssidText;

	private Handler connetHandler = new Handler (){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CONNET_TO_CAM:
				// checkWifiState also writes the status texts, so a failed check leaves the
				// Wi-Fi-disabled message on screen.
				if (checkWifiState ()) {
					connect ();
				}
				break;
			case CamController.SERVICE_READY:
				showMain ();
				break;
			case CamController.CONNECT_TO_SERVER_TIMEOUT:
				connectTimeout ();
				break;
			}
		};
	};
	
	protected ServiceConnection mServiceConnection = new ServiceConnection () {
		@Override
		public void onServiceConnected (ComponentName name, IBinder service) {
			// The binder argument is not used; the controller comes from CamService's static
			// accessor.
			mController = CamService.getController ();
			// Posted to the handler instead of calling connect here, so the Wi-Fi check and view
			// changes run from the handler's queue.
			connetHandler.sendEmptyMessage (CONNET_TO_CAM);
		}

		@Override
		public void onServiceDisconnected (ComponentName name) {
		}
	};

	private void connectTimeout() {
		refreshView.setVisibility (View.INVISIBLE);
		wifiView.setVisibility (View.INVISIBLE);
		refreshBtn.setVisibility (View.VISIBLE);
		wellcomText.setText (R.string.error_wifi_fail);
	}

	private void checkSelfPermission(){
		String[] PERMISSIONS_STORAGE = {
		        Manifest.permission.WRITE_EXTERNAL_STORAGE,
		        Manifest.permission.READ_EXTERNAL_STORAGE


		};

	    // Only write permission is checked, but read and write are requested together. The request
	    // does not block; onCreate goes on at once.
	    if (!selfPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	        ActivityCompat.requestPermissions(this, PERMISSIONS_STORAGE, PERMISSION_REQUEST);

	    }
	}

	public boolean selfPermissionGranted(String permission) {
	    boolean result = true;
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
	    	// Below API 23, permissions are granted at install.
	    	result = (mContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
	    }
	    else{
	    	result = true;
	    }
	    return result;
	}


	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate (savedInstanceState);

		setContentView (R.layout.ac_wellcom);
		mContext = WellcomActivity.this;
		//get permission for write to storage first
		checkSelfPermission();
		//get link to ui component
		refreshView = findViewById (R.id.anim_refresh_view);
		wellcomText = findViewById (R.id.wellcom_textview);
		ssidText = findViewById (R.id.wellcom_ssid_view);

		refreshBtn = findViewById (R.id.wellcom_refresh_btn);
		wifiView = findViewById (R.id.wellcom_wifi_view);
		mWifi = MyWifiManager.getInstance ();
		// Registered so that controller events reach connetHandler; it is removed again in
		// onDestroy.
		EventManager.getInstance ().addHandler (connetHandler);
		//get link to ui component end
		refreshBtn.setOnClickListener (new View.OnClickListener () {
			@Override
			public void onClick (View arg0) {
				// Before the binding answers there is no controller; it then connects by itself.
				if (mController != null && checkWifiState ()) {
					connect ();
				}
			}
		});
		// Binding is asynchronous; the connection callback, not this call, starts the first
		// connect.
		bindService ();
        
		refreshView.setVisibility (View.INVISIBLE);
		wifiView.setVisibility (View.INVISIBLE);
		refreshBtn.setVisibility (View.VISIBLE);
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		Log.d(TAG, "requestCode = " + requestCode);
		Log.d(TAG, "permissions = " + permissions);
	}
	
	private void bindService () {

		Application app = MyApplication.getInstance ();
		Intent intent = new Intent ();

		intent.setClass (app, CamService.class);
		// Started as well as bound, so the service is not tied only to this binding.
		app.startService (intent);
		isBound = app.bindService (intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		
	}

	/**
	 * Returns true when MyWifiManager reports Wi-Fi on, after showing the SSID and a connecting
	 * message.
	 */
	private boolean checkWifiState () {
		boolean isConnect;
		wellcomText.setText ("");
		ssidText.setText ("");
		if (!mWifi.checkState ()) {
			wellcomText.setText (R.string.error_wifi_disable);
			isConnect = false;
		} else {
			String ssid = mWifi.getSSID ();
			ssidText.setText ("SSID=" + ssid);
			wellcomText.setText(R.string.msg_wifi_connecting);
			isConnect = true;
		}
		return isConnect;
	}

	private void showMain () {
		Intent mainIntent = new Intent ();
		mainIntent.setClass (mContext, MainActivity.class);
		startActivity (mainIntent);
	}

	private void connect () {
		refreshView.setVisibility (View.VISIBLE);
		wifiView.setVisibility (View.VISIBLE);
		refreshBtn.setVisibility (View.INVISIBLE);
		// The result arrives later through connetHandler as SERVICE_READY or
		// CONNECT_TO_SERVER_TIMEOUT.
		mController.tryToConnect();
	}

	@Override
	protected void onResume () {
		super.onResume ();
		// Runs after onCreate and on every return, for example back from MainActivity. The failure
		// text stays until the service connection or a refresh press calls checkWifiState, which
		// overwrites it.
		refreshView.setVisibility (View.INVISIBLE);
		wifiView.setVisibility (View.INVISIBLE);
		refreshBtn.setVisibility (View.VISIBLE);
		wellcomText.setText (R.string.error_wifi_fail);
	}

	@Override
	protected void onDestroy () {
		super.onDestroy ();
		EventManager.getInstance ().removeHandler (connetHandler);
		if (isBound) {
			MyApplication.getInstance ().unbindService (mServiceConnection);
		}
		// Destroying this screen ends every activity MyAppManager tracks, not just this one.
		MyAppManager.getInstance ().AppExit ();
	}

	@Override
	public boolean onKeyDown (int keyCode, KeyEvent event) {
		// Back closes this screen and the app together; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish ();
			MyAppManager.getInstance ().AppExit ();
			return true;
		} else {
			return super.onKeyDown (keyCode, event);
		}
	}
}
