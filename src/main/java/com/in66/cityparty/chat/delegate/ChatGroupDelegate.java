/*
 * Group-chat delegate whose actions do nothing: the input box shows, the title is null, no data
 * loads and nothing is sent; only the base class's user info and listener storage apply.
 */
package com.in66.cityparty.chat.delegate;

import android.content.Context;

import com.in66.cityparty.chat.callback.IGetDataCallback;

public class ChatGroupDelegate extends ChatBaseDelegate {
    public void gotoSettings() {
    }

    public void gotoSendMsg(Object obj) {
    }

    public boolean isInputVisible() {
        return true;
    }

    public ChatGroupDelegate(Context context) {
        super(context);
    }

    public String getTitle() {
        return null;
    }

    public void getData(Object obj, IGetDataCallback iGetDataCallback) {
    }
}
