/*
 * Draws a small rounded badge near the bottom-right corner with the item count when there are more
 * than three items; it adds no height and loads nothing. Instances come from a pool of up to five,
 * or are built new with the given context.
 */
package com.bellaza.lib.cityparty.component.multipleview.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.util.Pools;
import android.view.MotionEvent;

import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.multipleview.BeanItemWithUrl;

import java.util.Collection;

/**
 * 文案layer 主要负责空间计算和数据的存储 不加载图片，
 */

public class TextLayer extends DrawableLayer<BeanItemWithUrl> {
    private static Pools.SimplePool<TextLayer> sPool = new Pools.SimplePool<TextLayer>(5);

    private Paint paint;
    private int padding;
    /**
     * Number shown in the badge; 0 means nothing is drawn.
     */
    private int count;

    private TextLayer(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(DisplayUtil.sp2px(context, 10f));

        padding = DisplayUtil.dip2px(context, 2f);
    }

    /**
     * A pooled layer is returned as is, so it keeps the text size and padding of the context it
     * was first built with.
     */
    public static TextLayer obtain(Context context) {
        TextLayer layer = sPool.acquire();
        if (layer == null) {
            return new TextLayer(context);
        }
        return layer;
    }

    @Override
    public int measureSelf(int width, int height) {
        return 0;
    }

    @Override
    public void layoutSelf(Context context) {

    }

    @Override
    protected void drawItSelf(Canvas canvas) {
        if (count > 0) {
            // The colour is set on every draw because the text step below leaves the paint white.
            paint.setARGB(77, 51, 51, 51);
            // mContext must be set through setContext before drawing.
            String contentt = String.format(mContext.getString(R.string.grid_image_display), String.valueOf(count));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textWidth = paint.measureText(contentt);
            float textHeight = (fm.bottom - fm.top);
            // The badge's right edge sits 5 paddings from the view's right edge, with 4 paddings
            // of room on each side of the text. The background is textHeight plus two paddings
            // tall, and r is half of that, which rounds its ends fully.
            float left = canvas.getWidth() - 5 * padding - textWidth - 4 * padding;
            float top = canvas.getHeight() - 5 * padding - padding - textHeight;

            // 画文字背景
            float r = (textHeight + 2 * padding) / 2;
            canvas.drawRoundRect(new RectF(left - 4 * padding, top - padding, left + textWidth + 4 * padding, canvas.getHeight() - 5 * padding), r, r, paint);

            paint.setColor(Color.WHITE);
            // fm.top is negative, so this puts the baseline about one text-top extent below top,
            // with the text just under the badge's top padding.
            canvas.drawText(contentt, left, top - fm.top * 0.98f, paint);
        }
    }

    @Override
    public void release() {

    }

    @Override
    public boolean onClickEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleClickEvent(MotionEvent event) {
        return false;
    }


    @Override
    public void setDatas(Collection<BeanItemWithUrl> data) {
        count = 0;
        // Example: five items set count to 5, while three or fewer, or null, leave it at 0.
        if(null!=data&&data.size()>3){
            count = data.size();
        }
    }
}
