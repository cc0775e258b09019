/*
 * Abstract contract for a face detection result together with the engine that produces it. A
 * detect call on a bitmap or a video frame fills the object; callers then read the face count,
 * rectangles, landmark points, ellipses and rotation angles, or scale and clear them. It also
 * declares beauty filters for bitmaps and frames, init and uninit calls, and mode setters.
 * ArcDetector holds one instance and calls detect and beauty on it repeatedly.
 */
package com.bellaza.infashion.lib.face;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;

public abstract class FaceInfo {
	public static final int CAMERA_FACING_BACK = 0;
	public static final int CAMERA_FACING_FRONT = 1;
    /**
     * Same value as Math.PI.
     */
    public static final double PI = 3.141592653589793;

	public abstract int detectFacesForRGBA(Bitmap bitmap, int orientation);

	public abstract int initFaceInfo();

	public abstract void uninitFaceInfo();

	public abstract void setPreviewSize(int width, int height, int stride, int orientation);

	public abstract void fixRect();

	/**
	 * ArcDetector passes 2050 as the format for NV21 frames.
	 */
	public abstract int detectFacesForVideo(byte[] data, int width, int height, int stride, int orientation, int format);

	public abstract void setInvokeMode(int mode);

	/**
	 * 滤镜处理
	 *
	 * @param data       byte,视频数据
	 * @param width      int,视频宽
	 * @param height     int,视频高
	 * @param beautyLevel int
	 * @param isNeedBigEye boolean
	 * @param workType int
	 * @param orientation int,屏幕方向
	 * @param mode       int
	 */
	public abstract void beautyForVideo(byte[] data, int width, int height, int beautyLevel, boolean isNeedBigEye, int workType, int orientation, int
			mode);

	/**
	 * ArcDetector may pass the same bitmap as both src and dst.
	 */
	public abstract void beauty(Bitmap src, Bitmap dst, int beautyLevel);

	public abstract int getCount();

	public abstract Rect[] getFaceRects();

	public abstract Point[][] getGeneralPoint(int pointsNumber);

	public abstract Point[] getFaceInfo(int arrIndex);

	public abstract float[] getPointsForConvexHull(int arrIndex);

	public abstract float[] getPointsForWarpAffine(int arrIndex);

	public abstract float[] getPointsForCheek(int arrIndex);

	public abstract float[] getPointsForMask(float left, float top);

	public abstract void doScale(float scaleRatio);

	public abstract Ellipse[] getEllipse();

	public abstract Point[][] getPointsForEllipse();

	public abstract float[][] getFaceRotateAngles();

	public abstract float[][] getFaceRotateAnglesByNose();

	public abstract void clearInfo();

	public abstract FaceInfo faceResClone();

	public abstract void setArcSoftMode(int ft, int od, boolean isSaveWindow);
}
