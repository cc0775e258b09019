/*
 * Holds an area reply with province, city and district lists. Each entry has a code and a name,
 * where BeanAddress uses an id.
 */
package com.in66.inchat.user.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * @package com.in66.inchat.user.bean
 * @description 地区
 */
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
