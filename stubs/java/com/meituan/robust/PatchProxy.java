/*
 * Stand-in for Robust's PatchProxy (hot-fix SDK, not served on Maven Central).
 * A method runs its own body unless a patch's redirect takes that method number.
 */
package com.meituan.robust;

public class PatchProxy {

    public static boolean isSupport(Object[] args, Object self, ChangeQuickRedirect redirect, boolean isStatic,
                                    int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect != null && redirect.isSupport(methodNumber, isStatic ? null : self, args);
    }

    public static Object accessDispatch(Object[] args, Object self, ChangeQuickRedirect redirect, boolean isStatic,
                                        int methodNumber, Class[] paramTypes, Class returnType) {
        return redirect == null ? null : redirect.accessDispatch(methodNumber, isStatic ? null : self, args);
    }
}
