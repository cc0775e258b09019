/*
 * Records microphone PCM audio into a WAV file on a background thread. The constructor sizes and
 * creates an AudioRecord. start() writes a 44-byte header with zeroed size fields, then spawns a
 * worker that reads buffers, appends them to the file, updates an RMS volume and posts listener
 * callbacks on the main looper. Clearing the recording flag through stop() or release() ends the
 * worker loop; the worker then stops and releases the AudioRecord, patches both size fields and
 * closes the file before posting onRecordStop. A stopped recorder can be started again with a
 * fresh AudioRecord, a released one cannot.
 */
package com.in66.inchat.delegate.voice.recoder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.in66.inchat.delegate.voice.VoiceConstants;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class WAVRecorder {

    public static final String TAG = WAVRecorder.class.getSimpleName();
    /**
     * Lifecycle values for mStatus: INITED after construction, RECORDING while a worker runs,
     * STOPED once the worker has finalized the file, RELEASED after release(), after which start()
     * refuses.
     */
    public static final int STATUS_INITED = 1;
    public static final int STATUS_RECORDING = 2;
    public static final int STATUS_STOPED = 3;
    public static final int STATUS_RELEASED = 4;
    /**
     * mFramePeriod is sampleRate * FRAME_COUNT / 1000 samples, the number of samples in 160 ms of
     * audio.
     */
    private static final int FRAME_COUNT = 160;
    /**
     * Upper bound that getVolume() clamps the RMS value to, also reported by getMaxVolume().
     */
    private static final int MAX_VOLUME = 2000;
    private AudioRecord mAudioRecord = null;
    private File mRecordFile;
    private byte[] mPCMBuffer;
    /**
     * Volatile because the caller's thread clears it in stop() or release() while the worker
     * thread polls it on every loop pass.
     */
    private volatile boolean mIsRecording = false;
    private RandomAccessFile mRandomAccessWriter;
    private RecorderListener mRecorderListener;
    private int mAudioSource;
    private int mSampleRate;
    private int mChannelConfig;
    private int mAudioFormat;
    private int mBitsPreSample;
    private int mChannels;
    private int mFramePeriod;
    private int mBufferSize;
    /**
     * Becomes true at the first read containing a nonzero byte and then stays true, so later
     * silent buffers are still written.
     */
    private boolean mHasPermission = false;
    /**
     * mAllSize counts PCM bytes written in the current recording and feeds the header patch;
     * mVolume is the latest RMS amplitude computed by the worker.
     */
    private int mAllSize, mVolume;
    public int mStatus;
    /**
     * Bound to the main looper so every listener callback runs on the main thread, whichever
     * thread calls start().
     */
    private Handler mHandler;

    public WAVRecorder() {
        this(android.media.MediaRecorder.AudioSource.MIC, VoiceConstants.DEFAULT_SAMPLING_RATE, AudioFormat.CHANNEL_IN_MONO, VoiceConstants.DEFAULT_AUDIO_FORMAT.getAudioFormat());
    }

    public WAVRecorder(int audioSource, int sampleRate, int channelConfig, int audioFormat) {
        mAudioSource = audioSource;
        mSampleRate = sampleRate;
        mChannelConfig = channelConfig;
        mAudioFormat = audioFormat;
        // Any encoding other than 16-bit PCM is treated as 8 bits per sample, and any channel
        // config other than mono as two channels.
        if (audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
            mBitsPreSample = 16;
        } else {
            mBitsPreSample = 8;
        }

        if (channelConfig == AudioFormat.CHANNEL_IN_MONO) {
            mChannels = 1;
        } else {
            mChannels = 2;
        }

        // At 8000 Hz the frame period is 1280 samples and the buffer, two frame periods of 16-bit
        // mono, is 1280 * 2 * 16 * 1 / 8 = 5120 bytes.
        mFramePeriod = mSampleRate * FRAME_COUNT / 1000;  // 每采样 FRAME_COUNT 次获得一个结果。
        //如果采样率是 44100， 则 44100*160/1000 = 7056
        mBufferSize = mFramePeriod * 2 * mBitsPreSample * mChannels / 8;
        //if mFramePeriod = 7056 , mBitsPreSample = 16, mChannels = 1
        //那么 缓冲区大小是 7056*2*16*1/8 = 28224
        int minBufferSize = AudioRecord.getMinBufferSize(mSampleRate, mChannelConfig,
                mAudioFormat);//最小缓冲区大小

        // The platform minimum wins if larger, and the frame period is recomputed from it so both
        // stay consistent; a 6400-byte minimum for 16-bit mono gives 6400 / (2 * 2) = 1600
        // samples.
        if (mBufferSize < minBufferSize) {
            mBufferSize = minBufferSize;
            mFramePeriod = mBufferSize / (2 * mBitsPreSample * mChannels / 8);
            Log.w(TAG, "Increasing buffer size to " + Integer.toString(mBufferSize));
        }

        // Created eagerly, so a constructed recorder holds the AudioRecord even if it is never
        // started.
        mAudioRecord = new AudioRecord(mAudioSource, mSampleRate, mChannelConfig, mAudioFormat, mBufferSize);
        // Reused by the worker for every read; sized to mBufferSize so each read asks for a full
        // buffer.
        mPCMBuffer = new byte[mBufferSize];
        mHandler = new Handler(Looper.getMainLooper());
        mStatus = STATUS_INITED;
    }

    public void setListener(RecorderListener listener) {
        mRecorderListener = listener;
    }

    public void setOutputFile(File recordFile) {
        mRecordFile = recordFile;
    }

    public void reset() {
        //nothing
    }

    /**
     * Returns without effect if already recording or released. If the output file cannot be
     * opened, or none was set, writeWAVHeader throws IllegalStateException before the recording
     * flag is set, so no worker starts.
     */
    public void start() throws Exception {
        if (mIsRecording || mStatus == STATUS_RELEASED) {
            return;
        }
        if (mStatus == STATUS_STOPED) {
            // The worker released the previous AudioRecord when it finished.
            mAudioRecord = new AudioRecord(mAudioSource, mSampleRate, mChannelConfig, mAudioFormat, mBufferSize);
            // Resets the byte count so the new file's header reflects only this recording.
            mAllSize = 0;
        }
        // Opens mRandomAccessWriter; it must exist before the first write in the worker loop.
        writeWAVHeader();
        // Set before the thread starts so the worker's loop condition is already true on its first
        // check.
        mIsRecording = true;
        mAudioRecord.startRecording();
        mStatus = STATUS_RECORDING;
        new Thread() {
            @Override
            public void run() {

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRecorderListener != null) {
                            mRecorderListener.onRecordStart();
                        }
                    }
                });
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);  // 设置线程优先级， 值越低， 表示优先级越高
                while (mIsRecording) {
                    try {
                        // Blocks until up to mBufferSize bytes are read. Once permission is
                        // established, a zero or negative result writes nothing and leaves the
                        // volume unchanged.
                        int length = mAudioRecord.read(mPCMBuffer, 0, mBufferSize);

                        // Until a nonzero byte has been seen, an all-zero buffer or a failed read
                        // counts as missing microphone access and ends recording through the break
                        // below.
                        boolean permitted = checkPermissionOnce(mPCMBuffer, length);
                        if (permitted) {
                            if (length > 0) {
                                mRandomAccessWriter.write(mPCMBuffer, 0, length);
                                mAllSize += length;
                            }
                            calculateRealVolume(mPCMBuffer, length);
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mRecorderListener != null) {
                                        mRecorderListener.onVoiceUpdate();
                                    }
                                }
                            });
                        } else {
                            break;
                        }
                    } catch (IOException e) {
                        // An IOException on one write is logged and the loop continues with the
                        // next read.
                        e.printStackTrace();
                    }
                }
                // Runs after the loop ends, whether through stop(), release() or the permission
                // break, so the worker releases the AudioRecord it started.
                mAudioRecord.stop();
                mAudioRecord.release();
                try {
                    // RandomAccessFile writes big-endian, so reverseBytes yields the little-endian
                    // fields WAV requires. Offset 4 holds the file size minus 8, that is 36 more
                    // header bytes plus data; 28224 data bytes give 28260.
                    mRandomAccessWriter.seek(4); // Write size to RIFF header
                    mRandomAccessWriter.writeInt(Integer.reverseBytes(36 + mAllSize));
                    // Offset 40 is the data chunk size, the last field of the 44-byte header.
                    mRandomAccessWriter.seek(40); // Write size to Subchunk2Size field
                    mRandomAccessWriter.writeInt(Integer.reverseBytes(mAllSize));
                    mRandomAccessWriter.close();
                } catch (IOException e) {
                }

                // Synchronized with release() so a release that happened during recording keeps
                // the status RELEASED instead of being overwritten with STOPED.
                synchronized (WAVRecorder.this) {
                    if (mStatus != STATUS_RELEASED) {
                        mStatus = STATUS_STOPED;
                    }
                }
                // Posted only after the file is closed, so a listener handling onRecordStop sees
                // the finished WAV.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRecorderListener != null) {
                            mRecorderListener.onRecordStop();
                        }
                    }
                });

            }

            private void calculateRealVolume(short[] bufs, int length) {
                double sum = 0;
                for (int i = 0; i < length; i++) {
                    sum += bufs[i] * bufs[i]; //平方加总
                }

                if (length > 0) {
                    double amplitude = sum / length;
                    mVolume = (int) Math.sqrt(amplitude);
                }
            }

            // Reads the bytes as little-endian signed 16-bit samples and stores their root mean
            // square in mVolume; samples 100 and -100 give sum 20000, mean 10000, volume 100. A
            // length beyond the array is refused, and an odd trailing byte is ignored.
            private void calculateRealVolume(byte[] data, int bufferReadResult) {
                if (data.length < bufferReadResult) {
                    return;
                }

                if (bufferReadResult > 0) {
                    int n = bufferReadResult / 2;
                    short[] r = new short[n];
                    double sum = 0;
                    for (int i = 0; i < n; i++) {
                        //按 小端 排放
                        r[i] = (short) (data[i * 2 + 1] << 8 | data[i * 2 + 0] & 0xff);
                        sum += r[i] * r[i]; //平方加总
                    }

                    double amplitude = sum / n;
                    mVolume = (int) Math.sqrt(amplitude);
                }

            }


        }.start();

    }

    /**
     * Before permission is established, scans only the valid part of the buffer and returns false
     * for a non-positive or out-of-range length or for all zeros; afterwards it returns true
     * without scanning.
     */
    private boolean checkPermissionOnce(final byte[] buff, int length) {
        boolean ret = true;
        if (!mHasPermission) {
            if (length <= 0 || length > buff.length) {
                mHasPermission = false;
            } else {
                for (int i = 0; i < length; i++) {
                    if (buff[i] != 0) {
                        //we have permission
                        mHasPermission = true;
                        break;
                    }
                }
            }
            ret = mHasPermission;
        }
        return ret;
    }

    /**
     * Releases only the AudioRecord (or lets a running worker release it after ending its loop)
     * and marks the status RELEASED so start() refuses.
     */
    public void release() {
        // While recording, only the flag is cleared and the worker releases the AudioRecord after
        // its loop, so it is not released under the worker's active read.
        synchronized (this) {
            if (mAudioRecord != null && mStatus != STATUS_RECORDING) {
                mAudioRecord.release();
            }
            mIsRecording = false;
            mStatus = STATUS_RELEASED;
        }
    }

    /**
     * Latest unclamped RMS from the worker; it can exceed MAX_VOLUME.
     */
    public int getRealVolume() {
        return mVolume;
    }

    /**
     * Clamps the RMS to MAX_VOLUME: 1500 stays 1500, 3500 becomes 2000.
     */
    public int getVolume() {
        if (mVolume < MAX_VOLUME) {
            return mVolume;
        }

        return MAX_VOLUME;
    }

    public int getMaxVolume() {
        return MAX_VOLUME; // 约定最大音量的大小
    }

    /**
     * Only clears the flag. The worker finishes its current read, finalizes the file and then
     * posts onRecordStop, so the file is not complete when this returns.
     */
    public void stop() {
        mIsRecording = false;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    private void initAudioRecorder() throws IOException {
        // 将缓冲区大小向上取整到 FRAME_COUNT 帧的整数倍
        int bytesPerFrame = VoiceConstants.DEFAULT_AUDIO_FORMAT.getBytesPerFrame();
        int frameSize = mBufferSize / bytesPerFrame;
        if (frameSize % FRAME_COUNT != 0) {
            frameSize += (FRAME_COUNT - frameSize % FRAME_COUNT);
            mBufferSize = frameSize * bytesPerFrame;
        }
    }

    /**
     * Truncates any existing file and writes the 44-byte header with zero placeholders for both
     * size fields, leaving the file pointer at offset 44 where the worker appends PCM data. For
     * 8000 Hz 16-bit mono, block align is 2 and byte rate is 16000.
     */
    private void writeWAVHeader() {
        try {
            mRandomAccessWriter = new RandomAccessFile(mRecordFile, "rw");
            mRandomAccessWriter.setLength(0); // Set file length to 0, to prevent unexpected behavior in case the file already existed
            mRandomAccessWriter.writeBytes("RIFF");
            mRandomAccessWriter.writeInt(0); // Final file size not known yet, write 0
            mRandomAccessWriter.writeBytes("WAVE");
            mRandomAccessWriter.writeBytes("fmt ");
            mRandomAccessWriter.writeInt(Integer.reverseBytes(VoiceConstants.DEFAULT_AUDIO_FORMAT.getBitsPerFrame())); // Sub-chunk size, 16 for PCM
            mRandomAccessWriter.writeShort(Short.reverseBytes((short) 1)); // AudioFormat, 1 for PCM
            mRandomAccessWriter.writeShort(Short.reverseBytes((short) mChannels));// Number of channels, 1 for mono, 2 for stereo
            mRandomAccessWriter.writeInt(Integer.reverseBytes(mSampleRate)); // Sample rate
            mRandomAccessWriter.writeInt(Integer.reverseBytes(mSampleRate * mChannels * mBitsPreSample / 8)); // Byte rate, sample rate * number of channels * bits per sample / 8
            mRandomAccessWriter.writeShort(Short.reverseBytes((short) (mChannels * mBitsPreSample / 8))); // Block align, number of channels * bits per sample / 8
            mRandomAccessWriter.writeShort(Short.reverseBytes((short) VoiceConstants.DEFAULT_AUDIO_FORMAT.getBitsPerFrame())); // Bits per sample
            mRandomAccessWriter.writeBytes("data");
            mRandomAccessWriter.writeInt(0); // Data chunk size not known yet, write 0
        } catch (Exception e) {
            throw new IllegalStateException("Cannot write WAV header", e);
        }
    }

}
