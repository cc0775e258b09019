/*
 * Runs a camera preview through a GL filter view with a fixed filter chain and captures rendered
 * frames as bitmaps. initialize builds the camera-thread object, the GPU image and the GL view,
 * and onResume, onPause and onDestroy then open, close and tear down the camera. Opening runs on
 * the camera thread and then queues renderer setup onto the GL draw pass. That setup sets preview
 * size, rotation, aspect ratio and Y offset, and starts the preview on the renderer's
 * SurfaceTexture. mInSwitch blocks overlapping camera switches until an open finishes. Captures
 * run on a single-thread executor and are delivered to the listener on the UI thread.
 */
package com.in66.inchat.chat.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.annotation.MainThread;
import android.util.Log;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bellaza.glrender.BaseGPUImageRender;
import com.bellaza.glrender.InGLFilterView;
import com.bellaza.imagecapture.camera.CameraCommander;
import com.bellaza.imagecapture.camera.CameraCommanderThread;
import com.bellaza.imagecapture.camera.CameraFactory;
import com.bellaza.imagecapture.camera.CameraInterface;
import com.bellaza.imagecapture.utils.DisplayUtil;
import com.bellaza.imagecapture.utils.JYBitmapUtils;
import com.bellaza.imagecapture.utils.JYLocationProvider;
import com.bellaza.imagecapture.utils.JYOrientationProvider;
import com.bellaza.imageprocess.init.SingtonFilterTool;
import com.bellaza.infashion.invideo.imageprocess.gpu.InGPUImage;
import com.bellaza.infashion.invideo.imageprocess.tool.LiveFilterTool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChangeFacePreview{

    private static final String TAG = "ChangeFacePreview";
    /**
     * Ids used by switchCamera's toggle; the preview starts on the front id.
     */
    public static final int DEFAULT_BACK_CAMERA_ID = 0;

    public static final int DEFAULT_FRONT_CAMERA_ID = 1;
    protected ViewGroup   mContainer;
    protected InGLFilterView mPreview;
    public InGPUImage mGPUImage;

    /**
     * 宽高比
     */
    private float mRatio = 0.5625F;
    /**
     * 预览view偏移像素
     */
    private int mPreviewYOffSet;
    /**
     * switchCamera sets this, and the open path clears it, either in the invalid-parameters branch
     * or at the end of the draw-pass setup.
     */
    private volatile boolean mInSwitch = false;
    private CameraInterface mCamera;
    private SharedPreferences mParametersPreferences;
    private Context                            mContext;
    private     int                                          mCameraId   =DEFAULT_FRONT_CAMERA_ID;
    private     int                                          mCpuMaxFreq = 0;
    /**
     * One parameter object is shared by the camera thread and the GL draw pass;
     * getParameterCurrentThread fills it in place and it is never reassigned.
     */
    private     CameraInterface.Parameter                    mParameters = new CameraInterface.Parameter();
    private     CameraInterface.Info                         mInfo;
    /**
     * Holds the last captured copy, which is recycled at the start of the next capture, so a
     * listener must not keep using a delivered bitmap past that point.
     */
    private     Bitmap                                       mBitmap;
    private     OnTakePictureListener                        mTakePictureListener;
    public ChangeFacePreview(Context context) {
        // mContext is later cast to Activity for display rotation and runOnUiThread, so it must be
        // an Activity.
        mContext=context;

    }

    /**
     * Must run before onResume, onPause and onDestroy, which use mCamera without a null check.
     */
    public void initialize(ViewGroup container) {
        mContainer = container;
        // Private preferences file from which openCameraMain restores the saved flash mode.
        mParametersPreferences = mContext.getSharedPreferences("camera_parameter",
                mContext.MODE_PRIVATE);
        JYLocationProvider.getInstance();
        JYOrientationProvider.init(mContext);
        DisplayUtil.init(mContext);
        mCamera = CameraFactory.createCameraThread(mContext);
        mInfo = mCamera.getInfo();
        mCpuMaxFreq = JYBitmapUtils.getMaxCpuFreq();//获得最CPU大频率，不同手机配置可不同
        try {
            // If any step here throws, a toast is shown and the GL view is not added; when
            // mGPUImage stays null, onResume skips opening the camera.
            mGPUImage = new InGPUImage(SingtonFilterTool.INSTANCE.getValue(),0,mContext);
            mPreview = new InGLFilterView(mContext);
            mGPUImage.getRenderer().setGLSurfaceView(mPreview);
            // Frames are drawn only on request, so each open path calls requestRender after
            // queueing its setup.
            mPreview.setRenderMode(mPreview.RENDERMODE_WHEN_DIRTY);
            // Index 0 puts the GL view first in drawing order, beneath the container's other
            // children.
            mContainer.addView(mPreview, 0);
        } catch (Exception e) {
            Toast.makeText(mContext, "很抱歉，您的设备可能不支持摄像头功能！", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * fragmentOrActivity的生命周期onResume之后
     */
    public void onResume() {
        if (mGPUImage != null) {
            openCameraThread(mCameraId);
        }
        // Location and orientation tracking start even when the camera could not be set up.
        JYLocationProvider.getInstance().start(mContext);
        JYOrientationProvider.getInstance().start();
        JYOrientationProvider.getInstance().setCallBackRunnable(mOrientationRunnable);

    }

    /**
     * fragmentOrActivity的生命周期onPause之后
     */
    public void onPause() {
        // The camera is closed and the providers stopped; onResume reopens the camera with the
        // current mCameraId.
        closeCamera();
        mCamera.invalidate();
        JYOrientationProvider.getInstance().stop();
        JYLocationProvider.getInstance().stop();
    }

    public void onDestroy() {
        mCamera.quit();
        // A shut-down executor rejects new tasks, so takeCapture must not be called after
        // onDestroy.
        mPhotoExecutorService.shutdown();
    }

    /**
     * Returns the size for the first threshold the frequency exceeds: 1,800,000 passes 1,750,000
     * and gives 4000. Any positive value passes the final 0 and gets 2000, and zero or a negative
     * value falls through to the same 2000.
     */
    private int determinSizeFromFreq(int oriSize) {
        final int FREQ[] = new int[] { 2000000, 1750000, 1500000, 0 };
        final int SIZE[] = new int[] { 8000, 4000, 2500, 2000 };
        for (int i = 0; i < FREQ.length; i++) {
            if (oriSize > FREQ[i]) {
                return SIZE[i];
            }
        }
        return 2000;

    }

    /**
     * Follows the same flow as openCameraThread, but casts to CameraCommander and offsets the
     * preview by half the container height. It also restores the saved flash mode, and on invalid
     * parameters it leaves mInSwitch unchanged.
     */
    private void openCameraMain(final int cameraId) {

        ((CameraCommander) mCamera).runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                int degrees = 0;
                // Maps display rotation to degrees; any other value keeps 0.
                switch (((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                }
                ((CameraCommander) mCamera).openCameraCurrentTread(cameraId);
                ((CameraCommander) mCamera).getParameterCurrentThread(mParameters);
                if (!mParameters.valid) {
                    Toast.makeText(mContext, "无法打开相机，请检查权限设置", Toast.LENGTH_SHORT).show();
                } else {
                    final CameraInterface.Parameter item = mParameters;
                    // Gives the camera orientation relative to the display: degree 270 with the
                    // display at 90 gives (270 - 90 + 360) % 360 = 180, and adding 360 keeps the
                    // value non-negative before the modulo.
                    final int _degrees = (item.degree - degrees + 360) % 360;
                    if (android.os.Build.VERSION.SDK_INT >= 10) {
                        mGPUImage.getRenderer().runOnDraw(new Runnable() {
                            @Override
                            public void run() {
                                int _maxTextureSize = mGPUImage.getRenderer().getMaxTextureSize();
                                int oriSize = determinSizeFromFreq(mCpuMaxFreq);
                                // The picture size cap is the smaller of the GL texture limit and
                                // the frequency-based size: a limit of 4096 with a frequency of
                                // 1,600,000 gives 2500.
                                _maxTextureSize = _maxTextureSize > oriSize ? oriSize
                                        : _maxTextureSize;
                                mParameters.maxPictureSize = _maxTextureSize;
                                ((CameraCommander) mCamera).setParameterCurrentThread(mParameters,
                                        false);
                                ((CameraCommander) mCamera).getParameterCurrentThread(mParameters);
                                mGPUImage.getRenderer().resetSwitchCount();
                                mGPUImage.getRenderer()
                                        .setRotation(_degrees, mParameters.flipH, false);
                                mGPUImage.getRenderer().setSize(item.previewWidth,
                                        item.previewHeight);


                                // Takes the aspect ratio from the laid-out container, so 1080 by
                                // 1920 gives 0.5625; a zero height yields Infinity or NaN under
                                // float division.
                                mRatio = (float) mContainer.getWidth() / mContainer.getHeight();
                                // Integer division, so a 1920-pixel height gives an offset of 960.
                                mPreviewYOffSet = mContainer.getHeight() / 2;
                                mGPUImage.getRenderer().setSizeRatio(0, 0, mRatio);
                                mGPUImage.getRenderer().setPreViewYOffset(mPreviewYOffSet);

                                mGPUImage.setCameraInfo(mCameraId, mParameters.previewHeight,
                                        mParameters.previewWidth);
                                mGPUImage.getRenderer().setUsingSurfaceTexture(true);

                                mCamera.startPreview(mGPUImage.getRenderer().getSurfaceTexture(),
                                        null);
                                mCamera.focus(null, 0, 0, -1);
                                mCamera.invalidate();

                                // Replaces filter chain 0 on every open, so a camera switch also
                                // restores the gray filter.
                                setBaomanFilter();//设置滤镜

                                synchronized (mContext) {
                                    mInSwitch = false;
                                }
                            }

                        });
                        mGPUImage.getRenderer().requestRender();
                    } else {
                        Toast.makeText(mContext, "不支持的版本", 0).show();
                    }

                    // Flash is restored only when more than one mode is supported; a stored value
                    // of -1 means none was saved, so the first supported mode is used.
                    if (mParameters.supportFlash != null && mParameters.supportFlash.length > 1) {
                        mParameters.flash = mParametersPreferences.getInt("flash_mode", -1);
                        if (-1 == mParameters.flash) {
                            mParameters.flash = mParameters.supportFlash[0];
                        }
                    }
                    mCamera.invalidate();
                }
            }
        });
    }

    /**
     * Registered as the orientation callback in onResume. It refocuses with the same arguments the
     * open path uses and does nothing while mCamera is null.
     */
    private Runnable mOrientationRunnable = new Runnable() {
        @Override
        public void run() {
            if (mCamera != null) {
                mCamera.focus(null, 0, 0, -1);
            }
        }
    };

    public void openCameraThread(final int cameraId) {
        ((CameraCommanderThread) mCamera).runOnCameraThread(new Runnable() {
            @Override
            public void run() {
                int degrees = 0;
                switch (((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation()) {
                case Surface.ROTATION_0:
                    degrees = 0;
                    break;
                case Surface.ROTATION_90:
                    degrees = 90;
                    break;
                case Surface.ROTATION_180:
                    degrees = 180;
                    break;
                case Surface.ROTATION_270:
                    degrees = 270;
                    break;
                }
                ((CameraCommanderThread) mCamera).openCameraCurrentTread(cameraId);
                ((CameraCommanderThread) mCamera).getParameterCurrentThread(mParameters);
                // Clearing the flag here lets a later switch go ahead after a failed open.
                if (!mParameters.valid) {
                    Toast.makeText(mContext, "无法打开相机，请检查权限设置", Toast.LENGTH_LONG).show();
                    synchronized (mContext) {
                        mInSwitch = false;
                    }
                } else {
                    // item refers to mParameters itself, not a copy, so the sizes read on the GL
                    // pass reflect the values read back after setParameterCurrentThread.
                    final CameraInterface.Parameter item = mParameters;
                    final int _degrees = (item.degree - degrees + 360) % 360;
                    if (android.os.Build.VERSION.SDK_INT >= 10) {
                        // Renderer configuration is queued onto the renderer's draw pass instead
                        // of running on the camera thread.
                        mGPUImage.getRenderer().runOnDraw(new Runnable() {
                            @Override
                            public void run() {
                                int _maxTextureSize = mGPUImage.getRenderer().getMaxTextureSize();
                                int oriSize = determinSizeFromFreq(mCpuMaxFreq);
                                _maxTextureSize = _maxTextureSize > oriSize ? oriSize
                                        : _maxTextureSize;
                                // The cap is written, applied, and then read back, so the later
                                // steps use the camera's resulting parameters.
                                mParameters.maxPictureSize = _maxTextureSize;
                                ((CameraCommanderThread) mCamera).setParameterCurrentThread(
                                        mParameters, false);
                                ((CameraCommanderThread) mCamera)
                                        .getParameterCurrentThread(mParameters);
                                mGPUImage.getRenderer().resetSwitchCount();
                                mGPUImage.getRenderer()
                                        .setRotation(_degrees, mParameters.flipH, false);
                                mGPUImage.getRenderer().setSize(item.previewWidth,
                                        item.previewHeight);
                                mRatio = (float) mContainer.getWidth() / mContainer.getHeight();

                                // Multiplying before dividing keeps 3/5 from truncating to 0: 1920
                                // * 3 / 5 = 1152.
                                mPreviewYOffSet = mContainer.getHeight() *3/ 5;

                                //默认相对位置
                                final int x = 0;
                                final int y = 0;
                                mGPUImage.getRenderer().setSizeRatio(x, y, mRatio);
                                mGPUImage.getRenderer().setPreViewYOffset(mPreviewYOffSet);

                                // Height is passed before width here, the reverse of the setSize
                                // call above.
                                mGPUImage.setCameraInfo(mCameraId, mParameters.previewHeight,
                                        mParameters.previewWidth);
                                mGPUImage.getRenderer().setUsingSurfaceTexture(true);

                                // Preview frames go to the renderer's SurfaceTexture, which is
                                // enabled just above.
                                mCamera.startPreview(mGPUImage.getRenderer().getSurfaceTexture(),
                                        null);

                                mCamera.focus(null, 0, 0, -1);
                                mCamera.invalidate();
                                setBaomanFilter();
                                Log.e("BaseGPUImageRender", "setBaomanFilter *************");
                                // The flag is cleared last, so switchCamera stays blocked until
                                // the preview is fully configured.
                                synchronized (mContext) {
                                    mInSwitch = false;
                                }
                            }

                        });
                        // Needed because the view draws only when dirty; without a frame the
                        // queued setup would not run.
                        mGPUImage.getRenderer().requestRender();
                    } else {
                        Toast.makeText(mContext, "不支持的版本", 0).show();
                    }
                    mCamera.invalidate();
                }
            }
        });
    }


    //切换摄像头
    public void switchCamera() {
        // Requests are ignored while a previous switch has not finished opening.
        if (mInSwitch) {
            return;
        }
        synchronized (this) {
            mInSwitch = true;
        }
        // Toggles 1 to 0 and 0 to 1.
        mCameraId = (mCameraId + 1) % 2;
        // The close runs between the start and stop of the renderer animation, and the reopen then
        // proceeds asynchronously on the camera thread.
        mGPUImage.getRenderer().startAnimation();
        closeCamera();
        mGPUImage.getRenderer().stopAnimation();
        openCameraThread(mCameraId);
    }

    /**
     * 预览画面设置view port
     */
    public void setRenderViewPoint(float x, float y, float w) {
        // Passed straight to the renderer, so mGPUImage must have been created.
        mGPUImage.getRenderer().setPreViewViewPort(x, y, w);
    }

    /**
     * 关闭相机
     */
    public void closeCamera() {
        mCamera.closeCamera();
    }

    public void setTakePictureListener(OnTakePictureListener listener) {
        mTakePictureListener = listener;
    }

    /**
     * takeCapture delivers this through runOnUiThread; the bitmap is null when the capture or its
     * copy failed.
     */
    public interface OnTakePictureListener {
        @MainThread
        void onPicturetaked(Bitmap bitmap);
    }

    /**
     * A single worker, so captures queue up and run one at a time.
     */
    private ExecutorService mPhotoExecutorService = Executors.newSingleThreadExecutor();


    public void takeCapture() {
        mPhotoExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                mGPUImage.getRenderer().takePicture(new BaseGPUImageRender.OnTakePicture() {
                    @Override
                    public void onPictureTaken(final Bitmap bitmap) {
                        // The previous capture is freed before a new one is stored.
                        if (mBitmap != null) {
                            mBitmap.recycle();//回收已经拍照的bitmap
                            mBitmap = null;
                        }

                        if (bitmap != null) {
                            try {
                                // Makes a mutable copy with the same config. On OutOfMemoryError
                                // mBitmap stays null and the listener gets null, and the raw
                                // bitmap is recycled either way.
                                mBitmap = bitmap.copy(bitmap.getConfig(), true);
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            } finally {
                                bitmap.recycle();//回收raw bitmap
                            }
                        } else {
                            mBitmap = null;
                        }
                        ((Activity) mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mTakePictureListener != null) {
                                    mTakePictureListener.onPicturetaked(mBitmap);
                                }
                            }
                        });
                    }
                });
            }
        });


    }
    /**
     * 切换宝门效果
     */
    public void setBaomanFilter() {
        // Chain 0 becomes a single gray filter at intensity 2.0 and is made current; each id pairs
        // with the intensity at the same index.
        int[] baomanFilterIds= new int[] {
                LiveFilterTool.mIdGray,
        };
        float[] intensitys = new float[] {
                2.0f,
        };
        mGPUImage.getTools().updateChain(0, baomanFilterIds, intensitys);
        mGPUImage.getTools().setCurrent(0);
    }

    /**
     * 恢复默认滤镜效果
     */
    public void setDefaultFilter() {
        // Same update with the beauty filter at 0.8, which replaces the gray chain.
        int[] baomanFilterIds= new int[] {
                LiveFilterTool.mIdBeauty,
        };
        float[] intensitys = new float[] {
                0.8f,
        };
        mGPUImage.getTools().updateChain(0, baomanFilterIds, intensitys);
        mGPUImage.getTools().setCurrent(0);
    }

}
