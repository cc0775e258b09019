/*
 * Wraps OpenGL ES 2.0 image filtering behind one object. The constructor refuses devices without
 * ES 2.0, takes the shared InImageFilterTools instance and builds a single GPUImageRenderer bound
 * to those tools and to this object. setGLSurfaceView configures a view for on-demand rendering
 * and installs that renderer. After that, setImage, deleteImage and setRatio pass state to the
 * renderer and ask for a redraw. Until a view is attached, those redraw requests do nothing, and
 * getBitmapWithFilterApplied hands the filtering of a bitmap to the renderer.
 */
package com.bellaza.infashion.imagefilter;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.bellaza.infashion.imagefilter.util.InImageFilterTools;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GPUImage {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Uses the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Created once in the constructor and kept for the object's lifetime, so it is the same
     * renderer whichever view is attached.
     */
    private final GPUImageRenderer mRenderer;
    private GLSurfaceView mGlSurfaceView;
    private InImageFilterTools mTools;

    public InImageFilterTools getTools(){
        return mTools;
    }

    public GPUImageRenderer getRenderer() {
        return mRenderer;
    }

    public void setRatio(float ratio) {
        if (PatchProxy.isSupport(new Object[]{new Float(ratio)}, this, changeQuickRedirect, false, 7247, new Class[]{float.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Float(ratio)}, this, changeQuickRedirect, false, 7247, new Class[]{float.class}, Void.TYPE);
            return;
        }
        // The renderer holds the ratio; the redraw shows it only if a view is attached.
        mRenderer.setRatio(ratio);
        requestRender();
    }

    public GPUImage(final Context context) {
        // Fails fast with IllegalStateException, so the tools and renderer are never created on an
        // unsupported device.
        if (!supportsOpenGLES2(context)) {
            Log.e(TAG, "OpenGL ES 2.0 is not supported on this phone.");
            throw new IllegalStateException("OpenGL ES 2.0 is not supported on this phone.");
        }
        mTools = InImageFilterTools.getInstance(context);
        mRenderer = new GPUImageRenderer(mTools, this);
    }

    private boolean supportsOpenGLES2(final Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, this, changeQuickRedirect, false, 7248, new Class[]{Context.class}, Boolean.TYPE)) {
            return (boolean) PatchProxy.accessDispatch(new Object[]{context}, this, changeQuickRedirect, false, 7248, new Class[]{Context.class}, Boolean.TYPE);
        }
        final ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager.getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the high 16 bits and the minor in the low 16,
        // so 0x20000 is 2.0: ES 3.1 reports 0x30001 and passes, ES 1.1 reports 0x10001 and fails.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }

    public void setGLSurfaceView(final GLFilterView view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 7249, new Class[]{GLFilterView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 7249, new Class[]{GLFilterView.class}, Void.TYPE);
            return;
        }
        mGlSurfaceView = view;
        // The client version and config chooser have to be set before setRenderer, which
        // GLSurfaceView requires.
        mGlSurfaceView.setEGLContextClientVersion(2);
        // Asks for 8 bits each of red, green, blue and alpha, a 16-bit depth buffer and no
        // stencil, matching the RGBA_8888 surface format set next.
        mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        mGlSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        mGlSurfaceView.setRenderer(mRenderer);
        // Render mode can only be set once a renderer exists; in this mode frames are drawn only
        // on request, which is why each state change here calls requestRender.
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlSurfaceView.requestRender();
    }

    public void requestRender() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7250, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7250, new Class[0], Void.TYPE);
        } else if (mGlSurfaceView != null) {
            mGlSurfaceView.requestRender();
        }
    }

    public Bitmap getBitmapWithFilterApplied(final Bitmap bitmap, float ratio) {
        if (PatchProxy.isSupport(new Object[]{bitmap, new Float(ratio)}, this, changeQuickRedirect, false, 7251, new Class[]{Bitmap.class, float.class}, Bitmap.class)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{bitmap, new Float(ratio)}, this, changeQuickRedirect, false, 7251, new Class[]{Bitmap.class, float.class}, Bitmap.class);
        }
        // A null mask means the filter is applied to the whole bitmap without masking.
        return getBitmapWithFilterApplied(bitmap, null, ratio);
    }

    public Bitmap getBitmapWithFilterApplied(final Bitmap bitmap, final Bitmap maskBitmap, float ratio) {
        if (PatchProxy.isSupport(new Object[]{bitmap, maskBitmap, new Float(ratio)}, this, changeQuickRedirect, false, 7252, new Class[]{Bitmap.class, Bitmap.class, float.class}, Bitmap.class)) {
            return (Bitmap) PatchProxy.accessDispatch(new Object[]{bitmap, maskBitmap, new Float(ratio)}, this, changeQuickRedirect, false, 7252, new Class[]{Bitmap.class, Bitmap.class, float.class}, Bitmap.class);
        } else {
            // The work and its result come entirely from the renderer; ratio is passed per call
            // here rather than taken from setRatio.
            return mRenderer.runForBitmap(bitmap, maskBitmap, ratio);
        }
    }

    void runOnGLThread(Runnable r) {
        if (PatchProxy.isSupport(new Object[]{r}, this, changeQuickRedirect, false, 7253, new Class[]{Runnable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{r}, this, changeQuickRedirect, false, 7253, new Class[]{Runnable.class}, Void.TYPE);
            return;
        }
        // Only queues the task and does not request a frame, so callers that need it to run must
        // trigger a redraw themselves.
        mRenderer.runOnDrawEnd(r);
    }

    public void setImage(Bitmap bmp, boolean bNeedReSize) {
        // The boolean is handed to the patch dispatcher boxed as a Byte, 1 for true and 0 for
        // false.
        if (PatchProxy.isSupport(new Object[]{bmp, new Byte(bNeedReSize ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7254, new Class[]{Bitmap.class, boolean.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{bmp, new Byte(bNeedReSize ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7254, new Class[]{Bitmap.class, boolean.class}, Void.TYPE);
            return;
        }
        mRenderer.setBitmap(bmp, bNeedReSize);
        requestRender();
    }

    public void deleteImage() {
        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7255, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7255, new Class[0], Void.TYPE);
            return;
        }
        // The redraw that follows lets an attached view show the image gone.
        mRenderer.deleteImage();
        requestRender();
    }
}
