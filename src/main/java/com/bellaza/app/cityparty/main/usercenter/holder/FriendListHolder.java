/*
 * Binds one friend row: avatar, a talent badge, a gender icon, the name and a space-separated
 * detail line. A tap anywhere on the row opens that user's profile by id.
 */
package com.bellaza.app.cityparty.main.usercenter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.user.holder.BaseViewHolder;
import com.bellaza.app.cityparty.main.R;
import com.bellaza.app.cityparty.main.usercenter.bean.BeanFriendList;
import com.bellaza.lib.cityparty.delegate.headview.view.HeadView;

public class FriendListHolder extends BaseViewHolder implements View.OnClickListener{

    private HeadView mHeadView;

    private TextView mTvUserName;
    private TextView mTvUserDetail;
    private ImageView mIvUserGender;

    private BeanFriendList.BeanUserInfo mUserInfo;

    public FriendListHolder(View itemView) {
        super(itemView);

        // The whole row opens the profile.
        itemView.setOnClickListener(this);

        mHeadView = (HeadView) itemView.findViewById(R.id.usercenter_user_head);
        mHeadView.setHeadIcon(R.drawable.global_default_head_small);

        mIvUserGender = (ImageView) itemView.findViewById(R.id.usercenter_user_gender);

        mTvUserName = (TextView) itemView.findViewById(R.id.usercenter_user_name);
        mTvUserDetail = (TextView) itemView.findViewById(R.id.usercenter_user_detail);
    }

    public void setData(BeanFriendList.BeanUserInfo userInfo) {
        mUserInfo = userInfo;
        mHeadView.setHeadIcon(userInfo.avatar);
        mTvUserName.setText(userInfo.name);

        // A user_group of "1" shows the talent badge; any other value, or null, clears it.
        if ("1".equals(userInfo.user_group)) {
            mHeadView.setVipIcon(HeadView.TYPE.TALENT);
        } else {
            mHeadView.setVipIcon(HeadView.TYPE.NONE);
        }

        // A gender_code of "1" shows the male icon and "2" the female one; anything else clears
        // the image so a recycled row shows no stale icon.
        if ("1".equals(userInfo.gender_code)) {
            mIvUserGender.setImageResource(R.drawable.user_male);
        } else if ("2".equals(userInfo.gender_code)) {
            mIvUserGender.setImageResource(R.drawable.user_female);
        } else {
            mIvUserGender.setImageDrawable(null);
        }

        // Null parts are skipped and each present part gets one space. For example, age 30 with no
        // location and work "Designer" gives "30", the age unit, a space, then "Designer".
        StringBuilder stringBuilder = new StringBuilder();
        if (userInfo.age != null) {
            stringBuilder.append(userInfo.age).append(mTvUserDetail.getContext().getString(R.string.usercenter_age)).append(" ");
        }
        if (userInfo.location != null) {
            stringBuilder.append(userInfo.location).append(" ");
        }
        if (userInfo.work != null) {
            stringBuilder.append(userInfo.work);
        }
        mTvUserDetail.setText(stringBuilder.toString());
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Uses the id of the bean bound by the last setData call.
        LauncherFacade.User.launcherUserProfile(v.getContext(), mUserInfo.id);
    }
}
