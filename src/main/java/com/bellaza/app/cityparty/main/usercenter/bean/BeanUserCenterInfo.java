/*
 * User-centre profile response: profile fields, counts as strings, relationship flags and a
 * timeline URL.
 */
package com.bellaza.app.cityparty.main.usercenter.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanUserCenterInfo extends BaseBean{
    public DataBean data;
    public static class DataBean {
        public String avatar;
        public String id;
        public String name;
        public String gender_code;
        public String age;
        public String location;
        public String work;
        public String birthday;
        public String user_group; 
        public String act_count;
        public String watch_count;
        public boolean is_watched;
        public boolean is_mine;
        /**
         * Only these three flags are booleans; the other fields, including age and counts, are
         * strings.
         */
        public boolean has_together_act;
        public String tid;     //通信云用户ID
        public String in_timeline_url;

    }
}
