/*
 * Static date helpers built on SimpleDateFormat: one formats the current time with a given
 * pattern, one parses a string with a given pattern, and now reads the epoch-millisecond clock.
 * Each helper that formats or parses builds its own formatter.
 */
package com.bellaza.imageprocessor.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class TimeUtil {

    public static String PATTERN_NORMAL = "yyyy-MM-dd HH:mm:ss";

    public static String PATTERN_DAY = "yyyy-MM-dd";

    public static String PATTERN_FILENAME = "yyyy-MM-dd";

    public static String getDateFormat(String pattern) {
        // A new formatter on each call means no SimpleDateFormat instance, which is not
        // thread-safe, is shared between threads.
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date());
    }

    public static Date getDateFromString(String time, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = sdf.parse(time);
        } catch (ParseException e) {
            //ignored
        }
        // Unparseable input leaves date null, so callers must check the result for null.
        return date;
    }

    public static long now() {
        return System.currentTimeMillis();
    }
}
