/*
 * Holds an address lookup reply. Its data block has a province list and a city list, and each
 * entry is a name and id pair; AddressSelectView reads cityData.
 */
package com.in66.inchat.user.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * @package com.in66.inchat.user.bean
 * @description 地址
 */
public class BeanAddress extends BaseBean {
    public BeanData data;

    public static class BeanData {
        public List<BeanItem> provinceData;
        public List<BeanItem> cityData;
    }

    public static class BeanItem {
        public String name;
        public String id;
    }
}
