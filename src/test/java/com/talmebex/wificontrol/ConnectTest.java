package com.talmebex.wificontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.talmebex.wificontrol.bean.CamEntity;

import org.junit.Test;

public class ConnectTest extends CameraTestBase {

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherConnectsAndShowsTheCameraValues() throws Exception {
		MainActivity main = launchConnected();
		assertEquals(CamEntity.EV.valueOf(camera.value(210)).getString(), text(main, R.id.ev_view));
		assertEquals("1/125", text(main, R.id.shutter_view));
		assertEquals(CamEntity.APERTURE.valueOf(camera.value(205)).getString(), text(main, R.id.f_view));
		assertEquals(CamEntity.ISO.valueOf(camera.value(204)).getString(), text(main, R.id.iso_view));
		assertEquals("[500]", text(main, R.id.remain_pic_view));
		assertEquals("M", text(main, R.id.loopmode_view));
	}
}
