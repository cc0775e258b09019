/*
 * Combines one video encoder and one audio encoder into a single MPEG-4 file and serves as their
 * shared clock through TimeStamp. Encoders register in their constructors via addEncoder. Once its
 * output format is known, each encoder calls addTrack and then start, and the MediaMuxer starts
 * only when the start count reaches the encoder count. Samples are written through
 * writeSampleData, where video timestamps drive the listener's time reports and the
 * maximum-duration stop. Each finished encoder calls stop; the last one stops and releases the
 * MediaMuxer and reports the file as complete if the muxer had started.
 */
package com.bellaza.imageprocessor.record.hardencoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.bellaza.imageprocessor.record.IRecorder;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the tracks of its encoders (one video, one audio) into one MP4. The muxer starts once
 * every encoder has added its track, and stops when the last one stops or when the video reaches
 * the maximum duration. It is also the recording clock; pausing holds the clock.
 */
public class MediaMuxerWrapper extends TimeStamp {
    private final String mOutputPath;
    /**
     * A value of zero or less means no limit.
     */
    private final long mMaxDurationUs;
    private final MediaMuxer mMediaMuxer;
    private MediaEncoder mVideoEncoder, mAudioEncoder;
    /**
     * mEncoderCount comes from the registered encoders; mStartedCount counts encoders that have
     * added a track and drops by one as each finishes.
     */
    private int mEncoderCount, mStartedCount;
    private boolean mIsStarted;
    private int mVideoTrack = -1;
    /**
     * Volatile because encoder and capture threads read it while another thread sets it.
     */
    private volatile boolean mPaused;
    private IRecorder.RecodingListener mListener;

    public MediaMuxerWrapper(String outputPath, long maxDurationUs) throws IOException {
        mOutputPath = outputPath;
        mMaxDurationUs = maxDurationUs;
        mMediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
    }

    public void setRecordingCallBack(IRecorder.RecodingListener listener) {
        mListener = listener;
    }

    public String getOutputPath() {
        return mOutputPath;
    }

    public void prepare() throws IOException {
        if (mVideoEncoder != null) mVideoEncoder.prepare();
        if (mAudioEncoder != null) mAudioEncoder.prepare();
    }

    public void startRecording() {
        if (mVideoEncoder != null) mVideoEncoder.startRecording();
        if (mAudioEncoder != null) mAudioEncoder.startRecording();
    }

    public void stopRecording() {
        final MediaEncoder videoEncoder, audioEncoder;
        // Clears the references under the lock, so a stop reached twice (by the caller and by the
        // duration limit) stops each encoder only once.
        synchronized (this) {
            videoEncoder = mVideoEncoder;
            mVideoEncoder = null;
            audioEncoder = mAudioEncoder;
            mAudioEncoder = null;
        }
        if (videoEncoder != null) videoEncoder.stopRecording();
        if (audioEncoder != null) audioEncoder.stopRecording();
    }

    public void pauseRecording() {
        mPaused = true;
        updatePauseTime();
    }

    public void resumeRecording() {
        updateStartTime();
        mPaused = false;
    }

    public boolean isPaused() {
        return mPaused;
    }

    public synchronized boolean isStarted() {
        return mIsStarted;
    }

    void addEncoder(MediaEncoder encoder) {
        if (encoder instanceof MediaVideoEncoder) {
            if (mVideoEncoder != null) throw new IllegalArgumentException("Video encoder already added.");
            mVideoEncoder = encoder;
        } else if (encoder instanceof MediaAudioEncoder) {
            if (mAudioEncoder != null) throw new IllegalArgumentException("Audio encoder already added.");
            mAudioEncoder = encoder;
        } else {
            throw new IllegalArgumentException("unsupported encoder");
        }
        // Counted from the fields, so with only a video encoder registered the muxer starts after
        // one track.
        mEncoderCount = (mVideoEncoder != null ? 1 : 0) + (mAudioEncoder != null ? 1 : 0);
    }

    /** Called by an encoder whose track is added; true once the muxer runs. */
    synchronized boolean start() {
        mStartedCount++;
        // Example: with two encoders, the first call raises the count to 1 and returns false; the
        // second raises it to 2, starts the muxer and wakes any waiting encoder.
        if (mEncoderCount > 0 && mStartedCount == mEncoderCount) {
            mMediaMuxer.start();
            mIsStarted = true;
            notifyAll();
        }
        return mIsStarted;
    }

    /** Called by an encoder that has finished; the last one stops the muxer. */
    synchronized void stop() {
        mStartedCount--;
        if (mEncoderCount > 0 && mStartedCount <= 0) {
            // The listener hears of completion only if the muxer actually started, so a run in
            // which a track never arrived gives no callback.
            boolean written = mIsStarted;
            if (mIsStarted) {
                mMediaMuxer.stop();
            }
            mMediaMuxer.release();
            mIsStarted = false;
            if (mListener != null && written) {
                mListener.onVideoComplete(mOutputPath);
            }
        }
    }

    synchronized int addTrack(MediaFormat format, boolean video) {
        // MediaMuxer accepts tracks only before it starts.
        if (mIsStarted) throw new IllegalStateException("muxer already started");
        int track = mMediaMuxer.addTrack(format);
        if (video) mVideoTrack = track;
        return track;
    }

    synchronized void writeSampleData(int track, ByteBuffer data, MediaCodec.BufferInfo info) {
        // Samples that arrive before the start or after the count has dropped to zero are
        // discarded.
        if (mStartedCount > 0 && mIsStarted) {
            mMediaMuxer.writeSampleData(track, data, info);
            if (track == mVideoTrack) {
                if (mListener != null) {
                    // Reported in milliseconds: a sample at 2500000 µs with a 15000000 µs limit
                    // reports 2500 of 15000.
                    mListener.onTimeChange(info.presentationTimeUs / 1000, mMaxDurationUs / 1000);
                }
                if (mMaxDurationUs > 0 && info.presentationTimeUs >= mMaxDurationUs) {
                    // Stops both encoders when a video sample reaches the limit; the file closes
                    // as each of them finishes.
                    stopRecording();
                }
            }
        }
    }
}
