/*
 * Lazily creates one Handler on the main looper and returns that same instance on later calls, so
 * runnables posted through it run on the main thread.
 */
package com.bellaza.lib.in.http.utils;

import android.os.Handler;
import android.os.Looper;

public class GlobalDispatchHandler {

    private static Handler globalDispatchHandler ;

    public static Handler getGlobalDispatchHandler() {
        if( globalDispatchHandler == null ){
            globalDispatchHandler = new Handler(Looper.getMainLooper()) ;
            return globalDispatchHandler ;
        }else {
            return globalDispatchHandler ;
        }
    }

}
