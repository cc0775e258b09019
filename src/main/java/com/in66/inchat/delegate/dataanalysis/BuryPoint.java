/*
 * Sends analytics events two ways: as GET requests to the app's own statistics host, and to the
 * TCAgent SDK. Events are named by string resource IDs, resolved through a Context, so the event
 * name is the resource's text. ALL posts the same event to both. In builds the HTTP request with
 * an action parameter plus optional extra fields. TD wraps the TCAgent calls and passes them the
 * application context.
 */
package com.in66.inchat.delegate.dataanalysis;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.in66.inchat.lib.constant.Constants;
import com.bellaza.infashion.ContextProvider;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

/**数据分析*/
public class BuryPoint {

    /**同时统计In66和TD两个*/
    public static class ALL {
        public static void post (int resourceId) {
            TD.onEvent(resourceId);
            In.post(resourceId);
        }
        public static void post (Context context, int resourceId, ContentValues contents) {
            // Resolves the event through ContextProvider.get(), not through the context passed in.
            TD.onEvent(resourceId);
            // With null contents the event is still posted, just without extra fields, using the
            // ContextProvider context.
            if (contents != null) {
                In.post(context, resourceId, contents);
            } else {
                In.post(resourceId);
            }
        }
    }

    /** 自有数据统计 */
    public static class In {
        public static void post(int resourceId) {
            post(ContextProvider.get(), resourceId);
        }
        /**
         * A null context drops the event silently, and an empty resource string also sends
         * nothing.
         */
        public static void post(Context context, int resourceId) {
            if (context != null) {
                // getString throws Resources.NotFoundException for an ID that is not a string
                // resource.
                String action = context.getString(resourceId);
                if (!TextUtils.isEmpty(action)) {
                    // Each event is a separate GET to HOST_STATISTICS plus "onepiece/router.html",
                    // with the event name in "action".
                    HttpLauncher task = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST_STATISTICS,
                            "onepiece/router.html");
                    task.setClientType(1);
                    task.putParam("action", action);
                    task.excute();
                }
            }
        }
        public static void post(Context context, int resourceId, ContentValues contents) {
            if (context != null) {
                String action = context.getString(resourceId);
                if (!TextUtils.isEmpty(action)) {
                    HttpLauncher task = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST_STATISTICS,
                            "onepiece/router.html");
                    task.setClientType(1);
                    task.putParam("action", action);
                    // Each ContentValues entry becomes one more query parameter, converted with
                    // getAsString, so numeric values are sent as their text.
                    if (contents != null && contents.keySet() != null) {
                        for (String key : contents.keySet()) {
                            task.putParam(key,contents.getAsString(key));
                        }
                    }
                    task.excute();
                }
            }
        }
        /**
         * Builds the same request as above but takes the event name as a literal string, so no
         * resource lookup happens. ExposureUtil calls this form.
         */
        public static void post(Context context, String action, ContentValues contents) {
            if (context != null && !TextUtils.isEmpty(action)) {
                HttpLauncher task = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST_STATISTICS,
                        "onepiece/router.html");
                task.setClientType(1);
                task.putParam("action", action);
                if (contents != null && contents.keySet() != null) {
                    for (String key : contents.keySet()) {
                        task.putParam(key, contents.getAsString(key));
                    }
                }
                task.excute();
            }
        }


    }

    /** 第三方统计 */
    public static class TD {

        public static void onEvent(int resourceId) {
            onEvent(ContextProvider.get(), resourceId);
        }
        public static void onEvent(Context context, String eventId) {
            TCAgent.onEvent(context.getApplicationContext(), eventId);
        }
        /**
         * An empty resource string sends nothing. The context must be non-null, since it is used
         * directly.
         */
        public static void onEvent(Context context, int resourceId) {
            String action = context.getString(resourceId);
            if (!TextUtils.isEmpty(action)) {
                TCAgent.onEvent(context.getApplicationContext(), action);
            }
        }

        public static void onEvent (Context context, String eventId, String event_label) {
            TCAgent.onEvent(context.getApplicationContext(), eventId, event_label);
        }
        public static void onEvent (Context context, int eventId, int event_label) {
            String action = context.getString(eventId);
            String label = context.getString(event_label);
            // Sends when either string is non-empty, so an event with a name but an empty label,
            // or the reverse, still goes to TCAgent.
            if (!TextUtils.isEmpty(action) || !TextUtils.isEmpty(label)) {
                TCAgent.onEvent(context.getApplicationContext(), action, label);
            }
        }

        public static void onEvent (Context context, String eventId, String event_label, Map kv) {
            TCAgent.onEvent(context.getApplicationContext(), eventId, event_label, kv);
        }

        public static void onEvent (Context context, int eventId, int event_label, Map kv) {
            String action = context.getString(eventId);
            String label = context.getString(event_label);
            // Follows the same either-non-empty rule as the two-argument form; kv is passed
            // through unchanged as the event's extra data.
            if (!TextUtils.isEmpty(action) || !TextUtils.isEmpty(label)) {
                TCAgent.onEvent(context.getApplicationContext(), action, label, kv);
            }
        }

        public static void setGlobalKV(String key, Object value) {
            TCAgent.setGlobalKV(key, value);
        }

        public static void removeGlobalKV(String key) {
            TCAgent.removeGlobalKV(key);
        }

        public static void onPageStart(Context context, String pageName) {
            TCAgent.onPageStart(context.getApplicationContext(), pageName);
        }

        public static void onPageEnd(Context cotext, String pageName) {
            TCAgent.onPageEnd(cotext.getApplicationContext(), pageName);
        }

        public static void setReportUncaugthException(boolean enable) {
            TCAgent.setReportUncaughtExceptions(enable);
        }

        /**
         * Unlike the other wrappers, this passes the Activity itself rather than its application
         * context.
         */
        public static void onError(Activity context, Throwable e) {
            TCAgent.onError(context, e);
        }
    }
}
