/*
 * Holds app-wide constants: message ids, command codes, string values, API paths, request and
 * bundle keys, public HTTP parameter names, upload and push keys, and the server hosts. Most are
 * final; API_VERSION, TEST_VERSION, ENCRYT_ENABLED, DEBUG, QA, eight API paths and all Link hosts
 * are plain statics that can be reassigned at run time. DEBUG and QA are copied from the delegate
 * constants class when this class initializes. Link reads QA in its own static initializer to pick
 * the production or QA hosts.
 */
package com.in66.inchat.lib.constant;

public class Constants {

    /**
     * Not final, unlike the constants in the nested classes, so assigning it changes the value
     * seen by every later reader.
     */
    public static String API_VERSION = "2.0.0";



    public static String TEST_VERSION = "version: 2.1.0.0";
    /**
     * Starts true and, being non-final, can be switched at run time.
     */
    public static boolean ENCRYT_ENABLED = true;
    /**
     * Copied once at class initialization: later changes to the source field are not seen here,
     * and switchNetworkEnvironment writes only this copy of QA.
     */
    public static boolean DEBUG = com.bellaza.lib.cityparty.delegate.constants.Constants.DEBUG;
    public static boolean QA = com.bellaza.lib.cityparty.delegate.constants.Constants.QA;

    /**
     * 消息常量
     */
    public static class MSG {

        /**
         * Negative and outside the positive ranges below, so it can mark the absence of a message
         * id.
         */
        public static final int NONE = -1;

        /**
         * Every value in MSG is distinct from the others, so a receiver can tell messages apart by
         * value alone. The declaration order does not follow the numbers, so check the whole list
         * before choosing a new value.
         */
        public static final int INITIAL = 952700;
        public static final int QUIT = 952728;

        public static final int SEND_MSG = 952701;


        //任务队列请求超时消息
        public static final int REQUEST_RESPONSE = 952703;

        /**
         * The chat values interleave with those above: 952702 falls between SEND_MSG and
         * REQUEST_RESPONSE, and LIVE_MSG (952705) falls between the two patch codes.
         */
        public static final int CHAT_MSG = 952702;
        public static final int CHAT_MSG_PACTH = 952704;
        public static final int CHAT_TRIGGER_MSG_PACTH = 952706;
        public static final int LIVE_MSG = 952705;

        //IM
        public static final int IM_CLOSE = 1024400;              //im 关闭
        public static final int IM_OPEN = 1024401;                    //im 打开
        public static final int IM_RESET = 1024402;             //im 重置

        public static final int IM_BACKGROUND = 1024403;        //后台
        public static final int IM_FOREGROUND = 1024404;        //前台
    }

    /**
     * 指令常量
     */
    public static class CODE {

        /**
         * The response code is exactly one above its request code.
         */
        public static final int CODE_REQ_GROUP_CHAT = 1001;
        public static final int CODE_RSP_GROUP_CHAT = 1002;
    }

    public static class Value {
        public static final String SDK_CONNECTION = "sdk_connection";
        public static final String INLIVE_MSG_SEND = "inlive_msg_send";
        public static final String INLIVE_HEARTBEAT = "inlive_heartbeat";
        public static final String CHAT_MSG_SEND = "chat_msg_send";
        public static final String CHAT_MSG_SEND_ACK = "chat_msg_send_ack";
        public static final String CHAT_MSG_RECEIVE = "chat_msg_receive";
        public static final String CHAT_MSG_RECEIVE_BATCH = "chat_msg_receive_batch";
        public static final String TRIGGER_MSG_BATCH = "trigger_msg_batch";
        public static final String CHAT_MSG_STATUS = "status";
        public static final String EXMSG = "exmsg";
        public static final String IN_LIVE = "inlive";
        public static final String RECENTLY_FROM_NEARBY = "recently_from_nearby";
        public static final String RECENTLY_FROM_BASE = "recently_from_base";

