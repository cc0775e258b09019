/*
 * Binds Java to the native InImgProcessing library for brush-based image editing. The enums name
 * touch phases and the ways a brush picks its color and direction, and they are passed as objects
 * to the native setters and per-touch calls. InitInImgBrushingLib takes the source and brush
 * bitmaps with size and threshold settings. ProcessBrushingNotify and DoEraserCommand then take a
 * target bitmap and the current touch phase. Undo and redo take brush-command indices, and
 * ReleaseInImgBrushingLib frees the native images.
 */
package com.bellaza.infashion.jni;

import android.graphics.Bitmap;

public class InImgBrushing {
	
	/**
	 * 消抖类型
	 */
	public static enum BrushTouchNotifyType {
		/** 触摸按下 **/
		NotifyTouchBegin, 
		/** 触摸点 **/
		NotifyTouchPoint, 
		/** 触摸移动 **/
		NotifyTouchMove, 
		/** 触摸结束 **/
		NotifyTouchEnd,
	};
	
	/** 消抖颜色 **/
	public static enum BrushColorType {
		/**
		 * These constants reach native code as enum objects through SetBrushColorSelectType, so
		 * renaming or reordering them changes what the native side receives.
		 */
		BrushColorFollowPoint, 
		BrushColorFollowPointWithRandom, 
		BrushColorFollowMaxBucket,
		BrushColorFix,
	};
	
	/** 消抖方向 **/
	public static enum BrushDirType {
		/**
		 * Passed as enum objects through SetBrushDirSelectType; the Fix choice pairs with the
		 * angle given to SetFixBrushDirection.
		 */
		BrushDirFollowPointTo, 
		BrushDirPointToWithRandom, 
		BrushDirFix,
	};

	//底层处理库初始化
	public native boolean InitInImgBrushingLib(Bitmap oriBitmap, int initOriThreshold,
			int extractRatio, int minBrushSize, int maxBrushSize,
			Bitmap brushBitmap, int fillOriFeatherSize,
			int whiteExpandMaxPixels, int brushSize, int brushThreshold,
			boolean isBufferImages);
	//设置redo undo 使用
	public native void SetUndoRedoSupport(boolean isSupport);
	//设置颜色选择类型
	public native void SetBrushColorSelectType(BrushColorType brushColorType);
	//设置方向选择类型
	public native void SetBrushDirSelectType(BrushDirType brushDirType);
	//设置颜色的随机半径
	public native void SetColorSelectRandomRadius(int radius);
	//配置需要undo的步数
	public native void SetNumOfStepsToUndo(int nums);
	//设置固定的颜色数
	public native void SetFixColorForBrush(int argbR, int argbG, int argbB);
	//设置固定的方向
	public native void SetFixBrushDirection(float angle);
	//修改原图
	public native void UpdateOriSourceImage(Bitmap bitmap,int width, int height, 
			int picWidth, int picHeight);
	//更新消抖矩阵
	public native void UpdateBrushImage(Bitmap bitmap,int width, int height,
			int picWidth, int picHeight);
	//释放底层初始化图像
	public native void ReleaseInImgBrushingLib();
	//重做功能
	public native void RedoBrushingCommand(Bitmap destBitmap, int curBrushIndex, int brushCommandSize, int exchangedFirstIdx, int exchangedLastIdx);
	//撤销功能
	public native void UndoBrushingCommand(Bitmap destBitmap, int curBrushIndex, int brushCommandSize, int exchangedFirstIdx, int exchangedLastIdx);
	//橡皮擦功能
	public native void DoEraserCommand(Bitmap destBitmap, int imageWidth, int imageHeight, 
			int brushRadius, int startPointX, int startPointY, int endPointX, int endPointY, 
			BrushTouchNotifyType lastTouchActionType);
	//底层通知方式处理
	public native void ProcessBrushingNotify(Bitmap destBitmap, int imageWidth, int imageHeight, 
			int brushRadius, int brushOptIndex, int colorSelectRadius, int brushStepOfGap, 
			BrushTouchNotifyType lastTouchActionType);
	
	static{
		// Runs once, when the class is first initialized; if the library cannot be found,
		// loadLibrary throws UnsatisfiedLinkError and no native method here can bind.
		System.loadLibrary("InImgProcessing");
	}
}
