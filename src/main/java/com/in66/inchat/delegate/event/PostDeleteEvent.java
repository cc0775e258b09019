/*
 * Carries only the id string of the deleted post.
 */
package com.in66.inchat.delegate.event;

/**
 * 动态删除Event
 */

public class PostDeleteEvent {

    public String id;

    public PostDeleteEvent(String id) {
        this.id = id;
    }
}
