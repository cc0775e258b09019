/*
 * Carries one string id, given at construction, in a public mutable field.
 */
package com.in66.inchat.yikyak.event;

/**
 * 删除帖子
 */
public class PeelDeleteEvent {

    public String id;

    public PeelDeleteEvent(String id) {
        this.id = id;
    }

}
