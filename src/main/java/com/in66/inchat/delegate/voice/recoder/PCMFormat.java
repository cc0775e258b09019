/*
 * Pairs each AudioFormat encoding constant with its sample size in bytes; in mono audio a frame is
 * one sample.
 */
package com.in66.inchat.delegate.voice.recoder;

import android.media.AudioFormat;

/**
 * PCM sample formats for AudioRecord, with their frame sizes (mono).
 */
public enum PCMFormat {
    PCM_8BIT(1, AudioFormat.ENCODING_PCM_8BIT),
    PCM_16BIT(2, AudioFormat.ENCODING_PCM_16BIT);

    private final int bytesPerFrame;
    private final int audioFormat;

    PCMFormat(int bytesPerFrame, int audioFormat) {
        this.bytesPerFrame = bytesPerFrame;
        this.audioFormat = audioFormat;
    }

    public int getBytesPerFrame() {
        return bytesPerFrame;
    }

    /**
     * For example, PCM_16BIT gives 2 * 8 = 16 and PCM_8BIT gives 8.
     */
    public int getBitsPerFrame() {
        return bytesPerFrame * 8;
    }

    public int getAudioFormat() {
        return audioFormat;
    }
}
