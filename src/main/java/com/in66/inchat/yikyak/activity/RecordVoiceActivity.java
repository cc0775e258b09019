/*
 * Runs a record–convert–review screen for a short voice clip. The flow moves through three states:
 * INIT, RECORDING and DONE. PeelVoiceRecorder reports back through the Listener callbacks. A
 * successful WAV recording is turned into two MP3 files by VoiceConvertor: a plain one, and a
 * pitch- and tempo-shifted special one. Each file's path and duration is kept so the user can
 * switch between the two and play either before returning them with setResult. The record status
 * field decides which layout is shown, whether the wake lock is held, which status animation runs
 * and which analytics event a close sends. Both the Intent read at start and the result Intent use
 * the same extra keys, so passing a previous result back in reopens the screen in DONE.
 */
package com.in66.inchat.yikyak.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.util.ScreenObserver;
import com.in66.inchat.delegate.util.VoiceUtil;
import com.in66.inchat.delegate.voice.AbsVoiceListenerAdapter;
import com.in66.inchat.delegate.voice.PeelVoiceRecorder;
import com.in66.inchat.delegate.voice.SimpleVoiceListenerAdapter;
import com.in66.inchat.delegate.voice.VoiceConvertor;
import com.in66.inchat.delegate.voice.VoicePlayer;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.utils.NotOverlayToast;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.constants.PeelConstants;
import com.in66.inchat.yikyak.widget.RecordVoiceDisplayerLayout;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InAlertDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Random;

public class RecordVoiceActivity extends BaseActivity implements View.OnClickListener, PeelVoiceRecorder.Listener {

    /**
     * Recording cap in milliseconds (60 s); the ValueAnimator in startValueAnimation acts as the
     * timer that ends a recording at this length.
     */
    private static final int ANIMATION_MAX_DURAITON = 60000;
    private static final int RECORD_STATUS_INIT = 1;
    private static final int RECORD_STATUS_RECORDING = 2;
    private static final int RECORD_STATUS_DONE = 3;

    /**
     * Voice type codes: TYPE_NORMAL selects the plain MP3, TYPE_SPECIAL the pitch- and
     * tempo-shifted one.
     */
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_SPECIAL = 2;

    private AudioManager mAudioManager;
    private PowerManager.WakeLock mWakeLock;
    /**
     * True while this activity holds mWakeLock, so acquire and release stay paired.
     */
    private boolean mScreenLocked;

    private ScreenObserver mScreenObserver;

    private VoiceConvertor mVoiceConvertor;
    /**
     * Set when recording is stopped by the user and cleared when conversion completes or fails;
     * while set, the Next button refuses to finish.
     */
    private boolean isConverting;

    private PeelVoiceRecorder mVoiceRecorder;
    private VoicePlayer mVoicePlayer;

    private GestureDetector mGestureDetector;
    private ViewGroup mLayoutAll;
    private View mStartRecord;
    private View mStopRecord;
    private View mStartPlay;
    private View mStopPlay;
    private View mRedoRecord;
    private View mRecordNext;

    private View mStartNormalVoice;
    private View mStartSpecialVoice;

    private View mDoneNormalVoice;
    private View mDoneSpecialVoice;

    private ViewGroup mLayoutInit;
    private ViewGroup mLayoutRecording;
    private ViewGroup mLayoutDone;

    private View mClose;

    private ValueAnimator mValueAnimator;
    private RecordVoiceDisplayerLayout mRecordVoiceDisplayerLayout;
    private NotOverlayToast mToast;


    private int mVoiceType = TYPE_NORMAL;

    /**
     * Raw WAV path from the recorder; both converted files are made from it.
     */
    private String mOriginalFilepath;
    /**
     * Path and duration of the currently selected version; these are what playback, the displayer
     * and the result's main extras use.
     */
    private String mFilepath;
    private int mDuration;

