/*
 * Has no fields; the event's type alone is the signal.
 */
package com.in66.inchat.delegate.event;

/*
    完成im初始化
 */
public class InitialCompleteEvent {
    public InitialCompleteEvent() {
    }
}
