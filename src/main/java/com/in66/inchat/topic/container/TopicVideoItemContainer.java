/*
 * Binds one feed post into a list item and, for video posts (type "4"), runs a tap-to-play video
 * player over a cover image. Cover and player are sized to the screen width, the cover is loaded
 * with Glide, and local posts still uploading show upload progress or a retry link instead of the
 * play button. A tap plays at once on Wi-Fi and asks first on other networks. The `status` field
 * tracks playback and is advanced by MediaPlayer callbacks from TextureVideoViewWithResume. When
 * playback starts, a TopicVideoStartEvent is posted on the default EventBus, and every registered
 * item with a different id that is not a local upload resets to its play button.
 */
package com.in66.inchat.topic.container;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.danikula.videocache.HttpProxyCacheServer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.topic.video.TopicVideoUploadEvent;
import com.in66.inchat.delegate.event.topic.video.TopicVideoUploadRestartEvent;
import com.in66.inchat.delegate.widget.RoundProgressBar;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.bean.BeanBasePostList;
import com.in66.inchat.topic.common.VideoCacheServiceHelper;
import com.in66.inchat.topic.event.TopicVideoStartEvent;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.infashion.lib.http.HttpUtils;
import com.bellaza.lib.cityparty.delegate.login.bean.banana.InitalContentBean;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.third.imageloader.GlideApp;
import com.waynell.videolist.widget.TextureVideoViewWithResume;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the video view's MediaPlayerCallback so prepare, completion, info and error reports
 * come back here and drive `status` and the overlays.
 */
public class TopicVideoItemContainer extends TopicBasePostItemContainer implements TextureVideoViewWithResume.MediaPlayerCallback {

    private TextureVideoViewWithResume mVideoView;

    /**
     * Set in onPrepared and cleared to null on reset or completion; the progress thread reads the
     * position only while this is non-null and playing.
     */
    private MediaPlayer mMediaPlayer;

    private ImageView mIvCover;

    private ViewGroup mLayoutPlay;

    private TextView mTvPlayTime;

    private ImageView mIvReloadImg;

    private TextView mTvRepublish;

    private ImageView mIvPause;

    private ImageView mIvLoading;

    private ImageView mIvMute;

    private RoundProgressBar loadingProgressBar;

    private ProgressBar mProgressBar;

    /**
     * The progress thread for the current playback; startTimer stops the old one before it
     * replaces this reference.
     */
    private LocalProgressBarTimer mLocalProgressBarTimer;

    /**
     * The post from the last initContentView call; click handlers, Glide callbacks and the
     * EventBus handler all read it, so they assume a bind has already happened.
     */
    private BeanBasePostList.BeanPostItem mDataSave;

    private TextView mVideoDescribe;

    private InAlertDialog mNetWarningDialog;

    /**
     * From IDLE or COMPLETE a play tap starts from the beginning, from PAUSED it resumes, and from
     * STARTED it does nothing; it becomes STARTED only once the player reports prepared.
     */
    public int status = STATUS_IDLE;
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_PAUSED = 2;
    public static final int STATUS_COMPLETE = 3;

    public TopicVideoItemContainer(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        mVideoView = (TextureVideoViewWithResume) mLayoutVideo.findViewById(R.id.topic_video_videoview);

        mIvCover = (ImageView) mLayoutVideo.findViewById(R.id.topic_video_iv_cover);

        mLayoutPlay = (ViewGroup) mLayoutVideo.findViewById(R.id.topic_video_layout_play);
        mTvPlayTime = (TextView) mLayoutVideo.findViewById(R.id.topic_video_tv_play_time);

        mIvReloadImg = (ImageView) mLayoutVideo.findViewById(R.id.topic_video_iv_reload_img);
        mTvRepublish = (TextView) mLayoutVideo.findViewById(R.id.topic_video_tv_republish);

        mIvPause = (ImageView) mLayoutVideo.findViewById(R.id.topic_video_iv_pause);

        mIvLoading = (ImageView) mLayoutVideo.findViewById(R.id.topic_video_iv_loading);

        mIvMute = (ImageView) mLayoutVideo.findViewById(R.id.topic_video_iv_mute);
        // The selected state of this icon stands for "muted", matching the changeMute(true)
        // applied when rendering starts.
        mIvMute.setSelected(true);

        mProgressBar = (ProgressBar) mLayoutVideo.findViewById(R.id.topic_video_pb_play);
        loadingProgressBar = (RoundProgressBar) mLayoutVideo.findViewById(R.id.topic_video_rpb_cover_loading);
        mVideoDescribe = (TextView) mLayoutVideo.findViewById(R.id.tv_video_desc);
    }