    /**
     * Per-version results of conversion, swapped into mFilepath/mDuration when the user picks a
     * type in DONE.
     */
    private String mNormalFilepath;
    private int mNormalDuation;
    private String mSpecialFilepath;
    private int mSpecialDuation;

    private ShowSthUtil mShowSthUtil;

    private int mRecordStatus = RECORD_STATUS_INIT;
    private SimpleVoiceListenerAdapter mSimpleVoiceListenerAdapter;

    private View mAnimatorView1;
    private View mAnimatorView2;

    /**
     * Running status-change animation, kept so a new transition can cancel it before starting its
     * own.
     */
    ViewPropertyAnimatorCompat animatorCompat = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: handleIntent must fill mFilepath before initView decides between the INIT
        // and DONE layouts, and initListener needs the views that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_voice);
        handleIntent();
        initData();
        initView();
        initListener();

        mScreenObserver = new ScreenObserver(this);
        mScreenObserver.startObserver(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenOn() {

            }

            @Override
            public void onScreenOff() {
                // Turning the screen off stops an ongoing recording.
                mVoiceRecorder.stopRecoding();
            }

            @Override
            public void onUserPresent() {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // The observer is shut down before super.onDestroy so its listener stops calling into this
        // activity.
        mScreenObserver.shutdownObserver();
        super.onDestroy();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras leave type NORMAL, duration 0 and null paths; a null mFilepath later
            // makes initView open in INIT.
            mVoiceType = intent.getIntExtra("extra_voice_type", TYPE_NORMAL);
            mDuration = intent.getIntExtra("extra_voice_duration", 0);
            mFilepath = intent.getStringExtra("extra_voice_path");

            mNormalFilepath = intent.getStringExtra("extra_voice_normal_path");
            mNormalDuation = intent.getIntExtra("extra_voice_normal_duration", 0);
            mSpecialFilepath = intent.getStringExtra("extra_voice_spacial_path");
            mSpecialDuation = intent.getIntExtra("extra_voice_spacial_duration", 0);
        }
    }

    private void initData() {
        mVoiceRecorder = new PeelVoiceRecorder();
        mVoiceRecorder.setListener(this);

        mVoicePlayer = VoicePlayer.getDefault();

        mVoiceConvertor = new VoiceConvertor();

        mAudioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
        // Screen-bright lock with ON_AFTER_RELEASE, held only while recording (see
        // updateRecordStatus) to keep the screen on during capture.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "RecordVoiceActivity");
    }

    private void lockScreen() {
        // The flag guard makes repeated calls harmless; a WakeLock is reference counted by
        // default, so an extra acquire would need an extra release.
        if (null != mWakeLock && !mScreenLocked) {
            mWakeLock.acquire();
            mScreenLocked = true;
        }

    }

    private void unLockScreen() {
        // Releasing only when held avoids the runtime exception a reference-counted WakeLock
        // throws on release while not held.
        if (null != mWakeLock && mScreenLocked) {
            mWakeLock.release();
            mScreenLocked = false;
        }
    }

