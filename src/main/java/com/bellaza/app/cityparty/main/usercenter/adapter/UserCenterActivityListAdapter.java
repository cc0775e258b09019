/*
 * Feeds a RecyclerView through the LoadMoreAdapter base, with no header, from a list of
 * ActivityListItem wrappers built from activity beans. setData replaces the list and addData
 * appends to it, and both end in adjustActivityCode. That method regroups the list: not-started
 * activities come first, then a divider row and the rest. When there is nothing to show, it leaves
 * a single empty-placeholder row instead. The type stored in each wrapper picks the layout and
 * holder in onCreateBasicItemViewHolder, and only activity rows are bound with data.
 */
package com.bellaza.app.cityparty.main.usercenter.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.in66.inchat.user.holder.BaseViewHolder;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanActivityList;
import com.bellaza.app.cityparty.main.usercenter.holder.ActivityListHolder;
import com.bellaza.app.cityparty.main.usercenter.holder.EmptyViewHolder;
import com.bellaza.app.cityparty.main.usercenter.item.ActivityListItem;
import com.bellaza.lib.cityparty.component.baseadapter.LoadMoreAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserCenterActivityListAdapter extends LoadMoreAdapter {

    private List<ActivityListItem> mActivityList;
    /**
     * Passed to each ActivityListHolder when it is created. setIsMe therefore only affects holders
     * built after it is called.
     */
    private boolean mIsMe;

    public UserCenterActivityListAdapter(Activity activity) {
        super(activity);
        mActivityList = new ArrayList<>();
    }


    // 这个框架没有header,直接返回,简单修改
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
        if (viewType == ActivityListItem.TYPE_DIVIDE_LINE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_activity_finished_line, parent, false);
            viewHolder = new ActivityCodeDivideLineHolder(view);
        } else if (viewType == ActivityListItem.TYPE_ACTIVITY_CODE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_activity_code, parent, false);
            viewHolder = new ActivityListHolder(view, mIsMe);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_user_center_activity_empty, parent, false);
            viewHolder = new EmptyViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder viewHolder, int position) {
        int type = getBasicItemType(position);
        if (type == ActivityListItem.TYPE_ACTIVITY_CODE) {
            ActivityListItem activityCode = mActivityList.get(position);
            ActivityListHolder holder = (ActivityListHolder) viewHolder;
            // The holder is tagged with the activity's act_id. Divider and empty rows are never
            // bound.
            holder.setTag(activityCode.beanActivity.act_id);
            holder.setData(activityCode.beanActivity);
        }
    }


    @Override
    public int getBasicItemCount() {
        return mActivityList != null ? mActivityList.size() : 0;
    }

    @Override
    public int getBasicItemType(int position) {
        return mActivityList.get(position).type;
    }

    public void setIsMe(boolean isMe) {
        this.mIsMe = isMe;
    }

    public void setData(List<BeanActivityList.BeanActivity> activities) {
        mActivityList.clear();
        if (activities != null && activities.size() != 0) {
            for (BeanActivityList.BeanActivity activitiy : activities) {
                ActivityListItem activityListItem = new ActivityListItem(activitiy);
                mActivityList.add(activityListItem);
            }
        }
        adjustActivityCode();
    }


    /**
     * 将未开始和已结束的活动分开排列
     */
    public void adjustActivityCode() {
        // Drops a leftover empty placeholder first, so it is not counted as real data in the size
        // check below.
        removeEmpty();
        // 当没有数据的时候，设置empty提示
        if (mActivityList.size() == 0) {
            ActivityListItem emptyItem = new ActivityListItem(ActivityListItem.TYPE_EMPTY);
            mActivityList.add(emptyItem);
            // The load-more footer is hidden while only the placeholder is shown.
            hideFooter();
            return;
        }
        // 将有分割线的数据分成两份. 两份中各自数据顺序不变
        List<ActivityListItem> notStatrtedActivityCodes = new ArrayList<ActivityListItem>();
        List<ActivityListItem> finishedActivityCodes = new ArrayList<ActivityListItem>();
        // Only activity rows are collected, so a divider from an earlier pass is discarded here
        // and rebuilt below. This lets addData call the method repeatedly without piling up
        // dividers. Example: statuses 1, 0, 2, 0 become 0, 0, divider, 1, 2.
        for (ActivityListItem activityCode : mActivityList) {
            if (activityCode.type == ActivityListItem.TYPE_ACTIVITY_CODE) {
                String staus = activityCode.beanActivity.act_status;

                // 将数据分成两份, "0" 表示未开始
                if ("0".equals(staus)) {
                    notStatrtedActivityCodes.add(activityCode);
                } else {
                    finishedActivityCodes.add(activityCode);
                }
            }
        }

        // 将两份数据排列下
        mActivityList.clear();
        mActivityList.addAll(notStatrtedActivityCodes);
        // The divider is added only when at least one finished activity exists, so a list of only
        // not-started activities has no divider.
        if (finishedActivityCodes.size() != 0) {
            ActivityListItem divideItem = new ActivityListItem(ActivityListItem.TYPE_DIVIDE_LINE);
            mActivityList.add(divideItem);
            mActivityList.addAll(finishedActivityCodes);
        }

    }

    public void addData(List<BeanActivityList.BeanActivity> activities) {
        // A null or empty page adds nothing. adjustActivityCode still runs and shows the
        // placeholder if the list is empty.
        if (activities != null && activities.size() != 0) {
            removeEmpty();
            for (BeanActivityList.BeanActivity activity : activities) {
                ActivityListItem activityCodeItem = new ActivityListItem(activity);
                mActivityList.add(activityCodeItem);
            }
        }
        adjustActivityCode();
    }

    public void removeEmpty(){
        // The placeholder only ever exists as the sole row, so clearing the whole list removes
        // exactly it. The break ends the loop right after the clear, before the iterator advances
        // over the changed list.
        for (ActivityListItem activityCode : mActivityList) {
            if (activityCode.type == ActivityListItem.TYPE_EMPTY) {
                mActivityList.clear();
                break;
            }
        }
    }


    /**
     * Holder for the divider row; it is never bound with data.
     */
    class ActivityCodeDivideLineHolder extends BaseViewHolder{

        public ActivityCodeDivideLineHolder(View itemView) {
            super(itemView);
        }
    }

}
