/*
 * Hold-to-talk image button that records voice through PeelVoiceRecorder while pressed. A touch
 * down that passes the debounce and storage checks acquires a wake lock, notifies the listener and
 * starts recording, scheduling an automatic stop after 60.5 s. Sliding above the view switches the
 * listener to a release-to-cancel prompt; lifting there discards the recording, while lifting
 * elsewhere stops it. Recorder callbacks become listener calls: volume is scaled to eighths of the
 * maximum, results of one second or less are dropped, and every failure shows a toast followed by
 * discardRecord.
 */
package com.in66.inchat.delegate.voice.view;

import android.content.Context;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.view.MotionEventCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.voice.PeelVoiceRecorder;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.utils.FileUtil;
import com.bellaza.infashion.lib.util.ToastUtil;

public class PeelButtonPressToSpeak extends ImageView {

    /**
     * Callbacks for the host UI, invoked from this view's touch handling or from the recorder
     * listener set up in init().
     */
    public interface ButtonPressToSpeakListener {


        public void updateVolume(int volume);//max 8


        public void beforeRecord();

        public void afterRecord(String filepath, int duration);

        /**
         * 录音中, 正常状态提示
         */
        public void recording();

        public void releaseToCancel();

        public void discardRecord();

    }

    /**
     * 触摸y轴偏移量
     */
    private final static int TOUCH_DELTA = -5;
    /**
     * 两次按住录音的间隔，默认是500， 即连续2次点击按住录音的间隔必须超过500毫秒，松开后重新计时
     */
    private long mLastStartDown;
    /**
     * 文件路径
     */
    private String mFilepath;
    /**
     * 录音之后的回调函数
     */
    private ButtonPressToSpeakListener mListener;
    /**
     * 录音器
     */
    private PeelVoiceRecorder mVoiceRecorder;
    /**
     * Created during construction, so delayStop runs on the constructing thread's looper.
     */
    private Handler mHandler = new Handler();
    /**
     * postDelayed takes milliseconds, so the automatic stop fires 60.5 s after a successful start;
     * onRecordSuccess caps the reported duration at 60000.
     */
    private static final long MAX_RECORD_MICRO_SECONDS = 60500;

    public PeelButtonPressToSpeak(Context context) {
        super(context);
        init();
    }

