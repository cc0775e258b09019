/*
 * Response model for a topic's post list, using a slimmer item than BeanPostItem with no vote,
 * sort-rule or upload fields. Its nested user and image types are separate from the same-named
 * types elsewhere: this user has no gender and this image has no video fields.
 */
package com.in66.inchat.topic.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * Description : aim to 贴子列表信息
 */
public class BeanBaseTopicPostList extends BaseBean {
    public List<BeanDataTopicPostItem> data;

    public static class BeanDataTopicPostItem {
        public String id;
        public String user_id;
        public String desc;
        public String type;
        public String topic_id;
        public String topic_name;
        public String topic_color;
        public String topic_cover_img;
        public String created_at;
        public String updated_at;
        public String nearby_stat;//附近 1在首页显示 0 不显示
        public String is_online;//是否上线 ['是', '否']
        public String is_zan;
        public String view_num;
        public String zan_count;
        public UserInfoData user_info;
        public ImgObjData img_obj;

        public static class UserInfoData {
            public String id;
            public String name;
            public String avatar;
        }

        /**
         * Width and height are strings, so they must be parsed before sizing a view.
         */
        public static class ImgObjData {
            public String url;
            public String width;
            public String height;
        }
    }
}
