/*
 * Central registry of shared constants: relative server paths in Api, intent, bundle and
 * request-parameter key strings in Key, HttpPublicParam and PUSH, enumerated wire values in Value,
 * STATUS and WORDART, preference file names and keys, integer message codes, and base host URLs in
 * Link. Almost every member is a compile-time constant, but the run-mode flags, API_VERSION,
 * IN_API_VERSION, sMainActivityProtocol, sMainActivityActive, DEFAULT_SELECT_POSITION and the Link
 * host fields are plain mutable statics. Link fills its host fields from QA and DEV when the class
 * is first initialized, so those flags must be set first, or resetHostUrls called again after
 * changing them. isInHost reads those computed hosts to decide whether a URL belongs to the app's
 * own servers.
 */
package com.bellaza.lib.cityparty.delegate.constants;

import android.text.TextUtils;

/**
 * 应用常量
 */
public class Constants {
    /**
     * Already carries its label prefix, so it can be shown as it stands; it is a display string
     * and is not the value sent to the server as API_VERSION.
     */
    public static final String VERSION_TEXT = "version: 2.1.0.0";//关于中的版本显示

    // 应用自身版本号(注意跟移动接口的版本号，框架的版本号进行区分)
    public static final String PACKAGE_NAME = "com.bellaza.infashion";//应用包名
    public static final String PREFIX_FILE = "file://";//文件前缀
    /**
     * Not final, so any code may replace it at runtime and every reader sees whatever was assigned
     * last.
     */
    public static String API_VERSION = "2.1.0";//移动接口版本号
    /**
     * Also mutable and independent of API_VERSION; assigning one never changes the other.
     */
    public static String IN_API_VERSION = "3.2.50";//移动接口版本号
    /**
     * Has no initializer, so it is null until some code assigns it and every reader must allow for
     * null.
     */
    public static String sMainActivityProtocol;
    /**
     * Includes the dot, so a base name plus this suffix gives "name.jpg" without adding a
     * separator.
     */
    public static final String SUFFIX_JPG = ".jpg";//jpg文件后缀

    /**
     * Mutable process-wide flags that start false; since they are static they return to false
     * whenever the process restarts.
     */
    public static boolean DEBUG = false;//Debug模式
    public static boolean QA_DEBUG = false;//针对QA修改的Debug模式
    /**
     * Read by Link.resetHostUrls; switching it to true changes no host until resetHostUrls runs
     * again, because the Link static initializer has already used the old value.
     */
    public static boolean DEV = false;//Debug的测试环境
    /**
     * Checked before DEV in Link.resetHostUrls, so when both QA and DEV are true the QA hosts are
     * the ones chosen.
     */
    public static boolean QA = false;//Debug的QA环境
    public static boolean DEBUG_MICROSPOT = false;//显示埋点信息
    /**
     * Unlike the flags above it is static final with a constant value, so the compiler inlines it
     * into every class that reads it; changing it means recompiling those classes, not just this
     * one.
     */
    public static final boolean WEB_TEST = false; //WEB的测试环境

    /**
     * Compile-time constants like WEB_TEST: any branch on these values is fixed when the reading
     * class is compiled and cannot be switched at runtime.
     */
    public static final boolean ENCRYT_ENABLED = true;//加密模式
    public static final boolean DECRYT_INITIAL = true;//初始化请求加密

    public static final boolean QM_LOOP_ENABLED = true; // 轮询模式
    public static final boolean QM_SOCKET_ENABLED = true;// 新IM SOCKET 模式

    /**
     * webview响应方法，要求主界面启动应用通知
     */
    public static final int WEBVIEW_FINISH_REQUEST_CODE = 10000;
    /**
     * webview响应方法，要求主界面启动应用通知
     */
    public static final int WEBVIEW_FINISH_RESULT_CODE = 10000;

    /**
     * Starts false and lives only in memory; it is not persisted, so after the process restarts it
     * reads false again until some code sets it.
     */
    public static boolean sMainActivityActive = false;
    /**
     * A float, so multiplying an int dimension by it yields a float that must be cast back, e.g.
     * (int) (1080 * 0.8f) = 864.
     */
    public static final float DEFAULT_RATIO = 0.8f;//拍摄比例
    /**
     * Not final despite the upper-case name, so code may change the starting selection for
     * everyone who reads it later.
     */
    public static int DEFAULT_SELECT_POSITION = 0;
    public static final String SPECIAL_FILTER_KEY = "IF_REDTOGREEN_SHOW";

    /**
     * Each request and result pair shares one number, and the pairs 10000, 10001, 10002 and 10003
     * are all different, so an onActivityResult handler can tell flows apart by the request code
     * alone; 10000 belongs to the WEBVIEW_FINISH pair above.
     */
    public static final int REQUEST_CODE_PROFILE_SETTING = 10001;//个人信息设置请求返回码
    public static final int RESULT_CODE_PROFILE_SETTING = 10001;//个人信息设置响应返回码

    /**
     * Same numbering rule as the pair above: the request code and the result code are equal, and
     * neither may be reused by another pair.
     */
    public static final int REQUESR_GO_TO_CHAT = 10002;//进入聊天请求返回码
    public static final int RESULT_GO_TO_CHAT = 10002;//进入聊天响应返回码

    /**
     * Uses 10003, the next free value in the sequence; a new pair added here needs a value not
     * used by any other pair.
     */
    public static final int REQUEST_CODE_WEBVIEW_FINISH_SELF = 10003;//WEB页面Finish返回码
    public static final int RESULT_CODE_WEBVIEW_FINISH_SELF = 10003;//WEB页面Finish响应返回码

    /**
     * Set apart at 11000 from the 10000 to 10003 range, so it cannot collide with the request
     * codes above.
     */
    public static final int OTHER_DIARY_REQUEST_CODE_FROM_RELATIONSHIP = 11000;//关系界面的请求返回码
    /**
     * The two result keys differ only by the "_id" part, so a reader has to pick the exact
     * constant that the sender used.
     */
    public static final String OTHER_DIARY_RESULT_KEY_ID_FROM_RELATIONSHIP = "other_diary_result_id_from_relationship";//其他人的条目ID范湖Key
    public static final String OTHER_DIARY_RESULT_KEY_FROM_RELATIONSHIP = "other_diary_result_from_relationship";//其他人的条目范湖Key

    /**
     * A non-static inner class; it may hold these fields only because each is a compile-time
     * constant, and they are reached as Constants.Api.X without any instance.
     */
    public class Api {//接口
        /**
         * The exposure and feedback paths under "onepiece/" end in ".html", unlike the
         * extension-free "client/" paths further down; a new sibling should follow the style of
         * its group.
         */
        public static final String PLAY_EXPOSURE_STATISTIC = "onepiece/play_exposure.html";//玩法曝光率
        public static final String TAG_EXPOSURE_STATISTIC = "onepiece/tag_exposure.html";//标签曝光率
        public static final String PASTER_EXPOSURE_STATISTIC = "onepiece/paster_exposure.html";//贴纸曝光率
        public static final String PASTERGROUP_EXPOSURE_STATISTIC = "onepiece/pastergroup_exposure.html";//贴纸组曝光率
        public static final String ATTENTION_PHOTO_EXPOSURE = "onepiece/indexfeed.html";//关注主推荐的曝光

