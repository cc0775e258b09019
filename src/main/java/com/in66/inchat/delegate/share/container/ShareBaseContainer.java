/*
 * Contract for one section of the share dialog: build its view, show or hide it, accept action
 * callbacks.
 */
package com.in66.inchat.delegate.share.container;

import android.view.View;

import java.util.Map;

public interface ShareBaseContainer {

    View getView();

    void show();

    void hide();

    void initView();

    void setListeners();

    void setData(Map<Integer, Runnable> listSet);
}
