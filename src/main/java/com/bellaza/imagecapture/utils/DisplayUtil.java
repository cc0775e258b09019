package com.bellaza.imagecapture.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/** Screen size in pixels, read from the system display metrics until init gives a context's. */
public class DisplayUtil {
    private static DisplayMetrics sMetrics = Resources.getSystem().getDisplayMetrics();

    public static void init(Context context) {
        sMetrics = context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return sMetrics.widthPixels;
    }

    public static int getScreenHeight() {
        return sMetrics.heightPixels;
    }
}
