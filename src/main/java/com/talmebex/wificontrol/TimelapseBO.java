/*
 * Runs a timelapse capture as one shared instance: each frame waits, shoots, then waits out the
 * exposure. startTimelapseCapture reads frame count, self-timer, interval and bulb time from
 * settings, decides bulb or normal shutter, and starts a daemon Timer that ticks once a second.
 * Each tick counts startShortTime down and fires takePic or startBulb at zero, then counts
 * exposureTime down and, at zero, closes any bulb and calls oneCaptureDone. oneCaptureDone either
 * loads the interval wait for the next frame or stops the timer and posts TIMELAPSE_DONE. Progress
 * goes out through EventManager; the timer thread and stopTimelapseCapture share fields and lock
 * on this instance around opening the bulb.
 */
package com.talmebex.wificontrol;

import android.os.Bundle;

import com.talmebex.wificontrol.bean.CamEntity;
import com.talmebex.wificontrol.nativetcp.EventManager;
import com.talmebex.wificontrol.storage.SettingsPreference;

import java.util.Timer;
import java.util.TimerTask;

public class TimelapseBO {
	/**
	 * Event codes passed to EventManager.callback. UPDATE_REMAIN_TIME bundles hold "time" in ms
	 * and a "state" label, and HAVE_SHORT holds "haveShort".
	 */
	public static final int					UPDATE_REMAIN_TIME			= 601;
	public static final int					TIMELAPSE_DONE				= 602;
	public static final int					HAVE_SHORT					= 603;
	public static final int					CAP_STATE					= 604;
	public static final int					TIMELAPSE_VIEW_DISMISSED	= 605;
	
	private Timer							timelapseTimer				= null;
	private static TimelapseBO				instance					= null;
	private SettingsPreference				mSettings					= SettingsPreference.getSettingsInstance ();
	private CamController					mController					= CamService.getController ();

	/**
	 * Milliseconds left in the current exposure, lowered by 1000 on each one-second tick.
	 */
	private long							exposureTime;
	/**
	 * Milliseconds left before the next capture: the self-timer for the first frame, then the
	 * interval.
	 */
	private long							startShortTime;
	
	private long							selftime;
	private long							interval;

	private long							bulbtime;
	/**
	 * Frames still to shoot; haveShort counts frames already finished.
	 */
	private int								frame;
	private int								haveShort;
	private boolean							isBulbMode					= false;
	/**
	 * True from the moment a capture fires until its exposure countdown ends; it selects the tick
	 * branch.
	 */
	private boolean							isShort						= false;
	private boolean							isRuning					= false;
	/**
	 * True while startBulb has been called without a matching stopBulb, so a stop knows a bulb
	 * exposure is open.
	 */
	private boolean							bulbShutterFlag				= false;

	/**
	 * Created lazily on first call, and every later call returns the same object.
	 */
	public static TimelapseBO getInstance () {
		if (null == instance) {
			instance = new TimelapseBO ();
		}
		return instance;
	}

	/**
	 * Example with frame 3: after the first exposure frame becomes 2 and haveShort 1, and the next
	 * wait is loaded. After the third exposure frame reaches 0, and the timer stops.
	 */
	private void oneCaptureDone () {
		frame--;
		haveShort++;
		
		Bundle b = new Bundle ();
        b.putInt("haveShort", haveShort);
        EventManager.getInstance ().callback (HAVE_SHORT, b);
		if (frame > 0) {
			getNaxtTime ();

			Bundle bundle = new Bundle ();
			bundle.putLong ("time", startShortTime);
			bundle.putString ("state", MyApplication.getInstance ().getResources ()
					.getString (R.string.tl_delay));
			EventManager.getInstance ().callback (UPDATE_REMAIN_TIME, bundle);
		} else {
			stopTimelpaseTimer ();
			EventManager.getInstance ().callback (TIMELAPSE_DONE, null);
		}
		// Cleared so the next tick returns to the wait countdown instead of the exposure branch.
		isShort = false;
	}

	/**
	 * 启动定时器
	 */
	private void startTimelpaseTimer () {
		// 启动定时器
		if (timelapseTimer != null) {
			// Cancels any earlier timer so two tasks never tick the same fields.
			timelapseTimer.cancel();
			timelapseTimer = null;
		}
		// Daemon timer: first tick one second after start, then once every second.
		timelapseTimer = new Timer (true);
		timelapseTimer.schedule (new TimelapseTimerTask (), 1000, 1000);

		// Posts the starting wait at once, before the first tick lowers it.
		Bundle bundle = new Bundle ();
		bundle.putLong("time", startShortTime);
		bundle.putString("state", MyApplication.getInstance().getResources().getString(R.string.tl_delay));
		EventManager.getInstance().callback(TimelapseBO.UPDATE_REMAIN_TIME, bundle);

		isRuning = true;
	}

	/**
	 * 停止定时器
	 */
	private void stopTimelpaseTimer () {
		// 停止定时器
		if (timelapseTimer != null) {
			timelapseTimer.cancel();
			timelapseTimer = null;
		}
		isRuning = false;
	}
	
	/**
	 * 检测是否为快门灯模式
	 */
	public boolean checkBulbMode () {
		boolean isBulb = false;
		int maker = mSettings.getMaker ();
		if (maker == 1) {
			// For maker 1, either shutter B or the bulb loop mode counts as bulb; the
			// non-short-circuit | evaluates both settings.
			isBulb = (mSettings.getShutter () == CamEntity.SHUTTER.SHUTTER_B.getValue ())
					| (mSettings.getLoopMode () == CamEntity.LOOPMODE.LOOP_BULB.getValue ());
		} else {
			isBulb = (mSettings.getShutter () == CamEntity.NIKON_SHUTTER.SHUTTER_B.getValue ());
		}
		return isBulb;
	}

