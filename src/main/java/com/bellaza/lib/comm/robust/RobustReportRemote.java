/*
 * Receives Robust patch callbacks, logs each one to HotfixLog, and reports patch application
 * results and exceptions to a stats endpoint through RobustStatisticsUtil. On a successful apply
 * it marks the first entry of the held patch data as applied, saves that data as JSON under
 * "patch_data" through RobustSpHelper, and records the patch's general id in
 * HotFixManager.sCurrentPatchedPatchId. The fetch and log callbacks only write log lines.
 */
package com.bellaza.lib.comm.robust;

import android.content.ContentValues;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.RobustCallBack;

import java.util.List;

public class RobustReportRemote implements RobustCallBack {
    /**
     * Shared by every PatchProxy check in this class: each method runs its own body only when
     * PatchProxy.isSupport returns false, otherwise the call goes to PatchProxy.accessDispatch
     * instead.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context context;
    private RobustSpHelper spHelper;
    /**
     * May be null. onPatchApplied checks it before use, and on success mutates this same object
     * and serializes it again.
     */
    private RobustPatchInfo.PatchData patcheData;

    public RobustReportRemote(Context context, RobustPatchInfo.PatchData patcheData) {
        this.context = context;
        this.patcheData = patcheData;
        // Opens the "sp_robust" preferences file once, here, so every later write from this
        // callback reuses it.
        spHelper = new RobustSpHelper(context);
    }

    @Override
    public void onPatchListFetched(boolean result, boolean isNet, List<Patch> patches) {
        // The booleans are boxed as Byte 1 or 0, while the Class array still declares
        // boolean.class. Both calls get the same arguments and method id.
        if (PatchProxy.isSupport(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), new Byte(isNet ? (byte) 1 : (byte) 0), patches}, this, changeQuickRedirect, false, 9775, new Class[]{boolean.class, boolean.class, List.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), new Byte(isNet ? (byte) 1 : (byte) 0), patches}, this, changeQuickRedirect, false, 9775, new Class[]{boolean.class, boolean.class, List.class}, Void.TYPE);
        } else {
            HotfixLog.i(" robust arrived in onPatchListFetched");
        }
    }

    @Override
    public void onPatchFetched(boolean result, boolean isNet, Patch patch) {
        if (PatchProxy.isSupport(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), new Byte(isNet ? (byte) 1 : (byte) 0), patch}, this, changeQuickRedirect, false, 9776, new Class[]{boolean.class, boolean.class, Patch.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), new Byte(isNet ? (byte) 1 : (byte) 0), patch}, this, changeQuickRedirect, false, 9776, new Class[]{boolean.class, boolean.class, Patch.class}, Void.TYPE);
        } else {
            HotfixLog.i(" robust arrived in onPatchFetched");
        }
    }

    @Override
    public void onPatchApplied(boolean result, Patch patch) {
        if (PatchProxy.isSupport(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), patch}, this, changeQuickRedirect, false, 9777, new Class[]{boolean.class, Patch.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Byte(result ? (byte) 1 : (byte) 0), patch}, this, changeQuickRedirect, false, 9777, new Class[]{boolean.class, Patch.class}, Void.TYPE);
        } else {
            // Dereferences patch without a null check, so patch must be non-null for the log line
            // and the three puts below.
            HotfixLog.i("RobustReportRemote robust arrived in onPatchApplied  result: " + result + " for " + patch.getName());
            // These three keys become the report's parameters, and sendToServerInMainThread adds
            // "action" to a copy of them.
            ContentValues contentValues = new ContentValues();
            contentValues.put("apk_hash", patch.getAppHash());
            contentValues.put("general_id", patch.getGeneralId());
            contentValues.put("patch_name", patch.getName());
            if (result) {
                // A null or empty patch list skips persisting entirely, and only index 0 is
                // flagged, whichever patch was applied.
                if (patcheData != null && patcheData.patch_list != null && patcheData.patch_list.size() > 0) {
                    patcheData.patch_list.get(0).isApplied = true;
                    // Replaces any earlier "patch_data" value with the full updated object.
                    spHelper.putValue("patch_data", JSON.toJSONString(patcheData));
                }
                // Set only on success, so a failed apply leaves the previous id in place.
                HotFixManager.sCurrentPatchedPatchId = patch.getGeneralId();
                // Success and failure are told apart by string resource, which
                // RobustStatisticsUtil resolves into the "action" name.
                RobustStatisticsUtil.post(context, R.string.um_robust_apply_succ, contentValues);
            } else {
                RobustStatisticsUtil.post(context, R.string.um_robust_apply_fail, contentValues);
            }
        }
    }

    @Override
    public void logNotify(String log, String where) {
        if (PatchProxy.isSupport(new Object[]{log, where}, this, changeQuickRedirect, false, 9778, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{log, where}, this, changeQuickRedirect, false, 9778, new Class[]{String.class, String.class}, Void.TYPE);
        } else {
            HotfixLog.i("RobustReportRemote robust arrived in logNotify " + log + " where: " + where);
        }
    }

    @Override
    public void exceptionNotify(Throwable throwable, String where) {
        if (PatchProxy.isSupport(new Object[]{throwable, where}, this, changeQuickRedirect, false, 9779, new Class[]{Throwable.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{throwable, where}, this, changeQuickRedirect, false, 9779, new Class[]{Throwable.class, String.class}, Void.TYPE);
        } else {
            throwable.printStackTrace();
            HotfixLog.w("RobustReportRemote robust arrived in exceptionNotify " + where);
            ContentValues contentValues = new ContentValues();
            // The exception is sent as formatted text from HotFixUtils, together with the
            // caller-supplied location string.
            contentValues.put("exception", HotFixUtils.formatException(throwable));
            contentValues.put("where", where);
            RobustStatisticsUtil.post(context, R.string.um_robust_exception, contentValues);
        }
    }
}
