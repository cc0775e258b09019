/*
 * Integer codes for message kinds: system, text and custom, plus ALPHA at -1. Custom messages take
 * a further subtype from the nested Custom class.
 */
package com.in66.lib.in.chat.wrapper;

public class ImMsgType {


    public static final int ALPHA = -1;

    /**
     * 系统消息
     */
    public final static int SYSTEM = 0;

    /**
     * 文本消息
     */
    public final static int TEXT = 1;

    /**
     * 非文本消息无需处理，自己转换
     */
    public final static int CUSTOM = 2;

    /**
     * Subtype codes start at 10, so they never clash with the top-level codes -1 to 2.
     */
    public static class Custom {

        /**
         * 赞
         */
        public final static int LIKE = 10;
        /**
         * 评论
         */
        public final static int COMMENT = 11;

        /**
         * 想一起玩
         */
        public final static int WANNA = 12;

        /**
         * 想问大家
         */
        public final static int ASK = 13;
    }
}
