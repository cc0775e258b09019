/*
 * Runs audio conversions off the UI thread and reports their progress back on the main thread.
 * Each convert call queues a task on one single-thread executor, so conversions run one at a time
 * in the order they were requested. A task posts start, complete or error messages through a
 * main-looper handler, which passes the source file's path to whichever listener is set when the
 * message is handled. One task re-encodes a WAV file to MP3 by feeding PCM samples to an encoder
 * chunk by chunk; the other hands a whole WAV file to SoundTouch to change tempo, pitch and speed.
 */
package com.in66.inchat.delegate.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.in66.inchat.delegate.voice.wavfile.WavFileHeader;
import com.in66.inchat.delegate.voice.wavfile.WavFileReader;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.surina.soundtouch.SoundTouch;

public class VoiceConvertor {

    /**
     * All three callbacks run on the main thread and receive the absolute path of the source file,
     * not of the output.
     */
    public static interface Listener {

        public void onComplete(String path);

        public void onStart(String path);

        public void onError(String path, int errcode);
    }

    /**
     * A field left at zero, or within 1e-06 of it, is not applied, so SoundTouch keeps its own
     * default for it; pitch is given in semitones.
     */
    public static class DataSoundTouch {
        public float speed = 0.0f;
        public float pitch = 0.0f;
        public float tempo = 0.0f;
    }

    /**
     * Single worker thread: queued conversions never overlap, and a long conversion delays every
     * later one.
     */
    ExecutorService convertor = Executors.newSingleThreadExecutor();
    /**
     * Bound to the main looper so listener callbacks happen on the UI thread, whatever thread
     * sends the messages.
     */
    private Handler mHandler = new InterHandler(Looper.getMainLooper());
    /**
     * Read when each message is handled, so a listener swapped mid-conversion receives the later
     * events, and null drops them.
     */
    private Listener mListener;

    private static final int MSG_ERROR = 1;
    private static final int MSG_COMPLETE = 3;
    private static final int MSG_START = 2;


