/*
 * Carries the photoId that a delete event refers to.
 */
package com.bellaza.lib.cityparty.delegate.event.status;

/**
 * Description:删除图片事件
 */
public class PhotoDeleteEvent {

    public String photoId;

    public PhotoDeleteEvent(String photoId) {
        this.photoId = photoId;
    }
}
