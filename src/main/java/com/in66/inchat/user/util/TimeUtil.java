/*
 * Turns a Unix timestamp in seconds into a two-element array: the zero-padded day of month at
 * index 0 and the localized month label at index 1.
 */
package com.in66.inchat.user.util;

import android.content.Context;

import com.in66.inchat.user.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {


    public static String[] parseDate(Context context, String timestamp) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String[] formatStrings = new String[2];

        String[] mMonths = context.getResources().getStringArray(R.array.text_month);
        String mMonthText = context.getResources().getString(R.string.post_month_text);
        try {
            // Appending "000" turns seconds into milliseconds, e.g. "1500000000" becomes
            // 1500000000000; formatting and reparsing with a date-only pattern drops the time of
            // day. A non-numeric timestamp lands in the catch, and both slots stay null.
            Date date = sDateFormat.parse(sDateFormat.format(new Date(Long.valueOf(timestamp + "000"))));
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int month = calendar.get(Calendar.MONTH);
            String monthString = mMonths[month] + mMonthText;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String dayString = String.valueOf(day);

            if (day < 10) {
                dayString = "0" + dayString;
            }

            formatStrings[0] = dayString;
            formatStrings[1] = monthString;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatStrings;
    }
}
