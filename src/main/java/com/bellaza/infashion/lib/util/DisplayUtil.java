package com.bellaza.infashion.lib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

import com.bellaza.infashion.ContextProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.lang.reflect.Field;

/**
 * 常用函数：
 * <ul>
 * <li>dip与px互转函数 {@link #dip2px(Context, float)}和
 * {@link #px2dip(Context, float)}来实现dp值与px值之间的转换。 <b>此种方式是一种逻辑密度</b></li>
 * </ul>
 * <ul>
 * <li>{@link #sp2px(Context, float)}和 {@link #px2sp(Context, float)}来实现sp值和px值的转换.</li>
 * <li>{@link #getScreenSize(Context)} 来获取屏幕的宽度（Pixels）和高度（Pixels).</li>
 * <li>{@link #getDisplayMetrics(Context)} 来获取{@link DisplayMetrics} 信息.</li>
 * <li>{@link #printDisplayInfo(Context)} 打印屏幕的各种信息.</li>
 * </ul>
 * @see Resources 共三种方式来实现
 * @see Resources.getSystem() return Global Resources
 * @see Activity.getResources() return Resources<b>可能被处理过，依赖性</b>
 * @see Context.getResources() return Resources<b>可能被处理过，依赖性</b>
 * @see DisplayMetrics DisplayMetrics and Resources is relation
 */
