/*
 * Mutable parameter bag for one detection or beauty call; type selects which pixels are read:
 * bitmap for TYPE_ARGB, data for TYPE_NV21, buffer for TYPE_RGBA.
 */
package com.bellaza.infashion.lib.face;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class FaceInput {
	public static final int TYPE_ARGB = 0;
	public static final int TYPE_NV21 = 1;
	public static final int TYPE_RGBA = 2;

	public Bitmap bitmap;
	public ByteBuffer buffer;
	public int type;
	public byte[] data;
	public int orientation;
	public int height;
	public int width;
	public int stride;
	public int beautyLevel;
	public int workType;
	public boolean isNeedBigEye;
}
