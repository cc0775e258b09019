/*
 * Groups the peel feature's shared constants into four nested holders: int result codes, server
 * API paths, numeric values and string keys. Nothing here is computed. Callers read the fields
 * directly. Within this document, SendVoiceContainer reads the two SOUNDTOUCH values to configure
 * its voice conversion.
 */
package com.in66.inchat.yikyak.constants;

public class PeelConstants {

    /**
     * The three codes are distinct values (1001 to 1003), so they can be told apart when compared
     * against each other.
     */
    public static class RESULT {
        public static final int PHOTO = 1001;
        public static final int LOCATION = 1002;
        public static final int RECORD_VOICE = 1003;
    }

    /**
     * Each path is relative, with no leading slash. Each one carries its own version segment (v130
     * through v200), so endpoints of one feature can sit on different versions and must be changed
     * one by one.
     */
    public static class API {
        //评论点赞
        public static final String COMMENT_ZAN = "api/v130/peel-comment/zan";
        //发现列表
        public static final String PEEL_RECENTLY_HOT = "api/v139/peel/recently-hot-list";
        //评论删除
        public static final String PEEL_COMMENT_DELETE = "api/v130/peel-comment/delete";
        /**
         * Has no description comment, unlike most of its neighbours.
         */
        public static final String PEEL_MY_LIST = "api/v137/peel/my-list";
        //发布预载数据
        public static final String PEEL_PRE_ADD = "api/v137/peel/prepare-for-add";
        //评论列表
        public static final String PEEL_COMMENT_LIST = "api/v138/peel-comment/list";
        //动态列表
        public static final String PEEL_LIST = "api/v200/peel/list";
        //获取动态详情
        public static final String PEEL_DETAIL = "api/v138/peel/detail";
        //发布动态
        public static final String PEEL_PUBLISH = "api/v200/peel/add";
        //回复评论
        public static final String PEEL_REPLY_COMMENT = "api/v138/peel-comment/reply-comment";
        //删除动态
        public static final String PEEL_DELETE = "api/v130/peel/delete";
        //动态点赞
        public static final String PEEL_ZAN = "api/v130/peel/zan";
        //获得动态奖励
        public static final String GET_REWARD = "api/v130/peel/get-anonymous-reward";
        //搜索当地
        public static final String PLACE_LIST = "api/v130/common/place-list";
        //搜索地点
        public static final String SEARCH_PEEL_LOCATION = "api/v200/map/place-search";
        //评论
        public static final String PEEL_COMMENT_ADD = "api/v138/peel-comment/add";
        //切换游荡状态
        public static final String SWITCH_ROAM_STATUS = "api/v135/peel/switch-roam-status";
        //游荡状态
        public static final String CHECK_ROAM_STATUS = "api/v138/peel/check-roam-status";
        //设置游荡owner数据
        public static final String SET_ROAM_DATA = "api/v135/peel/set-roam-data";
        /**
         * Also has no description comment. Like the others, it pins its own version segment.
         */
        public static final String PEEL_WORLD_INFO = "api/v138/peel/world-info";

    }

    /**
     * TYPE_REPLY_PEEL and TYPE_REPLY_COMMENT are distinct ints, 1 and 2. The two SOUNDTOUCH floats
     * are copied into VoiceConvertor.DataSoundTouch by SendVoiceContainer when the second voice
     * type is chosen.
     */
    public static class VALUE {
        public static final int TYPE_REPLY_PEEL = 1;
        public static final int TYPE_REPLY_COMMENT = 2;
        public static final float SOUNDTOUCH_DEFAULT_PITCH = 5;
        public static final float SOUNDTOUCH_DEFAULT_TEMPO = 1;

    }

    /**
     * These are plain string keys. Several share a prefix such as EXTRA_VOICE_, so renaming one
     * changes only that single key string.
     */
    public static class KEY {
        public static final String PRE_ADD_DATA = "pre_add_data";
        public static final String CONTENT = "content";
        public static final String PLACE_NUM = "place_num";
        public static final String NAME = "name";
        public static final String COMMENT_TYPE = "comment_type";
        public static final String LIST_TYPE = "list_type";
        public static final String COMMENT_ID = "comment_id";
        public static final String KEYWORD = "keyword";
        public static final String PEEL_ID = "peel_id";
        public static final String PEEL_TYPE = "peel_type";
        public static final String PAGE = "page";
        public static final String CURSOR = "cursor";
        public static final String LAST_ID = "last_id";
        public static final String LOCATION_GPS = "location_gps";
        public static final String LOCATION_NAME = "location_name";
        public static final String TYPE = "type";
        public static final String LOCATION = "location";
        public static final String MEDIA = "media";
        /**
         * MEDIA_INFO and MEDIA_EXT_INFO further down hold the same string, "media_ext_info". Code
         * using either one reads and writes the same key.
         */
        public static final String MEDIA_INFO = "media_ext_info";
        public static final String ALLOW_CHAT = "allow_chat";
        public static final String EXTRA_ROAM_STATUS = "extra_roam_status";
        public static final String IS_ROAM = "is_roam";
        public static final String ROAM_GPS = "roam_gps";
        public static final String ACTIVITY_ID = "activity_id";
        public static final String EXTRA_VOICE_SPACIAL_PATH = "extra_voice_spacial_path";
        public static final String EXTRA_VOICE_NORMAL_PATH = "extra_voice_normal_path";
        public static final String EXTRA_VOICE_PATH = "extra_voice_path";
        public static final String EXTRA_VOICE_SPACIAL_DURATION = "extra_voice_spacial_duration";
        public static final String EXTRA_VOICE_NORMAL_DURATION = "extra_voice_normal_duration";
        public static final String EXTRA_VOICE_DURATION = "extra_voice_duration";
        public static final String EXTRA_VOICE_TYPE = "extra_voice_type";
        public static final String IS_ANONYMOUS = "is_anonymous";
        public static final String REMOTE_GPS = "remote_gps";
        public static final String BANNER_ID = "banner_id";
        public static final String SHOW_KEYBOARD = "show_keyboard";
        public static final String MEDIA_EXT_INFO = "media_ext_info";
        public static final String VOICE_DURATION = "voice_duration";
    }
}
