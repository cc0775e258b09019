/*
 * Emoji message type that adds no fields beyond the base message.
 */
package com.in66.lib.in.chat.bean.msg;

public class ImEmojiMsg extends BaseImMsg {
}
