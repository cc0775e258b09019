/*
 * Batch of converted incoming messages posted by TencentImDelegate's message listener; it may be
 * empty.
 */
package com.in66.lib.in.chat.event;

import com.in66.lib.in.chat.bean.msg.BaseImMsg;

import java.util.List;

public class ImMsgEvent {
    public List<BaseImMsg> msg;
    public ImMsgEvent(List<BaseImMsg> msg) {
        this.msg = msg;
    }
}
