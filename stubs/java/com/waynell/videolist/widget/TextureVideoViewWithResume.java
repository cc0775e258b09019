/*
 * Stand-in for com.waynell.videolist.widget.TextureVideoViewWithResume (video-list-player, not
 * served): the same player; resume() carries on from the paused position.
 */
package com.waynell.videolist.widget;

import android.content.Context;
import android.util.AttributeSet;

public class TextureVideoViewWithResume extends TextureVideoView {

    public TextureVideoViewWithResume(Context context) {
        super(context);
    }

    public TextureVideoViewWithResume(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
