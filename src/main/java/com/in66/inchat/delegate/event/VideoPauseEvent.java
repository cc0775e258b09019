/*
 * Holds a single int playback position for the pause or resume receiver.
 */
package com.in66.inchat.delegate.event;

/**
 * pause,或resume event
 */
public class VideoPauseEvent {
    public int currentPosition;
    public VideoPauseEvent(int currentPosition) {
        this.currentPosition = currentPosition;
    }
}
