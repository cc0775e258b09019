/*
 * GLSurfaceView that keeps its renderer, cast to BaseGPUImageRender, and its SurfaceHolder. When
 * the surface is destroyed, it notifies the renderer and queues a runnable through runOnDrawEnd
 * that clears the image tools' GL work. It then requests a render and blocks until that runnable
 * opens a ConditionVariable. Only after that does the superclass tear the surface down.
 */
package com.bellaza.glrender;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.ConditionVariable;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.bellaza.imageprocessor.filter.KtImageFilterTools;

public class InGLFilterView extends GLSurfaceView {

	public InGLFilterView(Context context) {
		super(context);
	}

	public InGLFilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private BaseGPUImageRender mRender;
	public SurfaceHolder holder;

	@Override
	public void setRenderer(Renderer renderer) {
		// A renderer that is not a BaseGPUImageRender throws ClassCastException here, before
		// super.setRenderer is reached.
		mRender = (BaseGPUImageRender) renderer;
		super.setRenderer(renderer);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		super.surfaceCreated(holder);
		this.holder = holder;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (mRender != null) {

			// A new ConditionVariable starts closed, so block() waits until the runnable calls
			// open().
			final ConditionVariable v = new ConditionVariable();
			mRender.onSurfaceDestroyed();
			// release GL work on the render thread and wait until it is done
			mRender.runOnDrawEnd(new Runnable() {
				@Override
				public void run() {
					KtImageFilterTools tools = mRender.getImageTools();
					if (tools != null) {
						tools.clearGLWorks();
					}
					v.open();
				}
			});

			requestRender();
			// block() has no timeout, so this call returns only after the queued runnable has run.
			v.block();
		}
		// Called last, so the GL clean-up finishes before the superclass handles the surface loss.
		super.surfaceDestroyed(holder);
	}
}
