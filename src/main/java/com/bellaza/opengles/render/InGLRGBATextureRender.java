/*
 * Renderer fed by pixel data: each updateTexture call queues an upload on the GL thread via
 * runOnDraw, stores the returned texture name in mTextureId, then updates the preview size, which
 * recomputes scaling only when the dimensions change.
 */
package com.bellaza.opengles.render;

import android.graphics.Bitmap;

import com.bellaza.glrender.OpenGLUtil;

import java.nio.IntBuffer;

/**
 * @desc 接受bitmap或者IntBuffer的作为数据输入源
 *
 */
public abstract class InGLRGBATextureRender extends InGLTextureRender<Integer> {

    @Override
    protected Integer getTexture() {
        return mTextureId;
    }

    protected InGLRGBATextureRender() {

    }

    public void updateTexture(final IntBuffer data, final int width, final int height, final int format) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mTextureId = OpenGLUtil.loadTexture(data, width, height, mTextureId);
                setPreviewSize(width, height);
            }
        });
    }

    /**
     * Width and height are read on the caller's thread, before the upload is queued.
     */
    public void updateTexture(final Bitmap data) {
        final int width = data.getWidth();
        final int height = data.getHeight();
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mTextureId = OpenGLUtil.loadTexture(data, mTextureId);
                setPreviewSize(width, height);
            }
        });
    }

}