    @Override
    public void setListeners() {
        super.setListeners();
        mLayoutPlay.setOnClickListener(this);
        mIvReloadImg.setOnClickListener(this);
        mTvRepublish.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mIvMute.setOnClickListener(this);
    }

    @Override
    protected void initContentView(BeanBasePostList.BeanPostItem data) {
        mDataSave = data;
        updateEventBusStatus(data);
        // Only a post of type "4" that has img_obj gets the video UI; any other post hides the
        // video layout, but its description is still handled below.
        if (data.img_obj != null && "4".equals(data.type)) {
            updateContainerColor();
            BeanBasePostList.ImgObjData videoObj = data.img_obj;
            // Clears any playback, progress thread and overlays left over from an earlier bind, so
            // the item starts idle with the cover fully shown.
            resetPlayStatus();
            updateViewsLayout(videoObj);
            // With a cover URL, the play button is shown or kept hidden by the Glide listener once
            // the load ends; without one, it is shown right away.
            if (videoObj.url != null) {
                loadCover(videoObj.url);
            } else {
                mLayoutPlay.setVisibility(View.VISIBLE);
            }
            mVideoView.setMediaPlayerCallback(this);
            mLayoutVideo.setVisibility(View.VISIBLE);
            // 上传状态
            resetUploadStatus();
            // 时长
            if (!TextUtils.isEmpty(data.img_obj.duration)) {
                // The value is truncated to whole seconds, so "12.7" gives 12. Under one second or
                // unparsable gives 0, which hides the time.
                long second = getDurationSecond(data.img_obj.duration);
                if (second > 0) {
                    mTvPlayTime.setVisibility(View.VISIBLE);
                    mTvPlayTime.setText(mContext.getString(R.string.topic_video_post_duration_format, second));
                } else {
                    mTvPlayTime.setVisibility(View.GONE);
                }
            } else {
                mTvPlayTime.setVisibility(View.GONE);
            }
        } else {
            mLayoutVideo.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(data.desc)) {
            mVideoDescribe.setText(data.desc);
            mVideoDescribe.setVisibility(View.VISIBLE);
        }else{
            mVideoDescribe.setVisibility(View.GONE);
        }
    }

