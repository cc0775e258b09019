/*
 * Sign-in check response: a boolean result plus the watched users, in the BeanWatchedUser form
 * that the QR friend list adapter takes.
 */
package com.bellaza.app.cityparty.main.usercenter.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanSignCheck extends BaseBean {

    public DataBean data;

    public static class DataBean {

        public boolean check_result;
        public List<BeanWatchedUser> watched_users;

    }
}
