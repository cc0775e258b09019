/*
 * Answers every FaceInfo query with zero or an empty array and holds no state, so callers that
 * loop over faces or points do no work, and setup, scaling and clearing calls have nothing to act
 * on.
 */
package com.bellaza.infashion.lib.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

/**
 * Face results of the SenseTime backend (detector type 1). The SenseTime SDK is not part of the
 * app, so detection finds no face: every query answers for zero faces, and beauty copies the
 * source unchanged.
 */
public class SenseTimeInfo extends FaceInfo {

	/**
	 * The context is ignored; no field is set, which is why faceResClone can pass null.
	 */
	public SenseTimeInfo(Context context) {
	}

	@Override
	public int detectFacesForRGBA(Bitmap bitmap, int orientation) {
		// The face count returned here matches getCount, which also gives zero.
		return 0;
	}

	@Override
	public int initFaceInfo() {
		return 0;
	}

	@Override
	public void uninitFaceInfo() {
	}

	@Override
	public void setPreviewSize(int width, int height, int stride, int orientation) {
	}

	@Override
	public void fixRect() {
	}

	@Override
	public int detectFacesForVideo(byte[] data, int width, int height, int stride, int orientation, int format) {
		return 0;
	}

	@Override
	public void setInvokeMode(int mode) {
	}

	@Override
	public void beautyForVideo(byte[] data, int width, int height, int beautyLevel, boolean isNeedBigEye, int workType, int orientation, int mode) {
	}

	@Override
	public void beauty(Bitmap src, Bitmap dst, int beautyLevel) {
		// Null bitmaps and a bitmap passed as both source and target are skipped. The source is
		// drawn unscaled at the top-left, so a smaller dst clips it and a larger dst keeps its old
		// pixels outside it.
		if (src != null && dst != null && src != dst) {
			new android.graphics.Canvas(dst).drawBitmap(src, 0, 0, null);
		}
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Rect[] getFaceRects() {
		// Empty arrays instead of null let callers iterate without a null check.
		return new Rect[0];
	}

	@Override
	public Point[][] getGeneralPoint(int pointsNumber) {
		return new Point[0][];
	}

	@Override
	public Point[] getFaceInfo(int arrIndex) {
		return new Point[0];
	}

	@Override
	public float[] getPointsForConvexHull(int arrIndex) {
		return new float[0];
	}

	@Override
	public float[] getPointsForWarpAffine(int arrIndex) {
		return new float[0];
	}

	@Override
	public float[] getPointsForCheek(int arrIndex) {
		return new float[0];
	}

	@Override
	public float[] getPointsForMask(float left, float top) {
		return new float[0];
	}

	@Override
	public void doScale(float scaleRatio) {
	}

	@Override
	public Ellipse[] getEllipse() {
		return new Ellipse[0];
	}

	@Override
	public Point[][] getPointsForEllipse() {
		return new Point[0][];
	}

	@Override
	public float[][] getFaceRotateAngles() {
		return new float[0][];
	}

	@Override
	public float[][] getFaceRotateAnglesByNose() {
		return new float[0][];
	}

	@Override
	public void clearInfo() {
	}

	@Override
	public FaceInfo faceResClone() {
		// The clone is a fresh instance; the null context is harmless because the constructor
		// ignores it.
		return new SenseTimeInfo(null);
	}

	@Override
	public void setArcSoftMode(int ft, int od, boolean isSaveWindow) {
	}
}
