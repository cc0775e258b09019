package com.bellaza.infashion.lib.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;

public class ApkUtil {

	/**
	 * Opens the system installer for the apk at apkPath; a missing file does nothing.
	 */
	public static void installApk(Context context, String apkPath) {
		if (context == null || TextUtils.isEmpty(apkPath)) {
			return;
		}
		File apk = new File(apkPath);
		if (!apk.exists()) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
