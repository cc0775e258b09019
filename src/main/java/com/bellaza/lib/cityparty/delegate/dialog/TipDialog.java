/*
 * Builds a confirm/cancel prompt dialog from the dialog_tip layout, with a title, an optional
 * description hint, an optional description and two buttons. The constructor inflates and styles
 * the views once. Chained setters then fill the text and attach click handlers, each returning the
 * same instance. Every method first asks the Robust PatchProxy whether a hot-fix patch handles it;
 * if one does, the call is dispatched there and the local body is skipped.
 */
package com.bellaza.lib.cityparty.delegate.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.bellaza.indialog.dialog.InCommonDialog;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.cityparty.delegate.R;
import com.bellaza.lib.cityparty.delegate.utils.InViewUtil;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 提醒弹框
 */

public class TipDialog extends InCommonDialog{
    /**
     * Robust patch hook that PatchProxy consults; while it holds no patch for a method, that
     * method runs its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private View mContentView;
    private TextView mTvTitle;
    private TextView mTvDescHint;
    private TextView mTvDesc;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    /**
     * Kept so that init can reach the inflater, resources and dimension conversions after the
     * super constructor returns.
     */
    private Context mContext;

    /**
     * Calls init at once, so the view fields are set before a caller can reach any setter.
     */
    public TipDialog(Context context) {
        super(context);
        mContext = context;
        init();
    }

