/*
 * Plays a tap-feedback animation centred in the layer: a circle grows and fades from the middle
 * while a bitmap scales in, then the bitmap shrinks as a line of text fades beneath it.
 * startAnimation sizes the animators from the measured view and the bitmap, then starts the ripple
 * and the scale-in together. The end of the scale-in starts the shrink and the text fade, and the
 * end of the shrink sets a flag for one last transparent draw. Animator updates only change paint
 * or matrix state and invalidate the layer, and drawItSelf chooses what to paint from which
 * animators are running.
 */
package com.bellaza.lib.cityparty.component.multipleview.layer;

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

import com.bellaza.lib.cityparty.component.R;

import java.util.Collection;

public class ZanLayer extends DrawableLayer {
    private static Pools.SimplePool<ZanLayer> sPool = new Pools.SimplePool<>(5);
    private String text;

    private int viewWidth;
    private int viewHeight;
    /**
     * zanColor is loaded in setContext only while it is still zero; alpha is the ripple's fade
     * level, running from 255 down to 0.
     */
    private int zanColor, alpha;
    private int maxRadius;
    private float textWidth;
    protected Bitmap mZanBitmap;
    private float bitmapWidth, bitmapHeight, scale;
    private float minSize;

    /**
     * The paints and animators below are field initializers, which Java runs before this body, so
     * they are ready to use here.
     */
    private ZanLayer() {
        circlePaint.setColor(zanColor);
        bitmapPaint.setAlpha(0);
        rippleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float) animation.getAnimatedValue();
                // The ripple fades as it grows: with maxRadius 100 and radius 50, alpha is
                // (int)127.5 = 127, and the circle takes the colour's own alpha times 127/255.
                alpha = (int) (255 - (radius / maxRadius) * 255);
                int zanColorAlpha = (int) (Color.alpha(zanColor) * (alpha / 255f));
                circlePaint.setAlpha(zanColorAlpha);
                invalidateRect(ZanLayer.this, null);
            }
        });
        rippleAnimator.setRepeatCount(0);
        rippleAnimator.setInterpolator(new DecelerateInterpolator());
        rippleAnimator.setDuration(300);

        scaleInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                matrix.setScale(scale, scale);
                // The bitmap is scaled about the origin, then translated so the scaled bitmap
                // stays centred in the view.
                matrix.postTranslate((viewWidth - bitmapWidth * scale) / 2.0f, (viewHeight - bitmapHeight * scale) / 2.0f);
                invalidateRect(ZanLayer.this, null);
            }
        });
        scaleInAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The shrink and the text fade start only after the scale-in ends.
                fadeOutAnimator.start();
                textFadeAnimator.start();
            }
        });
        scaleInAnimator.setRepeatCount(0);
        scaleInAnimator.setDuration(300);
        scaleInAnimator.setInterpolator(new DecelerateInterpolator());

        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                matrix.setScale(scale, scale);
                matrix.postTranslate((viewWidth - bitmapWidth * scale) / 2.0f, (viewHeight - bitmapHeight * scale) / 2.0f);
                invalidateRect(ZanLayer.this, null);
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Tells drawItSelf to draw the bitmap once more at alpha 0, which replaces the
                // last visible frame.
                finished = true;
                bitmapPaint.setAlpha(0);
                invalidateRect(ZanLayer.this, null);
            }
        });
        fadeOutAnimator.setRepeatCount(0);
        fadeOutAnimator.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimator.setDuration(300);

        textFadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                // Text alpha follows the animated value from 1 to 0, that is, from 255 to 0.
                textPaint.setAlpha((int) (scale * 255));
                invalidateRect(ZanLayer.this, null);
            }
        });
        textFadeAnimator.setDuration(300);
        textFadeAnimator.setInterpolator(new AccelerateInterpolator());
    }

    /**
     * The bitmap is applied only to a newly created instance; a pooled instance keeps the bitmap
     * it already had.
     */
    public static ZanLayer obtain(Bitmap bitmap) {
        ZanLayer zanLayer = sPool.acquire();
        if (zanLayer == null) {
            zanLayer = new ZanLayer();
            zanLayer.setZanBitmaps(bitmap);
        }
        return zanLayer;
    }

    public void setZanBitmaps(Bitmap bitmap) {
        mZanBitmap = bitmap;
    }

    public Bitmap getZanBitmap() {
        return mZanBitmap;
    }

    @Override
    public void release() {
        sPool.release(this);
    }

    @Override
    public int measureSelf(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        // Records the full size for centring but reports zero height, so this layer takes no
        // height of its own.
        return 0;
    }

    @Override
    public void layoutSelf(Context context) {
    }

    @Override
    protected void drawItSelf(Canvas canvas) {
        if (mZanBitmap != null) {
            if (rippleAnimator.isRunning()) {
                canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius, circlePaint);
            }
            if (scaleInAnimator.isRunning() || fadeOutAnimator.isRunning()) {
                canvas.drawBitmap(mZanBitmap, matrix, bitmapPaint);
                // The text is centred horizontally; its baseline sits half the bitmap's unscaled
                // shorter side below the centre, plus one text-line height.
                canvas.drawText(text, (viewWidth - textWidth) / 2f, (viewHeight + minSize) / 2f + textPaint.descent() - textPaint.ascent(), textPaint);
            }

            // Drawn for a single frame after the shrink ends, then the flag resets.
            if (finished) {
                canvas.drawBitmap(mZanBitmap, matrix, bitmapPaint);
                finished = false;
            }

        }
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // A colour from an earlier use is kept, while the text, its 15dp size converted to pixels,
        // and its width are reloaded on every call.
        if (zanColor == 0) {
            zanColor = context.getResources().getColor(R.color.dcolor_ececec_60);
        }

        text = context.getResources().getString(R.string.delegate_favor_text);
        textPaint.setTextSize(15 * context.getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.WHITE);
        textWidth = textPaint.measureText(text);
        mZanBitmap = getZanBitmap();
    }

    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);


    private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

    /**
     * startAnimation replaces the ranges of the first three animators using the measured sizes;
     * the text fade keeps running from 1 to 0.
     */
    ValueAnimator rippleAnimator = ValueAnimator.ofFloat(0, 200);
    ValueAnimator scaleInAnimator = ValueAnimator.ofFloat(0.1f, 1);
    ValueAnimator fadeOutAnimator = ValueAnimator.ofFloat(1, 0);
    ValueAnimator textFadeAnimator = ValueAnimator.ofFloat(1, 0);

    private Float radius = 0f;
    private boolean finished = false;

    @Override
    public boolean onDoubleClickEvent(MotionEvent event) {
        // Double taps are always consumed and reported to the owner; single taps never are.
        doubleClickLayerItem(this);
        return true;
    }

    @Override
    public boolean onClickEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void setDatas(Collection datas) {


    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // A start while the ripple, the scale-in or the shrink is still running is ignored;
        // otherwise a bitmap must already be set.
        if (rippleAnimator.isRunning() || scaleInAnimator.isRunning() || fadeOutAnimator.isRunning()) {

        } else {
            // For a 400x300 view and a 60x80 bitmap: maxRadius is 150, minSize is 60 and scale is
            // 150 / 60 / 2 = 1.25, so the shorter side peaks at 75, half the final ripple radius;
            // the scale-in runs from 0.625 to 1.25 and the shrink from 1.25 to 0.375.
            bitmapWidth = mZanBitmap.getWidth();
            bitmapHeight = mZanBitmap.getHeight();
            maxRadius = viewWidth > viewHeight ? viewHeight / 2 : viewWidth / 2;
            minSize = bitmapHeight > bitmapWidth ? bitmapWidth : bitmapHeight;
            scale = maxRadius / minSize / 2f;

            rippleAnimator.setFloatValues(0, maxRadius);
            scaleInAnimator.setFloatValues(scale / 2f, scale);
            fadeOutAnimator.setFloatValues(scale, scale * 0.3f);
            circlePaint.setColor(zanColor);
            // Both paints are made opaque again because the previous run ended with the bitmap at
            // alpha 0 and the text faded out.
            bitmapPaint.setAlpha(0xff);
            textPaint.setAlpha(0xff);
            rippleAnimator.start();
            scaleInAnimator.start();
        }
    }

    private Matrix matrix = new Matrix();

    @Override
    public void stopAnimation() {
        super.stopAnimation();
        // ValueAnimator.cancel also fires end listeners, so cancelling the scale-in starts the
        // shrink and the text fade; the check below then cancels the shrink, whose end listener
        // sets finished. The text fade is not cancelled here.
        if (rippleAnimator.isRunning()) {
            rippleAnimator.cancel();
        }
        if (scaleInAnimator.isRunning()) {
            scaleInAnimator.cancel();
        }

        if (fadeOutAnimator.isRunning()) {
            fadeOutAnimator.cancel();
        }
    }
}
