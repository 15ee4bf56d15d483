package com.talmebex.wificontrol.utils;

import android.app.Activity;
import android.os.Process;

import java.util.ArrayList;

/**
 * The list of open screens, so that all of them can be closed at once.
 */
public class MyAppManager {
	private static MyAppManager instance = null;
	private final ArrayList<Activity> activities = new ArrayList<Activity>();

	public static MyAppManager getInstance() {
		if (instance == null) {
			instance = new MyAppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void finishActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * Each screen leaves the list in its own onDestroy, so a copy is walked.
	 */
	public void finishAllActivity() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	public void AppExit() {
		finishAllActivity();
		Process.killProcess(Process.myPid());
	}
}
