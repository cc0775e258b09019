/*
 * Callback contract a video host implements so that VideoComponent can take its video view and
 * report playback events back to it.
 */
package com.in66.inchat.chat.video;

import android.media.MediaPlayer;

import com.waynell.videolist.widget.TextureVideoView;

public interface VideoLoadMvpView {

    /*
     * 返回视频组件
     * */
    TextureVideoView getVideoView();

    /*
     * 视频资源就绪
     * */
    void videoResourceReady(String videoLocalUrl);

    /*
     * 视频停止播放
     * */
    void videoStopped();

    /*
     * 视频开始播放
     * */
    void videoBeginning();

    /**
     * VideoComponent calls this from onError.
     */
    void videoReset();

    void videoPrepared(MediaPlayer mediaPlayer);
}
