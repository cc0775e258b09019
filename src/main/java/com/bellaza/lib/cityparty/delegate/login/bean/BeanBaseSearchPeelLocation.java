/*
 * Response bean holding a list of location items. Each item has an id, a name, an address, a gps
 * string, and an activity id and flag. isHistory defaults to false.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanBaseSearchPeelLocation extends BaseBean {
    public List<BeanItemLocation> data;

    public static class BeanItemLocation {
        public String id;
        public String name;
        public String address;
        public String gps;
        public String activity_id;
        public boolean is_activity;
        public boolean isHistory; // 是否是本地的搜索历史
    }
}
