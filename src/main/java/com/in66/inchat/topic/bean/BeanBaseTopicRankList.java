/*
 * Response model for the topic ranking screen, where data carries a list of categories and a list
 * of banners. Banners become ordinary topic list items through toBeanDataTopicListItem, so they
 * can share a list with topic entries.
 */
package com.in66.inchat.topic.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * Description : aim to 话题列表信息
 */
public class BeanBaseTopicRankList extends BaseBean {

        public TopicRankListData data;

    /**
     * 兼容服务端和用户版所需要的字段
     */
    public static class BeanCategory{
        public String icon;
        public String name;
        public String api;
        //用户自定义使用的字段
        public String params;
    }

    public static class BeanBanner{
        public String icon;
        public String name;
        public String tips;//decs
        public String api;
        public String type;
        public String type_id;
        public String feed_num;
        public String protocol;//['user','web','banana','other']
        //用户自定义使用的字段
        public String params;//跳转到用户的params是userid
        public boolean need_create;

        /**
         * Builds a new item, tags it with TOPIC_RANK_BANNER (1) and copies each field across by
         * reference. Id, cover image, sort rules and other fields it does not copy stay null, and
         * sortNum stays 0.
         */
        public BeanBaseTopicMainList.BeanDataTopicListItem toBeanDataTopicListItem() {
            BeanBaseTopicMainList.BeanDataTopicListItem item = new BeanBaseTopicMainList.BeanDataTopicListItem();
            item.categoryLocal = BeanBaseTopicMainList.TOPIC_RANK_BANNER;
            item.icon = icon;
            item.name = name;
            item.tips = tips;
            item.api = api;
            item.type = type;
            item.type_id = type_id;
            item.protocol = protocol;
            item.feed_num = feed_num;
            item.need_create = need_create;
            item.params = params;
            return item;
        }
    }

    public static class TopicRankListData {
        public List<BeanCategory> list;
        public List<BeanBanner> banner;
    }
}
