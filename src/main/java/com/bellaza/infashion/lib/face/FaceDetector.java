/*
 * Wraps one face detection backend, picked by the constructor's type, and turns raw NV21 frames or
 * bitmaps into a FaceInput before passing it on. Only the detector field for the chosen type is
 * set; the others stay null. A single FaceInput is refilled on each call, so fields the current
 * call does not set, such as bitmap during a frame call, keep their earlier values. Beauty
 * filtering happens only for ARC_SOFT.
 */
package com.bellaza.infashion.lib.face;

import android.content.Context;
import android.graphics.Bitmap;

public class FaceDetector {
	public static final int ARC_SOFT = 0;//arc soft人脸
	public static final int SENSE_TIME = 1;//sense time 人脸
	public static final int IN_SOFT = 2;//自研人脸识别算法
	private Context context;
	FaceInput input = new FaceInput();
	InFaceDetector inFaceDetector;
	SenceDetector senceDetector;
	ArcDetector arcDetector;
	private int type;

	public FaceDetector(Context c, int t) {
		this.context = c;
		this.type = t;
		// Any type other than SENSE_TIME or IN_SOFT builds an ArcDetector, but onHandle dispatches
		// to it only for ARC_SOFT, so any other value makes onHandle return null.
		if (SENSE_TIME == type) {           //sense time
			senceDetector = new SenceDetector();
		}else if (IN_SOFT == type){
			inFaceDetector = new InFaceDetector(c);
		}else{
			arcDetector = new ArcDetector(c);
		}
	}

	public FaceInfo onHandle(byte[] data, int w, int h, int orientation) {
		if (this.input == null) {
			this.input = new FaceInput();
		}
		input.type = FaceInput.TYPE_NV21;
		input.data = data;
		// Stride is set equal to the width, so frame rows are treated as having no padding.
		input.stride = input.width = w;
		input.height = h;
		input.orientation = orientation;
		FaceInfo info = null;
		if (IN_SOFT == type) {
			info = inFaceDetector.dectect(input, context);
		} else if (type == SENSE_TIME) {
			info = senceDetector.dectect(input, context);
		} else if (type == ARC_SOFT) {
			info = arcDetector.dectect(input, context);
		}
		return info;
	}

	public FaceInfo onHandle(Bitmap bitmap, int orientation) {
		if (input == null) {
			input = new FaceInput();
		}
		FaceInfo info = null;

		input.type = FaceInput.TYPE_ARGB;
		input.bitmap = bitmap;
		input.orientation = orientation;
		if (type == ARC_SOFT) {
			info = arcDetector.dectect(input, context);
		} else if (type == SENSE_TIME) {
			// The bitmap path passes a null context to the SENSE_TIME and IN_SOFT detectors.
			info = senceDetector.dectect(input, null);
		} else if(type == IN_SOFT){
			info = inFaceDetector.dectect(input, null);
		}
		return info;
	}

	public FaceInfo onBeauty(byte[] data, int w, int h, int orientation, int beautyLevel, int workType, boolean isNeedBigEye) {
		if (this.input == null) {
			this.input = new FaceInput();
		}
		input.type = FaceInput.TYPE_NV21;
		input.data = data;
		input.stride = input.width = w;
		input.height = h;
		input.orientation = orientation;
		input.beautyLevel = beautyLevel;
		input.workType = workType;
		input.isNeedBigEye = isNeedBigEye;

		// Other types return null, and the filled input is left unused.
		return type == ARC_SOFT ? arcDetector.beauty(input, context) : null;
	}

	public void beauty(Bitmap src, Bitmap dst, int beautyLevel) {
		if (type == ARC_SOFT) {
			arcDetector.beauty(src, dst, beautyLevel);
		}
	}
}
