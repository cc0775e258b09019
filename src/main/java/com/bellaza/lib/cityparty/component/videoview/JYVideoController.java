package com.bellaza.lib.cityparty.component.videoview;

import android.widget.MediaController;

/**
 * Contract a video view uses to drive its controls: bind a MediaPlayerControl, enable or disable
 * it, show or hide it, and switch between play and pause icons.
 */
public interface JYVideoController {
    // 绑定MediaPlay
    public void setMediaPlayer(MediaController.MediaPlayerControl player);

    // 设置开启还是禁用
    public void setEnabled(boolean enabled);

    public boolean isShowing();

    // 显示
    public void show();

    // 隐藏
    public void hide();

    // 显示播放键
    public void toPlayIcon();

    // 显示暂停键
    public void toPauseIcon();
}
