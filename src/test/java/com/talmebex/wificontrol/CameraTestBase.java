package com.talmebex.wificontrol;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import com.talmebex.wificontrol.storage.SdStorage;
import com.talmebex.wificontrol.storage.SettingsPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWifiInfo;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import standin.CameraStandIn;

/**
 * The host's part for the tests: Wi-Fi on with the camera stand-in as the network's gateway on
 * loopback, the storage permission granted, CamService created and bound as Android does, and the
 * app's singletons fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land")
public abstract class CameraTestBase {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();
	protected CameraStandIn camera;
	protected File cardFolder;
	private ServiceController<CamService> service;

	private static final String[] SINGLETONS = { "storage.SettingsPreference", "storage.CamFileHandler",
			"adapter.LoopDataAdapter", "adapter.LeftsideMenuAdapter", "adapter.LoopMenuHelp", "TimelapseBO",
			"ui.TimelapseFragmentDialog", "ui.TimelapseFrame", "ui.TimelapseInterval", "ui.TimelapseBulbFragment",
			"ui.TimelapseSlefTimeFragment", "nativetcp.EventManager", "nativetcp.NativeTcp", "utils.MyAppManager",
			"utils.MyWifiManager", "CamController", "CamService", "bean.CamPixels" };

	@Before
	public void setUpHost() throws Exception {
		resetSingletons();
		clearPhoneFolders();
		cardFolder = temp.newFolder("card");
		makeCard(cardFolder, 3);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("CAMERA-AP");
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = 0x0100007F; // 127.0.0.1, as Android packs it
		shadowOf(wifi).setDhcpInfo(dhcp);
		service = Robolectric.buildService(CamService.class);
		// the binding is answered in launch(), once the service exists, as Android answers it
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), CamService.class));
		SettingsPreference.getSettingsInstance().setWellcom(1);
	}

	@After
	public void tearDownHost() throws Exception {
		if (camera != null)
			camera.close();
		resetSingletons();
	}

	protected void startCamera(int maker, int cardState) throws Exception {
		camera = new CameraStandIn(cardFolder, maker, cardState);
		camera.start();
	}

	/**
	 * Starts a screen as Android does: a person allows the storage permission it asks for, the
	 * service it starts and binds is created once the screen is up, then its connection hears of it.
	 */
	protected <T extends Activity> T launch(Class<T> screen) throws Exception {
		return launch(Robolectric.buildActivity(screen));
	}

	protected <T extends Activity> T launch(ActivityController<T> screen) throws Exception {
		T activity = screen.setup().get();
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request != null) {
			shadowOf(activity).getNextStartedActivity(); // the permission screen, answered here
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[request.requestedPermissions.length]);
		}
		if (!CamService.isCamServiceStart())
			service.create();
		Field field = activity.getClass().getDeclaredField("mServiceConnection");
		field.setAccessible(true);
		((ServiceConnection) field.get(activity)).onServiceConnected(
				new ComponentName(activity, CamService.class), service.get().onBind(null));
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Launches MainActivity as the launcher does and waits until it shows the connected screen. */
	protected MainActivity launchConnected() throws Exception {
		if (camera == null)
			startCamera(1, 0x12);
		final MainActivity main = launch(MainActivity.class);
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CamService.getController().isConnected()
						&& main.findViewById(R.id.btn_ev).hasOnClickListeners();
			}
		});
		return main;
	}

	/** Runs the main looper until cond holds, while the link's and timer threads go on. */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// the main looper's clock keeps pace, so delayed messages come due
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (cond.call())
				return;
			Thread.sleep(10);
		}
		fail("condition not met in time");
	}

	protected static void idleFor(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(10);
		}
	}

	/** A press where the view is on the screen; what the camera answers is handled at the next idle. */
	protected static void click(Activity activity, int id) {
		tap(activity.findViewById(id));
	}

	public static void tap(View view) {
		tap(view, 0.5f, 0.5f);
	}

	/**
	 * A finger down and up at the fractions (fx, fy) of the view's width and height, once it is
	 * laid out, dispatched to its window as the screen does.
	 */
	public static void tap(View view, float fx, float fy) {
		shadowOf(Looper.getMainLooper()).idle();
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() * fx, y = at[1] + view.getHeight() * fy;
		long down = SystemClock.uptimeMillis();
		View window = view.getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the menus' flip animations run to their end. */
	public static void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/** A slow drag by dy pixels, released without a fling. */
	public static void drag(View view, float dy) {
		long down = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 200, MotionEvent.ACTION_MOVE, x, y - dy * i / 10, 0));
		}
		// held still before the release, so it is no fling
		for (int t = 2200; t <= 3000; t += 200) {
			view.dispatchTouchEvent(MotionEvent.obtain(down, down + t, MotionEvent.ACTION_MOVE, x, y - dy, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(down, down + 3000, MotionEvent.ACTION_UP, x, y - dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
	}

	/** The view drawn as the screen draws it. */
	public static Bitmap shot(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	public static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}


	/** count JPEG files with the EXIF fields a camera writes. */
	public static void makeCard(File folder, int count) throws Exception {
		for (int i = 0; i < count; i++) {
			BufferedImage image = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(new java.awt.Color(Color.rgb(40 + 60 * i, 120, 200 - 50 * i)));
			g.fillRect(0, 0, 640, 480);
			g.dispose();
			File file = new File(folder, String.format("IMG_%04d.JPG", i + 1));
			ImageIO.write(image, "jpg", file);
			ExifInterface exif = new ExifInterface(file.getPath());
			exif.setAttribute(ExifInterface.TAG_MAKE, "StandIn");
			exif.setAttribute(ExifInterface.TAG_MODEL, "Camera " + (i + 1));
			exif.setAttribute(ExifInterface.TAG_IMAGE_WIDTH, "640");
			exif.setAttribute(ExifInterface.TAG_IMAGE_LENGTH, "480");
			exif.setAttribute(ExifInterface.TAG_F_NUMBER, "5.6");
			exif.setAttribute(ExifInterface.TAG_APERTURE_VALUE, "5");
			exif.setAttribute(ExifInterface.TAG_EXPOSURE_TIME, "0.008");
			exif.setAttribute(ExifInterface.TAG_SHUTTER_SPEED_VALUE, "7");
			exif.setAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS, "400");
			exif.setAttribute(ExifInterface.TAG_EXPOSURE_BIAS_VALUE, "0/1");
			exif.setAttribute(ExifInterface.TAG_FOCAL_LENGTH, "50/1");
			exif.setAttribute(ExifInterface.TAG_METERING_MODE, "5");
			exif.setAttribute(ExifInterface.TAG_FLASH, "0");
			exif.setAttribute(ExifInterface.TAG_COLOR_SPACE, "1");
			exif.setAttribute(ExifInterface.TAG_DATETIME, "2026:12:17 10:00:0" + i);
			exif.saveAttributes();
		}
	}

	/** Empties the phone's picture and thumbnail folders. */
	private static void clearPhoneFolders() {
		for (String path : new String[] { SdStorage.getInstance().getPicPath(), SdStorage.getInstance().getThumbPath() }) {
			File[] files = new File(path).listFiles();
			if (files != null)
				for (File file : files)
					file.delete();
		}
	}

	private static void resetSingletons() throws Exception {
		for (String name : SINGLETONS) {
			for (Field field : Class.forName("com.talmebex.wificontrol." + name).getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
					field.setAccessible(true);
					Class<?> type = field.getType();
					field.set(null, type == boolean.class ? Boolean.FALSE
							: type == int.class ? Integer.valueOf(0) : null);
				}
			}
		}
	}
}