	/**
	 * 确认相机是否支持快门灯模式
	 */
	public boolean checkBulbSupport () {
		int model = mSettings.getModel ();
		// Models 18, 19, 20, 21 and 24 report no bulb support; every other model value does.
		return model != 20
			  && !(model == 19 | model == 21 | model == 24)
			  && model != 18;
	}

	/**
	 * 判断是否需要使用快门灯模式
	 */
	public boolean checkBulb () {
		// The result is kept in isBulbMode, which getNaxtTime and the timer task read for the rest
		// of the run.
		if (checkBulbSupport () && checkBulbMode ()) {
			isBulbMode = true;
		} else {
			isBulbMode = false;
		}
		return isBulbMode;
	}

	private void getNaxtTime () {
		if (isBulbMode) {
			getBulbTime ();
		} else {
			getCaptureTime ();
		}
	}

	// 获取拍照时长
	private void getCaptureTime () {
		int maker = mSettings.getMaker ();
		if (maker == 1) {
			CamEntity.SHUTTER shutter = CamEntity.SHUTTER.valueOf (mSettings.getShutter ());
			// Every wait after the first uses the interval; only the first frame uses selftime.
			startShortTime = interval ;
			exposureTime = shutter.getTime ();
		} else {
			CamEntity.NIKON_SHUTTER shutter = CamEntity.NIKON_SHUTTER.valueOf (mSettings.getShutter ());
			startShortTime = interval ;
			exposureTime = shutter.getTime ();
		}
	}

	// 获取快门灯模式时长
	private void getBulbTime () {
		startShortTime = interval;
		exposureTime = bulbtime;
	}

	public void startTimelapseCapture () {

		// Values are read once per run. Only maker and shutter are read again per frame through
		// getCaptureTime, and isBulbMode stays fixed.
		frame = mSettings.getFrameNum ();
		selftime = mSettings.getSelftime ();
		interval = mSettings.getInterval ();
		bulbtime = mSettings.getBulbtime ();

		if (checkBulb ()) {
			// 如果使用快门灯模式
			startShortTime = selftime;
			exposureTime = bulbtime;
		} else {
			int maker = mSettings.getMaker ();
			if (maker == 1) {
				CamEntity.SHUTTER shutter = CamEntity.SHUTTER.valueOf (mSettings.getShutter ());
				startShortTime = selftime;
				exposureTime = shutter.getTime ();
			} else {
				CamEntity.NIKON_SHUTTER shutter = CamEntity.NIKON_SHUTTER.valueOf (mSettings.getShutter ());
				startShortTime = selftime;
				exposureTime = shutter.getTime ();
			}
		}
		// A frame left open by a stopped run is not this run's first exposure.
		isShort = false;
		// 如果第一次准备时间为0，直接开始拍照
		if (startShortTime <= 0) {
			if (isBulbMode) {
				mController.startBulb ();
				bulbShutterFlag = true;
			} else {
				mController.takePic ();
			}
			isShort = true;
		}
		// The completed-frame count restarts at zero for each run.
		haveShort = 0;
		startTimelpaseTimer ();
	}
	
	/**
	 * Synchronized with the block in the timer task, so the bulb cannot open after this stop has
	 * run.
	 */
	public synchronized void stopTimelapseCapture () {
		stopTimelpaseTimer ();	
		// stopBulb is sent only when a bulb exposure is actually open.
		if (isBulbMode && bulbShutterFlag) {
			mController.stopBulb ();
		}
	}

	public long getRemainTime () {
		// During an exposure this gives the exposure ms left; otherwise it gives the wait ms left.
		return isShort ? exposureTime : startShortTime;
	}
	
	public boolean isRuning () {
		return isRuning;
	}
	
	/**
	 * Returns the number of frames completed, not the number remaining.
	 */
	public int getRemainFrame () {
		return haveShort;
	}
	
	public boolean isShortTime () {
		return startShortTime > 0;
	}
	
	class TimelapseTimerTask extends TimerTask {

		@Override
		public void run () {

			// Example with a 5000 ms wait and a 2000 ms exposure: ticks post 4000 down to 0, and
			// the capture fires on the zero tick. The next two ticks post 1000 and 0, and the
			// second of these finishes the frame.
			if (startShortTime > 0) {// 倒计时
				startShortTime -= 1000;
				Bundle bundle = new Bundle ();
				bundle.putLong ("time", startShortTime);
				bundle.putString ("state", MyApplication.getInstance ().getResources ()
						.getString (R.string.tl_delay));
				EventManager.getInstance ().callback (UPDATE_REMAIN_TIME, bundle);
				// The !isShort check makes the capture fire once per wait, not on every tick at
				// zero.
				if (startShortTime <= 0 && !isShort) {
					if (isBulbMode) {
						// Under the lock that stop holds: a stop either sees this exposure open or
						// comes first and keeps it shut.
						synchronized (TimelapseBO.this) {
							if (isRuning) {
								mController.startBulb ();
								bulbShutterFlag = true;
							}
						}
					} else {
						mController.takePic ();
					}
					isShort = true;
				}
			} else if (isShort) {// 拍摄过程
				exposureTime -= 1000;
				Bundle bundle = new Bundle ();
				bundle.putLong ("time", exposureTime);
				bundle.putString ("state", MyApplication.getInstance ().getResources ()
						.getString (R.string.tl_shutter));
				EventManager.getInstance ().callback (UPDATE_REMAIN_TIME, bundle);
				if (exposureTime <= 0) {
					if (isBulbMode) {
						// Cleared before stopBulb, so a later stopTimelapseCapture does not close
						// the same exposure again.
						bulbShutterFlag = false;
						mController.stopBulb ();
					}
					oneCaptureDone ();
				}
			}
		}
	}
}
