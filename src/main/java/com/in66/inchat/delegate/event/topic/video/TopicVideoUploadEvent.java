/*
 * Reports the upload state of the video at filePath as a status code plus a progress number.
 * Callers pick a state through the constructor or the two factories below.
 */
package com.in66.inchat.delegate.event.topic.video;

/**
 * 视频上传成功失败event
 */

public class TopicVideoUploadEvent {

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_FINISH = 2;
    public static final int STATUS_ERROR = 3;

    public String filePath;
    public double progress;
    public int status;

    /**
     * Progress updates always take STATUS_UPLOADING.
     */
    public TopicVideoUploadEvent(String filePath, double progress) {
        this(filePath, progress, STATUS_UPLOADING);
    }

    /**
     * Error events reset progress to 0.
     */
    public static TopicVideoUploadEvent createErrorEvent(String filePath) {
        return new TopicVideoUploadEvent(filePath, 0, STATUS_ERROR);
    }

    /**
     * Finish events always report progress as 100.
     */
    public static TopicVideoUploadEvent createFinishEvent(String filePath) {
        return new TopicVideoUploadEvent(filePath, 100, STATUS_FINISH);
    }

    public TopicVideoUploadEvent(String filePath, double progress, int status) {
        this.filePath = filePath;
        this.progress = progress;
        this.status = status;
    }
}
