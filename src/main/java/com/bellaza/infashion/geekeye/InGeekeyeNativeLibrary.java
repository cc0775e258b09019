/*
 * Loads the native ingeekeye library once, when the class is first initialised, and exposes its
 * image routines for bitmaps, byte arrays and file paths. Each instance calls the native Init when
 * it is built. The two getCategory methods turn the float from ClassifyFromBitmap into a label:
 * the integer part is a class index and the fractional part a score. Each instance keeps the last
 * label in mLabelStr and returns it again for a null bitmap or a result at or below mEPS.
 */
package com.bellaza.infashion.geekeye;

import android.graphics.Bitmap;

public class InGeekeyeNativeLibrary {
	static {
		System.loadLibrary("ingeekeye");
	}

	public native int[] SmoothBlockDetector(Bitmap mBitmap);

	public native int FaceDetector(Bitmap mBitmap);

	public native float ClassifyFromBitmap(Bitmap mBitmap);

	public native int MainColorFromBitmap(Bitmap mBitmap, float fTolerate);

	public native String FilterSimilarHash(Bitmap mBitmapSrc);

	public native int[] FilterSimilarDetectByte(byte[] mBytes1, byte[] mBytes2);

	public native byte[] FilterSimilarHashByte(Bitmap mBitmapSrc);

	public native int[] AlbumSimilarDetect(String sPath1, String sPath2);

	public native String AlbumSimilarHash(Bitmap bitmap);

	public native int[] FilterSimilarDetect(String sPath1, String sPath2);

	public native int Init();

	public InGeekeyeNativeLibrary() {
		Init();
	}

	private final String[] gLocalStr = { "food", "other", "people.friend", "people.other", "people.self", "pet  scene" };
	private final String[] gServerStr = { "self", "friend", "food", "scene", "pet" };
	private final String gVerify = "non-verify";
	private final float mScoreThreshlod = 0.2f;
	private final float mEPS = 0.001f;
	private String mLabelStr = null;

	public String getCategory(Bitmap mBitmapSrc) {
		if (mBitmapSrc == null) {
			return mLabelStr;
		}
		float gCategoryIdx = ClassifyFromBitmap(mBitmapSrc);
		if (gCategoryIdx == -66.0f) {
			return gVerify;
		}
		if (gCategoryIdx <= mEPS) {
			return mLabelStr;
		}
		// For example, 11.35 splits into index 11 and a score of about 0.35, and gIdxMap sends 11
		// to food.
		int gLabelIdx = (int) gCategoryIdx;
		float gScore = gCategoryIdx - gLabelIdx;
		// The label is set to other before the threshold test, so a score below 0.2 both returns
		// and stores other.
		mLabelStr = gLocalStr[1];
		if (gScore < mScoreThreshlod) {
			return mLabelStr;
		}
		// self friend food scene pet people(我对个人开放) child(我对小孩开放) goods(我对物品开放) other(放在记录中/其它，未上传)。
		int[] gIdxMap = { 3, 3, 3, 4, 4, 8, 8, 1, 0, 6, 0, 2, 2, 7, 7 };
		String[] gOutMap = { "self", "friend", "food", "scene", "pet", "people", "child", "goods", "other" };

		// The index must be from 0 to 14 to fit gIdxMap.
		mLabelStr = gOutMap[gIdxMap[gLabelIdx]];

		// 勉强将 商品 算作 其它
		if (gIdxMap[gLabelIdx] == 7 && gScore < 0.6) {
			// Indices 13 and 14 need a score of at least 0.6 to count as goods; for example, 13.4
			// yields other.
			mLabelStr = gOutMap[8];
		}

		return mLabelStr;
	}

	public String getCategoryV01(Bitmap mBitmapSrc) {
		if (mBitmapSrc == null) {
			return mLabelStr;
		}
		float gCategoryIdx = ClassifyFromBitmap(mBitmapSrc);
		if (gCategoryIdx == -66.0f) {
			return gVerify;
		}
		if (gCategoryIdx <= mEPS) {
			return mLabelStr;
		}
		int gLabelIdx = (int) gCategoryIdx;

		float gScore = gCategoryIdx - gLabelIdx;

		// Only indices 0, 2, 4, 5 and 6 are mapped; for example, 4.5 gives self. Any other index
		// leaves mLabelStr as it was, and a mapped index with a score below 0.2 sets it to null.
		switch (gLabelIdx) {
		case 4:
			mLabelStr = gServerStr[0];
			if (gScore < mScoreThreshlod) {
				mLabelStr = null;
			}
			break;
		case 2:
			mLabelStr = gServerStr[1];
			if (gScore < mScoreThreshlod) {
				mLabelStr = null;
			}
			break;
		case 0:
			mLabelStr = gServerStr[2];
			if (gScore < mScoreThreshlod) {
				mLabelStr = null;
			}
			break;
		case 6:
			mLabelStr = gServerStr[3];
			if (gScore < mScoreThreshlod) {
				mLabelStr = null;
			}
			break;
		case 5:
			mLabelStr = gServerStr[4];
			if (gScore < mScoreThreshlod) {
				mLabelStr = null;
			}
			break;
		}
		return mLabelStr;
	}

}
