/*
 * Base for the audio and video encoders: each instance owns one MediaCodec and a worker thread
 * that moves encoded output into a MediaMuxerWrapper. The constructor registers with the muxer and
 * blocks until the worker is running. After prepare and startRecording, producers call
 * frameAvailableSoon to add a drain request, and the worker drains once per request. stopRecording
 * makes the worker drain, signal end of stream, drain again, and release the codec and its share
 * of the muxer. mSync guards the request flags and the codec's input side, and the muxer is held
 * only weakly.
 */
package com.bellaza.imageprocessor.record.hardencoder;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * One MediaCodec encoder with its own thread, which drains the codec's output into the muxer each
 * time frameAvailableSoon() is called, and once more at the end of the stream.
 */
public abstract class MediaEncoder implements Runnable {
    protected static final int TIMEOUT_USEC = 10000;
    /** reason passed to onError when the codec fails */
    public static final int ERROR_CODEC = 1;

    public interface MediaEncoderListener {
        void onPrepared(MediaEncoder encoder);

        void onStopped(MediaEncoder encoder);

        void onError(MediaEncoder encoder, int reason);
    }

    protected final Object mSync = new Object();
    protected volatile boolean mIsCapturing;
    protected volatile boolean mRequestStop;
    /**
     * Count of pending drain requests; the worker takes one per pass, so requests made while a
     * drain is running are not lost.
     */
    private int mRequestDrain;
    protected boolean mIsEOS;
    protected boolean mMuxerStarted;
    private int mTrackIndex = -1;
    protected MediaCodec mMediaCodec;
    /**
     * Once the muxer is gone, drain and frameAvailableSoon do nothing and getPTSUs falls back to
     * System.nanoTime().
     */
    protected final WeakReference<MediaMuxerWrapper> mWeakMuxer;
    protected final MediaEncoderListener mListener;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Last written output timestamp; both output and new input timestamps are kept at or above it,
     * so the muxer sees a non-decreasing sequence.
     */
    private long mPrevOutputPTSUs;

    public MediaEncoder(MediaMuxerWrapper muxer, MediaEncoderListener listener) {
        if (listener == null) throw new NullPointerException("MediaEncoderListener is null");
        if (muxer == null) throw new NullPointerException("MediaMuxerWrapper is null");
        mWeakMuxer = new WeakReference<MediaMuxerWrapper>(muxer);
        muxer.addEncoder(this);
        mListener = listener;
        synchronized (mSync) {
            // The worker's first step is to notify mSync, and it cannot take the lock until this
            // wait releases it, so that notify cannot arrive before the wait.
            new Thread(this, getClass().getSimpleName()).start();
            try {
                mSync.wait();
            } catch (InterruptedException e) {
            }
        }
    }

    /** Asks the thread to drain; false when not recording, stopping or paused. */
    public boolean frameAvailableSoon() {
        synchronized (mSync) {
            MediaMuxerWrapper muxer = mWeakMuxer.get();
            // Producers are told false while the encoder is paused or stopping, so they can skip
            // work for that frame.
            if (!mIsCapturing || mRequestStop || muxer == null || muxer.isPaused()) {
                return false;
            }
            mRequestDrain++;
            mSync.notifyAll();
        }
        return true;
    }

