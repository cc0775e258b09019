/*
 * Builds a CameraInterface around a JYCameraFirst, with commands queued on the main thread or on a
 * dedicated HandlerThread.
 */
package com.bellaza.imagecapture.camera;

import android.content.Context;

public class CameraFactory{
	private static final String[] gCamera2ForbidDevices = {"F103","Redmi Note 3"};
	
	public static CameraInterface createCamera(Context context) {
		return new CameraCommander(new JYCameraFirst(context));
	}

	public static CameraInterface createCameraThread(Context context){
		return new CameraCommanderThread(new JYCameraFirst(context));
	}
}
