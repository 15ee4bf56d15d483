/*
 * Robolectric tests of time-lapse shooting against the fake camera: the dialog's wheels that set
 * frame count, self-timer and interval, its refusals shown as toasts, a run followed in the dialog
 * and in a draggable mini view on the main screen, the maker and model rules for TIME shutter and
 * bulb, and the timing kept by TimelapseBO. Settings, the dialog, its pages and TimelapseBO are
 * all reached through getInstance, and several tests set values straight in settings before
 * starting a run. The last two tests check the MyMath time conversions and the WheelView widget on
 * their own.
 */
package com.talmebex.wificontrol;

import static com.talmebex.wificontrol.ConnectTest.string;
import static com.talmebex.wificontrol.ConnectTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridefen.adapter.ArrayWheelAdapter;
import com.bridefen.widget.WheelView;
import com.talmebex.wificontrol.bean.CamEntity;
import com.talmebex.wificontrol.nativetcp.EventManager;
import com.talmebex.wificontrol.nativetcp.NativeTcp;
import com.talmebex.wificontrol.storage.SettingsPreference;
import com.talmebex.wificontrol.ui.TimelapseFragmentDialog;
import com.talmebex.wificontrol.ui.TimelapseFrame;
import com.talmebex.wificontrol.ui.TimelapseInterval;
import com.talmebex.wificontrol.utils.MyMath;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class TimelapseTest extends CameraTestBase {

	/**
	 * Works only once the dialog has been shown, since the view is looked up in its Dialog.
	 */
	private View dialogView(int id) {
		return TimelapseFragmentDialog.getInstance().getDialog().findViewById(id);
	}

	@Test
	public void timelapseShootsEachFrameAndShowsItsProgress() throws Exception {
		final MainActivity main = launchConnected();
		SettingsPreference settings = SettingsPreference.getSettingsInstance();
		click(main, R.id.btn_timelapse);
		// Runs the main looper so the dialog fragment is shown before its views are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View frames = dialogView(R.id.timelapse_frame4);
		// A drag of a third of the wheel's height moves it one row; this one leaves two frames.
		drag(frames, frames.getHeight() / 3f);
		assertEquals(2, settings.getFrameNum());

		tap(dialogView(R.id.timelapse_selftime));
		shadowOf(Looper.getMainLooper()).idle();
		View selfSecond = dialogView(R.id.timelapse_self_second);
		drag(selfSecond, selfSecond.getHeight() / 3f);
		// The self-timer is stored in milliseconds, 2000 after this drag.
		assertEquals(2000, settings.getSelftime());

		tap(dialogView(R.id.timelapse_interval));
		shadowOf(Looper.getMainLooper()).idle();
		View intervalSecond = dialogView(R.id.timelapse_interval_second);
		// Dragging the interval up a row brings it to 0, which start refuses with a toast; the
		// drag back down gives it a usable interval before the real start.
		drag(intervalSecond, -intervalSecond.getHeight() / 3f);
		assertEquals(0, settings.getInterval());
		tap(dialogView(R.id.timelapse_start_btn));
		assertEquals(string(R.string.error_interval_set_time), ShadowToast.getTextOfLatestToast());
		drag(intervalSecond, intervalSecond.getHeight() / 3f);

		// Bulb time is refused while bulb mode is off; with model 20 the model's own refusal shows
		// instead, and model 1 is put back before starting.
		tap(dialogView(R.id.timelapse_bulb_time));
		assertEquals(string(R.string.msg_first_set_bulb), ShadowToast.getTextOfLatestToast());
		settings.setModel(20);
		tap(dialogView(R.id.timelapse_bulb_time));
		assertEquals(string(R.string.bulb_not_support), ShadowToast.getTextOfLatestToast());
		settings.setModel(1);

		tap(dialogView(R.id.timelapse_start_btn));
		// While the run is going, the start button reads as stop.
		assertEquals(string(R.string.tl_stop), ((TextView) dialogView(R.id.timelapse_start_btn)).getText().toString());
		// Closing the dialog during a run shows the mini view on the main screen.
		TimelapseFragmentDialog.getInstance().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		final RelativeLayout mini = (RelativeLayout) main.findViewById(R.id.tl_mini_view);
		assertEquals(View.VISIBLE, mini.getVisibility());
		// it starts over the picture, clear of the status line and the left-hand buttons
		assertTrue(mini.getTop() >= ((View) main.findViewById(R.id.loopmode_view).getParent()).getBottom());
		assertTrue(mini.getLeft() >= ((View) main.findViewById(R.id.btn_awb).getParent()).getRight());
		// Down, move and up sent to the root view drag the mini view 30 px right, so its left
		// margin becomes its old left plus 30.
		int left = mini.getLeft();
		View screen = mini.getRootView();
		long now = SystemClock.uptimeMillis();
		float x = left + 10, y = mini.getTop() + 10;
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x + 30, y + 20, 0));
		screen.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, x + 30, y + 20, 0));
		assertEquals(left + 30, ((RelativeLayout.LayoutParams) mini.getLayoutParams()).leftMargin);

		// Progress shows as frames shot over total; 1/2 appears after the first frame.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(main, R.id.tl_mini_frame).equals("1/2");
			}
		});
		// Tapping the mini view hides it and reopens the dialog, which then follows the rest of
		// the run.
		tap(mini);
		assertEquals(View.GONE, mini.getVisibility());
		final Dialog dialog = TimelapseFragmentDialog.getInstance().getDialog();
		assertTrue(dialog.isShowing());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !TimelapseBO.getInstance().isRuning();
			}
		});
		// The end of the run reaches the dialog through the main looper, so it is run before the
		// count and button label are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("2/2", ((TextView) dialogView(R.id.timelapse_cap_count)).getText().toString());
		assertEquals(string(R.string.tl_start), ((TextView) dialogView(R.id.timelapse_start_btn)).getText().toString());
		assertEquals(498, camera.value(211));
	}

	/** 0x35 is the TIME shutter, refused, only for the other maker; for maker 1 it is 1/5000. */
	@Test
	public void timeShutterRefusalFollowsTheMaker() throws Exception {
		MainActivity main = launchConnected();
		SettingsPreference settings = SettingsPreference.getSettingsInstance();
		settings.setShutter(CamEntity.NIKON_SHUTTER.SHUTTER_TIME.getValue());
		click(main, R.id.btn_timelapse);
		assertTrue(TimelapseFragmentDialog.getInstance().getDialog().isShowing());
		TimelapseFragmentDialog.getInstance().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		settings.setMaker(2);
		click(main, R.id.btn_timelapse);
		assertEquals(string(R.string.msg_time_mode_not_support), ShadowToast.getTextOfLatestToast());
		assertFalse(TimelapseFragmentDialog.getInstance().isAdded());
	}

	/** The first wait is the self-timer, every later one the interval. */
	@Test
	public void firstWaitIsTheSelfTimerThenTheInterval() throws Exception {
		launchConnected();
		SettingsPreference settings = SettingsPreference.getSettingsInstance();
		settings.setSelftime(3000);
		settings.setInterval(5000);
		settings.setFrameNum(2);
		final TimelapseBO timelapse = TimelapseBO.getInstance();
		timelapse.startTimelapseCapture();
		// Right after start the remaining time is the self-timer, 3000 ms.
		assertEquals(3000, timelapse.getRemainTime());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return timelapse.getRemainFrame() == 1;
			}
		});
		// After the first frame one frame remains, and the countdown restarts from the interval,
		// 5000 ms.
		assertEquals(5000, timelapse.getRemainTime());
		// Stopped so the second frame is not shot after the assertions.
		timelapse.stopTimelapseCapture();
		assertFalse(timelapse.isRuning());
	}

	/** A run stopped during its exposure leaves nothing behind: the next one fires its first frame after the self-timer. */
	@Test
	public void nextRunFiresItsFirstFrame() throws Exception {
		launchConnected();
		SettingsPreference settings = SettingsPreference.getSettingsInstance();
		settings.setSelftime(0);
		settings.setFrameNum(1);
		final TimelapseBO timelapse = TimelapseBO.getInstance();
		// With no self-timer and one frame, this run is stopped while its frame is being taken.
		timelapse.startTimelapseCapture();
		timelapse.stopTimelapseCapture();
		settings.setSelftime(2000);
		// The second run waits its 2000 ms self-timer before its frame.
		timelapse.startTimelapseCapture();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !timelapse.isRuning();
			}
		});
		// A short snap is awaited, then the total must reach two, one from each run, so the stop
		// left nothing that kept the second run from firing.
		assertNotNull(camera.awaitCommand(NativeTcp.CMD_SNP_SHORT, 1000));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return camera.count(NativeTcp.CMD_SNP_SHORT) == 2;
			}
		});
	}

	/** A run that ended while the dialog was closed: reopened, its button starts the next run. */
	@Test
	public void dialogStartsAgainAfterARunEndedWhileClosed() throws Exception {
		MainActivity main = launchConnected();
		SettingsPreference settings = SettingsPreference.getSettingsInstance();
		settings.setSelftime(0);
		settings.setInterval(1000);
		settings.setFrameNum(1);
		click(main, R.id.btn_timelapse);
		// Started in the dialog, then the dialog is closed so the single-frame run ends while it
		// is not showing.
		tap(dialogView(R.id.timelapse_start_btn));
		TimelapseFragmentDialog.getInstance().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !TimelapseBO.getInstance().isRuning();
			}
		});
		// Reopened, the same button must start a new run, so the run is going right after the tap.
		click(main, R.id.btn_timelapse);
		tap(dialogView(R.id.timelapse_start_btn));
		assertTrue(TimelapseBO.getInstance().isRuning());
	}

	/** The dialog's pages are built anew for a new main screen. */
	@Test
	public void pagesBelongToTheScreenThatShowsThem() throws Exception {
		MainActivity first = launchConnected();
		click(first, R.id.btn_timelapse);
		// Opening the interval page builds it while the first screen hosts the dialog.
		tap(dialogView(R.id.timelapse_interval));
		TimelapseFragmentDialog.getInstance().dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		first.finish();
		final MainActivity second = launch(MainActivity.class);
		// The test waits until the new screen's timelapse button has a click listener before
		// clicking it.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return second.findViewById(R.id.btn_timelapse).hasOnClickListeners();
			}
		});
		click(second, R.id.btn_timelapse);
		// Each page's view must carry the new screen as its context, not the finished one.
		assertSame(second, TimelapseFrame.getInstance().getView().getContext());
		tap(dialogView(R.id.timelapse_interval));
		assertSame(second, TimelapseInterval.getInstance().getView().getContext());
	}

	/** Bulb needs a model that has it and a bulb shutter (or maker 1's bulb mode); a bulb frame opens and closes an exposure. */
	@Test
	public void bulbFollowsModelAndMode() throws Exception {
		launchConnected();
		SettingsPreference settings = SettingsPreference.getSettingsInstance();
		TimelapseBO timelapse = TimelapseBO.getInstance();
		// With default settings bulb mode is off; maker 1 counts the bulb loop mode, while maker 2
		// needs the B shutter.
		assertFalse(timelapse.checkBulbMode());
		settings.setLoopMode(CamEntity.LOOPMODE.LOOP_BULB.getValue());
		assertTrue(timelapse.checkBulbMode());
		settings.setMaker(2);
		assertFalse(timelapse.checkBulbMode());
		settings.setShutter(CamEntity.NIKON_SHUTTER.SHUTTER_B.getValue());
		assertTrue(timelapse.checkBulbMode());
		// These five models lack bulb; model 1 has it.
		for (int model : new int[] { 18, 19, 20, 21, 24 }) {
			settings.setModel(model);
			assertFalse(timelapse.checkBulb());
		}
		settings.setModel(1);
		assertTrue(timelapse.checkBulb());

		// A one-frame bulb run with no self-timer sends a start-bulb and then a stop-bulb command,
		// each awaited up to 5000 ms.
		settings.setSelftime(0);
		settings.setBulbtime(1000);
		settings.setFrameNum(1);
		timelapse.startTimelapseCapture();
		assertNotNull(camera.awaitCommand(NativeTcp.CMD_START_BULB, 5000));
		assertNotNull(camera.awaitCommand(NativeTcp.CMD_STOP_BULB, 5000));
	}

	@Test
	public void timeSplitsAndJoinsAgain() {
		// Hours, minutes and seconds go to one value and back at zero, small values and 99:59:59;
		// the string pads each part to two digits.
		for (int[] t : new int[][] { { 0, 0, 0 }, { 1, 2, 3 }, { 99, 59, 59 } }) {
			long millis = MyMath.getMillisecondByTime(t[0], t[1], t[2]);
			assertEquals(t[0], MyMath.getHourByMillisecond(millis));
			assertEquals(t[1], MyMath.getMinuteByMillisecond(millis));
			assertEquals(t[2], MyMath.getSecondByMillisecond(millis));
			assertEquals(String.format("%02d:%02d:%02d", t[0], t[1], t[2]), MyMath.getTimeStringByMillisecond(millis));
		}
	}

	@Test
	public void wheelSelectsLoopsAndLocks() {
		// A four-item wheel inside a parent, measured 200 px wide at its own height and laid out,
		// so drags have real rows to move.
		WheelView<String> wheel = new WheelView<String>(RuntimeEnvironment.getApplication());
		wheel.setWheelAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication()));
		wheel.setWheelData(Arrays.asList("0", "1", "2", "3"));
		new FrameLayout(RuntimeEnvironment.getApplication()).addView(wheel);
		final int[] selected = { -1 };
		wheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<String>() {
			@Override
			public void onItemSelected(int position, String item) {
				selected[0] = position;
			}
		});
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		wheel.layout(0, 0, 200, wheel.getMeasuredHeight());
		// A row is taken as a third of the wheel's height.
		float row = wheel.getHeight() / 3f;
		// setSelection reports the new position to the listener.
		wheel.setSelection(2);
		assertEquals(2, selected[0]);
		// Without looping, three rows up from 2 stop at the first item rather than going past it.
		drag(wheel, -row * 3);
		assertEquals(0, wheel.getCurrentPosition());
		wheel.setLoop(true);
		// With looping on, one row up from 0 wraps to the last item, 3.
		drag(wheel, -row);
		assertEquals(3, wheel.getCurrentPosition());
		// A locked wheel ignores drags.
		wheel.lockView();
		drag(wheel, row);
		assertEquals(3, wheel.getCurrentPosition());
		wheel.unlockView();
		// Unlocked, one row down from 3 wraps to 0 and the listener hears it.
		drag(wheel, row);
		assertEquals(0, selected[0]);
	}
}
