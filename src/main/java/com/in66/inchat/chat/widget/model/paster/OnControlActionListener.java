/*
 * Callbacks for control actions on an element: deleting it and a single nudge.
 */
package com.in66.inchat.chat.widget.model.paster;

public interface OnControlActionListener {
    /**
     * 删除组件
     */
    void onDeleteAction(ObjectDrawable drawable);

    /**
     * 微调一次
     */
    void onTinyMove();
}
