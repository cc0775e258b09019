/*
 * Builds shaped backgrounds for views. Each method makes a new capsule or round-corner drawable,
 * sets its color, paint style and border width, and installs it through
 * CompatUtil.setViewBackgroundDrawable. A null context is replaced by ContextProvider.get() before
 * any resource lookup. Color arguments are color resource ids resolved through Resources.getColor,
 * except in setHollowRoundBtnBgColor, which takes a ready color value. Sizes are pixels unless a
 * method converts them from dp with DisplayUtil.dip2px.
 */
package com.bellaza.lib.cityparty.component.photopick.adapter.base;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.View;

import com.bellaza.infashion.ContextProvider;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.component.R;

/**
 * 项目中内部通用的View相关(圆弧设置按钮背景等)
 * 
 */
public class InViewUtil {


	/**
	 * Draws a filled capsule in the given color resource; the capsule's end radius comes from the
	 * view height, so there is no radius parameter.
	 */
	public static void setRoundBtnBg(Context context, View view, int backgroundColorId) {
		if (context == null) {
			context = ContextProvider.get();
		}
		CapsuleRoundShapeDrawable drawable = new CapsuleRoundShapeDrawable();
		// getResources().getColor(int) is called directly at every API level, unlike in
		// CompatUtil.setViewBackgroundColor.
		drawable.setColor(context.getResources().getColor(backgroundColorId));
		CompatUtil.setViewBackgroundDrawable(view, drawable);
	}

	/**
	 * Same as the three-argument form, using the default color resource R.color.rcolor_333333_100.
	 */
	public static void setRoundBtnBg(Context context, View view) {
		if (context == null) {
			context = ContextProvider.get();
		}
		setRoundBtnBg(context, view, R.color.rcolor_333333_100);
	}

	/**
	 * 设置实心圆角背景
	 * 
	 * @param context
	 * @param view
	 *          背景view
	 * @param fillColor
	 *          背景颜色
	 * @param radius
	 *          弧度(px单位)
	 */
	public static void setSolidRoundBgIgnoreGender(Context context, View view, int fillColor, int radius) {
		if (context == null) {
			context = ContextProvider.get();
		}
		// The one radius is applied to all four corners, and the drawable keeps its default SOLID
		// fill.
		RoundCornerShapeDrawable drawable = new RoundCornerShapeDrawable();
		drawable.setCornerRadius(radius);
		drawable.setColor(context.getResources().getColor(fillColor));
		CompatUtil.setViewBackgroundDrawable(view, drawable);

	}

	/**
	 * 设置实心圆角背景
	 * 
	 * @param context
	 * @param view
	 *          背景view
	 * @param fillColor
	 *          背景颜色
	 * @param radius
	 *          弧度(px单位)
	 * @param strokeColor
	 *          描边颜色(未使用)
	 * @param boderWidth
	 *          边框宽度(px单位)
	 */
	public static void setSolidRoundBgIgnoreGender(Context context, View view, int fillColor, int radius, int strokeColor,
                                                   int boderWidth) {
		if (context == null) {
			context = ContextProvider.get();
		}
		// Each call builds a new drawable, so views never share background state.
		RoundCornerShapeDrawable drawable = new RoundCornerShapeDrawable();
		drawable.setCornerRadius(radius);
		drawable.setColor(context.getResources().getColor(fillColor));
		drawable.setBorderWidth(boderWidth);
		CompatUtil.setViewBackgroundDrawable(view, drawable);

	}

	/**
	 * 设置实心胶囊形状背景
	 * 
	 * @param context
	 * @param view
	 *          背景view
	 * @param fillColor
	 *          背景颜色
	 */
	public static void setSolidCapsuleBgIgnoreGender(Context context, View view, int fillColor) {
		if (context == null) {
			context = ContextProvider.get();
		}
		// Same capsule as setRoundBtnBg, with a fill color resource chosen by the caller.
		CapsuleRoundShapeDrawable drawable = new CapsuleRoundShapeDrawable();
		drawable.setColor(context.getResources().getColor(fillColor));
		CompatUtil.setViewBackgroundDrawable(view, drawable);
	}

	/**
	 * 设置空心圆角背景
	 * 
	 * @param context
	 * @param view
	 *          背景view
	 * @param boderColor
	 *          线条颜色
	 * @param boderWidth
	 *          线条宽度(px单位)
	 * @param cornerRadius
	 *          圆角大小(px单位)
	 */
	public static void setHollowRoundBgIgnoreGender(Context context, View view, int boderColor, int boderWidth, int cornerRadius) {
		if (context == null) {
			context = ContextProvider.get();
		}
		RoundCornerShapeDrawable drawable = new RoundCornerShapeDrawable();
		drawable.setCornerRadius(cornerRadius);
		drawable.setColor(context.getResources().getColor(boderColor));
		// The style is switched before the width is set, but RoundCornerShapeDrawable applies both
		// only when it next draws, so the order of these setters does not change the result.
		drawable.setPaintStyle(RoundCornerShapeDrawable.Style.HOLLOW);
		drawable.setBorderWidth(boderWidth);

		CompatUtil.setViewBackgroundDrawable(view, drawable);
	}

