/*
 * Shows a burn-after-reading image message full screen and closes it when its countdown ends or
 * the photo is tapped. onCreate reads the message and conversation id from the Intent. initView
 * then builds the image through CreateMessageImgTask behind a loading dialog. While the screen is
 * visible, an observer watches the external image store, and the first screenshot of another
 * user's timed message rewrites the conversation's last message and posts events. onPause keeps
 * the observer for three more seconds, and onResume cancels that pending removal.
 */
package com.in66.inchat.chat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.function.CreateMessageImgTask;
import com.in66.inchat.chat.view.CountDownView;
import com.in66.inchat.delegate.event.ChatEvent;
import com.in66.inchat.delegate.event.ImConversationEvent;
import com.in66.inchat.delegate.im.bean.ImConversation;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.widget.ScreenshotContentObserver;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.third.imageloader.GlideApp;

import org.greenrobot.eventbus.EventBus;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class BurnImageActivity extends BaseActivity {

  private PhotoView mIVImg;
  private CountDownView mCountDownView;

  // 消息
  private ImMessage mMessage;
  // 服务端返回倒计时
  private int mBurnTime;
  // 会话ID
  private String mConversationId;

  // 是否截屏
  private boolean mIsScreenshoted = false;
  // content数据监听
  private ScreenshotContentObserver mScreenshotContentObserver;
  // 等待三秒后不再接受ContentObserver回调
  private static final int TIME_MEDIA_CONTENT_DELAY = 3000;
  private final Handler mHandler = new Handler();
  /**
   * Posted from onPause and cancelled in onResume; the delay lets the screen still see a
   * screenshot whose image reaches the store just after it pauses.
   */
  private final Runnable mUnregisterRunnable = new Runnable() {
    @Override
    public void run() {
      getContentResolver().unregisterContentObserver(mScreenshotContentObserver);
    }
  };
  // 是否为自己发张图
  private boolean mIsSelf;
  private ShowSthUtil mShowSthUtil;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_burn_image);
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
      // getBurnTime() is scaled by 1000 into the milliseconds that CountDownView.execute takes, so
      // 5 becomes 5000; 0 or less means no countdown.
      mBurnTime = mMessage.getBurnTime() * 1000;
    }
  }

  private void initView() {
    // Without a message there is nothing to show, so the screen closes before any view or observer
    // is set up.
    if (mMessage == null) {
      finish();
      return;
    }

    findViewById();

    mShowSthUtil = new ShowSthUtil(this);
    mShowSthUtil.showLoadingDialog();

    // Own messages are exempt from screenshot reporting; the check compares the logged-in user's
    // id with the message's sender.
    mIsSelf = LoginPrefs.getInstance(this).getLoginData().id.equals(mMessage.getFrom());

    if (mBurnTime <= 0) {
      mCountDownView.setVisibility(View.GONE);
    }

    mScreenshotContentObserver = new ScreenshotContentObserver(this,
            new ScreenshotContentObserver.ScreenshotContentObserverListener() {
              @Override
              public void onSreenshot(String path) {
                // Reports at most once per screen, and only for a message another user sent with a
                // positive burn time.
                if (!mIsScreenshoted && !mIsSelf && mBurnTime > 0) {
                  mIsScreenshoted = true;
                  ImConversation conversation = ImClient.getInstance().chatManager.getConversation(mConversationId);
                  if (conversation != null) {
                    conversation.updateTime = System.currentTimeMillis();
                    if (conversation.lastMessage != null) {
                      // msgtype 3 and the screenshot notice replace the last message's content.
                      // The conversation is stored before both events are posted, so subscribers
                      // that read it see the change.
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

    CreateMessageImgTask task = new CreateMessageImgTask(this);
    task.setListener(new CreateMessageImgTask.OnCreateMessageImgListener() {
      @Override
      public void onFinish(String path) {
        mShowSthUtil.hideLoadingDialog();
        GlideApp.with(BurnImageActivity.this).load(path).into(mIVImg);
        // The countdown starts only after the image task has finished, so loading time does not
        // count against viewing time.
        if (mBurnTime > 0) {
          mCountDownView.setVisibility(View.VISIBLE);
          mCountDownView.execute(mBurnTime);
          mCountDownView.setOnCountDownListener(new CountDownView.OnCountDownListener() {
            @Override
            public void onFinish() {
              finish();
            }
          });
        }
      }

      @Override
      public void onFailuer(String message) {
        mShowSthUtil.hideLoadingDialog();
        ToastUtil.showTextShort(BurnImageActivity.this, message);
        BurnImageActivity.this.finish();
      }
    });
    task.start(mMessage);

    // A tap anywhere on the photo closes the screen, whether or not a countdown is running.
    mIVImg.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

      @Override
      public void onPhotoTap(View view, float x, float y) {
        finish();
      }
    });
  }

  private void findViewById() {
    mIVImg = (PhotoView) findViewById(R.id.img);
    mCountDownView = (CountDownView) findViewById(R.id.countDowView);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Cancels any removal still pending from the last pause, then unregisters before registering
    // so the observer is never registered twice.
    mHandler.removeCallbacks(mUnregisterRunnable);
    getContentResolver().unregisterContentObserver(mScreenshotContentObserver);
    getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false,
            mScreenshotContentObserver);
  }

  @Override
  protected void onPause() {
    super.onPause();
    // 界面暂停时，延迟一定时间再取消ContentObserver注册
    mHandler.postDelayed(mUnregisterRunnable, TIME_MEDIA_CONTENT_DELAY);
  }
}
