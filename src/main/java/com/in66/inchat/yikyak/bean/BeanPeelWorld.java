/*
 * Holds banner items and location items under data; each banner pairs an image media object with a
 * url, and each location carries a title, place name, gps text, discussion total and an is_new
 * "1"/"2" string.
 */
package com.in66.inchat.yikyak.bean;

import com.in66.inchat.delegate.bean.data.DataMedia;
import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanPeelWorld extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public List<BannerItemBean> banner_list;
        public List<LocationItemBean> location_list;
    }

    public static class LocationItemBean {
        public String id;
        public String title;
        public String location;
        public String location_gps;
        public String total_discuss;
        public String is_new;//1:是 2:否
    }

    public static class BannerItemBean {
        public String id;
        public DataMedia img_obj;
        public String url;
    }
}
