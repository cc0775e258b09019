/*
 * Draws a small rounded badge with the image count in the bottom-right corner, only when more than
 * three items were given. It adds no height, does no layout, ignores taps and is handed out from a
 * pool of five.
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.util.Pools;
import android.view.MotionEvent;

import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.R;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.BeanItemWithUrl;

import java.util.Collection;

/**
 * 右下角的 + 个图层的控件
 */

public class TextLayer extends DrawableLayer<BeanItemWithUrl> {

    private static Pools.SimplePool<TextLayer> TextLayerPool = new Pools.SimplePool<TextLayer>(5);

    private Paint mPaint = new Paint();
    private int mPadding;
    private int mDisplayNumber;

    /**
     * Text size and padding come from the context given when the instance is built, and a pooled
     * instance reused by obtain keeps them.
     */
    private TextLayer(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(DisplayUtil.sp2px(context, 10.0f));
        mPadding = DisplayUtil.dip2px(context, 2.0f);
    }

    public static TextLayer obtain(Context context) {
        TextLayer instance = TextLayerPool.acquire();
        if (null == instance)
            instance = new TextLayer(context);
        return instance;
    }

    @Override
    public int measureSelf(int maxWidth, int maxHeight) {
        /*** 文字层不需要具体参与到宽高的计算 */
        return 0;
    }

    @Override
    public void layoutSelf(Context context) {

    }

    @Override
    protected void drawItSelf(Canvas canvas) {
        if (mDisplayNumber > 0) {
            mPaint.setARGB(77, 51, 51, 51);
            // The constructor's context is not stored, so mContext must be set through setContext
            // before drawing.
            String text = String.format(mContext.getString(R.string.grid_image_display), String.valueOf(mDisplayNumber));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            /*** 绘制规则，右边和底边各空出5个Padding作为展示区域，文字左右与背景之间各空出4个padding，上下各空出一个padding */
            float tWidth = mPaint.measureText(text);
            float tHeight = fm.bottom - fm.top;
            // Example with padding 4 on a 400x300 canvas and text 20 wide and 12 tall: the text
            // starts at x 344, y 264, and the badge spans x 328 to 380 and y 260 to 280, with
            // radius 10.
            float tWidth_offset = canvas.getWidth() - mPadding * 5 - mPadding * 4;
            float tHeight_offset = canvas.getHeight() - mPadding * 5 - mPadding;
            float textX = tWidth_offset - tWidth;
            float textY = tHeight_offset - tHeight;
            //高度等于文字高度+2*padding,所以高度一般充满Circle，宽度则有增加，若文字多，可以成圆角矩形，否则一般是个正圆
            float radius = (mPadding * 2
                    + tHeight) / 2;
            RectF rectF = new RectF(textX - mPadding * 4,
                    textY - mPadding,
                    textX + tWidth + mPadding * 4,
                    canvas.getHeight() - mPadding * 5);

            canvas.drawRoundRect(rectF, radius, radius, mPaint);
            // The paint color is switched to white for the text, which is why each draw sets the
            // background ARGB again first.
            mPaint.setColor(Color.WHITE);
            // fm.top is negative, so this moves the baseline down by nearly the ascent and keeps
            // the glyphs inside the badge.
            canvas.drawText(text, textX, textY - fm.top * 0.98f, mPaint);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public boolean onClickEvent(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDoubleClickEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void setDatas(Collection<BeanItemWithUrl> datas) {
        mDisplayNumber = 0;
        if (datas != null && datas.size() > 3) {
            mDisplayNumber = datas.size();
        }
    }

}
