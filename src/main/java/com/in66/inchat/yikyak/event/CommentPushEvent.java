/*
 * Holds a single public, writable string id set in the constructor.
 */
package com.in66.inchat.yikyak.event;

public class CommentPushEvent {

    public String id;

    public CommentPushEvent(String id) {
        this.id = id;
    }

}
