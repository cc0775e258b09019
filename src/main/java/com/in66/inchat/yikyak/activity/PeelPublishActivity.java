/*
 * Runs a compose screen that collects text, an optional photo or voice clip, a location and
 * anonymity choices, then posts them as one entry to the server. On creation it reads launch
 * extras and restored roam settings, binds views and listeners, and asks the server for
 * preparation data (anonymity count, voice permission, suggested place) that decides which
 * controls show. Publishing first uploads any photo or voice file, stores the returned key in a
 * shared field, then sends the add request. Photo, location and voice come back through
 * onActivityResult. Text typed in the inline field and in a full-screen cover field is kept in
 * sync.
 */
package com.in66.inchat.yikyak.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.constant.GalleryConstants;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.BananaRefreshEvent;
import com.in66.inchat.delegate.facade.GalleryLauncherConfig;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.in66.inchat.delegate.util.EditTextUtil;
import com.in66.inchat.delegate.util.EventBusUtil;
import com.in66.inchat.delegate.util.VoiceUtil;
import com.in66.inchat.delegate.widget.ToggleButton;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.InputMethodUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.bean.BeanBaseRoamStatus;
import com.in66.inchat.yikyak.bean.BeanPeelAdd;
import com.in66.inchat.yikyak.bean.BeanPeelPreAdd;
import com.in66.inchat.yikyak.constants.PeelConstants;
import com.in66.inchat.yikyak.event.PeelPublishEvent;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.http.utils.JSONUtil;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;
import com.bellaza.lib.third.imageloader.GlideApp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements View.OnClickListener itself, so every clickable view registered in initListener goes
 * through the single onClick dispatch by view id.
 */
