/*
 * Builds the user-centre "my page" list: a fixed header holder, then feed rows of three kinds
 * (activity, created activity and photo), or one empty placeholder. setData and addData flatten
 * server day-groups into the UserFeedItem list, and getBasicItemCount, getBasicItemType and the
 * bind methods all index that list. setUserId must be called before rows are bound, because the id
 * is copied into each activity and photo holder at bind time. setPhotoZanEvent updates like state
 * in place and sends a partial update, which onBindViewHolder turns into a like-only refresh on
 * photo holders.
 */
package com.bellaza.app.cityparty.main.usercenter.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.in66.inchat.user.holder.BaseViewHolder;
import com.in66.inchat.user.holder.UserActivityHolder;
import com.in66.inchat.user.holder.UserPhotoHolder;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.holder.EmptyViewHolder;
import com.bellaza.app.cityparty.main.usercenter.holder.UserCenterHeadHolder;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.component.baseadapter.LoadMoreAdapter;
import com.bellaza.lib.cityparty.delegate.bean.BeanUserFeed;
import com.bellaza.lib.cityparty.delegate.bean.UserFeedItem;
import com.bellaza.lib.cityparty.delegate.event.PhotoZanEvent;

import java.util.ArrayList;
import java.util.List;

public class UserCenterMyPageAdapter extends LoadMoreAdapter {
    private static final String TAG = "MyPageAdapter";
    /**
     * Screen width is read from the activity in the constructor and handed to every activity
     * holder created.
     */
    private static int mScreenWidth;

    @Override
    public boolean useHeader() {
        return true;
    }

    /**
     * Header holder supplied by the caller; onCreateHeaderViewHolder returns this same instance
     * rather than inflating a new one.
     */
    private UserCenterHeadHolder mUserCenterHeadHolder;
    /**
     * One entry per feed row in display order; when there is no feed it holds exactly one
     * ITEM_TYPE_EMPTY placeholder and nothing else.
     */
    private List<UserFeedItem> mUserFeedItems = new ArrayList<UserFeedItem>();
    private String mUserId;