    /**
     * Called from worker threads; the path goes in obj and the code in arg1 for InterHandler to
     * unpack.
     */
    public void sendErrorMessage(String path, int errcode) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_ERROR;
        message.arg1 = errcode;
        message.obj = path;
        message.sendToTarget();
    }

    public void sendCompleteMessage(String path) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_COMPLETE;
        message.obj = path;
        message.sendToTarget();
    }

    public void sendStartMessage(String path) {
        Message message = mHandler.obtainMessage();
        message.what = MSG_START;
        message.obj = path;
        message.sendToTarget();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Returns at once; the outcome arrives later through the listener.
     */
    public void convertWAVToMP3(File wav, File mp3) {
        convertor.execute(new WAVToMPConvertTask(wav, mp3));
    }

    public void convertWAVToWAV(File from, File to, DataSoundTouch parma) {
        convertor.execute(new SoundTouchConvertTask(from, to, parma));
    }

    /**
     * Each run builds a fresh SoundTouch instance, so settings from one conversion do not carry
     * into the next.
     */
    private class SoundTouchConvertTask implements Runnable {
        private File mFromFile;
        private File mToFile;
        private DataSoundTouch mParma;
        private SoundTouch mSoundTouchHandle;

        public SoundTouchConvertTask(File from, File to, DataSoundTouch parma) {
            mFromFile = from;
            mToFile = to;
            mParma = parma;
        }

        @Override
        public void run() {
            String frompath = mFromFile.getAbsolutePath();
            // Start is reported before any settings are applied or the file is read.
            sendStartMessage(frompath);

            mSoundTouchHandle = new SoundTouch();
            int ret = 0;
            // Only apply settings that differ noticeably from zero
            if (Math.abs(mParma.tempo) > 1e-06) {
                mSoundTouchHandle.setTempo(mParma.tempo);
            }
            if (Math.abs(mParma.pitch) > 1e-06) {
                mSoundTouchHandle.setPitchSemiTones(mParma.pitch);
            }
            if (Math.abs(mParma.speed) > 1e-06) {
                mSoundTouchHandle.setSpeed(mParma.speed);
            }

            // processFile reads and writes whole files in one call; a return of 0 counts as
            // success and anything else is reported as error code -1.
            ret = mSoundTouchHandle.processFile(mFromFile.getAbsolutePath(), mToFile.getAbsolutePath());
            if (ret == 0) {
                sendCompleteMessage(frompath);
            } else {
                sendErrorMessage(frompath, -1);
            }
        }
    }


    /**
     * Start is reported only after the WAV file opens, so a file that fails to open yields an
     * error with no start before it.
     */
    public class WAVToMPConvertTask implements Runnable {

        private File mFromFile;
        private File mToFile;

        private WavFileReader mWavFileReader;

        public WAVToMPConvertTask(File from, File to) {
            mFromFile = from;
            mToFile = to;
        }

        @Override
        public void run() {
            try {
                String fromPath = mFromFile.getAbsolutePath();
                mWavFileReader = new WavFileReader();
                boolean success = mWavFileReader.openFile(fromPath);
                if (success) {
                    sendStartMessage(fromPath);
                    WavFileHeader header = mWavFileReader.getWavFileHeader();
                    // The buffer size comes from AudioRecord's minimum for the file's format: one
                    // channel maps to mono and any other count to stereo, 16 bits maps to 16-bit
                    // PCM and any other width to 8-bit.
                    int minBufferSize = AudioRecord.getMinBufferSize(
                            header.mSampleRate,
                            header.mNumChannel == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO,
                            header.mBitsPerSample == 16 ? AudioFormat.ENCODING_PCM_16BIT : AudioFormat.ENCODING_PCM_8BIT);
                    MP3Encoder lameTool = new MP3Encoder(mToFile, minBufferSize);

                    // The file's own sample rate and channel count are the input; output rate,
                    // bitrate and quality come from VoiceConstants.
                    lameTool.init(header.mSampleRate, header.mNumChannel, VoiceConstants.DEFAULT_SAMPLING_RATE, VoiceConstants.DEFAULT_LAME_MP3_BIT_RATE, VoiceConstants.DEFAULT_LAME_MP3_QUALITY);

                    byte[] buffer = new byte[minBufferSize];
                    while (true) {
                        // The loop ends when readData returns zero or a negative value.
                        int readSize = mWavFileReader.readData(buffer, 0, buffer.length);
                        if (readSize <= 0) {
                            break;
                        }
                        // Bytes per frame: for stereo 16-bit, 2 * 16 / 8 = 4, so a 4096-byte read
                        // gives 1024 frames, which is the sample count passed to the encoder.
                        int interval = header.mNumChannel * header.mBitsPerSample / 8;
                        lameTool.processData(localByteArray2ShortArray(buffer, readSize, interval), readSize / interval);
                    }

                    // Flushing after the loop writes out what the encoder still holds; complete is
                    // sent only after that.
                    lameTool.flushAndRelease();
                    sendCompleteMessage(fromPath);
                } else {
                    sendErrorMessage(fromPath, -1);
                }
            } catch (IOException e) {
                e.printStackTrace();
                sendErrorMessage(mFromFile.getAbsolutePath(), -1);
            }
        }

        // Builds one little-endian 16-bit sample per frame from the first two bytes of each frame
        private short[] localByteArray2ShortArray(byte[] bArr, int size, int interval) {
            // Integer division drops a trailing partial frame. Example: with interval 4, bytes
            // 0x34 and 0x12 at offsets 0 and 1 become 0x1234, and the next sample is built from
            // offsets 4 and 5.
            int sArrSize = size / interval;
            short[] sArr = new short[sArrSize];
            for (int i = 0; i < sArr.length; i++) {
                sArr[i] = (short) (bArr[i * interval] & 0xFF | (bArr[i * interval + 1] & 0xFF) << 8);
            }
            return sArr;
        }
    }

    private class InterHandler extends Handler {


        public InterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message type carries the source path in obj; unknown codes fall through to the
            // default and are ignored.
            String mFromPath = (String) msg.obj;
            switch (msg.what) {
                case MSG_COMPLETE:
                    if (mListener != null) {
                        mListener.onComplete(mFromPath);
                    }
                    break;
                case MSG_ERROR:
                    int code = msg.arg1;
                    if (mListener != null) {
                        mListener.onError(mFromPath, code);
                    }
                    break;
                case MSG_START:
                    if (mListener != null) {
                        mListener.onStart(mFromPath);
                    }
                    break;
                default:
                    break;
            }
        }
    }


}
