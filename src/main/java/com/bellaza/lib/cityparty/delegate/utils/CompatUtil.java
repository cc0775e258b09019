/*
 * Sets a view's background drawable or background color through whichever framework call the
 * running API level provides. The resource-id drawable overload loads the drawable with
 * ContextCompat and passes it to the Drawable overload, so the background version check lives in
 * one method. Each method first asks Robust's PatchProxy whether a patch covers it; if so, it
 * dispatches the call there and returns without running its own body.
 */
package com.bellaza.lib.cityparty.delegate.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class CompatUtil {
    /**
     * Hook that PatchProxy consults at the top of every method here; each method passes its own
     * number along with its arguments and parameter types.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void setViewBackgroundDrawable(View view, Drawable background) {
        if (PatchProxy.isSupport(new Object[]{view, background}, null, changeQuickRedirect, true, 9301, new Class[]{View.class, Drawable.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{view, background}, null, changeQuickRedirect, true, 9301, new Class[]{View.class, Drawable.class}, Void.TYPE);
            return;
        }
        // View.setBackground exists only from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable; both accept the same Drawable, including null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * Loads a drawable by resource id with the given context and applies it through the Drawable
     * overload above, so it gets the same API-level handling.
     */
    public static void setViewBackgroundDrawable(Context context,View view, int resId) {
        if (PatchProxy.isSupport(new Object[]{context, view, new Integer(resId)}, null, changeQuickRedirect, true, 9302, new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view, new Integer(resId)}, null, changeQuickRedirect, true, 9302, new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // ContextCompat hides the API differences in loading a drawable from resources; an unknown
        // resId fails here, before the view is touched.
        Drawable drawabel = ContextCompat.getDrawable(context, resId);
        setViewBackgroundDrawable(view,drawabel);
    }

    /**
     * M 以上版本直接使用新方法设置，以下版本则使用旧方法
     *
     * @param context
     * @param view
     * @param resId
     */
    public static void setViewBackgroundColor(Context context,View view, int resId) {
        if (PatchProxy.isSupport(new Object[]{context, view, new Integer(resId)}, null, changeQuickRedirect, true, 9303, new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, view, new Integer(resId)}, null, changeQuickRedirect, true, 9303, new Class[]{Context.class, View.class, Integer.TYPE}, Void.TYPE);
            return;
        }
        // Context.getColor(int) was added in API 23; earlier releases only have
        // Resources.getColor(int), which later became deprecated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int color = context.getColor(resId);
            view.setBackgroundColor(color);
        } else {
            int color = context.getResources().getColor(resId);
            view.setBackgroundColor(color);
        }
    }
}
