/*
 * BeanMask's fields without size or the Bitmap; a plain holder with no behaviour.
 */
package com.bellaza.imageprocessor.sticker.calculate;

public class BeanMaskRemote {

	public String path;
	public String suffix;
    public float[] uvpoints;
    public String pointnum;
    public int alpha;
}
