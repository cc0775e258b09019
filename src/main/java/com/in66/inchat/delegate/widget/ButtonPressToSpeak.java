/*
 * Touch events drive a VoiceRecorder. A press calls beforeRecord and starts recording; moves
 * switch the label between send and cancel; release or cancel either discards or stops the
 * recording. mFilePath holds the path returned by startRecording and is null whenever no recording
 * runs, so in that state a release only resets the label.
 */
package com.in66.inchat.delegate.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Hold to record a voice message (MP3 through VoiceRecorder), release to send it, or slide up
 * off the button and release to throw it away.
 */
public class ButtonPressToSpeak extends TextView {
    public interface ButtonPressToSpeakListener {
        void beforeRecord();

        void discardRecord();

        void afterRecord(String localUrl, int duration);
    }

    private ButtonPressToSpeakListener mListener;
    private VoiceRecorder mRecorder;
    private String mFilePath;

    public ButtonPressToSpeak(Context context) {
        this(context, null);
    }

    public ButtonPressToSpeak(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The recorder gets a Handler on the main looper, so anything it posts runs on the UI
        // thread.
        mRecorder = new VoiceRecorder(new Handler(Looper.getMainLooper()));
        setText("按住 说话");
    }

    public void setListener(ButtonPressToSpeakListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                if (mListener != null) {
                    mListener.beforeRecord();
                }
                try {
                    mFilePath = mRecorder.startRecording(null, "voice", getContext());
                    setText("松开 发送");
                } catch (IllegalStateException e) {
                    mFilePath = null;
                    Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // A y below 0 means the finger is above the button's top edge, which is the cancel
                // zone.
                setText(event.getY() < 0 ? "松开 取消" : "松开 发送");
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                setText("按住 说话");
                if (mFilePath == null) {
                    return true;
                }
                // A system cancel counts the same as sliding off, so the recording is discarded.
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL || event.getY() < 0) {
                    mRecorder.discardRecording();
                    if (mListener != null) {
                        mListener.discardRecord();
                    }
                } else {
                    int duration = mRecorder.stopRecoding();
                    // A result of 0 or less is not sent; a result equal to
                    // VoiceRecorder.FILE_TOO_SHORT shows the too-short toast and any other value
                    // shows the invalid one.
                    if (duration > 0) {
                        if (mListener != null) {
                            mListener.afterRecord(mFilePath, duration);
                        }
                    } else {
                        Toast.makeText(getContext(), duration == VoiceRecorder.FILE_TOO_SHORT ? "录音时间太短" : "录音无效",
                                Toast.LENGTH_SHORT).show();
                    }
                }
                mFilePath = null;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
