/*
 * Interface for a view wrapper: build it, bind listeners and data (optionally for a position),
 * show or hide it, and release it.
 */
package com.in66.inchat.lib.base.container;

import android.view.View;

public interface BaseViewContainer
{

    public View getView();

    public void initView();

    public void setListeners();

    public void setDataToView();

    public void setDataToView(int pos);

    public void onDestroy();

    public void show();

    public void hide();

    public boolean isShow();
}
