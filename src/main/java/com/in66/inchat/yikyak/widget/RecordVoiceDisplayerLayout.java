/*
 * A FrameLayout that shows the running time of a recording as minutes:seconds. It receives updates
 * through IVoiceDisplayer. Only STATUS_PLAYING updates move the text, and setData ignores its
 * data.
 */
package com.in66.inchat.yikyak.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.in66.inchat.delegate.voice.data.DataVoiceDisplay;
import com.in66.inchat.delegate.voice.data.DataVoiceStatusInfo;
import com.in66.inchat.delegate.voice.interfaces.IVoiceDisplayer;
import com.in66.inchat.topic.R;

/**
 * 音频录制时的时间显示布局
 */
public class RecordVoiceDisplayerLayout extends FrameLayout implements IVoiceDisplayer {
    private TextView mTvRecordTime;

    public RecordVoiceDisplayerLayout(Context context) {
        super(context);
        init();
    }

    public RecordVoiceDisplayerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordVoiceDisplayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_record_voice_display_layout, this, true);
        mTvRecordTime = (TextView) root.findViewById(R.id.tv_record_time);
    }

    /**
     * Worked example: 75500 ms gives 75 s, then 1 min and 15 s, shown as "01:15". Minutes are not
     * capped, so 3725000 ms shows "62:05". Negative values leave the text unchanged.
     */
    public void setRecordPosition(int ms) {
        if (ms < 0) {
            return;
        }

        int second = ms / 1000;
        int min = second / 60;
        int secondLeave = second % 60;
        String display = String.format("%02d:%02d", min, secondLeave);

        mTvRecordTime.setText(display);
    }

    @Override
    public void setData(DataVoiceDisplay data) {

    }

    @Override
    public void updateStatus(DataVoiceStatusInfo info) {
        // Any other status leaves the last time on screen.
        switch (info.status) {
            case DataVoiceStatusInfo.STATUS_PLAYING:
                setRecordPosition(info.curruntPosition);
                break;
        }
    }
}
