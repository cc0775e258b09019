/*
 * Debug helpers that read the current call stack from a new Throwable, either logging it at warn
 * level or returning it as text, plus one that logs where a view sits in several coordinate
 * spaces.
 */
package com.bellaza.infashion.lib.util;

import android.graphics.Rect;
import android.util.Log;
import android.view.View;

public class DebugUtils {

	public static void printFunctionCallStack(String tag, int level) {
		Log.w(tag, "print call stack: ");
		// Frame 0 of this trace is this method, so the loop starts at its caller; level caps the
		// count, e.g. level 2 gives the caller and the caller's caller.
		StackTraceElement[] ste = new Throwable().getStackTrace();
		if (ste.length < 1) {
			return;
		}

		// print as file:line
		for (int i = 1; (i < ste.length && i <= level); ++i) {
			Log.w(tag,
					"File:" + ste[i].getFileName()
							+ "  Line: " + ste[i].getLineNumber()
							+ "  MethodName: " + ste[i].getMethodName());
		}
	}

	public static String getFunctionCallStack(int level) {
		StringBuilder buffer = new StringBuilder();

		// Same walk as printFunctionCallStack, one frame per line; no frames gives an empty
		// string.
		StackTraceElement[] ste = new Throwable().getStackTrace();
		if (ste.length < 1) {
			return buffer.toString();
		}

		// print as file:line
		for (int i = 1; (i < ste.length && i <= level); ++i) {
			buffer.append("File:" + ste[i].getFileName() + "  Line: "
					+ ste[i].getLineNumber() + "  MethodName: "
					+ ste[i].getMethodName()).append("\n");
		}

		return buffer.toString();
	}

	/**
	 * Logs getX/getY, then the global and local visible rectangles, then the on-screen and
	 * in-window locations.
	 */
	public static void printViewCoordinate(String logTag, View view) {
		if (view == null) {
			Log.d(logTag, "printViewCoordinate view==null");
			return;
		}

		Log.d(logTag, "x: " + view.getX() + "  y: " + view.getY());

		Log.d(logTag, "printViewCoordinate");
		Rect globalRect = new Rect();
		view.getGlobalVisibleRect(globalRect);
		Log.d(logTag, "global rect: " + globalRect.toShortString());

		Rect visibleRect = new Rect();
		view.getLocalVisibleRect(visibleRect);
		Log.d(logTag, "visible rect: " + visibleRect.toShortString());

		int[] locOnScreen = new int[2];
		view.getLocationOnScreen(locOnScreen);
		Log.d(logTag, "loc on screen: " + locOnScreen[0] + ", " + locOnScreen[1]);

		int[] locOnWindow = new int[2];
		view.getLocationInWindow(locOnWindow);
		Log.d(logTag, "loc on window: " + locOnWindow[0] + ", " + locOnWindow[1]);
	}
}
