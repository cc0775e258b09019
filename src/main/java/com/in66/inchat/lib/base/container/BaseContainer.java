/*
 * Abstract holder of a context and a root view, with hooks where subclasses build the view, fill
 * it and attach listeners.
 */
package com.in66.inchat.lib.base.container;

import android.content.Context;
import android.view.View;

public abstract class BaseContainer
{
    protected Context mContext;
    /**
     * This class never assigns it, so getView returns null until a subclass does.
     */
    protected View mParentView;

    public BaseContainer(Context context)
    {
        mContext = context;
    }

    public View getView()
    {
        return mParentView;
    }

    public abstract void initView();

    public abstract void setDataToView();

    public abstract void setListener();
}
