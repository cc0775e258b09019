package com.in66.inchat.lib.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Fragment base: subclasses inflate their root in infalteFragment and bind views in initView,
 * which runs once the root exists. findViewById looks inside that root.
 */
public abstract class BaseFragment extends BaseCallbackFragment {
	protected LayoutInflater mInflater;
	protected View mRootView;
	private Activity mActivity;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mInflater = inflater;
		mRootView = infalteFragment(container);
		initView();
		return mRootView;
	}

	protected abstract View infalteFragment(ViewGroup container);

	protected abstract void initView();

	public View findViewById(int id) {
		return mRootView == null ? null : mRootView.findViewById(id);
	}

	/**
	 * The host activity, also after detach (when getActivity() is null), so late callbacks still
	 * have a context.
	 */
	public Activity getActivitySafely() {
		Activity activity = getActivity();
		return activity != null ? activity : mActivity;
	}

	public void toastShort(String text) {
		Activity activity = getActivitySafely();
		if (activity != null && !TextUtils.isEmpty(text)) {
			Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
		}
	}

	public void toastShort(int resource) {
		Activity activity = getActivitySafely();
		if (activity != null) {
			toastShort(activity.getString(resource));
		}
	}
}
