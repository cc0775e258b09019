/*
 * Carries a photo id together with its new isZan flag and zanCount, all set by the constructor.
 */
package com.bellaza.lib.cityparty.delegate.event;

/**
 * Description:点赞状态改变的事件
 */
public class PhotoZanEvent {

    public String photoId;

    public boolean isZan;

    public int zanCount;

    public PhotoZanEvent(String photoId, boolean isZan, int zanCount) {
        this.photoId = photoId;
        this.isZan = isZan;
        this.zanCount = zanCount;
    }
}
