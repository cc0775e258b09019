/*
 * An ImageView that keeps a 16:9 shape: whenever its width is exact, its height is fixed at
 * width*9/16, the same rule ModelContentView measures by.
 */
package com.in66.inchat.chat.widget.model;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ModelViewCover extends ImageView {

	public ModelViewCover(Context context) {
		super(context);
	}

	public ModelViewCover(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ModelViewCover(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any other width mode passes through unchanged. Integer division rounds down; for
		// example, 720 gives 405.
		if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY){
			int width = MeasureSpec.getSize(widthMeasureSpec);
			int height = width * 9/16;
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
