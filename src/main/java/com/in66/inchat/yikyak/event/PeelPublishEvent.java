/*
 * Marker with no fields; PeelHotFragment reloads its first page when it receives one.
 */
package com.in66.inchat.yikyak.event;

public class PeelPublishEvent {

    public PeelPublishEvent() {
    }

}
