/*
 * Declares static native entry points into the library loaded in the static block; the only Java
 * code is that block and one int constant. Several methods return a long that other methods take
 * back as their first argument: nativeInit, BHNewInstance, MovieStartEncode and MovieDecode return
 * one, and nativeRelease, BHReleaseInstance and MovieRelease each take one. Most other methods
 * pass Bitmaps, coordinate arrays and int flags straight to native code. Arrays given as
 * parameters can't be replaced by the callee, so any array result comes back either by writing
 * into a caller-supplied array or as a return value.
 */
package com.bellaza.infashion.imagefilter.util;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.io.OutputStream;

public class FilterJni {
	/**
	 * dstData is an int array the caller allocates; width, height and rotation are passed through
	 * unchanged.
	 */
	public native static void nativeTurnToRGBA(byte[] srcData, int width, int height, int rotation, int[] dstData);
	public native static void nativeTurnGrey2RGBA(Bitmap grey, Bitmap rgba);
	public native static void nativeTurnRGBA2Grey(Bitmap rgba, Bitmap grey);
	
	public native static long nativeInit();
	/**
	 * srcid, w and h describe the source, and textureCords and verticeCords are float arrays like
	 * those BasicPos builds.
	 */
	public native static void nativeRun(long obj, int srcid, int w, int h, float[] textureCords, float[] verticeCords, int scratch);
	public native static void nativeBitmapToYUV(byte[] yuv, Bitmap bm, int format);
	public native static void nativeRotate(byte[] yuv, byte[] dsttmp, int width, int height, boolean rotate90, boolean flipH, boolean flipV);
	
	public native static int ImageProcRunFilter(Bitmap src, Bitmap dst, String op, float radio);
	/**
	 * len is passed with the array, so it must agree with the array the caller gives.
	 */
	public native static float[] PointProcOval(float[] src, int len);
	public static final int YUV420SP = 0;
	public native static void ImageProcMergeBitmap(Bitmap w, Bitmap graylayer, Bitmap graysampled, int width, int height); 
	public native static int ImageProcGetMeanWidth(Bitmap vec,  float resize);
	public native static int ImageProcMorphing(Bitmap dst,  int bwidth, int hwidth, int inlen, int exlen, int mtype, int threshold);
	public native static int BHFillInterval(long obj, Bitmap inout);
	public native static int BHAddNewMask(long obj, Bitmap img, Bitmap user, int xout, int yout,int alpha, int n, int type);
	public native static int BHAddNewMaskConnected(long obj, Bitmap img, Bitmap user,  int xout, int yout, int alpha, int n, int type);
	public native static int BHReduceRegion(long obj, Bitmap img);
	public native static int BHCropByMask(long obj, Bitmap inImg, Bitmap outImg, int alpha, int cropType);
	public native static float[] ImageProcRegistration(Bitmap top, Bitmap bottom);
	/**
	 * pathlen and pathRatio travel together as an int array and a float array, as in the sibling
	 * Pro and Opt calls.
	 */
	public native static void nativeRunForBitmap(long obj,  Bitmap dst,Bitmap original, float[] textureCords, float[] verticeCords, int[] pathlen, float[] pathRatio, int scratch);
	public native static void nativeRunForBitmapPro(long nativeWorker, Bitmap dst,Bitmap original, float[] textureCords, float[] verticeCords, int[] pathlen, float[] pathRatio, int filternum, float[] custom );
	public native static void nativeRunPro(long obj, int srcid, int w, int h, float[] textureCords, float[] verticeCords, int scratch, float[] custom);
	public native static void nativeRelease(long obj);
	public native static int nativeRunForBitmapOpt(long nativeInstance, Bitmap dst, Bitmap original,int roix, int roiy,int flipx, int flipy,int rotate, int[] pathlen, float[] pathRatio, int filternum );
	public native static void nativeAddWork(long instance, String name, Bitmap[] maps, float radio);
	public native static void nativeSetFilterChain(long instance, int[] cmd, float[] ratio, int len);
	public native static void nativeReleaseGLWorks(long object);
	
	public native static int BHSetUpOriginBitmap(long obj, Bitmap bitmap);
	/**
	 * Returns an int array built on the native side; operation, threshold, size and the
	 * left/top/right/bottom bounds are passed as plain ints.
	 */
	public native static int[] BHGetMaskBounderOffsetPoints(long obj, Bitmap mask, int operation, int threshold,
			 int width, int height, int left, int top, int right, int bottom);
	public native static int BHEclosion(long obj, Bitmap mask);
	/**
	 * data is supplied by the caller, so any measurement comes back by writing into it.
	 */
	public native static int BHMeasure(long obj, Bitmap mask, int[] data);
	public native static int BHSkinDetect(long obj, Bitmap face, int type, int operation);
	public native static long BHNewInstance();
	public native static void BHReleaseInstance(long obj);
	
	public native static String ImageProcGetFilterNames();
	public native static int nativeGetCurrentIndex(long obj);

	
	/**
	 * Returns a long handle that MovieEndEncode, MovieAddBitmap and MovieRelease take as their
	 * first argument.
	 */
	public native static long MovieStartEncode(Bitmap baseMap, OutputStream outputStream, byte[] audioData, int keyFrameInterval);
	public native static int MovieEndEncode(long obj);
	public native static long MovieDecode(InputStream inputStream, byte[] audioData);
	public native static int MovieAddBitmap(long obj, Bitmap bitmap, int stickerLayer, int duration);
	public native static int MovieRelease(long obj);
	public native static int MovieRender(long obj, Bitmap bitmap, int seek, boolean lastFrame);
	/**
	 * info is a caller-supplied int array, so any information returned must be written into it.
	 */
	public native static int MovieGetInfo(long obj, int[] info);
	
	
	
	
	static {
		// Runs once, when the class is initialised and before any native method here can run; if
		// the library can't be found, UnsatisfiedLinkError is thrown and class initialisation
		// fails.
		System.loadLibrary("simple3D");
	}
	
}
