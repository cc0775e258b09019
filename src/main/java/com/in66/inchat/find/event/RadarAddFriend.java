/*
 * Event object carrying a single user id, set once at construction.
 */
package com.in66.inchat.find.event;

public class RadarAddFriend {
    public String id;

    public RadarAddFriend(String userId) {
        this.id = userId;
    }
}
