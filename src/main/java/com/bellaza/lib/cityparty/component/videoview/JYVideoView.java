/*
 * Wraps a MediaPlayer that draws into a TextureView filling this view. Playback opens only when
 * both a path and a surface exist, so setVideoPath and onSurfaceTextureAvailable each call open,
 * and whichever comes second builds the player; open releases any earlier player first. The player
 * prepares asynchronously and starts itself when ready. Each size change it reports goes through
 * changeLayoutParams, and destroying the surface releases both the player and the Surface.
 */
package com.bellaza.lib.cityparty.component.videoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

/**
 * Plays a video on a TextureView. Once the video size is known, changeLayoutParams fits the
 * texture to it; subclasses change how.
 */
public class JYVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private final TextureView mTextureView;
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private String mPath;
    private boolean mLooping;

    public JYVideoView(Context context) {
        this(context, null);
    }

    public JYVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JYVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setVideoPath(String path) {
        mPath = path;
        open();
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
        if (mPlayer != null) {
            mPlayer.setLooping(looping);
        }
    }

    public void start() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void stopPlayback() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /** Fits the texture inside the view at the video's aspect ratio. */
    protected void changeLayoutParams(TextureView view, int videoWidth, int videoHeight) {
        // Zero sizes would divide by zero, and before layout the view's size is still 0, so
        // nothing is scaled then.
        if (videoWidth == 0 || videoHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // The texture fills the view and scales about its center, so shrinking one axis
        // letterboxes. For a 1000x500 view and a 1920x1080 video, scale is min(0.521, 0.463) =
        // 0.463, giving scaleX 0.889 and scaleY 1.0, an 889x500 picture.
        float scale = Math.min((float) getWidth() / videoWidth, (float) getHeight() / videoHeight);
        view.setScaleX(videoWidth * scale / getWidth());
        view.setScaleY(videoHeight * scale / getHeight());
    }

    private void open() {
        if (mPath == null || mSurface == null) {
            return;
        }
        stopPlayback();
        try {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(mPath);
            mPlayer.setSurface(mSurface);
            mPlayer.setLooping(mLooping);
            mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    changeLayoutParams(mTextureView, width, height);
                }
            });
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Playback begins automatically once preparation completes.
                    mp.start();
                }
            });
            mPlayer.prepareAsync();
        } catch (Exception e) {
            // On any failure during setup, the half-built player is released and mPlayer is left
            // null, so the control methods do nothing.
            stopPlayback();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        open();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        stopPlayback();
        mSurface.release();
        mSurface = null;
        // Returning true tells the TextureView the SurfaceTexture may be released.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
