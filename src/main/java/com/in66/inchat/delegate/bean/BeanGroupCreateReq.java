/*
 * Serializable bean holding a group name, uid, name, request id and picture URL, plus an invitee
 * list in which each entry has a uid, name and pic_url.
 */
package com.in66.inchat.delegate.bean;

import java.io.Serializable;
import java.util.List;

public class BeanGroupCreateReq implements Serializable {
    public String group_name;
    public String uid;
    public String name;
    public String request_id;
    public String pic_url;
    public List<Data> invite_user_list;

    public static String create() {
        return null;
    }

    public static class Data implements Serializable {
        public String uid;
        public String name;
        public String pic_url;
    }
}
