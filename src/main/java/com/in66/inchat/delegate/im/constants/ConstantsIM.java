/*
 * Groups the instant-messaging constants into four nested holders: Link for the chat server base,
 * API for group request paths, Key for request and response field names, and Value for numeric
 * codes. The API paths have no leading slash, and the Link base ends in one, so joining the two
 * gives a single separator. Value mixes several independent code spaces: response errors, message
 * status, direction, chat type, message type, burn subtype and user relation. Their numbers
 * overlap across those spaces, so a number only has meaning alongside the field it is stored in.
 */
package com.in66.inchat.delegate.im.constants;

public class ConstantsIM {
    /**
     * Holds only the chat host base; it ends with a slash so that API paths can be appended
     * directly.
     */
    public static class Link {
        public static final String HOST_CHAT = "http://qachat.example/";
    }

    /**
     * Every path starts with the same im/group/ prefix and differs only in its final segment.
     */
    public static class API {
        public static final String QUERY_GROUP = "im/group/query";
        public static final String CREATE_GROUP = "im/group/create";
        public static final String UPDATE_GROUP = "im/group/update";
        public static final String INVITE_GROUP = "im/group/invite";
        public static final String JOIN_GROUP = "im/group/join";
        public static final String EXIT_GROUP = "im/group/exit";
        public static final String KICK_GROUP = "im/group/kick";
    }

    /**
     * Lower-case snake_case key strings; TYPE and DATA are generic, and the rest name group and
     * member fields.
     */
    public static class Key {
        public static final String REQUEST_ID = "request_id";
        public static final String TYPE = "type";
        public static final String DATA = "data";
        public static final String GROUP_NAME = "group_name";
        public static final String GROUP_ID = "group_id";
        public static final String NAME = "name";
        public static final String UID = "uid";
        public static final String PIC_URL = "pic_url";
        public static final String INVITE_USER_LIST = "invite_user_list";
        public static final String KICK_UID = "kick_uid";
        public static final String KICK_NAME = "kick_name";
    }


    /**
     * Codes are not unique across meanings: 2000 is both RESPONSE_CODE_BLACK_LIST and
     * MESSAGE_TYPE_SYSTEM, and 1 is at once the create status, the send direction, the single-chat
     * type and the image burn subtype.
     */
    public static class Value {
        //数据请求返回错误码 -- 未连接点对点网关服务器
        public static final int RESPONSE_CODE_NO_REQUEST_ID = 102;
        //未知错误
        public static final int RESPONSE_CODE_UN_KNOW_ERROR = 103;
        //数据请求超时
        public static final int RESPONSE_CODE_TIME_OUT = 104;
        //黑名单
        public static final int RESPONSE_CODE_BLACK_LIST = 2000;

        // 消息状态
        /**
         * 消息正在构建中
         */
        public static final int MESSAGE_STATUS_CREATE = 1;
        /**
         * 消息已成功发送
         */
        public static final int MESSAGE_STATUS_SUCCESS = 2;
        /**
         * 消息发送失败
         */
        public static final int MESSAGE_STATUS_FAIL = 3;
        /**
         * 消息正在发送
         */
        public static final int MESSAGE_STATUS_IN_PROGRESS = 4;
        /**
         * 消息已召回
         */
        public static final int MESSAGE_STATUS_RECALL = 5;

        // 消息方向
        /**
         * 发送
         */
        public static final int MESSAGE_DIRECT_SEND = 1;
        /**
         * 接收
         */
        public static final int MESSAGE_DIRECT_RECEIVE = 2;

        // 会话类型
        /**
         * 单聊
         */
        public static final int CHAT_TYPE_SINGLE = 1;
        /**
         * 群聊
         */
        public static final int CHAT_TYPE_GROUP = 2;
        /**
         * 消息通知
         */
        public static final int CHAT_TYPE_MSG_NOTICE = 3;
        /**
         * 投票消息
         */
        public static final int CHAT_TYPE_MSG_VOTE = 4;
        /**
         * 选项列表
         */
        public static final int CHAT_TYPE_MSG_VOTE_ITEM = 5;
        /**
         * 最新动态引导
         */
        public static final int CHAT_TYPE_NEW_FEEDS = 6;
        /**
         * 评论消息通知
         */
        public static final int CHAT_TYPE_MSG_COMMENT = 7;

        // 消息类别
        // 消息类别未定义
        public static final int MESSAGE_TYPE_MODEL = -10;
        //系统消息
        public static final int MESSAGE_TYPE_SYSTEM = 2000;

