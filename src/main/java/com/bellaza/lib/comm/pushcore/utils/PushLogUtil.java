/*
 * Gates Android logging at debug, warn and error levels behind one static switch, which starts
 * enabled and is changed with setDebug. Each method drops empty content and falls back to
 * DEFAULT_TAG when the given tag is null or empty.
 */
package com.bellaza.lib.comm.pushcore.utils;

import android.text.TextUtils;
import android.util.Log;

public class PushLogUtil {

    /**
     * Shared by all callers, so setDebug(false) silences all three log methods at once.
     */
    private static boolean DEBUG = true;
    private static final String DEFAULT_TAG = "PushLogUtil";

    public static void setDebug(boolean enableLog) {
        DEBUG = enableLog;
    }

    /**
     * log_d
     *
     * @param filterTag 过滤的内容
     * @param content   log 内容
     */
    public static void logd(String filterTag, String content) {
        // Null or empty content is never logged, even with debugging on; for example, logd("Push",
        // "") writes nothing.
        if (DEBUG && !TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(filterTag)) {
                Log.d(filterTag, content);
            } else {
                Log.d(DEFAULT_TAG, content);
            }
        }
    }

    /**
     * log_w
     *
     * @param filterTag 过滤的内容
     * @param content   log 内容
     */
    public static void logw(String filterTag, String content) {
        if (DEBUG && !TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(filterTag)) {
                Log.w(filterTag, content);
            } else {
                Log.w(DEFAULT_TAG, content);
            }
        }
    }

    /**
     * log_e
     *
     * @param filterTag 过滤的内容
     * @param content   log 内容
     */
    public static void loge(String filterTag, String content) {
        if (DEBUG && !TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(filterTag)) {
                Log.e(filterTag, content);
            } else {
                Log.e(DEFAULT_TAG, content);
            }
        }
    }
}
