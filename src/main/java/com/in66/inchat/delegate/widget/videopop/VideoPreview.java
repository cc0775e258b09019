/*
 * Shows a live camera preview through a GL filter view and applies filters, face stickers, masks
 * and distortion to it, then saves captured photos. initialize must run first: it builds the
 * camera commander, the GPU image, the GL view and the proxy that holds effect switches. onResume
 * opens the camera on the camera thread, which hands renderer setup to the GL draw thread, and
 * each preview frame goes to face detection through mCameraCallBack. Effect selections are
 * replayed through resetCurrentStatus after a camera switch. onPause closes the camera, saves its
 * id and waits for any photo still being written.
 */
package com.in66.inchat.delegate.widget.videopop;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.ConditionVariable;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.Toast;

import com.in66.inchat.delegate.sticker.manager.StickerManager2;
import com.bellaza.lib.cityparty.business.store.SharePreferenceStore;
import com.bellaza.glrender.InGLFilterView;
import com.bellaza.imagecapture.camera.CameraCommander;
import com.bellaza.imagecapture.camera.CameraCommanderThread;
import com.bellaza.imagecapture.camera.CameraFactory;
import com.bellaza.imagecapture.camera.CameraInterface;
import com.bellaza.imagecapture.utils.DisplayUtil;
import com.bellaza.imagecapture.utils.ErrorReporter;
import com.bellaza.imagecapture.utils.JYBitmapUtils;
import com.bellaza.imagecapture.utils.JYLocationProvider;
import com.bellaza.imagecapture.utils.JYOrientationProvider;
import com.bellaza.imageprocess.init.SingtonFilterTool;
import com.bellaza.imageprocess.init.SingtonInFaceDetector;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateLocal;
import com.bellaza.imageprocessor.utils.Accelerometer;
import com.bellaza.infashion.imagefilter.util.FilterJni;
import com.bellaza.infashion.invideo.imageprocess.gpu.InGPUImage;
import com.bellaza.infashion.invideo.imageprocess.gpu.InGPUImageProxy;
import com.bellaza.infashion.invideo.imageprocess.tool.LiveFilterTool;
import com.bellaza.infashion.invideo.util.JYImageHandler;
import com.bellaza.infashion.invideo.util.PhonePerformTool;
import com.bellaza.infashion.lib.face.FaceDetector;
import com.bellaza.infashion.lib.face.InFaceSdkInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

/**
 * 视频显示和镜头处理
 */
public class VideoPreview {
    private static final String TAG=VideoPreview.class.getSimpleName();
    /**
     * Null until initialize succeeds; onResume and switchCamera check it before opening a camera.
     */
    public InGPUImage mGPUImage;
    /**
     * Added to mContainer in initialize and bound to the renderer, which draws into it only when a
     * render is requested.
     */
    protected InGLFilterView mPreview;

    /**
     * Mode values for mCurrentMode, which initialize always resets to MODE_FILTER; getCurrentMode
     * reads the proxy's mode, not this field.
     */
    private final int MODE_FILTER=0;
    private final int MODE_STICKER=1;
    private final int MODE_ALL=2;

    private int mCurrentMode=MODE_FILTER;
    /**
     * Page counts are public and filled in by the caller; initialize reads mStickerPages to choose
     * the start page.
     */
    public int mTotalPages;
    public int mFilterPages;
    public int mStickerPages;

    /**
     * With isFromZero false, initialize starts on the page just past the sticker pages, since the
     * index equals mStickerPages.
     */
    public int mCurrentPage =0;
    protected ViewGroup mContainer;

    /**
     * Width over height of the container, recomputed on each camera open; until then it stays
     * 9:16, and it is passed to JYImageHandler when a photo is saved.
     */
    private float mRatio =9f/16f;
    /**
     * Set by switchCamera and cleared at the end of a camera open or on open failure, so a second
     * switch waits for the first.
     */
    private boolean mInSwitch =false;
    private Activity mContext;

    /**
     * The context must be an Activity, as it is cast at once and later used for the window manager
     * and runOnUiThread.
     */
    public VideoPreview(Context context){
        mContext=(Activity)context;

        // Starts the accelerometer here, so Accelerometer.getDirection has data for each preview
        // frame; onDestroy stops it.
        acc = new Accelerometer(context);
        acc.start();
        // Defaults to the front camera when more than one camera exists, otherwise to the back
        // camera; onResume may replace this with the saved id.
        mCameraId = Camera.getNumberOfCameras() > 1
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT :
                Camera.CameraInfo.CAMERA_FACING_BACK;
    }
    /**
     * Called on the UI thread with whether the photo was written and its file path.
     */
    public interface TakePicCallback{
        void onTakePic(boolean mSuccess,String mPath);
    }
    /**
     * Invoked from the frame callback's thread each time face detection runs and finds no face.
     */
    public interface OnVideoPreviewChangedListener {
        void onHandleNoFace();
    }

