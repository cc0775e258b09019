/*
 * Adds a callback that receives the tapped drawable and an action string to the base listener.
 */
package com.in66.inchat.chat.widget.model.paster;

public interface OnControlActionListener2 extends OnControlActionListener {
    /**
     * 点击事件
     */
    void onElementAction(ObjectDrawable drawable, String elementAction);
}
