/*
 * Renders one user's profile page as a single RecyclerView list that mixes a header card (avatar,
 * name, alias, tags, counts, live and banana-mall entries), post cards, in-feed stat cards, an
 * empty placeholder, a peel entry, and activity or photo feed rows. Callers fill mLists through
 * addItems or addItem. getBasicItemType maps each element's runtime class, and for UserFeedItem
 * its type field, to a view type. onCreateBasicItemViewHolder inflates the matching holder, and
 * onBindBasicItemView dispatches again by class to an init method. While attached to a
 * RecyclerView the adapter listens on the default EventBus, and it reacts to profile, alias and
 * deletion events by editing mLists or the remembered avatar holder. mIsOther switches between
 * own-profile and other-user behaviour throughout.
 */
package com.in66.inchat.user.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanAbstractProfile;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.common.Launcher;
import com.in66.inchat.delegate.constant.ConstantsDelegate;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.ChatEvent;
import com.in66.inchat.delegate.event.PostDeleteEvent;
import com.in66.inchat.delegate.event.UpdateUserProfileEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.webview.H5AnalyzeUtils;
import com.in66.inchat.lib.base.adapter.RecyclerViewAdapterWithHeaderFooter;
import com.in66.inchat.lib.config.InConfig;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.user.R;
import com.in66.inchat.user.activity.EditProfileActivity;
import com.in66.inchat.user.activity.UserOtherMoreActivity;
import com.in66.inchat.user.bean.BeanEmptyProfile;
import com.in66.inchat.user.bean.BeanMyPeel;
import com.in66.inchat.user.bean.BeanUserInfeed;
import com.in66.inchat.user.bean.BeanUserPosts;
import com.in66.inchat.user.holder.UserActivityHolder;
import com.in66.inchat.user.holder.UserPhotoHolder;
import com.in66.inchat.user.util.TimeUtil;
import com.in66.inchat.user.widget.FeedLinearLayout;
import com.bellaza.infashion.lib.view.NoScrollGridView;
import com.in66.inchat.user.widget.TagListView;
import com.in66.inchat.user.widget.TagView;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.delegate.bean.UserFeedItem;
import com.bellaza.lib.cityparty.delegate.event.status.PhotoDeleteEvent;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanTag;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends the header/footer base adapter but turns both off, so every row it shows comes from
 * mLists.
 */
public class UserProfileAdapter extends RecyclerViewAdapterWithHeaderFooter {
    /**
     * View-type ids 10 to 17 are produced by getBasicItemType. That method returns 0 for an
     * element it cannot classify, and no branch in onCreateBasicItemViewHolder matches 0, so such
     * a row gets a null holder.
     */
    private static final int TYPE_AVATAR = 10;
    private static final int TYPE_POST = 11;
    private static final int TYPE_INFEED = 12;
    private static final int TYPE_EMPTY = 13;
    private static final int TYPE_PEEL = 14;
    private static final int TYPE_ACTIVITY = 15;
    private static final int TYPE_ACTIVITY_CREATE = 16;
    private static final int TYPE_PHOTO = 17;
    /**
     * Compared with the gender field in initAvatarItem to pick the HeadView sex badge; any other
     * value leaves the badge as it was.
     */
    private static final String MALE = "男";
    private static final String FEMALE = "女";
    /**
     * A post whose type string equals this value shows the vote icon in initPostItem.
     */
    private static final String VOTE = "1";

    /**
     * Backing list in display order. The class of each element decides its view type and which
     * init method binds it.
     */
    private List<BeanAbstractProfile> mLists;
    /**
     * True when the page shows another user. It selects the empty text, hides the banana mall
     * entry, changes the avatar and follow click targets, hides the movie entry, and makes the
     * UpdateUserProfileEvent handler do nothing.
     */
    private boolean mIsOther;
    /**
     * Profile owner's id. It is handed to activity and photo holders and matched against the ids
     * in alias-change events.
     */
    private String mUid;
    /**
     * Last AvatarViewHolder bound, kept so the event handlers can change name, number and avatar
     * without a rebind. It stays null until the avatar row has been bound once.
     */
    private AvatarViewHolder viewHolder;

