/*
 * Wraps one page of activities: data gives current_page_size and total_count as strings plus the
 * datas list of items. Each item keeps its id, name, location, links, status, times and
 * coordinates as strings.
 */
package com.bellaza.lib.cityparty.delegate.bean.publish;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanPublishActivite extends BaseBean {
    public BeanDataPublishActivites data;

    public static class BeanDataPublishActivites {
        public String current_page_size;
        public String total_count;
        public List<BeanDataPublishActivite> datas;
    }

    public static class BeanDataPublishActivite {
        public String act_id;
        public String act_name;
        public String act_location;
        public String act_img_url;
        public String act_url;
        public String act_status;
        public String act_status_desc;
        public String act_start_time;
        public String act_end_time;
        public String latitude;
        public String longitude;
        public String act_sq_url;
        public String city_district;// 城市数组
        /**
         * The item's only boolean, so it starts false on every new instance.
         */
        public boolean isSelected;
    }
}
