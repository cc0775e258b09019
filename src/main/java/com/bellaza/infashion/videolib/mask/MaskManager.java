/*
 * Holds one mask bitmap and the GL texture ID made from it, where -1 means no texture has been
 * made yet or the ID was reset.
 */
package com.bellaza.infashion.videolib.mask;

import android.graphics.Bitmap;

import com.bellaza.glrender.OpenGLUtil;

public class MaskManager {
    private Bitmap mMaskBmp;
    /**
     * Starts at -1 and returns to -1 through resetMaskId.
     */
    private int mMaskTexId = -1;

    public boolean setMaskBmp(Bitmap maskBmp) {
        // A null bitmap is rejected with false, and the bitmap set earlier is kept.
        if (maskBmp != null) {
            this.mMaskBmp = maskBmp;
            return true;
        } else {
            return false;
        }
    }

    public int createMaskId() {
        // The current ID is passed into loadTexture, and the ID that call returns replaces the
        // stored one.
        mMaskTexId = OpenGLUtil.loadTexture(mMaskBmp, mMaskTexId, false);
        return mMaskTexId;
    }

    public int getMaskTexId() {
        return mMaskTexId;
    }

    public void resetMaskId() {
        mMaskTexId = -1;
    }

}
