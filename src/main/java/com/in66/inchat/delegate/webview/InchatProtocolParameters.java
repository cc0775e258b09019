/*
 * Holds one parsed protocol link: its scheme, host and path, plus a Param object whose public
 * string fields each take one query value and stay null when that key is absent.
 */
package com.in66.inchat.delegate.webview;

/**
 * 通用参数
 */
public class InchatProtocolParameters {
    public String scheme;
    public String host;
    public String path;
    /**
     * Created up front so callers can read Param fields without a null check, even when no query
     * was parsed.
     */
    public Param params = new Param();
    public static class Param {
        public String topicId;
        public String close_web;
        public String liveid;
        public String url;
        public String groupId;
        public String userAvatar;
        public String userName;
        public String userId;
        public String title;
        public String api;
        public String need_create;
        public String show_share;
        /**
         * Raw value of the params query key, passed on unparsed.
         */
        public String params;
        public String for_result;
        public String type_id; // 模板分类的id
        public String peelId;
        public String defaultSelect;
        public String isCommentStatus;
        /**
         * Filled from the userid query key.
         */
        public String user_center_uid; // 用户centeruid
        public String user_center_from; // 用户来源from
        public String remote_name; // 点点列表名称
        public String remote_gps; // 点点gps
        public String remote_address; // 点点地址
        public String activity_id; // 点点id
        public String index; // 主页跳转index
    }
}
