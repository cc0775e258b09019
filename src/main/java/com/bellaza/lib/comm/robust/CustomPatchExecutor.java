/*
 * Robust patch executor that will not run again for a patch that is already applied. run compares
 * the static HotFixManager.sCurrentPatchedPatchId with the id given to the constructor and logs a
 * skip when they match. Otherwise the base PatchExecutor run proceeds.
 */
package com.bellaza.lib.comm.robust;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchExecutor;
import com.meituan.robust.PatchManipulate;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.RobustCallBack;

public class CustomPatchExecutor extends PatchExecutor {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Id of the patch this executor would apply, compared against the currently patched id.
     */
    private String patchGeneralId;

    public CustomPatchExecutor(Context context, PatchManipulate patchManipulate, RobustCallBack robustCallback, String patchGeneralId) {
        super(context, patchManipulate, robustCallback);
        this.patchGeneralId = patchGeneralId;
    }

    @Override
    public void run() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9718, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9718, new Class[0], Void.TYPE);
        } else if (!TextUtils.isEmpty(HotFixManager.sCurrentPatchedPatchId) && HotFixManager.sCurrentPatchedPatchId.equals(patchGeneralId)) {
            // An empty current id never matches, so when nothing is patched yet the base run
            // always proceeds.
            HotfixLog.w("CustomPatchExecutor: same patch id: " + patchGeneralId + "  skip running");
        } else {
            super.run();
        }
    }
}
