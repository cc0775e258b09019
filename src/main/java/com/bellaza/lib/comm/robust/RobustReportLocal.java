/*
 * Implements the Robust callback. The two fetch callbacks only log, and a successful patch
 * application stores the patch's general id in HotFixManager.sCurrentPatchedPatchId. A failed
 * application or a reported exception is recorded through EarlierStatistics with ContentValues
 * describing it. Every callback first lets PatchProxy dispatch to a loaded patch and returns if it
 * does.
 */
package com.bellaza.lib.comm.robust;

import android.content.ContentValues;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.RobustCallBack;

import java.util.List;

/**
 * Function：receives results from robust, logs them and records apply failures
 * and exceptions as local statistics events
 */
public class RobustReportLocal implements RobustCallBack {
    /**
     * Robust sets this when a patch for this class is loaded, and every PatchProxy.isSupport call
     * below checks it.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public void onPatchListFetched(boolean result, boolean isNet, List<Patch> patches) {
        // Boolean arguments are boxed as a Byte of 1 or 0, while the signature array still lists
        // Boolean.TYPE for them.
        if (PatchProxy
                .isSupport(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), new Byte(isNet ? (byte) 1 : (byte) 0), patches}, this,
                        changeQuickRedirect, false, 9770, new Class[]{Boolean.TYPE, Boolean.TYPE, List.class},
                        Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), new Byte(isNet ? (byte) 1 : (byte) 0), patches},
                    this, changeQuickRedirect, false, 9770,
                    new Class[]{Boolean.TYPE, Boolean.TYPE, List.class}, Void.TYPE);
            return;
        }

        HotfixLog.i(" robust arrived in onPatchListFetched");
    }

    @Override
    public void onPatchFetched(boolean result, boolean isNet, Patch patch) {
        if (PatchProxy
                .isSupport(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), new Byte(isNet ? (byte) 1 : (byte) 0), patch}, this,
                        changeQuickRedirect, false, 9771, new Class[]{Boolean.TYPE, Boolean.TYPE, Patch.class},
                        Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), new Byte(isNet ? (byte) 1 : (byte) 0), patch},
                    this, changeQuickRedirect, false, 9771,
                    new Class[]{Boolean.TYPE, Boolean.TYPE, Patch.class}, Void.TYPE);
            return;
        }
        HotfixLog.i(" robust arrived in onPatchFetched");
    }

    @Override
    public void onPatchApplied(boolean result, Patch patch) {
        if (PatchProxy.isSupport(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), patch}, this, changeQuickRedirect, false, 9772,
                new Class[]{Boolean.TYPE, Patch.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), patch}, this, changeQuickRedirect, false, 9772,
                    new Class[]{Boolean.TYPE, Patch.class}, Void.TYPE);
            return;
        }

        // patch must not be null here, because its name is read before either branch.
        HotfixLog.i("RobustReportLocal robust arrived in onPatchApplied result: " + result + " for " + patch.getName());
        // These values are built for both outcomes but are recorded only on failure.
        ContentValues values = new ContentValues();
        values.put("apk_hash", patch.getAppHash());
        values.put("general_id", patch.getGeneralId());
        values.put("patch_name", patch.getName());
        if (result) {
            // Only success replaces the current patch id, so a failed application leaves the
            // previous value in place.
            HotFixManager.sCurrentPatchedPatchId = patch.getGeneralId();
        } else {
            EarlierStatistics.record(R.string.um_robust_local_apply_fail, values);
        }
    }

    @Override
    public void logNotify(String log, String where) {
        if (PatchProxy.isSupport(new Object[]{log, where}, this, changeQuickRedirect, false, 9773, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{log, where}, this, changeQuickRedirect, false, 9773, new Class[]{String.class, String.class}, Void.TYPE);
            return;
        }

        HotfixLog.i("RobustReportLocal robust arrived in logNotify " + log + " where: " + where);
    }

    @Override
    public void exceptionNotify(Throwable throwable, String where) {
        if (PatchProxy
                .isSupport(new Object[]{throwable, where}, this, changeQuickRedirect, false, 9774, new Class[]{Throwable.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{throwable, where}, this, changeQuickRedirect, false, 9774, new Class[]{Throwable.class, String.class},
                    Void.TYPE);
            return;
        }

        // The raw stack trace goes to standard error. The statistics event stores the text from
        // HotFixUtils.formatException together with where.
        throwable.printStackTrace();
        HotfixLog.w("RobustReportLocal robust arrived in exceptionNotify " + where);
        ContentValues values = new ContentValues();
        values.put("exception", HotFixUtils.formatException(throwable));
        values.put("where", where);

        EarlierStatistics.record(R.string.um_robust_local_exception, values);
    }
}
