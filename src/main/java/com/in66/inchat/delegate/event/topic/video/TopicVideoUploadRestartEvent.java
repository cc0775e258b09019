/*
 * Names by filePath the video upload that should start again.
 */
package com.in66.inchat.delegate.event.topic.video;

public class TopicVideoUploadRestartEvent {

    public String filePath;

    public TopicVideoUploadRestartEvent(String filePath) {
        this.filePath = filePath;
    }
}
