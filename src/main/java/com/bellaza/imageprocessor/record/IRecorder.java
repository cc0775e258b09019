package com.bellaza.imageprocessor.record;

/**
 * 视频录制接口
 */
public interface IRecorder {

    //录屏的状态
    enum State {
        /**
         * Initial state, and the state set by stop().
         */
        Idel,//空闲，未录屏，未暂停
        Recording,//录屏中
        Pause;//录屏暂停
    }

    // 视频录制参数配置
    public class VideoParamers{
        /**
         * Must be an android Context, cast as such by HardwareEncoder.
         */
        public Object context;  // 数据类型: Context 硬编Muxer
        /**
         * Must be an EGLContext. The encoder thread shares it so that texture ids from the
         * caller's context stay valid.
         */
        public Object eglContext; // 数据类型：EGLContext
        public int width;

        public int height;
    }
    // 录制时图像帧数据
    public class VideoFrame{
        /**
         * For HardwareEncoder this must be an Integer GL texture id.
         */
        public Object data;//帧画面数据
        public long presentTime;//帧画面生成时间

        public VideoFrame(Object eglTexture, long presentTime) {
            this.data = eglTexture;
            this.presentTime = presentTime;
        }
    }
    /**
     * 录制过程中各种回调
     * */
    public interface RecodingListener{
        /**
         * 录制时间回调
         * @param currentTime 当前录制时间，单位毫秒
         * @param totalTime 录制总时长，单位毫秒
         */
        void onTimeChange(long currentTime, long totalTime);
        /**
         * 录制完成后通告文件名
         *
         * @param videoFileName 视频文件名
         */
        void onVideoComplete(String videoFileName);
        /**
         * 错误回调
         * @param errorCode 错误码
         */
        void onError( int errorCode);
    }
    /**
     * 设置录制时间进度（已录制时长）回调监听
     *
     * @param l 录制时间进度（已录制时长）回调监听
     */
    public void setRecodingTimeChangeListener(RecodingListener l);

    /**
     * 获取录制引擎内采集的辅助数据，可根据情况暂不实现
     *
     * @return 录制引擎采集的辅助数据
     */
    public Object getAuxData();

    /**
     * 获取当前录制状态
     *
     * @return 录制状态
     */
    public State getState();
    /**
     * 拿到每一帧的数据
     * @param frame
     */
    public void onFrameAvailable(VideoFrame frame);
    /**
     * 录制前准备,参数配置
     */
    public void prepare(VideoParamers paramers);

    /**
     * 开始录制
     *
     * @param savePath 输出文件，路径+名称
     * @param maxDuration  最长录制时间，单位毫秒
     */
    public void start(String savePath, long maxDuration);

    /**
     * 结束录制
     */
    public void stop();
    /**
     * HardwareEncoder only updates the state and forwards these calls to its muxer.
     */
    public void pause();
    public void resume();
}
