/*
 * Binds Java to the native InImgSharping library for sharpening and gamma correction, with pixels
 * passed as int arrays or, for gray images, byte arrays.
 */
package com.bellaza.infashion.jni;

public class InImgSharping {

	public native void DoSharpenBGRAImage(int[] src, int width, int height, int bpr, int sharpenwidth, int[] dest);
	public native void DoSharpenBGRAImageUSM(int[] src, int width, int height, int bpr, int sharpenwidth, int[] dest,int amount,int threshold,int sigma);
	public native void DoSharpenBGRAImageUSMWithGamma(int[] src, int width, int height, int bpr, int sharpenwidth, int[] dest,int amount,int threshold,int sigma,float gamma); 
	public native void DoSharpenGrayImage(byte[] src, int width, int height, byte[] dest);
	public native int DoSharpingFilterPolationBGRA(int[] src,int width, int height, int radius, int[] dst,float alpha);
	public native void DoImageGammaCorrect(int[] src,int width,int height,int bpr,float gamma);
	
	static{
		// Loaded when the class initializes, so an instance can call these methods only after this
		// succeeds.
		System.loadLibrary("InImgSharping");
	}
}
