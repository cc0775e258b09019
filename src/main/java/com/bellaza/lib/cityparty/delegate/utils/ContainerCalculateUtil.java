/*
 * Fits an image size into a maximum width and height while keeping its aspect ratio, and sizes a
 * container view to the result. Both calculate overloads first scale to the full max width; if the
 * height then overflows, they scale to the max height instead. Their arrays hold height, width and
 * scale, and the Bitmap overload adds a fourth flag from checkBorder. setLayoutParams reads
 * indexes 0 and 1 of either array.
 */
package com.bellaza.lib.cityparty.delegate.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

public class ContainerCalculateUtil {

	private int mMaxWidth;
	private int mMaxHeight;

	/**
	 * Height comes before width in this argument order.
	 */
	public ContainerCalculateUtil(int mMaxHeight, int mMaxWidth) {
		this.mMaxWidth = mMaxWidth;
		this.mMaxHeight = mMaxHeight;
	}

	/**
	 * 根据原始图片计算电子相册的长度和宽度
	 * 
	 * @param bitmap
	 * @return
	 */
	public float[] calculate(Bitmap bitmap) {
		int maxWidth = mMaxWidth;
		int maxHeight = mMaxHeight;
		float tmpHeight = bitmap.getHeight();
		float tmpWidth = bitmap.getWidth();
		// Both sides are float here, so the ratio keeps its fraction.
		float mRadio = tmpWidth / tmpHeight;
		int mTargetHeight, mTargetWidth;
		float mCurrentScale = maxWidth / tmpWidth;
		mTargetHeight = (int) (tmpHeight * mCurrentScale);
		mTargetWidth = (int) (tmpWidth * mCurrentScale);
		// Example with max 1080x1200 and a 1000x2000 bitmap: width fitting gives scale 1.08 and
		// height 2160, which is too tall, so height becomes 1200, width 1200 * 0.5 = 600 and scale
		// 0.6.
		if (mTargetHeight > maxHeight) {
			mTargetHeight = maxHeight;
			mTargetWidth = (int) (mTargetHeight * mRadio);
			mCurrentScale = mTargetHeight / tmpHeight;
		}
		float[] size = new float[4];
		size[0] = mTargetHeight;
		size[1] = mTargetWidth;
		size[2] = mCurrentScale;
        // 1 when the fitted size is stretched more than 1.79 to 1 in either direction, otherwise
        // 0.
        if (checkBorder(mTargetWidth, mTargetHeight)) {
            size[3] = 1;
        } else {
            size[3] = 0;
        }

		return size;
	}

	/**
	 * 检查图片宽高比是否超过1.79
	 *
	 * @param bitmapWidth 图片宽度
	 * @param bitmapHeight 图片高度
	 * @return
	 */
    public static boolean checkBorder(int bitmapWidth, int bitmapHeight) {
        // Example: 1000 wide by 1800 high gives 1.8, above 1.79 with height larger, so true; 1000
        // by 1790 gives exactly 1.79 and is false.
        final float standard = 1.79f;
        float verticalRadio = (float)bitmapHeight / bitmapWidth;
        float horizontalRadio = (float)bitmapWidth / bitmapHeight;
        //执行策略是：高宽比大于1.79并且高大于宽 ||  宽高比大于1.79并且宽大于高
        boolean errorSize = false;
        if (verticalRadio > standard && bitmapHeight > bitmapWidth) {
            errorSize = true;
        } else if (horizontalRadio > standard && bitmapWidth > bitmapHeight){
            errorSize = true;
        } else {
            errorSize = false;
        }
        if (errorSize) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * 根据原始图片计算电子相册的长度和宽度
	 * 
	 * @param tmpWidth
	 * @param tmpHeight
	 * @return
	 */
	public float[] calculate(int tmpWidth, int tmpHeight) {
		int maxWidth = mMaxWidth;
		int maxHeight = mMaxHeight;
		// The cast keeps the int arguments out of integer division, which would turn 3/2 into 1.
		float mRadio = tmpWidth / (float)tmpHeight;
		int mTargetHeight, mTargetWidth;
		float mCurrentScale = maxWidth / (float) tmpWidth;
		mTargetHeight = (int) (tmpHeight * mCurrentScale);
		mTargetWidth = (int) (tmpWidth * mCurrentScale);
		if (mTargetHeight > maxHeight) {
			mTargetHeight = maxHeight;
			mTargetWidth = (int) (mTargetHeight * mRadio);
			mCurrentScale = mTargetHeight / (float) tmpHeight;
		}
		// No border flag here, so the array has three entries.
		return new float[] { mTargetHeight, mTargetWidth, mCurrentScale };
	}

	/**
	 * Index 1 is width and index 0 is height, matching both calculate overloads; params is changed
	 * in place and applied again.
	 */
	public void setLayoutParams(View container, float[] size, ViewGroup.MarginLayoutParams params) {
		params.width = (int) size[1];
		params.height = (int) size[0];
		container.setLayoutParams(params);
	}

}
