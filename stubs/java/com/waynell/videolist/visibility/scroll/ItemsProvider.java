/*
 * Stand-in for com.waynell.videolist.visibility.scroll.ItemsProvider (video-list-player, not
 * served).
 */
package com.waynell.videolist.visibility.scroll;

import com.waynell.videolist.visibility.items.ListItem;

public interface ItemsProvider {
    ListItem getListItem(int position);

    int listItemSize();
}
