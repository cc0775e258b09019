/*
 * Shows one user found by the radar, with avatar, a follow button and a chat button, all filled
 * from intent extras. The screen finishes at once when extras or the user id are missing. Follow
 * switches the button to its followed state before calling the add-friend endpoint; an error code
 * or failure switches it back. On success the user is stored as a friend in the IM user manager,
 * and a RadarAddFriend event lets the radar screen mark that target.
 */
package com.in66.inchat.find.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.bean.BeanUserProfile;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.User;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.find.event.RadarAddFriend;
import com.in66.inchat.lib.base.container.TitleBarContainer;
import com.in66.inchat.lib.base.container.titilbar.TitleBar;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.utils.HttpUtil;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.in66.inchat.lib.widget.backswipe.SwipeBackActivity;
import com.in66.inchat.user.R;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UCFindRadarDetailActivity extends SwipeBackActivity implements View.OnClickListener {

    private TitleBarContainer mTitleContainer;

    private HeadView mHeadView;

    private TextView mTvFollow;

    private TextView mTvChat;

    private String userId;

    private String avatar;

    private String name;

    private boolean is_friend;

    private boolean is_banana;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras there is no user to show, so the activity closes before inflating its
        // layout.
        if (getIntent() == null || getIntent().getExtras() == null) {
            finish();
            return;
        }

        userId = getIntent().getExtras().getString("radar_user_id");
        avatar = getIntent().getExtras().getString("radar_user_avatar");
        name = getIntent().getExtras().getString("radar_user_name");
        // Missing boolean extras read as false, so the button then starts in the unfollowed state.
        is_friend = getIntent().getExtras().getBoolean("radar_user_is_friend");
        is_banana = getIntent().getExtras().getBoolean("radar_user_is_banana");

        // An empty or absent id also closes the screen, because both follow and chat need it.
        if (TextUtils.isEmpty(userId)) {
            finish();
            return;
        }

        setContentView(R.layout.layout_find_act_radar_detail);

        mHeadView = (HeadView) findViewById(R.id.headview_radar_detail_avatar);
        mTvFollow = (TextView) findViewById(R.id.tv_radar_detail_follow);
        mTvChat = (TextView) findViewById(R.id.tv_radar_detail_chat);
        mTitleContainer = (TitleBarContainer) findViewById(R.id.title_bar_container);

        mHeadView.setHeadIcon(avatar);
        mHeadView.setHeadIconBorderColor(0xffffffff);
        mHeadView.setHeadIconBorderWidth(4);
        mTvChat.setOnClickListener(this);
        mTitleContainer.setDefault(new TitleBar.DefaultTitleBarListener(this));
        if (is_friend) {
            setFollowState(true);
        } else {
            setFollowState(false);
        }
    }

    @Override
    public void onBackFinished() {

    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int viewId = v.getId();
        // The follow button only has this listener while unfollowed, because setFollowState(true)
        // removes it.
        if (viewId == R.id.tv_radar_detail_follow) {
            addFriend(userId, "in");
            // Optimistic update: the button shows followed right away, and addFriend's callbacks
            // revert it on error or failure.
            setFollowState(true);
        } else if (viewId == R.id.tv_radar_detail_chat) {
            BeanUserProfile.BeanUserInfo userInfo = new BeanUserProfile.BeanUserInfo();
            userInfo.avatar = avatar;
            userInfo.name = name;
            userInfo.id = userId;
            userInfo.is_banana = is_banana;
            // Opens a chat with this user, passing the profile built from the extras and this
            // class's simple name as the source.
            LauncherFacade.Chat.launchChatActivity(this, userId, 0, userInfo, this.getClass().getSimpleName());
        }
    }

    /**
     * The followed state removes the click listener so a second request cannot be sent. The
     * unfollowed state restores it with this activity as listener.
     */
    private void setFollowState(boolean isFollowed) {
        if (isFollowed) {
            mTvFollow.setBackgroundResource(R.drawable.shape_bg_radar_detail_follow_selected);
            mTvFollow.setTextColor(getResources().getColor(android.R.color.white));
            mTvFollow.setText(getString(R.string.radar_detail_followed));
            mTvFollow.setOnClickListener(null);
        } else {
            mTvFollow.setBackgroundResource(R.drawable.selector_bg_feedback_blue);
            mTvFollow.setTextColor(getResources().getColor(R.color.title_color));
            mTvFollow.setText(getString(R.string.radar_detail_follow));
            mTvFollow.setOnClickListener(this);
        }
    }

    /**
     * Sends uid and source as GET parameters; this screen always passes "in" as the source.
     */
    public void addFriend(final String uid, final String source) {
        HttpLauncher launcher = new HttpLauncher(this, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v200/user/add-friend");

        launcher.putParam("uid", uid);
        launcher.putParam("source", source);

        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object result) {
                BaseBean data = (BaseBean) result;
                if (!HttpUtil.isSucc(data.code)) {
                    setFollowState(false);
                } else {
                    BuryPoint.ALL.post(R.string.um_findperson_facetoface_addfriend_succ);
                    // An existing local user only has its relation set to friend. Otherwise a new
                    // "person" user is inserted, using this screen's name and a single-entry
                    // avatar URL list.
                    User importFriend = ImClient.getInstance().userManager.getUser(uid);
                    if (importFriend == null) {
                        importFriend = new User();
                        importFriend.userId = uid;
                        importFriend.userName = name;
                        importFriend.userType = "person";
                        importFriend.relative = ConstantsIM.Value.USER_RELATION_FRIEND;
                        List<String> urls = new ArrayList<String>();
                        urls.add(avatar);
                        importFriend.urls = urls;
                        ImClient.getInstance().userManager.insertUser(importFriend);
                    } else {
                        importFriend.relative = ConstantsIM.Value.USER_RELATION_FRIEND;
                        ImClient.getInstance().userManager.updateUser(importFriend);
                    }
                    // The radar screen receives this event and marks the matching target view as a
                    // friend.
                    EventBus.getDefault().post(new RadarAddFriend(uid));
                }
            }

            @Override
            public void doFailure(int code, String s) {
                // The raw error code and message are shown as a toast before the button reverts.
                showToast("code: " + code + " s: " + s);
                setFollowState(false);
            }
        });
        launcher.excute(BaseBean.class);
    }
}
