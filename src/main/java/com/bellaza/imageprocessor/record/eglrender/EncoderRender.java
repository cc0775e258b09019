/*
 * Runs a dedicated thread with its own Looper that draws a caller's GL texture into an encoder
 * input surface. createEncoderRender starts the thread and blocks until its handler exists.
 * setEglContext must come next: it posts an init message that builds an EGL context shared with
 * the caller and a window surface, and waits until that is done. Each setRenderTexture call then
 * blocks until its frame is drawn, time-stamped and swapped. release posts a stop message, after
 * which the thread leaves its loop and frees everything. mReadyFence serves as both the lock and
 * the wait/notify channel.
 */
package com.bellaza.imageprocessor.record.eglrender;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bellaza.imageprocessor.record.hardencoder.TimeStamp;

import java.lang.ref.WeakReference;

/**
 * 硬编码时代码采集是在另外线程，使用eglcontext使Android数据和解码器线程共享上下文
  */
public final class EncoderRender implements Runnable {

    private static final boolean DEBUG = false;
    private static final String TAG = "EncoderRender";

    /**
     * Message codes handled by EncoderHandler; any other code throws.
     */
    private static final int MSG_STOP_RECORDING = 1;
    private static final int MSG_FRAME_AVAILABLE = 2;
    private static final int MSG_INIT_RECORDING = 3;
    private Context mShared_context;
    private EGLContext mShared_EGLcontext;
    private EGLBase mEgl;
    private EGLBase.EglSurface mInputSurface;
    private TextureCopy2Codec mRenderer;
    private Object mSurface;
    private Object mReadyFence = new Object();
    /**
     * -1 means no pending texture; it is reset after each frame.
     */
    private int mRenderTexId = -1;
    private long mTimeStamp = 0;
    private boolean mReady = false;
    private boolean mRunning = false;
    /**
     * Volatile because it is written on the render thread and read by caller threads.
     */
    private volatile EncoderHandler mHandler;
    /**
     * Held weakly so the renderer does not keep the timer alive.
     */
    protected final WeakReference<TimeStamp> mWeakTimeStamp;

    public static final EncoderRender createEncoderRender(
            final TimeStamp parent, final String threadName) {
        final EncoderRender renderer = new EncoderRender(parent);
        synchronized (renderer.mReadyFence) {
            if (renderer.mRunning) return null;
            renderer.mRunning = true;
            new Thread(renderer, TextUtils.isEmpty(threadName)
                    ? TAG : threadName).start();
            // Waits in a loop until run() has created the handler and set mReady; interrupts are
            // ignored.
            while (!renderer.mReady) {
                try {
                    renderer.mReadyFence.wait();
                } catch (final InterruptedException e) {
                }
            }
        }
        return renderer;
    }

    public EncoderRender(final TimeStamp timer) {
        if (timer == null)
            throw new NullPointerException("MediaMuxerWrapper is null");
        mWeakTimeStamp = new WeakReference<TimeStamp>(timer);
    }

    public final void setEglContext(Context shared_context, EGLContext shared_EGLcontext, Object surface) {
        // Only Surface, SurfaceTexture or SurfaceHolder are accepted, and this is checked before
        // any field is set.
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture) && !(surface instanceof SurfaceHolder))
            throw new RuntimeException("unsupported window type:" + surface);
        synchronized (mReadyFence) {
            mShared_context = shared_context;
            mShared_EGLcontext = shared_EGLcontext;
            mSurface = surface;
            // Needs mHandler, which exists once createEncoderRender has returned.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_INIT_RECORDING));
            try {
                mReadyFence.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    public void setRenderTexture(int renderTexId, long timeStamp) {
        synchronized (mReadyFence) {
            try {
                mRenderTexId = renderTexId;
                mTimeStamp = timeStamp;
                mHandler.sendMessage(mHandler.obtainMessage(MSG_FRAME_AVAILABLE));
                // Blocks until handleFrameAvailable notifies from its finally block, so the
                // texture id cannot be overwritten before it is drawn.
                mReadyFence.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public final void release() {
        synchronized (mReadyFence) {
            try {
                // Returns once internalRelease has notified after the loop quit.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_STOP_RECORDING));
                mReadyFence.wait();
            } catch (final InterruptedException e) {
            }
        }
    }

    @Override
    public final void run() {
        // The Looper must be prepared before the Handler is created on this thread.
        Looper.prepare();
        synchronized (mReadyFence) {
            mHandler = new EncoderHandler(this); // 创建线程的APPLOOP，把渲染操作 放到自己GPU更新的线程order调度
            mReady = true;
            mReadyFence.notify();
        }
        Looper.loop();
        // GL objects are freed on the same thread that created them, after the loop ends.
        internalRelease();
        synchronized (mReadyFence) {
            mRunning = false;
            mReady = false;
            mHandler = null;
        }
    }

    private void handleFrameAvailable(){
        try {
            final TimeStamp timer = mWeakTimeStamp.get();
            // Converts the caller's timestamp into a presentation time in nanoseconds.
            final long pts = timer.getPTSnsByTime(mTimeStamp);
            mInputSurface.makeCurrent();
            // Scissor is turned off so the clear covers the whole surface.
            GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); // clear color，仅在调用glClear是才生效
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,mRenderTexId);
            mRenderer.updateTex0(mRenderTexId);
            mRenderer.draw(0, true);
            // The time is set before the swap so it travels with this frame.
            mInputSurface.setPresentationTime(pts);
            mInputSurface.swap();
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            synchronized (mReadyFence) {
                // Runs even when drawing throws, so the waiting caller is always released.
                mRenderTexId = -1;
                mReadyFence.notifyAll();
            }
        }
    }


    private final void internalPrepare() {
        synchronized (mReadyFence) {
            // Sharing the caller's EGL context makes its texture ids usable on this thread.
            mEgl = new EGLBase(mShared_EGLcontext, false, true);
            mInputSurface = mEgl.createFromSurface(mSurface);
            mInputSurface.makeCurrent();
            mRenderer = new TextureCopy2Codec(mShared_context);
            mRenderer.initProgram();
            mSurface = null;
            mReadyFence.notifyAll();
        }
    }

    private final void internalRelease() {
        synchronized (mReadyFence) {
            // Null checks let release run even if init never happened.
            if (mInputSurface != null) {
                mInputSurface.release();
                mInputSurface = null;
            }
            if (mRenderer != null) {
                mRenderer.release();
                mRenderer = null;
            }
            if (mEgl != null) {
                mEgl.release();
                mEgl = null;
            }
            mReadyFence.notifyAll();
        }
    }

    /**
     * Static and weakly linked, so queued messages do not keep the renderer alive.
     */
    private static class EncoderHandler extends Handler {
        private WeakReference<EncoderRender> mWeakRender;

        public EncoderHandler(final EncoderRender encoder) {
            mWeakRender = new WeakReference<EncoderRender>(encoder);
        }

        @Override
        public void handleMessage(final Message inputMessage) {
            final int what = inputMessage.what;
            final EncoderRender encoder = mWeakRender.get();
            if (encoder == null) return;
            switch (what) {
                case MSG_FRAME_AVAILABLE:
                    encoder.handleFrameAvailable();
                    break;
                case MSG_INIT_RECORDING:
                    encoder.internalPrepare();
                    break;
                case MSG_STOP_RECORDING:
                    // Quits this thread's loop; run() then goes on to internalRelease.
                    Looper.myLooper().quit();
                    break;
                default:
                    throw new RuntimeException("Unhandled msg what=" + what);
            }
        }
    }

}
