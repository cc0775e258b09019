/*
 * Holds this module's shared string and integer constants in three nested groups: server endpoint
 * paths, request and intent key names, and fixed values such as the success code, request codes
 * and a color palette. Nothing here runs. Callers send or compare these values, so changing one
 * changes what goes to the server or what a result handler matches.
 */
package com.in66.inchat.delegate.constant;

import com.in66.inchat.delegate.R;

public class ConstantsDelegate {
    /**
     * Endpoint paths for server requests. Each string is sent as written, so editing one changes
     * the route that is called.
     */
    public static class API {
        /**
         * Login routes, one per sign-in method.
         */
        public static final String CHAT_LOGIN = "/api/account/authin";
        public static final String INAPP_LOGIN = "/api/account/auth-in-fashion";
        public static final String WEIXIN_LOGIN = "/api/account/authweixin";
        public static final String SINA_LOGIN = "/api/account/authweibo";
        public static final String QQ_LOGIN = "/api/account/authqq";
        public static final String MSG_CONFIG = "im/group/querySessionConfigList";
        public static final String UPDATE_CONFIG = "im/config/updateConfig";
        public static final String CHAT_CONFIG = "/im/config/updateConfig";

        public static final String TAG_LIST = "/api/user/taglist";
        public static final String SEARCH_SCHOOL = "/api/user/searchschool";
        public static final String JOIN_SCHOOL_GROUP = "/api/chat/joinschoolgroup";
        public static final String GROUP_QUERY = "/im/group/query";
        public static final String GROUP_UPDATE = "/im/group/update";
        public static final String GROUP_CREATE = "/im/group/create";

        //group
        public static final String GROUP_INVITE = "/im/group/invite";
        /**
         * Unlike the other group routes, this one sits under the api/v210 user path.
         */
        public static final String GROUP_USER_LIST = "/api/v210/user/group-user-list";

        //首次登陆
        public static final String FOLLOW_USER = "";
        public static final String Login_UPDATE_PROFILE = "/api/user/updateprofile";
        public static final String Login_GET_FRIEND_LIST = "api/user/friendslist";
        public static final String SETTING_INITIAL = "/api/v200/setting/initial";

        //漫画相关接口
        public static final String COMIC_RECOMMEND_TEMPLATE_LIST = "/api/v130/comic/recommend-template-list";
        public static final String COMIC_FACE_TEMPLATE_LIST = "/api/v130/comic/face-template-list";
        public static final String COMIC_MY_TEMPLATE_LIST = "/api/v130/comic/my-template";
        public static final String COMIC_DELETE_TEMPLATE = "/api/v130/comic/delete-my-template";
        public static final String COMIC_CREATE_TEMPLATE = "/api/v130/comic/create-template";
        public static final String COMIC_BUBBLE_LIST = "/api/v130/comic/bubble-list";
        public static final String COMIC_RANDOM_TEMPLATE = "/api/v130/comic/random-template";

        //联系人相关接口
        public static final String CONTACTS_UPLOAD = "/api/user/uploadcontact";
        public static final String CONTACTS_UPDATE = "/api/user/updatecontact";
        public static final String CONTACTS_FRIEND = "/api/user/contactfriend";
        public static final String CONTACTS_INVITE_FRIEND= "/api/user/invitefriend";


        public static final String CHECK_GROUP_VALID= "/api/chat/checkgroupvalid";
        public static final String COMIC_FILTER_IMG_FORMAT= "/api/v130/chat/img-format";
        public static final String SEARCH = "api/v130/user/search";
        public static final String FIND_FRIENDS = "api/v200/user/friends";
    }

    /**
     * Parameter and extra key names. Several entries share a string: CHAT_LOGIN_SCHOOL_PAGE,
     * CONTACTS_PAGE and PARAM_PAGE are all "page", so they are interchangeable as keys.
     */
    public static class Key {
        public static final String CHAT_LOGIN_NAME = "name";
        public static final String CHAT_LOGIN_NUMBER = "number";
        public static final String CHAT_LOGIN_INVITE_CODE = "invite_code";
        public static final String CHAT_LOGIN_IN_CODE = "code";
        public static final String CHAT_LOGIN_PASSWORD = "password";
        public static final String CHAT_LOGIN_USER_INFO = "user_info";
        public static final String CHAT_LOGIN_OPEN_ID = "open_id";
        public static final String CHAT_LOGIN_GENDER = "gender";
        public static final String CHAT_LOGIN_IS_ENT = "is_ent";
        public static final String CHAT_LOGIN_CONSTELLATION = "constellation";
        /**
         * Same "url" string as COMIC_CHAT_URL below.
         */
        public static final String CHAT_LOGIN_HEAD_URL = "url";
        public static final String CHAT_LOGIN_EXPIRES_IN = "expires_in";
        public static final String CHAT_LOGIN_ACCESS_TOKEN = "access_token";
        public static final String CHAT_LOGIN_EDUCATION = "education";
        public static final String CHAT_LOGIN_SCHOOL_KEY_WORD = "keyword";
        public static final String CHAT_LOGIN_SCHOOL_PAGE = "page";

