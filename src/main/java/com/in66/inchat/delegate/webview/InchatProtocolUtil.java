/*
 * Defines the scheme, host and path names of the app's link protocol, and turns a link into
 * InchatProtocolParameters. parseAll reads the scheme, host and path through android.net.Uri, and
 * for hierarchical URIs copies each known query key into its Param field. H5AnalyzeUtils then
 * matches the host and route against the PROTOCOL constants here. Query values come back decoded
 * by getQueryParameter, and a missing key leaves its field null.
 */
package com.in66.inchat.delegate.webview;

import android.net.Uri;

/**
 * 点点自定义协议解析公共类
 */
public class InchatProtocolUtil {
    /** 协议scheme */
    public static final String PROTOCOL_SCHEME                      = "inchat";
    /**
     * Second accepted scheme, handled exactly like PROTOCOL_SCHEME by the dispatcher.
     */
    public static final String PROTOCOL_SCHEME2                     = "inparty";
    /** 聊天host */
    public static final String PROTOCOL_HOST_CHAT                   = "chat";
    /** 直播host */
    public static final String PROTOCOL_HOST_LIVE                   = "live";
    /** 首页host */
    public static final String PROTOCOL_HOST_MAIN                   = "main";
    /** webview */
    public static final String PROTOCOL_HOST_WEBVIEW                = "webview";
    /** 点点圈 */
    public static final String PROTOCOL_HOST_TOPIC                  = "topic";
    /** 用户中心 */
    public static final String PROTOCOL_HOST_USERCENTER			= "usercenter";

    /** comictemplate*/
    public static final String PROTOCOL_HOST_TEMPLATE               = "comictemplate";
    /** 详情页列表 */
    public static final String PROTOCOL_HOST_PEELLIST               = "peelList";
    /** 更新 */
    public static final String PROTOCOL_HOST_UPDATE                 = "update";
    /** 旁听 */
    public static final String PROTOCOL_PATH_AUDIENCE               = "audience";
    /** 聊天界面 */
    public static final String PROTOCOL_PATH_CHAT                   = "chat";
    /** 群聊聊天室 */
    public static final String PROTOCOL_PATH_CHATROOM               = "chatroom";
    /** 消息通知 */
    public static final String PROTOCOL_PATH_NOTIFICATION           = "notification";
    /** 校验群号，确认群存活 */
    public static final String PROTOCOL_PATH_CHECKGROUP             = "checkgroup";
    /** 首页 */
    public static final String PROTOCOL_PATH_MAIN                   = "main";
    /** 点点圈 詳情頁 */
    public static final String PROTOCOL_PATH_DETAIL                  = "detail";
    /** 点点圈 */
    public static final String PROTOCOL_PATH_TOPIC                  = "topic";
    /** 点点圈 */
    public static final String PROTOCOL_PATH_TOPICGROUP                  = "topicgroup";
    /** 点点圈 */
    public static final String PROTOCOL_PATH_MANAGER                  = "topicManager";
    /** 点点圈 首页*/
    public static final String PROTOCOL_PATH_HOME                  = "home";
    /** 点点圈 詳情頁*/
    public static final String PROTOCOL_PATH_FEED                   = "feed";
    /** 点点圈 发布*/
    public static final String PROTOCOL_PATH_PUBLISH                   = "feedCreate";
    /** 版片模板列表 */
    public static final String PROTOCOL_PATH_LIST                   = "list";
    /** 具体的点点列表 */
    public static final String PROTOCOL_PATH_LOCATION               = "location";
    /** 点点内部刷新 */
    public static final String PROTOCOL_PATH_BANANAREFRESH               = "bananaRefresh";

