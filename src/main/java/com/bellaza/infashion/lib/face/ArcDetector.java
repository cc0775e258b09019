/*
 * Runs ArcSoftInfo face detection and beauty filters on a FaceInput, choosing the path by its
 * type. Bitmap input gets a new ArcSoftInfo on each call. NV21 and RGBA frames and both beauty
 * methods reuse the single instance held in result, so a FaceInfo returned for a frame is
 * overwritten by the next frame call.
 */
package com.bellaza.infashion.lib.face;

import android.content.Context;
import android.graphics.Bitmap;

public class ArcDetector extends BaseDectector<FaceInfo, FaceInput, Context> {
	ArcSoftInfo result;

	ArcDetector(Context context1) {
		result = new ArcSoftInfo(context1);
	}

	@Override
	public FaceInfo dectect(FaceInput faceinput, Context context1) {
		FaceInfo faceinfo = null;

		if (faceinput != null) {
			if (faceinput.type == FaceInput.TYPE_ARGB) {
				faceinfo = new ArcSoftInfo(context1);
				faceinfo.detectFacesForRGBA(faceinput.bitmap, faceinput.orientation);
			} else {
				if (faceinput.type == FaceInput.TYPE_NV21) {
					// 2050: NV21 pixel format
					result.detectFacesForVideo(faceinput.data, faceinput.width, faceinput.height, faceinput.stride, faceinput.orientation, 2050);
				} else if (faceinput.type == FaceInput.TYPE_RGBA) {
					result.detectFacesForRGBA(faceinput.buffer, faceinput.width, faceinput.height, faceinput.orientation);
				}
				// Types other than NV21 and RGBA return result unchanged, still holding the
				// previous frame's faces.
				faceinfo = result;
			}
		}

		return faceinfo;
	}

	public void beauty(Bitmap src, Bitmap dst, int beautyLevel) {
		result.beauty(src, dst, beautyLevel);
	}

	public FaceInfo beauty(FaceInput input, Context context) {
		if (input != null) {
			if (input.type == FaceInput.TYPE_ARGB) {
				// The bitmap is passed as both source and destination, so it is filtered in place.
				result.beauty(input.bitmap, input.bitmap, input.beautyLevel);
			} else if (input.type == FaceInput.TYPE_NV21) {
				result.beautyForVideo(input.data, input.width, input.height, input.beautyLevel, input.isNeedBigEye, input.workType, input.orientation, 2050);
			}
		}
		return result;
	}

}
