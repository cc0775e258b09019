/*
 * Groups shared constants into five static holder classes with no behaviour: Constant for in-app
 * flags, codes and source tags, Prefs for a preference name, Key for key names, API for server
 * paths and Value for parameter values. Callers read the fields directly. static final String and
 * int fields set from literals are compile-time constants, so callers inline their values, and
 * changing one means rebuilding every module that uses it.
 */
package com.bellaza.lib.cityparty.delegate.constants;

public class Const {
	/**
	 * In-app values of mixed kinds: strings compared by value and ints used as codes.
	 */
	public static class Constant {
		/**
		 * MALE_CHINESE and FEMALE_CHINESE each hold one Chinese character, so a match must use
		 * that exact character, not a translation.
		 */
		public static final String SHARE_PLATFORM_FORK = "fork";//分享平台复刻
		public static final String WATERMARK = "watermark";//添加水印
		public static final String MALE_CHINESE = "男";
		public static final String FEMALE_CHINESE = "女";

		public static final int MAX_STORY_NODE_COUNT = 6;

		/**
		 * Two int codes, 1011 and 1000. Any switch that handles them must keep them distinct from
		 * every other code it checks.
		 */
		public static final int CODE_REQUEST_COMMENT_ADD_MORE_PHOTO = 1011;
		public static final int RESULT_CODE_FROM_PRINTER_MALL = 1000;
		/**
		 * Banner ids are the strings "1" to "3", the same values as some PRIVACY_ fields below, so
		 * the value alone does not tell the two groups apart.
		 */
		public static final String DIARY_GUIDE_BANNER_1 = "1";
		public static final String DIARY_GUIDE_BANNER_2 = "2";
		public static final String DIARY_GUIDE_BANNER_3 = "3";

		/**
		 * Privacy levels are the strings "0" to "3", not ints, so compare them with equals and not
		 * by numeric order.
		 */
		public static final String PRIVACY_PUBLIC = "0";//公开
		public static final String PRIVACY_MYSELF = "1";//私密
		public static final String PRIVACY_FRIENDS = "2";//仅好友可见
		public static final String PRIVACY_FRIENDS_EXCEPT = "3";//全部可见、除XX外

		/**
		 * Short source tags, unlike the class-name tags that follow.
		 */
		public static final String FROM_COMMENT = "from_comment";
		public static final String FROM_CHAT = "from_chat";
		public static final String FROM_REALTIME = "from_realtime";

		/**
		 * Most of these tags hold a fully qualified class name as a literal string, so renaming or
		 * moving that class leaves the tag unchanged. FROM_SQAURE_WOMEN holds "card" instead.
		 */
		public static final String FROM_SQAURE_MEN = "com.bellaza.infashion.module.square.men.fragment.SquareForMenFragment";
		public static final String FROM_SQAURE_WOMEN = "card";
		public static final String FROM_TAG_REC = "com.bellaza.infashion.module.square.men.fragment.SquareTopicRecommendFragment";
		public static final String FROM_BRAND_HOTTEST = "com.bellaza.infashion.module.brand.fragment.BrandHottestFragment";
		public static final String FROM_BRAND_NEWTEST = "com.bellaza.infashion.module.tag.fragment.TagHottestFragment";
		public static final String FROM_TAG_HOTTEST = "com.bellaza.infashion.module.topic.fragment.TopicFragment";
		public static final String FROM_TAG_NEWTEST = "com.bellaza.infashion.module.tag.fragment.TagHottestFragment";
		public static final String FROM_DIARY = "com.bellaza.infashion.diary.other.v260.DiaryOtherActivity";
		public static final String FROM_FRIEND_FEED = "com.bellaza.infashion.friend.fragment.FriendFeedFragment";
		public static final String FROM_FRIEND_INTEREST = "com.bellaza.infashion.friend.fragment.FriendInterestFragment";
	}

	public static class Prefs {
		/**
		 * One preference name, so every value stored under it shares a single namespace.
		 */
		public static final String PREFERENCE = "com.bellaza.infashion.publish";
	}

	/**
	 * Key names for parameters or extras. Field names and values are not always alike:
	 * FILTER_LIST_SECNE holds "scene", CUR_PHOTO_UID holds "cur_photo_user_id" and TRASITION_BEAN
	 * holds "transition_bean", so match on the value, not the field name.
	 */
	public static class Key {
		public static final String USER_ID = "user_id";
		public static final String IS_NEED_REPLAY = "is_need_replay";
		public static final String FILTER_LIST_ID = "filter_id";
		public static final String FILTER_LIST_SECNE = "scene";

		public static final String ACTION = "action";
		public static final String STORY_GO_COMMENT = "story_go_comment";
		public static final String STORY_ID = "story_id";
		public static final String STORY_EDIT_FROM = "story_from";
		public static final String FROM = "from";

