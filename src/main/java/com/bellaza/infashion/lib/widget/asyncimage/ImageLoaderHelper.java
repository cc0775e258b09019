/*
 * Static entry points for loading an image into a CommonAsyncImageView. Each String overload turns
 * a null url into an empty Uri, parses any other url, and forwards to the Uri overload with the
 * same parameters. The Uri overloads hand everything to CommonImageLoaderConfig.config. Overloads
 * that take no config reuse a default one stored on the view as a keyed tag, and create it on
 * first use.
 */
package com.bellaza.infashion.lib.widget.asyncimage;

import android.content.Context;
import android.net.Uri;

public class ImageLoaderHelper {

    @Deprecated
    public static void loadImage(CommonAsyncImageView aiv, Uri imageUri) {
        // This overload and the listener-only one below compute the same key, so a view keeps one
        // default config shared by both.
        int hash = "imageview_config".hashCode();
        Object tag = aiv.getTag(hash);
        CommonImageLoaderConfig config;

        if (null != tag) {
            // The cast assumes that nothing else stores a different type on the view under this
            // key.
            config = (CommonImageLoaderConfig) tag;
        } else {
            config = CommonImageLoaderConfig.newInstance();
            aiv.setTag(hash, config);
        }
        config.config(aiv, imageUri, null, null);
    }

    public static void loadImage(CommonAsyncImageView aiv, String url) {
        // A null url is parsed from an empty string, so the loader always gets a Uri object rather
        // than null.
        loadImage(aiv, null == url ? Uri.parse("") : Uri.parse(url));
    }

    @Deprecated
    public static void loadImage(CommonAsyncImageView aiv, Uri imageUri, CommonImageLoaderConfig config) {
        // The caller's config is used as given and is not stored on the view, so it must not be
        // null.
        config.config(aiv, imageUri, null, null);
    }

    public static void loadImage(CommonAsyncImageView aiv, String url, CommonImageLoaderConfig config) {
        loadImage(aiv, null == url ? Uri.parse("") : Uri.parse(url), config);
    }

    @Deprecated
    public static void loadImage(CommonAsyncImageView aiv, Uri imageUri, CommonImageLoaderConfig config, CommonImageLoaderListener listener) {
        config.config(aiv, imageUri, listener, null);
    }

    public static void loadImage(CommonAsyncImageView aiv, String url, CommonImageLoaderConfig config, CommonImageLoaderListener listener) {
        loadImage(aiv, null == url ? Uri.parse("") : Uri.parse(url), config, listener);
    }

    @Deprecated
    public static void loadImage(CommonAsyncImageView aiv, Uri imageUri, CommonImageLoaderConfig config, CommonImageLoaderListener listener, CommonPostProcessor processor) {
        config.config(aiv, imageUri, listener, processor);
    }

    public static void loadImage(CommonAsyncImageView aiv, String url, CommonImageLoaderConfig config, CommonImageLoaderListener listener, CommonPostProcessor processor) {
        loadImage(aiv, null == url ? Uri.parse("") : Uri.parse(url), config, listener, processor);
    }

    @Deprecated
    public static void loadImage(CommonAsyncImageView aiv, Uri imageUri, CommonImageLoaderListener listener) {
        // Same tag lookup as the no-listener overload, so both share the config stored on the
        // view.
        int hash = "imageview_config".hashCode();
        Object tag = aiv.getTag(hash);
        CommonImageLoaderConfig config;

        if (null != tag) {
            config = (CommonImageLoaderConfig) tag;
        } else {
            config = CommonImageLoaderConfig.newInstance();
            aiv.setTag(hash, config);
        }
        config.config(aiv, imageUri, listener, null);
    }

    public static void loadImage(CommonAsyncImageView aiv, String url,  CommonImageLoaderListener listener) {
        loadImage(aiv, null == url ? Uri.parse("") : Uri.parse(url), listener);
    }

    private void loadBitmap(Context context, Uri imageUri, CommonImageLoaderListener listener) {
    }

    private void loadBitmap(Uri imageUri, CommonImageLoaderListener listener, int requestWidth, int
            requestHeight) {
    }
}
