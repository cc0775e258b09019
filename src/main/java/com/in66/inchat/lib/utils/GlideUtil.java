/*
 * Loads images into ImageViews through Glide, always center-cropped. Overloads differ in what the
 * request is tied to, a Context or a BaseFragment, and in extras. URL loads from a Context fade
 * in, and the circle variants add GlideCircleTransform and show default_userhead until the image
 * arrives.
 */
package com.in66.inchat.lib.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.in66.inchat.lib.R;
import com.in66.inchat.lib.fragment.BaseFragment;
import com.bellaza.lib.third.imageloader.GlideApp;

public class GlideUtil {

    public static void loadImage(Context mContext,String url,ImageView img){
        GlideApp.with(mContext).load(url)
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(img);
    }

    public static void loadImage(Context mContext,int res,ImageView img){
        // Takes a drawable resource id instead of a URL and uses no transition.
        GlideApp.with(mContext).load(res)
                .centerCrop()
                .into(img);
    }

    public static void loadImage(BaseFragment mFragment, String url, ImageView img){
        // Tied to the fragment, so Glide follows its lifecycle; unlike the Context URL overload,
        // there is no cross-fade.
        GlideApp.with(mFragment).load(url)
                .centerCrop()
                .into(img);
    }

    public static void loadCircleImage(Context mContext, String url, ImageView img){
        GlideApp.with(mContext).load(url)
                .centerCrop()
                .transform(new GlideCircleTransform(mContext))
                .placeholder(R.drawable.default_userhead)
                .into(img);
    }

    public static void loadCircleImage(BaseFragment mFragment, String url, ImageView img){
        // The transform receives the context from the fragment's getActivitySafely.
        GlideApp.with(mFragment).load(url)
                .centerCrop()
                .transform(new GlideCircleTransform(mFragment.getActivitySafely()))
                .placeholder(R.drawable.default_userhead)
                .into(img);
    }

}
