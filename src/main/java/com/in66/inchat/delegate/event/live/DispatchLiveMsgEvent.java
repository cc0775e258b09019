/*
 * Carries a batch of BeanBaseLiveMsg.BeanDataLiveMsg items, keeping the caller's list reference
 * rather than a copy.
 */
package com.in66.inchat.delegate.event.live;

import com.in66.inchat.delegate.bean.live.BeanBaseLiveMsg;

import java.util.List;

public class DispatchLiveMsgEvent {

    public List<BeanBaseLiveMsg.BeanDataLiveMsg> msgList;

    public DispatchLiveMsgEvent(List<BeanBaseLiveMsg.BeanDataLiveMsg> msgList) {
        this.msgList = msgList;
    }
}
