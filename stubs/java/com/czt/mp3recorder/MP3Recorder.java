package com.czt.mp3recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the mp3recorder library (not served). It records 44.1 kHz mono 16-bit PCM from the
 * microphone through AudioRecord and writes it to the file through LameUtil (itself a stand-in that
 * passes PCM through). Volume is the RMS of the last buffer.
 */
public class MP3Recorder {
    private static final int SAMPLE_RATE = 44100;
    private static final int MAX_VOLUME = 2000;
    private final File mFile;
    private volatile boolean mIsRecording;
    private volatile int mVolume;
    private AudioRecord mAudioRecord;

    public MP3Recorder(File file) {
        mFile = file;
    }

    public void start() throws IOException {
        if (mIsRecording) {
            return;
        }
        final int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), 2048);
        final FileOutputStream out = new FileOutputStream(mFile);
        try {
            mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            mAudioRecord.startRecording();
        } catch (RuntimeException e) {
            out.close();
            throw new IOException(e.toString());
        }
        LameUtil.init(SAMPLE_RATE, 1, SAMPLE_RATE, 32, 7);
        mIsRecording = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                short[] pcm = new short[bufferSize / 2];
                byte[] encoded = new byte[pcm.length * 2];
                try {
                    while (mIsRecording) {
                        int read = mAudioRecord.read(pcm, 0, pcm.length);
                        if (read > 0) {
                            long sum = 0;
                            for (int i = 0; i < read; i++) {
                                sum += pcm[i] * pcm[i];
                            }
                            mVolume = (int) Math.sqrt(sum / (double) read);
                            int n = LameUtil.encode(pcm, pcm, read, encoded);
                            out.write(encoded, 0, n);
                        }
                    }
                    int n = LameUtil.flush(encoded);
                    if (n > 0) {
                        out.write(encoded, 0, n);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        out.close();
                    } catch (IOException ignored) {
                    }
                    mAudioRecord.stop();
                    mAudioRecord.release();
                    LameUtil.close();
                }
            }
        }, "MP3Recorder").start();
    }

    public void stop() {
        mIsRecording = false;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public int getRealVolume() {
        return mVolume;
    }

    public int getVolume() {
        return Math.min(mVolume, MAX_VOLUME);
    }

    public int getMaxVolume() {
        return MAX_VOLUME;
    }
}
