/*
 * Runs a camera preview through a GPU filter pipeline and, on sticker pages, overlays face-tracked
 * stickers, with a page index choosing either a colour filter or a sticker template. The
 * constructor maps filter keys to filter-tool indices, starts unzipping sticker templates and
 * starts the accelerometer. initialize must run before onResume, since it builds the camera, the
 * renderer and the GL view inside the container. onResume then opens the camera on the camera
 * thread, which hands configuration to the GL thread and starts the preview with a frame callback.
 * Each frame goes through face detection into the renderer, while page selection and
 * template-loading callbacks switch mCurrentPage, mCurrentMode and mLoadStickerSuccess, which that
 * callback reads.
 */
package com.in66.inchat.delegate.widget.videopop;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.view.Surface;
import android.view.ViewGroup;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.in66.inchat.delegate.sticker.manager.StickerManager;
import com.bellaza.glrender.InGLFilterView;
import com.bellaza.imagecapture.camera.CameraCommander;
import com.bellaza.imagecapture.camera.CameraFactory;
import com.bellaza.imagecapture.camera.CameraInterface;
import com.bellaza.imagecapture.utils.DisplayUtil;
import com.bellaza.imagecapture.utils.JYBitmapUtils;
import com.bellaza.imagecapture.utils.JYLocationProvider;
import com.bellaza.imagecapture.utils.JYOrientationProvider;
import com.bellaza.imageprocess.init.SingtonFilterTool;
import com.bellaza.imageprocess.init.SingtonInFaceDetector;
import com.bellaza.imageprocessor.sticker.calculate.BeanStickerTemplateLocal;
import com.bellaza.imageprocessor.utils.Accelerometer;
import com.bellaza.infashion.invideo.imageprocess.gpu.InGPUImage;
import com.bellaza.infashion.invideo.imageprocess.tool.LiveFilterTool;
import com.bellaza.infashion.lib.face.FaceDetector;
import com.bellaza.infashion.lib.face.InFaceSdkInfo;

import java.util.concurrent.atomic.AtomicBoolean;

public class VideoPreviewOld {

    private static final String TAG = "VideoPreview";

    public InGPUImage mGPUImage;
    protected InGLFilterView mPreview;
    protected ViewGroup mContainer;
    private Context mContext;
    /**
     * Positions in the filter tool's key list for each entry of filterKey, filled by initFilter in
     * the same order as filterKey.
     */
    private int[] mFilterIndex;

    private CameraInterface mCamera;
    private CameraInterface.Info mInfo;
    private SharedPreferences mParametersPreferences;
    private boolean mDefaultFromZero;
    private FaceDetector mFaceDetector;

    /**
     * Maps a filter page to its slot in displayName and mFilterIndex; it is the identity over
     * eight entries, so page n uses filter n.
     */
    private final int[] displayOrder =
            new int[] { 0, 1, 2, 3, 4, 5,6,7 };
    private final String[] displayName = new String[] {
            "美颜","鲜亮","薄暮","重彩","默片","霓虹","四季","波谱"
    };
    private final String[] filterKey = new String[] {
            "IF_MEIYANBACKNEW_FILTER",
            "IF_FOOD_KOUZI_FILTER",
            "IF_VSCO_FILM_FILTER",
            "IF_CRAYON_FILTER",
            "IF_COLOR_BALANCE_BW_FILTER",
            "IF_NEON_FILTER",
            "IF_SEASONS_FILTER",
            "IF_BOPU_FILTER",
    };

    /**
     * In the layout where defaultFromZero is false, pages 0..5 are sticker pages and pages 6..13
     * are the eight filter pages, giving totalPages 14.
     */
    public final int stickerPages=6;
    public final int filterPages=8;
    public final int totalPages = stickerPages + filterPages;
    /**
     * Mode values passed to OnPageSelectedListener: 0 filter only, 1 sticker page, 2 sticker
     * chosen through updateStickerByIndex(int) on top of a filter.
     */
    private final int MODE_FILTER = 0;
    private final int MODE_STICKER = 1;
    private final int MODE_ALL = 2;

