/*
 * Holds an area lookup reply as separate province, city and district lists, where each entry pairs
 * a code with a display name.
 */
package com.bellaza.app.cityparty.main.login.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanArea extends BaseBean {

    public BeanAreaData data;

    public static class BeanAreaData {

        public List<BeanAreaItem> province;

        public List<BeanAreaItem> city;

        public List<BeanAreaItem> district;
    }

    public static class BeanAreaItem {
        public String code;
        public String name;
    }

}