    /**
     * Inflates the content, sizes the dialog and caches the child TextViews that the setters write
     * to.
     */
    private void init() {
        // The same argument array, numeric id and return type go to both isSupport and
        // accessDispatch; they must stay in step for the patch lookup to find this method.
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 9138, new Class[]{}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 9138, new Class[]{}, Void.TYPE);
            return;
        }
        // Inflating with a null parent means the layout root's own layout params are dropped; the
        // dialog's content view and width ratio decide its size instead.
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_tip, null);
        setWidthRatio(0.746f);
        setContentView(mContentView);

        mTvCancel = (TextView) mContentView.findViewById(R.id.cancel);
        mTvConfirm = (TextView) mContentView.findViewById(R.id.confirm);
        mTvTitle = (TextView) mContentView.findViewById(R.id.title);
        mTvDesc = (TextView) mContentView.findViewById(R.id.desc);
        mTvDescHint = (TextView) mContentView.findViewById(R.id.desc_hint);

        // Corner radius and stroke width are given in dp (4 and 0.5) and turned into pixels for
        // the current screen density before they reach the background helpers.
        InViewUtil.setSolidRoundBgIgnoreGender(mContext, mContentView, R.color.global_ffffffff, DisplayUtil.dip2px(mContext, 4.0f));
        InViewUtil.setSolidCapsuleBgIgnoreGender(mContext,mTvConfirm, R.color.global_ffff4338);
        InViewUtil.setHollowRoundBtnBg(mContext, mTvCancel, R.color.global_ffff4338, DisplayUtil.dip2px(mContext, 0.5f));

        // A touch outside the window does not dismiss this dialog, so the user must act through
        // the buttons.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces both the label and any earlier click listener on the cancel button. Nothing in this
     * class dismisses the dialog on click, so the listener has to do it if that is wanted.
     */
    public TipDialog setCancelListener(String cancel, View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{cancel, listener}, this, changeQuickRedirect, false, 9139, new Class[]{String.class, View.OnClickListener.class}, TipDialog.class)) {
            return (TipDialog) PatchProxy.accessDispatch(new Object[]{cancel, listener}, this, changeQuickRedirect, false, 9139, new Class[]{String.class, View.OnClickListener.class}, TipDialog.class);
        }
        mTvCancel.setText(cancel);
        mTvCancel.setOnClickListener(listener);
        return this;
    }

    /**
     * Keeps the layout's existing cancel label and only swaps the click listener.
     */
    public TipDialog setCancelListener(View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 9140, new Class[]{View.OnClickListener.class}, TipDialog.class)) {
            return (TipDialog) PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 9140, new Class[]{View.OnClickListener.class}, TipDialog.class);
        }
        mTvCancel.setOnClickListener(listener);
        return this;
    }

    public TipDialog setConfirmListener(String confirm, View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{confirm, listener}, this, changeQuickRedirect, false, 9141, new Class[]{String.class, View.OnClickListener.class}, TipDialog.class)) {
            return (TipDialog) PatchProxy.accessDispatch(new Object[]{confirm, listener}, this, changeQuickRedirect, false, 9141, new Class[]{String.class, View.OnClickListener.class}, TipDialog.class);
        }
        mTvConfirm.setText(confirm);
        mTvConfirm.setOnClickListener(listener);
        return this;
    }

    public TipDialog setConfirmListener(View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 9142, new Class[]{View.OnClickListener.class}, TipDialog.class)) {
            return (TipDialog) PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 9142, new Class[]{View.OnClickListener.class}, TipDialog.class);
        }
        mTvConfirm.setOnClickListener(listener);
        return this;
    }

    /**
     * Unlike the description setters, this one does not change visibility, so the title view shows
     * whatever visibility the layout gives it.
     */
    public TipDialog setTitle(String title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, 9143, new Class[]{String.class}, TipDialog.class)) {
            return (TipDialog) PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, 9143, new Class[]{String.class}, TipDialog.class);
        }
        mTvTitle.setText(title);
        return this;
    }

    /**
     * Takes a string resource id, which TextView resolves through the context's resources.
     */
    public TipDialog setTitle(int resId) {
        if (PatchProxy.isSupport(new Object[]{resId}, this, changeQuickRedirect, false, 9144, new Class[]{int.class}, TipDialog.class)) {
            return (TipDialog) PatchProxy.accessDispatch(new Object[]{resId}, this, changeQuickRedirect, false, 9144, new Class[]{int.class}, TipDialog.class);
        }
        mTvTitle.setText(resId);
        return this;
    }

    /**
     * Only ever switches the hint to VISIBLE; no code here hides it again, so once set it stays
     * shown for this dialog's lifetime.
     */
    public TipDialog setDescHint(String descHint) {
        if (PatchProxy.isSupport(new Object[]{descHint}, this, changeQuickRedirect, false, 9145, new Class[]{String.class}, TipDialog.class)) {
            return (TipDialog) PatchProxy.accessDispatch(new Object[]{descHint}, this, changeQuickRedirect, false, 9145, new Class[]{String.class}, TipDialog.class);
        }
        mTvDescHint.setText(descHint);
        mTvDescHint.setVisibility(View.VISIBLE);
        return this;
    }

    public TipDialog setDescHint(int resId) {
        if (PatchProxy.isSupport(new Object[]{resId}, this, changeQuickRedirect, false, 9146, new Class[]{int.class}, TipDialog.class)) {
            return (TipDialog) PatchProxy.accessDispatch(new Object[]{resId}, this, changeQuickRedirect, false, 9146, new Class[]{int.class}, TipDialog.class);
        }
        mTvDescHint.setText(resId);
        mTvDescHint.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * Shows the description view as well as setting its text, so the view appears even when the
     * layout hides it by default.
     */
    public TipDialog setDesc(String desc) {
        if (PatchProxy.isSupport(new Object[]{desc}, this, changeQuickRedirect, false, 9147, new Class[]{String.class}, TipDialog.class)) {
            return (TipDialog) PatchProxy.accessDispatch(new Object[]{desc}, this, changeQuickRedirect, false, 9147, new Class[]{String.class}, TipDialog.class);
        }
        mTvDesc.setText(desc);
        mTvDesc.setVisibility(View.VISIBLE);
        return this;
    }

    public TipDialog setDesc(int resId) {
        if (PatchProxy.isSupport(new Object[]{resId}, this, changeQuickRedirect, false, 9148, new Class[]{int.class}, TipDialog.class)) {
            return (TipDialog) PatchProxy.accessDispatch(new Object[]{resId}, this, changeQuickRedirect, false, 9148, new Class[]{int.class}, TipDialog.class);
        }
        mTvDesc.setText(resId);
        mTvDesc.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels (sp); the int is widened, so 14
     * gives 14sp. Only the description is resized.
     */
    public TipDialog setDescSize(int size) {
        if (PatchProxy.isSupport(new Object[]{size}, this, changeQuickRedirect, false, 9149, new Class[]{int.class}, TipDialog.class)) {
            return (TipDialog) PatchProxy.accessDispatch(new Object[]{size}, this, changeQuickRedirect, false, 9149, new Class[]{int.class}, TipDialog.class);
        }
        mTvDesc.setTextSize(size);
        return this;
    }
}