    public int mCurrentPage = 0;
    /**
     * Container width divided by height; replaced in openCamera from the container's measured size
     * before the renderer uses it.
     */
    private float mRatio = 0.75f;
    /**
     * Set by switchCamera and cleared inside openCamera once opening fails or the preview has
     * started, so a second switch request is ignored while one is in flight.
     */
    private boolean mInSwitch = false;
    private CameraInterface.Parameter mParameters = new CameraInterface.Parameter();
    private int mCameraId = 0;
    private Accelerometer acc ;
    private int mCpuMaxFreq = 0;

    private OnVideoPreviewChangedListener mVideoPreviewChangedListener;
    private OnPageSelectedListener mOnPageSelectedListener;
    private BeanStickerTemplateLocal mCurrentTemplate = new BeanStickerTemplateLocal();
    private int mCurrentMode =  MODE_FILTER;
    /**
     * Gates sticker drawing in handelSticker; set only when a template load or the initial unzip
     * completes, and cleared before each new template load so stale templates are not drawn.
     */
    private boolean mLoadStickerSuccess = false;

    public interface OnVideoPreviewChangedListener {
        void onHandleNoFace();
    }

    public interface OnPageSelectedListener {
        void onPageSelected(int position,int mode);
    }

    /**
     * The Context is later cast to Activity in openCamera to read the display rotation, so it must
     * be an Activity.
     */
    public VideoPreviewOld(Context context){
        super();
        mContext = context;
        initFilter();
        loadStickerData();
        acc = new Accelerometer(context);
        acc.start();
    }

    /**
     * Resolves each filter key once so setFilter can turn a page number into a filter-tool index
     * with an array lookup.
     */
    private void initFilter() {
        mFilterIndex = new int[filterKey.length];
        for (int j = 0; j < filterKey.length; j++) {
            mFilterIndex[j] = LiveFilterTool.indexOfKey(LiveFilterTool.mFilterKeys, filterKey[j]);
        }
    }

    public void setVideoPreviewChangedListener(OnVideoPreviewChangedListener listener){
        mVideoPreviewChangedListener=listener;
    }

    public void setOnPageSelectedListener(OnPageSelectedListener listener){
        mOnPageSelectedListener=listener;
    }

    /**
     * With defaultFromZero true the first page is filter 0; otherwise it starts at page 6, the
     * first filter page after the six sticker pages, which setFilter maps to filter 0 as well.
     */
    public void initialize(final ViewGroup containerView,boolean defaultFromZero){
        mDefaultFromZero =  defaultFromZero;

        mContainer = containerView;

        if(defaultFromZero){
            mCurrentPage=0;
        }else{
            mCurrentPage=stickerPages;
        }
        mCurrentMode = MODE_FILTER;

        // Holds the saved "flash_mode" that openCamera reads when the camera offers more than one
        // flash mode.
        mParametersPreferences = mContext.getSharedPreferences(
                "camera_parameter", Context.MODE_PRIVATE);

        //单例初始化
        JYLocationProvider.getInstance();
        JYOrientationProvider.init(mContext);
        DisplayUtil.init(mContext);
        mCamera = CameraFactory.createCamera(mContext);
        mInfo = mCamera.getInfo();
        mCpuMaxFreq = JYBitmapUtils.getMaxCpuFreq();
        mFaceDetector = SingtonInFaceDetector.INSTANCE.getValue();
        // Any failure while building the GL pipeline shows a toast and leaves the GL objects unset.
        try {
            mGPUImage = new InGPUImage(
                    SingtonFilterTool.INSTANCE.getValue(), 0, mContext);

            mPreview = new InGLFilterView(mContext);
            mGPUImage.getRenderer().setGLSurfaceView(mPreview);
            mPreview.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
            mContainer.addView(mPreview);
            // Applies the starting page's filter as soon as the view exists, before any camera
            // frame arrives.
            setFilter(displayOrder[mCurrentPage]);

        } catch (Exception e) {
            mGPUImage = null;
            mPreview = null;
            VdsAgent.showToast(Toast.makeText(mContext, "很抱歉，您的设备可能不支持摄像头功能！", Toast.LENGTH_SHORT));
        }
    }

