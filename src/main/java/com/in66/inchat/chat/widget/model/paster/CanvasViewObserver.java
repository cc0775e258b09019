/*
 * Lets a drawable ask its host view to repaint and read the view's size.
 */
package com.in66.inchat.chat.widget.model.paster;

public interface CanvasViewObserver {

    void onRedraw();

    int getViewWidth();

    int getViewHeight();
}
