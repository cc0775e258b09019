/*
 * Adapts GLSurfaceView.Renderer into a template: the final callbacks read the GPU's maximum
 * texture size and then hand off to onCreate, onSizeChanged and onDraw. Each frame first drains
 * tasks queued with runOnDraw, then draws, then drains tasks queued with runOnDrawEnd, so other
 * threads can pass GL work to the render thread. Timing is measured around every draw to keep a
 * per-second frame count.
 */
package com.bellaza.opengles.render;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.util.concurrent.ConcurrentLinkedQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 
 * @desc 封装共有的GLSurfaceView生命周期
 */
public abstract class InGLBaseRender implements GLSurfaceView.Renderer {
    private static final String TAG = "GLRender";
    public static final int INVALID_ID = -1;
    /**
     * Nanosecond timestamp of the previous frame; fpsBegin turns the gap into mDeltaTime in
     * seconds.
     */
    private long mLastFrameTime = System.nanoTime();
    private float mDeltaTime = 0.0F;
    /**
     * Start of the current one-second counting window used by fpsEnd.
     */
    private long mStartFrameTime = System.nanoTime();
    private int mFps;
    private int mFrames = 0;
    private boolean mFpsEnabled;

    /**
     * Placeholder until onSurfaceCreated queries the real limit from the GL context.
     */
    protected int mMaxTextureSize = 2048;

    protected final ConcurrentLinkedQueue<Runnable> mRunOnDraw;
    protected final ConcurrentLinkedQueue<Runnable> mRunOnDrawEnd;

    /**
     * Polls until the queue is empty, so tasks queued while draining also run in this same frame.
     */
    protected void runAll(ConcurrentLinkedQueue<Runnable> queue) {
        while (!queue.isEmpty()) {
            queue.poll().run();
        }
    }

    protected InGLBaseRender() {
        mRunOnDraw = new ConcurrentLinkedQueue<>();
        mRunOnDrawEnd = new ConcurrentLinkedQueue<>();
    }

    /**
     * 在渲染之前执行,需要修改prangram，设置uniform的感觉
     */
    public void runOnDraw(final Runnable runnable) {
        mRunOnDraw.add(runnable);
    }

    /**
     * 在渲染完成之后执行，布置下次渲染环境，比如重置program之类的功能
     * 某些Filter会改变canvas等属性，我们在下次渲染之前，需要把这些属性设置回来，调用runOnDrawEnd保证线程调用
     */
    public void runOnDrawEnd(final Runnable runnable) {
        mRunOnDrawEnd.add(runnable);
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        int[] tmp = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, tmp, 0);
        mMaxTextureSize = tmp[0];
        onCreate(gl, config);
        // Reset after setup so the first frame's delta excludes surface creation time.
        mLastFrameTime = System.nanoTime();
    }

    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        onSizeChanged(gl, width, height);
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        long currentFrameTime = fpsBegin();

        // cleanupTaskQueue
        runAll(mRunOnDraw);

        // onDrawFrame
        onDraw(gl);

        // cleanupDrawQueue
        runAll(mRunOnDrawEnd);

        fpsEnd(currentFrameTime);
    }

    public abstract void onCreate(GL10 gl, EGLConfig config);

    public abstract void onSizeChanged(GL10 gl, int width, int height);

    public abstract void onDraw(GL10 gl);

    public int getMaxTextureSize() {
        return mMaxTextureSize;
    }

    public void enableFPS(boolean enable) {
        mFpsEnabled = enable;
    }

    public long getCurrentFPS() {
        return mFps;
    }

    private long fpsBegin() {
        long currentFrameTime = System.nanoTime();
        // Example: a gap of 16,666,667 ns gives about 0.0167 s.
        mDeltaTime = ((float) (currentFrameTime - mLastFrameTime)) / 1E9f;
        mLastFrameTime = currentFrameTime;
        return currentFrameTime;
    }

    private long fpsEnd(long startFrameTime) {
        // Once more than one second has passed since the window start, the frames counted in it
        // become mFps (60 draws give 60); the increment below then counts this frame as the first
        // of the new window.
        if (startFrameTime - mStartFrameTime > 1000000000L) {
            mFps = mFrames;
            mFrames = 0;
            mStartFrameTime = startFrameTime;
            if (mFpsEnabled) {
                Log.d(TAG, "mFps : " + mFps);
            }
        }
        mFrames++;
        return mFps;
    }
}
