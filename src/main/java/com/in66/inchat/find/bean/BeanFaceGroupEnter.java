/*
 * Response bean whose data holds a single group id string.
 */
package com.in66.inchat.find.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanFaceGroupEnter extends BaseBean {
    public Data data;

    public static class Data {
        public String group_id;
    }
}
