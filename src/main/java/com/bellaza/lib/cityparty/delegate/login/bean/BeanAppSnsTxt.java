/*
 * Nested beans describing share text for each scenario and channel. Each channel entry is a
 * BeanShareItem holding title, desc, url and img. Photo and qrcode split each entry into mine and
 * other. Story adds link and print options. Any member the data omits stays null.
 */
package com.bellaza.lib.cityparty.delegate.login.bean;

import com.bellaza.infashion.lib.http.bean.BaseBean;

public class BeanAppSnsTxt {

    public BeanSharePhoto photo;

    public BeanShareStory story;

    public BeanShareTag taglist;

    public BeanShareInvite invite;

    public BeanSmsText sms;

    public BeanSharePhotoItem qrcode;

    public BeanShareRealTime realtime;

    /**
     * Wraps a realtime share set as data on top of BaseBean's fields. BeanAppSetting keeps the
     * same realtime type as shareRealTime.
     */
    public static class BeanShareRealTimeBase extends BaseBean {
        public BeanShareRealTime data;
    }

    public static class BeanShareRealTime {

        public BeanShareItem weibo;
        public BeanShareItem weixin;
        public BeanShareItem qzone;
    }

    /** 推荐文案 */
    public BeanShareRecommend recommend;

    /**
     * Uses the same four channels as BeanShareTag, including moments, which photo, invite and
     * realtime lack.
     */
    public static class BeanShareRecommend {
        public BeanShareItem weibo;
        public BeanShareItem weixin;
        public BeanShareItem moments;
        public BeanShareItem qq;
    }

    public static class BeanShareItem {
        public String title;
        public String desc;
        public String url;
        public String img;
    }

    /**
     * Splits one channel's text into a mine variant and an other variant.
     */
    public static class BeanSharePhotoItem {
        public BeanShareItem mine;
        public BeanShareItem other;
    }

    public static class BeanSharePhoto {
        public BeanSharePhotoItem weibo;
        public BeanSharePhotoItem weixin;
        public BeanSharePhotoItem qq;
    }

    public static class BeanShareInvite {
        public BeanShareItem weibo;
        public BeanShareItem weixin;
        public BeanShareItem qq;
    }

    public static class BeanShareTag {
        public BeanShareItem weibo;
        public BeanShareItem weixin;
        public BeanShareItem moments;
        public BeanShareItem qq;
    }

    /** 故事分享 */
    public static class BeanShareStory {
        public BeanShareItem weixin; //微信分享
        public BeanShareItem weibo; //微博分享
        public BeanShareItem qq; //qq分享
        public String copy_url; //复制链接
        public String print_url; //发印
        public boolean show_print; //是否显示发印
        public boolean show_tips; //是否显示提示
    }
}
