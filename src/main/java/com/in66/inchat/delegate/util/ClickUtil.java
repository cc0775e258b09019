package com.in66.inchat.delegate.util;

/**
 * Drops a second click on the same view within half a second.
 */
public class ClickUtil {
    private static final long INTERVAL = 500;
    private static long sLastTime;
    private static int sLastId;

    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == sLastId && now - sLastTime < INTERVAL;
        sLastTime = now;
        sLastId = viewId;
        return fast;
    }
}