        // 消息类型
        /**
         * 文本消息
         */
        public static final int MESSAGE_TYPE_TEXT = 10;
        /**
         * 图片
         */
        public static final int MESSAGE_TYPE_IMAGE = 11;
        /**
         * 语音消息
         */
        public static final int MESSAGE_TYPE_AUDIO = 12;
        /**
         * 视频消息
         */
        public static final int MESSAGE_TYPE_VIDEO = 13;
        /**
         * 表情包消息
         */
        public static final int MESSAGE_TYPE_EMOJI = 14;
        /**
         * 阅后即焚消息
         */
        public static final int MESSAGE_TYPE_BURN = 15;
        /**
         * 本地- 图片
         */
        public static final int MESSAGE_TYPE_LOCAL_IMGAGE = 16;
        /**
         * 本地- 我的贴面图片
         */
        public static final int MESSAGE_TYPE_PEEL_SHARE = 17;
        /**
         * 本地- 我的贴面列表
         */
        public static final int MESSAGE_TYPE_PEEL_LIST_SHARE = 18;
        /**
         * 同城币局
         */
        public static final int MESSAGE_TYPE_CITYPARTY = 19;
        /**
         * 撤回消息
         */
        public static final int MESSAGE_TYPE_RECALL = 1000;
        /**
         * 投票消息-点赞
         */
        public static final int MESSAGE_TYPE_ACTION_VOTE = 1001;
        /**
         * 新建群
         */
        public static final int MESSAGE_TYPE_GROUP_ADD = 1003;
        /**
         * 群主退群，群被解散
         */
        public static final int MESSAGE_TYPE_GROUP_QUIT = 1004;
        /**
         * 群名称修改
         */
        public static final int MESSAGE_TYPE_GROUP_NAME_CHANGE = 1005;
        /**
         * 群解散
         */
        public static final int MESSAGE_TYPE_GROUP_DELETED = 1006;
        /**
         * 评论, 新动态消息通知
         */
        public static final int MESSAGE_TYPE_COMMENT = 1007;

        /**
         * 同城币局-点赞消息，通知
         */
        public static final int MESSAGE_TYPE_CITYPARTY_ZAN = 203;
        /**
         * 同城币局-评论消息，通知
         */
        public static final int MESSAGE_TYPE_CITYPARTY_COMMENT = 204;
        /**
         * 同城币局-想去，通知
         */
        public static final int MESSAGE_TYPE_CITYPARTY_WANT_GO = 205;
        /**
         * 阅后即焚-消息体变动协议
         */
        public static final int MESSAGE_TYPE_BURN_CHANGE = 300;
        /**
         * 阅后即焚-查看即焚-查看后抖一抖
         */
        public static final int MESSAGE_TYPE_BURN_VIEWED = 58;
        /**
         * 普通消息
         */
        public static final int MESSAGE_TYPE_COMMON = 200;
        /**
         * 话题消息
         */
        public static final int MESSAGE_TYPE_TOPIC = 100;
        /**
         * 同城币局-推荐
         */
        public static final int MESSAGE_TYPE_RECOMMEND = 201;
        /**
         * 同城币局-赞
         */
        public static final int MESSAGE_TYPE_ZAN = 202;
        /**
         * 最新动态-发布内容消息
         */
        public static final int MESSAGE_TYPE_NEWFEED = 900;
        /**
         * 消息提醒
         */
        public static final int MESSAGE_TYPE_TOPIC_HINT = 57;
        /**
         * 56 through 64 form a contiguous run of message types, apart from the 10 to 19 content
         * types, the 100 to 900 group and the 1000s. No two MESSAGE_TYPE constants share a value.
         */
        public static final int MESSAGE_TYPE_DATE_HINT = 56;

        public static final int MESSAGE_TYPE_SAVE_FOOT = 60;

        //文字草稿

        public static final int MESSAGE_TYPE_DRAFT = 59;

        //burn_message_type support(1:image,2:video)
        public static final int BURN_MESSAGE_TYPE_IMAGE = 1;
        /**
         * These apply to the burn subtype only; 1 and 2 also occur as status, direction and
         * chat-type codes, so read them only from a burn message's own type field.
         */
        public static final int BURN_MESSAGE_TYPE_VIDEO = 2;
        /**
         * 消息提醒 文字描述
         */
        public static final int MESSAGE_TYPE_TOPIC_HINT_TEXT = 61;

        /**
         * 消息提醒 语音
         */
        public static final int MESSAGE_TYPE_TOPIC_HINT_VOICE = 62;

        /**
         * 消息提醒 文字图片
         */
        public static final int MESSAGE_TYPE_TOPIC_HINT_TEXT_IMAGE = 63;
        /**
         * 撕痕分享语音
         */
        public static final int MESSAGE_TYPE_PEEL_SHARE_VOICE = 64;

        /**
         * A String, unlike the surrounding ints; the leading underscore is part of the value.
         */
        public static final String NEWFEED_ID = "_newfeedid";


        /**
         * String tags, so comparisons need equals rather than ==.
         */
        public static final String USER_TYPE_PERSON = "person";//person
        public static final String USER_TYPE_GROUP = "group";//group

        /**
         * 用户关系 0:未建立好友关系，1:建立好友关系
         */
        public static final int USER_RELATION_STRANGER = 0;
        /**
         * The relation is a 0/1 flag, and 0 means stranger, so an int field left at its default
         * reads as not a friend.
         */
        public static final int USER_RELATION_FRIEND = 1;

    }


}
