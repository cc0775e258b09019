/*
 * BaseBean subclass whose data describes a group: id, group name, name, an anonymity string, one
 * pic_url and a list of picture URLs.
 */
package com.in66.inchat.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanGroupQuery extends BaseBean {

    public GroupQueryData data;

    public static class GroupQueryData {
        public String group_id;
        public String group_name;
        public String pic_url;
        public String name;
        public String anonymity;
        public List<String> pic_url_list;
    }
}