        public static final String PUSH_BACK_STATISTIC = "onepiece/push_feedback.html";// push反馈地址
        public static final String PUSH_REACH_STATISTIC = "onepiece/arrive_feedback.html";// push反馈地址
        public static final String EXPOSURE_STATISTIC = "onepiece/exposure.html";// 曝光统计
        public static final String QINIULOG = "onepiece/qiniuuploadlog.html";// 七牛日志上报
        public static final String UPYUNLOG = "onepiece/upyunuploadlog.html";// 又拍云日志上报
        /**
         * Same literal as Statistics.SERVER_STATISTIC, but the two fields are separate constants,
         * so editing one leaves the other unchanged.
         */
        public static final String SERVER_STATISTIC = "onepiece/router.html";// 服务器统计 时光机&广告相关上传&QA
        public static final String ROUTE_STATISTIC = "onepiece/appstats.html";// 应用级统计接口
        public static final String RECOMMEND_AD_EXPOSURE = "ad/recommend.html";//首页推荐的广告曝光
        /**
         * The one path in this group with neither the "onepiece/" prefix nor an ".html" suffix.
         */
        public static final String PREF_RES_TM = "perf/res_tm";

        // 初始化
        public static final String GET_INITIAL = "client/setting/initial";
        /**
         * Every value in Api is a path with no scheme and no host; a full URL exists only once a
         * base is put in front of it.
         */
        public static final String UPGRADE_BUNDLE = "appplugin/hotfix";
        public static final String MISSION = "client/initial/mission";
        public static final String INITIAL_RESTORE = "client/initial/restore";

        // 省市区代码,第三方推送
        public static final String PROVINCE = "client/setting/province";
        /**
         * Kept with the initialization group although its path is under "client/publish", like the
         * publishing paths below.
         */
        public static final String POST_UPLOAD_PUBLISH_HQ = "client/publish/hq";

        public static final String SELECT_REC_PHOTO = "client/timeline/recphoto";
        // 相机 init
        public static final String CAMERA_INIT = "client/camera/init";

        //相机美化，发送图片反馈
        public static final String SEND_BEAUTY_COMMENT = "client/feedback/camera";

        // 上报推送token
        public static final String POST_PUSH_SINGLE = "client/device/upsetToken";

        // 生活圈
        public static final String CLIENT_WORLD = "/client/world";  //拍照判断世界是否能解锁接口
        /**
         * This group begins with a slash, unlike most paths above; joined by plain concatenation
         * to a base that ends in a slash, it gives a double slash, as in
         * "base//client/discover/ads", so the joining code has to deal with both forms.
         */
        public static final String DISCOVER_ADS = "/client/discover/ads";  //世界广场广告
        public static final String DISCOVER_EXPOSURE = "/client/discover/exposure"; // 有关于广告的曝光
        public static final String DISCOVER_NEIGHBORCARD = "/client/discover/neighborcard"; // 小区名片
        public static final String DISCOVER_WORLD_CITY = "/client/discover/city"; //获得世界的城市
        public static final String GET_WORLD_CITY = "/client/discover/map"; //获得城市地图,点击城市图标进入地图
        public static final String GET_WORLD_CITY_PICS = "/client/discover/mapdata"; //点击城市图标进入地图,获得地图的数据
        public static final String DISCOVER_WORLD = "/client/discover/world";  //普通入口,看世界的接口

        // 设置-绑定微信
        public static final String CITYPARTY_BIND_WECHAT = "client/setting/wechat/bind";

        // 艺人接口
        public static final String HOME_CITY_LIST = "client/frontpage/citylist";
        /**
         * HOME_FEED has no leading slash while HOME_REC_BANNER in the same group has one, so the
         * slash rule varies even inside a group.
         */
        public static final String HOME_FEED = "client/feed/rec";
        public static final String WATCH = "client/ta/watch";
        public static final String UNWATCH = "client/ta/unwatch";
        public static final String HOME_REC_BANNER = "/client/frontpage/banner";
        public static final String MY_FRIEND = "client/my/friends";//互相关注关注列表
        public static final String BRANCH_ATTACH = "client/brand/attach";//关注品牌
        public static final String BRAND_INFO = "client/entity/brandinfo";

        // 玩法接口
        public static final String GET_HOT_PLAY = "client/discover/hotplay";

        // 热玩动态
        public static final String GET_HOT_PLAY_HOME = "client/hotplay/home";
        public static final String GET_HOT_PLAY_CATE_TOPIC = "client/tag/gettaglistofcate";
        public static final String GET_HOT_PLAY_MORE = "client/hotplay/more";

        // 评论
        public static final String GET_COMMENT_EMOJI = "client/emoji/list";
        public static final String COMMENT_PHOTO = "client/photo/comment"; // 评论图片
        public static final String REPLY_COMMENT = "client/comment/reply"; // 回复评论

        public static final String MY_ACTIVITY = "client/my/actsignup"; // 我参与的活动

        // 聊天
        public static final String CHAT_REQUEST_USER_INFO_BY_HX_ID = "client/user/profileforim";
        public static final String CHAT_NEED_REQUEST = "client/chat/need_request";
        public static final String CHAT_REQUEST_UNREAD = "client/chat/request/unread";
        /**
         * One of the few paths outside the "client/" tree; it sits under "/inlive" with a leading
         * slash.
         */
        public static final String INLIVE_IM = "/inlive/im";//岁月管道消息口

        // 我的
        public static final String UPDATE_PROFILE = "client/user/updateprofile";
        public static final String GET_USER_CARD = "client/user/card";    //个人详情页(默认进来)
        public static final String USER_PROFILE = "client/user/profile";       //个人详情页(切换关注页进来)
        public static final String USER_MY_FEED = "client/my/feed";             //个人详情页(作品)
        public static final String USER_CENTER = "client/user/center";

        // QRCode
        public static final String QRCODE_GATE = "qrcode/gate";

        // 视频
        public static final String POST_VIDEO_INFO = "client/publish/video";
        public static final String POST_REC_TOPIC = "client/publish/rectopic";

        // 拍照时的实时人数
        public static final String GET_AR_CLOSEPOINT = "/client/ar/closepoint";

        public static final String GET_AR_RECOMMEND = "/client/ar/emoticon/getRecommend";

        //----------------------------------------------推荐------------------------------------
        // 上传手机通讯录
        public static final String UPLOAD_CONTACT = "client/task/uploadcontact";
        public static final String UPDATE_CONTACT = "client/task/updatecontact";

        public static final String AR_VIDEO_REC_LIST = "/client/ar/video/rec/list";
        // 获取地图定位信息
        public static final String GET_PUBLISH_LOCATION = "client/publish/location";
        // 登录环信
        public static final String GET_CLOUD_TOKEN = "client/task/getcloudtoken";
        /**
         * Served from the "h5/" tree while the related recognition token path beside it is under
         * "client/publish".
         */
        public static final String GET_TOKEN = "h5/publish/getuploadtoken";
        public static final String GET_TOKEN_REC = "client/publish/getrecoguploadtoken";

        // 多人合照
        public static final String JOIN_TOGETHER = "client/ta/join/common";

        // 微信绑定
        public static final String ACCOUNT_BIND = "client/account/bind";
        // 解绑
        public static final String ACCOUNT_UNBIND = "client/account/unbind";
        // 上传错误日志
        public static final String UPLOAD_CRASH_LOG = "upload/errorlog";
        public static final String UPLOAD_LOG = "upload/log";
        /**
         * A single segment with no directory, unlike the two "upload/" paths before it.
         */
        public static final String UPLOAD_VIEW_EXCEPTION_LOG = "user_post";


