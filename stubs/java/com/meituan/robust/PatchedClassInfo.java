/*
 * Stand-in for Robust's PatchedClassInfo (hot-fix SDK, not served on Maven Central): one pair of
 * patched app class and the patch class that serves as its ChangeQuickRedirect.
 */
package com.meituan.robust;

public class PatchedClassInfo {
    public String patchedClassName;
    public String patchClassName;

    public PatchedClassInfo(String patchedClassName, String patchClassName) {
        this.patchedClassName = patchedClassName;
        this.patchClassName = patchClassName;
    }
}
