/*
 * Renderer fed by a SurfaceTexture: onCreate generates a GL texture name, wraps it in a new
 * SurfaceTexture and releases any earlier one. Each producer frame triggers onFrameAvailable and a
 * render request; the subclass later latches the frame with updateTexture.
 */
package com.bellaza.opengles.render;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * @desc 接收surfaceTexture作为数据源
 *
 */
public abstract class InGLSurfaceTextureRender extends InGLTextureRender<SurfaceTexture> {
    protected SurfaceTexture mSurfaceTexture;

    @Override
    public SurfaceTexture getTexture() {
        return mSurfaceTexture;
    }

    protected InGLSurfaceTextureRender() {
    }

    @Override
    public void onCreate(GL10 gl, EGLConfig config) {
        initSurfaceTexture();
    }

    /**
     * No-op before onCreate; updateTexImage must run on the thread holding the GL context.
     */
    protected void updateTexture() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.updateTexImage();
        }
    }

    private void initSurfaceTexture() {
        if (mSurfaceTexture != null) {
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture.release();
        }
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];

        mSurfaceTexture = new SurfaceTexture(textures[0]);
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                // Locks on the renderer so frame callbacks from the SurfaceTexture's thread do not
                // interleave with other code synchronized on it.
                synchronized (InGLSurfaceTextureRender.this) {
                    InGLSurfaceTextureRender.this.onFrameAvailable(surfaceTexture);
                    requestRender();
                }
            }
        });
    }
}