    private void initView() {
        mStartRecord = findViewById(R.id.record_voice_iv_start_record);
        mStartNormalVoice = findViewById(R.id.record_start_tv_normal_voice);
        mStartSpecialVoice = findViewById(R.id.record_start_tv_special_voice);

        mStopRecord = findViewById(R.id.record_voice_iv_stop_record);
        mRecordNext = findViewById(R.id.record_voice_iv_record_next);
        mStartPlay = findViewById(R.id.record_voice_iv_start_voice);
        mStopPlay = findViewById(R.id.record_voice_iv_stop_voice);
        mRedoRecord = findViewById(R.id.record_voice_iv_redo_record);

        mDoneNormalVoice = findViewById(R.id.record_done_tv_normal_voice);
        mDoneSpecialVoice = findViewById(R.id.record_done_tv_special_voice);

        mLayoutInit = (ViewGroup) findViewById(R.id.layout_status_init);
        mLayoutRecording = (ViewGroup) findViewById(R.id.layout_status_recording);
        mLayoutDone = (ViewGroup) findViewById(R.id.layout_status_done);

        mLayoutAll = (ViewGroup) findViewById(R.id.record_voice_lyt_all);
        mClose = findViewById(R.id.iv_close);

        mRecordVoiceDisplayerLayout = (RecordVoiceDisplayerLayout) findViewById(R.id.record_voice_displayer);

        mToast = new NotOverlayToast(this);

        mSimpleVoiceListenerAdapter = new SimpleVoiceListenerAdapter(mRecordVoiceDisplayerLayout);

        // An empty or null path means nothing was recorded yet. Otherwise the screen opens in DONE
        // with the passed duration. This runs before the animator views are looked up, which works
        // because neither INIT to INIT nor INIT to DONE starts a status animation.
        if (TextUtils.isEmpty(mFilepath)) {
            updateRecordStatus(RECORD_STATUS_INIT);
        } else {
            updateRecordStatus(RECORD_STATUS_DONE);
            mRecordVoiceDisplayerLayout.setRecordPosition(mDuration);
        }

        mAnimatorView1 = findViewById(R.id.record_voice_animator_view_1);
        mAnimatorView2 = findViewById(R.id.record_voice_animator_view_2);

    }

