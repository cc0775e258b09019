/*
 * Text message that adds only the body string shown by the text holder.
 */
package com.in66.lib.in.chat.bean.msg;

public class ImTextMsg extends BaseImMsg {
    public String text;
}