        //----------------------------------------AR-------------------------------------
        // 获取互动贴纸信息
        public static final String GET_AR_INITIAL = "client/ar/initial";
        // 人眼定位信息
        public static final String AREYE_INITIAL = "client/ar/arEyeInitial";
        public static final String MV_TPLS = "client/mv/tpls";
        public static final String MV_CHECK = "client/mv/check";
        // 获取视频详情,视频价格等
        public static final String MV_PAY_DETAIL = "client/mv/detail";
        // 获取token订单id
        public static final String MV_PAY_ORDER = "client/mv/pay";

        public static final String AR_RED_SHARE = "/client/ar/redpacket/shared";

        //AR视频
        public static final String UPLOAD_VIDEO_AR = "/client/ar/video/upload";  //上传ar视频

        //ar红包
        public static final String GET_AR_RED_PACKET = "/client/ar/redpacket/card_page";//首页
        public static final String UP_SKY_AR = "/client/ar/video/sky"; //升空上传
        public static final String ADD_EXTRA_MONEY = "/client/ar/video/add_extra_money";   // 增加金额数量接口
        public static final String ADD_MONEY_STATUS = "/client/ar/redpacket/add_money_status";   // 提示红包变大接口
        public static final String VOOHA_GUIDE = "client/camera/vooha";         //vooha相关界面

        //-----------------------------------------画外音-----------------------------------------------------------------------
        // 上传图片信息
        public static final String POST_PHOTO_INFO = "h5/publish/photo";
        public static final String POST_WORDART = "client/publish/wordart";
        public static final String ART_EXAMPLE = "client/wordart/getitem";

        public static final String GET_PHOTO_RECOMMEND = "client/photo/rec";

        public static final String REPORT = "client/feed/report";
        public static final String REPORT_PICTURE = "client/photo/report"; // 举报图片
        public static final String GET_EXPAND_LIVE = "client/paster/expandlive"; // 获取扩展贴纸信息
        public static final String GET_PASTER_LIVE = "client/paster/live"; // 活的贴纸
        public static final String PASTER_ALL_CATE = "client/paster/allcate"; // 获取所有的分类（拍摄fragment）
        public static final String GET_PLAY_AKEYUSE = "client/play/akeyuse";  //获取可前台贴纸分类的贴纸详情
        public static final String GET_PLAY_AKEYUSE_FOR_STORY = "client/story/photodetail"; // 获取可前台贴纸分类的贴纸详情(合照 回调)
        public static final String POST_SIMPLEPLAY_PHOTO = "client/play/playapply"; // 简版玩法上传图片获取个key值
        public static final String ILIVE_MONITOR = "client/circlechat/monitor";
        public static final String ILIVE_HEART_BEAT = "client/circlechat/heartbeat";
        public static final String ILIVE_INFO_COLLECTOR = "client/circlechat/collect";

        public static final String SIGN_VIEW = "client/sign/view";
        public static final String SIGN_CHECK = "client/sign/poll";
        public static final String PHOTO_EXIF = "client/photo/exif";


        //扫光图
        public static final String GET_FILTER_LIST = "/client/filter/list";
        public static final String GET_FILTER_SETTING_LIST = "/client/filter/adminlist";
        public static final String GET_FILTER_SETTING_SAVE = "/client/filter/adminsave";
        public static final String FILTER_SETTING_SHOW_GUIDE = "/client/filter/showguide";

        // 喜欢
        public final static String PHOTO_LIKE_ACT = "client/actphoto/zan";// 挑战赛
        /**
         * "final static" and "static final" mean the same in Java; the order in these lines
         * changes nothing.
         */
        public final static String PHOTO_LIKE = "h5/photo/zan"; // 图片点赞

        // 活动设置用户排行榜的接口
        public final static String ACTIVITY_USER_REPORT = "client/user/report";//设置点赞
        public final static String ACTIVITY_PHOTO_DETAIL = "client/actphoto/detail"; // 挑战赛

        public final static String FAVORITE_ADD = "client/favorite/add";// 收藏添加
        public final static String FAVORITE_REMOVE = "client/favorite/remove"; // 收藏删除

        //---------------------------------------首页 消息 漫游 动态----------------------------------------
        public static final String MC_WIRE = "/client/mc/wire";

        //---------------------------------------问题中心-----------------------------------------
        public final static String ERRORCENTER_SUBMIT = "/client/errorcenter/submit";
        /**
         * No leading slash, unlike ERRORCENTER_SUBMIT in the same group.
         */
        public static final String COMMON_REPORT = "client/report";    //通用举报接口

        //---------------------------------------发送故事信息-------------------------------------------
        public static final String POST_STORY_INFO = "client/story/publish";

        //---------------------------------------发送故事桥段/剧情及更新-------------------------------------------
        public static final String POST_STORY_INFO_EDIT = "client/story/edit";

        //---------------------------------------故事和组评论-------------------------------------------
        public static final String GROUP_COMMENT = "client/story_interact/comment"; // 故事和组图片评论
        public static final String GROUP_COMMENT_REPLY = "client/story_interact/reply"; // 故事和组回复评论
        public static final String STORY_ZAN = "client/story_interact/zan";// 故事点赞

        //---------------------------------------天空-------------------------------------------
        public static final String SKY_DETAIL = "client/sky/detail"; // 获取天空数据
        public static final String SKY_DETAIL_DEL = "client/sky/del"; // 删除天空圈子数据
        public static final String SKY_DETAIL_FLY = "client/sky/fly"; // 天空图片升空提交飞行状态
        public static final String SKY_DETAIL_CHECK_FLY = "client/sky/checkfly"; // 天空图片查看飞行状态
        public static final String SKY_LIKE = "client/sky/like"; // 天空喜欢
        public static final String SKY_NO_LIKE = "client/sky/unlike"; // 天空取消喜欢

        //--------------------------------------广告刷新--------------------------------------------
        public static final String AD_REFRESH = "client/ad/refresh";// 广告内容刷新
        /**
         * The field names say LIKE while the path ends in "zan", the same wire word as Value.LIKE.
         */
        public static final String AD_LIKE = "client/ad/zan";// 广告点赞
    }

    /**
     * Wire and intent values; strings parsed from JSON or read from a Bundle are separate objects,
     * so they must be compared with equals, never ==.
     */
    public static class Value {
        //MSG
        public static final String SYSTEM = "system";
        public static final String IN_LIVE = "inlive";