public class PeelPublishActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PeelPublishActivity";
    /**
     * These values are sent as the peel_type request parameter in their decimal string form, for
     * example PEEL_TYPE_AUDIO becomes "2".
     */
    private static final int PEEL_TYPE_PHOTO = 1;
    private static final int PEEL_TYPE_AUDIO = 2;
    private static final int PEEL_TYPE_VIDEO = 3;
    private TextView mTvTitle;
    private ToggleButton mToggle;
    private FrameLayout mFlCover;
    private EditText mEtBase, mEtCover;
    /**
     * Counter label shared by both text fields; doSure copies it onto the inline counter when the
     * cover closes.
     */
    private String lastNum = "200字";
    private TextView mTvSure;
    private ImageView mIvClose;
    private TextView mTvNum;
    private TextView mTvNumCover;
    private ShowSthUtil mShowSthUtil;
    private LinearLayout mLlLocation;
    private TextView mTvLocation;
    /**
     * Parsed only when the launch intent sets extra_roam_status; stays null otherwise, and
     * realPublish then sends no roam parameters.
     */
    private BeanBaseRoamStatus.BeanDataRoamStatus mRoamStatus;
    /**
     * True only after the photo editor returns a non-empty path; together with photoPath it
     * decides in goToPublish whether a photo upload runs.
     */
    private boolean isEditPhoto = false;
    private String photoPath = "";
    private TextView mTvPublish;
    /**
     * Media key from the last successful upload; realPublish attaches media parameters only when
     * it is non-empty.
     */
    private String key;
    private ImageView mIvPhoto, mIvPhotoCover;
    private LinearLayout mLlHide;
    private TextView mTvHideNum;
    /**
     * Server preparation data; null until getPreAddData succeeds, and every reader checks for null
     * first.
     */
    private BeanPeelPreAdd.BeanDataPre mData;
    private ImageView mIvAllowChat;
    private ViewGroup mLayoutAllowChat;
    private String from = "";
    private ImageView mIvVoice;
    private ImageView mIvVoiceCover;
    /**
     * Result intent from the recorder; its extras are passed back into the recorder when the user
     * reopens an existing clip.
     */
    private Intent mVoiceIntent;
    private String mVoiceFilepath;
    private int mVoiceDuration;
    private boolean isUseVoice = false;
    /**
     * Starts as photo type and becomes audio only once a recording is accepted; closing the voice
     * clip sets it back to photo.
     */
    private int mPeelType = PEEL_TYPE_PHOTO;

    private String activity_id;
    /**
     * Passed through unchanged as the is_remote request parameter.
     */
    private String mIsRemote;
    private TextView mTvMallEntrance;
    private ViewGroup mLayoutVoice;
    private ImageView mIvVoiceClose;
    private ViewGroup mLayoutVoiceCover;
    private ImageView mIvVoiceCloseCover;
    private TextView mTvDuration;
    private TextView mTvDurationCover;
    private boolean is_activity;

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.toString().length();
            if (length == 200) {
                ToastUtil.showTextShort(PeelPublishActivity.this, "已经达到字数上限了");
            }
            lastNum = getString(R.string.peel_publish_num);
            lastNum = String.format(lastNum, length);
            mTvNumCover.setText(lastNum);
        }
    };

    private TextWatcher watcher2 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.toString().length();
            lastNum = getString(R.string.peel_publish_num);
            lastNum = String.format(lastNum, length);
            mTvNum.setText(lastNum);
            mTvNumCover.setText(lastNum);
            mEtCover.setText(s.toString());
        }
    };

    /**
     * Extras are read before initView, and getPreAddData runs after the listeners are attached, so
     * the server reply can safely change view visibility and toggle state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peel_publish);
        EventBusUtil.register(this);
        Intent intent = getIntent();
        if (intent != null) {
            from = intent.getStringExtra("from");
            mIsRemote = intent.getStringExtra("is_remote");
            activity_id = intent.getStringExtra("activity_id");
            is_activity = intent.getBooleanExtra("is_activity", false);
            // The title field is stored only for this launch source, and it is only used in the
            // extra success analytics for that source.
            if ("list_distance".equals(from)) {
                title = intent.getStringExtra("title");
            }
            // The roam state is read from stored user settings rather than from the intent; the
            // intent flag only says whether to use it.
            boolean roamStatus = intent.getBooleanExtra("extra_roam_status", false);
            if (roamStatus) {
                String roam = LoginPrefs.getInstance(this).getUserSetData().roamStatus;
                if (!TextUtils.isEmpty(roam)) {
                    mRoamStatus = (BeanBaseRoamStatus.BeanDataRoamStatus) JSONUtil.parseObjectForJsonString(roam, BeanBaseRoamStatus.BeanDataRoamStatus.class);
                }
            }
        }
        mShowSthUtil = new ShowSthUtil(this);

        // initView has to run before setDataToView and initListener, because both of them use the
        // view fields that it assigns.
        initView();
        setDataToView();
        initListener();
        getPreAddData();
        mShowSthUtil = new ShowSthUtil(this);
        BuryPoint.TD.onEvent(this, R.string.um_reach_publish_page);
        ContentValues cv = new ContentValues();
        cv.put("from", from);
        BuryPoint.In.post(this, R.string.um_reach_publish_page, cv);
    }

    /**
     * Reads the title extra again for display, whatever the launch source, and formats it into the
     * header text; an empty title keeps the layout's default header.
     */
    private void setDataToView() {
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                String realTitle = getString(R.string.peel_publish_title);
                realTitle = String.format(realTitle, title);
                mTvTitle.setText(realTitle);
            }
            // Stored as given, possibly null, and always sent as remote_gps when publishing.
            mRemoteGps = intent.getStringExtra("remote_gps");
        }
    }

    private void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mToggle = (ToggleButton) findViewById(R.id.tb_peel_publish_hide);
        mFlCover = (FrameLayout) findViewById(R.id.fl_peel_publish_cover);
        mEtBase = (EditText) findViewById(R.id.et_peel_publish_content);
        mEtCover = (EditText) findViewById(R.id.et_peel_publish_content_cover);
        mTvSure = (TextView) findViewById(R.id.tv_peel_publish_sure);
        mIvClose = (ImageView) findViewById(R.id.iv_peel_publish_close);
        mTvNum = (TextView) findViewById(R.id.tv_peel_publish_last_num);
        mTvNumCover = (TextView) findViewById(R.id.tv_peel_publish_last_num_cover);
        mLlLocation = (LinearLayout) findViewById(R.id.ll_peel_publish_location);
        mTvLocation = (TextView) findViewById(R.id.tv_peel_publish_location);
        mTvPublish = (TextView) findViewById(R.id.tv_peel_publish_publish);
        mIvPhoto = (ImageView) findViewById(R.id.iv_peel_publish_photo);
        mIvPhotoCover = (ImageView) findViewById(R.id.iv_peel_publish_photo_cover);
        mIvPhotoDelete = (ImageView) findViewById(R.id.iv_peel_publish_photo_delete);
        mIvPhotoDeleteCover = (ImageView) findViewById(R.id.iv_peel_publish_photo_delete_cover);
        mIvVoice = (ImageView) findViewById(R.id.iv_peel_publish_voice);
        mIvVoiceCover = (ImageView) findViewById(R.id.iv_peel_publish_voice_cover);
        mLlHide = (LinearLayout) findViewById(R.id.ll_peel_publish_hide);
        mTvHideNum = (TextView) findViewById(R.id.tv_peel_publish_hide_num);

        mIvAllowChat = (ImageView) findViewById(R.id.peel_publish_iv_selected_anonymous);
        mLayoutAllowChat = (ViewGroup) findViewById(R.id.peel_publish_layout_selected_anonymous);
        mTvMallEntrance = (TextView) findViewById(R.id.tv_banana_mall);
        mLayoutVoice = (ViewGroup) findViewById(R.id.peel_publish_layout_has_voice);
        mIvVoiceClose = (ImageView) findViewById(R.id.peel_publish_iv_voice_close);
        mLayoutVoiceCover = (ViewGroup) findViewById(R.id.peel_publish_layout_has_voice_cover);
        mIvVoiceCloseCover = (ImageView) findViewById(R.id.peel_publish_iv_voice_close_cover);
        mTvDuration = (TextView) findViewById(R.id.peel_publish_tv_voice_duration);
        mTvDurationCover = (TextView) findViewById(R.id.peel_publish_tv_voice_duration_cover);
    }

    /**
     * Registers this activity for each clickable view and attaches a 200-character limiting
     * watcher to each text field.
     */
    private void initListener() {
        mEtBase.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
        mFlCover.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
        mLlLocation.setOnClickListener(this);
        mTvPublish.setOnClickListener(this);
        mIvPhoto.setOnClickListener(this);
        mIvPhotoCover.setOnClickListener(this);
        mIvPhotoDelete.setOnClickListener(this);
        mIvPhotoDeleteCover.setOnClickListener(this);
        mIvVoice.setOnClickListener(this);
        mIvVoiceCover.setOnClickListener(this);
        mLayoutVoice.setOnClickListener(this);
        mLayoutVoiceCover.setOnClickListener(this);
        mIvVoiceClose.setOnClickListener(this);
        mIvVoiceCloseCover.setOnClickListener(this);
        mLayoutAllowChat.setOnClickListener(this);
        mTvMallEntrance.setOnClickListener(this);
        // The cover field's watcher updates only the cover counter; it rewrites the field only
        // when the watcher reports overflow, putting back the content the watcher supplies.
        mEtCover.addTextChangedListener(new EditTextUtil.StringLimitTextWatcher2(mEtCover, 200, "已经达到字数上限了", new EditTextUtil.StringLimitTextWatcher2.OnAfterTextChangedListener() {
            @Override
            public void getLength(int length, String content, int selection, boolean isOverflow) {
                lastNum = getString(R.string.peel_publish_num);
                lastNum = String.format(lastNum, length);
                mTvNumCover.setText(lastNum);
                if (isOverflow) {
                    mEtCover.setText(content);
                }
            }
        }));
        // Every change in the inline field is mirrored into the cover field; that setText also
        // fires the cover watcher, so the cover counter is refreshed twice with the same length.
        mEtBase.addTextChangedListener(new EditTextUtil.StringLimitTextWatcher2(mEtBase, 200, "已经达到字数上限了", new EditTextUtil.StringLimitTextWatcher2.OnAfterTextChangedListener() {
            @Override
            public void getLength(int length, String content, int selection, boolean isOverflow) {
                lastNum = getString(R.string.peel_publish_num);
                lastNum = String.format(lastNum, length);
                mTvNum.setText(lastNum);
                mTvNumCover.setText(lastNum);
                // Copies the full content without checking for overflow, which keeps the cover a
                // copy of the inline field so that showCover opens with the current text.
                mEtCover.setText(content);
            }
        }));
        // Turning anonymity on reveals the allow-chat row and turning it off hides it, but the
        // allow-chat check state itself is kept.
        mToggle.setOnSwitchStateChangeListener(new ToggleButton.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                if (isOn) {
                    mLayoutAllowChat.setVisibility(View.VISIBLE);
                } else {
                    mLayoutAllowChat.setVisibility(View.GONE);
                }

                // The choice is saved to preferences, so getData can restore it the next time a
                // non-zero anonymity count is shown.
                BeanGuideData guideData = LoginPrefs.getInstance(PeelPublishActivity.this).getGuideData();
                guideData.is_anonymous = isOn;
                LoginPrefs.getInstance(PeelPublishActivity.this).setGuideData(guideData);
                BuryPoint.TD.onEvent(PeelPublishActivity.this, R.string.um_publish_page_private);
                ContentValues cv = new ContentValues();
                cv.put("from", from);
                BuryPoint.In.post(PeelPublishActivity.this,R.string.um_publish_page_private,cv);

            }
        });
    }

    /**
     * Photo taps on the inline view and on the cover view lead to the same editPhoto call; voice
     * taps open the recorder for a result.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.et_peel_publish_content) {
            showCover();
        } else if (id == R.id.tv_peel_publish_sure) {
            doSure();
        } else if (id == R.id.fl_peel_publish_cover) {
            doSure();
        } else if (id == R.id.iv_peel_publish_close) {
            finish();
        } else if (id == R.id.ll_peel_publish_location) {
            goToSelectLocation();
        } else if (id == R.id.tv_peel_publish_publish) {
            // The extra audio analytics event is sent only when a recording is attached;
            // publishing then goes on in the same way for every type.
            if (PEEL_TYPE_AUDIO == mPeelType) {
                BuryPoint.TD.onEvent(this, R.string.um_banana_publish_yuyintag);
                BuryPoint.In.post(this, R.string.um_banana_publish_yuyintag);
            }
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_pickseat_send, null);
            goToPublish();
        } else if (id == R.id.iv_peel_publish_photo_cover) {
            BuryPoint.TD.onEvent(this, R.string.um_publish_page_pictable);
            ContentValues cv = new ContentValues();
            cv.put("from", from);
            BuryPoint.In.post(this, R.string.um_publish_page_pictable, cv);
            editPhoto();
        } else if (id == R.id.iv_peel_publish_photo) {
            BuryPoint.TD.onEvent(this, R.string.um_publish_page_pictable);
            ContentValues cv = new ContentValues();
            cv.put("from", from);
            BuryPoint.In.post(this, R.string.um_publish_page_pictable, cv);
            editPhoto();
        } else if (id == R.id.iv_peel_publish_voice || id == R.id.iv_peel_publish_voice_cover) {
            BuryPoint.TD.onEvent(this, R.string.um_banana_click_voice_entrance);
            BuryPoint.In.post(this, R.string.um_banana_click_voice_entrance);
            Intent intent = new Intent(this, RecordVoiceActivity.class);
            Launcher.startActivityForResult(this, intent, PeelConstants.RESULT.RECORD_VOICE);
        } else if (id == R.id.peel_publish_layout_has_voice || id == R.id.peel_publish_layout_has_voice_cover) {
            BuryPoint.TD.onEvent(this, R.string.um_banana_publish_except_close);
            BuryPoint.In.post(this, R.string.um_banana_publish_except_close);
            // Reopening an existing clip copies the earlier result's extras into the new intent,
            // so the recorder receives the same path and duration.
            Intent intent = new Intent(this, RecordVoiceActivity.class);
            if (mVoiceIntent != null) {
                intent.putExtras(mVoiceIntent);
            }
            Launcher.startActivityForResult(this, intent, PeelConstants.RESULT.RECORD_VOICE);
        } else if (id == R.id.peel_publish_iv_voice_close || id == R.id.peel_publish_iv_voice_close_cover) {
            BuryPoint.TD.onEvent(this, R.string.um_banana_publish_close);
            BuryPoint.In.post(this, R.string.um_banana_publish_close);
            // Clearing mVoiceIntent and setting the type back to photo makes the next publish skip
            // the voice upload; mVoiceFilepath keeps its old value but is read only in the audio
            // branch.
            mVoiceIntent = null;
            mLayoutVoice.setVisibility(View.GONE);
            mLayoutVoiceCover.setVisibility(View.GONE);
            mPeelType = PEEL_TYPE_PHOTO;
        } else if (id == R.id.iv_peel_publish_photo_delete || id == R.id.iv_peel_publish_photo_delete_cover) {
            // Resetting both the flag and the path makes goToPublish take the text-only branch
            // unless another photo is picked later.
            isEditPhoto = false;
            photoPath = "";
            mIvPhotoDelete.setVisibility(View.GONE);
            mIvPhotoDeleteCover.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvPhoto.getLayoutParams();
            // Puts back the zero top margin that was used before a photo was shown;
            // onActivityResult sets it to 7 dp while a photo is present.
            layoutParams.topMargin = DisplayUtil.dip2px(this, 0.0f);
            mIvPhoto.setLayoutParams(layoutParams);
            mIvPhotoCover.setLayoutParams(layoutParams);
            mIvPhoto.setImageResource(R.drawable.icon_peel_publish_photo);
            mIvPhotoCover.setImageResource(R.drawable.icon_peel_publish_photo);
            // The voice buttons come back only if the server allowed them; if no preparation data
            // has arrived they stay hidden.
            if (mData != null && mData.voice_button_is_show) {
                mIvVoice.setVisibility(View.VISIBLE);
                mIvVoiceCover.setVisibility(View.VISIBLE);
            }
        } else if (id == R.id.peel_publish_layout_selected_anonymous) {
            // The visibility of the check icon is the allow-chat state itself, which isAllowChat
            // reads when publishing; the analytics event is sent only when it is switched on.
            if (mIvAllowChat.getVisibility() == View.VISIBLE) {
                mIvAllowChat.setVisibility(View.INVISIBLE);
            } else {
                mIvAllowChat.setVisibility(View.VISIBLE);
                BuryPoint.ALL.post(R.string.um_fabupage_privatechat_click);
            }
        } else if (id == R.id.tv_banana_mall) {
            gotoShop();
        }

    }

    /**
     * Does nothing until preparation data exists, because the shop page address comes from mData.
     */
    private void gotoShop() {
        if (mData != null) {
            BuryPoint.ALL.post(R.string.um_fabupage_exchange_click);
            LauncherFacade.WebView.launcherWebView(this, mData.banana_page, false);
        }
    }

    /**
     * Reports "1" for allow_chat only while the check icon is visible; INVISIBLE and GONE both
     * count as off.
     */
    private boolean isAllowChat() {
        return mIvAllowChat.getVisibility() == View.VISIBLE;
    }

    /**
     * Places the cursor after the last character, so typing continues from the end of the mirrored
     * text.
     */
    private void showCover() {
        mFlCover.setVisibility(View.VISIBLE);
        mEtCover.requestFocus();
        mEtCover.setSelection(mEtCover.length());
    }

    /**
     * Closes the full-screen editor; the cover text becomes the inline text, and since that
     * setText fires the inline watcher, the two fields stay equal.
     */
    private void doSure() {
        String s;
        s = mEtCover.getText().toString();
        // This has to come before setSelection below; otherwise s.length() could be beyond the
        // inline field's current text.
        mEtBase.setText(s);
        mTvNum.setText(lastNum);
        InputMethodUtil.hideSoftInput(this, mEtCover);
        mEtBase.setSelection(s.length());
        mFlCover.setVisibility(View.GONE);
    }

    /**
     * Sends the current place name to the picker, or the fixed placeholder literal when the label
     * is empty or already shows it; realPublish treats the same literal as no location.
     */
    private void goToSelectLocation() {
        BuryPoint.TD.onEvent(this, R.string.um_publish_page_address);
        ContentValues cv = new ContentValues();
        cv.put("from", from);
        BuryPoint.In.post(this, R.string.um_publish_page_address ,cv);
        Intent intent = new Intent(this, PeelLocationActivity.class);
        // getText returns a CharSequence, so equals against a String is true only when the label
        // holds that exact String object's contents as a String; the placeholder set by the picker
        // comes back through setText.
        if (!TextUtils.isEmpty(mTvLocation.getText()) && !"不显示位置".equals(mTvLocation.getText())) {
            intent.putExtra("location", mTvLocation.getText().toString());
        } else {
            intent.putExtra("location", "不显示位置");
        }
        Launcher.startActivityForResult(this, intent, PeelConstants.RESULT.LOCATION);
    }

    /**
     * Shows the loading dialog and uploads the edited photo; on success the dialog stays up and
     * realPublish takes over, and its callbacks hide it.
     */
    private void uploadAvatar(final String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            showToast("上传失败");
        } else {
            mShowSthUtil.showLoadingDialog();
            UploadService uploadService = ServiceManager.get().findServiceByInterface(UploadService.class.getName());
            // The upload service is given the token endpoint before the upload starts, since it
            // fetches upload credentials from that path.
            uploadService.setTokenFetch(getApplicationContext(), Constants.Link.HOST, "api/setting/getuploadtoken");
            UploadFileToken fileToken = new UploadFileToken();
            //原始
            fileToken.originPath = filePath;
            fileToken.type = "photo";
            fileToken.level = 1;
            fileToken.uploadListener = new UploadService.UploadListener() {
                @Override
                public void onProgress(double progress) {

                }

                // A missing task or a non-success code shows a failure message; a success with an
                // empty key only closes the dialog and shows no message.
                @Override
                public void onComplete(UploadFileToken task) {
                    if (task != null && task.code == UploadService.CODE_SUCC) {
                        if (!TextUtils.isEmpty(task.key)) {
                            key = task.key;
                            realPublish();
                        } else {
                            mShowSthUtil.hideLoadingDialog();
                        }
                    } else {
                        mShowSthUtil.hideLoadingDialog();
                        ToastUtil.showTextShort(PeelPublishActivity.this, "上传图片失败");
                    }
                }

                // Returning false means the upload can never be cancelled from here.
                @Override
                public boolean isCanceled() {
                    return false;
                }
            };
            uploadService.uploadMediaSingle(fileToken, false);

        }
    }

    /**
     * Same flow as the photo upload, but the file is sent with an explicit extension and its own
     * failure message.
     */
    private void uploadVoiceFile(String voiceFilepath) {
        if (TextUtils.isEmpty(voiceFilepath)) {
            showToast("上传失败");
        } else {
            mShowSthUtil.showLoadingDialog();
            UploadService uploadService = ServiceManager.get().findServiceByInterface(UploadService.class.getName());
            uploadService.setTokenFetch(getApplicationContext(), Constants.Link.HOST, "api/setting/getuploadtoken");
            UploadFileToken fileToken = new UploadFileToken();
            fileToken.level = 1;
            fileToken.type = "video";
            //原始
            fileToken.originPath = voiceFilepath;
            fileToken.ext = ".mp3";
            fileToken.uploadListener = new UploadService.UploadListener() {
                @Override
                public void onProgress(double progress) {

                }

                @Override
                public void onComplete(UploadFileToken task) {
                    // The task is not null-checked here, unlike the photo listener, so code is
                    // read directly.
                    if (task.code != UploadService.CODE_SUCC) {
                        mShowSthUtil.hideLoadingDialog();
                        ToastUtil.showTextShort(PeelPublishActivity.this, "上传语音失败");
                    } else if (!TextUtils.isEmpty(task.key)) {
                        key = task.key;
                        realPublish();
                    } else {
                        mShowSthUtil.hideLoadingDialog();
                    }
                }

                @Override
                public boolean isCanceled() {
                    return false;
                }
            };
            uploadService.uploadMediaSingle(fileToken, false);

        }
    }

    /**
     * Text is required for every type: an empty input or input that is only whitespace shows a
     * prompt, for example "   " trims to length 0 and is rejected.
     */
    private void goToPublish() {
        if (mEtBase.getText().length() == 0 || mEtBase.getText().toString().trim().length() == 0) {
            ToastUtil.showTextShort(this, "请输入文字后发布");
        } else {
            // Audio takes priority: when a recording is attached, any selected photo is ignored
            // and only the voice file is uploaded.
            if (PEEL_TYPE_AUDIO == mPeelType) {
                uploadVoiceFile(mVoiceFilepath);
            } else {
                if (isEditPhoto && !TextUtils.isEmpty(photoPath)) {
                    uploadAvatar(photoPath);
                } else {
                    // Clearing key stops a media key left from an earlier upload from being
                    // attached to a text-only post, for example after a failed publish followed by
                    // deleting the photo.
                    key = null;
                    realPublish();
                }
            }
        }
    }

    private String title;
    private ImageView mIvPhotoDelete;
    private ImageView mIvPhotoDeleteCover;
    private String mRemoteGps;


    /**
     * Builds the add request from the current view state, not from values saved earlier, so text
     * or toggle changes made during an upload are included.
     */
    private void realPublish() {
        HttpLauncher launcher = new HttpLauncher(PeelPublishActivity.this, HttpCore.METHOD_POST, Constants.Link.HOST, "api/v200/peel/add");

        launcher.putParam("content", mEtBase.getText().toString(), false);
        // Converted with string concatenation, so type 1 is sent as "1".
        launcher.putParam("peel_type", "" + mPeelType, false);
        launcher.putParam("is_remote", mIsRemote, false);
        launcher.putParam("activity_id", activity_id, false);
        // Media metadata is attached only after an upload; the duration is filled for audio, and
        // the width and height for photo.
        if (!TextUtils.isEmpty(key)) {
            launcher.putParam("media", key, false);
            BeanMediaInfo beanMediaInfo = new BeanMediaInfo();
            if (PEEL_TYPE_AUDIO == mPeelType) {
                beanMediaInfo.duration = VoiceUtil.convertDurationToWeb(mVoiceDuration);
            } else if (PEEL_TYPE_PHOTO == mPeelType) {
                // only the image bounds are decoded, to read width and height
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With this flag decodeFile allocates no pixels and fills only outWidth and
                // outHeight; for a 1080 by 1920 image the fields become "1080" and "1920".
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(photoPath, options);
                beanMediaInfo.width = options.outWidth + "";
                beanMediaInfo.height = options.outHeight + "";
            }
            launcher.putParam("media_ext_info", JSON.toJSONString(beanMediaInfo), false);
        }
        // Both flags are sent as "1" or "0" strings, read from the toggle and from the check icon
        // visibility when the request is sent.
        launcher.putParam("is_anonymous", mToggle.isOn() ? "1" : "0", false);
        launcher.putParam("allow_chat", isAllowChat() ? "1" : "0", false);
        // Roam fields are copied as stored; when roam was not requested at launch they are left
        // out completely.
        if (mRoamStatus != null) {
            launcher.putParam("is_roam", mRoamStatus.switch_status, false);
            launcher.putParam("roam_gps", mRoamStatus.roam_gps, false);
        }
        // The location parameter is left out when the label shows the placeholder literal; any
        // other text, including empty, is sent.
        if (!"不显示位置".equals(mTvLocation.getText().toString())) {
            launcher.putParam("location", "" + mTvLocation.getText().toString(), false);
        }
        launcher.putParam("remote_gps", mRemoteGps, false);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            // The cast assumes the response was parsed as BeanPeelAdd, which matches the class
            // passed to excute below.
            @Override
            public void doSuccess(Object baseBean) {
                BeanPeelAdd peelAdd = (BeanPeelAdd) baseBean;
                // On a success code the publish event goes out before any checks on the data, so
                // listeners refresh even when no id comes back.
                if (HttpUtil.isSucc(peelAdd.code)) {
                    ToastUtil.showTextShort(PeelPublishActivity.this, "发布成功");
                    EventBus.getDefault().post(new PeelPublishEvent());
                    mShowSthUtil.hideLoadingDialog();
                    // The screen closes only when the response carries a non-empty id; with a
                    // success code but no id it stays open with the dialog hidden.
                    if(peelAdd.data!=null){
                        if(!TextUtils.isEmpty(peelAdd.data.peel_id)){
                            BuryPoint.TD.onEvent(PeelPublishActivity.this, R.string.um_publish_page_fabu);
                            ContentValues cv = new ContentValues();
                            cv.put("from", from);
                            cv.put("tg_id",peelAdd.data.peel_id);
                            cv.put("is_private", mToggle.isOn() ? "1" : "0");
                            cv.put("is_address", !"不显示位置".equals(mTvLocation.getText().toString()));
                            BuryPoint.In.post(PeelPublishActivity.this, R.string.um_publish_page_fabu,cv);
                            if("list_distance".equals(from)){
                                BuryPoint.TD.onEvent(PeelPublishActivity.this, R.string.um_taglist_click_sendtag_successed);
                                ContentValues cv1 = new ContentValues();
                                cv1.put("tg_id", peelAdd.data.peel_id);
                                cv1.put("name", title);
                                BuryPoint.In.post(PeelPublishActivity.this, R.string.um_taglist_click_sendtag_successed,cv1);
                            }
                            finish();
                        }
                    }
                } else {
                    // A server error shows the server's own message when there is one, otherwise a
                    // generic failure text.
                    mShowSthUtil.hideLoadingDialog();
                    if (TextUtils.isEmpty(peelAdd.msg)) {
                        ToastUtil.showTextShort(PeelPublishActivity.this, "发布失败");
                    } else {
                        ToastUtil.showTextShort(PeelPublishActivity.this, peelAdd.msg);
                    }
                }
            }

            @Override
            public void doFailure(int error, String msg) {
                // Transport failures always show the generic failure text and leave the screen
                // open, so the user can try again.
                mShowSthUtil.hideLoadingDialog();
                ToastUtil.showTextShort(PeelPublishActivity.this, "发布失败");
            }
        });
        launcher.excute(BeanPeelAdd.class);
    }

    /**
     * Opens the gallery with editing and filters turned on and one image at most; the edited path
     * comes back under the PHOTO request code.
     */
    private void editPhoto() {
        GalleryLauncherConfig config = new GalleryLauncherConfig();
        config.needEdit = true;
        config.maxSelectedSize = 1;
        config.needEditFilter = true;
        config.requestCode = PeelConstants.RESULT.PHOTO;
        LauncherFacade.Topic.launcherGallery(this, config);
    }

    /**
     * Each case needs both the matching request code and a specific result code, so a cancelled
     * picker, which returns a different result code, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != data) {
            // The photo case needs the editor's done code; the analytics event below fires even
            // when the returned path is empty.
            if (requestCode == PeelConstants.RESULT.PHOTO && resultCode == GalleryConstants.RESULT_CODE_PHOTO_EDIT_DONE) {
                String fileName = data.getStringExtra("_saved_photo__edit_photo_infopath");
                if (!TextUtils.isEmpty(fileName)) {
                    isEditPhoto = true;
                    photoPath = fileName;
                    GlideApp.with(this).load(fileName).into(mIvPhoto);
                    GlideApp.with(this).load(fileName).into(mIvPhotoCover);

                    mIvPhotoDelete.setVisibility(View.VISIBLE);
                    mIvPhotoDeleteCover.setVisibility(View.VISIBLE);
                    // Adds a 7 dp top margin while a photo is shown; the delete handler puts it
                    // back to zero.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mIvPhoto.getLayoutParams();
                    layoutParams.topMargin = DisplayUtil.dip2px(this, 7);
                    mIvPhoto.setLayoutParams(layoutParams);
                    mIvPhotoCover.setLayoutParams(layoutParams);
                    // Voice buttons are hidden while a photo is attached, so a new recording
                    // cannot be started until the photo is deleted.
                    mIvVoice.setVisibility(View.INVISIBLE);
                    mIvVoiceCover.setVisibility(View.INVISIBLE);
                    updateToolView();
                }
                BuryPoint.TD.onEvent(this, R.string.um_publish_page_pictable_select);
                ContentValues cv = new ContentValues();
                cv.put("from", from);
                BuryPoint.In.post(this, R.string.um_publish_page_pictable_select, cv);

            }
            // The picker must return the request code as its result code; the returned text,
            // placeholder included, goes straight into the label.
            if (requestCode == PeelConstants.RESULT.LOCATION && resultCode == PeelConstants.RESULT.LOCATION) {
                String location = data.getStringExtra("location");
                mTvLocation.setText(location);
            }
            // An accepted recording switches the post to audio type, which then takes priority
            // over a photo in goToPublish.
            if (requestCode == PeelConstants.RESULT.RECORD_VOICE && resultCode == PeelConstants.RESULT.RECORD_VOICE) {
                if (data != null) {
                    isUseVoice = true;
                    mVoiceIntent = data;
                    mVoiceFilepath = mVoiceIntent.getStringExtra("extra_voice_path");
                    mVoiceDuration = mVoiceIntent.getIntExtra("extra_voice_duration", 0);
                    mLayoutVoice.setVisibility(View.VISIBLE);
                    mLayoutVoiceCover.setVisibility(View.VISIBLE);
                    // Integer division drops the remainder, so a duration of 15800 is shown as 15
                    // followed by a double-quote mark.
                    mTvDuration.setText(mVoiceDuration / 1000 + "\"");
                    mTvDurationCover.setText(mVoiceDuration / 1000 + "\"");
                    mPeelType = PEEL_TYPE_AUDIO;
                }
            }
        }
    }

    private void updateToolView() {
    }

    /**
     * Asks the server for preparation data; every path that calls getData lays out the anonymity
     * and location rows, while other error codes leave the layout as it is.
     */
    private void getPreAddData() {
        HttpLauncher launcher = new HttpLauncher(PeelPublishActivity.this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v137/peel/prepare-for-add");
        // Requests five place suggestions; only top_match_place is used here.
        launcher.putParam("place_num", "5");
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object baseBean) {
                BeanPeelPreAdd preAdd = (BeanPeelPreAdd) baseBean;
                // On success mData is replaced and the voice buttons follow voice_button_is_show,
                // overriding the hiding done when a photo was picked.
                if (HttpUtil.isSucc(preAdd.code)) {
                    mData = preAdd.data;
                    if (!mData.voice_button_is_show) {
                        mIvVoice.setVisibility(View.INVISIBLE);
                        mIvVoiceCover.setVisibility(View.INVISIBLE);
                    } else {
                        mIvVoice.setVisibility(View.VISIBLE);
                        mIvVoiceCover.setVisibility(View.VISIBLE);
                    }
                    getData();
                } else {
                    // This error code still lays out the rows, using whatever mData holds, which
                    // is null on the first call.
                    if ("900002".equals(preAdd.code)) {
                        getData();
                    }
                }
            }

            @Override
            public void doFailure(int error, String msg) {
                // A network failure also lays out the rows, so with no earlier data the anonymity,
                // location and allow-chat rows are hidden.
                getData();
            }
        });
        launcher.excute(BeanPeelPreAdd.class);
    }

    /**
     * Configures the anonymity and location rows from mData; it can run again on a refresh event,
     * and each branch sets the visibility it needs.
     */
    private void getData() {
        // Without preparation data the optional rows are hidden, so the post goes out with the
        // toggle's current state and no location.
        if (mData == null) {
            mLlHide.setVisibility(View.GONE);
            mLlLocation.setVisibility(View.GONE);
            mLayoutAllowChat.setVisibility(View.GONE);
        } else {
            // An empty count leaves the anonymity row as it is; a count of "0" shuts off
            // anonymity, and any other value restores the user's saved choice.
            if (!TextUtils.isEmpty(mData.anonymous_num)) {
                mLlHide.setVisibility(View.VISIBLE);
                mLayoutAllowChat.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(mData.anonymous_num) || "0".equals(mData.anonymous_num)) {
                    // With no anonymity left the toggle is forced off and disabled, the shop
                    // entrance is shown in its place, and tapping the row only shows a message.
                    if ("0".equals(mData.anonymous_num)) {
                        mToggle.setVisibility(View.GONE);
                        mLayoutAllowChat.setVisibility(View.GONE);
                        mTvMallEntrance.setVisibility(View.VISIBLE);
                        mToggle.setOn(false);
                        mToggle.setEnabled(false);
                        mLlHide.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                ToastUtil.showTextShort(PeelPublishActivity.this, "您的匿名符已经使用完了");
                            }
                        });
                    }
                } else {
                    // The allow-chat row follows the saved preference, matching what the toggle
                    // listener does when the switch changes.
                    BeanGuideData guideData = LoginPrefs.getInstance(PeelPublishActivity.this).getGuideData();
                    mToggle.setOn(guideData.is_anonymous);
                    if (!guideData.is_anonymous) {
                        mLayoutAllowChat.setVisibility(View.GONE);
                    }
                    mTvMallEntrance.setVisibility(View.GONE);
                    mToggle.setVisibility(View.VISIBLE);
                    mToggle.setEnabled(true);

                }
                // The count is formatted as a string argument, for example "3" goes into the
                // hide-count label.
                String lastNum = getString(R.string.peel_publish_hide_num);
                lastNum = String.format(lastNum, mData.anonymous_num);
                mTvHideNum.setText(lastNum);
            }

            // The suggested place fills the label only when it has a name; otherwise the label
            // keeps its current text, which may be a place picked earlier.
            if (mData.top_match_place != null && !TextUtils.isEmpty(mData.top_match_place.name)) {
                mLlLocation.setVisibility(View.VISIBLE);
                mTvLocation.setText(mData.top_match_place.name);
            }
        }

    }

    /**
     * Unregistering here pairs with the registration in onCreate, so refresh events stop reaching
     * a destroyed screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * Each refresh event fetches the preparation data again on the main thread, which redraws the
     * anonymity count and the shop entrance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BananaRefreshEvent event) {
        getPreAddData();
    }

    /**
     * Serialized to JSON for the media_ext_info parameter; only the fields for the current type
     * are set, and the others are left null.
     */
    private class BeanMediaInfo {
        public String duration;
        public String height;
        public String width;
    }

}
