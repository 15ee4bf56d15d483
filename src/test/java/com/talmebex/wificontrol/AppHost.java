package com.talmebex.wificontrol;

import android.app.DialogFragment;
import android.graphics.Bitmap;

import com.talmebex.wificontrol.storage.SettingsPreference;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/**
 * The README's Start command, not a test: the app in its host. It starts the camera stand-in on
 * this machine with a folder of JPEG files as its card (-Dcard=DIR, else three made here; -Dmaker=2
 * for the second maker), launches MainActivity as the launcher would with the host's part of
 * CameraTestBase, closes the first-run welcome as a person would, and once connected saves a
 * picture of the screen and prints its path and the status line.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost extends CameraTestBase {

	@Test
	public void start() throws Exception {
		if (System.getProperty("card") != null)
			cardFolder = new File(System.getProperty("card"));
		startCamera(Integer.getInteger("maker", 1), 0x12);
		SettingsPreference.getSettingsInstance().setWellcom(0);
		final MainActivity main = launch(MainActivity.class);
		DialogFragment welcome = (DialogFragment) main.getFragmentManager().findFragmentByTag("");
		tap(welcome.getDialog().findViewById(R.id.wellcome_cancel_btn));
		waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return CamService.getController().isConnected() && main.findViewById(R.id.btn_ev).hasOnClickListeners();
			}
		});
		idleFor(500);
		Bitmap bitmap = shot(main.getWindow().getDecorView());
		File png = new File("target/main-screen.png");
		OutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + png.getAbsolutePath());
		StringBuilder status = new StringBuilder("status:");
		for (int id : new int[] { R.id.loopmode_view, R.id.ev_view, R.id.shutter_view, R.id.f_view, R.id.iso_view,
				R.id.remain_pic_view }) {
			status.append(' ').append(ConnectTest.text(main, id));
		}
		System.out.println(status);
	}
}
