/*
 * Serializable record of a topic notice with its author's name, avatar and ids.
 */
package com.in66.inchat.topic.bean;

import java.io.Serializable;

public class BeanTopicNotice implements Serializable{
    public String avatar;
    public String notice;
    public String name;
    public String topic_id;
    public String user_id;
}
