/*
 * Shows one post's detail and its comment thread, loaded by the id in the launching intent, and
 * lets the user send text or voice comments and replies, share, report or delete. onCreate reads
 * the extras, builds the views and calls getDetail, whose shared listener fills mPeelInfo,
 * mShareData and mIsMine and hands the response to the adapter. A bottom pull calls getData with
 * mCurPage to append more comments. Sending goes through onClick or the voice dialog callback to
 * gotoComment or requestReplyComment, chosen by mReplyType, which the adapter changes through
 * onPeelCommentAction. A successful send resets paging, reloads the detail and posts
 * CommentPushEvent.
 */
package com.in66.inchat.yikyak.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.DismissDialogEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.share.ShareDialog;
import com.in66.inchat.delegate.share.ShareToolManager;
import com.in66.inchat.delegate.share.model.ShareInfo;
import com.in66.inchat.delegate.util.EditTextUtil;
import com.in66.inchat.delegate.util.EventBusUtil;
import com.in66.inchat.delegate.util.TextViewUtil;
import com.in66.inchat.delegate.voice.VoicePlayer;
import com.in66.inchat.delegate.widget.ToggleButton;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.InputMethodUtil;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.adapter.PeelDetailAdapter;
import com.in66.inchat.yikyak.bean.BeanCommentAdd;
import com.in66.inchat.yikyak.bean.BeanCommentList;
import com.in66.inchat.yikyak.bean.BeanPeelDetail;
import com.in66.inchat.yikyak.constants.PeelConstants;
import com.in66.inchat.yikyak.container.SendVoiceContainer;
import com.in66.inchat.yikyak.event.CommentPushEvent;
import com.in66.inchat.yikyak.event.PeelDeleteEvent;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.indialog.dialog.InCommonDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 红点点详情
 *
 */
public class PeelDetailActivity extends BaseActivity implements View.OnClickListener, PeelDetailAdapter.Listener {
    private RecyclerView mRv;
    private ImageView mIvBack;
    private TextView mTvSetting;
    private EditText mEtBox;
    private TextView mTvPush;
    private TextView mTvName;
    /**
     * Comment being replied to, set only by onPeelCommentAction; it is sent as comment_id on
     * replies and in reply analytics.
     */
    private String mReplyCommentId;
    private ToggleButton mTbHide;
    private SwipeRefreshLayoutIn mSrl;
    private PeelDetailAdapter mAdapter;
    /**
     * Post id from the "peel_id" extra; every request here carries it, and the activity finishes
     * when it is empty.
     */
    private String mPeelId;
    /**
     * Filled from the "comment_id" extra; it goes to the detail request and to the voice
     * container, not to reply requests.
     */
    private String mCommentId;//回复哪条点评ID
    private LinearLayout mLlHide;
    private ImageView mIvVoice;
    /**
     * Non-null only after the voice dialog reports a recorded clip, until the send request
     * answers; while set, sends carry voice fields instead of text.
     */
    private SendVoiceContainer.VoiceData mVoiceData;

    /**
     * 当前页数
     */
    private int mCurPage = 2;
    /**
     * 评论类型（1：评论，2：回复）
     */
    private int mReplyType = PeelConstants.VALUE.TYPE_REPLY_PEEL;

