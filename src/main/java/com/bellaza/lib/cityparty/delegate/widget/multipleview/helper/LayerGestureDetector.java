/*
 * Sends single and double taps to a list of drawable layers, trying the last layer first and
 * stopping at the first one that accepts the event.
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bellaza.lib.cityparty.delegate.widget.multipleview.layer.DrawableLayer;

import java.util.ArrayList;

/**
 * 手势的统一控制
 */

public class LayerGestureDetector extends GestureDetector.SimpleOnGestureListener {

    private ArrayList<DrawableLayer> mLayers;
    private boolean mIsClickLayer;

    public LayerGestureDetector(ArrayList<DrawableLayer> layers) {
        mLayers = layers;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        /*** 单击事件分发，由最上层的Layer消化 */
        for (int i = mLayers.size() - 1; i >= 0; i--) {
            mIsClickLayer = mLayers.get(i).onClickEvent(e);
            if (mIsClickLayer) break;
        }
        // Always returns false, so the tap is reported as not handled whatever a layer answered;
        // mIsClickLayer holds only the last layer's answer.
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        /*** 双击事件分发，由最上层的Layer消化 */
        for (int i = mLayers.size() - 1; i >= 0; i--) {
            mIsClickLayer = mLayers.get(i).onDoubleClickEvent(e);
            if (mIsClickLayer) break;
        }
        return false;
    }

}