    public UserProfileAdapter(Activity activity, boolean isOther, String uid) {
        super(activity);
        this.mIsOther = isOther;
        this.mLists = new ArrayList<>();
        mUid = uid;
    }

    /**
     * With needClear true the contents are replaced; with false the new items are appended. lists
     * must be non-null because addAll is called on it. Either way a full notifyDataSetChanged
     * rebinds every row.
     */
    public void addItems(List<BeanAbstractProfile> lists, boolean needClear) {
        if (needClear) {
            this.mLists.clear();
        }
        this.mLists.addAll(lists);
        notifyDataSetChanged();
    }

    /**
     * Appends one element at the end and rebinds the whole list.
     */
    public void addItem(BeanAbstractProfile bean) {
        this.mLists.add(bean);
        notifyDataSetChanged();
    }

    /**
     * Header and footer are both off, so the header and footer create and bind hooks below only
     * return null or do nothing.
     */
    @Override
    public boolean useHeader() {
        return false;
    }

    @Override
    public boolean useFooter() {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Inflates one layout per view type. The two activity types share a layout and a holder, which
     * receives the screen width. A type not listed here returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_AVATAR) {
            View view = mInflater.inflate(R.layout.layout_item_avatar_user_profile, parent, false);
            viewHolder = new AvatarViewHolder(view);
        } else if (viewType == TYPE_INFEED) {
            View view = mInflater.inflate(R.layout.layout_item_infeed_user_profile, parent, false);
            viewHolder = new InFeedViewHolder(view);
        } else if (viewType == TYPE_POST) {
            View view = mInflater
                    .inflate(R.layout.layout_item_post_user_profile, parent, false);
            viewHolder = new PostViewHolder(view);
        } else if (viewType == TYPE_EMPTY) {
            View view = mInflater
                    .inflate(R.layout.layout_item_empty_user_profile, parent, false);
            viewHolder = new EmptyViewHolder(view);
        } else if (viewType == TYPE_PEEL) {
            View view = mInflater
                    .inflate(R.layout.layout_item_my_peel_profile, parent, false);
            viewHolder = new MyPeelViewHolder(view);
        } else if (viewType == TYPE_ACTIVITY || viewType == TYPE_ACTIVITY_CREATE) {
            // Activity and photo rows inflate with the parent's context instead of the base
            // adapter's mInflater.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_feed_activity, parent, false);
            viewHolder = new UserActivityHolder(view, DisplayUtil.getScreenWidth(mActivity));
        } else if (viewType == TYPE_PHOTO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_feed_photo, parent, false);
            viewHolder = new UserPhotoHolder(view);
        }
        return viewHolder;
    }

    /**
     * Dispatches by element class in the same order as getBasicItemType, so each cast of holder
     * matches the holder created for that position. Changing one method without the other makes
     * these casts fail with ClassCastException.
     */
    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        BeanAbstractProfile profile = mLists.get(position);
        if (profile instanceof BeanUserInfeed.BeanData) {
            BeanUserInfeed.BeanData data = (BeanUserInfeed.BeanData) profile;
            InFeedViewHolder inViewHolder = (InFeedViewHolder) holder;
            initInFeedItem(data, inViewHolder);
        } else if (profile instanceof BeanUserPosts.BeanData) {
            BeanUserPosts.BeanData data = (BeanUserPosts.BeanData) profile;
            PostViewHolder postViewHolder = (PostViewHolder) holder;
            initPostItem(data, postViewHolder, position);
        } else if (profile instanceof BeanUserProfile.BeanUserInfo) {
            BeanUserProfile.BeanUserInfo data = (BeanUserProfile.BeanUserInfo) profile;
            // Assigns the field, not a local, so the event handlers can reach the header holder
            // after binding.
            viewHolder = (AvatarViewHolder) holder;
            initAvatarItem(data, viewHolder);
        } else if (profile instanceof BeanEmptyProfile) {
            EmptyViewHolder viewHolder = (EmptyViewHolder) holder;
            initEmptyItem(viewHolder);
        } else if(profile instanceof BeanMyPeel){
            MyPeelViewHolder viewHolder = (MyPeelViewHolder) holder;
            initMyPeelItem(viewHolder);
        } else if (profile instanceof UserFeedItem) {
            UserFeedItem item = (UserFeedItem) profile;
            // Feed item types 1 and 3 are activities (joined, created) and type 2 a photo,
            // matching the view types chosen in getBasicItemType.
            if (1 == item.type || 3 == item.type) {
                UserActivityHolder activityHolder = (UserActivityHolder) holder;
                activityHolder.setUserId(mUid);
                // Only the last row shows its bottom line. For example, with 5 elements only
                // position 4 gets true and positions 0 to 3 get false.
                if (position == mLists.size() - 1) {
                    activityHolder.setBottomLineVisible(true);
                } else {
                    activityHolder.setBottomLineVisible(false);
                }
                activityHolder.setData(item);
                // Only position 0 hides its top line. For every other row this call is skipped, so
                // whatever state the holder has after setData is kept.
                if(position == 0){
                    activityHolder.setTopLineVisible(false);
                }
            } else if (2 == item.type) {
                UserPhotoHolder photoHolder = (UserPhotoHolder) holder;
                photoHolder.setUserId(mUid);
                if (position == mLists.size() - 1) {
                    photoHolder.setBottomLineVisible(true);
                } else {
                    photoHolder.setBottomLineVisible(false);
                }
                photoHolder.setData(item);
                if (position == 0) {
                    photoHolder.setTopLineVisible(false);
                }
            }
        }
    }

    /**
     * Chooses the empty-state text by whether the profile belongs to another user or to the
     * signed-in user.
     */
    private void initEmptyItem(EmptyViewHolder viewHolder) {
        if (mIsOther) {
            viewHolder.mTvEmpty.setText(R.string.user_profile_empty_text_other);
        } else {
            viewHolder.mTvEmpty.setText(R.string.user_profile_empty_text_mine);
        }
    }

    /**
     * Registration follows attachment: the adapter subscribes on attach and unsubscribes on
     * detach. The isRegistered checks stop a second register when it is attached again, and stop
     * an unregister when it is not subscribed.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public int getBasicItemCount() {
        return mLists.size();
    }

    /**
     * A null element, or a UserFeedItem whose type is not 1, 2 or 3, keeps type 0. For example, a
     * UserFeedItem with type 3 yields TYPE_ACTIVITY_CREATE (16), and one with type 2 yields
     * TYPE_PHOTO (17).
     */
    @Override
    public int getBasicItemType(int position) {
        int type = 0;
        BeanAbstractProfile profile = mLists.get(position);
        if (profile != null) {
            if (profile instanceof BeanUserInfeed.BeanData) {
                type = TYPE_INFEED;
            } else if (profile instanceof BeanUserPosts.BeanData) {
                type = TYPE_POST;
            } else if (profile instanceof BeanUserProfile.BeanUserInfo) {
                type = TYPE_AVATAR;
            } else if (profile instanceof BeanEmptyProfile) {
                type = TYPE_EMPTY;
            } else if (profile instanceof BeanMyPeel) {
                type = TYPE_PEEL;
            } else if (profile instanceof UserFeedItem) {
                UserFeedItem item = (UserFeedItem) profile;
                if (1 == item.type) {
                    type = TYPE_ACTIVITY;
                } else if(3 == item.type){
                    type = TYPE_ACTIVITY_CREATE;
                }else if(2 == item.type){
                    type = TYPE_PHOTO;
                }
            }
        }
        return type;
    }

    /**
     * Scans linearly and returns the first header-info element, or null when the list has none.
     */
    public BeanUserProfile.BeanUserInfo getAvatarItem() {
        BeanUserProfile.BeanUserInfo item = null;
        for (BeanAbstractProfile data : mLists) {
            if (data instanceof BeanUserProfile.BeanUserInfo) {
                item = (BeanUserProfile.BeanUserInfo) data;
                break;
            }
        }
        return item;
    }

    /**
     * Set by the first avatar bind after it sends the has-remark or no-remark analytics event. It
     * is never cleared, so later rebinds on this adapter instance do not send the event again.
     */
    private boolean hasRecord;

    /**
     * Binds the header card. When data is null the holder is left untouched and no listeners are
     * set.
     */
    private void initAvatarItem(final BeanUserProfile.BeanUserInfo data, AvatarViewHolder holder) {
        if (data != null) {
            // The sex badge is updated only when an avatar URL is present; otherwise the badge and
            // the icon keep their previous state.
            if (!TextUtils.isEmpty(data.avatar)) {
                holder.mHvAvatar.setHeadIcon(data.avatar);
                if (MALE.equals(data.gender)) {
                    holder.mHvAvatar.setSexType(HeadView.TYPE.MALE);
                } else if (FEMALE.equals(data.gender)) {
                    holder.mHvAvatar.setSexType(HeadView.TYPE.FEMALE);
                }
            }

            // Hidden before the checks so the entry stays gone on another user's page, or when
            // bananas is empty, even on a recycled holder.
            holder.mTvMallEntrance.setVisibility(View.GONE);
            if (!mIsOther) {        //展示香蕉商城
                if (!TextUtils.isEmpty(data.bananas)) {  //如果有香蕉 秀一下
                    holder.mTvMallEntrance.setVisibility(View.VISIBLE);
                    String numText = mActivity.getString(R.string.yikyak_banana);
                    // A value of "0" formats the string with an empty argument, so no count
                    // appears. Any other non-empty value, such as "12", is placed into the string.
                    if ("0".equals(data.bananas)) {
                        numText = String.format(numText, "");
                    } else {
                        numText = String.format(numText, data.bananas);
                    }
                    holder.mTvMallEntrance.setText(numText);

                    holder.mTvMallEntrance.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(View view) {
                                    VdsAgent.onClick(this, view);
                                    BuryPoint.ALL.post(R.string.um_banana_entry_click);
                                    LauncherFacade.WebView.launcherWebView(mActivity, data.banana_page, false);
                                }
                            }
                    );
                }
            }

            // The displayed name comes from the IM user manager's alias lookup for this id and
            // name. If the result differs from data.name, an alias has been set.
            String alias = ImClient.getInstance().userManager.getAliasName(data.id,data.name);
            holder.mTvName.setText(alias);

            if (data.is_friend) {
                holder.mTvAlias.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.mTvAlias.getLayoutParams();
                // Friend with a custom alias: the alias button text is cleared, it is shifted
                // 27dp, and the original nickname is shown below. Without a custom alias the
                // button reads "alias", is shifted 47dp, and the nickname line is hidden. The
                // lookup result must be non-null here.
                if(!alias.equals(data.name)){         //已经设置备注（别名）
                    holder.mTvAlias.setText("");
                    lp.leftMargin = DisplayUtil.dip2px(holder.itemView.getContext(), 27);
                    holder.mTvNikeName.setVisibility(View.VISIBLE);
                    holder.mTvNikeName.setText(holder.mTvNikeName.getContext().getString(R.string.nickname)+":"+data.name);
                }else {         //未设置备注（别名）
                    holder.mTvAlias.setText(R.string.alias);
                    lp.leftMargin = DisplayUtil.dip2px(holder.itemView.getContext(), 47);
                    holder.mTvAlias.setBackgroundColor(Color.parseColor("#f5f5f3"));
                    holder.mTvNikeName.setVisibility(View.GONE);
                }
            } else {
                holder.mTvAlias.setVisibility(View.GONE);
                holder.mTvNikeName.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.number)) {
                holder.mTvNumber.setText("in:" + data.number);
            }

            if (data.extend_info_for_activity == null) {
                holder.mLlExtends.setVisibility(View.GONE);
            } else {
                holder.mLlExtends.setVisibility(View.VISIBLE);
                // A missing follows count is shown as "0".
                String follow = String.format(mActivity.getString(R.string.user_profile_follow), TextUtils.isEmpty(data.extend_info_for_activity.follows) ? "0" : data.extend_info_for_activity.follows);
                holder.mTvFollow.setText(follow);
                holder.mTvFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // On another user's page the follow count opens that user's friend list;
                        // on the signed-in user's page it opens the find-user activity.
                        if (mIsOther) {
                            RouteManager.UserCenter.routeFriendList(mActivity, data.id);
                        } else {
                            Intent intent = new Intent(mActivity, InConfig.InActivity.FIND_USER.getActivityClass());
                            mActivity.startActivity(intent);
                        }
                    }
                });
                // As with follows, a missing activity count is shown as "0".
                String activity = String.format(mActivity.getString(R.string.user_profile_activity), TextUtils.isEmpty(data.extend_info_for_activity.activities) ? "0" : data.extend_info_for_activity.activities);
                holder.mTvActivity.setText(activity);
                holder.mTvActivity.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        RouteManager.UserCenter.routeActivityCode(mActivity, data.id);
                    }
                });
                // The movie entry and its separator appear only on the signed-in user's page.
                if (mIsOther) {
                    holder.mTvMovie.setVisibility(View.GONE);
                    holder.mVTap.setVisibility(View.GONE);
                } else {
                    holder.mVTap.setVisibility(View.VISIBLE);
                    holder.mTvMovie.setVisibility(View.VISIBLE);
                    holder.mTvMovie.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            H5AnalyzeUtils.execProtocol(mActivity, data.extend_info_for_activity.movie_link);
                        }
                    });
                }
            }


            // An empty list is passed when there are no tags, so a recycled holder does not keep
            // the previous user's tags.
            if (data.personal_tag != null && data.personal_tag.size() > 0) {
                holder.mTlvTags.setTags(data.personal_tag);
            } else {
                holder.mTlvTags.setTags(new ArrayList<BeanTag>());
            }

            // The live section is shown only when a data URL exists. Its count text is updated
            // only when data_num is non-empty.
            if (data.live_data != null && !TextUtils.isEmpty(data.live_data.data_url)) {
                holder.mVLiveContainer.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(data.live_data.data_num)) {
                    String liveinfo = data.live_data.data_num + mActivity.getString(R.string.lives);
                    holder.mTvLiveInfo.setText(liveinfo);
                }
                holder.mVLiveContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        LauncherFacade.WebView.launcherWebView(mActivity, data.live_data.data_url, false);
                    }
                });

            } else {
                holder.mVLiveContainer.setVisibility(View.GONE);
            }
            // Tapping the avatar opens the more page for another user, or profile editing for the
            // signed-in user.
            holder.mHvAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (mIsOther) {
                        goToMore(data);
                    } else {
                        goToEditProfile();
                    }
                }
            });
            // The listener is set even when the alias button is hidden for non-friends.
            holder.mTvAlias.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    LauncherFacade.Chat.launchSetAliasName(v.getContext(),data);
                    BuryPoint.TD.onEvent(R.string.um_persondetail_setremark_click);
                    BuryPoint.In.post(v.getContext(), R.string.um_persondetail_setremark_click);
                }
            });

            // Records once per adapter whether the profile carries a non-empty alias field. This
            // is read from data.alias, not from the IM lookup above.
            if (!hasRecord) {
                hasRecord = true;
                if (TextUtils.isEmpty(data.alias)) {
                    BuryPoint.TD.onEvent(R.string.um_persondetail_no_remark);
                    BuryPoint.In.post(holder.itemView.getContext(), R.string.um_persondetail_no_remark);
                } else {
                    BuryPoint.TD.onEvent(R.string.um_persondetail_have_remark);
                    BuryPoint.In.post(holder.itemView.getContext(), R.string.um_persondetail_have_remark);
                }
            }
        }
    }

    /**
     * Binds a post card. position is captured so the click can pick a colour for that row.
     */
    private void initPostItem(final BeanUserPosts.BeanData data, PostViewHolder holder, final int position) {
        if (data != null) {
            if (!TextUtils.isEmpty(data.created_at)) {
                // Reads index 0 of the parsed date as the day and index 1 as the month. An empty
                // created_at clears both fields so a recycled holder shows no stale date.
                String[] strings = TimeUtil.parseDate(mActivity, data.created_at);
                String day = strings[0];
                String month = strings[1];
                holder.mTvMonth.setText(month);
                holder.mTvDay.setText(day);
            } else {
                holder.mTvDay.setText("");
                holder.mTvMonth.setText("");
            }

            // The cover is shown and loaded center-cropped only with a non-empty URL; otherwise it
            // is hidden.
            if (data.img_obj != null && !TextUtils.isEmpty(data.img_obj.url)) {
                holder.mIvCover.setVisibility(View.VISIBLE);
                GlideApp.with(mActivity).load(data.img_obj.url).centerCrop().into(holder.mIvCover);
            } else {
                holder.mIvCover.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(data.desc)) {
                holder.mTvDesc.setText(data.desc);
            } else {
                holder.mTvDesc.setText("");
            }

            if (!TextUtils.isEmpty(data.topic_name)) {
                StringBuilder builder = new StringBuilder();
                // A topic name such as "cats" is shown as "# cats #".
                builder.append("# ").append(data.topic_name).append(" #");
                holder.mTvTopic.setText(builder.toString());
            } else {
                holder.mTvTopic.setText("");
            }

            if (!TextUtils.isEmpty(data.type) && VOTE.equals(data.type)) {
                holder.mIvVote.setVisibility(View.VISIBLE);
            } else {
                holder.mIvVote.setVisibility(View.GONE);
            }

            holder.mLlItem.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Cycles through BANANA_COLORS by adapter position. For example, with 4
                    // colours, position 6 uses index 2.
                    int pos = position % ConstantsDelegate.Value.BANANA_COLORS.length;
                    LauncherFacade.Topic.launchPostDetail(mActivity, data.id, ConstantsDelegate.Value.BANANA_COLORS[pos]);
                }
            });
        }
    }

    /**
     * Each count is written only when it is non-empty, so an empty value leaves the text the
     * holder already had. A new grid adapter is set only when photos exist.
     */
    private void initInFeedItem(BeanUserInfeed.BeanData data, InFeedViewHolder holder) {
        if (data != null) {
            if (data.user != null) {
                if (!TextUtils.isEmpty(data.user.photo_count)) {
                    holder.mTvPhoto.setText(data.user.photo_count);
                }
                if (!TextUtils.isEmpty(data.user.fans_count)) {
                    holder.mTvFans.setText(data.user.fans_count);
                }
                if (!TextUtils.isEmpty(data.user.zan_count)) {
                    holder.mTvZan.setText(data.user.zan_count);
                }
            }
            if (data.photo != null && data.photo.size() > 0) {
                InPhotoGridAdapter mAdapter = new InPhotoGridAdapter(mActivity, data.photo);
                holder.mGvInPhoto.setAdapter(mAdapter);
            }
        }
    }

    /**
     * The peel row has no data to show; binding only attaches the click that records analytics and
     * opens the peel screen.
     */
    private void initMyPeelItem(MyPeelViewHolder viewHolder) {
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BuryPoint.TD.onEvent(mActivity, R.string.um_myprofile_mytag);
                BuryPoint.In.post(mActivity, R.string.um_myprofile_mytag);
                LauncherFacade.Topic.launchMyPeel(mActivity);
            }
        });
    }

    /**
     * Opens profile editing through Launcher, then records analytics.
     */
    private void goToEditProfile() {
        Intent intent = new Intent(mActivity, EditProfileActivity.class);
        Launcher.startActivity(mActivity, intent);
        BuryPoint.TD.onEvent(R.string.um_myprofile_touxiang);
        BuryPoint.In.post(mActivity, R.string.um_myprofile_touxiang);
    }

    /**
     * Returns without doing anything unless data, its avatar and its id are all present. The bean
     * is passed as the "user" extra.
     */
    private void goToMore(BeanUserProfile.BeanUserInfo data) {
        if (data == null || TextUtils.isEmpty(data.avatar) || TextUtils.isEmpty(data.id)) {
            return;
        }
        Intent intent = new Intent(mActivity, UserOtherMoreActivity.class);
        intent.putExtra("user", data);
        Launcher.startActivity(mActivity, intent);
    }

    /**
     * Acts only on the signed-in user's page and only after the header has been bound. It copies
     * values from the stored login data directly into the header views. mLists is not changed, so
     * a later rebind draws from the list element again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateUserProfileEvent event) {
        BeanLoginData loginData = LoginPrefs.getInstance(mActivity).getLoginData();
        if (loginData != null && !mIsOther && viewHolder != null) {
            if (!TextUtils.isEmpty(loginData.number)) {
                // Writes the number as stored, without the "in:" prefix that initAvatarItem adds.
                viewHolder.mTvNumber.setText(loginData.number);
            }
            if (!TextUtils.isEmpty(loginData.avatar_large)) {
                viewHolder.mHvAvatar.setHeadIcon(loginData.avatar_large);
            }
            if (!TextUtils.isEmpty(loginData.name)) {
                viewHolder.mTvName.setText(loginData.name);
            }
        }
    }

    /**
     * Ignores events with no id. Otherwise it removes the first post with a matching id and
     * rebinds the list, even when nothing matched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PostDeleteEvent event) {
        if (event == null || TextUtils.isEmpty(event.id)) {
            return;
        }

        int pos = -1;
        for (int i = 0; i < mLists.size(); i++) {
            BeanAbstractProfile profile = mLists.get(i);
            if (profile instanceof BeanUserPosts.BeanData) {
                BeanUserPosts.BeanData data = (BeanUserPosts.BeanData) profile;
                if (event.id.equals(data.id)) {
                    pos = i;
                    break;
                }
            }
        }

        if (pos != -1) {
            mLists.remove(pos);
        }

        notifyDataSetChanged();
    }

    /**
     * Handles only alias-change events whose payload is an ArrayList of user infos. The first
     * entry whose id equals mUid sets the header name to that entry's alias.
     */
    @SuppressWarnings("unchecked")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatEvent event) {
        if (event != null
                && event.mOprate == ChatEvent.CHANGE_ALIAS_NAME
                && event.mObject instanceof ArrayList) {
            ArrayList<BeanUserProfile.BeanUserInfo> list = (ArrayList<BeanUserProfile.BeanUserInfo>) event.mObject;
            for (BeanUserProfile.BeanUserInfo info : list) {
                String uid = mUid;
                if (uid.equals(info.id) && viewHolder != null) {
                    viewHolder.mTvName.setText(info.alias);
                    break;
                }
            }
        }
    }

    /**
     * Removes the first photo feed item (type 2) whose nested photo id equals the event's photo
     * id, then rebinds the list. TextUtils.equals treats two nulls as equal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PhotoDeleteEvent event) {
        for (int i = 0; i < mLists.size(); i++) {
            if (mLists.get(i) instanceof UserFeedItem) {
                UserFeedItem item = (UserFeedItem) mLists.get(i);
                if (2 == item.type) {
                    String id = item.feedsBean.complex_photo_dto.photo_dto.id;
                    if (TextUtils.equals(event.photoId, id)) {
                        mLists.remove(i);
                        break;
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holder for the empty placeholder row; only mTvEmpty is written during binding.
     */
    public static class EmptyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout mRlEmpty;
        public TextView mTvEmpty;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            mRlEmpty = (RelativeLayout) itemView.findViewById(R.id.rl_user_profile_empty);
            mTvEmpty = (TextView) itemView.findViewById(R.id.tv_user_profile_empty);
        }
    }

    /**
     * Holds no child views; the peel row uses only itemView for its click.
     */
    public static class MyPeelViewHolder extends RecyclerView.ViewHolder {

        public MyPeelViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the in-feed card: three count texts and a non-scrolling photo grid.
     */
    public static class InFeedViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvPhoto;
        public TextView mTvFans;
        public TextView mTvZan;
        public NoScrollGridView mGvInPhoto;

        public InFeedViewHolder(View itemView) {
            super(itemView);
            mTvPhoto = (TextView) itemView.findViewById(R.id.tv_user_profile_photo_num);
            mTvFans = (TextView) itemView.findViewById(R.id.tv_user_profile_fans_num);
            mTvZan = (TextView) itemView.findViewById(R.id.tv_user_profile_zan_num);
            mGvInPhoto = (NoScrollGridView) itemView.findViewById(R.id.gv_user_profile_in_photo);
        }

    }

    /**
     * Holder for a post card; mLlItem receives the click that opens the post detail.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvMonth;
        public TextView mTvDay;
        public ImageView mIvCover;
        public TextView mTvDesc;
        public TextView mTvTopic;
        public ImageView mIvVote;
        public FeedLinearLayout mLlItem;

        public PostViewHolder(View itemView) {
            super(itemView);
            mTvMonth = (TextView) itemView.findViewById(R.id.tv_user_profile_post_month);
            mTvDay = (TextView) itemView.findViewById(R.id.tv_user_profile_post_day);
            mIvCover = (ImageView) itemView.findViewById(R.id.iv_user_profile_topic_url);
            mTvDesc = (TextView) itemView.findViewById(R.id.tv_user_profile_desc);
            mTvTopic = (TextView) itemView.findViewById(R.id.tv_user_profile_topic);
            mIvVote = (ImageView) itemView.findViewById(R.id.iv_user_profile_vote);
            mLlItem = (FeedLinearLayout) itemView.findViewById(R.id.ll_user_profile_post_item);
        }

    }

    /**
     * Holder for the header card. The adapter keeps the last bound instance in its viewHolder
     * field for event updates.
     */
    public static class AvatarViewHolder extends RecyclerView.ViewHolder {
        public HeadView mHvAvatar;
        public TextView mTvName;
        public TextView mTvNumber;
        public TagListView mTlvTags;
        public View mVLiveContainer;
        public TextView mTvLiveInfo;
        public TextView mTvAlias;
        public TextView mTvNikeName;
        public TextView mTvMallEntrance;        //香蕉入口

        public TextView mTvFollow;
        public TextView mTvActivity;
        public TextView mTvMovie;
        public View mVTap;
        public LinearLayout mLlExtends;

        public AvatarViewHolder(final View itemView) {
            super(itemView);
            mHvAvatar = (HeadView) itemView.findViewById(R.id.hv_user_profile_avatar);
            mTvName = (TextView) itemView.findViewById(R.id.tv_user_profile_name);
            mTvNumber = (TextView) itemView.findViewById(R.id.tv_user_profile_number);
            mTlvTags = (TagListView) itemView.findViewById(R.id.tlv_user_pseronal_tags);
            mVLiveContainer = itemView.findViewById(R.id.liveContainer);
            mTvLiveInfo = (TextView) itemView.findViewById(R.id.live_info);
            mTvAlias = (TextView) itemView.findViewById(R.id.tv_user_profile_btn_alias);
            mTvNikeName = (TextView) itemView.findViewById(R.id.tv_user_profile_nikename);
            mTvMallEntrance = (TextView) itemView.findViewById(R.id.tv_banana_mall_entrance);
            mTvFollow = (TextView) itemView.findViewById(R.id.tv_user_profile_follow);
            mTvActivity = (TextView) itemView.findViewById(R.id.tv_user_profile_activity);
            mTvMovie = (TextView) itemView.findViewById(R.id.tv_user_profile_movie);
            mVTap = itemView.findViewById(R.id.view_user_profile_tap);
            mLlExtends = (LinearLayout) itemView.findViewById(R.id.ll_user_profile_extends);
            // Tapping any tag only shows a short toast; no tag-specific action runs.
            mTlvTags.setOnTagClickListener(new TagListView.OnTagClickListener() {
                @Override
                public void onTagClick(TagView tagView, BeanTag tag) {
                    ToastUtil.showTextShort(itemView.getContext(), R.string.user_profile_has_secret_next_version);
                }
            });
        }
    }
}
