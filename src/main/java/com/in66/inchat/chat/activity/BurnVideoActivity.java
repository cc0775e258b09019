/*
 * Plays a burn-after-reading video message once, with an optional sticker image and caption over
 * it, and closes when playback completes or the sticker view is tapped. getData prefers local
 * files over remote URLs. initView starts the sticker load and the video at the same time behind a
 * loading dialog, and checkLoad reveals the screen once both have finished. A screenshot observer
 * is registered in initView and again in onResume. It reports the first screenshot of another
 * user's timed message by rewriting the conversation's last message and posting events.
 */
package com.in66.inchat.chat.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.view.CountDownView;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.event.ChatEvent;
import com.in66.inchat.delegate.event.ImConversationEvent;
import com.in66.inchat.delegate.im.bean.ImConversation;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.util.TextColorUtil;
import com.in66.inchat.delegate.widget.ScreenshotContentObserver;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.utils.FileUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.third.imageloader.GlideApp;
import com.waynell.videolist.widget.TextureVideoView;

import org.greenrobot.eventbus.EventBus;

public class BurnVideoActivity extends BaseActivity {

  private String mVideoPath;
  private ImMessage mMessage;
  // 表情地址
  private String mDaubPath;

  private AudioManager mAudioManager;

  private TextureVideoView mVideoView;
  private ImageView mIVDaubView;
  private TextView mTvText;

  private CountDownView mCountDownView;

  // 是否有表情
  private boolean mHasDaub;
  // 表情加载结果
  private Drawable mDaubDrawable;
  // 视频加载结果
  private boolean mIsVideoPrepared;
  // 视频真实时长
  private int mVideoDuration;
  // 服务端返回倒计时
  private long mBurnTime;
  // 会话ID
  private String mConversationId;

