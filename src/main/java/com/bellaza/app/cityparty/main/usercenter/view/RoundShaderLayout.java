/*
 * RelativeLayout that paints a rounded rectangle with a blurred outer glow behind its children.
 * init reads the glow color, glow width and corner radius from XML attributes and builds two
 * paints. A one-shot pre-draw listener sizes the rectangle, inset on every side by the glow width,
 * and onSizeChanged keeps that inset when the view is resized. onDraw paints the glow and then an
 * opaque white fill over the same rectangle, before the children are drawn.
 */
package com.bellaza.app.cityparty.main.usercenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.bellaza.app.cityparty.main.R;

public class RoundShaderLayout extends RelativeLayout {

    private int mRadius;

    private Paint mShaderPaint;

    private Paint mCoverPaint;

    RectF mRoundRect;

    public RoundShaderLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attrs){
        // ViewGroups skip onDraw by default; clearing this flag is what lets onDraw paint the
        // background shape.
        setWillNotDraw(false);
        // A software layer is needed because BlurMaskFilter has no effect under hardware
        // acceleration.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        TypedArray customType = context.obtainStyledAttributes(attrs,R.styleable.RoundShaderLayout);

        final int shaderColor = customType.getColor(R.styleable.RoundShaderLayout_shader_color,0xFF000000);
        // getLayoutDimension returns pixels; the default 0 means no glow and a rectangle that
        // fills the whole view.
        final int shaderWidth = customType.getLayoutDimension(R.styleable.RoundShaderLayout_shader_width,0);
        mRadius = customType.getLayoutDimension(R.styleable.RoundShaderLayout_radius,0);

        customType.recycle();
        mShaderPaint = new Paint();
        mShaderPaint.setColor(shaderColor);
        mShaderPaint.setAntiAlias(true);
        // With a width of 0 no mask filter is set, so the glow paint draws a sharp shape that the
        // white cover hides completely.
        if (shaderWidth > 0) {
            mShaderPaint.setMaskFilter(new BlurMaskFilter(shaderWidth, BlurMaskFilter.Blur.OUTER));
        }

        mCoverPaint = new Paint();
        mCoverPaint.setColor(0xFFFFFFFF);
        mCoverPaint.setAntiAlias(true);

        getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int height = getMeasuredHeight();
                int width = getMeasuredWidth();
                // Example: a 200x100 view with a glow width of 10 gives the rect (10, 10, 190,
                // 90), which leaves a 10px margin for the OUTER blur.
                mRoundRect = new RectF(shaderWidth, shaderWidth, width - shaderWidth, height - shaderWidth);
                // Runs once only; later size changes are applied in onSizeChanged.
                getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mRoundRect != null) {
            // The inset is recovered from the left edge because shaderWidth exists only as a local
            // inside init.
            float inset = mRoundRect.left;
            mRoundRect.set(inset, inset, w - inset, h - inset);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // mRoundRect is created by the pre-draw listener, which runs before the first draw pass.
        canvas.drawRoundRect(mRoundRect,mRadius,mRadius,mShaderPaint);

        // The same rect, filled opaque white, covers the inside of the glow shape, so only the
        // OUTER blur halo beyond the edge stays visible.
        canvas.drawRoundRect(mRoundRect, mRadius, mRadius, mCoverPaint);
    }

}
