/*
 * Carries save options and output geometry for one photo; PhotoSaver reads index, bitmap size and
 * scale when drawing and naming the file.
 */
package com.bellaza.lib.cityparty.delegate.utils;

public class PhotoIncidental {

    public int index;

    /**
     * 是否上印
     */
	public boolean withPrinter;

    /**
     * 是否保存到本地相册
     */
	public boolean shouldSaveInLocal;
	
	/**
	 * 原始位图的宽度和高度
	 */
	public int bitmapWidth;
	public int bitmapHeight;

	public float scale;
	
	/**
	 * 页边距
	 */
	public int marginLeft;
	public int marginBottom;
}