        public static final String ATTENTION = "attention";
        public static final String ACTION_TYPE_PAINT = "paint";
        public static final String ACTION_TYPE_TAG = "tag";
        public static final String ACTION_TYPE_BIGHEAD = "bighead";
        public static final String ACTION_TYPE_ARTWORDS = "artwords";
        public static final String ACTION_TYPE_PASTER = "paster";
        public static final String ACTION_TYPE_FILTER = "filter";
        public static final String ACTION_TYPE_ONEKEYUSE = "onekeyuse";
        public static final String COMMENT = "comment";
        /**
         * The name and the value differ: a search for the value must look for "zan", not "like".
         */
        public static final String LIKE = "zan";
        public static final String PHOTO = "photo";
        public static final String TYPE_NOTIFY = "notify";
        public static final String BIND_WEIBO = "bind_weibo";
        public static final String FROM_CAHT = "from_chat_activity";
        public static final String FROM_IN_DIARY = "from_diaryinrecordactivity";
        public static final String REC_FRIENDS = "rec_friends";
        public static final String INLIVE_HEARTBEAT = "inlive_heartbeat";
        public static final String INLIVE_MSG_SEND = "inlive_msg_send";
        public static final String SYS_NETWORK_DIAGNOSE = "sys_network_diagnose";
        public static final String APP_MANAGER = "app_manager";
        public static final String DISABLE = "disable";
        public static final String ENABLE = "enable";
        public static final String CANCEL = "cancel";
        /**
         * 圈子视频改版
         * intent传值使用key
         */
        public static final String FROM_WORLD_NEARBY = "nearby";
        public static final String FROM_WORLD_PAGE = "world";
        public static final String FROM_SIMPLE_PLAY = "from_simple_play";
        public static final String FROM_MY_QRCODE = "from_my_qrcode";
        public static final String FROM_AR_EYE_CLICK = "from_ar_eye_click";
        public static final String FROM_AR_EYE_SCAN = "from_ar_eye_scan";
        public static final String GOTO_PAGE_FROM_PASTER_MALL = "from_paster_mall";

        public static final String FROM_PUSH = "from_push";
        public static final String EXMSG = "exmsg";

        //MAIN
        public static final int MAIN_TAB_FROM_LOGIN = 0;       // 登录后从登录界面和引导走
        /**
         * MAIN_TAB_FROM_* and MAIN_TAB_* both start at 0 but belong to different keys, so the same
         * number means different things depending on which extra it was read from.
         */
        public static final int MAIN_TAB_FROM_OTHER = 1;       // 其他地方过来,不包括引导和登录

        //首页底部的tab
        public static final int MAIN_TAB_FRIEND = 0;         // 首页
        /**
         * The tab indices jump from 0 to 2; no constant here takes 1, so a switch over them has no
         * case for 1.
         */
        public static final int MAIN_TAB_SQUARE = 2;            // 广场
        public static final int MAIN_TAB_DIARY = 3;            // 短日记
        public static final int MAIN_TAB_USERCENTER = 4;       // 个人中心

        /**
         * Display-language gender labels; the numeric gender codes the server uses are in STATUS.
         */
        public static final String GENDER_MALE_CHINESE = "男";
        public static final String GENDER_FEMALE_CHINESE = "女";

        //分享
        public static final String SHARE_PLATFORM_WECHAT = "wechat";
        public static final String SHARE_PLATFORM_WECHAT_MOMENTS = "wechat_moments";
        public static final String SHARE_PLATFORM_QQ = "qq";
        public static final String SHARE_PLATFORM_QZONE = "qzone";
        public static final String SHARE_PLATFORM_SINA = "sina";
        public static final String SHARE_PLATFORM_FACEBOOK = "facebook";

        // 后台数据相关
        public static final String RECOMMEND_TYPE_HOT = "-2"; //推荐类型，-2热门
        /**
         * RECOMMEND_TYPE_HOT above is the string "-2", not an int, so it matches only a string
         * compare.
         */
        public static final String VERIFY_MOBILE = "verify_mobile";
        /**
         * Verification types are the strings "1" to "4"; "1" also appears in STATUS with other
         * meanings, so a value must be matched against the field that goes with it.
         */
        public static final String VERIFY_TYPE_IN_VERIFY = "1";                 //in加V认证
        public static final String VERIFY_TYPE_TALENT = "2";                 //艺人认证
        public static final String VERIFY_TYPE_TAG_OWNER = "3";                 //TAG主
        public static final String VERIFY_TYPE_BRAND = "4";                 //品牌用户


        /**
         * 贴纸分类
         */
        public static final String PROTOCOL_TYPE_0 = "15";//失效贴纸
        /**
         * Every PROTOCOL_TYPE_n has a value equal to n except PROTOCOL_TYPE_0, whose value is
         * "15"; no field is named PROTOCOL_TYPE_15, so that value is reached only through
         * PROTOCOL_TYPE_0.
         */
        public static final String PROTOCOL_TYPE_1 = "1"; // 头饰贴纸协议
        public static final String PROTOCOL_TYPE_2 = "2"; // 背景贴纸协议
        public static final String PROTOCOL_TYPE_4 = "4"; // 动作贴纸协议
        public static final String PROTOCOL_TYPE_5 = "5"; // 美妆贴纸协议
        /**
         * These codes are strings, so "11" and "011" do not match with equals; comparing them as
         * numbers needs an explicit parse.
         */
        public static final String PROTOCOL_TYPE_11 = "11"; // 实时滤镜
        public static final String PROTOCOL_TYPE_12 = "12"; // 庞色滤镜
        public static final String PROTOCOL_TYPE_20 = "20"; // 广告贴纸分类
        public static final String PROTOCOL_TYPE_21 = "21"; // 广告滤镜
        public static final String PROTOCOL_TYPE_25 = "25"; // AR互动分类
        public static final String PROTOCOL_TYPE_26 = "26"; // AR染发分类
        public static final String PROTOCOL_TYPE_27 = "27"; // AR美瞳分类
        public static final String PROTOCOL_TYPE_29 = "29"; // 美妆分类
        public static final String PROTOCOL_TYPE_31 = "31"; // in to green 其实是玩法的Ar
        public static final String PROTOCOL_TYPE_32 = "32"; // 场景下配置的合照玩法
        public static final String PROTOCOL_TYPE_100 = "100"; // 新版扫光图
        public static final String PROTOCOL_TYPE_101 = "101"; // AR动态
        public static final String PROTOCOL_TYPE_102 = "102"; // Ar小物
        public static final String PROTOCOL_TYPE_103 = "103"; // 美妆动态美妆
        public static final String PROTOCOL_TYPE_104 = "104"; // 互动贴纸
        public static final String PROTOCOL_TYPE_105 = "105"; // 华丽变身贴纸
        public static final String PROTOCOL_TYPE_106 = "106"; // moodypainting
        public static final String PROTOCOL_TYPE_107 = "107"; // 商铺贴纸
        public static final String PROTOCOL_TYPE_108 = "108"; // sketch贴纸
        public static final String PROTOCOL_TYPE_111 = "111"; // 滤镜贴纸
        public static final String PROTOCOL_TYPE_112 = "112"; // 实时磨皮滤镜
        public static final String PROTOCOL_TYPE_113 = "113"; // 前台Ar礼物
        public static final String PROTOCOL_TYPE_114 = "114"; // 人物贴纸(单人人物贴纸)
        public static final String PROTOCOL_TYPE_115 = "115"; // 不分性别

        //美妆人物涂层贴纸
        public static final String PROTOCOL_TYPE_116 = "116"; // 人物变身
        public static final String PROTOCOL_TYPE_117 = "117"; // 播放mp4
        public static final String PROTOCOL_TYPE_118 = "118"; // 人物绘制
        public static final String PROTOCOL_TYPE_119 = "119"; // muzzle
        public static final String PROTOCOL_TYPE_120 = "120"; // muzzle图片
        public static final String PROTOCOL_TYPE_121 = "121"; // 美妆滤镜
        //合照玩法
        public static final String PROTOCOL_TYPE_124 = "124"; // 合照双人贴纸(基本配置的是820贴纸)(双人人物贴纸)
        public static final String PROTOCOL_TYPE_125 = "125"; // 合照人物变身贴纸

