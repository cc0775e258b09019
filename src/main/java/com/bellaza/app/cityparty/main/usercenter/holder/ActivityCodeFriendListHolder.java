/*
 * Binds one followed-user row: avatar, name, a one-line detail text and a follow button. A tap on
 * the button flips the follow state at once, logs a statistic and then posts a watch or unwatch
 * request. If the request fails, or the server answers with succ false, the bean is flipped back,
 * and the button is redrawn only if this holder still shows that same bean.
 */
package com.bellaza.app.cityparty.main.usercenter.holder;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.statistics.StatisticsUtil;
import com.in66.inchat.user.holder.BaseViewHolder;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanWatchedUser;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.bean.BaseBean;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.headview.view.HeadView;

public class ActivityCodeFriendListHolder extends BaseViewHolder implements View.OnClickListener {

    private HeadView mHeadView;
    private TextView mUserName;
    private TextView mUserDetail;

    private TextView mBtnFollow;

    /**
     * The bean currently bound to this holder; doFollow changes its is_watched in place.
     */
    private BeanWatchedUser mUserInfo;

    public ActivityCodeFriendListHolder(View itemView) {
        super(itemView);

        mHeadView = (HeadView) itemView.findViewById(R.id.iv_usercenter_qrcode_followed_user_head);
        // Placeholder avatar shown until setData supplies the real one.
        mHeadView.setHeadIcon(R.drawable.global_default_head_small);

        mUserName = (TextView) itemView.findViewById(R.id.tv_usercenter_qrcode_user_name);
        mUserDetail = (TextView) itemView.findViewById(R.id.tv_usercenter_qrcode_user_detail);

        mBtnFollow = (TextView) itemView.findViewById(R.id.usercenter_follow_btn);

        mBtnFollow.setOnClickListener(this);
    }

    public void setData(BeanWatchedUser userInfo) {
        mUserInfo = userInfo;

        mHeadView.setHeadIcon(userInfo.avatar);
        mUserName.setText(userInfo.name);

        // Fields that are null are skipped, and each present part is followed by two spaces except
        // work. For example, age 25, location Beijing and no work gives "25" plus the age unit,
        // then "  Beijing  ".
        StringBuilder stringBuilder = new StringBuilder();
        if (userInfo.age != null) {
            stringBuilder.append(userInfo.age);
            stringBuilder.append(mUserDetail.getContext().getResources().getText(R.string.usercenter_age));
            stringBuilder.append("  ");
        }
        if (userInfo.location != null) {
            stringBuilder.append(userInfo.location);
            stringBuilder.append("  ");
        }
        if (userInfo.work != null) {
            stringBuilder.append(userInfo.work);
        }
        mUserDetail.setText(stringBuilder.toString());

        // The button state comes from the bean, so a recycled holder never keeps the previous
        // row's state.
        setFollowStatus(userInfo.is_watched);
    }

    public void doFollow(Context context) {
        // The model is flipped before the request, so the row shows the new state right away.
        mUserInfo.is_watched = !mUserInfo.is_watched;
        String api;
        String otherParam = "0";
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", mUserInfo.id);
        // The branch follows the button's selected state, which setFollowStatus keeps in step with
        // is_watched. Not selected means watch, with type "0"; selected means unwatch, with type
        // "1".
        if (!mBtnFollow.isSelected()) {
            api = "client/ta/watch";
            setFollowStatus(true);
            otherParam = "0";
        } else {
            api = "client/ta/unwatch";
            setFollowStatus(false);
            otherParam = "1";
        }
        contentValues.put("type",otherParam);
        StatisticsUtil.onEventSelf(R.string.um_client_tcpa_active_qrcodepage_watch,contentValues);

        // Captured so the callback reverts the bean it changed, even if the holder has been
        // rebound to another user by then.
        final BeanWatchedUser user = mUserInfo;
        HttpLauncher httpLauncher = new HttpLauncher(context, HttpCore.METHOD_POST,
                Constants.Link.HOST, api);
        httpLauncher.putParam("userId", mUserInfo.id, false);
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object bean) {
                BaseBean baseBean = (BaseBean) bean;
                // A reply with succ false counts as a failure and undoes the optimistic flip.
                if (!baseBean.succ) {
                    user.is_watched = !user.is_watched;
                    // The view is only touched if the holder still shows this user; otherwise only
                    // the bean is corrected.
                    if (mUserInfo == user) {
                        setFollowStatus(user.is_watched);
                    }
                }
            }

            @Override
            public void doFailure(int errorCode, String errorMsg) {
                user.is_watched = !user.is_watched;
                if (mUserInfo == user) {
                    setFollowStatus(user.is_watched);
                }
            }
        });
        httpLauncher.excute(BaseBean.class);
    }

    /**
     * The selected flag drives both the button's look and the branch doFollow takes next time.
     */
    private void setFollowStatus(boolean isFollow) {
        mBtnFollow.setSelected(isFollow);
        if (isFollow) {
            mBtnFollow.setText(R.string.usercenter_followed);
            mBtnFollow.setTextColor(mBtnFollow.getContext().getResources().getColor(R.color.global_ff666666));
        } else {
            mBtnFollow.setText(R.string.usercenter_follow);
            mBtnFollow.setTextColor(mBtnFollow.getContext().getResources().getColor(R.color.global_ffffffff));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.usercenter_follow_btn) {
            doFollow(v.getContext());
        }
    }
}
