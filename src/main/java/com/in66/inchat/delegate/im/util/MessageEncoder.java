/*
 * Writes an ImMessage's sender as a quoted "from" entry after an opening brace and returns that
 * text.
 */
package com.in66.inchat.delegate.im.util;

import com.in66.inchat.delegate.im.bean.ImMessage;

public class MessageEncoder
{

    private static final String FROM = "from";
    private static final String TO = "to";

    public static String getJSONMsg(ImMessage imMessage)
    {

        StringBuffer msg = new StringBuffer("{");
        // A null sender is written as the text null, as string concatenation does.
        msg.append("\"from\":\"" + imMessage.getFrom() + "\",");

        return msg.toString();
    }

    public static ImMessage getMsgFromJson(String jsonMsg)
    {
        return null;
    }
}
