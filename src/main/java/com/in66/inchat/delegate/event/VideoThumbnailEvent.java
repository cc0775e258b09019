/*
 * Pairs a position index with the Bitmap to show there; the bitmap reference is passed on without
 * copying.
 */
package com.in66.inchat.delegate.event;

import android.graphics.Bitmap;

/**
 * 显示video thumbnail的event
 */

public class VideoThumbnailEvent {

    public int position;
    public Bitmap bitmap;

    public VideoThumbnailEvent(int position, Bitmap bitmap) {
        this.position = position;
        this.bitmap = bitmap;
    }
}
