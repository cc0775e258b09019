/*
 * Keeps filter selection state in a lazily created singleton and forwards all work to
 * SingtonFilterTool.INSTANCE.getValue(). One FilterGroup is built for each filter the count
 * reports at construction, and the index stored by setCurrent picks whose ids and ratios go into
 * runForSprite, runForBitmap and the chain pushed by setRatio. clearGLWorks forwards a clear and
 * then resets every group to its first slot.
 */
package com.bellaza.infashion.imagefilter.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.bellaza.imageprocess.init.SingtonFilterTool;

import java.util.ArrayList;

public class InImageFilterTools {

	private ArrayList<FilterGroup> mFilterGroups = new ArrayList<FilterGroup>();
	private int mOrigin;
	private int mCur;
	/**
	 * Each group has room for this many ids and ratios. The length passed on is cur + 1, and cur
	 * is only ever assigned 0 in this class, so that length is 1.
	 */
	private static final int gMaxGroupNumber = 2;
	/**
	 * getSafeFloat returns this for empty or unparsable text; "abc" gives 0.8.
	 */
	private static final float gDefaultRatio = 0.8F;

	private static InImageFilterTools gInstance = null;

	public int getCurrentFilterIndex() {
		return mCur;
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized InImageFilterTools getInstance(Context context) {
		if (gInstance == null) {
			gInstance = new InImageFilterTools();
		}
		return gInstance;
	}

	/**
	 * Not synchronized; returns null until getInstance(Context) has created the instance.
	 */
	public static InImageFilterTools getInstance() {
		return gInstance;
	}

	private InImageFilterTools() {
		// The count is read once, and group i holds filter id i at ratio 1; a count of 3 gives
		// groups for ids 0, 1 and 2.
		final int nSize = SingtonFilterTool.INSTANCE.getValue().getCount();
		for (int i = 0; i < nSize; i++) {
			mFilterGroups.add(new FilterGroup(i));
		}
	}

	String getSafeString(String str) {
		return TextUtils.isEmpty(str) ? "" : str;
	}

	float getSafeFloat(String inStr) {
		float value = gDefaultRatio;
		if (!TextUtils.isEmpty(inStr)) {
			// On a NumberFormatException the default ratio stays, so "0.5" yields 0.5 but "x"
			// yields 0.8.
			try {
				value = Float.valueOf(inStr);
			} catch (NumberFormatException e) {
			}
		}
		return value;
	}

	private class FilterGroup {
		private int[] ids = new int[gMaxGroupNumber];
		private int cur;
		private float[] ratios;

		public FilterGroup(int id) {
			ids[0] = id;
			ratios = new float[gMaxGroupNumber];
			ratios[0] = 1;
			cur = 0;
		}

		public int runForSprite(Bitmap dst, Bitmap src, int left, int top, int mflipH, int mflipV, int mswap) {
			// Returns 0 whatever the forwarded call does; the flags arrive already converted to 1
			// or 0.
			SingtonFilterTool.INSTANCE.getValue().runForBitmapOpt(dst, src, left, top, mflipH, mflipV, mswap, ids, ratios, cur + 1);
			return 0;
		}

		public void runForBitmap(Bitmap dst, Bitmap src, float[] verticeCords, float[] textureCords) {
			SingtonFilterTool.INSTANCE.getValue().runForBitmap(dst, src, verticeCords, textureCords, ids, ratios, cur + 1);
		}

		public void invalidateToNative() {
			SingtonFilterTool.INSTANCE.getValue().setFilterChain(ids, ratios, cur + 1);
		}

		public void setRatio(float ratio) {
			// Writes to slot cur, which is 0 from construction and after reset, so the first
			// filter's ratio changes.
			ratios[cur] = ratio;
		}

		public void reset() {
			cur = 0;
		}
	}

	/**
	 * Four parallel lists that addFilter keeps aligned by index, one entry per list for each
	 * filter; size counts display names.
	 */
	private class FilterList {
		public ArrayList<String> mShaderNames;
		public ArrayList<String> mDisplayNames;
		public ArrayList<String> mKeys;
		public ArrayList<Float> ratios;

		public FilterList() {
			ratios = new ArrayList<Float>();
			mDisplayNames = new ArrayList<String>();
			mShaderNames = new ArrayList<String>();
			mKeys = new ArrayList<String>();
		}

		@SuppressLint("DefaultLocale")
		public void addFilter(Context context, String name, String shaderName, String resName, float ratio, String strKeys) {
			mDisplayNames.add(name);
			mShaderNames.add(shaderName);
			mKeys.add(strKeys);
			ratios.add(ratio);
		}

		public int size() {
			return mDisplayNames.size();
		}
	}

	/**
	 * The index is stored here and also forwarded. setRatio, runForSprite and runForBitmap use it
	 * to look up a group, so it must lie in 0..size()-1 or ArrayList.get throws
	 * IndexOutOfBoundsException.
	 */
	public void setCurrent(int current) {
		mCur = current;
		SingtonFilterTool.INSTANCE.getValue().setCurrent(current);
	}

	public void setRatio(float value) {
		FilterGroup fg = mFilterGroups.get(mCur);
		fg.setRatio(value);
		// The chain is re-sent right after the ratio change, carrying the group's ids, ratios and
		// length.
		fg.invalidateToNative();
	}

	public int size() {
		return mFilterGroups.size();
	}

	public int getOriginIndex() {
		return mOrigin;
	}

	public void release() {
		SingtonFilterTool.INSTANCE.getValue().release();
	}

	public void run(int srcId, int w, int h, float[] verticeCords, float[] textureCords, int scratch) {
		SingtonFilterTool.INSTANCE.getValue().run(srcId, w, h, verticeCords, textureCords, scratch);
	}

	public int runForSprite(Bitmap dst, Bitmap src, int left, int top, boolean flipH, boolean flipV, boolean swap) {

		final int mflipH = (flipH == true) ? 1 : 0;
		final int mflipV = (flipV == true) ? 1 : 0;
		final int mswap = (swap == true) ? 1 : 0;
		FilterGroup fg = mFilterGroups.get(getCurrentFilterIndex());
		return fg.runForSprite(dst, src, left, top, mflipH, mflipV, mswap);
	}

	public void runForBitmap(Bitmap dst, Bitmap src, float[] verticeCords, float[] textureCords) {
		FilterGroup fg = mFilterGroups.get(getCurrentFilterIndex());
		fg.runForBitmap(dst, src, verticeCords, textureCords);
	}

	public void clearGLWorks() {
		SingtonFilterTool.INSTANCE.getValue().clearGLWorks();
		// After the forwarded clear, every group's cur returns to 0.
		for (FilterGroup fg : mFilterGroups) {
			fg.reset();
		}
	}

	public void setFilterChain(int[] cmds, float[] ratio, int len) {
		SingtonFilterTool.INSTANCE.getValue().setFilterChain(cmds, ratio, len);
	}

	/**
	 * No group is involved: the caller's arrays and count are forwarded unchanged, and mCur is not
	 * read.
	 */
	public void runForBitmap(Bitmap dst, Bitmap src, float[] verticeCords, float[] textureCords, int[] groupSize, float[] ratio, int scratch) {
		SingtonFilterTool.INSTANCE.getValue().runForBitmap(dst, src, verticeCords, textureCords, groupSize, ratio, scratch);
	}

	/**
	 * Four parameters with three levels each, and within each parameter the values rise from level
	 * 1 to 3; they aren't final, so they can be reassigned at runtime.
	 */
	public static int BEAUTY_PRAM_1_LEVEL_1 = 20;
	public static int BEAUTY_PRAM_1_LEVEL_2 = 45;
	public static int BEAUTY_PRAM_1_LEVEL_3 = 85;

	public static int BEAUTY_PRAM_2_LEVEL_1 = 20;	
	public static int BEAUTY_PRAM_2_LEVEL_2 = 50;	
	public static int BEAUTY_PRAM_2_LEVEL_3 = 70;

	public static int BEAUTY_PRAM_3_LEVEL_1 = 15;
	public static int BEAUTY_PRAM_3_LEVEL_2 = 30;
	public static int BEAUTY_PRAM_3_LEVEL_3 = 35;


	public static int BEAUTY_PRAM_4_LEVEL_1 = 15;
	public static int BEAUTY_PRAM_4_LEVEL_2 = 20;
	public static int BEAUTY_PRAM_4_LEVEL_3 = 30;
	
}
