/*
 * Binds a user's profile header (name, counts, age, location, work, gender, avatar, follow and
 * chat buttons) and sends each tap to a screen, a follow request or a statistics event. setData
 * must run before clicks do anything, because every branch except the avatar one reads mUserInfo.
 * Following is optimistic: doFollow flips is_watched and the button first, then sends a POST. It
 * reverts both if the server reports failure or the request fails, unless the activity is already
 * gone. A confirmed change is broadcast on the EventBus as a UserWatchEvent.
 */
package com.bellaza.app.cityparty.main.usercenter.holder;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.event.UserWatchEvent;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.in66.inchat.user.holder.BaseViewHolder;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanUserCenterInfo;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.headview.view.HeadView;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;
import com.bellaza.lib.cityparty.delegate.utils.UserCenterUtil;
import com.bellaza.lib.comm.util.StringUtils;
import com.in66.lib.in.chat.wrapper.ImChatType;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class UserCenterHeadHolder extends BaseViewHolder implements View.OnClickListener {
    private TextView tvUserName;
    private TextView tvFriendCount;
    private TextView tvActivityCount;
    private HeadView hvUserHead;
    private ImageView ivUserGender;
    private LinearLayout friendCountLayout;
    private LinearLayout activityCountLayout;

    private TextView tvUserAge;
    private TextView tvUserLocation;
    private TextView tvUserPostion;

    private BeanUserCenterInfo.DataBean mUserInfo;
    private View mLayoutInTitle;
    private TextView btnFollow;
    private TextView btnChat;
    /**
     * Held weakly so a pending follow request does not keep the activity alive; isDestroy reads it
     * to skip UI updates once the activity is gone or finishing.
     */
    private WeakReference<Activity> mActivityWeakReference;

    /**
     * Looks up every view once. The follow and chat buttons may be absent from the layout, so they
     * are null-checked here and everywhere after; the other views are used without checks.
     */
    public UserCenterHeadHolder(View itemView, Activity activity) {
        super(itemView);
        mActivityWeakReference = new WeakReference<>(activity);
        tvUserName = (TextView) itemView.findViewById(R.id.usercenter_tv_username);
        tvFriendCount = (TextView) itemView.findViewById(R.id.usercenter_user_friend_count);
        tvActivityCount = (TextView) itemView.findViewById(R.id.usercenter_user_activity);
        hvUserHead = (HeadView) itemView.findViewById(R.id.usercenter_user_head);
        // Shows the default avatar until setData supplies one.
        hvUserHead.setHeadIcon(R.drawable.global_default_head_big);
        ivUserGender = (ImageView) itemView.findViewById(R.id.usercenter_user_gender_icon);
        friendCountLayout = (LinearLayout) itemView.findViewById(R.id.usercenter_friend_count_layout);
        activityCountLayout = (LinearLayout) itemView.findViewById(R.id.usercenter_activity_count_layout);

        tvUserAge = (TextView) itemView.findViewById(R.id.usercenter_user_age);
        tvUserLocation = (TextView) itemView.findViewById(R.id.usercenter_user_location);
        tvUserPostion = (TextView) itemView.findViewById(R.id.usercenter_user_position);

        mLayoutInTitle = itemView.findViewById(R.id.usercenter_layout_in_title);
        mLayoutInTitle.setOnClickListener(this);

        btnFollow = (TextView) itemView.findViewById(R.id.usercenter_follow_btn);
        btnChat = (TextView) itemView.findViewById(R.id.usercenter_chat_btn);

        if (btnFollow != null) {
            btnFollow.setOnClickListener(this);
        }

        if (btnChat != null) {
            btnChat.setOnClickListener(this);
        }
        activityCountLayout.setOnClickListener(this);
        friendCountLayout.setOnClickListener(this);
    }

    /**
     * Stores data for later clicks and fills every view; calling it again for another user
     * overwrites the earlier values.
     */
    public void setData(BeanUserCenterInfo.DataBean data) {
        mUserInfo = data;
        tvUserName.setText(data.name);
        tvFriendCount.setText(data.watch_count);
        tvActivityCount.setText(data.act_count);
        if (UserCenterUtil.isTotalEmpty(data.age)) {
            tvUserAge.setVisibility(View.GONE);
        } else {
            tvUserAge.setVisibility(View.VISIBLE);
            // Example: age "25" is shown as "25" followed by the usercenter_age string.
            tvUserAge.setText(data.age + tvUserAge.getContext().getString(R.string.usercenter_age));
        }

        if (UserCenterUtil.isTotalEmpty(data.location)) {
            tvUserLocation.setVisibility(View.GONE);
        } else {
            tvUserLocation.setVisibility(View.VISIBLE);
            tvUserLocation.setText(data.location);
        }

        if (UserCenterUtil.isTotalEmpty(data.work)) {
            // INVISIBLE rather than GONE, so an empty work field still keeps its space, unlike age
            // and location.
            tvUserPostion.setVisibility(View.INVISIBLE);
        } else {
            tvUserPostion.setVisibility(View.VISIBLE);
            tvUserPostion.setText(data.work);
        }

        // Gender code "1" picks the male icon and "2" the female one; any other value leaves the
        // icon as it was.
        if (("1").equals(data.gender_code)) {
            ivUserGender.setImageResource(R.drawable.user_male);
        } else if (("2").equals(data.gender_code)) {
            ivUserGender.setImageResource(R.drawable.user_female);
        }

        // user_group "1" shows the talent badge; every other value sets NONE, so a rebound holder
        // does not keep an earlier badge.
        if (("1").equals(data.user_group)) {
            hvUserHead.setVipIcon(HeadView.TYPE.TALENT);
        } else {
            hvUserHead.setVipIcon(HeadView.TYPE.NONE);
        }

        hvUserHead.setHeadIcon(data.avatar);
        // The avatar opens the fill-user-info screen, so it gets a listener only when the shown
        // profile belongs to the logged-in user.
        if (StringUtils.equals(data.id, LoginPrefs.getInstance(hvUserHead.getContext()).getLoginData().id)) {
            hvUserHead.setOnClickListener(this);
        }

        // Brings the button text, colour and selected flag in line with is_watched; doFollow later
        // reads the selected flag.
        if (btnFollow != null) {
            setFollowStatus(data.is_watched);
        }

        String id = LoginPrefs.getInstance(tvUserName.getContext().getApplicationContext()).getLoginData().id;
        // The user's own profile hides follow and chat; any other profile shows them.
        if (StringUtils.equals(id, data.id)) {
            if (btnFollow != null) btnFollow.setVisibility(View.GONE);
            if (btnChat != null) btnChat.setVisibility(View.GONE);
        } else {
            if (btnFollow != null) btnFollow.setVisibility(View.VISIBLE);
            if (btnChat != null) btnChat.setVisibility(View.VISIBLE);
        }
    }


    private void gotoChat() {
        // Opens a one-to-one chat with the shown user.
        RouteManager.Chat.routeChatDetail(getContext(), mUserInfo.id, ImChatType.C2C);
    }

    /**
     * 是否已经关注
     */
    public void setFollow(boolean isFollow) {
        // Public entry to setFollowStatus for callers outside the holder.
        setFollowStatus(isFollow);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before dispatching on the view id.
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.usercenter_follow_btn) {
            // Taps before setData are ignored, because mUserInfo is still null.
            if (mUserInfo != null) {
                doFollow(view.getContext());
            }
        } else if (view.getId() == R.id.usercenter_chat_btn) {//聊天
            if (mUserInfo != null) {
                gotoChat();
                ContentValues contentValues = new ContentValues();
                contentValues.put("user_id", mUserInfo.id);
                StatisticsUtil.onEventSelf(R.string.um_client_tcpa_otinfo_chat_btn, contentValues);
            }
        } else if (view.getId() == R.id.usercenter_layout_in_title) {
            if (mUserInfo != null) {
                // Routes to the URL the server supplied for the title area. The statistics event
                // for the user's own profile carries no parameters; for another user it carries
                // user_id.
                RouteManager.route(getContext(), mUserInfo.in_timeline_url);
                // 统计
                if (UserCenterUtil.isMe(getContext(), mUserInfo.id)) {
                    UserCenterUtil.addStatistics(R.string.um_client_tcpa_owninfo_inji_click, (String[][]) null);
                } else {
                    UserCenterUtil.addStatistics(R.string.um_client_tcpa_otinfo_inji_click, new String[][]{{"user_id", mUserInfo.id}});
                }

            }
        } else if (view.getId() == R.id.usercenter_friend_count_layout) {
            if (mUserInfo != null) {
                // Opens the shown user's friend list, then logs the own or other-user event the
                // same way as the title branch.
                RouteManager.UserCenter.routeFriendList(getContext(), mUserInfo.id);
                if (UserCenterUtil.isMe(view.getContext(), mUserInfo.id)) {
                    StatisticsUtil.onEventSelf(R.string.um_client_tcpa_owninfo_payou_click, null);
                } else {
                    UserCenterUtil.addStatistics(R.string.um_client_tcpa_otinfo_payou_click, new String[][]{{"user_id", mUserInfo.id}});
                }
            }

        } else if (view.getId() == R.id.usercenter_activity_count_layout) {
            if (mUserInfo != null) {
                // Opens the shown user's activity list and logs it like the friend-list branch.
                RouteManager.UserCenter.routeActivityCode(getContext(), mUserInfo.id);
                if (UserCenterUtil.isMe(view.getContext(), mUserInfo.id)) {
                    StatisticsUtil.onEventSelf(R.string.um_client_tcpa_owninfo_myacitve_click, null);
                } else {
                    UserCenterUtil.addStatistics(R.string.um_client_tcpa_otinfo_myactive_click, new String[][]{{"user_id", mUserInfo.id}});
                }
            }
        }else if (view.getId() == R.id.usercenter_user_head) {
            // No null or owner check is needed here, since setData attaches the avatar listener
            // only on the user's own profile.
            RouteManager.Login.routeFillUserInfoActivity(getContext(),true);
        }
    }

    /**
     * 关注逻辑
     */
    private void doFollow(Context context) {
        // Flips the model first so the screen reflects the tap before the server answers.
        mUserInfo.is_watched = !mUserInfo.is_watched;    //先刷界面

        String api;
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", mUserInfo.id);
        // The direction comes from the button's selected flag, which setFollowStatus keeps equal
        // to the follow state. Example: an unselected button means not followed, so the request
        // goes to client/ta/watch, the button is selected and type "0" is logged. A selected
        // button goes to unwatch with type "1".
        if (!btnFollow.isSelected()) { //需要关注的时候
            api = "client/ta/watch";
            setFollowStatus(true);
            contentValues.put("type", "0");
        } else {                            //需要取消关注的时候
            api = "client/ta/unwatch";

            setFollowStatus(false);
            contentValues.put("type", "1");
        }
        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_otinfo_watch_btn, contentValues);
        // POSTs to Constants.Link.HOST with the chosen path and the shown user's id as userId.
        HttpLauncher httpLauncher = new HttpLauncher(context, HttpCore.METHOD_POST, Constants.Link.HOST, api);
        httpLauncher.putParam("userId", mUserInfo.id, false);
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object obj) {
                // Skipped when the activity is gone, which leaves the optimistic state in place.
                if (!isDestroy()) {
                    BaseBean result = (BaseBean) obj;
                    // A reply with succ false undoes the model flip and inverts the button's
                    // current selection back.
                    if (!result.succ) { //请求失败
                        mUserInfo.is_watched = !mUserInfo.is_watched;   //刷新界面数据
                        setFollowStatus(btnFollow.isSelected() ? false : true);
                    } else {
                        // Only a confirmed change is broadcast, carrying the new is_watched value.
                        EventBus.getDefault().post(new UserWatchEvent(mUserInfo.id, mUserInfo.is_watched));
                    }
                }
            }

            @Override
            public void doFailure(int errorCode, String msg) {
                if (!isDestroy()) {
                    // A request failure reverts the same way as a reply with succ false.
                    mUserInfo.is_watched = !mUserInfo.is_watched;   //刷新界面数据

                    setFollowStatus(btnFollow.isSelected() ? false : true);
                }
            }
        });
        // Sends the request, parsing the reply as BaseBean for doSuccess.
        httpLauncher.excute(BaseBean.class);
    }

    /**
     * Followed shows the followed label in the ff666666 grey; not followed shows the follow label
     * in white. The selected flag set last is the state doFollow reads.
     */
    private void setFollowStatus(boolean isFollowed) {
        if (isFollowed) {
            btnFollow.setText(R.string.usercenter_followed);
            btnFollow.setTextColor(btnFollow.getContext().getResources().getColor(R.color.global_ff666666));
        } else {
            btnFollow.setText(R.string.usercenter_follow);
            btnFollow.setTextColor(btnFollow.getContext().getResources().getColor(R.color.global_ffffffff));
        }

        btnFollow.setSelected(isFollowed);
    }

    /**
     * Routing, chat and statistics calls all use the name view's context.
     */
    private Context getContext() {
        return tvUserName.getContext();
    }

    private boolean isDestroy() {
        // True once the activity has been collected or is finishing; the request callbacks check
        // it before touching views or mUserInfo.
        return mActivityWeakReference.get() == null || mActivityWeakReference.get().isFinishing();
    }
}
