/*
 * A full-size placeholder view that paints a light grey background and inflates a loading layout
 * into itself: either the default layout or one passed to the constructor.
 */
package com.bellaza.lib.cityparty.component.loading;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.bellaza.lib.cityparty.component.R;

public class LoadingView extends FrameLayout {
	private int mLoadingViewResId=-1;

	public LoadingView(Context context) {
		super(context);
		initView(context);
	}

	public LoadingView(Context context,int layoutRedId) {
		super(context);
		// This runs after the field initializer has set -1 and before initView reads the field, so
		// the given layout replaces the default. The XML constructors always get the default.
		mLoadingViewResId=layoutRedId;
		initView(context);
	}

	public LoadingView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		setBackgroundColor(Color.parseColor("#F2F2F2"));
		LayoutInflater.from(context).inflate(mLoadingViewResId==-1? R.layout.layout_loading_view :mLoadingViewResId,this);
	}
}
