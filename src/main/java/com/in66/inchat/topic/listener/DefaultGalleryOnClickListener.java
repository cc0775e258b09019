/*
 * Implements the two item-click overloads and the header and footer click callbacks with empty
 * bodies, so each such click is ignored.
 */
package com.in66.inchat.topic.listener;

/**
 * 默认实现, 什么都不做
 */
public class DefaultGalleryOnClickListener implements OnGalleryItemClickListener {
	@Override
	public void onItemClick(int position) {
	}

	@Override
	public void onItemClick(int position, int action) {

	}

	@Override
	public void onHeaderViewClick() {
	}

	@Override
	public void onFooterViewClick() {
	}
}
