/*
 * Response bean with a time string and a data block that holds only real_name.
 */
package com.in66.inchat.user.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanBindResult extends BaseBean {

    public String time;
    public DataBean data;

    public static class DataBean {
        public String real_name;
    }
}
