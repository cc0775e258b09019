/*
 * Holds one decoded page of the home feed: data carries the items, whether another page exists,
 * and the cursor for requesting it. Each item is either a photo post or an activity, told apart by
 * item_type, and both kinds share the zan and favorite fields.
 */
package com.bellaza.app.cityparty.main.homepage.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanUserInfo;

import java.util.List;

public class BeanHomeFeed extends BaseBean{

    public BeanHomeFeedData data;

    public static class BeanHomeFeedData {

        /**
         * The fragment stores cursor for its next request only when this is true.
         */
        public boolean has_next;

        public List<BeanHomeFeedItem> list;

        public String cursor;

    }

    public static class BeanHomeFeedItem {

        /**
         * The fragment compares this against the strings "photo" and "activity".
         */
        public String item_type;
        // item_type为photo时
        public boolean is_watched;
        public boolean has_act;
        public String distance;
        public String from_act_name;
        public String from_act_url;
        public String action_desc;
        public String join_together;
        public String photo_id;
        public String desc;
        public String format_time;
        public String location;
        public List<BeanFeedPhoto> photos;
        public BeanUserInfo user;

        // item_type为activity时
        public BeanFeedActive activity;

        // item_type为photo 或者 activity时
        public boolean is_zan;
        /**
         * Counts are strings; the fragment overwrites them with an event's count turned into text.
         */
        public String zan_count;
        public boolean is_favorite;
        public String favorite_count;

    }

    public static class BeanFeedPhoto {

        public String img_width;
        public String img_height;
        public String url;
    }

    public static class BeanFeedActive {

        public String act_id;
        public String act_name;
        public String location;
        public String act_img_url;
        public String act_start_time;
        public boolean is_seckill;
        public String act_url;

    }
}
