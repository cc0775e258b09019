/*
 * A sample IVoiceDisplayer that shows a voice clip's total duration, its playback status and its
 * current position as text. It inflates its own layout and updates the three text views from the
 * data objects it is passed.
 */
package com.in66.inchat.delegate.voice;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.voice.data.DataVoiceDisplay;
import com.in66.inchat.delegate.voice.data.DataVoiceStatusInfo;
import com.in66.inchat.delegate.voice.interfaces.IVoiceDisplayer;

/**
 * 内容展示view
 */

public class DemoVoiceDisplayerView extends FrameLayout implements IVoiceDisplayer {

    private TextView mTvDuration;
    private TextView mTvStatus;
    private TextView mTvPostion;

    public DemoVoiceDisplayerView(Context context) {
        super(context);
        init();
    }

    public DemoVoiceDisplayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DemoVoiceDisplayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // attachToRoot is true, so the inflated children are added to this FrameLayout and looked
        // up from it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_demo_voice_displayer,this,true);
        mTvStatus = view.findViewById(R.id.voice_displayer_tv_status);
        mTvDuration = view.findViewById(R.id.voice_displayer_tv_duration);
        mTvPostion = view.findViewById(R.id.voice_displayer_tv_position);
    }

    @Override
    public void setData(DataVoiceDisplay dataVoiceDisplay) {
        if(dataVoiceDisplay != null){
            // A null argument leaves the previous duration text in place.
            mTvDuration.setText("All Time:"+dataVoiceDisplay.duration+"s");
        }
    }

    @Override
    public void updateStatus(DataVoiceStatusInfo dataVoiceStatusInfo) {
        // Paused changes only the status text, so the last position shown stays visible. A status
        // not listed here changes nothing.
        switch (dataVoiceStatusInfo.status){
            case DataVoiceStatusInfo.STATUS_LOADING:
                mTvStatus.setText("加载...");
                mTvPostion.setText("");
                break;
            case DataVoiceStatusInfo.STATUS_PLAYING:
                mTvStatus.setText("正在播放");
                mTvPostion.setText("进度"+dataVoiceStatusInfo.curruntPosition+"s");
                break;
            case DataVoiceStatusInfo.STATUS_STOPED:
                mTvStatus.setText("播放停止");
                mTvPostion.setText("");
                break;
            case DataVoiceStatusInfo.STATUS_PAUSED:
                mTvStatus.setText("播放暂停");
                break;
        }
    }
}
