/*
 * Shows a two-button TipDialog saying that the given source is already bound to the in account
 * named by phone, and that the user must log in to that account and unbind it first. Confirming
 * dismisses the dialog and calls LoginOutUtil.out with the context. Cancelling only dismisses it.
 * Each method first offers its call to PatchProxy and skips its own body when PatchProxy takes it.
 */
package com.in66.inchat.user.util;

import android.content.Context;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.lib.cityparty.delegate.dialog.TipDialog;
import com.bellaza.lib.cityparty.delegate.utils.LoginOutUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class BindDialogUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * source and phone are joined into the text as given, so a null shows as the word null.
     * context is captured by the confirm listener and used after the method returns.
     */
    public static void showBindDialog(final Context context, String source, String phone) {

        if (PatchProxy.isSupport(new Object[]{context, source, phone}, null, changeQuickRedirect, true, 4916, new Class[]{Context.class, String.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, source, phone}, null, changeQuickRedirect, true, 4916, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
            return;
        }
        // Declared final so both anonymous listeners below can dismiss this same dialog.
        final TipDialog dialog = new TipDialog(context);
        final String descHint = "该" + source + "已绑定以下in账号\n请先登录此账号解绑后再绑定";

        String desc = "账户名：" + phone;
        // The setters chain, so the title, hint, description and both buttons are set in one
        // expression before show is called.
        dialog.setTitle("重复绑定").setDescHint(descHint).setDesc(desc).setConfirmListener("去登录", new View.OnClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4918, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4918, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // The dialog is closed first, then LoginOutUtil.out is called with an empty string
                // and 0 as given.
                dialog.dismiss();
                LoginOutUtil.out(context, "", 0);
            }
        }).setCancelListener("取消", new View.OnClickListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 4917, new Class[]{View.class}, Void.TYPE)) {
                    PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 4917, new Class[]{View.class}, Void.TYPE);
                    return;
                }
                // Cancel closes the dialog and changes nothing else.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
