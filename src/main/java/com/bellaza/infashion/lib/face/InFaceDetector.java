/*
 * Adapts InFaceSdkInfo to the detector interface: routes a FaceInput to bitmap or video-frame
 * detection by its type and returns one shared result object, or null for null input.
 */
package com.bellaza.infashion.lib.face;

import android.content.Context;

public class InFaceDetector extends BaseDectector<FaceInfo, FaceInput, Context>
{
	/**
	 * Created once and returned by every call, so each detection overwrites what an earlier caller
	 * received.
	 */
	InFaceSdkInfo result;
	InFaceDetector(Context c) {
		result = new InFaceSdkInfo(c);
	}
	@Override
	public FaceInfo dectect(FaceInput faceInput, Context context) {
		System.currentTimeMillis();
		if (faceInput != null) {
			// type 0: bitmap input, type 1: raw video frame
			if (faceInput.type == 0)
				result.detectFacesForRGBA(faceInput.bitmap, faceInput.orientation);
			else if (faceInput.type == 1)
				result.detectFacesForVideo(faceInput.data, faceInput.width, faceInput.height,faceInput.stride,faceInput.orientation, 0);
			// Types other than 0 or 1 run no detection and return the previous result.
			return result;
		} else
			return null;
	}
}
