/*
 * Shared binding for chat message rows: each row layout carries a left bubble for other users and
 * a right bubble for the logged-in user, and bind picks one, hides the other, and fills the common
 * date and avatar views. The chosen bubble is kept in mParentView so subclasses, which call
 * super.bind first, look up their own views inside it. A false return means the row was not filled
 * and the subclass should stop.
 */
package com.in66.cityparty.chat.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.cityparty.chat.R;
import com.in66.cityparty.chat.util.ChatUserUtil;
import com.in66.lib.in.chat.bean.ImUserInfo;
import com.in66.lib.in.chat.bean.msg.BaseImMsg;
import com.bellaza.lib.cityparty.delegate.headview.view.HeadView;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;

import java.util.List;

public abstract class ChatBaseHolder extends AbsViewHolder<BaseImMsg> {

    public Context mContext;
    /**
     * mParentView is assigned only in bind, so it is null until the first successful bind.
     */
    public View mParentView;
    public View mLeftView;
    public View mRightView;

    public ChatBaseHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        mLeftView = itemView.findViewById(R.id.left_msg_layout);
        mRightView = itemView.findViewById(R.id.right_msg_layout);
    }

    @Override
    public boolean bind(List<BaseImMsg> data, int index) {
        // Null or empty lists, and messages without a sender id, are rejected before any view is
        // touched.
        if (data == null || data.size() == 0) {
            return false;
        }
        final BaseImMsg msgInfo = data.get(index);
        if (msgInfo.user_info == null || TextUtils.isEmpty(msgInfo.user_info.id)) {
            return false;
        }
        // Both sides are hidden first because a recycled holder may still show the side chosen for
        // a previous message.
        mLeftView.setVisibility(View.GONE);
        mRightView.setVisibility(View.GONE);
        mParentView = null;
        if (ChatUserUtil.isMyself(mContext, msgInfo.user_info.id)) {
            mParentView = mRightView;
        } else {
            mParentView = mLeftView;
        }
        mParentView.setVisibility(View.VISIBLE);

        //avatar
        HeadView ivAvatar = mParentView.findViewById(R.id.hv_avatar);
        TextView tvWhen = mParentView.findViewById(R.id.tv_date);

        //日期
        tvWhen.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(msgInfo.format_time)) {
            tvWhen.setText(msgInfo.format_time);
            tvWhen.setVisibility(View.VISIBLE);
        }

        //头像
        ivAvatar.setHeadIcon("");
        ivAvatar.setVipIcon(HeadView.TYPE.NONE);
        if (msgInfo.user_info != null) {
            final ImUserInfo userIn = msgInfo.user_info;
            if (!TextUtils.isEmpty(userIn.avatar)) {
                ivAvatar.setHeadIcon(userIn.avatar);
                // A user_group of exactly "1" adds the talent badge, and only when an avatar URL
                // is also present.
                if (!TextUtils.isEmpty(userIn.user_group) && userIn.user_group.equals("1")) {
                    //vip标志
                    ivAvatar.setVipIcon(HeadView.TYPE.TALENT);
                }
            }
            if (!TextUtils.isEmpty(userIn.id)) {
                //跳转用户详情页
                ivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        RouteManager.UserCenter.routeOtherPage(mContext, userIn.id);
                    }
                });
            }
        }
        return true;
    }
}