		public static final String FROM_ID = "from_id";
		public static final String LIVE_ID = "live_id";
		public static final String COVER_URL = "cover_url";
		public static final String GIF_URL = "gif_url";
		public static final String CITY = "city";
		public static final String PASTER_SIZE = "paster_size";
		public static final String DATA_LIST = "data_list";

		public static final String HX_ID = "hx_id";
		public static final String IDS = "ids";
		public static final String BUNDLE = "bundle";
		public static final String POSITION = "position";
		public static final String MOBILE = "mobile";
		public static final String GPS = "gps";
		public static final String CATE = "cate";
		public static final String PHOTO_GPS = "photo_gps";
		public static final String GID = "gid";
		public static final String UID = "uid";
		public static final String PAGE = "page";
		public static final String APP_NOW = "app_now";
		public static final String IS_SELF = "is_self";

		public static final String PF_CODE = "pf_code";
		public static final String CLIENT_IP = "client_ip";
		public static final String PF_NUMBER = "pf_number";
		public static final String SOURCE = "source";
		public static final String TOP_ID = "top_id";
		public static final String TYPE = "type ";
		public static final String VALUE = "value ";
		public static final String NAME = "name ";
		public static final String START = "start ";
		public static final String END = "end ";
		public static final String LIMITNUM = "limitNum";
		public static final String CUR_PHOTO_UID = "cur_photo_user_id";
		public static final String TRASITION_BEAN = "transition_bean";

		public static final String TARGET = "target";

		/**
		 * STATUS_CANCEL and STATUS_WATCH hold the same strings as Value.CANCEL and Value.WATCH, so
		 * either field compares equal to the other.
		 */
		public static final String STATUS_CANCEL = "cancel";
		public static final String STATUS_WATCH = "watch";
		public static final String SIZE = "size";
		public static final String ALIAS = "alias";
		public static final String CID = "cid";
		public static final String CHILD_ID = "child_id";
		public static final String PID = "pid";
		public static final String PHOTO_ID = "photo_id";
		public static final String LAST_MAX_TIME = "last_max_time ";
		public static final String CURSOR_ID = "cursor_id";
		public static final String LAST_FEED_ID = "last_feed_id";
		/**
		 * DISCOVER, INTEREST and FRIEND equal the Value fields of the same names.
		 */
		public static final String DISCOVER = "discover";
		public static final String INTEREST = "interest";
		public static final String FRIEND = "friend";
		public static final String FRIEND_EXCEPT = "friend_except";
		public static final String GROUP_ID = "group_id";

		public static final String BRAND_ACTIVITY_INFO = "brand_activity_info";
		public static final String BRAND_NAME = "brand_name";
		public static final String TAG_ID = "tag_id";
		public static final String CURRENT_PRINTER = "current_printer ";

		public static final String CATEGORY_ID = "category_id";
		public static final String PARENT_COMMENT = "parent_comment";
		public static final String SID = "sid";//评论id
		public static final String UIDS = "uids";
		public static final String ID = "id";// 回复id
		public static final String TM = "tm";// 时间
		public static final String URL = "url";// 图片的url
		public static final String SNAPSHOT = "snapshot";// 快照
		public static final String TAG = "tag";
	}

	/**
	 * Paths with no scheme or host, mostly grouped by a leading segment such as bridge, client, h5
	 * or perf, with a note beside each giving its use.
	 */
	public static class API {
		public static final String PERF_DL_TM = "perf/dl_tm";// 下载性能统计

		public static final String GET_MY_CHAT_LIST = "bridge/getchatlist";// 获取我的聊天列表
		public static final String DELETE_CHAT = "bridge/deletechat";// 删除聊天
		public static final String SEND_MSG = "bridge/sendmsg";// 通过环信发送文字
		public static final String GET_BRIDGE = "bridge/queryconfig";// 环信获取配置
		public static final String GET_TOKEN_SPECIAL = "bridge/genuploadtoken";// 获取环信发送图片视频文件的token
		public static final String GET_MSG_ID = "bridge/genmsgid";// 获取消息id

		public static final String FRIEND_FEED = "client/friend/feed";//好友动态
		public static final String GROUP_COMMENT_LIKE = "client/story_interact/commentzan";// 圈子回复点赞接口
		public static final String GROUP_DEL_COMMENT = "client/story_interact/delcomment";// 圈子删除回复接口
		public static final String PHOTO_ALBUM_COLLECT = "client/album/collect";// 套图增加收藏
		public static final String COMMENT_LIKE = "client/comment/zan";// 评论点赞
		public static final String DELETE_COMMENT = "client/comment/del";// 删除单张照片的评论
		public static final String POPUP_DIALOG = "client/discover/guide";//切换模式弹出引导框
		public static final String STORY_UNCOLLECTION = "client/story/delcollection";// 取消收了圈子
		public static final String USER_UPDATE_ALIAS = "client/user/updatealias";// 修改用户的昵称
		/**
		 * This field and the other API strings declared without final are read at run time and can
		 * be reassigned by any code; the final ones are inlined into callers when compiled.
		 */
		public static String CLIENT_USER_SLIDEBAR = "client/user/slidebar";// 获取用户详情的标签和图片
		public static final String CLIENT_FRIEND_SHOW = "/client/friend/show";

