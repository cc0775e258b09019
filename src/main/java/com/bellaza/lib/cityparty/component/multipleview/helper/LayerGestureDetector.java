/*
 * Passes confirmed single taps and double taps to a list of layers, from the last back to the
 * first, and stops at the first layer that reports it handled the event.
 */
package com.bellaza.lib.cityparty.component.multipleview.helper;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.bellaza.lib.cityparty.component.multipleview.layer.DrawableLayer;

import java.util.ArrayList;

public class LayerGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private ArrayList<DrawableLayer> layers;

    public LayerGestureDetector(ArrayList<DrawableLayer> layers) {
        this.layers = layers;
    }

    /**
     * Holds the answer of the last layer asked; it is not returned, since both callbacks always
     * return false.
     */
    private boolean consumed;
    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            consumed = layers.get(i).onClickEvent(e);
            if (consumed) {
                break;
            }
        }
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            consumed = layers.get(i).onDoubleClickEvent(e);
            if (consumed) {
                break;
            }
        }

        return false;
    }
}
