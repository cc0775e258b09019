package com.in66.inchat.yikyak.event;

/**
 * 关闭漫游Event
 */
public class CloseRoamingEvent {
}
