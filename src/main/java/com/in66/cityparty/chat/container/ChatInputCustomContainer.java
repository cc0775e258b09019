/*
 * Preview card for a custom message in the chat input. It inflates a layout with an image, a text
 * line and a close icon, fills the image and text through setData, and reports taps on the close
 * icon to an OnCloseListener. The owner decides what closing does, such as removing the card from
 * its parent frame.
 */
package com.in66.cityparty.chat.container;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.cityparty.chat.R;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

public class ChatInputCustomContainer extends DefaultViewContainer {
    private ImageView picView;
    private TextView contentView;
    private ImageView closeView;
    private OnCloseListener closeListener;


    public ChatInputCustomContainer(Context context) {
        super(context);
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.closeListener = listener;
    }

    @Override
    public void initView() {
        mParentView = mLayoutInflater.inflate(R.layout.chat_msg_input_custom_container, null);
        picView = mParentView.findViewById(R.id.iv_pic);
        contentView = mParentView.findViewById(R.id.tv_content);
        closeView = mParentView.findViewById(R.id.iv_close);
    }

    @Override
    public void setListeners() {
        closeView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Only the close icon gets this click listener in setListeners; with no close listener
        // set, a tap does nothing.
        if (v.getId() == R.id.iv_close) {
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }

    public void setData(String url, String content) {
        // An empty or null URL or content leaves the matching view as inflated; the image is
        // center-cropped and then given corners of 4 dp converted to pixels.
        if (!TextUtils.isEmpty(url)) {
            GlideApp.with(mContext).load(url)
                    .transforms(new CenterCrop(), new RoundedCorners(DisplayUtil.dip2px(mContext, 4.0F)))
                    .into(picView);

        }
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    public interface OnCloseListener {
        void onClose();
    }
}
