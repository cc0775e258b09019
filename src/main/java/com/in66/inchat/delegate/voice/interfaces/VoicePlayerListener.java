/*
 * Callbacks reporting voice playback loading, start, stop, pause and position changes.
 */
package com.in66.inchat.delegate.voice.interfaces;

public interface VoicePlayerListener {

    public void onLoading();

    public void onStart();

    public void onStop();

    public void onPause();

    public void onPlayPostion(int progress);

}
