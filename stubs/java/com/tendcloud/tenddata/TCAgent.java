package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TalkingData analytics SDK (not served on Maven Central). It records what the
 * app reports in memory instead of sending it; getEvents() shows the record.
 */
public class TCAgent {
    private static final List<String> sEvents = Collections.synchronizedList(new ArrayList<String>());
    private static final Map<String, Object> sGlobalKV = Collections.synchronizedMap(new HashMap<String, Object>());
    private static boolean sReportUncaughtExceptions;

    private static void record(String kind, Object... parts) {
        StringBuilder sb = new StringBuilder(kind);
        for (Object p : parts) {
            sb.append('|').append(p);
        }
        if (!sGlobalKV.isEmpty()) {
            sb.append('|').append(sGlobalKV);
        }
        sEvents.add(sb.toString());
    }

    public static List<String> getEvents() {
        return new ArrayList<>(sEvents);
    }

    public static void onEvent(Context context, String eventId) {
        record("event", eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        record("event", eventId, label);
    }

    public static void onEvent(Context context, String eventId, String label, Map kv) {
        record("event", eventId, label, kv);
    }

    public static void setGlobalKV(String key, Object value) {
        sGlobalKV.put(key, value);
    }

    public static void removeGlobalKV(String key) {
        sGlobalKV.remove(key);
    }

    public static void onPageStart(Context context, String pageName) {
        record("pageStart", pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        record("pageEnd", pageName);
    }

    public static void setReportUncaughtExceptions(boolean enable) {
        sReportUncaughtExceptions = enable;
    }

    public static void onError(Context context, Throwable e) {
        record("error", e);
    }
}