        public static final String SHARE_PLATFORM_SINA = "sina";
        public static final String SHARE_PLATFORM_FACEBOOK = "facebook";
        public static final String SHARE_PLATFORM_QQ = "qq";
        public static final String SHARE_PLATFORM_QZONE = "qzone";
        public static final String SHARE_PLATFORM_WECHAT = "wechat";
        public static final String SHARE_PLATFORM_WECHAT_MOMENTS = "wechat_moments";

        /**
         * Request and result codes share one number, so a handler can compare either against the
         * same value.
         */
        public static final int REQUEST_CODE_WEBVIEW_FINISH_SELF = 10003;
        public static final int RESULT_CODE_WEBVIEW_FINISH_SELF = 10003;

        /**
         * Durations in milliseconds: DAY is 60*60*1000*24 = 86,400,000, HOUR is 3,600,000 and
         * MINUTE is 60,000. All fit in an int, whose maximum is 2,147,483,647, but multiplying DAY
         * by 25 or more in int arithmetic overflows (25 * 86,400,000 = 2,160,000,000).
         */
        public static final int DAY = 60 * 60 * 1000 * 24;
        public static final int HOUR = 60 * 60 * 1000;
        public static final int MINUTE = 60 * 1000;
        /**
         * Topic types are strings, not ints, so they must be compared with equals. The values 0, 1
         * and 4 do not form a contiguous range.
         */
        public static final String TOPIC_NORMAL_TYPE = "0";
        public static final String TOPIC_VOTE_TYPE = "1";
        public static final String TOPIC_VIDEO_TYPE = "4";

        public static final String SOURCE = "android";
        /**
         * Flags are the strings "1" and "0". HTTP_SUCCESS holds the same "0" as STATUS_FALSE, so
         * an equals check against one also matches the other.
         */
        public static final String STATUS_TRUE = "1";
        public static final String STATUS_FALSE = "0";
        public static final String HTTP_SUCCESS = "0";

        /**
         * The Chinese characters for male and female, matched as text rather than as codes.
         */
        public static final String GENDER_MALE_CHINESE = "男";
        public static final String GENDER_FEMALE_CHINESE = "女";

        public static final String FROM_PEEL = "from_peel";
        public static final String FROM_PEEL_LIST = "from_peel_list";
    }

    /**
     * Most paths are relative with no leading slash, so they join directly onto a host that ends
     * in '/', as Link.HOST does. INLIVE_IM and MC_WIRE begin with a slash instead. The first eight
     * paths are non-final and can be reassigned at run time; the rest are final.
     */
    public static class API {
        public static String API_ACCOUNT_BINDMOBILE = "api/account/bindmobile";
        public static String API_ACCOUNT_UNBINDMOBILE = "api/account/unbindmobile";
        public static String API_TOPIC_RANKLIST = "api/topic/ranklist";
        public static String API_CHAT_CHECKGROUPALIVE = "api/chat/checkgroupalive";

        public static String API_COMIC_DETAIL = "api/v130/comic/detail";
        public static String API_COMIC_MYTEMPLATE = "api/v130/comic/my-template";
        public static String API_COMIC_RANDOMTEMPLATE = "api/v130/comic/random-template";
        public static String API_COMIC_SAVEMYTEMPLATE = "api/v130/comic/save-my-template";

