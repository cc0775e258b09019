/*
 * Carries a single message count in num, stored without range checks.
 */
package com.in66.inchat.delegate.event.topic.video;

public class SyncMsgNumEvent {

    public int num;

    public SyncMsgNumEvent(int num) {
        this.num = num;
    }
}