        /**
         * 滤镜的类别区分
         */
        public static final String PIC_TYPE_HD = "hd"; // 高清
        /**
         * The name ends in BCK while the value is "bak".
         */
        public static final String PIC_TYPE_BCK = "bak"; // 备份
        public static final String PIC_TYPE_COM = "com";

        /**
         * A fixed platform label; it does not change between build types.
         */
        public static final String SOURCE = "android";

        /**
         * 拍照界面保存状态
         */
        public static final String PERSPECTIVE_TRANSPARENT = "transparent"; // 无滤镜的透明背景
        public static final String PERSPECTIVE_CAMERA = "camera";   // 摄像头界面透明背景

        public static final String TAG_TYPE_NORMAL = "normal"; // 普通的tag
        public static final String TAG_TYPE_BRAND = "brand"; // 品牌的tag
        public static final String TAG_TYPE_LOCATION = "location"; // 位置签到的tag

        /**
         * In every start and stop pair here the stop code is the start code plus one: 100 and 101,
         * 110 and 111, 112 and 113.
         */
        public static final int ACTION_START = 100;
        public static final int ACTION_STOP = 101;
        public static final int ACTION_START_FRIEND = 110;
        public static final int ACTION_STOP_FRIEND = 111;
        public static final int ACTION_START_CAMERA = 112;
        public static final int ACTION_STOP_CAMERA = 113;

        /**
         * Plain ints 0 and 1 with no range check here; any other value is simply unmatched by
         * these constants.
         */
        public static final int STORY_DETAILS_TYPE_PREVIEW = 0;       // 误触进入Nay预览界面
        public static final int STORY_DETAILS_TYPE_REAL = 1;       // 正常公开过故事

        //预览界面的底片情况
        public static final String STORY_PREVIEW_SHOW_NEGATIVE = "story_preview_show_negative";

        //首页Tab过来
        public static final String PUBLISH_SOURCE_FROM_HOME_TAB = "publish_source_from_home_tab";
        public static final String PUBLISH_SOURCE_FROM_LOGIN_GUIDE = "publish_source_from_login_guide";

        public static final String NOTIFY_CENTER = "notifycenter";

        public static final String SDK_CONNECTION = "sdk_connection";
    }

    /**
     * Key strings for bundles, intents and request maps; several names share one value, so writing
     * through either name writes the same entry.
     */
    public static class Key {
        // 登录
        public static final String KEY_ORDER_NO = "order_num";
        public static final String ORDER = "order";
        public static final String API_RETURN_TOKEN = "api_return_token";
        // 请求时候设置的参数
        public static final String API_RETURN_AUTH = "api_return_auth";
        public static final String KEY_CONFLICT = "conflict";
        public static final String KEY = "key";
        /**
         * Same value as USER_ID below; putting both into one Bundle leaves a single "user_id"
         * entry holding whichever was written last.
         */
        public static final String KEY_USER_ID = "user_id";
        public static final String USER_GPS = "user_gps";       //userprofile的ACTIONS的时候传进来的
        public static final String AR_EYE_MODEL_V = "ar_eye_model_v";
        public static final String AR_EYE_MODEL_URL = "ar_eye_model_url";
        public static final String MAIN_TAB_FROM = "main_tab_from";
        public static final String MAIN_TAB_SELECTED = "main_tab_selected";
        public static final String SUB_TAB_SELECTED = "sub_tab_selected";
        public static final String DEFAULT_TAB_POSITION = "default_tab_position";
        public static final String CAMERA_PARAM_PASTER = "camera_param_paster";

        /**
         * 添加Fragment的时候参数
         */
        public static final String PHOTO_PATH = "photo_path";
        public static final String ARPASTERID = "arpasterId";// 参与该挑战赛 的贴纸ID
        public static final String AR_PASTER_ID = "ar_paster_id";
        public static final String TITLE = "title";
        // 挑战赛主题页面扫描重新请求的参数
        public static final String TOPIC_ID = "topic_id";
        /**
         * The name says TYPE while the value ends in "_id"; senders and readers must both use this
         * constant, not a retyped string.
         */
        public static final String AR_SCENE_TYPE = "ar_scene_id";//xmen 的默认值
        public static final String FRAMEWORK_V = "framework_v";//框架版本号
        public static final String MODEL_V = "model_v";//模型版本号
        public static final String USAGE_SCENARIO_V = "usage_scenario_v";//使用场景版本号
        public static final String USAGE_SCENARIO_TYPE = "usage_scenario_type";//使用场景类型
        public static final String DIALOG_TITLE = "dialog_title";
        public static final String DIALOG_CONTENT = "dialog_content";

        public static final String CLZ_NAME = "clz_name";//模式

        public static final String TO_USER_ID = "to_user_id";
        public static final String FILTER_ID_ADD = "add_filter_id";//通过Activity间数据传递 传递过来的filter_id
        public static final String GEEKEYE = "geekeye";
        public static final String GO_TO_CHAT = "go_to_chat";
        /**
         * Short underscore-prefixed like the HttpPublicParam keys, but "_f" is not among them, so
         * it cannot clash with any of those.
         */
        public static final String FROM_WEB_ROUTE = "_f";
        // --------------------------------------------贴纸场景化 -----------------------------------------
        public static final String PASTER_GROUP_ID = "paster_group_id"; // 贴纸组的ID
        public static final String PASTER_SCENE_TITLE = "scene_title"; // 贴纸教程系列的标题
        /**
         * Same value as SCENE_ID further down, so both names address one "scene_id" entry.
         */
        public static final String PASTER_SCENE_ID = "scene_id"; // 贴纸教程系列的ID(不一定有)
        public static final String PASTER_ID = "paster_id"; // 贴纸ID
        public static final String PASTER = "paster"; // 贴纸信息
        // -----------------------------------------手机通讯录------------------------------------------
        public static final String EXTRA_PHOTOS = "extra_photos";
        // 身份信息
        public static final String USER_ID = "user_id";
        public static final String USER_NAME = "user_name";
        /**
         * UID and U_ID both hold "uid", as does PUSH.PUSH_UID, so the three names read and write
         * one entry.
         */
        public static final String UID = "uid";
        public static final String BIRTHDAY = "birthday";
        public static final String GENDER_CODE = "gender_code";
        /**
         * The name is TIME while the value is "consuming".
         */
        public static final String TIME = "consuming";
        public static final String CHANNEL = "channel";
        public static final String TYPE = "type";
        public static final String CID = "cid";// 第三方推送 token
        public static final String showtype = "showtype";//打点使用
        public static final String PROTOCAL_URL = "protocal_url";
        public static final String JUMP_PROTOCAL_STRING = "jump_protocal_string"; // 跳转的协议信息
        public static final String PUSH_PROTOCOL = "push_protocol";
        public static final String LOCATION = "location";//location
        public static final String FILTER_ID = "filter_id";
        public static final String FROM_USER_LEVEL = "from_user_level"; // "预览图从会员引导进入"

        public final static String PAGEFROM = "pagefrom";
        /**
         * The names read DIALY while both values are spelled "daily"; the values are what the
         * other side sees.
         */
        public static final String DIALY_COIN = "daily_coin";
        public static final String DIALY_NAME = "daily_name";
        public static final String DIARY_COVER = "diary_cover";
        public static final String R = "r";
        public static final String S = "s";
        public static final String EXT = "ext";
        public static final String GID = "gid";
        public static final String PHOTO_ID = "photo_id";
        public static final String HASH = "hash";
        // 点赞绑定
        public static final String KEY_IS_ME = "key_is_me";

