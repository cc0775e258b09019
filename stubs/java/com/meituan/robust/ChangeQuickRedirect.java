/*
 * Stand-in for Robust's redirect type (hot-fix SDK, not served on Maven Central).
 * A patch class implements it; DirectPatchHelper stores an instance in a patched class's
 * static changeQuickRedirect field, and PatchProxy then asks it about each method number.
 */
package com.meituan.robust;

public interface ChangeQuickRedirect {
    boolean isSupport(int methodNumber, Object self, Object[] args);

    Object accessDispatch(int methodNumber, Object self, Object[] args);
}