        public static final String GET_TOKEN = "api/setting/getuploadtoken";
        public static final String NOTIFY_DEVICE_UPSET = "notify/device/upset";
        /**
         * Version segments such as v130 or v200 are part of each path string, so moving an
         * endpoint to another version means editing the constant itself.
         */
        public static final String PASSPHRASE_INFO = "api/passphrase/info";    //口令红包
        public static final String POST_MYPOST = "api/post/myposts";    //话题信息
        public static final String STATISTICS = "onepiece/router.html";
        public static final String PUSH_BACK_STATISTIC = "notify/feedback/click";
        public static final String PUSH_REACH_STATISTIC = "notify/feedback/arrive";
        public static final String POST_USERPOST = "api/post/userposts";  //用户话题信息
        public static final String USER_OTHER_PROFILE = "api/user/profile";  //用户信息
        public static final String USER_MY_PROFILE = "api/user/myprofile";  //我的用户信息
        public static final String USER_INFEED = "api/user/infeed";    //用户红包信息流
        public static final String USER_PROFILE = "api/v200/user/profile";
        public static final String API_ACCOUNT_GETSMSCODE = "api/account/sendcaptcha";
        public static final String API_CHAT_CHECKFACEGROUP = "api/chat/checkfacegroup";
        public static final String API_CHAT_JOINFACEGROUP = "api/chat/joinfacegroup";
        public static final String USER_ADD_FRIEND = "api/v200/user/add-friend";
        public static final String INLIVE_IM = "/im/inlive";
        public static final String CHAT_ANONYMOUS_CHAT = "api/v137/chat/anonymous-chat";
        public static final String CHAT_ANONYMOUS_CREATE = "api/v210/chat/anonymous-single-chat";
        public static final String COMIC_TEMPLATE_TYPE_LIST = "api/v130/comic/template-type-list";
        public static final String COMIC_TEMPLATE_LIST = "api/v130/comic/template-list";
        public static final String COMIC_SPECIAL_TEMPLATE_LIST = "api/v130/comic/special-template-list";
        public static final String POPUP_DIALOG = "api/v137/popup/list";
        public static final String API_DELETE_TEMPLATE = "api/v130/comic/delete-my-template";
        public static final String CHAT_NOTICE = "api/chat/notice";
        public static final String GET_ROBOT_MESSAGE = "im/app/use";
        public static final String MC_WIRE = "/wire/getWireList";
        public static final String API_USER_UPDATE_FRIEND_ALIAS = "api/user/update-friend-alias";

    }

    /**
     * Key names do not always match their values. For example, REPORT_POST holds "post_id", so
     * always use the constant rather than typing the key by hand.
     */
    public static class Key {
        public static final String API = "api_string";
        public static final String MSG = "msg";
        public static final String IMG = "img";
        public static final String IMG_EXT_INFO = "img_ext_info";
        public static final String BURN_DAUB = "burn_daub";
        public static final String COLOR = "color";
        public static final String BURN_IMG = "burn_img";
        public static final String BURN_TIME = "burn_time";
        public static final String CHAT_MSG = "chat_msg";
        public static final String SEND_MSG = "send_msg";
        public static final String FROM_ID = "from_id";
        public static final String FROM = "from";
        public static final String HASH = "hash";
        public static final String PEEL_INFO = "peel_info";
        public static final String PEEL_CONTENT = "peel_content";
        /**
         * Live hashid,k歌款 OR 纸飞机的key
         */
        public static final String ACTIVITY_ID = "activity_id";

        public static final String TOPIC_ID = "topic_id";
        public static final String TAG_ID = "tag_id";
        public static final String USER_ID = "user_id";
        public static final String PEEL_ID = "peel_id";
        public static final String TG_ID = "tg_id";
        public static final String REPORT_POST = "post_id";
        /**
         * Holds the same string as PEEL_ID, so putting both into one map or Bundle leaves only the
         * value written last.
         */
        public static final String REPORT_PEEL_ID = "peel_id";
        public static final String REMOTE_ADDRESS = "remote_address";
        public static final String REOMTE_GPS = "remote_gps";
        public static final String REPORT_USER = "reported_user_id";
        public static final String REPORT_NUMBER = "num";
        /**
         * Same string as COMMENT_ID on the next line; the two keys collide in any single map or
         * Bundle.
         */
        public static final String REPORT_COMMENT_ID = "comment_id";
        public static final String COMMENT_ID = "comment_id";
        public static final String TYPE = "type";
        public static final String OPTION_LIST = "option_list";
        public static final String PHOTO_ID = "photo_id";
        public static final String NAME = "name";
        public static final String IS_ADDRESS = "is_address";
        /**
         * _PARAM and PARAM (below) are different strings, "_param" and "param", despite their
         * similar names.
         */
        public static final String _PARAM = "_param";
        /**
         * Camel case, unlike the snake_case keys around it, so it must be written exactly as
         * given.
         */
        public static final String TOPIC_MANAGE_ID = "topicId";
        public static final String TOPIC_NAME = "topic_name";
        public static final String TOPIC_NOTICE = "topic_notice";
        public static final String TOPIC_OWNER = "topic_owner";




