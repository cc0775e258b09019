/*
 * Base of every service: declares the create/destroy lifecycle, an activation check and the
 * onCreate/onDestroy hooks, gives state save and restore empty defaults, and stores an application
 * context for subclasses.
 */
package com.bellaza.lib.comm.framework.core.service;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class MicroService {

    public abstract void create();

    public abstract void destroy();

    public abstract boolean isActivated();

    public abstract void onCreate();

    public abstract void onDestroy();

    public void saveState(SharedPreferences.Editor editor) {

    }

    public void restoreState(SharedPreferences preferences) {

    }

    private Context mApplicationContext;

    public void attachApplicationContext(Context context) {
        mApplicationContext = context;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

}
