/*
 * Contract for a top refresh header: callers start and stop its refreshing animation and may
 * register an animation listener.
 */
package com.bellaza.lib.cityparty.component.refresh;

import android.view.animation.Animation;

public interface IRefreshTop {

    /** 设置动画监听 */
    void setAnimationListener(Animation.AnimationListener listener);

    /** 设置顶部刷新动画开始 */
    void setRefreshingStartAnimation();

    /** 设置顶部刷新动画结束 */
    void setRefreshingEndAnimation();


}
