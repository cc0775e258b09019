package com.in66.inchat.lib.utils;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Small file checks.
 */
public class FileUtil {
	/** True when the path names an existing, non-empty regular file. */
	public static boolean isFileLegal(String path) {
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		if (path.startsWith("file://")) {
			path = path.substring("file://".length());
		}
		File file = new File(path);
		return file.isFile() && file.length() > 0;
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean delete(String path) {
		return !TextUtils.isEmpty(path) && delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/** True when external storage is mounted. */
	public static boolean isExitsSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
