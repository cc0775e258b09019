package com.czt.mp3recorder.util;

/**
 * Stand-in for the LAME MP3 encoder's JNI bridge (native, not served). It encodes nothing: encode
 * writes the left channel's 16-bit samples through unchanged as little-endian PCM bytes, so the
 * ".mp3" file holds the raw recording.
 */
public class LameUtil {
    private static int sInSampleRate;
    private static int sInChannels;

    public static void init(int inSamplerate, int inChannel, int outSamplerate, int outBitrate, int quality) {
        sInSampleRate = inSamplerate;
        sInChannels = inChannel;
    }

    /** Writes samples of bufferLeft into mp3buf; returns the number of bytes written. */
    public static int encode(short[] bufferLeft, short[] bufferRight, int samples, byte[] mp3buf) {
        int n = Math.min(samples, Math.min(bufferLeft.length, mp3buf.length / 2));
        for (int i = 0; i < n; i++) {
            mp3buf[2 * i] = (byte) bufferLeft[i];
            mp3buf[2 * i + 1] = (byte) (bufferLeft[i] >> 8);
        }
        return n * 2;
    }

    /** Nothing is held back, so there is nothing to flush. */
    public static int flush(byte[] mp3buf) {
        return 0;
    }

    public static void close() {
        sInSampleRate = 0;
        sInChannels = 0;
    }
}
