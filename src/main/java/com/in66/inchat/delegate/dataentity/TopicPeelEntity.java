/*
 * Serializable holder for one feed item's fields, all public and mutable; isHide defaults to false
 * until a caller sets it.
 */
package com.in66.inchat.delegate.dataentity;

import java.io.Serializable;

public class TopicPeelEntity implements Serializable{
    public String feed_type;
    public String content;
    public String feed_voice_duration;
    public String id;
    public String comment_id;
    public String imgUrl;
    public String protocol;
    public boolean isHide;
}