        public static final String WEBVIEW_URL = "webview_url";
        public static final String WEBVIEW_STRING = "webview_string";
        public static final String TEMPLATE_ID = "template_id";
        public static final String CONVERSATIONID = "conversationid";
        public static final String IS_PRIVATE = "is_private";
        public static final String IS_RECENTLY = "is_recently";
        public static final String RECENTLY_FROM = "recently_from";
        public static final String IS_REMOTE = "is_remote";

        /**
         * Key.SOURCE is the key "source", while Value.SOURCE is the value "android". Both nested
         * classes use the same name, so import the right one.
         */
        public static final String SOURCE = "source";
        public static final String ACTION = "action";
        public static final String PAGE = "page";
        public static final String POST_SORT = "post_sort";
        public static final String TITLE = "title";

        public static final String WEBVIEW_TITLE = "webview_title";
        public static final String DESC = "desc";
        public static final String LAST_ID = "last_id";
        public static final String PER_PAGE = "per_page";
        public static final String KEY = "key";


        public static final String CONSTELLATION = "constellation";
        public static final String SHARE_INFO = "share_info";
        public static final String PROTOCOL = "protocol";
        public static final String NEEDCREATE = "need_create";
        public static final String WEBVIEW_FROM_PUSH = "webview_from_push";
        public static final String WEBVIEW_SHARE = "ifshowshare";
        public static final String USE_TYPE = "use_type";
        /**
         * The only key whose value is upper case; string comparison is case-sensitive.
         */
        public static final String PROTOCOL_FROM_WEBVIEW = "PROTOCOL_FROM_WEBVIEW";

        // 口令红包发送领取用
        public static final String COUNT = "count";
        public static final String PASSPHRASE_MARKER = "marker";
        public static final String MB_ID = "mb_id";
        public static final String PARAM = "param";
        public static final String PARAM_1 = "param_1";
        public static final String PARAM_2 = "param_2";
        public static final String PARAM_CODE = "captcha";
        public static final String PARAM_MOBILE = "mobile";

        /**
         * Same value as PUSH.PUSH_UID, so either constant produces the same key.
         */
        public static final String UID = "uid";
        public static final String TARGET_TYPE = "target_type";
        public static final String TARGET_ID = "target_id";
        public static final String EXT = "ext";

    }

    /**
     * Short, underscore-prefixed names for parameters added to requests. Names and values do not
     * always agree; for example, KEY_IDFA holds "_imei". Refer to these by constant.
     */
    public static class HttpPublicParam {
        public static final String KEY_SOURCE = "_s";
        public static final String KEY_ACTION_GPS = "_gps";
        public static final String KEY_NET = "_n";
        public static final String KEY_WFM = "_wm";
        public static final String KEY_WFMN = "_wn";
        public static final String KEY_AUTH = "_at";
        public static final String KEY_UDID = "_udid";
        public static final String KEY_RES = "_res";
        public static final String KEY_G = "_g";
        public static final String KEY_VERSION = "_v";
        public static final String KEY_UIID = "_uiid";
        public static final String KEY_UUID = "_uuid";
        public static final String KEY_PLATFORM = "_pf";
        public static final String KEY_IDFA = "_imei";
        public static final String KEY_CT = "_ct";
        public static final String KEY_TOKEN = "_token";
        public static final String KEY_PROMOTION_CHANNEL = "_ch";
    }

