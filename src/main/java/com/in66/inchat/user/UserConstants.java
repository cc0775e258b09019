/*
 * Groups the user module's constants into four nested holder classes: KEY for parameter and
 * intent-extra names, VALUE for fixed strings, API for relative server paths, and RESULT for
 * activity result codes. The edit screens in this package read their starting text from an intent
 * extra named in KEY and return the edited text under the same key with a RESULT code. A key or
 * code changed here therefore has to match what the calling screen expects.
 */
package com.in66.inchat.user;

/**
 * desc: 用户模块常量
 */
public class UserConstants {

    /** 参数键名 */
    public static class KEY {
        /**
         * These strings are the literal names that the receiving side looks up. NUMBER and NAME
         * are also the extra keys that EditAccountActivity and EditNickNameActivity use both for
         * their input and for their result.
         */
        public static final String ADDRESS = "address";
        public static final String SCHOOL = "education";
        public static final String BIRTHDAY = "birthday";//生日
        public static final String GENDER = "gender";// 性别
        public static final String CITY = "city";//城市
        public static final String PROVICE = "provice";//省份
        public static final String PERSONAL_TAG = "personal_tag";//个人标签
        public static final String KEYWORD = "keyword";//学校搜索的关键字
        public static final String PAGE = "page";//学校搜索的页码
        public static final String CONSTELLATION = "constellation";//星座
        public static final String GROUP_TYPE = "group_type";
        public static final String GROUP_ID = "group_id";
        public static final String NUMBER = "number";
        public static final String NAME = "name";
        public static final String IN_PROTOCAL = "jump_protocal_string";//跳转协议
        public static final String USER_ID = "user_id";//用户id
        public static final String URL = "url";//需要展示的网页地址

        /**
         * Unlike its neighbours, this field has a lower-case name, so code refers to it as KEY.id.
         */
        public static final String id = "id";//活动/帖子id
        public static final String REPORT_KEY_POST = "post_id";// 举报XX->帖子
        public static final String REPORT_KEY_PEEL = "peel_id";// 举报XX->活动
        public static final String REPORT_KEY_COMMENT = "comment_id";// 举报XX->评论
        public static final String REPORT_KEY_USER = "reported_user_id"; // 举报XX->用户
        public static final String REASON = "reason";

        public static final String RADAR_USER_AVATAR = "radar_user_avatar";
        public static final String RADAR_USER_NAME = "radar_user_name";
        public static final String RADAR_USER_ID = "radar_user_id";
        public static final String RADAR_USER_IS_FRIEND = "radar_user_is_friend";
        public static final String RADAR_USER_IS_BANABA = "radar_user_is_banana";
    }


    public static class VALUE {
        public static final String NONE = "无";

        /**
         * IN_PROPOTOL ends with a query-parameter name and an equals sign, so a user id is
         * appended directly after it with no separator.
         */
        public static final String IN_PROPOTOL = "in://diary/other?userid=";//日记头部协议
        public static final String IN_PACKAGE = "com.bellaza.infashion";//应用包名
        public static final String IN_OTHER_DIARY = "com.bellaza.infashion.diary.other.v260.DiaryOtherActivity";//他人日记全路径
        public static final String IN_MAIN = "com.bellaza.infashion.login.MainActivity";//app主界面全路径
    }

    /**
     * These paths are relative, with no scheme, host or leading slash, so they are joined to a
     * base address elsewhere.
     */
    public static class API {
        public static final String UNDERFRIEND = "api/user/undefriend";
        public static final String USER_SHAKE = "api/user/shake";//摇一摇
        public static final String USER_SHAKER_RESULT = "api/user/shakeresult";
        public static final String SEARCH_SCHOOL = "api/user/searchschool";//搜索学校
        public static final String UPDATE_PROFILE = "api/user/updateprofile";// 更新个人信息接口
        public static final String USER_ADDRESS = "api/user/address";//位置服务上传地址
        public static final String DEFRIEND = "api/user/defriend";

        public static final String USER_DEL_FRIEND = "api/user/delfriend"; //删除好友

        public static final String REPORT_POST = "api/post/report";// 帖子举报
        public static final String REPORT_PEEL = "api/v130/peel/report";// 活动举报
        public static final String REPORT_COMMENT = "api/v130/peel-comment/report";// 评论举报
        public static final String REPORT_USER = "api/user/report";// 用户举报
        public static final String REPORT_ANONYMITY = "api/v137/chat/forbid-chat-in-group";// 群内禁言
    }

    /**
     * The edit screens pass these values to setResult in place of RESULT_OK, so a caller tells
     * which field came back by checking resultCode. EditAccountActivity sends NUMBER (103) and
     * EditNickNameActivity sends NICKNAME (101). The values must stay distinct from each other and
     * from RESULT_OK (-1) and RESULT_CANCELED (0).
     */
    public static class RESULT {
        public static final int SCHOOL = 100;//个人设置：学校返回码
        public static final int NICKNAME = 101;//个人设置：昵称返回码
        public static final int AVATAR = 102;//个人设置：头像返回码
        public static final int NUMBER = 103;//个人设置：账号返回码
        public static final int PERSONAL_TAG = 104;//个人设置：个人标签返回码
    }
}
