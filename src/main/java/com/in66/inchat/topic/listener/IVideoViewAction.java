/*
 * Declares callbacks for a video view's playback steps, from resource ready and prepared through
 * start, stop and reset, plus access to its TextureVideoView.
 */
package com.in66.inchat.topic.listener;

import android.media.MediaPlayer;

import com.waynell.videolist.widget.TextureVideoView;

public interface IVideoViewAction {
    void videoResourceReady(String videoUrl);

    void videoPrepared(MediaPlayer player);

    void videoBeginning();

    void videoStopped();

    void videoReset();

    TextureVideoView getVideoView();
}
