/*
 * Shows a voice message in a chat row that has a left set and a right set of speaker icon and
 * duration label, using the right set when isSelf() is true and the left set otherwise. bind
 * resets the unread hint, sets a static icon and the formatted duration, sizes the label by voice
 * length, and installs a click listener. A click passes the local or remote audio path to the
 * shared ChatMediaControler together with the row's current position, starts the icon animation,
 * and marks the message read in memory and through chatManager.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.chat.adapter.ChatMediaControler;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.manager.ImClient;
import com.bellaza.infashion.lib.util.DisplayUtil;

public class VoiceHolder extends BaseViewHolder {

    private TextView mTvVoice;
    private ImageView mIvVoice;
    private View mTvVoiceHint;

    private TextView mTvVoiceRight;
    private ImageView mIvVoiceRight;

    private LinearLayout mLLContener;
    private LinearLayout mLLContenerRight;

    public VoiceHolder(View itemView,AdapterChatList adapterChatList) {
        super(itemView,adapterChatList);
        mTvVoice = (TextView) itemView.findViewById(R.id.tv_item_chat_msg_voice);
        mIvVoice = (ImageView) itemView.findViewById(R.id.iv_item_chat_msg_voice);
        mTvVoiceHint = itemView.findViewById(R.id.tv_item_chat_msg_voice_hint);

        mTvVoiceRight = (TextView) itemView.findViewById(R.id.tv_item_chat_msg_voice_right);
        mIvVoiceRight = (ImageView) itemView.findViewById(R.id.iv_item_chat_msg_voice_right);

        mLLContener = (LinearLayout) itemView.findViewById(R.id.item_chat_msg_ll_content);
        mLLContenerRight = (LinearLayout) itemView.findViewById(R.id.item_chat_msg_ll_content_right);

        // Only the left container is marked selected, and only once here; bind never changes this
        // state.
        mLLContener.setSelected(true);
    }

    @Override
    public void bind(final BaseViewHolder holder, int position, final ImMessage message, int viewType) {
        handleCommonView(holder,message);

        // Holders are reused across rows, so the hint is hidden first and shown again only for an
        // unread incoming message.
        setVisiable(mTvVoiceHint, View.GONE);

        // Starts as the right-side static icon; the incoming branch below switches it to the left
        // one.
        int drawableVoiceId = R.drawable.chat_item_voice_right_3;
        ImageView ivVoice = mIvVoice;
        TextView tvVoice = mTvVoice;

        // 界面初始化
        if (isSelf()) {
            setVisiable(mIvVoice,View.GONE);
            setVisiable(mIvVoiceRight,View.VISIBLE);
            setVisiable(mTvVoice,View.GONE);
            setVisiable(mTvVoiceRight,View.VISIBLE);

            ivVoice = mIvVoiceRight;
            tvVoice = mTvVoiceRight;
        }else {
            setVisiable(mIvVoice,View.VISIBLE);
            setVisiable(mIvVoiceRight,View.GONE);
            setVisiable(mTvVoice,View.VISIBLE);
            setVisiable(mTvVoiceRight,View.GONE);

            ivVoice = mIvVoice;
            tvVoice = mTvVoice;
            drawableVoiceId = R.drawable.chat_item_voice_left_3;

            if (!message.isRead()) {
                setVisiable(mTvVoiceHint,View.VISIBLE);
            }
        }

        // 属性设置
        setIvResource(ivVoice,drawableVoiceId);
        setTvText(tvVoice, ChatFunction.voiceLengthFormat(message.getVoiceTime()));
        // An empty voice time leaves the label's minimum width as it was; the text must otherwise
        // parse as a number for parseDouble.
        if (!TextUtils.isEmpty(message.getVoiceTime())) {

            double temp = Double.parseDouble(message.getVoiceTime());

            // The width grows with length: a voice time of 10 gives (10 + 0.5) * 3 = 31.5 dp,
            // which is then converted to pixels for the screen density.
            int  minWidth = DisplayUtil.dip2px(itemView.getContext(), (float) (((temp+0.5)))*3);
            setMinWidth(tvVoice, minWidth);
        }

        // The chosen icon is copied into a final local so the anonymous listener can capture it.
        final ImageView ivVoiceFinal = ivVoice;

        // Listener
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String url = message.getFilePath();
                // A non-empty local file path takes precedence over the remote path.
                if (!TextUtils.isEmpty(message.getFilePathLocal())) {
                    url = message.getFilePathLocal();
                }
                // getLayoutPosition is read at click time, so the player receives the row's
                // current position rather than the one passed to bind.
                ChatMediaControler.getInstance().playAudio(ChatFunction.jointSourceUrl(v.getContext(), url), holder.getLayoutPosition(), ivVoiceFinal);
                // startAnimation the voice image
                startVoiceAnimator();

                // The read flag is set and saved through chatManager, and the hint is hidden, so a
                // later rebind does not show it again.
                message.setRead(true);
                ImClient.getInstance().chatManager.updateMessageBody(message);
                setVisiable(mTvVoiceHint,View.GONE);
            }
        });
    }

    /**
     * startAnimation the voice image
     */
    public void startVoiceAnimator() {
        // Replaces the static icon with an animation resource; both resources must be animation
        // lists for the AnimationDrawable cast to succeed.
        int drawableAnimId = R.drawable.voice_animation_right;
        if (isSelf()) {
            mIvVoiceRight.setImageResource(drawableAnimId);
            AnimationDrawable voiceAnimation = (AnimationDrawable) mIvVoiceRight.getDrawable();
            voiceAnimation.start();
        }else {
            drawableAnimId = R.drawable.voice_animation_left;
            mIvVoice.setImageResource(drawableAnimId);
            AnimationDrawable voiceAnimation = (AnimationDrawable) mIvVoice.getDrawable();
            voiceAnimation.start();
        }
    }

}
