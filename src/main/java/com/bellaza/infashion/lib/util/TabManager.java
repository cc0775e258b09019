/*
 * Keeps the selected tab index and, on selection, has FragmentUtil add or show the fragment named
 * at that index in the container view.
 */
package com.bellaza.infashion.lib.util;

import android.content.Context;
import android.support.v4.app.FragmentManager;

public class TabManager {
	private Context mContext;
	private FragmentManager mFragmentManager;
	private int mContainerId;
	private String[] mFragments;
	private int mIndex = 0;
	public TabManager(Context context, FragmentManager fragmentManger, String[] fragments, int containerId) {
		mContext = context;
		mFragmentManager = fragmentManger;
		this.mFragments = fragments;
		this.mContainerId = containerId;
	}
	
	/**
	 * index must fall within mFragments; mIndex is updated before the fragment call.
	 */
	public void setCurrentItem(int index) {
		this.mIndex = index;
		FragmentUtil.addOrShowFragment(mContext, mFragmentManager, mFragments[index], mContainerId);
	}

	/**
	 * 返回当前选中的tab下标
	 */
	public int getCurrentItem() {
		return mIndex;
	}

}
