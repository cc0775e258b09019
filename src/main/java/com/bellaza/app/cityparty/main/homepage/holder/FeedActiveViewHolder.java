/*
 * Binds one home-feed item that carries an activity to its row views and handles every tap on the
 * row. updateDatas stores the item in mData, works out whether the logged-in user wrote it, fills
 * the views and attaches this holder as click listener, so it must run before any click.
 * updateStatus refreshes only the watch and favorite state from the item. Watch and favorite taps
 * change the views and the item at once, send a POST, and undo the change if the request fails or
 * the response is not marked succ. Report, chat, routing and the join-together dialog read mData
 * when tapped.
 */
package com.bellaza.app.cityparty.main.homepage.holder;

import android.content.ContentValues;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.dataentity.TopicPeelEntity;
import com.in66.inchat.delegate.event.UserWatchEvent;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.homepage.adapter.HomeFeedAdapter;
import com.bellaza.app.cityparty.main.homepage.bean.BeanHomeFeed;
import com.bellaza.app.cityparty.main.homepage.bean.BeanJoinTogether;
import com.bellaza.app.cityparty.main.homepage.util.NumberDispUtil;
import com.bellaza.app.cityparty.main.homepage.util.UserInfoFillUtil;
import com.bellaza.app.cityparty.main.homepage.view.JoinTogetherDialog;
import com.bellaza.app.cityparty.main.usercenter.event.ActiveAttendEvent;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;
import com.bellaza.lib.cityparty.component.dialog.BottomDialog;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.third.imageloader.GlideApp;

import org.greenrobot.eventbus.EventBus;

public class FeedActiveViewHolder extends RecyclerView.ViewHolder implements HomeFeedAdapter.IUpdateDatas, View.OnClickListener{
    private Context mContext;

    private TextView mTvWatch;
    private TextView mTvJoinTogether;
    private TextView mTvActionDesc;
    private ImageView mIvShow;
    private View mLlShow;
    private TextView mTvActiveName;
    private TextView mTvActiveCreateAt;
    private TextView mTvActiveLoc;
    private TextView mTvActiveTimeAndDistance;
    private TextView mTvAttendCount;
    private TextView mTvAttendText;
    private ImageView mIvAttend;
    private View mLlAttend;
    private TextView mTvInvite;
    private View mLlInvite;
    private ImageView mIvMore;

    /**
     * The item currently bound. doWatch and setAttendStatus write is_watched, favorite_count and
     * is_favorite back into it, so a later updateStatus or rebind of the same item shows the
     * changed state.
     */
    public BeanHomeFeed.BeanHomeFeedItem mData;
    /**
     * True when the item's author id equals the logged-in user's id, and false when the item has
     * no user. Set only in updateDatas; updateStatus reuses the value from the last bind.
     */
    private boolean isOwn;

