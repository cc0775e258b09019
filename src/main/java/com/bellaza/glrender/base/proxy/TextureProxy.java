/*
 * Forwards each frame-available callback from a SurfaceTexture, unchanged, to the listener given
 * to the constructor, and keeps no other state.
 */
package com.bellaza.glrender.base.proxy;

import android.graphics.SurfaceTexture;

/**
 * description ：用于隔离最下层object和最上层臃肿的render
 */
public class TextureProxy implements SurfaceTexture.OnFrameAvailableListener{

	private SurfaceTexture.OnFrameAvailableListener mListener;
	
	public TextureProxy(SurfaceTexture.OnFrameAvailableListener listener){
		mListener = listener;
	}
	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		mListener.onFrameAvailable(surfaceTexture);
	}

}
