/*
 * Formats chat timestamps with the device's default time zone and locale. A time from today shows
 * only hour and minute, e.g. 09:05, while an older one also shows year-month-day.
 */
package com.in66.lib.in.chat.util;

import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatDateUtil {
    public static String getFormatTime(long timeMillis) {
        String formatTime;
        if(DateUtils.isToday(timeMillis)) {
            formatTime = "HH:mm";
        } else {
            formatTime = "yyyy-MM-dd HH:mm";
        }
        return getFormatDateTime(new Date(timeMillis),formatTime);
    }

    // 按指定格式格式化时间
    public static String getFormatDateTime(Date date, String pattern){
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        return sf.format(date);
    }
}
