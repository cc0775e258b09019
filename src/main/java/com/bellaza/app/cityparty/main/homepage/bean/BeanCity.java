/*
 * Holds a decoded city-list response, where data wraps a list of serializable city entries with
 * code, name, province code and a municipality flag.
 */
package com.bellaza.app.cityparty.main.homepage.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class BeanCity extends BaseBean {

    public BeanCityData data;

    public static class BeanCityData {

        public List<BeanCityItem> cities;
    }

    public static class BeanCityItem implements Serializable {

        public String code;
        public String name;
        public String province_code;
        public boolean is_municipality;
    }
}
