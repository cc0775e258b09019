/*
 * Nine-grid photo view built on MultipleView: a caller stores photos with setDatas, then setLayer
 * builds the layer stack from those photos and the current corner radius and placeholder.
 * Measuring takes the height from the NinePicLayer and sizes the other layers to it. Taps on the
 * picture layer are passed on as positions to the click listener, and startZanAnim starts or stops
 * the ZanLayer animation. Calls need the order setDatas, setCornerRadius or setPlaceHold, then
 * setLayer, since layers take these values only when built.
 */
package com.bellaza.lib.cityparty.component.multipleview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.multipleview.helper.CalculateUtil;
import com.bellaza.lib.cityparty.component.multipleview.layer.DrawableLayer;
import com.bellaza.lib.cityparty.component.multipleview.layer.NinePicLayer;
import com.bellaza.lib.cityparty.component.multipleview.layer.ZanLayer;
import com.bellaza.lib.cityparty.delegate.bean.photo.BeanPhotoGalleryData;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class NineView extends MultipleView {
	public static final int MODE_STANDARD = 0;
	public static final int MODE_NO_ZAN = 1;
	public static final int MODE_NO_TAG = 2;
	public static final int MODE_VIDEO = 3;
	@Retention(RetentionPolicy.SOURCE)
	public @interface LayerMode {
	}

	private List<BeanPhotoGalleryData.BeanDataFriendPhotoDetailPhotoInfo> photos;
	// 四个圆角
	private float[] cornerRadius = new float[]{0, 0, 0, 0};
	// 占位图
	private Drawable placeHolder = getResources().getDrawable(R.drawable.rcolor_default_photo_placeholder);


	public NineView(Context context) {
		this(context, null);
	}

	public NineView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NineView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setDatas(List<BeanPhotoGalleryData.BeanDataFriendPhotoDetailPhotoInfo> datas) {
		this.photos = datas;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// With no layers, for example before setLayer or after a mode other than MODE_STANDARD,
		// the view keeps the size from super.onMeasure.
		if (mLayers.isEmpty()) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}


		int widthMeasure = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int heightMeasure = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		// 图片图层测得的高度，其余图层按该高度测量
		int picHeight = 0;
		// NinePicLayer is first in the list, so picHeight is set before ZanLayer is measured with
		// it; for width 1080 and 20 px padding on each side, every layer gets a width of 1040.
		for (DrawableLayer layer : mLayers) {
			/**
			 * 1. 拿到深度比较大的图层，计算高度
			 * 2. 剩下的图层按照该高度进行测量
			 */
			if (layer instanceof NinePicLayer) {
				heightMeasure = picHeight = layer.measureSelf(widthMeasure - getPaddingLeft() - getPaddingRight(), heightMeasure - getPaddingTop() - getPaddingBottom());
			} else {
				layer.measureSelf(widthMeasure - getPaddingLeft() - getPaddingRight(), picHeight - getPaddingTop() - getPaddingBottom());
			}
		}

		// The height is the picture layer's height alone, with no vertical padding added back.
		setMeasuredDimension(widthMeasure, picHeight);
	}

	@Override
	public void onClickLayerItem(DrawableLayer who, Object item) {
		if(mOnClickItemListener!=null&&who instanceof NinePicLayer){
			// Expects the NinePicLayer item to be an Integer position.
			mOnClickItemListener.onClick((int) item);
		}
	}

	public void setLayer(@LayerMode int mode) {
		mLayers.clear();
		// Only MODE_STANDARD builds layers; any other mode leaves mLayers empty after the clear.
		switch (mode) {
			case MODE_STANDARD:
				DrawableLayer[] layers = new DrawableLayer[]{
						NinePicLayer.obtain().setCornerRadius(cornerRadius).setPlaceHolder(placeHolder),
						ZanLayer.obtain(mZanBitmap)
				};
				for (DrawableLayer layer : layers) {
					if (layer == null) continue;
					layer.setOnInvalidateListener(this);
					layer.setContext(getContext());
					layer.setDatas(photos);
					mLayers.add(layer);
				}
				break;
		}

		requestLayout();
	}

	public void release(){
		for(DrawableLayer layer:mLayers){
			layer.release();
		}
	}

	/**
	 * 设置每张图片的宽高比
	 * @param aspectRatio 宽高比
	 */
	public void setAspectRatio(float aspectRatio){
		// mAspectRatio is static, so this setting is shared by every view that reads it rather
		// than kept per NineView.
		CalculateUtil.mAspectRatio = aspectRatio;
	}

	public void setPlaceHold(int resId){
		this.placeHolder = getResources().getDrawable(resId);
	}

	public void setCornerRadius(float[] cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	public void startZanAnim(boolean start){
		for(DrawableLayer layer:mLayers){
			if(layer instanceof ZanLayer){
				if(start){
					layer.startAnimation();
				}else{
					layer.stopAnimation();
				}
			}
		}
	}
}
