/*
 * Turns captured JPEG bytes into a filtered thumbnail or a full-size output through a GPUImage
 * renderer. Both paths read EXIF and build a Transform from three sources: the EXIF orientation,
 * the renderer's own rotation and flips, and per-model RotationHelper corrections. They then
 * render the decoded bitmap with that Transform and mRatio. The full path also rewrites EXIF and
 * streams the result. setCameraId should be called first so the per-model table applies to the
 * right camera.
 */
package com.bellaza.imagecapture.utils;

import android.app.ActivityManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import com.bellaza.imagecapture.exif.ExifInterface;
import com.bellaza.infashion.imagefilter.GPUImage;

import java.io.IOException;
import java.io.OutputStream;

public class JYImageHandler
{
	private final static String TAG = JYImageHandler.class.getSimpleName();
	
	private GPUImage mImage = null;
	private float mRatio = 0.0f;
	/**
	 * Compared against RotationHelper entries, where FRONT is 1 and BACK is 0.
	 */
	private int mCameraId = 0;
	/**
	 * May be null, in which case the full-size decode never subsamples.
	 */
	private ActivityManager.MemoryInfo mMemoryInfo;
	
	public JYImageHandler(GPUImage image, float ratio, ActivityManager.MemoryInfo outInfo)
	{
		mImage = image;
		mRatio = ratio;
		mMemoryInfo = outInfo;
	}
	
	public void setCameraId(int id)
	{
		mCameraId = id;
	}
	
	public Bitmap getThumbnail(byte[] data, int w, int h, int pri)
	{
		Bitmap result;
		switch(pri)
		{
		case ImageFormat.YUV_420_888:
			result = _getThumbBitmapYUV420(data, w, h);
			break;
		case ImageFormat.JPEG:
			result = _getThumbBitmapJpeg(data, w, h);
			break;
		// Any format other than YUV_420_888 is decoded as JPEG.
		default:
			result = _getThumbBitmapJpeg(data, w, h);
			break;
		}
		return result;
	}
	
	//To be completed
	private Bitmap _getThumbBitmapYUV420(byte[] data, int w, int h)
	{
		
		return null;
	}
	
	public void treatWholeBitmap(OutputStream output, byte[] data, int w, int h, int pri, double latitude, double longitude)
	{
		_treatWholeBitmapJpeg(output, data, w, h, latitude, longitude);
	}
	
	private Transform _getTransform(ExifInterface exif)
	{
		Transform t = new Transform();
		int _rot;
		Integer rot = exif.getTagIntValue(ExifInterface.TAG_ORIENTATION);
		// Starts from the renderer's current state, so the EXIF orientation adjusts the rotation
		// and flips rather than replacing them.
		int r = mImage.getRenderer().getRotation();
		boolean flipH = mImage.getRenderer().isFlippedHorizontally();
		boolean flipV = mImage.getRenderer().isFlippedVertically();
		
		if(rot != null)
		{
			_rot = rot;
			switch(_rot)
			{
			case 2:  // left-right mirror
				// Each mirror case toggles a flag, so a renderer flip and an EXIF mirror cancel
				// out.
				flipH = flipH ? false : true;
				break;
			case 3: // 180
				// 180 degrees is expressed as flipping both axes instead of adding 180 to r.
				flipH = flipH ? false : true;
				flipV = flipV ? false : true;
				break;
			case 4: // top-bottom mirror
				flipV = flipV ? false : true;
				break;
			case 5: // transpose
				// Transpose is treated as a 90-degree turn plus a horizontal flip.
				r = r + 90;
				flipH = flipH ? false : true;
				break;
			case 6: // 90
				r = r + 90;				
				break;
			case 7: // transverse
				r = r + 270;
				flipH = flipH ? false : true;
				break;
			case 8: // 270
				r = r + 270;
				break;
			default:
				break;
			}
		}
		
		// Device-model overrides apply after the EXIF step, and only for the camera id that the
		// entry names.
		RotationHelper.Phones phone = RotationHelper.Phones.findEnum();
		if(phone != null)
		{
			flipV = phone.flipVerIfNeeded(mCameraId, flipV);
			flipH = phone.flipHorIfNeeded(mCameraId, flipH);
			r = phone.rotateIfNeeded(mCameraId, r);			
		}

		t.mFlipH = flipH;
		t.mFlipV = flipV;
		// Reduces positive sums below 360; for example, renderer rotation 270 plus EXIF 6 (90)
		// gives 360, which becomes 0.
		t.mRotation = r % 360;
		
		return t;
	}
	
	private Bitmap _getThumbBitmapJpeg(byte[] data, int w, int h)
	{
		Bitmap thumbnail = null;
		// The source is decoded at a target width of 200 pixels before rendering.
		Bitmap thumbnail_origin = JYBitmapUtils.createThumbNail(data, 200);
		if(thumbnail_origin == null) return thumbnail;
		
		ExifInterface exif = new ExifInterface();
		// A failed EXIF read is only logged, and processing continues with whatever tags were
		// read.
		try {exif.readExif(data);} catch (IOException e1) {Log.e(TAG, "Error To Read Exif " + e1);}
        
        Transform t = _getTransform(exif);
        
        thumbnail = mImage.getRenderer().runForBitmap(thumbnail_origin, null, mRatio, t.mRotation, t.mFlipH, t.mFlipV);
        
        // The source bitmap is recycled as soon as rendering returns, so runForBitmap must not
        // keep it.
        thumbnail_origin.recycle();
		return thumbnail;
	}
	
