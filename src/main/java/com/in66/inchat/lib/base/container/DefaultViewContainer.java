/*
 * Base view wrapper that does nothing by itself. It keeps a context, an inflater, a root view, a
 * data item and a callback listener, and it gives empty setup hooks for subclasses to override.
 * The visibility methods act on the root view and do nothing while it is null. Clicks are only
 * passed to the GrowingIO agent.
 */
package com.in66.inchat.lib.base.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Description
 * 默认实现的View基类(没有数据填充能力)
 */
public class DefaultViewContainer<T> implements BaseViewContainer, View.OnClickListener
{
    /**
     * Null until a subclass or DefaultListItemContainer.resetData assigns it; show, hide and
     * isShow all check for that.
     */
    public View mParentView;
    public Context mContext;
    public LayoutInflater mLayoutInflater;
    public OnCallbackListener mICallback;
    /**
     * Current data item, replaced on each DefaultListItemContainer.resetData call.
     */
    public T t;

    /**
     * Events a container can report to its owner; nothing in this class calls them, so subclasses
     * decide when each one fires.
     */
    public interface OnCallbackListener
    {
        void onRefresh();

        void onNext(Object object);

        void onExit();

        void onAdd(int pos);

        void onDelete(int pos);

        void onClick(int pos);
    }

    public DefaultViewContainer(Context context)
    {
        this.mContext = context;
        // Created once here so subclasses can inflate their layouts without looking up an inflater
        // each time.
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    public void setCallbackListener(OnCallbackListener listener)
    {
        mICallback = listener;
    }

    @Override
    public View getView()
    {
        return mParentView;
    }

    public void setListeners()
    {
        // do nothing
    }

    public void setDataToView()
    {
        // do nothing
    }

    public void setDataToView(int pos)
    {
        // do nothing
    }

    /**
     * After this, any callback call in a subclass must check for null, or it throws
     * NullPointerException.
     */
    public void onDestroy()
    {
        // 移除监听 防止内存泄漏
        mICallback = null;
    }


    public void show()
    {
        if (mParentView != null)
        {
            mParentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden view also gives up its space in the layout.
     */
    public void hide()
    {
        if (mParentView != null)
        {
            mParentView.setVisibility(View.GONE);
        }
    }

    /**
     * A view set to INVISIBLE also counts as not shown, as does a missing root view.
     */
    public boolean isShow()
    {
        return mParentView != null && mParentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void initView()
    {
    }

    public void onEvent(T t)
    {
        //do nothing
    }
    @Override
    @Instrumented
    public void onClick(View view)
    {
        // Only reports the click to the GrowingIO agent; subclasses that need a real action
        // override this method.
        VdsAgent.onClick(this, view);
    }

    /**
     * 默认的监听器
     */
    public static class DefaultViewListener implements OnCallbackListener
    {

        /**
         * Every callback in this listener is empty, so a caller can extend it and override only
         * the events it cares about.
         */
        @Override
        public void onRefresh()
        {

        }

        @Override
        public void onNext(Object object)
        {

        }

        @Override
        public void onExit()
        {

        }

        @Override
        public void onAdd(int pos)
        {

        }

        @Override
        public void onDelete(int pos)
        {

        }

        @Override
        public void onClick(int pos)
        {

        }
    }
}
