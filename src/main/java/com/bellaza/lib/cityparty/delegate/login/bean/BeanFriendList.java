/*
 * Response bean whose data is a FriendList holding two lists of id strings, one for friends and
 * one for the blacklist. Access goes through getters and setters rather than public fields.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 *
 */
public class BeanFriendList extends BaseBean {

    public static class FriendList {
        private List<String> friends_list; //好友列表
        private List<String> black_friends_list; //黑名单列表

        /**
         * Both lists start empty. The setters accept any value, including null, so the getters can
         * return null after a set.
         */
        public FriendList() {
            friends_list = new ArrayList<>();
            black_friends_list = new ArrayList<>();
        }

        public List<String> getFriends_list() {
            return friends_list;
        }

        public void setFriends_list(List<String> friends_list) {
            this.friends_list = friends_list;
        }

        public List<String> getBlack_friends_list() {
            return black_friends_list;
        }

        public void setBlack_friends_list(List<String> black_friends_list) {
            this.black_friends_list = black_friends_list;
        }
    }

    /**
     * Null until it is set or filled from a parsed response, so callers need to check it before
     * using the lists.
     */
    private FriendList data;

    public FriendList getData() {
        return data;
    }

    public void setData(FriendList data) {
        this.data = data;
    }
}
