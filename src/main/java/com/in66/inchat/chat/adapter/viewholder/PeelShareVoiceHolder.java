/*
 * Binds a chat message that shares a voice peel: instead of a picture, the card shows the voice
 * length taken from the peel's media object. bind parses the message's peel JSON into
 * DataPeelInfo, fills in author, text, votes, time and location, and wires the card so that a tap
 * opens the peel detail page and posts click analytics, while a long press opens the menu. This
 * holder loads no images of its own, so startLoadImages only passes the task on to the base class.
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
import com.in66.inchat.chat.function.screenshot.task.DownloadEndTask;
import com.in66.inchat.delegate.bean.data.DataPeelInfo;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.in66.inchat.delegate.util.VoiceUtil;
import com.bellaza.infashion.lib.http.utils.JSONUtil;

public class PeelShareVoiceHolder extends BaseViewHolder {
    private RelativeLayout mRvContent;
    private TextView mTvPeelContent;
    private TextView mTvPeelName;
    private TextView mTvPeelTime;
    private TextView mTvPeelLocation;
    private TextView mTvVoiceTime;
    private TextView mTvZanNum;
    private ImMessage mImMessage;

    public PeelShareVoiceHolder(View itemView, AdapterChatList adapterChatList) {
        super(itemView, adapterChatList);
        mRvContent = itemView.findViewById(R.id.item_chat_msg_rv_share_content);
        mTvPeelContent = itemView.findViewById(R.id.item_chat_msg_peel_share_tv_content);
        mTvPeelName = itemView.findViewById(R.id.item_chat_msg_peel_share_tv_name);
        mTvPeelTime = itemView.findViewById(R.id.item_chat_msg_peel_share_tv_time);
        mTvPeelLocation = itemView.findViewById(R.id.item_chat_msg_peel_share_tv_location);
        mTvVoiceTime = itemView.findViewById(R.id.peel_voice_tv_time);
        mTvZanNum = itemView.findViewById(R.id.tv_peel_vote_num);

        // Set once in the constructor, so it survives every rebind of the reused holder.
        mRvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMenu(v);
                return true;
            }
        });
    }

    @Override
    public void bind(
            BaseViewHolder holder, int position, ImMessage imMessage, int viewType) {
        handleCommonView(holder, imMessage);
        mImMessage = imMessage;

        // Removing the opposite alignment rule matters because a reused holder may still carry the
        // rule from a message on the other side; with both rules set, the card would span both
        // parent edges.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mRvContent.getLayoutParams();
        if (isSelf()) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }

        // Parse failures are only logged and leave peel null, in which case the peel views are
        // cleared and the click listener is removed on this bind.
        DataPeelInfo peel = null;
        if (!TextUtils.isEmpty(imMessage.getTopicPeel())) {
            try {
                peel = (DataPeelInfo) JSONUtil.parseObjectForJsonString(imMessage.getTopicPeel(), DataPeelInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (null != peel) {
            if (null != peel.user_info) {
                setTvText(mTvPeelName, ImClient.getInstance().userManager.getAliasName(peel.user_info.id, peel.user_info.name));
            } else {
                setVisiable(mTvPeelName, View.GONE);
            }

            setTvText(mTvPeelContent, peel.content);
            setTvText(mTvZanNum, peel.zan_num);
            setTvText(mTvPeelTime, peel.created_at);
            setTvText(mTvPeelLocation, peel.location);

            // The duration is converted from its server form into an int and then formatted for
            // display. Without a media object, the voice time view is not touched in this branch.
            if (null != peel.media_obj) {
                int duration = VoiceUtil.convertDurationFromWeb(peel.media_obj.duration);
                String voiceTime = VoiceUtil.getDisplayDuration2(duration);
                setTvText(mTvVoiceTime, voiceTime);
            }

            // The id is captured per bind, so each new listener opens the peel that was bound with
            // it.
            final String peelId = peel.id;
            setViewOnClick(mRvContent, new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    LauncherFacade.Topic.launchPeelDetail(v.getContext(), peelId);
                    //友盟统计  聊天窗口：分享内容的点击量
                    BuryPoint.TD.onEvent(R.string.um_chatdetail_share_click);
                    //增长统计
                    ContentValues values = new ContentValues();
                    // The payload matches the image share card: the peel id as tg_id and the
                    // session id as user_id.
                    values.put("tg_id", peelId);
                    values.put("user_id", GlobalObject.sSessionId);
                    BuryPoint.In.post(v.getContext(), R.string.um_chatdetail_share_click, values);
                }
            });
        } else {
            mTvPeelName.setText("");
            mTvPeelContent.setText("");
            mTvZanNum.setText("");
            mTvPeelTime.setText("");
            mTvPeelLocation.setText("");
            // Unlike the image holder, this one also clears the voice time label when the peel
            // can't be read.
            mTvVoiceTime.setText("");
            mRvContent.setOnClickListener(null);
        }
    }

    @Override
    public void startLoadImages(DownloadEndTask task) {
        // No image is requested here; the base class decides how the task is completed for this
        // row.
        super.startLoadImages(task);
    }
}
