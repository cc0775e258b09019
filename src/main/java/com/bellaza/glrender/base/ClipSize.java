/*
 * Holds a clip width and height, plus each one's ratio to the source size, as returned by
 * ClipAction.getSize.
 */
package com.bellaza.glrender.base;

public class ClipSize {
    public float w;

    public float h;

    public float wrate;

    public float hrate;

    public ClipSize(float _w, float _h, float _wr, float _hr) {
        w = _w;
        h = _h;
        wrate = _wr;
        hrate = _hr;
    }
}
