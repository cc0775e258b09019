/*
 * Feeds a header-less LoadMoreAdapter list of friends, wrapping each BeanUserInfo in a
 * FriendListItem. The item's type picks between a friend row and an empty placeholder. setData
 * clears the list and delegates to addData, which removes any placeholder, appends the new users
 * and falls back to a single placeholder when nothing is left. Row clicks come back to this
 * adapter, which turns the position stored in the row's tag into an onItemClick call on the
 * inherited listener.
 */
package com.bellaza.app.cityparty.main.usercenter.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.user.holder.BaseViewHolder;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanFriendList;
import com.bellaza.app.cityparty.main.usercenter.holder.EmptyViewHolder;
import com.bellaza.app.cityparty.main.usercenter.holder.FriendListHolder;
import com.bellaza.app.cityparty.main.usercenter.item.FriendListItem;
import com.bellaza.lib.cityparty.component.baseadapter.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Functions:[好友列表适配器]
 */
public class UserCenterFriendListAdapter extends LoadMoreAdapter implements View.OnClickListener {
    private List<FriendListItem> mFriendListItem = new ArrayList<>();

    public UserCenterFriendListAdapter(Activity activity) {
        super(activity);
    }

    //不需要header
    @Override
    public boolean useHeader() {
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
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder viewHolder = null;
        // 1: 好友条目, 其他: 空列表提示
        if(viewType == FriendListItem.TYPE_FRIEND_LIST) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_friend, parent, false);
            // Only friend rows get the click listener; the placeholder row ignores taps.
            view.setOnClickListener(this);
            viewHolder = new FriendListHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_friend_empty, parent, false);
            viewHolder = new EmptyViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        FriendListItem item = mFriendListItem.get(position);
        int type = getBasicItemType(position);
        if(type == FriendListItem.TYPE_FRIEND_LIST) {
            FriendListHolder friendListHolder = (FriendListHolder) viewHolder;
            // The position given to the holder here is what onClick expects to read back as the
            // view's tag. It is reset on every bind, so a recycled view reports its current
            // position.
            friendListHolder.setTag(position);
            friendListHolder.setData(item.userInfo);
        }
    }

    @Override
    public int getBasicItemCount() {
        return mFriendListItem.size();
    }

    @Override
    public int getBasicItemType(int position) {
        return mFriendListItem.get(position).type;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The tag must hold an Integer position set during binding. The click is dropped if no
        // item listener is registered.
        int position = (int) v.getTag();
        if (null != mItemClickListener) {
            mItemClickListener.onItemClick(position);
        }
    }

    private void removeEmpty() {
        // The placeholder is only added to an otherwise empty list, so clearing everything on
        // finding it removes just that row. The break stops the loop right after the clear.
        for (FriendListItem item : mFriendListItem) {
            // 清空列表
            if (item.type == FriendListItem.TYPE_EMPTY) {
                mFriendListItem.clear();
                break;
            }
        }
    }

    //设置数据
    public void setData(List<BeanFriendList.BeanUserInfo> data) {
        mFriendListItem.clear();
        addData(data);
    }

    //添加数据
    public void addData(List<BeanFriendList.BeanUserInfo> data) {
        removeEmpty();
        // A null or empty page appends nothing.
        if (null != data && data.size() > 0) {
            for (BeanFriendList.BeanUserInfo user : data) {
                mFriendListItem.add(new FriendListItem(user));
            }
        }
        // Reaching zero rows, for example by calling setData with an empty list, leaves one
        // placeholder and hides the load-more footer.
        if (mFriendListItem.size() == 0) {
            mFriendListItem.add(new FriendListItem(FriendListItem.TYPE_EMPTY));
            hideFooter();
        }
    }
}
