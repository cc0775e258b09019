/*
 * Mutable holder for one ellipse: its centre, long and short half-axes, and rotation in degrees,
 * as returned by FaceInfo.getEllipse; the constructor copies its arguments in order.
 */
package com.bellaza.infashion.lib.face;

public class Ellipse {
	public float mCenterX = 0;
	public float mCenterY = 0;
	public float mLongHalfAxis = 0;
	public float mShortHalfAxis = 0;
	public float mRotateDegree = 0;//degree

	public Ellipse(float setCenterX, float setCenterY, float setLongHalfAxis, float setShortHalfAxis, float setRotateDegree) {
		mCenterX = setCenterX;
		mCenterY = setCenterY;
		mLongHalfAxis = setLongHalfAxis;
		mShortHalfAxis = setShortHalfAxis;
		mRotateDegree = setRotateDegree;
	}
}
