/*
 * Callbacks WAVRecorder posts on the main thread for start, stop and volume updates.
 */
package com.in66.inchat.delegate.voice.recoder;

public interface RecorderListener {

    public void onVoiceUpdate();

    public void onRecordStart();

    public void onRecordStop();


}
