package com.bellaza.infashion.lib.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * Shows short and long toasts through one shared Toast, so a new message replaces the old one
 * instead of queueing behind it. Empty texts are not shown.
 */
public class ToastUtil {

	private static Toast sToast;

	public static void showTextShort(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_SHORT);
	}

	public static void showTextShort(Context context, int resId) {
		if (context != null) {
			show(context, context.getText(resId), Toast.LENGTH_SHORT);
		}
	}

	public static void showTextLong(Context context, CharSequence text) {
		show(context, text, Toast.LENGTH_LONG);
	}

	public static void showTextLong(Context context, int resId) {
		if (context != null) {
			show(context, context.getText(resId), Toast.LENGTH_LONG);
		}
	}

	private static void show(Context context, CharSequence text, int duration) {
		if (context == null || TextUtils.isEmpty(text)) {
			return;
		}
		if (sToast == null) {
			sToast = Toast.makeText(context.getApplicationContext(), text, duration);
		} else {
			sToast.setText(text);
			sToast.setDuration(duration);
		}
		VdsAgent.showToast(sToast);
	}
}
