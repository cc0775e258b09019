/*
 * Holds a group-validity response: the inherited base fields, plus a data payload with status,
 * group name and member count, all kept as strings.
 */
package com.in66.inchat.delegate.im.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

/***
 * 群有效性
 */
public class BeanGroupValid extends BaseBean {
    public GroupValid data;
    public class GroupValid {
        public String status;
        public String group_name;
        public String group_user_num;
    }
}
