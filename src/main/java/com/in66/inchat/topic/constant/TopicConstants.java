/*
 * Groups the topic feature's string and int constants, covering request paths, parameter names and
 * activity request and result codes. Paths are relative, with no leading slash.
 */
package com.in66.inchat.topic.constant;

/**
 * Description : aim to 话题常量静态类
 */
public class TopicConstants {
    /**
     * 接口
     */
    public static class Api {
        public static final String TOPIC_LIST = "api/topic/list";
        public static final String TOPIC_DETAIL = "api/topic/detail";
        public static final String POST_LIST = "api/post/list";

        public static final java.lang.String TOPIC_OFFLINE = "api/topic/offline";
        public static final String TOPIC_ONLINE = "api/topic/online";

        public static final String POST_DELETE = "api/post/delete";
        public static final String POST_LIKE = "api/post/zan";
        public static final String POST_DETAIL = "api/post/detail";
        public static final String POST_VOTE = "api/vote/vote";
        public static final String POST_CTEATE = "api/post/createpost";
        public static final String BANANA_MOMENT = "api/feed/postlist";

        public static final String TOPIC_INFO = "api/topic/info";
        public static final String TOPIC_UPDATE = "api/topic/update";
        /**
         * The only path under webview/ rather than api/.
         */
        public static final String TOPIC_NAME_VALID = "webview/topic/validname";

    }

    /**
     * 参数key
     */
    public static class Key {
        public static final String TOPIC_ID = "topic_id";
        /**
         * Uses camel case topicId, not topic_id as TOPIC_ID does, so the two keys are not
         * interchangeable.
         */
        public static final String TOPIC_MANAGE_TOPIC_KEY = "topicId";
        public static final String POST_ID = "post_id";
        public static final String OPTION_ID = "option_id";
        public static final String NAME = "name";

        /**
         * 更新相关的字段
         */
        public static final String TOPIC_KEY_EDIT_KEYWORDS = "keywords";
        public static final String TOPIC_LOCAL_VIDEO_PATH = "topic_locl_video";
        //------------------------------///
        public static final String TOPIC_UPDATE_ID = "topic_id";
        public static final String TOPIC_UPDATE_NAME = "name";
        public static final String TOPIC_UPDATE_KEYWORDS = "keywords";
        public static final String TOPIC_UPDATE_NOTICE_EMPTY = "empty_notice";
        public static final String TOPIC_UPDATE_NOTICE = "notice";
        public static final String TOPIC_UPDATE_COVER_IMG = "cover_img";
    }

    /**
     * 返回值value
     */
    public static class Value {
        /**
         * The request and result codes are both 10001, as is Result.TOPIC_NAME, so
         * onActivityResult checks must compare each code against the right argument because the
         * number alone cannot tell them apart.
         */
        public static final int REQUEST_CODE_GO_TO_PUBLISH_VIDEO = 10001;
        public static final int RESULT_CODE_GO_TO_PUBLISH_VIDEO = 10001;

    }

    public static class Result {
        /**
         * TOPIC_NAME shares 10001 with the Value codes, while AVATAR uses 10002.
         */
        public static final int TOPIC_NAME = 10001;
        public static final int AVATAR = 10002;
    }
}
