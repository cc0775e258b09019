/*
 * Carries a user id and user name together, both set by the constructor.
 */
package com.bellaza.lib.cityparty.delegate.event.user;

/**
 * Description: userName和user_id用于通知主页和关注列表刷新用
 */
public class UserProfileEvent {

    public String userId;

    public String userName;

    public UserProfileEvent(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }
}
