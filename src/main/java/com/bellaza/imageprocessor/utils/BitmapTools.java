/*
 * Bitmap helpers: saving a bitmap to a file path, and pixelating one by painting each square block
 * of a new bitmap with the colour of the source block's centre pixel. mosaic tiles the image in
 * mwidth-sized blocks, column by column, and hands each block to fillRect, which sets its pixels
 * one at a time.
 */
package com.bellaza.imageprocessor.utils;

import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapTools {
	
	public static ChangeQuickRedirect changeQuickRedirect;

	public BitmapTools() {
	}

	/**
	 * Writes at quality 100 as JPEG or PNG, and PNG ignores the quality; any IOException,
	 * including failing to open path, is printed and swallowed, and compress's boolean result is
	 * not returned.
	 */
	public static void saveBitmap(Bitmap bitmap, boolean jpgFormat, String path) {
		if (PatchProxy.isSupport(new Object[]{bitmap, new Byte(jpgFormat ? (byte) 1 : (byte) 0), path}, null, changeQuickRedirect, true, 7057, new Class[]{Bitmap.class, Boolean.TYPE, String.class}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{bitmap, new Byte(jpgFormat ? (byte) 1 : (byte) 0), path}, null, changeQuickRedirect, true, 7057, new Class[]{Bitmap.class, Boolean.TYPE, String.class}, Void.TYPE);
			return;
		}
		try (FileOutputStream fout = new FileOutputStream(path)) {
			bitmap.compress(jpgFormat ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.PNG, 100, fout);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 使用矩形块马赛克化(像素化)
	 * @param bitmap
	 * @param mwidth	马赛克块的宽度（像素)
	 * @return	Bitmap
	 */
	public static Bitmap mosaic(Bitmap bitmap, int mwidth) {
		if (PatchProxy.isSupport(new Object[]{bitmap, new Integer(mwidth)}, null, changeQuickRedirect, true, 7058, new Class[]{Bitmap.class, Integer.TYPE}, Bitmap.class)) {
			return (Bitmap) PatchProxy.accessDispatch(new Object[]{bitmap, new Integer(mwidth)}, null, changeQuickRedirect, true, 7058, new Class[]{Bitmap.class, Integer.TYPE}, Bitmap.class);
		}
		int xcount = 0;
		int ycount = 0;
		int color;
		int startX,startY;
		
		// Returns null when the block size is not positive or wider or taller than the image.
		if (bitmap.getWidth() < mwidth || bitmap.getHeight() < mwidth || mwidth <= 0) {
			return null;
		}
		// The target has the source's size and config; the source itself is only read.
		Bitmap target = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		// Block counts round up so a partial strip at the right or bottom gets its own block;
		// width 10 with mwidth 4 gives 3 columns.
		if (bitmap.getWidth() % mwidth == 0) {
			xcount = bitmap.getWidth() / mwidth;
		} else {
			xcount = bitmap.getWidth() / mwidth + 1;
		}
		if (bitmap.getHeight() % mwidth == 0) {
			ycount = bitmap.getHeight() / mwidth;
		} else {
			ycount = bitmap.getHeight() / mwidth + 1;
		}
		startX = 0;
		startY = 0;
		int cwidth ;
		int cheight ;
		for (int i = 0; i < xcount; i++) {
			for (int j = 0; j < ycount; j++) {
				cwidth = mwidth;
				cheight = mwidth;
				// The last column and row take whatever remains, for example 10 - 8 = 2 pixels
				// wide.
				if(i == xcount - 1){
					cwidth = bitmap.getWidth() - startX;
				}
				if(j == ycount - 1){
					cheight = bitmap.getHeight() - startY;
				}
				
				int centerX = startX;
				int centerY = startY;
				// Both branches give half the block size rounded down: a 4-wide block samples
				// offset 2, a 3-wide one offset 1, which stays inside the block.
				if(cwidth % 2 == 0 ){
					centerX += cwidth / 2;
				}else{
					centerX += (cwidth - 1) / 2;
				}
				if(cheight % 2 == 0){
					centerY += cheight / 2;
				}else{
					centerY += (cheight -1) / 2;
				}
				
				color = bitmap.getPixel(centerX, centerY);
				fillRect(target, startX, startY, cwidth, cheight, color);
				// The inner loop steps down one column of blocks; startY is reset before the next
				// column.
				startY += mwidth;
			}
			startY = 0;
			startX += mwidth;
		}
		return target;
	}

	private static void fillRect(Bitmap bitmap, int startX, int startY, int width, int height, int color) {
		if (PatchProxy.isSupport(new Object[]{bitmap, new Integer(startX), new Integer(startY), new Integer(width), new Integer(height), new Integer(color)}, null, changeQuickRedirect, true, 7059, new Class[]{Bitmap.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
			PatchProxy.accessDispatch(new Object[]{bitmap, new Integer(startX), new Integer(startY), new Integer(width), new Integer(height), new Integer(color)}, null, changeQuickRedirect, true, 7059, new Class[]{Bitmap.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
			return;
		}
		// Fills columns startX to startX+width-1 and rows startY to startY+height-1 with one
		// setPixel call per pixel, so the cost grows with the block area.
		for(int i = startX ; i < startX + width ; i++){
			for(int j = startY ; j < startY + height;j ++){
				bitmap.setPixel(i, j, color);
			}
		}
	}
}
