/*
 * Displays one voice clip as start and stop buttons, a progress bar and a time label, but plays no
 * audio itself. setData binds a clip and sizes the bar by its duration. updateStatus then mirrors
 * playback state pushed in from outside. Start and stop clicks go to a Listener. setData must come
 * before any non-null updateStatus, because the playing and stopped branches read the bound clip's
 * duration.
 */
package com.in66.inchat.yikyak.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.util.VoiceUtil;
import com.in66.inchat.delegate.voice.data.DataVoiceDisplay;
import com.in66.inchat.delegate.voice.data.DataVoiceStatusInfo;
import com.in66.inchat.delegate.voice.interfaces.IVoiceDisplayer;
import com.in66.inchat.delegate.widget.SimpleLineProgressBar;
import com.in66.inchat.topic.R;

/**
 * 语音展示控件
 */
public class PeelVoiceDisplayerLayout extends FrameLayout implements IVoiceDisplayer{

    /**
     * Progress is expressed in 0..1000 units, so a position equal to the duration gives 1000.
     */
    private static final int MAX_PROGRESS_LEVEL = 1000;         // 总的progress等级
    /**
     * Lowest drawn length in percent, reached by a zero-length clip.
     */
    private static final int MIN_DRAW_PERCENT = 10;             // 表示小于一秒时候的百分比
    /**
     * The bound clip; null until setData is called.
     */
    private DataVoiceDisplay mDataVoiceDisplay;
    private Listener mListener;
    // view
    private ViewGroup mVoiceLayout;
    private View mVoiceStart;
    private View mVoiceStop;
    private SimpleLineProgressBar mVoiceProgress;
    private TextView mVoiceTime;


    public PeelVoiceDisplayerLayout(Context context) {
        super(context);
        init();
    }

    public PeelVoiceDisplayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PeelVoiceDisplayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_peel_voice_display_layout, this, true);
        mVoiceLayout = (ViewGroup) view.findViewById(R.id.peel_voice_ll_container);
        mVoiceStart = view.findViewById(R.id.peel_voice_iv_start);
        mVoiceStop = view.findViewById(R.id.peel_voice_iv_stop);
        mVoiceProgress = (SimpleLineProgressBar) view.findViewById(R.id.peel_voice_pb_progress);
        mVoiceTime = (TextView) view.findViewById(R.id.peel_voice_tv_time);

        // Set once before any setProgress call so all progress values share this scale.
        mVoiceProgress.setProgressLevel(MAX_PROGRESS_LEVEL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    // 显示音频数据
    @Override
    public void setData(DataVoiceDisplay data) {
        mDataVoiceDisplay = data;
        mVoiceLayout.setVisibility(View.VISIBLE);
        // The label is filled before updateProgressBar caps the duration, so it shows the value as
        // passed in.
        mVoiceTime.setText(VoiceUtil.getDisplayDuration2(mDataVoiceDisplay.duration));
        mVoiceProgress.setProgress(0);
        // Click listeners are created on each bind, replacing those from any earlier clip.
        mVoiceStart.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (mListener != null) {
                    mListener.onStartClick();
                }
            }
        });
        mVoiceStop.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (mListener != null) {
                    mListener.onStopClick();
                }
            }
        });
        // Caps the duration, which changes the value the progress and reset logic use from then
        // on.
        updateProgressBar();

        invalidate();
    }

    /*
        处理当语音时长较短时，进度条绘制不饱满情况
     */
    private void updateProgressBar() {
        // Writes into the DataVoiceDisplay object passed to setData, so its owner sees the capped
        // value.
        if (mDataVoiceDisplay.duration > 60000) {
            mDataVoiceDisplay.duration = 60000;
        }
        // (0%-100%) -> (10%-100%)
        int drawPercent = (int) ((mDataVoiceDisplay.duration * 1.0f / 60000.0f) * (100 - MIN_DRAW_PERCENT) + MIN_DRAW_PERCENT);
        // Example: a duration of 30000 gives 0.5 * 90 + 10 = 55; 0 gives 10; 60000 gives 100;
        // 90000 is capped first and also gives 100.
        mVoiceProgress.setDrawPercent(drawPercent);
    }

    // 更新音频播放状态
    @Override
    public void updateStatus(DataVoiceStatusInfo status) {
        if (status != null) {
            // 2: playing, 4: completed
            if (status.status == DataVoiceStatusInfo.STATUS_PLAYING) {
                // INVISIBLE rather than GONE keeps both buttons' space, so the row does not shift
                // when they swap.
                mVoiceStart.setVisibility(View.INVISIBLE);
                mVoiceStop.setVisibility(View.VISIBLE);
                int progress = 0;
                // A zero duration would divide by zero, so progress stays 0.
                if (mDataVoiceDisplay.duration != 0) {
                    // Multiplying before dividing keeps integer math from truncating to 0;
                    // position 15000 of 30000 gives 15000 * 1000 / 30000 = 500.
                    progress = status.curruntPosition * MAX_PROGRESS_LEVEL / mDataVoiceDisplay.duration;
                }
                mVoiceProgress.setProgress(progress);
                // While playing, the label shows the elapsed position instead of the total.
                mVoiceTime.setText(VoiceUtil.getDisplayDuration2(status.curruntPosition));
            } else {
                mVoiceStart.setVisibility(View.VISIBLE);
                mVoiceStop.setVisibility(View.INVISIBLE);
                // Only the stopped status resets bar and label; any other non-playing status
                // leaves them as last set.
                if (status.status == DataVoiceStatusInfo.STATUS_STOPED) {
                    mVoiceProgress.setProgress(0);
                    mVoiceTime.setText(VoiceUtil.getDisplayDuration2(mDataVoiceDisplay.duration));
                }
            }
        } else {
            // With no status, only the start button is shown and progress and label stay
            // unchanged.
            mVoiceStart.setVisibility(View.VISIBLE);
            mVoiceStop.setVisibility(View.INVISIBLE);
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onStartClick();
        void onStopClick();
    }
}
