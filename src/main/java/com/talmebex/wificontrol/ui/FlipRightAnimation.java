package com.talmebex.wificontrol.ui;

/**
 * FlipAnimation turning the other way, for a menu hinged on its right edge.
 */
public class FlipRightAnimation extends FlipAnimation {

	public FlipRightAnimation(float fromDegrees, float toDegrees, float centerX, float centerY) {
		super(-fromDegrees, -toDegrees, centerX, centerY);
	}
}
