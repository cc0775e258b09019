/*
 * String constants for the chat module. Api holds relative request paths for querying users,
 * entering and quitting a session, sending a single message and recording a read message. Key
 * holds snake_case parameter name strings such as user ids, message type, page size and message
 * id.
 */
package com.in66.cityparty.chat.constant;

public class ChatConstants {

    public static class Api {
        /**
         * 查询用户信息
         */
        public static final String IM_QUERY_USER = "client/chat/user/query";



        /**
         * 会话进入
         */
        public static final String IM_SESSION_ENTER = "im/session/enter";
        /**
         * 会话退出
         */
        public static final String IM_SESSION_QUIT = "im/session/quit";


        /**
         * C2C Send
         */
        public static final String C2C_SEND_MSG = "im/single/send";

        /**
         * 记录用户读取消息
         */
        public static final String IM_MSG_READ = "im/message/read";

    }

    public static class Key{
        public static final String USER_IDS = "user_ids";
        public static final String TYPE = "type";
        public static final String NAME = "name";
        public static final String TO_USER_ID = "to_user_id";
        public static final String MSG = "msg";
        public static final String MSG_TYPE = "msg_type";
        public static final String PAGE_SIZE = "page_size";
        public static final String MSG_ID = "msg_id";
    }
}
