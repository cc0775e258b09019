/*
 * Records a short video for a topic. The screen shows a square camera preview with a sticker strip
 * under it; a long press on the capture button records and releasing it stops. A VideoEditView
 * does the camera work and reports back through mRecodingListener, which drives the progress bar.
 * When a file is finished, that listener either discards it or passes its path and the topic id to
 * the upload screen. The upload screen is started for a result, and onActivityResult closes this
 * screen when it returns the publish result code. The press listener and onPause share
 * mIsRecording, so leaving the screen during a press still stops the recording.
 */
package com.in66.inchat.topic.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.util.VideoUtil;
import com.in66.inchat.delegate.widget.LinearProgressView;
import com.in66.inchat.delegate.widget.LongPressImageButton;
import com.in66.inchat.delegate.widget.videopop.IVideoPopAction;
import com.in66.inchat.delegate.widget.videopop.VideoPreviewOld;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.lib.config.InConfig;
import com.in66.inchat.lib.view.HorizontalRecyclerView;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.adapter.DynamicStickerAdapter;
import com.in66.inchat.topic.bean.BeanDynamicSticker;
import com.in66.inchat.topic.constant.TopicConstants;
import com.in66.inchat.topic.widget.VideoEditView;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.FileUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicPublishVideoActivity extends BaseActivity {
    private FrameLayout mVideoContainer;
    private VideoEditView mVideoEditView;
    private LinearProgressView mProgress;
    private LongPressImageButton mVideoCapture;
    private HorizontalRecyclerView mDynamicSticker;
    private DynamicStickerAdapter mAdapter;
    /**
     * True from the start of a long press until the press ends or onPause runs; onPause checks it
     * so that stopRecord is called only while a recording is running.
     */
    private boolean mIsRecording;
    /**
     * Path of the most recent finished recording, set in onVideoComplete before its length is
     * checked.
     */
    private String mVideoLocalPath;

    /**
     * Topic id from the launching intent's "topic_id" extra; it stays null when the intent has no
     * extras. It is sent as "tag_id" with every analytics event here and passed on to the upload
     * screen.
     */
    private String mTopicId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        if (getIntent() != null && getIntent().getExtras() != null) {
            mTopicId = getIntent().getExtras().getString("topic_id");
        }
        TitleBarContainer titlebarContainer = (TitleBarContainer) findViewById(R.id.title_bar_container);
        titlebarContainer.setDefault(new TitleBar.DefaultTitleBarListener(this) {
            @Override
            public int setBackgroundColor() {
                return Color.parseColor("#FFFFFF");
            }

            @Override
            public Drawable setRight2Drawable() {
                return getResources().getDrawable(R.mipmap.topic_publish_video_reverse);
            }

            @Override
            public void onRight2Click(View self) {
                mVideoEditView.switchCamera();
            }
        });
        mVideoContainer = (FrameLayout) findViewById(R.id.video_container);
        // The container is a screenWidth by screenWidth square placed under the title bar, so the
        // preview is square whatever the screen height; on a screen 1080 px wide it is 1080 by
        // 1080.
        int screenWidth = DisplayUtil.getScreenWidth(this.getApplicationContext());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        lp.addRule(RelativeLayout.BELOW, titlebarContainer.getId());
        mVideoContainer.setLayoutParams(lp);

        mProgress = (LinearProgressView) findViewById(R.id.lpv_record_progress);
        // The progress bar spans the full width, is 8 dp tall and sits on the bottom edge of the
        // square container.
        int lpvHeight = DisplayUtil.dip2px(this.getApplicationContext(), 8);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(screenWidth, lpvHeight);
        flp.gravity = Gravity.BOTTOM;
        mProgress.setLayoutParams(flp);

        // The recording listener is attached before initialize() and the media folders are set
        // right after it, so both are in place before the capture button can start a recording.
        mVideoEditView = new VideoEditView(this);
        mVideoEditView.setRecodingListener(mRecodingListener);
        mVideoEditView.initialize();
        mVideoEditView.setMediaPath(ChatFolder.getVideoCacheDir(), ChatFolder.getImageCacheDir());
        // Runs on each page change in the preview and only sends analytics, to both BuryPoint.TD
        // and BuryPoint.In, with the topic id.
        mVideoEditView.setOnPageSelectedListener(new VideoPreviewOld.OnPageSelectedListener() {
            @Override
            public void onPageSelected(int index, int type) {
                ContentValues um = new ContentValues();
                um.put("tag_id", mTopicId);
                BuryPoint.TD.onEvent(R.string.um_vedio_shot_change_lvjing);
                BuryPoint.In.post(TopicPublishVideoActivity.this, R.string.um_vedio_shot_change_lvjing, um);
            }
        });
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Inserted at index 0 so the preview is drawn beneath the container's other children, such
        // as the progress bar.
        mVideoContainer.addView(mVideoEditView.getContentView(), 0, frameLayoutParams);

        mVideoCapture = (LongPressImageButton) findViewById(R.id.btn_video_capture);
        mVideoCapture.setLongPressedListener(mCaptureLongPressListener);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        mDynamicSticker = (HorizontalRecyclerView) findViewById(R.id.hr_dynamic_sticker);
        mDynamicSticker.setLayoutManager(layoutManager);
        mAdapter = new DynamicStickerAdapter(this);
        mAdapter.setOnItemClickListener(new DynamicStickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position is the index in the list built below, so position 0 is the entry with
                // id "-1". Selecting an item tells the editor, highlights the item and scrolls it
                // to the middle of the strip.
                mVideoEditView.switchSticker(position);
                mAdapter.setSelection(position);
                mDynamicSticker.smoothScrollToCenter(position, layoutManager);

                ContentValues um = new ContentValues();
                um.put("tag_id", mTopicId);
                BuryPoint.TD.onEvent(R.string.um_vedio_shot_paster);
                BuryPoint.In.post(TopicPublishVideoActivity.this, R.string.um_vedio_shot_paster, um);
            }
        });
        mDynamicSticker.setAdapter(mAdapter);
        // Item 0 is selected before any items exist, so the first sticker shows as chosen once
        // setItems fills the list.
        mAdapter.setSelection(0);
        List<BeanDynamicSticker> stickers = new ArrayList<>();
        BeanDynamicSticker sticker;
        // Builds seven fixed entries in display order. Only entry 0 gets an id ("-1"); the rest
        // carry just a drawable. The loop index here is the same position that is later passed to
        // switchSticker.
        for (int i = 0; i < 7; i++) {
            sticker = new BeanDynamicSticker();
            switch (i) {
                case 0:
                    sticker.id = "-1";
                    sticker.resId = R.drawable.topic_dynamic_sticker_arab_nothing;
                    break;
                case 1:
                    sticker.resId = R.drawable.topic_dynamic_sticker_arab;
                    break;
                case 2:
                    sticker.resId = R.drawable.topic_dynamic_sticker_moe;
                    break;
                case 3:
                    sticker.resId = R.drawable.topic_dynamic_sticker_mystery;
                    break;
                case 4:
                    sticker.resId = R.drawable.topic_dynamic_sticker_lovely;
                    break;
                case 5:
                    sticker.resId = R.drawable.topic_dynamic_sticker_pika;
                    break;
                case 6:
                    sticker.resId = R.drawable.topic_dynamic_sticker_cry;
                    break;
            }
            stickers.add(sticker);
        }
        mAdapter.setItems(stickers, false);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mVideoEditView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The editor is paused first. If the user is still holding the capture button, the
        // recording is stopped here and the flag is cleared, so the recording ends with the pause
        // instead of waiting for the press to end.
        mVideoEditView.onPause();
        if (mIsRecording) {
            mVideoEditView.stopRecord();
            mIsRecording = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The upload screen sets this result code only after it has posted the upload event, so
        // publishing a video closes this capture screen as well.
        if (requestCode == TopicConstants.Value.REQUEST_CODE_GO_TO_PUBLISH_VIDEO && resultCode == TopicConstants.Value.RESULT_CODE_GO_TO_PUBLISH_VIDEO) {
            finish();
        }
    }

    IVideoPopAction.RecodingListener mRecodingListener = new IVideoPopAction.RecodingListener() {
        @Override
        public void onTimeChange(long time, long total) {
            // Progress is the fraction recorded so far; for example, time 3000 of total 12000
            // gives 0.25.
            float percent = time * 1f / total;
            mProgress.setProgress(percent);
        }

        @Override
        public void onVideoComplete(String localFile) {
            mVideoLocalPath = localFile;
            mProgress.stopProgress();
            mProgress.setVisibility(View.GONE);
            // infos[2] is parsed as a whole number, the same field the upload screen divides by
            // 1000 to get seconds. A missing or non-numeric value makes parseInt throw
            // NumberFormatException, and the duration becomes 0.
            String[] infos = VideoUtil.getVideoInfo(mVideoLocalPath);
            int duration;
            try {
                duration = Integer.parseInt(infos[2]);
            } catch (NumberFormatException e) {
                duration = 0;
            }
            // Any value under 1000 is rejected. For example, "850" or an unreadable value deletes
            // the file and shows a toast, while "1000" or more opens the upload screen with the
            // path and the topic id.
            if (duration < 1000) {
                FileUtil.delete(mVideoLocalPath);
                showToast("视频过短");
            } else {
                Intent intent = new Intent(TopicPublishVideoActivity.this, InConfig.InActivity.TOPIC_PUBLISH_VIDEO_UPLOAD.getActivityClass());
                intent.putExtra("topic_locl_video", mVideoLocalPath);
                intent.putExtra("topic_id", mTopicId);
                startActivityForResult(intent, TopicConstants.Value.REQUEST_CODE_GO_TO_PUBLISH_VIDEO);
            }
        }
    };

    private LongPressImageButton.LongPressListener mCaptureLongPressListener = new LongPressImageButton.LongPressListener() {

        @Override
        public void onPressedStart(View v, long pressedTime) {
            // A press starts recording, resets and shows the progress bar, and sets mIsRecording
            // so onPause knows it must stop the recording.
            mVideoEditView.startRecord(15000L);
            mProgress.setVisibility(View.VISIBLE);
            mProgress.setProgress(0);
            mIsRecording = true;

            ContentValues um = new ContentValues();
            um.put("tag_id", mTopicId);
            BuryPoint.TD.onEvent(R.string.um_vedio_shot_table);
            BuryPoint.In.post(TopicPublishVideoActivity.this, R.string.um_vedio_shot_table, um);
        }

        @Override
        public void onPressedEnd(View v, long pressedTime) {
            // Releasing the button stops the recording and clears the flag, so a later onPause
            // does not stop it a second time.
            mVideoEditView.stopRecord();
            mIsRecording = false;
        }
    };
}
