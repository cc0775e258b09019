/*
 * Reads image dimensions from a file path without loading pixels and, when asked, decodes a
 * downsampled RGB_565 bitmap in the same call.
 */
package com.bellaza.infashion.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** 
 * @TODO: 图片工具类 
 */
public class ImageUtil {
    /**
     *
     * @param imgpath
     * @param result 需要外部提供一个大小为2的int数组
     * @param needBitmap
     * @return
     */
    public static Bitmap loadLocalImage(String imgpath, int inSimpleSize , int[] result, boolean needBitmap) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inTempStorage = new byte[150 * 1024];
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and returns no
        // bitmap.
        BitmapFactory.decodeFile(imgpath, opts);

		// 返回图片大小
        if (result != null) {
        	result[0] = opts.outWidth;
	        result[1] = opts.outHeight;
        }
        
        Bitmap bmp = null;
        if (needBitmap) {
	        // Images over 128x128 pixels use the caller's sample size; e.g. 200x200 is 40000 >
	        // 16384, so inSimpleSize applies, while 100x100 is decoded at full size.
	        if (opts.outWidth * opts.outHeight > 128 * 128) {
	            opts.inSampleSize = inSimpleSize;
	        } else {
	        	opts.inSampleSize = 1;
	        }
	        
	        // Must be cleared before the second decode, or again no bitmap would be returned.
	        opts.inJustDecodeBounds = false;
	        bmp = BitmapFactory.decodeFile(imgpath, opts);
        }

        return bmp;
    }
    
    public static int[] getLocalWH(String path) {
    	int[] result = new int[2];
    	BitmapFactory.Options options = new BitmapFactory.Options(); 
    	options.inJustDecodeBounds = true; 
    	BitmapFactory.decodeFile(path, options);
    	result[0] =  options.outWidth;
    	result[1] = options.outHeight;
		return result;
    }

}
