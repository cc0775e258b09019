/*
 * Converts bitmaps to PNG bytes and back, and checks whether a package is installed.
 */
package com.bellaza.lib.comm.socialbase.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class SocialUtil {

	/**
	 * A null bitmap gives null; otherwise the whole image is encoded losslessly as PNG in memory.
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		byte[] bytes = null;
		if (bm == null) {
			return bytes;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		bytes = baos.toByteArray();
		return bytes;
	}

	/**
	 * Null or empty arrays return null without decoding; bytes that aren't an image also make
	 * decodeByteArray return null.
	 */
	public static Bitmap bytes2Bimap(byte[] b) {
		if (b == null || b.length == 0) {
			return null;
		}
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * A null or empty name returns false. Otherwise getApplicationInfo succeeds for an installed
	 * package, and NameNotFoundException means the package is not installed.
	 */
	public static boolean checkApkExist(Context con, String packageName) {
		if (packageName == null || "".equals(packageName)) {
			return false;
		}
		try {
			// Flag 0 matches only a package that is currently installed.
			con.getPackageManager().getApplicationInfo(packageName, 0);
			return true;
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
