/*
 * Holds a join-history response: a summary string, the user it belongs to, and a list of entries
 * that each pair a date with an activity name.
 */
package com.bellaza.app.cityparty.main.homepage.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanUserInfo;

import java.util.List;

public class BeanJoinTogether extends BaseBean {

    public BeanJoinTogetherData data;

    public static class BeanJoinTogetherData {

        public String join_info;

        public List<BeanJoinInfo> joins;

        public BeanUserInfo user;
    }

    public static class BeanJoinInfo {

        public String join_date;

        public String act_name;

    }
}
