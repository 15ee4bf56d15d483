/*
 * Scrolls a LoopView toward targetIndex: each run moves totalScrollY by at most 10 pixels and
 * posts a redraw (1000), then cancels its timer and posts 2000 once under one pixel remains.
 */
package com.talmebex.wificontrol.ui;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时器任务
 */
final class MyTimerTask extends TimerTask {
	final LoopView loopView;
	final Timer timer;
	final int targetIndex;
	float distance;
	float speed;
	
	MyTimerTask(LoopView loopview, int index, Timer timer) {
		this.loopView = loopview;
		this.targetIndex = index;
		this.timer = timer;
		// Sentinel meaning the distance is not yet computed; the first run replaces it.
		distance = 2.147484E+009F;
		speed = 0.0F;
	}

	@Override
	public final void run() {
		if (distance == 2.147484E+009F) {
			distance = (targetIndex - LoopView.getSelectItem(loopView)) * loopView.lineSpacingMultiplier * loopView.textHeight;
			if (targetIndex > LoopView.getSelectItem(loopView))
				speed = -1000F;
			else
				speed = 1000F;
		}
		if (Math.abs(distance) < 1.0F) {
			timer.cancel();
			loopView.handler.sendEmptyMessage(2000);
		} else {
			int k = (int) ((10F * speed) / 1000F);
			if (Math.abs(distance) < Math.abs(k))
				k = (int) (-distance);
			loopView.totalScrollY -= k;
			distance = distance + k;
			loopView.handler.sendEmptyMessage(1000);
		}
	}
}
