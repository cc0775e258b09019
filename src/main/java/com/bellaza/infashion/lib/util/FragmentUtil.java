package com.bellaza.infashion.lib.util;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Fragments are added with their class name as tag, so they can be found again by name.
 */
public class FragmentUtil {

	public static void addFragment(FragmentManager fm, Fragment fragment, int containerId, boolean addToBackStack) {
		String tag = fragment.getClass().getName();
		FragmentTransaction ft = fm.beginTransaction().add(containerId, fragment, tag);
		if (addToBackStack) {
			ft.addToBackStack(tag);
		}
		ft.commitAllowingStateLoss();
	}

	public static void showFragment(FragmentManager fm, Fragment fragment) {
		fm.beginTransaction().show(fragment).commitAllowingStateLoss();
	}

	public static void hideFragment(FragmentManager fm, Fragment fragment) {
		fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
	}

	/**
	 * Tab switch: shows the fragment named fragmentName in containerId, adding it on first use,
	 * and hides the other fragments of that container.
	 */
	public static void addOrShowFragment(Context context, FragmentManager fm, String fragmentName, int containerId) {
		FragmentTransaction ft = fm.beginTransaction();
		List<Fragment> fragments = fm.getFragments();
		Fragment target = fm.findFragmentByTag(fragmentName);
		if (fragments != null) {
			for (Fragment f : fragments) {
				if (f != null && f != target && f.getId() == containerId) {
					ft.hide(f);
				}
			}
		}
		if (target == null) {
			target = Fragment.instantiate(context, fragmentName);
			ft.add(containerId, target, fragmentName);
		} else {
			ft.show(target);
		}
		ft.commitAllowingStateLoss();
	}
}