    /**
     * Does nothing when initialize failed to build the GL objects, so the camera is never opened
     * without a renderer to draw into.
     */
    public void onResume(){
        if (mGPUImage == null || mPreview == null) {
            return;
        }
        acc.start();
        openCamera(mCameraId);
        JYLocationProvider.getInstance().start(mContext);
        JYOrientationProvider.getInstance().start();
        JYOrientationProvider.getInstance().setCallBackRunnable(mOrientationRunnable);

        requestGLView();
    }

    /**
     * Releases the camera and stops the location, orientation and accelerometer sources started in
     * onResume.
     */
    public void onPause(){
        closeCamera();
        mCamera.invalidate();
        JYOrientationProvider.getInstance().stop();
        JYLocationProvider.getInstance().stop();
        acc.stop();
    }
    public void onDestroy(){
        mCamera.quit();
    }

    /**
     * Picks a picture-size cap from the CPU's maximum frequency by taking the first threshold it
     * exceeds; for example 1800000 is above 1750000 but not 2000000, so it returns 4000, and any
     * value of 0 or below falls through to 2000.
     */
    private int determinSizeFromFreq(int freq) {

        final int FREQ[] = {2000000, 1750000, 1500000, 0};
        final int SIZE[] = {8000, 4000, 2500, 2000};
        int index = 0;
        while (index < FREQ.length) {
            if (freq > FREQ[index]) {
                return SIZE[index];
            }
            index++;
        }
        return SIZE[SIZE.length - 1];
    }

    /**
     * Called by the orientation provider after onResume registers it, and asks the camera to focus
     * again with a -1 argument.
     */
    private Runnable mOrientationRunnable = new Runnable() {

        @Override
        public void run() {
            if (mCamera != null) {
                mCamera.focus(null, 0, 0, -1);
            }

        }

    };

