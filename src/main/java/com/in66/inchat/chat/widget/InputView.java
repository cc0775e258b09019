/*
 * A chat input bar built on a vertical LinearLayout, with a tool row holding a text field, a
 * template preview button and a send button, plus voice recording, an emoji panel and a grid of
 * message templates. switchBox is the single switch between the soft keyboard and these panels,
 * and it freezes the bound content view's height for 200 ms around each switch. Sends and gestures
 * go out through InputViewListener, and every tap also posts analytics keyed by group or user
 * session. Callers must call with(), bindToContent() and bindToModelContent() before build() or
 * any user touch, because those paths read mActivity, mContentView and mModelContent without null
 * checks. While attached, the view listens on EventBus for template changes.
 */
package com.in66.inchat.chat.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.activity.ChangeFacePhotoActivity;
import com.in66.inchat.chat.activity.ChatActivity;
import com.in66.inchat.chat.activity.TemplateListActivity;
import com.in66.inchat.chat.event.LocalTemplateEvent;
import com.in66.inchat.chat.event.PicFrameEvent;
import com.in66.inchat.chat.function.SlideUpDownDetector;
import com.in66.inchat.chat.function.StringLimitTextWatcher;
import com.in66.inchat.chat.widget.inputview.InputViewPicAdatper;
import com.in66.inchat.chat.widget.model.ModelContentView;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.common.InputStatus;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.db.DBManager;
import com.in66.inchat.delegate.widget.ButtonPressToSpeak;
import com.in66.inchat.delegate.widget.ViewPaperExpression;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view implements OnClickListener itself, so the arrow, voice, camera, send and template
 * preview clicks all route to the single onClick below, which branches on view id.
 */
public class InputView extends LinearLayout implements View.OnClickListener {
    private static final String SHARE_PREFERENCE_SOFT_INPUT_HEIGHT = "soft_input_height";
    /**
     * Name of the private SharedPreferences file that initView opens into sp.
     */
    private static final String SHARE_PREFERENCE_NAME = "InputView";

    /**
     * Created on the first DOWN or MOVE over the template grid and reused by clearing it. On UP or
     * CANCEL it is recycled and set back to null, so one tracker lives per gesture.
     */
    private VelocityTracker vTracker;

    // 模板预览缩略图
    private ImageView mPreViewThumbImg;
    private View mToolLLContainer;
    private View mToolBtnRightArrow;
    private FrameLayout mModelContentContainer;
    private ModelContentView mModelContent;
    //底部录音
    private View mTvRecord;
    private View mInputEtContainer;
    private EditText mEditText;
    private ViewPaperExpression mExpression;
    private View mBtnVoice;
    private View mBtnEmotion;

    private View mInputTool;
    private View mEmotionLayout;
    private View mPicLayout;
    private RecyclerView mPicRv;
    private InputViewPicAdatper mPicAdatper;
    private int mPicCheckedPos = -1;
    private InputMethodManager mInputManager;//软键盘管理类
    private SharedPreferences sp;
    private ShowSthUtil mShowSth;
    private ButtonPressToSpeak mBtnPressToSpeak;
    private View mContentView;
    private Activity mActivity;
    private InputViewListener mListener;
    private SlideUpDownDetector mDownDetector;
    /**
     * Records the last switchBox call rather than the real keyboard state: true after switchBox(0)
     * and false after any other value. isExpand relies on it.
     */
    private boolean mIsSoftShow;
    /**
     * Set in dispatchTouchEvent once a drag pulls the computed height below the 90% threshold.
     * While it is true, every later MOVE returns false without being dispatched, and UP or CANCEL
     * clears it.
     */
    private boolean mIsInterRuptAll;
    /**
     * Set only by a fast upward fling in the grid touch listener. From then on dispatchTouchEvent
     * turns MOVEs into drag reports instead of passing them to the children.
     */
    private boolean mIsInterRupt;  // 是否是上翻打断
    /**
     * Limits each opening of the emoji panel to one expression send. The emotion button clears it
     * each time it opens the panel.
     */
    private boolean mHasSendEmoji;

    // 当前模板模式，由 initPicLayout() 中的 item 点击设置
    private int mCurruntMode = 3;

    private String mSessionId;// 当前对话Id
    private boolean mIsGroup;// 是否是群聊

