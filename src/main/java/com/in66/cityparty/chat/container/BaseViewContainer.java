package com.in66.cityparty.chat.container;

import android.view.View;

/**
 * One piece of UI that owns a root view, its setup, its visibility and lifecycle hooks.
 * setDataToView(int) refreshes only one position.
 */
public interface BaseViewContainer {
    /**
     * View获取
     */
    View getView();

    /**
     * 初始化View
     */
    void initView();

    /**
     * 设置点击监听器
     */
    void setListeners();


    /**
     * 显示View
     */
    void show();

    /**
     * 隐藏View
     */
    void hide();

    /**
     * 是否显示
     */
    boolean isShow();

    /**
     * 页面销毁时释放相应的资源
     */
    void onDestroy();

    /**
     * 设置数据源到Adapter
     */
    void setDataToView();

    /**
     * 设置数据源到Adapter
     *
     * @param position 需要刷新的position
     */
    void setDataToView(int position);

    //生命周期
    void onResume();

    void onPause();
}
