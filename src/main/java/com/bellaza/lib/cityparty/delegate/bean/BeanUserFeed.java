/*
 * Response model for a personal home-page feed, read through public fields. data carries paging
 * values and a list of date groups, each with year, month and date strings and its feeds. A feed
 * has an item_type string, an activity summary, a photo payload with album entries, and a
 * favourite count. Nested classes are static so they can be built without an outer instance.
 */
package com.bellaza.lib.cityparty.delegate.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * <p>Desciption: 个人主页feed bean</p>
 */

public class BeanUserFeed extends BaseBean {

    public DataBean data;

    public static class DataBean {

        /**
         * Paging counts arrive as strings and must be parsed before arithmetic; has_next alone is
         * boolean.
         */
        public String cursor;
        public String current_page_size;
        public String total_count;
        public boolean has_next;
        public List<FeedDatasBean> datas;

    }

    public static class FeedDatasBean {

        public String year;
        public String date;
        public String month;
        public List<FeedsBean> feeds;

    }

    /**
     * item_type is matched against these constants; ACTIVITY and ACT_CREATE are distinct values.
     */
    public static class FeedsBean {

        public static final String FEED_TYPE_ACTIVITY = "ACTIVITY";
        // 发起活动
        public static final String FEED_TYPE_ACTIVITY_CREATE =
                "ACT_CREATE";
        public static final String FEED_TYPE_PHOTO = "PHOTO";

        public String item_type;
        public SimpleActDetailVoBean simple_act_detail_vo;
        public ComplexPhotoDtoBean complex_photo_dto;
        public int favorite_count; // 活动收藏次数

    }

    public static class SimpleActDetailVoBean {

        public String desc;
        public String act_start_time;
        public String act_location;
        public String city_district;
        public String act_id;
        public String act_url;
        public String act_name;
        public String share_qrcode_url;
        public String act_img_url;
        public String act_end_time;
        public String latitude;
        public String longitude;
        public String act_status;
        public String act_status_desc;
    }

    public static class ComplexPhotoDtoBean {

        public PhotoDtoBean photo_dto;
        public boolean photo_is_zan;
        public List<PhotoAlbumDtosBean> photo_album_dtos;

    }

    public static class PhotoDtoBean {

        public String id;
        public String desc;
    }

    public static class PhotoAlbumDtosBean {

        /**
         * Width and height are strings and must be parsed before they are used for layout.
         */
        public String img_width;
        public String img_url;
        public String photo_id;
        public String img_height;
    }

}
