/*
 * Holds the recommendation header response: a list of banner activities, plus a link and lines of
 * description text for nearby activities and another link and lines for the whole city.
 */
package com.bellaza.app.cityparty.main.homepage.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanRecHead extends BaseBean {

    public BeanRecBanner data;

    public static class BeanRecBanner {

        public List<BeanBannerItem> list;
        // 最近活动情况
        public String nearby_act_url;
        public List<String> nearby_act_desc_list;
        // 全城活动总况
        public String total_act_url;
        public List<String> total_act_desc_list;
    }

    public static class BeanBannerItem {

        public String act_id;
        public String act_name;
        public String location;
        public String act_img_url;
        public String act_url;
        public boolean is_seckill;
    }
}
