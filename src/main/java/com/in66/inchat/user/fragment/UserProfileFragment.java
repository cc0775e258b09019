/*
 * Shows a user profile screen as a RecyclerView fed by one shared list, mList, which a chain of
 * HTTP callbacks fills in order. initView wires the views and calls initProfile, which shows a
 * loading dialog and requests the profile. The profile callback clears mList, adds the profile
 * item and requests posts. The posts callback hands off to getInFeed, which adds a photo item or
 * an empty placeholder and pushes mList to the adapter. Pull-down resets paging and restarts the
 * chain, pull-up asks for more posts while hasMorePost is true, and clicks open other screens or
 * add or remove the viewed user as a contact, syncing the local IM user store and posting an
 * EventBus event.
 */
package com.in66.inchat.user.fragment;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.User;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.fragment.BaseFragment;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.utils.ShowSthUtil;
import com.bellaza.lib.cityparty.component.refresh.SwipeRefreshLayoutIn;
import com.in66.inchat.user.R;
import com.in66.inchat.user.activity.UserOtherMoreActivity;
import com.in66.inchat.user.activity.UserSettingActivity;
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
 * Acts as its own click listener for every clickable view set up in initView. All view and list
 * state lives in fields that the asynchronous callbacks read and write, so each request sees
 * whatever earlier callbacks left there.
 */
