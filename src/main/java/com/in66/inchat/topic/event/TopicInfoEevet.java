/*
 * Plain data holder for a topic's id, name, notice, picture URL and keywords.
 */
package com.in66.inchat.topic.event;

import java.util.List;

/**
 * 话题
 */
public class TopicInfoEevet {

    public String id;
    public String name;
    public String notice;
    public String picUrl;
    public List<String> keywords;




}
