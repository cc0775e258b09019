/*
 * Shows a user profile screen that is either the signed-in user's own page or another user's page,
 * decided once in onCreate by comparing the passed uid with the logged-in id. Loading runs as a
 * chain of network callbacks. A profile request fills the header row, then pages of posts are
 * fetched, and finally an in-feed request adds a photo row or an empty placeholder. Every stage
 * appends to the shared mList and hands the whole list to the adapter, so the order in which
 * callbacks fire decides the row order. A top pull restarts the chain from the profile, a bottom
 * pull asks for the next post page while hasMorePost holds, and the contact button adds or removes
 * a friend, copies the change into the local IM user store and posts bus events.
 */
package com.in66.inchat.user.activity;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanAbstractProfile;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.UserContactsEvent;
import com.in66.inchat.delegate.event.UserWatchEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.User;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.in66.inchat.user.R;
import com.in66.inchat.user.adapter.UserProfileAdapter;
import com.in66.inchat.user.bean.BeanEmptyProfile;
import com.in66.inchat.user.bean.BeanMyPeel;
import com.in66.inchat.user.bean.BeanUserInfeed;
import com.in66.inchat.user.bean.BeanUserPosts;
import com.in66.inchat.user.util.PackageUtil;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.bean.BeanUserFeed;
import com.bellaza.lib.cityparty.delegate.bean.UserFeedItem;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanTag;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * memo:
 * <p>
 * "isPostNull" and "isInFeedNull" are to judge whether the date which is came back from server
 * is null.if they are all null, we should return null_view on adapter.
 */
public class UserProfileActivity extends SwipeBackActivity implements View.OnClickListener {

    /**
     * Contact-button label shown when the viewed user is not a friend; modifyFriend compares the
     * button's current text with it to choose the add request, so the label also acts as the
     * friend state.
     */
    private static final String ADD_FRIEND = "保存联系人";

    /**
     * Contact-button label shown when the viewed user is a friend; matching this text makes
     * modifyFriend send the remove request.
     */
    private static final String DEL_FRIEND = "删除联系人";

    /**
     * Threshold checked against the size of the first page of posts. getMyPosts asks for another
     * page at once when the first page has more than this. getOtherPosts does so when the server
     * reports more and the first page has fewer than this.
     */
    private static final int MAGIC = 5;

