/*
 * Friend-list response whose data holds a list of user entries, each with profile text fields and
 * watch flags.
 */
package com.bellaza.app.cityparty.main.usercenter.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanFriendList extends BaseBean {

    public DataBean data;

    public static class DataBean {
        public List<BeanUserInfo> datas;
    }

    public static class BeanUserInfo {

        public static final String IS_TALENT = "1"; //是达人
        public static final String IS_NOT_TALENT = "0"; //不是达人

        public String gender_code;
        public String avatar;
        public String name;
        public String age;
        public String id;
        public String location;
        public String work;
        public String act_count;
        public String user_group;
        public String watch_count;
        /**
         * is_watched, is_mine and mine are the only booleans; every other field, including age and
         * counts, is a string.
         */
        public boolean is_watched;
        public boolean is_mine;
        public boolean mine;
    }
}
