/*
 * Stand-in for Robust's PatchExecutor (hot-fix SDK, not served on Maven Central). It asks the
 * PatchManipulate for the patch list, downloads (ensure) and verifies each patch, loads the
 * verified file and puts each patch class into the static ChangeQuickRedirect field of the class
 * it patches, reporting every step through the RobustCallBack.
 */
package com.meituan.robust;

import android.content.Context;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import dalvik.system.DexClassLoader;

public class PatchExecutor extends Thread {
    protected Context context;
    protected PatchManipulate patchManipulate;
    protected RobustCallBack robustCallBack;

    public PatchExecutor(Context context, PatchManipulate patchManipulate, RobustCallBack robustCallBack) {
        this.context = context.getApplicationContext();
        this.patchManipulate = patchManipulate;
        this.robustCallBack = robustCallBack;
    }

    @Override
    public void run() {
        List<Patch> patches;
        try {
            patches = patchManipulate.fetchPatchList(context);
        } catch (Throwable t) {
            robustCallBack.exceptionNotify(t, "class:PatchExecutor method:run fetchPatchList");
            robustCallBack.onPatchListFetched(false, true, null);
            return;
        }
        robustCallBack.onPatchListFetched(patches != null, true, patches);
        if (patches == null) {
            return;
        }
        for (Patch patch : patches) {
            try {
                boolean exists = patchManipulate.ensurePatchExist(patch);
                robustCallBack.onPatchFetched(exists, true, patch);
                if (!exists) {
                    continue;
                }
                if (!patchManipulate.verifyPatch(context, patch)) {
                    robustCallBack.logNotify("verifyPatch failed: " + patch.getName(), "class:PatchExecutor method:run");
                    robustCallBack.onPatchApplied(false, patch);
                    continue;
                }
                robustCallBack.onPatchApplied(applyPatch(patch), patch);
            } catch (Throwable t) {
                robustCallBack.exceptionNotify(t, "class:PatchExecutor method:run");
                robustCallBack.onPatchApplied(false, patch);
            }
        }
    }

    protected boolean applyPatch(Patch patch) throws Exception {
        ClassLoader loader = new DexClassLoader(patch.getTempPath(), context.getCacheDir().getAbsolutePath(),
                null, PatchExecutor.class.getClassLoader());
        PatchesInfo info = (PatchesInfo) loader.loadClass(patch.getPatchesInfoImplClassFullName()).newInstance();
        List<PatchedClassInfo> classes = info.getPatchedClassesInfo();
        if (classes == null || classes.isEmpty()) {
            return false;
        }
        for (PatchedClassInfo classInfo : classes) {
            Class<?> patched = loader.loadClass(classInfo.patchedClassName.trim());
            for (Field field : patched.getDeclaredFields()) {
                if (field.getType() == ChangeQuickRedirect.class && Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, loader.loadClass(classInfo.patchClassName.trim()).newInstance());
                }
            }
        }
        return true;
    }
}
