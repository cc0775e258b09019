/*
 * Static helpers that decode image byte arrays with BitmapFactory: bounds-only probes, subsampled
 * thumbnails, blank bitmaps of matching size, and decodes into a reusable bitmap. They also map an
 * EXIF orientation to degrees and read the maximum CPU frequency. Allocation failures are reported
 * through ErrorReporter, so it must be initialised first or those paths throw
 * NullPointerException.
 */
package com.bellaza.imagecapture.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bellaza.imagecapture.exif.ExifInterface;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class JYBitmapUtils 
{
	/**获取保存用Bitmap的缩略图
	 * 
	 * @param data 	原Bitmap数据
	 * @param prew  预览图的宽度,也可抽成一个参数
	 */
	public static Bitmap createThumbNail(byte[] data, int prew)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		opt.inJustDecodeBounds = false;
		// The first pass reads only the dimensions. The sample size is the integer ratio of width
		// to prew; for example, width 4000 and prew 200 give 20, which BitmapFactory rounds down
		// to a power of two (16). Widths below prew clamp to 1, and prew must be positive.
		opt.inSampleSize = opt.outWidth/prew;
		if(opt.inSampleSize<1) opt.inSampleSize=1;
		return BitmapFactory.decodeByteArray(data, 0, data.length, opt);
	}
	
	public static BitmapFactory.Options getCompressedInfo(byte[] serial)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(serial, 0, serial.length, opt);
		return opt;
	}
	
	public static Bitmap getEmptyBitmap(byte[] serial)
	{
		Bitmap bitmap = null;
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(serial, 0, serial.length, opt);
		if(opt.outHeight > 0 && opt.outWidth > 0)
		{
			try {
				// Creates a blank ARGB_8888 bitmap with the encoded image's size. The result is
				// null if the bounds are not decodable or memory runs out.
				bitmap = Bitmap.createBitmap(opt.outWidth, opt.outHeight, Bitmap.Config.ARGB_8888);
			} catch (OutOfMemoryError e) {
				ErrorReporter.getInstance().postMessage("很抱歉，内存不足", true);
			}
		}
		
		return bitmap;
	}
	
	public static Bitmap decodeWithUsed(byte[] serial, Bitmap canBeUsed)
	{
		Bitmap bitmap=null;
		if (canBeUsed == null){
			bitmap = BitmapFactory.decodeByteArray(serial, 0, serial.length);
		}
		else
		{
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// Decoding into canBeUsed reuses its memory. When the decoder rejects it with
			// IllegalArgumentException, the decode is retried into a fresh bitmap.
			opt.inBitmap = canBeUsed;
			opt.inSampleSize=1;
			
			try {
				bitmap = BitmapFactory.decodeByteArray(serial, 0, serial.length, opt);
			}catch(IllegalArgumentException e) {
				try {
					opt.inBitmap = null;			
					bitmap = BitmapFactory.decodeByteArray(serial, 0, serial.length, opt);
				} catch (OutOfMemoryError e1) {
					ErrorReporter.getInstance().postMessage("很抱歉，内存不足", true);
				}
			}
		}
		return bitmap;
	}
	
	public static int transformExif(ExifInterface exif)
	{
		int rotation=0;
		Integer orietation_t = exif.getTagIntValue(ExifInterface.TAG_ORIENTATION);
		if(orietation_t !=null )
		{
			int orietation = orietation_t;
			// EXIF orientation value -> rotation in degrees
			switch(orietation)
			{
				case 3:
					rotation=180;
					break;
				// Orientation 6 maps to 270 and 8 to 90; the mirrored values 2, 4, 5 and 7 fall to
				// the default of 0.
				case 6:
					rotation=270;
					break;
				case 8:
					rotation=90;
					break;
				default:
					break;
			}
		}
		return rotation;
	}
	
	public static boolean isValidExif(ExifInterface exif)
	{
		Integer iso = exif.getTagIntValue(ExifInterface.TAG_ISO_SPEED_RATINGS);
		// Validity depends only on whether the ISO speed tag is present; its value is not checked.
		return (iso!=null);
	}
	
	public static int getMaxCpuFreq()  
	 {  
		 int result = 0;  
		 FileReader fr;  
		 try {  
		 fr = new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");  
		 char[] buf=new char[32];  
		 int len = fr.read(buf);  
		 // Keeps only the leading decimal digits, so a trailing newline is dropped; for example,
		 // "1800000\n" parses to 1800000. An empty read, a missing file or a parse error leaves 0.
		 for(int i=0;i<len;i++)
		 {  
			 if(buf[i]<'0' || buf[i]>'9') 
			 {  
				 len = i;  
				 break;  
			 }  
		 }  
		 if(len>0) 
		 {  
			 String maxfreq = new String(buf, 0, len);  
			 result = Integer.parseInt(maxfreq);  
		 }  
		 fr.close();  
		 } catch (FileNotFoundException e) {  
		 } catch (IOException e) {  
		 }catch(NumberFormatException e) {  
		 }  
		 return result;  
	 } 
}
