/*
 * Gets a gesture's down, each move's step and total, and up.
 */
package com.in66.inchat.lib.widget.refresh;

/**
 * 手指移动的监听器
 */
public interface OnFingerMoveListener {
    public void onDown();
    public void onMove(float distance, float totalMoveDownDis);
    public void onUp();
}
