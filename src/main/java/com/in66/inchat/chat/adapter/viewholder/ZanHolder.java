/*
 * Binds a like notification row: the post text, the message text, the sender avatar and a
 * center-cropped thumbnail loaded with Glide. The thumbnail uses the post image and falls back to
 * the topic image when the post image is empty. Tapping the row opens the post detail only when
 * the message carries a post id.
 */
package com.in66.inchat.chat.adapter.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.AdapterChatList;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.util.ColorUtil;
import com.in66.inchat.lib.widget.avatar.HeadView;
import com.bellaza.lib.third.imageloader.GlideApp;

/**
 * 赞消息视图类
 */
public class ZanHolder extends BaseViewHolder {
    public HeadView mHeadView;
    public TextView mTopicName;
    public ImageView mZanPic;
    private TextView mZanDescribe;


    public ZanHolder(View itemView,AdapterChatList adapterChatList){
        super(itemView,adapterChatList);
        this.mHeadView = (HeadView) itemView.findViewById(R.id.item_chat_msg_zan_head);
        this.mTopicName = (TextView) itemView.findViewById(R.id.item_chat_msg_zan_topic_name);
        this.mZanPic = (ImageView) itemView.findViewById(R.id.item_chat_msg_zan_pic);
        this.mZanDescribe = (TextView) itemView.findViewById(R.id.item_chat_msg_zan_describe);
    }

    @Override
    public void bind(BaseViewHolder holder, int position, final ImMessage message, int viewType) {
        mTopicName.setText(message.getPostContent());
        setTvText(mZanDescribe, message.getMsgText());
        mHeadView.setHeadIcon(message.getUserAvatar());
        String topicImgUrl = message.getPostImageUrl();
        // For example, an empty post image url and a set topic image url load the topic image
        // instead.
        if (TextUtils.isEmpty(topicImgUrl)) {
            topicImgUrl = message.getTopicImageUrl();
        }
            // Without a post id the listener is cleared, because a reused holder would otherwise
            // keep the previous row's click action.
            if (!TextUtils.isEmpty(message.getPostId())) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The post detail is launched with a randomly chosen background colour
                        // resource.
                        LauncherFacade.Topic.launchPostDetail(itemView.getContext(), message.getPostId(), ColorUtil.getRandomBGColorRes());
                    }
                });
            }else{
                itemView.setOnClickListener(null);
            }
        // The placeholder is shown until Glide finishes loading the image.
        GlideApp.with(itemView.getContext()).load(topicImgUrl).placeholder(R.drawable.icon_place_holder).centerCrop().into(mZanPic);
    }


}
