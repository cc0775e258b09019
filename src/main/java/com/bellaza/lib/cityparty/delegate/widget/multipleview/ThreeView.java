/*
 * Draws a three-picture layer with a like animation and a text layer over it, rebuilding all three
 * layers each time data is set. The gap comes from the view_gap attribute, and padding is copied
 * into the picture layer at that rebuild. The picture layer decides the content height, padding is
 * added back to get the view's height, and taps on pictures are forwarded as an index.
 */
package com.bellaza.lib.cityparty.delegate.widget.multipleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.bellaza.lib.cityparty.delegate.R;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.layer.DrawableLayer;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.layer.TextLayer;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.layer.ThreePicLayer;
import com.bellaza.lib.cityparty.delegate.widget.multipleview.layer.ZanLayer;

import java.util.List;

/**
 * 3张图
 **/
public class ThreeView extends MultipleView{
    private static final String TAG = "three_view";
    private List<BeanItemWithUrl> mDatas;
    private float[] mCornerRadius = new float[]{0f, 0f, 0f, 0f};//圆角
    private Drawable mPlaceHolder;//占位图
    /**
     * Read from the view_gap attribute in the three-argument constructor, defaulting to 2 pixels.
     */
    private int mGap;//块与块间的缝隙

    public ThreeView(Context context) {
        this(context, null);
    }

    public ThreeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPlaceHolder = getResources().getDrawable(R.drawable.rcolor_default_photo_placeholder);
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.ThreeView);
        // getDimension converts the attribute to pixels; the 2f default is already in pixels.
        mGap = (int) array.getDimension(R.styleable.ThreeView_view_gap,2f);
        array.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (DrawableLayer layer : mLayers) {
            layer.layoutSelf(getContext());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(!mLayers.isEmpty()){
            int width = getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);
            int height = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);
            for(DrawableLayer layer:mLayers){
                if(layer instanceof ThreePicLayer){
                    // For example, with 10 px of top and bottom padding and a picture layer
                    // returning 300, the view measures 320 tall, and the later layers are measured
                    // with 320 - 20 = 300.
                    height = layer.measureSelf(width-getPaddingLeft()-getPaddingRight(),height-getPaddingTop()-getPaddingBottom());
                    height = height+getPaddingTop()+getPaddingBottom();
                }else{
                    // These layers depend on the picture layer being measured first, which the
                    // order in setLayer ensures.
                    layer.measureSelf(width-getPaddingLeft()-getPaddingRight(),height-getPaddingTop()-getPaddingBottom());
                }
            }
            setMeasuredDimension(width,height);
        }
    }

    /**
     * 设置数据源
     * */
    public void setDatas(List<BeanItemWithUrl> datas){
        this.mDatas = datas;
        // Every data change rebuilds the layers from scratch and requests a new layout.
        setLayer();
    }

    /**
     * 开始或停止点赞动画
     */
    public void startZanAnim(boolean start) {
        for (DrawableLayer layer : mLayers) {
            if (layer instanceof ZanLayer) {
                if (start)
                    layer.startAnimation();
                else
                    layer.stopAnimation();
            }
        }
    }

    @Override
    public void onClickLayerItem(DrawableLayer drawableLayer, Object o) {
        if (mOnClickItemListener != null && drawableLayer instanceof ThreePicLayer) {
            // The position object must be an Integer, or the cast throws.
            mOnClickItemListener.onClick((int) o);
        }
    }


    private void setLayer(){
        mLayers.clear();
        ThreePicLayer layer =  ThreePicLayer.obtain();
        layer.setGap(mGap);
        // Padding is copied now; a later setPadding does not reach this layer until setDatas runs
        // again.
        layer.setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom());
        addLayers(layer.setCornerRadius(mCornerRadius).setPlaceHolder(mPlaceHolder),  ZanLayer.obtain(mZanBitmap),
                TextLayer.obtain(getContext()));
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
                // Each layer is handed the list passed to setDatas.
                drawableLayer.setDatas(mDatas);
                mLayers.add(drawableLayer);
            }
        }
    }
}
