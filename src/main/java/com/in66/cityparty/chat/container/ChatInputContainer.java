/*
 * Chat input bar with an edit text, a send button and a frame that can hold one preview card for a
 * custom message. A sticky ChatMsgCustomEvent, delivered on the main thread, stores its data; if
 * the data carries entity info, a ChatInputCustomContainer preview with a close action is shown.
 * Pressing send passes the OnSendListener either the trimmed text as a String or the stored custom
 * data with that text as its content. It then clears the input, the stored data and the preview.
 */
package com.in66.cityparty.chat.container;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.cityparty.chat.R;
import com.in66.lib.in.chat.bean.msg.ImCustomMsg;
import com.bellaza.lib.cityparty.delegate.event.chat.ChatMsgCustomEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatInputContainer extends DefaultViewContainer {
    /**
     * These fields have no initializers, so the values initView sets while the super constructor
     * runs are kept; adding an initializer would reset them to null.
     */
    private EditText inputText;
    private View sendButton;
    private OnSendListener sendListener;
    private FrameLayout customContainerLayout;
    private ChatInputCustomContainer customContainer;
    private ImCustomMsg.ImCustomData customData;

    public ChatInputContainer(Context context) {
        super(context);
        // Registering a sticky subscriber makes EventBus deliver the latest posted
        // ChatMsgCustomEvent at once, so a custom message posted before this view existed is still
        // picked up.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setOnSendListener(OnSendListener listener) {
        this.sendListener = listener;
    }

    @Override
    public void initView() {
        mParentView = mLayoutInflater.inflate(R.layout.chat_msg_input_root_container, null);
        inputText = mParentView.findViewById(R.id.et_chat_msg);
        sendButton = mParentView.findViewById(R.id.tv_send_btn);
        customContainerLayout = mParentView.findViewById(R.id.fl_custom);
    }

    @Override
    public void setListeners() {
        sendButton.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Without a listener a tap does nothing, so set one before the user can tap send.
        if (v.getId() == R.id.tv_send_btn && sendListener != null) {
            String msg = VdsAgent.trackEditTextSilent(inputText).toString().trim();
            // Input that is only whitespace counts as empty and just shows a toast.
            if (TextUtils.isEmpty(msg)) {
                Toast toast = Toast.makeText(mContext, R.string.chat_send_msg_null, Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
            } else {
                if (customData == null) {
                    sendListener.onSend(msg);
                } else {
                    // The typed text replaces the custom data's own content before it is sent.
                    customData.content = msg;
                    sendListener.onSend(customData);
                }
                inputText.setText("");
                customData = null;
                if (customContainer != null) {
                    customContainerLayout.removeView(customContainer.getView());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the sticky event stops the next input bar that registers from receiving the
        // same custom message again.
        ChatMsgCustomEvent event = EventBus.getDefault().getStickyEvent(ChatMsgCustomEvent.class);
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatMsgCustomEvent event) {
        if (event == null || event.data == null) {
            return;
        }
        customData = event.data;
        // A new event replaces any existing preview instead of stacking a second one.
        if (customContainer != null) {
            customContainerLayout.removeView(customContainer.getView());
            customContainer = null;
        }
        // Without entity_info the data is still kept and goes out on the next send; only the
        // preview is skipped.
        if (customData.entity_info != null) {
            customContainer = new ChatInputCustomContainer(mContext);
            customContainer.setData(customData.entity_info.pic_url, customData.content);
            customContainerLayout.addView(customContainer.getView());
            customContainer.setOnCloseListener(new ChatInputCustomContainer.OnCloseListener() {
                @Override
                public void onClose() {
                    customContainerLayout.removeView(customContainer.getView());
                    customContainer = null;
                    customData = null;
                }
            });
        }
    }

    public interface OnSendListener {
        void onSend(Object data);
    }
}
