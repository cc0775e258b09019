/*
 * Base fragment that inflates its root view only once and hands the same view back each time the
 * framework recreates the view, along with an optional loading overlay, toast helpers and
 * analytics reporting. onCreateView calls inflateFragment only while no root is cached;
 * onActivityCreated then caches the root and runs initView, so initView runs once per fragment
 * instance. Each lifecycle and visibility callback is passed on to VdsAgent after the framework
 * call.
 */
package com.bellaza.lib.cityparty.component.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.lib.cityparty.component.loading.LoadingView;

@Instrumented
public abstract class BaseFragment extends Fragment {
    protected LayoutInflater mInflater;
    protected View           mVParent;
    /**
     * Saved in onAttach so getActivitySafely still has an activity when getActivity returns null.
     */
    private Activity mActivity;
    private ViewGroup mLoadingContainer;
    private LoadingView mLv;
    private boolean mIsUseLoadingPage = false;
    protected boolean mDestroyed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses getActivity, so this relies on the fragment being attached when onCreate runs.
        mInflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container,
                savedInstanceState);
        View view = null;
        if (mVParent == null) {
            view = inflateFragment(container); // 子类的操作
        } else {
            // A View can have only one parent, and adding one that still has a parent throws
            // IllegalStateException, so the cached root is detached from its old container before
            // it is returned.
            ViewParent viewParent = mVParent.getParent();
            if (viewParent != null) {
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(mVParent);
            }
            view = mVParent;
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first call caches the root and runs initView; later view recreations reuse
        // both.
        if (null == mVParent) {
            mVParent = getView();
            initView();
        }
    }

    /**
     * Searches the cached root only, and returns null before onActivityCreated has set it.
     */
    public View findViewById(int viewId) {
        return mVParent == null ? null : mVParent.findViewById(viewId);
    }

    /**
     * Falls back to the activity saved in onAttach when getActivity returns null.
     */
    public final Activity getActivitySafely() {
        return (this.getActivity() != null) ? this.getActivity() : (mActivity);
    }

    /**
     * A non-null container turns the overlay on and attaches it at once, so the page starts out
     * showing; a null container leaves it off.
     */
    protected void setUpLoadingView(ViewGroup loadingViewContainer) {
        if (loadingViewContainer != null) {
            mLoadingContainer = loadingViewContainer;
            mIsUseLoadingPage = true;
            initLoadingView();
        }
    }

    /**
     * The overlay fills the container and consumes all touch events, so views under it get no taps
     * while it is shown.
     */
    private void initLoadingView() {
        mLv = new LoadingView(getContext());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLoadingContainer.addView(mLv, lp);
        mLv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 拦截加载页下方的触摸事件
                return true;
            }
        });
    }

    /**
     * Unlike the activity version, hiding keeps mLv, so this re-adds the same view; it does
     * nothing while setUpLoadingView has had no container.
     */
    public synchronized void showLoadingPage() {
        if (mIsUseLoadingPage) {
            if (mLv != null && mLv.getParent() == null) {
                if (mLoadingContainer != null) {
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    mLoadingContainer.addView(mLv, lp);
                }
            }
        }
    }

    /**
     * Removes the overlay from its container but keeps the reference, so showLoadingPage can
     * attach it again later.
     */
    public synchronized void hideLoadingPage() {
        if (mIsUseLoadingPage) {
            if (mLv.getParent() != null) {
                if (mLoadingContainer != null && mLoadingContainer.getChildCount() > 0) {
                    mLoadingContainer.removeView(mLv);
                }
            }
        }
    }

    /**
     * getContext returns null when the fragment is not attached, and in that case no toast is
     * shown.
     */
    public void toastShort(String s) {
        if (getContext() != null) {
            Toast toast = Toast.makeText(getContext(), s, Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            }else {
                VdsAgent.showToast(toast);
            }
        }
    }

    public void toastLong(String s) {
        if (getContext() == null) return;
        Toast toast = Toast.makeText(getContext(), s, Toast.LENGTH_LONG);
        if (!(toast instanceof Toast)) {
            toast.show();
        }else {
            VdsAgent.showToast(toast);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Becomes true only here.
        mDestroyed = true;
    }

    protected abstract void initView();

    protected abstract View inflateFragment(ViewGroup container);

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    /**
     * Each override below calls the framework method first and then reports the same event to
     * VdsAgent.
     */
    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
