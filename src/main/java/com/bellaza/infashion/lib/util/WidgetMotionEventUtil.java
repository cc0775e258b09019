package com.bellaza.infashion.lib.util;

public class WidgetMotionEventUtil {

	/**
	 * True when a move from (lastX, lastY) to (x, y) is more sideways than up or down.
	 */
	public static boolean getMotionOrientation(float x, float lastX, float y, float lastY) {
		return Math.abs(x - lastX) > Math.abs(y - lastY);
	}
}
