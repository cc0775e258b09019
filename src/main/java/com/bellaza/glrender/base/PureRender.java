/*
 * Renders frames on demand through a filter tool. A SurfaceTexture frame callback requests a
 * render, and each frame latches the texture, sets the scissor clip, and hands the chosen texture
 * with the clip geometry to KtImageFilterTools.run. Work from other threads is posted to two
 * concurrent queues, which are drained at the start and end of onDrawFrame on the GL thread.
 * setGLSurfaceView must be called to wire up the view; until then, requestRender does nothing.
 */
package com.bellaza.glrender.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.bellaza.glrender.base.impl.ClipAction;
import com.bellaza.glrender.base.impl.TextureAction;
import com.bellaza.imageprocessor.filter.KtImageFilterTools;

import java.nio.IntBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PureRender implements GLSurfaceView.Renderer {

    private GLSurfaceView mGlSurfaceView;

    protected Context mContext;

    /**
     * Selects the source: true passes the SurfaceTexture's texture with mode 1, and false passes
     * the texture uploaded by setPreviewBuffer with mode 0.
     */
    private boolean mUsingOES = true;

    private ClipAction mClipAction = new ClipAction();

    private TextureAction mTextureAction = new TextureAction();

    private KtImageFilterTools mTools;

    /**
     * Drained on the GL thread before drawing; runAll polls until empty, so runnables added during
     * the drain also run in that frame.
     */
    private final ConcurrentLinkedQueue<Runnable> mRunOnDraw = new ConcurrentLinkedQueue<Runnable>();

    /**
     * Drained after the filter has run; PureFilterView uses this queue to learn that a frame has
     * finished.
     */
    private final ConcurrentLinkedQueue<Runnable> mRunOnDrawEnd = new ConcurrentLinkedQueue<Runnable>();

    public PureRender(Context context, KtImageFilterTools tools) {
        mContext = context;
        mTools = tools;

        // Called on whatever thread SurfaceTexture delivers frames on; it only requests a render,
        // and the texture is latched later in onDrawFrame.
        SurfaceTexture.OnFrameAvailableListener listener = new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                synchronized (PureRender.this) {
                    requestRender();
                }
            }
        };

        mTextureAction.setOnFrameAvailableListener(listener);
    }

    public void setGLSurfaceView(PureFilterView glSurfaceView) {
        mGlSurfaceView = glSurfaceView;
        mGlSurfaceView.setEGLContextClientVersion(2); // 设置opengles版本号
        // RGBA at 8 bits each, with a 16-bit depth buffer and no stencil.
        mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);// 设置透明图像
        mGlSurfaceView.setRenderer(this); // 设置渲染器，即当前的PureRender
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);// 按需渲染模式
        // In when-dirty mode no frame is drawn until one is requested, so this asks for the first
        // one.
        mGlSurfaceView.requestRender();
    }


    public int getMaxTextureSize() {
        return mTextureAction.getMaxTextureSize();
    }

    public SurfaceTexture getSurfaceTexture() {
        return mTextureAction.getSurfaceTexture();
    }

    public void setRotation(int value, boolean flipHorizontal, boolean flipVertical) {
        mClipAction.setRotation(value, flipHorizontal, flipVertical);
    }

    public void setSizeRatio(int xoffset, int yoffset, float whr) {
        mClipAction.setSizeRatio(xoffset, yoffset, whr);
    }

    public void setSize(int width, int height) {
        mClipAction.setSize(width, height);
    }

    /**
     * Posted to the draw queue so the flag only changes on the GL thread, between frames.
     */
    public void enableOES(final boolean value) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mUsingOES = value;
            }
        });
    }

    /**
     * The texture is sized from the last image size passed to setSize.
     */
    public void setPreviewBuffer(IntBuffer buffer) {
        if (buffer != null) {
            mTextureAction.setPreviewBuffer(buffer, mClipAction.mImageWidth, mClipAction.mImageHeight);
        }
    }

    /**
     * Add a runnable to draw queue
     */
    public void runOnDraw(Runnable runnable) {
        mRunOnDraw.add(runnable);
    }

    public void runOnDrawEnd(Runnable runnable) {
        mRunOnDrawEnd.add(runnable);
    }

    /**
     * Polls rather than iterating over a snapshot, so a runnable that enqueues more work extends
     * the same drain.
     */
    private void runAll(ConcurrentLinkedQueue<Runnable> queue) {
        while (!queue.isEmpty()) {
            queue.poll().run();
        }
    }

    public void requestRender() {
        if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    /**
     * Runs on the GL thread for each new EGL context; the texture action creates a fresh
     * SurfaceTexture for it.
     */
    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {
        mTextureAction.createAction(gl10, eglConfig);
        mClipAction.createAction(gl10, eglConfig);
    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {
        // ClipAction records the output size and rebuilds the clip and the coordinates from it.
        mTextureAction.changeAction(gl10, width, height);
        mClipAction.changeAction(gl10, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl10) {
        runAll(mRunOnDraw);
        // The texture is latched and blending is set before the scissor and viewport are set, and
        // both happen before the filter draws with the clip's cube and texture coordinates.
        mTextureAction.drawAction(gl10);
        mClipAction.drawAction(gl10);
        if (mUsingOES) {
            mTools.run(mTextureAction.getSurfaceTextureId(), mClipAction.mImageWidth, mClipAction.mImageHeight, mClipAction.mCube, mClipAction.mTextureCords, 1);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureAction.getCallbackTexId());
            mTools.run(mTextureAction.getCallbackTexId(), mClipAction.mImageWidth, mClipAction.mImageHeight, mClipAction.mCube, mClipAction.mTextureCords, 0);
        }
        // Draw-end runnables run only after the filter has drawn, which is what PureFilterView
        // waits on.
        runAll(mRunOnDrawEnd);
    }

    /**
     * Called from PureFilterView.surfaceDestroyed on the UI thread rather than on the GL thread.
     */
    public void onSurfaceDestroyed() {
        mTextureAction.destoryAction();
        mClipAction.destoryAction();
    }
}
