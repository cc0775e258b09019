/*
 * Declares the camera controls a video pop offers: switching and closing the camera, starting and
 * stopping its preview, blur settings, recording, photo capture and the folders where media is
 * saved. It also declares a listener that receives recording progress and the finished file.
 */
package com.in66.inchat.delegate.widget.videopop;

import com.bellaza.glrender.BaseGPUImageRender;

public interface IVideoPopAction {
    public void switchCamera();

    public void closeCamera();

    public void startCameraPreview();

    public void stopCameraPreview();

    //重启相机
    public void reopenCamera();

    //是否激活指示器
    public void enableIndicatorVisiable(boolean visiable);

    public void startRecord(long maxmicrosecond);

    public void stopRecord();

    public void cancelRecord();

    public void setBlurEnabled(boolean enable);

    public void setBlurParams(int x, int y, float width);

    //拍照
    public void takeCapture(BaseGPUImageRender.OnTakePicture listener);

    public void setMediaPath(String mediaVideoPath, String mediaPhotoPath);

    public void setRecodingListener(RecodingListener listener);

    /**
     * Receives the elapsed and maximum recording time, and the file name once a video is complete.
     */
    public interface RecodingListener {
        public void onVideoComplete(String filename);

        public void onTimeChange(long time, long max);
    }
}
