/*
 * List row for a friend list: the user constructor makes a TYPE_FRIEND_LIST row, and the int
 * constructor makes a row of any type, such as TYPE_EMPTY, with no user.
 */
package com.bellaza.app.cityparty.main.usercenter.item;

import com.bellaza.app.cityparty.main.usercenter.bean.BeanFriendList;

public class FriendListItem {
    public BeanFriendList.BeanUserInfo userInfo;// 用户信息
    public static final int TYPE_EMPTY = 0x00;
    public static final int TYPE_FRIEND_LIST = 0x01;

    public int type = TYPE_FRIEND_LIST;

    public FriendListItem(int type) {
        this.type = type;
    }

    public FriendListItem(BeanFriendList.BeanUserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
