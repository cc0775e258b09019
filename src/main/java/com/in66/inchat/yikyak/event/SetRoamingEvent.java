package com.in66.inchat.yikyak.event;

/**
 * 设置漫游Event
 */
public class SetRoamingEvent {
}
