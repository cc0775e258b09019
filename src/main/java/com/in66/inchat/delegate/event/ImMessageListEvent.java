/*
 * Carries a batch of ImMessage objects in mImMessageList, holding the caller's list reference
 * directly.
 */
package com.in66.inchat.delegate.event;

import com.in66.inchat.delegate.im.bean.ImMessage;

import java.util.List;

public class ImMessageListEvent {

    public List<ImMessage> mImMessageList;

    public ImMessageListEvent(List<ImMessage> imMessageList) {
        this.mImMessageList = imMessageList;
    }
}
