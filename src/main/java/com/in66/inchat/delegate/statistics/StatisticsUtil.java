/*
 * Sends analytics events as GET requests that carry an action parameter plus each entry of the
 * optional ContentValues, then logs the event when a debug flag is on. The public onEventSelf
 * overloads take the context from ContextProvider and accept either an action string or a string
 * resource id. A resource id is resolved to its string before it follows the same path as the
 * string overload.
 */
package com.in66.inchat.delegate.statistics;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.bellaza.infashion.ContextProvider;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.lib.cityparty.delegate.constants.Constants;

public class StatisticsUtil {
    public static String TAG = StatisticsUtil.class.getSimpleName();

    private static void printPost(String action) {
        printStatistic(1, action, null);
    }

    public static void onEventSelf(String action, ContentValues values) {
        post(ContextProvider.get(), action, values);
    }

    public static void onEventSelf(int actionRId, ContentValues values) {
        post(ContextProvider.get(), actionRId, values);
    }

    private static void printPost(String action, String values) {
        printStatistic(1, action, values);
    }

    private static void printStatistic(int type, String action, String values) {
        if (Constants.DEBUG_MICROSPOT) {
            StringBuilder builder = new StringBuilder();
            // Type 0 gets the GrowingIO tag and any other type the backend tag.
            builder.append(type == 0 ? "【GrowingIO】" : "【后台】").append(" | ").append(action);
            if (!TextUtils.isEmpty(values)) {
                builder.append(" | ").append(values);
            }
            LogUtil.e(TAG, builder.toString());
        }
    }


    private static void post(Context context, String action, ContentValues values) {
        // With no context, or a null or empty action, nothing is sent or logged.
        if (context != null && !TextUtils.isEmpty(action)) {
            // Passes the application context, which outlives any activity context handed in.
            HttpLauncher task = new HttpLauncher(context.getApplicationContext(), HttpCore.METHOD_GET, "http://stats1.analytics.example/", "onepiece/router.html");
            task.setClientType(1);
            task.putParam("action", action);

            if (values != null && values.keySet() != null) {
                for (String key : values.keySet()) {
                    // Every value is sent in its string form from getAsString, whatever type was
                    // stored.
                    String value = values.getAsString(key);
                    task.putParam(key, value);
                }
            }

            // Logging follows the request start, so a log line does not confirm delivery.
            task.excute();


            if(values != null){
                printPost(action, values.toString());
            }else{
                printPost(action);
            }
        }
    }

    private static void post(Context context, int actionRId, ContentValues values) {
        if (context != null) {
            // An unknown resource id makes getString throw, while a resource that resolves to an
            // empty string sends nothing.
            String action = context.getString(actionRId);
            if (!TextUtils.isEmpty(action)) {
                post(context, action, values);
            }
        }
    }
}
