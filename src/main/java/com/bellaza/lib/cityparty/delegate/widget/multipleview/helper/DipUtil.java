/*
 * Converts dp values to pixels and reports the screen width, both taken from the system-wide
 * display metrics rather than from an app context. The width is read once and kept in
 * SCREEN_WIDTH.
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview.helper;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 尺寸转化util
 * 1.dp 转 px
 * 2.获取屏幕宽度
 */
public class DipUtil {
    /**
     * Zero means not yet measured. Once it is set, here or by other code since the field is
     * public, getScreenWidth returns it without rereading the metrics.
     */
    public static int SCREEN_WIDTH;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * dp to px
     */
    public static int dpToPx(int dp) {
        if (PatchProxy.isSupport(new Object[]{new Integer(dp)}, null, changeQuickRedirect, true, 9410, new Class[]{Integer.TYPE}, Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[]{new Integer(dp)}, null, changeQuickRedirect, true, 9410, new Class[]{Integer.TYPE}, Integer.TYPE)).intValue();
        }
        // The product is truncated, not rounded: at density 2.75, 10 dp gives 27.5 and returns 27.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 9411, new Class[0], Integer.TYPE)) {
            return ((Integer) PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 9411, new Class[0], Integer.TYPE)).intValue();
        }
        if (SCREEN_WIDTH == 0) {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            SCREEN_WIDTH = dm.widthPixels;
        }
        return SCREEN_WIDTH;
    }
}