    /**
     * Query keys read by parseAll; several differ from the Param fields they fill, so group_id
     * fills groupId and user_avatar fills userAvatar.
     */
    private static final String INCHAT_PROTOCOL_TOPIC 			    = "topicId";
    private static final String INCHAT_PROTOCOL_CLOSE_WEB 			= "close_web"; // 关闭当前页面
    private static final String INCHAT_PROTOCOL_LIVEID		 	    = "liveid";
    private static final String INCHAT_PROTOCOL_URL		 	        = "url";
    private static final String INCHAT_PROTOCOL_GROUP_ID		    = "group_id";
    private static final String INCHAT_PROTOCOL_USER_AVATAR		    = "user_avatar";
    private static final String INCHAT_PROTOCOL_USER_NAME		        = "user_name";
    private static final String INCHAT_PROTOCOL_USER_ID		        = "user_id";
    private static final String INCHAT_PROTOCOL_NEED_CREATE		    = "need_create";
    private static final String INCHAT_PROTOCOL_PARAMS		        = "params";
    private static final String INCHAT_PROTOCOL_API		            = "api";
    private static final String INCHAT_PROTOCOL_TITLE		            = "title";
    private static final String INCHAT_PROTOCOL_TYPE_ID				= "type_id";
    private static final String INCHAT_PROTOCOL_DEFAULT_SELECT		= "defaultSelect";
    private static final String INCHAT_PROTOCOL_COMMENT_STATUS		= "isCommentStatus";
    /**
     * The user centre reads the plain key userid, apart from user_id, which the chat route uses.
     */
    private static final String INCHAT_PROTOCOL_USER_CENTER_USERID  = "userid";
    private static final String INCHAT_PROTOCOL_USER_CENTER_FROM 	= "from";
    private static final String INCHAT_PROTOCOL_PEEL_LIST_NAME 		= "remote_name";
    private static final String INCHAT_PROTOCOL_PEEL_LIST_GPS 	    = "remote_gps";
    private static final String INCHAT_PROTOCOL_PEEL_LIST_ADDRESS 	= "remote_address";
    private static final String INCHAT_PROTOCOL_PEEL_LIST_ACTIVITY_ID  = "activity_id";
    private static final String INCHAT_PROTOCOL_PEEL_ID  		        = "peelId";
    private static final String INCHAT_PROTOCOL_SHOW_SHARE  		        = "show_share";
    private static final String INCHAT_PROTOCOL_TAB_INDEX  		    = "index";

    public InchatProtocolParameters parseAll(String protocal) {
        Uri uri = Uri.parse(protocal);
        InchatProtocolParameters parameters = new InchatProtocolParameters();
        parameters.scheme = uri.getScheme();
        parameters.host = uri.getHost();
        parameters.path = uri.getPath();
        // getQueryParameter throws UnsupportedOperationException on opaque URIs such as mailto:x,
        // so query keys are read only for hierarchical ones.
        if (uri.isHierarchical()) {
            // When a key occurs more than once, getQueryParameter returns its first value.
            parameters.params.topicId = uri.getQueryParameter(INCHAT_PROTOCOL_TOPIC);
            parameters.params.close_web = uri.getQueryParameter(INCHAT_PROTOCOL_CLOSE_WEB);
            parameters.params.liveid = uri.getQueryParameter(INCHAT_PROTOCOL_LIVEID);
            parameters.params.title = uri.getQueryParameter(INCHAT_PROTOCOL_TITLE);
            parameters.params.api = uri.getQueryParameter(INCHAT_PROTOCOL_API);
            parameters.params.need_create = uri.getQueryParameter(INCHAT_PROTOCOL_NEED_CREATE);
            parameters.params.params = uri.getQueryParameter(INCHAT_PROTOCOL_PARAMS);
            parameters.params.url = uri.getQueryParameter(INCHAT_PROTOCOL_URL);
            parameters.params.groupId = uri.getQueryParameter(INCHAT_PROTOCOL_GROUP_ID);
            parameters.params.userAvatar = uri.getQueryParameter(INCHAT_PROTOCOL_USER_AVATAR);
            parameters.params.userName = uri.getQueryParameter(INCHAT_PROTOCOL_USER_NAME);
            parameters.params.userId = uri.getQueryParameter(INCHAT_PROTOCOL_USER_ID);
            parameters.params.show_share = uri.getQueryParameter(INCHAT_PROTOCOL_SHOW_SHARE);
            parameters.params.type_id = uri.getQueryParameter(INCHAT_PROTOCOL_TYPE_ID);
            parameters.params.peelId  = uri.getQueryParameter(INCHAT_PROTOCOL_PEEL_ID);
            parameters.params.defaultSelect  = uri.getQueryParameter(INCHAT_PROTOCOL_DEFAULT_SELECT);

            parameters.params.user_center_uid  = uri.getQueryParameter(INCHAT_PROTOCOL_USER_CENTER_USERID);
            parameters.params.user_center_from  = uri.getQueryParameter(INCHAT_PROTOCOL_USER_CENTER_FROM);
            parameters.params.remote_name  = uri.getQueryParameter(INCHAT_PROTOCOL_PEEL_LIST_NAME);
            parameters.params.remote_gps  = uri.getQueryParameter(INCHAT_PROTOCOL_PEEL_LIST_GPS);
            parameters.params.remote_address  = uri.getQueryParameter(INCHAT_PROTOCOL_PEEL_LIST_ADDRESS);
            parameters.params.activity_id  = uri.getQueryParameter(INCHAT_PROTOCOL_PEEL_LIST_ACTIVITY_ID);
            parameters.params.index  = uri.getQueryParameter(INCHAT_PROTOCOL_TAB_INDEX);
        }
        // Fields whose keys were absent, or all fields when the URI is opaque, are left null.
        return parameters;
    }
}
