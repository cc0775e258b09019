/*
 * Asks the server, through a GET request, for an anonymous one-to-one chat with a user found in a
 * group. When the reply carries both users' profiles, it shows a confirm dialog, and confirming
 * opens ChatActivity with the returned group id and both users' names and large avatars. A
 * rejected reply toasts the server's message if there is one, and a failed request toasts a fixed
 * no-network text.
 */
package com.in66.inchat.chat.function;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.activity.ChatActivity;
import com.in66.inchat.delegate.bean.BeanChatAnonymity;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.lib.constant.Constants;
import com.bellaza.indialog.DialogManager;
import com.bellaza.indialog.dialog.InAlertDialog;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.ToastUtil;

public class ChatHelper {

    /**
     * targetId is sent as target_id and mGroupId as target_source_id, with target_source always
     * "4"; both Strings are passed to the launcher unchanged.
     */
    public static void goAnonymousChat(final Context context, String targetId, final String mGroupId) {
        HttpLauncher launcher = new HttpLauncher(context, HttpCore.METHOD_GET, Constants.Link.HOST, "api/v210/chat/anonymous-single-chat");

        launcher.putParam("target_id", targetId);
        launcher.putParam("target_source_id", mGroupId);
        launcher.putParam("target_source", "4");

        launcher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object o) {
                final BeanChatAnonymity anonymity = (BeanChatAnonymity) o;
                // Each link of the chain is checked before the next is read; if succ is true but
                // data or user_info is null, control falls to the else branch and only the server
                // message is shown.
                if (anonymity.succ && anonymity.data != null && anonymity.data.user_info != null) {
                    final BeanChatAnonymity.UserInfo self = anonymity.data.user_info.self;
                    final BeanChatAnonymity.UserInfo target = anonymity.data.user_info.target_user;
                    // A reply missing either profile ends silently, with no dialog and no toast.
                    if (self != null && target != null) {
                        InAlertDialog inAlertDialog = DialogManager.createInAlertDialog(context);
                        inAlertDialog.setMessage(R.string.anonymity_chat_with_her)
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The chat is opened with the group_id from the response,
                                        // not with the mGroupId that was sent.
                                        LauncherFacade.Chat.launchChatActivity(context, anonymity.data.group_id, self.name, self.avatar_large, target.name, target.avatar_large, null, ChatActivity.class.getSimpleName());
                                        dialog.dismiss();
                                    }
                                })
                                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                } else {
                    if (!TextUtils.isEmpty(anonymity.msg)) {
                        ToastUtil.showTextShort(context, "" + anonymity.msg);
                    }
                }
            }

            @Override
            public void doFailure(int errorCode, String message) {
                // errorCode and message are ignored, so every failure shows the same text.
                ToastUtil.showTextShort(context, R.string.global_no_network_text_two);
            }
        });

        // The response is parsed into BeanChatAnonymity, which is why doSuccess can cast its
        // argument to that type.
        launcher.excute(BeanChatAnonymity.class);

    }
}
