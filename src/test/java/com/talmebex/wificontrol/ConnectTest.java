/*
 * Tests, under Robolectric, how the app connects to the simulated camera held in the base class's
 * camera field. It covers launching the main and entry screens with and without a camera or Wi-Fi,
 * losing the link and reconnecting through the dialog's refresh button, delivering thumbnails to
 * the thumbnail sheet, and the controller's readiness rule. The three static text helpers are also
 * imported by the other test classes. Most checks depend on camera answers that arrive later, so
 * tests wait on a condition instead of asserting at once. The readiness test skips the link and
 * feeds events straight into the EventManager singleton through send.
 */
package com.talmebex.wificontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmebex.wificontrol.bean.CamEntity;
import com.talmebex.wificontrol.nativetcp.EventManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ConnectTest extends CameraTestBase {

	/**
	 * Casts the found view to TextView, so an id that is missing or names another widget type
	 * fails the test with an exception rather than a false comparison.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Reads only the most recently built alert dialog, so after a refresh it sees the new dialog,
	 * not the one that was tapped.
	 */
	static String dialogText(int id) {
		return ((TextView) ShadowAlertDialog.getLatestAlertDialog().findViewById(id)).getText().toString();
	}

	/**
	 * Resolves the id against the Robolectric application, the same resources the screens use, so
	 * expected texts follow the app's strings.
	 */
	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void launcherConnectsAndShowsTheCameraValues() throws Exception {
		MainActivity main = launchConnected();
		assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// The expected text is CamEntity's own formatting of the value the camera holds under 210,
		// so the check follows that table rather than a fixed literal.
		assertEquals(CamEntity.EV.valueOf(camera.value(210)).getString(), text(main, R.id.ev_view));
		assertEquals("1/125", text(main, R.id.shutter_view));
		assertEquals(CamEntity.APERTURE.valueOf(camera.value(205)).getString(), text(main, R.id.f_view));
		assertEquals(CamEntity.ISO.valueOf(camera.value(204)).getString(), text(main, R.id.iso_view));
		assertEquals("[500]", text(main, R.id.remain_pic_view));
		assertEquals("M", text(main, R.id.loopmode_view));
	}

	@Test
	public void wifiOffShowsItsText() throws Exception {
		((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
		launch(MainActivity.class);
		assertEquals(string(R.string.error_wifi_disable), dialogText(R.id.wellcom_textview));
	}

	@Test
	public void unreachableCameraShowsTheFailureAndTheGuideLink() throws Exception {
		launch(MainActivity.class);
		// The SSID line is filled while the attempt is still running; the failure text appears
		// only later, hence the wait below.
		assertEquals("SSID=\"CAMERA-AP\"", dialogText(R.id.wellcom_ssid_view));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return dialogText(R.id.wellcom_textview).equals(string(R.string.error_wifi_fail));
			}
		});
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.wellcome_user_guide).getVisibility());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.wellcom_refresh_btn).getVisibility());
	}

	/** Lost while Settings is over the main screen: back on it, refresh reconnects and camera events are heard again. */
	@Test
	public void lostCameraClosesScreensAndRefreshReconnects() throws Exception {
		final MainActivity main = launchConnected();
		// In Robolectric the click only records the intent; pausing main by hand and building
		// SettingsActivity from that intent puts Settings over the main screen.
		click(main, R.id.btn_settings);
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(main);
		Intent next = shadowOf(main).getNextStartedActivity();
		final SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
		camera.dropLink();
		// Settings finishing by itself shows that the lost link closes the screen on top.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return settings.isFinishing();
			}
		});
		// Only on resume does main show the failure dialog that is checked next.
		host.callActivityOnResume(main);
		assertEquals(string(R.string.error_wifi_fail), dialogText(R.id.wellcom_textview));
		tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.wellcom_refresh_btn));
		// Read after the tap, this is the dialog the refresh opened, and its closing marks the end
		// of the new attempt.
		final AlertDialog connectDialog = ShadowAlertDialog.getLatestAlertDialog();
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !connectDialog.isShowing();
			}
		});
		assertTrue(CamService.getController().isConnected());
		waitForCapture(main);
	}

	/** A press on capture: the wait dialog closes on the camera's answer and the count drops. */
	private static void waitForCapture(final MainActivity main) throws Exception {
		// The count goes from [500] to [499] only once the camera's answer is handled, and the
		// wait dialog must also be gone.
		click(main, R.id.btn_capture);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(main, R.id.remain_pic_view).equals("[499]") && !main.isEmtpyWaitShow();
			}
		});
	}

	@Test
	public void entryScreenOpensTheMainScreenOnceConnected() throws Exception {
		// Without this call, as in the next test, no camera answers and the entry screen shows the
		// failure instead.
		startCamera(1, 0x12);
		final WellcomActivity entry = launch(WellcomActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// peek leaves the intent queued, so getNextStartedActivity below can still take
				// the same one.
				Intent next = shadowOf(entry).peekNextStartedActivity();
				return next != null && next.getComponent().getClassName().equals(MainActivity.class.getName());
			}
		});
		// the main screen it opens shows the connected camera without connecting again
		MainActivity main = launch(Robolectric.buildActivity(MainActivity.class, shadowOf(entry).getNextStartedActivity()));
		// Null means neither screen built an alert dialog during this test, so main did not start
		// its own connection dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[500]", text(main, R.id.remain_pic_view));
		waitForCapture(main);
	}

	@Test
	public void entryScreenShowsTheFailureWithoutCamera() throws Exception {
		final WellcomActivity entry = launch(WellcomActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The refresh button becoming visible marks the end of the failed attempt; only
				// then are the text and the absence of a started screen meaningful.
				return entry.findViewById(R.id.wellcom_refresh_btn).getVisibility() == View.VISIBLE;
			}
		});
		assertEquals(string(R.string.error_wifi_fail), text(entry, R.id.wellcom_textview));
		assertNull(shadowOf(entry).peekNextStartedActivity());
	}

	@Test
	public void thumbSheetShowsEachDeliveredThumbnail() throws Exception {
		launchConnected();
		ActivityController<ThumbActivity> screen = Robolectric.buildActivity(ThumbActivity.class).setup();
		final ThumbActivity sheet = screen.get();
		// (1 << 4) | 2 is 18; the cell expected for it is named IMG_0002.JPG.
		CamService.getController().downloadThumb((1 << 4) | 2);
		final LinearLayout grid = (LinearLayout) sheet.findViewById(R.id.img_grid_view);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return grid.getChildCount() == 1;
			}
		});
		// The grid holds rows, each a LinearLayout of slots; a slot's first child is the image and
		// its second the name.
		LinearLayout slot = (LinearLayout) ((LinearLayout) grid.getChildAt(0)).getChildAt(0);
		assertNotNull(((ImageView) slot.getChildAt(0)).getDrawable());
		assertEquals("IMG_0002.JPG", ((TextView) slot.getChildAt(1)).getText().toString());
		// once closed, the sheet hears no more thumbnails
		screen.pause().stop().destroy();
		// (2 << 4) | 2 is 34, a different request from 18; the 500 ms idle gives its answer time
		// to arrive at the destroyed sheet.
		CamService.getController().downloadThumb((2 << 4) | 2);
		idleFor(500);
		assertNotNull(grid.getChildAt(0).findViewWithTag("item_1")); // the row's second slot stays empty
	}

	/** A second main screen left before its binding has answered. */
	@Test
	public void mainScreenLeftBeforeItsBindingAnswers() throws Exception {
		launchConnected();
		// There is no assertion: the test fails only if tearing the screen down, or a callback
		// arriving after that, throws.
		Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
	}

	/** The controller's rule: all thirteen values, each counted once; 102 or 104 before that end the attempt. */
	@Test
	public void readinessNeedsAllThirteenValues() throws Exception {
		// Records what of every message the EventManager hands to this main-looper handler, so the
		// rounds below can look for SERVICE_READY or CONNECT_TO_SERVER_TIMEOUT.
		final List<Integer> events = new ArrayList<Integer>();
		EventManager.getInstance().addHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				events.add(msg.what);
			}
		});
		int[] codes = { 203, 204, 205, 206, 207, 208, 210, 211, 223, 224, 225, 229, 239 };
		CamController controller = listeningController();
		// Each of the first twelve codes is sent twice; a repeat must not count as a new value, so
		// twelve distinct codes leave the controller unconnected.
		for (int i = 0; i < codes.length - 1; i++) {
			send(codes[i], 1);
			send(codes[i], 1);
		}
		assertFalse(controller.isConnected());
		send(codes[codes.length - 1], 0x12);
		assertTrue(controller.isConnected());
		assertTrue(events.contains(CamController.SERVICE_READY));

		// For each lost code, a fresh controller gets one value, then the lost code, then all
		// thirteen. It must stay unconnected, because the lost code ended the attempt first.
		for (int lost : new int[] { 102, 104 }) {
			// Clearing keeps the timeout check to this round's events only.
			events.clear();
			controller = listeningController();
			send(203, 1);
			send(lost, 0);
			for (int code : codes)
				send(code, 1);
			assertFalse(controller.isConnected());
			assertTrue(events.contains(CamController.CONNECT_TO_SERVER_TIMEOUT));
		}
	}

	/** A new controller listening as tryToConnect leaves it, without a link. */
	private CamController listeningController() throws Exception {
		CamController controller = new CamController();
		// Reads the private field connetHandler by reflection; renaming the field makes
		// getDeclaredField throw NoSuchFieldException and fail the test.
		java.lang.reflect.Field handler = CamController.class.getDeclaredField("connetHandler");
		handler.setAccessible(true);
		EventManager.getInstance().addHandler((Handler) handler.get(controller));
		return controller;
	}

	/**
	 * Wraps the value under data_key as the handlers read it. Idling the main looper runs every
	 * posted handler before returning, so events are handled strictly in send order.
	 */
	private static void send(int code, long value) {
		Bundle b = new Bundle();
		b.putLong("data_key", value);
		EventManager.getInstance().callback(code, b);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
