/*
 * Base view container whose constructor runs initView, setListeners and setDataToView in that
 * order; all three are no-ops here, so subclasses build mParentView in initView. show and hide
 * switch the root view between VISIBLE and GONE, and every other hook is empty.
 */
package com.in66.cityparty.chat.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class DefaultViewContainer implements View.OnClickListener, BaseViewContainer {
    public View mParentView; //直接父View
    public Context mContext; //上下文
    public LayoutInflater mLayoutInflater;

    /**
     * The hooks run before any subclass constructor body or field initializer, so they must not
     * rely on subclass state set there.
     */
    public DefaultViewContainer(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        initView();
        setListeners();
        setDataToView();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
    }

    @Override
    public View getView() {
        return mParentView;
    }

    @Override
    public void show() {
        // Both show and hide do nothing until initView sets mParentView, and they change the view
        // only when its visibility would actually change.
        if (mParentView != null) {
            if (!isShow()) {
                mParentView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hide() {
        if (mParentView != null) {
            if (isShow()) {
                // GONE rather than INVISIBLE, so the hidden view also gives up its layout space.
                mParentView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isShow() {
        return mParentView != null && mParentView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void initView() {

    }

    @Override
    public void setListeners() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void setDataToView() {

    }

    @Override
    public void setDataToView(int position) {
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }
}
