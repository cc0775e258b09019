/*
 * Empty marker type that has no fields and only a no-argument constructor.
 */
package com.in66.inchat.yikyak.event;

public class TestEvent {

    public TestEvent() {
    }

}
