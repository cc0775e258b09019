/*
 * Contract for camera control: open with an int preference, close, switch, and take a picture with
 * an underlay bitmap.
 */
package com.bellaza.imagecapture.interfaces;

import android.graphics.Bitmap;

public interface ICameraAction
{
	public void openCamera(int pref);
	public void closeCamera();
	public void switchCamera();
	public void takePicture(Bitmap underlay);
}
