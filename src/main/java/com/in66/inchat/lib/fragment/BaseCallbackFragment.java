/*
 * A Fragment base class that relays its lifecycle callbacks to registered IFragmentCallback
 * listeners in registration order, each time after the superclass step has run. Registration is
 * accepted only while the fragment has a non-finishing activity, and it ignores null and duplicate
 * listeners. onDetach notifies the listeners and then empties the list, so they must be registered
 * again after a later attach. Resume, pause, hidden and user-visibility changes are also reported
 * to VdsAgent.
 */
package com.in66.inchat.lib.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.lib.inf.IFragmentCallback;

import java.util.LinkedList;

/*************************************************************************
 @Title         BaseCallbackFragment
 @Description   Fragment 基类，内部含有Fragment回调的方法，可以通过注册IFragmentCallback接收Fragment的生命周期
 *************************************************************************/
@Instrumented
public class BaseCallbackFragment extends Fragment{

    /**
     * The list is iterated directly, so registering or unregistering from inside a callback throws
     * ConcurrentModificationException.
     */
    private LinkedList<IFragmentCallback> mFragmentCallbacks = new LinkedList<>();

    /**
     * 注册一个fragment回调接口，注册后该接口会按注册顺序收到Fragment常用生命周期回调
     * @param fragmentCallback Fragment回调接口
     */
    protected void registerFragmentCallback(IFragmentCallback fragmentCallback){
        FragmentActivity activity = getActivity();
        // A listener registered before attach is rejected because getActivity returns null then,
        // and an equal listener already in the list is not added twice.
        if (activity != null && !activity.isFinishing() && fragmentCallback != null && !mFragmentCallbacks.contains(fragmentCallback)){
            mFragmentCallbacks.add(fragmentCallback);
        }
    }

    /**
     * 注销一个已注册的fragment生命周期回调接口
     */
    protected void unregisterFragmentCallback(IFragmentCallback fragmentCallback){
        // Unregistering a null or unknown listener does nothing.
        if (fragmentCallback != null && mFragmentCallbacks.contains(fragmentCallback)){
            mFragmentCallbacks.remove(fragmentCallback);
        }
    }

    /**
     * 清除已注册的Fragment相关生命周期回调接口
     */
    protected void clearFragmentCallbacks(){
        mFragmentCallbacks.clear();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A listener registered during a subclass's onAttach, after this loop has run, misses this
        // onAttach but receives the later callbacks.
        for (IFragmentCallback callback:mFragmentCallbacks) {
            callback.onAttach(activity);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        for (IFragmentCallback callback:mFragmentCallbacks) {
            callback.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        for (IFragmentCallback callback:mFragmentCallbacks) {
            callback.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        for (IFragmentCallback callback:mFragmentCallbacks) {
            callback.onStart();
        }
    }

    @Override
    public void onResume() {
        // VdsAgent is notified before super.onResume here and before super.onPause in onPause.
        VdsAgent.onFragmentResume(this);
        super.onResume();
        for (IFragmentCallback callback:mFragmentCallbacks) {
            callback.onResume();
        }
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        for (IFragmentCallback callback:mFragmentCallbacks) {
            callback.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        for (IFragmentCallback callback:mFragmentCallbacks) {
            callback.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (IFragmentCallback callback:mFragmentCallbacks) {
            callback.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        for (IFragmentCallback callback:mFragmentCallbacks) {
            callback.onDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        for (IFragmentCallback callback:mFragmentCallbacks) {
            callback.onDetach();
        }
        // Clearing after the loop lets every listener receive onDetach before the list is emptied.
        clearFragmentCallbacks();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
