/*
 * Callback that receives a new title string through onUpdateTitle.
 */
package com.in66.cityparty.chat.callback;

public interface IUpdateChatTitleCallback {
    void onUpdateTitle(String title);
}
