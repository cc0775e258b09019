package com.bellaza.infashion.lib.widget.floatingeffect;

/**
 * Vertical finger movement over a list: delta since the last move and distance since the finger
 * went down, both in pixels, positive downwards.
 */
public interface OnFingerMoveListener {
    void onDown();

    void onMove(float delta, float distantsFromOrigin);

    void onUp();
}