    /**
     * Work is split over two threads: the camera is opened and queried on the camera thread, while
     * renderer configuration and startPreview run on the GL thread, where the renderer's surface
     * texture lives.
     */
    private void openCamera(final int cameraId){
        ((CameraCommander) mCamera).runOnCameraThread(new Runnable() {

            @Override
            public void run() {

                int deg=0;
                // Converts the display's Surface rotation constant into degrees so it can be
                // subtracted from the camera's sensor degree.
                int rot = ((Activity)mContext).getWindowManager()
                        .getDefaultDisplay().getRotation();
                switch (rot) {
                    case Surface.ROTATION_0: {
                        deg = 0;
                        break;
                    }
                    case Surface.ROTATION_90: {
                        deg = 90;
                        break;
                    }
                    case Surface.ROTATION_180: {
                        deg = 180;
                        break;
                    }
                    case Surface.ROTATION_270: {
                        deg = 270;
                        break;
                    }
                }

                ((CameraCommander) mCamera).openCameraCurrentTread(cameraId);
                ((CameraCommander) mCamera).getParameterCurrentThread(mParameters);

                mCamera.invalidate();

                // When the parameters come back invalid the switch lock is released here, because
                // the GL-thread block that would normally release it is never queued.
                if (!mParameters.valid) {
                    VdsAgent.showToast(Toast.makeText(mContext, "无法打开相机，请检查权限设置",
                            Toast.LENGTH_SHORT));
                    synchronized (mContext) {
                        mInSwitch = false;
                    }
                    return;
                }


                // info is the same object as mParameters, so the preview sizes read from it on the
                // GL thread reflect the parameters re-read there just before.
                final CameraInterface.Parameter info = mParameters;

                // Relative rotation between sensor and display, kept in 0..359; for example a
                // sensor degree of 90 with a display at 270 gives (90 - 270 + 360) % 360 = 180.
                int rotationDiff = (info.degree - deg + 360) % 360;
                if (Build.VERSION.SDK_INT >= 10) {
                    // Runs on the renderer's draw thread, where GL queries such as the maximum
                    // texture size can be made.
                    mGPUImage.getRenderer().runOnDraw(new Runnable() {

                        @Override
                        public void run() {
                            // The picture size is capped by the smaller of the GPU's texture limit
                            // and the CPU-based limit; with a texture limit of 4096 and a limit of
                            // 8000 from the CPU table, 4096 is kept.
                            int maxPicturesize = mGPUImage.getRenderer()
                                    .getMaxTextureSize();

                            int limitsize = determinSizeFromFreq(mCpuMaxFreq);

                            if (maxPicturesize > limitsize) {
                                maxPicturesize = limitsize;
                            }

                            mParameters.maxPictureSize = maxPicturesize;


                            ((CameraCommander) mCamera).setParameterCurrentThread(mParameters, false);

                            ((CameraCommander) mCamera)
                                    .getParameterCurrentThread(mParameters);


                            mGPUImage.getRenderer().setRotation(rotationDiff,
                                    mParameters.flipH, false);
                            mGPUImage.getRenderer().setSize(info.previewWidth, info.previewHeight);
                            int width = 0;
                            int height = 0;
                            // Width and height are passed as zeros below; the renderer gets the
                            // aspect only through this ratio, e.g. a 1080 by 1440 container gives
                            // 0.75.
                            mRatio = (float)mContainer.getMeasuredWidth()/(float)mContainer.getMeasuredHeight();
                            mGPUImage.getRenderer().setSizeRatio(width, height, mRatio);

                            // Preview height is passed before width here, the reverse of the order
                            // used in setSize just above.
                            mGPUImage.setCameraInfo(mCameraId,mParameters.previewHeight,mParameters.previewWidth);

                            mGPUImage.getRenderer().setUsingSurfaceTexture(true);
                            mCamera.startPreview(
                                    mGPUImage.getRenderer().getSurfaceTexture(),
                                    mCameraCallBack);
                            mCamera.focus(null, 0, 0, -1);
                            mCamera.invalidate();

                            // Preview is running, so the switch lock is released and isCameraOpen
                            // becomes true only at this point, not when the camera thread returns.
                            synchronized (mContext) {
                                mInSwitch = false;
                            }
                            isCameraOpen.set(true);
                        }
                    });

                    // The view renders only when dirty, so a frame is requested here to get the
                    // queued GL work executed.
                    mGPUImage.getRenderer().requestRender();
                } else {
                    VdsAgent.showToast(Toast.makeText(mContext, "不支持的版本", Toast.LENGTH_SHORT));
                }

                // With a single supported mode there is nothing to choose; otherwise the saved
                // mode is used, falling back to the first supported mode when none has been saved.
                if (mParameters.supportFlash != null && mParameters.supportFlash.length > 1) {
                    mParameters.flash = mParametersPreferences.getInt("flash_mode", -1);
                    if (-1 == mParameters.flash) {
                        mParameters.flash = mParameters.supportFlash[0];
                    }
                }
            }
        });
    }

    public void requestGLView(){
        onPopPageSelected(mCurrentPage);
    }

    public boolean isCameraAvailable(){
        // mParameters is created with the object, so this reports the valid flag from the last
        // parameter read in openCamera.
        return mParameters!=null && mParameters.valid;
    }

    /**
     * Written on the GL thread and by closeCamera, and read from any caller, hence the atomic
     * flag.
     */
    private AtomicBoolean isCameraOpen = new AtomicBoolean(false);

    public boolean isCameraOpen() {
        return isCameraOpen.get();
    }

    /**
     * Toggles between camera ids 0 and 1; the renderer animation covers the close-and-reopen, and
     * mInSwitch stays set until openCamera clears it.
     */
    public void switchCamera(){
        if (!mInSwitch) {
            synchronized (this) {
                mInSwitch = true;
            }
            mCameraId = (mCameraId + 1) % 2;
            mGPUImage.getRenderer().startAnimation();
            closeCamera();
            mGPUImage.getRenderer().stopAnimation();
            openCamera(mCameraId);
        }
    }

    /**
     * Looks up the facing of the current camera id and switches only when it is not already the
     * front camera; switchToBackCamera does the reverse check.
     */
    public void switchToFrontCamera(){
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, cameraInfo);

