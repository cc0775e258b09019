/*
 * Carries a count, a location array and a phase type, which takes one of TYPE_START, TYPE_CONTINUE
 * or TYPE_END.
 */
package com.in66.inchat.topic.event;

/**
 * 点赞长按事件
 */
public class ZanContinueAddEvent {

    public int number;
    public int type;
    public int[] location;

    public ZanContinueAddEvent(int number0, int type0, int loc[]){
        number = number0;
        type = type0;
        // Stores the caller's array reference itself, not a copy.
        location = loc;
    }

    public static final int TYPE_START = 1;
    public static final int TYPE_CONTINUE = 2;
    public static final int TYPE_END = 3;
}
