/*
 * Timer task that runs a slowing fling on a LoopView. Each run moves totalScrollY by a hundredth
 * of the velocity, cuts the speed by 20 and posts message 1000. When the speed is 20 or less, it
 * cancels the timer and posts 2000.
 */
package com.talmebex.wificontrol.ui;

import java.util.Timer;
import java.util.TimerTask;

final class LoopTimerTask extends TimerTask {

	final LoopView loopView;
	final float initialVelocity;
	final Timer timer;
	float velocity;

	LoopTimerTask(LoopView loopview, float startVelocity, Timer timer) {
        loopView   = loopview;
        initialVelocity = startVelocity;
        this.timer = timer;
        // Marker value that run() checks to know it has not started yet.
        velocity = 2.147484E+009F;
	}

	@Override
	public final void run() {
		// first run: clamp the fling velocity to +/-2000
		if (velocity == 2.147484E+009F)
			if (Math.abs(initialVelocity) > 2000F) {
				if (initialVelocity > 0.0F)
					velocity = 2000F;
				else
					velocity = -2000F;
			} else {
				velocity = initialVelocity;
			}

		if (Math.abs(velocity) >= 0.0F && Math.abs(velocity) <= 20F) {
			timer.cancel();
			loopView.handler.sendEmptyMessage(2000);
		} else {
			// Example: velocity 2000 gives i = 20, and totalScrollY drops by 20; the loss of 20
			// per run means 99 runs until it stops.
			int i = (int) ((10F * velocity) / 1000F);
			loopView.totalScrollY = loopView.totalScrollY - i;
			if (!loopView.isLoop) {
				if (loopView.totalScrollY <= (int) ((-loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight))) {
					// Without looping, the scroll is pinned to the first or last row, and velocity
					// is set to 40 or -40. After the decay it becomes 20 or -20, so the next run
					// stops.
					velocity = 40F;
					loopView.totalScrollY = (int) ((-loopView.positon) * (loopView.lineSpacingMultiplier * loopView.textHeight));
				} else if (loopView.totalScrollY >= (int) (((-loopView.positon) + (-1) + loopView.arrayList.size()) * (loopView.lineSpacingMultiplier * loopView.textHeight))) {
					loopView.totalScrollY = (int) (((-loopView.positon) + (-1) + loopView.arrayList.size()) * (loopView.lineSpacingMultiplier * loopView.textHeight));
					velocity = -40F;
				}
			}
			if (velocity < 0.0F)
				velocity = velocity + 20F;
			else
				velocity = velocity - 20F;
			loopView.handler.sendEmptyMessage(1000);
		}
	}

}
