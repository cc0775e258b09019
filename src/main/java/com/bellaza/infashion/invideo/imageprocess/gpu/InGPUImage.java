/*
 * Wraps a StickerGPUImageRender built for the given filter tools and GLES type, and forwards
 * bitmap filtering, camera settings, sticker shutdown and GL-thread tasks to it. The constructor
 * first checks that the device reports OpenGL ES 2.0 or higher and throws IllegalStateException
 * otherwise, so no renderer exists on unsupported devices.
 */
package com.bellaza.infashion.invideo.imageprocess.gpu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.util.Log;

import com.bellaza.imageprocessor.filter.KtImageFilterTools;

public class InGPUImage {
    private final String TAG = this.getClass().getSimpleName();
    private static final boolean DEBUG = false;

    private Context mContext;
    private final StickerGPUImageRender mRenderer;

    public InGPUImage(KtImageFilterTools ktImageFilterTools,int glesType,
                      Context context) {
        if (!supportsOpenGLES2(context)) {
            Log.e(TAG, "OpenGL ES 2.0 is not supported on this phone.");
            throw new IllegalStateException(
                    "OpenGL ES 2.0 is not supported on this phone.");
        }

        mRenderer = new StickerGPUImageRender(ktImageFilterTools,glesType, context);
        mContext = context;
    }

    public KtImageFilterTools getTools(){
        return mRenderer.getImageTools();
    }

    public StickerGPUImageRender getRenderer(){
        return mRenderer;
    }

    public Context getContext(){
        return mContext;
    }

    private boolean supportsOpenGLES2(final Context context) {
        final ActivityManager activityManager = (ActivityManager) context
                .getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        final ConfigurationInfo configurationInfo = activityManager
                .getDeviceConfigurationInfo();
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower,
        // so 0x20000 is 2.0 and 3.0 (0x30000) also passes.
        return configurationInfo.reqGlEsVersion >= 0x20000;
    }


    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap,float ratio) {
        // Delegates to the two-bitmap overload with a null output bitmap.
        return getBitmapWithFilterApplied(bitmap,null,ratio);
    }

    public Bitmap getBitmapWithFilterApplied(Bitmap bitmap,Bitmap out,float ratio) {

        return mRenderer.runForBitmap(bitmap,out,ratio);
    }


    /**
     * Package-private; queues the task with the renderer's runOnDrawEnd.
     */
    void runOnGLThread(final Runnable runnable) {
        mRenderer.runOnDrawEnd(runnable);
    }

    /**
     * The facing value is used twice: once in the camera info and once as the camera id.
     */
    public void setCameraInfo(int facing,int orientation,int isflip){
        mRenderer.setCameraInfo(facing, orientation, isflip);
        mRenderer.setCameraId(facing);
    }

    public void closeStickerRender(){
        mRenderer.closeStickerRender();
    }
}
