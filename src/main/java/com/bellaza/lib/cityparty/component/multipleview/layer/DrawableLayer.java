/*
 * Base for layers that each draw part of one view as a Drawable and take part in its taps. A layer
 * gets its context, takes data through setDatas, reports the height it needs from measureSelf,
 * starts loading in layoutSelf and paints in drawItSelf, which draw calls. Subclasses call the
 * protected helpers to ask the owning listener for a partial redraw or to report a tap; with no
 * listener set, these calls do nothing. drawCount is the number of items a subclass decided to
 * draw.
 */
package com.bellaza.lib.cityparty.component.multipleview.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.Collection;

public abstract class DrawableLayer<T> extends Drawable {
    protected Context mContext;
    protected T[] mDatas;
    private onLayerListener listener;
    private int drawCount;

    /**
     * @param width  view可测量的最大宽度
     * @param height view可测量的最大高度
     * @return view为你测量的高度
     */
    public abstract int measureSelf(int width, int height);

    /**
     * 设置完宽高后，进行图片真正的加载
     */
    public abstract void layoutSelf(Context context);

    protected abstract void drawItSelf(Canvas canvas);

    /**
     * 回收各种持有对象 glide的/bitmap 等
     */
    public abstract void release();

    /**
     * @return 如果是true代表消费掉，不会继续传递给底层了
     */
    public abstract boolean onClickEvent(MotionEvent event);

    public abstract boolean onDoubleClickEvent(MotionEvent event);

    public void startAnimation() {
    }

    public void stopAnimation() {
    }


    protected void invalidateRect(DrawableLayer layer, Rect rect) {
        if (listener != null) {
            listener.invalidateSelf(layer, rect);
        }
    }

    protected void clickLayerItem(DrawableLayer layer, Object info) {
        if (listener != null) {
            listener.onClickLayerItem(layer, info);
        }
    }

    protected void doubleClickLayerItem(DrawableLayer layer) {
        if (listener != null) {
            listener.onDoubleClickLayerItem(layer);
        }
    }

    protected void setDrawCount(int counts) {
        drawCount = counts;
    }

    protected int getDrawCount() {
        return drawCount;
    }

    /**
     * 外部传递数据
     * 同时可以加入数据变化后区域范围内重绘的数据更新
     */
    public abstract void setDatas(Collection<T> data);


    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter cf) {

    }

    /**
     * Always reports opaque whatever is drawn, and alpha and colour filters are ignored.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnInvalidateListener(onLayerListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by whoever owns the layers. It receives partial redraw requests and tap reports,
     * with the tapped item passed as info.
     */
    public interface onLayerListener {
        void invalidateSelf(DrawableLayer layer, Rect rect);

        void onClickLayerItem(DrawableLayer layer, Object info);

        void onDoubleClickLayerItem(DrawableLayer layer);
    }

    @Override
    public void draw(Canvas canvas) {
        drawItSelf(canvas);
    }


}