        public static final String KEY_IS_FROM_USER_CENTER = "from_user_center";
        /**
         * Same value as ACTIVITY_ID, so both names reach one "activity_id" entry.
         */
        public static final String KEY_ACT_ID = "activity_id";

        public static final String ACTION = "action";
        public static final String ACTIONS = "actions";
        public static final String CPUCUR = "cpucur";
        public static final String CPUMAX = "cpumax";
        public static final String CPUMIN = "cpumin";
        public static final String MEDIA_TYPE = "mediaType";
        /**
         * Upper case, unlike most values here; Bundle and JSON keys are case-sensitive, so
         * "is_owner" would not match it.
         */
        public static final String IS_OWNER = "IS_OWNER";

        //赞的统计
        public static final String H5_LINK_URL = "h5LinkURL";
        public static final String H5_LINK_TITLE = "h5LinkTitle";
        public static final String VIDEO_URL = "videoURL";
        public static final String COVER_IMAGE_URL = "coverImageURL";
        public static final String PUBLISHPROTOCAL = "publishProtocal";
        /**
         * The double underscores on both sides make this value distinct from every other key in
         * this class.
         */
        public static final String IS_ROUTE_INTERCEPTOR = "__is_route_interceptor__";

        public static final String INFO = "info";
        //---------------------------------------私信-----------------------------------------------
        public static final String U_ID = "uid";
        public static final String OTHER_USER_ID = "otherUserId";

        public static final String WEBVIEW_FROM_PUSH = "webview_from_push";

        //网页传值部分
        public static final String WEBVIEW_TITLE = "webview_title";
        public static final String WEBVIEW_URL = "webview_url";
        public static final String WEBVIEW_STRING = "webview_string";// h5需要传递的数据
        public static final String WEBVIEW_SHARE = "ifshowshare";// h5需要传递的数据是否分享
        public static final String WEBVIEW_SHOW_TOOLS_BAR = "ifshowtoolsbar";// h5需要显示工具栏
        public static final String KEY_SHOW_RECOMMEND = "show_recommend";//关注等界面中增加弹层，推荐艺人
        /**
         * The value is "key_from_name", not a form of the word native, so only this constant
         * reaches the entry.
         */
        public static final String KEY_FROM_NATIVE = "key_from_name";     //判断是从native跳转到p-h5的

        //----------------------------------------------------以下是引导页面一些常量----------------------------------------
        public static final String FROM_NEW_GUIDE = "from_new_guide";     //判断是从native引导页跳转到p-h5的
        public static final String FROM_SKY = "from_sky";     //判断是从native天空的引导页跳转到p-p的

        public static final String CONTENT = "content";
        public static final String ID = "id";
        public static final String SIZE = "size";
        public static final String ERROR = "error";
        public static final String MSG = "msg";
        public static final String COUNT = "count";
        public static final String COLOR = "color";
        public static final String CREATED_AT = "created_at";
        // 多人合照
        public static final String AT_USERS = "at_users";

        // 直播贴纸模式化
        public static final String ACTIVE_ID = "active_id";
        public static final String MSG_TYPE = "msg_type";
        public static final String SEND_MSG = "send_msg";
        public static final String DEFAULT_INDEX = "default_index";

        // 分享
        public static final String SHARE_PLATFORM = "share_platform";
        public static final String COMMENT_ID = "comment_id";
        public static final String FROM_COMMENT = "from_comment";

        // 语音聊天
        public static final String TOP_USER_ID = "top_user_id";
        public static final String TOP_TYPE = "top_type";
        public static final String TOP_PID = "top_pid";

        public static final String POSITION = "position";

        public static final String NAME = "name";
        public static final String DEFINEDPASTER_ID = "definedpaster_id";
        public static final String FROM = "from";
        public static final String FROM_COMPONENT = "from_component";
        public static final String DELIVER_MSG = "deliver_msg";
        public static final String ACTID = "actId";
        public static final String USERID = "userId";

        //关注
        public static final String IS_WATCH_EACHOTHER = "is_watch_eachother";    //关注可变化后的状态
        public static final String IS_WATCH_CHANGE = "is_watch_change"; //关注之前的关注状态
        public static final String WATCH_TIMESTAMP = "watch_timestamp";    //关注的时间
        public static final String VISITOR_INDEX = "visitor_index"; //关注visitor的位置

        public static final String ACTIVITY_NAME = "activity_name";
        public static final String ACTIVITY_ID = "activity_id";

        // qrcode
        public static final String QR_CODE_CONTENT = "qr_code_content";
        public static final String ORDER_NO = "order_no";
        public static final String UNIQUE_CODE = "unique_code";

        public static final String TAG = "tag";//标签
        public static final String TAG_ID = "tag_id";
        public static final String SHOW_AR_EYE = "showAREye";//是否显示Areye
        public static final String SHOW_SINGLE = "showSingle";

        public static final String BRAND_INFO = "brand_info";
        public static final String ATUSERS = "atusers";
        public static final String AVATAR = "avatar";
        public static final String TRANSITION_AVATAR_URL = "transition_avatar_url";

        public static final String CODE = "code";
        public static final String CHAT_MSG = "chat_msg";
        public static final String SENSOR_ACTION = "sensor_action";
        //-------------------------------------------------传递序列化key---------------------------------------
        public static final String DATA_LIST = "data_list";                   // 列表

        public static final String ATTACHED_TAG = "attached_tag";                  //城市Tag

        public static final String SHARE_INFO = "share_info";            //分享信息

        // ar相机展示的最大张数
        public static final String PHOTO_ALBUM_MAX_COUNT = "max_count";
        /**
         * PHOTO_ALBUM_MAX_COUNT just above has the value "max_count", which does not follow its
         * name.
         */
        public static final String URL = "url";
        public static final String HIDE_TIME = "hide_time";

        /**
         * Both values here are spelled as shown; sender and reader have to go through these
         * constants, since a retyped, corrected spelling would miss the entry.
         */
        public static final String PHOTO_DETAIL_IS_SHOW_COMMENTBOX_IMMEIDA = "show_commentbox_immdia"; // 图片详情是否直接显示评论框
        public static final String SHOW_SOFTKEYBOARD_IMMEDIA = "show_softkeyboard_immdia";    //由one跳过去的时候弹出键盘

        public static final String CARDDATA = "carddata";        //entity的集合数据
        public static final String CARDBG = "cardbg";    //背景图的地址

        public static final String DESC = "desc";
        public static final String PIDS = "pids";    //批量的引用男艺人贴纸
        public static final String PLIDS = "plids";    //批量的引用女艺人贴纸
        public static final String PID = "pid";    //引用男艺人贴纸
        public static final String POID = "poid";    //引用女艺人贴纸
        public static final String TGID = "tgid";    //引用标签
        public static final String PCID = "pcid";
        public static final String SID = "sid";

        public static final String TID = "tid";    //收藏标签
        public static final String WID = "wid";    //引用问题
        public static final String APPLY_LIST = "pid_list";

        public static final String CURSOR = "cursor";
        public static final String PAGE = "page";
        public static final String PER_PAGE = "per_page";
        public static final String LIMIT = "limit";

        public static final String X = "x";
        public static final String Y = "y";
        public static final String HEIGHT = "height";
        public static final String WIDTH = "width";

