/*
 * Holds a user's photo feed reply. Its data extends BeanAbstractProfile and carries a user summary
 * and a list of posts. Each post wraps a photo_info record with counts, timestamps and a photos
 * list of image variants. Almost every value, counts and sizes included, is a string; only
 * is_user_own and akey are booleans.
 */
package com.in66.inchat.user.bean;

import com.in66.inchat.delegate.bean.BeanAbstractProfile;
import com.bellaza.infashion.lib.http.bean.BaseBean;

import java.util.List;

/**
 * @description 用户照片列表
 */
public class BeanUserInfeed extends BaseBean {
    public BeanData data;

    public static class BeanData extends BeanAbstractProfile {
        public List<BeanPhoto> photo;
        public BeanUser user;
    }

    /**
     * This nested BeanPhoto is a different type from the top-level BeanPhoto in the same package,
     * so imports must pick the right one.
     */
    public static class BeanPhoto {
        public BeanPhotoInfo photo_info;
    }

    public static class BeanPhotoInfo {
        public String action_gps;
        public String comment_count;
        public String id;
        public String created_at;
        public String desc;
        public String is_private;
        public boolean is_user_own;
        public String format_time;
        public String location;
        public String photo_type;
        public String user_id;
        public String multi_count;
        public List<BeanPhotos> photos;
        public String zan_count;
    }

    public static class BeanPhotos {
        public String url_origin;
        /**
         * Image height and width arrive as strings and must be parsed before any size arithmetic.
         */
        public String img_height;
        public String pid;
        public boolean akey;
        public String url_middle;
        public String img_width;
        public String url;
        public String pcid;
        public String color;
    }

    public static class BeanUser {
        public String name;
        public String photo_count;
        public String id;
        public String number;
        public String zan_count;
        public String fans_count;
    }

}
