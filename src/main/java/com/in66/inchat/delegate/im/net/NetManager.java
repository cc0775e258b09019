/*
 * Singleton front for instant-messaging network calls. Each message send is wrapped in a
 * SendMsgTask and handed to SendMsgController, which runs it at once; the task itself exchanges
 * data over EventBus rather than through this class. Each group operation builds a POST
 * HttpLauncher against the same base address with its own path under im/group, copies fields of
 * its request bean in as parameters, and attaches a GroupCallBack that forwards the outcome to the
 * caller's IMCallBack. It then calls excute with that bean's class.
 */
package com.in66.inchat.delegate.im.net;

import android.content.Context;

import com.in66.inchat.delegate.im.bean.ImMessage;
import com.in66.inchat.delegate.im.bean.sendbean.CreateGroupBean;
import com.in66.inchat.delegate.im.bean.sendbean.ExitBean;
import com.in66.inchat.delegate.im.bean.sendbean.InviteBean;
import com.in66.inchat.delegate.im.bean.sendbean.JoinBean;
import com.in66.inchat.delegate.im.bean.sendbean.KickBean;
import com.in66.inchat.delegate.im.bean.sendbean.QueryGroupBean;
import com.in66.inchat.delegate.im.bean.sendbean.UpdateGroupBean;
import com.in66.inchat.delegate.im.listener.IMCallBack;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;

public class NetManager {
    /**
     * Created lazily by the first getInstance call and reused by every later call.
     */
    private static NetManager netManager;
    /**
     * Holds the application context, so the long-lived singleton does not keep an Activity alive.
     */
    private Context mContext;
    private SendMsgController mSendMsgController;


    /**
     * Private so instances come only from getInstance; the one controller made here is shared by
     * every send.
     */
    private NetManager(Context context) {
        this.mContext = context;
        mSendMsgController = new SendMsgController();
    }

    public static NetManager getInstance(Context context) {
        // Only the first caller's context is used; contexts passed on later calls are ignored once
        // the instance exists.
        if (netManager == null) {
            netManager = new NetManager(context.getApplicationContext());
        }
        return netManager;
    }

    /**
     * A new task is made per message: its constructor registers it on EventBus, and it stays
     * registered until a matching response or its timeout finishes it.
     */
    public void sendMessage(ImMessage bean, IMCallBack callBack) {
        SendMsgTask mTask = new SendMsgTask(mContext, bean, callBack);
        mSendMsgController.sendMsg(mTask);
    }

    public void sendChatMessage(ImMessage bean, IMCallBack callBack) {

    }

    public void sendCommandMessage(ImMessage bean, IMCallBack callBack) {

    }


    /**
     * Six fields are sent, including request_id and uid; a null callback is tolerated because
     * GroupCallBack checks for it.
     */
    public void createGroup(CreateGroupBean bean, final IMCallBack callBack) {

        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, "https://chat.example/",
                "im/group/create");
        launcher.putParam("group_name", bean.getGroup_name(), false);
        launcher.putParam("invite_user_list", bean.getInvite_user_list(), false);
        launcher.putParam("name", bean.getName(), false);
        launcher.putParam("pic_url", bean.getPic_url(), false);
        launcher.putParam("request_id", bean.getRequest_id(), false);
        launcher.putParam("uid", bean.getUid(), false);

        // The IMCallBack is wrapped so the HTTP layer's success object and failure code reach it
        // unchanged.
        launcher.setOnCompleteListener(new GroupCallBack(callBack));

        // As in the other group calls, the class passed to excute is the same bean type whose
        // fields were sent.
        launcher.excute(CreateGroupBean.class);
    }

    public void inviteGroup(InviteBean bean, final IMCallBack callBack) {

        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, "https://chat.example/",
                "im/group/invite");
        launcher.putParam("group_name", bean.getGroup_name(), false);
        launcher.putParam("group_id", bean.getGroup_id(), false);
        launcher.putParam("invite_user_list", bean.getInvite_user_list(), false);

        launcher.setOnCompleteListener(new GroupCallBack(callBack));

        launcher.excute(InviteBean.class);
    }

    public void agreeJoinGroup(JoinBean bean, final IMCallBack callBack) {

        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, "https://chat.example/",
                "im/group/join");
        launcher.putParam("group_id", bean.getGroup_id(), false);
        launcher.putParam("uid", bean.getUid(), false);
        launcher.putParam("name", bean.getName(), false);
        launcher.putParam("pic_url", bean.getPic_url(), false);

        launcher.setOnCompleteListener(new GroupCallBack(callBack));

        launcher.excute(JoinBean.class);
    }

    public void exitGroup(ExitBean bean, final IMCallBack callBack) {

        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, "https://chat.example/",
                "im/group/exit");
        launcher.putParam("group_id", bean.getGroup_id(), false);
        launcher.putParam("uid", bean.getUid(), false);
        launcher.putParam("name", bean.getName(), false);

        launcher.setOnCompleteListener(new GroupCallBack(callBack));

        launcher.excute(ExitBean.class);
    }

    public void queryGroup(QueryGroupBean bean, final IMCallBack callBack) {

        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, "https://chat.example/",
                "im/group/query");
        launcher.putParam("group_id", bean.getGroup_id(), false);

        launcher.setOnCompleteListener(new GroupCallBack(callBack));

        launcher.excute(QueryGroupBean.class);
    }

    /**
     * kick_uid and kick_name identify the member being removed, while uid is sent as its own
     * parameter.
     */
    public void kickGroup(KickBean bean, final IMCallBack callBack) {

        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, "https://chat.example/",
                "im/group/kick");
        launcher.putParam("group_id", bean.getGroup_id(), false);
        launcher.putParam("uid", bean.getUid(), false);
        launcher.putParam("kick_uid", bean.getKick_uid(), false);
        launcher.putParam("kick_name", bean.getKick_name(), false);

        launcher.setOnCompleteListener(new GroupCallBack(callBack));

        launcher.excute(KickBean.class);
    }

    public void updateGroup(UpdateGroupBean bean, final IMCallBack callBack) {

        HttpLauncher launcher = new HttpLauncher(mContext, HttpCore.METHOD_POST, "https://chat.example/",
                "im/group/update");
        launcher.putParam("group_id", bean.getGroup_id(), false);
        launcher.putParam("uid", bean.getUid(), false);
        launcher.putParam("group_name", bean.getGroup_name(), false);

        launcher.setOnCompleteListener(new GroupCallBack(callBack));

        launcher.excute(UpdateGroupBean.class);
    }


    public void updateConfig() {

    }

    /**
     * Adapts the HTTP completion listener to IMCallBack; being static, it holds no reference to
     * the manager. A null callback makes both outcomes silent.
     */
    public static class GroupCallBack implements HttpCore.OnCompleteListener {
        public IMCallBack callBack;

        public GroupCallBack(IMCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void doSuccess(Object object) {
            if (callBack != null) {
                callBack.onSuccess(object);
            }
        }

        @Override
        public void doFailure(int errno, String error) {
            if (callBack != null) {
                callBack.onFail(errno, error);
            }
        }
    }

}
