package com.bellaza.imageprocessor.record;

import android.content.Context;
import android.opengl.EGLContext;

import com.bellaza.imageprocessor.record.hardencoder.MediaAudioEncoder;
import com.bellaza.imageprocessor.record.hardencoder.MediaEncoder;
import com.bellaza.imageprocessor.record.hardencoder.MediaMuxerWrapper;
import com.bellaza.imageprocessor.record.hardencoder.MediaVideoEncoder;

import java.io.IOException;

/**
 * Drives a MediaMuxerWrapper fed by one video and one audio encoder. prepare() and
 * setRecodingTimeChangeListener() must both be called before start().
 */
public class HardwareEncoder implements IRecorder {

    private MediaVideoEncoder videoEncoder;
    MediaMuxerWrapper mMuxer = null;
    State state = State.Idel;
    VideoParamers paramers;
    RecodingListener listener;

    MediaEncoder.MediaEncoderListener encoderListener = new MediaEncoder.MediaEncoderListener() {
        @Override
        public void onPrepared(MediaEncoder encoder) {
            // Only the video encoder needs the GL contexts. context must be a Context and
            // eglContext an EGLContext, or the casts throw.
            if(encoder instanceof MediaVideoEncoder){
                videoEncoder = (MediaVideoEncoder)encoder;
                videoEncoder.setEglContext((Context) paramers.context, (EGLContext) paramers.eglContext);
            }
        }

        @Override
        public void onStopped(MediaEncoder encoder) {
        }

        @Override
        public void onError(MediaEncoder encoder, int reason) {
            // Needs the listener to have been set beforehand.
            listener.onError(reason);
        }

    };

    @Override
    public void setRecodingTimeChangeListener(RecodingListener listener) {
        this.listener = listener;
    }

    @Override
    public Object getAuxData() {
        return null;
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void onFrameAvailable(VideoFrame frame) {
        // Frames are dropped until onPrepared has stored the video encoder, and while
        // frameAvailableSoon() is false. Only texture ids (Integer) can be encoded; pixel buffers
        // (sent below API 18) are dropped.
        if(videoEncoder != null && frame.data instanceof Integer && videoEncoder.frameAvailableSoon()){
            videoEncoder.transferRenderTexId((Integer) frame.data,frame.presentTime);
        }
    }

    @Override
    public void prepare(VideoParamers paramers) {
        this.paramers = paramers;
        // Only stores the parameters and resets the state. Nothing is started here.
        this.state = State.Idel;
    }

    @Override
    public void start(String outFilePath, long maxDuration) {
        synchronized (this){
            try{
                // maxDuration is in milliseconds and is converted to microseconds, e.g. 15000 ms
                // becomes 15,000,000.
                mMuxer = new MediaMuxerWrapper(outFilePath,maxDuration*1000);
                mMuxer.setRecordingCallBack(listener);
                // The encoders are not kept here. The video encoder comes back through onPrepared.
                new MediaVideoEncoder(mMuxer, encoderListener, paramers.width, paramers.height);
                new MediaAudioEncoder(mMuxer, encoderListener);
                mMuxer.prepare();
                mMuxer.startRecording();
                // Reached only if no IOException was thrown. On failure the muxer is stopped and
                // dropped, the state is reset to Idel and the listener gets onError.
                state = State.Recording;
            }catch (IOException e){
                e.printStackTrace();
                if(mMuxer != null){
                    mMuxer.stopRecording();
                }
                mMuxer = null;
                state = State.Idel;
                if(listener != null){
                    listener.onError(MediaEncoder.ERROR_CODEC);
                }
            }
        }
    }

    @Override
    public void stop() {
        synchronized (this){
            // The state becomes Idel even if start never created a muxer. mMuxer is kept after
            // stopping.
            state = State.Idel;
            if(mMuxer != null){
                mMuxer.stopRecording();
            }
        }
    }

    @Override
    public void pause() {
        synchronized (this){
            // The state changes whether or not recording was started.
            state = State.Pause;
            if(mMuxer != null){
                mMuxer.pauseRecording();
            }
        }
    }

    @Override
    public void resume() {
        synchronized (this){
            state = State.Recording;
            if(mMuxer != null){
                mMuxer.resumeRecording();
            }
        }
    }
}