public class UserProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Button texts for the contact toggle. modifyFriend compares the button's current text against
     * these to choose between add and delete, so changing a text here also changes that state
     * check.
     */
    private static final String ADD_FRIEND = "保存联系人";
    private static final String DEL_FRIEND = "删除联系人";

    /**
     * Size threshold on the first post response. getMyPosts chains a second request when a first
     * cursor page says more exist and has fewer than this many date groups. The page-based loaders
     * chain when a first page has more than this many posts.
     */
    private static final int MAGIC = 5;
    // logic
    private ShowSthUtil mShowSthUtil;
    /**
     * Chooses between the own-profile and other-user branches in initProfile, loadProfile,
     * loadPost and goToIn. initView sets it to false before the adapter and initProfile read it.
     */
    private boolean mIsOtherProfile = false;
    /**
     * Last profile received. It is read by the chat, more and contact actions and is updated in
     * place when the contact state changes. It stays null until a profile request succeeds.
     */
    private BeanUserProfile.BeanUserInfo mData;
    /**
     * User id sent with the post, photo and contact requests. getMyProfile fills it from its
     * response, so in own mode the post and photo requests depend on that call succeeding first.
     */
    private String uid;
    /**
     * Working list of adapter items, built in this order: profile, then BeanMyPeel (own profile
     * only), then post items, then the photo item or an empty placeholder. It is handed whole to
     * mAdapter.addItems, and only the profile callbacks clear it.
     */
    private List<BeanAbstractProfile> mList;
    /**
     * Page number for the page-based post loaders. It is incremented on each success before it is
     * checked, so a value of 2 inside the callback means the first page just arrived.
     */
    private int page = 1;
    /**
     * Cursor for getMyPosts. An empty value means the first page, and each successful response
     * stores the server's next cursor here.
     */
    private String mCursor;
    /**
     * Set from the first post page of a load. Together with isInFeedNull it decides whether
     * getInFeed adds the empty placeholder.
     */
    private boolean isPostNull = false;
    private boolean isInFeedNull = false;
    /**
     * Gates pull-up loading in the refresh listener; getInFeed clears it.
     */
    private boolean hasMorePost = true;
    // view
    private SwipeRefreshLayoutIn mSrlProfile;
    private RecyclerView mRvProfile;
    private ImageView mIvSetting;
    private TextView mTvMore, mTvChat, mTvContact;
    public LinearLayout mLlToIn;
    private LinearLayout mLlOther;
    /**
     * Receives mList through addItems(list, true) and exposes the profile item through
     * getAvatarItem for the contact callbacks.
     */
    private UserProfileAdapter mAdapter;

    @Override
    protected View infalteFragment(ViewGroup container) {
        // Passing attachToRoot as false returns the view unattached, leaving the caller to add it
        // to the container.
        return LayoutInflater.from(getContext()).inflate(R.layout.layout_user_profile, container, false);
    }

    @Override
    protected void initView() {

        mIsOtherProfile = false;

        mList = new ArrayList<BeanAbstractProfile>();
        mSrlProfile = (SwipeRefreshLayoutIn) findViewById(R.id.srl_user_profile);
        mRvProfile = (RecyclerView) findViewById(R.id.rv_user_profile);
        mRvProfile.setLayoutManager(new LinearLayoutManager(getActivitySafely()));
        // Built with the profile mode and the logged-in user's id from LoginPrefs. mIsOtherProfile
        // is always false here because it was reset just above.
        mAdapter = new UserProfileAdapter(getActivitySafely(), mIsOtherProfile,
                LoginPrefs.getInstance(getActivitySafely()).getLoginData().id);
        mRvProfile.setAdapter(mAdapter);

        mIvSetting = (ImageView) findViewById(R.id.iv_user_profile_setting);
        // Hidden here and shown again by initMyProfile, so the icon appears only in own-profile
        // mode.
        mIvSetting.setVisibility(View.GONE);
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

        // The direction tells which edge was pulled. BOTTOM asks for the next post page through
        // loadPost, and TOP restarts the whole chain from the profile request.
        mSrlProfile.setOnRefreshListener(new SwipeRefreshLayoutIn.OnRefreshListener() {
            @Override
            public void onRefresh(int direction) {
                if (direction == SwipeRefreshLayoutIn.BOTTOM) {
                    // 上拉
                    if (hasMorePost) {
                        // Runs only while hasMorePost is true. Once getInFeed has started, a
                        // pull-up does nothing until initView or a pull-down resets the flag.
                        loadPost();
                    }
                } else if (direction == SwipeRefreshLayoutIn.TOP) {
                    // 下拉刷新
                    mSrlProfile.setRefreshingDownAble(true);
                    // Pull-down resets page, mCursor and hasMorePost to their starting values.
                    page = 1;
                    mCursor = "";
                    hasMorePost = true;
                    // The old items are dropped only when the new profile arrives, because the
                    // profile success callback is what clears mList.
                    loadProfile();
                }
            }
        });
        // Hides the default left element of the title bar container.
        TitleBarContainer mTitleContainer = (TitleBarContainer) findViewById(R.id.title_bar_container);
        mTitleContainer.findViewById(R.id.rl_title_bar_default_left).setVisibility(View.GONE);

        // Sets the same starting paging state as a pull-down before the first load.
        page = 1;
        mCursor = "";
        hasMorePost = true;
        initProfile();
    }

    /**
     * Routes a pull-up to the post loader for the current mode: cursor-based getMyPosts for the
     * own profile, page-based getOtherPosts otherwise.
     */
    private void loadPost() {
        if (mIsOtherProfile) {
            getOtherPosts();
        } else {
            getMyPosts();
        }
    }

    /**
     * Routes a pull-down to the profile request for the current mode. It skips the loading dialog
     * creation and the visibility setup that initProfile does.
     */
    private void loadProfile() {
        if (mIsOtherProfile) {
            getOtherProfile();
        } else {
            getMyProfile();
        }
    }

    /**
     * Handles the first load: it creates the loading dialog helper, sets which header controls are
     * visible, then starts the profile request. Every profile callback hides this dialog, and
     * mShowSthUtil is created only here, so loadProfile relies on this method having run.
     */
    private void initProfile() {
        mShowSthUtil = new ShowSthUtil(getActivitySafely());
        mShowSthUtil.showLoadingDialog();

        if (mIsOtherProfile) {
            initOtherProfile();
            getOtherProfile();
        } else {
            initMyProfile();
            getMyProfile();
        }
    }

    /**
     * Own-profile header: the settings icon is shown, while the more button and the mLlOther bar
     * are hidden.
     */
    private void initMyProfile() {
        mTvMore.setVisibility(View.GONE);
        mIvSetting.setVisibility(View.VISIBLE);
        mLlOther.setVisibility(View.GONE);
    }

    /**
     * Other-user header: the more button and the mLlOther bar are shown, and the settings icon is
     * hidden.
     */
    private void initOtherProfile() {
        mTvMore.setVisibility(View.VISIBLE);
        mIvSetting.setVisibility(View.GONE);
        mLlOther.setVisibility(View.VISIBLE);
    }

    // 获取我的资料
    private void getMyProfile() {
        // Requests the profile with no uid parameter. The callback takes the id from the response
        // and stores it as uid for the requests that follow.
        HttpLauncher launcher = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/user/profile");
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object object) {
                BeanUserProfile bean = (BeanUserProfile) object;
                // On a non-success code, or on a transport failure, the dialog is hidden and a
                // toast is shown. mList and the adapter keep what they had.
                if (HttpUtil.isSucc(bean.code)) {
                    mData = bean.data;
                    uid = bean.data.id;
                    // Clearing first stops a pull-down from stacking a second profile above the
                    // old items.
                    mList.clear();
                    mList.add(bean.data);
                    mList.add(new BeanMyPeel());
                    // Pushes the profile and BeanMyPeel to the adapter right away, so the header
                    // shows before the post and photo requests finish. getInFeed pushes the full
                    // list again later.
                    mAdapter.addItems(mList, true);
                    // Copies the returned fields into the stored login data, so code that reads
                    // LoginPrefs sees the current name, avatar and other listed fields.
                    updateLocalUserProfile(bean.data);

                    mShowSthUtil.hideLoadingDialog();
                    // 请求activity post
                    getMyPosts();
                } else {
                    mShowSthUtil.hideLoadingDialog();
                    ToastUtil.showTextLong(getActivitySafely(), "加载失败");
                }
            }

            // Reads the stored login data, overwrites the listed fields from the response and
            // saves it back. Fields not listed, such as id, keep their stored values, and a null
            // response body writes nothing.
            private void updateLocalUserProfile(BeanUserProfile.BeanUserInfo data) {
                //更新用户的名称头像等信息
                BeanLoginData loginData = LoginPrefs.getInstance(getActivitySafely()).getLoginData();
                if (data != null) {
                    loginData.avatar = data.avatar;
                    loginData.name = data.name;
                    loginData.gender = data.gender;
                    loginData.address = data.address;
                    loginData.education = data.education;
                    loginData.birthday = data.birthday;
                    loginData.constellation = data.constellation;
                    // Special tags are dropped before the tags are saved.
                    loginData.personal_tag = filterPersonalTags(data.personal_tag);
                    loginData.number = data.number;
                    LoginPrefs.getInstance(getActivitySafely()).setLoginData(loginData);
                }
            }

            //过滤用户个人标签中的特殊标签
            private List<BeanTag> filterPersonalTags(List<BeanTag> personal_tag) {
                // Returns a new list holding only tags whose is_special is false, in their
                // original order. A null or empty input gives an empty list, not null. Example:
                // tags A (special), B and C give [B, C].
                List<BeanTag> tagsWithoutSpecial = new ArrayList<>();
                if (personal_tag == null || personal_tag.isEmpty()) {
                    return tagsWithoutSpecial;
                }
                for (BeanTag beanTag : personal_tag) {
                    if (!beanTag.is_special) {
                        tagsWithoutSpecial.add(beanTag);
                    }
                }
                return tagsWithoutSpecial;
            }

            @Override
            public void doFailure(int statusCode, String message) {
                mShowSthUtil.hideLoadingDialog();
                ToastUtil.showTextLong(getActivitySafely(), "加载失败");
            }
        });
        launcher.excute(BeanUserProfile.class);
    }

    // 获取别人的资料
    private void getOtherProfile() {
        // Same endpoint as getMyProfile, but sent with the viewed user's uid, which must already
        // be set.
        HttpLauncher launcher = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/user/profile");
        launcher.putParam("uid", uid);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object object) {
                BeanUserProfile bean = (BeanUserProfile) object;
                if (HttpUtil.isSucc(bean.code)) {
                    mData = bean.data;
                    // Unlike the own-profile path, no BeanMyPeel is added and the adapter is not
                    // updated here. The profile first appears when getInFeed, or a later post
                    // page, pushes mList.
                    mList.clear();
                    mList.add(bean.data);
                    // The contact button text follows is_friend from the server, and modifyFriend
                    // reads that text later.
                    if (mData.is_friend) {
                        mTvContact.setText(DEL_FRIEND);
                    } else {
                        mTvContact.setText(ADD_FRIEND);
                    }
                    mShowSthUtil.hideLoadingDialog();
                    // 请求activity post
                    getOtherPosts();
                } else {
                    mShowSthUtil.hideLoadingDialog();
                    ToastUtil.showTextLong(getActivitySafely(), "加载失败");
                }
            }

            @Override
            public void doFailure(int statusCode, String message) {
                mShowSthUtil.hideLoadingDialog();
                ToastUtil.showTextLong(getActivitySafely(), "加载失败");
            }
        });
        launcher.excute(BeanUserProfile.class);
    }

    /**
     * Flattens date groups into UserFeedItems appended to mList, without notifying the adapter, so
     * callers push mList afterwards. item_type ACTIVITY maps to type 1, ACT_CREATE to 3 and
     * anything else to 2. Only the first item of each group gets the group's date, month and year,
     * so a group of three feeds yields one dated item followed by two undated ones.
     */
    public void addPostData(List<BeanUserFeed.FeedDatasBean> feedDataBean) {
        if ((feedDataBean != null) && (feedDataBean.size() != 0)) {
            for (BeanUserFeed.FeedDatasBean feedDatasBean : feedDataBean) {
                // Reset for every group, so each group's first item carries that group's date.
                boolean isFirst = true;
                for (BeanUserFeed.FeedsBean feedsBean : feedDatasBean.feeds) {
                    UserFeedItem userFeedItem = new UserFeedItem(feedsBean);
                    if ("ACTIVITY".equals(feedsBean.item_type)) {
                        //活动参与
                        userFeedItem.type = 1;
                    } else if ("ACT_CREATE".equals(feedsBean.item_type)) {
                        //活动创建
                        userFeedItem.type = 3;
                    } else {
                        //普通帖子
                        userFeedItem.type = 2;
                    }
                    //仅第一条需要显示日期
                    if (isFirst) {
                        isFirst = false;
                        userFeedItem.date = feedDatasBean.date;
                        userFeedItem.month = feedDatasBean.month;
                        userFeedItem.year = feedDatasBean.year;
                    }
                    mList.add(userFeedItem);
                }
            }
        }
    }

    // 获取我的帖子
    private void getMyPosts() {
        // Cursor-based loader for the own profile. It uses a different host constant than the
        // other requests and sends uid as otherUserId and mCursor as cursor.
        String api = "client/my/feed";
        HttpLauncher launcher = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, com.bellaza.lib.cityparty.delegate.constants.Constants.Link.HOST, api);
        launcher.putParam("otherUserId", uid);
        launcher.putParam("cursor", mCursor);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object object) {
                // Both refresh indicators are stopped on every response, success or failure.
                mSrlProfile.setRefreshingUp(false);
                mSrlProfile.setRefreshingDown(false);
                BeanUserFeed beanUserFeed = (BeanUserFeed) object;
                // When succ is false or data is null nothing else happens: no photo request, no
                // cursor change and no adapter update.
                if (beanUserFeed.succ && (beanUserFeed.data != null)) {
                    // An empty cursor marks the first page of a load.
                    if (TextUtils.isEmpty(mCursor)) {
                        // With no posts at all, posts are marked empty and the photo request
                        // starts at once. The return skips the cursor update at the end of the
                        // method.
                        if ((beanUserFeed.data.datas == null) || (beanUserFeed.data.datas.size() == 0)) {
                            isPostNull = true;
                            getInFeed();
                            return;
                        } else {
                            // A short first page that says more exist triggers one chained
                            // request. Example: has_next is true with 3 date groups; since 3 < 5,
                            // the groups are added, the cursor is stored and getMyPosts runs
                            // again. That call has a non-empty cursor, so it takes the later-page
                            // branch below. With 5 or more groups, or has_next false, the photo
                            // request follows instead.
                            if (beanUserFeed.data.has_next && beanUserFeed.data.datas.size() < MAGIC) {
                                isPostNull = false;
                                addPostData(beanUserFeed.data.datas);
                                // The cursor must be set before the recursive call, because that
                                // call reads mCursor both for its request and for its branch
                                // choice.
                                mCursor = beanUserFeed.data.cursor;
                                getMyPosts();
                            } else {
                                isPostNull = false;
                                addPostData(beanUserFeed.data.datas);
                                getInFeed();
                            }
                        }
                    } else {
                        // Later page: an empty result hands off to the photo request. Otherwise
                        // the items are appended and the full list is pushed, with no photo
                        // request.
                        if ((beanUserFeed.data.datas == null) || (beanUserFeed.data.datas.size() == 0)) {
                            getInFeed();
                        } else {
                            mSrlProfile.setRefreshingDownAble(true);
                            addPostData(beanUserFeed.data.datas);
                            mAdapter.addItems(mList, true);
                        }
                    }
                    // Stores the next cursor for the following pull-up. Every branch reaches this
                    // line except the empty first page.
                    mCursor = beanUserFeed.data.cursor;
                }
            }

            @Override
            public void doFailure(int HttpStatusCode, String errorMsg) {
                // On failure only the indicators stop; no photo request follows and the list is
                // not pushed.
                mSrlProfile.setRefreshingUp(false);
                mSrlProfile.setRefreshingDown(false);
            }
        });
        launcher.excute(BeanUserFeed.class);
    }

    // 获取我的帖子
    private void getMyPosts2() {
        // Page-based variant of the own-profile post loader using the myposts endpoint. Its
        // chained request on a large first page calls getMyPosts, not itself.
        HttpLauncher launcher = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/post/myposts");
        launcher.putParam("page", page + "");
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object object) {
                mSrlProfile.setRefreshingUp(false);
                mSrlProfile.setRefreshingDown(false);
                // Incremented before the checks, so page == 2 below means the response to page 1.
                page++;
                BeanUserPosts bean = (BeanUserPosts) object;
                if (HttpUtil.isSucc(bean.code)) {
                    if (page == 2) {
                        if (bean.data == null) {
                            isPostNull = true;
                            getInFeed();
                        } else {
                            // More than MAGIC posts on the first page chains another request, and
                            // 1 to MAGIC posts go on to the photo request. An empty non-null list
                            // matches neither branch, so neither a photo request nor an adapter
                            // update follows.
                            if (bean.data.size() > MAGIC) {
                                isPostNull = false;
                                mList.addAll(bean.data);
                                getMyPosts();
                            } else if (bean.data.size() > 0) {
                                // 有post
                                isPostNull = false;
                                mList.addAll(bean.data);
                                getInFeed();
                            }
                        }
                    } else {
                        // Later page: a null or empty result hands off to the photo request.
                        // Otherwise the items are appended and the list is pushed.
                        if ((bean.data == null) || (bean.data.size() == 0)) {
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
            public void doFailure(int statusCode, String message) {
                mSrlProfile.setRefreshingUp(false);
                mSrlProfile.setRefreshingDown(false);
            }
        });
        launcher.excute(BeanUserPosts.class);
    }

    // 获取别人的帖子
    private void getOtherPosts() {
        // Page-based loader for another user's posts, sending uid and page.
        HttpLauncher launcher = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/post/userposts");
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
                        if (bean.data == null) {
                            isPostNull = true;
                            getInFeed();
                        } else {
                            // Example: the first page returns 8 posts; since 8 > 5, they are added
                            // and page 2 is requested. That response arrives with page incremented
                            // to 3, so it takes the later-page branch. There the list is pushed if
                            // the page is non-empty, and photos are requested if it is empty. A
                            // first page of 1 to 5 posts goes straight to photos.
                            if (bean.data.size() > MAGIC) {
                                isPostNull = false;
                                mList.addAll(bean.data);
                                getOtherPosts();
                            } else if (bean.data.size() > 0) {
                                // 有post
                                isPostNull = false;
                                mList.addAll(bean.data);
                                getInFeed();
                            }
                        }
                    } else {
                        if ((bean.data == null) || (bean.data.size() == 0)) {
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
            public void doFailure(int statusCode, String message) {
                mSrlProfile.setRefreshingUp(false);
                mSrlProfile.setRefreshingDown(false);
            }
        });
        launcher.excute(BeanUserPosts.class);
    }

    // 获取我的照片
    private void getInFeed() {
        // Once the photo feed is requested, pull-up no longer loads posts. initView and a
        // pull-down set hasMorePost back to true.
        hasMorePost = false;
        // Last step of each load chain that reaches it. It adds the photo item or an empty
        // placeholder to mList and pushes the whole list to the adapter.
        HttpLauncher launcher = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/infeed");
        launcher.putParam("uid", uid);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object object) {
                BeanUserInfeed bean = (BeanUserInfeed) object;
                // With a non-success code nothing is added or pushed, and the refresh indicators
                // are left as they are.
                if (HttpUtil.isSucc(bean.code)) {
                    // A null body, a null photo list or an empty photo list all count as no
                    // photos, and then no photo item is added.
                    if (bean.data == null || bean.data.photo == null || bean.data.photo.size() <= 0) {
                        // 没照片
                        isInFeedNull = true;
                    } else {
                        // 有照片
                        isInFeedNull = false;
                        mList.add(bean.data);
                    }

                    // The placeholder is added only when both posts and photos are empty;
                    // isPostNull comes from the first post page of the current load.
                    if (isInFeedNull && isPostNull) {
                        // 全空
                        mList.add(new BeanEmptyProfile());
                        mAdapter.addItems(mList, true);
                        mSrlProfile.setRefreshingDownAble(false);
                    } else {
                        // 有数据
                        mAdapter.addItems(mList, true);
                    }
                    mSrlProfile.setRefreshingUp(false);
                    // Called after either branch, so every successful photo response ends with
                    // setRefreshingDownAble(false).
                    mSrlProfile.setRefreshingDownAble(false);
                }
            }

            @Override
            public void doFailure(int statusCode, String message) {
                // 没照片
                isInFeedNull = true;
                // A failed photo request counts as no photos. The placeholder still depends on
                // isPostNull, and the list is pushed either way, so posts already collected
                // appear. Here setRefreshingDownAble(false) is called only in the all-empty case.
                if (isPostNull) {
                    // 全空
                    mList.add(new BeanEmptyProfile());
                    mAdapter.addItems(mList, true);
                    mSrlProfile.setRefreshingDownAble(false);
                } else {
                    // 有数据
                    mAdapter.addItems(mList, true);
                }
                mSrlProfile.setRefreshingUp(false);
            }
        });
        launcher.excute(BeanUserInfeed.class);
    }

    private void goToSetting() {
        Intent intent = new Intent(getActivitySafely(), UserSettingActivity.class);
        Launcher.startActivity(getActivitySafely(), intent);
    }

    /**
     * Opens the more screen only once a profile has loaded with a non-empty avatar and id. It
     * passes the whole profile object as the user extra, and the analytics fire only when the
     * screen opens.
     */
    private void goToMore() {
        if (mData != null && !TextUtils.isEmpty(mData.avatar) && !TextUtils.isEmpty(mData.id)) {
            Intent intent = new Intent(getActivitySafely(), UserOtherMoreActivity.class);
            intent.putExtra("user", mData);
            Launcher.startActivity(getActivitySafely(), intent);
            // 统计
            BuryPoint.TD.onEvent(R.string.um_persondetail_more_click);
            BuryPoint.In.post(getActivitySafely(), R.string.um_persondetail_more_click);
        }
    }

    /**
     * Builds a separate BeanUserInfo that carries only avatar, name, uid and is_banana, and passes
     * it with uid to the chat launcher. It reads mData with no null check, so a profile must have
     * loaded, which onClick checks before calling.
     */
    private void goToChat() {
        BeanUserProfile.BeanUserInfo info = new BeanUserProfile.BeanUserInfo();
        info.avatar = mData.avatar;
        info.name = mData.name;
        info.id = uid;
        info.is_banana = mData.is_banana;
        LauncherFacade.Chat.launchChatActivity(getActivitySafely(), uid, 0, info, "个人中心");
        // 统计
        BuryPoint.TD.onEvent(R.string.um_topic_other_touxiang_chat);
        if (mData != null) {
            ContentValues cv = new ContentValues();
            cv.put("user_id", mData.id);
            BuryPoint.In.post(getActivitySafely(), R.string.um_topic_other_touxiang_chat, cv);
        }
    }

    /**
     * Decides between add and delete from the contact button's current text, so the text set by
     * the profile and contact callbacks acts as the state. Text matching neither constant does
     * nothing. The add branch reads mData.id before its request, so a profile must have loaded.
     */
    public void modifyFriend(String uid, String source) {
        if (ADD_FRIEND.equals(mTvContact.getText())) {
            ContentValues value = new ContentValues();
            value.put("user_id", mData.id);
            BuryPoint.ALL.post(getActivitySafely(), R.string.um_other_profile_addfriend, value);
            handleAddFriend(uid, source);
            BuryPoint.TD.onEvent(R.string.um_topic_other_touxiang_watch);
            if (mData != null) {
                ContentValues cv = new ContentValues();
                cv.put("user_id", mData.id);
                BuryPoint.In.post(getActivitySafely(), R.string.um_topic_other_touxiang_watch, cv);
            }
        } else if (DEL_FRIEND.equals(mTvContact.getText())) {
            handleDelFriend(uid, source);
            BuryPoint.TD.onEvent(R.string.um_topic_other_touxiang_cancel_watch);
            if (mData != null) {
                ContentValues cv = new ContentValues();
                cv.put("user_id", mData.id);
                BuryPoint.In.post(getActivitySafely(), R.string.um_topic_other_touxiang_cancel_watch, cv);
            }
        }
    }

    private void handleAddFriend(final String uid, String source) {
        // Disables the button while the request runs. Every outcome re-enables it and sets its
        // text: DEL_FRIEND on success, ADD_FRIEND on a non-success code or failure.
        mTvContact.setClickable(false);

        HttpLauncher launcher = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/user/add-friend");
        launcher.putParam("uid", uid);
        launcher.putParam("source", source);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                BaseBean result = (BaseBean) object;
                if (HttpUtil.isSucc(result.code)) {
                    mTvContact.setText(DEL_FRIEND);
                    mTvContact.setClickable(true);

                    //添加联系人成功
                    //更新用户本地数据库
                    User user = ImClient.getInstance().userManager.getUser(uid);
                    // Keeps the local IM user store in step. An unknown user is inserted with
                    // name, alias, avatar and the friend relation; a known user only has its
                    // relation changed.
                    if (user == null) {
                        user = new User();
                        user.userId = uid;
                        user.userName = mData.name;
                        user.aliasName = mData.alias;
                        user.userType = "person";
                        user.relative = ConstantsIM.Value.USER_RELATION_FRIEND;//0表示否，1表示是
                        List<String> list = new ArrayList<>();
                        list.add(mData.avatar);
                        user.urls = list;
                        ImClient.getInstance().userManager.insertUser(user);
                    } else {
                        user.relative = ConstantsIM.Value.USER_RELATION_FRIEND;
                        ImClient.getInstance().userManager.updateUser(user);
                    }

                    //发送联系人变更通知，状态为2表示添加到联系人
                    UserContactsEvent userContactsEvent = new UserContactsEvent(uid, UserContactsEvent.USER_CONTACTS_ADDED);
                    // Notifies subscribers of the default EventBus that this uid was added as a
                    // contact.
                    EventBus.getDefault().post(userContactsEvent);

                    // 修改mAdapter中avatarItem的是否联系人状态
                    mData.is_friend = true;
                    // The friend flag is set on mData and on the adapter's profile item, and the
                    // list redraws only when that item exists.
                    BeanUserProfile.BeanUserInfo info = mAdapter.getAvatarItem();
                    if (info != null) {
                        info.is_friend = true;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mTvContact.setText(ADD_FRIEND);
                    mTvContact.setClickable(true);
                }
            }

            @Override
            public void doFailure(int HttpStatusCode, String errorMsg) {
                mTvContact.setText(ADD_FRIEND);
                mTvContact.setClickable(true);
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * Unlike add, the button stays clickable while this request runs. Every outcome leaves it
     * clickable, with text ADD_FRIEND on success or DEL_FRIEND otherwise.
     */
    private void handleDelFriend(final String uid, String source) {
        HttpLauncher launcher = new HttpLauncher(getActivitySafely(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/user/delfriend");
        launcher.putParam("uid", uid);
        launcher.putParam("source", source);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {

            @Override
            public void doSuccess(Object object) {
                BaseBean result = (BaseBean) object;
                if (HttpUtil.isSucc(result.code)) {
                    mTvContact.setText(ADD_FRIEND);
                    mTvContact.setClickable(true);

                    //删除联系人成功
                    //更新本地数据库
                    User user = ImClient.getInstance().userManager.getUser(uid);
                    // An unknown user is inserted as a stranger with no alias; a known user is set
                    // to stranger and has its alias cleared.
                    if (user == null) {
                        user = new User();
                        user.userId = uid;
                        user.userName = mData.name;
                        user.userType = "person";
                        user.relative = ConstantsIM.Value.USER_RELATION_STRANGER;//0表示否，1表示是
                        List<String> list = new ArrayList<>();
                        list.add(mData.avatar);
                        user.urls = list;
                        ImClient.getInstance().userManager.insertUser(user);
                    } else {
                        user.relative = ConstantsIM.Value.USER_RELATION_STRANGER;
                        user.aliasName = "";
                        ImClient.getInstance().userManager.updateUser(user);
                    }

                    //附带状态为1时，表示为从联系人删除该人
                    UserContactsEvent userContactsEvent = new UserContactsEvent(uid, UserContactsEvent.USER_CONTACTS_REMOVED);
                    EventBus.getDefault().post(userContactsEvent);

                    // 修改mAdapter中avatarItem的是否联系人状态
                    mData.is_friend = false;
                    BeanUserProfile.BeanUserInfo info = mAdapter.getAvatarItem();
                    if (info != null) {
                        info.is_friend = false;
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    mTvContact.setText(DEL_FRIEND);
                    mTvContact.setClickable(true);
                }
            }

            @Override
            public void doFailure(int HttpStatusCode, String errorMsg) {
                mTvContact.setText(DEL_FRIEND);
                mTvContact.setClickable(true);
            }
        });
        launcher.excute(BaseBean.class);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO agent before dispatching it.
        VdsAgent.onClick(this, view);
        // Dispatches on the view id; ids not listed here are ignored.
        int id = view.getId();
        if (id == R.id.iv_user_profile_setting) {
            // 统计
            BuryPoint.TD.onEvent(R.string.um_myprofile_shezhi);
            BuryPoint.In.post(R.string.um_myprofile_shezhi);
            goToSetting();
        } else if (id == R.id.tv_user_profile_more) {
            goToMore();
        } else if (id == R.id.tv_user_profile_chat) {
            if (mData != null) {
                ContentValues values = new ContentValues();
                values.put("user_id", mData.id);
                BuryPoint.ALL.post(getActivitySafely(), R.string.um_other_profile_chat, values);
                goToChat();
            }
        } else if (id == R.id.tv_user_profile_contact) {
            // Passes the current uid and the source value in, which the contact request sends as
            // its source parameter.
            modifyFriend(uid, "in");
        } else if (id == R.id.ll_user_profile_to_in) {
            BuryPoint.ALL.post(R.string.um_findperson_goin);
            // Launches the other app only when its package is installed; otherwise a short toast
            // is shown.
            if (PackageUtil.isAppInstalled(getActivitySafely(), "com.bellaza.infashion")) {
                goToIn();
            } else {
                toastShort("未安装in或者in版本过低");
            }
        }
    }

    /**
     * Starts an explicit component in another package, passing a deep link as the
     * jump_protocal_string extra. The link's userid is the viewed uid in other-user mode, or the
     * logged-in id from LoginPrefs in own mode.
     */
    private void goToIn() {
        ComponentName componentName = new ComponentName("com.bellaza.infashion", "com.bellaza.infashion.login.MainActivity");
        Intent intent = new Intent();
        if (mIsOtherProfile) {
            intent.putExtra("jump_protocal_string", "in://diary/other?userid=" + uid);
        } else {
            String id = LoginPrefs.getInstance(getActivitySafely()).getLoginData().id;
            intent.putExtra("jump_protocal_string", "in://diary/other?userid=" + id);
        }
        intent.setComponent(componentName);
        Launcher.startActivity(getActivitySafely(), intent);
        // 统计
        BuryPoint.TD.onEvent(R.string.um_topic_other_touxiang_goin);
        if (mData != null) {
            ContentValues cv = new ContentValues();
            cv.put("user_id", mData.id);
            BuryPoint.In.post(getActivitySafely(), R.string.um_topic_other_touxiang_goin, cv);
        }
    }
}
