/*
 * Receives lists of gallery items, with one callback for the first full list and another for later
 * changes.
 */
package com.in66.inchat.topic.listener;

import com.in66.inchat.delegate.publish.album.GalleryItem;

import java.util.List;

/**
 * 图库数据变化监听
 */
public interface IGalleryDataChangedListener {
	void onFirstGalleryDataChanged(List<GalleryItem> items);

	void onGalleryDataChanged(List<GalleryItem> items);
}
