package com.bellaza.imagecapture.utils;

import android.content.res.Resources;

/** Screen size in pixels, read from the system display metrics. */
public class DisplayUtil {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
