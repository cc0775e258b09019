/*
 * Records a voice reply and lets the user pick between the original voice and a modified one,
 * either through two buttons or a horizontal fling. When recording ends, the WAV file is converted
 * to MP3; for the modified type it is first reshaped WAV-to-WAV with pitch and tempo values. The
 * MP3's duration is then read and the file is uploaded through UploadService. A successful upload
 * is delivered to mICallback.onNext as a VoiceData. A loading dialog stays up from release until
 * the upload completes or a conversion error occurs. Call setPeelId and setCommentId early,
 * because every analytics post reads them.
 */
package com.in66.inchat.yikyak.container;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.util.VoiceUtil;
import com.in66.inchat.delegate.voice.VoiceConvertor;
import com.in66.inchat.delegate.voice.view.PeelButtonPressToSpeak;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.NotOverlayToast;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.constants.PeelConstants;
import com.in66.inchat.yikyak.widget.VolumeView;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;

import java.io.File;
import java.util.Random;

public class SendVoiceContainer extends DefaultViewContainer {

    private String mPeelId;
    private String mReplyCommentId;
    private TextView mTvHint;
    private VolumeView mVolumeLeft;
    private VolumeView mVolumeRight;
    private PeelButtonPressToSpeak mTvPressToSpeak;
    private TextView mTvOriginVoice;
    private TextView mTvBananaVoice;
    private ViewGroup mLayoutVoiceSwicher;
    private ViewGroup mLayoutAll;
    private GestureDetector mGestureDetector;
    private NotOverlayToast mToast;

    /**
     * Starts as ORIGIN_TYPE. The constructor calls switchVoiceType again so the button selection
     * matches this value.
     */
    private int mVoiceType = ORIGIN_TYPE;
    private static final int ORIGIN_TYPE = 1;
    private static final int BANANA_TYPE = 2;

    private String mOriginalFilepath;
    private String mSpecialFileWAVpath;
    private String mSpecialFilepath;
    private String mNormalFilepath;
    /**
     * Holds the file most recently handed to upload. Upload completion compares against it, so a
     * result for an older file is dropped.
     */
    private String mFilepath;

    private int mDuration;
    private int mSpecialDuation;
    private int mNormalDuation;

    private VoiceConvertor mVoiceConvertor;
    /**
     * Supplies the 0 to 99 suffix used by generateTmpVoicePath.
     */
    Random mRandom = new Random();
    private ShowSthUtil mShowSthUtil;

    /**
     * initView must run before setListeners because the listeners attach to the inflated views.
     * The switchVoiceType call here already posts an analytics event, and at that point the peel
     * and comment ids are still null.
     */
    public SendVoiceContainer(Context context) {
        super(context);
        initView();
        setListeners();
        mShowSthUtil = new ShowSthUtil(context);
        mToast = new NotOverlayToast(mContext);
        switchVoiceType(ORIGIN_TYPE);
        mVoiceConvertor = new VoiceConvertor();
    }

    public void setPeelId(String mPeelId) {
        this.mPeelId = mPeelId;
    }

    /**
     * Like setPeelId, this value is used only as the "comment_id" field of analytics posts.
     */
    public void setCommentId(String mReplyCommentId) {
        this.mReplyCommentId = mReplyCommentId;
    }

    @Override
    public void initView() {
        mParentView = mLayoutInflater.inflate(R.layout.layout_send_voice_dialog, null);
        mTvHint = (TextView) mParentView.findViewById(R.id.iv_send_voice_hint);
        mVolumeLeft = (VolumeView) mParentView.findViewById(R.id.volume_left);
        mVolumeRight = (VolumeView) mParentView.findViewById(R.id.volume_right);
        mTvPressToSpeak = (PeelButtonPressToSpeak) mParentView.findViewById(R.id.iv_voice_btn);
        mTvOriginVoice = (TextView) mParentView.findViewById(R.id.tv_origin_voice);
        mTvBananaVoice = (TextView) mParentView.findViewById(R.id.tv_banana_voice);
        mLayoutVoiceSwicher = (ViewGroup) mParentView.findViewById(R.id.lyt_voice_swicher);
        mLayoutAll = (ViewGroup) mParentView.findViewById(R.id.lyt_send_voice_container);
    }

