/*
 * Integer codes for chat kinds: one-to-one, group, and an ALPHA value of -1.
 */
package com.in66.lib.in.chat.wrapper;

public class ImChatType {

    public static final int ALPHA = -1;
    /**
     * 私聊
     */
    public static final int C2C  = 0;
    /**
     * 群聊
     */
    public static final int GROUP= 1;
}