    /**
     * initView must run before setListener because setListener attaches handlers to views that
     * initView finds. The two shorter constructors funnel here.
     */
    public InputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
        setListener();
    }

    /**
     * The listener may stay null, and every callback site checks for that, so events are simply
     * dropped until one is set.
     */
    public InputView setListener(InputViewListener listener) {
        this.mListener = listener;
        return this;
    }

    public InputView setSessionId(String sessionID) {
        this.mSessionId = sessionID;
        return this;

    }

    public InputView setIsGroup(boolean isGroup) {
        this.mIsGroup = isGroup;
        return this;
    }

    /**
     * The cast expects the DB helper to return an ArrayList. Any other List implementation throws
     * ClassCastException here, during initPicLayout.
     */
    public ArrayList<BeanChatTemplate> getPicDataFromDb() {
        List<BeanChatTemplate> list = DBManager.getInstance().getAllChatTemplateSelf();
        return (ArrayList<BeanChatTemplate>) list;
    }

    /**
     * Does nothing when the grid is empty. Otherwise it selects position 0, opens the template
     * panel and slides the tool row back so the arrow and send button show.
     */
    public void showNoMessageStatus() {
        if (getPicData().size() > 0) {
            mPicAdatper.setModelSeleted(0);
            switchBox(2);
            showTool(false);
        }
    }


    // 获得输入框状态
    public InputStatus getStatus() {
        // Snapshot used with setStatus to save and restore the bar. showSoftKeyBoard is not
        // written here, so it keeps whatever value InputStatus starts with.
        InputStatus s = new InputStatus();
        s.showEmojiBoard = mEmotionLayout.getVisibility() == VISIBLE;
        s.showPicBoard = mPicLayout.getVisibility() == VISIBLE;
        s.modelId = mModelContent.getData() == null ? null : mModelContent.getData().id;
        // showTool moves the tool row to left 0 when it expands, so left == 0 means the tool row
        // is open.
        s.showTool = mToolLLContainer.getLeft() == 0;
        s.txt = VdsAgent.trackEditTextSilent(mEditText).toString();
        return s;
    }

    // 根据状态转换为对应的输入框状态
    public void setStatus(InputStatus s) {
        // Panels are applied in the order template, emoji, keyboard. Each switchBox call hides the
        // other panels, so when several flags are true the last one wins; keyboard beats emoji
        // beats templates.
        showTool(s.showTool);
        if (s.showPicBoard) {
            switchBox(2);
        }
        if (s.showEmojiBoard) {
            switchBox(1);
        }
        if (s.showSoftKeyBoard) {
            switchBox(0);
        }
        // Passes -1 to the adapter when the saved id is no longer in the grid. The preview is
        // restored only when the id is found, and its data is reloaded from the database rather
        // than taken from the adapter.
        if (!TextUtils.isEmpty(s.modelId)) {
            int checkedId = getModelPos(s.modelId);
            mPicAdatper.setModelSeleted(checkedId);
            if (checkedId != -1) {//根据id取到数据去显示
                mModelContentContainer.setVisibility(VISIBLE);
                mModelContent.setData(DBManager.getInstance().getChatTemplate(s.modelId));
                mEditText.setText(s.txt);
            }
        }
        if (!TextUtils.isEmpty(s.txt)) {
            mEditText.setText(s.txt);
        }
    }

    /**
     * Linear scan over the adapter's list that returns the first matching index. It returns -1 for
     * an empty id or when nothing matches; for example, id "b" in ["a","b","b"] gives 1.
     */
    public int getModelPos(String id) {
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        int index = -1;
        for (int i = 0; i < mPicAdatper.getData().size(); i++) {
            BeanChatTemplate template = mPicAdatper.getData().get(i);
            if (TextUtils.equals(id, template.id)) {
                index = i;
                break;
            }
        }
        return index;
    }


    public InputView(Context context) {
        this(context, null);
    }

    public InputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Callbacks from the bar to its host. Every call is made on the UI thread from touch, click or
     * text events.
     */
    public interface InputViewListener {
        void onSendText(String txt);//发送文字

        void onSendModelMessage(BeanChatTemplate data, String txt);//发送模板消息

        void onSendExpression(String gif_id, String cover, String url);//发送表情

        void onSendVoice(String localUrl, long duration);//发送语音

        void onInputTextChanged(Editable s);//输入框文字变化

        /**
         * A fast fling passes (panel height, 0, false). A finger drag passes (computed height, raw
         * y, whether the drag crossed the threshold).
         */
        void onPicSlideUp(float inputViewHeight, float slideHeight, boolean isInterrupt);//模板上滑拖动或者上翻打断

        /**
         * Receives the threshold, computed as 90% of this view's top plus the tool row height,
         * when a gesture ends.
         */
        void onActionUp(int height);

        void onPicItemClick(int category);
    }

    /**
     * Wires the arrow, voice, camera and send buttons to this class's onClick. It also attaches
     * the text watcher, the expression picker and the press-to-speak recorder callbacks.
     */
    private void setListener() {
        mToolBtnRightArrow.setOnClickListener(this);
        mBtnVoice.setOnClickListener(this);
        findViewById(R.id.inputview_btn_takephoto).setOnClickListener(this);
        findViewById(R.id.inputview_btn_send).setOnClickListener(this);

        mEditText.addTextChangedListener(mInputWacther);
        mExpression.setOnItemClick(new ViewPaperExpression.ViewPagerExpressionListener() {
            @Override
            public void onItemClick(String gif_id, String cover, String url) {
                thirdStat(R.string.um_select_biaoqing);
                serverStat(R.string.um_select_biaoqing);

                // A second tap before the panel is reopened is ignored. After a send,
                // onBackPressed collapses every panel and the preview.
                if (!mHasSendEmoji && mListener != null) {
                    mHasSendEmoji = true;
                    mListener.onSendExpression(gif_id, cover, url);
                    onBackPressed();
                }
            }
        });
        mBtnPressToSpeak.setListener(new ButtonPressToSpeak.ButtonPressToSpeakListener() {
            @Override
            public void beforeRecord() {
                thirdStat(R.string.um_yuyin_speak_click);
                serverStat(R.string.um_yuyin_speak_click);
            }

            @Override
            public void discardRecord() {
                thirdStat(R.string.um_yuyin_up_back);
                serverStat(R.string.um_yuyin_up_back);
            }

            // The int duration from the recorder widens to long for the listener. The send
            // analytics fire only when a listener is set.
            @Override
            public void afterRecord(String localUrl, int duration) {
                if (mListener != null) {
                    mListener.onSendVoice(localUrl, duration);
                    thirdStat(R.string.um_yuyin_fasong);
                    serverStat(R.string.um_yuyin_fasong);
                }
            }
        });
    }

    /**
     * Inflates the tool row straight into this view. A FrameLayout below it stacks the emoji and
     * template panels, and only visibility decides which one shows. Because both are children of
     * this view, findViewById on this finds their widgets.
     */
    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        mInputTool = LayoutInflater.from(getContext())
                .inflate(R.layout.inputviewtool, this);
        mToolBtnRightArrow = mInputTool.findViewById(R.id.inputview_btn_rigth_arrow);
        mToolLLContainer = mInputTool.findViewById(R.id.inputview_ll_tool);
        FrameLayout lly = new FrameLayout(getContext());
        this.addView(lly);
        mEmotionLayout = LayoutInflater.from(getContext())
                .inflate(R.layout.inputviewemotion, null);
        mPicLayout = LayoutInflater.from(getContext())
                .inflate(R.layout.inputviewpic, null);
        lly.addView(mEmotionLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lly.addView(mPicLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mInputManager = (InputMethodManager) getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        sp = getContext().getSharedPreferences(SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);

        mBtnEmotion = findViewById(R.id.inputview_btn_expression);
        mBtnVoice = findViewById(R.id.inputview_btn_voice);


        bindToEditText((EditText) (mInputTool.findViewById(R.id.inputview_et_editview)));
        bindToEmotionButton(mBtnEmotion);
        bindToPreImgButton((ImageView) (mInputTool
                .findViewById(R.id.inputview_btn_pre_img)));
        mTvRecord = mInputTool.findViewById(R.id.inputview_btn_recording);
        mInputEtContainer = mInputTool
                .findViewById(R.id.inputview_et_container);
        // This is the same view id as mTvRecord. One field toggles its visibility and the other
        // drives recording.
        mBtnPressToSpeak = (ButtonPressToSpeak) findViewById(R.id.inputview_btn_recording);
        /**
         * 初始化各部件
         */

        initEmotionLayout();
        initPicLayout();
    }


    /**
     * Fills the template grid from the database once, at construction. Later additions come only
     * through LocalTemplateEvent.
     */
    private void initPicLayout() {
        mPicRv = ((RecyclerView) mPicLayout
                .findViewById(R.id.inputview_rv_pic));
        // Four template cells per row.
        mPicRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        mPicAdatper = new InputViewPicAdatper();
        ArrayList<BeanChatTemplate> dataList = getPicDataFromDb();
        mPicAdatper.setData(dataList);
        mPicRv.setAdapter(mPicAdatper);

        mPicAdatper.setListener(new InputViewPicAdatper.AdaterListener() {

            @Override
            public void onItemClick(int postion, BeanChatTemplate data) {
                // Branches on the item's attr.type. Type 0 previews the template and shows its
                // thumbnail. Type 1 opens the template list screen and type 2 opens the face photo
                // screen; neither changes mCurruntMode. Type 3 selects plain text and hides the
                // preview. Type 4 previews the item, or shows a placeholder and no preview when
                // the id is empty.
                if (data.attr.type == 0) {
                    mCurruntMode = data.attr.type;
                    if (mModelContent != null) {
                        mModelContentContainer.setVisibility(View.VISIBLE);
                        mModelContent.setData(data);
                        mModelContent.setText(VdsAgent.trackEditTextSilent(mEditText));
                    }
                    GlideApp.with(getContext())
                            .load(ChatFunction.jointSourceUrl(getContext(), data.thumb))
                            .into(mPreViewThumbImg);

                } else if (data.attr.type == 1) {
                    Intent intent = new Intent(getContext(), TemplateListActivity.class);
                    getContext().startActivity(intent);
                } else if (data.attr.type == 2) {
                    Intent intent = new Intent(getContext(), ChangeFacePhotoActivity.class);
                    getContext().startActivity(intent);
                } else if (data.attr.type == 3) {
                    mCurruntMode = data.attr.type;
                    if (mModelContent != null) {
                        mModelContentContainer.setVisibility(View.GONE);
                        mModelContent.setData(null);
                    }
                    mPreViewThumbImg.setImageResource(R.drawable.inputview_pic_common_pre);
                } else if (data.attr.type == 4) {
                    mCurruntMode = data.attr.type;
                    if (TextUtils.isEmpty(data.id)) {
                        mPreViewThumbImg.setImageResource(R.drawable.default_image_bg);
                        // Unlike the other branches, this path uses mModelContent without a null
                        // check, so bindToModelContent must have been called.
                        mModelContent.setData(null);
                        mModelContentContainer.setVisibility(GONE);
                    }else {
                        mModelContentContainer.setVisibility(View.VISIBLE);
                        mModelContent.setData(data);
                        mModelContent.setText(VdsAgent.trackEditTextSilent(mEditText));

                        GlideApp.with(getContext())
                                .load(ChatFunction.jointSourceUrl(getContext(), data.thumb))
                                .into(mPreViewThumbImg);
                    }
                }
            }
        });
        // Gets every grid touch before the velocity logic below. Only slide-down has an effect, an
        // analytics post keyed by the global session rather than this view's session fields.
        mDownDetector = new SlideUpDownDetector();
        mDownDetector.setOnSlideListener(new SlideUpDownDetector.OnSlideListener() {
            @Override
            public void onSlideUp() {
            }

            @Override
            public void onSlideDown() {
                BuryPoint.TD.onEvent(R.string.um_moban_splide);
                ContentValues cv = new ContentValues();
                if (GlobalObject.sIsGroup) {
                    cv.put("group_id", GlobalObject.sSessionId);
                } else {
                    cv.put("user_id", GlobalObject.sSessionId);
                }
                BuryPoint.In.post(getContext(), R.string.um_moban_splide, cv);

            }
        });
        mPicRv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // The listener returns false except for a qualifying fling, so the RecyclerView
                // still scrolls normally.
                mDownDetector.onTouch(v, event);
                switch (action) {
                    case MotionEvent.ACTION_DOWN: {
                        if (vTracker == null) {
                            // 获取VelocityTracker对象
                            vTracker = VelocityTracker.obtain();
                        } else {
                            vTracker.clear();
                        }
                        vTracker.addMovement(event);
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        // 将点击事件添加到追踪器中
                        if (vTracker == null) {
                            // 获取VelocityTracker对象
                            vTracker = VelocityTracker.obtain();
                        }
                        vTracker.addMovement(event);
                        // 1000 provides pixels per second
                        vTracker.computeCurrentVelocity(1000);
                        float velocity = vTracker.getYVelocity();
                        // Y velocity is negative for upward motion, so this fires when the finger
                        // moves up faster than 4000 px/s. For example, 50 px up in 10 ms is -5000
                        // px/s. Returning true consumes the MOVE, and mIsInterRupt hands the rest
                        // of the gesture to dispatchTouchEvent.
                        if (velocity < -4000) {
                            mIsInterRupt = true;
                            int picTop = mPicLayout.getHeight();
                            if (mListener != null) {
                                BuryPoint.TD.onEvent(mActivity, R.string.um_moban_energe_up);
                                ContentValues cv = new ContentValues();
                                cv.put(mIsGroup ? "group_id" : "user_id", mSessionId);
                                BuryPoint.In.post(mActivity, R.string.um_moban_energe_up, cv);
                                mListener.onPicSlideUp(picTop, 0, false);
                            }
                            return true;
                        }
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        // Recycling on both UP and CANCEL returns the tracker to the pool even
                        // when the gesture is stolen by a parent.
                        if (vTracker != null) {
                            vTracker.recycle();
                            vTracker = null;
                        }
                        break;
                    }
                }
                return false;
            }
        });
    }


    private ArrayList<BeanChatTemplate> testData() {
        ArrayList<BeanChatTemplate> listdata = new ArrayList();
        for (int i = 0; i < 16; i++) {
            BeanChatTemplate data = new BeanChatTemplate();
            data.attr.thumbnailLocalUrl = "https://img.cdn.example/2016/08/03/82C662ED-A348-D917-189B-DFD334E039AC.jpg";
            data.attr.url = "http://s2.sinaimg.cn/small/4cac5ee8hc708ef1e3fb1&690";
            data.attr.bubbleInfo.url = "http://s2.sinaimg.cn/small/4cac5ee8hc708ef1e3fb1&690";
            data.attr.bubbleInfo.scale = 1.1f;
            data.attr.bubbleInfo.rotate = 10;
            data.attr.bubbleInfo.center_x = 0.5f;
            data.attr.bubbleInfo.center_y = 0.4f;
            data.attr.bubbleInfo.text_left = 10;
            data.attr.bubbleInfo.text_top = 10;
            data.attr.bubbleInfo.text_right = 100;
            data.attr.bubbleInfo.text_bottom = 200;
            data.attr.type = 0;
            listdata.add(data);
        }
        return listdata;
    }

    /**
     * Reads the list back through the RecyclerView's adapter, which is always the
     * InputViewPicAdatper set in initPicLayout.
     */
    public ArrayList<BeanChatTemplate> getPicData() {
        return ((InputViewPicAdatper) mPicRv.getAdapter()).getData();
    }

    private void initEmotionLayout() {
        mExpression = (ViewPaperExpression) findViewById(R.id.view_pager_expression);

    }

    // 拦截
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only logs, then defers to the default interception.
        Log.i("inputview", "intercept motion down" + mIsInterRupt);
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Log.i("inputview", "dispatch motion down");
                super.dispatchTouchEvent(ev);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if (!mIsInterRuptAll) {
                    if (!mIsInterRupt) {
                        super.dispatchTouchEvent(ev);
                        break;
                    }
                    // y is relative to this view's top, so a finger above the bar gives a negative
                    // value and shrinks the computed height.
                    float y = ev.getY();
                    float picViewTop = mPicLayout.getHeight();
                    Log.i("inputview", "dispatch motion move:" + ev.getY());
                    // The drag moves at half the finger speed, starting from the panel height.
                    // Example: panel height 600, y = -200 gives inputViewHeight = 500.
                    float inputViewHeight = picViewTop + y / 2;
                    // Threshold is 90% of (getTop() + tool row height). Example: top 1000, tool
                    // row 120 gives 1008, so inputViewHeight 500 sets mIsInterRuptAll and later MOVEs return
                    // false.
                    if (inputViewHeight < (getTop() + mInputTool.getHeight()) * 0.9) {// 移到了顶部留1/10
                        mIsInterRuptAll = true;
                    } else {
                        mIsInterRuptAll = false;
                    }
                    if (mListener != null) {
                        mListener.onPicSlideUp(inputViewHeight, ev.getY(), mIsInterRuptAll);
                    }
                } else {
                    return false;
                }
                break;
            }
            // Clears the blocked-drag flag. UP or CANCEL reaches the children only when no fling
            // took over the gesture, so a drag doesn't end up clicking a grid cell.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                Log.i("inputview", "dispatch motion up or cancel");
                mIsInterRuptAll = false;
                if (!mIsInterRuptAll) {
                    if (!mIsInterRupt) {
                        super.dispatchTouchEvent(ev);
                    }
                    mIsInterRupt = false;
                    if (mListener != null) {
                        // Worked example: getTop() 1000 and a tool row of 120 give (1120 * 0.9) =
                        // 1008 after truncation to int.
                        int effectTop = (int) ((getTop() + mInputTool.getHeight()) * 0.9);
                        mListener.onActionUp(effectTop);
                    }
                    break;
                }
                return false;
            }
        }
        return true;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                Log.w("inputview", "touch motion down");
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                Log.w("inputview", "touch motion up or cancel");
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                Log.w("inputview", "touch motion move");
            }
        }
        return false;
    }

    /**
     * Must be called before any switchBox call, because lockContentHeight casts this view's layout
     * params to LinearLayout.LayoutParams. The content view therefore has to sit in a
     * LinearLayout.
     */
    public InputView bindToContent(View contentView) {
        mContentView = contentView;
        return this;
    }

    /**
     * Any touch on the field collapses the tool row, and only UP switches to the keyboard. In
     * template modes 0 and 4, a hidden preview is shown again with the current text. Returning
     * false lets the EditText handle the touch normally.
     */
    private InputView bindToEditText(EditText editText) {
        mEditText = editText;
        mEditText.requestFocus();
        mEditText.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    switchBox(0);
                }
                showTool(false);//显示设置为false
                if ((mCurruntMode == 4 || mCurruntMode == 0) && !mModelContentContainer.isShown()) {
                    mModelContentContainer.setVisibility(VISIBLE);
                    mModelContent.setText(VdsAgent.trackEditTextSilent(mEditText));
                }
                return false;
            }
        });
        // A second watcher capped at 100 characters, which shows the limit string as its notice.
        // It runs alongside mInputWacther, which setListener attaches.
        mEditText.addTextChangedListener(new StringLimitTextWatcher(mEditText, 100, getContext().getString(R.string.chat_input_text_limit)));

        return this;
    }

    /**
     * Toggles between the emoji panel and the keyboard. Opening the panel clears the one-send
     * guard and calls checkData before the panel shows.
     */
    private InputView bindToEmotionButton(View emotionButton) {
        emotionButton.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mEmotionLayout.isShown()) {
                    switchBox(0);
                } else {
                    mHasSendEmoji = false;
                    mExpression.checkData();
                    switchBox(1);
                }
            }
        });
        return this;
    }

    /**
     * Toggles between the template panel and the keyboard. This button also shows the selected
     * template's thumbnail.
     */
    private InputView bindToPreImgButton(ImageView preImg) {
        mPreViewThumbImg = preImg;
        preImg.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mPicLayout.isShown()) {
                    switchBox(0);
                } else {
                    switchBox(2);
                }
            }
        });

        return this;
    }

    /**
     * The frame must contain a ModelContentView with the preview id. Its clicks and those of its
     * operation view route to onClick, and editing inside the preview is turned off.
     */
    public InputView bindToModelContent(FrameLayout view) {
        mModelContent = (ModelContentView) view.findViewById(R.id.inputview_pre_model);
        mModelContentContainer = view;
        mModelContent.setOnClickListener(this);
        mModelContent.getViewOperation().setOnClickListener(this);
        mModelContent.setIsEdit(false);
        return this;
    }

    /**
     * Needs with() first, since mActivity is dereferenced. ADJUST_RESIZE makes the window shrink
     * when the keyboard opens, which is why switchBox freezes the content height during
     * transitions.
     */
    public InputView build() {
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        hideSoftInput();
        return this;
    }


    /**
     * Pins the content view at its current pixel height with weight 0, so the keyboard or panel
     * toggle doesn't stretch or squash it mid-switch. It doesn't request a layout itself; the
     * unlock 200 ms later restores weight 1 and relayouts.
     */
    private void lockContentHeight() {
        LayoutParams params = (LayoutParams) mContentView.getLayoutParams();
        params.height = mContentView.getHeight();
        params.weight = 0.0F;
    }

    private void unlockContentHeightDelayed() {
        // Posting through the EditText means the restore runs on the UI thread after the keyboard
        // or panel change has had 200 ms to settle.
        mEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((LayoutParams) mContentView.getLayoutParams()).weight = 1.0F;
                mContentView.requestLayout();
                mContentView.invalidate();
            }
        }, 200L);
    }

    /**
     * The show request is posted so that it runs after the focus request has been processed.
     */
    private void showSoftInput() {
        mEditText.requestFocus();
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                mInputManager.showSoftInput(mEditText, 0);
            }
        });
    }

    private void hideSoftInput() {
        mInputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
    }

    public InputView with(Activity mainActivity) {
        this.mActivity = mainActivity;
        return this;
    }

    /**
     * Every click is first reported to VdsAgent. Apart from send and the empty preview branch,
     * each branch also posts an analytics event keyed by group_id or user_id.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.inputview_btn_rigth_arrow) {
            BuryPoint.TD.onEvent(mActivity, R.string.um_unfold_click);

            ContentValues cv = new ContentValues();
            cv.put(mIsGroup ? "group_id" : "user_id", mSessionId);
            BuryPoint.In.post(mActivity, R.string.um_unfold_click, cv);

            showTool(true);
        } else if (id == R.id.inputview_btn_voice) {
            BuryPoint.TD.onEvent(mActivity, R.string.um_yuyin_table_click);

            ContentValues cv = new ContentValues();
            cv.put(mIsGroup ? "group_id" : "user_id", mSessionId);
            BuryPoint.In.post(mActivity, R.string.um_yuyin_table_click, cv);

            // The selected state doubles as the voice mode flag: selected shows the record button,
            // unselected brings back the text field.
            v.setSelected(!v.isSelected());
            showRecordBottom(v.isSelected());
        } else if (id == R.id.inputview_btn_takephoto) {
            BuryPoint.TD.onEvent(mActivity, R.string.um_paizhao_table_click);
            ContentValues cv = new ContentValues();
            cv.put(mIsGroup ? "group_id" : "user_id", mSessionId);
            BuryPoint.In.post(mActivity, R.string.um_paizhao_table_click, cv);

            // Only starts the camera with the chat screen's request code. The photo result is
            // delivered to that activity, not to this view.
            LauncherFacade.Camera.launchCamera(getContext(), ChatActivity.REQUEST_CODE_CAMARE);
        } else if (id == R.id.inputview_btn_send) {

            // Empty text shows a notice and keeps the bar unchanged. In modes 0 and 4 with preview
            // data, it sends a template message and hides the preview. Every other case sends
            // plain text. The field is cleared after a send even when no listener is set.
            if (!TextUtils.isEmpty(VdsAgent.trackEditTextSilent(mEditText).toString())) {

                if (mListener != null) {
                    BeanChatTemplate data = mModelContent.getData();
                    if ((mCurruntMode == 0 || mCurruntMode == 4) && data != null) {//发送模板消息，包括随机
                        mListener.onSendModelMessage(data, VdsAgent.trackEditTextSilent(mEditText).toString());
                        mModelContentContainer.setVisibility(GONE);
                        if (mCurruntMode == 4) {
                            BuryPoint.TD.onEvent(R.string.um_rand_table_send_moban);
                            ContentValues values = new ContentValues();
                            if (mIsGroup) {
                                values.put("group_id", mSessionId);
                            } else {
                                values.put("user_id", mSessionId);
                            }
                            values.put("mb_id", data.id);
                            BuryPoint.In.post(getContext(), R.string.um_rand_table_send_moban, values);
                        }

                    } else {//发送文字
                        mListener.onSendText(VdsAgent.trackEditTextSilent(mEditText).toString());

                    }
                }

                mEditText.setText("");
            } else {
                ToastUtil.showTextShort(getContext(), R.string.chat_empty_send_notice);
            }

        } else if (id == R.id.inputview_pre_model) {
        }

    }

    // 设置录音和文字框切换
    private void showRecordBottom(boolean record) {
        // Entering record mode hides the text field and collapses all panels through
        // onBackPressed. Leaving it shows the field and slides the tool row back.
        if (record) {
            mTvRecord.setVisibility(View.VISIBLE);
            mInputEtContainer.setVisibility(View.GONE);
            mBtnEmotion.setSelected(false);
            onBackPressed();
        } else {
            mTvRecord.setVisibility(View.GONE);
            mInputEtContainer.setVisibility(View.VISIBLE);
            showTool(false);
        }
    }

    // 输入框动画显示
    private void showTool(boolean leftShow) {
        // Animates the tool row's left margin between the margin dimension and 0 over 100 ms. The
        // guard compares the current left edge with the opposite endpoint, so a call while the row
        // is mid-animation or already in place does nothing. Expanding (margin to 0) hides the
        // arrow and send button; collapsing shows them again.
        final View container = mToolLLContainer;
        View send = findViewById(R.id.inputview_btn_send);
        final int end = 0;
        final int start = getResources().getDimensionPixelSize(R.dimen.inputview_tool_marginleft);
        if (leftShow && container.getLeft() == start) {//需要显示工具栏的时候，向左移动
            mToolBtnRightArrow.setVisibility(View.GONE);
            send.setVisibility(View.GONE);
            ValueAnimator animate = ValueAnimator.ofInt(start, end);
            animate.setDuration(100);
            animate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    LayoutParams params = (LayoutParams) container.getLayoutParams();
                    params.leftMargin = value;
                    container.setLayoutParams(params);
                }
            });
            animate.setInterpolator(new LinearInterpolator());
            animate.start();
        } else if (!leftShow && container.getLeft() == end) {//需要图标显示的时候，将图标和输入框向右移动
            mToolBtnRightArrow.setVisibility(View.VISIBLE);
            send.setVisibility(View.VISIBLE);
            ValueAnimator animate = ValueAnimator.ofInt(end, start);
            animate.setDuration(100);
            animate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (Integer) animation.getAnimatedValue();
                    LayoutParams params = (LayoutParams) container.getLayoutParams();
                    params.leftMargin = value;
                    container.setLayoutParams(params);
                }
            });
            animate.setInterpolator(new LinearInterpolator());
            animate.start();
        }
    }

    /**
     * Posts the event to the in-house analytics with group_id or user_id set to mSessionId, chosen
     * by mIsGroup.
     */
    private void serverStat(int resID) {
        ContentValues values = new ContentValues();
        if (mIsGroup) {
            values.put("group_id", mSessionId);
        } else {
            values.put("user_id", mSessionId);
        }
        BuryPoint.In.post(getContext(), resID, values);
    }

    /**
     * Reports the same resource id to the third-party event tracker.
     */
    private void thirdStat(int resID) {
        BuryPoint.TD.onEvent(getContext(), resID);
    }


    private TextWatcher mInputWacther = new TextWatcher() {
        long mLastHintTime;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // Runs only when an insert adds more characters than it replaces, the preview is
            // showing a template, and the preview reports its text as cut off. The notice is
            // throttled to one per 3 s; for example, a last hint at 10000 ms and now at 12000 ms
            // gives 2000, so no toast.
            if (s.length() == 0) {
                return;
            }
            if (after > count) {
                if (mModelContentContainer.isShown()) {
                    if (mModelContent.getData() != null && mModelContent.isEllipsis()) {
                        if (System.currentTimeMillis() - mLastHintTime >= 3000) {
                            mLastHintTime = System.currentTimeMillis();
                            ToastUtil.showTextShort(getContext(), R.string.chat_input_text_limit_more);
                        }

                    }

                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit is forwarded to the listener first. In template modes, the text is then
            // mirrored into the preview, and the preview is reopened once the field is non-empty.
            if (mListener != null) {
                mListener.onInputTextChanged(s);
            }
            if (mCurruntMode == 4 || mCurruntMode == 0) {
                if (mModelContent != null && mModelContent.getData() != null) {
                    if (!mModelContentContainer.isShown() && s.length() > 0) {
                        mModelContentContainer.setVisibility(View.VISIBLE);
                    }
                    mModelContent.setText(s);
                    // Posts a typing analytics event keyed by the logged-in user and template id
                    // whenever the preview reports isNewModel.
                    if (mModelContent.isNewModel()) {
                        BuryPoint.TD.onEvent(R.string.um_moban_print_word);
                        ContentValues values = new ContentValues();
                        values.put("user_id", LoginPrefs.getInstance(getContext()).getLoginData().id);
                        values.put("mb_id", mModelContent.getData().id);
                        BuryPoint.In.post(getContext(), R.string.um_moban_print_word, values);
                    }
                }

            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        // The guard matters because EventBus throws if the same subscriber registers twice, and
        // attach can happen again after a detach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LocalTemplateEvent event) {
        if (event.template != null) {
            mPicAdatper.addItemToFirst(event.template);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PicFrameEvent event) {
        if (mPicAdatper != null) {
            if (mPicAdatper.getmSeleted() >= mPicAdatper.getFunctionSize() && mModelContent != null && mModelContent.getData() != null) {//有seleted的状态
                BeanChatTemplate template = mModelContent.getData();
                int index = getModelPos(template.id);
                if (index == -1) {//未找到时选中第一个
                    index = 0;
                }
                mPicAdatper.setModelSeleted(index);
            }
            mPicAdatper.notifyDataSetChanged();

        }

    }

    /**
     * Counts either panel as open when visible, plus the last switchBox call having chosen the
     * keyboard.
     */
    public boolean isExpand() {
        return (mPicLayout.isShown() || mPicLayout.getVisibility() == VISIBLE || mEmotionLayout
                .isShown() || mEmotionLayout.getVisibility() == VISIBLE || mIsSoftShow);
    }

    /**
     * Returns true when it collapsed panels or the preview, so the host can skip its default back
     * action. Both branches slide the tool row open.
     */
    public boolean onBackPressed() {
        if (isExpand() || mModelContentContainer.isShown()) {
            switchBox(-1);
            showTool(true);
            return true;
        }else {
            showTool(true);
        }
        return false;
    }


    // which: -1 全部收起，0 软键盘，1 表情面板，2 模板面板
    public void switchBox(int which) {
        // Any value other than 0 hides the keyboard and freezes the content height. Then -1 hides
        // both panels and the preview, 1 shows emoji and leaves voice mode, and 2 shows templates.
        // Values outside these only hide the keyboard.
        if (which != 0) {
            lockContentHeight();// 锁定内容高度
            unlockContentHeightDelayed();// 延迟释放内容高度
            hideSoftInput();
            switch (which) {
                case -1:
                    mPicLayout.setVisibility(View.GONE);
                    mEmotionLayout.setVisibility(View.GONE);
                    mModelContentContainer.setVisibility(GONE);
                    break;
                case 1:
                    mPicLayout.setVisibility(View.GONE);
                    mEmotionLayout.setVisibility(View.VISIBLE);
                    showRecordBottom(false);
                    mBtnEmotion.setSelected(true);
                    mBtnVoice.setSelected(false);
                    mModelContentContainer.setVisibility(GONE);

                    break;
                case 2:
                    mPicLayout.setVisibility(View.VISIBLE);
                    mEmotionLayout.setVisibility(View.GONE);
                    break;
            }
            mIsSoftShow = false;
        } else {
            // Hides both panels and shows the keyboard. The flag is set before showSoftInput posts
            // the real keyboard request.
            mIsSoftShow = true;
            lockContentHeight();// 显示软件盘时，锁定内容高度，防止跳闪。
            unlockContentHeightDelayed();// 软件盘显示后，释放内容高度
            mPicLayout.setVisibility(View.GONE);
            mEmotionLayout.setVisibility(View.GONE);
            mBtnVoice.setSelected(false);
            mBtnEmotion.setSelected(false);
            showSoftInput();
        }
    }

}
