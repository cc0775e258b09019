/*
 * Response bean that pairs the inherited base fields with a data payload of users and an owner id.
 * Each user entry is Serializable; the outer types are not.
 */
package com.in66.inchat.chat.settings.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class BeanBaseUserInfo extends BaseBean {

    public Data data;

    public static class Data {

        public List<BeanDataUserInfo> user_list;
        public String                 owner_id;

    }

    public static class BeanDataUserInfo implements Serializable{

        public String user_id;
        public String user_avatar;
        public String user_name;

    }
}
