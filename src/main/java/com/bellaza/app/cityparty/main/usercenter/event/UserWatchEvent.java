/*
 * Bundles a user id with a boolean watch flag into one event object.
 */
package com.bellaza.app.cityparty.main.usercenter.event;

public class UserWatchEvent {
    public String userId;
    public boolean isWatch;

    public UserWatchEvent(String userId, boolean isWatch) {
        this.userId = userId;
        this.isWatch = isWatch;
    }
}