        /**
         * Same value as KEY_SHOW_RECOMMEND, so both names read and write one "show_recommend"
         * entry.
         */
        public static final String SHOW_RECOMMEND = "show_recommend";//显示推荐列表
        public static final String MD5 = "md5";
        public static final String KEYBOARD = "keyboard";
        public static final String KEYWORD = "keyword";
        public static final String SCENE = "scene";
        public static final String SCENE_ID = "scene_id"; // 剧情id
        public static final String HOT_AREA = "hot_area";

        /**
         * 地点转换各个页面之间的传值
         */
        public static final String LAT = "lat";     //客户端定位来的lat
        public static final String LNG = "lng";     //客户端定位来的lng
        public static final String LATR = "latr";     //选择地点的lat
        /**
         * LATR holds "latr" but LNGR holds "lngt", so the two do not follow one pattern and cannot
         * be built from each other.
         */
        public static final String LNGR = "lngt";     //选择地点的lng
        public static final String CITY = "city";    //客户端城市
        public static final String PIC_GPS = "pic_gps";
        public static final String LOCATION_GPS = "location_gps";    //需要gps 定位坐标
        public static final String CITY_CODE = "city_code";
        public static final String PROVINCE = "province";
        public static final String DISTRICT = "district";
        public static final String PROVINCE_CODE = "province_code";
        public static final String LOCATION_NAME = "location_name";//存储定位表示
        public static final String CITY_TEST = "city_test";//测试环境定位测试

        // 后台数据相关
        public static final String WORK = "work";
        public static final String STATION = "station";

        //camera事件暂存
        public static final String PUBLISH_KEY = "publish_key";
        public static final String PUBLISH_PHOTO_CURRENT_POSITION = "publish_photo_current_position";
        //原始自来 上传用户这个值
        public static final String PUBLISH_SOURCE_FROM = "publish_source_from";

        // 时光推荐
        public static final String REC_TYPE = "rec_type";
        public static final String NEED_THUMB_TYPE = "need_thumb_type";

        //临时值，放置到map中采样后上报时光机
        public static final String ITEM_TYPE = "item_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_USER_ID = "item_user_id";

        /**
         * The value is upper case "KEY_TYPE", unlike the lower-case keys around it.
         */
        public static final String STORY_DETAILS_KEY_TYPE = "KEY_TYPE";
        public static final String STORY_ID = "story_id";
        public static final String STORY_PREVIEW_SHOW = "story_preview_show";

        // entity 页面的分享信息
        public static final String PARAM = "param";

        public static final String PIC_URL = "pic_url";
        public static final String PRIVACY = "privacy";
        public static final String PRIVACT_INFO = "privacy_info";

        // 视频
        public static final String VIDEO_PATH = "video_path";
        public static final String VIDEO_COVER_BITMAP = "cover_bitmap";

        /**
         * Leading-underscore keys, like the HttpPublicParam set, yet neither value appears in that
         * set.
         */
        public static final String _DCARG = "_dcarg";
        public static final String _PARAM = "_param";
    }

    // 基础参数
    public static class HttpPublicParam {
        /**
         * Short names sent with requests; every value here begins with an underscore except
         * KEY_TOKEN, which is plain "token".
         */
        public static final String KEY_SOURCE = "_s"; // get 请求的 参数
        public static final String KEY_PROMOTION_CHANNEL = "_ch"; // 渠道类型
        public static final String KEY_WFMN = "_wn";
        public static final String KEY_WFM = "_wm";
        public static final String KEY_RES = "_res";
        public static final String KEY_AUTH = "_at";
        public static final String KEY_TOKEN = "token"; // token
        public static final String KEY_UUID = "_uuid";
        /**
         * KEY_UUID and KEY_UDID hold the same strings as PUSH.PUSH_UUID and PUSH.PUSH_UDID, so
         * those pairs write the same parameter.
         */
        public static final String KEY_UDID = "_udid";
        public static final String KEY_UIID = "_uiid";
        public static final String KEY_IMEI = "_imei"; // IMEI
        public static final String KEY_CT = "_ct";
        public static final String KEY_VERSION = "_v"; // apk version
        public static final String KEY_OSV = "_osv";
        public static final String KEY_PLATFORM = "_pf"; // 平台
        public static final String KEY_NET = "_n";
        public static final String KEY_G = "_g";
        public static final String KEY_ACTION_GPS = "_gps";
    }

    /**
     * Preference file names; renaming one opens a new, empty file under the new name, and data
     * under the old name is no longer read.
     */
    public static class SP_NAME {
        /**
         * The value ends in "_230", matching the suffix on the SP_KEY paster-mall keys.
         */
        public static final String PASTER_PREFERENCE = "cache_paster_mall_230"; // 商城贴纸
        public static final String MODULE_BUSS_LIB = "module_buss_lib";
        public static final String MODULE_USER_CENTER = "module_user_center";
        public static final String ADD_NEW_PLAY_FAVOURITE = "add_new_play_favourite";
    }

    /**
     * Keys inside the preference files; changing a value makes earlier saved data under the old
     * key unreachable.
     */
    public static class SP_KEY {
        /**
         * The three column keys share the "_230" suffix with the file name, so they change
         * together with it.
         */
        public static final String KEY_PASTER_MALL_COLUMN_1 = "cache_paster_mall_column_1_230";
        public static final String KEY_PASTER_MALL_COLUMN_2 = "cache_paster_mall_column_2_230";
        public static final String KEY_PASTER_MALL_COLUMN_3_4_5 = "cache_paster_mall_column_normal_230";
        public static final String KEY_PASTER_MALL_TITLE = "cache_paster_mall_title_230";
        public static final String KEY_PASTER_MALL_RECENT_SEARCH = "cache_recent_search";
        public static final String TAG_NEW_FAVOURITE = "tag_new_favourite";
        public static final String HAS_NEW_PLAY_FAVOURITE_ADD = "has_new_play_favourite_add";
    }

    public static class Link {
        public static final String HOST_NET_TEST = "http://sys.company.example/";
        public static final String HOST_NET_TEST2 = "https://sys.company.example/";
        public static final String HOST_FORMAL = "http://www.photoapp.example/";
        public static final String HOST_ITUGO = "http://web.imagesite.example/";
        public static final String HOST_PREIN = "http://preweb.imagesite.example/";
        /**
         * Computed at compile time as 1000 * 60 * 5 = 300000 milliseconds, well within int range.
         */
        public static final int INTERVAL = 1000 * 60 * 5;// 5分钟间隔上传数据

        /**
         * Compile-time constants: reading them is inlined and does not start the Link class
         * initializer, unlike reading the mutable host fields below.
         */
        public static final String HOST_STATS1 = "http://stats1.company.example/"; // 时光机
        public static final String HOST_STATS2 = "http://stats2.company.example/"; // 时光机

        /**
         * Not assigned in resetHostUrls, so it stays null until other code stores a value.
         */
        public static String SERVER_STATISTIC;

        /**时光机---->*/
        public static String HOST_NOTIFY;
        /**
         * Also left out of resetHostUrls, so it keeps null or whatever other code stored in it.
         */
        public static String HOST_HOME_FEED;
        public static String HOST_TIME;
        public static String HOST_IN;
        public static String HOST;
        public static String HOST_HTTPS;
        public static String HOST_IM; // 私信PHP地址

        static {
            // Runs once, on the first active use of Link such as reading HOST; the flags read then
            // decide the hosts until resetHostUrls is called again.
            resetHostUrls();
        }

