/*
 * Applies a Robust patch by loading its dex and writing patch objects into the changeQuickRedirect
 * fields of the target classes. patch wraps doPatch, turns any thrown error into failure, and
 * reports the outcome through onPatchApplied. doPatch loads the patch's PatchesInfo
 * implementation. For each listed class it finds that class's own ChangeQuickRedirect static field
 * and sets it to a new instance of the patch class; the methods in this document consult exactly
 * such fields through PatchProxy. It succeeds only when every listed class was patched.
 */
package com.bellaza.lib.comm.robust;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.Patch;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchedClassInfo;
import com.meituan.robust.PatchesInfo;
import com.meituan.robust.RobustCallBack;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Field;
import java.util.List;

public class DirectPatchHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returns doPatch's result. A Throwable from doPatch is reported through exceptionNotify and
     * counts as failure, and onPatchApplied fires exactly once either way.
     */
    public static boolean patch(Context context, Patch patch, RobustCallBack callBack) {
        if (PatchProxy.isSupport(new Object[]{context, patch, callBack}, null, changeQuickRedirect, true, 9719, new Class[]{Context.class, Patch.class, RobustCallBack.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context, patch, callBack}, null, changeQuickRedirect, true, 9719, new Class[]{Context.class, Patch.class, RobustCallBack.class}, Boolean.TYPE);
        }
        boolean success = false;
        try {
            success = doPatch(context, patch, callBack);
        } catch (Throwable throwable) {
            callBack.exceptionNotify(throwable, "DirectPatchHelper patch line:28");
        }

        if (success) {
            callBack.onPatchApplied(true, patch);
        } else {
            callBack.onPatchApplied(false, patch);
        }

        HotfixLog.w("patch LocalPath:" + patch.getLocalPath() + ",apply result " + success);
        return success;
    }

    private static boolean doPatch(Context context, Patch patch, RobustCallBack callBack) {
        if (PatchProxy.isSupport(new Object[]{context, patch, callBack}, null, changeQuickRedirect, true, 9720, new Class[]{Context.class, Patch.class, RobustCallBack.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{context, patch, callBack}, null, changeQuickRedirect, true, 9720, new Class[]{Context.class, Patch.class, RobustCallBack.class}, Boolean.TYPE);
        }
        // The dex at the patch's temp path is optimized into the app cache directory. The parent
        // is this class's loader, so app classes resolve to the already loaded versions whose
        // static fields the running app uses.
        DexClassLoader classLoader = new DexClassLoader(patch.getTempPath(), context.getCacheDir().getAbsolutePath(), null, DirectPatchHelper.class.getClassLoader());

        PatchesInfo patchesInfo = null;
        try {
            HotfixLog.w("PatchsInfoImpl name:" + patch.getPatchesInfoImplClassFullName());
            // The implementation class name comes from the patch. A load or instantiation failure
            // is reported and leaves patchesInfo null.
            Class patchsInfoClass = classLoader.loadClass(patch.getPatchesInfoImplClassFullName());
            patchesInfo = (PatchesInfo) patchsInfoClass.newInstance();
            HotfixLog.w("PatchsInfoImpl ok");
        } catch (Throwable t) {
            callBack.exceptionNotify(t, "class:DirectPatchHelper method:doPatch line:63");
            HotfixLog.e("PatchsInfoImpl failed," + "cause of" + t.toString());
            t.printStackTrace();
        }
        // Without a PatchesInfo, or with no classes listed, nothing can be applied, so the method
        // returns false.
        if (patchesInfo == null) {
            callBack.logNotify("patchesInfo is null, patch info:id = " + patch.getName() + ",md5 = " + patch.getMd5(),
                    "class:DirectPatchHelper method:doPatch");
            return false;
        }

        //classes to be patched
        List<PatchedClassInfo> patchedClasses = patchesInfo.getPatchedClassesInfo();
        if (patchedClasses == null || patchedClasses.isEmpty()) {
            callBack.logNotify("patchedClasses is null or empty, patch info:id = " + patch.getName() + ",md5 = " + patch.getMd5(),
                    "class:DirectPatchHelper method:doPatch");
            return false;
        }

        // Counts the classes whose hook field was set; this count is compared with the list size
        // at the end.
        int patchedCount = 0;
        for (PatchedClassInfo patchedClassInfo : patchedClasses) {
            String patchedClassName = patchedClassInfo.patchedClassName;
            String patchClassName = patchedClassInfo.patchClassName;

            // Entries missing either name are skipped, and that alone makes the final result
            // false.
            if (TextUtils.isEmpty(patchedClassName) || TextUtils.isEmpty(patchClassName)) {
                //something wrong, concern about it
                callBack.logNotify("patchedClasses or patchClassName is empty, patch info:id = " + patch.getName() + ",md5 = " + patch.getMd5(),
                        "class:DirectPatchHelper method:doPatch");
                continue;
            }
            HotfixLog.w("current path:" + patchedClassName);
            Field changeQuickRedirectField = null;
            try {
                // Loading goes through the patch loader, which delegates to its parent, so this
                // finds the running app class. Names are trimmed to tolerate stray whitespace.
                Class oldClass = classLoader.loadClass(patchedClassName.trim());
                Field[] fields = oldClass.getDeclaredFields();
                HotfixLog.w("oldClass :" + oldClass + "     fields " + fields.length);
                // Only a field of type ChangeQuickRedirect declared by this exact class qualifies.
                // getDeclaredFields excludes inherited fields, and the first match wins.
                for (Field field : fields) {
                    if (TextUtils.equals(field.getType().getCanonicalName(), ChangeQuickRedirect.class.getCanonicalName()) &&
                            TextUtils.equals(field.getDeclaringClass().getCanonicalName(), oldClass.getCanonicalName())) {
                        changeQuickRedirectField = field;
                        break;
                    }
                }

                // A class without its own hook field cannot be redirected, so it is skipped and
                // counted as not patched.
                if (changeQuickRedirectField == null) {
                    callBack.logNotify("changeQuickRedirectField  is null, patch info:id = " + patch.getName() + ",md5 = " + patch.getMd5(),
                            "class:DirectPatchHelper method:doPatch");
                    HotfixLog.w("current path:" + patchedClassName + " something wrong !! can  not find:ChangeQuickRedirect in" + patchClassName);

                    continue;
                }
                HotfixLog.w("current path:" + patchedClassName + " find:ChangeQuickRedirect " + patchClassName);
                try {
                    Class patchClass = classLoader.loadClass(patchClassName);
                    // newInstance needs an accessible no-argument constructor on the patch class.
                    Object patchObject = patchClass.newInstance();

                    changeQuickRedirectField.setAccessible(true);
                    // setAccessible also covers non-public fields. The target is null because the
                    // field is static, so from now on every PatchProxy check in the patched class
                    // sees this object.
                    changeQuickRedirectField.set(null, patchObject);
                    HotfixLog.w("changeQuickRedirectField set sucess " + patchClassName);
                    patchedCount++;
                } catch (Throwable t) {
                    // Failures here and in the outer catch are reported per class, and the loop
                    // continues with the next class.
                    HotfixLog.e("patch failed! ");
                    t.printStackTrace();
                    callBack.exceptionNotify(t, "class:DirectPatchHelper method:doPatch line:114");
                }

            } catch (Throwable t) {
                HotfixLog.e("patch failed! ");
                t.printStackTrace();
                callBack.exceptionNotify(t, "class:DirectPatchHelper method:doPatch line:119");
            }

        }
        HotfixLog.w("patch finished ");
        // True only if every listed class was patched. For example, 3 of 4 set gives false,
        // although those 3 redirects stay installed.
        return patchedCount == patchedClasses.size();
    }
}