    private void updateContainerColor() {
        // local_color is used as a color resource id; the same color tints the round upload
        // progress and the linear play progress bar.
        int color = mContext.getResources().getColor(mDataSave.local_color);
        loadingProgressBar.setTextColor(color);
        loadingProgressBar.setCricleProgressColor(color);
        // Tints only the progress layer of the bar's LayerDrawable, so the track behind it keeps
        // its own color; the cast assumes the bar uses a layered drawable with that layer.
        Drawable progressDrawable = ((LayerDrawable) mProgressBar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress);
        progressDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    private void resetUploadStatus() {
        // Maps upload state to overlays: uploading shows the round bar with the saved percentage,
        // an error shows the republish link, and finished or any other state only hides the round
        // bar, leaving the play button to the cover listener.
        if (mDataSave.uploadStatus == TopicVideoUploadEvent.STATUS_UPLOADING) {//上传中
            mLayoutPlay.setVisibility(View.INVISIBLE);
            loadingProgressBar.setVisibility(View.VISIBLE);
            loadingProgressBar.setProgress(mDataSave.uploadProgress);
        } else if (mDataSave.uploadStatus == TopicVideoUploadEvent.STATUS_ERROR) {//失败
            mLayoutPlay.setVisibility(View.INVISIBLE);
            loadingProgressBar.setVisibility(View.INVISIBLE);
            mTvRepublish.setVisibility(View.VISIBLE);
        } else if (mDataSave.uploadStatus == TopicVideoUploadEvent.STATUS_FINISH) {//上传成功
            loadingProgressBar.setVisibility(View.GONE);
        } else {
            loadingProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * load video-cover with Glide
     *
     * @param url
     */
    private void loadCover(String url) {
        // Both callbacks apply one rule: a local post not yet finished uploading keeps the play
        // button hidden, and any other post shows it. Returning false lets Glide still put the
        // result or its error drawable into mIvCover.
        GlideApp.with(mContext).load(url).centerCrop().transition(DrawableTransitionOptions.withCrossFade()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (mDataSave.isLocal && mDataSave.uploadStatus != TopicVideoUploadEvent.STATUS_FINISH) {
                    mLayoutPlay.setVisibility(View.INVISIBLE);
                } else {
                    mLayoutPlay.setVisibility(View.VISIBLE);
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (mDataSave.isLocal && mDataSave.uploadStatus != TopicVideoUploadEvent.STATUS_FINISH) {
                    mLayoutPlay.setVisibility(View.INVISIBLE);
                } else {
                    mLayoutPlay.setVisibility(View.VISIBLE);
                }
                return false;
            }
        }).into(mIvCover);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);
        int id = view.getId();
        // A play tap goes straight to onVideoPlay only when the net type is exactly "WIFI"; every
        // other value, mobile data included, shows the confirmation dialog first.
        if (id == R.id.topic_video_layout_play) {
            //检测网络的情况
            if ("WIFI".equals(HttpUtils.getCurrentNetType(mContext))) {
                onVideoPlay();
            } else {
                // The confirm button plays and then dismisses; the cancel button is given only a
                // label, so cancelling simply leaves the item idle.
                showNetWarningDialog(new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        onVideoPlay();
                        dialog.dismiss();
                    }
                });
            }

        } else if (id == R.id.topic_video_iv_reload_img) {
            // Retries the cover load only when a URL exists, hiding the reload icon first so the
            // Glide listener decides what shows next.
            if (mDataSave.img_obj.url != null) {
                mIvReloadImg.setVisibility(View.GONE);
                loadCover(mDataSave.img_obj.url);
            }
        } else if (id == R.id.topic_video_tv_republish) {
            // The link is hidden before the restart event is posted, so a second tap cannot post
            // the same restart twice.
            mTvRepublish.setVisibility(View.GONE);
            EventBus.getDefault().post(new TopicVideoUploadRestartEvent(mDataSave.img_obj.res_url));
        } else if (id == R.id.topic_video_iv_pause) {
            onVideoPause();
        } else if (id == R.id.topic_video_iv_mute) {
            onVidewMute();
        }
    }

    /**
     * pause() keeps the position and PAUSED routes the next tap to resume. The cover stays hidden,
     * so the paused frame remains visible under the play button.
     */
    private void onVideoPause() {
        mVideoView.pause();
        status = STATUS_PAUSED;
        mIvPause.setVisibility(View.INVISIBLE);
        mIvMute.setVisibility(View.INVISIBLE);
        mTvPlayTime.setVisibility(View.GONE);
        mLayoutPlay.setVisibility(View.VISIBLE);
    }

    private void onVideoPlay() {
        // A fresh start, which also logs the click for analytics; resuming from pause is not
        // logged.
        if (status == STATUS_IDLE || status == STATUS_COMPLETE) {

            ContentValues contentValues = new ContentValues();
            contentValues.put("tag_id", mDataSave.topic_id);
            contentValues.put("tgid", mDataSave.topic_id);
            BuryPoint.TD.onEvent(R.string.um_vedio_shot_click);
            BuryPoint.In.post(mContext, R.string.um_vedio_shot_click, contentValues);

            //判断播放的地址
            String video_url;

            // The caching proxy is used only when the server setting enables it and res_url is
            // http or https; a local file path plays directly.
            if (useCache() && isRemoteFile(mDataSave.img_obj.res_url)) {
                HttpProxyCacheServer proxy = VideoCacheServiceHelper.getProxy(mContext);
                video_url = proxy.getProxyUrl(mDataSave.img_obj.res_url);
            } else {
                video_url = mDataSave.img_obj.res_url;
            }

            if (video_url != null) {
                mVideoView.setVideoPath(video_url);
                mVideoView.start();
            }
            mLayoutPlay.setVisibility(View.INVISIBLE);
            mIvLoading.setVisibility(View.VISIBLE);
            startLoadingAnimation();

            // 停止其他视频的播放
            EventBus.getDefault().post(new TopicVideoStartEvent(mDataSave.id, video_url));
        } else if (status == STATUS_PAUSED) {
            // Resume brings back the controls that onVideoPause hid and hides the cover and
            // loading icon.
            mVideoView.resume();
            mLayoutPlay.setVisibility(View.INVISIBLE);
            mIvCover.setVisibility(View.INVISIBLE);
            mIvLoading.setVisibility(View.INVISIBLE);
            mIvPause.setVisibility(View.VISIBLE);
            mIvMute.setVisibility(View.VISIBLE);
        }
    }

    private boolean isRemoteFile(String res_url) {
        //判断url是http的地址还是本地的地址
        if (res_url == null) {
            return false;
        }
        Uri mUri = Uri.parse(res_url);
        return "http".equals(mUri.getScheme()) || "https".equals(mUri.getScheme());
    }

    private boolean useCache() {
        // Reads the server-provided init data from LoginPrefs on every call, so a changed setting
        // takes effect on the next play.
        InitalContentBean initalContentBean = LoginPrefs.getInstance(mContext).getInitialData();
        //是否设置启用本地缓存
        return initalContentBean.isVideo_topic_use_cache();
    }

    private void onVidewMute() {
        // The icon's selected state is the current mute state; the tap applies the opposite.
        boolean mute = mIvMute.isSelected();
        changeMute(!mute);
    }

    private void changeMute(boolean editMute) {
        if (editMute) {
            mVideoView.mute();
        } else {
            mVideoView.unMute();
        }
        mIvMute.setSelected(editMute);
    }

    /**
     * Returns to idle: all overlays are hidden, the cover is made fully opaque and visible, the
     * thread and video are stopped, and the player reference is dropped so polling stops. The play
     * button is left hidden; callers decide whether to show it.
     */
    private void resetPlayStatus() {
        mIvPause.setVisibility(View.INVISIBLE);
        mIvLoading.setVisibility(View.INVISIBLE);
        mIvMute.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);

        mIvReloadImg.setVisibility(View.INVISIBLE);

        mTvRepublish.setVisibility(View.INVISIBLE);

        mLayoutPlay.setVisibility(View.INVISIBLE);

        stopLoadingAnimation();

        mIvCover.setAlpha(1.0f);
        mIvCover.setVisibility(View.VISIBLE);


        stopTimer();
        mVideoView.stop();

        mMediaPlayer = null;
        status = STATUS_IDLE;
    }

    /**
     * Idle with the play button visible; used after a player error and when another item starts
     * playing.
     */
    private void resetToStartPlayStatus() {
        resetPlayStatus();
        mLayoutPlay.setVisibility(View.VISIBLE);
    }

    /**
     * 更新View Layout 宽高
     *
     * @param videoObj video Obj
     */
    private void updateViewsLayout(BeanBasePostList.ImgObjData videoObj) {
        // Missing or unparsable sizes leave 0, which gives a square area. If width parses but
        // height throws, height stays 0 and the area is also square.
        int width = 0, height = 0;
        if (TextUtils.isEmpty(videoObj.width) || TextUtils.isEmpty(videoObj.height)) {
        } else {
            try {
                width = Integer.valueOf(videoObj.width);
                height = Integer.valueOf(videoObj.height);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        int finalHeight = mScreenWidth;
        if (width != 0 && height != 0) {
            // Keeps the video's aspect ratio at full screen width with integer division, e.g.
            // screen 1080 and a 1280x720 video give 1080*720/1280 = 607.
            finalHeight = mScreenWidth * height / width;
        }
        // Cover and video view get the same size so the cover sits exactly over the video.
        ViewGroup.LayoutParams layoutParams = mIvCover.getLayoutParams();
        layoutParams.width = mScreenWidth;
        layoutParams.height = finalHeight;
        mIvCover.setLayoutParams(layoutParams);

        layoutParams = mVideoView.getLayoutParams();
        layoutParams.width = mScreenWidth;
        layoutParams.height = finalHeight;
        mVideoView.setLayoutParams(layoutParams);

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // STARTED is set only here, and the player is kept so the progress thread can poll its
        // position.
        status = STATUS_STARTED;
        mMediaPlayer = mp;

    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        // Resets much as resetPlayStatus does, but marks COMPLETE and shows the play button and
        // cover. The next tap then takes the fresh-start branch, sets the path again and logs the
        // click again.
        mIvPause.setVisibility(View.INVISIBLE);
        mIvLoading.setVisibility(View.INVISIBLE);
        mIvMute.setVisibility(View.INVISIBLE);
        mProgressBar.setVisibility(View.INVISIBLE);

        mLayoutPlay.setVisibility(View.VISIBLE);
        mIvCover.setVisibility(View.VISIBLE);

        stopTimer();
        mVideoView.stop();
        mMediaPlayer = null;
        status = STATUS_COMPLETE;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {

        //what = 701  加载缓存中
        //what = 702  缓存结束
        //what = 3 视频开始播放
        if (what == 10000 && extra == 1) {
            resetPlayStatus();
            if (mDataSave.isLocal && mDataSave.uploadStatus != TopicVideoUploadEvent.STATUS_FINISH) {
                resetUploadStatus();
            } else {
                mLayoutPlay.setVisibility(View.VISIBLE);
            }
        }

        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            //显示加载缓存提示
            showBuffering(true);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            //视频缓存加载完毕
            showBuffering(false);
        } else if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
            //当前首部加速缓存完毕
            mIvLoading.setVisibility(View.INVISIBLE);
            // The first frame is drawn, so the loading pulse stops and the controls and progress
            // bar appear, while the cover is hidden to reveal the video.
            stopLoadingAnimation();

            mProgressBar.setVisibility(View.VISIBLE);
            mIvPause.setVisibility(View.VISIBLE);
            mIvMute.setVisibility(View.VISIBLE);

            mIvCover.setVisibility(View.INVISIBLE);

            // Every start from the beginning is muted, even if the user unmuted during an earlier
            // playback.
            changeMute(true);

            // Progress is timed against the post's stated duration, not the player's own duration.
            startTimer(mDataSave.img_obj.duration);

        }
        // Every info code is reported as handled.
        return true;
    }

    private void showBuffering(boolean show) {
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Any player error returns the item to idle with the play button shown, and reports the
        // error as handled.
        resetToStartPlayStatus();
        return true;
    }

    private void startLoadingAnimation() {
        // Clearing first keeps repeated calls from stacking animations; infinite reverse repeats
        // make the icon pulse.
        stopLoadingAnimation();
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.video_fade_down_up);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        mIvLoading.startAnimation(anim);
    }

    private void stopLoadingAnimation() {
        mIvLoading.clearAnimation();
    }

    private void startTimer(String duration) {
        // The duration string is in seconds, e.g. "12.7" gives 12700 ms; a missing, unparsable,
        // zero or negative duration starts no thread and the bar stays where it was. The thread
        // polls every 100 ms.
        long millis = getDurationMillis(duration);
        if (millis > 0) {
            // Stopped before the reference is overwritten, because a replaced thread would
            // otherwise keep looping unseen.
            stopTimer();
            mLocalProgressBarTimer = new LocalProgressBarTimer(millis, 100);
            mLocalProgressBarTimer.start();
        }

    }

    private long getDurationMillis(String duration) {
        if (duration == null) {
            return 0;
        }
        try {
            Float time = Float.valueOf(duration);
            // The cast truncates, so "0.0004" gives 0 ms and callers treat it as no duration.
            return (long) (time * 1000);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private long getDurationSecond(String duration) {
        // Whole seconds, e.g. 12700 / 1000 = 12.
        return getDurationMillis(duration) / 1000;
    }


    /**
     * Only clears the thread's flag; the thread ends after its current sleep, up to one interval
     * later, and the reference is kept.
     */
    private void stopTimer() {
        if (mLocalProgressBarTimer != null)
            mLocalProgressBarTimer.stopLocalThread();
    }

    public boolean isLocalUploading() {
        // True only for local posts that are uploading or failed; such items ignore other videos'
        // start events so their upload overlay stays.
        return mDataSave.isLocal && (mDataSave.uploadStatus == TopicVideoUploadEvent.STATUS_ERROR || mDataSave.uploadStatus == TopicVideoUploadEvent.STATUS_UPLOADING);
    }

    /**
     * 显示网络警告的dialog
     */
    private void showNetWarningDialog(DialogInterface.OnClickListener positiveClickListener) {
        // A new dialog is built on every call; the field holds only the latest one.
        mNetWarningDialog = DialogManager.createInAlertDialog(mContext);
        mNetWarningDialog.setTitle("流量提醒");
        mNetWarningDialog.setMessage("当前使用移动数据，确认播放视频");
        mNetWarningDialog.setNegativeButton("取消");
        mNetWarningDialog.setPositiveButton("确认", positiveClickListener);
        mNetWarningDialog.show();
    }

    private void updateEventBusStatus(BeanBasePostList.BeanPostItem data) {
        // Runs on every bind; the isRegistered check matters because EventBus throws when the same
        // subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters and stops the progress thread, which otherwise keeps looping and holding
        // this container.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (mLocalProgressBarTimer != null) {
            mLocalProgressBarTimer.stopLocalThread();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicVideoStartEvent event) {
        // mDataSave is null until the first bind, so events that arrive before it are ignored.
        if (mDataSave != null) {
            if (mDataSave.id != event.id && !isLocalUploading()) {
                resetToStartPlayStatus();
            }
        }
    }

    /**
     * A CountDownTimer that sets the bar to the position as a percentage of the total, e.g. 6000
     * ms of 12000 ms gives 50, and sets 100 when it finishes.
     */
    public class LocalCountDownTimer extends CountDownTimer {

        private final long mTotolTime;

        public LocalCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTotolTime = millisInFuture;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                int mCurrentTime = mMediaPlayer.getCurrentPosition();
                mProgressBar.setProgress((int) (mCurrentTime * 100 / mTotolTime));
            }
        }

        @Override
        public void onFinish() {
            mProgressBar.setProgress(100);
        }

    }

    /**
     * A background loop that polls the player every interval and writes the position scaled to the
     * bar's max, e.g. max 100, position 3000 and total 12000 give 25. mFlag is volatile so a stop
     * from the main thread is seen by the loop.
     */
    public class LocalProgressBarTimer extends Thread {

        private long mTotolTime;
        private long mInterval;
        private volatile boolean mFlag = true;

        public LocalProgressBarTimer(long totoltime, long interval) {
            mTotolTime = totoltime;
            mInterval = interval;
        }

        @Override
        public void run() {
            while (mFlag) {
                try {
                    // Player calls can throw once the player is stopped or released; the exception
                    // is logged and the loop carries on until the flag is cleared.
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        int mCurrentTime = mMediaPlayer.getCurrentPosition();
                        mProgressBar.setProgress((int) (mProgressBar.getMax() * mCurrentTime / mTotolTime));
                    }
                } catch (Exception e) {
                    Log.w("TopicVideoItemContainer", "play status error");
                }
                try {
                    // An interrupt only cuts the sleep short; the loop ends only when
                    // stopLocalThread clears the flag.
                    Thread.sleep(mInterval);
                } catch (InterruptedException e) {
                }
            }
        }

        public void stopLocalThread() {
            mFlag = false;
        }
    }


}
