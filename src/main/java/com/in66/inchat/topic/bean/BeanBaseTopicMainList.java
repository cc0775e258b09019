/*
 * Response model for the topic list, whose items mix server fields with client-only fields such as
 * categoryLocal, sortNum and a user-picked color. The TOPIC_RANK_* codes are the values written
 * into categoryLocal, and BeanBaseTopicRankList's banner conversion sets it to TOPIC_RANK_BANNER.
 * PostSortRuleItem is the element type of sort_rules in the post, topic and topic detail beans.
 */
package com.in66.inchat.topic.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * Description : aim to 话题列表信息
 */
public class BeanBaseTopicMainList extends BaseBean {
    /**
     * The codes 0, 1, 2 and 99 are compared against categoryLocal, so any new code must stay
     * distinct from these.
     */
    public static final int TOPIC_RANK_BANNER = 1;//有banner的话题，需实时更新热度
    public static final int TOPIC_RANK_TITLE = 2;//有title展示的话题头
    public static final int TOPIC_RANK_MORE = 99;//有更多某个分类话题展示
    public static final int TOPIC_RANK_TOPIC = 0;//需实时更新热度的普通话题

    public List<BeanDataTopicListItem> data;

    public static class BeanDataTopicListItem {
        //新榜数据要设为本地
        public String icon;
        public String name;
        public String tips;

        //以下属于服务端数据
        public String id;
        public String type;
        public String alias;
        public String post_num;
        public String feed_num;
        public String online_num;
        public String online_tips;
        public String is_collected;
        public String status;
        public String list_sort;
        public String user_id;
        public String created_at;
        public String updated_at;
        public CoverImgObjData cover_img_obj;
        public String color;
        public String latest_tips;
        public String notice;

        public String api;
        public String protocol;//['user','web','banana','other']
        public String params;//跳转到用户的params是userid

        //所属分类
        public String type_id;
        //所属分类的本地定义
        public String categoryNameLocal;
        /**
         * Holds one of the TOPIC_RANK_* codes and defaults to 0, which equals TOPIC_RANK_TOPIC, so
         * an item that is never tagged counts as a plain topic.
         */
        public int categoryLocal;
        //本地额外数据
        public int sortNum;
        /**
         * An int rather than the string color field above, so it holds a client-side value and is
         * not read straight from the server's color.
         */
        public int topic_color;//用户定义的颜色
        public boolean need_create;
        public UserInfoData user_info;
        //贴子排序规则
        public List<List<PostSortRuleItem>> sort_rules;

        public static class CoverImgObjData {
            public String url = "";
            public String height;
            public String width;
        }

        public static class UserInfoData {
            public String id;
            public String name;
            public String avatar;
            public String gender;
        }
    }

    /**
     * Serializable, unlike the beans that contain it, so rule lists can be passed through Java
     * serialization on their own; type holds its code as a string such as "2".
     */
    public static class PostSortRuleItem implements Serializable {
        public String key;
        public String name;
        /*
        type 类型(后端定义，前端请照做)
        1 默认排序(输出全部)
        2 仅非推荐(输出非推荐)
        3 仅推荐置顶(输出推荐)
        */
        public String type;
    }
}
