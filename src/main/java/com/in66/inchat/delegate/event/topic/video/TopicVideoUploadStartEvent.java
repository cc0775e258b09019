/*
 * Bundles the inputs for starting a topic video upload: the topic id, the file and cover paths,
 * the description, and the height, width and duration, all kept as strings.
 */
package com.in66.inchat.delegate.event.topic.video;

/**
 * 视频上传开始的event
 */
public class TopicVideoUploadStartEvent {

    public String topicId;
    public String filePath;
    public String videoHeight;
    public String videoWidth;
    public String videoDuration;
    public String description;
    public String coverPath;

    /**
     * Height comes before width, and since both are Strings, swapping h and w at a call site still
     * compiles.
     */
    public TopicVideoUploadStartEvent(String topicId, String path, String h, String w, String duration, String description, String coverPath) {
        this.topicId = topicId;
        this.filePath = path;
        this.videoHeight = h;
        this.videoWidth = w;
        this.videoDuration = duration;
        this.description = description;
        this.coverPath = coverPath;
    }
}
