package com.in66.inchat.lib.store;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One named SharedPreferences file. Writes are applied at once (apply).
 */
public class SharePreferenceStore {
	private final SharedPreferences mSp;

	public SharePreferenceStore(Context context, String name) {
		mSp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return mSp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		mSp.edit().putString(key, value).apply();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mSp.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		mSp.edit().putBoolean(key, value).apply();
	}

	public int getInt(String key, int defValue) {
		return mSp.getInt(key, defValue);
	}

	public void putInt(String key, int value) {
		mSp.edit().putInt(key, value).apply();
	}
}
