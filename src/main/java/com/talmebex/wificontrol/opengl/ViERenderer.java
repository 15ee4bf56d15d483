package com.talmebex.wificontrol.opengl;

import android.content.Context;
import android.view.SurfaceView;

/**
 * Stand-in for the video renderer: a plain SurfaceView on which NativeTcp draws each live-view
 * frame the camera sends.
 */
public class ViERenderer {

	public static SurfaceView CreateRenderer(Context context, boolean useOpenGLES2) {
		return new SurfaceView(context);
	}
}
