/*
 * A GLSurfaceView that keeps its renderer as a PureRender and tracks whether the render thread is
 * paused. When the surface is destroyed, it calls the renderer's onSurfaceDestroyed and queues a
 * draw-end callback. It then blocks the calling thread until one more frame has finished, and only
 * after that lets the base class tear down the surface.
 */
package com.bellaza.glrender.base;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.ConditionVariable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class PureFilterView extends GLSurfaceView {

    private PureRender mRender;

    private boolean mPaused;

    public SurfaceHolder holder;

    public PureFilterView(Context context) {
        super(context);
    }

    public PureFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setRenderer(Renderer renderer) {
        // The cast throws ClassCastException for any renderer that is not a PureRender;
        // surfaceDestroyed uses the stored reference.
        mRender = (PureRender) renderer;
        super.setRenderer(renderer);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        this.holder = holder;
    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag is set after super.onPause() and cleared before super.onResume(), so it is true
        // across the whole paused span.
        mPaused = true;
    }

    @Override
    public void onResume() {
        mPaused = false;
        super.onResume();
    }

    /*
     * 在销毁surface之前，等待渲染线程执行完一帧，保证渲染线程中的资源已被处理。
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mRender != null) {
            final ConditionVariable v = new ConditionVariable();
            mRender.onSurfaceDestroyed();
            mRender.runOnDrawEnd(new Runnable() {
                @Override
                public void run() {
                    v.open();
                }
            });
            // In when-dirty mode no frame would run without this, and block() would wait forever.
            // A paused render thread draws no frame, so only wait while it is running.
            requestRender();
            if (!mPaused) {
                v.block();
            }

        }
        super.surfaceDestroyed(holder);
    }
}
