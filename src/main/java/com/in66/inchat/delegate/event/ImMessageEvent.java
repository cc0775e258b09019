/*
 * Carries a single ImMessage, stored exactly as the constructor receives it.
 */
package com.in66.inchat.delegate.event;

import com.in66.inchat.delegate.im.bean.ImMessage;

public class ImMessageEvent {

    public ImMessage imMessage;

    public ImMessageEvent(ImMessage imMessage) {
        this.imMessage = imMessage;
    }
}
