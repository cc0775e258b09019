/*
 * Pairs a playback status, using the constants below, with a current position value.
 */
package com.in66.inchat.delegate.voice.data;

public class DataVoiceStatusInfo {

    public final static int STATUS_LOADING = 1;
    public final static int STATUS_PLAYING = 2;
    public final static int STATUS_PAUSED = 3;
    public final static int STATUS_STOPED = 4;

    public int status;
    public int curruntPosition;
}
