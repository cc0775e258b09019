/*
 * Callback that receives a camera id, its CameraInterface.Parameter and an int value once a camera
 * opens.
 */
package com.bellaza.imagecapture.interfaces;

import com.bellaza.imagecapture.camera.CameraInterface;

public interface OnCameraOpenListener {
	public void onCameraOpen(int id, CameraInterface.Parameter param, int pri);
}
