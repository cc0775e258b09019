/*
 * Runs each send task immediately on the calling thread, without queueing.
 */
package com.in66.inchat.delegate.im.net;

public class SendMsgController {

    public SendMsgController() {

    }

    public void sendMsg(SendMsgTask sendMsgTask) {
        sendMsgTask.execute();
    }
}
