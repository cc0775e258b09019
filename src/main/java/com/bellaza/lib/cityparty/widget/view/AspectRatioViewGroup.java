/*
 * A FrameLayout that sizes itself to a width-to-height ratio taken from the ratio attribute or set
 * later in code. Each measure pass copies the incoming specs into one reused Spec, lets
 * AspectRatioMeasure rewrite the height (or the width) from the other side and the padding,
 * measures with the result and stores the measured size. computeRatio reads that stored width, so
 * string ratios depend on an earlier measure.
 */
package com.bellaza.lib.cityparty.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bellaza.lib.cityparty.widget.R;
import com.bellaza.lib.cityparty.widget.util.AspectRatioMeasure;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 控制宽高比的FrameLayout
 *
 * @Description :增加宽高比
 */
public class AspectRatioViewGroup extends FrameLayout {
    public static ChangeQuickRedirect changeQuickRedirect;
    //宽高比
    private float mAspectRatio = 1.f;
    /**
     * Reused on every measure pass; onMeasure overwrites both fields before each use, so nothing
     * carries over.
     */
    private final AspectRatioMeasure.Spec mMeasureSpec = new AspectRatioMeasure.Spec();

    /**
     * Size from the last completed onMeasure; both stay 0 until the first measure.
     */
    private int mViewWidth;
    private int mViewHeight;

    public AspectRatioViewGroup(Context context) {
        this(context, null);
    }

    public AspectRatioViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The ratio is width divided by height and defaults to 1; recycle sits in finally so the
        // TypedArray is released even if reading fails.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.AspectRatioViewGroup);
        try {
            mAspectRatio = typedArray.getFloat(R.styleable.AspectRatioViewGroup_ratio, 1.f);
        } finally {
            typedArray.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When PatchProxy.isSupport reports a redirect on changeQuickRedirect, accessDispatch
        // handles the call and the local body is skipped; every method below opens with the same
        // guard.
        if (PatchProxy.isSupport(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 9509, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 9509, new Class[]{Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        mMeasureSpec.width = widthMeasureSpec;
        mMeasureSpec.height = heightMeasureSpec;
        // Example: an EXACTLY 300 width spec, no padding, ratio 1.5 and a wrap_content height give
        // 300 / 1.5 = 200, capped by resolveSize against the incoming height spec and forced to
        // EXACTLY. A ratio of 0 or below, or null layout params, leaves both specs unchanged.
        AspectRatioMeasure.updateMeasureSpec(mMeasureSpec, mAspectRatio, getLayoutParams(), getPaddingLeft() + getPaddingRight(), getPaddingTop() + getPaddingBottom());
        super.onMeasure(mMeasureSpec.width, mMeasureSpec.height);
        // Read after super.onMeasure, so getViewWidth returns the size actually measured.
        mViewWidth = getMeasuredWidth();
        mViewHeight = getMeasuredHeight();
    }

    /**
     * 设置宽高比
     *
     * @param aspectRatio 宽高比
     */
    public void setAspectRatio(float aspectRatio) {
        if (PatchProxy.isSupport(new Object[]{new Float(aspectRatio)}, this, changeQuickRedirect, false, 9510, new Class[]{Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{new Float(aspectRatio)}, this, changeQuickRedirect, false, 9510, new Class[]{Float.TYPE}, Void.TYPE);
            return;
        }
        // Only a changed value triggers requestLayout.
        if (aspectRatio != mAspectRatio) {
            mAspectRatio = aspectRatio;
            requestLayout();
        }
    }

    public void setAspectRatio(String w, String h) {
        if (PatchProxy.isSupport(new Object[]{w, h}, this, changeQuickRedirect, false, 9511, new Class[]{String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{w, h}, this, changeQuickRedirect, false, 9511, new Class[]{String.class, String.class}, Void.TYPE);
        } else {
            setAspectRatio(computeRatio(w, h));
        }
    }

    private float computeRatio(String w, String h) {
        if (PatchProxy.isSupport(new Object[]{w, h}, this, changeQuickRedirect, false, 9512, new Class[]{String.class, String.class}, Float.TYPE)) {
            return (((Float) PatchProxy.accessDispatch(new Object[]{w, h}, this, changeQuickRedirect, false, 9512, new Class[]{String.class, String.class}, Float.TYPE)).floatValue());
        }
        float ratio = 1.f;//默认为1:1
        if (TextUtils.isEmpty(w) || TextUtils.isEmpty(h)) {
            return ratio;
        }
        int width, height;
        try {
            width = Integer.parseInt(w);
            height = Integer.parseInt(h);
        } catch (Exception e) {
            return ratio;
        }
        // Empty, unparsable or non-positive input, or a view not yet measured, keeps the ratio at
        // 1. Example: "16" and "9" with view width 320 give viewHeight 9 / 16 × 320 = 180 and
        // ratio 320 / 180 ≈ 1.78, which equals width / height.
        int viewWidth = getViewWidth();
        if (width > 0 && height > 0 && viewWidth > 0) {
            float viewHeight = height * 1.f / width * viewWidth;
            ratio = viewWidth / viewHeight;
        }
        return ratio;
    }

    public int getViewWidth() {
        return mViewWidth;
    }

    public int getViewHeight() {
        return mViewHeight;
    }

    public float getAspectRatio() {
        return mAspectRatio;
    }
}
