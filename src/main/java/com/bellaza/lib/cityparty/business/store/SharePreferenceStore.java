/*
 * Thin subclass of SpStore, built from a context and a name, whose string getter and setter pass
 * key, value and default straight to SpStore's get and put.
 */
package com.bellaza.lib.cityparty.business.store;

import android.content.Context;

import com.bellaza.infashion.common.storage.SpStore;

/**
 * A named SharedPreferences file with string, int and boolean values.
 */
public class SharePreferenceStore extends SpStore {

    public SharePreferenceStore(Context context, String spName) {
        super(context, spName);
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public String getString(String key, String defValue) {
        return get(key, defValue);
    }
}
