/*
 * Holds the login response for one user as public fields, with nested PartyUserInfo and QcloudBean
 * for grouped values. Every type reachable from here that is shown (BeanTaskStatusArr, BeanTag and
 * the two nested classes) implements Serializable. Java serialization writes the whole object
 * graph, so a non-serializable field value would make writing the bean fail.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import java.io.Serializable;
import java.util.List;

public class BeanLoginData implements Serializable {
    public String token;
    public String auth;
    public String id;
    public String name;
    public String avatar;
    public String wechat_name;
    public String server;
    public String created_at;
    public String task_status;
    public String desc;
    public String gender;
    public String mobile;
    public boolean is_bind_wechat;
    public BeanTaskStatusArr task_status_arr;
    public String education;
    public String current_type;
    public String constellation;
    public String level;
    public boolean is_talent;
    public String number;
    public String auth_time;
    public String real_name;
    /**
     * Held as a String, so callers compare text rather than numbers.
     */
    public String authed; // '0' or '1',  auth_status:  0:未认证 1:已认证 -1:认证中 -2:认证失败,
    public String in_verified;
    public String province;
    public String city;
    public String verified_reason;
    public boolean is_first_login_act;
    public String avatar_large;
    /**
     * Primitive long, so it reads 0 when the value was never set.
     */
    public long visitor_timestamp;
    public String is_legal;
    /**
     * Not derived from the gender String; the two fields are set independently.
     */
    public boolean isMale;
    public String birthday;
    public String user_group;
    public String password_set;
    public String address;
    public String comment_status;
    public String publish_status;
    public String is_first; // 是否新用户
    public QcloudBean qcloud;
    public String source;
    public String education_type;
    /**
     * Declared as the List interface, so the list instance actually assigned must also be
     * serializable for this bean to serialize.
     */
    public List<BeanTag> personal_tag;
    /**
     * A String code, so branch on its text; result_desc carries the accompanying message.
     */
    public String result_type; // mobile login: "1" logged in, "2" linked account found, "3" see result_desc
    public String result_desc;
    public PartyUserInfo party_user_info;

    /**
     * Must be Serializable because party_user_info is a field of a Serializable bean; if it were
     * not, serializing a login with this value set would fail.
     */
    public static class PartyUserInfo implements Serializable {
        public String nick_name;
    }

    public static class QcloudBean implements Serializable {
        public String appid;
        public String tid;
        public String user_sig;
        public String account_type;
    }

    /**
     * The only accessor pair in the class; every other field is read and written directly.
     */
    public BeanTaskStatusArr getTask_status_arr() {
        return task_status_arr;
    }

    public void setTask_status_arr(BeanTaskStatusArr task_status_arr) {
        this.task_status_arr = task_status_arr;
    }
}
