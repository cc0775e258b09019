/*
 * Computes the vertex and texture coordinates and the scissor rectangle used when a frame is
 * drawn. It works from the image size, the output surface size, the rotation, the flips and an
 * optional width-to-height ratio. The rotation and image-size setters rebuild the coordinates
 * through adjustImageScaling, which then refreshes the scissor box through invalidateClip;
 * setSizeRatio only refreshes the scissor box. changeAction stores the output size, and drawAction
 * applies the scissor test and viewport on every frame. The fields are public and PureRender reads
 * them directly.
 */
package com.bellaza.glrender.base.impl;

import android.opengl.GLES20;

import com.bellaza.glrender.base.ClipSize;
import com.bellaza.glrender.base.interfaces.IDrawAction;
import com.bellaza.infashion.imagefilter.util.BasicPos;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ClipAction implements IDrawAction<GL10, EGLConfig> {

    /**
     * Vertex positions as four x,y pairs, taken from BasicPos for the current rotation and flips.
     */
    public float[] mCube = new float[8];

    /**
     * Texture coordinates as four x,y pairs, cropped inward so the sampled region matches the
     * output aspect ratio.
     */
    public float[] mTextureCords = new float[8];

    public int mImageWidth;

    public int mImageHeight;

    public int mOutputWidth;

    public int mOutputHeight;

    public int mClipLeft = 0;

    public int mClipTop = 0;

    public int mClipWidth;

    public int mClipHeight;

    public int mRotation;

    public boolean mFlipHorizontal;

    public boolean mFlipVertical;

    public int mXOffset = 0;

    public int mYOffset = 0;

    /**
     * Target width/height ratio of the scissor box; a value of 0 or less keeps the full output
     * size.
     */
    public float mWHRatio = 0;

    public void setRotation(final int rotation,
                            final boolean flipHorizontal, final boolean flipVertical) {
        mFlipHorizontal = flipHorizontal;
        mFlipVertical = flipVertical;
        setRotation(rotation);
    }

    public void setRotation(final int rotation) {
        mRotation = rotation;
        adjustImageScaling();
    }

    public int getRotation() {
        return mRotation;
    }

    public void setSizeRatio(int xoffset, int yoffset, float whr) {
        mXOffset = xoffset;
        mYOffset = yoffset;
        mWHRatio = whr;
        invalidateClip();
    }

    private void adjustImageScaling() {
        float scaleRatio = (float) mOutputWidth / mOutputHeight;
        // Example: for a 1280x720 image at rotation 90 with a 1080x1080 output (ratio 1), getSize
        // gives wrate 720/1280 = 0.5625 and hrate 1.
        ClipSize adjSize = getSize(mImageWidth, mImageHeight,
                mImageWidth, mImageHeight, mRotation, scaleRatio);

        float widthRatio = adjSize.wrate;
        float heightRatio = adjSize.hrate;

        float[] cube = BasicPos.getVertexRotation(mRotation, mFlipHorizontal, mFlipVertical);
        // Texture coordinates are taken unrotated; the rotation and flips are carried only by the
        // vertex positions.
        float[] textureCords = BasicPos.getTexcordRotation(0, false, false);
        // Half of the dropped fraction goes on each side to centre the crop; with wrate 0.5625 the
        // x range becomes 0.21875 to 0.78125.
        float distHorizontal = (1 - widthRatio) / 2;
        float distVertical = (1 - heightRatio) / 2;
        textureCords = new float[]{
                addDistance(textureCords[0], distHorizontal), addDistance(
                textureCords[1], distVertical),
                addDistance(textureCords[2], distHorizontal), addDistance(
                textureCords[3], distVertical),
                addDistance(textureCords[4], distHorizontal), addDistance(
                textureCords[5], distVertical),
                addDistance(textureCords[6], distHorizontal), addDistance(
                textureCords[7], distVertical),
        };

        // Copied in place, so mCube and mTextureCords keep the same array objects.
        System.arraycopy(cube, 0, mCube, 0, 8);
        System.arraycopy(textureCords, 0, mTextureCords, 0, 8);
        invalidateClip();
    }

    private void invalidateClip() {
        mClipWidth = mOutputWidth;
        mClipHeight = mOutputHeight;
        if (mWHRatio > 0) {
            // Shrinks whichever side exceeds the ratio: an output of 1080x1920 with ratio 1 gives
            // 1920 > 1080, so the height becomes 1080 and the box is 1080x1080.
            if (mClipHeight * mWHRatio > mClipWidth) {
                mClipHeight = (int) (mClipWidth / mWHRatio);
            } else {
                mClipWidth = (int) (mClipHeight * mWHRatio);
            }
        }

        mClipLeft = mXOffset;
        // GL scissor y counts from the bottom, so this puts the box's top edge mYOffset pixels
        // below the top of the output; for the 1080x1080 box with offset 0, the bottom is at 1920
        // - 1080 = 840.
        mClipTop = mOutputHeight - mClipHeight - mYOffset;
    }

    public void setSize(int width, int height) {
        // Unchanged sizes skip the rebuild and keep the current coordinates.
        if (mImageWidth != width || mImageHeight != height) {
            mImageWidth = width;
            mImageHeight = height;
            adjustImageScaling();
        }
    }

    /**
     * 得到一个fit片的大小，和相对于图片的大小的比例
     */
    public ClipSize getSize(float w, float h, float srcw, float srch, int rotation, float ratio) {

        float clipWidth = w;
        float clipHeight = h;
        // A quarter turn swaps which image side lies along the screen's width, so the fit is done
        // in screen orientation and swapped back before the rates are taken.
        if (rotation == 270 || rotation == 90) {
            clipWidth = h;
            clipHeight = w;
        }

        if (ratio > 0) {
            if (clipHeight * ratio > clipWidth) {
                // Example: 720x1280 with ratio 1 gives 1280 > 720, so the height becomes 720.
                clipHeight = clipWidth / ratio;
            } else {
                clipWidth = clipHeight * ratio;
            }
        }

        float neww = clipWidth;
        float newh = clipHeight;

        if (rotation == 270 || rotation == 90) {
            neww = clipHeight;
            newh = clipWidth;
        }

        // The rates are relative to srcw/srch in image orientation, while the returned w and h
        // stay in screen orientation.
        float wrate = neww / srcw;
        float hrate = newh / srch;

        return new ClipSize(clipWidth, clipHeight, wrate, hrate);
    }

    private float addDistance(float coordinate, float distance) {
        // Only an exact 0.0 counts as the low edge; any other value becomes the high edge.
        return coordinate == 0.0f ? distance : 1 - distance;
    }


    @Override
    public void createAction(GL10 gl, EGLConfig eglConfig) {

    }

    @Override
    public void changeAction(GL10 gl, int width, int height) {
        this.mOutputWidth = width;
        this.mOutputHeight = height;
        mClipWidth = mOutputWidth;
        mClipHeight = mOutputHeight;
        GLES20.glViewport(0, 0, width, height);
        // Rebuilds the coordinates and the scissor box for the new output size.
        adjustImageScaling();
    }

    @Override
    public void drawAction(GL10 gl) {
        // The scissor test stays enabled afterwards, so the filter's drawing and any clears are
        // limited to the clip box.
        GLES20.glEnable(GLES20.GL_SCISSOR_TEST);
        GLES20.glScissor(mClipLeft, mClipTop, mClipWidth, mClipHeight);
        GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
    }

    @Override
    public void destoryAction() {

    }
}
