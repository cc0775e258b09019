/*
 * Clips a LinearLayout and its children to a rounded rectangle with a rounded-rectangle layer
 * underneath and the normal drawing composited onto it with SRC_IN. The radius is set once, from
 * the roundRadius attribute, and this class has no setter for it.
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
import android.widget.LinearLayout;

import com.bellaza.lib.cityparty.widget.R;

public class RoundLinearLayout extends LinearLayout {

    private Paint srcPaint;
    private Paint dstPaint;
    /**
     * Without the attribute, this 4.0 is used directly as pixels, with no density scaling.
     */
    private float radius = 4.0f;
    private RectF rectF;

    public RoundLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Needed so that the overridden draw runs for this ViewGroup.
        setWillNotDraw(false);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundView);
            radius = typedArray.getDimension(R.styleable.RoundView_roundRadius, radius);
            typedArray.recycle();
        }
        init();
    }

    public RoundLinearLayout(Context context) {
        this(context, null);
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

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Until the first size change the rectangle is empty.
        rectF.set(0, 0, w, h);
    }

    @Override
    public void draw(Canvas canvas) {
        //1. 在这里画出要在底层的图，在这里是圆角矩形目标图（dst）
        canvas.saveLayer(rectF, dstPaint, Canvas.ALL_SAVE_FLAG);//保存
        canvas.drawRoundRect(rectF, radius, radius, dstPaint);//画一个圆角的矩形
        //有圆角矩形的时候，画在上层的图就会受到底部矩形原型的裁剪
        canvas.saveLayer(rectF, srcPaint, Canvas.ALL_SAVE_FLAG);//保存
        super.draw(canvas);//绘制自身及child view，经过Xfermode裁剪后呈现为圆角矩形
        canvas.restore();
        // The two restores match the two saveLayer calls, and the first one composites the child
        // layer through SRC_IN.
        canvas.restore();
    }
}
