/*
 * Sets up an EGL14 display with one OpenGL ES 2 context and makes window surfaces that render
 * through it. The constructor initializes the default display, picks one RGBA8888 config (with an
 * optional 16-bit depth buffer and recordable flag) and creates the context, throwing
 * RuntimeException on any failure. createFromSurface wraps a Surface, SurfaceTexture or
 * SurfaceHolder in an EglSurface and makes it current on the calling thread. Each EglSurface then
 * swaps frames, optionally stamped with a presentation time. Surfaces should be released before
 * the EGLBase, since EGLBase.release terminates the display they use.
 */
package com.bellaza.imageprocessor.record.eglrender;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * An EGL14 display and GLES2 context, optionally sharing another context's textures, with window
 * surfaces made from a Surface, SurfaceTexture or SurfaceHolder.
 */
public class EGLBase {
    /**
     * Set back to EGL_NO_DISPLAY by release, so a second release makes no EGL calls.
     */
    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEglContext = EGL14.EGL_NO_CONTEXT;
    /**
     * Chosen once in the constructor; every surface is created with this config so it matches the
     * context.
     */
    private EGLConfig mEglConfig;

    /** A window surface of this EGL. */
    public static class EglSurface {
        private final EGLBase mEgl;
        private EGLSurface mEglSurface;

        EglSurface(EGLBase egl, Object surface) {
            mEgl = egl;
            // The attribute list holds only EGL_NONE, so the surface gets default attributes; the
            // object must be one of the window types checked in createFromSurface.
            mEglSurface = EGL14.eglCreateWindowSurface(egl.mEglDisplay, egl.mEglConfig, surface,
                    new int[]{EGL14.EGL_NONE}, 0);
            if (mEglSurface == null || mEglSurface == EGL14.EGL_NO_SURFACE) {
                throw new RuntimeException("eglCreateWindowSurface failed: " + EGL14.eglGetError());
            }
        }

        public void makeCurrent() {
            // Binds this surface for both drawing and reading on the calling thread; a context can
            // be current on only one thread at a time.
            if (!EGL14.eglMakeCurrent(mEgl.mEglDisplay, mEglSurface, mEglSurface, mEgl.mEglContext)) {
                throw new RuntimeException("eglMakeCurrent failed: " + EGL14.eglGetError());
            }
        }

        /** Presentation time of the next swapped frame, in nanoseconds. */
        public void setPresentationTime(long nsecs) {
            // Sets the timestamp attached to the frame published by the next swap, so it must be
            // called before swap.
            EGLExt.eglPresentationTimeANDROID(mEgl.mEglDisplay, mEglSurface, nsecs);
        }

        public void swap() {
            EGL14.eglSwapBuffers(mEgl.mEglDisplay, mEglSurface);
        }

        public void release() {
            // Unbinds the context first, because EGL defers destroying a surface that is still
            // current.
            EGL14.eglMakeCurrent(mEgl.mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEgl.mEglDisplay, mEglSurface);
            mEglSurface = EGL14.EGL_NO_SURFACE;
        }
    }

    /**
     * @param sharedContext context whose textures this one may use, or null
     * @param withDepthBuffer whether surfaces get a 16-bit depth buffer
     * @param isRecordable whether surfaces may feed a MediaCodec input surface
     */
    public EGLBase(EGLContext sharedContext, boolean withDepthBuffer, boolean isRecordable) {
        mEglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Writes the major version to version[0] and the minor version to version[1].
        if (!EGL14.eglInitialize(mEglDisplay, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed");
        }
        int[] attribs = {
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, withDepthBuffer ? 16 : 0,
                isRecordable ? EGLExt.EGL_RECORDABLE_ANDROID : EGL14.EGL_NONE, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] num = new int[1];
        // Asks for at most one matching config; num[0] of 0 means no config met the attributes.
        if (!EGL14.eglChooseConfig(mEglDisplay, attribs, 0, configs, 0, 1, num, 0) || num[0] < 1) {
            throw new RuntimeException("eglChooseConfig failed");
        }
        mEglConfig = configs[0];
        // Requests an ES 2 context; sharing with sharedContext lets textures made in that context
        // be drawn here.
        mEglContext = EGL14.eglCreateContext(mEglDisplay, mEglConfig,
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        if (mEglContext == null || mEglContext == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed: " + EGL14.eglGetError());
        }
    }

    public EglSurface createFromSurface(Object surface) {
        if (!(surface instanceof Surface) && !(surface instanceof SurfaceTexture)
                && !(surface instanceof SurfaceHolder)) {
            throw new IllegalArgumentException("unsupported window type: " + surface);
        }
        EglSurface s = new EglSurface(this, surface);
        // Leaves the new surface current on the calling thread, so the caller can draw right away.
        s.makeCurrent();
        return s;
    }

    public void release() {
        if (mEglDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            // Unbinding first lets the context be destroyed at once, rather than only when it
            // stops being current.
            EGL14.eglDestroyContext(mEglDisplay, mEglContext);
            EGL14.eglTerminate(mEglDisplay);
        }
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglContext = EGL14.EGL_NO_CONTEXT;
    }
}
