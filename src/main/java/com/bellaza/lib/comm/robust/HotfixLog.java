/*
 * Thin wrapper over android.util.Log that writes at verbose, debug, info, warning or error level
 * under one fixed tag, all gated by a shared enable flag. Each method first hands the call to
 * PatchProxy.accessDispatch when PatchProxy.isSupport accepts it for changeQuickRedirect, and logs
 * only otherwise.
 */
package com.bellaza.lib.comm.robust;

import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class HotfixLog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * getSimpleName yields "HotfixLog", so every message carries that tag.
     */
    private static String TAG = HotfixLog.class.getSimpleName();
    /**
     * Public and mutable: setting it to false silences all five methods at once, including the
     * warnings that HotFixUtils and PatchManipulateImpl emit.
     */
    public static boolean enable = true;

    public static void v(String msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect,true, 9753, new Class[]{String.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect,true, 9753, new Class[]{String.class}, Void.TYPE);
        } else {
            if (enable) {
                Log.v(TAG, msg);
            }
        }
    }

    public static void d(String msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect,true, 9754, new Class[]{String.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect,true, 9754, new Class[]{String.class}, Void.TYPE);
        } else {
            if (enable) {
                Log.d(TAG, msg);
            }
        }
    }

    public static void i(String msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect,true, 9755, new Class[]{String.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect,true, 9755, new Class[]{String.class}, Void.TYPE);
        } else {
            if (enable) {
                Log.i(TAG, msg);
            }
        }
    }

    public static void w(String msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect,true, 9756, new Class[]{String.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect,true, 9756, new Class[]{String.class}, Void.TYPE);
        } else {
            if (enable) {
                Log.w(TAG, msg);
            }
        }
    }

    public static void e(String msg) {
        if(PatchProxy.isSupport(new Object[]{msg}, null, changeQuickRedirect,true, 9757, new Class[]{String.class}, Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{msg}, null, changeQuickRedirect,true, 9757, new Class[]{String.class}, Void.TYPE);
        } else {
            if (enable) {
                Log.e(TAG, msg);
            }
        }
    }
}
