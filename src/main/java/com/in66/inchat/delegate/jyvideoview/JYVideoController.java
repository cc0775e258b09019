/*
 * Contract for a video control overlay: switching pause and play icons, attaching a player, and
 * showing, hiding or enabling the overlay.
 */
package com.in66.inchat.delegate.jyvideoview;

import android.widget.MediaController;

public interface JYVideoController {
    void toPauseIcon();

    void toPlayIcon();

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void show();

    boolean isShowing();

    void hide();

    void setEnabled(boolean enabled);

}
