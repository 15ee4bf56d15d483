package com.talmebex.wificontrol.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.talmebex.wificontrol.MyApplication;

/**
 * The phone's Wi-Fi state as the connect screens show it.
 */
public class MyWifiManager {
	private static MyWifiManager instance = null;

	public static MyWifiManager getInstance() {
		if (instance == null) {
			instance = new MyWifiManager();
		}
		return instance;
	}

	private WifiManager getManager() {
		return (WifiManager) MyApplication.getInstance().getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * True when Wi-Fi is on.
	 */
	public boolean checkState() {
		return getManager().isWifiEnabled();
	}

	/**
	 * The connected network's SSID as Android gives it, quotes included.
	 */
	public String getSSID() {
		return getManager().getConnectionInfo().getSSID();
	}
}
