/*
 * Plays a like animation over the layer's area when started: a circle grows from the centre while
 * fading, and the like bitmap scales up and back down at the centre with a caption below it that
 * fades out. startAnimation calls showAnimator, which sizes everything from the measured area and
 * the bitmap, then starts the circle and growth animators. The end of the growth starts the shrink
 * and the text fade, and the end of the shrink hides the icon. Update listeners only change shared
 * radius, alpha and matrix fields and request a redraw, and drawItSelf paints from those fields.
 * Double taps are reported upward; single taps are not consumed.
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview.layer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.support.v4.util.Pools;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.bellaza.lib.cityparty.delegate.R;

import java.util.Collection;

public class ZanLayer extends DrawableLayer {

    /**
     * Holds up to five released layers for reuse by obtain.
     */
    private static Pools.SimplePool<ZanLayer> zanLayerPool = new Pools.SimplePool<>(5);
    private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mZanPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private TextPaint mZanTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    protected Bitmap mZanBitmap;

    private int mViewWidth;
    private int mViewHeight;
    private float mBitmapWidth;
    private float mBitmapHeight;

    private int mMax;
    private float mBitMapMax;
    private float mZanMax;

    /**
     * These start and end values are replaced in showAnimator once the area and bitmap sizes are
     * known.
     */
    ValueAnimator mCircleAnimator = ValueAnimator.ofFloat(0, 200);
    ValueAnimator mZanBiggerAnimator = ValueAnimator.ofFloat(0.1f, 1f);
    ValueAnimator mZanSmallerAnimator = ValueAnimator.ofFloat(1f, 0f);

    ValueAnimator mZanTxtAnimator = ValueAnimator.ofFloat(1f, 0f);
    private int mCicleColor;
    /**
     * Current circle radius, written by the circle animator's listener and read when drawing.
     */
    private Float mRadius = 0f;
    private int mAlpha;//动画透明度
    /**
     * Set when the shrink ends, so the next draw paints the bitmap once more with the paint
     * already at alpha 0.
     */
    private boolean mDrawZan = false;

    private Matrix mMatrix = new Matrix();
    private String mZanText;
    private float mTextWidth;

    /**
     * Listeners are attached once per instance, so a pooled layer keeps reusing the same
     * animators.
     */
    private ZanLayer() {
        initAnimator();
    }

    public static ZanLayer obtain(Bitmap bitmap) {
        ZanLayer zanLayer = zanLayerPool.acquire();
        if (zanLayer == null) {
            zanLayer = new ZanLayer();
            zanLayer.setZanBitmaps(bitmap);
        }
        return zanLayer;
    }

    public void setZanBitmaps(Bitmap bitmaps) {
        this.mZanBitmap = bitmaps;
    }

    public Bitmap getZanBitmap() {
        return mZanBitmap;
    }


    @Override
    public void release() {
        zanLayerPool.release(this);
    }

    @Override
    public int measureSelf(int width, int height) {
        // Only records the area used for centring the animation, and returns 0 as the wanted
        // height.
        mViewWidth = width;
        mViewHeight = height;
        return 0;
    }

    @Override
    public void layoutSelf(Context context) {
    }

    @Override
    protected void drawItSelf(Canvas canvas) {
        drawAnimator(canvas);
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // The colour is loaded only while it is still 0, so a reused layer keeps it.
        if (mCicleColor == 0) {
            mCicleColor = context.getResources().getColor(R.color.dcolor_ececec_60);
        }
        mZanText = context.getResources().getString(R.string.delegate_favor_text);
        // The size of 15 is multiplied by the display density, and the caption width is measured
        // once here for centring.
        mZanTextPaint.setTextSize(15f * context.getResources().getDisplayMetrics().density);
        mZanTextPaint.setColor(Color.WHITE);
        mTextWidth = mZanTextPaint.measureText(mZanText);
        mZanBitmap = getZanBitmap();
    }


    private void showAnimator() {
        // Ignored while the circle, growth or shrink animator is running, so repeated starts don't
        // restart a running animation.
        if (!mCircleAnimator.isRunning() && !mZanBiggerAnimator.isRunning() && !mZanSmallerAnimator.isRunning()) {
            mBitmapWidth = mZanBitmap.getWidth();
            mBitmapHeight = mZanBitmap.getHeight();
            // Example: a 400 by 200 area and a 100 by 80 bitmap give mMax 100, mBitMapMax 80 and
            // mZanMax 100 / 80 / 2 = 0.625. The circle grows to radius 100, and the icon scales
            // from 0.3125 to 0.625, then shrinks to 0.1875. At its peak the icon's shorter side is
            // 50, a quarter of the area's shorter side.
            mMax = mViewWidth > mViewHeight ? mViewHeight / 2 : mViewWidth / 2;
            mBitMapMax = mBitmapHeight > mBitmapWidth ? mBitmapWidth : mBitmapHeight;
            mZanMax = mMax / mBitMapMax / 2;

            mCircleAnimator.setFloatValues(0, mMax);
            mZanBiggerAnimator.setFloatValues(mZanMax / 2, mZanMax);
            mZanSmallerAnimator.setFloatValues(mZanMax, mZanMax * 0.3f);

            // The real colour and full alphas are applied here, because initAnimator ran before
            // setContext loaded the colour.
            mCirclePaint.setColor(mCicleColor);
            mZanPaint.setAlpha(255);
            mZanTextPaint.setAlpha(255);
            mCircleAnimator.start();

            mZanBiggerAnimator.start();
        }
    }

    private void drawAnimator(Canvas canvas) {
        // Nothing is drawn until a bitmap is set.
        if (mZanBitmap != null) {
            if (mCircleAnimator.isRunning()) {
                canvas.drawCircle(mViewWidth / 2, mViewHeight / 2, mRadius, mCirclePaint);
            }
            if (mZanBiggerAnimator.isRunning() || mZanSmallerAnimator.isRunning()) {
                canvas.drawBitmap(mZanBitmap, mMatrix, mZanPaint);
                // The caption is centred horizontally, with its baseline one line height below the
                // centre plus half the bitmap's unscaled shorter side.
                canvas.drawText(mZanText, (mViewWidth - mTextWidth) / 2, (mViewHeight + mBitMapMax) / 2 + mZanTextPaint.descent() - mZanTextPaint.ascent(), mZanTextPaint);
            }
            if (mDrawZan) {
                canvas.drawBitmap(mZanBitmap, mMatrix, mZanPaint);
                mDrawZan = false;
            }
        }
    }


    private void initAnimator() {
        // mCicleColor is still 0 at this point; the colour used for drawing is applied in
        // showAnimator.
        mCirclePaint.setColor(mCicleColor);
        mZanPaint.setAlpha(0);
        mCircleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRadius = (Float) animation.getAnimatedValue();
                // Alpha falls from 255 at radius 0 to 0 at mMax and then scales the colour's own
                // alpha, so a colour alpha A becomes A times mAlpha / 255, about half of A at half
                // of mMax.
                mAlpha = (int) (255 - mRadius / mMax * 255);
                int alpha = Color.alpha(mCicleColor);
                alpha = (int) (alpha * (mAlpha / 255f));
                mCirclePaint.setAlpha(alpha);
                invalidateRect(ZanLayer.this, null);
            }
        });
        mCircleAnimator.setRepeatCount(0);
        mCircleAnimator.setInterpolator(new DecelerateInterpolator());
        mCircleAnimator.setDuration(300);


        mZanBiggerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mZanScale = (float) animation.getAnimatedValue();
                // setScale resets the matrix, so the translate does not accumulate. It centres the
                // scaled bitmap: a 100 by 80 bitmap at 0.625 in a 400 by 200 area lands at
                // (168.75, 75).
                mMatrix.setScale(mZanScale, mZanScale);
                mMatrix.postTranslate((mViewWidth - mBitmapWidth * mZanScale) / 2, (mViewHeight - mBitmapHeight * mZanScale) / 2);
                invalidateRect(ZanLayer.this, null);
            }
        });
        mZanBiggerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // The shrink and the caption fade start together once the growth ends.
                mZanSmallerAnimator.start();
                mZanTxtAnimator.start();
            }
        });
        mZanBiggerAnimator.setRepeatCount(0);
        mZanBiggerAnimator.setDuration(300);
        mZanBiggerAnimator.setInterpolator(new DecelerateInterpolator());

        mZanSmallerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mZanScale = (float) animation.getAnimatedValue();
                mMatrix.setScale(mZanScale, mZanScale);
                mMatrix.postTranslate((mViewWidth - mBitmapWidth * mZanScale) / 2, (mViewHeight - mBitmapHeight * mZanScale) / 2);
                invalidateRect(ZanLayer.this, null);
            }
        });

        mZanSmallerAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The flagged draw that follows uses alpha 0, so the icon stays invisible until
                // showAnimator restores 255.
                mDrawZan = true;
                mZanPaint.setAlpha(0);
                invalidateRect(ZanLayer.this, null);
            }
        });
        mZanSmallerAnimator.setRepeatCount(0);
        mZanSmallerAnimator.setInterpolator(new AccelerateInterpolator());
        mZanSmallerAnimator.setDuration(300);


        mZanTxtAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float mZanScale = (float) animation.getAnimatedValue();
                // The caption alpha follows the animated value, from 255 down to 0.
                mZanTextPaint.setAlpha((int) (255 * mZanScale));
                invalidateRect(ZanLayer.this, null);
            }
        });
        mZanTxtAnimator.setDuration(300);
        mZanTxtAnimator.setInterpolator(new AccelerateInterpolator());
    }

    private void cancelAnim() {
        // Only the circle, growth and shrink animators are cancelled, each only if it is running.
        if (mCircleAnimator.isRunning()) {
            mCircleAnimator.cancel();
        }
        if (mZanBiggerAnimator.isRunning()) {
            mZanBiggerAnimator.cancel();
        }

        if (mZanSmallerAnimator.isRunning()) {
            mZanSmallerAnimator.cancel();
        }
    }

    @Override
    public boolean onDoubleClickEvent(MotionEvent e) {
        // Double taps always go to doubleClickLayerItem and count as handled.
        doubleClickLayerItem(this);
        return true;
    }

    /**
     * Takes no data; the layer draws only the animation.
     */
    @Override
    public void setDatas(Collection collection) {
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        showAnimator();
    }

    @Override
    public void stopAnimation() {
        super.stopAnimation();
        cancelAnim();
    }

    /**
     * Single taps are not handled, so they fall through to other handlers.
     */
    @Override
    public boolean onClickEvent(MotionEvent e) {
        return false;
    }

}
