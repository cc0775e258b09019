package com.bellaza.lib.cityparty.delegate.bean.photo;

import java.io.Serializable;

/**
 * <p>
 * Desciption: 照片浏览页面，所需要的数据
 * </p>
 */

public class BeanPhotoGalleryData implements Serializable {
    /**
     * Fields initialised to empty strings are non-null unless set to null; the rest start as null.
     */
    public String url = ""; // 图片地址
    public String origin_url = ""; // 原图
    public String bak_url = ""; // 缩略图地址
    public String img_width = ""; // 图片宽度
    public String img_height = ""; // 图片高度
    public String inNumber;
    public String parent_id;
    public String user_id;
    public String userName;

    /**
     * Per-photo detail; every field is a string except the akey flag.
     */
    public static class BeanDataFriendPhotoDetailPhotoInfo implements Serializable {
        public String pid; // 照片 id
        public String pcid; // 照片 cid
        public String url; // 缩略图 url
        public String url_origin; // 原图 url
        public String url_middle; // 中图 url
        public String img_width; // 图片宽度
        public String img_height; // 图片高度
        public String color; // 主色调
        public boolean akey; // 该照片是否 akey
    }
}
