/*
 * Owns the GL textures that feed the filter: a SurfaceTexture-backed texture created on each new
 * GL context, and a texture uploaded from an IntBuffer of pixels. On each frame it enables
 * premultiplied-alpha blending and latches the newest SurfaceTexture image. Its frame listener is
 * wrapped in a TextureProxy, which must be set before the SurfaceTexture is created.
 */
package com.bellaza.glrender.base.impl;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.os.Build;

import com.bellaza.glrender.OpenGLUtil;
import com.bellaza.glrender.base.interfaces.IDrawAction;
import com.bellaza.glrender.base.proxy.TextureProxy;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TextureAction implements IDrawAction<GL10, EGLConfig> {

    private TextureProxy mProxy;

    /**
     * This default is kept until createAction reads GL_MAX_TEXTURE_SIZE from the context.
     */
    private int mMaxTextureSize = 2048;

    private int mSurfaceTextureId = OpenGLUtil.NO_TEXTURE;

    private int mCallbackTexId = OpenGLUtil.NO_TEXTURE;

    private SurfaceTexture mSurfaceTexture = null;

    private IntBuffer mPreviewBuffer = null;

    public void setOnFrameAvailableListener(SurfaceTexture.OnFrameAvailableListener listener){
        // Must be called before createAction, or the new SurfaceTexture gets no listener.
        mProxy = new TextureProxy(listener);
    }

    public int getMaxTextureSize() {
        return mMaxTextureSize;
    }

    public SurfaceTexture getSurfaceTexture(){
        return mSurfaceTexture;
    }

    public int getSurfaceTextureId() {
        return mSurfaceTextureId;
    }

    public int getCallbackTexId() {
        return mCallbackTexId;
    }

    public void setPreviewBuffer(IntBuffer buffer, int width, int hegiht) {
        if (buffer != null) {
            mPreviewBuffer = buffer;
            createTexId(width, hegiht);
        }
    }

    private void createTexId(int w, int h) {
        if (mPreviewBuffer != null) {
            // The current id is passed to loadTexture and replaced by what it returns; it starts
            // as NO_TEXTURE.
            mCallbackTexId = OpenGLUtil.loadTexture(mPreviewBuffer, w, h, mCallbackTexId);
        }
    }

    @Override
    public void createAction(GL10 gl, EGLConfig eglConfig) {
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        int[] maxSize = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        mMaxTextureSize = maxSize[0];

        // The previous context is gone here, so only the old SurfaceTexture is released.
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        // On older platform versions no texture is generated, and mSurfaceTextureId keeps its
        // previous value.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
            int[] _texture = new int[1];
            GLES20.glGenTextures(1, _texture, 0);
            mSurfaceTextureId = _texture[0];
            mSurfaceTexture = new SurfaceTexture(_texture[0]);
            if(mProxy!=null){
                mSurfaceTexture.setOnFrameAvailableListener(mProxy);
            }
        }
    }

    @Override
    public void changeAction(GL10 gl, int width, int height) {

    }

    @Override
    public void drawAction(GL10 gl) {
        //启动blend，src为新画内容，dst为已有内容
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        if(mSurfaceTexture!=null){
            // updateTexImage must run on the GL thread whose context owns the texture; it latches
            // the newest frame into mSurfaceTextureId.
            mSurfaceTexture.updateTexImage();
        }
    }

    @Override
    public void destoryAction() {

    }
}
