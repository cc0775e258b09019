package com.bellaza.infashion.lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	/**
	 * The current local time as "yyyyMMddHHmmss", usable in file names.
	 */
	public static String getCurrentYearMonthDHMS() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
	}
}
