/*
 * Base view that draws a stack of layers kept in mLayers, which subclasses fill. Layout and draw
 * passes walk the list in order, calling layoutSelf and draw on each layer, so later layers paint
 * over earlier ones. Layers call back through invalidateSelf to redraw all or part of the view,
 * and report taps through the layer listener methods. Touch events go to a GestureDetector, which
 * exists only once a click or double-click listener has been set.
 */
package com.bellaza.lib.cityparty.component.multipleview;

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

import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.multipleview.helper.LayerGestureDetector;
import com.bellaza.lib.cityparty.component.multipleview.layer.DrawableLayer;
import com.bellaza.lib.cityparty.component.multipleview.layer.ZanLayer;

import java.util.ArrayList;

/**
 * 图层绘制父类，该类使用“抽象组合”模式进行编写，根据子类传入的layer进行绘制,MultipleView类负责更新View，相关事件的传递
 */
public abstract class MultipleView extends View implements DrawableLayer.onLayerListener {
	protected final ArrayList<DrawableLayer> mLayers = new ArrayList();
	protected Bitmap mZanBitmap;
	protected OnClickItemListener mOnClickItemListener;
	protected OnDoubleClickListener mOnDoubleClickListner;
	protected GestureDetector mGestureDetector;

	public MultipleView(Context context) {
		super(context);
	}

	public MultipleView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public MultipleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Only this constructor decodes the favor bitmap; the one- and two-argument constructors
		// leave mZanBitmap null, so subclasses chain here.
		mZanBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bussiness_icon_favor_anim);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		//布局每个layer
		for (DrawableLayer layer : mLayers) {
			layer.layoutSelf(getContext());
		}
	}

	//onLayerListener接口的方法，用于layer请求更新整个或部分的View
	@Override
	public void invalidateSelf(DrawableLayer who, Rect invalidateRect) {
		// A null rect means the layer wants the whole view redrawn.
		if (invalidateRect != null) {
			invalidate(invalidateRect);
		} else {
			invalidate();
		}
	}

	//子View绘制时通知每个layer进行绘制
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (DrawableLayer layer : mLayers) {
			layer.draw(canvas);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(mGestureDetector!=null){
			mGestureDetector.onTouchEvent(event);
		}
		// Returning true for every event consumes the down event, so the detector also receives
		// the moves and ups that follow in the gesture.
		return true;
	}

	@Override
	public void onDoubleClickLayerItem(DrawableLayer layer) {
		// Double taps reach the listener only when they come from a ZanLayer.
		if(mOnDoubleClickListner!=null&&layer instanceof ZanLayer){
			mOnDoubleClickListner.onDoubleClick();
		}
	}

	public void setOnClickItemListener(OnClickItemListener item) {
		this.mOnClickItemListener = item;
		// Either setter creates the detector once, built over the mLayers list itself; later calls
		// keep the first one.
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(getContext(), new LayerGestureDetector(mLayers));
		}
	}

	public void setOnDoubleClickListener(OnDoubleClickListener listener){
		this.mOnDoubleClickListner = listener;
		if (mGestureDetector == null) {
			mGestureDetector = new GestureDetector(getContext(), new LayerGestureDetector(mLayers));
		}
	}

	public interface OnClickItemListener {
		void onClick(int position);
	}

	public interface OnDoubleClickListener {
		void onDoubleClick();
	}
}
