/*
 * Binds a topic hint message and makes the whole item clickable. The text is always set; feed type
 * "2" additionally shows a voice duration formatted by VoiceUtil, and other types load the picture
 * at the message's file path when one exists. A click routes through the message's protocol string
 * when present. Otherwise it opens the topic detail, passing the feed comment id when there is
 * one, and records the click with both BuryPoint.TD and BuryPoint.In. The event name depends on
 * two things: whether ChatActivity.sAnonymityStatus is 1, and whether a comment id exists. That
 * gives four event names, each carrying the session id and topic id.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.activity.ChatActivity;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.delegate.common.GlobalObject;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.util.VoiceUtil;
import com.bellaza.lib.cityparty.delegate.route.RouteManager;

public class TopicHintHolder extends BaseViewHolder {
    public ImageView mIvTopicPic; //左侧二图
    private TextView mTvContent;//文字内容
    private TextView mTvVoiceTime;//语音时间
    public TopicHintHolder(View itemView,AdapterChatList adapter) {
        super(itemView,adapter);
        mIvTopicPic = (ImageView) itemView.findViewById(R.id.iv_item_chat_msg_topic_hint_pic);
        mTvContent = (TextView) itemView.findViewById(R.id.item_chat_msg_tv_content);
        mTvVoiceTime = (TextView) itemView.findViewById(R.id.peel_voice_tv_time);
    }

    @Override
    public void bind(final BaseViewHolder holder, int pos, final ImMessage imMessage, int viewType) {
        holder.setTvText(mTvContent, imMessage.getMsgText());
        // Feed type "2" is treated as a voice feed: the web duration is converted by VoiceUtil and
        // displayed in the time view instead of a picture.
        if ("2".equals(imMessage.getFeedType())) {
            int time = VoiceUtil.convertDurationFromWeb(imMessage.getFeedVoiceDuration());
            holder.setTvText(mTvVoiceTime, VoiceUtil.getDisplayDuration2(time));
        } else {
            if (!TextUtils.isEmpty(imMessage.getFilePath())) {
                // The path is passed without URL joining, so it is used as stored on the message.
                holder.setIvSrcWithoutJoint(mIvTopicPic, imMessage.getFilePath());
            } else {
                if (!TextUtils.isEmpty(imMessage.getFeedCommentId())) {
                }
            }
        }
        // Setting the listener on every bind replaces the previous one, so the click always acts
        // on the message captured in this bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String protocol = imMessage.getProtocol();
                // A non-empty protocol takes precedence and is handed to RouteManager; in that
                // case no analytics event is recorded.
                if (!TextUtils.isEmpty(protocol)) {
                    RouteManager.route(view.getContext(), protocol);
                } else {
                    // Without a feed comment id the tap opens the topic itself; with one, the
                    // detail is opened at that comment.
                    if (TextUtils.isEmpty(imMessage.getFeedCommentId())) {
                        LauncherFacade.Topic.launchPeelDetail(itemView.getContext(), imMessage.getTopicId());
                        // Switch value 1 selects the anonymous-chat event names; any other value
                        // selects the normal-chat names.
                        if (ChatActivity.sAnonymityStatus == 1) {//私聊开关
                            //匿名聊天 点击标签
                            BuryPoint.TD.onEvent(R.string.um_privatechat_tag_click);
                            // The in-house event payload holds the current session id under
                            // "user_id" and the topic id under "tg_id"; all four branches send
                            // these same keys.
                            ContentValues values = new ContentValues();
                            values.put("user_id", GlobalObject.sSessionId);
                            values.put("tg_id", imMessage.getTopicId());
                            BuryPoint.In.post(view.getContext(), R.string.um_privatechat_tag_click, values);
                        } else {
                            //正常聊天 点击标签
                            BuryPoint.TD.onEvent(R.string.um_truechat_tag_click);
                            ContentValues values = new ContentValues();
                            values.put("user_id", GlobalObject.sSessionId);
                            values.put("tg_id", imMessage.getTopicId());
                            BuryPoint.In.post(view.getContext(), R.string.um_truechat_tag_click, values);
                        }
                    } else {
                        // The comment id is passed along so the detail page receives both the
                        // topic id and the comment id.
                        LauncherFacade.Topic.launchPeelDetail(itemView.getContext(), imMessage.getTopicId(), imMessage.getFeedCommentId());
                        if (ChatActivity.sAnonymityStatus == 1) {//私聊开关
                            //匿名聊天 点击评论标签
                            BuryPoint.TD.onEvent(R.string.um_privatechat_comment_click);
                            ContentValues values = new ContentValues();
                            values.put("user_id", GlobalObject.sSessionId);
                            values.put("tg_id", imMessage.getTopicId());
                            BuryPoint.In.post(view.getContext(), R.string.um_privatechat_comment_click, values);
                        } else {
                            //正常聊天 点击评论标签
                            BuryPoint.TD.onEvent(R.string.um_truechat_comment_click);
                            ContentValues values = new ContentValues();
                            values.put("user_id", GlobalObject.sSessionId);
                            values.put("tg_id", imMessage.getTopicId());
                            BuryPoint.In.post(view.getContext(), R.string.um_truechat_comment_click, values);
                        }
                    }
                }
            }
        });
    }
}
