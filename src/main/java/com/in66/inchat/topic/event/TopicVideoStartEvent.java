/*
 * Carries a video's id and URL, both set once through the constructor.
 */
package com.in66.inchat.topic.event;

/**
 * 视频
 */
public class TopicVideoStartEvent {

    public TopicVideoStartEvent(String id0, String url0){
        id = id0;
        url = url0;
    }
    public String id;
    public String url;


}