        if(cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT){
            switchCamera();
        }
    }

    public void switchToBackCamera(){
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, cameraInfo);
        if(cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            switchCamera();
        }
    }

    /**
     * Clears isCameraOpen immediately, whereas opening sets it only after preview starts on the GL
     * thread.
     */
    public void closeCamera(){
        mCamera.closeCamera();
        isCameraOpen.set(false);
    }
    public void setBlurEnabled(boolean enabled){
        mGPUImage.getRenderer().enableGaussian(enabled);
    }

    public void setBlurParams(float x,float y,float radius){
        mGPUImage.getRenderer().setBlurCenter(x, y, radius);
    }

    public void reopenCamera(){
        openCamera(mCameraId);
    }

    public void startPre(){
        reopenCamera();
    }
    public void stopPre(){
        closeCamera();
    }



    /**
     * Frame callback from the camera: adjusts the accelerometer direction for camera id 1 and
     * hands the frame to sticker processing.
     */
    private CameraInterface.ImageCallBack mCameraCallBack = new CameraInterface.ImageCallBack() {

        @Override
        public void onHandle(final byte[] data, final int width, final int height,final int format) {
            final int dir = Accelerometer.getDirection();
            int rotation = dir;
            // For camera id 1 odd directions are swapped, 1 becoming 3 and 3 becoming 1, while 0
            // and 2 are unchanged.
            if(mCameraId==1 && (rotation & 0x01) == 0x01){
                rotation =rotation ^ 0x02;
            }
            if(mCameraId==1){
                // Adding zero and taking the remainder keeps the value as it is for any direction
                // in 0..3.
                rotation = (rotation + 0) % 4;
            }

            handelSticker(data, width, height, rotation);
        }

    };

    /**
     * The page-to-filter mapping depends on the layout: with defaultFromZero true pos indexes
     * mFilterIndex directly, otherwise pos is a page from 6 to 13 and 6 is subtracted, so page 6
     * gives filter 0.
     */
    private void setFilter(int pos) {
        int position;
        if (mDefaultFromZero) {
            position = mFilterIndex[pos];
        } else {
            position = mFilterIndex[pos - stickerPages];
        }
        mGPUImage.getTools().setCurrent(position);
        mPreview.requestRender();
    }

    /**
     * Expects a filter slot 0..7, not a page in the sticker-first layout.
     */
    public String getFilterDisplayName(int pos){
        return displayName[displayOrder[pos]];
    }

    protected void handelSticker(final byte[] data, final int width, final int height,
                                 final int dir) {
        // Frames are processed for stickers only in sticker or combined mode, outside the filter
        // pages of the sticker-first layout, and after a template has finished loading.
        boolean isFilterPage = !mDefaultFromZero && mCurrentPage >= stickerPages;
        final boolean isStickerModel = mCurrentMode==MODE_STICKER || mCurrentMode==MODE_ALL;

        if (!isStickerModel || isFilterPage || !mLoadStickerSuccess) {
            return;
        }

        mGPUImage.getRenderer().setDrawType(0);
        mGPUImage.getRenderer().setCameraId(mCameraId);

        // Face detection runs on the raw frame with the adjusted direction; the renderer receives
        // faces only when at least one is found.
        InFaceSdkInfo faceSdkInfo = (InFaceSdkInfo) mFaceDetector.onHandle(data, width, height, dir);
        if (faceSdkInfo != null && faceSdkInfo.getCount() > 0) {
            // Sticker data is replaced under the same brush lock used by the template-loading
            // callbacks, so a load cannot swap the template while it is being applied to a frame.
            synchronized (mGPUImage.getRenderer()
                    .getBrushManager().getLock(0)) {
                (mGPUImage.getRenderer().getCalcFace())
                        .updateStickers(parseStickerTemplate());
            }
            mGPUImage.getRenderer().setFaces(faceSdkInfo, 0);
        }else{
           // The no-face listener fires for each processed frame without faces, but not for frames
           // skipped by the checks above.
           if(mVideoPreviewChangedListener!=null){
               mVideoPreviewChangedListener.onHandleNoFace();
           }
        }
    }

    /**
     * Reuses mCurrentTemplate and always parses for mCurrentPage, whichever index was used to load
     * the template.
     */
    private BeanStickerTemplateLocal parseStickerTemplate() {
        mCurrentTemplate = StickerManager.getInstance().parseStickerTemplate(mCurrentTemplate, mCurrentPage);
        return mCurrentTemplate;
    }

    /**
     * Uses the application context so the sticker manager does not hold the Activity; completion
     * of the bulk unzip marks stickers as ready.
     */
    private void loadStickerData(){
        StickerManager.getInstance().init(mContext.getApplicationContext());
        // 预先加载模版
        StickerManager.getInstance().unZipAllTemplate(new StickerManager.StickerLoadAdapterListener() {

            @Override
            public void onCompleted(int templateId) {
                super.onCompleted(templateId);
                mLoadStickerSuccess = true;
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                mLoadStickerSuccess = false;
            }
        }, false);
    }

    /**
     * Loads the template for the current page; on completion the template is parsed, handed to the
     * face calculator and marked ready, all under the brush lock.
     */
    private void updateStickerByIndex() {
        StickerManager.getInstance().loadTemplateByIndex(mCurrentPage, new StickerManager.StickerLoadAdapterListener() {

            @Override
            public void onStarted() {
            }

            @Override
            public void onCompleted(int templateId) {
                synchronized (mGPUImage.getRenderer()
                        .getBrushManager().getLock(0)) {
                    parseStickerTemplate();
                    initCalcBeanByType();
                    mLoadStickerSuccess = true;
                }
            }

            @Override
            public void onFailed(int code, String msg) {
            }
        }, false);
    }

    /**
     * Index 0 means no sticker: the mode returns to filter only and sticker rendering stops; any
     * other index n loads template n - 1 and switches to combined mode.
     */
    public void updateStickerByIndex(int index){
        if(index==0){
            mCurrentMode = MODE_FILTER;
            mGPUImage.getRenderer().closeStickerRender();
        }else{
            mCurrentMode = MODE_ALL;
            mLoadStickerSuccess = false;
            StickerManager.getInstance().loadTemplateByIndex(index-1, new StickerManager.StickerLoadAdapterListener() {

                @Override
                public void onStarted() {
                }

                @Override
                public void onCompleted(int templateId) {
                    synchronized (mGPUImage.getRenderer()
                            .getBrushManager().getLock(0)) {
                        parseStickerTemplate();
                        initCalcBeanByType();
                        mLoadStickerSuccess = true;
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                }
            }, false);
        }
    }


    /**
     * Gives the face calculator the parsed template; a null template leaves the calculator
     * unchanged.
     */
    private void initCalcBeanByType() {
        if (mCurrentTemplate != null) {
            (mGPUImage.getRenderer().getCalcFace()).setBeanStickers(mCurrentTemplate);
        }
    }
    /**
     * Stores the page and applies it: in the filter-first layout it only changes the filter,
     * keeping stickers when combined mode is active; in the sticker-first layout pages below 6
     * load a sticker template and pages from 6 choose a filter.
     */
    public void onPopPageSelected(int position) {
        mCurrentPage = position;
        if (mDefaultFromZero) {
            if(mCurrentMode != MODE_ALL){
                mGPUImage.getRenderer().closeStickerRender();
            }
            setFilter(displayOrder[position]);
        }

        else {
            // Cleared before either branch so frames stop drawing stickers until a new template
            // finishes loading.
            mLoadStickerSuccess = false;
            if (position < stickerPages) {
                mCurrentMode = MODE_STICKER;
                updateStickerByIndex();
                // On sticker pages the filter is fixed to page 6, which setFilter maps to filter
                // 0.
                setFilter(displayOrder[stickerPages]);
            } else if (position >= stickerPages) {
                mCurrentMode = MODE_FILTER;

                mGPUImage.getRenderer().closeStickerRender();
                setFilter(position);
            }

        }

        // Reports the page together with the mode just chosen, so a listener can tell sticker
        // pages from filter pages.
        if(mOnPageSelectedListener!=null) {
            mOnPageSelectedListener.onPageSelected(position, mCurrentMode);
        }
    }
}
