/*
 * Nests one photo's data in layers: data holds photo_info, daily_task and two gift strings, and
 * photo_info holds the list of BeanPhotoChild entries plus a single BeanVideo. Every value is a
 * String, numeric ones such as sizes, counts and durations included, so callers parse them
 * themselves.
 */
package com.bellaza.lib.cityparty.delegate.bean.publish;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * 照片信息
 */
public class BeanPhotoInfo extends BaseBean {

    public BeanBasePhotoInfoData data;

    public static class BeanBasePhotoInfoData {
        public BeanBasePhotoInfo photo_info;
        public BeanDailyTask daily_task;//任务
        public String show_gift;
        public String gift_url;
    }

    public static class BeanBasePhotoInfo {
        public String id;
        public String user_id;
        public String action_gps;
        public String photo_type;
        public String multi_count;
        public String format_time;
        public String desc;
        public String location;
        public String is_user_own;
        public String is_private;
        /**
         * photos and video are separate fields, and nothing here requires one to be null when the
         * other is set.
         */
        public List<BeanPhotoChild> photos;

        public BeanVideo video;// 视频的字段
    }

    public static class BeanPhotoChild {

        public String url;
        public String child_id;// 孩子id
        public String img_width;
        public String img_height;
        public String color;
        public String url_middle;
        public String url_origin;
    }

    public static class BeanVideo {
        public String cover_width;
        public String cover_height;
        public String cover_url;
        public String cover_color;
        public String duration;//视频时长
        public String play_url;
    }

    public static class BeanDailyTask {
        public String taskReword;
        public String taskName;
    }
}