public class DisplayUtil {
    /**
     * When a Robust patch sets this field, every PatchProxy check in this class routes the call to
     * the patch and skips the body. The numeric id in each check identifies one method, so each
     * method must keep its own id.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private static String TAG = DisplayUtil.class.getSimpleName();

    public DisplayUtil() {

    }

    /**
     * Convert px to dip.
     *
     * @param context the context
     * @param pxValue the px value
     * @return the int
     */
    public static int px2dip(Context context, float pxValue) {
        // If a patch claims this method, its result is returned and none of the code below runs.
        if (PatchProxy.isSupport(new Object[]{context, new Float(pxValue)}, null, changeQuickRedirect, true, 7854, new Class[]{Context.class, Float.TYPE}, Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[]{context, new Float(pxValue)}, null, changeQuickRedirect, true, 7854, new Class[]{Context.class, Float.TYPE}, Integer.TYPE);
        }
        final float scale = getScreenDensity(context);
        // Adding 0.5 before the int cast rounds positive results half up. For example, 100px at
        // density 1.5 gives 66.67 + 0.5, which truncates to 67.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Convert dip to px.
     *
     * @param context  the context
     * @param dipValue the dip value
     * @return the int
     */
    public static int dip2px(Context context, float dipValue) {
        if (PatchProxy.isSupport(new Object[]{context, new Float(dipValue)}, null, changeQuickRedirect, true, 7855, new Class[]{Context.class, Float.TYPE}, Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[]{context, new Float(dipValue)}, null, changeQuickRedirect, true, 7855, new Class[]{Context.class, Float.TYPE}, Integer.TYPE);
        }
        final float scale = getScreenDensity(context);
        // For example, 10dp at density 1.5 gives 15 + 0.5, which truncates to 15. At density 2.75
        // it gives 27.5 + 0.5, which becomes 28.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * Convert to px 2 sp.
     *
     * @param context the context
     * @param pxValue the px value
     * @return the int
     */
    public static int px2sp(Context context, float pxValue) {
        if (PatchProxy.isSupport(new Object[]{context, new Float(pxValue)}, null, changeQuickRedirect, true, 7856, new Class[]{Context.class, Float.TYPE}, Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[]{context, new Float(pxValue)}, null, changeQuickRedirect, true, 7856, new Class[]{Context.class, Float.TYPE}, Integer.TYPE);
        }
        // scaledDensity includes the user's font-size setting, so the same px value can give a
        // different sp after that setting changes.
        final float fontScale = getScreeenScaleDensity(context);
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * Convert to sp 2 px.
     *
     * @param context the context
     * @param spValue the sp value
     * @return the int
     */
    public static int sp2px(Context context, float spValue) {
        if (PatchProxy.isSupport(new Object[]{context, new Float(spValue)}, null, changeQuickRedirect, true, 7857, new Class[]{Context.class, Float.TYPE}, Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[]{context, new Float(spValue)}, null, changeQuickRedirect, true, 7857, new Class[]{Context.class, Float.TYPE}, Integer.TYPE);
        }
        final float fontScale = getScreeenScaleDensity(context);
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Every getter below takes a nullable context and falls back to
     * ContextProvider.get(). Results therefore reflect the application's resources
     * rather than an activity's.
     */
    public static float getScreenDensity(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 7858, new Class[]{Context.class}, Float.TYPE)) {
            return (float) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 7858, new Class[]{Context.class}, Float.TYPE);
        }
        if (context == null) {
            context = ContextProvider.get();
        }
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Screen dots per inch
     *
     * @param context the context
     */
    public static float getScreenDpi(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 7859, new Class[]{Context.class}, Float.TYPE)) {
            return (float) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 7859, new Class[]{Context.class}, Float.TYPE);
        }
        if (context == null) {
            context = ContextProvider.get();
        }
        // densityDpi is an int widened to float, so the result is a whole number such as 480.0.
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    /**
     * Screen Font size Scale
     *
     * @param context the context
     */
    public static float getScreeenScaleDensity(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 7860, new Class[]{Context.class}, Float.TYPE)) {
            return (float) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 7860, new Class[]{Context.class}, Float.TYPE);
        }
        if (context == null) {
            context = ContextProvider.get();
        }
        return context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * 获取{@link DisplayMetrics}
     *
     * @param context the context, or null for the application context
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 7861, new Class[]{Context.class}, DisplayMetrics.class)) {
            return (DisplayMetrics) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 7861, new Class[]{Context.class}, DisplayMetrics.class);
        }
        if (context == null) {
            context = ContextProvider.get();
        }
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Print display information.
     * Example:
     * <code>
     * <p/>
     * <pre>
     * 显示信息:
     * density         :1.5
     * densityDpi      :240
     * heightPixels    :1215
     * widthPixels     :810
     * scaledDensity   :1.5
     * xdpi            :160.42105
     * ydpi            :159.75609
     * </pre>
     *
     * </code>
     *
     * @param context the context
     */
    public static void printDisplayInfo(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 7862, new Class[]{Context.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 7862, new Class[]{Context.class}, Void.TYPE);
            return;
        }
        // The metrics are logged at info level under TAG as one multi-line message.
        DisplayMetrics dm = getDisplayMetrics(context);
        StringBuilder sb = new StringBuilder();
        sb.append("显示信息:  ");
        sb.append("\ndensity         :").append(dm.density);
        sb.append("\ndensityDpi      :").append(dm.densityDpi);
        sb.append("\nheightPixels    :").append(dm.heightPixels);
        sb.append("\nwidthPixels     :").append(dm.widthPixels);
        sb.append("\nscaledDensity   :").append(dm.scaledDensity);
        sb.append("\nxdpi            :").append(dm.xdpi);
        sb.append("\nydpi            :").append(dm.ydpi);
        Log.i(TAG, sb.toString());
    }

    /**
     * Gets the screen height.
     *
     * @param context the context
     * @return the screen height
     */
    public static int getScreenHeight(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 7863, new Class[]{Context.class}, Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 7863, new Class[]{Context.class}, Integer.TYPE);
        }
        DisplayMetrics dm = getDisplayMetrics(context);
        // heightPixels and widthPixels follow the current orientation, so they swap when the
        // screen rotates.
        return dm.heightPixels;
    }

    /**
     * Gets the screen width.
     *
     * @param context the context
     * @return the screen width
     */
    public static int getScreenWidth(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 7864, new Class[]{Context.class}, Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 7864, new Class[]{Context.class}, Integer.TYPE);
        }
        DisplayMetrics dm = getDisplayMetrics(context);
        return dm.widthPixels;
    }

    /**
     * 获取屏幕大小
     * 屏幕[宽，高]   [0]:width  [1]:height
     *
     * @param context the context
     * @return the int[]
     */
    public static int[] getScreenSize(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 7865, new Class[]{Context.class}, int[].class)) {
            return (int[]) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 7865, new Class[]{Context.class}, int[].class);
        }
        // A new array is built on every call, with [0] holding the width and [1] the height.
        int[] xy = new int[2];
        DisplayMetrics dm = getDisplayMetrics(context);
        xy[0] = dm.widthPixels;
        xy[1] = dm.heightPixels;
        return xy;
    }

    /**
     * This scales a value by density bucket rather than by the exact density. At 640dpi and above
     * it doubles the value. From 480 to 639 it multiplies by 1.5. From 320 to 479 it leaves the
     * value unchanged. Below 320 it divides by 1.5. For example, 30 becomes 60, 45, 30 or 20.
     */
    public static int getValueByDensity(Context context, int value) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(value)}, null, changeQuickRedirect, true, 7866, new Class[]{Context.class, Integer.TYPE}, Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[]{context, new Integer(value)}, null, changeQuickRedirect, true, 7866, new Class[]{Context.class, Integer.TYPE}, Integer.TYPE);
        }
        DisplayMetrics dm = getDisplayMetrics(context);
        // The checks run from the highest threshold down, so 320 to 479 reaches the final return
        // only because no branch matches it.
        if (dm.densityDpi >= 640) {
            return value * 2;
        } else if (dm.densityDpi >= 480) {
            // The int cast truncates, so 25 at 480dpi gives 37.
            return (int) (value * 1.5f);
        } else if (dm.densityDpi < 320) {
            return (int) (value / 1.5f);
        }
        return value;
    }

    /**
     * 获得状态栏的高度
     *
     * @param context the context
     */
    public static int getStatusBarHeight(Context context) {
        // This reads the status bar dimension id by reflection. Any failure returns 0, including a
        // missing class or field, a missing resource or a null context, because all of them are
        // caught below. Callers must handle 0.
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 7867, new Class[]{Context.class}, Integer.TYPE)) {
            return (int) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 7867, new Class[]{Context.class}, Integer.TYPE);
        }
        int statusHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            // The field value is a resource id, which is then resolved to pixels with the
            // context's resources.
            int x = Integer.parseInt(field.get(obj).toString());
            statusHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

}