    public PeelButtonPressToSpeak(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PeelButtonPressToSpeak(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setListener(ButtonPressToSpeakListener listener) {
        mListener = listener;
    }

    private PowerManager.WakeLock mWakeLock;

    /**
     * The screen-dim wake lock is acquired without a timeout and is released by
     * autoStopRecordVoice or by the start-failure paths in onTouchEvent.
     */
    private void init() {
        PowerManager pm = (PowerManager) getContext().getApplicationContext().getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        mVoiceRecorder = new PeelVoiceRecorder();
        mVoiceRecorder.setListener(new PeelVoiceRecorder.Listener() {
            @Override
            public void onRecordStart() {
            }

            @Override
            public void onRecordVoiceUpdate(int volume, int max) {
                if (mListener != null) {
                    // Scales the recorder's volume to eighths of its maximum with integer
                    // division; volume 1000 with max 2000 gives 4.
                    mListener.updateVolume(volume * 8 / max);
                }
            }

            @Override
            public void onRecordSuccess(String filepath, int duration) {
                // Recordings of one second or less end here with no listener call, so the host
                // gets neither afterRecord nor discardRecord.
                if (duration <= 1000) {
                    return;
                }

                if (mListener != null) {
                    // A 60400 ms recording, possible because the automatic stop fires at 60500, is
                    // reported as 60000. The path passed is mFilepath, saved when recording
                    // started.
                    int d = duration > 60000 ? 60000 : duration;
                    mListener.afterRecord(mFilepath, d);
                }
            }

            @Override
            public void onRecordFail(int errorCode) {
                // Every error code ends in a toast and discardRecord; only the message differs,
                // and unknown codes get the generic failure text.
                if (errorCode == PeelVoiceRecorder.INVALID_FILE) {
                    toast(R.string.no_record_permition);
                    if (mListener != null) {
                        mListener.discardRecord();
                    }
                } else if (errorCode == PeelVoiceRecorder.FILE_TOO_SHORT) {
                    toast(R.string.record_too_short);
                    if (mListener != null) {
                        mListener.discardRecord();
                    }
                } else {
                    toast(R.string.recoding_fail);
                    if (mListener != null) {
                        mListener.discardRecord();
                    }
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);
        int maxCount = MotionEventCompat.getPointerCount(event);
        // With several fingers down, events whose action pointer id is not 0 are consumed and
        // ignored, so a second finger cannot start or stop recording.
        if (maxCount > 1) {
            final int pointerIndex = MotionEventCompat.getActionIndex(event);
            final int pointerId = MotionEventCompat.getPointerId(event, pointerIndex);
            if (pointerId != 0) {
                return true;//如果两个手指操作，只有第一个手指才能去录音
            }

        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Debounce: a down within 500 ms of the last down or of the last release
                // (mLastStartDown is also set on up) is rejected, and returning false keeps the
                // rest of this gesture away from the view.
                if (System.currentTimeMillis() - mLastStartDown < 500) {
                    toast(R.string.click_too_fast);
                    return false;
                }
                mLastStartDown = System.currentTimeMillis();

                if (!FileUtil.isExitsSdcard()) {
                    toast(R.string.no_sdcard);
                    return false;
                }
                // A recording still running from an earlier gesture is left alone, but this
                // gesture is consumed.
                if (mVoiceRecorder.isRecording()) {
                    return true;
                }
                try {
                    if (mListener != null) {
                        mListener.recording();
                    }

                    setPressed(true);// 设置pressed状态。 有些程序代码需要动态改变 View 的状态 来更新 View
                    mWakeLock.acquire();// 录音期间保持唤醒
                    if (mListener != null) {
                        mListener.beforeRecord();
                    }
                    // An empty path means the recorder did not start; the wake lock, partial
                    // recording, listener state and pending timeout are rolled back.
                    final String filepath = mVoiceRecorder.startRecording();
                    if (TextUtils.isEmpty(filepath)) {
                        if (mWakeLock.isHeld()) {
                            mWakeLock.release();
                        }
                        if (mVoiceRecorder != null) {
                            mVoiceRecorder.discardRecording();
                        }
                        if (mListener != null) {
                            mListener.discardRecord();
                        }
                        toast(R.string.recoding_fail);
                        mHandler.removeCallbacks(delayStop, null);
                        return false;
                    }

                    //start recording success
                    mFilepath = filepath;
                    // The timeout is scheduled only after a successful start, and removed again on
                    // up or cancel.
                    mHandler.postDelayed(delayStop, MAX_RECORD_MICRO_SECONDS);//max recode time
                } catch (Exception e) {
                    // Any exception from the listener calls or from starting gets the same
                    // rollback as an empty path.
                    e.printStackTrace();
                    if (mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                    if (mVoiceRecorder != null) {
                        mVoiceRecorder.discardRecording();
                    }
                    if (mListener != null) {
                        mListener.discardRecord();
                    }
                    toast(R.string.recoding_fail);
                    mHandler.removeCallbacks(delayStop, null);
                    return false;
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_MOVE:
                // y is relative to the view's top, so below -5 means the finger is more than 5 px
                // above the button; the hint is re-sent on every move.
                if (event.getY() < TOUCH_DELTA) {
                    if(mListener != null){
                        mListener.releaseToCancel();
                    }

                } else {
                    if (mListener != null) {
                        mListener.recording();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                // Cancels the pending automatic stop so it cannot fire during a later recording.
                mHandler.removeCallbacks(delayStop, null);
                boolean tooShort = false;
                if (event.getY() < TOUCH_DELTA) {
                    // 手指上滑到按钮外松开，取消录音
                    tooShort = true;
                }
                autoStopRecordVoice(tooShort);
                mLastStartDown = System.currentTimeMillis();
                break;
        }

        return true;
    }


    /**
     * Fires after the maximum duration and stops the recording without discarding it, as if the
     * finger lifted inside the button.
     */
    Runnable delayStop = new Runnable() {
        @Override
        public void run() {
            autoStopRecordVoice(false);
        }
    };


    /**
     * Has no effect once the recorder has stopped, so a timeout followed by a finger-up does not
     * stop twice.
     */
    private void autoStopRecordVoice(boolean delete) {
        if (mVoiceRecorder.isRecording()) {
            if (mWakeLock.isHeld())
                mWakeLock.release();

            if (delete) {
                mVoiceRecorder.discardRecording();
                if (mListener != null) {
                    mListener.discardRecord();
                }
            } else {
                mVoiceRecorder.stopRecoding();
            }
        }
    }

    /**
     * Uses the activity's own toast helper when hosted in a BaseActivity, otherwise ToastUtil.
     */
    private void toast(String content) {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).toastShort(content);
        } else {
            ToastUtil.showTextShort(getContext(), content);
        }
    }

    private void toast(int resid) {
        // A zero resource id shows nothing.
        if (resid != 0) {
            toast(getString(resid));
        }
    }

    private String getString(int resource) {
        return getContext().getString(resource);
    }
}
