/*
 * Carries a list of ImConversation objects, storing the caller's list reference as given rather
 * than a copy.
 */
package com.in66.inchat.delegate.event;

import com.in66.inchat.delegate.im.bean.ImConversation;

import java.util.List;

public class ImConversationListEvent {

    public List<ImConversation> imConversationList;

    public ImConversationListEvent(List<ImConversation> imConversationList) {
        this.imConversationList = imConversationList;
    }
}