	/**
	 * 设置空心胶囊形背景
	 * 
	 * @param context
	 * @param view
	 *          背景view
	 * @param boderColor
	 *          线条颜色
	 * @param boderWidth
	 *          线条宽度(px单位)
	 */
	public static void setHollowCapsuleBgIgnoreGender(Context context, View view, int boderColor, int boderWidth) {
		if (context == null) {
			context = ContextProvider.get();
		}
		CapsuleRoundShapeDrawable drawable = new CapsuleRoundShapeDrawable();
		drawable.setColor(context.getResources().getColor(boderColor));
		// Here the color is the stroke color, since the HOLLOW style outlines the capsule instead
		// of filling it.
		drawable.setPaintStyle(CapsuleRoundShapeDrawable.Style.HOLLOW);
		drawable.setBorderWidth(boderWidth);

		CompatUtil.setViewBackgroundDrawable(view, drawable);
	}

	/**
	 * 设置空心胶囊按钮背景
	 * 
	 * @param context
	 * @param view
	 *          背景view
	 * @param boderColor
	 *          线条颜色
	 * @param boderWidth
	 *          线条宽度(px单位)
	 */
	public static void setHollowRoundBtnBg(Context context, View view, int boderColor, int boderWidth) {
		if (context == null) {
			context = ContextProvider.get();
		}
		int borderRadio = DisplayUtil.dip2px(context, 2f);
		// Delegates to the five-argument form, which draws a hollow capsule whose end radius
		// follows the view height.
		setHollowRoundBtnBg(context, view, boderColor, boderWidth, borderRadio);
	}

	/**
	 * 设置空心胶囊按钮背景
	 * 
	 * @param context
	 * @param view
	 *          背景view
	 * @param boderColor
	 *          线条颜色
	 * @param boderWidth
	 *          线条宽度(px单位)
	 * @param cornerRadius
	 *          圆角大小(px单位，胶囊形下不生效)
	 */
	public static void setHollowRoundBtnBg(Context context, View view, int boderColor, int boderWidth, int cornerRadius) {
		if (context == null) {
			context = ContextProvider.get();
		}
		CapsuleRoundShapeDrawable drawable = new CapsuleRoundShapeDrawable();
		drawable.setColor(context.getResources().getColor(boderColor));
		drawable.setPaintStyle(CapsuleRoundShapeDrawable.Style.HOLLOW);
		drawable.setBorderWidth(boderWidth);

		CompatUtil.setViewBackgroundDrawable(view, drawable);
	}

	/**
	 * 设置空心胶囊按钮背景
	 *
	 * @param context
	 * @param view
	 *          背景view
	 * @param boderColor
	 *          线条颜色,@ColorInt值
	 * @param boderWidth
	 *          线条宽度(px单位)
	 * @param cornerRadius
	 *          圆角大小(px单位，胶囊形下不生效)
	 */
	public static void setHollowRoundBtnBgColor(Context context, View view, @ColorInt int boderColor, int boderWidth, int cornerRadius) {
		if (context == null) {
			context = ContextProvider.get();
		}
		CapsuleRoundShapeDrawable drawable = new CapsuleRoundShapeDrawable();
		// The color is used as given, with no resource lookup.
		drawable.setColor(boderColor);
		drawable.setPaintStyle(CapsuleRoundShapeDrawable.Style.HOLLOW);
		drawable.setBorderWidth(boderWidth);

		CompatUtil.setViewBackgroundDrawable(view, drawable);
	}


	/**
	 * 默认设置空心胶囊按钮背景（2dp边框）
	 * 
	 * @param context
	 * @param view
	 *          背景view
	 */
	public static void setHollowRoundBtnBg(Context context, View view) {
		if (context == null) {
			context = ContextProvider.get();
		}
		// 默认2dp的边线
		int boderWidth = DisplayUtil.dip2px(context, 2f);
		// 2dp的圆角
		int borderRadio = DisplayUtil.dip2px(context, 2f);
		// Uses the default color resource with the 2dp width and radius computed above.
		setHollowRoundBtnBg(context, view, R.color.rcolor_333333_100, boderWidth, borderRadio);
	}

	/**
	 * 设置圆角空心背景(圆角为dp单位，边线0.5dp)
	 */
	public static void setHollowRoundBg(View view, int boderColor, float radius) {
		// Always takes its context from ContextProvider, since there is no context parameter.
		Context context = ContextProvider.get();
		RoundCornerShapeDrawable drawable = new RoundCornerShapeDrawable();
		// Unlike the other round-corner helpers, the radius here is in dp and is converted to
		// pixels before use.
		drawable.setCornerRadius(DisplayUtil.dip2px(context, radius));
		drawable.setColor(context.getResources().getColor(boderColor));
		drawable.setPaintStyle(RoundCornerShapeDrawable.Style.HOLLOW);
		drawable.setBorderWidth(DisplayUtil.dip2px(context, 0.5f));
		CompatUtil.setViewBackgroundDrawable(view, drawable);
	}

}
