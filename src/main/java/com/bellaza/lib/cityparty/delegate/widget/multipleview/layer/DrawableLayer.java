/*
 * The base for a layer drawn as an Android Drawable. Subclasses measure their height for a given
 * width, load their content, paint in drawItSelf and answer tap events. Layers report redraw areas
 * and item taps upward through one optional onLayerListener; while no listener is set, those
 * reports are dropped. Alpha and color filters are ignored, and the layer always reports itself as
 * opaque.
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview.layer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.Collection;

/**
 * 将NineImage的View里各部件抽象成单独的可绘制层
 */

public abstract class DrawableLayer<T> extends Drawable {

    protected Context mContext;
    protected T[] mDatas;
    /**
     * The number of items to draw, set by subclasses when data arrives.
     */
    private int mDrawCount;
    private DrawableLayer.onLayerListener mOnLayerListener;

    public abstract int measureSelf(int maxWidth, int maxHeight);

    public abstract boolean onClickEvent(MotionEvent e);

    public abstract boolean onDoubleClickEvent(MotionEvent event);

    public abstract void setDatas(Collection<T> datas);

    public abstract void layoutSelf(Context context);

    protected abstract void drawItSelf(Canvas canvas);

    public abstract void release();

    public void startAnimation() {

    }

    public void stopAnimation() {

    }

    protected void invalidateRect(DrawableLayer layer, Rect invalidateRect) {
        if (null != mOnLayerListener)
            mOnLayerListener.invalidateSelf(layer, invalidateRect);
    }

    protected void clickLayerItem(DrawableLayer layer, Object itemPosition) {
        if (null != mOnLayerListener)
            mOnLayerListener.onClickLayerItem(layer, itemPosition);
    }

    protected void doubleClickLayerItem(DrawableLayer layer) {
        if (null != mOnLayerListener)
            mOnLayerListener.onDoubleClickLayerItem(layer);
    }

    protected void setDrawCount(int num) {
        mDrawCount = num;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    protected int getDrawCount() {
        return mDrawCount;
    }

    /**
     * draw only forwards to drawItSelf, so subclasses do all their painting there.
     */
    @Override
    public void draw(Canvas canvas) {
        drawItSelf(canvas);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

    public void setOnInvalidateListener(onLayerListener listener) {
        mOnLayerListener = listener;
    }

    /**
     * Callbacks a host supplies to repaint part of a layer and to receive item taps. itemPosition
     * is typed Object, and NinePicLayer passes the tapped cell's index.
     */
    public interface onLayerListener {
        void invalidateSelf(DrawableLayer who, Rect invalidateRect);

        void onClickLayerItem(DrawableLayer who, Object itemPosition);

        void onDoubleClickLayerItem(DrawableLayer who);
    }
}
