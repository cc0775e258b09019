/*
 * Stand-in for com.waynell.videolist.widget.TextureVideoView (video-list-player, not served by
 * Maven Central): a TextureView that plays one video with android.media.MediaPlayer. Only the
 * members this project calls.
 */
package com.waynell.videolist.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface MediaPlayerCallback {
        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);

        boolean onInfo(MediaPlayer mp, int what, int extra);

        boolean onError(MediaPlayer mp, int what, int extra);
    }

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mPath;
    private MediaPlayerCallback mCallback;
    private boolean mPrepared;
    private boolean mWantPlay;
    private boolean mMuted;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        mCallback = callback;
    }

    public void setVideoPath(String path) {
        release();
        mPath = path;
    }

    public void start() {
        mWantPlay = true;
        if (mMediaPlayer == null) {
            openVideo();
        } else if (mPrepared) {
            mMediaPlayer.start();
        }
    }

    public void pause() {
        mWantPlay = false;
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public void resume() {
        start();
    }

    public void stop() {
        mWantPlay = false;
        release();
    }

    public void mute() {
        mMuted = true;
        applyVolume();
    }

    public void unMute() {
        mMuted = false;
        applyVolume();
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    private void applyVolume() {
        if (mMediaPlayer != null) {
            float v = mMuted ? 0f : 1f;
            mMediaPlayer.setVolume(v, v);
        }
    }

    private void openVideo() {
        if (mPath == null || mSurface == null) {
            return; // opened once both the path and the surface are there
        }
        final MediaPlayer mp = new MediaPlayer();
        mMediaPlayer = mp;
        mPrepared = false;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                mPrepared = true;
                applyVolume();
                if (mCallback != null) {
                    mCallback.onPrepared(player);
                }
                if (mWantPlay) {
                    player.start();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                if (mCallback != null) {
                    mCallback.onCompletion(player);
                }
            }
        });
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer player, int percent) {
                if (mCallback != null) {
                    mCallback.onBufferingUpdate(player, percent);
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                if (mCallback != null) {
                    mCallback.onVideoSizeChanged(player, width, height);
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                return mCallback != null && mCallback.onInfo(player, what, extra);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                release();
                return mCallback == null || mCallback.onError(player, what, extra);
            }
        });
        try {
            mp.setDataSource(mPath);
            mp.setSurface(mSurface);
            mp.prepareAsync();
        } catch (Exception e) {
            release();
            if (mCallback != null) {
                mCallback.onError(mp, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            MediaPlayer mp = mMediaPlayer;
            mMediaPlayer = null;
            mPrepared = false;
            try {
                mp.reset();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (mWantPlay && mMediaPlayer == null) {
            openVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        release();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
