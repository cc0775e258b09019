/*
 * Previews a recorded video and lets the user add a description before publishing it to a topic.
 * onCreate reads the video path and topic id from the intent and reads height, width and duration
 * from the file. It also builds the give-up dialog and lays out a square player above the
 * description box. The player is reset and started again on every onResume and stopped in onPause.
 * Publishing saves a thumbnail as the cover, posts a TopicVideoUploadStartEvent on the EventBus
 * with everything gathered, and finishes with the result code that also closes the capture screen.
 * Whatever receives that event does the upload itself. Back and the title bar's left button both
 * open the give-up dialog instead of leaving.
 */
package com.in66.inchat.topic.activity;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.topic.video.TopicVideoUploadStartEvent;
import com.in66.inchat.delegate.util.VideoUtil;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.lib.drawable.RoundCornerShapeDrawable;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.constant.TopicConstants;
import com.in66.inchat.topic.util.MaxLengthWatcher;
import com.bellaza.infashion.common.storage.FileStore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.waynell.videolist.widget.TextureVideoView;

import org.greenrobot.eventbus.EventBus;

public class TopicPublishVideoUploadActivity extends BaseActivity {
    /**
     * Used as both the width and the height when the cover thumbnail is decoded on publish.
     */
    private static final int sDefaultCoverSize = 400;

    private TextureVideoView mVideo;
    private String mVideoLocalPath;
    /**
     * Height, width and duration are kept as strings and passed unchanged in the upload event. The
     * duration is in seconds and stays null if it could not be parsed.
     */
    private String mVideoHeight;
    private String mVideoWidth;
    private String mVideoDuration;
    private int mScreenWidth;
    private String mTopicId;

    private EditText mEtDesc;
    private ScrollView mSvInfo;
    private TextView mTvPublishVideo;


