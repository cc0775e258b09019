/*
 * Stores one static Context through init for later get calls; get returns null until init runs.
 */
package com.bellaza.infashion;

import android.content.Context;

public class ContextProvider {
    private static Context sContext;

    public static synchronized void init(Context c) {
        sContext = c;
    }

    public static Context get() {
        return sContext;
    }
}
