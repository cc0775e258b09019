/*
 * Renders a view into a new Bitmap through the view's drawing cache.
 */
package com.in66.inchat.lib.utils;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 文件描述:  view的工具类
 */

public class ViewUtil {
    /**
     * view转bitmap
     * @param view 要转的view
     * @param config bitmap.Config
     * @return bitmap转换结果
     */
    public static Bitmap convertViewToBitmap(View view, Bitmap.Config config){
        // Measures with UNSPECIFIED specs, so the view reports the size it wants.
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap bitmap = view.getDrawingCache();
        if (bitmap != null){
            // Copied because the cache belongs to the view and is destroyed when it is disabled
            // below; the result stays null when no cache was built.
            bitmap = bitmap.copy(config, false);
        }
        view.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
