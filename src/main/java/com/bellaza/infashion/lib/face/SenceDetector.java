/*
 * Creates one SenseTimeInfo on the first call and reuses it afterwards. Type 0 input runs bitmap
 * detection, type 1 runs video detection with format 3, and the same instance is returned. Null
 * input returns null without detecting.
 */
package com.bellaza.infashion.lib.face;

import android.content.Context;

public class SenceDetector extends BaseDectector<FaceInfo, FaceInput, Context> {

	SenseTimeInfo result = null;

	@Override
	public FaceInfo dectect(FaceInput faceInput, Context c) {
		if (result == null) {
			result = new SenseTimeInfo(c);
		}
		if (faceInput != null) {
			// type 0: bitmap input, type 1: video frame input
			if(faceInput.type == 0) {
				result.detectFacesForRGBA(faceInput.bitmap, faceInput.orientation);
			}else if(faceInput.type == 1){
				result.detectFacesForVideo(faceInput.data, faceInput.width, faceInput.height, faceInput.stride, faceInput.orientation, 3);
			}
			return result;
		}else{
			return null;
		}
	}

}
