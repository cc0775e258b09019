/*
 * Turns a millisecond timestamp into a short label: clock time for today, the localized yesterday
 * string, a weekday name, or the full date. The branch is chosen by how far the time lies before
 * the local midnight that started today.
 */
package com.in66.inchat.lib.utils;

import com.in66.inchat.lib.R;
import com.bellaza.infashion.ContextProvider;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    /**获取显示时间
     * @return HH:mm or 昨天 or 星期 or yyyy-MM-dd
     */
    public static String getShowTime(long showTime) {
        // Zero or negative timestamps give an empty string.
        if (showTime <= 0l){
            return "";
        }else {
            String result;
            Date showDate = new Date(showTime);

            Calendar todayStart = Calendar.getInstance();
            todayStart.set(Calendar.HOUR_OF_DAY, 0);
            todayStart.set(Calendar.MINUTE, 0);
            todayStart.set(Calendar.SECOND, 0);
            todayStart.set(Calendar.MILLISECOND, 0);
            long todayTime = todayStart.getTimeInMillis();


            // Positive when showTime is before today's midnight; zero or negative for any time
            // today or later, including future times, which all take the HH:mm branch.
            long dis = todayTime - showTime;


            // Example, with midnight at T: T-1h gives a distance of 1 hour, under 24h, so
            // yesterday. T-3d+2h gives 2d22h, under 6 days, so a weekday name. T-6d is not under 6
            // days, so the date.
            if (dis <= 0L) {
                //today
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
                result = sdf.format(showDate);
            } else if (dis < 24L * 3600 * 1000) {
                //yestoday
                result = ContextProvider.get().getString(R.string.yestoday);
            } else if (dis < 24L * 3600 * 1000 * 6) {
                //this week
                todayStart.setTimeInMillis(showTime);
                // The Calendar is reused for showTime only after todayTime has been read from it.
                // Calendar numbers Sunday 1 through Saturday 7, and the code below remaps this so
                // Monday is 1 and Sunday 7; for example, TUESDAY (3) becomes 2.
                int weekDay = todayStart.get(Calendar.DAY_OF_WEEK);
                // 转换为 1=周一 ... 7=周日
                if (weekDay==Calendar.SUNDAY){
                    weekDay = 7;
                }else {
                    weekDay-=1;
                }
                switch (weekDay) {
                    case 1:
                        result = ContextProvider.get().getString(R.string.monday);
                        break;
                    case 2:
                        result = ContextProvider.get().getString(R.string.tuesday);
                        break;
                    case 3:
                        result = ContextProvider.get().getString(R.string.wednesday);
                        break;
                    case 4:
                        result = ContextProvider.get().getString(R.string.thursday);
                        break;
                    case 5:
                        result = ContextProvider.get().getString(R.string.friday);
                        break;
                    case 6:
                        result = ContextProvider.get().getString(R.string.saturday);
                        break;
                    case 7:
                        result = ContextProvider.get().getString(R.string.sunday);
                        break;
                    default:
                        result="";
                        break;
                }
            } else {
                //more
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                result = sdf.format(showDate);
            }

            return result;
        }
    }
}
