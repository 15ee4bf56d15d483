package com.talmebex.wificontrol.nativetcp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app-wide event bus: every registered handler gets each event as a Message on its own
 * thread. Called from the main thread, the camera link's thread and timer threads.
 */
public class EventManager {
	private static EventManager instance = null;
	private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<Handler>();

	public static synchronized EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	public void addHandler(Handler handler) {
		handlers.addIfAbsent(handler);
	}

	public void removeHandler(Handler handler) {
		handlers.remove(handler);
	}

	public void callback(int what, Bundle data) {
		for (Handler handler : handlers) {
			Message msg = handler.obtainMessage(what);
			if (data != null) {
				msg.setData(new Bundle(data));
			}
			handler.sendMessage(msg);
		}
	}
}
