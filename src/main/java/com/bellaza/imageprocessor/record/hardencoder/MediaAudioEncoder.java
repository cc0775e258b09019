/*
 * Encodes microphone audio to AAC-LC for the shared muxer. prepare configures and starts the codec
 * for 44.1 kHz mono at 64 kbit/s. startRecording starts one capture thread, which reads
 * 1024-sample PCM chunks, queues them to the codec stamped with the muxer's clock, and wakes the
 * drain thread. Chunks read while the muxer is paused are dropped, and a failure to open the
 * microphone is reported through onError with ERROR_AUDIO_RECORD.
 */
package com.bellaza.imageprocessor.record.hardencoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/** AAC encoder fed from the microphone (44.1 kHz mono PCM) by its own capture thread. */
public class MediaAudioEncoder extends MediaEncoder {
    private static final String MIME_TYPE = "audio/mp4a-latm";
    private static final int SAMPLE_RATE = 44100;
    private static final int BIT_RATE = 64000;
    /**
     * 1024 samples of 16-bit mono make 2048 bytes, the size of each read and of each queued chunk.
     */
    private static final int SAMPLES_PER_FRAME = 1024;
    /** reason passed to onError when the microphone cannot be opened */
    public static final int ERROR_AUDIO_RECORD = 2;

    private Thread mAudioThread;

    public MediaAudioEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        super(muxer, listener);
    }

    @Override
    void prepare() throws IOException {
        // Reset so the encoder can be prepared again after an earlier stream has ended.
        mIsEOS = false;
        mMuxerStarted = false;
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_CHANNEL_MASK, AudioFormat.CHANNEL_IN_MONO);
        format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
        mMediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
        mListener.onPrepared(this);
    }

    @Override
    void startRecording() {
        super.startRecording();
        // Only one capture thread is started; release clears the reference so a later start
        // creates a new one.
        if (mAudioThread == null) {
            mAudioThread = new AudioThread();
            mAudioThread.start();
        }
    }

    @Override
    protected void release() {
        mAudioThread = null;
        super.release();
    }

    private class AudioThread extends Thread {
        @Override
        public void run() {
            int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            // Leaves room for at least 25 chunks: 1024 * 2 * 25 = 51200 bytes, unless the platform
            // minimum is larger.
            int size = Math.max(minSize, SAMPLES_PER_FRAME * 2 * 25);
            AudioRecord record;
            try {
                record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size);
                if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                    record.release();
                    record = null;
                }
            } catch (Exception e) {
                record = null;
            }
            if (record == null) {
                mListener.onError(MediaAudioEncoder.this, ERROR_AUDIO_RECORD);
                return;
            }
            try {
                ByteBuffer buf = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME * 2);
                record.startRecording();
                // Ends on stopRecording, on the end-of-stream flag, or when a drain clears
                // capturing; the end-of-stream buffer itself is queued by the encoder thread, not
                // here.
                while (mIsCapturing && !mRequestStop && !mIsEOS) {
                    buf.clear();
                    int read = record.read(buf, SAMPLES_PER_FRAME * 2);
                    MediaMuxerWrapper muxer = mWeakMuxer.get();
                    if (read > 0 && muxer != null && !muxer.isPaused()) {
                        // read fills the direct buffer without moving its position, so the
                        // position is set to read and then flipped to expose bytes 0..read.
                        buf.position(read);
                        buf.flip();
                        // Uses the muxer's pausable clock, so samples after a resume carry on from
                        // where the pause left off.
                        encode(buf, read, getPTSUs());
                        frameAvailableSoon();
                    }
                }
                record.stop();
            } finally {
                record.release();
            }
        }
    }
}
