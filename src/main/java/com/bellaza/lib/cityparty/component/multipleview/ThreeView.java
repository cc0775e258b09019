/*
 * Three-photo strip view built on MultipleView, stacking a ThreePicLayer, a ZanLayer and a
 * TextLayer over the same item list. setDatas rebuilds the layers from the items, the styled gap,
 * the current padding, corner radius and placeholder, then requests layout. Measuring takes the
 * height from the picture layer plus vertical padding and sizes the other layers to it. Taps on
 * the picture layer go to the click listener as positions.
 */
package com.bellaza.lib.cityparty.component.multipleview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.multipleview.layer.DrawableLayer;
import com.bellaza.lib.cityparty.component.multipleview.layer.TextLayer;
import com.bellaza.lib.cityparty.component.multipleview.layer.ThreePicLayer;
import com.bellaza.lib.cityparty.component.multipleview.layer.ZanLayer;

import java.util.List;

public class ThreeView extends MultipleView {
	// 四个圆角
	private float[] cornerRadius = new float[]{0, 0, 0, 0};
	// 占位图
	private Drawable placeHolder = getResources().getDrawable(R.drawable.rcolor_default_photo_placeholder);
	// 图片之间的间隔
	private int gap;
	//图片数据源
	private List<BeanItemWithUrl> items;

	public ThreeView(Context context) {
		this(context, null);
	}

	public ThreeView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThreeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ThreeView);
		// getDimension returns pixels, so the fallback when view_gap is unset is 2 px.
		gap = (int) a.getDimension(R.styleable.ThreeView_view_gap, 2);
		a.recycle();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		//布局每个layer
		for (DrawableLayer layer : mLayers) {
			layer.layoutSelf(getContext());
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Without layers, that is before setDatas, the size from super.onMeasure stands.
		if (mLayers.isEmpty()) return;

		int widthMeasure = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int heightMeasure = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

		for (DrawableLayer layer : mLayers) {
			/**
			 * 1. 拿到深度比较大的图层，计算高度
			 * 2. 剩下的图层按照该高度进行测量
			 */
			if (layer instanceof ThreePicLayer) {
				// ThreePicLayer comes first, so its height is known before the others measure; if
				// it returns 300 with 10 px top and bottom padding, heightMeasure becomes 320 and
				// ZanLayer and TextLayer are measured at 300.
				heightMeasure = layer.measureSelf(widthMeasure - getPaddingLeft() - getPaddingRight(), heightMeasure - getPaddingTop() - getPaddingBottom()) + getPaddingTop() + getPaddingBottom();
			} else {
				layer.measureSelf(widthMeasure - getPaddingLeft() - getPaddingRight(), heightMeasure - getPaddingTop() - getPaddingBottom());
			}
		}

		setMeasuredDimension(widthMeasure, heightMeasure);
	}

	public void setDatas(List<BeanItemWithUrl> items){
		this.items= items;
		mLayers.clear();
		ThreePicLayer picLayer = ThreePicLayer.obtain();
		picLayer.setGap(gap);
		// Padding values are taken at this call, so a later padding change reaches the picture
		// layer only on the next setDatas.
		picLayer.setPadding(getPaddingLeft(),getPaddingTop(),getPaddingRight(),getPaddingBottom());
		DrawableLayer[] layers = new DrawableLayer[]{
				picLayer.setCornerRadius(cornerRadius).setPlaceHolder(placeHolder),
				ZanLayer.obtain(mZanBitmap),
				TextLayer.obtain(getContext())
		};
		for (DrawableLayer layer : layers) {
			if (layer == null) continue;
			layer.setOnInvalidateListener(this);
			layer.setContext(getContext());
			layer.setDatas(this.items);
			mLayers.add(layer);
		}
		requestLayout();
	}

	public void startZanAnim(boolean start){
		for(DrawableLayer layer:mLayers){
			if(layer instanceof ZanLayer){
				if(start){
					layer.startAnimation();
				}else {
					layer.stopAnimation();
				}
			}
		}
	}

	@Override
	public void onClickLayerItem(DrawableLayer who, Object item) {
		if(mOnClickItemListener!=null&&who instanceof ThreePicLayer){
			// Expects the ThreePicLayer item to be an Integer position.
			mOnClickItemListener.onClick((int) item);
		}
	}
}