    @Override
    public void setListeners() {
        mTvOriginVoice.setOnClickListener(this);
        mTvBananaVoice.setOnClickListener(this);
        mTvPressToSpeak.setListener(new PeelButtonPressToSpeak.ButtonPressToSpeakListener() {
            @Override
            public void beforeRecord() {
                // Disables both type buttons while recording, so the type cannot be changed by
                // clicking them mid-record.
                setSwitchVoiceEnable(false);
                ContentValues values = new ContentValues();
                values.put("tg_id", mPeelId);
                values.put("comment_id", mReplyCommentId);
                BuryPoint.ALL.post(mContext, R.string.um_banana_voicecomment_click_talkingbutton, values);
            }

            @Override
            public void discardRecord() {
                resetHint();
                setVolume(0);
                mTvPressToSpeak.setSelected(false);
                setSwitchVoiceEnable(true);
                ContentValues values = new ContentValues();
                values.put("tg_id", mPeelId);
                values.put("comment_id", mReplyCommentId);
                BuryPoint.ALL.post(mContext, R.string.um_banana_voicecomment_talking_upglide_revoke, values);
            }

            @Override
            public void afterRecord(String filepath, int duration) {
                // Shown before conversion starts. It is hidden by the conversion error path or by
                // the upload completion.
                mShowSthUtil.showLoadingDialog();

                resetHint();
                setVolume(0);
                convertAndUploadVoice(filepath, duration);
                mTvPressToSpeak.setSelected(false);
                setSwitchVoiceEnable(true);
                ContentValues values = new ContentValues();
                values.put("tg_id", mPeelId);
                values.put("comment_id", mReplyCommentId);
                BuryPoint.ALL.post(mContext, R.string.um_banana_voicecomment_talking_songshoufasong, values);
            }

            @Override
            public void updateVolume(int volume) {
                setVolume(volume);
            }

            @Override
            public void recording() {
                mTvHint.setTextColor(mContext.getResources().getColor(R.color.rcolor_1ecfff));
                mTvHint.setText(R.string.move_up_to_cancel);
                mTvPressToSpeak.setSelected(false);
            }

            @Override
            public void releaseToCancel() {
                mTvHint.setTextColor(mContext.getResources().getColor(R.color.rcolor_1ecfff));
                mTvHint.setText(R.string.release_to_cancel);
                // Selected is true only in the cancel state. recording, discardRecord and
                // afterRecord all reset it to false.
                mTvPressToSpeak.setSelected(true);
                ContentValues values = new ContentValues();
                values.put("tg_id", mPeelId);
                values.put("comment_id", mReplyCommentId);
                BuryPoint.ALL.post(mContext, R.string.um_banana_voicecomment_talking_upglide, values);
            }
        });
        // 设置滑动监听
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            // Only horizontal speed is checked. For example, velocityX of -150 toggles the type
            // whatever the vertical speed, while 80 falls through to the default handling.
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean consumed = false;
                //左右滑动
                if (Math.abs(velocityX) > 100) {
                    switchVoiceTypeNext();
                    consumed = true;
                } else {
                    consumed = super.onFling(e1, e2, velocityX, velocityY);
                }
                return consumed;
            }
        });
        mLayoutAll.setEnabled(true);
        // Every touch on the layout goes to the gesture detector. Returning true consumes the
        // event, so the layout itself keeps receiving the rest of the gesture.
        mLayoutAll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
    }

    private void resetHint() {
        mTvHint.setTextColor(mContext.getResources().getColor(R.color.rcolor_121200));
        mTvHint.setText(R.string.press_to_speak);
    }

    /**
     * Both meters always show the same level. Passing 0 clears them after a record ends or is
     * discarded.
     */
    private void setVolume(int volume) {
        mVolumeLeft.setCurVolume(volume);
        mVolumeRight.setCurVolume(volume);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.tv_origin_voice) {
            switchVoiceType(ORIGIN_TYPE);
        } else if (id == R.id.tv_banana_voice) {
            switchVoiceType(BANANA_TYPE);
        }
    }

    private void setSwitchVoiceEnable(boolean flag) {
        mTvOriginVoice.setEnabled(flag);
        mTvBananaVoice.setEnabled(flag);
    }

    private void switchVoiceTypeNext() {
        if (ORIGIN_TYPE == mVoiceType) {
            switchVoiceType(BANANA_TYPE);
        } else if (BANANA_TYPE == mVoiceType) {
            switchVoiceType(ORIGIN_TYPE);
        }
    }

    // 设置声音按钮样式
    private void switchVoiceType(int voiceType) {
        mVoiceType = voiceType;
        if (ORIGIN_TYPE == mVoiceType) {
            mTvOriginVoice.setSelected(true);
            mTvBananaVoice.setSelected(false);
            ContentValues values = new ContentValues();
            values.put("tg_id", mPeelId);
            values.put("comment_id", mReplyCommentId);
            BuryPoint.ALL.post(mContext, R.string.um_banana_voicecomment_switch_yuansheng, values);

        } else if (BANANA_TYPE == mVoiceType) {
            mTvOriginVoice.setSelected(false);
            mTvBananaVoice.setSelected(true);
            ContentValues values = new ContentValues();
            values.put("tg_id", mPeelId);
            values.put("comment_id", mReplyCommentId);
            BuryPoint.ALL.post(mContext, R.string.um_banana_voicecomment_switch_xiaohuangren, values);
        }
    }

    /**
     * ORIGIN_TYPE runs one conversion from the recording to an MP3. BANANA_TYPE runs two: the
     * recording is converted to an intermediate WAV, which is then converted to an MP3. The
     * listener below picks which completion triggers the upload.
     */
    private void convertAndUploadVoice(String filepath, int duration) {
        mOriginalFilepath = filepath;

        if (mVoiceType == ORIGIN_TYPE) {
            mNormalFilepath = generateTmpVoicePath("", ".mp3");
            mVoiceConvertor.convertWAVToMP3(new File(mOriginalFilepath), new File(mNormalFilepath));

        } else if (mVoiceType == BANANA_TYPE) {
            mSpecialFileWAVpath = generateTmpVoicePath("", ".wav");
            mSpecialFilepath = generateTmpVoicePath("", ".mp3");
            VoiceConvertor.DataSoundTouch dataSoundTouch = new VoiceConvertor.DataSoundTouch();
            // The tempo and pitch come from PeelConstants.VALUE and are applied to the
            // intermediate WAV.
            dataSoundTouch.tempo = PeelConstants.VALUE.SOUNDTOUCH_DEFAULT_TEMPO;
            dataSoundTouch.pitch = PeelConstants.VALUE.SOUNDTOUCH_DEFAULT_PITCH;
            mVoiceConvertor.convertWAVToWAV(new File(mOriginalFilepath), new File(mSpecialFileWAVpath), dataSoundTouch);
            mVoiceConvertor.convertWAVToMP3(new File(mSpecialFileWAVpath), new File(mSpecialFilepath));
        }

        mVoiceConvertor.setListener(new VoiceConvertor.Listener() {
            @Override
            public void onStart(String source) {
            }

            @Override
            public void onComplete(String source) {
                // For the original type, only the completion whose source is the recording counts.
                // For the modified type, only the second step counts, since its source is the
                // intermediate WAV. In both cases the duration is read from the resulting MP3.
                if (mVoiceType == ORIGIN_TYPE && source.equals(mOriginalFilepath)) {
                    mDuration = (int) VoiceUtil.getMP3Duration(mNormalFilepath);
                    mFilepath = mNormalFilepath;
                    uploadVoice(mFilepath, mDuration);

                } else if (mVoiceType == BANANA_TYPE && source.equals(mSpecialFileWAVpath)) {
                    mDuration = (int) VoiceUtil.getMP3Duration(mSpecialFilepath);
                    mFilepath = mSpecialFilepath;
                    uploadVoice(mFilepath, mDuration);
                }
            }

            @Override
            public void onError(String source, int code) {
                // Any conversion error shows the toast and ends the loading dialog, and nothing is
                // uploaded.
                showToast(mContext.getString(R.string.record_voice_convert_error));
                mShowSthUtil.hideLoadingDialog();
            }
        });
    }

    private void uploadVoice(final String filePath, final int length) {
        // Rejects an empty path or a length under 1000, where the length is the value
        // VoiceUtil.getMP3Duration returned for the converted file.
        if (TextUtils.isEmpty(filePath) || length < 1000) {
            showToast(mContext.getString(R.string.record_voice_convert_error));
            mShowSthUtil.hideLoadingDialog();
            return;
        }

        // get file extension
        String ext = "";
        // The extension is the last dot-separated piece. For example, ".../12345_7.mp3" gives
        // "mp3". A path with no dot yields the whole path.
        String[] s = filePath.split("\\.");
        if (s != null && s.length > 0) {
            ext = s[s.length - 1];
        }

        UploadService service = (UploadService) ServiceManager.get().findServiceByInterface(UploadService.class.getName());
        // The token fetch is configured again on every upload, using the app host and the
        // upload-token path.
        service.setTokenFetch(mContext.getApplicationContext(), Constants.Link.HOST, "api/setting/getuploadtoken");
        UploadFileToken token = new UploadFileToken();
        token.ext = ext;
        token.level = 1;
        token.type = "video";
        token.originPath = filePath;
        token.uploadListener = new UploadService.UploadListener() {
            @Override
            public void onProgress(double percent) {

            }

            @Override
            public void onComplete(UploadFileToken token) {
                // deliver the result only if the upload succeeded and the file is still the current one
                if (token != null) {
                    if (token.code == UploadService.CODE_SUCC) {
                        if (!filePath.equals(mFilepath)) {
                            return;
                        }
                        if (mICallback != null) {
                            VoiceData voiceData = new VoiceData();
                            voiceData.url = token.key;
                            // The length is turned into the string form VoiceData carries, using
                            // VoiceUtil.convertDurationToWeb.
                            voiceData.duration = VoiceUtil.convertDurationToWeb(length);
                            mICallback.onNext(voiceData);
                        }
                    } else {
                        showToast(mContext.getString(R.string.record_upload_voice_error));
                    }
                }

                mShowSthUtil.hideLoadingDialog();
            }

            @Override
            public boolean isCanceled() {
                // Always false, so this container never asks the upload to stop.
                return false;
            }
        };
        service.uploadMediaSingle(token, false);
    }


    private void showToast(String text) {
        mToast.toastShow(text, Toast.LENGTH_SHORT);
    }

    /**
     * Builds the name as id + current millis + "_" + a random 0 to 99 + tag. For example, id "" at
     * millis 12345 with random 7 and tag ".mp3" gives "12345_7.mp3" inside the voice cache
     * directory. The two paths made back to back for the modified type differ by their tag.
     */
    public String generateTmpVoicePath(String id, String tag) {
        StringBuilder builder = new StringBuilder();
        builder.append(id);
        builder.append(System.currentTimeMillis());
        builder.append("_");
        builder.append(mRandom.nextInt(100));
        builder.append(tag);
        String filename = builder.toString();
        return ChatFolder.getVoiceCacheDir() + File.separator + filename;
    }

    /**
     * url is the key returned by the upload token. duration is the web-format string derived from
     * the measured length.
     */
    public static class VoiceData {
        public String url;
        public String duration;
    }
}
