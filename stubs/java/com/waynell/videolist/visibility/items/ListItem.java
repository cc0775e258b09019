/*
 * Stand-in for com.waynell.videolist.visibility.items.ListItem (video-list-player, not served).
 */
package com.waynell.videolist.visibility.items;

import android.view.View;

public interface ListItem {
    void setActive(View newActiveView, int newActiveViewPosition);

    void deactivate(View currentView, int position);
}
