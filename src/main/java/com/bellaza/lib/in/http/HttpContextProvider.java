package com.bellaza.lib.in.http;

import android.content.Context;

/**
 * Holds the application context of the network module; Http.init sets it.
 */
public class HttpContextProvider {

    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }
}
