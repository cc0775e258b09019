/*
 * Pairs a user id with the boolean isWatch state for that user.
 */
package com.in66.inchat.delegate.event;

public class UserWatchEvent {

    public String userId;
    public boolean isWatch;

    public UserWatchEvent(String userId, boolean isWatch) {
        this.userId = userId;
        this.isWatch = isWatch;
    }
}
