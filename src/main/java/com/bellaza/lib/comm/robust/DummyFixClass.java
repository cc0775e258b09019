/*
 * Holds test targets for hot-fix checks. As written, each check returns false or does nothing, and
 * reports success through statistics only when an installed patch changes its behaviour.
 * checkFixed1 and checkFixed3 guard on conditions that are always false, checkFixed2 delegates to
 * an inner class with its own redirect field, and testFixByToast guards on two clock reads. The
 * constructor stores the application context in a static field that the sendFixSuccess methods use
 * for posting.
 */
package com.bellaza.lib.comm.robust;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 *
 * 用于checkFixed的class
 *
 */

public class DummyFixClass {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Static, so the most recently constructed instance sets it for all. The sendFixSuccess
     * methods pass null until an instance has been constructed.
     */
    private static Context context;

    public DummyFixClass(Context context) {
        // The application context is kept rather than the caller's, so a short-lived context is
        // not held in a static field.
        this.context = context.getApplicationContext();
    }

    /**
     * Has its own changeQuickRedirect because DirectPatchHelper accepts only a hook field declared
     * by the patched class itself, so a patch must target this class separately.
     */
    private class DummyInnerClass {
        public static ChangeQuickRedirect changeQuickRedirect;

        public boolean fix() {
            if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9728, new Class[0], Boolean.TYPE)) {
                return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9728, new Class[0], Boolean.TYPE);
            }
            // Concatenating with an empty string leaves a non-null value unchanged; a null field
            // stays null.
            if (checkStringField != null) {
                checkStringField = "" + checkStringField;
            }

            // Returns false as written, so checkFixed2 reports unfixed until this method is
            // patched.
            return false;
        }
    }

    /**
     * 用于测试代码的fix，仅作演示用
     * @param context
     */
    public static void testFixByToast(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 9721, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 9721, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // end is one millisecond past a later read, so start > end is false unless the clock steps
        // back between the two reads.
        long start = System.currentTimeMillis();
        long end = System.currentTimeMillis() + 1;
        if (start > end) {
            checkStringField = "bug is fixed!";
            HotfixLog.i(checkStringField);
            RealFixStatistics.sendFixStat(context, "show_toast_bug_is_fixed");
        }
    }

    /**
     * 用于测试代码的fix，仅作演示用
     * @return
     */
    public boolean checkFixed1() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9722, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9722, new Class[0], Boolean.TYPE);
        }
        // Two different literals never compare equal, so without a patch this returns false and
        // posts nothing.
        if ("hello".equals("world")) {
            HotfixLog.i("fix1 fixed");
            sendFixSuccess1();
            return true;
        }

        return false;
    }

    /**
     * 用于测试代码的fix，仅作演示用
     * @return
     */
    public boolean checkFixed2() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9723, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9723, new Class[0], Boolean.TYPE);
        }

        // The result depends only on the inner class's own hook, not on this class's.
        return new DummyInnerClass().fix();
    }

    public static boolean checkFixed3() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 9724, new Class[0], Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 9724, new Class[0], Boolean.TYPE);
        }
        // 在没有hotfix包时为false
        if (false) {
            HotfixLog.i("fix3 fixed");
            sendFixSuccess3();
            return true;
        } else {
            return false;
        }
    }

    // 下面3个方法是统计测试方法是否已被修复

    public void sendFixSuccess1() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9725, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9725, new Class[0], Void.TYPE);
        } else {
            // Posts the statistics event named by a string resource, using the static context.
            RobustStatisticsUtil.post(context, R.string.um_robust_dummy_fix_success1);
        }
    }

    public void sendFixSuccess2() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9726, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9726, new Class[0], Void.TYPE);
        } else {
            RobustStatisticsUtil.post(context, R.string.um_robust_dummy_fix_success2);
        }
    }

    public static void sendFixSuccess3() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 9727, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 9727, new Class[0], Void.TYPE);
        } else {
            // A static method relying on the static context, which only a constructor sets.
            RobustStatisticsUtil.post(context, R.string.um_robust_dummy_fix_success3);
        }
    }

    // 供修复代码使用的静态变量
    private static String checkStringField;
}
