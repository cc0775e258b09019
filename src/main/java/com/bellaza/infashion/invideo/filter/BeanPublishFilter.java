/*
 * Holds one serializable filter choice (name, list position, blend ratio and an optional bitmap),
 * starting at DEFAULT_SELECT_POSITION with ratio 0.8.
 */
package com.bellaza.infashion.invideo.filter;

import android.graphics.Bitmap;

import java.io.Serializable;

public class BeanPublishFilter implements Serializable {
    public String filterName;
    /**
     * Not final, so changing it affects only beans constructed afterwards.
     */
    public static int DEFAULT_SELECT_POSITION = 0;
    public static final float DEFAULT_RATIO = 0.8f;
    public int mFilterPosition;
    public float mFilterRatio;
    public Bitmap bitmap;
    public BeanPublishFilter() {
        this.mFilterPosition = DEFAULT_SELECT_POSITION;
        this.mFilterRatio = DEFAULT_RATIO;
        this.bitmap = null;
    }
}