    public void setVideoPreviewChangedListener(OnVideoPreviewChangedListener listener) {
        this.mVideoPreviewChangedListener = listener;
    }

    private OnVideoPreviewChangedListener mVideoPreviewChangedListener;

    public void setOnPageSelectedListener(OnPageSelectedListener listener){
        this.mOnPageSelectedListener=listener;
    }
    private OnPageSelectedListener mOnPageSelectedListener;
    public interface OnPageSelectedListener{
        public void onPageSelected(int currPage,int totalPages);
    }
    /**
     * 根据这个级别判断效果等级
     * @param solutionLevel
     */
    public void setPhoneLevel(int solutionLevel) {
        // Passed to the InGPUImage constructor, so it must be set before initialize to have any
        // effect.
        this.mSolutionLevel = solutionLevel;
    }

    /**
     * Must run before onResume, onPause and any effect call, as they use the camera, preferences
     * and proxy it creates.
     */
    public void initialize(ViewGroup container,boolean isFromZero){
        mActivityManager=(ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        mContainer=container;
        if(isFromZero){
            mCurrentPage=0;
        }else{
            mCurrentPage=mStickerPages;
        }
        mCurrentMode=MODE_FILTER;
        // Preferences store holding the last camera id, written in onPause and read in onResume.
        mParametersPreferences=new SharePreferenceStore(mContext,SP_CAMERA_PARAMS);

        ErrorReporter.init(mContext);
        JYLocationProvider.getInstance();
        JYOrientationProvider.init(mContext);
        DisplayUtil.init(mContext);
        mIsOpenCameraMain=!PhonePerformTool.isInMobileCameraFlipList();

        mIsOpenCameraMain=false;
        // The flag decides whether mCamera is a CameraCommander or a CameraCommanderThread, and
        // every later branch on mIsOpenCameraMain casts mCamera to the matching type.
        if(mIsOpenCameraMain){
            mCamera= CameraFactory.createCamera(mContext);
        }else{
            mCamera=CameraFactory.createCameraThread(mContext);
        }

        // Camera info is read once, right after the commander is created.
        mInfo=mCamera.getInfo();
        // The max CPU frequency later caps the picture size through determinSizeFromFreq.
        mCpuMaxFreq=JYBitmapUtils.getMaxCpuFreq();
        mFaceDetector=SingtonInFaceDetector.INSTANCE.getValue();
        // Any failure while building the GPU pipeline shows a toast instead of throwing; fields
        // assigned after the failing step stay null, and several later methods check mGPUImage or
        // mInGPUImageProxy for that.
        try {
            mGPUImage = new InGPUImage(SingtonFilterTool.INSTANCE.getValue(), mSolutionLevel, mContext);
            mUsingOES= PhonePerformTool.isUsingOES();
            mGPUImage.getRenderer().enableOES(mUsingOES);
            mPreview = new InGLFilterView(mContext);
            mGPUImage.getRenderer().setGLSurfaceView(mPreview);
            // Render-when-dirty means frames are drawn only after requestRender, which the open
            // paths and initCalcBeanByType call after queuing work.
            mPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            mContainer.addView(mPreview);
            // The proxy wraps the GPU image and keeps the on/off state of filters, stickers, masks
            // and distortion used throughout.
            mInGPUImageProxy = new InGPUImageProxy(mGPUImage);

            // GPUImage init done

        }catch (Exception e){
            Toast.makeText(mContext,"很抱歉，您的设备可能不支持摄像头功能！",Toast.LENGTH_SHORT).show();
        }
    }

    public void onResume(){
        // Restores the camera used before the last pause, defaulting to the id chosen in the constructor.
        mCameraId=mParametersPreferences.getInt(KEY_CAMERA_PARAMS_CAMERAID,mCameraId);
        // A camera is opened only when the GPU image exists, using the same commander type that
        // initialize chose.
        if(mGPUImage!=null&&mIsOpenCameraMain){
            openCameraMain(mCameraId);
        }else if(mGPUImage!=null){
            openCameraThread(mCameraId);
        }
        // open GPS & orientation info
        JYLocationProvider.getInstance().start(mContext);
        JYOrientationProvider.getInstance().start();
        JYOrientationProvider.getInstance().setCallBackRunnable(mOrientationRunnable);
    }

    /**
     * Order matters: the camera is closed before its id is saved, and the last step blocks until
     * any photo in progress has been written.
     */
    public void onPause(){
        closeCamera();
        mParametersPreferences.putInt(KEY_CAMERA_PARAMS_CAMERAID, mCameraId);
        mCamera.invalidate();
        JYOrientationProvider.getInstance().stop();
        JYLocationProvider.getInstance().stop();
        pictureCachereset();
    }

    /**
     * Ends the accelerometer and the camera commander; onPause must already have closed the
     * camera.
     */
    public void onDestroy(){
        acc.stop();
        mCamera.quit();
    }

    /**
     * Picks a picture size limit from the CPU frequency by the first threshold it exceeds: 1800000
     * beats 1750000 and gives 4000, 2100000 gives 8000, and 0 or a negative value exceeds none of
     * them, so it gives 2000.
     */
    private int determinSizeFromFreq(int freq){
        int[] FREQ={ 2000000,1750000,1500000,0};
        int[] SIZE={8000,4000,2500,2000};
        for(int i=0;i<FREQ.length;i++){
            if(freq>FREQ[i]) {
                return SIZE[i];
            }
        }
        return 2000;
    }

    private ActivityManager mActivityManager;
    /**
     * Opens a camera through the CameraCommander path; setup spans two threads, first opening and
     * reading parameters on the camera thread, then setting size, rotation and preview on the GL
     * draw thread.
     */
    public void openCameraMain(final int cameraId) {
        ((CameraCommander) mCamera).runOnCameraThread(new Runnable() {

            @Override
            public void run() {
                // Converts the screen rotation constant to degrees so it can be subtracted from
                // the camera's sensor angle.
                int displayOrientation = 0;

                int rotation = mContext.getWindowManager()
                        .getDefaultDisplay().getRotation();

                switch (rotation) {
                    case Surface.ROTATION_0: {
                        displayOrientation = 0;
                        break;
                    }
                    case Surface.ROTATION_90: {
                        displayOrientation = 90;
                        break;
                    }
                    case Surface.ROTATION_180: {
                        displayOrientation = 180;
                        break;
                    }
                    case Surface.ROTATION_270: {
                        displayOrientation = 270;
                        break;
                    }
                }

                // open camera
                ((CameraCommander) mCamera).openCameraCurrentTread(cameraId);
                ((CameraCommander) mCamera)
                        .getParameterCurrentThread(mParameters);
                // open camera fail
                if (!mParameters.valid) {
                    // Invalid parameters mean the camera did not open; the switch flag is cleared
                    // so later switches are not blocked.
                    Toast.makeText(mContext, "无法打开相机，请检查权限设置", Toast.LENGTH_LONG).show();
                    synchronized (mContext) {
                        mInSwitch = false;
                    }
                    return;
                }

                // info refers to the same object as mParameters, so it holds the values read back
                // again on the draw thread.
                final CameraInterface.Parameter info = mParameters;
                // Adding 360 before the modulo keeps the result in 0 to 359: a camera degree of 90
                // with display 270 gives (90-270+360)%360 = 180.
                final int rotationDiff = (info.degree - displayOrientation + 360) % 360;
                if (Build.VERSION.SDK_INT >= 10) {

                    // Renderer and preview setup is queued to the GL draw thread, because the
                    // surface texture and max texture size belong to the GL context.
                    mGPUImage.getRenderer().runOnDraw(new Runnable() {
                        @Override
                        public void run() {
                            // The picture size is the smaller of the GPU's max texture size and
                            // the CPU-based limit, for example 4096 and 2500 giving 2500.
                            int maxPicturesize = mGPUImage.getRenderer()
                                    .getMaxTextureSize();
                            int limitsize = determinSizeFromFreq(mCpuMaxFreq);
                            if (maxPicturesize > limitsize) {
                                maxPicturesize = limitsize;
                            }
                            // Parameters are written with the capped size and then read back, so
                            // the later renderer setup uses what the camera actually reports.
                            mParameters.maxPictureSize = maxPicturesize;
                            ((CameraCommander) mCamera)
                                    .setParameterCurrentThread(mParameters, false);
                            ((CameraCommander) mCamera)
                                    .getParameterCurrentThread(mParameters);
                            // Renderer state is reset and set to the new camera's rotation,
                            // mirroring and preview size before preview starts.
                            mGPUImage
                                    .getRenderer().resetSwitchCount();
                            mGPUImage
                                    .getRenderer().setRotation(
                                    rotationDiff, mParameters.flipH, false);
                            mGPUImage.getRenderer().setSize(
                                    info.previewWidth, info.previewHeight);
                            // The ratio comes from the container's current size, so the container
                            // must already be laid out.
                            mRatio = (float) mContainer
                                    .getWidth() / mContainer.getHeight();
                            mGPUImage.getRenderer()
                                    .setSizeRatio(0, 0, mRatio);
                            mGPUImage.setCameraInfo(mCameraId,mParameters.previewHeight,mParameters.previewWidth);
                            mGPUImage.getRenderer()
                                    .setUsingSurfaceTexture(true);

                            // The preview goes into the renderer's surface texture, and each
                            // frame's bytes go to mCameraCallBack for face handling.
                            mCamera
                                    .startPreview(
                                            mGPUImage
                                                    .getRenderer()
                                                    .getSurfaceTexture(),
                                            mCameraCallBack);
                            mCamera.focus(null, 0, 0, -1);
                            mCamera.invalidate();
                            // Only a camera switch replays the saved filter and sticker, as the
                            // new pipeline state has none of them.
                            if (mInSwitch) {
                                resetCurrentStatus();
                            }
                            // set switch state
                            synchronized (mContext) {
                                mInSwitch = false;
                            }
                        }
                    });
                    // Requests a frame so the queued setup runs, as the view draws only on
                    // request.
                    mGPUImage.getRenderer().requestRender();
                } else {
                    Toast.makeText(mContext, "不支持的版本", Toast.LENGTH_SHORT).show();
                }
                // Runs right after the draw work is queued, not after it finishes.
                mCamera.invalidate();
            }
        });
    }

    /**
     * Same open sequence as openCameraMain, but through CameraCommanderThread; changes to one path
     * usually need the same change in the other.
     */
    public void openCameraThread(final int cameraId) {
        ((CameraCommanderThread) mCamera).runOnCameraThread(new Runnable() {

            @Override
            public void run() {
                int displayOrientation = 0;
                int rotation = mContext.getWindowManager()
                        .getDefaultDisplay().getRotation();
                switch (rotation) {
                    case Surface.ROTATION_0: {
                        displayOrientation = 0;
                        break;
                    }
                    case Surface.ROTATION_90: {
                        displayOrientation = 90;
                        break;
                    }
                    case Surface.ROTATION_180: {
                        displayOrientation = 180;
                        break;
                    }
                    case Surface.ROTATION_270: {
                        displayOrientation = 270;
                        break;
                    }
                }

                // open camera
                ((CameraCommanderThread) mCamera).openCameraCurrentTread(cameraId);
                ((CameraCommanderThread) mCamera)
                        .getParameterCurrentThread(mParameters);
                // open camera fail
                if (!mParameters.valid) {
                    Toast.makeText(mContext, "无法打开相机，请检查权限设置", Toast.LENGTH_LONG).show();
                    synchronized (mContext) {
                        mInSwitch = false;
                    }
                    return;
                }

                final CameraInterface.Parameter info = mParameters;
                // Same angle formula as openCameraMain, in the range 0 to 359.
                final int rotationDiff = (info.degree - displayOrientation + 360) % 360;
                if (Build.VERSION.SDK_INT >= 10) {
                    mGPUImage.getRenderer().runOnDraw(
                            new Runnable() {

                                @Override
                                public void run() {
                                    // Picture size is capped by both the texture limit and
                                    // determinSizeFromFreq before the parameters are written and
                                    // read back.
                                    int maxPicturesize = mGPUImage.getRenderer()
                                            .getMaxTextureSize();
                                    int limitsize = determinSizeFromFreq(mCpuMaxFreq);
                                    if (maxPicturesize > limitsize) {
                                        maxPicturesize = limitsize;
                                    }
                                    mParameters.maxPictureSize = maxPicturesize;
                                    ((CameraCommanderThread) mCamera)
                                            .setParameterCurrentThread(
                                                    mParameters, false);
                                    ((CameraCommanderThread) mCamera)
                                            .getParameterCurrentThread(
                                                    mParameters);
                                    mGPUImage
                                            .getRenderer()
                                            .resetSwitchCount();
                                    mGPUImage
                                            .getRenderer()
                                            .setRotation(
                                                    rotationDiff,
                                                    mParameters.flipH, false);
                                    mGPUImage.getRenderer().setSize(
                                            info.previewWidth,
                                            info.previewHeight);
                                    // Container ratio for the renderer, also stored for photo
                                    // saving.
                                    mRatio = (float) mContainer
                                            .getWidth()
                                            / mContainer.getHeight();
                                    mGPUImage.getRenderer()
                                            .setSizeRatio(0, 0, mRatio);
                                    mGPUImage.setCameraInfo(mCameraId,mParameters.previewHeight,mParameters.previewWidth);
                                    mGPUImage
                                            .getRenderer()
                                            .setUsingSurfaceTexture(
                                                    true);
                                    // Preview frames are drawn from the surface texture and also
                                    // given to mCameraCallBack.
                                    mCamera
                                            .startPreview(
                                                    mGPUImage
                                                            .getRenderer()
                                                            .getSurfaceTexture(),
                                                    mCameraCallBack);
                                    mCamera.focus(null, 0, 0, -1);
                                    mCamera.invalidate();
                                    // After a switch, the saved filter and sticker are applied
                                    // again before the switch flag clears.
                                    if (mInSwitch) {
                                        resetCurrentStatus();
                                    }
                                    // set switch state
                                    synchronized (mContext) {
                                        mInSwitch = false;
                                    }
                                }
                            });
                    mGPUImage.getRenderer().requestRender();
                } else {
                    Toast.makeText(mContext, "不支持的版本", Toast.LENGTH_SHORT).show();
                }
                mCamera.invalidate();
            }
        });
    }

    /**
     * Mirrors the mask in both axes only for the front camera on models in the flip list,
     * otherwise it draws unflipped.
     */
    public void setMaskFlipConfig(){
        if(PhonePerformTool.isInMobileCameraFlipList()&&mCameraId==Camera.CameraInfo.CAMERA_FACING_FRONT){
            mInGPUImageProxy.setRenderMaskFlip(1,1);
        }else{
            mInGPUImageProxy.setRenderMaskFlip(0,0);
        }
    }


    /**
     * True only after a camera open read valid parameters; before any open it is false, as a new
     * Parameter starts out invalid unless set.
     */
    public boolean isCameraAvailable(){
        return mParameters!=null&&mParameters.valid;
    }

    public void setPhotoPreviewMode(boolean isOn){
        mIsPhotoPreviewMode=isOn;
    }
    /**
     * Moves to the next camera id and reopens through the same commander type used elsewhere.
     */
    public void switchCamera() {
        // mInSwitch ignores repeated switch requests until the open path clears it at the end of
        // its draw runnable, or when the camera fails to open.
        if (!mInSwitch && mGPUImage != null) {
            synchronized (this) {
                mInSwitch = true;
            }
            int cameraNum = Camera.getNumberOfCameras();
            // Cycles through ids in order: with two cameras, id 1 becomes 0 and id 0 becomes 1.
            mCameraId = (mCameraId + 1) % cameraNum;
            // The renderer animation runs only while the old camera is closing, then stops before
            // the new one is opened.
            mGPUImage.getRenderer().startAnimation();
            closeCamera();
            mGPUImage.getRenderer().stopAnimation();
            if(mIsOpenCameraMain){
                openCameraMain(mCameraId);
            }else{
                openCameraThread(mCameraId);
            }
        }
    }

    /**
     * Switches only when the current camera does not face front; as switchCamera steps to the next
     * id, with two cameras that is the other one.
     */
    public void switchToFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            switchCamera();
        }
    }

    /**
     * Switches only when the current camera faces front.
     */
    public void switchToBackCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            switchCamera();
        }
    }

    public void closeCamera() {
        mCamera.closeCamera();
    }

    private int mCameraId;
    private CameraInterface mCamera;
    private CameraInterface.Info mInfo;

    private int mCpuMaxFreq=0;
    private final String SP_CAMERA_PARAMS="camera_params";
    private final String KEY_CAMERA_PARAMS_CAMERAID="camera_id";
    private SharePreferenceStore mParametersPreferences;
    private int mSolutionLevel = 0;

    /**
     * Shared by both open paths and isCameraAvailable; it is filled and read back in place, not
     * copied.
     */
    private CameraInterface.Parameter mParameters =new CameraInterface.Parameter();

    /**
     * Frame callback for preview data: it changes the device direction for the front camera, then
     * runs sticker and face handling.
     */
    private CameraInterface.ImageCallBack mCameraCallBack=new CameraInterface.ImageCallBack() {
        @Override
        public void onHandle(byte[] data, int w, int h, int direction) {
            // The direction is used as a value from 0 to 3, as the modulo 4 below shows.
            int degree = Accelerometer.getDirection();
            if (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // For the front camera, odd values 1 and 3 swap through XOR with 2, so 1 becomes 3
                // and 3 becomes 1, while 0 and 2 stay.
                if ((degree & 1) == 1) {
                    degree = degree ^ 2;
                }
            }
            // Front cameras on models in the flip list also turn by two steps, so 3 becomes
            // (3+2)%4 = 1; on other models adding zero keeps the value unchanged.
            if (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT
                    ) {
                if (PhonePerformTool.isInMobileCameraFlipList()) {
                    degree = (degree + 2) % 4;
                } else {
                    degree = (degree + 0) % 4;
                }

            }
            // The direction computed here replaces the one passed by the camera.
            handelSticker(data, w, h, degree);
        }
    };

    /**
     * Reused RGBA buffer for the non-OES path; the GL thread reads the same array that the next
     * frame overwrites.
     */
    private IntBuffer mRgbaBuffer;
    /**
     * Runs on each orientation change to refocus the camera, and is safe when no camera exists
     * yet.
     */
    private Runnable mOrientationRunnable=new Runnable() {
        @Override
        public void run(){
            if (mCamera != null) {
                mCamera.focus(null, 0, 0, -1);
            }
        }
    };
    /**
     * Without OES the renderer cannot sample the camera texture directly, so handelSticker
     * converts every frame to RGBA itself.
     */
    private boolean mUsingOES=true;
    private boolean mIsPhotoPreviewMode=false;
    private boolean mIsOpenCameraMain=false;

    /**
     * Runs for every preview frame: it optionally converts the frame for the renderer, then runs
     * face detection when an effect needs it and turns stickers, masks and distortion on or off by
     * whether a face is found.
     */
    protected void handelSticker(final byte[] data, final int w, final int h,int direction) {
        if (!mUsingOES) {
            // The RGBA buffer is sized w*h and reused for later frames, and allocated again
            // whenever the frame size changes.
            if(mRgbaBuffer==null||mRgbaBuffer.capacity()!=w*h){
                mRgbaBuffer=IntBuffer.allocate(w*h);
            }
            // Converts the raw frame bytes into the RGBA buffer before the renderer takes it.
            FilterJni.nativeTurnToRGBA(data, w, h, 17, mRgbaBuffer.array());

            // The buffer is handed over on the GL thread, as renderer state is changed there.
            mGPUImage.getRenderer().runOnDraw(new Runnable() {
                @Override
                public void run() {
                    mGPUImage.getRenderer().setPreviewBuffer(mRgbaBuffer);
                }
            });
        }
        //apply sticker here
        if (mInGPUImageProxy.isNeedfaceDetect()&&!mIsPhotoPreviewMode) {
            // Sets draw type and camera id on the draw thread before faces for this frame are
            // given.
            mGPUImage.getRenderer().runOnDraw(new Runnable() {
                @Override
                public void run() {
                    mGPUImage.getRenderer().setDrawType(0);
                    mGPUImage.getRenderer().setCameraId(mCameraId);
                }
            });
            // Detection runs on the callback thread using the same direction the frame was given.
            InFaceSdkInfo sdkInfo = (InFaceSdkInfo) mFaceDetector.onHandle(data, w, h, direction);
            if (sdkInfo != null && sdkInfo.getCount() > 0) {
                // Templates are updated only when the sticker effect is on and the template still
                // matches the paster id set by initCalcBeanByType.
                if (mCurrentTemplate != null&&mInGPUImageProxy.isPasterStickerOn()) {
                    final BeanStickerTemplateLocal local = parseStickerTemplate();
                    // mCurrentPasterId is -1 when nothing is chosen, so a template with a real id
                    // does not match and is skipped.
                    if(local.id==mCurrentPasterId) {
                        if (local.stickers != null && local.stickers.length > 0) {
                            mGPUImage.getRenderer().runOnDraw(new Runnable() {
                                @Override
                                public void run() {
                                    mGPUImage.getRenderer().getCalcFace().updateStickers(local);
                                }
                            });
                        }
                    }
                }
                // Faces and the three effect switches are passed on each frame with faces, so
                // toggling an effect in the proxy reaches the renderer on the next frame.
                mGPUImage.getRenderer().setFaces(sdkInfo, 0);
                mGPUImage.getRenderer().setBrushStickerOn(mInGPUImageProxy.isPasterStickerOn());
                mGPUImage.getRenderer().setBrushMaskOn(mInGPUImageProxy.isMaskOn());
                mGPUImage.getRenderer().setBrushDistortOn(mInGPUImageProxy.isDistortOn());
            }else{
                //未检测到人脸时关闭贴纸、变形和蒙版
                mGPUImage.getRenderer().setBrushStickerOn(false);
                mGPUImage.getRenderer().setBrushDistortOn(false);
                mGPUImage.getRenderer().setBrushMaskOn(false);
                // Called for every frame without a face, not only when faces are lost.
                if (mVideoPreviewChangedListener != null) {
                    mVideoPreviewChangedListener.onHandleNoFace();
                }
            }
        }
    }


    /**
     * Swaps sticker bitmaps for the current template in the sticker manager and returns that same
     * template.
     */
    private BeanStickerTemplateLocal parseStickerTemplate() {
        StickerManager2.getInstance().switchBitmap(mCurrentTemplate);
        return mCurrentTemplate;
    }

    /**
     * Position 0 clears every paster effect and releases the cartoon filter lock; any other
     * position applies the given template on the draw thread.
     */
    public void onPasterSelected(BeanStickerTemplateLocal pasterBean,int pasterViewPos){
        if (mInGPUImageProxy == null) {
            return;
        }
        if(pasterViewPos==0){
            mCurrentPasterId=-1;
            mInGPUImageProxy.switchPasterSticker(false);
            mInGPUImageProxy.switchMask(false);
            mInGPUImageProxy.switchPasterDistort(false);
            // Clears the mask bitmap with the same 80 alpha used on every other clear path.
            mGPUImage.getRenderer().updateMaskBmp(null, null, 80);
            mInGPUImageProxy.enableCartoonFilterLock(false);
            mInGPUImageProxy.setCartoonFilterId(-1);
        }else{
            initCalcBeanByType(pasterBean);
        }
    }

    /**
     * Applies the filter through the proxy and stores its id so resetCurrentStatus can replay it.
     */
    public void onFilterSelected(int filterId) {
        //选择对应的滤镜即可 (no proxy where initialize found no OpenGL ES 2.0)
        if (mInGPUImageProxy != null) {
            mInGPUImageProxy.onFilterChanged(filterId);
        }
        // The id is stored even without a proxy, so a later reset still knows it.
        mCurrentFilterId=filterId;
    }

    /**
     * Starts as an empty template, not null, so resetCurrentStatus depends on mCurrentPasterId to
     * skip replay.
     */
    private BeanStickerTemplateLocal mCurrentTemplate=new BeanStickerTemplateLocal();
    /**
     * -1 means no paster; it is set to the template id once the template is applied on the draw
     * thread.
     */
    private int mCurrentPasterId=-1;
    private int mCurrentFilterId=-1;
    private int mDistortCurrPos=-1;
    /**
     * Applies a sticker template on the GL draw thread: each effect is switched on or off by the
     * template type, then the proxy is told of the change and a frame is requested.
     */
    private void initCalcBeanByType(final BeanStickerTemplateLocal local) {
        mGPUImage.getRenderer().runOnDraw(new Runnable() {
            @Override
            public void run() {
                //APPLY DISTORT AND STICKER

                mCurrentPasterId=-1;
                // A null template turns off every effect, the same as choosing position 0 in
                // onPasterSelected.
                if (local == null) {
                    mInGPUImageProxy.switchPasterDistort(false);
                    mInGPUImageProxy.switchPasterSticker(false);
                    mInGPUImageProxy.switchMask(false);
                    mGPUImage.getRenderer().updateMaskBmp(null, null, 80);
                    mInGPUImageProxy.enableCartoonFilterLock(false);
                    mInGPUImageProxy.setCartoonFilterId(-1);
                } else {

                    // Template and id are stored before the effects are set, so frame handling
                    // matches them against templates.
                    mCurrentTemplate=local;
                    mCurrentPasterId=local.id;
                    // Distortion and filter names map to indexes in LiveFilterTool's key list, and
                    // both are given to the proxy below.
                    mDistortCurrPos=LiveFilterTool.indexOfKey(LiveFilterTool.mFilterKeys, local.distort);
                    mGPUImage.getRenderer().getCalcFace().setBeanStickers(mCurrentTemplate);
                    // Only the first mask entry is used, and only when the type allows masks and
                    // at least one exists.
                    if (StickerManager2.hasMask(local.type) && local.masks != null && local.masks.length > 0){
                        mGPUImage.getRenderer().updateMaskBmp(local.masks[0].originBitmapMask, local.masks[0].uvpoints, local.masks[0].alpha);
                        mInGPUImageProxy.switchMask(true);
                        // Flip setting depends on the current camera, so a camera switch reapplies
                        // it through resetCurrentStatus.
                        setMaskFlipConfig();
                    } else {
                        mInGPUImageProxy.switchMask(false);
                        mGPUImage.getRenderer().updateMaskBmp(null, null, 80);
                    }
                    if (StickerManager2.hasSticker(local.type)) {
                        mInGPUImageProxy.switchPasterSticker(true);
                    } else {
                        mInGPUImageProxy.switchPasterSticker(false);
                    }
                    // A template filter is locked in through the cartoon filter lock; types
                    // without one release the lock and clear its id to -1.
                    if (StickerManager2.hasFilter(local.type)) {
                        int filterId = LiveFilterTool.indexOfKey(LiveFilterTool.mFilterKeys, local.filter);
                        mInGPUImageProxy.enableCartoonFilterLock(true);
                        mInGPUImageProxy.setCartoonFilterId(filterId);
                    } else {
                        mInGPUImageProxy.enableCartoonFilterLock(false);
                        mInGPUImageProxy.setCartoonFilterId(-1);
                    }
                    if (StickerManager2.hasDistort(local.type)) {
                        mInGPUImageProxy.switchPasterDistort(true);
                    } else {
                        mInGPUImageProxy.switchPasterDistort(false);
                    }
                    // The proxy learns the new paster id and distortion index after every switch
                    // is set.
                    mInGPUImageProxy.onPasterChanged(mCurrentPasterId, mDistortCurrPos);

                    // Requests a frame so these changes show at once, since the view renders only
                    // when dirty.
                    mGPUImage.getRenderer().requestRender();
                }
            }
        });
    }
    /**
     * Reads the mode from the proxy, so initialize must have built it.
     */
    public int getCurrentMode(){
        return mInGPUImageProxy.getCurrMode();
    }
    private FaceDetector mFaceDetector;
    private InGPUImageProxy mInGPUImageProxy;
    /**
     * The callback is stored before the capture request, and mPicureCallback later reports to it.
     */
    public void takePictureSuper(TakePicCallback callback){
        mTakePicCallback=callback;
        mCamera.takePicture(mPicureCallback);
    }
    private boolean isfoo=false;
    /**
     * Starts open; it is closed while a photo is written and opened after, so pictureCachereset
     * blocks in onPause until saving ends.
     */
    private ConditionVariable mBitmapTreatCondition=new ConditionVariable(true);
    private TakePicCallback mTakePicCallback;

    /**
     * Handles captured picture data: it writes a processed image to a new capture file and reports
     * the result on the UI thread.
     */
    private CameraInterface.ImageCallBack mPicureCallback=new CameraInterface.ImageCallBack() {
        @Override
        public void onHandle(byte[] data, int w, int h, int direction) {
                // Without a capture file nothing is saved and the callback is not called.
                File imageFile = LiveFilterTool.getCaptureFile(LiveFilterTool.FOLDER_CAMERA_CAPTURE);
                if (imageFile != null) {
                    // Memory info is given to the image handler when the activity manager is
                    // available, otherwise it gets null.
                    ActivityManager.MemoryInfo outInfo = null;
                    if (mActivityManager != null) {
                        outInfo = new ActivityManager.MemoryInfo();
                        mActivityManager.getMemoryInfo(outInfo);
                    }
                    // The handler uses the GPU image and the last container ratio, so photos match
                    // the preview's shape.
                    final JYImageHandler imageHandler = new JYImageHandler(mGPUImage, mRatio, outInfo);
                    imageHandler.setCameraId(mCameraId);

                    // Closed just before writing, so onPause waits from here until the file is
                    // handled.
                    mBitmapTreatCondition.close();
                    File savedFile = new File(imageFile.getAbsolutePath());
                    final String path=imageFile.getAbsolutePath();
                    try {
                        // The stream is always closed after the handler runs, even when it throws.
                        FileOutputStream os = new FileOutputStream(savedFile);
                        final boolean mSuccess;
                        try {
                            mSuccess= imageHandler.treatWholeBitmap(os, data, w, h, direction);
                        } finally {
                            os.close();
                        }
                        // The handler's result is reported with the path, and is false on failure
                        // as well.
                        if(mTakePicCallback!=null){
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mTakePicCallback.onTakePic(mSuccess,path);
                                }
                            });
                        }

                    } catch (FileNotFoundException e) {
                        // Open or write errors are logged and reported as a failed photo with the
                        // path that was tried.
                        e.printStackTrace();
                        notifyTakePicFailed(path);
                    } catch (IOException e) {
                        e.printStackTrace();
                        notifyTakePicFailed(path);
                    }
                    // Opens again after success or an I/O failure, releasing any onPause waiting
                    // in pictureCachereset.
                    mBitmapTreatCondition.open();
                }


        }
    };

    /**
     * Blocks the caller until no photo is being written.
     */
    private void pictureCachereset(){
        mBitmapTreatCondition.block();
    }

    /**
     * Sends a failure to the UI thread with the path, when a callback is set.
     */
    private void notifyTakePicFailed(final String path){
        if(mTakePicCallback!=null){
            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTakePicCallback.onTakePic(false,path);
                }
            });
        }
    }
    private Accelerometer acc;

    /**
     * Turns the renderer's Gaussian blur on or off; this needs a GPU image from initialize.
     */
    public void setBlurEnabled(boolean on){
        mGPUImage.getRenderer().enableGaussian(on);
    }
    /**
     * Sets the blur center and radius on the renderer.
     */
    public void setBlurParams(float x,float y,float radius) {
        mGPUImage.getRenderer().setBlurCenter(x,y,radius);
    }

    /**
     * Replays the last filter and sticker after a camera switch; each is skipped while its id is
     * -1.
     */
    public void resetCurrentStatus(){
        // A stored filter id is applied again through the proxy.
        if (mCurrentFilterId!=-1)
            mInGPUImageProxy.onFilterChanged(mCurrentFilterId);
        // The template is applied again on the draw thread, and the flip for any mask follows the
        // new camera.
        if (mCurrentTemplate!=null&&mCurrentPasterId!=-1) {
            initCalcBeanByType(mCurrentTemplate);
        }

    }


}
