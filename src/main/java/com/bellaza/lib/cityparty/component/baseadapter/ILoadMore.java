/*
 * Footer controls for a paged list: loading spinner, no-more message, or hidden.
 */
package com.bellaza.lib.cityparty.component.baseadapter;

public interface ILoadMore {
    /**
     * 底部布局+加载图标显示
     */
    void showFooter(boolean isLoading);

    /**
     * 隐藏布局
     */
    void hideFooter();

    /**
     * 底部布局+没有更多东西
     */
    void showNoMoreInfo();
}
