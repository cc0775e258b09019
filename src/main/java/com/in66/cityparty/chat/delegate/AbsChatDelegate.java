/*
 * Declares what a chat screen needs from one kind of conversation: opening settings, sending a
 * message, loading messages through a callback, title and visibility queries, listeners for sent
 * messages, incoming messages and title changes, and a flag for pull-up refresh.
 */
package com.in66.cityparty.chat.delegate;

import com.in66.cityparty.chat.callback.IGetDataCallback;
import com.in66.cityparty.chat.callback.ISendMyMsgCallback;
import com.in66.cityparty.chat.callback.IUpdateChatTitleCallback;
import com.in66.cityparty.chat.callback.IUpdateImMsgCallback;

public abstract class AbsChatDelegate {
    public abstract void gotoSettings();

    public abstract void gotoSendMsg(Object obj);

    /**
     * obj is untyped; ChatC2CDelegate reads it as a Boolean history flag and ignores any other
     * type.
     */
    public abstract void getData(Object obj, IGetDataCallback iGetDataCallback);

    public abstract void clear();

    public abstract String getTitle();

    public abstract boolean isInputVisible();

    public abstract boolean isSettingVisible();

    public abstract void setOnSendMsgListener(ISendMyMsgCallback iSendMyMsgCallback);

    public abstract void setOnUpdateMsgListener(IUpdateImMsgCallback iUpdateImMsgCallback);

    public abstract void setOnUpdateTitleListener(IUpdateChatTitleCallback iUpdateChatTitleCallback);

    public abstract void setRefreshUpAble(boolean refreshUpAble);

    public abstract boolean isRefreshUpAble();
}
