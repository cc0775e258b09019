/*
 * Has no fields; posting an instance is the whole signal.
 */
package com.in66.inchat.delegate.event;

/**
 * Event事件,提示直播界面开始重新连接弹幕组件
 */
public class ReconnectSocketEvent {
    public ReconnectSocketEvent() {
    }
}
