/*
 * Paged activity-list response: data holds one page of activities plus paging fields, and each
 * activity entry carries its name, times, place, status and share links as strings.
 */
package com.bellaza.app.cityparty.main.usercenter.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanActivityList extends BaseBean {
    public DataBean data;

    public static class DataBean {

        /**
         * has_next reports whether more pages exist; the count and page-size fields arrive as
         * strings, not numbers.
         */
        public boolean has_next;
        public String total_count;
        public String cursor;
        public String current_page_size;

        public List<BeanActivity> datas;
    }

    public static class BeanActivity {
        public String update_at;
        public String order_no;
        public String act_img_url;
        public String act_id;
        public String act_name;
        public String act_start_time;
        public String act_end_time;
        public String act_location;
        public String city_district;
        public String latitude;
        public String longitude;
        public String act_status_desc;
        public String act_status;
        public String act_url; // 分享用url
        public String share_qrcode_url;// 分享用的二维码链接图片
    }
}