        /**
         * Picks one of three host sets: QA first, then DEV, otherwise production, e.g. QA false
         * and DEV true gives the dev hosts. Each branch gives HOST_TIME and HOST_IN the same
         * value, and every value it assigns ends in a slash, so a relative path without a leading
         * slash appends cleanly.
         */
        public static void resetHostUrls() {
            // The QA and DEV branches both assign the same HOST_NOTIFY value; only the production
            // branch uses a different one.
            if (Constants.QA) {
                HOST_NOTIFY = "http://qaa.photoapp.example/";
                HOST_TIME = "http://qa.photoapp.example/";
                HOST_IN = "http://qa.photoapp.example/";
                HOST = "http://qaactivity.photoapp.example/";
                HOST_HTTPS = "https://qaactivity.photoapp.example/";
                // Unlike the other host fields, HOST_IM points at a full send path rather than a
                // bare host; it still ends in a slash for appending.
                HOST_IM = "http://qaactivity.photoapp.example/im/single/send/";
            } else if (Constants.DEV) {
                HOST_NOTIFY = "http://qaa.photoapp.example/";
                HOST_TIME = "http://dev.photoapp.example/";
                HOST_IN = "http://dev.photoapp.example/";
                HOST = "http://devactivity.photoapp.example/";
                HOST_HTTPS = "https://devactivity.photoapp.example/";
                HOST_IM = "http://devactivity.photoapp.example/im/single/send/";
            } else {
                // Production is the fallback whenever neither QA nor DEV is true, including the
                // default state where both are false.
                HOST_NOTIFY = "http://a.photoapp.example/";
                HOST_TIME = "http://www.photoapp.example/";
                HOST_IN = "http://www.photoapp.example/";
                HOST = "http://activity.photoapp.example/";
                HOST_HTTPS = "https://activity.photoapp.example/";
                HOST_IM = "http://activity.photoapp.example/im/single/send/";
            }
        }
    }

    /**
     * These values equal Api.SERVER_STATISTIC and Link.HOST_STATS1 but are independent fields;
     * editing one set leaves the other as it was.
     */
    public static class Statistics {
        public static final String SERVER_STATISTIC = "onepiece/router.html";// 服务器统计 时光机&广告相关上传&QA
        public static final String HOST_STATS = "http://stats1.company.example/"; // 时光机
    }

    /**
     * Returns true when the URL starts with the current HOST_IN, HOST_TIME or HOST_NOTIFY; since
     * HOST_IN and HOST_TIME are equal in every branch, only two prefixes differ in practice.
     */
    public static boolean isInHost(String url) {
        // Null and empty both return false here, so the startsWith calls below never see null.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.startsWith(Link.HOST_IN) || url.startsWith(Link.HOST_TIME) || url.startsWith(Link.HOST_NOTIFY);
    }

    /**
     * Integer codes grouped in two consecutive runs, 952700 to 952702 and 1024400 to 1024402; NONE
     * at -1 lies outside both, so it never equals a real code.
     */
    public static class MSG {
        public static final int NONE = -1;
        public static final int INITIAL = 952700;
        public static final int SEND_MSG = 952701;
        /**
         * A field may share its enclosing class's name; MSG.MSG is an int constant, not a
         * constructor.
         */
        public static final int MSG = 952702;
        public static final int IM_CLOSE = 1024400;
        public static final int IM_OPEN = 1024401;
        public static final int IM_RESET = 1024402;

    }

    public static class UPLOAD {
        public static final String KEY_FAKE = "Robin";
        /**
         * Upload channel values are lower-case strings and match only with an exact equals.
         */
        public static final String CHANNEL_BELLAZA = "bellaza";
        public static final String CHANNEL_UPYUN = "upyun";
        public static final String CHANNEL_QINIU = "qiniu";
        public static final String TAG = "TokenFetcher";
        public static final int CODE_FETCH = 0x00000000;
        public static final int CODE_FALSE = 0x0000270F;
    }

    /**
     * 水印相关的常量
     *
     */
    public static class WORDART {
        /**
         * COME_FROM's value is a prefix of both FROM_PASTER and FROM_PUBLISH, so a startsWith
         * check on the key text would also match them; compare with equals.
         */
        public static final String COME_FROM = "wordart_come_from";
        public static final String FROM_PASTER = "wordart_come_from_paster";
        public static final String FROM_PUBLISH = "wordart_come_from_publish";
    }

    /**
     * 艺人相关性别
     *
     */
    public static class STATUS {
        /**
         * IS_TALENT and GENDER_MALE are both "1", so a "1" means nothing until it is paired with
         * the field it came from.
         */
        public static final String IS_TALENT = "1"; //艺人
        public static final String IS_NOT_TALENT = "0";
        /**
         * GENDER_UNKNOW is "0"; any gender value not among "0", "1" and "2" matches none of these
         * constants.
         */
        public static final String GENDER_MALE = "1"; //gender 性别
        public static final String GENDER_FEFALE = "2"; //gender 性别
        public static final String GENDER_UNKNOW = "0"; //gender 性别

        /**
         * By their names these four codes combine two yes/no states, but they are not a bit
         * layout: "2" means outdated and checked in, while "3" means outdated and not checked in.
         */
        public static final String STATUS_NO_OUTDATE_NO_CHECKIN = "0";
        public static final String STATUS_NO_OUTDATE_CHECKIN = "1";
        public static final String STATUS_OUTDATE_CHECKIN = "2";
        public static final String STATUS_OUTDATE_NO_CHECKIN = "3";

    }

    /**
     * Push相关的参数
     *
     */
    public static class PUSH {
        /**
         * PUSH_UID shares "uid" with Key.UID, and EXT at the end shares "ext" with Key.EXT.
         */
        public static final String PUSH_APP = "_app";
        public static final String PUSH_UID = "uid";
        public static final String PUSH_IMEI = "imei";
        public static final String PUSH_ID = "push_id";

        /**
         * The five push id keys are "push_id_0" to "push_id_4", distinct from the bare PUSH_ID
         * value "push_id".
         */
        public static final String PUSH_CLIENTID = "push_id_0";
        public static final String PUSH_REGID = "push_id_1";
        public static final String PUSH_HUAWEI = "push_id_2";
        public static final String PUSH_JIGUANG = "push_id_3";
        /**
         * Same string as HttpPublicParam.KEY_UDID; PUSH_UUID below likewise equals KEY_UUID.
         */
        public static final String PUSH_UDID = "_udid";
        public static final String PUSH_UMENG = "push_id_4";//友盟推送

        public static final String PUSH_DEVICEVERSION = "device_version";
        public static final String PUSH_DEVICENAME = "device_name";
        public static final String PUSH_DEVICETYPE = "device_type";

        public static final String PUSH_UUID = "_uuid";
        public static final String PUSH_TYPE = "push_type";

        public static final String PUSH_STATUS = "status";

        //消息通道
        public static final String CHANNEL_TYPE = "channel_type";
        /**
         * DISPLAY_TYPE_MESSAGE and DISPLAY_TYPE_NOTIFICATION are the two values defined here for
         * this key; anything else matches neither.
         */
        public static final String DISPLAY_TYPE = "display_type";
        public static final String TASK_ID = "task_id";
        public static final String MSG_ID = "msg_id";
        public static final String DISPLAY_TYPE_MESSAGE = "message";
        public static final String DISPLAY_TYPE_NOTIFICATION = "notification";

        public static final String P = "p";
        public static final String EXT = "ext";
    }
}