	private void _treatWholeBitmapJpeg(OutputStream output, byte[] data, int w, int h, double latitude, double longitude)
	{
		ExifInterface exif = new ExifInterface();
        try {exif.readExif(data);} catch (IOException e1) {Log.e(TAG, "Error To Read Exif " + e1);}
        
        Transform t = _getTransform(exif);
        
        boolean useCommon = true;
        if(useCommon)
        {
        	// The GPS tags come from the caller's coordinates.
        	exif.addGpsTags(latitude, longitude);
        }
        else
        {
        	Location l = JYLocationProvider.getInstance().getLocation();
            if(l != null)
            {
            	exif.addGpsTags(l.getLatitude(), l.getLongitude());
            }        	
        }
        // the pixels are already transformed, so the stored orientation becomes normal
        exif.setTagValue(ExifInterface.TAG_ORIENTATION, (short) 1);
        
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        // Halves both dimensions when available memory is below w*h*8 bytes, which is two
        // 4-byte-per-pixel frames. For example, 4000x3000 needs 96,000,000 bytes.
        if(mMemoryInfo != null && mMemoryInfo.availMem < w*2*h*4)
        {
        	options.inSampleSize = 2;
        }
        
        Bitmap result;
        Bitmap originBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // A null decode is reported as lack of memory, and nothing is written to output.
        if(originBitmap == null)
        {
        	ErrorReporter.getInstance().postMessage("很抱歉，内存不足", false);
        	Log.e(TAG, "The Memory for Camera is not enough!!!");
        }
        else
        {
        	result = mImage.getRenderer().runForBitmap(originBitmap, null, mRatio, t.mRotation, t.mFlipH, t.mFlipV);
        	originBitmap.recycle();
        	if(result == null)
        	{
        		ErrorReporter.getInstance().postMessage("很抱歉，内存不足", false);
        		Log.e(TAG, "The Memory for Camera is not enough!!!");
        	}
        	else
        	{
        		// The stored compressed thumbnail would show the unprocessed frame, so it is
        		// removed before writing.
        		exif.removeCompressedThumbnail();
        		try {
					// result is recycled in finally whether or not writing succeeds; output itself
					// is not closed here.
					exif.writeExif(result, output);
				} catch (IOException e) {
					ErrorReporter.getInstance().postMessage("读写异常", false);
				}finally{
					result.recycle();
				}        		        		
        	}
        }	
	}
	
	/**
	 * Per-device corrections keyed on Build.MODEL, each tied to one camera id and applied on top
	 * of the EXIF-derived transform.
	 */
	static class RotationHelper
	{		
		static int FRONT = 1;
		static int BACK = 0;	
		enum Phones
		{
			P1("DOOV L7", FRONT,  true, false, 0),
			P2("Lenovo S870e", FRONT,  true, false, 0),
			P3("Lenovo A6800", FRONT,  false, false, 270),
			P4("Lenovo A3900", FRONT,  false, false, 270),
			P5("Lenovo A788t", FRONT,  false, false, 270);
			
			private String name;
			private int cid;
			private boolean flv;
			private boolean flh;
			private int rotate;
			
			/**
			 * The constructor takes the vertical flip before the horizontal one, so each entry's
			 * third argument is the vertical flag.
			 */
			Phones(String n, int id, boolean fv, boolean fh, int r)
			{
				cid = id;
				name = n; 
				flh = fh;
				flv = fv;
				rotate = r;
			}
			
			/**
			 * Uses an exact, case-sensitive match of Build.MODEL; returns null when the device is
			 * not listed.
			 */
			static Phones findEnum()
			{
				String name = android.os.Build.MODEL;
				for(Phones p : Phones.values())
				{
					if(p.name.equals(name))
					{
						return p;
					}
				}
				return null;
			}
			
			boolean flipVerIfNeeded(int camId, boolean flipV)
			{
				return (cid == camId && flv) ? !flipV : flipV;
			}
			
			boolean flipHorIfNeeded(int camId, boolean flipH)
			{
				return (cid == camId && flh) ? !flipH : flipH;
			}
			
			int rotateIfNeeded(int camId, int rotation)
			{
				// Adds the extra rotation after reducing the input below 360; for example, 90 +
				// 270 = 360, which _getTransform then reduces to 0.
				return (cid == camId && rotate != 0) ? (rotation % 360 + rotate) : rotation;
			}
		}		
	}
	
	/**
	 * Holds the result of _getTransform: the rotation in degrees plus the two mirror flags passed
	 * to runForBitmap.
	 */
	private static class Transform
	{
		int mRotation;
		boolean mFlipH;
		boolean mFlipV;
	}
}
