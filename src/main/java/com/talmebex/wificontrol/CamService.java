/*
 * Bound service whose creation builds the CamController that the rest of the app reaches through
 * the static getController.
 */
package com.talmebex.wificontrol;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

public class CamService extends Service {
	private final String TAG = "CamService";
	
	/**
	 * True from onCreate to onDestroy; it is static, so it can be checked without a binding.
	 */
	private static boolean isCamServiceStart = false;
	
	public CamService() {
	}

	private static CamController controller = null;
	
	/**
	 * Returns null, with only a warning logged, until onCreate has run.
	 */
	public static CamController getController() {
		if(controller == null) 
			Log.w("ControlService", "controller is not initialized!");
		return controller;
	}
	
	private final IBinder mBinder = new LocalBinder();
	
	public class LocalBinder extends Binder{
		public CamService getService() {
			return CamService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Each time the service is created, a new controller replaces any previous one.
		controller = new CamController();
		isCamServiceStart = true;
		Log.d(TAG, "CamService start");
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isCamServiceStart = false;
	}
	
	public static boolean isCamServiceStart() {
		return isCamServiceStart;
	}

}
