/*
 * Wraps a list of GalleryItem objects; the constructor stores the given list reference itself, not
 * a copy.
 */
package com.bellaza.lib.cityparty.delegate.event.publish;

import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;

import java.util.List;

/**
 * Description:发布组照事件
 */
public class PublishEvent {

    public List<GalleryItem> list;

    public PublishEvent(List<GalleryItem> list) {
        this.list = list;
    }
}
