/*
 * Holds one user-feed row: a type tag, the feed bean it shows, and date, month and year strings.
 */
package com.bellaza.app.cityparty.main.usercenter.item;

import com.bellaza.app.cityparty.main.usercenter.bean.BeanUserFeed;

/**
 * Feed item
 */
public class UserFeedItem {
	public static final int ITEM_TYPE_EMPTY = 0;
	public static final int ITEM_TYPE_ACTIVITY = 1;
	public static final int ITEM_TYPE_PHOTO = 2;

	public int type;
	public BeanUserFeed.FeedsBean feedsBean;

	public String date;
	public String month;
	public String year;

	/**
	 * Leaves type at 0, which equals ITEM_TYPE_EMPTY, until a caller sets it.
	 */
	public UserFeedItem(BeanUserFeed.FeedsBean bean) {
		feedsBean = bean;
	}

	public UserFeedItem(int type) {
		this.type = type;
	}
}
