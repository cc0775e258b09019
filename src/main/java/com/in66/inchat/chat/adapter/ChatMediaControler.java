/*
 * Plays chat voice messages on one background HandlerThread and resets the speaking-icon animation
 * on the main thread. Public methods post their work through run() to mMediaHandler, so the
 * MediaPlayer calls they make happen one after another on the "media_controller" thread.
 * endAnimation sends its view changes to the main looper. getInstance creates the shared instance
 * lazily; releaseSource releases the player, clears both handler queues, quits the thread and
 * clears the static reference. mAudioView and mAudioPos record which list item is playing, so
 * scroll handling can pause audio once that position leaves the visible range.
 */
package com.in66.inchat.chat.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.ImageView;

/**
 * 处理音视频播放等
 */
public class ChatMediaControler {

  /**
   * Set lazily by getInstance and set back to null at the end of releaseSourceInner, so the next
   * getInstance call after a release builds a new thread and player.
   */
  private static ChatMediaControler sController;

  private HandlerThread mMediaThread;
  private Handler mMediaHandler;
  private Handler mUiHandler;
  private MediaPlayer mMediaPlayer;
  private ImageView mAudioView;
  /**
   * -1 means no item is recorded, and the scroll check then never pauses.
   */
  private int mAudioPos = -1;

  private ChatMediaControler() {
    // The thread must be started before getLooper is called, because getLooper waits for the
    // looper that start creates.
    mMediaThread = new HandlerThread("media_controller");
    mMediaThread.start();
    mMediaHandler = new Handler(mMediaThread.getLooper());
    mUiHandler = new Handler(Looper.getMainLooper());
  }

  public static ChatMediaControler getInstance() {
    if (sController == null) {
      sController = new ChatMediaControler();
    }
    return sController;
  }

  /**
   * A null runnable is dropped without any error.
   */
  private void run(Runnable runnable) {
    if (mMediaHandler != null && runnable != null) {
      mMediaHandler.post(runnable);
    }
  }

  public void releaseSource() {
    run(new Runnable() {
      @Override
      public void run() {
        releaseSourceInner();
      }
    });
  }

  /**
   * Runs on the media thread. The player is stopped and released first, then the icon is reset,
   * then pending work is cleared from both queues before the thread quits. After this the old
   * instance's handler no longer runs posted work, so callers must call getInstance again.
   */
  private void releaseSourceInner() {
    try {
      if (mMediaPlayer != null) {
        if(mMediaPlayer.isPlaying()) {
          mMediaPlayer.stop();
        }
        mMediaPlayer.release();
        mMediaPlayer = null;
      }
    } catch (Exception exp) {
      exp.printStackTrace();
    }
    endAnimation();
    mUiHandler.removeCallbacksAndMessages(null);
    mMediaHandler.removeCallbacksAndMessages(null);
    mMediaThread.quitSafely();
    sController = null;
  }

  public void onPause() {
    run(new Runnable() {
      @Override
      public void run() {
        onPauseInner();
      }
    });
  }

  public void onPauseInner() {
    try {
      if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
        mMediaPlayer.pause();
      }
    } catch (Exception exp) {
      exp.printStackTrace();
    }
    endAnimation();
  }

  public void onResume() {

  }

  public void playAudio(final String source, final int layoutPosition, final ImageView iv) {
    // Runs on the caller's thread before mAudioView is replaced, so the previous item's icon is
    // reset and not the new one.
    endAnimation();
    mAudioView = iv;
    // Set at once, not on the media thread, so a scroll check that is already queued sees the new
    // position.
    mAudioPos = layoutPosition;
    run(new Runnable() {
      @Override
      public void run() {
        playAudioInner(source, layoutPosition, iv);
      }
    });
  }

  private void playAudioInner(final String source, final int layoutPosition, final ImageView iv) {
    // The player is reused across plays; reset() below returns it to the idle state so that
    // setDataSource can be called again.
    if (mMediaPlayer == null) {
      mMediaPlayer = new MediaPlayer();
      mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
    mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        endAnimation();
      }
    });

    mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        endAnimation();
        // Returning false makes MediaPlayer also call the completion listener after this error.
        return false;
      }
    });

    try {
      mMediaPlayer.reset();
      mMediaPlayer.setDataSource(source);
      // prepare() blocks until the source is ready, which is why this runs on the media thread.
      mMediaPlayer.prepare();
      mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
          mMediaPlayer.start();
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
      run(new Runnable() {
        @Override
        public void run() {
          endAnimation();
        }
      });
    }
  }

  private void endAnimation() {
    // Completion and error callbacks arrive on the media thread's looper, so they take the posting
    // branch; a playAudio call from the UI thread resets the icon at once.
    if (Looper.myLooper() != Looper.getMainLooper()) {
      mUiHandler.post(new Runnable() {
        @Override
        public void run() {
          if (mAudioView != null) {
            Drawable drawable = mAudioView.getDrawable();
            if (drawable instanceof AnimationDrawable) {
              ((AnimationDrawable) drawable).stop();
              mAudioView.setImageDrawable(((AnimationDrawable) drawable).getFrame(0));
            }
          }
          mAudioView = null;
        }
      });
    } else {
      if (mAudioView != null) {
        Drawable drawable = mAudioView.getDrawable();
        if (drawable instanceof AnimationDrawable) {
          ((AnimationDrawable) drawable).stop();
          mAudioView.setImageDrawable(((AnimationDrawable) drawable).getFrame(0));
        }
      }
      mAudioView = null;
    }
  }

    /**
     * Example: first 5, last 12 and mAudioPos 3 gives 3 < 5, so playback pauses; mAudioPos 8 keeps
     * playing.
     */
    public void handleMediaOnScroll(LinearLayoutManager linearLayoutManager) {
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        handleMediaOnScrollInner(first, last);
    }

  /**
   * Both positions are read on the calling thread, so the posted runnable works only with the two
   * ints.
   */
  private void handleMediaOnScrollInner(final int first, final int last) {
    run(new Runnable() {
      @Override
      public void run() {
        try {
          if (mMediaPlayer != null && mAudioPos != -1) {
            // 只要暂停就可以了吧，意味着可能会出现滑出屏幕还继续播放的情况
            if (mAudioPos > last || mAudioPos < first) {
              mMediaPlayer.pause();
            }
          }
        } catch (Exception exp) {
          exp.printStackTrace();
        }
      }
    });
  }
}
