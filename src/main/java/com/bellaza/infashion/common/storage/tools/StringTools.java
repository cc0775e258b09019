package com.bellaza.infashion.common.storage.tools;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringTools {

	/**
	 * The folder part of a path: "/a/b/c.txt" gives "/a/b". A path without a separator gives "".
	 */
	public static String getFileParentPath(String fileFullPath) {
		if (fileFullPath == null) {
			return "";
		}
		int index = fileFullPath.lastIndexOf(File.separatorChar);
		return index < 0 ? "" : fileFullPath.substring(0, index);
	}

	/**
	 * Local time as "yyyy-MM-dd HH:mm:ss".
	 */
	public static String formatMillisecondToDateString(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
	}
}
