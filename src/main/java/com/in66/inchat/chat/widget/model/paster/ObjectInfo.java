/*
 * Mutable holder for an element's four corner points and center, each starting as a new PointF.
 */
package com.in66.inchat.chat.widget.model.paster;

import android.graphics.PointF;

public class ObjectInfo {

    public PointF mRawCorner1 = new PointF();
    public PointF mRawCorner2 = new PointF();
    public PointF mRawCorner3 = new PointF();
    public PointF mRawCorner4 = new PointF();
    public PointF mCenter = new PointF();
}
