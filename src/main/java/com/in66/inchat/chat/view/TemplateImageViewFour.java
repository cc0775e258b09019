/*
 * ImageView that, whenever its width is fixed exactly, forces its height to three quarters of that
 * width for a 4:3 frame.
 */
package com.in66.inchat.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TemplateImageViewFour extends ImageView {
    public TemplateImageViewFour(final Context context) {
        super(context);
    }

    public TemplateImageViewFour(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateImageViewFour(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            final int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer math truncates, e.g. width 400 gives 300 and width 401 gives 1203 / 4 = 300;
            // other width modes leave measuring to ImageView.
            final int height = width * 3 / 4;   //根据宽高比自行更改
            final int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