    /**
     * Looks up all child views once so binds and clicks only touch the cached references.
     */
    public FeedActiveViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        mTvWatch = (TextView) itemView.findViewById(R.id.feed_item_watch_tv);
        mTvJoinTogether = (TextView) itemView.findViewById(R.id.feed_item_join_together_tv);
        mTvActionDesc = (TextView) itemView.findViewById(R.id.feed_item_act_desc);
        mIvShow = (ImageView) itemView.findViewById(R.id.feed_item_show_iv);
        mLlShow = itemView.findViewById(R.id.feed_item_show_ll);
        mTvActiveName = (TextView) itemView.findViewById(R.id.feed_item_act_name_tv);
        mTvActiveCreateAt = (TextView) itemView.findViewById(R.id.feed_item_create_at_tv);
        mTvActiveLoc = (TextView) itemView.findViewById(R.id.feed_item_act_loc_tv);
        mTvActiveTimeAndDistance = (TextView) itemView.findViewById(R.id.feed_item_time_and_distance_tv);
        mTvAttendCount = (TextView) itemView.findViewById(R.id.feed_item_attend_count_tv);
        mTvAttendText = (TextView) itemView.findViewById(R.id.feed_item_attend_tv);
        mIvAttend = (ImageView) itemView.findViewById(R.id.feed_item_attend_iv);
        mLlAttend = itemView.findViewById(R.id.feed_item_attend_ll);
        mTvAttendCount = (TextView) itemView.findViewById(R.id.feed_item_attend_count_tv);
        mTvInvite = (TextView) itemView.findViewById(R.id.feed_item_invite_tv);
        mLlInvite = itemView.findViewById(R.id.feed_item_invite_ll);
        mIvMore = (ImageView) itemView.findViewById(R.id.feed_item_more_iv);

    }

    /**
     * Refreshes watch and favorite state without rebinding the rest of the row. The watch button
     * ends up visible only when the item is not watched, is not the user's own, and the
     * join-together text left by the last updateDatas is empty; the earlier visibility set is
     * always replaced by that rule.
     */
    @Override
    public void updateStatus(BeanHomeFeed.BeanHomeFeedItem bean) {
        mTvWatch.setSelected(bean.is_watched);
        mTvWatch.setVisibility(bean.is_watched ? View.GONE : View.VISIBLE);
        mTvWatch.setText(bean.is_watched ? "已关注" : "关注");
        if(!bean.is_watched && !isOwn && TextUtils.isEmpty(mTvJoinTogether.getText())) {
            mTvWatch.setVisibility(View.VISIBLE);
        } else {
            mTvWatch.setVisibility(View.GONE);
        }
        mTvAttendCount.setSelected(bean.is_favorite);
        mTvAttendText.setSelected(bean.is_favorite);
        mIvAttend.setSelected(bean.is_favorite);
        // favorite_count is a string here and is shown through NumberDispUtil.
        mTvAttendCount.setText(NumberDispUtil.formatNumberStr(bean.favorite_count));
    }

    @Override
    public void updateDatas(BeanHomeFeed.BeanHomeFeedItem bean) {
        mData = bean;
        UserInfoFillUtil.fillUserInfo(itemView.findViewById(R.id.userinfo_ll), bean.user);

        BeanLoginData data = LoginPrefs.getInstance(itemView.getContext()).getLoginData();
        // Needs a logged-in user record, since its id is compared against the author's id.
        isOwn = bean.user == null ? false : bean.user.id.equals(data.id);

        mTvJoinTogether.setText(bean.join_together);
        // Join-together is offered only on other users' items and only when the server sent
        // non-empty text.
        mTvJoinTogether.setVisibility(!isOwn && !TextUtils.isEmpty(mTvJoinTogether.getText()) ? View.VISIBLE : View.GONE);

        // Sets the label and selection the watch click handler toggles from; its visibility is
        // decided again just below.
        if(!bean.is_watched && !isOwn) {
            mTvWatch.setText("关注");
            mTvWatch.setVisibility(View.VISIBLE);
            mTvWatch.setSelected(false);
        } else {
            mTvWatch.setVisibility(View.GONE);
            mTvWatch.setText("已关注");
            mTvWatch.setSelected(true);
        }

        // Join-together takes the watch button's place: for an unwatched item by another user with
        // join_together "x", join-together shows and watch hides; with empty join_together, watch
        // shows.
        if(!bean.is_watched && !isOwn && TextUtils.isEmpty(mTvJoinTogether.getText())) {
            mTvWatch.setVisibility(View.VISIBLE);
        } else {
            mTvWatch.setVisibility(View.GONE);

        }
        mTvAttendCount.setSelected(bean.is_favorite);
        mTvAttendText.setSelected(bean.is_favorite);
        mIvAttend.setSelected(bean.is_favorite);

        mTvActionDesc.setText(bean.action_desc);

        BeanHomeFeed.BeanFeedActive activity = bean.activity;
        // With no activity, the image and these three text fields are cleared.
        if(activity != null) {
            GlideApp.with(itemView.getContext())
                    .load(activity.act_img_url)
                    .centerCrop()
                    .into(mIvShow);
            mTvActiveName.setText(activity.act_name);
            mTvActiveCreateAt.setText(activity.act_start_time);
            mTvActiveLoc.setText(activity.location);
        } else {
            // Clearing through Glide cancels any load still pending for this recycled view, so an
            // earlier item's image cannot land here after the row is rebound.
            GlideApp.with(itemView.getContext()).clear(mIvShow);
            mIvShow.setImageDrawable(null);
            mTvActiveName.setText("");
            mTvActiveCreateAt.setText("");
            mTvActiveLoc.setText("");
        }

        // For format_time "2h" and distance "3km" the text is "2h·3km"; with an empty distance it
        // is just "2h".
        mTvActiveTimeAndDistance.setText(bean.format_time +
                (TextUtils.isEmpty(bean.distance) ? "" : "·" + bean.distance));

        mTvAttendCount.setText(NumberDispUtil.formatNumberStr(bean.favorite_count));

        // INVISIBLE rather than GONE keeps the row layout the same for own items while hiding
        // favorite, invite and more.
        mLlAttend.setVisibility(isOwn ? View.INVISIBLE : View.VISIBLE);
        mLlInvite.setVisibility(isOwn ? View.INVISIBLE : View.VISIBLE);
        mIvMore.setVisibility(isOwn ? View.INVISIBLE : View.VISIBLE);

        // All listeners are this holder, so a click always acts on whatever mData holds at that
        // moment.
        setListener();
    }

    private void setListener() {
        mTvWatch.setOnClickListener(this);
        mLlAttend.setOnClickListener(this);
        mIvMore.setOnClickListener(this);
        mLlShow.setOnClickListener(this);
        mLlInvite.setOnClickListener(this);
        mTvJoinTogether.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; ids not listed here do nothing.
        int id = v.getId();
        if (id == R.id.feed_item_watch_tv) {
            doWatch();
        } else if (id == R.id.feed_item_join_together_tv) {
            showJoinTogetherDialog();
        } else if (id == R.id.feed_item_attend_ll) {
            Log.e("Attend", "Attend click");
            doAttend();
        } else if (id == R.id.feed_item_invite_ll) {
            // Opens the chat first, then logs the invite event, using empty strings for a missing
            // user or activity.
            gotoChat();
            ContentValues values = new ContentValues();
            values.put("user_id", mData.user == null ? "" : mData.user.id);
            values.put("active_id", mData.activity == null ? "" : mData.activity.act_id);
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_active_yueta_click , values);
        } else if (id == R.id.feed_item_show_ll) {
            StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_active_click , null);
            // The click event is logged even when there is no activity; routing needs the
            // activity's URL.
            if (mData.activity != null) RouteManager.route(mContext, mData.activity.act_url);
        } else if (id == R.id.feed_item_more_iv) {
            doMore();
        }
    }

    /**
     * Opens a chat with the item's author and passes the activity as a card. This runs only when
     * an activity and a user are present.
     */
    private void gotoChat() {
        // Chat needs the author's id, name and avatar and the activity fields, so nothing happens
        // unless all are present.
        if(mData != null && mData.activity != null && mData.user != null) {

            BeanUserProfile.BeanUserInfo userInfo = new BeanUserProfile.BeanUserInfo();
            userInfo.avatar = mData.user.avatar;
            userInfo.name = mData.user.name;

            TopicPeelEntity tpe = new TopicPeelEntity();
            tpe.content = mData.activity.act_name;
            tpe.feed_type = "13";
            tpe.id = mData.activity.act_id;
            tpe.imgUrl = mData.activity.act_img_url;
            tpe.protocol = mData.activity.act_url;


            LauncherFacade.Chat.launchChatActivity(mContext, mData.user.id, false, tpe, userInfo, "PeelListAdapter");
        }
    }

    /**
     * Shows a bottom dialog with a report entry and cancel. Report posts the activity id, author
     * id and item type "activity" to client/feed/report, then dismisses the dialog right away; the
     * result arrives later as a toast.
     */
    private void doMore() {
        final BottomDialog more_dialog = new BottomDialog(itemView.getContext(), R.layout.home_feed_more_dialog);
        TextView report = (TextView) more_dialog.findViewById(R.id.more_dialog_item_tv);
        TextView cancel = (TextView) more_dialog.findViewById(R.id.more_dialog_cancel_tv);

        report.setText("举报");
        report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, Constants.Link.HOST, "client/feed/report");
                launcher.putParam("item_id", mData.activity == null ? "" : mData.activity.act_id, false);
                launcher.putParam("item_user_id", mData.user == null ? "" : mData.user.id, false);
                launcher.putParam("item_type", "activity", false);
                launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
                    @Override
                    public void doSuccess(Object obj) {
                        if(mContext != null) {
                            BaseBean bean = (BaseBean) obj;
                            // Only a parsed response with succ true counts as reported; a null
                            // body or succ false shows the failure toast.
                            if(bean != null && bean.succ) {
                                ToastUtil.showTextShort(mContext, "举报成功");
                            } else {
                                ToastUtil.showTextShort(mContext, "举报失败");
                            }
                        }
                    }

                    @Override
                    public void doFailure(int code, String msg) {
                        if(mContext != null) {
                            ToastUtil.showTextShort(mContext, "举报失败");
                        }
                    }
                });
                launcher.excute(BaseBean.class);
                more_dialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                more_dialog.dismiss();
            }
        });


        more_dialog.show();

    }

    /**
     * Toggles the button first and copies the new state into the item, then picks the endpoint
     * from that state: watch with stats type 0, unwatch with type 1. The button stays disabled
     * until a response arrives, so a second tap cannot send an overlapping request.
     */
    private void doWatch() {
        mTvWatch.setSelected(!mTvWatch.isSelected());
        mData.is_watched = mTvWatch.isSelected();

        mTvWatch.setText(mTvWatch.isSelected() ? "已关注" : "关注");
        ContentValues values = new ContentValues();
        values.put("user_id", mData.user == null ? "" : mData.user.id);

        String url = null;
        if(mTvWatch.isSelected()) {
            url = "client/ta/watch";
            values.put("type", 0);
        } else {
            url = "client/ta/unwatch";
            values.put("type", 1);
        }

        mTvWatch.setEnabled(false);
        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_active_watch_click , values);

        // Keeps the item that was clicked so the callback undoes the change on that item even if
        // the holder has since been rebound; the views are reset only while the holder still shows
        // it.
        final BeanHomeFeed.BeanHomeFeedItem item = mData;
        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, Constants.Link.HOST, url);
        launcher.putParam("userId", mData.user == null ? "" : mData.user.id, false);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object obj) {
                BaseBean bean = (BaseBean) obj;
                mTvWatch.setEnabled(true);
                if (bean != null && bean.succ) {
                    // A successful change is broadcast with the author id and the button's current
                    // selection.
                    if (mData.user != null) EventBus.getDefault().post(new UserWatchEvent(mData.user.id, mTvWatch.isSelected()));
                } else {
                    // Undoes the optimistic toggle by flipping the captured item back.
                    item.is_watched = !item.is_watched;
                    if (mData == item) {
                        mTvWatch.setSelected(item.is_watched);
                        mTvWatch.setText(item.is_watched ? "已关注" : "关注");
                    }
                }
            }

            @Override
            public void doFailure(int code, String response) {

                mTvWatch.setEnabled(true);
                item.is_watched = !item.is_watched;
                if (mData == item) {
                    mTvWatch.setSelected(item.is_watched);
                    mTvWatch.setText(item.is_watched ? "已关注" : "关注");
                }
            }
        });

        launcher.excute(BaseBean.class);
    }

    /**
     * setAttendStatus flips the favorite state before the request, and the endpoint is chosen from
     * the flipped state. Any failure calls setAttendStatus again, which restores both selection
     * and count: count "5" unselected becomes selected "6" on tap and returns to unselected "5" if
     * the request fails.
     */
    private void doAttend() {
        setAttendStatus();
        String url = null;
        ContentValues values = new ContentValues();
        values.put("user_id", mData.user == null ? "" : mData.user.id);
        values.put("active_id", mData.activity == null ? "" : mData.activity.act_id);

        if(mTvAttendText.isSelected()) {
            url = "client/favorite/add";
            values.put("type", 0);
        } else {
            url = "client/favorite/remove";
            values.put("type", 1);
        }

        // Disabled until the response so taps cannot stack up requests.
        mLlAttend.setEnabled(false);
        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_index_active_wantgo_click , values);
        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, Constants.Link.HOST, url);
        launcher.putParam("actId", mData.activity == null ? "" : mData.activity.act_id, false);
        launcher.putParam("userId", mData.user == null ? "" : mData.user.id, false);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object obj) {
                mLlAttend.setEnabled(true);
                BaseBean bean = (BaseBean) obj;

                if(bean != null && bean.succ) {
                    // The count is read from favorite_count already updated by setAttendStatus; a
                    // non-numeric value posts 0.
                    int count = 0;
                    try{
                        count = Integer.parseInt(mData.favorite_count);
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mData.activity != null) EventBus.getDefault().post(new ActiveAttendEvent(mData.activity.act_id, mIvAttend.isSelected(), count));
                 } else {
                    setAttendStatus();
                }
            }

            @Override
            public void doFailure(int code, String response) {
                mLlAttend.setEnabled(true);
                setAttendStatus();
            }
        });
        launcher.excute(BaseBean.class);
    }

    /**
     * Flips the three favorite views, then moves the count by one in the direction of the new
     * state and writes the count and is_favorite into the item. When favorite_count is null or not
     * an integer, parseInt throws NumberFormatException, so the views flip but the count text,
     * favorite_count and is_favorite stay unchanged.
     */
    private void setAttendStatus() {
        mTvAttendCount.setSelected(!mTvAttendCount.isSelected());
        mIvAttend.setSelected(!mIvAttend.isSelected());
        mTvAttendText.setSelected(!mTvAttendText.isSelected());

        try{
            int count = Integer.parseInt(mData.favorite_count);
            String number = count + (mTvAttendCount.isSelected() ? 1 : -1) + "";
            mTvAttendCount.setText(NumberDispUtil.formatNumberStr(number));
            mData.favorite_count = number;
            mData.is_favorite = mTvAttendCount.isSelected();
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the dialog, then fetches the join-together data for the author with a GET. Either
     * outcome hides the loading view: data present is passed to the dialog, while a null response,
     * null data or a failed request shows the failure state.
     */
    private void showJoinTogetherDialog() {
        final JoinTogetherDialog joinDialog = new JoinTogetherDialog(mContext, R.layout.home_feed_join_together_dialog);

        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_GET, Constants.Link.HOST, "client/ta/join/common");
        launcher.putParam("userId", mData.user == null ? "" : mData.user.id);
        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object obj) {
                if(mContext != null) {
                    joinDialog.hideLoadingView();
                    BeanJoinTogether response = (BeanJoinTogether) obj;
                    if (response != null && response.data != null) {
                        joinDialog.setData(response.data);
                    } else {
                        joinDialog.showFail();
                    }
                }
            }

            @Override
            public void doFailure(int code, String response) {
                if(mContext != null) {
                    joinDialog.hideLoadingView();
                    joinDialog.showFail();
                }
            }
        });
        // Showing before executing keeps the dialog on screen while the request runs.
        joinDialog.show();
        launcher.excute(BeanJoinTogether.class);
    }
}
