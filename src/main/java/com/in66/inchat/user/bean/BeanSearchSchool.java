/*
 * Holds school search results as a list of entries with type, id and name. Only the entries
 * implement Serializable, not the outer bean.
 */
package com.in66.inchat.user.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * @package com.in66.inchat.user.bean
 * @description 搜索大学
 */
public class BeanSearchSchool extends BaseBean {
    public List<BeanData> data;

    public static class BeanData implements Serializable {
        public String type;
        public String id;
        public String name;
    }

}
