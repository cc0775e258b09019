/*
 * Offers a list emptiness check that tolerates null.
 */
package com.bellaza.imagecapture.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.List;

public class ListUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final boolean isEmpty(List<?> list) {
        if (PatchProxy.isSupport(new Object[]{list}, null, changeQuickRedirect, true, 6846, new Class[]{List.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{list}, null, changeQuickRedirect, true, 6846, new Class[]{List.class}, Boolean.TYPE)).booleanValue();
        }
        // null counts as empty, so callers need no separate null check: null and an empty list
        // give true, and a one-element list gives false.
        return list == null || list.size() == 0;
    }
}