    /**
     * Created on first use by showVoiceDialog and reused for later opens, so the container and its
     * callback are built once.
     */
    private InCommonDialog mSendVoiceDialog;
    /**
     * Kept so onResume can read "show_keyboard" on every resume.
     */
    private Intent intent;
    private LinearLayout mLlRoot;
    /**
     * Raw "is_remote" extra, forwarded unchanged on both comment and reply requests.
     */
    private String mIsRemote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering with the event bus first lets DismissDialogEvent reach this screen;
        // onDestroy undoes it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peel_detail);
        EventBusUtil.register(this);
        // finish() in getRouteData only schedules the close, so initView and getDetail below still
        // run.
        getRouteData();
        initView();
        getDetail();
        // Pulling down at the top is turned off; only the bottom edge loads more.
        mSrl.setRefreshingUpAble(false);
        mSrl.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // Bottom pulls request the next page; mCurPage advances only inside getData's
                // success path.
                if (direction == SwipeRefreshLayoutIn.BOTTOM) {
                    getData(mCurPage);
                }
            }
        });

        // Runs on every layout pass and shows mLlHide only while the soft keyboard appears to be
        // open.
        mLlRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mLlRoot.getWindowVisibleDisplayFrame(r);

                int screenHeight = mLlRoot.getRootView().getHeight();
                // The part of the screen below the visible frame is taken as keyboard height.
                // Example: root height 2000, visible bottom 1200 gives 800, above the 300
                // threshold, so mLlHide shows; bottom 1950 gives 50, so it hides.
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > screenHeight * 0.15) { // 高度差超过屏幕的15%,则说明键盘弹出了
                    mLlHide.setVisibility(View.VISIBLE);
                } else {
                    mLlHide.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads the three extras; a null intent or empty post id closes the screen.
     */
    private void getRouteData() {
        intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            mPeelId = intent.getStringExtra("peel_id");
            mCommentId = intent.getStringExtra("comment_id");
            mIsRemote = intent.getStringExtra("is_remote");
            if (TextUtils.isEmpty(mPeelId)) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume, so while the extra is true the keyboard is offered again
        // whenever the screen returns.
        boolean show = intent.getBooleanExtra("show_keyboard", false);
        if (show) {
            // The 200 ms delay runs the focus and keyboard request after onResume has returned.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mEtBox.requestFocus();
                    InputMethodUtil.showSoftInput(PeelDetailActivity.this, mEtBox);
                }
            }, 200);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing voice clip when the screen leaves the foreground.
        VoicePlayer.getDefault().stopVoice();
    }

    private void initView() {
        // Wires views, the comment list adapter (this activity is its listener), the 200 character
        // limit and the anonymity toggle.
        mIvBack = (ImageView) findViewById(R.id.iv_peel_detail_back);
        mIvBack.setOnClickListener(this);

        mTvSetting = (TextView) findViewById(R.id.tv_peel_detail_setting);
        mTvSetting.setOnClickListener(this);

        mEtBox = (EditText) findViewById(R.id.et_comment_box);
        mTvPush = (TextView) findViewById(R.id.tv_comment_push);
        mIvVoice = (ImageView) findViewById(R.id.iv_voice);
        mIvVoice.setOnClickListener(this);
        mTvPush.setOnClickListener(this);
        mTvName = (TextView) findViewById(R.id.tv_peel_detail_push_name);
        mLlRoot = (LinearLayout) findViewById(R.id.ll_peel_detail_root);
        mLlHide = (LinearLayout) findViewById(R.id.ll_peel_detail_show);
        mTbHide = (ToggleButton) findViewById(R.id.tb_peel_detail_hide);
        mSrl = (SwipeRefreshLayoutIn) findViewById(R.id.srl_peel_detail);
        mRv = (RecyclerView) findViewById(R.id.rv_peel_detail);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PeelDetailAdapter(this);
        mAdapter.setListener(this);
        mRv.setAdapter(mAdapter);
        // The watcher caps input at 200 characters; when its callback reports flag true, the box
        // is rolled back to oldString with the cursor at the end.
        mEtBox.addTextChangedListener(new EditTextUtil.StringLimitTextWatcher2(mEtBox, 200, "字数达到上限", new EditTextUtil.StringLimitTextWatcher2.OnAfterTextChangedListener() {
            @Override
            public void getLength(int length, String oldString, int selection, boolean flag) {
                if (flag) {
                    mEtBox.setText(oldString);
                    mEtBox.setSelection(oldString.length());
                }
            }
        }));
        // Shows the logged-in user's name as the sender label beside the input.
        String name = LoginPrefs.getInstance(this).getLoginData().name;
        mTvName.setText(name + "");
        // Toggle on means anonymous, so the name label hides; the same rule is applied in the
        // detail listener and onPeelCommentAction.
        mTbHide.setOnSwitchStateChangeListener(new ToggleButton.OnSwitchStateChangeListener() {
            @Override
            public void onSwitchStateChange(boolean isOn) {
                mTvName.setVisibility(isOn ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * Returns the box to commenting on the post itself; mReplyCommentId is left as it was, but it
     * is only read in reply mode.
     */
    private void resetCommentBoxStatus() {
        mEtBox.setText("");
        mEtBox.setHint(R.string.peel_push);
        mReplyType = PeelConstants.VALUE.TYPE_REPLY_PEEL;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id for the send button, back arrow, top right menu and voice icon.
        int i = v.getId();
        if (i == R.id.tv_comment_push) {
            // Whitespace-only text counts as empty, e.g. "   " trims to length 0 and only shows
            // the toast.
            if (mEtBox.length() == 0 || mEtBox.getText().toString().trim().length() == 0) {
                ToastUtil.showTextLong(PeelDetailActivity.this, "请输入文字后发布");
            } else {
                // The send path follows mReplyType; the two branches log under different analytics
                // keys ("is_private" versus "is_private_key").
                if (mReplyType == PeelConstants.VALUE.TYPE_REPLY_PEEL) {
                    BuryPoint.TD.onEvent(PeelDetailActivity.this, R.string.um_tag_detail_comment_send);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", mPeelId);
                    cv.put("is_private", mTbHide.isOn());
                    BuryPoint.In.post(PeelDetailActivity.this, R.string.um_tag_detail_comment_send, cv);
                    gotoComment();
                } else if (mReplyType == PeelConstants.VALUE.TYPE_REPLY_COMMENT) {
                    BuryPoint.TD.onEvent(PeelDetailActivity.this, R.string.um_send_reply_comment);
                    ContentValues cv = new ContentValues();
                    cv.put("tg_id", mPeelId);
                    cv.put("comment_id", mReplyCommentId);
                    cv.put("is_private_key", mTbHide.isOn());
                    BuryPoint.In.post(PeelDetailActivity.this, R.string.um_send_reply_comment, cv);
                    requestReplyComment();
                }
            }
        } else if (i == R.id.iv_peel_detail_back) {
            finish();
        } else if (i == R.id.tv_peel_detail_setting) {
            // The dialog opens only once share data has loaded; the analytics below read mPeelInfo
            // for the post and author ids.
            showShareDialog();
            ContentValues values = new ContentValues();
            values.put("tg_id", mPeelInfo.id);
            values.put("user_id", mPeelInfo.user_id);
            if (mIsMine) {
                BuryPoint.TD.onEvent(R.string.um_myself_tagdetail_rightup);
                BuryPoint.In.post(v.getContext(), R.string.um_myself_tagdetail_rightup, values);
            } else {
                BuryPoint.TD.onEvent(R.string.um_other_tagdetail_rightup);
                BuryPoint.In.post(v.getContext(), R.string.um_other_tagdetail_rightup, values);
            }
        } else if (i == R.id.iv_voice) {
            // Voice sends reuse the same reply mode as text sends through the dialog callback.
            showVoiceDialog();
        }
    }

    /**
     * Builds the voice dialog once: the container gets the post id and mCommentId, and its
     * callback triggers the send.
     */
    private void showVoiceDialog() {
        if (mSendVoiceDialog == null) {
            mSendVoiceDialog = DialogManager.createInCommonDialog(this);
            SendVoiceContainer container = new SendVoiceContainer(this);
            container.setPeelId(mPeelId);
            container.setCommentId(mCommentId);
            mSendVoiceDialog.setContentView(container.getView());
            mSendVoiceDialog.setGravity(Gravity.BOTTOM);

            container.setCallbackListener(new DefaultViewContainer.DefaultViewListener() {
                @Override
                public void onNext(Object o) {
                    // A non-null result means the clip was uploaded; the dialog closes, and only a
                    // VoiceData result starts the comment or reply request in the current mode.
                    if (o != null) {//发送成功关闭弹层
                        mSendVoiceDialog.dismiss();
                        if (o instanceof SendVoiceContainer.VoiceData) {
                            mVoiceData = (SendVoiceContainer.VoiceData) o;
                            if (mReplyType == PeelConstants.VALUE.TYPE_REPLY_PEEL) {
                                gotoComment();
                            } else if (mReplyType == PeelConstants.VALUE.TYPE_REPLY_COMMENT) {
                                requestReplyComment();
                            }
                        }
                    }
                }
            });
        }
        // Shown and logged on every tap, whether or not the dialog was just created.
        mSendVoiceDialog.show();
        ContentValues cv = new ContentValues();
        cv.put("tg_id", mPeelId);
        cv.put("comment_id", mReplyCommentId);
        BuryPoint.ALL.post(this, R.string.um_banana_comment_click_voicebutton, cv);
    }

    private ShareDialog mShareDialog;
    /**
     * Share channels from the detail response; null until the first successful detail load.
     */
    private BeanPeelDetail.BeanShareData mShareData;
    /**
     * Image for share cards; stays empty unless the post has media and peel_type is "1".
     */
    private String mShareImgUrl = "";

    /**
     * Builds a map from dialog item type to action and lets ShareDialog show it; nothing happens
     * before share data arrives.
     */
    private void showShareDialog() {
        if (mShareData != null) {
            Map<Integer, Runnable> clicks = new HashMap<>();
            ShareToolManager manager = new ShareToolManager(this);
            // Each channel is added only when the server sent an item for it and the matching app
            // is installed.
            if (mShareData.wechat != null) {
                if (manager.isWeChatInstalled()) {
                    BeanPeelDetail.BeanShareItem item = mShareData.wechat;
                    ShareInfo info = new ShareInfo();
                    info.title = item.title;
                    info.desc = item.desc;
                    info.imgUrl = mShareImgUrl;
                    info.targetUrl = item.url;
                    clicks.put(ShareDialog.TYPE_SHARE_WECHAT, manager.getShareWeChatEvent(info, new PeelShareListener("微信")));
                }
            }

            if (mShareData.moments != null) {
                if (manager.isWeChatInstalled()) {
                    BeanPeelDetail.BeanShareItem item = mShareData.moments;
                    ShareInfo info = new ShareInfo();
                    info.title = item.title;
                    info.desc = item.desc;
                    info.imgUrl = mShareImgUrl;
                    info.targetUrl = item.url;
                    clicks.put(ShareDialog.TYPE_SHARE_MOMENTS, manager.getShareMomentsEvent(info, new PeelShareListener("朋友圈")));
                }
            }

            if (mShareData.qq != null) {
                if (manager.isQQInstalled()) {
                    BeanPeelDetail.BeanShareItem item = mShareData.qq;
                    ShareInfo info = new ShareInfo();
                    info.title = item.title;
                    info.desc = item.desc;
                    info.imgUrl = mShareImgUrl;
                    info.targetUrl = item.url;
                    // The one QQ item feeds two entries, with the boolean selecting plain QQ
                    // (false) or QZone (true).
                    clicks.put(ShareDialog.TYPE_SHARE_QQ, manager.getShareQQEvent(info, false, new PeelShareListener("QQ")));
                    clicks.put(ShareDialog.TYPE_SHARE_QZONE, manager.getShareQQEvent(info, true, new PeelShareListener("QQ空间")));//  QZone: 分享到 QQ 空间
                }
            }
            // The owner of the post gets delete, others get report; forwarding in chat is always
            // offered.
            if (mIsMine) {
                clicks.put(ShareDialog.TYPE_DELETE, getDeleteEvent());// 删除
            } else {
                clicks.put(ShareDialog.TYPE_REPORT, getReportEvent());//  举报
            }
            clicks.put(ShareDialog.TYPE_SHARE_BANANA, getBananaEvent());//分享到蕉蕉聊天
            mShareDialog = ShareDialog.showShareDialog(this, clicks);
        }
    }

    /**
     * Closes the share dialog on the main thread when any sender posts DismissDialogEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DismissDialogEvent event) {
        if (mShareDialog != null) {
            mShareDialog.dismiss();
        }
    }
    /**
     * Share callback that logs the chosen channel label as "name" after a share completes; nothing
     * runs before sharing.
     */
    private class PeelShareListener implements ShareToolManager.ShareListener {
        private String mName;

        public PeelShareListener(String name) {
            mName = name;
        }

        @Override
        public void beforeShare() {

        }

        @Override
        public void afterShare() {
            BuryPoint.TD.onEvent(R.string.um_share_table_click);
            ContentValues values = new ContentValues();
            values.put("tg_id", mPeelInfo.id);
            values.put("user_id", mPeelInfo.user_id);
            values.put("name", mName);
            BuryPoint.In.post(PeelDetailActivity.this, R.string.um_share_table_click, values);
        }
    }

    /**
     * Forwards the loaded post to the in-app contact picker and logs it; does nothing if the
     * detail has not loaded.
     */
    private Runnable getBananaEvent() {
        return new Runnable() {
            @Override
            public void run() {
                if (mPeelInfo != null) {
                    LauncherFacade.User.launcherSharePeelToContacts(PeelDetailActivity.this, mPeelInfo);
                    BuryPoint.TD.onEvent(R.string.um_share_table_click);
                    ContentValues values=new ContentValues();
                    values.put("tg_id",mPeelInfo.id);
                    values.put("user_id",mPeelInfo.user_id);
                    values.put("name","蕉蕉聊天");
                    BuryPoint.In.post(PeelDetailActivity.this,R.string.um_share_table_click,values);
                }
            }
        };
    }

    /**
     * 获取举报实现
     */
    private Runnable getReportEvent() {
        return new Runnable() {
            @Override
            public void run() {
                gotoReport();
            }
        };
    }

    /**
     * 获取删除实现
     */
    private Runnable getDeleteEvent() {
        return new Runnable() {
            @Override
            public void run() {
                gotoDelete();
            }
        };
    }

    private DataPeelInfo mPeelInfo;
    private boolean mIsMine;

    /**
     * Opens the report screen for this post id and logs the click with post and author ids.
     */
    private void gotoReport() {
        LauncherFacade.Report.launcherReportPeel(this, mPeelId);
        BuryPoint.TD.onEvent(R.string.um_jubao_click);
        ContentValues values = new ContentValues();
        values.put("tg_id", mPeelInfo.id);
        values.put("user_id", mPeelInfo.user_id);
        BuryPoint.In.post(PeelDetailActivity.this, R.string.um_jubao_click, values);
    }

    private void gotoDelete() {
        // Asks for confirmation first; cancel only logs, confirm sends the delete request and then
        // logs.
        InAlertDialog dialog = DialogManager.createInAlertDialog(this)
                .setNegativeButton(R.string.peel_detail_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        BuryPoint.TD.onEvent(R.string.um_delete_quxiao_click);
                        ContentValues values = new ContentValues();
                        values.put("tg_id", mPeelInfo.id);
                        values.put("user_id", mPeelInfo.user_id);
                        BuryPoint.In.post(PeelDetailActivity.this, R.string.um_delete_quxiao_click, values);
                    }
                })
                .setPositiveButton(R.string.peel_detail_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        gotoDeleteRequest();
                        dialog.cancel();
                        BuryPoint.TD.onEvent(R.string.um_delete_confire_click);
                        ContentValues values = new ContentValues();
                        values.put("tg_id", mPeelInfo.id);
                        values.put("user_id", mPeelInfo.user_id);
                        BuryPoint.In.post(PeelDetailActivity.this, R.string.um_delete_confire_click, values);
                    }
                })
                .setMessage(R.string.peel_detail_to_delete);
        dialog.show();
        // Logged when the confirmation dialog opens, separately from the button clicks.
        BuryPoint.TD.onEvent(R.string.um_delete_click);
        ContentValues values = new ContentValues();
        values.put("tg_id", mPeelInfo.id);
        values.put("user_id", mPeelInfo.user_id);
        BuryPoint.In.post(PeelDetailActivity.this, R.string.um_delete_click, values);
    }

    /**
     * Sends the delete request; on a success code it posts PeelDeleteEvent with the id for
     * subscribers and closes this screen, otherwise it shows a failure toast.
     */
    private void gotoDeleteRequest() {
        BuryPoint.TD.onEvent(PeelDetailActivity.this, R.string.um_tag_detail_delete);
        ContentValues cv = new ContentValues();
        cv.put("tg_id", mPeelId);
        BuryPoint.In.post(PeelDetailActivity.this, R.string.um_tag_detail_delete, cv);
        HttpLauncher launcher = new HttpLauncher(PeelDetailActivity.this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v130/peel/delete");
        launcher.putParam("peel_id", mPeelId);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object obj) {
                BaseBean baseBean = (BaseBean) obj;
                if (HttpUtil.isSucc(baseBean.code)) {
                    ToastUtil.showTextShort(getApplicationContext(), "删除成功");
                    EventBus.getDefault().post(new PeelDeleteEvent(mPeelId));
                    finish();
                } else {
                    ToastUtil.showTextShort(getApplicationContext(), "操作失败");
                }
            }

            @Override
            public void doFailure(int i, String s) {
                ToastUtil.showTextShort(getApplicationContext(), "操作失败");
            }
        });
        launcher.excute(BaseBean.class);
    }


    /**
     * Shared callback for every detail request, including reloads after a send, so state is
     * overwritten with each fresh response.
     */
    HttpCore.OnCompleteListener listener = new HttpCore.OnCompleteListener() {
        @Override
        public void doSuccess(Object obj) {
            BeanPeelDetail result = (BeanPeelDetail) obj;
            if (HttpUtil.isSucc(result.code)) {
                if (result.data != null) {
                    mPeelInfo = result.data.peel_info;
                    if (mPeelInfo != null) {
                        mTvSetting.setVisibility(View.VISIBLE);
                        // An is_anonymous of "1" presets the toggle on and hides the name label,
                        // matching the post's own mode.
                        mTbHide.setOn("1".equals(mPeelInfo.is_anonymous));
                        mTbHide.setOn("1".equals(mPeelInfo.is_anonymous));
                        mTvName.setVisibility("1".equals(mPeelInfo.is_anonymous) ? View.GONE : View.VISIBLE);
                        // mIsMine later decides whether the share dialog offers delete or report
                        // and which analytics key the menu tap uses.
                        mIsMine = mPeelInfo.is_myself;//记录是否是自己的红点
                        if (mPeelInfo.media_obj != null) {
                            if ("1".equals(mPeelInfo.peel_type)) {
                                mShareImgUrl = mPeelInfo.media_obj.url;
                            }
                        }
                    }
                    mShareData = result.data.share_info;
                }
                // The adapter is given the whole response on any success code, even when data is
                // null.
                mAdapter.initData(result);
            } else {
                // A failure code only shows the server message when one is present; network
                // failures below are ignored.
                if (!TextUtils.isEmpty(result.msg)) {
                    ToastUtil.showTextShort(PeelDetailActivity.this, "" + result.msg);
                }
            }
        }

        @Override
        public void doFailure(int type, String msg) {

        }
    };

    /**
     * Requests the post with its first comments; comment_id is sent only when the intent provided
     * one.
     */
    private void getDetail() {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v138/peel/detail");
        launcher.putParam("peel_id", mPeelId);
        if (!TextUtils.isEmpty(mCommentId)) {
            launcher.putParam("comment_id", mCommentId);
        }
        launcher.setOnCompleteListener(listener);
        launcher.excute(BeanPeelDetail.class);
    }

    /**
     * Loads a later comment page and appends it. Example: page 2 returns 10 items, so mCurPage
     * becomes 3 and bottom loading stays on; page 3 returns none, so mCurPage becomes 4 and bottom
     * loading turns off.
     */
    private void getData(final int page) {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v138/peel-comment/list");
        launcher.putParam("page", "" + page);
        launcher.putParam("peel_id", mPeelId);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object obj) {
                BeanCommentList result = (BeanCommentList) obj;
                if (HttpUtil.isSucc(result.code)) {
                    mAdapter.addComment(result.data);
                    mCurPage++;
                    if (result.data != null && result.data.size() > 0) {
                        mSrl.setRefreshingDownAble(true);
                    } else {
                        mSrl.setRefreshingDownAble(false);
                    }
                }

                // Both refresh indicators stop on every outcome, including a failure code.
                mSrl.setRefreshingUp(false);
                mSrl.setRefreshingDown(false);
            }

            @Override
            public void doFailure(int i, String s) {
                mSrl.setRefreshingDown(false);
                mSrl.setRefreshingUp(false);
            }
        });
        launcher.excute(BeanCommentList.class);
    }

    /**
     * 发评论
     */
    private void gotoComment() {
        // The send button stays unclickable until the request answers, blocking double sends;
        // every outcome re-enables it.
        mTvPush.setClickable(false);
        HttpLauncher launcher = new HttpLauncher(PeelDetailActivity.this, HttpCore.METHOD_POST, Constants.Link.HOST, "api/v138/peel-comment/add");
        launcher.putParam("peel_id", mPeelId, true);
        // Text is sent only when no clip is pending; with a clip the request carries comment_type
        // "2", the clip as JSON and its url as media.
        if (mVoiceData == null) {
            launcher.putParam("content", mEtBox.getText().toString(), true);
        }
        launcher.putParam("is_anonymous", mTbHide.isOn() ? "1" : "0", true);
        //-=====>添加发语音的字段
        if (mVoiceData != null) {
            launcher.putParam("comment_type", "2", true);
            launcher.putParam("media_ext_info", JSON.toJSONString(mVoiceData), true);
            launcher.putParam("media", mVoiceData.url, true);
        }
        launcher.putParam("is_remote", mIsRemote, true);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object obj) {
                BeanCommentAdd baseBean = (BeanCommentAdd) obj;
                if (HttpUtil.isSucc(baseBean.code)) {
                    InputMethodUtil.hideSoftInput(PeelDetailActivity.this, mEtBox);
                    // After a send, paging restarts at 2 and the detail is reloaded, so the list
                    // is rebuilt from the fresh response.
                    mCurPage = 2;
                    getDetail();
                    resetCommentBoxStatus();
                    // Tells other subscribers that this post got a new comment.
                    EventBus.getDefault().post(new CommentPushEvent(mPeelId));
                    ToastUtil.showTextShort(PeelDetailActivity.this, "发送成功");
                    mTvPush.setClickable(true);
                } else {
                    mTvPush.setClickable(true);
                    ToastUtil.showTextShort(PeelDetailActivity.this, "发送失败");
                }
                // Clearing on both outcomes makes the next send a text send unless a new clip is
                // recorded.
                clearVoiceData();
            }

            @Override
            public void doFailure(int i, String s) {
                mTvPush.setClickable(true);
                clearVoiceData();
                ToastUtil.showTextShort(PeelDetailActivity.this, "发送失败");
            }
        });
        launcher.excute(BeanCommentAdd.class);
    }

    /**
     * 回复评论
     */
    private void requestReplyComment() {
        // Same flow as gotoComment, with comment_id set to the comment chosen in
        // onPeelCommentAction.
        mTvPush.setClickable(false);
        HttpLauncher launcher = new HttpLauncher(PeelDetailActivity.this, HttpCore.METHOD_POST, Constants.Link.HOST, "api/v138/peel-comment/reply-comment");
        launcher.putParam("peel_id", mPeelId, true);
        if (mVoiceData == null) {
            launcher.putParam("content", mEtBox.getText().toString(), true);
        }
        launcher.putParam("is_anonymous", mTbHide.isOn() ? "1" : "0", true);
        launcher.putParam("comment_id", mReplyCommentId, true);
        launcher.putParam("is_remote", mIsRemote, true);
        //-=====>添加发语音的字段
        if (mVoiceData != null) {
            launcher.putParam("comment_type", "2", true);
            launcher.putParam("media_ext_info", JSON.toJSONString(mVoiceData), true);
            launcher.putParam("media", mVoiceData.url, true);
        }
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object obj) {
                BeanCommentAdd baseBean = (BeanCommentAdd) obj;
                if (HttpUtil.isSucc(baseBean.code)) {
                    InputMethodUtil.hideSoftInput(PeelDetailActivity.this, mEtBox);
                    mCurPage = 2;
                    getDetail();
                    resetCommentBoxStatus();
                    EventBus.getDefault().post(new CommentPushEvent(mPeelId));
                    ToastUtil.showTextShort(PeelDetailActivity.this, "发送成功");
                    mTvPush.setClickable(true);
                } else {
                    mTvPush.setClickable(true);
                    ToastUtil.showTextShort(PeelDetailActivity.this, "发送失败");
                }
                clearVoiceData();
            }

            @Override
            public void doFailure(int i, String s) {
                mTvPush.setClickable(true);
                clearVoiceData();
                ToastUtil.showTextShort(PeelDetailActivity.this, "发送失败");
            }
        });
        launcher.excute(BeanCommentAdd.class);
    }

    /**
     * Drops the pending clip so later sends fall back to text.
     */
    private void clearVoiceData() {
        mVoiceData = null;
    }

    /**
     * @param type        评论类型
     * @param isAnonymous 是否匿名
     * @param commentId   回复哪条评论
     */
    @Override
    public void onPeelCommentAction(int type, boolean isAnonymous, String commentId, String username) {
        // Adapter callback when the user taps reply on the post or a comment: it stores the mode
        // and target and mirrors the item's anonymity on the toggle and name label.
        mReplyType = type;
        mReplyCommentId = commentId;
        mTbHide.setOn(isAnonymous);
        mTvName.setVisibility(isAnonymous ? View.GONE : View.VISIBLE);
        //判断评论为回复的话修改发评论框hint
        if (type == PeelConstants.VALUE.TYPE_REPLY_PEEL) {
            mEtBox.setHint(R.string.peel_push);
        } else if (type == PeelConstants.VALUE.TYPE_REPLY_COMMENT) {
            // Reply hints are built from the format string with the username and passed through
            // TextViewUtil.getLengthLimitText with a limit of 14.
            String hint = TextViewUtil.getLengthLimitText(getString(R.string.peel_comment_push_format, username), 14, true);
            mEtBox.setHint(hint);
        }
        // Focusing and opening the keyboard lets the user type the reply right away.
        mEtBox.requestFocus();
        InputMethodUtil.showSoftInput(PeelDetailActivity.this, mEtBox);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop arriving after the screen is
        // destroyed.
        EventBusUtil.unregister(this);
    }
}
