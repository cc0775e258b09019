/*
 * Nested BaseBean data: data carries a group_id and a user_info pair, self and target_user, each
 * with a large avatar and a name.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanChatAnonymity extends BaseBean {
    public ChatAnonymity data;

    public static class ChatAnonymity {
        public String group_id;
        public AnonymityChatUserInfo user_info;
    }

    public static class AnonymityChatUserInfo {
        public UserInfo self;
        public UserInfo target_user;
    }

    public static class UserInfo {
        public String avatar_large;
        public String name;
    }

}