    public static class UPLOAD {
        public static final String TAG = "TokenFetcher";
        public static final String KEY_FAKE = "Morgan";
        /**
         * The two codes are distinct ints. CODE_FETCH is zero, which also equals an int field that
         * was never assigned.
         */
        public static final int CODE_FETCH = 0x00;
        public static final int CODE_FALSE = 0x270F;
        public static final String CHANNEL_BELLAZA = "bellaza";
        public static final String CHANNEL_UPYUN = "upyun";
        public static final String CHANNEL_QINIU = "qiniu";
    }

    public static class PUSH {
        /**
         * These two hold the same strings as HttpPublicParam.KEY_UDID and KEY_UUID, so both sets
         * produce identical keys.
         */
        public static final String PUSH_UDID = "_udid";
        public static final String PUSH_UUID = "_uuid";
        /**
         * The push id keys differ only by their trailing index, 0 to 4, one per constant.
         */
        public static final String PUSH_CLIENTID = "push_id_0";
        public static final String PUSH_REGID = "push_id_1";
        public static final String PUSH_HUAWEI = "push_id_2";
        public static final String PUSH_JIGUANG = "push_id_3";
        public static final String PUSH_UMENG = "push_id_4";

        public static final String PUSH_DEVICENAME = "device_name";
        public static final String PUSH_DEVICETYPE = "device_type";
        public static final String PUSH_DEVICEVERSION = "device_version";
        public static final String PUSH_IMEI = "imei";
        public static final String PUSH_UID = "uid";
        public static final String PUSH_STATUS = "status";
    }

    public static class Link {
        /**
         * Hosts are not final. They are filled by the static block below and again by every
         * resetHostUrls call, so code that copied a host into its own field keeps the old value
         * after a switch.
         */
        public static String HOST;
        public static String HOST_TIME;
        /**
         * HOST_MC starts as an empty string and HOST_MC_HTTP as null. Both are overwritten by the
         * static block, which runs before any outside code can read them.
         */
        public static String HOST_MC = "", HOST_MC_HTTP;
        public static String HOST_NOTIFY;
        public static String HOST_STATISTICS;

        static {
            // Order matters: QA is settled first, then resetHostUrls reads it. Passing !QA means a
            // true QA selects the test environment and a false QA selects production, so QA keeps
            // the value copied from the delegate constants.
            switchNetworkEnvironment(! QA);
            resetHostUrls();
        }

         /**
         * 切换网络环境
         *
         * @param isProductEnvironment true:切换到生产环境 false:切换到测试环境
         */
        public static void switchNetworkEnvironment(final boolean isProductEnvironment) {
            // Only updates Constants.QA. The hosts keep their old values until resetHostUrls is
            // called, so switching environments takes both calls, in this order.
            if (isProductEnvironment) {
                QA = false;
            } else {
                QA = true;
            }
        }
         /**
         * 刷新网络请求地址
         */
        public static void resetHostUrls() {
            // In both branches, HOST_MC is a bare host name with no scheme or trailing slash,
            // while HOST_MC_HTTP reuses HOST. In QA mode, HOST_STATISTICS points at the notify
            // host instead of a separate statistics host.
            if (!QA) {
                //线上
                HOST = "http://chat.app.example/";
                HOST_TIME = "http://www.app.example/";
                HOST_MC = "chat.app.example";
                HOST_NOTIFY = "http://notify.app.example/";
                HOST_STATISTICS = "http://stats1.stats.example/";

                HOST_MC_HTTP = HOST;
            } else {
                //qa
                HOST = "http://qachat.app.example/";
                HOST_TIME = "http://qa.app.example/";
                HOST_MC = "qachat.app.example";
                HOST_NOTIFY = "http://qanotify.app.example/";
                HOST_STATISTICS = HOST_NOTIFY;

                HOST_MC_HTTP = HOST;
            }
        }
    }


}
