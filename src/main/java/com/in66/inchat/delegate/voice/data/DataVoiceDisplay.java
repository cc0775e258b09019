/*
 * Holds a clip's total duration together with a list of volume levels.
 */
package com.in66.inchat.delegate.voice.data;

import java.util.List;

public class DataVoiceDisplay {

    public List<Integer> volumes;
    public int duration;

    public DataVoiceDisplay(int totalDuration) {
        duration = totalDuration;
    }
}
