/*
 * An ImageView whose height follows its measured width, scaled by a height-to-width factor from
 * the imageRatio attribute or setRatio. The image view measures itself first and the height is
 * then replaced, so the height spec has no effect on the final size.
 */
package com.bellaza.lib.cityparty.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bellaza.lib.cityparty.widget.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class RatioImageView extends ImageView {
    public static ChangeQuickRedirect changeQuickRedirect;
    //高:宽
    private float mRatio = 1;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioImageView);
        // The factor stays 1 when the attribute is absent, which makes the view square.
        mRatio = typedArray.getFloat(R.styleable.RatioImageView_imageRatio, mRatio);
        typedArray.recycle();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 9515, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 9515, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        // The cast truncates: width 401 with factor 0.75 gives 300.75, which is measured as 300.
        // Unlike AspectRatioViewGroup, the factor multiplies the width, so 0.75 makes the height
        // three quarters of the width.
        int measuredHeight = (int) (measuredWidth * mRatio);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    public void setRatio(float ratio) {
        if (PatchProxy.isSupport(new Object[]{new Float(ratio)}, this, changeQuickRedirect, false, 9516, new Class[]{Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Float(ratio)}, this, changeQuickRedirect, false, 9516, new Class[]{Float.TYPE}, Void.TYPE);
            return;
        }
        mRatio = ratio;
        // requestLayout re-runs onMeasure with the new factor and invalidate redraws; both run on
        // every call, even when the value is unchanged.
        requestLayout();
        invalidate();
    }
}
