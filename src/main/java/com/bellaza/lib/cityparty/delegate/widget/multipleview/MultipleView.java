/*
 * A base View that draws a stack of DrawableLayer objects and routes layout, drawing and touch
 * gestures to them. Subclasses fill mLayers. Each layer calls back into this view to redraw itself
 * and to report single or double taps, which are forwarded to the registered listeners. The
 * gesture detector exists only after one of the listener setters has been called.
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.bellaza.lib.cityparty.delegate.R;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.helper.LayerGestureDetector;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.layer.DrawableLayer;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.layer.ZanLayer;

import java.util.ArrayList;

/**
 * 多张图片抽象类
 **/
public abstract class MultipleView extends View implements DrawableLayer.onLayerListener {

    /**
     * Layers are laid out and drawn in list order, so later layers paint over earlier ones.
     */
    protected final ArrayList<DrawableLayer> mLayers = new ArrayList<>();//所有的图层
    protected Bitmap mZanBitmap;//点赞动画bitmap
    protected GestureDetector mGestureDetector;//手势
    protected OnClickItemListener mOnClickItemListener;//单个item单点监听
    protected OnDoubleClickListener mOnDoubleClickListner;//双点监听

    public MultipleView(Context context) {
        super(context);
    }

    public MultipleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MultipleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The like-animation bitmap is decoded only in this constructor. Both subclasses chain to
        // it, so their ZanLayer receives a bitmap.
        mZanBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bussiness_icon_favor_anim);
    }

    /**
     * 刷新图层的位置与大小
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (DrawableLayer layer : mLayers) {
            layer.layoutSelf(getContext());
        }
    }

    /**
     * 通过图层刷新视图
     */
    @Override
    public void invalidateSelf(DrawableLayer drawableLayer, @Nullable Rect rect) {
        // A layer may pass a dirty rect to limit the redraw; null redraws the whole view.
        if (rect != null) {
            invalidate(rect);
        } else
            invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawableLayer layer : mLayers) {
            layer.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event is consumed, even before any listener has created the detector.
        if (mGestureDetector != null)
            mGestureDetector.onTouchEvent(event);
        return true;
    }


    @Override
    public void onDoubleClickLayerItem(DrawableLayer drawableLayer) {
        // Only double taps reported by a ZanLayer reach the listener.
        if (mOnDoubleClickListner != null && drawableLayer instanceof ZanLayer) {
            mOnDoubleClickListner.onDoubleClick();
        }
    }

    /**
     * 设置单个item的单点点击事件
     */
    public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
        this.mOnClickItemListener = onClickItemListener;
        // Both setters share one detector, created on first use and reused by the other setter.
        if (mGestureDetector == null)
            mGestureDetector = new GestureDetector(getContext(), new LayerGestureDetector(mLayers));
    }

    /**
     * 设置双击事件监听
     */
    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.mOnDoubleClickListner = onDoubleClickListener;
        if (mGestureDetector == null)
            mGestureDetector = new GestureDetector(getContext(), new LayerGestureDetector(mLayers));
    }

    public interface OnClickItemListener {
        void onClick(int pos);
    }

    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

}
