/*
 * List item that wraps one feed entry or stands as an empty placeholder, with type holding one of
 * the ITEM_TYPE constants.
 */
package com.bellaza.lib.cityparty.delegate.bean;

import com.in66.inchat.delegate.bean.BeanAbstractProfile;

/**
 * <p>Desciption: 个人主页feed item bean</p>
 */

public class UserFeedItem extends BeanAbstractProfile {

    public static final int ITEM_TYPE_EMPTY = 0;
    public static final int ITEM_TYPE_ACTIVITY = 1;
    public static final int ITEM_TYPE_PHOTO = 2;
    public static final int ITEM_TYPE_ACTIVITY_CREATE = 3;

    public BeanUserFeed.FeedsBean feedsBean; // as feed item
    public int type;
    public String year;
    public String month;
    public String date;

    // 空的
    public UserFeedItem(int type) {
        this.type = type;
    }

    /**
     * type is not set here, so it stays 0 (ITEM_TYPE_EMPTY) until assigned. year, month and date
     * also stay null.
     */
    public UserFeedItem(BeanUserFeed.FeedsBean feedsBean) {
        this.feedsBean = feedsBean;
    }
}
