package com.bellaza.infashion.lib;

import android.content.Context;

/**
 * Holds the context the encryption side reads (IdGenerator); set by lib.core.Encrypt.init.
 */
public class EncryptContextProvider {
	private static Context sContext;

	public static void setContext(Context context) {
		sContext = context;
	}

	public static Context getContext() {
		return sContext;
	}
}
