/*
 * Mirrors the user feed response as plain public fields. BeanUserFeed extends BaseBean and holds
 * data, whose datas list groups feed entries under a date, year and month. Each entry in feeds has
 * an item_type, a like count, an activity summary and complex photo details, each nested in its
 * own bean. Apart from favorite_count, has_next and photo_is_zan, every value is kept as a string,
 * so callers must parse numbers themselves.
 */
package com.bellaza.app.cityparty.main.usercenter.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

public class BeanUserFeed extends BaseBean {

    public DataBean data;



    public static class DataBean {

        public String current_page_size;
        public String cursor;
        public boolean has_next;
        public List<FeedDatasBean> datas;
        public String total_count;
    }


    public static class FeedDatasBean {

        public String date;
        public String year;
        public String month;
        public List<FeedsBean> feeds;
    }

    public static class FeedsBean {

        /**
         * String values defined for item_type, one for activity entries and one for photo entries.
         */
        public static final String FEED_TYPE_ACTIVITY = "ACTIVITY";
        public static final String FEED_TYPE_PHOTO = "PHOTO";
        public String item_type;
        public SimpleActDetailVoBean simple_act_detail_vo;
        public ComplexPhotoDtoBean complex_photo_dto;
        /**
         * UserPhotoHolder changes this in place when the like button is tapped, and rolls it back
         * if the request fails.
         */
        public int favorite_count;
    }

    public static class SimpleActDetailVoBean {

        public String desc;
        public String share_qrcode_url;
        public String latitude;
        public String longitude;
        public String act_location;
        public String act_url;
        public String act_img_url;
        public String act_end_time;
        public String act_start_time;
        public String act_status;
        public String city_district;
        public String act_status_desc;
        public String act_name;
        public String act_id;
    }

    public static class ComplexPhotoDtoBean {

        /**
         * UserPhotoHolder flips this in place together with favorite_count.
         */
        public boolean photo_is_zan;
        public PhotoDtoBean photo_dto;
        /**
         * Each entry becomes one BeanPhoto in the photo grid and one gallery image when a grid
         * cell is tapped.
         */
        public List<PhotoAlbumDtosBean> photo_album_dtos;
    }

    public static class PhotoDtoBean {

        public String desc;
        public String id;
    }

    public static class PhotoAlbumDtosBean {

        public String img_width;
        public String img_height;
        public String img_url;
        public String photo_id;
    }
}