  // 是否自己发
  private boolean mIsSelf;
  private ScreenshotContentObserver mScreenshotContentObserver;
  // 是否截屏
  private boolean mIsScreenshoted;
  private ShowSthUtil mShowSthUtil;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_burn_video);
    getData();
    initView();
  }

  private void getData() {
    Intent intent = getIntent();
    if (intent != null) {
      mMessage = (ImMessage) intent.getSerializableExtra("msg");
      mConversationId = intent.getStringExtra("conversationid");
    }

    if (mMessage != null) {
      mBurnTime = mMessage.getBurnTime();
      // A local copy that FileUtil accepts is played directly; otherwise the stored path is joined
      // into a full source URL.
      if (FileUtil.isFileLegal(mMessage.getFilePathLocal())) {
        mVideoPath = mMessage.getFilePathLocal();
      } else {
        mVideoPath = ChatFunction.jointSourceUrl(BurnVideoActivity.this,mMessage.getFilePath());
      }

      // A sticker is expected if either a remote path or a usable local file exists, and the local
      // file is used when both do.
      if (!TextUtils.isEmpty(mMessage.getPlantImg()) || FileUtil.isFileLegal(mMessage.getPlantImgLocal())) {
        mHasDaub = true;
        if (!FileUtil.isFileLegal(mMessage.getPlantImgLocal())) {
          mDaubPath = ChatFunction.jointSourceUrl(BurnVideoActivity.this,mMessage.getPlantImg());
        } else {
          // 表情的本地地址
          mDaubPath = mMessage.getPlantImgLocal();
        }
      }
    }
  }

  private void initView() {

    // Only warns with a toast; the screen carries on.
    if (TextUtils.isEmpty(LoginPrefs.getInstance(this).getInitialData().getImg_domain())){
      ToastUtil.showTextShort(this,"初始化未成功");
    }

    // Closes at once when there is no message or no path to play.
    if (mMessage == null || TextUtils.isEmpty(mVideoPath)) {
      finish();
      return;
    }

    mShowSthUtil = new ShowSthUtil(this);
    mShowSthUtil.showLoadingDialog();


    mIsSelf = LoginPrefs.getInstance(this).getLoginData().id.equals(mMessage.getFrom());

    findViewById();

    // The sticker and video loads are started together, and whichever finishes last triggers the
    // reveal in checkLoad.
    initDaub();

    initVideo();

    mScreenshotContentObserver = new ScreenshotContentObserver(this,
            new ScreenshotContentObserver.ScreenshotContentObserverListener() {
              @Override
              public void onSreenshot(String path) {
                if (!mIsScreenshoted && !mIsSelf && mBurnTime > 0) {
                  mIsScreenshoted = true;
                  ImConversation conversation = ImClient.getInstance().chatManager.getConversation(mConversationId);
                  if (conversation != null) {
                    conversation.updateTime = System.currentTimeMillis();
                    if (conversation.lastMessage != null) {
                      conversation.lastMessage.msgtype = 3;
                      conversation.lastMessage.msg = getString(R.string.screenshots_in_chat);
                      ImClient.getInstance().chatManager.updateConversation(conversation);
                      EventBus.getDefault().post(new ImConversationEvent(conversation));
                      EventBus.getDefault().post(new ChatEvent(ChatEvent.SCREEN_SHOT, mMessage));
                    }
                  }
                }
              }
            });

    getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false,
            mScreenshotContentObserver);
  }

  private void initDaub() {
    if (!TextUtils.isEmpty(mDaubPath)) {
      SimpleTarget daubTarget = new SimpleTarget<Drawable>() {

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
          // 表情加载结束
          mDaubDrawable = resource;
          checkLoad();
        }

        @Override
        public void onLoadFailed(Drawable errorDrawable) {
          // 表情加载失败，按无表情处理
          mHasDaub = false;
          checkLoad();
        }
      };
      // Glide keeps no disk copy of the sticker.
      GlideApp.with(this).load(mDaubPath)
              .transition(DrawableTransitionOptions.withCrossFade())
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .into(daubTarget);
    }
  }

  /**
   * Called from both load callbacks. It acts only once the video is prepared and, when a sticker
   * is expected, its drawable has arrived. If the sticker fails to load, the screen goes on
   * without it.
   */
  private void checkLoad() {
    boolean load = false;
    if (mHasDaub) {
      // For example, if the sticker arrives first, this call finds the video unprepared and does
      // nothing; onPrepared calls again later, when both conditions hold.
      if (mIsVideoPrepared && mDaubDrawable != null) {
        load = true;
        mIVDaubView.setImageDrawable(mDaubDrawable);
      }
    } else {
      // With no sticker, or after the sticker failed to load, the video alone decides.
      if (mIsVideoPrepared) {
        load = true;
      }
    }
    if (load) {

      mShowSthUtil.hideLoadingDialog();

      // 添加文本
      String text = mMessage.getMsgText();
      if (!TextUtils.isEmpty(text)) {
        // The caption is drawn over a background colour taken from resources.
        int color = getResources().getColor(R.color.rcolor_000000_20);
        TextColorUtil.setBackgroudColor(mTvText, text, color);
      }

      // The countdown runs for the MediaPlayer duration in milliseconds, for example 8000 for an
      // eight-second clip. A duration of 0 or less, such as the -1 MediaPlayer reports for an
      // unknown length, skips the countdown.
      if (mVideoDuration > 0) {
        mCountDownView.setVisibility(View.VISIBLE);
        mCountDownView.execute(mVideoDuration);
      }

      // The tap-to-close listener is attached only once the content is ready; VdsAgent.onClick
      // reports the tap to the GrowingIO agent before the screen closes.
      mIVDaubView.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
          VdsAgent.onClick(this, v);
          finish();
        }
      });
    }
  }

  private void initVideo() {
    int w = DisplayUtil.getScreenWidth(this);
    // The video area is a 4:3 box across the screen width, so a 1080-pixel width gives an
    // 810-pixel height.
    int h = w * 3 / 4;
    mVideoView.getLayoutParams().height = h;
    mVideoView.setVideoPath(mVideoPath);
    mVideoView.setMediaPlayerCallback(new TextureVideoView.MediaPlayerCallback() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        // Guards against a repeated prepare callback, so the duration is read and checkLoad runs
        // only once.
        if (!mIsVideoPrepared) {
          mIsVideoPrepared = true;
          // Looping is off so that playback reaches onCompletion, which closes the screen.
          mp.setLooping(false);
          mVideoDuration = mp.getDuration();
          checkLoad();
        }
      }

      @Override
      public void onCompletion(MediaPlayer mp) {
        finish();
      }

      @Override
      public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return false;
      }

      @Override
      public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
      }

      @Override
      public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

      }

      @Override
      public void onBufferingUpdate(MediaPlayer mp, int percent) {

      }
    });
    mVideoView.start();
  }

  private void findViewById() {
    mVideoView = (TextureVideoView) findViewById(R.id.burn_activity_video);
    mIVDaubView = (ImageView) findViewById(R.id.daubView);
    mTvText = (TextView) findViewById(R.id.text);
    mCountDownView = (CountDownView) findViewById(R.id.countDowView);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // The observer is removed as soon as the screen pauses, and the video is paused only if it is
    // playing.
    getContentResolver().unregisterContentObserver(mScreenshotContentObserver);
    if (mVideoView != null) {
      if (mVideoView.isPlaying()) {
        mVideoView.pause();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (mVideoView != null) {
      mVideoView = null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Unregistering first stops the observer from being registered twice, because initView already
    // registered it before the first onResume.
    getContentResolver().unregisterContentObserver(mScreenshotContentObserver);
    getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false,
            mScreenshotContentObserver);
    if (mVideoView != null) {
      mVideoView.resume();
    }
  }
}
