package com.in66.inchat.topic.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.common.NetworkObserver;
import com.in66.inchat.delegate.common.NetworkStatusHelper;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.ChatEvent;
import com.in66.inchat.delegate.event.ImMessageEvent;
import com.in66.inchat.delegate.event.ImMessageListEvent;
import com.in66.inchat.delegate.event.ImSwitchEvent;
import com.in66.inchat.delegate.event.topic.video.TopicVideoUploadEvent;
import com.in66.inchat.delegate.event.topic.video.TopicVideoUploadRestartEvent;
import com.in66.inchat.delegate.event.topic.video.TopicVideoUploadStartEvent;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.publish.album.EditedPhotoInfo;
import com.in66.inchat.delegate.util.ConversationHelper;
import com.in66.inchat.lib.base.BaseApplication;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.lib.compat.ViewCompat;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.drawable.CapsuleRoundShapeDrawable;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.lib.view.ColorImageView;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.in66.inchat.lib.widget.toast.FlexibleToast;
import com.in66.inchat.topic.R;
import com.in66.inchat.topic.adapter.PostItemRecyclerAdapter;
import com.in66.inchat.topic.bean.BeanBasePostList;
import com.in66.inchat.topic.bean.BeanBaseTopicDetail;
import com.in66.inchat.topic.bean.BeanBaseTopicMainList;
import com.in66.inchat.topic.bean.BeanPostListEmpty;
import com.in66.inchat.topic.bean.BeanTopicNotice;
import com.in66.inchat.topic.bean.BeanVideoUploadInfo;
import com.in66.inchat.topic.container.TopicPostEmptyContainer;
import com.in66.inchat.topic.container.TopicPostHeadNoticeContainer;
import com.in66.inchat.topic.container.TopicPostInputContainer;
import com.in66.inchat.topic.container.TopicPostVideoContainer;
import com.in66.inchat.topic.container.TopicPostVoteInputContainer;
import com.in66.inchat.topic.container.TopicTabContainer;
import com.in66.inchat.topic.event.TopicInfoEevet;
import com.in66.inchat.topic.event.ZanContinueAddEvent;
import com.in66.inchat.topic.widget.HeartLikeSurfaceView;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.comm.framework.core.impl.ServiceManager;
import com.bellaza.lib.comm.framework.upload.UploadFileToken;
import com.bellaza.lib.comm.framework.upload.UploadService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 话题页（全部动态页）
 */
public class TopicListActivity extends BaseActivity implements View.OnClickListener, NetworkObserver {

    /**
     * Request codes checked in onActivityResult.
     */
    public static final int PICK_PHOTO_CODE = 200;
    public static final int PICK_PHOTO_EDIT_CODE = 201;
    public static final int PUBLISH_PHOTO = 300;


    private static final String TAG = "TopicListActivity";
    private LinearLayoutManager mLinearLayoutManager;
    private ColorImageView mVBack;
    private ImageView mIvTopicCollet;
    private ImageView mIvTopicManage;
    private FrameLayout mVTabView;
    private RecyclerView mRecyclerView;
    private TopicTabContainer mTabContainer;
    private PostItemRecyclerAdapter mAdapter;
    private SwipeRefreshLayoutIn mRefreshLayout;//下拉刷新

    private List<List<BeanBaseTopicMainList.PostSortRuleItem>> mSortMenu;//标签头

    private TextView mTvTitle;
    private TextView mTvEmpty;
    private TextView mTvMsgNum;
    private View mVNoNetContainer;//无网络提示view
    private int mMessageNoRead;//未读消息数

    private DefaultViewContainer mBottomContainer;
    private TopicPostEmptyContainer mTopicPostEmptyContainer;
    /**
     * Pages are 1-based. Page 1 replaces the list and later pages append.
     */
    private int mCurPage = 1;
    private FrameLayout mContentLayout;
    private HeartLikeSurfaceView mHlsvZan;
    private FlexibleToast.Builder mLikeNumBuilder;
    private FlexibleToast.Builder mLikeHintBuilder;

    private TextView mTvLikeNum;
    private TextView mTvLikeHint;
    private int mCurColor = R.color.rcolor_fccc00;//话题或帖子的主题色
    private BeanTopicNotice mNotice;//公告
    private String mCurTopicId = "";
    private ShowSthUtil mShowSthUtil;
    /**
     * Selects the bottom input in updateBottomView.
     */
    private String mTopicType = "";//0标题正文类型 1投票类型 4视频类型
    private String mTopicName = "";//栏目名称
    private String mTopicOwner = "";//栏目主人的id
    private CapsuleRoundShapeDrawable mUnreadMessageBackgroundDrawable;
    private HashMap<String, TopicVideoUploadStartEvent> mTopicVieoEventMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        setContentView(R.layout.topic_list_layout);
        showLoading(true);
        // Views must be bound before initContent, which colors them and attaches the adapter.
        initView();

