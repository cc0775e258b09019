/*
 * Loads the android_md5 native library once per class load, runs its Init, and exposes native
 * request signing.
 */
package com.bellaza.infashion.lib.http.encrypt;

public final class BellazaExt {
	static {
        System.loadLibrary("android_md5");
        Init();
    }
	
    public static native String SignCreate(String str, int n);
    
    public static native int Init();
}
