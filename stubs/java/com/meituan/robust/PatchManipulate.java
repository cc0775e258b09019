/*
 * Stand-in for Robust's PatchManipulate (hot-fix SDK, not served on Maven Central): the app's
 * side of patching, which lists, downloads (ensure) and verifies patches.
 */
package com.meituan.robust;

import android.content.Context;

import java.util.List;

public abstract class PatchManipulate {
    public PatchManipulate() {
    }

    protected abstract List<Patch> fetchPatchList(Context context);

    protected abstract boolean verifyPatch(Context context, Patch patch);

    protected abstract boolean ensurePatchExist(Patch patch);
}