		public static final String DELETE_SUB_COMMENT = "client/comment/replydel";// 删除单张照片子评论
		public static final String PHOTO_COLLECT = "client/photo/collect";// 单张图片增加收藏
		public static final String PHOTO_LIKE = "client/photo/zan";
		public static final String STORY_COLLECTION = "client/story/addcollection";// 圈子增加收了
		public static final String FOLLOW_USER = "client/user/watch";// 关注用户
		public static final String GET_DIARY_BANNER_STATISTICS = "client/timeline/playclick";//点击了日记的banner
		public static final String GET_PHOTO_DETAIL = "client/photo/detail";//获取照片的详情
		public static final String GET_PHOTO_COMMENT = "client/comment";//获取照片的评论
		public static final String DISCOVER_HOTST = "client/discover/hot";//发现最热
		public static final String DISCOVER_CHOSEN = "client/discover/chosen";//发现精选
		public static final String GET_UPDATE_PRINTER = "client/setting/updatephoto";
		public static final String GET_REALTIME_SHARE = "client/realtime/share";//实时分享
		public static final String GET_COMPANIONSHIP = "client/realtime";//同行首次请求
		public static final String GET_COMPANIONSHIP_REFRESH = "client/realtime/refresh";//同行刷新

		public static final String CLIENT_STORY_INTERACT_ZAN = "client/story_interact/zan";// story点赞接口
		public static final String CLIENT_STORY_EDITDETAIL = "client/story/editdetail";// 圈子详情标签接口
		public static final String CLIENT_STORY_CATES = "client/story/cates";// 圈子分类接口
		public static final String CLIENT_REPORT = "client/report";// 举报接口
		public static String CLIENT_FRIEND_KNOW = "client/friend/know";// 可能认识的人
		public static String CLIENT_FRIEND_KNOWIGNORE = "client/friend/knowignore";// 忽略可能认识的人
		public static String CLIENT_LIVE_USERINFO = "client/live/userinfo";// 获取用户信息，包含是否被禁言信息
		public static final String CLIENT_BANNED = "client/live/disablecomment";// 禁言被封的人
		public static String API_LIVE_ENTER = "client/live/enter";// 进入同行
		public static String API_LIVE_SHARE = "client/live/share";// 同行分享接口
		public static final String CLIENT_FRIEND_WATCH = "client/friend/watch";// 关注同行的好友

		public static final String CLIENT_WATCH_ALL = "client/user/watchall";// 用户的关注列表
		public static final String CLIENT_DISCOVER_PUSH = "client/discover/push";// 用户的关注点游更新的小红点
		public static final String CLIENT_FRIEND_NEW = "client/friend/new";// 好友动态的关注和喜欢状态

		public static final String CLIENT_ACCOUNT_SMSACCESS = "client/account/smsaccess";//验证验证码
		public static final String CLIENT_ACCOUNT_GETVOICECODE = "client/account/getvoicecode";//语音验证码
		public static final String CLIENT_ACCOUNT_GETUPCODE = "client/account/getupcode";
		public static final String DELETE_PHOTO = "h5/photo/del";
		/**
		 * GET_PUBLISH_LOCATION and CLIENT_PUBLISH_LOCATION hold the same path; only the second is
		 * final.
		 */
		public static String GET_PUBLISH_LOCATION = "client/publish/location";
		public static final String CLIENT_PUBLISH_LOCATION = "client/publish/location";

	}

	/**
	 * Values sent or compared as parameter values. Field names and values differ for LIKE, PICS,
	 * TOPIC_ALL and TOPIC_REC, so match on the value.
	 */
	public static class Value {
		public static final String LIKE = "zan";
		public static final String DISCOVER = "discover";
		public static final String INTEREST = "interest";
		public static final String FRIEND = "friend";
		public static final String WATCH = "watch";
		public static final String CANCEL = "cancel";

		/**
		 * Lower-case values from TIMELINE to CARD, compared as exact strings.
		 */
		public static final String TIMELINE = "timeline";
		public static final String GALLERY = "gallery";
		public static final String PHOTO = "photo";
		public static final String STORY = "story";
		public static final String THEME = "theme";
		public static final String PICS = "picgroup";
		public static final String CARD = "card";

		public static final String TOPIC_ALL = "all";
		public static final String TOPIC_REC = "rec";
		public static final String TOPIC_MY = "";

	}
}
