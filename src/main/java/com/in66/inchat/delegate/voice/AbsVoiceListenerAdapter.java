package com.in66.inchat.delegate.voice;

import com.in66.inchat.delegate.voice.interfaces.VoicePlayerListener;

/**
 * VoicePlayerListener with empty methods, so a caller overrides only what it needs.
 */
public abstract class AbsVoiceListenerAdapter implements VoicePlayerListener {
    @Override
    public void onLoading() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onPlayPostion(int progress) {
    }
}
