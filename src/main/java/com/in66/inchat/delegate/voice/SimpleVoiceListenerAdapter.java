/*
 * Fans player events out to an optional IVoiceDisplayer and any number of registered
 * VoicePlayerListeners. Each callback first builds a fresh DataVoiceStatusInfo for the displayer,
 * when one is set, then forwards the same call to each listener in the order they were added.
 */
package com.in66.inchat.delegate.voice;

import com.in66.inchat.delegate.voice.data.DataVoiceStatusInfo;
import com.in66.inchat.delegate.voice.interfaces.IVoiceDisplayer;
import com.in66.inchat.delegate.voice.interfaces.VoicePlayerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的VoicePlayerListener Adapter,可以调用VoicePlayerListener交互
 */

public class SimpleVoiceListenerAdapter implements VoicePlayerListener {
    private IVoiceDisplayer mDisplayer;
    /**
     * Kept free of nulls and duplicates by addVoicePlayerListener.
     */
    private List<VoicePlayerListener> mListeners = new ArrayList<>();
    public SimpleVoiceListenerAdapter(IVoiceDisplayer voiceDisplayer){
        mDisplayer = voiceDisplayer;
    }

    @Override
    public void onLoading() {
        if(mDisplayer != null){
            DataVoiceStatusInfo status = new DataVoiceStatusInfo();
            status.status = DataVoiceStatusInfo.STATUS_LOADING;
            mDisplayer.updateStatus(status);
        }
        for (VoicePlayerListener listener:mListeners){
            listener.onLoading();
        }
    }

    @Override
    public void onStart() {
        if(mDisplayer != null){
            DataVoiceStatusInfo status = new DataVoiceStatusInfo();
            status.status = DataVoiceStatusInfo.STATUS_PLAYING;
            mDisplayer.updateStatus(status);
        }
        for (VoicePlayerListener listener:mListeners){
            listener.onStart();
        }
    }

    @Override
    public void onPause() {
        if(mDisplayer != null){
            DataVoiceStatusInfo status = new DataVoiceStatusInfo();
            status.status = DataVoiceStatusInfo.STATUS_PAUSED;
            mDisplayer.updateStatus(status);
        }
        for (VoicePlayerListener listener:mListeners){
            listener.onPause();
        }
    }

    @Override
    public void onStop() {
        if(mDisplayer != null){
            DataVoiceStatusInfo status = new DataVoiceStatusInfo();
            status.status = DataVoiceStatusInfo.STATUS_STOPED;
            mDisplayer.updateStatus(status);
        }
        for (VoicePlayerListener listener:mListeners){
            listener.onStop();
        }
    }

    @Override
    public void onPlayPostion(int postion) {
        if(mDisplayer != null){
            DataVoiceStatusInfo status = new DataVoiceStatusInfo();
            status.status = DataVoiceStatusInfo.STATUS_PLAYING;
            status.curruntPosition = postion;
            mDisplayer.updateStatus(status);
        }
        for (VoicePlayerListener listener:mListeners){
            listener.onPlayPostion(postion);
        }
    }

    /**
     * Passing null detaches the displayer; events still reach the listeners.
     */
    public void setDisplayer(IVoiceDisplayer displayer) {
        mDisplayer = displayer;
    }

    public void addVoicePlayerListener(VoicePlayerListener listener){
        // contains uses equals, so adding the same listener twice has no effect.
        if(listener!=null && !mListeners.contains(listener)){
            mListeners.add(listener);
        }
    }

    public void removeVoicePlayerListener(VoicePlayerListener listener){
        if(listener!=null&& mListeners.contains(listener)){
            mListeners.remove(listener);
        }
    }
}