        public static final String TAGS_FROM = "tags_from";
        public static final String TAGS_PERSONAL_TAG = "personal_tag";

        //comic
        public static final String COMIC_FORMAT_IMAGE_URL = "img_url";
        public static final String LAST_ID = "last_id";

        public static final String COMIC_CHAT_URL = "url";
        public static final String COMIC_CHAT_THUMB = "thumb";
        public static final String COMIC_CHAT_ATTR = "attr";


        //contacts
        public static final String CONTACTS_IS_POLLING = "is_polling";
        public static final String CONTACTS_PAGE = "page";

        /**
         * Same text as Value.EXIT_LOGIN, so this key and that value are identical strings.
         */
        public static final String EXIT_LOGIN = "exit_login";
        public static final String BURY_KEY_TOKEN = "token";
        public static final String BURY_KEY_SOURCE = "source";
        public static final String BURY_KEY_GROUP_ID = "group_id";
        public static final String BURY_KEY_MB_ID = "mb_id";
        public static final String BURY_KEY_MSG_ID = "msg_id";
        public static final String BURY_KEY_USER_ID = "user_id";
        public static final String BURY_KEY_CREATED_AT = "created_at";
        public static final String CAMERA_DATA = "";
        public static final String LOAD_URL= "load_url";

        /**
         * Repeats the "keyword" string of CHAT_LOGIN_SCHOOL_KEY_WORD.
         */
        public static final String PARAM_KEYWORD = "keyword";
        public static final String PARAM_PAGE = "page";

        /**
         * 裁剪标题
         */
        public static final String EXTRA_CROP_TITLE = "extra_title";
        /**
         * 图片裁剪和过滤完成后图片的name
         */
        public static final String EXTRA_FILE_NAME = "extra_file_name";
        /**
         * 图片裁剪框是否可以拖动
         */
        public static final String EXTRA_CROP_SIZE_LIMIT = "crop_size_limit";
        /**
         * 是否有添加水印的功能
         */
        public static final String EXTRA_HAS_ERASER = "extra_has_eraser";
        /**
         * intent_extra:原图大小，width&&height
         */
        public static final String EXTRA_IMG_WIDTH = "extra_img_width";
        public static final String EXTRA_IMG_HEIGHT = "extra_img_height";

        /**
         * intent_extra:id
         */
        public static final String EXTRA_CROP_FILTER_ID = "crop_filter_id";
        public static final String EXTRA_LOCAL_TEMPLATE = "extra_local_template";
    }

    /**
     * Fixed values that are compared against, or sent with, requests and activity results.
     */
    public static class Value {
        /**
         * A string, not a number, so a server code must be compared as text, for example
         * "0".equals(code).
         */
        public static final String HTTP_SUCCESS = "0";
        public static final String SOURCE = "android";
        public static final String EXIT_LOGIN = "exit_login";
        /**
         * 图片压缩到上传大小之后，是否去做裁切图片操作，如果要跳过去进行裁切编辑操作就需拿值为1，不跳过裁切页面则不写
         */
        public static final int CROP_FILTER_GRAY_ID = 1;

        /**
         * Request codes for photo pick and crop. REQUEST_PHOTO_CROP and
         * TEMPLATE_PHOTO_CROP_SUCCESS are both 201, so a result handler checking for 201 matches
         * either name.
         */
        public static final int REQUEST_PHOTO_PICK = 200;
        public static final int REQUEST_PHOTO_CROP = 201;
        public static final int TEMPLATE_PHOTO_CROP_SUCCESS = 201;

        /**
         * Six color resource IDs from R, not color values. A caller must resolve each one through
         * resources before drawing, and any index into this array must fall in 0 to 5.
         */
        public static final int[] BANANA_COLORS = new int[]{R.color.rcolor_a16ffc,R.color.rcolor_099af3,R.color.rcolor_15d56d,R.color.rcolor_fccc00,R.color.rcolor_215d99,R.color.rcolor_00ba9b};
    }
}
