/*
 * Wraps View background calls that differ between Android API levels, using the call each level
 * provides.
 */
package com.bellaza.lib.cityparty.component.photopick.adapter.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class CompatUtil {
	/**
	 * 设置View背景(兼容16以前和以后的)
	 */
	public static void setViewBackgroundDrawable(View view, Drawable drawable) {
		// View.setBackground exists from API 16 (JELLY_BEAN); older levels only have
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(drawable);
		} else {
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 设置View的Drawable背景
	 */
	public static void setViewBackgroundDrawable(Context context, View view, int resId) {
		Drawable drawable = ContextCompat.getDrawable(context, resId);
		setViewBackgroundDrawable(view, drawable);
	}

	/**
	 * 设置View的颜色背景
	 */
	public static void setViewBackgroundColor(Context context, View view, int resId) {
		// Context.getColor exists from API 23 (M); below that level the color comes from
		// Resources.getColor with the resource id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 23的设置颜色
			int color = context.getColor(resId);
			view.setBackgroundColor(color);
		} else {
			// 23以下的设置颜色
			int color = context.getResources().getColor(resId);
			view.setBackgroundColor(color);
		}
	}

}
