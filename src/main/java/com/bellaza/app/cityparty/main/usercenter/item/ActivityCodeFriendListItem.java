/*
 * List row for a watched-user list: either a row wrapping one BeanWatchedUser, typed
 * TYPE_FRIEND_LIST by default, or a row with only a type, such as TYPE_EMPTY.
 */
package com.bellaza.app.cityparty.main.usercenter.item;

import com.bellaza.app.cityparty.main.usercenter.bean.BeanWatchedUser;

public class ActivityCodeFriendListItem {

    public BeanWatchedUser userInfo;// 用户信息
    public static final int TYPE_EMPTY = 0x00;
    public static final int TYPE_FRIEND_LIST = 0x01;

    public int type = TYPE_FRIEND_LIST;

    public ActivityCodeFriendListItem(int type) {
        this.type = type;
    }

    public ActivityCodeFriendListItem(BeanWatchedUser userInfo) {
        this.userInfo = userInfo;
    }
}
