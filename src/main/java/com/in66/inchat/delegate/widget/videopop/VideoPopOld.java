/*
 * Wraps a camera preview (VideoPreviewOld) in an inflated pop-up layout and offers camera, blur,
 * sticker-page, photo and video controls through IVideoPopAction. The constructor inflates the
 * layout and builds the preview. initialize must run next: it binds the views, builds a 14-page
 * pager whose selection goes to the preview, and sets the public Movies and Pictures directories
 * as output paths. Recording creates a HardwareEncoder, attaches it to the sticker renderer on the
 * GL thread, and passes its callbacks to the registered listener on the UI thread. Photo capture
 * runs on a PhotoExecutor, gets a bitmap from the renderer, writes it as a JPEG, and returns the
 * bitmap on the UI thread.
 */
package com.in66.inchat.delegate.widget.videopop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.in66.inchat.delegate.widget.videopop.executor.PhotoExecutor;
import com.in66.inchat.delegate.widget.viewpagerindicator.CirclePageIndicator;
import com.bellaza.glrender.BaseGPUImageRender;
import com.bellaza.imageprocessor.record.HardwareEncoder;
import com.bellaza.imageprocessor.record.IRecorder;
import com.bellaza.infashion.invideo.banana.R;
import com.bellaza.infashion.invideo.filter.BeanInput;
import com.bellaza.infashion.invideo.filter.InputAdapter;
import com.bellaza.infashion.invideo.imageprocess.gpu.StickerGPUImageRender;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoPopOld implements IVideoPopAction, View.OnTouchListener, VideoPreviewOld.OnVideoPreviewChangedListener {
    private final static String TAG = VideoPop.class.getSimpleName();
    /**
     * Output directories read by getCaptureFile, chosen by its isVideo flag. setMediaPath writes
     * them, and initialize calls setMediaPath with the public storage directories.
     */
    String mediaVideoPath;
    String mediaPhotoPath;
    private Context mContext;
    private View mContentView;
    private LayoutInflater mInflate;
    private VideoPreviewOld mViewPreView;
    /**
     * Background executor for takeCapture work; onDestroy shuts it down.
     */
    private PhotoExecutor mExecutor;
    /**
     * Encoder for the current recording. Each startRecord replaces it, and stopRecord and
     * cancelRecord both act on whichever instance is current.
     */
    private IRecorder recorder;

    private ViewGroup mContainer;
    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private ImageView ivNoFace;
    private InputAdapter mAdapter;

    /**
     * Set while the no-face hint fades, so calls to onHandleNoFace during the fade start no second
     * animation.
     */
    private boolean isInFaceAnimation = false;
    private long faceAnimStartTime;

    /**
     * Encoder callbacks are posted to the Activity's UI thread before they reach the listener,
     * which is why mContext must be an Activity. A callback that fires while no listener is set is
     * dropped.
     */
    private IRecorder.RecodingListener recodingListener = new IRecorder.RecodingListener() {
        @Override
        public void onTimeChange(final long time, final long max) {

            if (VideoPopOld.this.listener != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onTimeChange(time, max);
                    }
                });
            }
        }

        @Override
        public void onError(int reason) {
            if (VideoPopOld.this.listener != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An encoder error stops recording and shows a short toast about the
                        // recording permission.
                        stopRecord();
                        Toast.makeText((Activity) mContext, "请打开语音录制权限", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }

        @Override
        public void onVideoComplete(final String videoFilename) {

            if (VideoPopOld.this.listener != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onVideoComplete(videoFilename);
                    }
                });
            }
        }
    };
    private IVideoPopAction.RecodingListener listener;

    /**
     * The context must be an Activity, since several methods cast it. Views are only inflated
     * here; they are not looked up until initialize.
     */
    public VideoPopOld(Context context) {
        super();
        mContext = context;
        mInflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mExecutor = new PhotoExecutor();

        // Inflated with a null parent, so the root's layout params take effect only once a caller
        // adds getContentView to a container.
        mContentView = mInflate.inflate(R.layout.invideo_layout_video_pop, null, false);

        mViewPreView = new VideoPreviewOld(mContext);
    }

    /**
     * Sends a page index straight to the preview, the same path a pager swipe takes, but the
     * indicator does not move.
     */
    public void addPaster(int pos) {
        mViewPreView.onPopPageSelected(pos);
    }

    /**
     * Names are the local time to the second, and HH is the 24-hour clock, so 14:05:09 becomes
     * "..._140509.mp4". Two captures in the same second get the same path. Needs setMediaPath or
     * initialize to have run first, since a null directory path makes the File constructor throw.
     */
    public final String getCaptureFile(boolean isVideo, final String fileType) {

        CharSequence dateFormat = DateFormat.format("yyyy_MM_dd_HHmmss", new Date());
        File storageDir = new File(isVideo ? mediaVideoPath : mediaPhotoPath);
        storageDir.mkdirs();
        File imgFile = new File(storageDir.getAbsolutePath(), dateFormat + fileType);
        return imgFile.toString();
    }

    public View getContentView() {
        return mContentView;
    }

    public void setOnPageSelectedListener(VideoPreviewOld.OnPageSelectedListener l) {
        if (mViewPreView != null) {
            mViewPreView.setOnPageSelectedListener(l);
        }
    }

    /**
     * Must run once, after construction and before recording, capture or any indicator call,
     * because those use the views and paths set here.
     */
    public void initialize() {
        mContainer = (ViewGroup) mContentView.findViewById(R.id.container_preview);
        mViewPreView.setVideoPreviewChangedListener(this);
        mViewPreView.initialize(mContainer, false);

        ivNoFace = (ImageView) mContentView.findViewById(R.id.iv_hint_no_face);

        mIndicator = (CirclePageIndicator) mContentView.findViewById(R.id.indicator_video_process);

        mViewPager = (ViewPager) mContentView.findViewById(R.id.vp_video_process);
        mAdapter = new InputAdapter((Activity) mContext);
        List<BeanInput> items = new ArrayList<BeanInput>();
        // one empty page per paster
        for (int i = 0; i < 14; i++) {
            BeanInput itemBean = new BeanInput();
            items.add(itemBean);
        }
        mAdapter.setItems(items);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setStrokeWidth(0);
        mIndicator.setViewPager(mViewPager);
        // The indicator starts on the preview's current page so both show the same paster. Later
        // swipes reach the preview through mOnPageChangeListener, which is registered on the
        // indicator attached to the pager.
        mIndicator.setCurrentItem(mViewPreView.mCurrentPage);
        mIndicator.setOnPageChangeListener(mOnPageChangeListener);

        File videoPath;
        File photoPath;

        // These public directories overwrite any earlier setMediaPath call, so a custom output
        // path must be set after initialize.
        videoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        videoPath.mkdirs();
        photoPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        photoPath.mkdirs();

        setMediaPath(videoPath.getAbsolutePath(), photoPath.getAbsolutePath());
    }

    @Override
    public void setMediaPath(String videoDirPath, String photoDirPath) {
        mediaVideoPath = videoDirPath;
        mediaPhotoPath = photoDirPath;
    }

    public void onResume() {
        mViewPreView.onResume();
    }

    public void onPause() {
        mViewPreView.onPause();
    }

    /**
     * The preview is torn down first, then the executor, so takeCapture must not be called after
     * this.
     */
    public void onDestroy() {
        mViewPreView.onDestroy();
        mExecutor.destroy();
    }

    @Override
    public void switchCamera() {
        mViewPreView.switchCamera();
    }

    @Override
    public void closeCamera() {
        mViewPreView.closeCamera();
    }

    /**
     * The open check keeps a second call from restarting a preview that is already running;
     * stopCameraPreview is guarded the same way.
     */
    @Override
    public void startCameraPreview() {
        if (!mViewPreView.isCameraOpen()) {
            mViewPreView.startPre();
        }
    }

    @Override
    public void stopCameraPreview() {
        if (mViewPreView.isCameraOpen()) {
            mViewPreView.stopPre();
        }
    }

    @Override
    public void reopenCamera() {
        mViewPreView.reopenCamera();
    }

    public void requestGLView() {
        mViewPreView.requestGLView();
    }

    /**
     * Only page selection matters; the selected index goes to the preview to pick the paster.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mViewPreView.onPopPageSelected(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * When a finger lifts, the blur is centred on the touch point with radius 100. Returning false
     * leaves the event unconsumed, so other handlers still get it.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                mViewPreView.setBlurParams(event.getX(), event.getY(), 100f);
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Shows the no-face hint at full opacity and fades it to zero over 800 ms. The flag is set
     * before posting to the UI thread, so calls arriving before the runnable runs do not queue
     * more animations.
     */
    @Override
    public void onHandleNoFace() {

        long faceDuration = System.currentTimeMillis() - faceAnimStartTime;
        // faceAnimStartTime starts at 0, so on the first call faceDuration equals the current
        // time. It is negative only if the clock is behind the last recorded start.
        if (!isInFaceAnimation && faceDuration >= 0) {
            isInFaceAnimation = true;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    faceAnimStartTime = System.currentTimeMillis();
                    ivNoFace.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(
                            ObjectAnimator.ofFloat(ivNoFace, "alpha", 1f, 0f)
                    );
                    animatorSet.setDuration(800).start();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // Hiding the view and clearing the flag when the fade ends lets the
                            // next call show the hint again.
                            ivNoFace.setVisibility(View.INVISIBLE);
                            isInFaceAnimation = false;
                        }
                    });
                }
            });
        }
    }

    @Override
    public void enableIndicatorVisiable(boolean visiable) {
        mIndicator.enableIndicatorVisiable(visiable);
    }

    @Override
    public void startRecord(final long maxMicroSenconds) {
        // A new encoder is made for each recording and given the recording listener before it
        // starts, so time, error and completion callbacks reach recodingListener.
        recorder = new HardwareEncoder();
        recorder.setRecodingTimeChangeListener(this.recodingListener);
        StickerGPUImageRender render = mViewPreView.mGPUImage.getRenderer();

        final StickerGPUImageRender finalRender = render;
        // The renderer gets the encoder, and recording starts, inside queueEvent, so both run on
        // the GL thread. The mp4 name is stamped when that event runs, not when startRecord is
        // called.
        render.getGlSurfaceView().queueEvent(new Runnable() {
            @Override
            public void run() {
                if (recorder != null) {
                    finalRender.setRecoder(recorder);
                    recorder.start(getCaptureFile(true, ".mp4"), maxMicroSenconds);
                }
            }
        });
    }

    @Override
    public void stopRecord() {
        stopVideo(false);
    }

    private void stopVideo(boolean cancel) {
        // Does nothing if no recording has been started.
        if (recorder != null) {
            recorder.stop();
        }
    }

    @Override
    public void cancelRecord() {
        stopVideo(true);
    }

    public boolean isCameraAvailable() {
        return mViewPreView.isCameraAvailable();
    }

    @Override
    public void setBlurEnabled(boolean enabled) {
        // Opens the preview if the camera is not already open, then toggles blur on the preview.
        startCameraPreview();
        mViewPreView.setBlurEnabled(enabled);
    }

    @Override
    public void setBlurParams(int x, int y, float radius) {
        mViewPreView.setBlurParams(x, y, radius);
    }

    @Override
    public void takeCapture(final BaseGPUImageRender.OnTakePicture onTakePicture) {
        // The capture request is issued from the executor thread. The renderer's callback writes
        // the bitmap as a quality-100 JPEG to a timestamped path in the photo directory, then
        // hands the same bitmap to the caller on the UI thread.
        mExecutor.doSaveTask(new Runnable() {
            @Override
            public void run() {
                BaseGPUImageRender.OnTakePicture onTakePictureSave = new BaseGPUImageRender.OnTakePicture() {
                    @Override
                    public void onPictureTaken(final Bitmap image) {
                        // A null bitmap means the caller is never called back. The same holds if
                        // the output file cannot be opened.
                        if (image != null) {
                            String path = getCaptureFile(false, ".jpeg");
                            try {
                                FileOutputStream fos = new FileOutputStream(path);
                                image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onTakePicture.onPictureTaken(image);
                                    }
                                });
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                // The file is written on whatever thread the renderer uses for this callback, not
                // on the executor thread.
                mViewPreView.mGPUImage.getRenderer().takePicture(onTakePictureSave);
            }
        });
    }

    @Override
    public void setRecodingListener(IVideoPopAction.RecodingListener listener) {
        this.listener = listener;
    }

    /**
     * Passing false does nothing; the preview does not switch back to the rear camera.
     */
    public void setUseFrontCamera(boolean useFrontCamera) {
        if (useFrontCamera) {
            mViewPreView.switchToFrontCamera();
        }
    }

    /**
     * Moves only the indicator. getCurrentItem reads the preview's page, not the indicator's.
     */
    public void setCurrentItem(int currentItem) {
        mIndicator.setCurrentItem(currentItem);
    }

    public int getCurrentItem() {
        return mViewPreView.mCurrentPage;
    }


}
