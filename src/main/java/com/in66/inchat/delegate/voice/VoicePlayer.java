/*
 * Plays one voice clip at a time through a single shared MediaPlayer and reports state changes to
 * the listener passed with the clip. playVoice resets the player, sets the source and prepares
 * asynchronously. The prepared callback then starts audio and a loop that polls the position every
 * 30 ms on the main looper. Starting a new clip first tells the current listener it has stopped
 * and then replaces it, so only the latest caller gets callbacks. Completion, player errors and
 * stopVoice all mark the status stopped and end the position loop.
 */
package com.in66.inchat.delegate.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.UiThread;

import com.in66.inchat.delegate.voice.interfaces.VoicePlayerListener;

import java.io.IOException;

public class VoicePlayer {
    /**
     * Codes for mHandler's switch; the values must stay distinct because the switch tells them
     * apart by value.
     */
    public static final int MSG_PLAYING = 0;
    public static final int MSG_PAUSED = 1;
    public static final int MSG_STOPED = 2;
    public static final int MSG_POSITION = 6;
    /**
     * LOADING follows prepareAsync, PLAYING follows the prepared callback, and STOPED follows
     * completion, error, a failed source or stopVoice; IDLE is set only when the player is first
     * built.
     */
    private static final int STATUS_IDLE = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_PLAYING = 2;
    private static final int STATUS_PAUSED = 3;
    private static final int STATUS_STOPED = 4;
    /**
     * Poll period in milliseconds.
     */
    private static final int INTERVAL_GET_POSITION = 30;
    private int mStatus;
    private MediaPlayer mMediaPlayer;
    private String mVoiceSource;
    private VoicePlayerListener mListener;
    private static VoicePlayer sInstance;
    /**
     * Re-posts itself every 30 ms for as long as it stays queued, even when the status skips the
     * read; only stopGetPositionLoop ends it.
     */
    private Runnable mGetPositionLoop = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && isGetPositionVaild()) {
                int currentPostion = mMediaPlayer.getCurrentPosition();
                if (mListener != null) {
                    mListener.onPlayPostion(currentPostion);
                }
            }
            mHandler.postDelayed(this, INTERVAL_GET_POSITION);
        }
    };

    /**
     * Main-looper handler used both for the message codes and for running the position loop.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PLAYING:
                    if (mListener != null) {
                        mListener.onStart();
                    }
                    break;
                case MSG_PAUSED:
                    if (mListener != null) {
                        mListener.onPause();
                    }
                    break;
                case MSG_STOPED:
                    if (mListener != null) {
                        mListener.onStop();
                    }
                    break;
                case MSG_POSITION:
                    if (mListener != null) {
                        mListener.onPlayPostion(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates the shared instance on first call; later calls return the same one.
     */
    public static VoicePlayer getDefault() {
        if (sInstance == null) {
            sInstance = new VoicePlayer();
        }
        return sInstance;
    }

    private void sendPlayingMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_PLAYING);
        }
    }

    private void sendPausedMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_PAUSED);
        }
    }

    private void sendStopedMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_STOPED);
        }
    }

    private void sentPositionMessage(int postion) {
        if (mHandler != null) {
            Message message = mHandler.obtainMessage();
            message.what = MSG_POSITION;
            message.arg1 = postion;
        }
    }

    /**
     * Position is read only while playing or stopped; in the idle and loading states it is
     * skipped.
     */
    private boolean isGetPositionVaild() {
        return mStatus == STATUS_PLAYING || mStatus == STATUS_STOPED;
    }

    @UiThread
    public void playVoice(String source, VoicePlayerListener listener) {
        // The MediaPlayer and its three callbacks are set up once and reused for every later clip.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    if (mListener != null) {
                        mListener.onStop();
                    }
                    mStatus = STATUS_STOPED;
                    stopGetPositionLoop();
                }
            });
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    if (mListener != null) {
                        mListener.onStop();
                    }
                    mStatus = STATUS_STOPED;
                    stopGetPositionLoop();
                    // Returning false makes MediaPlayer also call the completion listener after an
                    // error.
                    return false;
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (mListener != null) {
                        mListener.onStart();
                    }
                    // The listener hears onStart just before the player actually starts.
                    mMediaPlayer.start();
                    startGetPositionLoop();
                    mStatus = STATUS_PLAYING;
                }
            });
            mStatus = STATUS_IDLE;
        }

        // Notify the previous listener that its playback is being replaced
        if (mListener != null) {
            mListener.onStop();
        }

        // Stopping the poll before swapping listeners keeps the old clip's positions from reaching
        // the new listener.
        stopGetPositionLoop();
        mListener = listener;
        mVoiceSource = source;
        try {
            // reset returns the player to its idle state so a new source can be set, whatever
            // state the previous clip left it in.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(source);
            // Returns at once; playback begins in the prepared callback.
            mMediaPlayer.prepareAsync();
            mStatus = STATUS_LOADING;
            if (mListener != null) {
                mListener.onLoading();
            }
        } catch (IOException e) {
            // A source that cannot be opened ends as stopped without any loading callback.
            mStatus = STATUS_STOPED;
            if (mListener != null) {
                mListener.onStop();
            }
        }
    }

    @UiThread
    public void pauseVoice() {
    }


    /**
     * Tells the current listener it has stopped, then clears it so no later callback reaches it.
     */
    @UiThread
    public void stopVoice() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            if (mListener != null) {
                mListener.onStop();
            }
        }
        stopGetPositionLoop();
        mListener = null;
        mStatus = STATUS_STOPED;
    }

    private void startGetPositionLoop() {
        mHandler.post(mGetPositionLoop);
    }

    private void stopGetPositionLoop() {
        mHandler.removeCallbacks(mGetPositionLoop);
    }


}
