/*
 * Robolectric tests drive the app's screens through the shared camera test base: the first-run
 * welcome dialog and the connect that follows its closing, the settings screen's cache clearing,
 * navigation and about dialog, the Wi-Fi name and password form, and which user guide page loads
 * for each locale. State passes between app and test through the SettingsPreference singleton, the
 * service's controller and the fake camera's recorded values. A tap that starts an activity is
 * only recorded as an intent under Robolectric, so a test builds the next screen itself from that
 * intent.
 */
package com.talmebex.wificontrol;

import static com.talmebex.wificontrol.ConnectTest.string;
import static com.talmebex.wificontrol.ConnectTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmebex.wificontrol.storage.SdStorage;
import com.talmebex.wificontrol.storage.SettingsPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

public class SettingsTest extends CameraTestBase {

	@Test
	public void firstRunShowsTheWelcomeAndClosingItConnects() throws Exception {
		startCamera(1, 0x12);
		// A wellcom value of 0 before launch makes this a first run; the test expects it to be 1
		// once the welcome is closed.
		SettingsPreference.getSettingsInstance().setWellcom(0);
		MainActivity main = launch(MainActivity.class);
		DialogFragment welcome = (DialogFragment) main.getFragmentManager().findFragmentByTag("");
		assertTrue(welcome.getDialog().isShowing());
		ViewPager pager = (ViewPager) welcome.getDialog().findViewById(R.id.wellcom_pageview);
		LinearLayout dots = (LinearLayout) welcome.getDialog().findViewById(R.id.wellcom_dots_view);
		// The welcome pager has two pages, and moving to the second turns that page's dot gold,
		// checked through the resource the dot's drawable was made from.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		assertEquals(R.drawable.dot_gold, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		// Checked before closing: the app does not connect while the welcome is up.
		assertFalse(CamService.getController().isConnected());
		tap(welcome.getDialog().findViewById(R.id.wellcome_cancel_btn));
		// The connect that closing the welcome starts is not finished when tap returns, so the
		// test waits on it instead of asserting at once.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CamService.getController().isConnected();
			}
		});
		assertEquals(1, SettingsPreference.getSettingsInstance().getWellcom());
	}

	@Test
	public void settingsClearsTheCacheAndOpensEachPage() throws Exception {
		MainActivity main = launchConnected();
		click(main, R.id.btn_settings);
		// The click only records the intent; the settings screen is built here from it.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// A ten-byte thumbnail is written where storage keeps thumbnails, with its folder made
		// first, so clearing has a file to remove.
		File thumb = new File(SdStorage.getInstance().getThumbPath(), "IMG_0001.JPG");
		thumb.getParentFile().mkdirs();
		Files.write(thumb.toPath(), new byte[10]);
		tap(settings.findViewById(R.id.settings_clear_view));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The file is still there until the confirm dialog's yes button is tapped.
		tap(confirm.findViewById(R.id.dialog_yes_btn));
		assertFalse(thumb.exists());

		tap(settings.findViewById(R.id.settings_wlan_view));
		assertEquals(WlanSettingsActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		tap(settings.findViewById(R.id.settings_direction_view));
		assertEquals(UserGuideActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		tap(settings.findViewById(R.id.settings_about_view));
		// The about dialog is shown through a fragment transaction, so the main looper is run
		// before looking the fragment up.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment about = (DialogFragment) settings.getFragmentManager().findFragmentByTag("");
		assertEquals(string(R.string.app_name), dialogText(about, R.id.about_app_name));
		assertEquals("1.0", dialogText(about, R.id.about_app_version));
		// Back finishes the settings screen rather than starting another.
		tap(settings.findViewById(R.id.settings_back_btn));
		assertTrue(settings.isFinishing());
	}

	private static String dialogText(DialogFragment fragment, int id) {
		return ((TextView) fragment.getDialog().findViewById(id)).getText().toString();
	}

	/**
	 * Sets all three fields and submits, so each call checks a fresh set of values: an error lands
	 * in the message view, a pass opens a confirm dialog.
	 */
	private void fill(WlanSettingsActivity wlan, String ssid, String pass, String confirm) {
		((EditText) wlan.findViewById(R.id.wlan_ssid_edit)).setText(ssid);
		((EditText) wlan.findViewById(R.id.wlan_pass_edit)).setText(pass);
		((EditText) wlan.findViewById(R.id.wlan_confirm_edit)).setText(confirm);
		tap(wlan.findViewById(R.id.wlan_submit_btn));
	}

	@Test
	public void wlanSendsAValidNameAndPasswordAfterTheConfirm() throws Exception {
		launchConnected();
		WlanSettingsActivity wlan = Robolectric.buildActivity(WlanSettingsActivity.class).setup().get();
		// The form opens filled with the current network name, CAMERA-AP here.
		assertEquals("CAMERA-AP", ((EditText) wlan.findViewById(R.id.wlan_ssid_edit)).getText().toString());
		fill(wlan, "NEW-AP", "secret99", "secret99");
		// An empty message means all three rules passed; the values are sent once the confirm
		// dialog's yes is tapped.
		assertEquals("", text(wlan, R.id.wlan_mes_view));
		tap(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_yes_btn));
		// The send is waited for through the name the fake camera records, then the password is
		// checked the same way.
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return "NEW-AP".equals(camera.wifiName);
			}
		});
		assertEquals("secret99", camera.wifiPass);
	}

	/** The three input rules: a name, eight characters, the same password twice. */
	@Test
	public void wlanRefusesBadInput() throws Exception {
		launchConnected();
		WlanSettingsActivity wlan = Robolectric.buildActivity(WlanSettingsActivity.class).setup().get();
		// The newest dialog before any bad input; the identity check below shows that none of the
		// three refusals opened a confirm dialog.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		fill(wlan, "", "secret99", "secret99");
		assertEquals(string(R.string.erro_ssid), text(wlan, R.id.wlan_mes_view));
		// Five characters, under the eight required.
		fill(wlan, "NEW-AP", "short", "short");
		assertEquals(string(R.string.erro_passlen), text(wlan, R.id.wlan_mes_view));
		// The two passwords differ only in their last character.
		fill(wlan, "NEW-AP", "secret99", "secret98");
		assertEquals(string(R.string.erro_passconfirm), text(wlan, R.id.wlan_mes_view));
		assertTrue(before == ShadowAlertDialog.getLatestAlertDialog());
		// No name reached the camera.
		assertNull(camera.wifiName);
	}

	@Test
	public void guideLoadsTheEnglishPage() throws Exception {
		UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		WebView web = (WebView) guide.findViewById(R.id.user_guide_web);
		// Without a locale qualifier the English page loads; opening the asset then proves the
		// file exists, since AssetManager.open throws for a missing asset.
		assertEquals("file:///android_asset/en/YNCamFiUserGuide_en3.htm", shadowOf(web).getLastLoadedUrl());
		guide.getAssets().open("en/YNCamFiUserGuide_en3.htm").close();
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void guideLoadsTheChinesePageInChina() throws Exception {
		UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class).setup().get();
		WebView web = (WebView) guide.findViewById(R.id.user_guide_web);
		assertEquals("file:///android_asset/cn/YNCamFiUserGuide_cn2.htm", shadowOf(web).getLastLoadedUrl());
		guide.getAssets().open("cn/YNCamFiUserGuide_cn2.htm").close();
	}
}
