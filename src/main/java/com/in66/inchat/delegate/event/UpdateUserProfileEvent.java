/*
 * Has no fields; receivers react to the event's type alone.
 */
package com.in66.inchat.delegate.event;

/**
 * 更新头像和用户名
 */

public class UpdateUserProfileEvent {
    public UpdateUserProfileEvent() {
    }
}
