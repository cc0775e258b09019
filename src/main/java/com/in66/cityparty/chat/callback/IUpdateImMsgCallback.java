/*
 * Callback that receives a list of BaseImMsg messages through updateImMsg.
 */
package com.in66.cityparty.chat.callback;

import com.in66.lib.in.chat.bean.msg.BaseImMsg;

import java.util.List;

public interface IUpdateImMsgCallback {
    void updateImMsg(List<BaseImMsg> imMsgList);
}
