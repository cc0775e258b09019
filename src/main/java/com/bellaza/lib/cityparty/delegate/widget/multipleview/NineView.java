/*
 * Shows a nine-grid of photos with a like animation on top, built from a NinePicLayer and a
 * ZanLayer. Callers set the data, corner radius and placeholder first, then call setLayer, which
 * hands those current values to new layers. Setter calls made afterwards do not reach layers
 * already built. Measuring is driven by the grid layer, whose height becomes the view's height,
 * and taps on the grid are forwarded as an item index.
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bellaza.lib.cityparty.delegate.R;
import com.bellaza.lib.cityparty.delegate.bean.photo.BeanPhotoGalleryData;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.helper.CalculateUtil;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.layer.DrawableLayer;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.layer.NinePicLayer;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.layer.ZanLayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 九宫格与单张通图 图片的View
 **/
public class NineView extends MultipleView {
    /**
     *  九宫格图片与点赞动画
     * */
    public static final int MODE_STANDARD = 0;
    /**
     *  无点赞
     * */
    public static final int MODE_NO_ZAN = 1;
    /**
     *  无标记
     * */
    public static final int MODE_NO_TAG = 2;
    /**
     * 视频模式
     * */
    public static final int MODE_VIDEO = 3;
    private List<BeanPhotoGalleryData.BeanDataFriendPhotoDetailPhotoInfo> mDatas;
    /**
     * These radii are read only when setLayer builds the grid layer.
     */
    private float[] mCornerRadius = new float[]{0f, 0f, 0f, 0f};//圆角
    private Drawable mPlaceHolder;//占位图

    public NineView(Context context) {
        this(context, null);
    }

    public NineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlaceHolder = getResources().getDrawable(R.drawable.rcolor_default_photo_placeholder);
    }

    /**
     * 设置数据源
     * */
    public void setDatas(List<BeanPhotoGalleryData.BeanDataFriendPhotoDetailPhotoInfo> datas){
        this.mDatas = datas;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no layers, the view falls back to the default measurement.
        if(!mLayers.isEmpty()){
            int width = getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);
            int height = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);
            int baseLayerHeight = 0;//九宫格图层测得的高度
            for(DrawableLayer layer:mLayers){
                if(layer instanceof NinePicLayer){
                    // The grid layer must come before other layers in the list, because their
                    // measure uses baseLayerHeight, which stays 0 until this branch runs.
                    height = layer.measureSelf(width-getPaddingLeft()-getPaddingRight(),height-getPaddingTop()-getPaddingBottom());
                    baseLayerHeight = height;
                }else{
                    layer.measureSelf(width-getPaddingLeft()-getPaddingRight(),baseLayerHeight-getPaddingTop()-getPaddingBottom());
                }
            }
            // The grid layer's returned height is used unchanged as the measured height; with no
            // NinePicLayer it is 0.
            setMeasuredDimension(width,baseLayerHeight);
        }else{
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void onClickLayerItem(DrawableLayer drawableLayer, Object o) {
        if (mOnClickItemListener != null && drawableLayer instanceof NinePicLayer) {
            // The object reported by NinePicLayer must be an Integer position, or this cast
            // throws.
            mOnClickItemListener.onClick((int) o);
        }
    }

    /**
     * 根据不同的Mode选择不同的图层
     * @param mode
     */
    public void setLayer(@LayerMode int mode) {
        // Any mode other than MODE_STANDARD leaves the list empty, so the view draws nothing and
        // measures by default.
        mLayers.clear();
        switch (mode) {
            case MODE_STANDARD:
                addLayers(NinePicLayer.obtain().setCornerRadius(mCornerRadius).setPlaceHolder(mPlaceHolder), ZanLayer.obtain(mZanBitmap));
                break;
            default:
        }
        requestLayout();
    }

    /**
     * 为当前视图添加图层
     */
    private void addLayers(DrawableLayer... layer) {
        for (DrawableLayer drawableLayer : layer) {
            if (drawableLayer != null) {
                drawableLayer.setOnInvalidateListener(this);
                drawableLayer.setContext(getContext());
                // Layers receive the data list held at this moment, so setDatas must be called
                // before setLayer.
                drawableLayer.setDatas(mDatas);
                mLayers.add(drawableLayer);
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        for (DrawableLayer layer : mLayers) {//释放图层资源
            layer.release();
        }
    }

    /**
     * 设置长宽比例
     */
    public void setAspectRatio(float aspectRatio) {
        // mAspectRatio is a static field of CalculateUtil, so this changes the ratio for every
        // view that reads it, not only this one.
        CalculateUtil.mAspectRatio = aspectRatio;
    }

    /**
     * 设置占位图
     *
     * @param resId
     */
    public void setPlaceHold(int resId) {
        // This takes effect only for layers built by a later setLayer call.
        mPlaceHolder = getResources().getDrawable(resId);
    }

    /**
     * 设置圆角
     */
    public void setCornerRadius(float[] cornerRadius) {
        this.mCornerRadius = cornerRadius;
    }

    /**
     * 开始或停止点赞动画
     */
    public void startZanAnim(boolean start) {
        for (DrawableLayer layer : mLayers) {
            if (layer instanceof ZanLayer) {
                // Only ZanLayer instances are started or stopped; with no ZanLayer, this does
                // nothing.
                if (start)
                    layer.startAnimation();
                else
                    layer.stopAnimation();
            }
        }
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LayerMode {
    }

}
