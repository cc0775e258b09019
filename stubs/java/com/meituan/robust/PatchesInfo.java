/*
 * Stand-in for Robust's PatchesInfo (hot-fix SDK, not served on Maven Central): a patch's
 * PatchesInfoImpl lists which app class each patch class redirects.
 */
package com.meituan.robust;

import java.util.List;

public interface PatchesInfo {
    List<PatchedClassInfo> getPatchedClassesInfo();
}
