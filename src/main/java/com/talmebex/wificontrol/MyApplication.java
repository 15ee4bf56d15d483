package com.talmebex.wificontrol;

import android.app.Application;

/**
 * The application the manifest names; the singletons reach the app's context through it.
 */
public class MyApplication extends Application {
	private static MyApplication instance = null;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
