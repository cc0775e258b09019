/*
 * Builds shape-drawable backgrounds for views, either filled or outlined, and either as a capsule
 * or with a given corner radius. Each drawable is handed to CompatUtil.setViewBackgroundDrawable,
 * so the API-level split lives in one place. All methods but one take a color resource id and
 * resolve it through the context's Resources; setHollowRoundBtnBgColor alone takes an
 * already-resolved color int. A null context is replaced by ContextProvider.get() before any
 * resource or dp lookup, and setHollowRoundBg always uses that provider. The shorter overloads
 * fill in defaults, such as the rcolor_333333_100 color and 2dp sizes, and delegate to longer
 * ones.
 */
package com.bellaza.lib.cityparty.delegate.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.View;

import com.in66.inchat.lib.drawable.CapsuleRoundShapeDrawable;
import com.in66.inchat.lib.drawable.RoundCornerShapeDrawable;
import com.bellaza.infashion.ContextProvider;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.R;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class InViewUtil {
    /**
     * Robust patch hook checked at the start of every method below; when PatchProxy reports a
     * patch for a method, the patched code runs instead and the method returns at once.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 设置圆弧按钮的背景
     *
     * @param context 上下文
     * @param view 视图
     * @param solidColorId 背景颜色
     */
    public static void setRoundBtnBg(Context context,View view, int solidColorId) {
        // Fills the view with a capsule-shaped drawable in the color that solidColorId resolves
        // to.
        if (PatchProxy.isSupport(new Object[]{context, view, new Integer(solidColorId)}, null, changeQuickRedirect, true, 9320, new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view, new Integer(solidColorId)}, null, changeQuickRedirect, true, 9320, new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Falls back to the provider's context so a caller without a context can still resolve the
        // color resource.
        if (context == null) {
            context = ContextProvider.get();
        }
        CapsuleRoundShapeDrawable drawable = new CapsuleRoundShapeDrawable();
        // solidColorId must be a color resource id, not a color int; Resources.getColor throws
        // NotFoundException for an id it does not know.
        drawable.setColor(context.getResources().getColor(solidColorId));
        CompatUtil.setViewBackgroundDrawable(view, drawable);
    }

    /**
     * 设置圆弧按钮的背景
     *
     * @param context 上下文
     * @param view 视图
     */
    public static void setRoundBtnBg(Context context,View view) {
        if (PatchProxy.isSupport(new Object[]{context, view}, null, changeQuickRedirect, true, 9321, new Class[]{Context.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view}, null, changeQuickRedirect, true, 9321, new Class[]{Context.class, View.class}, Void.TYPE);
            return;
        }
        // Resolved here as well, so the three-argument overload receives a non-null context.
        if (context == null) {
            context = ContextProvider.get();
        }
        int solidColorId = R.color.rcolor_333333_100;
        // Delegates so that color resolution and drawable creation stay in the three-argument
        // overload.
        setRoundBtnBg(context, view, solidColorId);
    }

    /**
     * 设置 实心 的 圆形背景
     *
     * @param context      上下文
     * @param view         视图
     * @param solidColorId 填充的颜色
     * @param radius       圆角的半径
     */
    public static void setSolidRoundBgIgnoreGender(Context context, View view, int solidColorId, int radius) {
        // radius goes to setCornerRadius exactly as given, with no dp conversion, unlike
        // setHollowRoundBg, which converts its radius from dp.
        if (PatchProxy.isSupport(new Object[]{context, view, new Integer(solidColorId), new Integer(radius)}, null, changeQuickRedirect, true, 9322, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view, new Integer(solidColorId), new Integer(radius)}, null, changeQuickRedirect, true, 9322, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (context == null) {
            context = ContextProvider.get();
        }
        RoundCornerShapeDrawable drawable = new RoundCornerShapeDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(context.getResources().getColor(solidColorId));
        CompatUtil.setViewBackgroundDrawable(view,drawable);
    }


    /**
     * Same filled rounded background as the four-argument overload, but with the color's alpha
     * replaced by the alpha argument and a border width also set on the drawable.
     */
    public static void setSolidRoundBgIgnoreGender(Context context, View view, int solidColorId, int radius, int alpha, int borderWidth) {
        if (PatchProxy.isSupport(new Object[]{context, view, new Integer(solidColorId), new Integer(radius), new Integer(alpha), new Integer(borderWidth)}, null, changeQuickRedirect, true, 9323, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view, new Integer(solidColorId), new Integer(radius), new Integer(alpha), new Integer(borderWidth)}, null, changeQuickRedirect, true, 9323, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if(context == null){
            context = ContextProvider.get();
        }
        RoundCornerShapeDrawable drawable = new RoundCornerShapeDrawable();
        drawable.setCornerRadius(radius);
        // The drawable resets its paint from the color on every draw, so the alpha goes into the
        // color.
        int color = context.getResources().getColor(solidColorId);
        // Only the alpha channel is replaced. For example, alpha 128 with a resolved color
        // 0xFF333333 gives 0x80333333, so the original alpha of the resource color is discarded.
        drawable.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)));
        drawable.setBorderWidth(borderWidth);
        CompatUtil.setViewBackgroundDrawable(view, drawable);
    }

    /**
     * 设置 实心 的 胶囊背景
     *
     * @param context      上下文
     * @param view         视图
     * @param solidColorId 填充的颜色
     */
    public static void setSolidCapsuleBgIgnoreGender(Context context, View view, int solidColorId) {
        // Builds the same filled capsule drawable as the three-argument setRoundBtnBg; only the
        // method name differs.
        if (PatchProxy.isSupport(new Object[]{context, view, new Integer(solidColorId)}, null, changeQuickRedirect, true, 9324, new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view, new Integer(solidColorId)}, null, changeQuickRedirect, true, 9324, new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (context == null) {
            context = ContextProvider.get();
        }
        CapsuleRoundShapeDrawable drawable = new CapsuleRoundShapeDrawable();
        drawable.setColor(context.getResources().getColor(solidColorId));
        CompatUtil.setViewBackgroundDrawable(view, drawable);

    }

    /**
     * 设置 空心 的 圆形背景
     *
     * @param context     上下文
     * @param view        视图
     * @param strokeColor 描边颜色
     * @param strokeWidth 描边大小
     */
    public static void setHollowRoundBgIgnoreGender(Context context, View view, int strokeColor, int strokeWidth, int radius) {
        // Outlined rounded rectangle: the color resource becomes the stroke color rather than a
        // fill.
        if (PatchProxy.isSupport(new Object[]{context, view, new Integer(strokeColor), new Integer(strokeWidth), new Integer(radius)}, null, changeQuickRedirect, true, 9325, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view, new Integer(strokeColor), new Integer(strokeWidth), new Integer(radius)}, null, changeQuickRedirect, true, 9325, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (context == null) {
            context = ContextProvider.get();
        }
        RoundCornerShapeDrawable drawable = new RoundCornerShapeDrawable();
        drawable.setCornerRadius(radius);
        drawable.setColor(context.getResources().getColor(strokeColor));
        // HOLLOW style makes the drawable paint only its outline, so the border width set next
        // controls how thick the visible line is.
        drawable.setPaintStyle(RoundCornerShapeDrawable.Style.HOLLOW);
        drawable.setBorderWidth(strokeWidth);
        CompatUtil.setViewBackgroundDrawable(view, drawable);

    }

    /**
     * 设置 空心 的 胶囊背景
     *
     * @param context     上下文
     * @param view        视图
     * @param strokeColor 描边颜色
     * @param strokeWidth 描边大小
     */
    public static void setHollowCapsuleBgIgnoreGender(Context context, View view, int strokeColor, int strokeWidth) {
        // Outlined capsule: strokeColor is a color resource id, resolved through the context
        // before it is set on the drawable.
        if (PatchProxy.isSupport(new Object[]{context, view, new Integer(strokeColor), new Integer(strokeWidth)}, null, changeQuickRedirect, true, 9326, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view, new Integer(strokeColor), new Integer(strokeWidth)}, null, changeQuickRedirect, true, 9326, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if(context ==null){
            context = ContextProvider.get();
        }
        CapsuleRoundShapeDrawable drawable = new CapsuleRoundShapeDrawable();
        drawable.setColor(context.getResources().getColor(strokeColor));
        drawable.setPaintStyle(CapsuleRoundShapeDrawable.Style.HOLLOW);
        drawable.setBorderWidth(strokeWidth);
        CompatUtil.setViewBackgroundDrawable(view,drawable);
    }

    public static void setHollowRoundBtnBg(Context context, View view, int strokeColor, int strokeWidth) {
        // Supplies a radius of 2dp and delegates to the five-argument overload.
        if (PatchProxy.isSupport(new Object[]{context, view, new Integer(strokeColor), new Integer(strokeWidth)}, null, changeQuickRedirect, true, 9327, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view, new Integer(strokeColor), new Integer(strokeWidth)}, null, changeQuickRedirect, true, 9327, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        // The context must be non-null before dip2px converts the default radius, which is why the
        // fallback comes before delegating.
        if (context == null) {
            context = ContextProvider.get();
        }
        setHollowRoundBtnBg(context, view, strokeColor, strokeWidth, DisplayUtil.dip2px(context, 2));
    }

    public static void setHollowRoundBtnBg(Context context, View view, int strokeColor, int strokeWidth, int radius) {
        // Builds an outlined capsule drawable from the strokeColor resource and the strokeWidth.
        if (PatchProxy.isSupport(new Object[]{context, view, new Integer(strokeColor), new Integer(strokeWidth), new Integer(radius)}, null, changeQuickRedirect, true, 9328, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view, new Integer(strokeColor), new Integer(strokeWidth), new Integer(radius)}, null, changeQuickRedirect, true, 9328, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if (context == null) {
            context = ContextProvider.get();
        }
        CapsuleRoundShapeDrawable drawable = new CapsuleRoundShapeDrawable();
        drawable.setColor(context.getResources().getColor(strokeColor));
        drawable.setPaintStyle(CapsuleRoundShapeDrawable.Style.HOLLOW);
        drawable.setBorderWidth(strokeWidth);
        CompatUtil.setViewBackgroundDrawable(view,drawable);
    }

    public static void setHollowRoundBtnBgColor(Context context, View view, @ColorInt int strokeColor, int strokeWidth, int radius) {
        // Unlike setHollowRoundBtnBg, strokeColor here is a color int (marked @ColorInt) and is
        // set directly, with no resource lookup.
        if (PatchProxy.isSupport(new Object[]{context, view, new Integer(strokeColor), new Integer(strokeWidth), new Integer(radius)}, null, changeQuickRedirect, true, 9329, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view, new Integer(strokeColor), new Integer(strokeWidth), new Integer(radius)}, null, changeQuickRedirect, true, 9329, new Class[]{Context.class, View.class, Integer.TYPE, Integer.TYPE, Integer.TYPE}, Void.TYPE);
            return;
        }
        if(context ==null){
            context = ContextProvider.get();
        }
        CapsuleRoundShapeDrawable drawable = new CapsuleRoundShapeDrawable();
        // Passing a resource id here would be taken as a raw ARGB value and paint the wrong color.
        drawable.setColor(strokeColor);
        drawable.setPaintStyle(CapsuleRoundShapeDrawable.Style.HOLLOW);
        drawable.setBorderWidth(strokeWidth);
        CompatUtil.setViewBackgroundDrawable(view,drawable);
    }

    /**
     * 设置圆弧按钮的背景
     *
     * @param context 上下文
     * @param view 视图
     */
    public static void setHollowRoundBtnBg(Context context,View view) {
        // Outlined button background in which every visual parameter takes a default; only the
        // view and the context are supplied.
        if (PatchProxy.isSupport(new Object[]{context, view}, null, changeQuickRedirect, true, 9330, new Class[]{Context.class, View.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view}, null, changeQuickRedirect, true, 9330, new Class[]{Context.class, View.class}, Void.TYPE);
            return;
        }
        // dip2px needs a context to convert both 2dp defaults, so the fallback has to happen
        // before the call below.
        if (context == null) {
            context = ContextProvider.get();
        }
        // Defaults are a rcolor_333333_100 outline, a 2dp stroke width and a 2dp radius. Both
        // sizes are converted to pixels with the resolved context before delegating.
        setHollowRoundBtnBg(context, view, R.color.rcolor_333333_100, DisplayUtil.dip2px(context, 2), DisplayUtil.dip2px(context, 2));
    }


    public static void setHollowRoundBg(View view, int color, float radius) {
        // Outlined rounded background whose color is a color resource id and whose radius is given
        // in dp; it never takes a context from the caller.
        if (PatchProxy.isSupport(new Object[]{view, new Integer(color), new Float(radius)}, null, changeQuickRedirect, true, 9331, new Class[]{View.class, Integer.TYPE, Float.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, new Integer(color), new Float(radius)}, null, changeQuickRedirect, true, 9331, new Class[]{View.class, Integer.TYPE, Float.TYPE}, Void.TYPE);
            return;
        }

        // The context always comes from ContextProvider, since the signature has none.
        Context context = ContextProvider.get();
        RoundCornerShapeDrawable drawable = new RoundCornerShapeDrawable();
        // Converts the radius from dp to pixels, so callers pass density-independent units here,
        // unlike setHollowRoundBgIgnoreGender, which passes its radius through unchanged.
        drawable.setCornerRadius(DisplayUtil.dip2px(context, radius));
        drawable.setColor(context.getResources().getColor(color));
        drawable.setPaintStyle(RoundCornerShapeDrawable.Style.HOLLOW);
        // The stroke width is fixed at 0.5dp, converted to pixels with the same context; callers
        // cannot change it.
        drawable.setBorderWidth(DisplayUtil.dip2px(context, 0.5f));
        CompatUtil.setViewBackgroundDrawable(view,drawable);

    }

}