    /**
     * Id of the profile owner. It is read from the intent, and on the own profile it is
     * overwritten by the id in the profile response. The posts, in-feed and friend requests all
     * send it as their target.
     */
    private String uid;
    private RecyclerView mRvProfile;
    private SwipeRefreshLayoutIn mSrlProfile;
    private UserProfileAdapter mAdapter;
    /**
     * Row list shared by every loading stage. The profile callback clears it and each later stage
     * appends to it, then passes the whole list to the adapter with addItems(mList, true).
     */
    private List<BeanAbstractProfile> mList;
    private boolean mIsOtherProfile = false;
    private ImageView mIvSetting;
    private TextView mTvMore, mTvChat, mTvContact;
    private LinearLayout mLlOther;
    private int page = 1;//default is 1; value > 1  denotes load more instead of refresh
    private boolean isPostNull = false;//the posts data whether is null
    private boolean isInFeedNull = false;//the in feed data whether is null
    private boolean hasMorePost = true;//user has more posts
    /**
     * Latest profile response. It stays null until a profile request succeeds, and the chat, more
     * and contact handlers read it.
     */
    private BeanUserProfile.BeanUserInfo mData;
    private ShowSthUtil mShowSthUtil;
    public LinearLayout mLlToIn;
    /**
     * Paging cursor for another user's feed. An empty value means the first page is being
     * requested, which getOtherPosts uses in place of page to tell the first load from later ones.
     */
    private String mCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_user_profile);
        if (this.getIntent() != null) {
            uid = this.getIntent().getStringExtra("uid");
        }
        String id = LoginPrefs.getInstance(this).getLoginData().id;
        // The profile counts as another user's only when a uid was passed and it differs from the
        // logged-in id (none when signed out, as when a page's link opens it). A missing or
        // matching uid shows the own profile.
        if (!TextUtils.isEmpty(uid) && !uid.equals(id)) {
            mIsOtherProfile = true;
        }
        // initView must run before initProfile because the adapter is built from mIsOtherProfile
        // and uid, and the request callbacks use the views it looks up.
        initView();

        // load profile as well as post data.
        // post data should be request later,after profile data got back
        page = 1;
        // Resets paging so the first post callback treats its response as the first page.
        mCursor = "";
        hasMorePost = true;
        initProfile();
    }

    /**
     * initiate content view
     */
    private void initView() {
        mList = new ArrayList<>();

        mSrlProfile = (SwipeRefreshLayoutIn) findViewById(R.id.srl_user_profile);
        mRvProfile = (RecyclerView) findViewById(R.id.rv_user_profile);

        //init RecyclerView
        mRvProfile.setLayoutManager(new LinearLayoutManager(this));
        // The adapter receives the mode and uid once, at construction.
        mAdapter = new UserProfileAdapter(this, mIsOtherProfile, uid);
        mRvProfile.setAdapter(mAdapter);

        mIvSetting = (ImageView) findViewById(R.id.iv_user_profile_setting);
        mIvSetting.setOnClickListener(this);

        mTvMore = (TextView) findViewById(R.id.tv_user_profile_more);
        mTvMore.setOnClickListener(this);

        mTvChat = (TextView) findViewById(R.id.tv_user_profile_chat);
        mTvChat.setOnClickListener(this);

        mTvContact = (TextView) findViewById(R.id.tv_user_profile_contact);
        mTvContact.setOnClickListener(this);
        mLlToIn = (LinearLayout) findViewById(R.id.ll_user_profile_to_in);
        mLlToIn.setOnClickListener(this);

        mLlOther = (LinearLayout) findViewById(R.id.ll_user_profile_other);
        mSrlProfile.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                // A bottom pull requests the next post page only while hasMorePost holds, and
                // getInFeed clears that flag. A top pull resets page, cursor and hasMorePost and
                // restarts from the profile request, whose success callback reloads posts from the
                // first page.
                if (direction == SwipeRefreshLayoutIn.BOTTOM) {
                    if (hasMorePost){
                        loadPost();
                    }
                } else if (direction == SwipeRefreshLayoutIn.TOP) {
                    // Turns pull-up back on, because the in-feed stage of an earlier load may have
                    // switched it off.
                    mSrlProfile.setRefreshingDownAble(true);
                    page = 1;
                    mCursor = "";
                    hasMorePost = true;
                    loadProfile();
                }
            }
        });

        TitleBarContainer mTitleContainer = (TitleBarContainer) findViewById(R.id.title_bar_container);
        mTitleContainer.setDefault(new TitleBar.DefaultTitleBarListener(this) {
            @Override
            public void onLeftClick(View view) {
                finish();
            }
        });
    }



    /**
     * load the next part of the posts
     */
    private void loadPost() {
        if (mIsOtherProfile) {
            getOtherPosts();
        } else {
            getMyPosts();
        }
    }

    /**
     * load profile including header and InFeed, for below post load, use loadPost()
     */
    private void loadProfile() {
        if (mIsOtherProfile) {
            getOtherProfile();
        } else {
            getMyProfile();
        }
    }

    /**
     * first we get the user profile  then we load the user posts in success-callback
     * after infeed success the activity can display properly, such as the refresh decision
     */
    private void initProfile() {
        // The loading dialog helper is created only here. It must exist before any profile
        // callback calls hideLoadingDialog, and top-pull refreshes reuse it.
        mShowSthUtil = new ShowSthUtil(this);
        mShowSthUtil.showLoadingDialog();
        // Sets which header controls are visible before the first request is sent.
        if (mIsOtherProfile) {
            initOtherProfile();
            getOtherProfile();
        } else {
            initMyProfile();
            getMyProfile();
        }
    }

    /**
     * initiate static dynamic data of my profile
     */
    private void initMyProfile() {
        mTvMore.setVisibility(View.GONE);
        mIvSetting.setVisibility(View.VISIBLE);
        mLlOther.setVisibility(View.GONE);
    }

    /**
     * initiate static dynamic data of other's profile
     */
    private void initOtherProfile() {
        mTvMore.setVisibility(View.VISIBLE);
        mIvSetting.setVisibility(View.GONE);
        mLlOther.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean enableLoadingPage() {
        return true;
    }

    // ======================================== request follows ============================================

    /**
     * get my profile info
     */
    private void getMyProfile() {
        // Requests the profile without a uid parameter, unlike getOtherProfile, which passes the
        // viewed user's id.
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/user/profile");
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BeanUserProfile bean = (BeanUserProfile) object;
                if (HttpUtil.isSucc(bean.code)) {
                    mData = bean.data;
                    // Taking uid from the response means the later in-feed request has an id even
                    // when the screen was opened without one.
                    uid = bean.data.id;
                    // Clearing here drops the rows of any earlier load, so a top-pull refresh
                    // rebuilds the list starting with the header row followed by the BeanMyPeel
                    // row.
                    mList.clear();
                    mList.add(bean.data);
                    mList.add(new BeanMyPeel());
                    mAdapter.addItems(mList, true);
                    // Copies the fresh profile into the stored login data so that later reads of
                    // LoginPrefs see the new values.
                    updateLocalUserProfile(bean.data);

                    mShowSthUtil.hideLoadingDialog();
                    // Posts are requested only after the header is in mList, which keeps the
                    // header as the first row.
                    getMyPosts();
                } else {
                    mShowSthUtil.hideLoadingDialog();
                    ToastUtil.showTextLong(UserProfileActivity.this, "加载失败");
                }
            }

            // Overwrites selected fields of the stored login data and saves it back; a null
            // profile leaves the store as it was. Fields not copied here, such as id, keep their
            // stored values.
            private void updateLocalUserProfile(BeanUserProfile.BeanUserInfo data) {

                BeanLoginData loginData = LoginPrefs.getInstance(UserProfileActivity.this).getLoginData();
                if (data != null) {
                    loginData.avatar = data.avatar;
                    loginData.name = data.name;
                    loginData.gender = data.gender;
                    loginData.address = data.address;
                    loginData.education = data.education;
                    loginData.birthday = data.birthday;
                    loginData.constellation = data.constellation;

                    loginData.personal_tag = filterPersonalTags(data.personal_tag);

                    loginData.number = data.number;
                    LoginPrefs.getInstance(UserProfileActivity.this).setLoginData(loginData);
                }
            }

            // Returns a new list holding only the tags whose is_special is false. Null or empty
            // input gives an empty list rather than null. Example: tags A (special), B and C give
            // [B, C].
            private List<BeanTag> filterPersonalTags(List<BeanTag> personal_tag) {

                List<BeanTag> tagsWithoutSpecial = new ArrayList<>();
                if (personal_tag != null && !personal_tag.isEmpty()) {
                    for (BeanTag beanTag : personal_tag) {
                        if (!beanTag.is_special) {
                            tagsWithoutSpecial.add(beanTag);
                        }
                    }
                }
                return tagsWithoutSpecial;
            }

            @Override
            public void doFailure(int errorCode, String errorMessage) {
                mShowSthUtil.hideLoadingDialog();
                ToastUtil.showTextLong(UserProfileActivity.this, "加载失败");
            }
        });
        launcher.excute(BeanUserProfile.class);
    }

    /**
     * get other profile info
     */
    private void getOtherProfile() {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/user/profile");
        // Passing uid selects whose profile the response describes.
        launcher.putParam("uid", uid);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BeanUserProfile bean = (BeanUserProfile) object;
                if (HttpUtil.isSucc(bean.code)) {
                    mData = bean.data;
                    // Unlike the own profile, no BeanMyPeel row follows the header here.
                    mList.clear();
                    mList.add(bean.data);
                    mAdapter.addItems(mList, true);


                    // The contact label is set from the server's is_friend flag, so the next tap
                    // makes modifyFriend pick the matching request.
                    if (mData.is_friend) {
                        mTvContact.setText(DEL_FRIEND);
                    } else {
                        mTvContact.setText(ADD_FRIEND);
                    }
                    mShowSthUtil.hideLoadingDialog();
                    getOtherPosts();
                } else {
                    mShowSthUtil.hideLoadingDialog();
                    ToastUtil.showTextLong(UserProfileActivity.this, "加载失败");
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMessage) {
                mShowSthUtil.hideLoadingDialog();
                ToastUtil.showTextLong(UserProfileActivity.this, "加载失败");
            }
        });
        launcher.excute(BeanUserProfile.class);
    }

    /**
     * get my posts info
     */
    private void getMyPosts() {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/post/myposts");
        // page is 1 on the first call after a reset. The success callback increments it before
        // reading it, so page == 2 there marks the response to the first page. page advances even
        // when the response code is not a success.
        launcher.putParam("page", page + "");
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                mSrlProfile.setRefreshingUp(false);
                mSrlProfile.setRefreshingDown(false);
                page++;
                BeanUserPosts bean = (BeanUserPosts) object;
                if (HttpUtil.isSucc(bean.code)) {
                    // First page: an empty result goes straight to the in-feed stage with
                    // isPostNull set, more than MAGIC posts requests the next page at once, and 1
                    // to MAGIC posts goes to in-feed. Example: 8 posts request page 2, and that
                    // callback sees page 3 and takes the later-page branch.
                    if (page == 2) {
                        // consider the initial rule that infeed refreshup/down on after data requested be success
                        if (bean.data == null || bean.data.size() == 0) {
                            isPostNull = true;
                            getInFeed();
                        } else if (bean.data.size() > MAGIC) {
                            isPostNull = false;
                            mList.addAll(bean.data);
                            getMyPosts();// continue loading post data
                        } else if (bean.data.size() > 0) {
                            isPostNull = false;
                            mList.addAll(bean.data);
                            getInFeed();// on this condition we have concatenate post data and data from the web
                        }
                    } else {
                        // Later pages: an empty page means the posts are used up, so the in-feed
                        // stage runs next. Otherwise the rows are appended, pull-up stays on and
                        // the adapter gets the grown list.
                        if (bean.data == null || bean.data.size() == 0) {
                            getInFeed();
                        } else {
                            mSrlProfile.setRefreshingDownAble(true);
                            mList.addAll(bean.data);
                            mAdapter.addItems(mList, true);
                        }
                    }
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMessage) {
                // page is not advanced on failure, so the next bottom pull asks for the same page
                // again.
                mSrlProfile.setRefreshingUp(false);
                mSrlProfile.setRefreshingDown(false);
            }
        });
        launcher.excute(BeanUserPosts.class);
    }

    /**
     * Turns day groups into flat UserFeedItem rows appended to mList, one row per feed. ACTIVITY
     * feeds get type 1, ACT_CREATE feeds get type 3 and all others get type 2. Null or empty input
     * adds nothing.
     */
    public void addPostData(List<BeanUserFeed.FeedDatasBean> feedDataBean){

        if (feedDataBean == null || feedDataBean.size() == 0){
            return;
        }
        for(BeanUserFeed.FeedDatasBean feedDatasBean:feedDataBean){
            boolean isFirst=true;
            for(BeanUserFeed.FeedsBean feedsBean : feedDatasBean.feeds){
                UserFeedItem userFeedItem = new UserFeedItem(feedsBean);
                if ("ACTIVITY".equals(feedsBean.item_type)){
                    userFeedItem.type = 1;
                }else if("ACT_CREATE".equals(feedsBean.item_type)){
                    userFeedItem.type = 3;
                }else {
                    userFeedItem.type = 2;
                }
                // isFirst is reset for each group, so only that group's first row carries the
                // group's date, month and year. Example: a group with three feeds yields one dated
                // row followed by two undated rows.
                if(isFirst){
                    isFirst = false;
                    userFeedItem.date = feedDatasBean.date;
                    userFeedItem.month = feedDatasBean.month;
                    userFeedItem.year = feedDatasBean.year;
                }
                mList.add(userFeedItem);
            }
        }
    }

    /**
     * get other posts info
     */
    private void getOtherPosts() {
        String api = "client/my/feed";
        // Uses the host constant of the other package's Constants class, not the one used by the
        // profile and in-feed requests, and pages by cursor rather than by page number.
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, com.bellaza.lib.cityparty.delegate.constants.Constants.Link.HOST, api);
        launcher.putParam("otherUserId",uid);
        launcher.putParam("cursor",mCursor);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object object) {
                // Callbacks can arrive after the activity is destroyed; this check skips touching
                // views in that case.
                if(!isDestroyed()){
                    mSrlProfile.setRefreshingUp(false);
                    mSrlProfile.setRefreshingDown(false);
                    BeanUserFeed beanUserFeed = (BeanUserFeed) object;
                    if(beanUserFeed.succ && beanUserFeed.data != null){
                        // An empty cursor marks the first load after a reset. Example: has_next
                        // true with 3 day groups, which is fewer than MAGIC, adds the rows, stores
                        // the cursor and requests the next page at once. 7 groups, or has_next
                        // false, goes straight to the in-feed stage.
                        if(TextUtils.isEmpty(mCursor)){
                            if( beanUserFeed.data.datas == null || beanUserFeed.data.datas.size() == 0){
                                isPostNull = true;
                                getInFeed();
                                return;
                            }else if(beanUserFeed.data.has_next && beanUserFeed.data.datas.size() < MAGIC){
                                isPostNull = false;
                                addPostData(beanUserFeed.data.datas);
                                // Stored before the repeated call because getOtherPosts reads
                                // mCursor when it builds the next request; without this the first
                                // page would be fetched again.
                                mCursor = beanUserFeed.data.cursor;
                                getOtherPosts();
                            }else{
                                isPostNull = false;
                                addPostData(beanUserFeed.data.datas);
                                getInFeed();
                            }
                        }else{
                            if (beanUserFeed.data.datas == null || beanUserFeed.data.datas.size() == 0){
                                getInFeed();
                            }else{
                                // Later pages append their rows and keep pull-up on so the user
                                // can keep paging.
                                mSrlProfile.setRefreshingDownAble(true);
                                addPostData(beanUserFeed.data.datas);
                                mAdapter.addItems(mList, true);
                            }
                        }
                        // Each successful response with data moves the cursor forward, including
                        // the first-page branch that already set it.
                        mCursor = beanUserFeed.data.cursor;
                    }
                }
            }
            @Override
            public void doFailure(int code, String response) {
                if(!isDestroyed()){
                    mSrlProfile.setRefreshingUp(false);
                    mSrlProfile.setRefreshingDown(false);
                }
            }
        });
        launcher.excute(BeanUserFeed.class);
    }

    /**
     * get other posts info
     */
    private void getOtherPosts2() {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/post/userposts");
        launcher.putParam("uid", uid);
        launcher.putParam("page", page + "");
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                mSrlProfile.setRefreshingUp(false);
                mSrlProfile.setRefreshingDown(false);
                page++;
                BeanUserPosts bean = (BeanUserPosts) object;
                if (HttpUtil.isSucc(bean.code)) {
                    if (page == 2) {
                        // consider the initial rule that infeed refreshup/down on after data requested be success
                        if (bean.data == null) {
                            isPostNull = true;
                            getInFeed();
                        } else if (bean.data.size() > MAGIC) {
                            isPostNull = false;
                            mList.addAll(bean.data);
                            getOtherPosts();// continue loading post data
                        } else if (bean.data.size() > 0) {
                            isPostNull = false;
                            mList.addAll(bean.data);
                            getInFeed();// on this condition we have concatenate post data and data from the web
                        }
                    } else {
                        if (bean.data == null || bean.data.size() == 0) {
                            getInFeed();
                        } else {
                            mSrlProfile.setRefreshingDownAble(true);
                            mList.addAll(bean.data);
                            mAdapter.addItems(mList, true);
                        }
                    }
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMessage) {
                mSrlProfile.setRefreshingUp(false);
                mSrlProfile.setRefreshingDown(false);
            }
        });
        launcher.excute(BeanUserPosts.class);
    }

    /**
     * get my infeed info
     */
    private void getInFeed() {
        hasMorePost = false;//if we enter this stage, user has no post anymore

        // Runs only after the posts stage has ended, so its row follows the posts in mList.
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/infeed");
        launcher.putParam("uid", uid);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BeanUserInfeed bean = (BeanUserInfeed) object;
                if (HttpUtil.isSucc(bean.code)) {
                    // No data, or no photos, counts as an empty in-feed. Otherwise the whole
                    // in-feed bean becomes a single row.
                    if (bean.data == null || bean.data.photo == null || bean.data.photo.size() <= 0) {
                        isInFeedNull = true;
                    } else {
                        isInFeedNull = false;
                        mList.add(bean.data);
                    }
                    // The BeanEmptyProfile placeholder is appended only when both the posts and
                    // the in-feed came back empty.
                    if (isInFeedNull && isPostNull) {
                        mList.add(new BeanEmptyProfile());
                        mAdapter.addItems(mList, true);
                        mSrlProfile.setRefreshingDownAble(false);
                    } else {
                        mAdapter.addItems(mList, true);
                    }

                    mSrlProfile.setRefreshingUp(false);
                    // After a successful in-feed response, pull-up is switched off whatever the
                    // content was, since the posts are finished.
                    mSrlProfile.setRefreshingDownAble(false);
                } else {
                    // A non-success code is handled like an empty in-feed, and the placeholder is
                    // added only if the posts were empty too.
                    isInFeedNull = true;
                    if (isPostNull) {
                        mList.add(new BeanEmptyProfile());
                        mSrlProfile.setRefreshingDownAble(false);
                    }
                    mAdapter.addItems(mList, true);
                    mSrlProfile.setRefreshingUp(false);
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMessage) {
                // A failed request follows the same rule as an empty in-feed: it adds the
                // placeholder only when the posts were also empty, and otherwise shows the rows
                // gathered so far.
                isInFeedNull = true;
                if (isPostNull) {
                    mList.add(new BeanEmptyProfile());
                    mAdapter.addItems(mList, true);
                    mSrlProfile.setRefreshingDownAble(false);
                } else {
                    mAdapter.addItems(mList, true);
                }
                mSrlProfile.setRefreshingUp(false);
            }
        });
        launcher.excute(BeanUserInfeed.class);
    }

    /****************************************************************************************************
     * profile top more buttons callback
     ***************************************************************************************************/

    /**
     * go to user setting page
     */
    private void goToSetting() {
        Intent intent = new Intent(this, UserSettingActivity.class);
        Launcher.startActivity(this, intent);
    }

    /**
     * go to user other's more
     */
    private void goToMore() {
        // Opens the more screen only once a profile with both avatar and id has loaded, passing
        // the whole profile bean as the user extra.
        if(mData!=null && !TextUtils.isEmpty(mData.avatar) && !TextUtils.isEmpty(mData.id)) {
            Intent intent = new Intent(this, UserOtherMoreActivity.class);
            intent.putExtra("user", mData);
            Launcher.startActivity(this, intent);
            BuryPoint.TD.onEvent(R.string.um_persondetail_more_click);
            BuryPoint.In.post(this, R.string.um_persondetail_more_click);
        }
    }

    /**
     * go to user other's chat conversation
     */
    private void goToChat() {
        // Builds a reduced profile for the chat screen with avatar, name, id and the is_banana
        // flag. The id comes from uid rather than from mData, and onClick calls this only after
        // checking that mData is set.
        BeanUserProfile.BeanUserInfo info = new BeanUserProfile.BeanUserInfo();
        info.avatar = mData.avatar;
        info.name = mData.name;
        info.id = uid;
        info.is_banana = mData.is_banana;
        LauncherFacade.Chat.launchChatActivity(this, uid, 0, info,"个人中心");
        BuryPoint.TD.onEvent(R.string.um_topic_other_touxiang_chat);
        if (mData != null) {
            ContentValues cv = new ContentValues();
            cv.put("user_id", mData.id);
            BuryPoint.In.post(this, R.string.um_topic_other_touxiang_chat,cv);
        }
    }

    /**
     * modify user's friend bridge
     *
     * @param uid    other uid, we can use this as "the modifier"
     * @param source when other datas are bening null, using this to delegate operate-entry
     */
    public void modifyFriend(String uid, String source) {
        // The button's current text picks the action, so a label matching neither constant does
        // nothing. The UserWatchEvent in each branch is posted without depending on the outcome of
        // the friend request.
        if (ADD_FRIEND.equals(mTvContact.getText())) {
            ContentValues value = new ContentValues();
            value.put("user_id", mData.id);
            BuryPoint.ALL.post(this, R.string.um_other_profile_addfriend, value);

            handleAddFriend(uid, source);
            BuryPoint.TD.onEvent(R.string.um_topic_other_touxiang_watch);

            if (mData != null) {
                ContentValues cv = new ContentValues();
                cv.put("user_id", mData.id);
                BuryPoint.In.post(this, R.string.um_topic_other_touxiang_watch,cv);
            }

            EventBus.getDefault().post(new UserWatchEvent(mData.id, true));
        } else if (DEL_FRIEND.equals(mTvContact.getText())) {
            handleDelFriend(uid, source);
            BuryPoint.TD.onEvent(R.string.um_topic_other_touxiang_cancel_watch);

            if (mData != null) {
                ContentValues cv = new ContentValues();
                cv.put("user_id", mData.id);
                BuryPoint.In.post(this, R.string.um_topic_other_touxiang_cancel_watch,cv);
            }

            EventBus.getDefault().post(new UserWatchEvent(mData.id, false));
        }
    }

    /**
     * add other's user friend
     *
     * @param uid    other uid
     * @param source when other datas are bening null, using this to delegate operate-entry
     */
    private void handleAddFriend(final String uid, String source) {
        // The button stays unclickable while the request is out, and each callback path makes it
        // clickable again, which prevents a second add from being sent during the first.
        mTvContact.setClickable(false);
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/user/add-friend");
        launcher.putParam("uid", uid);
        launcher.putParam("source", source);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BaseBean result = (BaseBean) object;
                if (HttpUtil.isSucc(result.code)) {
                    mTvContact.setText(DEL_FRIEND);
                    mTvContact.setClickable(true);
                    // Mirrors the new friendship into the IM user store. An unknown user is
                    // inserted from the profile data, while a known user only has its relation
                    // changed.
                    User user = ImClient.getInstance().userManager.getUser(uid);
                    if (user == null) {
                        User user1 = new User();
                        user1.userId = uid;
                        user1.userName = mData.name;
                        user1.aliasName = mData.alias;
                        user1.userType = "person";
                        user1.relative = ConstantsIM.Value.USER_RELATION_FRIEND;
                        List<String> list = new ArrayList<>();
                        list.add(mData.avatar);
                        user1.urls = list;
                        ImClient.getInstance().userManager.insertUser(user1);
                    } else {
                        user.relative = ConstantsIM.Value.USER_RELATION_FRIEND;
                        ImClient.getInstance().userManager.updateUser(user);
                    }
                    EventBus.getDefault().post(new UserContactsEvent(uid, UserContactsEvent.USER_CONTACTS_ADDED));

                    // Marks the loaded profile as a friend, and also marks the adapter's header
                    // item and redraws the list when the adapter has one.
                    mData.is_friend = true;
                    BeanUserProfile.BeanUserInfo info = mAdapter.getAvatarItem();
                    if (info != null) {
                        info.is_friend = true;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("" + result.msg);
                    // On an error code the label is set back to add, so the next tap retries the
                    // same action.
                    mTvContact.setText(ADD_FRIEND);
                    mTvContact.setClickable(true);
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMessage) {
                showToast("code: " + errorCode + " s: " + errorMessage);
                mTvContact.setText(ADD_FRIEND);
                mTvContact.setClickable(true);
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * delete other's user friend
     *
     * @param uid    other uid
     * @param source when other datas are bening null, using this to delegate operate-entry
     */
    private void handleDelFriend(final String uid, String source) {
        // Unlike handleAddFriend, this does not lock the button before sending.
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/delfriend");
        launcher.putParam("uid", uid);
        launcher.putParam("source", source);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BaseBean result = (BaseBean) object;
                if (HttpUtil.isSucc(result.code)) {
                    mTvContact.setText(ADD_FRIEND);
                    mTvContact.setClickable(true);
                    // Mirrors the removal into the IM user store. An unknown user is inserted as a
                    // stranger, and a known user is set to stranger with its alias cleared.
                    User user = ImClient.getInstance().userManager.getUser(uid);
                    if (user == null) {
                        User user1 = new User();
                        user1.userId = uid;
                        user1.userName = mData.name;
                        user1.userType = "person";
                        user1.relative = ConstantsIM.Value.USER_RELATION_STRANGER;
                        List<String> list = new ArrayList<>();
                        list.add(mData.avatar);
                        user1.urls = list;
                        ImClient.getInstance().userManager.insertUser(user1);
                    } else {
                        user.relative = ConstantsIM.Value.USER_RELATION_STRANGER;
                        user.aliasName = "";
                        ImClient.getInstance().userManager.updateUser(user);
                    }
                    EventBus.getDefault().post(new UserContactsEvent(uid, UserContactsEvent.USER_CONTACTS_REMOVED));

                    // Updates mData and, when present, the adapter's header item, so the displayed
                    // friend state matches the new label.
                    mData.is_friend = false;
                    BeanUserProfile.BeanUserInfo info = mAdapter.getAvatarItem();
                    if (info != null) {
                        info.is_friend = false;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("" + result.msg);
                    // On an error code the label is set back to remove, so the next tap retries
                    // the removal.
                    mTvContact.setText(DEL_FRIEND);
                    mTvContact.setClickable(true);
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMessage) {
                showToast("code: " + errorCode + " s: " + errorMessage);
                mTvContact.setText(DEL_FRIEND);
                mTvContact.setClickable(true);
            }
        });
        launcher.excute(BaseBean.class);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the analytics agent before dispatching on the view id.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.iv_user_profile_setting) {
            BuryPoint.TD.onEvent(R.string.um_myprofile_shezhi);
            BuryPoint.In.post(R.string.um_myprofile_shezhi);
            goToSetting();
        } else if (id == R.id.tv_user_profile_more) {
            goToMore();
        } else if (id == R.id.tv_user_profile_chat) {
            // Chat is opened only after a profile has loaded, because goToChat reads mData's
            // fields directly.
            if (mData != null) {
                ContentValues values = new ContentValues();
                values.put("user_id", mData.id);
                BuryPoint.ALL.post(this, R.string.um_other_profile_chat, values);
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_pickseat_chatwithta,null);
                goToChat();
            }
        } else if (id == R.id.tv_user_profile_contact) {
            // Sends the fixed source value "in" with the add or remove request.
            modifyFriend(uid, "in");
        } else if (id == R.id.ll_user_profile_to_in) {
            BuryPoint.ALL.post(R.string.um_findperson_goin);
            // Opens the external app only when its package is installed; otherwise a short toast
            // is shown.
            if(PackageUtil.isAppInstalled(this,"com.bellaza.infashion")){
                goToIn();
            }else{
                toastShort("未安装in或者in版本过低");
            }
        }
    }

    private void goToIn() {
        // Targets a fixed activity of the external app and passes a diary link in the
        // jump_protocal_string extra. The link carries the viewed uid for another user's profile
        // and the logged-in id for the own profile.
        ComponentName componentName = new ComponentName("com.bellaza.infashion","com.bellaza.infashion.login.MainActivity");
        Intent intent = new Intent();
        if(mIsOtherProfile){
            //跳到别人的日记
            intent.putExtra("jump_protocal_string","in://diary/other?userid=" + uid);
        }else{
            String id = LoginPrefs.getInstance(getApplicationContext()).getLoginData().id;
            intent.putExtra("jump_protocal_string", "in://diary/other?userid=" + id);
        }
        intent.setComponent(componentName);
        Launcher.startActivity(this,intent);
        BuryPoint.TD.onEvent(R.string.um_topic_other_touxiang_goin);
        if (mData != null) {
            ContentValues cv = new ContentValues();
            cv.put("user_id", mData.id);
            BuryPoint.In.post(this, R.string.um_topic_other_touxiang_goin,cv);
        }

    }

    @Override
    public void onBackFinished() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the adapter from the RecyclerView as the screen is destroyed.
        mRvProfile.setAdapter(null);
    }
}