    private void initListener() {
        mStartRecord.setOnClickListener(this);
        mStartRecord.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed, so after this hint the normal
                // click still fires on release and starts recording.
                mToast.toastShow(getString(R.string.record_voice_toast_on_long_click), Toast.LENGTH_SHORT);
                return false;
            }
        });

        mStartNormalVoice.setOnClickListener(this);
        mStartSpecialVoice.setOnClickListener(this);

        mStopRecord.setOnClickListener(this);
        mRecordNext.setOnClickListener(this);
        mStartPlay.setOnClickListener(this);
        mStopPlay.setOnClickListener(this);
        mRedoRecord.setOnClickListener(this);

        mDoneNormalVoice.setOnClickListener(this);
        mDoneSpecialVoice.setOnClickListener(this);

        mClose.setOnClickListener(this);

        mGestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result = false;
                // Velocity is in pixels per second. For example, a fling with velocityX of -250
                // gives abs 250, which is over 100, so it toggles the voice type whichever way the
                // swipe went. Slower flings fall through to the default handling.
                if (Math.abs(velocityX) > 100) {
                    switchVoiceTypeNext();
                    result = true;
                } else {
                    result = super.onFling(e1, e2, velocityX, velocityY);
                }
                return result;
            }
        });

        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every event, including ACTION_DOWN. That keeps the
                // following move and up events coming to this view, and the detector needs the
                // whole sequence to recognize a fling.
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        };

        mLayoutAll.setEnabled(true);
        mLayoutAll.setOnTouchListener(onTouchListener);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.record_voice_iv_start_record) {
            BuryPoint.TD.onEvent(this, R.string.um_banana_click_record_yuyin);
            BuryPoint.In.post(this, R.string.um_banana_click_record_yuyin);
            // An empty or null path from startRecording is taken as a failure and shown as the
            // no-permission toast. On success the state change waits for the onRecordStart
            // callback.
            if (TextUtils.isEmpty(mVoiceRecorder.startRecording())) {
                mToast.toastShow(getString(R.string.record_no_permition), Toast.LENGTH_SHORT);
            }
        } else if (id == R.id.record_start_tv_normal_voice) {
            updateVoiceType(RecordVoiceActivity.TYPE_NORMAL);
        } else if (id == R.id.record_start_tv_special_voice) {
            updateVoiceType(RecordVoiceActivity.TYPE_SPECIAL);
        } else if (id == R.id.record_voice_iv_stop_record) {
            BuryPoint.TD.onEvent(this, R.string.um_banana_recording_click_record_yuyin);
            BuryPoint.In.post(this, R.string.um_banana_recording_click_record_yuyin);
            // The layout moves to DONE and the loading dialog stays up with isConverting set.
            // onRecordSuccess' converter listener clears both when conversion completes or fails,
            // and onRecordFail hides the dialog.
            mVoiceRecorder.stopRecoding();
            updateRecordStatus(RECORD_STATUS_DONE);
            showLoading(true);
            isConverting = true;
        } else if (id == R.id.record_voice_iv_start_voice) {
            BuryPoint.TD.onEvent(this, R.string.um_banana_recored_click_test);
            BuryPoint.In.post(this, R.string.um_banana_recored_click_test);
            // Play is ignored until a path exists. The adapter gets a listener that swaps the play
            // and stop buttons, and on stop it resets the displayer to the clip's full duration.
            if (mFilepath != null) {
                mSimpleVoiceListenerAdapter.addVoicePlayerListener(new AbsVoiceListenerAdapter() {
                    @Override
                    public void onStart() {
                        mStartPlay.setVisibility(View.INVISIBLE);
                        mStopPlay.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onStop() {
                        mStartPlay.setVisibility(View.VISIBLE);
                        mStopPlay.setVisibility(View.INVISIBLE);
                        mRecordVoiceDisplayerLayout.setRecordPosition(mDuration);
                    }
                });
                mVoicePlayer.playVoice(mFilepath, mSimpleVoiceListenerAdapter);
            }
        } else if (id == R.id.record_voice_iv_stop_voice) {
            BuryPoint.TD.onEvent(this, R.string.um_banana_recored_click_test_pause);
            BuryPoint.In.post(this, R.string.um_banana_recored_click_test_pause);
            mVoicePlayer.stopVoice();
            mStartPlay.setVisibility(View.VISIBLE);
            mStopPlay.setVisibility(View.INVISIBLE);
            mRecordVoiceDisplayerLayout.setRecordPosition(mDuration);
        } else if (id == R.id.record_done_tv_normal_voice) {
            updateVoiceType(RecordVoiceActivity.TYPE_NORMAL);
            mFilepath = mNormalFilepath;
            mDuration = mNormalDuation;
            mVoicePlayer.stopVoice();
            mRecordVoiceDisplayerLayout.setRecordPosition(mDuration);
        } else if (id == R.id.record_done_tv_special_voice) {
            updateVoiceType(RecordVoiceActivity.TYPE_SPECIAL);
            mFilepath = mSpecialFilepath;
            mDuration = mSpecialDuation;
            mVoicePlayer.stopVoice();
            mRecordVoiceDisplayerLayout.setRecordPosition(mDuration);
        } else if (id == R.id.record_voice_iv_redo_record) {
            BuryPoint.TD.onEvent(this, R.string.um_banana_recored_click_remark);
            BuryPoint.In.post(this, R.string.um_banana_recored_click_remark);
            // Re-recording resets the display to 0 and returns to INIT; the previous converted
            // files and their paths are left as they are until a new recording succeeds.
            mVoicePlayer.stopVoice();
            mRecordVoiceDisplayerLayout.setRecordPosition(0);
            updateRecordStatus(RECORD_STATUS_INIT);
        } else if (id == R.id.record_voice_iv_record_next) {
            BuryPoint.TD.onEvent(this, R.string.um_banana_recored_end);
            BuryPoint.In.post(this, R.string.um_banana_recored_end);
            // While conversion is still running, the result is not returned; the loading dialog is
            // shown again and the user must tap Next once more after it finishes.
            if (isConverting) {
                mToast.toastShow("语音处理中，请稍后...", Toast.LENGTH_SHORT);
                showLoading(true);
            } else {
                mVoicePlayer.stopVoice();
                mRecordVoiceDisplayerLayout.setRecordPosition(mDuration);
                Intent intent = createResultIntent();
                // Returns the current selection plus both versions, under the same keys
                // handleIntent reads.
                setResult(PeelConstants.RESULT.RECORD_VOICE, intent);
                finish();
            }
        } else if (id == R.id.iv_close) {
            // Each state sends its own close event before the shared cleanup below.
            if (mRecordStatus == RECORD_STATUS_INIT) {
                BuryPoint.TD.onEvent(this, R.string.um_banana_click_close);
                BuryPoint.In.post(this, R.string.um_banana_click_close);
            } else if (mRecordStatus == RECORD_STATUS_RECORDING) {
                BuryPoint.TD.onEvent(this, R.string.um_banana_recording_click_close);
                BuryPoint.In.post(this, R.string.um_banana_recording_click_close);
            } else if (mRecordStatus == RECORD_STATUS_DONE) {
                BuryPoint.TD.onEvent(this, R.string.um_banana_recored_click_close);
                BuryPoint.In.post(this, R.string.um_banana_recored_click_close);
            }
            mVoicePlayer.stopVoice();
            mRecordVoiceDisplayerLayout.setRecordPosition(mDuration);
            // Closing mid-recording first stops the recorder and moves to DONE. Then, as in DONE,
            // the user must confirm before the activity finishes. In INIT there is nothing to
            // lose, so it finishes at once.
            if (mRecordStatus == RECORD_STATUS_RECORDING) {
                mVoiceRecorder.stopRecoding();
                updateRecordStatus(RECORD_STATUS_DONE);
                showCloseDialog();
            } else if (mRecordStatus == RECORD_STATUS_DONE) {
                showCloseDialog();
            } else {
                finish();
            }
        }
    }

    private void showCloseDialog() {
        InAlertDialog inAlertDialog = DialogManager.createInAlertDialog(this);

        // The positive button finishes the activity, and the negative one only dismisses the
        // dialog and stays on the screen.
        inAlertDialog//
                .setMessage(R.string.record_are_you_sure_to_close)//
                .setPositiveButton(R.string.record_close_sure, new DialogInterface.OnClickListener() {//

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        finish();
                        dialog.dismiss();
                    }
                })//
                .setNegativeButton(R.string.record_close_cancel, new DialogInterface.OnClickListener() {//

                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                })//
                .show();
    }

    @Override
    public void onRecordStart() {
        // The recorder has really started here, so the RECORDING layout, wake lock and
        // INIT-to-RECORDING animation are applied now rather than on the click.
        updateRecordStatus(RECORD_STATUS_RECORDING);
        startValueAnimation();
    }

    private void startValueAnimation() {
        // The animated value itself is unused. The animator only gives frame-paced update ticks to
        // poll the recorder's position, plus an end event after ANIMATION_MAX_DURAITON.
        mValueAnimator = ValueAnimator.ofInt(0, 1);
        mValueAnimator.setDuration(ANIMATION_MAX_DURAITON);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int postion = mVoiceRecorder.getCurrentPostion();
                mRecordVoiceDisplayerLayout.setRecordPosition(postion);
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            // Per-animation flag: a new listener is made on every start, so each recording begins
            // uncanceled.
            private boolean isCanceled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                // This runs both when the 60 s cap is reached and after a cancel, since Animator
                // calls onAnimationEnd after onAnimationCancel. Either way the recorder is
                // stopped, the layout moves to DONE and loading is shown. The max-time toast
                // appears only when the cap was actually reached.
                mVoiceRecorder.stopRecoding();
                updateRecordStatus(RECORD_STATUS_DONE);
                showLoading(true);
                if (!isCanceled) {
                    mToast.toastShow(getString(R.string.record_max_time_limit_toast), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                isCanceled = true;
            }
        });
        mValueAnimator.start();
    }

    private void stopValueAnimation() {
        if (mValueAnimator != null) {
            // Canceling synchronously triggers the end listener above, with its DONE state and
            // loading dialog, before the caller continues.
            mValueAnimator.cancel();
        }
    }

    @Override
    public void onRecordVoiceUpdate(int volume, int maxVolume) {
    }

    @Override
    public void onRecordSuccess(final String filepath, final int duration) {
        // The recorder's duration is kept until the converted files' own durations replace it on
        // completion.
        mOriginalFilepath = filepath;
        mDuration = duration;

        // Canceling the timer here runs its end listener, which moves the layout to DONE and shows
        // loading while conversion runs.
        stopValueAnimation();
        // The plain version is converted straight from the original WAV. The special version goes
        // original WAV to shifted WAV (default tempo and pitch) and then to MP3. File names come
        // from generateTmpVoicePath.
        mNormalFilepath = generateTmpVoicePath("", ".mp3");
        mVoiceConvertor.convertWAVToMP3(new File(mOriginalFilepath), new File(mNormalFilepath));
        final String mSpecialFileWAVpath = generateTmpVoicePath("", ".wav");
        mSpecialFilepath = generateTmpVoicePath("", ".mp3");

        VoiceConvertor.DataSoundTouch dataSoundTouch = new VoiceConvertor.DataSoundTouch();
        dataSoundTouch.tempo = PeelConstants.VALUE.SOUNDTOUCH_DEFAULT_TEMPO;
        dataSoundTouch.pitch = PeelConstants.VALUE.SOUNDTOUCH_DEFAULT_PITCH;
        mVoiceConvertor.convertWAVToWAV(new File(mOriginalFilepath), new File(mSpecialFileWAVpath), dataSoundTouch);
        mVoiceConvertor.setListener(new VoiceConvertor.Listener() {
            @Override
            public void onStart(String fileWAVpath) {
            }

            @Override
            public void onComplete(String fileJLpath) {
                // Only the completion reported with the intermediate special WAV path finishes the
                // job. Both durations are then read from the MP3 files, and the pair matching the
                // current mVoiceType becomes the selection.
                if (fileJLpath.equals(mSpecialFileWAVpath)) {
                    mSpecialDuation = (int) VoiceUtil.getMP3Duration(mSpecialFilepath);
                    mNormalDuation = (int) VoiceUtil.getMP3Duration(mNormalFilepath);
                    if (mVoiceType == TYPE_NORMAL) {
                        mFilepath = mNormalFilepath;
                        mDuration = mNormalDuation;
                    } else {
                        mFilepath = mSpecialFilepath;
                        mDuration = mSpecialDuation;
                    }
                    mRecordVoiceDisplayerLayout.setRecordPosition(mDuration);
                    showLoading(false);
                    isConverting = false;
                }
            }

            @Override
            public void onError(String inputWAVfilePath, int exitValue) {
                mToast.toastShow("格式转换失败", Toast.LENGTH_SHORT);
                // On any conversion error the screen returns to INIT and the loading and
                // converting flags are cleared, so the user can record again.
                updateRecordStatus(RECORD_STATUS_INIT);
                showLoading(false);
                isConverting = false;
            }
        });
        mVoiceConvertor.convertWAVToMP3(new File(mSpecialFileWAVpath), new File(mSpecialFilepath));


    }

    @Override
    public void onRecordFail(int code) {
        // Only the two known codes get a message; any other code still resets the screen silently.
        if (code == PeelVoiceRecorder.FILE_TOO_SHORT) {
            mToast.toastShow(getString(R.string.record_time_limited), Toast.LENGTH_SHORT);
        } else if (code == PeelVoiceRecorder.INVALID_FILE) {
            mToast.toastShow(getString(R.string.record_no_permition), Toast.LENGTH_SHORT);
        }
        // The cancel must come first: its end listener moves to DONE and shows loading, and the
        // lines after it bring the screen back to INIT with loading hidden.
        stopValueAnimation();
        mRecordVoiceDisplayerLayout.setRecordPosition(0);
        updateRecordStatus(RECORD_STATUS_INIT);
        showLoading(false);
    }

    private void switchVoiceTypeNext() {
        mVoicePlayer.stopVoice();
        // Stops playback and resets the displayer, then toggles between the two types. Only the
        // type and its selection marks change here, not mFilepath or mDuration.
        mRecordVoiceDisplayerLayout.setRecordPosition(mDuration);
        if (TYPE_SPECIAL == mVoiceType) {
            updateVoiceType(TYPE_NORMAL);
        } else if (TYPE_NORMAL == mVoiceType) {
            updateVoiceType(TYPE_SPECIAL);
        }
    }

    /**
     * Only the type row of the visible layout is updated; during RECORDING neither row is shown,
     * so nothing is marked.
     */
    private void updateVoiceType() {
        if (mRecordStatus == RECORD_STATUS_INIT) {
            mStartNormalVoice.setSelected(TYPE_NORMAL == mVoiceType);
            mStartSpecialVoice.setSelected(TYPE_SPECIAL == mVoiceType);
        } else if (mRecordStatus == RECORD_STATUS_DONE) {
            mDoneNormalVoice.setSelected(TYPE_NORMAL == mVoiceType);
            mDoneSpecialVoice.setSelected(TYPE_SPECIAL == mVoiceType);
        }
    }

    private void updateVoiceType(int type) {
        // Setting the same type again does nothing, so the switch analytics event is sent only on
        // a real change.
        if (mVoiceType != type) {
            if (type == TYPE_NORMAL) {
                BuryPoint.TD.onEvent(this, R.string.um_banana_click_switch_yuansheng);
                BuryPoint.In.post(this, R.string.um_banana_click_switch_yuansheng);
            } else if (type == TYPE_SPECIAL) {
                BuryPoint.TD.onEvent(this, R.string.um_banana_click_switch_xiaohuangren);
                BuryPoint.In.post(this, R.string.um_banana_click_switch_xiaohuangren);
            }
            mVoiceType = type;
            updateVoiceType();
        }
    }

    private void updateRecordStatus() {
        // Exactly one of the three state layouts is visible at a time, and GONE removes the others
        // from layout.
        mLayoutInit.setVisibility(mRecordStatus == RECORD_STATUS_INIT ? View.VISIBLE : View.GONE);
        mLayoutRecording.setVisibility(mRecordStatus == RECORD_STATUS_RECORDING ? View.VISIBLE : View.GONE);
        mLayoutDone.setVisibility(mRecordStatus == RECORD_STATUS_DONE ? View.VISIBLE : View.GONE);
        updateVoiceType();
    }

    private void updateRecordStatus(int status) {
        // The animation runs before mRecordStatus is assigned because it compares the old status
        // with the new one to choose a transition.
        startStatusChangeAnimation(status);

        mRecordStatus = status;

        // The wake lock is held only in RECORDING; every other status releases it.
        if (mRecordStatus == RECORD_STATUS_RECORDING) {
            lockScreen();
        } else {
            unLockScreen();
        }

        updateRecordStatus();
    }

    private void startStatusChangeAnimation(int status) {
        // Canceling the previous animation fires its onAnimationCancel, which hides its overlay
        // view, so two transitions never overlap.
        if (null != animatorCompat) {
            animatorCompat.cancel();
            animatorCompat = null;
        }

        // Only two transitions animate, each over 300 ms: INIT to RECORDING shrinks overlay 1 from
        // full size to half, and RECORDING to DONE grows overlay 2 to 1.8 times. Scale is reset to
        // 1 first so every run starts from full size.
        if (mRecordStatus == RECORD_STATUS_INIT && status == RECORD_STATUS_RECORDING) {
            mAnimatorView1.setScaleX(1);
            mAnimatorView1.setScaleY(1);
            animatorCompat = ViewCompat.animate(mAnimatorView1).scaleX(0.5f).scaleY(0.5f).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    mAnimatorView1.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(View view) {
                    mAnimatorView1.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(View view) {
                    mAnimatorView1.setVisibility(View.GONE);
                }
            }).setDuration(300);
        } else if (mRecordStatus == RECORD_STATUS_RECORDING && status == RECORD_STATUS_DONE) {
            mAnimatorView2.setScaleX(1);
            mAnimatorView2.setScaleY(1);

            animatorCompat = ViewCompat.animate(mAnimatorView2).scaleX(1.8f).scaleY(1.8f).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    mAnimatorView2.setVisibility(View.VISIBLE);
                    // The Next button stays hidden while overlay 2 grows and comes back when the
                    // animation ends or is canceled.
                    mRecordNext.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(View view) {
                    mAnimatorView2.setVisibility(View.GONE);
                    mRecordNext.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationCancel(View view) {
                    mAnimatorView2.setVisibility(View.GONE);
                    mRecordNext.setVisibility(View.VISIBLE);
                }
            }).setDuration(300);

        }

        // Other transitions leave animatorCompat null, so nothing is started.
        if (null != animatorCompat) {
            animatorCompat.start();
        }
    }


    /**
     * Sets the volume keys to the voice-call stream, then switches audio routing. Turning it on
     * unmutes the microphone, enables the speakerphone and sets normal mode. Turning it off
     * disables the speakerphone, calls the hidden AudioSystem.setForceUse with (0, 0) through
     * reflection, and enters in-communication mode. Any failure, including reflection lookup, is
     * only printed.
     */
    private void setSpeakerphoneOn(boolean on) {
        try {
            setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
            Class<?> audioSystemClass = Class.forName("android.media.AudioSystem");//得到AudioSystem的class
            Method setForceUse = audioSystemClass.getMethod("setForceUse", int.class, int.class);//得到setForceUse的方法

            if (on) {
                mAudioManager.setMicrophoneMute(false);
                mAudioManager.setSpeakerphoneOn(true);
                mAudioManager.setMode(AudioManager.MODE_NORMAL);
            } else {
                mAudioManager.setSpeakerphoneOn(false);

                mAudioManager.setMode(AudioManager.MODE_NORMAL);

                setForceUse.invoke(null, 0, 0);

                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen mid-recording stops the recorder and moves the layout to DONE, which
        // also releases the wake lock.
        if (mRecordStatus == RECORD_STATUS_RECORDING) {
            mVoiceRecorder.stopRecoding();
            updateRecordStatus(RECORD_STATUS_DONE);
        }
    }

    public Intent createResultIntent() {
        Intent intent = new Intent();
        // Keys match those read by handleIntent, including the "spacial" spelling, so the result
        // can be passed back in to reopen this screen in DONE.
        intent.putExtra("extra_voice_path", mFilepath);
        intent.putExtra("extra_voice_duration", mDuration);
        intent.putExtra("extra_voice_type", mVoiceType);
        //特殊格式（小黄人）
        intent.putExtra("extra_voice_spacial_path", mSpecialFilepath);
        intent.putExtra("extra_voice_spacial_duration", mSpecialDuation);
        //普通语音
        intent.putExtra("extra_voice_normal_path", mNormalFilepath);
        intent.putExtra("extra_voice_normal_duration", mNormalDuation);
        return intent;
    }

    /**
     * Used only for the random suffix in temporary file names.
     */
    Random mRandom = new Random();

    public String generateTmpVoicePath(String messageKey, String extent) {
        // The name is the key, the current time in milliseconds, an underscore, a random 0–99 and
        // the extension. For example, with an empty key, a time of 123456 and a draw of 7, the
        // name is "123456_7.mp3" inside the voice cache directory.
        String filename = messageKey + String.valueOf(System.currentTimeMillis()) + "_" + mRandom.nextInt(100) + extent;
        return ChatFolder.getVoiceCacheDir() + File.separator + filename;
    }

    private void showLoading(boolean show) {
        // The helper is created lazily on first use and reused, so showing and hiding go through
        // the same instance.
        if (mShowSthUtil == null) {
            mShowSthUtil = new ShowSthUtil(this);
        }
        if (show) {
            mShowSthUtil.showLoadingDialog();
        } else {
            mShowSthUtil.hideLoadingDialog();

        }
    }


}
