package com.bellaza.infashion.lib.object;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * A tracked object in preview coordinates: its rect and five locations, the four corners
 * (top-left, top-right, bottom-right, bottom-left) and the centre at index 4.
 */
public class ObjectInfo {

    private Rect mCurrentRect;
    private final PointF[] mLocations = {new PointF(), new PointF(), new PointF(), new PointF(), new PointF()};

    public Rect getCurrentRect() {
        return mCurrentRect;
    }

    public void setCurrentRect(Rect rect) {
        mCurrentRect = rect;
        if (rect != null) {
            mLocations[0].set(rect.left, rect.top);
            mLocations[1].set(rect.right, rect.top);
            mLocations[2].set(rect.right, rect.bottom);
            mLocations[3].set(rect.left, rect.bottom);
            mLocations[4].set(rect.exactCenterX(), rect.exactCenterY());
        }
    }

    public PointF getLocation(int index) {
        return mLocations[index];
    }
}
