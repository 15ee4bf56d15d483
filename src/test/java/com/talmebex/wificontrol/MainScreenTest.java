/*
 * Drives the main screen against the connected simulated camera. It covers the value wheels and
 * side menus that send settings, live view across pause and resume, tap to focus, each branch of
 * capture, video recording and the option picker window. Tests act through clicks, taps and drags
 * on real views, then check either the frame the camera received, through awaitCommand or count,
 * or the view state once the camera's answer has been handled. Some steps set values on the
 * SettingsPreference singleton directly, such as model, card state, remaining count and shutter,
 * to pick a branch of the capture logic without a new camera answer.
 */
package com.talmebex.wificontrol;

import static com.talmebex.wificontrol.ConnectTest.string;
import static com.talmebex.wificontrol.ConnectTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmebex.wificontrol.adapter.LoopDataAdapter;
import com.talmebex.wificontrol.adapter.LoopMenuHelp;
import com.talmebex.wificontrol.bean.CamEntity;
import com.talmebex.wificontrol.nativetcp.EventManager;
import com.talmebex.wificontrol.nativetcp.NativeTcp;
import com.talmebex.wificontrol.storage.SettingsPreference;
import com.talmebex.wificontrol.ui.CharacterPickerView;
import com.talmebex.wificontrol.ui.CharacterPickerWindow;
import com.talmebex.wificontrol.ui.GridLineView;
import com.talmebex.wificontrol.ui.MyImageButton;
import com.talmebex.wificontrol.ui.MySingleImageButton;
import com.talmebex.wificontrol.ui.TimelapseFragmentDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

public class MainScreenTest extends CameraTestBase {

	/**
	 * The area that receives the taps and touches the tests dispatch for closing pickers and for
	 * focusing.
	 */
	private View menuView(MainActivity main) {
		return main.findViewById(R.id.main_menu_view);
	}

