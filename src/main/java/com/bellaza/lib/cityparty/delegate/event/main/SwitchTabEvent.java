/*
 * Turns a discover tab type into a pair of indexes: homeIndex selects the home page and
 * discoverIndex selects the tab within it, plus a flag for animated switching.
 */
package com.bellaza.lib.cityparty.delegate.event.main;

/**
 * <p/>
 * 切换Tab的事件
 */
public class SwitchTabEvent {

    public static final int TAB_ATTENTION = 0;// 关注列表
    public static final int TAB_WORLD = 1;// 可能感兴趣
    public static final int TAB_HOTPLAY = 2;// 热点

    /**
     * 首页的Tab类型索引: 首页-发现
     */
    public int homeIndex;
    /**
     * 首页-发现的 的tab类型
     */
    public int discoverIndex; // 0-关注 1-世界 2-热点

    /**
     * 是否跳转时需要动画过渡
     */
    public boolean needAnimation;

    /**
     * Each known type sets homeIndex 0 and discoverIndex equal to the type, e.g. TAB_HOTPLAY (2)
     * gives 0 and 2; any other value, such as 5, leaves both at their default 0, the same as
     * TAB_ATTENTION.
     */
    public SwitchTabEvent(int tabType, boolean needAnimation) {
        switch (tabType) {
            case TAB_ATTENTION:
                this.homeIndex = 0;// 首页
                this.discoverIndex = 0;
                break;
            case TAB_WORLD:
                this.homeIndex = 0;// 首页
                this.discoverIndex = 1;
                break;
            case TAB_HOTPLAY:
                this.homeIndex = 0;// 首页
                this.discoverIndex = 2;
                break;
            default:
                break;
        }
        this.needAnimation = needAnimation;
    }

    /**
     * Defaults needAnimation to false.
     */
    public SwitchTabEvent(int tabIndex) {
        this(tabIndex, false);
    }
}