    public UserCenterMyPageAdapter(Activity activity, UserCenterHeadHolder userCenterHeadHolder) {
        super(activity);
        this.mUserCenterHeadHolder = userCenterHeadHolder;
        this.mScreenWidth = DisplayUtil.getScreenWidth(activity);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return mUserCenterHeadHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder headViewHolder = null;
        // The view type is the item's own type field (see getBasicItemType), so both activity
        // kinds share one holder class and layout.
        switch (viewType) {
            // 1: activity, 3: created activity
            case UserFeedItem.ITEM_TYPE_ACTIVITY:
            case UserFeedItem.ITEM_TYPE_ACTIVITY_CREATE:
                headViewHolder = new UserActivityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_feed_activity, parent, false), mScreenWidth);
                break;
            // 2: photo
            case UserFeedItem.ITEM_TYPE_PHOTO:
                headViewHolder = new UserPhotoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_feed_photo, parent, false));
                break;
            // 0: empty placeholder
            case UserFeedItem.ITEM_TYPE_EMPTY:
                headViewHolder = new EmptyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_usercenter_empty, parent, false));
                break;
            default:
                break;
        }
        return headViewHolder;
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        // The header is not filled here; this bind only logs the holder.
        UserCenterHeadHolder headHolder = (UserCenterHeadHolder) holder;
        Log.i(TAG, "" + headHolder);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        // Position here is the list index, not the adapter position; setPhotoZanEvent adds one for
        // the header when it notifies.
        UserFeedItem userFeedItem = mUserFeedItems.get(position);
        switch (getBasicItemType(position)) {
            case UserFeedItem.ITEM_TYPE_ACTIVITY:
            case UserFeedItem.ITEM_TYPE_ACTIVITY_CREATE:
                UserActivityHolder userActivityHolder = (UserActivityHolder) viewHolder;
                userActivityHolder.setUserId(mUserId);
                // The bottom line shows only under the last row, e.g. with 5 items only position 4
                // gets it.
                if (position == mUserFeedItems.size() - 1) {
                    userActivityHolder.setBottomLineVisible(true);
                } else {
                    userActivityHolder.setBottomLineVisible(false);
                }
                userActivityHolder.setData(userFeedItem);
                // The top line is hidden for the first row, after setData has run.
                if (position == 0) {
                    userActivityHolder.setTopLineVisible(false);
                }
                break;
            case UserFeedItem.ITEM_TYPE_PHOTO:
                UserPhotoHolder userPhotoHolder = (UserPhotoHolder) viewHolder;
                userPhotoHolder.setUserId(mUserId);
                if (position == mUserFeedItems.size() - 1) {
                    userPhotoHolder.setBottomLineVisible(true);
                } else {
                    userPhotoHolder.setBottomLineVisible(false);
                }
                userPhotoHolder.setData(userFeedItem);
                if (position == 0) {
                    userPhotoHolder.setTopLineVisible(false);
                }
                break;
            default:
                break;
        }
        ((BaseViewHolder) viewHolder).setTag(position);
    }

    @Override
    public int getBasicItemCount() {
        return mUserFeedItems.size();
    }

    @Override
    public int getBasicItemType(int position) {
        return mUserFeedItems.get(position).type;
    }

    /**
     * Clearing the whole list drops only the placeholder, because addData adds it only to an empty
     * list, so it never sits beside real rows.
     */
    private void removeEmpty() {
        for (UserFeedItem userFeedItem : mUserFeedItems) {
            if (userFeedItem.type == UserFeedItem.ITEM_TYPE_EMPTY) {
                mUserFeedItems.clear();
                break;
            }
        }
    }

    /**
     * Replaces all rows; a null or empty argument leaves just the empty placeholder.
     */
    public void setData(List<BeanUserFeed.FeedDatasBean> feedDataBean) {
        mUserFeedItems.clear();
        addData(feedDataBean);
    }

    /**
     * Appends a page of day-groups, removing the placeholder first so it never stays ahead of real
     * rows.
     */
    public void addData(List<BeanUserFeed.FeedDatasBean> feedDataBean) {
        removeEmpty();
        if (feedDataBean != null && feedDataBean.size() != 0) {
            for (BeanUserFeed.FeedDatasBean feedDatasBean : feedDataBean) {
                // Only the first feed in each group carries the group's date, month and year, e.g.
                // groups A{a,b} and B{c} give rows a, b, c with dates on a and c only.
                boolean isFirst = true;
                for (BeanUserFeed.FeedsBean feedsBean : feedDatasBean.feeds) {
                    UserFeedItem userFeedItem = new UserFeedItem(feedsBean);
                    // item_type "ACTIVITY" and "ACT_CREATE" map to the two activity kinds; any
                    // other value, including null, becomes a photo row.
                    if ("ACTIVITY".equals(feedsBean.item_type)) {
                        userFeedItem.type = UserFeedItem.ITEM_TYPE_ACTIVITY;
                    } else if ("ACT_CREATE".equals(feedsBean.item_type)) {
                        userFeedItem.type = UserFeedItem.ITEM_TYPE_ACTIVITY_CREATE;
                    } else {
                        userFeedItem.type = UserFeedItem.ITEM_TYPE_PHOTO;
                    }
                    if (isFirst) {
                        isFirst = false;
                        userFeedItem.date = feedDatasBean.date;
                        userFeedItem.month = feedDatasBean.month;
                        userFeedItem.year = feedDatasBean.year;
                    }
                    mUserFeedItems.add(userFeedItem);
                }
            }
        }
        // If nothing was added, the list gets one placeholder and the load-more footer is hidden.
        if (mUserFeedItems.size() == 0) {
            mUserFeedItems.add(new UserFeedItem(UserFeedItem.ITEM_TYPE_EMPTY));
            hideFooter();
        }
    }

    /**
     * Matches photo rows by photo id, copies the new like flag and count into the row's bean, and
     * notifies every match; rows without a complex photo are skipped.
     */
    public void setPhotoZanEvent(PhotoZanEvent photoZanEvent) {
        for (int i = 0; i < mUserFeedItems.size(); i++) {
            BeanUserFeed.FeedsBean feedsBean = mUserFeedItems.get(i).feedsBean;
            if ((feedsBean != null) && (feedsBean.complex_photo_dto != null) && (feedsBean.complex_photo_dto.photo_dto != null)) {
                if (TextUtils.equals(feedsBean.complex_photo_dto.photo_dto.id, photoZanEvent.photoId)) {
                    feedsBean.complex_photo_dto.photo_is_zan = photoZanEvent.isZan;
                    feedsBean.favorite_count = photoZanEvent.zanCount;
                    // Any non-empty payload makes onBindViewHolder take the like-only path; the
                    // adapter position is the index plus one for the header, e.g. index 2 is row
                    // 3.
                    notifyItemChanged(useHeader() ? (i + 1) : i, mUserFeedItems);
                }
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // An empty payload means a full bind; otherwise photo holders only refresh their like
        // state and other holders are left as they are.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder instanceof UserPhotoHolder) {
                ((UserPhotoHolder) holder).refreshZan();
            }
        }
    }

    /**
     * Stored for later binds; rows already on screen keep the old id until they are rebound.
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }
}
