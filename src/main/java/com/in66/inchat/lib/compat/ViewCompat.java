/*
 * Sets a view's background through setBackground on API 16 and up, and through the older
 * setBackgroundDrawable below that.
 */
package com.in66.inchat.lib.compat;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Version-safe view helpers.
 */
public class ViewCompat {
	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable drawable) {
		if (android.os.Build.VERSION.SDK_INT >= 16) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}
}
