/*
 * Hosts a camera preview, a pager and a page indicator in an inflated layout, and carries out the
 * IVideoPopAction calls by forwarding them to a VideoPreviewOld instance. The constructor only
 * inflates the layout and creates the preview. initialize must run next, to attach the preview to
 * its container, fill the pager and set the default media folders. onResume, onPause and onDestroy
 * forward to the preview. Photo capture runs through a PhotoExecutor, saves the frame under the
 * photo folder and reports back on the UI thread. The context is cast to Activity in several
 * places, so it must be an Activity.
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

import com.growingio.android.sdk.agent.VdsAgent;
import com.in66.inchat.delegate.widget.videopop.executor.PhotoExecutor;
import com.in66.inchat.delegate.widget.viewpagerindicator.CirclePageIndicator;
import com.bellaza.glrender.BaseGPUImageRender;
import com.bellaza.imageprocessor.record.IRecorder;
import com.bellaza.infashion.invideo.banana.R;
import com.bellaza.infashion.invideo.filter.BeanInput;
import com.bellaza.infashion.invideo.filter.InputAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class VideoPop implements IVideoPopAction, View.OnTouchListener, VideoPreviewOld.OnVideoPreviewChangedListener {
    private static final String TAG = VideoPop.class.getSimpleName();
    private Context mContext;
    private View mContentView;
    private LayoutInflater mInflate;
    private VideoPreviewOld mViewPreView;
    private PhotoExecutor mExecutor;
    private IRecorder recorder;
    String mediaVideoPath;
    String mediaPhotoPath;
    private ViewGroup mContainer;
    private ViewPager mViewPager;
    private InputAdapter mAdapter;
    private CirclePageIndicator mIndicator;
    private ImageView ivNoFace;
    /**
     * This is volatile because it is set on the thread that calls onHandleNoFace and cleared on
     * the UI thread when the fade ends.
     */
    private volatile boolean isInFaceAnimation = false;
    /**
     * It starts at 0, so the first elapsed-time check in onHandleNoFace passes.
     */
    private long faceAnimStartTime;


    /**
     * The layout is inflated with no parent, so the caller places getContentView in its own
     * hierarchy. Nothing is attached to the preview container until initialize runs.
     */
    public VideoPop(Context context) {
        mContext = context;
        mInflate = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mExecutor = new PhotoExecutor();
        mContentView = mInflate.inflate(R.layout.invideo_layout_video_pop, null,
                false);
        mViewPreView = new VideoPreviewOld(mContext);
    }


    public void addPaster(int type) {

    }

    /**
     * Passing true picks the video directory and false picks the photo directory. A null directory
     * path makes new File throw NullPointerException. The name is a timestamp to the second using
     * 24-hour HH, so two captures in the same second get the same name and the later one
     * overwrites the earlier. The result of mkdirs is ignored.
     */
    public final String getCaptureFile(boolean isSavetoSDcard, final String fileSuffix) {
        CharSequence now = DateFormat.format("yyyy_MM_dd_HHmmss", new Date());
        File vecordDir = new File(isSavetoSDcard ? mediaVideoPath : mediaPhotoPath);
        vecordDir.mkdirs();

        final File cameraFile = new File(vecordDir.getAbsolutePath(), now
                + fileSuffix);
        return cameraFile.toString();
    }

    public View getContentView() {
        return mContentView;
    }

    public void setOnPageSelectedListener(VideoPreviewOld.OnPageSelectedListener listener) {
        if (mViewPreView != null) {
            mViewPreView.setOnPageSelectedListener(listener);
        }
    }

    /**
     * Call this once, after the constructor and before setCurrentItem or enableIndicatorVisiable,
     * because those use the indicator that is found here.
     */
    public void initialize() {
        mContainer = (ViewGroup) mContentView
                .findViewById(R.id.container_preview);
        mViewPreView.setVideoPreviewChangedListener(this);
        mViewPreView.initialize(mContainer,false);
        ivNoFace = (ImageView) mContentView.findViewById(R.id.iv_hint_no_face);

        mIndicator = (CirclePageIndicator) mContentView.findViewById(R.id.indicator_video_process);
        mViewPager = (ViewPager) mContentView.findViewById(R.id.vp_video_process);
        // This cast requires the context to be an Activity.
        mAdapter = new InputAdapter((Activity) mContext);
        List<BeanInput> items = new ArrayList<BeanInput>();
        // Fills the pager with fourteen blank BeanInput items.
        for (int i = 0; i < 14; i++) {
            BeanInput input = new BeanInput();
            items.add(input);
        }
        mAdapter.setItems(items);
        mViewPager.setAdapter(mAdapter);
        mIndicator.setStrokeWidth(0);
        mIndicator.setViewPager(mViewPager);
        // The indicator starts on the preview's current page, so the two agree from the start.
        mIndicator.setCurrentItem(mViewPreView.mCurrentPage);
        mIndicator.setOnPageChangeListener(mOnPageChangeListener);
        // Both public folders are created if missing and set as the defaults. This replaces any
        // paths passed to setMediaPath before this call.
        File aSDcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        aSDcard.mkdirs();
        File pSDcard = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pSDcard.mkdirs();
        setMediaPath(aSDcard.getAbsolutePath(), pSDcard.getAbsolutePath());
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void setMediaPath(String videoPath, String photoPath) {
        mediaVideoPath = videoPath;
        mediaPhotoPath = photoPath;
    }

    public void onResume() {
        mViewPreView.onResume();

    }

    public void onPause() {
        mViewPreView.onPause();

    }

    /**
     * Releases the preview first, then the executor that runs capture jobs.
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

    @Override
    public void startCameraPreview() {
        // Starts the preview only if the camera is not open yet, so repeated calls do not start it
        // twice.
        if (!mViewPreView.isCameraOpen()) {
            mViewPreView.startPre();
        }
    }

    @Override
    public void stopCameraPreview() {
        // Stops only an open camera; when the camera is already closed, the call does nothing.
        if (mViewPreView.isCameraOpen()) {
            mViewPreView.stopPre();
        }
    }

    @Override
    public void reopenCamera() {
        mViewPreView.reopenCamera();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the finger lifts, the touch point becomes the blur centre with a width of 100. Down
        // and move events change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_UP:
                final float x = event.getX();
                final float y = event.getY();
                mViewPreView.setBlurParams(x, y, 100.0f);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            default:
                break;

        }
        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }


    @Override
    public void onHandleNoFace() {
        // This is the time elapsed since the last fade began. It is negative only if the clock
        // reads earlier than that start, and in that case the hint is skipped.
        final long duration = System.currentTimeMillis() - faceAnimStartTime;
        // The flag stays true while a fade is pending or running, so repeated no-face reports show
        // the hint only once per 800 ms fade.
        if (!isInFaceAnimation) {
            if (duration >= 0) {
                isInFaceAnimation = true;
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    public void run() {
                        // The flag is set before the 800 ms fade from opaque to transparent is
                        // posted. It is cleared when the fade ends, after the hint is
                        // hidden.
                        faceAnimStartTime = System.currentTimeMillis();
                        ivNoFace.setVisibility(View.VISIBLE);
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator dim = ObjectAnimator.ofFloat(ivNoFace, "alpha", 1.0f, 0.0f);
                        animatorSet.playTogether(dim);
                        animatorSet.setDuration(800).start();
                        animatorSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                ivNoFace.setVisibility(View.INVISIBLE);
                                isInFaceAnimation = false;
                            }
                        });
                    }
                });
            }
        }
    }


    @Override
    public void enableIndicatorVisiable(boolean visitable) {
        mIndicator.enableIndicatorVisiable(visitable);
    }

    @Override
    public void startRecord(long maxmicrosecond) {

    }

    @Override
    public void stopRecord() {
        stopVideo(false);
    }

    private void stopVideo(boolean cancel) {

    }

    @Override
    public void cancelRecord() {
        stopVideo(true);
    }

    public boolean isCameraAvailable() {
        return mViewPreView.isCameraAvailable();
    }

    @Override
    public void setBlurEnabled(boolean enable) {
        // Opening the preview first means the blur setting reaches a running camera, even when the
        // camera was closed.
        startCameraPreview();
        mViewPreView.setBlurEnabled(enable);

    }

    @Override
    public void setBlurParams(int x, int y, float width) {
        mViewPreView.setBlurParams(x, y, width);
    }

    @Override
    public void takeCapture(final BaseGPUImageRender.OnTakePicture listener) {
        // The work is handed to the executor, which asks the renderer for a frame. The callback
        // built below writes that frame to a file and posts the result to the UI thread.
        mExecutor.doSaveTask(new Runnable() {

            @Override
            public void run() {
                BaseGPUImageRender.OnTakePicture lis = new BaseGPUImageRender.OnTakePicture() {
                    @Override
                    public void onPictureTaken(final Bitmap bitmap) {
                        // A null bitmap is neither saved nor passed on, so the caller gets no
                        // callback in that case.
                        if (bitmap != null) {
                            // Passing false selects the photo folder, and the file gets the .jpeg
                            // suffix.
                            String fileName = getCaptureFile(false, ".jpeg");
                            try {
                                FileOutputStream fos = new FileOutputStream(
                                        fileName);
                                try {
                                    // Quality 100 is the highest JPEG setting. The stream is
                                    // closed in finally, even if compress throws.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                                            fos);
                                } finally {
                                    fos.close();
                                }
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The caller gets the bitmap on the UI thread, and only
                                        // after the file has been written and closed.
                                        listener.onPictureTaken(bitmap);
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                // the picture could not be saved: the caller is told, with no picture
                                ((Activity) mContext).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onPictureTaken(null);
                                    }
                                });
                            }

                        }
                    }
                };
                (mViewPreView.mGPUImage.getRenderer()).takePicture(lis);
            }
        });

    }

    @Override
    public void setRecodingListener(RecodingListener listener) {
        // recodingListener reads this field each time it forwards an event, so replacing or
        // clearing it takes effect at the next event.
        this.listener = listener;
    }


    private RecodingListener listener;
    /**
     * Adapts recorder events to the RecodingListener set through setRecodingListener and re-posts
     * each one to the UI thread. When no listener is set, the events are dropped.
     */
    private IRecorder.RecodingListener recodingListener = new IRecorder.RecodingListener() {

        @Override
        public void onTimeChange(final long time, final long max) {
            if (listener != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onTimeChange(time, max);
                    }
                });
            }
        }

        @Override
        public void onVideoComplete(final String filename) {
            if (listener != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        listener.onVideoComplete(filename);
                    }
                });
            }
        }

        @Override
        public void onError(int reason) {

            // An error with a listener set stops recording and shows a short toast on the UI
            // thread.
            if (listener != null) {
                ((Activity) mContext).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        stopRecord();
                        Toast toast = Toast.makeText((Activity) mContext, "请打开语音录制权限", Toast.LENGTH_SHORT);
                        VdsAgent.showToast(toast);
                    }
                });
            }
        }
    };

    public void setUseFrontCamera(boolean isUseFrontCamera) {
        // Only true switches to the front camera; false leaves the current camera as it is.
        if (isUseFrontCamera) {
            mViewPreView.switchToFrontCamera();
        }
    }


    public void setCurrentItem(int item) {
        mIndicator.setCurrentItem(item);
    }

    /**
     * Reads the page from the preview, not from the indicator or the pager.
     */
    public int getCurrentItem() {
        return mViewPreView.mCurrentPage;
    }

}
