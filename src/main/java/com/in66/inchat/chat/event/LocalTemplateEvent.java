/*
 * Pairs a BeanChatTemplate with a needFinish flag in public mutable fields; the one-argument
 * constructor passes through to the two-argument one with needFinish set to true.
 */
package com.in66.inchat.chat.event;

import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;

public class LocalTemplateEvent {

    public BeanChatTemplate template;
    public boolean needFinish;

    public LocalTemplateEvent(BeanChatTemplate template) {
        this(template, true);
    }

    public LocalTemplateEvent(BeanChatTemplate template, boolean needFinish) {
        this.template = template;
        this.needFinish = needFinish;
    }
}
