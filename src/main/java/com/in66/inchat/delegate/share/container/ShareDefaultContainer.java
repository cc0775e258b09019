/*
 * Holds the context and root view, and calls initView from its constructor, so subclasses inflate
 * their views before their own field initializers run.
 */
package com.in66.inchat.delegate.share.container;

import android.content.Context;
import android.view.View;

public abstract class ShareDefaultContainer implements ShareBaseContainer {

    protected Context mContext;

    protected View mParentView;

    public ShareDefaultContainer(Context context) {
        mContext = context;
        initView();
    }

    public View getView() {
        return mParentView;
    }
}
