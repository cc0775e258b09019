/*
 * One-shot sender for a single ImMessage. The constructor registers the task on EventBus; execute
 * checks the local id, converts the message to a JSON SendMsgBean, posts it as a SendMsgEvent and
 * arms a 60-second timeout on the main looper. The server's reply comes back as an ImReponseEvent
 * on the main thread, is matched by request id, cancels the timeout and goes to onSuccess or
 * onFail. Both unregister the task, update the stored message row through chatManager and notify
 * the IMCallBack, so a task finishes once and is not reused.
 */
package com.in66.inchat.delegate.im.net;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.in66.inchat.delegate.InJson;
import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.common.ChatFunction;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.event.ImReponseEvent;
import com.in66.inchat.delegate.event.SendMsgEvent;
import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.bean.sendbean.MsgAttrBean;
import com.in66.inchat.delegate.im.bean.sendbean.SendMsgBean;
import com.in66.inchat.delegate.im.constants.ConstantsIM;
import com.in66.inchat.delegate.im.listener.IMCallBack;
import com.in66.inchat.delegate.im.manager.ImClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SendMsgTask {
    /**
     * In seconds; execute multiplies it by 1000, giving a 60000 ms delay.
     */
    private static final int OUT_TIME = 60;

    private ImMessage mMessage;
    private IMCallBack mCallBack;
    private Context mContext;
    /**
     * Captured at construction, before a recall send replaces the message's local id, so it still
     * names the original stored row that onSuccess and onFail update.
     */
    private String mRequestId;
    private Handler mHandler;

    private Runnable mOutTimeTask;

    public SendMsgTask(Context context, ImMessage message, IMCallBack callBack) {
        this.mCallBack = callBack;
        this.mMessage = message;
        this.mContext = context.getApplicationContext();
        this.mRequestId = message.getLocalId();
        // Bound to the main looper so the timeout runs on the same thread as the MAIN-mode
        // subscriber, and the two never run at the same time.
        mHandler = new Handler(Looper.getMainLooper());
        EventBus.getDefault().register(this);
    }


    public void execute() {
        // With no usable local id, no responses can be matched, so the task fails at once with the
        // no-request-id code and no timeout is armed.
        if (mMessage == null || mMessage.getLocalId() == null || mMessage.getLocalId().isEmpty()) {
            onFail(ConstantsIM.Value.RESPONSE_CODE_NO_REQUEST_ID, null, null);
            return;
        }
        // The message is posted before the timer starts, so the 60 seconds count from the send.
        sendMsg();
        mOutTimeTask = new TimeOutTask();
        mHandler.postDelayed(mOutTimeTask, OUT_TIME * 1000);
    }

    /**
     * Builds the wire bean: top-level routing and text fields, plus an attr field holding the
     * extra attributes as a JSON string. file_url is always sent empty. Burn time, burn message
     * type and photo height and width are left unset when zero, while remain count and view count
     * are always stringified, so a zero count is sent as "0".
     */
    private SendMsgBean changeToMsgBean(ImMessage message) {
        SendMsgBean bean = new SendMsgBean();
        bean.setRequest_id(message.getLocalId());
        bean.setType(String.valueOf(message.getType()));
        bean.setFrom_id(message.getFrom());
        bean.setFrom_name(message.getUserName());
        bean.setTo_id(message.getTo());
        bean.setTo_type(String.valueOf(message.getChatType()));
        bean.setText(message.getMsgText());
        bean.setVoice_time(message.getVoiceTime());

        bean.setFile_url("");
        bean.setTarget_msg_id(message.getTargerMsgId());

        MsgAttrBean attrBean = new MsgAttrBean();
        attrBean.setFile_path(message.getFilePath());
        attrBean.setUser_name(message.getUserName());
        attrBean.setUser_avatar(message.getUserAvatar());
        attrBean.setIs_machine(message.getIsMachine());
        attrBean.setTarget_msg_id(message.getTargerMsgId());

        attrBean.setPlantImg(message.getPlantImg());
        if (message.getBurnTime() != 0) {
            attrBean.setBurnTime(String.valueOf(message.getBurnTime()));
        }
        attrBean.setRemainCount(String.valueOf(message.getRemainCount()));
        if (message.getBurnMessageType() != 0) {
            attrBean.setBurnMessageType(String.valueOf(message.getBurnMessageType()));
        }
        attrBean.setEmoji_url(message.getEmojiUrl());
        attrBean.setDuration(message.getVoiceTime());
        attrBean.setConstellation(message.getConstellation());
        attrBean.setPost_content(message.getPostContent());

        attrBean.setPost_image_url(message.getPostImageUrl());
        attrBean.setTopic_name(message.getTopicName());
        attrBean.setTargetMessageID(message.getTargetMessageID());
        attrBean.setViewcount(String.valueOf(message.getViewCount()));

        if (message.getPhotoHeight() != 0) {
            attrBean.setPhoto_height(message.getPhotoHeight());
        }
        if (message.getPhotoWidth() != 0) {
            attrBean.setPhoto_width(message.getPhotoWidth());
        }
        attrBean.setAssociatedBurnMessageID(message.getAssociatedBurnMessageID());
        attrBean.setCartoon_template_id(message.getCartoonTemplateId());

        attrBean.setTopic_peel(message.getTopicPeel());
        attrBean.setChat_anonymity(message.getChatAnonymity());
        attrBean.setFeed_type(message.getFeedType());
        attrBean.setFeed_voice_duration(message.getFeedVoiceDuration());
        attrBean.setFeed_comment_id(message.getFeedCommentId());
        attrBean.setTopic_id(message.getTopicId());
        attrBean.setTopic_location(message.getTopicLocation());
        attrBean.setProtocol(message.getProtocol());
        // topic_time is parsed as a long; a non-numeric value such as "abc" throws, is caught and
        // printed, and the field stays unset without stopping the send.
        try {
            if (!TextUtils.isEmpty(message.getTopicTime())) {
                attrBean.setTopic_time(Long.valueOf(message.getTopicTime()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // attr is serialized here and later embedded in the outer JSON as a string, so it travels
        // as nested JSON text.
        String attr = InJson.toJSONString(attrBean);
        bean.setAttr(attr);
        return bean;
    }

    private void sendMsg() {
        // A recall gets a fresh request id derived from the sender, so the request_id sent differs
        // from mRequestId; the subscriber therefore accepts either id.
        if(mMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_RECALL){
            mMessage.setLocalId(ChatFunction.createRequestId(mMessage.getFrom()));
        }
        SendMsgBean bean = changeToMsgBean(mMessage);
        String msg = InJson.toJSONString(bean);
        SendMsgEvent sendMsgEvent = new SendMsgEvent(msg); // 向后台发送消息
        EventBus.getDefault().post(sendMsgEvent);
    }

    /**
     * Recall and no-request-id failures leave the stored row alone. Every other failure marks the
     * row failed, adding the server msg_id when the response carries one. The IMCallBack is told
     * last in every case.
     */
    private void onFail(int code, String message, ImReponseEvent imReponseEvent) {
        EventBus.getDefault().unregister(this);
        if (mMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_RECALL || code == ConstantsIM.Value.RESPONSE_CODE_NO_REQUEST_ID) {
            // no stored row update
        } else if (code == ConstantsIM.Value.RESPONSE_CODE_TIME_OUT) {
            ContentValues values = new ContentValues();
            values.put("status", ConstantsIM.Value.MESSAGE_STATUS_FAIL);
            ImClient.getInstance().chatManager.updateMessage(mRequestId, values);
        } else if (!TextUtils.isEmpty(imReponseEvent.beanImResponse.data.msg_id)) {

            ContentValues values = new ContentValues();
            values.put("status", ConstantsIM.Value.MESSAGE_STATUS_FAIL);
            values.put("msgid", imReponseEvent.beanImResponse.data.msg_id);
            ImClient.getInstance().chatManager.updateMessage(mRequestId, values);
        } else {
            ContentValues values = new ContentValues();
            values.put("status", ConstantsIM.Value.MESSAGE_STATUS_FAIL);
            ImClient.getInstance().chatManager.updateMessage(mRequestId, values);
        }
        if (mCallBack != null) {
            mCallBack.onFail(code, message);
        }
    }

    /**
     * A recall success reloads the original message by its first local id and saves it with recall
     * status. Any other success stores the server msg_id and time on the row and records
     * analytics.
     */
    private void onSuccess(ImReponseEvent imReponseEvent) {
        EventBus.getDefault().unregister(this);
        if (mMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_RECALL) {
            mMessage = ImClient.getInstance().chatManager.getMessageUseLoaclId(mRequestId);
            mMessage.setStatus(ConstantsIM.Value.MESSAGE_STATUS_RECALL);
            ImClient.getInstance().chatManager.updateMessage(mMessage);
        } else {
            ContentValues values = new ContentValues();
            values.put("status", ConstantsIM.Value.MESSAGE_STATUS_SUCCESS);
            values.put("msgid", imReponseEvent.beanImResponse.data.msg_id);
            values.put("create_at", imReponseEvent.beanImResponse.data.time);
            ImClient.getInstance().chatManager.updateMessage(mRequestId, values);

            // For a sent burn message, the companion row keyed by the request id plus "hint" gets
            // a create_at 100 below the server time, so a time of 1700000000 becomes 1699999900.
            if (mMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_BURN && mMessage.getDirect() == ConstantsIM.Value.MESSAGE_DIRECT_SEND) {
                ContentValues valuesTime = new ContentValues();
                valuesTime.put("create_at", Long.valueOf(imReponseEvent.beanImResponse.data.time) - 100);
                ImClient.getInstance().chatManager.updateMessage(mRequestId + "hint", valuesTime);
            }

            BuryPoint.TD.onEvent(R.string.um_send_information);

            ContentValues valuesPoint = new ContentValues();

            // The analytics payload names the peer as user_id for single chats and as group_id
            // otherwise, together with the new message id.
            if (mMessage.getChatType() == ConstantsIM.Value.CHAT_TYPE_SINGLE) {
                valuesPoint.put("user_id", mMessage.getTo());
            } else {
                valuesPoint.put("group_id", mMessage.getTo());
            }
            valuesPoint.put("id", imReponseEvent.beanImResponse.data.msg_id);

            BuryPoint.In.post(mContext, R.string.um_send_information, valuesPoint);
            // Images sent from the local album also record their own success event, with the same
            // payload.
            if (mMessage.getType() == ConstantsIM.Value.MESSAGE_TYPE_LOCAL_IMGAGE) {
                BuryPoint.TD.onEvent(R.string.um_xiangce_photo_send_succ);
                BuryPoint.In.post(mContext, R.string.um_xiangce_photo_send_succ, valuesPoint);
            }
        }

        // The callback receives the whole response event, not just the msg_id.
        if (mCallBack != null) {
            mCallBack.onSuccess(imReponseEvent);
        }

    }

    /**
     * Fires 60 seconds after execute unless a matching response removes it first, and fails the
     * send with an empty message and no event.
     */
    public class TimeOutTask implements Runnable {

        @Override
        public void run() {
            onFail(ConstantsIM.Value.RESPONSE_CODE_TIME_OUT, "", null);
        }
    }

    /**
     * Every registered task receives every ImReponseEvent, so each one filters for its own request
     * id; a null event or a blank id is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ImReponseEvent imReponseEvent) {
        // 匹配request_id和事件参数里的request_id相同说明是这个对象发送的
        if (imReponseEvent == null || TextUtils.isEmpty(imReponseEvent.beanImResponse.data.request_id)) {
            return;
        }
        if (mRequestId.equals(imReponseEvent.beanImResponse.data.request_id) || mMessage.getLocalId().equals(imReponseEvent.beanImResponse.data.request_id)) {
            // 收到服务器响应 上面在60秒后的超时机制失效
            mHandler.removeCallbacks(mOutTimeTask);

            // A reply with no error code becomes the unknown-error code; otherwise the code string
            // is parsed as an int and passed to onFail.
            if (imReponseEvent.beanImResponse.data.succ) {
                onSuccess(imReponseEvent);
            } else {
                if (TextUtils.isEmpty(imReponseEvent.beanImResponse.data.code)) {
                    onFail(ConstantsIM.Value.RESPONSE_CODE_UN_KNOW_ERROR, "未知错误", imReponseEvent);
                } else {
                    onFail(Integer.parseInt(imReponseEvent.beanImResponse.data.code), "", imReponseEvent);
                }
            }
        }
    }
}