        initContent();
        initNetCheck();
        // Without a topic id the page shows the general feed and loads posts at once. With an id,
        // the topic detail is fetched first, and its callbacks load the posts.
        if (TextUtils.isEmpty(mCurTopicId)) {
            getPostList(false);
        } else {
            getTopicDetail();
        }
        // Sent only for a topic page. offline in onDestroy is the matching call.
        online();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached in onStart, so they are set again on every start.
        setListener();
        if (!TextUtils.isEmpty(mCurTopicId)) {
            BuryPoint.TD.onEvent(this, R.string.um_in_topic);
            ContentValues cv = new ContentValues();
            cv.put("tag_id", mCurTopicId);
            BuryPoint.In.post(this, R.string.um_in_topic, cv);
        } else {
            //广场 未读消息数
            mUnreadMessageBackgroundDrawable = new CapsuleRoundShapeDrawable();
            mUnreadMessageBackgroundDrawable.setColor(getResources().getColor(mCurColor));
            ViewCompat.setBackground(mTvMsgNum, mUnreadMessageBackgroundDrawable);
            mMessageNoRead = ConversationHelper.getUnreadCount();
            // The badge is made visible only when the count is positive, and it is never hidden
            // here.
            if (mTvMsgNum != null && mMessageNoRead > 0) {
                if (mTvMsgNum.getVisibility() == View.GONE) {
                    mTvMsgNum.setVisibility(View.VISIBLE);
                }
                mTvMsgNum.setText(String.valueOf(mMessageNoRead));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mHlsvZan.resume();
        startToExpose();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mHlsvZan.pause();
        cleanExpose();
    }

    private void initView() {
        mVBack = (ColorImageView) findViewById(R.id.iv_back);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mIvTopicManage = (ImageView) findViewById(R.id.iv_manage);
        mIvTopicCollet = (ImageView) findViewById(R.id.iv_collect);
        mVTabView = (FrameLayout) findViewById(R.id.tab_view);

        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mRefreshLayout = (SwipeRefreshLayoutIn) findViewById(R.id.refresh_topic_list);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_topic_list);
        mTvMsgNum = (TextView) findViewById(R.id.tv_topic_activity_msg_num);
        mContentLayout = (FrameLayout) findViewById(R.id.topic_list_content_layout);
        mHlsvZan = (HeartLikeSurfaceView) findViewById(R.id.hlsv_zans);
        mHlsvZan.setVisibility(View.VISIBLE);
        mVNoNetContainer = findViewById(R.id.noNetContainer);
        // Starting tag for update(). Any real state differs from 0 on the first call.
        mVNoNetContainer.setTag(0);

    }

