/*
 * Plain bean naming a group by id and name, with a list of invitees, each given by uid, name and
 * pic_url.
 */
package com.in66.inchat.delegate.bean;

import java.util.List;

public class BeanGroupInviteReq {
    public String group_id;

    public String group_name;

    public List<Data> invite_user_list;

    public static class Data {

        public String uid;

        public String name;

        public String pic_url;
    }

    public static String create() {
        return null;
    }
}
