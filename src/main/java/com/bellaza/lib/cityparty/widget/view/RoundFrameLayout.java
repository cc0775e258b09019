/*
 * Clips the frame and all its children to a rounded rectangle by drawing into two offscreen
 * layers. The lower layer holds a rounded rectangle, and the upper layer holds the normal drawing
 * and is composited onto it with SRC_IN. onSizeChanged keeps the rectangle matching the view
 * bounds. The radius comes from a density-scaled default, the roundRadius attribute or setRadius.
 */
package com.bellaza.lib.cityparty.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.bellaza.lib.cityparty.widget.R;

public class RoundFrameLayout extends FrameLayout {
    private static final float defaultRadius = 4.0f;

    private Paint srcPaint;
    private Paint dstPaint;
    private float pxRadius;//圆角的矩形实际圆弧的半径（即实际设置的圆角半径乘上密度）
    private RectF rectF;

    public RoundFrameLayout(Context context) {
        this(context, null);
    }

    public RoundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup left as will-not-draw can have its draw skipped, which would bypass the
        // clipping override.
        setWillNotDraw(false);
        resetRadius();

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
            // The attribute's dimension is already in pixels and replaces the default only when
            // present.
            pxRadius = typedArray.getDimension(R.styleable.RoundView_roundRadius, pxRadius);
            typedArray.recycle();
        }
        init();
    }

    private void init() {
        //初始化目标图的画笔
        dstPaint = new Paint();
        dstPaint.setAntiAlias(true);
        //初始化源图的画笔
        srcPaint = new Paint();
        srcPaint.setAntiAlias(true);
        srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        //初始化矩形
        rectF = new RectF();
    }

    /**
     * 对外暴露的方法
     * 设置圆角的矩形大小(剧圆角越大,矩形越圆润)
     * 自己设置的大小需要乘上密度
     */
    public void setRadius(int dpRadius) {
        float density = getResources().getDisplayMetrics().density;
        // For example, 10 dp at density 2.0 gives 20.5 px, which is used on the next draw.
        pxRadius = dpRadius * density + 0.5f;
    }

    public void resetRadius() {
        float density = getResources().getDisplayMetrics().density;
        // At density 3.0 the default is 12 px.
        pxRadius = (defaultRadius * density);//默认是4的依据dp转成相应的px
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        rectF.set(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        //1. 在这里画出要在底层的图，在这里是圆角矩形目标图（dst）
        canvas.saveLayer(rectF, dstPaint, Canvas.ALL_SAVE_FLAG);//保存
        canvas.drawRoundRect(rectF, pxRadius, pxRadius, dstPaint);//画一个圆角的矩形
        //有圆角矩形的时候，画在上层的图就会受到底部矩形原型的裁剪
        canvas.saveLayer(rectF, srcPaint, Canvas.ALL_SAVE_FLAG);//保存
        super.draw(canvas);//绘制自身及child view，经过Xfermode裁剪后呈现为圆角矩形
        canvas.restore();
        // The first restore composites the child layer with SRC_IN, and the second draws the
        // result onto the canvas.
        canvas.restore();
    }
}
