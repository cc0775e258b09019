/*
 * Response model for one topic's detail, where data bundles the topic's counters, notice, color,
 * type code, cover image, creator and post sort rules. Every scalar field is a string, including
 * the counts and the numeric type code, so callers parse them before comparing.
 */
package com.in66.inchat.topic.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * Description : aim to 话题Detail Bean
 */
public class BeanBaseTopicDetail extends BaseBean {
    public BeanDataTopicDetail data;

    public static class BeanDataTopicDetail{
        public String id;
        public String category;//话题分类
        public String name;
        public String user_id;
        public String online_num;
        public String online_tips;
        public String is_collected;
        public String post_num;
        public String all_tips;
        public String notice;
        public String color;
        public String type;//话题类型，1 一般，2 独家，3 活动
        public CoverImgObjData cover_img_obj;
        public UserInfoData user_info;
        public List<List<BeanBaseTopicMainList.PostSortRuleItem>> sort_rules;

        public static class CoverImgObjData{
            /**
             * Starts as an empty string, so a cover whose url is never assigned reads as "" rather
             * than null.
             */
            public String url = "";
            public String height;
            public String width;
        }

        public static class UserInfoData{
            public String id;
            public String name;
            public String avatar;
            public String gender;
        }
    }
}
