/*
 * Lets one container be reused for successive list rows: each resetData call swaps in a new root
 * view and item, then reruns the whole setup.
 */
package com.in66.inchat.lib.base.container;

import android.content.Context;
import android.view.View;

public class DefaultListItemContainer<T> extends DefaultViewContainer
{

    public DefaultListItemContainer(Context context)
    {
        super(context);
    }

    public void resetData(View view, T t)
    {
        this.mParentView = view;
        this.t = t;
        // initView runs first so an override can look up children of the new root before listeners
        // and data are applied; in the base class all three hooks are empty.
        this.initView();
        this.setListeners();
        this.setDataToView();
    }

    public void resetData(View view, T t, int pos)
    {
        this.mParentView = view;
        this.t = t;
        this.initView();
        this.setListeners();
        this.setDataToView(pos);
    }


}
