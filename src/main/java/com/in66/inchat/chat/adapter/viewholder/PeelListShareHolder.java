/*
 * Shows a shared place card in a chat row. The place data is stored as JSON in the message's topic
 * location field and is parsed into a ChatShareInfo on each bind. The card shows the place name,
 * its peel count and its discussion total. A tap records two analytics events, then opens the peel
 * list for that place with its name and GPS value.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.share.ChatShareInfo;
import com.bellaza.infashion.lib.http.utils.JSONUtil;

public class PeelListShareHolder extends BaseViewHolder {
    private RelativeLayout mRvContent;
    private TextView mTvPeelContent;
    private TextView mTvPeelDiscussion;
    private TextView mTvPeelNum;

    public PeelListShareHolder(View itemView, final AdapterChatList adapter) {
        super(itemView, adapter);
        mRvContent = (RelativeLayout) itemView.findViewById(R.id.item_chat_msg_rv_share_content);
        mTvPeelContent = (TextView) itemView.findViewById(R.id.item_chat_msg_peel_share_tv_content);
        mTvPeelDiscussion = (TextView) itemView.findViewById(R.id.item_chat_msg_peel_share_tv_discussion);
        mTvPeelNum = (TextView) itemView.findViewById(R.id.item_chat_msg_peel_share_tv_peel);
        // Set once in the constructor because the menu does not depend on the bound message.
        mRvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(v);
                // Returning true consumes the long press, like the other holders.
                return true;
            }
        });
    }

    @Override
    public void bind(final BaseViewHolder holder, int position, final ImMessage message, int viewType) {
        handleCommonView(holder, message);

        // Both rules are set on every bind because rows are recycled between own and received
        // messages. Own cards sit on the right and others on the left.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRvContent.getLayoutParams();
        if (isSelf()) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        // An empty or unparsable value leaves info null. The texts and click listener are then
        // cleared on this bind.
        ChatShareInfo info = null;
        if (!TextUtils.isEmpty(message.getTopicLocation())) {
            try {
                // A parse error is printed and swallowed, which leaves info null.
                info = (ChatShareInfo) JSONUtil.parseObjectForJsonString(message.getTopicLocation(), ChatShareInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (info != null) {
            setTvText(mTvPeelContent, info.location);
            setTvText(mTvPeelNum, info.peelCount);
            setTvText(mTvPeelDiscussion, info.total_discuss);

            // Captured for the listener below. The listener is replaced on every bind, so it
            // always uses the current message's place.
            final String gps = info.location_gps;
            final String title = info.location;
            mRvContent.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Two analytics calls run before navigation: a TD event first, then an In post
                    // carrying the session id and the place name.
                    BuryPoint.TD.onEvent(R.string.um_sendtolinkman_click_place);

                    //埋点-地点
                    ContentValues values = new ContentValues();
                    values.put("user_id", GlobalObject.sSessionId);
                    values.put("name", title);
                    BuryPoint.In.post(v.getContext(), R.string.um_sendtolinkman_click_place, values);

                    LauncherFacade.Topic.launchPeelListActivity(v.getContext(), title, gps, false);
                }
            });
        } else {
            mTvPeelContent.setText("");
            mTvPeelNum.setText("");
            mTvPeelDiscussion.setText("");
            mRvContent.setOnClickListener(null);
        }
    }
}
