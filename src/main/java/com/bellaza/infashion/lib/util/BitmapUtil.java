/*
 * Provides static helpers for decoding, scaling, rotating, copying and measuring Android bitmaps
 * from resources, assets, files, content URIs and HTTP URLs. Most decoders use a two-pass pattern:
 * a bounds-only pass with inJustDecodeBounds fills outWidth and outHeight cheaply, a sample size
 * is derived from those numbers, and a second pass decodes the pixels. Failures are mostly
 * absorbed, so callers usually get null (or Float.MIN_VALUE for the layout methods) instead of an
 * exception. The class holds no state, and checkBitmapValid is the shared guard that many methods
 * run before touching pixels.
 */
package com.bellaza.infashion.lib.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bellaza.imagecapture.utils.AOSPUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class BitmapUtil {
	public static final boolean checkBitmapValid(Bitmap b) {
		return null != b && !b.isRecycled();
	}

	/**
	 * Always returns null so callers can release and clear a field in one statement, as in b =
	 * recycleBitmap(b).
	 */
	public static final Bitmap recycleBitmap(Bitmap b) {
		if (checkBitmapValid(b)) {
			b.recycle();
		}
		return null;
	}

	/**
	 * An OutOfMemoryError during decoding is swallowed, so null means either a missing resource or
	 * not enough memory.
	 */
	public static final Bitmap decodeBitmap(Resources res, int id) {
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeResource(res, id);
		} catch (OutOfMemoryError oom) {

		}
		return b;
	}
	
	/**
	 * 图片旋转的角度
	 */
	public static int getPicRotate(String path) {
		// Any Exif orientation other than the three rotations, including a missing tag, an empty
		// path or an unreadable file, yields 0.
		int degrees = 0;
		try {
			if(!TextUtils.isEmpty(path)){
				ExifInterface exifInterface = new ExifInterface(path);
				int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
				switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degrees = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degrees = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degrees = 270;
					break;
				default:
					break;
				}
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degrees;
	}

	public static InputStream Bitmap2IS(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// A recycled bitmap is skipped, so the returned stream is then empty. PNG is lossless, so
		// the quality argument of 100 has no effect on the output.
		if (!bm.isRecycled()) bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		InputStream sbs = new ByteArrayInputStream(baos.toByteArray());
		return sbs;
	}
	
	public static byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// Unlike Bitmap2IS there is no recycled check here, so the caller must pass a live bitmap.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}
	
	public static Bitmap getImageFromAssetsFile(Context mContext, String fileName) {
		Bitmap image = null;
		AssetManager am = mContext.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return image;
	}

	/**
	 * 从路径解析
	 */
	public static Bitmap loadBitmap(String imgpath, BitmapFactory.Options opts) {
		// Mutates the caller's options object: the bounds pass runs first, then the same object is
		// reused for the real decode.
		opts.inJustDecodeBounds = true;
		opts.inTempStorage = new byte[150 * 1024];
		// RGB_565 uses two bytes per pixel instead of four and drops alpha, halving memory for
		// large photos.
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(imgpath, opts);

		// 2048 * 1536 is about 3.1 million pixels; a 4000x3000 photo (12 million) exceeds it and
		// is decoded with sample size 3, while anything at or below it decodes at full size.
		if (opts.outWidth * opts.outHeight > 2048 * 1536) {
			opts.inSampleSize = 3;
		} else {
			opts.inSampleSize = 1;
		}

		opts.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(imgpath, opts);
	}
	
	/**
	 * 从原图路径解析
	 */
	public static Bitmap loadBitmapFull(String imgpath, BitmapFactory.Options opts) {
		// Resets every option that loadBitmap(String, Options) may have changed, so a reused
		// options object still yields a full-size, alpha-capable bitmap that can be drawn on.
		opts.inSampleSize = 1;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opts.inJustDecodeBounds = false;
		opts.inMutable = true;
		return BitmapFactory.decodeFile(imgpath, opts);
	}

	public static Bitmap loadBitmap(String imgpath, BitmapFactory.Options opts, boolean adjustOritation) {
		Bitmap bm;

		if (!adjustOritation) {
			bm = loadBitmap(imgpath, opts);
		} else {
			// Decoding happens before the Exif read, so the rotation is applied to the already
			// sampled bitmap.
			bm = loadBitmap(imgpath, opts);
			ExifInterface exif = null;
			try {
				// If the Exif data cannot be read, the rotation stays 0 and the bitmap is returned
				// as decoded.
				exif = new ExifInterface(imgpath);
			} catch (IOException e) {
				e.printStackTrace();
				exif = null;
			}

			int digree = 0;
			if (null != exif) {
				int ori = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
				switch (ori) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					digree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					digree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					digree = 270;
					break;
				default:
					digree = 0;
					break;
				}
			}

			if (0 != digree) {
				Matrix m = new Matrix();
				m.postRotate(digree);
				// Rotating creates a new bitmap; for example a 90 degree tag turns a decoded
				// 1333x1000 image into 1000x1333. The unrotated bitmap is not recycled here.
				bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
			}
		}

		return bm;
	}

	public static Drawable zoomDrawable(final Drawable d, final int w, final int h) {
		Drawable dd = null;
		if (null == d) {
			dd = null;
		} else if (w <= 0 || h <= 0) {
			dd = d;
		} else {
			int width = d.getIntrinsicWidth();
			int height = d.getIntrinsicHeight();
			Bitmap oldBmp = drawableToBitmap(d);
			if (checkBitmapValid(oldBmp)) {
				Matrix matrix = new Matrix();
				// Scale factors map the intrinsic size onto the target, e.g. a 100x50 drawable
				// with w=200, h=200 gets scaleW=2 and scaleH=4, giving a 200x200 result whose
				// aspect ratio is not kept.
				float scaleW = ((float) w) / width;
				float scaleH = ((float) h) / height;
				matrix.postScale(scaleW, scaleH);
				Bitmap newbmp = Bitmap.createBitmap(oldBmp, 0, 0, width, height, matrix, true);
				dd = new BitmapDrawable(newbmp);
			} else {
				dd = d;
			}
		}
		return dd;
	}

	public static Drawable zoomDrawable(final Drawable d, final float ratio) {
		Drawable dd = null;
		if (null == d) {
			dd = null;
		} else if (ratio < 0.0f) {
			dd = d;
		} else {
			int width = d.getIntrinsicWidth();
			int height = d.getIntrinsicHeight();
			Bitmap oldBmp = drawableToBitmap(d);
			if (checkBitmapValid(oldBmp)) {
				Matrix matrix = new Matrix();
				matrix.postScale(ratio, ratio);
				Bitmap newbmp = Bitmap.createBitmap(oldBmp, 0, 0, width, height, matrix, true);
				dd = new BitmapDrawable(newbmp);
			} else {
				dd = d;
			}
		}
		return dd;
	}

	public static final Bitmap drawableToBitmap(Drawable d) {
		Bitmap b;
		if (null == d) {
			b = null;
		} else {
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			// Only an intrinsic size of exactly 0 is filtered here; a negative size makes
			// createBitmap throw, which the catch below turns into a null result.
			if (w == 0 || h == 0) {
				b = null;
			} else {
				// Opaque drawables need no alpha channel, so they get the cheaper RGB_565 format.
				Bitmap.Config c = (d.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
				b = null;
				try {
					b = Bitmap.createBitmap(w, h, c);
				} catch (Exception ex) {
					return b;
				} catch (Error err) {
					return b;
				}
				Canvas can = new Canvas(b);
				// The bounds must match the bitmap size, otherwise the drawable would draw at
				// whatever bounds it last had.
				d.setBounds(0, 0, w, h);
				d.draw(can);
			}
		}
		return b;
	}

	public static final Bitmap drawableToBitmap(Drawable d, float ratio) {
		Bitmap b;
		if (null == d) {
			b = null;
		} else {
			int w = d.getIntrinsicWidth();
			int h = d.getIntrinsicHeight();
			if (w == 0 || h == 0) {
				b = null;
			} else if (ratio < 0.0f || ratio < 0.00001) {
				b = null;
			} else {
				Bitmap.Config c = (d.getOpacity() != PixelFormat.OPAQUE) ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
				// For a 200x100 drawable and ratio 0.5, the scaled bitmap and the drawing bounds
				// are both 100x50.
				int sw = (int) (w * ratio);
				int sh = (int) (h * ratio);
				b = null;
				try {
					Bitmap temp = Bitmap.createBitmap(w, h, c);
					Matrix matrix = new Matrix();
					matrix.postScale(ratio, ratio);
					// A blank w x h bitmap is scaled through the matrix to get a target of about
					// sw x sh pixels, and the drawable is then drawn into it at the scaled bounds.
					b = Bitmap.createBitmap(temp, 0, 0, w, h, matrix, true);
				} catch (Exception ex) {
					return b;
				} catch (Error err) {
					return b;
				}
				Canvas can = new Canvas(b);
				d.setBounds(0, 0, sw, sh);
				d.draw(can);
			}
		}
		return b;
	}

	public static final Bitmap createThumbnail(Resources res, int id, View parent) {
		Bitmap b;
		if (null == parent) {
			b = null;
		} else {
			// The view must already be measured; the measured size becomes the requested thumbnail
			// size.
			int pw = parent.getMeasuredWidth();
			int ph = parent.getMeasuredHeight();
			b = createThumbnail(res, id, pw, ph);
		}
		return b;
	}

	public static final Bitmap createThumbnail(Resources res, int id, int pw, int ph) {
		Bitmap b = null;
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled in.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, pw, ph);
		System.out.println("original simpleSize " + options.inSampleSize);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		try {
			// Both exceptions and errors such as OutOfMemoryError are caught, so a null result
			// covers every failure.
			b = BitmapFactory.decodeResource(res, id, options);
		} catch (Exception ex) {
			b = null;
		} catch (Error err) {
			b = null;
		}
		return b;
	}

	/**
	 * Same two-pass approach as the resource version, but reads from a file path.
	 */
	public static final Bitmap createThumbnail(String pathName, int pw, int ph) {
		Bitmap b = null;
		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, pw, ph);
		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;
		try {
			b = BitmapFactory.decodeFile(pathName, options);
		} catch (Exception ex) {
			b = null;
		} catch (Error err) {
			b = null;
		}
		return b;
	}

	public static final boolean isBitmapValid(String pathName) {
		boolean ret = false;
		if (!TextUtils.isEmpty(pathName)) {
			File f = new File(pathName);
			// Cheap checks on the file come first so that only existing, non-empty, non-hidden
			// regular files reach the decoder.
			if (null != f && f.exists() && f.length() > 0 && !f.isDirectory() && !f.isHidden()) {
				try {
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(pathName, options);
					// The bounds pass reports positive dimensions only when the file header is a
					// format BitmapFactory recognises, so this validates without decoding pixels.
					if (options.outWidth > 0 && options.outHeight > 0) {
						ret = true;
					} else {
						ret = false;
					}
				} catch (Exception e) {
					ret = false;
				}
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	/**
	 * Same check as isBitmapValid except that hidden files are accepted.
	 */
	public static final boolean isBitmapValid2(String pathName) {
		boolean ret = false;
		if (!TextUtils.isEmpty(pathName)) {
			File f = new File(pathName);
			if (null != f && f.exists() && f.length() > 0 && !f.isDirectory()) {
				try {
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(pathName, options);
					if (options.outWidth > 0 && options.outHeight > 0) {
						ret = true;
					} else {
						ret = false;
					}
				} catch (Exception e) {
					ret = false;
				}
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	public static final Rect computeBitmapWH(Resources res, int id, Rect out) {
		if (null == out) {
			out = new Rect();
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);
		// The rect is filled with whatever the bounds pass reports, so callers needing a validity
		// check should test for positive values as isBitmapValid does.
		out.set(0, 0, options.outWidth, options.outHeight);
		return out;
	}

	/**
	 * Same as computeBitmapWH but returns a Point; a supplied out object is reused instead of
	 * allocating a new one.
	 */
	public static final Point caculateBitmapWH(Resources res, int id, Point out) {
		if (null == out) {
			out = new Point();
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(res, id, options);
		out.set(options.outWidth, options.outHeight);
		return out;
	}
	
	public static final Point caculateBitmapWH(String bitmappath, Point out) {
		if (null == out) {
			out = new Point();
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bitmappath,options);
		out.set(options.outWidth, options.outHeight);
		return out;
	}
	
	public static final Point caculateBitmapWHWithExif(String bitmappath, Point out) {
		if (null == out) {
			out = new Point();
		}
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(bitmappath,options);
		int rotate = AOSPUtils.getExifRotation(new File(bitmappath));
		// A 90 or 270 degree rotation swaps the axes, so a stored 4000x3000 image is reported as
		// 3000x4000, the size it shows once upright.
		if (rotate != 90 && rotate != 270) {
            out.set(options.outWidth, options.outHeight);
          } else {
            out.set(options.outHeight, options.outWidth);
          }
		
		return out;
	}

	/**
	 * 
	 * @param parent
	 * @param bmp
	 * @param out
	 * @return 非法调用时返回 Float.MIN_VALUE
	 */
	public static final float adjustBitmapDrawRect(View parent, Bitmap bmp, Rect out) {
		// Float.MIN_VALUE is the smallest positive float, used as a sentinel for a missing view,
		// rect or bitmap and for an unmeasured view.
		float ret = Float.MIN_VALUE;
		if (null == parent || null == out) {
			ret = Float.MIN_VALUE;
		} else if (!checkBitmapValid(bmp)) {
			ret = Float.MIN_VALUE;
		} else {
			int pw = parent.getMeasuredWidth();
			int ph = parent.getMeasuredHeight();

			if (pw <= 0 || ph <= 0) {
				ret = Float.MIN_VALUE;
			} else {
				int bw = bmp.getWidth();
				int bh = bmp.getHeight();

				// rw and rh are bitmap pixels per view pixel along each axis; a value above 1
				// means the bitmap is larger than the view on that axis.
				float rw = ((float) (bw)) / pw;
				float rh = ((float) (bh)) / ph;

				int sw = Float.compare(rw, 1.0f);
				int sh = Float.compare(rh, 1.0f);

				int nw, nh;
				int tx, ty;
				// When the bitmap is larger than the view on either axis, the larger ratio decides
				// which axis fills the view so the whole bitmap fits.
				if (sw > 0 || sh > 0) {
					// constraint by width
					boolean keepByHeight = Float.compare(rw, rh) >= 0;
					if (keepByHeight) {
						nw = pw;
						ret = rw;
					} else {
						nh = ph;
						ret = rh;
					}

					if (keepByHeight) {
						// keep by width
						nw = pw;
						// Example: a 2160x1920 bitmap in a 1080x1920 view gives rw=2, rh=1, so
						// nw=1080, nh=960, ty=480 and out becomes (0, 480, 1080, 1440), returning
						// 2.
						nh = (int) (bh / rw);
						tx = (pw - nw) / 2;
						ty = (ph - nh) / 2;

						out.left = tx;
						out.right = tx + nw;

						out.top = ty;
						out.bottom = ty + nh;

					} else {
						// keep by height
						nw = (int) (bw / rh);
						nh = ph;
						tx = (pw - nw) / 2;
						ty = (ph - nh) / 2;

						out.left = tx;
						out.right = tx + nw;

						out.top = ty;
						out.bottom = ty + nh;
					}
				} else {
					// scale to fit width
					ret = rw;

					nw = pw;
					tx = (pw - nw) / 2;

					nh = (int) (bh / rw);
					ty = (ph - nh) / 2;

					out.left = tx;
					out.right = tx + nw;

					out.top = ty;
					out.bottom = ty + nh;
				}
			}
		}
		return ret;
	}
	
	/**
	 * Same fitting rules as the three-argument version, except that the top edge comes from getTop
	 * instead of being centred vertically.
	 */
	public static final float adjustBitmapDrawRect(View parent, Bitmap bmp, Rect out,int tytop) {
		float ret = Float.MIN_VALUE;
		if (null == parent || null == out) {
			ret = Float.MIN_VALUE;
		} else if (!checkBitmapValid(bmp)) {
			ret = Float.MIN_VALUE;
		} else {
			int pw = parent.getMeasuredWidth();
			int ph = parent.getMeasuredHeight();

			if (pw <= 0 || ph <= 0) {
				ret = Float.MIN_VALUE;
			} else {
				int bw = bmp.getWidth();
				int bh = bmp.getHeight();

				float rw = ((float) (bw)) / pw;
				float rh = ((float) (bh)) / ph;
				// The top offset depends only on the bitmap aspect ratio, not on the view height.
				int ty = getTop(parent.getContext(), bw, bh);
				int sw = Float.compare(rw, 1.0f);
				int sh = Float.compare(rh, 1.0f);

				int nw, nh;
				int tx;
				if (sw > 0 || sh > 0) {
					// constraint by width
					boolean keepByHeight = Float.compare(rw, rh) >= 0;
					if (keepByHeight) {
						nw = pw;
						ret = rw;
					} else {
						nh = ph;
						ret = rh;
					}

					if (keepByHeight) {
						// keep by width
						nw = pw;
						nh = (int) (bh / rw);
						tx = (pw - nw) / 2;

						out.left = tx;
						out.right = tx + nw;

						out.top = ty;
						out.bottom = ty + nh;

					} else {
						// keep by height
						nw = (int) (bw / rh);
						nh = ph;
						tx = (pw - nw) / 2;

						out.left = tx;
						out.right = tx + nw;

						out.top = ty;
						out.bottom = ty + nh;
					}
				} else {
					// scale to fit width
					ret = rw;

					nw = pw;
					tx = (pw - nw) / 2;

					nh = (int) (bh / rw);

					out.left = tx;
					out.right = tx + nw;

					out.top = ty;
					out.bottom = ty + nh;
				}
			}
		}
		return ret;
	}
	
	public static int getTop(Context context, int width, int height) {
		int top = 0;
		float proportion = width * 1.0f / height;
		// Exact float comparison: 3:4 images such as 1536x2048 give exactly 0.75 and get a 50dp
		// top, square images get 100dp, and every other ratio gets 0.
		if (proportion == 0.75f) {
			top = DisplayUtil.dip2px(context, 50f);
		} else if (proportion == 1) {
			top = DisplayUtil.dip2px(context, 100f);
		}
		return top;
	}

	/**
	 * Same fitting as the view-based version, using explicit container size w x h and bitmap size
	 * bw x bh. There are no guards, so out must be non-null and w and h should be positive.
	 */
	public static final float adjustBitmapDrawRect(final int w, final int h, final int bw, final int bh, Rect out) {
		float ret = Float.MIN_VALUE;

		float rw = ((float) (bw)) / w;
		float rh = ((float) (bh)) / h;

		int sw = Float.compare(rw, 1.0f);
		int sh = Float.compare(rh, 1.0f);

		int nw, nh;
		int tx, ty;
		if (sw > 0 || sh > 0) {
			// constraint by width
			boolean keepByHeight = Float.compare(rw, rh) >= 0;
			if (keepByHeight) {
				nw = w;
				ret = rw;
			} else {
				nh = h;
				ret = rh;
			}

			if (keepByHeight) {
				// keep by width
				nw = w;
				nh = (int) (bh / rw);
				tx = (w - nw) / 2;
				ty = (h - nh) / 2;

				out.left = tx;
				out.right = tx + nw;

				out.top = ty;
				out.bottom = ty + nh;

			} else {
				// keep by height
				nw = (int) (bw / rh);
				nh = h;
				tx = (w - nw) / 2;
				ty = (h - nh) / 2;

				out.left = tx;
				out.right = tx + nw;

				out.top = ty;
				out.bottom = ty + nh;
			}
		} else {
			// scale to fit width
			ret = rw;

			nw = w;
			tx = (w - nw) / 2;

			nh = (int) (bh / rw);
			ty = (h - nh) / 2;

			out.left = tx;
			out.right = tx + nw;

			out.top = ty;
			out.bottom = ty + nh;
		}

		return ret;
	}

	/**
	 * The result is always a power of two and at least 1, and it stays 1 when the image already
	 * fits within the requested size.
	 */
	public static final int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		System.out.println("original out " + width + "x" + height);
		System.out.println("original req " + reqWidth + "x" + reqHeight);
		int inSampleSize = 1;

		// Worked example: a 4000x3000 image with a 1000x750 request has halves of 2000x1500; the
		// loop goes 1 to 2 to 4 and stops, since 2000/4=500 is below 1000, so decoding gives
		// 1000x750.
		if (height > reqHeight || width > reqWidth) {
			// Half of the raw height and width
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * 获取绘制缓存失败时返回 null
	 * @param view
	 * @param config
	 *            - Bitmap.Config
	 * @return Bitmap
	 */
	public static Bitmap convertViewToBitmap(View view, Bitmap.Config config) {
		// UNSPECIFIED specs let the view measure to its own preferred size, which determines the
		// size of the drawing cache.
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(
				0, View.MeasureSpec.UNSPECIFIED));
		view.setDrawingCacheEnabled(true);
		view.buildDrawingCache();
		Bitmap drawingCache = view.getDrawingCache();
		Bitmap bitmap = null;
		if (drawingCache != null) {
			// The copy is made before the cache is disabled, since the cached bitmap belongs to
			// the view and is released with it.
			bitmap = drawingCache.copy(config, false);
		}
		view.setDrawingCacheEnabled(false);
		return bitmap;
	}
	
	/**
	 * The destination is recycled before the copy is tried, so it is gone even if copying then
	 * fails; the returned copy is mutable.
	 */
	public static Bitmap copyBitmap(Bitmap bmpSrc, Bitmap bmpDst, Bitmap.Config config) {
		Bitmap ret = null;
		if (checkBitmapValid(bmpSrc)) {
			if (checkBitmapValid(bmpDst)) {
				bmpDst.recycle();
			}
			
			try {
				ret = bmpSrc.copy(config, true);
			} catch (Exception ex) {
				ret = null;
			} catch (Error err) {
				ret = null;
			}
		}
		
		return ret;
	}
	
	public static Bitmap getBitmapFromNetwork(String path){
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = doGet(path);
			// A non-200 response makes doGet return null, which leads to a null bitmap; the stream
			// is closed in finally on every path.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;

	}
	
	public static InputStream doGet(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// Only the connect timeout is set to 4000 ms; no read timeout is set here.
		con.setConnectTimeout(4000);
		con.setRequestMethod("GET"); // Set method
		// Only HTTP 200 returns a stream, and the connection stays open for the caller to read;
		// any other status disconnects and returns null.
		if (con.getResponseCode() == 200) {
			InputStream is = con.getInputStream();
			return is;
		}
		con.disconnect();
		return null;
	}
	
	/**
	 * Extracts the region of bmpSrc given by the rect into a new ARGB_8888 bitmap of the same
	 * width and height.
	 */
	public static Bitmap cropBitmapInMemory(Bitmap bmpSrc, final Rect bmpIntelligentCut, final int bgColor) {
		System.gc();
		
		final int tw = bmpIntelligentCut.width();
		final int th = bmpIntelligentCut.height();
		
		Bitmap ret = null;
		try {
			ret = Bitmap.createBitmap(tw, th, Bitmap.Config.ARGB_8888);
			if (null == ret) {
				return null;
			}
			Canvas cs = new Canvas(ret);
			cs.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			
			RectF dstRect = new RectF(0, 0, tw, th);

			Matrix m = new Matrix();
			// Source and destination rects have equal size, so FILL reduces to a translation: a
			// cut of (100, 50, 400, 250) gives a 300x200 result whose origin is source pixel (100,
			// 50).
			m.setRectToRect(new RectF(bmpIntelligentCut), dstRect, Matrix.ScaleToFit.FILL);
			// The background colour is painted first so that parts of the cut lying outside the
			// source bitmap show bgColor instead of transparency.
			cs.drawColor(bgColor);
			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			cs.drawBitmap(bmpSrc, m, mPaint);
		} catch (OutOfMemoryError oome) {
			oome.printStackTrace();
		} finally {
			System.gc();
		}
		
		return ret;
	}
	
	public static Bitmap decodeBitmap(Context context, Uri uri, int inSampleSize){
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = getInputStreamFromUri(context, uri);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
		    if (is != null) {
		    	BitmapFactory.Options options = new BitmapFactory.Options();
		        options.inJustDecodeBounds = true;
		        // The bounds pass consumes the stream, which cannot be rewound, so it is closed
		        // and a fresh stream is opened for the real decode.
		        BitmapFactory.decodeStream(is, null, options);
	            try {
	                is.close();
	            } catch (Throwable t) {
	            }
	            is = getInputStreamFromUri(context, uri);
	            if(is != null){
                    BitmapFactory.Options optionsDecode = new BitmapFactory.Options();
                    // The caller's sample size is used as given; the bounds measured above do not
                    // change it.
                    optionsDecode.inSampleSize = inSampleSize;
                    bitmap = BitmapFactory.decodeStream(is, null, optionsDecode);
	            }

		    }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
		    try {
		        is.close();
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
		return bitmap;
	}
	
	public static InputStream getInputStreamFromUri(Context context, Uri uri) throws IOException {
		InputStream is = null;
		
		try {
	        // file: URIs are opened directly from their path, and every other scheme goes through
	        // the content resolver.
	        if (uri.getScheme().equals("file")) {
	        	is = new FileInputStream(uri.getPath());
	        }else {
	        	is = context.getContentResolver().openInputStream(uri);
	        }
		} catch (FileNotFoundException ffe) {
			// A missing file is logged and reported as a null stream; other IOExceptions propagate
			// to the caller.
			ffe.printStackTrace();
		}
		
		return is;
	}
}
