/*
 * Dispatches LoopView messages on the handler's thread: 1000 redraws, 2000 calls LoopView.settle,
 * 3000 calls notifyItemSelected; MyTimerTask posts 1000 and 2000.
 */
package com.talmebex.wificontrol.ui;

import android.os.Handler;
import android.os.Message;

/**
 * handler消息处理
 */
final class MessageHandler extends Handler {
	final LoopView loopView;
	MessageHandler(LoopView loopview) {
		this.loopView = loopview;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 1000) {
			loopView.invalidate();
		}
		if (msg.what == 2000) {
			LoopView.settle(loopView);
		} else if (msg.what == 3000) {
			loopView.notifyItemSelected();
		}
		super.handleMessage(msg);
	}
}
