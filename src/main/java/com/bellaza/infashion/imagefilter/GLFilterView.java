/*
 * Hosts the GL filter preview and makes sure GL-side filter resources are released before the
 * drawing surface goes away. setRenderer keeps the renderer it receives, and it must be a
 * GPUImageRenderer. When the surface is destroyed, a cleanup task is queued on that renderer and a
 * frame is requested. The calling thread then waits on a ConditionVariable until the task has run,
 * and only then does the base class tear the surface down. In every overridden method, a
 * registered Robust patch, if present, replaces the body below.
 */
package com.bellaza.infashion.imagefilter;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.ConditionVariable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.bellaza.infashion.imagefilter.util.InImageFilterTools;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GLFilterView extends GLSurfaceView {

    public static ChangeQuickRedirect changeQuickRedirect;
    private GPUImageRenderer mRender;

    public GLFilterView(Context context) {
        super(context);
    }

    public GLFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRenderer(final Renderer renderer) {
        if (PatchProxy.isSupport(new Object[]{renderer}, this, changeQuickRedirect, false, 7244, new Class[]{Renderer.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{renderer}, this, changeQuickRedirect, false, 7244, new Class[]{Renderer.class}, Void.TYPE);
            return;
        }
        // The cast makes any renderer other than GPUImageRenderer fail here with
        // ClassCastException, before the base class ever sees it; the stored reference is what
        // surfaceDestroyed later uses.
        mRender = (GPUImageRenderer) renderer;
        super.setRenderer(renderer);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (PatchProxy.isSupport(new Object[]{holder}, this, changeQuickRedirect, false, 7245, new Class[]{SurfaceHolder.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{holder}, this, changeQuickRedirect, false, 7245, new Class[]{SurfaceHolder.class}, Void.TYPE);
            return;
        }
        // Without a renderer there is nothing queued to clean, so teardown goes straight to the
        // base class.
        if (mRender != null) {
            // Wait until the GL thread has released its resources
            final ConditionVariable mGLTask = new ConditionVariable();
            mRender.runOnDrawEnd(new Runnable() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void run() {
                    if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 7246, new Class[0], Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 7246, new Class[0], Void.TYPE);
                        return;
                    }
                    InImageFilterTools mInImageFilterTools = InImageFilterTools.getInstance();
                    if (mInImageFilterTools != null) {
                        // Any filter tools instance is cleared here, while this task runs through
                        // the renderer and the surface still exists.
                        mInImageFilterTools.clearGLWorks();
                    }
                    // Opening only after the clear means the waiting thread resumes only once
                    // cleanup is done.
                    mGLTask.open();
                }
            });
            // Views set up by GPUImage.setGLSurfaceView render only on request, so without this
            // call the queued task might never be reached and the block below could wait
            // indefinitely.
            requestRender();
            mGLTask.block();
        }
        // Runs last because the base class tears down the surface the cleanup depends on.
        super.surfaceDestroyed(holder);
    }
}