	private void waitForText(final MainActivity main, final int id, final String expected) throws Exception {
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text(main, id).equals(expected);
			}
		});
	}

	/**
	 * The live button turns selected only after the camera answers, so tests that need live view
	 * wait for it here rather than after the click.
	 */
	private void openLive(final MainActivity main) throws Exception {
		click(main, R.id.btn_live);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((MyImageButton) main.findViewById(R.id.btn_live)).isSelectd();
			}
		});
	}

	@Test
	public void exposureWheelSendsTheTurnedValue() throws Exception {
		MainActivity main = launchConnected();
		MySingleImageButton ev = (MySingleImageButton) main.findViewById(R.id.btn_ev);
		// Read before the wheel moves, so the expected value below can be derived as the next EV
		// index.
		int before = camera.value(210);
		click(main, R.id.btn_ev);
		settle();
		assertTrue(ev.isSelectd());
		CharacterPickerView picker = find(menuView(main), CharacterPickerView.class);
		View wheel = picker.findViewById(R.id.j_options1);
		// The wheel must open on the item matching the camera's current value.
		assertEquals(LoopDataAdapter.getInstance().getEvIndex(before), picker.getCurrentItems()[0]);
		// A drag of one fifth of the wheel's height is expected to move it one item, as the index
		// + 1 in the assertion below shows.
		drag(wheel, wheel.getHeight() / 5f);
		// Waits up to 5000 ms for a frame with command 309; null means none came.
		NativeTcp.Frame sent = camera.awaitCommand(309, 5000);
		assertNotNull(sent);
		LoopDataAdapter.getInstance().getAllEvs();
		assertEquals(LoopDataAdapter.getInstance().getEvValue(LoopDataAdapter.getInstance().getEvIndex(before) + 1),
				sent.value.intValue());
		// The displayed text changes only after the camera answers, so it is waited for rather
		// than asserted.
		waitForText(main, R.id.ev_view, CamEntity.EV.valueOf(sent.value.intValue()).getString());

		click(main, R.id.btn_ev);
		settle();
		assertFalse(ev.isSelectd());
		assertEquals(View.GONE, ((View) picker.getParent()).getVisibility());

		click(main, R.id.btn_iso);
		settle();
		// A tap at the menu area's middle, 98% of the way down, must hide the ISO picker just
		// opened.
		tap(menuView(main), 0.5f, 0.98f);
		settle();
		assertEquals(View.GONE, ((View) find(menuView(main), CharacterPickerView.class).getParent()).getVisibility());

		// An event 232 whose set_list array is empty must leave the EV button unable; idling first
		// runs the handler.
		Bundle empty = new Bundle();
		empty.putIntArray("set_list", new int[0]);
		EventManager.getInstance().callback(232, empty);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ev.isUnable());
	}

	@Test
	public void sideMenuSendsTheValueAndDrawsGridLines() throws Exception {
		MainActivity main = launchConnected();
		// The size button is hidden and zoom is usable for the camera as launchConnected sets it
		// up.
		assertEquals(View.GONE, main.findViewById(R.id.btn_size).getVisibility());
		assertFalse(((MyImageButton) main.findViewById(R.id.btn_zoom)).isUnable());
		click(main, R.id.btn_awb);
		settle();
		LinearLayout list = (LinearLayout) main.findViewById(R.id.left_menu_view);
		CamEntity.AWB[] awbs = CamEntity.AWB.values();
		// One row per AWB value, and at start row 0 carries the selected background.
		assertEquals(awbs.length, list.getChildCount());
		assertEquals(R.drawable.sidemenu_btn_selected_bg, shadowOf(list.getChildAt(0).getBackground()).getCreatedFromResId());
		tap(list.getChildAt(2));
		// The tap sends command 301 with the third AWB value at once, but the highlight moves only
		// after the camera answers, hence the wait.
		assertEquals(awbs[2].getValue(), camera.awaitCommand(301, 5000).value.intValue());
		final View third = list.getChildAt(2);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shadowOf(third.getBackground()).getCreatedFromResId() == R.drawable.sidemenu_btn_selected_bg;
			}
		});

		// The grid line menu refills the same left_menu_view list, so rows 1 and 0 here are grid
		// line choices, not AWB values.
		click(main, R.id.btn_gridline);
		settle();
		GridLineView grid = (GridLineView) main.findViewById(R.id.grid_line_view);
		tap(list.getChildAt(1));
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(1, SettingsPreference.getSettingsInstance().getGridLine());
		tap(list.getChildAt(0));
		// Row 0 hides the grid with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, grid.getVisibility());
	}

	/** The same button hides its open menu and shows it again. */
	@Test
	public void sideMenuButtonTogglesItsMenu() throws Exception {
		MainActivity main = launchConnected();
		MyImageButton metering = (MyImageButton) main.findViewById(R.id.btn_metering);
		click(main, R.id.btn_metering);
		settle();
		View menu = main.findViewById(R.id.left_menu_view);
		assertTrue(metering.isSelectd());
		// isShown also needs every ancestor visible, so it catches a hidden container as well as a
		// hidden list.
		assertTrue(menu.isShown());
		click(main, R.id.btn_metering);
		settle();
		assertFalse(metering.isSelectd());
		assertFalse(menu.isShown());
		click(main, R.id.btn_metering);
		settle();
		assertTrue(metering.isSelectd());
		assertTrue(menu.isShown());
	}

	@Test
	public void liveViewTurnsOnAndOff() throws Exception {
		final MainActivity main = launchConnected();
		// Clicking the logo starts live view just as btn_live does; the wait also needs the wait
		// dialog closed.
		click(main, R.id.main_logo_view);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((MyImageButton) main.findViewById(R.id.btn_live)).isSelectd() && !main.isWaitShow();
			}
		});
		SurfaceView surface = find(main.findViewById(R.id.main_live_view), SurfaceView.class);
		assertEquals(View.VISIBLE, surface.getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_logo_view).getVisibility());
		click(main, R.id.btn_live);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !((MyImageButton) main.findViewById(R.id.btn_live)).isSelectd();
			}
		});
		assertEquals(View.GONE, surface.getVisibility());
		// Turning live view off must also send CMD_STOP_LIVE to the camera, within 1000 ms.
		assertNotNull(camera.awaitCommand(NativeTcp.CMD_STOP_LIVE, 1000));
	}

	/** Live view closes while another screen is over the main one, and opens again on return. */
	@Test
	public void liveViewReopensOnReturn() throws Exception {
		final MainActivity main = launchConnected();
		openLive(main);
		Instrumentation host = InstrumentationRegistry.getInstrumentation();
		host.callActivityOnPause(main);
		// Pausing main alone must send the stop.
		assertNotNull(camera.awaitCommand(NativeTcp.CMD_STOP_LIVE, 5000));
		// Lets the stop be handled before resuming.
		idleFor(300);
		host.callActivityOnResume(main);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Two starts: one from openLive and one from the resume.
				return camera.count(NativeTcp.CMD_START_LIVE) == 2 && !main.isWaitShow();
			}
		});
		assertTrue(((MyImageButton) main.findViewById(R.id.btn_live)).isSelectd());
	}

	@Test
	public void tapFocusesAtThePointInCameraPixels() throws Exception {
		final MainActivity main = launchConnected();
		openLive(main);
		// The model is set after live view opens; the expected focus point below is the touch
		// converted for model 20.
		SettingsPreference.getSettingsInstance().setModel(20);
		View menu = menuView(main);
		long now = SystemClock.uptimeMillis();
		// A down event at the menu area's right edge and half its height.
		menu.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, menu.getWidth(), menu.getHeight() / 2f, 0));
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_focus_view).getVisibility());
		// pressed at once, before the camera's focus answer (238) is handled
		main.findViewById(R.id.btn_capture).performClick();
		// While the focus answer is pending, capture is refused with the focus-busy toast instead
		// of shooting.
		assertEquals(string(R.string.msg_focus_busy), ShadowToast.getTextOfLatestToast());
		// The focus frame must carry the point {4928, 1632}, computed from the right-edge,
		// half-height touch.
		assertArrayEquals(new int[] { 4928, 1632 }, camera.awaitCommand(NativeTcp.CMD_SET_FOCUS, 5000).list);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The focus marker goes away only after the camera's focus answer.
				return main.findViewById(R.id.main_focus_view).getVisibility() == View.GONE;
			}
		});
	}

	@Test
	public void captureTakesAPictureAndCountsDown() throws Exception {
		final MainActivity main = launchConnected();
		// pressed at once, before the camera's answer (245) is handled
		main.findViewById(R.id.btn_capture).performClick();
		// The wait dialog shows synchronously within the click, before any answer.
		assertTrue(main.isEmtpyWaitShow());
		waitForText(main, R.id.remain_pic_view, "[499]");
		assertFalse(main.isEmtpyWaitShow());
		// The card now holds 4 files, one more than the three the wall tests find at start.
		assertEquals(4, camera.cardSize());
	}

	/** checkCard: no card, full card, or the shot. */
	@Test
	public void captureNeedsACardWithRoom() throws Exception {
		MainActivity main = launchConnected();
		SettingsPreference settings = SettingsPreference.getSettingsInstance();
		// Card state 0x10 must give the no-card toast before any command is sent.
		settings.setCardState(0x10);
		click(main, R.id.btn_capture);
		assertEquals(string(R.string.msg_no_card), ShadowToast.getTextOfLatestToast());
		settings.setCardState(0x12);
		// With state 0x12 but no room left, the card-full toast shows and no CMD_SNP_SHORT frame
		// comes within 300 ms.
		settings.setRemain(0);
		click(main, R.id.btn_capture);
		assertEquals(string(R.string.error_card_full), ShadowToast.getTextOfLatestToast());
		assertNull(camera.awaitCommand(NativeTcp.CMD_SNP_SHORT, 300));
		// With shutter B and room on the card, capture opens the timelapse dialog instead; idling
		// lets the fragment be added.
		settings.setShutter(CamEntity.SHUTTER.SHUTTER_B.getValue());
		settings.setRemain(5);
		click(main, R.id.btn_capture);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TimelapseFragmentDialog.getInstance().isAdded());
	}

	/** Models 18, 19, 21 and 24 close live view first, shoot a second later, then reopen it. */
	@Test
	public void twoStepModelClosesLiveBeforeTheShot() throws Exception {
		final MainActivity main = launchConnected();
		openLive(main);
		SettingsPreference.getSettingsInstance().setModel(18);
		click(main, R.id.btn_capture);
		assertNotNull(camera.awaitCommand(NativeTcp.CMD_STOP_LIVE, 5000));
		// No shot within 300 ms of the stop, as the shot waits a second after closing live view.
		assertNull(camera.awaitCommand(NativeTcp.CMD_SNP_SHORT, 300));
		waitForText(main, R.id.remain_pic_view, "[499]");
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((MyImageButton) main.findViewById(R.id.btn_live)).isSelectd();
			}
		});

		// The same model refuses record mode with a toast.
		click(main, R.id.btn_record);
		assertEquals(string(R.string.recmode_not_support), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recordModeStartsAndStopsAVideo() throws Exception {
		final MainActivity main = launchConnected();
		openLive(main);
		click(main, R.id.btn_record);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ((MyImageButton) main.findViewById(R.id.btn_record)).isSelectd();
			}
		});
		// Record mode swaps the capture button's background to tool_rec.
		assertEquals(R.drawable.tool_rec, shadowOf(main.findViewById(R.id.btn_capture).getBackground()).getCreatedFromResId());
		click(main, R.id.btn_capture);
		// The timer shows 00:00:00 synchronously on the click, before the camera starts recording.
		assertEquals("Rec 00:00:00", text(main, R.id.rec_time_view));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return camera.isRecording();
			}
		});
		click(main, R.id.btn_capture);
		// The second press hides the timer at once; the camera stops recording only afterwards,
		// hence the wait.
		assertEquals(View.GONE, main.findViewById(R.id.rec_time_view).getVisibility());
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !camera.isRecording();
			}
		});
	}

	@Test
	public void optionWindowReportsTheChosenName() throws Exception {
		MainActivity main = launchConnected();
		// A one-element array, so the anonymous listener can store the name the test then reads.
		final String[] chosen = new String[1];
		// The three names are set on a separate picker view before builder; the window's wheel
		// then offers them, as the chosen name shows.
		LoopMenuHelp.setPickerData(new CharacterPickerView(main), Arrays.asList("JPEG", "RAW", "RAW+JPEG"));
		CharacterPickerWindow window = LoopMenuHelp.builder(main, new LoopMenuHelp.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(String name) {
				chosen[0] = name;
			}
		});
		window.showAtLocation(main.getWindow().getDecorView(), android.view.Gravity.BOTTOM, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();
		View wheel = window.getContentView().findViewById(R.id.j_options1);
		// Two fifths of the wheel's height moves two items, from JPEG to RAW+JPEG, matching the
		// one-fifth step in the exposure test.
		drag(wheel, wheel.getHeight() * 2 / 5f);
		tap(window.getContentView().findViewById(R.id.j_btnSubmit));
		assertEquals("RAW+JPEG", chosen[0]);
		assertFalse(window.isShowing());
	}
}