    @Override
    public void run() {
        synchronized (mSync) {
            // Clears flags left over from any earlier run before waking the constructor.
            mRequestStop = false;
            mRequestDrain = 0;
            mSync.notify();
        }
        while (true) {
            boolean stop, drain;
            synchronized (mSync) {
                stop = mRequestStop;
                drain = mRequestDrain > 0;
                if (drain) mRequestDrain--;
            }
            // A stop takes priority over pending drains: the stream is drained, ended, drained
            // again to flush the final buffers, and then released.
            if (stop) {
                drain();
                signalEndOfInputStream();
                drain();
                release();
                break;
            }
            if (drain) {
                drain();
            } else {
                synchronized (mSync) {
                    try {
                        // Checks the flags again under the lock, so a request that arrived between
                        // the two synchronized blocks is not slept through.
                        if (!mRequestStop && mRequestDrain <= 0) mSync.wait();
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        }
        synchronized (mSync) {
            // Marks the encoder as finished, so frameAvailableSoon and encode refuse any further
            // work.
            mRequestStop = true;
            mIsCapturing = false;
        }
    }

    abstract void prepare() throws IOException;

    void startRecording() {
        synchronized (mSync) {
            mIsCapturing = true;
            mRequestStop = false;
            mSync.notifyAll();
        }
    }

    void stopRecording() {
        synchronized (mSync) {
            // A second stop, or a stop before start, does nothing.
            if (!mIsCapturing || mRequestStop) return;
            mRequestStop = true;
            mSync.notifyAll();
        }
    }

    protected void release() {
        try {
            // onStopped runs first and its exceptions are only printed, so the codec and the muxer
            // are still released.
            mListener.onStopped(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mIsCapturing = false;
        synchronized (mSync) {
            if (mMediaCodec != null) {
                try {
                    mMediaCodec.stop();
                    mMediaCodec.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mMediaCodec = null;
            }
        }
        // Gives back this encoder's start count only if it ever added a track; the last encoder to
        // stop closes the file.
        if (mMuxerStarted || mTrackIndex >= 0) {
            MediaMuxerWrapper muxer = mWeakMuxer.get();
            if (muxer != null) {
                try {
                    muxer.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        mMuxerStarted = false;
    }

    protected void signalEndOfInputStream() {
        encode(null, 0, getPTSUs());
    }

    /** Queues raw input (audio); a null buffer ends the stream. */
    protected void encode(ByteBuffer buffer, int length, long presentationTimeUs) {
        synchronized (mSync) {
            // Input that arrives after capturing has ended, or after release, is dropped without
            // notice.
            if (!mIsCapturing || mMediaCodec == null) return;
            int index = mMediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
            // If no input buffer frees up within TIMEOUT_USEC (10 ms), this data is dropped
            // without a retry.
            if (index < 0) return;
            ByteBuffer input = mMediaCodec.getInputBuffer(index);
            input.clear();
            if (buffer != null) {
                input.put(buffer);
            }
            // A length of zero or less marks the end of the stream and is queued as an empty
            // buffer flagged END_OF_STREAM.
            if (length <= 0) {
                mIsEOS = true;
                mMediaCodec.queueInputBuffer(index, 0, 0, presentationTimeUs,
                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            } else {
                mMediaCodec.queueInputBuffer(index, 0, length, presentationTimeUs, 0);
            }
        }
    }

    /** Moves every output buffer ready now into the muxer. */
    protected void drain() {
        MediaMuxerWrapper muxer = mWeakMuxer.get();
        if (mMediaCodec == null || muxer == null) return;
        int tries = 0;
        // Loops until the codec has nothing ready, the end of stream is reached, or capturing
        // ends.
        while (mIsCapturing) {
            int index;
            try {
                index = mMediaCodec.dequeueOutputBuffer(mBufferInfo, TIMEOUT_USEC);
            } catch (IllegalStateException e) {
                mListener.onError(this, ERROR_CODEC);
                return;
            }
            // Before end of stream, one empty poll ends the drain; after it, up to 50 polls of 10
            // ms each (about half a second) are allowed.
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // at the end of the stream keep waiting a little for the last buffers
                if (!mIsEOS || ++tries > 50) break;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The output format arrives once per codec run, before any data buffer, and a
                // muxer track is added for it here.
                if (mMuxerStarted) throw new IllegalStateException("format changed twice");
                MediaFormat format = mMediaCodec.getOutputFormat();
                mTrackIndex = muxer.addTrack(format, this instanceof MediaVideoEncoder);
                mMuxerStarted = true;
                // The muxer starts only when every encoder has added its track; until then this
                // thread polls every 100 ms until another encoder starts it or a stop is
                // requested.
                if (!muxer.start()) {
                    synchronized (muxer) {
                        while (!muxer.isStarted() && !mRequestStop) {
                            try {
                                muxer.wait(100);
                            } catch (InterruptedException e) {
                                break;
                            }
                        }
                    }
                }
            } else if (index >= 0) {
                ByteBuffer encoded = mMediaCodec.getOutputBuffer(index);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // the codec config goes into the track format, not the samples
                    mBufferInfo.size = 0;
                }
                if (mBufferInfo.size != 0 && mMuxerStarted && encoded != null) {
                    // Clamps timestamps that go backwards: a buffer stamped 900 µs that follows
                    // one written at 1000 µs is written as 1000 µs.
                    if (mBufferInfo.presentationTimeUs < mPrevOutputPTSUs) {
                        mBufferInfo.presentationTimeUs = mPrevOutputPTSUs;
                    }
                    muxer.writeSampleData(mTrackIndex, encoded, mBufferInfo);
                    mPrevOutputPTSUs = mBufferInfo.presentationTimeUs;
                }
                // Every dequeued buffer goes back to the codec, whether it was written or not.
                mMediaCodec.releaseOutputBuffer(index, false);
                if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    mIsCapturing = false;
                    break;
                }
            }
        }
    }

    /** The recording clock in microseconds (the muxer's clock, which pausing holds). */
    protected long getPTSUs() {
        MediaMuxerWrapper muxer = mWeakMuxer.get();
        // Uses the muxer's clock, which pausing holds, and never returns less than the last
        // written output timestamp.
        long pts = muxer != null ? muxer.getPTSus() : System.nanoTime() / 1000L;
        return pts < mPrevOutputPTSUs ? mPrevOutputPTSUs : pts;
    }
}