    private Dialog mDialogGiveUp;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_publish_video_upload);

        if (getIntent() != null) {
            mVideoLocalPath = getIntent().getExtras().getString("topic_locl_video");
            mTopicId = getIntent().getExtras().getString("topic_id");

            // Video info is read only when a path was passed; infos[0] is taken as the height and
            // infos[1] as the width.
            if (!TextUtils.isEmpty(mVideoLocalPath)) {
                String[] infos = VideoUtil.getVideoInfo(mVideoLocalPath);
                mVideoHeight = infos[0];
                mVideoWidth = infos[1];
                if (!TextUtils.isEmpty(infos[2])) {
                    // The duration is divided by 1000, so "2500" becomes 2.5 and is stored as
                    // "2.5". A bad value is logged and leaves mVideoDuration null.
                    try {
                        int duration = Integer.parseInt(infos[2]);
                        float fDuration = duration / 1000f;
                        mVideoDuration = String.valueOf(fDuration);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        // The dialog is built before the title bar is set up, because both the title bar's left
        // button and onBackPressed show it.
        initSaveTmpPopup();

        TitleBarContainer titlebarContainer = (TitleBarContainer) findViewById(R.id.title_bar_container);
        titlebarContainer.setDefault(new TitleBar.DefaultTitleBarListener(this) {
            @Override
            public void onLeftClick(View self) {
                // The left button shows the give-up dialog, the same as onBackPressed, but it
                // sends no give-up event.
                if (mDialogGiveUp instanceof Dialog) {
                    VdsAgent.showDialog(mDialogGiveUp);
                } else {
                    mDialogGiveUp.show();
                }
            }

            @Override
            public String setMiddleText() {
                return getString(R.string.topic_publish_video_title);
            }

            @Override
            public int setBackgroundColor() {
                return Color.parseColor("#FFFFFF");
            }

        });

        mSvInfo = (ScrollView) findViewById(R.id.sv_topic_video_info);
        mTvPublishVideo = (TextView) findViewById(R.id.tv_topic_publish_video);
        mTvPublishVideo.setOnClickListener(mOnClickListener);

        mEtDesc = (EditText) findViewById(R.id.et_topic_publish_desc);
        mEtDesc.addTextChangedListener(new MaxLengthWatcher(140, mEtDesc));

        mVideo = (TextureVideoView) findViewById(R.id.tvv_topic_video_preview);

        mScreenWidth = DisplayUtil.getScreenWidth(this.getApplicationContext());
        int padding = DisplayUtil.dip2px(this.getApplicationContext(), 12f);

        // The scroll view fills the space under the title bar. Inside it, the player is a
        // screenWidth square and the description spans the full width with 12 dp above and below.
        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        llp.addRule(RelativeLayout.BELOW, titlebarContainer.getId());
        mSvInfo.setLayoutParams(llp);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mScreenWidth, mScreenWidth);
        mVideo.setLayoutParams(lp);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mScreenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = padding;
        layoutParams.bottomMargin = padding;
        mEtDesc.setLayoutParams(layoutParams);

        mVideo.setMediaPlayerCallback(mMediaPlayerCallback);

        // Opening this screen is recorded once per onCreate, with the topic id as tag_id.
        ContentValues um = new ContentValues();
        um.put("tag_id", mTopicId);
        BuryPoint.TD.onEvent(R.string.um_vedio_shot_fabupage);
        BuryPoint.In.post(TopicPublishVideoUploadActivity.this, R.string.um_vedio_shot_fabupage, um);

    }

    @Override
    protected void onResume() {
        super.onResume();
        handleVideoPlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideo != null) {
            mVideo.stop();
        }
    }

    private void handleVideoPlay() {
        // Stopping the player and loading the file again on every resume resets playback instead
        // of leaving it where onPause stopped it; with no path, nothing is played.
        mVideo.stop();
        if (mVideoLocalPath != null) {
            mVideo.setVideoPath(mVideoLocalPath);
            mVideo.start();
        }
    }

    private TextureVideoView.MediaPlayerCallback mMediaPlayerCallback = new TextureVideoView.MediaPlayerCallback() {

        @Override
        public boolean onInfo(MediaPlayer player, int what, int extra) {
            // Returns true only for the rendering-start info code; every other code returns false.
            return what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {

        }

        @Override
        public void onPrepared(MediaPlayer mp) {

        }

        @Override
        public void onCompletion(MediaPlayer mp) {
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            mVideo.stop();
            return false;
        }

        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

        }
    };

    /**
     * Builds the give-up dialog once. Its window is centered and set to MATCH_PARENT in both
     * directions. Only the cancel button gets a background made in code, a #fcf907
     * RoundCornerShapeDrawable with one radius value of 4 dp.
     */
    private void initSaveTmpPopup() {
        mDialogGiveUp = new Dialog(this, R.style.dialog_not_fullscreen);
        mDialogGiveUp.setContentView(R.layout.dialog_topic_video_giveup);
        mDialogGiveUp.findViewById(R.id.tv_video_give_up_desc);
        View vConfirm = mDialogGiveUp.findViewById(R.id.tv_video_give_up_desc_confirm);
        View vCancel = mDialogGiveUp.findViewById(R.id.tv_video_give_up_desc_cancel);
        int dip2px = DisplayUtil.dip2px(this, 4f);
        RoundCornerShapeDrawable bgCancel = new RoundCornerShapeDrawable();
        bgCancel.setColor(Color.parseColor("#fcf907"));
        bgCancel.setCornerRadii(new float[]{0, 0, dip2px, 0});
        vCancel.setBackground(bgCancel);
        Window dialogWindow = mDialogGiveUp.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mDialogGiveUp.getWindow().setAttributes(lp);
        vConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Confirming dismisses the dialog and finishes without calling setResult, unlike
                // publishing, and then records the answer. The recorded file is left where it is.
                mDialogGiveUp.dismiss();
                finish();
                ContentValues um = new ContentValues();
                um.put("tag_id", mTopicId);
                BuryPoint.TD.onEvent(R.string.um_vedio_shot_fabupage_giveup_yes);
                BuryPoint.In.post(TopicPublishVideoUploadActivity.this, R.string.um_vedio_shot_fabupage_giveup_yes, um);

            }
        });
        vCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Cancelling only dismisses the dialog and records the answer, so the user stays
                // on this screen.
                mDialogGiveUp.dismiss();
                ContentValues um = new ContentValues();
                um.put("tag_id", mTopicId);
                BuryPoint.TD.onEvent(R.string.um_vedio_shot_fabupage_giveup_no);
                BuryPoint.In.post(TopicPublishVideoUploadActivity.this, R.string.um_vedio_shot_fabupage_giveup_no, um);
            }
        });
        // The cancel listener is empty, so closing the dialog by cancelling it sends no event.
        mDialogGiveUp.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Publishing needs a path; without one, only a toast is shown and the screen stays
            // open.
            if (TextUtils.isEmpty(mVideoLocalPath)) {
                showToast("video path is empty !!!");
            } else {
                ContentValues um = new ContentValues();
                um.put("tag_id", mTopicId);
                BuryPoint.TD.onEvent(R.string.um_vedio_shot_fabupage_fabu);
                BuryPoint.In.post(TopicPublishVideoUploadActivity.this, R.string.um_vedio_shot_fabupage_fabu, um);

                // The cover file name is "video_thumb_" plus the current time in milliseconds plus
                // ".jpg", under ChatFolder.getQrImageDir(). A thumbnail decoded at
                // sDefaultCoverSize by sDefaultCoverSize is stored there.
                String coverPath = ChatFolder.getQrImageDir() + "/video_thumb_" + System.currentTimeMillis() + ".jpg";
                Bitmap bmp = VideoUtil.decodeThumbBitmapForFile(mVideoLocalPath, sDefaultCoverSize, sDefaultCoverSize);
                FileStore.instance().store(coverPath, bmp);
                String desc = "";
                if (mEtDesc != null) {
                    // The description is read through VdsAgent.trackEditTextSilent and stays empty
                    // if the field is missing.
                    desc = VdsAgent.trackEditTextSilent(mEtDesc).toString();
                }
                // The event is posted before setResult and finish, so the capture screen closes
                // only after the event has been sent.
                EventBus.getDefault().post(new TopicVideoUploadStartEvent(
                        mTopicId, mVideoLocalPath,
                        mVideoHeight, mVideoWidth,
                        mVideoDuration, desc, coverPath));
                setResult(TopicConstants.Value.RESULT_CODE_GO_TO_PUBLISH_VIDEO);
                finish();

            }
        }
    };

    @Override
    public void onBackPressed() {
        // Back never leaves directly: super.onBackPressed is not called. Instead it shows the
        // give-up dialog and records the give-up event.
        if (mDialogGiveUp != null) {
            if (mDialogGiveUp instanceof Dialog) {
                VdsAgent.showDialog(mDialogGiveUp);
            } else {
                mDialogGiveUp.show();
            }

            ContentValues um = new ContentValues();
            um.put("tag_id", mTopicId);
            BuryPoint.TD.onEvent(R.string.um_vedio_shot_fabupage_giveup);
            BuryPoint.In.post(this, R.string.um_vedio_shot_fabupage_giveup, um);
        }
    }
}