    private void initContent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, and 0 means the back button and title keep their layout
            // colors.
            mCurColor = intent.getIntExtra("color", 0);
            mCurTopicId = intent.getStringExtra("topic_id");
            mTopicName = intent.getStringExtra("topic_name");
        }
        // A color of 0 is skipped because 0 is not a resource id to look up.
        if (mCurColor != 0) {
            mVBack.setColor(getResources().getColor(mCurColor));
            mTvTitle.setTextColor(getResources().getColor(mCurColor));
        }
        setTitle(mTopicName);
        mAdapter = new PostItemRecyclerAdapter(this, R.layout.topic_post_list_item_layout, "0");
        mAdapter.setViewListener(new DefaultViewContainer.DefaultViewListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onDelete(int pos) {
                mAdapter.removeBaseItemAtPostion(pos);
            }
        });
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);

        mTopicPostEmptyContainer = new TopicPostEmptyContainer(this);
        mLikeNumBuilder = new FlexibleToast.Builder(getApplicationContext());
        mLikeHintBuilder = new FlexibleToast.Builder(getApplicationContext());
        mTvLikeNum = new TextView(this);
        mTvLikeNum.setTextColor(Color.parseColor("#fcf907"));
        mTvLikeNum.setTextSize(35);

        mTvLikeHint = new TextView(this);
        CapsuleRoundShapeDrawable bg = new CapsuleRoundShapeDrawable();
        bg.setPaintStyle(CapsuleRoundShapeDrawable.Style.SOLID);
        bg.setColor(0xfffcf907);
        ViewCompat.setBackground(mTvLikeHint, bg);
        mTvLikeHint.setTextSize(16);
        mTvLikeHint.setTextColor(Color.parseColor("#333200"));
        Drawable drawableLeft = getResources().getDrawable(R.mipmap.icon_post_like_toast);
        drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
        mTvLikeHint.setCompoundDrawables(drawableLeft, null, null, null);
        mTvLikeHint.setCompoundDrawablePadding(5);
        mTvLikeHint.setGravity(Gravity.CENTER);
        int paddingTop = DisplayUtil.dip2px(this, 3);
        int paddingLeft = DisplayUtil.dip2px(this, 10);
        mTvLikeHint.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop);
    }

    /**
     * action:网络状态监听
     */
    private void initNetCheck() {
        NetworkStatusHelper.getInstance().register(this);
    }

    private void updateBottomView() {
        if (!TextUtils.isEmpty(mTopicType)) {
            FrameLayout bottomView = (FrameLayout) findViewById(R.id.bottom_view);
            // Type "0" gets a text input, "1" a vote input and "4" a video input. Any other value
            // adds no bottom view.
            if ("0".equals(mTopicType)) {
                mBottomContainer = new TopicPostInputContainer(this, mCurTopicId, mCurColor);
            } else if ("1".equals(mTopicType)) {
                mBottomContainer = new TopicPostVoteInputContainer(this, mCurTopicId, mCurColor);
            } else if ("4".equals(mTopicType)) {
                mBottomContainer = new TopicPostVideoContainer(this, mCurTopicId);
            }
            if (mBottomContainer != null) {
                View view = mBottomContainer.getView();
                mBottomContainer.setCallbackListener(new DefaultViewContainer.DefaultViewListener() {
                    @Override
                    public void onRefresh() {
                        // Shows the loading dialog before reloading from page 1 after the bottom
                        // input publishes.
                        showLoading(true);
                        refreshList();
                    }
                });
                bottomView.addView(view);
            }
        }
    }

    private void updateView() {
        updateContent();
        updateBottomView();
    }

    private void refreshList() {
        // Resets paging and the tab view, then reloads with gotoFirst true so the first sort entry
        // is requested.
        mCurPage = 1;
        if (mTabContainer != null) {
            mTabContainer.setDataToView();
        }
        getPostList(true);
    }

    private void updateContent() {
        if (mCurColor != 0) {
            mVBack.setColor(getResources().getColor(mCurColor));
            mTvTitle.setTextColor(getResources().getColor(mCurColor));
        }
        setTitle(mTopicName);
        // A new tab container is created and added on each call, only when the detail returned
        // sort rules.
        if (mSortMenu != null && !mSortMenu.isEmpty()) {
            mTabContainer = new TopicTabContainer(this, mSortMenu, mCurColor, mCurTopicId);
            mTabContainer.setCallbackListener(new DefaultViewContainer.DefaultViewListener() {
                @Override
                public void onRefresh() {
                    // Changing the sort tab clears the list and reloads page 1. It passes false,
                    // so the tab keeps its current sort instead of index 0.
                    mShowSthUtil.showLoadingDialog();
                    mCurPage = 1;
                    mAdapter.resetItems(null);
                    getPostList(false);
                }
            });
            mVTabView.addView(mTabContainer.getView());
        }
        //管理按钮展示
        String myId = LoginPrefs.getInstance(this).getLoginData().id;
        // The manage button is shown only to the topic owner and only on a topic page. The collect
        // button is hidden in both cases.
        if (myId.equals(mTopicOwner) && !TextUtils.isEmpty(mCurTopicId)) {
            mIvTopicCollet.setVisibility(View.GONE);
            mIvTopicManage.setVisibility(View.VISIBLE);
        } else {
            mIvTopicCollet.setVisibility(View.GONE);
            mIvTopicManage.setVisibility(View.GONE);
        }
        updateNoticeContainer(mNotice);
    }

    private void updateNoticeContainer(BeanTopicNotice notice) {
        if (notice != null) {
            // An empty notice text removes the header. A notice object with text adds it.
            if (!TextUtils.isEmpty(notice.notice)) {
                TopicPostHeadNoticeContainer headerContainer = new TopicPostHeadNoticeContainer(this, notice);
                mAdapter.setHeaderContainerInfo(headerContainer, R.layout.layout_topic_post_head_notice);
            } else {
                mAdapter.setHeaderContainerInfo(null, R.layout.layout_topic_post_head_notice);
            }
        }

    }

    private void setTitle(String topicName) {
        // A null or empty name leaves the current title.
        if (!TextUtils.isEmpty(topicName)) {
            mTvTitle.setText(topicName);
        }
    }

    private void setListener() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // Direction 1 restarts from page 1 and re-enables the pull-down that an empty
                // result turned off. Direction 2 loads the next page with the current mCurPage.
                if (direction == SwipeRefreshLayoutIn.TOP) {
                    mCurPage = 1;
                    mRefreshLayout.setRefreshingDownAble(true);
                    getPostList(false);
                } else if (direction == SwipeRefreshLayoutIn.BOTTOM) {
                    getPostList(false);
                }
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    startToExpose();
                }
            }
        });
        mVBack.setOnClickListener(this);
        mIvTopicCollet.setOnClickListener(this);
        mIvTopicManage.setOnClickListener(this);
    }

    private void cleanExpose() {
        // Runs after the current message so the pause handling finishes first. Clearing the flags
        // lets every visible post be reported again on the next resume.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                List<BeanBasePostList.BeanPostItem> list = mAdapter.getItems();
                if (list != null && !list.isEmpty()) {
                    for (BeanBasePostList.BeanPostItem item : list) {
                        if (item.isExpose) {
                            item.isExpose = false;
                        }
                    }
                }
            }
        });
    }

    private void startToExpose() {
        // Posted rather than run at once, so the layout manager has laid out the rows before the
        // last visible position is read.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                expose();
            }
        });
    }

    private void expose() {
        // Turns the last visible adapter position into an index in the post list by subtracting
        // one row for a header and one for a footer. For example, with a notice header, no footer
        // and last visible position 5, pos is 4 and posts 0 to 4 are checked.
        final int pos = mLinearLayoutManager.findLastVisibleItemPosition() - (mAdapter.useHeader() ? 1 : 0) - (mAdapter.useFooter() ? 1 : 0);
        List<BeanBasePostList.BeanPostItem> list = mAdapter.getItems();
        if (list != null && !list.isEmpty()) {
            StringBuilder sbPost = new StringBuilder();// 露出帖子
            StringBuilder sbUID = new StringBuilder();// 露出帖主uid
            // The bound is inclusive, so pos + 1 items are visited. Each item is reported once,
            // because isExpose stays true until cleanExpose clears it in onPause.
            for (int i = 0; i < pos + 1; i++) {
                BeanBasePostList.BeanPostItem item = list.get(i);
                if (!item.isExpose) {
                    item.isExpose = true;
                    if (!TextUtils.isEmpty(item.id)) {
                        sbPost.append(item.id).append(",");
                    }
                    if (!TextUtils.isEmpty(item.user_id)) {
                        sbUID.append(item.user_id).append(",");
                    }
                }
            }
            //有效的露出才进行上报
            if (!TextUtils.isEmpty(sbUID.toString()) && !TextUtils.isEmpty(sbPost.toString())) {
                BuryPoint.TD.onEvent(R.string.um_banana_status_expos);
                ContentValues cv = new ContentValues();
                cv.put("user_id", sbUID.toString());
                cv.put("tgid", sbPost.toString());
                BuryPoint.In.post(this, R.string.um_banana_status_expos, cv);
            }
        }
    }

    private void getTopicDetail() {
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/topic/detail");
        task.putParam("per_page", "0");
        task.putParam("topic_id", mCurTopicId);
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object response) {
                // A destroyed activity or a null response returns before getPostList. In that case
                // this path never loads posts.
                if (isDestroyed() || isFinishing() || response == null) {
                    return;
                }
                // The post list is requested before the detail code is checked, so posts load
                // whether or not the detail call succeeds. doFailure does the same.
                getPostList(false);
                BeanBaseTopicDetail base = (BeanBaseTopicDetail) response;
                if (HttpUtil.isSucc(base.code)) {
                    if (base.data != null) {
                        BeanBaseTopicDetail.BeanDataTopicDetail data = base.data;
                        mTopicType = data.type;
                        mTopicName = data.name;
                        mTopicOwner = data.user_id;
                        mSortMenu = data.sort_rules;
                        if (data.user_info != null) {
                            // The notice is built only when user_info is present. Otherwise
                            // mNotice keeps its previous value, which starts as null.
                            mNotice = new BeanTopicNotice();
                            mNotice.notice = data.notice;
                            mNotice.user_id = data.user_info.id;
                            mNotice.avatar = data.user_info.avatar;
                            mNotice.name = data.user_info.name;
                            mNotice.topic_id = data.id;
                        }
                        if (TextUtils.isEmpty(mTopicType)) {
                            mTopicType = base.data.type;
                        }
                        updateView();
                    }
                } else {
                    showToast(base.msg);
                }
            }

            @Override
            public void doFailure(int code, String message) {
                getPostList(false);
            }
        });
        task.excute(BeanBaseTopicDetail.class);
    }

    /**
     * action:根据排序和刷新区分获取数据 true 最新第一页数据 false 加载更多或则是最热
     *
     * @param gotoFirst 是否去到第一页，刷新还是加载更多
     */
    private void getPostList(boolean gotoFirst) {
        String api;
        if (!TextUtils.isEmpty(mCurTopicId)) {
            api = "api/post/list";
        } else {
            api = "api/feed/postlist";
        }
        String sort_type = "";
        String sort_key = "";
        if (mTabContainer != null) {
            // Passes index 0 when jumping to the first page and -1 otherwise. Only a two-element
            // result is used as the sort parameter name and value.
            String[] sort = mTabContainer.getCurSort(gotoFirst ? 0 : -1);
            if (sort.length == 2) {
                sort_type = sort[0];
                sort_key = sort[1];
            }
        }
        String lastId = "";
        // Paging after page 1 is cursor based. The id of the last post already shown is sent as
        // last_id, and page 1 sends an empty last_id.
        if (mCurPage != 1) {//不为第一页，需要取数据中最后一个id
            List<BeanBasePostList.BeanPostItem> list = mAdapter.getItems();
            if (list != null && !list.isEmpty()) {
                lastId = list.get(list.size() - 1).id;
            }
        }
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, api);
        task.putParam("page", String.valueOf(mCurPage));
        task.putParam("topic_id", mCurTopicId);
        task.putParam("last_id", lastId);
        task.putParam(sort_type, sort_key);
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object response) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                mRefreshLayout.setRefreshingDown(false);
                mRefreshLayout.setRefreshingUp(false);
                showLoading(false);
                if (response != null) {
                    BeanBasePostList base = (BeanBasePostList) response;
                    if (HttpUtil.isSucc(base.code)) {
                        List<BeanBasePostList.BeanPostItem> list = base.data;
                        List<BeanBasePostList.BeanPostItem> uploadItems = mAdapter.getUploadItems();
                        if (list != null && !list.isEmpty()) {

                            // On the first page, local videos still uploading stay at the top and
                            // the server posts follow them. Without this, a refresh would drop the
                            // upload placeholders.
                            if (mCurPage == 1) {//如果是第一页
                                showEmptyView(false);
                                mLinearLayoutManager.scrollToPosition(0);

                                if (uploadItems.size() > 0) {
                                    mAdapter.resetItems(uploadItems);
                                    mAdapter.addItems(list);
                                } else {
                                    mAdapter.resetItems(list);
                                }
                                startToExpose();
                            } else {
                                mAdapter.addItems(list);
                            }
                            setColor(list);
                            // The page advances only after a non-empty result. An empty page keeps
                            // mCurPage, so the next load-more asks for the same page again.
                            mCurPage++;

                        } else {
                            // An empty result with nothing uploading disables further pull-down
                            // loading and shows the empty footer. If uploads are pending, the list
                            // is reduced to just those upload items.
                            if (uploadItems.isEmpty()) {
                                mRefreshLayout.setRefreshingDownAble(false);
                                showEmptyView(true);
                            } else {
                                mAdapter.resetItems(uploadItems);
                            }
                        }
                    } else {
                        showToast(base.msg);
                        mRefreshLayout.setRefreshingDownAble(false);
                        showEmptyView(true);
                    }
                }
            }

            @Override
            public void doFailure(int code, String message) {
                if (isDestroyed() || isFinishing()) {
                    return;
                }
                showLoading(false);
                mRefreshLayout.setRefreshingDown(false);
                mRefreshLayout.setRefreshingUp(false);
                showEmptyView(true);
            }
        });
        task.excute(BeanBasePostList.class);
    }

    private void showEmptyView(boolean show) {
        if (show) {
            // The empty footer is added only when the adapter has no posts. An empty later page
            // therefore leaves the existing list untouched.
            if (mAdapter.getBasicItemCount() == 0) {
                BeanPostListEmpty empty = new BeanPostListEmpty();
                if (!TextUtils.isEmpty(mCurTopicId)) {
                    empty.text = getString(R.string.topic_empty_hint);
                } else {
                    empty.text = getString(R.string.banana_moment_empty_hint);
                }
                empty.color = mCurColor;
                mTopicPostEmptyContainer.t = empty;
                mAdapter.setFooterContainerInfo(mTopicPostEmptyContainer, R.layout.topic_post_list_empty_layout);
            }
        } else {
            mAdapter.setFooterContainerInfo(null, 0);
        }
    }

    /**
     * Gives each loaded post the page theme color so items draw in the topic's color.
     */
    private void setColor(List<BeanBasePostList.BeanPostItem> list) {
        if (list != null && !list.isEmpty()) {
            for (BeanBasePostList.BeanPostItem item : list) {
                item.local_color = mCurColor;
            }
        }
    }

    @Instrumented
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int viewId = view.getId();
        if (viewId == R.id.iv_back) {
            goBack();
        } else if (viewId == R.id.iv_manage) {
            BuryPoint.TD.onEvent(this, R.string.um_tagowner_manage_click);
            ContentValues cv = new ContentValues();
            cv.put("tag_id", mCurTopicId);
            BuryPoint.In.post(this, R.string.um_tagowner_manage_click, cv);
            gotoTopicManage();
        }
    }

    private void gotoTopicManage() {
        Intent intent = new Intent(this, TopicManageActivity.class);
        intent.putExtra("topicId", mCurTopicId);
        Launcher.startActivity(this, intent);
    }

    private void goBack() {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The edited photo is passed to the publish screen together with any draft text from the
        // text input container.
        if (requestCode == PICK_PHOTO_EDIT_CODE) {
            if (data != null) {
                EditedPhotoInfo info = (EditedPhotoInfo) data.getSerializableExtra("");
                if (info != null) {
                    Intent intent = new Intent(this, TopicPublishActivity.class);
                    intent.putExtra("", info);
                    intent.putExtra("topic_id", mCurTopicId);
                    String desc = "";
                    if (mBottomContainer instanceof TopicPostInputContainer) {
                        desc = ((TopicPostInputContainer) mBottomContainer).getDesc();
                    }
                    intent.putExtra("_topic_text", desc);
                    Launcher.startActivityForResult(this, intent, PUBLISH_PHOTO);
                }
            }
        } else if (requestCode == PUBLISH_PHOTO) {
            if (mBottomContainer instanceof TopicPostInputContainer) {
                ((TopicPostInputContainer) mBottomContainer).cleanData();
            }
            showLoading(true);
            refreshList();
        } else if (requestCode == PICK_PHOTO_CODE) {
            if (data == null) {
                return;
            }
            String fileName = data.getStringExtra("_saved_photo__edit_photo_infopath");
            if (!TextUtils.isEmpty(fileName)) {
                if (mBottomContainer != null) {
                    // A picked photo is applied only when the bottom view is the vote input.
                    if (mBottomContainer instanceof TopicPostVoteInputContainer) {
                        EditedPhotoInfo info = new EditedPhotoInfo();
                        info.fileName = fileName;
                        TopicPostVoteInputContainer container = (TopicPostVoteInputContainer) mBottomContainer;
                        container.refreshPhoto(info);
                    }
                }
            }
        }
    }

    private void online() {
        if (!TextUtils.isEmpty(mCurTopicId)) {
            HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/topic/online");
            task.putParam("topic_id", mCurTopicId);
            task.excute();
        }
    }

    private void offline() {
        if (!TextUtils.isEmpty(mCurTopicId)) {
            HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/topic/offline");
            task.putParam("topic_id", mCurTopicId);
            task.excute();
        }
    }

    private void showLoading(boolean show) {
        if (mShowSthUtil == null) {
            mShowSthUtil = new ShowSthUtil(this);
        }
        if (show) {
            mShowSthUtil.showLoadingDialog();
        } else {
            mShowSthUtil.hideLoadingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events and network callbacks from reaching a
        // destroyed activity.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        NetworkStatusHelper.getInstance().unregister(this);
        // Detaching the adapter releases its bindings with the views.
        mRecyclerView.setAdapter(null);
        super.onDestroy();
        offline();
        if (!TextUtils.isEmpty(mCurTopicId)) {
            BuryPoint.TD.onEvent(this, R.string.um_out_topic);
            ContentValues cv = new ContentValues();
            cv.put("tag_id", mCurTopicId);
            BuryPoint.In.post(this, R.string.um_out_topic, cv);
        }

    }

    /**
     * Action:网络状态变化监听
     */
    @Override
    public void update(int state) {
        if (state == NetworkStatusHelper.STATE_WIFI_CONNECTED) {
            // The tag holds the last state applied and starts at 0, so the first callback always
            // takes effect. Repeating the same state does nothing.
            int preState = (int) mVNoNetContainer.getTag();
            if (state != preState) {
                mVNoNetContainer.setVisibility(View.GONE);
                mVNoNetContainer.setTag(NetworkStatusHelper.STATE_WIFI_CONNECTED);
            }
        } else if (state == NetworkStatusHelper.STATE_MOBILE_CONNECTED) {//切换到移动网络
            int preState = (int) mVNoNetContainer.getTag();
            if (state != preState) {
                mVNoNetContainer.setVisibility(View.GONE);
                mVNoNetContainer.setTag(NetworkStatusHelper.STATE_MOBILE_CONNECTED);
                //通知im模块网络已切换
                EventBus.getDefault().post(new ImSwitchEvent(ImSwitchEvent.RESET));
            }
        } else if (state == NetworkStatusHelper.STATE_DISCONNECTED) {
            int preState = (int) mVNoNetContainer.getTag();
            if (state != preState) {
                mVNoNetContainer.setVisibility(View.VISIBLE);
                mVNoNetContainer.setTag(NetworkStatusHelper.STATE_DISCONNECTED);
            }
        }
    }

    /**
     * 滑动至某个点击的item,开始显示动画赞的动画
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ZanContinueAddEvent event) {
        // Type 1 only positions the heart view and the toasts. Other types show the heart
        // animation and the count toasts.
        if (event.type == ZanContinueAddEvent.TYPE_START) {//表示为连续赞事件
            int[] contentLayoutLocation = new int[2];
            mContentLayout.getLocationOnScreen(contentLayoutLocation);//返回的是不是父控件距离屏幕的距离，而是自己控件距离屏幕的高度
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mHlsvZan.getLayoutParams();
            // Places the heart view so that its bottom edge sits at the tapped y position,
            // measured from the top of the content layout.
            layoutParams.setMargins(0, event.location[1] - contentLayoutLocation[1] - mHlsvZan.getHeight(), 0, 0);
            mHlsvZan.setLayoutParams(layoutParams);
            // Worked example: tap y 1200, content top 200, screen height 1920. toastTop is 1000
            // and center is 960, so the count toast gets offset 1000 - 960 - 350 = -310 and the
            // hint toast gets -160.
            int toastTop = event.location[1] - contentLayoutLocation[1];//toast显示的top
            int center = DisplayUtil.getScreenHeight(this) / 2;
            mLikeNumBuilder.setGravity(Gravity.CENTER_HORIZONTAL).setDuration(Toast.LENGTH_SHORT).setGravity(Gravity.LEFT).setGravityOffset(0, toastTop - center - 350);
            mLikeHintBuilder.setGravity(Gravity.CENTER_HORIZONTAL).setDuration(Toast.LENGTH_LONG).setGravity(Gravity.LEFT).setGravityOffset(0, toastTop - center - 200);
        } else {
            // Type 3 is received but has no effect.
            if (event.type == ZanContinueAddEvent.TYPE_END) {//type为3时不做处理
            } else {
                mHlsvZan.showHeartView();
                boolean showNum = true;
                // The "+N" toast is suppressed for counts 31 to 39, 61 to 69 and 101 to 109; the
                // bounds are exclusive.
                if (event.number > 30 && event.number < 40) {
                    showNum = false;
                }

                if (event.number > 60 && event.number < 70) {
                    showNum = false;
                }

                if (event.number > 100 && event.number < 110) {
                    showNum = false;
                }
                if (showNum) {
                    mTvLikeNum.setText("+" + event.number);
                    mLikeNumBuilder.setCustomerView(mTvLikeNum);
                    BaseApplication.getInstance().toastShowByBuilder(mLikeNumBuilder);
                }

                boolean showHint = false;
                // Hints are shown only at exactly 30, 60 and 100. A count that skips past these
                // values shows no hint.
                if (event.number == 30) {//赞了30个给出提示
                    mTvLikeHint.setText(R.string.post_like_toast_hint_1);
                    showHint = true;
                } else if (event.number == 60) {
                    mTvLikeHint.setText(R.string.post_like_toast_hint_2);
                    showHint = true;
                } else if (event.number == 100) {
                    mTvLikeHint.setText(R.string.post_like_toast_hint_3);
                    showHint = true;
                }

                if (showHint) {
                    mLikeHintBuilder.setCustomerView(mTvLikeHint);
                    BaseApplication.getInstance().toastShowByBuilder(mLikeHintBuilder);
                }
            }
        }
    }


    /**
     * IM消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImMessageEvent event) {
        if (event != null) {
            if (event.imMessage != null) {
                if (ConversationHelper.needAddUnreadCount(event.imMessage.getType())) {
                    mMessageNoRead++;
                    if (mTvMsgNum.getVisibility() == View.GONE) {
                        mTvMsgNum.setVisibility(View.VISIBLE);
                    }
                    // Counts above 99 are shown as an ellipsis, so the 100th unread message shows
                    // "…" instead of "100".
                    if (mMessageNoRead > 99) {
                        mTvMsgNum.setText("…");
                    } else {
                        mTvMsgNum.setText(String.valueOf(mMessageNoRead));
                    }
                }
            }
        }
    }

    /**
     * IM消息
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImMessageListEvent event) {
        if (event != null) {
            if (event.mImMessageList != null) {
                List<ImMessage> messageList = new ArrayList<>();
                for (ImMessage mes : event.mImMessageList) {
                    if (ConversationHelper.needAddUnreadCount(mes.getType())) {
                        mMessageNoRead++;
                        if (mTvMsgNum.getVisibility() == View.GONE) {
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
        }
    }

    /**
     * 启动上传视频
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicVideoUploadStartEvent event) {
        // The start event is kept by file path so a restart event can upload the same file again.
        // It is stored even when the path is empty, but only a non-empty path is uploaded.
        mTopicVieoEventMap.put(event.filePath, event);
        if (!TextUtils.isEmpty(event.filePath)) {
            BeanBasePostList.BeanPostItem item = createPostItemFromEvent(event);
            mAdapter.addUploadItem(item);
            showEmptyView(false);
            // Scrolls to the top, where addUploadItem placed the placeholder.
            mRecyclerView.scrollToPosition(0);
            uploadVideoFile(event);
        }
    }

    /**
     * 重新上传
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicVideoUploadRestartEvent event) {
        // A restart for a path that never started is only logged. No upload begins.
        TopicVideoUploadStartEvent topicVideoUploadStartEvent = mTopicVieoEventMap.get(event.filePath);
        if (topicVideoUploadStartEvent == null) {
            Log.w(TAG, "event not found！");
        } else {
            uploadVideoFile(topicVideoUploadStartEvent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatEvent event) {
        if (event.mOprate == ChatEvent.CHANGE_ALIAS_NAME) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicInfoEevet event) {
        // Only notice changes are applied. Keyword and name changes for this topic are ignored.
        if (event.id.equals(mCurTopicId)) {
            if (event.keywords != null) {
            }
            if (event.name != null) {

            }

            if (event.notice != null) {
                mNotice.notice = event.notice;
                updateNoticeContainer(mNotice);
            }
        }
    }

    private void uploadVideoFile(TopicVideoUploadStartEvent event) {
        if (event != null) {
            final BeanVideoUploadInfo videoInfo = createInfoFromEvent(event);
            final String mVideoLocalPath = event.filePath;
            // The upload token is fetched from the app host before the file is sent.
            UploadService uploadService = (UploadService) ServiceManager.get().findServiceByInterface(UploadService.class.getName());
            uploadService.setTokenFetch(this, Constants.Link.HOST, "api/setting/getuploadtoken");
            UploadFileToken fileToken = new UploadFileToken();
            fileToken.originPath = mVideoLocalPath;
            fileToken.ext = "mp4";
            fileToken.type = "video";
            fileToken.level = 1;
            fileToken.uploadListener = new UploadService.UploadListener() {

                @Override
                public boolean isCanceled() {
                    // Always false, so an upload started here is never cancelled by this listener.
                    return false;
                }

                @Override
                public void onProgress(double percent) {
                    // Progress is keyed by the local file path, which is how the matching
                    // placeholder item is identified.
                    EventBus.getDefault().post(new TopicVideoUploadEvent(mVideoLocalPath, percent));
                }

                @Override
                public void onComplete(UploadFileToken info) {
                    if (info != null) {
                        // Only code 200 with a non-empty key goes on to create the post. A 200
                        // without a key posts neither a finish event nor an error event.
                        if (info.code == UploadService.CODE_SUCC) {
                            if (!TextUtils.isEmpty(info.key)) {
                                videoInfo.url = info.key;
                                gotoPublish(videoInfo);
                            }
                        } else {
                            showToast(getString(R.string.topic_video_post_upload_error));
                            EventBus.getDefault().post(TopicVideoUploadEvent.createErrorEvent(videoInfo.localFilePath));
                        }
                    }
                }
            };
            uploadService.uploadMediaSingle(fileToken, false);
        }
    }

    private BeanVideoUploadInfo createInfoFromEvent(TopicVideoUploadStartEvent event) {
        BeanVideoUploadInfo info = new BeanVideoUploadInfo();
        info.ext = new BeanVideoUploadInfo.VideoUploadExt();
        info.ext.width = event.videoWidth;
        info.ext.height = event.videoHeight;
        info.ext.duration = event.videoDuration;
        // Set on every video upload, so the post request always asks for a cover image.
        info.ext.need_cover_img = true;
        info.topicId = event.topicId;
        info.localFilePath = event.filePath;
        info.desc = event.description;
        return info;
    }

    /**
     * Builds a local placeholder post for a video that is still uploading. It is marked isLocal,
     * with uploadStatus 1 and type "4", and points at the local video and cover files, filled with
     * the logged-in user's profile.
     */
    private BeanBasePostList.BeanPostItem createPostItemFromEvent(TopicVideoUploadStartEvent event) {
        BeanBasePostList.BeanPostItem item = new BeanBasePostList.BeanPostItem();
        //用户信息
        item.user_info = new BeanBasePostList.UserInfoData();
        BeanLoginData loginData = LoginPrefs.getInstance(this).getLoginData();
        item.user_info.name = loginData.name;
        item.user_info.avatar = loginData.avatar;
        item.user_info.id = loginData.id;
        item.user_info.gender = loginData.gender;
        item.desc = event.description;
        item.isMine = true;
        item.topic_id = event.topicId;
        item.local_color = mCurColor;
        item.type = "4";
        item.isLocal = true;
        item.uploadStatus = TopicVideoUploadEvent.STATUS_UPLOADING;
        item.img_obj = new BeanBasePostList.ImgObjData();
        item.img_obj.res_url = event.filePath;
        item.img_obj.url = event.coverPath;
        item.img_obj.duration = event.videoDuration;
        item.img_obj.width = event.videoWidth;
        item.img_obj.height = event.videoHeight;
        return item;
    }

    private void gotoPublish(final BeanVideoUploadInfo videoInfo) {
        HttpLauncher task = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/post/createpost");
        task.putParam("topic_id", videoInfo.topicId);
        // Type "4" marks a video post, matching the local placeholder type.
        task.putParam("type", "4");
        task.putParam("user_id", LoginPrefs.getInstance(this).getLoginData().id);
        task.putParam("desc", videoInfo.desc);
        task.putParam("img", videoInfo.url);
        if (videoInfo.ext != null) {
            // The video's width, height, duration and cover flag are sent as one JSON string.
            String ext = JSON.toJSONString(videoInfo.ext);
            task.putParam("img_ext_info", ext);
        }
        task.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object response) {
                if (response != null) {
                    BaseBean base = (BaseBean) response;
                    if (HttpUtil.isSucc(base.code)) {
                        // Success and error events use the local path as well, so the placeholder
                        // from createPostItemFromEvent can be updated.
                        EventBus.getDefault().post(TopicVideoUploadEvent.createFinishEvent(videoInfo.localFilePath));
                        ContentValues values = new ContentValues();
                        values.put("tag_id", videoInfo.topicId);
                        BuryPoint.TD.onEvent(R.string.um_vedio_shot_fabupage_fabusucc);
                        BuryPoint.In.post(TopicListActivity.this, R.string.um_vedio_shot_fabupage_fabusucc, values);
                    } else {
                        showToast(getString(R.string.topic_video_post_upload_error));
                        EventBus.getDefault().post(TopicVideoUploadEvent.createErrorEvent(videoInfo.localFilePath));
                    }
                }
            }

            @Override
            public void doFailure(int code, String message) {
                showToast(getString(R.string.topic_video_post_upload_error));
                EventBus.getDefault().post(TopicVideoUploadEvent.createErrorEvent(videoInfo.localFilePath));
            }
        });
        task.excute(BaseBean.class);
    }

    public static class PhotoUpload {
        public String width;
        public String height;
    }
}
