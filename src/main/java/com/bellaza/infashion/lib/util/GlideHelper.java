/*
 * Loads URL images into ImageViews with Glide, center-cropped and optionally with a placeholder,
 * after checking that the Context can still host a load. Each public static method first asks
 * Robust's PatchProxy whether a redirect applies and, if so, forwards its arguments there instead
 * of running the local code.
 */
package com.bellaza.infashion.lib.util;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class GlideHelper {
    /**
     * Static redirect handle passed to every PatchProxy check in this class.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void loadImageWithoutAnimate(Context context, String url, ImageView imageView, int placeHolderResId) {
        // When a redirect applies, the Glide load below is skipped entirely.
        if(PatchProxy.isSupport(new Object[]{context,url,imageView,new Integer(placeHolderResId)},null,changeQuickRedirect,true,7919,new Class[]{Context.class,String.class,ImageView.class,Integer.TYPE},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{context,url,imageView,new Integer(placeHolderResId)},null,changeQuickRedirect,true,7919,new Class[]{Context.class,String.class,ImageView.class,Integer.TYPE},Void.TYPE);
        }else if (validateContext(context)){
            // The placeholder resource shows until the image arrives.
            RequestOptions options = new RequestOptions().centerCrop().placeholder(placeHolderResId);
            // Glide.with ties the request to the given Context, so validateContext runs first to
            // avoid starting a load for a finishing Activity.
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    public static void loadImageWithoutAnimate(Context context, String url, ImageView imageView) {
        if(PatchProxy.isSupport(new Object[]{context,url,imageView},null,changeQuickRedirect,true,7920,new Class[]{Context.class,String.class,ImageView.class},Void.TYPE)){
            PatchProxy.accessDispatch(new Object[]{context,url,imageView},null,changeQuickRedirect,true,7920,new Class[]{Context.class,String.class,ImageView.class},Void.TYPE);
        }else if (validateContext(context)){
            // Same as the overload above, but without a placeholder.
            RequestOptions options = new RequestOptions().centerCrop();
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    public static boolean validateContext(Context context) {
        if (PatchProxy.isSupport(new Object[]{context}, null, changeQuickRedirect, true, 7921, new Class[]{Context.class}, Boolean.TYPE)) {
            return ((Boolean) PatchProxy.accessDispatch(new Object[]{context}, null, changeQuickRedirect, true, 7921, new Class[]{Context.class}, Boolean.TYPE)).booleanValue();
        } else {
            // Null gives false, so both loaders quietly do nothing.
            if (context == null) {
                return false;
            }
            // Only Activities are checked for finishing; other Contexts, such as the Application,
            // always pass.
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    return false;
                }
            }
            return true;
        }
    }
}
