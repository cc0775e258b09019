/*
 * Runs one chat screen, for either a one-to-one or a group conversation identified by the
 * sessionId extra. create() reads the intent, restores or builds the stored ImConversation and
 * wires the views. It also starts a background HandlerThread that pages history in and hands each
 * page to mHandler. Outgoing messages are built by getMessageEntity; media files are uploaded
 * through UploadService while onUpdateComplete counts pending uploads per message, and sendMessage
 * stores and transmits the result. Incoming IM traffic and settings changes arrive as EventBus
 * events on the main thread, from onResume until onDestroy. The static sAnonymityStatus is shared
 * by every instance, so each instance saves it in onPause and restores it in onResume, and onStop
 * writes the newest message and the input draft back into the conversation record.
 */
package com.in66.inchat.chat.activity;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.chat.adapter.ChatMediaControler;
import com.in66.inchat.chat.adapter.ChatMsgListAnimator;
import com.in66.inchat.chat.adapter.viewholder.VideoHolder;
import com.in66.inchat.chat.event.ChatAdapterEvent;
import com.in66.inchat.chat.function.screenshot.task.DownloadEndTask;
import com.in66.inchat.chat.function.screenshot.task.DrawEndTask;
import com.in66.inchat.chat.function.screenshot.task.MultiTask;
import com.in66.inchat.chat.settings.activity.ChatSettingMultiActivity;
import com.in66.inchat.chat.settings.activity.ChatSettingSingleActivity;
import com.in66.inchat.chat.settings.bean.BeanBaseUserInfo;
import com.in66.inchat.chat.view.PicFrameLayout;
import com.in66.inchat.chat.widget.InputView;
import com.in66.inchat.chat.widget.model.ModelContentView;
import com.in66.inchat.delegate.bean.BeanCameraData;
import com.in66.inchat.delegate.bean.BeanFriends;
import com.in66.inchat.delegate.bean.BeanGroupQuery;
import com.in66.inchat.delegate.bean.BeanImResponse;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.bean.ConversationExtra;
import com.in66.inchat.delegate.bean.data.Anonymity;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.common.ChatFolder;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import com.in66.inchat.delegate.event.ChatEvent;
import com.in66.inchat.delegate.event.ConversationStatusChangedEvent;
import com.in66.inchat.delegate.event.ImConversationEvent;
import com.in66.inchat.delegate.event.ImMessageEvent;
import com.in66.inchat.delegate.event.ImMessageListEvent;
import com.in66.inchat.delegate.event.ImReponseEvent;
import com.in66.inchat.delegate.event.UserContactsEvent;
import com.in66.inchat.delegate.event.VideoPauseEvent;
import com.in66.inchat.delegate.event.VideoThumbnailEvent;
import com.in66.inchat.delegate.im.bean.ImConversation;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.bean.LastMsgBean;
import com.in66.inchat.delegate.im.bean.User;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.db.DBManager;
import com.in66.inchat.delegate.im.listener.IMCallBack;
import com.in66.inchat.delegate.im.manager.ChatManager;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.in66.inchat.delegate.util.BitmapCompress;
import com.in66.inchat.delegate.util.ColorUtil;
import com.in66.inchat.delegate.util.ConversationHelper;
import com.in66.inchat.delegate.webview.H5AnalyzeUtils;
import com.in66.inchat.delegate.widget.videopop.executor.PhotoExecutor;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.compat.ViewCompat;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.drawable.CapsuleRoundShapeDrawable;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.LocalImageUtil;
import com.in66.inchat.lib.view.ListenDispatchRecyclerView;
import com.bellaza.infashion.ContextProvider;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.http.utils.JSONUtil;
import com.bellaza.infashion.lib.util.DateUtils;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.LogUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanUserSetData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;
import com.waynell.videolist.visibility.calculator.SingleListViewItemActiveCalculator;
import com.waynell.videolist.visibility.scroll.RecyclerViewItemPositionGetter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code the camera screen's result must come back with; onActivityResult reads a
     * BeanCameraData from it and sends the picture.
     */
    public static final int REQUEST_CODE_CAMARE = 112;
    /**
     * Result code from ChatSettingMultiActivity; RESULT_OK from there clears this conversation's
     * stored messages and closes the screen.
     */
    private static final int REQUEST_CODE_GROUP_SETTING = 111;
    /**
     * Anonymity mode of the open conversation, shared by all instances. The values this code tests
     * are 0, 1 and 3: 1 makes outgoing messages carry the self name and avatar kept for the
     * conversation, and 3 is set once a type "3" anonymity message is sent or received. Any
     * nonzero value makes getMessageEntity tag messages with chat type 2. onCreate resets it to 0,
     * so opening a second chat screen changes what the first one sees.
     */
    public static int sAnonymityStatus;
    private final String TAG = ChatActivity.class.getSimpleName();
    FrameLayout mVgModel;
    PicFrameLayout mFlAllModel;
    private String mSessionId;    //会话Id
    /**
     * Set by sendMessage; when true, updateImConversation resets the conversation's msgLocation to
     * 0.
     */
    private boolean mHasSendMsg = false;//是否发过消息
    /**
     * Set when a group-deleted message arrives; notifyConversation then returns early so the
     * removed conversation is not written back to the store.
     */
    private boolean mIsSchoolGroupChat = false;//为true时退出不保存会话
    //左边和右边的图片按钮，中间的名字
    private ImageView mBtnBack, mBtnRight;
    private TextView mTvTitlePeopleNum, mTvTitlePerson, mTvTitlePeople;
    private TextView mTvMsgNum;//未读消息数量
    private LinearLayout mLLTitlePerson, mLLTitlePeople, mLLTitleHint;//标题根布局
    private TextView mTvSave, mTvSaveCancel, mTvTitleHintBtn;
    private ListenDispatchRecyclerView mRvList;
    private LinearLayoutManager mLayoutManager;
    private InputView mInputView;
    private AdapterChatList mAdapter;
    private ChatManager mChatManager;
    private PopupWindow mPopupWindow;
    private List<ImMessage> mList;
    private HandlerThread mHandlerThread;
    private Handler mSubHandler; //获取消息子线程的handler,获取历史消息的时候会用到
    private RecyclerView.OnScrollListener mScrollListener;
    private View.OnLayoutChangeListener mLayoutChangeListener;
    /**
     * True while a history page is in flight; the scroll listener posts no new load until mHandler
     * clears it. It stays true once history is exhausted.
     */
    private boolean mIsLoading;
    /**
     * Only the first non-empty history page scrolls to the newest message and may show the
     * one-time template hint.
     */
    private boolean mIsFirst = true;
    /**
     * Bound to the main thread's looper because the activity is constructed there. The history
     * thread writes a page into mList and then reports it here with message 1, so mList is only
     * read on the main thread after it has been filled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://收到更新的历史消息
                    // An empty page means nothing older is left. The history thread is stopped and
                    // its handler nulled, which also disables the scroll trigger because that
                    // trigger requires mSubHandler; mIsLoading is left true.
                    if (mList.size() == 0) {
                        mSubHandler.removeCallbacksAndMessages(null);
                        mSubHandler = null;
                        mHandlerThread.quit();
                        mHandlerThread = null;
                        mInputView.showNoMessageStatus();
                    } else {
                        // The list is laid out in reverse, so older messages appended to the end
                        // of the adapter's data appear above the ones already shown.
                        mAdapter.addOldDatas(mList);
                        if (mIsFirst) {
                            mRvList.scrollToPosition(0);
                            mIsFirst = false;

                            // The hint is shown at most once per user: the flag is stored in
                            // LoginPrefs before the hint is displayed.
                            BeanUserSetData data = LoginPrefs.getInstance(ChatActivity.this).getUserSetData();
                            if (!data.isShowedModel()) {
                                data.setShowedModel(true);
                                LoginPrefs.getInstance(ChatActivity.this).setUserSetData(data);
                                mInputView.showNoMessageStatus();
                            }
                        }
                        // mList is reused by the next page load, so it is emptied once the adapter
                        // has taken the messages, and loading is re-enabled.
                        mList.clear();
                        mIsLoading = false;
                    }

                    // The shared post entity is added once, after the first history result has
                    // been handled, whichever branch ran.
                    if (mTopicEntity != null && !mHasAddTopicEntity) {
                        mAdapter.addExtraData(mTopicEntity);
                        mHasAddTopicEntity = true;
                    }
                    break;
            }
        }
    };
    /**
     * Runs on the history thread to fetch the page older than what the adapter already holds. It
     * scans the adapter data from the last index, which is the oldest item in the reversed list,
     * skips date and topic hint rows, and uses the first real message as the anchor. With an empty
     * adapter it loads the newest page instead. If every item is a hint, no query runs and mList
     * is left as it is before message 1 is sent.
     */
    private Runnable mGetMessageRunable = new Runnable() {
        @Override
        public void run() {
            List<ImMessage> list = mAdapter.getDatas();
            ImMessage targetMsg = null;
            if (list != null && list.size() > 0) {
                for (int i = list.size() - 1; i > -1; i--) {
                    ImMessage imMessage = list.get(i);
                    if (imMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_DATE_HINT || imMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT) {
                        continue;
                    }
                    targetMsg = imMessage;
                    break;
                }
                if (targetMsg != null) {
                    mList = mChatManager.getMessages(mSessionId, targetMsg);
                }
            } else {
                mList = mChatManager.getMessages(mSessionId);
            }
            mHandler.sendEmptyMessage(1);
        }
    };
    private boolean mIsGroup;    //是否群聊
    private String mNameOther, mNameSelf;//发消息的人 ，被发消息的人，会话名字
    private String mAvatorOther, mAvatorSelf;//用户头像
    private String mIdOther;//其他人的id
    private int mMessageNoRead;//未读消息数
    /**
     * Conversation record for mSessionId, loaded or created in initDbData; notifyConversation
     * writes it back to the store on every stop.
     */
    private ImConversation mImConversation;
    private BeanUserProfile.BeanUserInfo mUserOther;//当前聊天对象  只有一对一有值  群聊的为null
    /**
     * Picks the active list item from layout manager positions; it is fed from the scroll listener
     * on each scroll step and on idle.
     */
    private SingleListViewItemActiveCalculator mCalculator;
    /**
     * Last scroll state, passed to mCalculator.onScrolled on every scroll step.
     */
    private int mScrollState;
    /**
     * Group members; replaced by requestUserList and extended by ADD_GROUP events.
     */
    private List<BeanBaseUserInfo.BeanDataUserInfo> mUserList = new ArrayList<>();
    private int mMainColor;
    private CapsuleRoundShapeDrawable mUnreadMessageBackgroundDrawable; //未读消息背景
    private ShapeDrawable mPeopleNumImgDrawable;
    private ViewGroup mVgContent;
    /**
     * Routes input view actions to the send methods; each send builds its message through
     * getMessageEntity, so anonymity and post data are attached the same way for every kind.
     */
    InputView.InputViewListener mInputViewListener = new InputView.InputViewListener() {
        @Override
        public void onInputTextChanged(Editable s) {

        }

        @Override
        public void onSendText(String text) {
            ChatActivity.this.sendText(text);
        }

        @Override
        public void onSendModelMessage(BeanChatTemplate data, String text) {
            ChatActivity.this.sendModelMessage(text, data.id);
        }

        @Override
        public void onSendVoice(String filePath, long voiceTime) {
            sendVoice(filePath, voiceTime);
        }

        @Override
        public void onSendExpression(String templateId, String cover, String gifUrl) {
            sendExpression(templateId, cover, gifUrl);
        }

        @Override
        public void onPicSlideUp(float translaionY, float distants, boolean animator) {

            Log.e("inputview", "translationY:" + translaionY);

            BuryPoint.TD.onEvent(ChatActivity.this, R.string.um_moban_energe_up);
            BuryPoint.In.post(ChatActivity.this, R.string.um_moban_energe_up);
            // When animator is true the template panel is shown with the input view's data and
            // slides from translaionY to 0 over 600 ms; otherwise only the analytics events are
            // posted.
            if (animator) {
                mFlAllModel.setVisibility(View.VISIBLE);
                mFlAllModel.setData(mInputView.getPicData());
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(mFlAllModel, "translationY", translaionY, 0f);
                animator1.setDuration(600);
                animator1.start();
            }
        }

        @Override
        public void onActionUp(int translationY) {
            // Releasing the finger hides the panel if it is still below the threshold the input
            // view passes, e.g. a panel at 300 with a threshold of 200 is hidden.
            if (mFlAllModel.getTranslationY() > translationY) {
                mFlAllModel.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPicItemClick(int sumWidth) {

        }
    };

    /**
     * Total pending uploads across all messages; only onUpdateComplete changes it and it is only
     * logged.
     */
    private int mUploading = 0;
    /**
     * Pending uploads per message local id. An entry is removed when it drops to zero, so a
     * missing key and zero mean the same thing.
     */
    private final Map<String, Integer> mUploadingCounts = new HashMap<>();
    /**
     * Code of the most recent failed upload, shared by all messages and never reset; it starts at
     * 10000, which is what the generic failure toast shows if no upload reported a code.
     */
    private int mFailCode = 10000;//上传失败返回码
    private String mFrom;//notify 推送 其他来
    /**
     * Consumed by getMessageEntity, which copies it into the first outgoing message and then
     * clears it.
     */
    private TopicPeelEntity mTopicEntity;//帖子转发
    private boolean mHasAddTopicEntity; //是否已经加载完历史消息，在历史消息的头部添加帖子实体类
    /**
     * Reused for every outgoing message's anonymity JSON; getMessageEntity and sendAnonymity
     * overwrite its fields each time. It is created in initOtherMenber when the status is nonzero
     * and in requestGroupDetail when the status becomes 1.
     */
    private Anonymity mAnonymity;
    /**
     * This instance's copy of sAnonymityStatus, saved in onPause and written back in onResume.
     */
    private int mAnonymityTemp;
    /**
     * Runs the database write and upload start of upLoadThread; destroyed in onDestroy.
     */
    private PhotoExecutor mExecutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The executor must exist before any send, since upLoadThread hands its work to it.
        mExecutor = new PhotoExecutor();
        setContentView(R.layout.activity_chat);
        // Reset before create(), which sets it to 1 from the intent or to the stored status of an
        // existing conversation.
        sAnonymityStatus = 0;
        create();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent must come first because create() reads getIntent(); the whole screen is then
        // rebuilt for the new session, including a new adapter and a new history thread.
        setIntent(intent);
        create();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registration is guarded because onResume runs on every return to the foreground, while
        // unregistering only happens in onDestroy, so events keep arriving while the screen is
        // paused or stopped.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        //当前打开的会话
        GlobalObject.sConversationIdInChatActivity = mSessionId;
        ChatMediaControler.getInstance().onResume();
        // Restores this instance's status in case another chat screen changed the shared static
        // while this one was paused.
        sAnonymityStatus = mAnonymityTemp;
    }

    @Override
    protected void onStart() {
        super.onStart();
        BuryPoint.TD.onEvent(R.string.um_in_taling);

        // The analytics key depends on chat kind, group_id for groups and user_id otherwise; the
        // same pattern recurs in the later events.
        ContentValues cv = new ContentValues();
        if (mIsGroup) {
            cv.put("group_id", mSessionId);
        } else {
            cv.put("user_id", mSessionId);
        }

        BuryPoint.In.post(this, R.string.um_in_taling, cv);
    }


    @Override
    protected void onPause() {
        super.onPause();
        ChatMediaControler.getInstance().onPause();
        // Saves the shared status so onResume can put it back.
        mAnonymityTemp = sAnonymityStatus;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, not only on exit, so the stored conversation gets the newest message
        // and draft whenever the screen leaves view.
        notifyConversation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mExecutor != null) {
            mExecutor.destroy();
        }
        BuryPoint.TD.onEvent(R.string.um_out_talking);
        ContentValues cv = new ContentValues();
        if (mIsGroup) {
            cv.put("group_id", mSessionId);
        } else {
            cv.put("user_id", mSessionId);
        }

        BuryPoint.In.post(this, R.string.um_out_talking, cv);
        GlobalObject.sConversationIdInChatActivity = null;
        ChatMediaControler.getInstance().releaseSource();
        // Pending history loads are dropped and the thread is stopped; either may already be null
        // if history ran out.
        if (mSubHandler != null) {
            mSubHandler.removeCallbacksAndMessages(null);
            mSubHandler = null;
        }

        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    /**
     * Shared by onCreate and onNewIntent: reads the extras, runs the init steps, starts the first
     * history load and sets the title. The order matters. initView needs the drawables from
     * initDrawable, setColor styles views and drawables made before it, the unread-clear event
     * reads the mImConversation set by initDbData, and the history post needs the mSubHandler made
     * by initOtherMenber.
     */
    private void create() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            mIsGroup = intent.getBooleanExtra("isGroup", false);
            mFrom = intent.getStringExtra("from");
            mSessionId = intent.getStringExtra("sessionId");

            // With chat_anonymity set, the status becomes 1 and both identities come from the
            // extras; initDbData replaces the status with the stored one if the conversation
            // already exists.
            boolean anonymity = intent.getBooleanExtra("chat_anonymity", false);
            if (anonymity) {
                sAnonymityStatus = 1;
                mAvatorSelf = intent.getStringExtra("selfAvatar");
                mNameSelf = intent.getStringExtra("selfName");
                mAvatorOther = intent.getStringExtra("otherAvatar");
                mNameOther = intent.getStringExtra("otherName");
            }

            Serializable serial = intent.getSerializableExtra("topicData");
            if (serial instanceof TopicPeelEntity) {
                mTopicEntity = (TopicPeelEntity) serial;
            }

            // A userInfo extra of the right type overrides the other party's name and avatar read
            // above, and mUserOther later decides whether a notice request follows a successful
            // send.
            Serializable obj = intent.getSerializableExtra("userInfo");
            if (obj instanceof BeanUserProfile.BeanUserInfo) {
                mUserOther = (BeanUserProfile.BeanUserInfo) obj;
            }

            if (mUserOther != null) {
                mNameOther = mUserOther.name;
                mAvatorOther = mUserOther.avatar;
            }
        }


        // Stored in static GlobalObject fields, so they are visible to any other class while this
        // screen is open.
        GlobalObject.sIsGroup = mIsGroup;
        GlobalObject.sSessionId = mSessionId;

        initDrawable();
        initView();
        initDbData();
        setColor();
        initOtherMenber();

        // Tells listeners to clear this conversation's unread count, passing the count as stored
        // in the record.
        EventBus.getDefault().post(new ConversationStatusChangedEvent(ConversationStatusChangedEvent.OPERATION_CLEAN_MESSAGE_UNREAD_COUNT, mSessionId, mImConversation.unReadCount));

        // Set before the post so a scroll during the first load cannot queue a second one.
        mIsLoading = true;
        if (mSubHandler != null) {
            // 获取历史消息
            mSubHandler.post(new Runnable() {
                @Override
                public void run() {
                    mList = mChatManager.getMessages(mSessionId);
                    mHandler.sendEmptyMessage(1);
                }
            });
        }

        // Unread total used for the badge next to the back button; handleImMessageEvent increments
        // it for messages of other conversations.
        mMessageNoRead = ConversationHelper.getUnreadCount();

        if (mTvMsgNum != null && mMessageNoRead > 0) {
            if (mTvMsgNum.getVisibility() == View.GONE) {
                mTvMsgNum.setVisibility(View.VISIBLE);
            }

            mTvMsgNum.setText(String.valueOf(mMessageNoRead));
        }

        if (mIsGroup) {
            mLLTitlePeople.setVisibility(View.VISIBLE);
            mLLTitlePerson.setVisibility(View.GONE);
            if (mNameOther != null) {
                mTvTitlePeople.setText(mNameOther);
            }
            // The small bar drawable is placed on both sides of the member count.
            mTvTitlePeopleNum.setCompoundDrawablesWithIntrinsicBounds(mPeopleNumImgDrawable, null, mPeopleNumImgDrawable, null);
            requestGroupDetail();
        } else {
            mLLTitlePerson.setVisibility(View.VISIBLE);
            mLLTitlePeople.setVisibility(View.GONE);
            // After a status 3 switch the other party is addressed by mIdOther; otherwise the
            // session id is the other user's id.
            if (sAnonymityStatus == 3) {
                mTvTitlePerson.setText(ImClient.getInstance().userManager.getAliasName(mIdOther, mNameOther));
            } else {
                mTvTitlePerson.setText(ImClient.getInstance().userManager.getAliasName(mSessionId, mNameOther));
            }
        }
        // Starting value for onPause and onResume, taken after the intent and initDbData may have
        // changed the status.
        mAnonymityTemp = sAnonymityStatus;
    }

    private void initDrawable() {
        mUnreadMessageBackgroundDrawable = new CapsuleRoundShapeDrawable();
        mPeopleNumImgDrawable = new ShapeDrawable(new RectShape());
        // dip2px turns the 4 by 1 dp bar size into pixels for the current density.
        mPeopleNumImgDrawable.setIntrinsicWidth(DisplayUtil.dip2px(this, 4f));
        mPeopleNumImgDrawable.setIntrinsicHeight(DisplayUtil.dip2px(this, 1f));
    }

    private void initView() {
        mBtnBack = (ImageView) findViewById(R.id.iv_chat_activity_back);
        mBtnRight = (ImageView) findViewById(R.id.iv_chat_activity_title_right);

        mTvMsgNum = (TextView) findViewById(R.id.tv_chat_activity_msg_num);
        mTvTitlePeople = (TextView) findViewById(R.id.tv_chat_activity_title_people);
        mTvTitlePeopleNum = (TextView) findViewById(R.id.tv_chat_activity_title_people_num);
        mTvTitlePerson = (TextView) findViewById(R.id.tv_chat_activity_title_person);

        mTvSave = (TextView) findViewById(R.id.iv_chat_activity_title_right_save);
        mTvSaveCancel = (TextView) findViewById(R.id.iv_chat_activity_title_left_save_cancel);

        mLLTitlePeople = (LinearLayout) findViewById(R.id.ll_chat_activity_title_people);
        mLLTitlePerson = (LinearLayout) findViewById(R.id.ll_chat_activity_title_person);
        mLLTitleHint = (LinearLayout) findViewById(R.id.chat_activity_title_hint);
        mTvTitleHintBtn = (TextView) findViewById(R.id.chat_activity_title_hint_tv_right);

        mRvList = (ListenDispatchRecyclerView) findViewById(R.id.rv_chat_activity_list);
        mInputView = (InputView) findViewById(R.id.inputview);

        mBtnRight.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mTvSave.setOnClickListener(this);
        mTvSaveCancel.setOnClickListener(this);
        mTvTitleHintBtn.setOnClickListener(this);

        ViewCompat.setBackground(mTvMsgNum, mUnreadMessageBackgroundDrawable);

        // A new adapter is made on each create(), so items of a previous session are dropped when
        // onNewIntent rebuilds the screen.
        mAdapter = new AdapterChatList(this, mSessionId, mRvList);
        mAdapter.mIsGroup = mIsGroup;
        mRvList.setAdapter(mAdapter);
        // reverseLayout is true: position 0 is the newest message at the bottom, so
        // scrollToPosition(0) shows the latest and higher positions go back in time.
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true);
        mRvList.setLayoutManager(mLayoutManager);
        mRvList.setItemAnimator(new ChatMsgListAnimator());
        // A touch down on the list first asks the input view to close; its return value decides
        // whether the touch is consumed.
        mRvList.setOnEventListener(new ListenDispatchRecyclerView.OnEventListener() {
            @Override
            public boolean onTouchDown(float x, float y) {
                return mInputView.onBackPressed();
            }
        });

        mCalculator = new SingleListViewItemActiveCalculator(mAdapter, new RecyclerViewItemPositionGetter(mLayoutManager, mRvList));

        mFlAllModel = (PicFrameLayout) findViewById(R.id.chat_activity_all_modle);

        mVgModel = (FrameLayout) findViewById(R.id.inputview_pre_model_container);

        mVgContent = (ViewGroup) findViewById(R.id.chat_activity_content);

        // The input view is bound to the content and template containers and told the session and
        // chat kind before build().
        mInputView.with(this)
                .bindToContent(mVgContent)
                .bindToModelContent(mVgModel)
                .setListener(mInputViewListener)
                .setSessionId(mSessionId)
                .setIsGroup(mIsGroup)
                .build();

        // Removed first because create() may run again on the same list.
        if (mLayoutChangeListener != null) {
            mRvList.removeOnLayoutChangeListener(mLayoutChangeListener);
        }
        mLayoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // When the list's bottom moves up, e.g. from 1800 to 1000 as its space shrinks,
                // the height becomes MATCH_PARENT (-1); otherwise it becomes WRAP_CONTENT (-2).
                if (oldBottom > bottom) {
                    mRvList.getLayoutParams().height = -1;
                } else {
                    mRvList.getLayoutParams().height = -2;
                }
            }
        };
        mRvList.addOnLayoutChangeListener(mLayoutChangeListener);

    }

    /**
     * 读取本地会话，没有则新建，并恢复会话信息
     */
    private void initDbData() {
        // Loads the stored conversation. When none exists a new record is filled in memory, and
        // only group conversations are added to the store at once; a single chat's record is first
        // added by notifyConversation.
        mImConversation = ImClient.getInstance().chatManager.getConversation(mSessionId);
        if (mImConversation == null) {
            mImConversation = new ImConversation();
            mImConversation.conversationId = mSessionId;
            mImConversation.color = ColorUtil.getRandomBGColor();
            // conversationType 2 marks a group and 1 a single chat.
            mImConversation.conversationType = mIsGroup ? 2 : 1;
            mImConversation.createTime = System.currentTimeMillis();
            mImConversation.name = mNameOther;
            mImConversation.isMsgDisturb = true;
            if (mIsGroup) {
                ImClient.getInstance().chatManager.addConversation(mImConversation);
            }

            ConversationExtra extra = new ConversationExtra();
            // Only for status 1 does ext carry the anonymous self name and avatar, which the else
            // branch reads back on later visits.
            if (sAnonymityStatus == 1) {
                extra.anonymityNameSelf = mNameSelf;
                extra.anonymityAvatarSelf = mAvatorSelf;
                mImConversation.anonymityStatus = 1;
            }

            extra.user_avatar = mAvatorOther;
            extra.user_name = mNameOther;
            // ext holds a ConversationExtra as JSON; the else branch parses it back into the same
            // fields.
            mImConversation.ext = JSON.toJSONString(extra);

        } else {
            // An existing record's stored status wins over the one taken from the intent.
            sAnonymityStatus = mImConversation.anonymityStatus;
            if (mImConversation.ext != null) {
                ConversationExtra extra = (ConversationExtra) JSONUtil.parseObjectForJsonString(mImConversation.ext, ConversationExtra.class);

                mAvatorOther = extra.user_avatar;
                // Groups take their name from the record, single chats from ext.
                if (mIsGroup) {
                    mNameOther = mImConversation.name;
                } else {
                    mNameOther = extra.user_name;
                }

                mIdOther = extra.otherId;
                // Status 1 uses the anonymous self identity stored in ext; any other status uses
                // the logged-in user's name and avatar.
                if (sAnonymityStatus == 1) {
                    mNameSelf = extra.anonymityNameSelf;
                    mAvatorSelf = extra.anonymityAvatarSelf;
                } else {
                    BeanLoginData data = LoginPrefs.getInstance(this).getLoginData();
                    mNameSelf = data.name;
                    mAvatorSelf = data.avatar;
                }
            }

            if (mImConversation.inputStatus != null) {
                // The saved draft is restored 200 ms later on the main handler and skipped if the
                // activity is already finishing.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isFinishing()) {
                            mInputView.setStatus(mImConversation.inputStatus);
                        }
                    }
                }, 200);
            }
        }

        // Separate page-view events are posted for status 1 and for every other status, both keyed
        // by session id.
        if (sAnonymityStatus == 1) {
            BuryPoint.TD.onEvent(R.string.um_in_privatechat_page);
            ContentValues cv = new ContentValues();
            cv.put("user_id", mSessionId);
            BuryPoint.In.post(this, R.string.um_in_privatechat_page, cv);
            BeanBaseUserInfo.BeanDataUserInfo info = new BeanBaseUserInfo.BeanDataUserInfo();

        } else {
            BuryPoint.TD.onEvent(R.string.um_in_truechat_page);
            ContentValues cv = new ContentValues();
            cv.put("user_id", mSessionId);
            BuryPoint.In.post(this, R.string.um_in_truechat_page, cv);
            BeanBaseUserInfo.BeanDataUserInfo info = new BeanBaseUserInfo.BeanDataUserInfo();

        }

    }

    /**
     * Sets the single-chat title, prepares anonymity state, then creates the ChatManager, the
     * history thread and the scroll listener. It runs on every create(), so earlier threads and
     * listeners are removed before new ones are made.
     */
    private void initOtherMenber() {
        if (!mIsGroup) {//单聊
            //好友的别名（alias）
            mTvTitlePerson.setText(ImClient.getInstance().userManager.getAliasName(mIdOther, mNameOther));
        }

        // Any nonzero status needs mAnonymity, because getMessageEntity fills it for every
        // message.
        if (sAnonymityStatus != 0) {
            mAnonymity = new Anonymity();
        }

        handleAnonymityStatus();

        // The history runnables call mChatManager, so it exists before the thread that runs them.
        mChatManager = new ChatManager(this);

        // All history loads run on this thread. onDestroy quits it, and so does the main handler
        // once history is exhausted, and so does a later create().
        if (mSubHandler != null) {
            mSubHandler.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
        }
        // The thread's handler does nothing with messages; work is only posted to it as Runnables.
        mHandlerThread = new HandlerThread("get");
        mHandlerThread.start();
        mSubHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        // 滚动监听
        if (mScrollListener != null) {
            mRvList.removeOnScrollListener(mScrollListener);
        }
        mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                mScrollState = newState;
                // The active-item calculator runs only when the list has items.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && mAdapter.getItemCount() > 0) {
                    mCalculator.onScrollStateIdle();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Media in the list reacts to the scroll position on every scroll step.
                ChatMediaControler.getInstance().handleMediaOnScroll(mLayoutManager);

                // Near the top of the reversed list the next older page is requested: with 30
                // items it fires when position 28 is the last fully visible one. It also needs a
                // live history handler and no load already running.
                if (mLayoutManager.findLastCompletelyVisibleItemPosition() == mAdapter.getDatas().size() - 2
                        && mSubHandler != null
                        && !mIsLoading) {
                    mIsLoading = true;
                    mSubHandler.post(mGetMessageRunable);
                }
                mCalculator.onScrolled(mScrollState);
            }
        };
        mRvList.addOnScrollListener(mScrollListener);

        // Touching the content closes the input view's panels and the template container;
        // returning false lets the touch carry on to other handlers.
        mVgContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mInputView.onBackPressed();
                mVgModel.setVisibility(View.GONE);
                return false;
            }
        });
    }

    /**
     * Fetches group members. If the group has no name yet, one is built from member names joined
     * with dots and saved into the stored conversation and the title.
     */
    private void requestUserList() {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v210/user/group-user-list");
        launcher.putParam("group_id", mSessionId, false);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BeanBaseUserInfo entity = (BeanBaseUserInfo) o;
                if (entity != null) {
                    if (HttpUtil.isSucc(entity.code)) {
                        if (entity.data != null) {
                            mUserList = entity.data.user_list;
                            if (mUserList != null && mUserList.size() > 0) {
                                if (TextUtils.isEmpty(mNameOther)) {//没有群名时用成员名拼接
                                    mNameOther = "";
                                    // A dot follows each name, and the loop stops once the text
                                    // passes 40 characters before adding it: names Ann and Bob
                                    // give "Ann.Bob.", while a 41-character first name ends the
                                    // name with no dot.
                                    for (BeanBaseUserInfo.BeanDataUserInfo info : mUserList) {
                                        mNameOther += info.user_name;
                                        if (mNameOther.length() > 40) {
                                            break;
                                        }
                                        mNameOther += ".";
                                    }

                                    ImConversation conversation = ImClient.getInstance().chatManager.getConversation(mSessionId);
                                    conversation.name = mNameOther;
                                    ImClient.getInstance().chatManager.updateConversation(conversation);
                                    mTvTitlePeople.setText(mNameOther);
                                }
                                // The member count shown is the size of the returned list.
                                mTvTitlePeopleNum.setText(mUserList.size() + "");
                            }
                        }

                    }
                }
            }

            @Override
            public void doFailure(int code, String s) {
            }
        });
        launcher.excute(BeanBaseUserInfo.class);
    }

    /**
     * Refreshes group name, member count and anonymity from the server; called from create() and
     * on each member-added message. Results are ignored once the activity is finishing.
     */
    private void requestGroupDetail() {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "im/group/query");
        launcher.putParam("group_id", mSessionId, false);
        launcher.putParam("uid", LoginPrefs.getInstance(this).getLoginData().id, false);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                if (!isFinishing()) {
                    BeanGroupQuery query = (BeanGroupQuery) o;
                    if (HttpUtil.isSucc(query.code) && query.data != null) {
                        // 更新群名字
                        if (TextUtils.isEmpty(mNameOther) || !mNameOther.equals(query.data.group_name)) {
                            mNameOther = query.data.group_name;
                            ImConversation imConversation = mImConversation;
                            imConversation.name = mNameOther;
                            ImClient.getInstance().chatManager.updateConversation(imConversation);
                            mTvTitlePeople.setText(mNameOther);
                        }

                        mTvTitlePeople.setText(mNameOther);
                        // The member count shown is the size of pic_url_list.
                        mTvTitlePeopleNum.setText(query.data.pic_url_list.size() + "");

                        // A non-numeric anonymity value leaves the current status unchanged; a
                        // valid one also updates this instance's saved copy.
                        try {
                            sAnonymityStatus = Integer.parseInt(query.data.anonymity);
                            mAnonymityTemp = sAnonymityStatus;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }

                        // Status 1 in a group takes the self identity from the query's pic_url and
                        // name.
                        if (sAnonymityStatus == 1) {
                            mAvatorSelf = query.data.pic_url;
                            mNameSelf = query.data.name;
                            mAnonymity = new Anonymity();
                        }

                        ContentValues cv = new ContentValues();
                        // Type 2 is reported for status 1 and type 1 for anything else.
                        cv.put("type", sAnonymityStatus == 1 ? "2" : "1");
                        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_pickseat_groupchat_enter, cv);
                    }
                }
            }

            @Override
            public void doFailure(int code, String s) {

            }
        });
        launcher.excute(BeanGroupQuery.class);

    }

    private void setColor() {
        // One main colour styles the title texts and the member-count bar; the unread badge gets
        // its own fill.
        mMainColor = Color.parseColor("#121200");
        mTvTitlePeopleNum.setTextColor(mMainColor);
        mTvTitlePeople.setTextColor(mMainColor);
        mTvTitlePerson.setTextColor(mMainColor);
        mUnreadMessageBackgroundDrawable.setColor(Color.parseColor("#1ecfff"));
        mPeopleNumImgDrawable.getPaint().setColor(mMainColor);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Handles the title buttons and both popup menu items, which showMenu wires to this same
        // listener.
        int id = view.getId();
        if (id == R.id.iv_chat_activity_back) {
            // finish() below skips closing whenever mInputView.onBackPressed() returns true;
            // calling it here first lets the input view handle the back action before finish()
            // asks again.
            mInputView.onBackPressed();
            finish();
        } else if (id == R.id.iv_chat_activity_title_right) {
            thirdStat(R.string.um_chatdetail_shot_click);
            serverStat(R.string.um_chatdetail_shot_click);
            showMenu();
        } else if (id == R.id.iv_chat_activity_title_right_save) {
            // Save: walks from the oldest item at the last index toward the newest at index 0, so
            // the selection is collected in time order. Each selected message is copied to
            // GlobalObject.sListImmessage, unselected, and its id appended with commas, e.g. ids a
            // and b give "a,b".
            List<ImMessage> list = mAdapter.getDatas();
            StringBuffer msgIds = new StringBuffer();
            GlobalObject.sListImmessage = new ArrayList<>();
            for (int i = list.size() - 1; i > -1; i--) {
                ImMessage msg = list.get(i);
                if (msg.getSelectStatus() == 1) {
                    GlobalObject.sListImmessage.add(msg);
                    msg.setSelectStatus(0);
                    if (msgIds.length() > 0) {
                        msgIds.append(",");
                    }
                    msgIds.append(msg.getMessageId());
                }
            }

            // With nothing selected the save mode stays open and only a toast is shown.
            if (GlobalObject.sListImmessage.size() == 0) {
                ToastUtil.showTextLong(this, R.string.chat_select_nothing);
            } else {
                showSaveBtn(false);
                thirdStat(R.string.um_save_record_select_save);

                ContentValues cv = new ContentValues();
                if (mIsGroup) {
                    cv.put("group_id", mSessionId);
                } else {
                    cv.put("user_id", mSessionId);
                }

                cv.put("msg_id", msgIds.toString());

                BuryPoint.In.post(this, R.string.um_save_record_select_save, cv);

                // A single message with a cartoon template is rendered as an image by saveModel;
                // anything else goes to the long-image saver, which receives the session id.
                if (GlobalObject.sListImmessage.size() == 1 && !TextUtils.isEmpty(GlobalObject.sListImmessage.get(0).getCartoonTemplateId())) {//只保存一条，且是漫画模板
                    saveModel(this, GlobalObject.sListImmessage.get(0));
                } else {
                    ChatFunction.startSaveMsgAsLongImage(this, mSessionId);
                }
            }
        } else if (id == R.id.iv_chat_activity_title_left_save_cancel) {
            showSaveBtn(false);
        } else if (id == R.id.chat_activity_menu_tv_set) {
            mPopupWindow.dismiss();
            if (mIsGroup) {
                goToGroupChatSetting();
            } else {
                goToChatSetting();
            }
        } else if (id == R.id.chat_activity_menu_tv_save) {//保存聊天记录
            thirdStat(R.string.um_chatdetail_shot_save_record);
            serverStat(R.string.um_chatdetail_shot_save_record);

            mPopupWindow.dismiss();
            // Entering save mode: the adapter's static flag makes rows show selection controls
            // after the refresh.
            AdapterChatList.sShowSelectBtn = true;
            mAdapter.notifyDataSetChanged();
            showSaveBtn(true);
        } else if (id == R.id.chat_activity_title_hint_tv_right) {
            // Hint button: in status 1 it sends a type "2" anonymity message; otherwise it adds
            // the other user as a friend, using mIdOther when known, and hides the hint bar.
            if (sAnonymityStatus == 1) {
                sendAnonymity("2", null, null);
                BuryPoint.TD.onEvent(R.string.um_privatechat_apply_true);
                ContentValues cv = new ContentValues();
                cv.put("user_id", mSessionId);
                BuryPoint.In.post(this, R.string.um_privatechat_apply_true, cv);
            } else {
                if (TextUtils.isEmpty(mIdOther)) {
                    handleAddFriend(mSessionId);
                } else {
                    handleAddFriend(mIdOther);
                }
                mLLTitleHint.setVisibility(View.GONE);
                BuryPoint.TD.onEvent(R.string.um_truechat_save_linkman);
                ContentValues cv = new ContentValues();
                cv.put("user_id", mSessionId);
                BuryPoint.In.post(this, R.string.um_truechat_save_linkman, cv);
            }
        }
    }

    /**
     * 显示聊天设置的菜单
     */
    private void showMenu() {
        // The popup is built once and reused; its two items call back into onClick, which
        // dismisses it.
        if (mPopupWindow == null) {
            View menu = LayoutInflater.from(this).inflate(R.layout.layout_chat_activity_menu, null);
            mPopupWindow = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.chat_activity_more_bg));

            menu.findViewById(R.id.chat_activity_menu_tv_save).setOnClickListener(this);
            menu.findViewById(R.id.chat_activity_menu_tv_set).setOnClickListener(this);
        }

        // Shown through the VdsAgent hook below the right title button.
        if (mPopupWindow instanceof PopupWindow) {
            VdsAgent.showAsDropDown(mPopupWindow, mBtnRight);
        } else {
            mPopupWindow.showAsDropDown(mBtnRight);
        }
    }

    /**
     * 切换保存聊天记录的界面状态
     */
    private void showSaveBtn(boolean show) {
        // true swaps the title to save and cancel and hides the back and menu buttons, input view
        // and badge; false restores them, shows the badge only when mMessageNoRead is above 0, and
        // turns off selection mode in the adapter.
        if (show) {
            mTvSaveCancel.setVisibility(View.VISIBLE);
            mTvSave.setVisibility(View.VISIBLE);
            mBtnBack.setVisibility(View.GONE);
            mBtnRight.setVisibility(View.GONE);
            mInputView.setVisibility(View.GONE);
            mTvMsgNum.setVisibility(View.GONE);
        } else {
            mTvSaveCancel.setVisibility(View.GONE);
            mTvSave.setVisibility(View.GONE);
            mBtnBack.setVisibility(View.VISIBLE);
            mBtnRight.setVisibility(View.VISIBLE);
            mInputView.setVisibility(View.VISIBLE);
            if (mMessageNoRead > 0) {
                mTvMsgNum.setVisibility(View.VISIBLE);
            }
            AdapterChatList.sShowSelectBtn = false;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 跳转到单聊设置页面
     */
    private void goToChatSetting() {

        BuryPoint.TD.onEvent(R.string.um_in_chat_xiangqing);
        ContentValues cv = new ContentValues();
        cv.put("user_id", mSessionId);
        BuryPoint.In.post(this, R.string.um_in_chat_xiangqing, cv);

        // The settings screen gets the other user's info; after a status 3 switch its id is
        // mIdOther instead of the session id.
        BeanBaseUserInfo.BeanDataUserInfo info = new BeanBaseUserInfo.BeanDataUserInfo();
        info.user_id = mSessionId;
        if (sAnonymityStatus == 3) {
            info.user_id = mIdOther;
        }
        info.user_name = mNameOther;
        info.user_avatar = mAvatorOther;

        Intent setIntent = new Intent(this, ChatSettingSingleActivity.class);
        // param carries the do-not-disturb flag of the record.
        setIntent.putExtra("param", mImConversation.isMsgDisturb);
        setIntent.putExtra("param_1", info);

        Launcher.startActivityForResult(this, setIntent, 1);
    }

    /**
     * 跳转到群聊设置页面
     */
    private void goToGroupChatSetting() {
        BuryPoint.TD.onEvent(R.string.um_in_chat_xiangqing);
        ContentValues cv = new ContentValues();
        cv.put("group_id", mSessionId);
        BuryPoint.In.post(this, R.string.um_in_chat_xiangqing, cv);

        Intent intent = new Intent(this, ChatSettingMultiActivity.class);

        intent.putExtra("group_id", mSessionId);
        intent.putExtra("group_name", mNameOther);
        // Both group_my_name and group_conversation carry the session id.
        intent.putExtra("group_my_name", mSessionId);
        intent.putExtra("group_conversation", mSessionId);
        intent.putExtra("param", mImConversation.isMsgDisturb);

        // The result comes back to onActivityResult under REQUEST_CODE_GROUP_SETTING.
        Launcher.startActivityForResult(this, intent, REQUEST_CODE_GROUP_SETTING);
    }

    private void upLoadVideo(String text, String videoFileFullName, String paintFileFullName, long keepTime) {
        ImMessage msg = getMessageEntity();
        msg.setMsgText(text);
        msg.setFilePathLocal(videoFileFullName);
        msg.setPlantImgLocal(paintFileFullName);
        msg.setType(ConstantsIM.Value.MESSAGE_TYPE_VIDEO);
        // A nonzero keepTime turns the message into a burn message with video subtype, using
        // keepTime cast to int as the burn time.
        if (keepTime != 0) {
            msg.setBurnTime((int) keepTime);
            msg.setType(ConstantsIM.Value.MESSAGE_TYPE_BURN);
            msg.setBurnMessageType(ConstantsIM.Value.BURN_MESSAGE_TYPE_VIDEO);
        }
        // Scrolling before addData keeps the new message, placed at position 0, in view.
        mRvList.scrollToPosition(0);
        mAdapter.addData(msg);

        upLoadThread(videoFileFullName, paintFileFullName, msg);
        // One second after the upload starts, the video at position 0 is started, which is the
        // message just added unless a newer one arrived.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                forcePlaySentVideo();
            }
        }, 1000);
    }

    private void upLoadImage(String text, String pictureFileFullName, String paintFileFullName, long keepTime) {
        ImMessage msg = getMessageEntity();
        msg.setMsgText(text);
        msg.setFilePathLocal(pictureFileFullName);
        msg.setPlantImgLocal(paintFileFullName);

        int[] size = LocalImageUtil.getImageSize(this, Uri.parse("file://" + pictureFileFullName));
        if(size != null && size.length > 1) {
            msg.setPhotoWidth(size[0]);
            msg.setPhotoHeight(size[1]);
        }

        msg.setType(ConstantsIM.Value.MESSAGE_TYPE_IMAGE);
        // Same burn conversion as for video, with the image subtype.
        if (keepTime != 0) {
            msg.setBurnTime((int) keepTime);
            msg.setType(ConstantsIM.Value.MESSAGE_TYPE_BURN);
            msg.setBurnMessageType(ConstantsIM.Value.BURN_MESSAGE_TYPE_IMAGE);
        }
        mRvList.scrollToPosition(0);
        mAdapter.addData(msg);

        upLoadThread(pictureFileFullName, paintFileFullName, msg);
    }

    private void uploadVoice(String fileFullName, long length) {
        ImMessage msg = getMessageEntity();
        msg.setType(ConstantsIM.Value.MESSAGE_TYPE_AUDIO);
        // Voice messages start in the in-progress status; the length is stored as a string, which
        // resendMessage parses back.
        msg.setStatus(ConstantsIM.Value.MESSAGE_STATUS_IN_PROGRESS);
        msg.setFilePathLocal(fileFullName);
        msg.setVoiceTime(String.valueOf(length));
        mRvList.scrollToPosition(0);
        mAdapter.addData(msg);

        // A voice message has a single file, so the paint path is null.
        upLoadThread(fileFullName, null, msg);
    }

    private View mSpaceView;

    /**
     * 保存聊天消息到数据库，并上传多媒体文件
     */
    public void upLoadThread(String pictureFileFullName, String paintFileFullName, ImMessage msg) {
        // Runs on mExecutor: stores the message once by local id, then starts one upload per
        // non-empty path.
        final ImMessage msgFinal = msg;
        mExecutor.doSaveTask(new Runnable() {
            @Override
            public void run() {

                if (DBManager.getInstance().getMessageUserLoaclId(msg.getLocalId()) == null) {
                    DBManager.getInstance().addMessage(msg);
                }

                // With two files a third pending count is held across both starts. Without it the
                // picture upload could finish and bring the count to 0 before the paint upload
                // registers, and the message would be judged with no paint key.
                final boolean hold = !TextUtils.isEmpty(pictureFileFullName) && !TextUtils.isEmpty(paintFileFullName);
                if (hold) {
                    onUpdateComplete(msgFinal, false);
                }

                if (!TextUtils.isEmpty(pictureFileFullName)) {
                    uploadMuti(ADDR_FILEPATH, pictureFileFullName, msgFinal);
                }

                if (!TextUtils.isEmpty(paintFileFullName)) {
                    uploadMuti(ADDR_PLANTIMG, paintFileFullName, msgFinal);
                }

                // The hold is released through mHandler, like the upload ends, and only after both
                // uploads have registered, so the count reaches 0 only with the last end.
                if (hold) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUpdateComplete(msgFinal, true);
                        }
                    });
                }
            }
        });
    }

    /**
     * Keys naming which field an upload fills: filepath sets the message's filePath and plantimg
     * its plantImg.
     */
    private final String ADDR_FILEPATH = "filepath";
    private final String ADDR_PLANTIMG = "plantimg";
    private void uploadMuti(final String addr, String filePath, final ImMessage message) {
        // Only the main file is compressed; paint files are uploaded as they are. A compressed
        // copy, when produced, becomes the message's local path.
        if (!addr.equals(ADDR_PLANTIMG)) {//不是涂鸦
            String[] ret = BitmapCompress.compressSmallThanFixSize(filePath, 900);
            if (ret != null && ret.length > 0 && ret[0] != null) {
                filePath = ret[0];
                message.setFilePathLocal(filePath);
            }
        }

        if (!TextUtils.isEmpty(filePath)) {

            // The extension is the text after the last dot: /x/photo.jpg gives jpg, and a path
            // with no dot gives the whole path.
            String ext = "";
            String[] format = filePath.split("\\.");
            if (format != null && format.length > 0) {
                ext = format[format.length - 1];
            }

            // Either address registers one pending upload for this message before the upload
            // starts.
            if (ADDR_FILEPATH.equals(addr)) {
                onUpdateComplete(message, false);
            }

            if (ADDR_PLANTIMG.equals(addr)) {
                onUpdateComplete(message, false);
            }
            // 上传图片
            UploadService uploadService = (UploadService) ServiceManager.get().findServiceByInterface(UploadService.class.getName());
            uploadService.setTokenFetch(getApplicationContext(), Constants.Link.HOST, "api/setting/getuploadtoken");

            UploadFileToken mUploadInfo = new UploadFileToken();
            UploadFileToken uploadFileToken = mUploadInfo;
            uploadFileToken.originPath = filePath;
            uploadFileToken.ext = ext;
            // Every upload is sent with type photo and level 1, whatever the file.
            uploadFileToken.level = 1;
            uploadFileToken.type = "photo";
            uploadFileToken.uploadListener = new UploadService.UploadListener() {
                @Override
                public void onProgress(double progress) {

                }

                @Override
                public void onComplete(final UploadFileToken info) {
                    // A success with a key fills the remote field for this address; a failure
                    // stores its code in the shared mFailCode. A null info or an empty key leaves
                    // the field empty, which onUpdateComplete then counts as a failure.
                    if (info != null) {
                        if (info.code == UploadService.CODE_SUCC) {
                            if (!TextUtils.isEmpty(info.key)) {
                                if (ADDR_FILEPATH.equals(addr)) {
                                    message.setFilePath(info.key);
                                } else if (ADDR_PLANTIMG.equals(addr)) {
                                    message.setPlantImg(info.key);
                                }
                            }
                        } else {
                            mFailCode = info.code;
                        }
                    }

                    // onComplete reports the end in every case, on the main thread, so each
                    // started upload releases its pending count.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUpdateComplete(message, true);
                        }
                    });
                }

                @Override
                public boolean isCanceled() {
                    // isCanceled returns false, so these uploads are not cancelled from here.
                    return false;
                }
            };
            uploadService.uploadMediaSingle(mUploadInfo, false);
        }
    }

    /**
     * Each upload calls this twice. It passes false just before the upload starts and true when
     * the upload finishes. A message's count of zero therefore means none of its uploads is still
     * outstanding, and only then is the send or fail decision made. It is synchronized and changes shared state, so
     * it must stay the only writer of mUploading.
     */
    private synchronized void onUpdateComplete(ImMessage message, boolean isEnd) {
        if (!isEnd) {
            LogUtil.e("uplode", "uplode: ++:  " + mUploading);
            // The global counter and the per-message count move together, but only the per-message
            // count decides when a message is judged.
            mUploading++;
            Integer count = mUploadingCounts.get(message.getLocalId());
            mUploadingCounts.put(message.getLocalId(), count == null ? 1 : count + 1);
        } else {
            LogUtil.e("uplode", "uplode: --:  " + mUploading);
            mUploading--;
            Integer count = mUploadingCounts.get(message.getLocalId());
            // An end with no entry gives left 0 and still triggers the decision.
            int left = count == null ? 0 : count - 1;
            if (left > 0) {
                mUploadingCounts.put(message.getLocalId(), left);
            } else {
                mUploadingCounts.remove(message.getLocalId());
            }
            // Worked case for picture plus paint: the hold, the picture and the paint make 3; the
            // three ends bring it to 0, and only the last one decides.
            if (left == 0) {
                boolean canPost = true;
                // Every local file needs its remote key: a picture whose filePathLocal is set but
                // whose filePath is still empty blocks the send.
                if (!TextUtils.isEmpty(message.getFilePathLocal())) {
                    if (TextUtils.isEmpty(message.getFilePath())) {
                        canPost = false;
                    }
                }

                if (!TextUtils.isEmpty(message.getPlantImgLocal())) {
                    if (TextUtils.isEmpty(message.getPlantImg())) {
                        canPost = false;
                    }
                }

                if (canPost) {//全部传输成功
                    sendMessage(message, true);
                } else {
                    // -6 and -4 pick their own toast strings; any other code is appended to the
                    // generic failure text, so 10000 appears when no upload reported a failure.
                    if (mFailCode == -6) {
                        toastShort(getString(R.string.chat_msg_send_failed_invalid));
                    } else if (mFailCode == -4) {
                        toastShort(getString(R.string.chat_msg_send_faild_net));
                    } else {
                        toastShort(getString(R.string.chat_msg_send_faild) + mFailCode);
                    }
                    // A failed message is still stored by sendMessage, only not sent.
                    message.setStatus(ConstantsIM.Value.MESSAGE_STATUS_FAIL);
                    sendMessage(message, false);
                }
            }
        }
    }

    /**
     * 构建一个新的消息对象，准备发送
     */
    public ImMessage getMessageEntity() {
        // Builds a message for this session through ChatFunction, then adds the pending post share
        // and the anonymity data; otherId is the group id or the other user's id.
        final String otherId = mSessionId; //会话id,群id或对方用户id

        final ImMessage result = ChatFunction.getMessageEntity(this, mIsGroup, otherId);
        // The shared post goes only into the first message built after it arrives, since it is
        // cleared below.
        if (mTopicEntity != null) {
            result.setTopicName(mTopicEntity.content);// 帖子的内容
            result.setTopicTime(result.getCreateTime() + "");// 帖子的时间
            result.setPostImageUrl(mTopicEntity.imgUrl); // 帖子的图片
            result.setPostContent(mTopicEntity.content); // 帖子的文字内容
            result.setTopicId(mTopicEntity.id); // 帖子id
            result.setProtocol(mTopicEntity.protocol); // 帖子的protocol
            result.setFeedCommentId(mTopicEntity.comment_id);
            result.setFeedVoiceDuration(mTopicEntity.feed_voice_duration);
            // Feed type 0 is forced when the post has no image and its voice duration is empty or
            // "0"; otherwise the post's own type is kept.
            if (TextUtils.isEmpty(mTopicEntity.imgUrl) && (TextUtils.isEmpty(mTopicEntity.feed_voice_duration) || "0".equals(mTopicEntity.feed_voice_duration))) {
                result.setFeedType("0");
            } else {
                result.setFeedType(mTopicEntity.feed_type);
            }
            mTopicEntity = null;
        }

        // Any nonzero status needs mAnonymity. Status 1 gives type 1, status 3 gives type 3 with
        // the logged-in user as self, and other nonzero values keep the previous type.
        if (sAnonymityStatus != 0) {
            if (sAnonymityStatus == 1) {
                mAnonymity.type = "1";
            } else if (sAnonymityStatus == 3) {
                mAnonymity.type = "3";


                BeanLoginData data = LoginPrefs.getInstance(this).getLoginData();
                mAnonymity.self_id = data.id;
                mAnonymity.self_avatar = data.avatar;
                mAnonymity.self_name = data.name;

            }
            mAnonymity.target_name = mNameOther;
            mAnonymity.target_avatar = mAvatorOther;

            // Only single chats carry the anonymity JSON; groups still get the self name, avatar
            // and chat type 2 below.
            if (!mIsGroup) {
                result.setChatAnonymity(JSON.toJSONString(mAnonymity));
            }

            result.setUserName(mNameSelf);
            result.setUserAvatar(mAvatorSelf);
            result.setChatType(2);
        }
        return result;
    }

    /**
     * @param message 要保存并发送的消息
     * @param sendSuc 为true时发送消息，否则标记为发送失败
     */
    private void sendMessage(ImMessage message, boolean sendSuc) {
        // Writes the message to the IM store, adding it when its local id is unknown and updating
        // it otherwise, so the same message can pass through here again on a later attempt. It
        // then either sends it or marks it failed.
        if (message != null) {
            final ImMessage msg = message;
            //创建新消息，更新消息
            if (ImClient.getInstance().chatManager.getMessageUseLoaclId(msg.getLocalId()) == null) {
                ImClient.getInstance().chatManager.addMessage(msg);
            } else {
                ImClient.getInstance().chatManager.updateMessageBody(msg);
            }

            // Marks that this visit sent something, which updateImConversation uses.
            mHasSendMsg = true;
            if (sendSuc) {
                ImClient.getInstance().chatManager.sendMessage(message, new IMCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        msg.setStatus(ConstantsIM.Value.MESSAGE_STATUS_SUCCESS);
                        if (result != null) {
                            ImReponseEvent event = (ImReponseEvent) result;
                            BeanImResponse response = event.beanImResponse;
                            // The server id is stored so read receipts and recalls, which are
                            // matched by message id, can find this message. A known single-chat
                            // partner who is not is_banana also gets a notice request.
                            if (response.data != null && response.data.msg_id != null) {
                                msg.setMessageId(response.data.msg_id);
                                if (mUserOther != null && !mUserOther.is_banana) {
                                    requestNotification(mSessionId);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(int code, String response) {
                        msg.setStatus(ConstantsIM.Value.MESSAGE_STATUS_FAIL);
                        mAdapter.notifyDataSetChanged();

                        // While the screen is closing, a failed message that is still the newest
                        // item is written into the record's summary with msgstatus 3, and an
                        // update event is posted.
                        if (isFinishing()) {//处于finish 状态，改变最后发送的那一条消息的状态
                            if (mAdapter.getItemCount() > 0) {
                                ImMessage lastMessage = mAdapter.getItem(0);
                                String lastId = lastMessage.getLocalId();
                                if (lastId != null && lastId.equals(msg.getLocalId())) {//更新会话状态
                                    if (mImConversation.lastMessage == null) {
                                        mImConversation.lastMessage = new LastMsgBean();
                                    }
                                    mImConversation.lastMessage.msgstatus = 3;
                                    EventBus.getDefault().post(new ImConversationEvent(ImConversationEvent.UPDATE, mImConversation));
                                }
                            }
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        ToastUtil.showTextLong(ChatActivity.this, "onProgress");
                    }
                });
            } else {
                // With sendSuc false the message is only marked failed and the list refreshed.
                message.setStatus(ConstantsIM.Value.MESSAGE_STATUS_FAIL);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void requestNotification(String id) {
        // GET with the recipient id; no result listener is set, so the response is not handled
        // here.
        HttpLauncher httpLauncher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/chat/notice");
        httpLauncher.putParam("to_uid", id);
        httpLauncher.excute(BaseBean.class);
    }

    /**
     * 退出聊天页时，用最新一条消息更新会话列表
     */
    public void notifyConversation() {
        // Returns early with no logged-in user or token, for a deleted group, with an empty list,
        // or when the newest item is a topic hint. Otherwise it summarizes index 0, the newest
        // message, into mImConversation, saves the input draft and adds or updates the stored
        // record.
        if (LoginPrefs.getInstance(this).getLoginData() == null) {
            return;
        }

        if (TextUtils.isEmpty(LoginPrefs.getInstance(this).getLoginData().token)) {
            return;
        }

        if (mIsSchoolGroupChat) {
            return;
        }

        if (mAdapter.getDatas().size() == 0) {
            return;
        }

        final ImMessage message = mAdapter.getDatas().size() > 0 ? mAdapter.getItem(0) : null;
        if (mImConversation.lastMessage == null) {
            mImConversation.lastMessage = new LastMsgBean();
        }

        if (message == null) {
            ImConversation imConversation = ImClient.getInstance().chatManager.getConversation(mSessionId);
            if (imConversation != null) {
                mImConversation.unReadCount = 0;
                mImConversation.lastMessage.msgtype = 0;
                mImConversation.lastMessage.msg = "";
                ImClient.getInstance().chatManager.updateConversation(mImConversation);
                EventBus.getDefault().post(new ImConversationEvent(ImConversationEvent.UPDATE, mImConversation));
            }
            return;
        }

        if(message.getType() == ConstantsIM.Value.MESSAGE_TYPE_TOPIC_HINT) {
            return;
        }

        updateImConversation(message);

        // Burn messages are summarized by read count: the sender's side uses getViewCount and the
        // receiver's getViewCountSelf. Values of 0 or less, 1 and 2 pick a string; higher counts
        // keep what updateImConversation set.
        switch (message.getType()) {
            case ConstantsIM.Value.MESSAGE_TYPE_BURN:// 阅后即焚的消息
                if (message.getDirect() == ConstantsIM.Value.MESSAGE_DIRECT_SEND) {//如果是自己发的
                    if (message.getViewCount() <= 0) {//未读
                        mImConversation.lastMessage.msg = getString(R.string.sended_wait_for_reading);
                    } else if (message.getViewCount() == 1) {//已读
                        mImConversation.lastMessage.msg = getString(R.string.has_readed);
                    } else if (message.getViewCount() == 2) {//再次阅读
                        mImConversation.lastMessage.msg = String.format(getString(R.string.repeat_read_msg),
                                mNameOther);
                    }
                } else {
                    if (message.getViewCountSelf() <= 0) {// 未读
                        mImConversation.lastMessage.msg = getString(R.string.have_msg_wait_for_watching);
                    } else if (message.getViewCountSelf() == 1) {// 已读
                        mImConversation.lastMessage.msg = getString(R.string.read_the_msg);
                    } else if (message.getViewCountSelf() == 2) {
                        mImConversation.lastMessage.msg = getString(R.string.reread_the_msg);
                    }
                }

                break;
            case ConstantsIM.Value.MESSAGE_TYPE_PEEL_SHARE:
                mImConversation.lastMessage.msg = message.getMsgText();
                break;
        }

        // A recalled newest message overrides the summary; the text depends on whether the
        // logged-in user sent it.
        if (message.getStatus() == ConstantsIM.Value.MESSAGE_STATUS_RECALL) { // 最后一条消息处于撤回状态
            mImConversation.lastMessage.msgtype = ConstantsIM.Value.MESSAGE_TYPE_RECALL;
            if (LoginPrefs.getInstance(this).getLoginData().id.equals(message.getFrom())) {
                mImConversation.lastMessage.msg = getString(R.string.chat_msg_you_recall_message);
            } else {
                mImConversation.lastMessage.msg = String.format(ContextProvider.get().getString(R.string.recall_msg), message.getUserName());
            }
        }

        // 保存输入框的草稿
        mImConversation.inputStatus = mInputView.getStatus();
        if (!TextUtils.isEmpty(mImConversation.inputStatus.txt)) {
            mImConversation.lastMessage.msgtype = ConstantsIM.Value.MESSAGE_TYPE_DRAFT;
            mImConversation.lastMessage.msg = mImConversation.inputStatus.txt;
        }

        //add 与 update
        ImConversation imConversation = ImClient.getInstance().chatManager.getConversation(mSessionId);
        if (imConversation == null) {
            ImClient.getInstance().chatManager.addConversation(mImConversation);
        } else {
            ImClient.getInstance().chatManager.updateConversation(mImConversation);
        }
        //通知会话列表
        EventBus.getDefault().post(new ImConversationEvent(ImConversationEvent.UPDATE, mImConversation));

    }

    private void updateImConversation(ImMessage message) {

        // The helper fills the summary from the message; then the status, position and unread
        // count are set for a conversation the user is leaving.
        ConversationHelper.updateImConversation(message, mImConversation, mAvatorOther, mNameOther, mIdOther);

        mImConversation.anonymityStatus = sAnonymityStatus;

        if (mHasSendMsg) {//发过消息之后，无论收到了多少消息，都不处于草稿，或者@消息的位置
            mImConversation.msgLocation = 0;
        }

        // Everything in this screen has been seen, so unread is 0.
        mImConversation.unReadCount = 0;
    }

    /*监听聊天消息*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImMessageEvent event) {
        // Events without a message are ignored; all handling happens in handleImMessageEvent.
        if (event == null || event.imMessage == null) {
            return;
        }

        handleImMessageEvent(event.imMessage);
    }

    /**
     * 处理收到的消息，更新界面
     */
    private void handleImMessageEvent(ImMessage imMessage) {
        // Messages for this session update the list; messages for others only raise the unread
        // badge.
        if (mSessionId != null && mSessionId.equals(imMessage.getConversationId())) {//当前会话
            // A read receipt carries the new count and the server id of the message it refers to;
            // the first match is updated and the loop stops.
            if (imMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_BURN_CHANGE) {//阅读回执，更新阅读次数
                List<ImMessage> list = mAdapter.getDatas();
                for (ImMessage msg : list) {
                    if (msg.getMessageId() != null && msg.getMessageId().equals(imMessage.getTargetMessageID())) {
                        msg.setViewCount(imMessage.getViewCount());
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if (imMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_RECALL) { // 撤回消息
                List<ImMessage> list = mAdapter.getDatas();
                for (ImMessage msg : list) {
                    // Recall: the target is found by server id, marked recalled and persisted.
                    if (msg.getMessageId() != null && msg.getMessageId().equals(imMessage.getTargerMsgId())) {
                        msg.setStatus(ConstantsIM.Value.MESSAGE_STATUS_RECALL);
                        ImClient.getInstance().chatManager.updateMessage(msg);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else if (imMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_GROUP_DELETED) {
                // The flag is set first so notifyConversation, run from onStop after finish, skips
                // this conversation.
                mIsSchoolGroupChat = true;
                mInputView.onBackPressed();
                finish();
                if (!TextUtils.isEmpty(imMessage.getToast())) {
                    toastLong(imMessage.getToast());

                }
                if (!TextUtils.isEmpty(imMessage.getProtocol())) {
                    H5AnalyzeUtils.execProtocol(this, imMessage.getProtocol());
                }
            } else if (imMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_GROUP_NAME_CHANGE) {

                if (!TextUtils.isEmpty(imMessage.getUserName())) {
                    mNameOther = imMessage.getUserName();
                    mImConversation.name = mNameOther;
                    mTvTitlePeople.setText(imMessage.getUserName());
                }

                if (mAdapter != null) {
                    // Auto-scroll only when the newest item is already fully visible, so a user
                    // reading older messages is not moved.
                    if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        mRvList.scrollToPosition(0);
                    }
                    mAdapter.addData(imMessage);
                }

            } else if (imMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_GROUP_ADD) {
                requestGroupDetail();
                if (mAdapter != null) {
                    if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        mRvList.scrollToPosition(0);
                    }
                    mAdapter.addData(imMessage);
                }

            } else {

                // A type "3" anonymity payload switches this screen once to status 3, taking the
                // sender's self identity as the other party and the logged-in user as self; later
                // ones change nothing while the status is 3.
                if (!TextUtils.isEmpty(imMessage.getChatAnonymity())) {
                    Anonymity anonymity = (Anonymity) JSONUtil.parseObjectForJsonString(imMessage.getChatAnonymity(), Anonymity.class);
                    if ("3".equals(anonymity.type)) {
                        if (sAnonymityStatus != 3) {
                            sAnonymityStatus = 3;

                            mNameOther = anonymity.self_name;
                            mAvatorOther = anonymity.self_avatar;
                            mIdOther = anonymity.self_id;
                            mImConversation.name = mNameOther;
                            mTvTitlePerson.setText(ImClient.getInstance().userManager.getAliasName(mIdOther, mNameOther));

                            BeanLoginData data = LoginPrefs.getInstance(this).getLoginData();
                            mNameSelf = data.name;
                            mAvatorSelf = data.avatar;


                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }

                            handleAnonymityStatus();
                        }
                    }
                }

                if (mAdapter != null) {
                    if (mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        mRvList.scrollToPosition(0);
                    }
                    mAdapter.addData(imMessage);
                }
            }

        } else {//非当前会话
            // Only message types the helper accepts raise the badge, which stays hidden in
            // selection mode. Above 99 it shows an ellipsis, e.g. 100 shows "…".
            if (ConversationHelper.needAddUnreadCount(imMessage.getType())) {//增加其他会话的未读数
                mMessageNoRead++;
                if (mTvMsgNum.getVisibility() == View.GONE && !AdapterChatList.sShowSelectBtn) {
                    mTvMsgNum.setVisibility(View.VISIBLE);
                }

                if (mMessageNoRead > 99) {
                    mTvMsgNum.setText("…");
                } else {
                    mTvMsgNum.setText(String.valueOf(mMessageNoRead));
                }
            }
        }
    }

    /**
     * 批量处理收到的消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImMessageListEvent event) {
        // Each message in the batch goes through the single-message path, which adds it to the
        // adapter itself.
        if (event == null || event.mImMessageList == null) {
            return;
        }

        ArrayList<ImMessage> toAddList = new ArrayList<>();
        for (ImMessage imMessage : event.mImMessageList) {
            handleImMessageEvent(imMessage);
        }

        mAdapter.addNewDatas(toAddList);
    }

    /**
     * The mOprate checks are separate ifs, so one event runs every block whose condition it meets.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatEvent event) {
        if (event == null) {
            return;
        }

        // Clear: resets the stored summary, notifies with operation 7, deletes the stored messages
        // and empties the list.
        if (event.mOprate == ChatEvent.CLEAR_ALL) {//清空聊天记录
            ImConversation imConversation = ImClient.getInstance().chatManager.getConversation(mSessionId);
            if (imConversation != null) {
                imConversation.unReadCount = 0;
                if (imConversation.lastMessage == null) {
                    imConversation.lastMessage = new LastMsgBean();
                }
                imConversation.lastMessage.msgtype = 0;
                imConversation.lastMessage.msg = "";
                ImClient.getInstance().chatManager.updateConversation(imConversation);
                EventBus.getDefault().post(new ConversationStatusChangedEvent(mSessionId, 7));
            }

            ImClient.getInstance().chatManager.clearMessages(mSessionId);
            mAdapter.getDatas().clear();
            mAdapter.notifyDataSetChanged();
            ToastUtil.showTextLong(this, getString(R.string.chat_setting_group_chat_clear_suc));
        }


        if (event.mOprate == ChatEvent.CHANGE_NAME) {//修改聊天信息名字
            mNameOther = (String) event.mObject;
            mImConversation.name = mNameOther;
            mTvTitlePeople.setText(mNameOther);
        }

        // Screenshot notice tied to the burn message's id. sendMessage is called while the text
        // holds the wording for the other side; the text is then switched to the local wording
        // before the message is shown.
        if (event.mOprate == ChatEvent.SCREEN_SHOT && event.mObject instanceof ImMessage) {//截屏消息
            ImMessage accMsg = getMessageEntity();
            accMsg.setType(ConstantsIM.Value.MESSAGE_TYPE_COMMON);
            accMsg.setAssociatedBurnMessageID(((ImMessage) event.mObject).getMessageId());
            accMsg.setMsgText(getString(R.string.chat_msg_other_screen_shot));
            sendMessage(accMsg, true);

            accMsg.setMsgText(getString(R.string.chat_msg_you_screen_shot));
            mRvList.scrollToPosition(0);
            mAdapter.addData(accMsg);
        }

        // Adds the picked friends to mUserList and raises the shown count, which must parse as a
        // number: "5" plus 2 friends gives 7.
        if (event.mOprate == ChatEvent.ADD_GROUP) {//增加群聊成员
            if (!isFinishing()) {
                List<BeanBaseUserInfo.BeanDataUserInfo> toList = new ArrayList<>();//已添加的成员
                if (event.mObject instanceof List) {
                    List list = (List) event.mObject;
                    for (Object o : list) {
                        if (o instanceof BeanFriends.Data) {
                            BeanFriends.Data item = (BeanFriends.Data) o;
                            BeanBaseUserInfo.BeanDataUserInfo info = new BeanBaseUserInfo.BeanDataUserInfo();
                            info.user_avatar = item.avatar;
                            info.user_id = item.id;
                            info.user_name = item.name;
                            toList.add(info);
                        }
                    }
                }

                mUserList.addAll(toList);
                int oldNum = Integer.parseInt(mTvTitlePeopleNum.getText().toString());
                int newNum = oldNum + toList.size();
                mTvTitlePeopleNum.setText(newNum + "");
            }
        }


        if (event.mOprate == ChatEvent.CHANGE_ALIAS_NAME) {//群聊只刷新列表，单聊更新标题的别名
            if (mIsGroup) {
                mAdapter.notifyDataSetChanged();
            } else {
                if (event.mObject instanceof ArrayList) {
                    ArrayList<BeanUserProfile.BeanUserInfo> list = (ArrayList<BeanUserProfile.BeanUserInfo>) event.mObject;
                    for (BeanUserProfile.BeanUserInfo userInfo : list) {
                        // A single chat matches on the session id, or on mIdOther after a status 3
                        // switch.
                        if (mSessionId.equals(userInfo.id)
                                || (sAnonymityStatus == 3 && mIdOther != null && mIdOther.equals(userInfo.id))) {
                            mTvTitlePerson.setText(userInfo.alias);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        }


        // Deleting the chat empties the list and closes the screen.
        if (event.mOprate == ChatEvent.DELETE_CHAT) {//清空列表并关闭页面
            mAdapter.getDatas().clear();
            mAdapter.notifyDataSetChanged();
            ChatActivity.this.finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ConversationStatusChangedEvent event) {
        // Only events for this session are handled; operation 3 carries the do-not-disturb flag.
        if (event == null || !event.conversationId.equals(mSessionId)) {
            return;
        }

        if (event.operate == 3) {// 消息设置
            mImConversation.isMsgDisturb = event.isMsgDisturb;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoPauseEvent event) {
        // Pauses every visible playing video except the one at event.currentPosition, then pauses
        // the media controller; any failure is only printed.
        try {
            int firstVisiblePos = mLayoutManager.findFirstVisibleItemPosition();
            int lastVisiblePos = mLayoutManager.findLastVisibleItemPosition();
            for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
                RecyclerView.ViewHolder viewHolder = mRvList.findViewHolderForLayoutPosition(i);
                if (viewHolder instanceof VideoHolder) {
                    VideoHolder videoHolder = (VideoHolder) viewHolder;
                    if (videoHolder.mVideo.isPlaying() && event.currentPosition != i) {
                        videoHolder.mVideo.pause();
                    }
                }
            }
            ChatMediaControler.getInstance().onPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VideoThumbnailEvent event) {
        try {
            // Caches the bitmap on the message at that adapter position; a bad position is caught
            // and printed.
            ImMessage message = mAdapter.getItem(event.position);
            message.videoThumbnail = event.bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatAdapterEvent event) {
        // An adapter event while selection mode is on switches the title into save mode.
        if (AdapterChatList.sShowSelectBtn) {
            showSaveBtn(true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_GROUP_SETTING) {//群设置界面
            // A successful group settings result clears the stored messages and the list, then
            // closes the screen.
            if (resultCode == RESULT_OK) {
                ImClient.getInstance().chatManager.clearMessages(mSessionId);
                mAdapter.getDatas().clear();
                mAdapter.notifyDataSetChanged();

                mInputView.onBackPressed();
                finish();
            }
        } else if (requestCode == REQUEST_CODE_CAMARE) {
            // Camera result: sends only when a photo or paint path exists, then posts one
            // analytics event per feature used, all sharing one request id.
            if (data != null) {
                Serializable result = data.getSerializableExtra("");
                if (result instanceof BeanCameraData) {
                    BeanCameraData bean = (BeanCameraData) result;
                    if (!TextUtils.isEmpty(bean.photoPath) || !TextUtils.isEmpty(bean.paintPath)) {
                        mInputView.onBackPressed();
                        sendTextWithPicture(bean.text, bean.photoPath, bean.paintPath, bean.time);
                        String requestId = ChatFunction.createRequestId(LoginPrefs.getInstance(this).getLoginData().id);
                        BuryPoint.TD.onEvent(R.string.um_sendpage_nowsend);
                        ContentValues cv = new ContentValues();
                        if (mIsGroup) {
                            cv.put("group_id", mSessionId);
                        } else {
                            cv.put("user_id", mSessionId);
                        }
                        cv.put("msg_id", requestId);

                        BuryPoint.In.post(this, R.string.um_sendpage_nowsend, cv);

                        if (!TextUtils.isEmpty(bean.pasterId)) {
                            BuryPoint.TD.onEvent(R.string.um_sendphoto_have_dypaster);
                            cv = new ContentValues();
                            if (mIsGroup) {
                                cv.put("group_id", mSessionId);
                            } else {
                                cv.put("user_id", mSessionId);
                            }
                            cv.put("msg_id", requestId);
                            cv.put("paster_id", bean.pasterId);
                            BuryPoint.In.post(this, R.string.um_sendphoto_have_dypaster, cv);
                        }

                        if (!TextUtils.isEmpty(bean.filterId)) {
                            BuryPoint.TD.onEvent(R.string.um_sendphoto_have_lvjing);
                            cv = new ContentValues();
                            if (mIsGroup) {
                                cv.put("group_id", mSessionId);
                            } else {
                                cv.put("user_id", mSessionId);
                            }
                            cv.put("msg_id", requestId);
                            cv.put("lvjing_id", bean.filterId);
                            BuryPoint.In.post(this, R.string.um_sendphoto_have_lvjing, cv);
                        }

                        if (!TextUtils.isEmpty(bean.paintPath)) {
                            BuryPoint.TD.onEvent(R.string.um_sendphoto_have_tumo);
                            cv = new ContentValues();
                            if (mIsGroup) {
                                cv.put("group_id", mSessionId);
                            } else {
                                cv.put("user_id", mSessionId);
                            }
                            cv.put("msg_id", requestId);
                            BuryPoint.In.post(this, R.string.um_sendphoto_have_tumo, cv);
                        }

                        if (!TextUtils.isEmpty(bean.text)) {
                            BuryPoint.TD.onEvent(R.string.um_sendphoto_have_word);
                            cv = new ContentValues();
                            if (mIsGroup) {
                                cv.put("group_id", mSessionId);
                            } else {
                                cv.put("user_id", mSessionId);
                            }
                            cv.put("msg_id", requestId);
                            BuryPoint.In.post(this, R.string.um_sendphoto_have_word, cv);
                        }

                        if (bean.time != 0) {
                            BuryPoint.TD.onEvent(R.string.um_sendphoto_have_readdestory);
                            cv = new ContentValues();
                            if (mIsGroup) {
                                cv.put("group_id", mSessionId);
                            } else {
                                cv.put("user_id", mSessionId);
                            }
                            cv.put("msg_id", requestId);
                            BuryPoint.In.post(this, R.string.um_sendphoto_have_readdestory, cv);
                        }

                        if (bean.isFromAlbum) {
                            BuryPoint.TD.onEvent(R.string.um_sendphoto_from_native);
                            cv = new ContentValues();
                            if (mIsGroup) {
                                cv.put("group_id", mSessionId);
                            } else {
                                cv.put("user_id", mSessionId);
                            }
                            cv.put("msg_id", requestId);
                            BuryPoint.In.post(this, R.string.um_sendphoto_from_native, cv);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void finish() {
        // In selection mode a finish request only leaves selection mode. Otherwise the screen
        // closes only when mInputView.onBackPressed() returns false.
        if (AdapterChatList.sShowSelectBtn) {
            AdapterChatList.sShowSelectBtn = false;
            mAdapter.notifyDataSetChanged();
            showSaveBtn(false);
        } else {
            if (!mInputView.onBackPressed()) {
                super.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the input view first; only when it returns false does the activity handle
        // it.
        if (!mInputView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    public void resendMessage(ImMessage message) {
        // Marks the message in progress and sends its content again through the matching send
        // method, each of which builds and lists a new message; types not matched below are not
        // resent.
        message.setStatus(ConstantsIM.Value.MESSAGE_STATUS_IN_PROGRESS);
        if (message.getType() == ConstantsIM.Value.MESSAGE_TYPE_TEXT) {              //文字
            if (!TextUtils.isEmpty(message.getCartoonTemplateId())) {
                sendModelMessage(message.getMsgText(), message.getCartoonTemplateId());
            } else if (!TextUtils.isEmpty(message.getChatAnonymity())) {
                Anonymity anonymity = (Anonymity) JSONUtil.parseObjectForJsonString(message.getChatAnonymity(), Anonymity.class);
                sendAnonymity(anonymity.type, anonymity, message.getMsgText());
            } else {
                sendText(message.getMsgText());
            }
        } else if (message.getType() == ConstantsIM.Value.MESSAGE_TYPE_VIDEO ||
                (message.getType() == ConstantsIM.Value.MESSAGE_TYPE_BURN && message.getBurnMessageType() == ConstantsIM.Value.BURN_MESSAGE_TYPE_VIDEO)) { //视频
            sendTextWithVideo(message.getMsgText(), message.getFilePathLocal(), message.getPlantImgLocal(), message.getBurnTime());
        } else if (message.getType() == ConstantsIM.Value.MESSAGE_TYPE_IMAGE ||
                (message.getType() == ConstantsIM.Value.MESSAGE_TYPE_BURN && message.getBurnMessageType() == ConstantsIM.Value.BURN_MESSAGE_TYPE_IMAGE)) { //图片
            sendTextWithPicture(message.getMsgText(), message.getFilePathLocal(), message.getPlantImgLocal(), message.getBurnTime());
        } else if (message.getType() == ConstantsIM.Value.MESSAGE_TYPE_AUDIO) {     // 声音
            long time = 0l;
            try {
                // An unparsable voice time resends with length 0.
                time = Long.valueOf(message.getVoiceTime());
            } catch (Exception e) {//ignore
            }
            sendVoice(message.getFilePathLocal(), time);
        } else if (message.getType() == ConstantsIM.Value.MESSAGE_TYPE_EMOJI) {   // 表情
            // An emoji resend keeps only the gif URL; template id and cover are null.
            sendExpression(null,null,message.getEmojiUrl());
        } else if (message.getType() == ConstantsIM.Value.MESSAGE_TYPE_LOCAL_IMGAGE) { //本地图片
            sendLocalPicture(message.getFilePathLocal());
        } else if (message.getType() == ConstantsIM.Value.MESSAGE_TYPE_PEEL_SHARE) {//帖子
            sendPeelShare(message.getTopicPeel());
        }
    }

    public void sendText(String text) {
        // 文字
        LogUtil.d(TAG, "onSendText 文字: " + text);
        ImMessage msg = getMessageEntity();
        msg.setMsgText(text);
        msg.setType(ConstantsIM.Value.MESSAGE_TYPE_TEXT);
        // Text is stored and sent first, then shown at position 0.
        sendMessage(msg, true);
        mRvList.scrollToPosition(0);
        mAdapter.addData(msg);
    }

    public void sendModelMessage(String text, String id) {
        LogUtil.d(TAG, "onSendText 文字: " + text);
        ImMessage msg = getMessageEntity();
        msg.setMsgText(text);
        msg.setType(ConstantsIM.Value.MESSAGE_TYPE_TEXT);
        // The template id is what resendMessage checks first to route a text message back here.
        msg.setCartoonTemplateId(id);
        sendMessage(msg, true);
        mRvList.scrollToPosition(0);
        mAdapter.addData(msg);

        BuryPoint.TD.onEvent(this, R.string.um_send_moban);

        ContentValues cv = new ContentValues();
        if (mIsGroup) {
            cv.put("group_id", mSessionId);
        } else {
            cv.put("user_id", mSessionId);
        }
        cv.put("mb_id", id);
        cv.put("msg_id", msg.getLocalId());

        BuryPoint.In.post(this, R.string.um_send_moban, cv);
    }

    public void sendTextWithPicture(String text, String pictureFileFullName, String paintFileFullName, long keepTime) {
        LogUtil.d(TAG, "onSendTextWithPicture 文字: " + text + " 图片路径: " + pictureFileFullName + " 绘画路径: " + paintFileFullName + " 阅后即焚: " + keepTime);
        upLoadImage(text, pictureFileFullName, paintFileFullName, keepTime);
    }

    public void sendTextWithVideo(String text, String videoFileFullName, String paintFileFullName, long keepTime) {
        LogUtil.d(TAG, "onSendTextWithVideo 文字" + text + " 视频路径: " + videoFileFullName + " 绘画路径: " + paintFileFullName + " 阅后即焚: " + keepTime);
        upLoadVideo(text, videoFileFullName, paintFileFullName, keepTime);
    }

    public void sendVoice(String fileFullName, long length) {
        LogUtil.d(TAG, "onSendVoice 录音路径: " + fileFullName + " 录音时长: " + length);
        uploadVoice(fileFullName, length);
    }

    public void sendExpression(String id, String cover, String gif) {
        ImMessage msg = getMessageEntity();
        msg.setType(ConstantsIM.Value.MESSAGE_TYPE_EMOJI);
        msg.setEmojiUrl(gif);
        mRvList.scrollToPosition(0);

        // Unlike text, the emoji is added to the list before it is sent.
        mAdapter.addData(msg);
        sendMessage(msg, true);
    }

    public void sendLocalPicture(String fileFullName) {
        ImMessage msg = getMessageEntity();
        // filePath and filePathLocal both start as the local path; a successful upload replaces
        // filePath with the remote key.
        msg.setFilePath(fileFullName);
        msg.setFilePathLocal(fileFullName);
        msg.setType(ConstantsIM.Value.MESSAGE_TYPE_LOCAL_IMGAGE);
        int[] size = LocalImageUtil.getImageSize(this, Uri.parse("file://" + fileFullName));
        if(size != null && size.length > 1) {
            msg.setPhotoWidth(size[0]);
            msg.setPhotoHeight(size[1]);
        }
        mRvList.scrollToPosition(0);

        mAdapter.addData(msg);
        upLoadThread(fileFullName, null, msg);
    }

    public void sendPeelShare(String topicPeel) {
        ImMessage msg = getMessageEntity();
        msg.setTopicPeel(topicPeel);
        msg.setType(ConstantsIM.Value.MESSAGE_TYPE_PEEL_SHARE);
        mRvList.scrollToPosition(0);
        mAdapter.addData(msg);
        sendMessage(msg, true);
    }

    public void sendAnonymity(String type, Anonymity oldAnonymity, String msgText) {
        // Sends an anonymity control message with the logged-in user as self and the current other
        // party as target. Types 1 and 2 use the apply text unless msgText is given; type 3
        // switches this screen to status 3 and takes the other party from oldAnonymity.
        BeanLoginData data = LoginPrefs.getInstance(this).getLoginData();

        mAnonymity.self_name = data.name;
        mAnonymity.type = type;
        mAnonymity.self_avatar = data.avatar;
        mAnonymity.self_id = data.id;

        mAnonymity.target_avatar = mAvatorOther;
        mAnonymity.target_name = mNameOther;

        ImMessage msg = null;

        if ("1".equals(type) || "2".equals(type)) {
            msg = getMessageEntity();
            if (TextUtils.isEmpty(msgText)) {
                msg.setMsgText(getString(R.string.apply_real_name_chat));
            } else {
                msg.setMsgText(msgText);
            }
        } else if ("3".equals(type)) {
            sAnonymityStatus = 3;

            mNameSelf = data.name;
            mAvatorSelf = data.avatar;

            mAvatorOther = oldAnonymity.self_avatar;
            mIdOther = oldAnonymity.self_id;
            msg = getMessageEntity();

            if (TextUtils.isEmpty(msgText)) {
                msg.setMsgText(getString(R.string.agree_real_name_chat));
            } else {
                msg.setMsgText(msgText);
            }

            mNameOther = oldAnonymity.self_name;
            // The other party is recorded as a user when unknown, with the anonymous name as both
            // name and alias.
            User user = ImClient.getInstance().userManager.getUser(oldAnonymity.self_id);
            if (user == null) {
                user = new User();
                user.userId = oldAnonymity.self_id;
                user.userName = oldAnonymity.self_name;
                user.aliasName = oldAnonymity.self_name;
                user.userType = "person";
                user.urls = new ArrayList<>();
                user.urls.add(oldAnonymity.self_avatar);
                ImClient.getInstance().userManager.insertUser(user);
            }

            mImConversation.name = mNameOther;
            mTvTitlePerson.setText(ImClient.getInstance().userManager.getAliasName(mIdOther, mNameOther));

            handleAnonymityStatus();

            mAdapter.notifyDataSetChanged();

            BuryPoint.TD.onEvent(R.string.um_privatechat_receive_true);
            ContentValues cv = new ContentValues();
            cv.put("user_id", mSessionId);
            BuryPoint.In.post(this, R.string.um_privatechat_receive_true, cv);

        }

        // Set again because getMessageEntity overwrote the type from sAnonymityStatus; in status 1
        // a type 2 request would otherwise go out as type 1.
        mAnonymity.type = type;

        msg.setChatAnonymity(JSON.toJSONString(mAnonymity));
        msg.setType(ConstantsIM.Value.MESSAGE_TYPE_TEXT);
        sendMessage(msg, true);
        mRvList.scrollToPosition(0);
        mAdapter.addData(msg);
    }

    private void handleAnonymityStatus() {
        // Status 1 in a single chat shows the hint bar. Status 3, or status 0 in a single chat,
        // shows it with save-contact texts unless the other user is already a friend; other cases
        // leave the bar as it is.
        if (sAnonymityStatus == 1) {
            if (!mIsGroup) {
                mLLTitleHint.setVisibility(View.VISIBLE);
            }
        } else if (sAnonymityStatus == 3 || (sAnonymityStatus == 0 && !mIsGroup)) {
            User user;
            if (TextUtils.isEmpty(mIdOther)) {
                user = ImClient.getInstance().userManager.getUser(mSessionId);
            } else {
                user = ImClient.getInstance().userManager.getUser(mIdOther);
            }
            if (user != null && ConstantsIM.Value.USER_RELATION_FRIEND == user.relative) {

                mLLTitleHint.setVisibility(View.GONE);
            } else {
                TextView left = (TextView) mLLTitleHint.findViewById(R.id.chat_activity_title_hint_tv_left);
                TextView right = (TextView) mLLTitleHint.findViewById(R.id.chat_activity_title_hint_tv_right);
                left.setText(R.string.chat_activity_save_to_find_in_contact);
                right.setText(R.string.chat_activity_save_contact);
                mLLTitleHint.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures with more than one pointer are consumed here.
        if (event.getPointerCount() > 1) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void forcePlaySentVideo() {
        try {
            // Starts the video at position 0 if its row is bound; a missing or non-video holder
            // does nothing.
            RecyclerView.ViewHolder viewHolder = mRvList.findViewHolderForLayoutPosition(0);
            if (viewHolder instanceof VideoHolder) {
                VideoHolder videoHolder = (VideoHolder) viewHolder;
                videoHolder.startManually(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void serverStat(int id) {
        // Posts a server analytics event keyed by group_id or user_id.
        ContentValues cv = new ContentValues();
        if (mIsGroup) {
            cv.put("group_id", mSessionId);
        } else {
            cv.put("user_id", mSessionId);
        }

        BuryPoint.In.post(this, id, cv);
    }

    private void thirdStat(int id) {
        // Posts the third-party analytics event only.
        BuryPoint.TD.onEvent(this, id);
    }

    private void saveModel(Activity activity, ImMessage message) {
        // Renders a template message off-screen and saves it under a .jpg name; nothing happens if
        // the template id is not in the local store.
        BeanChatTemplate obj = DBManager.getInstance().getChatTemplate(message.getCartoonTemplateId());
        if (obj != null) {
            View root = LayoutInflater.from(activity).inflate(R.layout.layout_model_save, null);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            root.setLayoutParams(lp);

            DisplayMetrics metric = activity.getResources().getDisplayMetrics();
            int width = metric.widthPixels;     // 屏幕宽度（像素）
            int height = metric.heightPixels;

            // The layout is measured at screen width exactly with unbounded height, laid out, and
            // drawn onto a bitmap of that width and measured height.
            int widthMS = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightMS = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            root.measure(widthMS, heightMS);
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());

            height = root.getMeasuredHeight();
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas bigCanvas = new Canvas(result);
            String fileName = ChatFolder.getQrImageDir() + File.separator + DateUtils.getCurrentYearMonthDHMS() + ".jpg";

            // When the draw task completes, the toast shows the saved path.
            MultiTask multiTask = new MultiTask(1) {
                @Override
                public void onAllComplete() {
                    ToastUtil.showTextShort(activity, activity.getString(R.string.has_save_to_sdcard)
                            + fileName);
                }

                @Override
                public void abandon() {

                }
            };
            DrawEndTask drawEndTask = new DrawEndTask(activity, 1, result, fileName, multiTask);
            DownloadEndTask downloadEndTask = new DownloadEndTask(0, bigCanvas, root, drawEndTask);
            downloadEndTask.setTotalCount(1);
            ModelContentView mMcvContent = (ModelContentView) root.findViewById(R.id.item_chat_msg_model_mcv);
            mMcvContent.setIsEdit(false);
            mMcvContent.setData(obj);
            mMcvContent.setText(message.getMsgText());

            // The total is raised to 2 before the two notifyCallback calls below, one for the
            // content and one also passing the background ImageView.
            downloadEndTask.setTotalCount(2);

            mMcvContent.notifyCallback(downloadEndTask);
            ImageView ivBg = (ImageView) root.findViewById(R.id.item_chat_msg_model_mcv_save_bg);

            mMcvContent.notifyCallback(downloadEndTask, ivBg);
        }

    }

    private void handleAddFriend(final String uid) {
        // Adds uid as a friend on the server. On success the local user is created or updated with
        // the friend relation and a contacts-added event is posted; otherwise the server message
        // or the failure code is shown in a toast.
        HttpLauncher launcher = new HttpLauncher(
                this,
                HttpCore.METHOD_GET,
                Constants.Link.HOST,
                "api/v200/user/add-friend");
        launcher.putParam("uid", uid);
        launcher.putParam("source", "in");
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                BaseBean result = (BaseBean) o;
                if (HttpUtil.isSucc(result.code)) {
                    User user = ImClient.getInstance().userManager.getUser(uid);
                    if(user == null){
                        user = new User();
                        user.userId = uid;
                        user.userName = mNameOther;
                        user.userType = "person";//好友或者群标识
                        user.relative = ConstantsIM.Value.USER_RELATION_FRIEND;
                        List<String> list = new ArrayList<>();
                        list.add(mAvatorOther);
                        user.urls = list;
                        ImClient.getInstance().userManager.insertUser(user);
                    }else{
                        user.relative = ConstantsIM.Value.USER_RELATION_FRIEND;
                        ImClient.getInstance().userManager.updateUser(user);
                    }
                    EventBus.getDefault().post(new UserContactsEvent(uid, UserContactsEvent.USER_CONTACTS_ADDED));
                } else {
                    showToast(result.msg + "");
                }
            }

            @Override
            public void doFailure(int i, String s) {
                showToast("code: " + i + " s: " + s);
            }
        });
        launcher.excute(BaseBean.class);
    }
}
