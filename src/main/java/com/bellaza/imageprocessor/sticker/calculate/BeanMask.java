/*
 * Mutable holder for one mask entry, pairing its descriptive fields with an in-memory Bitmap.
 */
package com.bellaza.imageprocessor.sticker.calculate;

import android.graphics.Bitmap;

public class BeanMask {
    public int size;
    public String path;
    public String suffix;
    public float[] uvpoints;
    public String pointnum;
    public int alpha;
    public Bitmap originBitmapMask;
}
