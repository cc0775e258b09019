/*
 * Lists the friends shown on an activity's QR code page, under a header built from the activity's
 * bounds and an empty-state height. setData fills the user list and setActivityUrl sets the link,
 * and each header bind passes the user count and that URL to the header holder. Neither setter
 * notifies, so the caller must refresh afterwards. Item clicks go through the adapter itself,
 * which forwards the clicked view's tag to the inherited item click listener. setFollowEvent keeps
 * a row's watch flag in step with follow events.
 */
package com.bellaza.app.cityparty.main.usercenter.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.event.UserWatchEvent;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanWatchedUser;
import com.bellaza.app.cityparty.main.usercenter.holder.ActivityCodeFriendListHolder;
import com.bellaza.app.cityparty.main.usercenter.holder.ActivityCodeHeadViewHolder;
import com.bellaza.app.cityparty.main.usercenter.item.ActivityCodeFriendListItem;
import com.bellaza.lib.cityparty.component.baseadapter.LoadMoreAdapter;
import com.bellaza.lib.comm.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class UserCenterQrFriendListAdapter extends LoadMoreAdapter implements View.OnClickListener {

    /**
     * Passed to the header holder on each header bind; null until setActivityUrl is called.
     */
    private String mActivityUrl;

    public void setActivityUrl(String activityUrl) {
        mActivityUrl = activityUrl;
    }

    @Override
    public boolean useHeader() {
        return true;
    }

    private List<ActivityCodeFriendListItem> mUsers = new ArrayList<ActivityCodeFriendListItem>();
    private Rect mActivityRect;
    /**
     * The height and rect come from the caller and are handed unchanged to every header holder
     * created.
     */
    private int mEmptyHeight;

    public UserCenterQrFriendListAdapter(Activity activity, int emptyHeight, Rect activityRect) {
        super(activity);
        this.mEmptyHeight = emptyHeight;
        this.mActivityRect = activityRect;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        return new ActivityCodeHeadViewHolder(getHeadView(parent), mActivityRect, mEmptyHeight);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        ActivityCodeHeadViewHolder activityCodeHeadViewHolder = (ActivityCodeHeadViewHolder) holder;
        activityCodeHeadViewHolder.setData(mUsers.size(), mActivityUrl);
    }

    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses the followed-user layout.
        View friendView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_qrcode_followed, parent, false);
        // The adapter is the one listener for all rows, so the clicked user comes from the view
        // tag, not from the position.
        friendView.setOnClickListener(this);
        return new ActivityCodeFriendListHolder(friendView);
    }


    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        ActivityCodeFriendListHolder activityCodeFriendListHolder = (ActivityCodeFriendListHolder) viewHolder;
        // The tag set here is the user info that onClick passes on.
        activityCodeFriendListHolder.setData(mUsers.get(position).userInfo);
        activityCodeFriendListHolder.setTag(mUsers.get(position).userInfo);
    }

    @Override
    public int getBasicItemCount() {
        return mUsers.size();
    }

    @Override
    public int getBasicItemType(int position) {
        return mUsers.get(position).type;
    }

    public View getHeadView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_qrcode_head, parent, false);
    }

    /**
     * Wraps each watched user in a list item; null or empty input leaves the list empty, and the
     * header count becomes 0 on its next bind.
     */
    public void setData(List<BeanWatchedUser> users) {
        mUsers.clear();
        if (users != null && users.size() > 0) {
            for (BeanWatchedUser user : users) {
                ActivityCodeFriendListItem activityCodeFriendListItem = new ActivityCodeFriendListItem(user);
                mUsers.add(activityCodeFriendListItem);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before the listener is called.
        VdsAgent.onClick(this, v);
        if (mItemClickListener != null){
            mItemClickListener.onItemClick(v.getTag());
        }
    }

    /**
     * Updates only the first row whose id matches and whose watch flag differs, then redraws the
     * whole list; an event that changes nothing triggers no redraw.
     */
    public void setFollowEvent(UserWatchEvent userWatchEvent) {
        for (int i = 0;i<mUsers.size();i++){
            ActivityCodeFriendListItem friendListItem = mUsers.get(i);
            if (StringUtils.equals(friendListItem.userInfo.id,userWatchEvent.userId)
                    && friendListItem.userInfo.is_watched != userWatchEvent.isWatch){
                friendListItem.userInfo.is_watched = userWatchEvent.isWatch;
                notifyDataSetChanged();
                break;
            }
        }
    }
}
