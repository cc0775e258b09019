/*
 * Wraps an Android Dialog as a chainable alert with an optional title, message, custom views and
 * up to two buttons, and implements InDialog. Setter calls made before the first show() only
 * record values in fields. The first show() creates the inner Builder, whose constructor inflates
 * the dialog_in_alert layout, sizes the window and applies every recorded value, and then the
 * dialog is shown. After that, most setters both store the value and push it straight to the
 * Builder's views, but the button, top-line and dismiss-listener setters only store it and are
 * never reapplied. Most methods first ask PatchProxy, passing the changeQuickRedirect field,
 * whether to hand the call off; when it says yes, they return its result instead of running their
 * own body.
 */
package com.bellaza.indialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.android_aries_indialog.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.indialog.color.BackgroundDrawable;
import com.bellaza.indialog.color.TextColor;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class InAlertDialog implements InDialog {
    /**
     * Static hook passed to every PatchProxy check in the outer class. When PatchProxy.isSupport
     * accepts a call, PatchProxy.accessDispatch runs in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private Context mContext;
    /**
     * Created once in the constructor and reused for every show and dismiss. The Builder installs
     * its inflated layout into this same Dialog.
     */
    private Dialog mDialog;//默认是使用Dialog
    /**
     * Both cancel flags default to true. The Builder constructor applies them, and the setters
     * forward them directly once the Builder exists.
     */
    private boolean mCancelOutSide = true;
    private boolean mCancelable = true;
    /**
     * Null until the first show(). Setters treat a non-null Builder as the sign that the views
     * exist and must be updated at once, not only stored.
     */
    private Builder mBuilder;
    /**
     * Set by the first show(), so later calls reuse the existing Builder and views instead of
     * inflating the layout again.
     */
    private boolean mHasShow = false;
    /**
     * -1 means no background resource was requested. The Builder checks this with != -1.
     */
    private int mBackgroundResId = -1;
    private Drawable mBackgroundDrawable;
    /**
     * A custom view that, at build time, replaces the children of dialog_in_contentview and hides
     * the button area.
     */
    private View mView;
    /**
     * Resource ids for the button labels. -1 means the resource-label form of that button was
     * never used.
     */
    private int pId = -1;
    private int nId = -1;
    /**
     * Each listener is shared by the resource-id and text forms of its button. Both forms write
     * the same field, so the setter called last decides which listener is kept.
     */
    DialogInterface.OnClickListener pListener;
    DialogInterface.OnClickListener nListener;
    /**
     * Read only in the Builder constructor. When true, the top divider is shown and the bottom
     * divider is hidden.
     */
    private boolean mShowTopLine = false;
    /**
     * Assigned by the Builder constructor, so both are null before the first show().
     */
    private TextView mNegativeButton;
    private TextView mPositiveButton;
    /**
     * Text labels for the buttons. Null or "" counts as unset through isNullOrEmpty.
     */
    private String pText;
    private String nText;
    /**
     * -1 means the message keeps the gravity from the layout.
     */
    private int mGravity = -1;
    /**
     * For title and message colors and sizes, 0 means unset. An explicit 0 stored before the first
     * show is therefore skipped at build time.
     */
    private int mTitleColor;
    private float mTitleSize;
    private float mMessageSize;
    private int mMessageColor;
    private CharSequence mTitle;//标题
    /**
     * Title resource, where 0 means none. If mTitle is also set, the Builder applies this resource
     * first and then the text, so the text is what shows.
     */
    private int mTitleResId;
    private CharSequence mMessage;//内容
    private int mMessageResId;
    /**
     * At most one of the view and the resource id is set at a time, because each outer
     * setContentView overload clears the other.
     */
    private View mContentView;
    private int mContentViewResId;
    /**
     * Click listener for the message text view, attached at build time or at once if the Builder
     * exists.
     */
    View.OnClickListener mListener;
    /**
     * Background resources for the buttons. -1 means unset.
     */
    private int pBgId = -1;
    private int nBgId = -1;
    /**
     * Applied only in the Builder constructor, so it must be set before the first show() to take
     * effect.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    /**
     * Creates the themed Dialog but inflates no views. The layout is built lazily by the first
     * show().
     */
    public InAlertDialog(Context context) {
        mContext = context;
        mDialog = new Dialog(mContext, R.style.dialog_in_style);
    }

    public void show() {
        // When PatchProxy.isSupport accepts the call, accessDispatch handles it and the body is
        // skipped. The same guard opens most methods below.
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 7066, new Class[]{}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 7066, new Class[]{}, Void.TYPE);
            return;
        }
        // The first show builds the Builder before showing, so the dialog has its content and
        // every stored setting is applied to fresh views.
        if (!mHasShow) {
            mBuilder = new Builder();
            VdsAgent.showDialog(mDialog);
        } else {
            // Later shows reuse the views built earlier. Button, top-line and dismiss-listener
            // changes stored since then are not applied.
            VdsAgent.showDialog(mDialog);
        }
        mHasShow = true;
    }

    public InAlertDialog setView(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 7067, new Class[]{View.class}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 7067, new Class[]{View.class}, InAlertDialog.class);
        }
        // Stored so the Builder constructor can insert the view if the dialog has not been built
        // yet.
        mView = view;
        if (mBuilder != null) {
            // After build, Builder.setView swaps the view in, adds the keyboard focus listener and
            // focuses editable children, and hideBottom then hides the button area.
            mBuilder.setView(mView);
            mBuilder.hideBottom();
        }
        return this;
    }

    public void showTopLine(boolean show) {
        this.mShowTopLine = show;
    }

    public InAlertDialog setContentView(View view) {
        if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 7068, new Class[]{View.class}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 7068, new Class[]{View.class}, InAlertDialog.class);
        }
        // Clearing the resource id keeps the Builder constructor from inflating a layout in place
        // of this view.
        mContentView = view;
        mContentViewResId = 0;
        if (mBuilder != null) {
            mBuilder.setContentView(mContentView);
        }
        return this;
    }

    public InAlertDialog setContentView(int resId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7069, new Class[]{Integer.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7069, new Class[]{Integer.TYPE}, InAlertDialog.class);
        }
        // Clearing the view makes the resource id the only content source at build time.
        mContentViewResId = resId;
        mContentView = null;
        if (mBuilder != null) {
            mBuilder.setContentView(resId);
        }
        return this;
    }

    public InAlertDialog setBackground(Drawable background) {
        if (PatchProxy.isSupport(new Object[]{background}, this, changeQuickRedirect, false, 7070, new Class[]{Drawable.class}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{background}, this, changeQuickRedirect, false, 7070, new Class[]{Drawable.class}, InAlertDialog.class);
        }
        // If a resource background is also stored, the Builder applies the resource first and this
        // drawable second, so the drawable ends up as the background.
        mBackgroundDrawable = background;
        if (mBuilder != null) {
            mBuilder.setBackground(mBackgroundDrawable);
        }
        return this;
    }

    public InAlertDialog setBackgroundResource(int resId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7071, new Class[]{Integer.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7071, new Class[]{Integer.TYPE}, InAlertDialog.class);
        }
        mBackgroundResId = resId;
        if (mBuilder != null) {
            mBuilder.setBackgroundResource(mBackgroundResId);
        }
        return this;
    }

    public void dismiss() {
        if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 7072, new Class[]{}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 7072, new Class[]{}, Void.TYPE);
            return;
        }
        // Only dismisses. mHasShow and mBuilder stay set, so a later show() redisplays the same
        // views without rebuilding them.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Holds the views of one inflated layout. It is created only by the first show(), and each of
     * its setters writes straight to those views without touching the outer fields.
     */
    private class Builder {
        /**
         * Hook for the Builder's own PatchProxy checks, separate from the outer class's field.
         */
        public static ChangeQuickRedirect changeQuickRedirect;
        private TextView mTitleView;
        private TextView mMessageView;
        private Window mAlertDialogWindow;
        private LinearLayout mButtonLayout;
        private View mBottomDivide;
        private View mTopDivide;
        /**
         * Container that holds the message and is emptied and refilled by both setContentView
         * overloads.
         */
        private ViewGroup mMessageContentRoot;

        private Builder() {
            //初始化自定义 区域
            View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_in_alert, null);
            mAlertDialogWindow = mDialog.getWindow();
            // This must run before the findViewById lookups below, because the window has no view
            // hierarchy until content is set.
            mDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            Window window = mDialog.getWindow();
            // The window width is 80% of the display width, cast to int. For example, a 1080 px
            // wide display gives (int)(0.8 * 1080) = 864 px, and a 720 px one gives 576 px.
            int screenWidth = (int) (0.8 * mContext.getResources().getDisplayMetrics().widthPixels);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = screenWidth;
            window.setAttributes(layoutParams);
            mBottomDivide = mAlertDialogWindow.findViewById(R.id.dialog_in_bottom_divide);
            mTopDivide = mAlertDialogWindow.findViewById(R.id.dialog_in_top_divide);
            mTitleView = (TextView) mAlertDialogWindow.findViewById(R.id.dialog_in_title);
            mMessageView = (TextView) mAlertDialogWindow.findViewById(R.id.dialog_in_message);
            mButtonLayout = (LinearLayout) mAlertDialogWindow.findViewById(R.id.dialog_in_button_layout);
            // The buttons are stored in outer-class fields, so InAlertDialog can see them once the
            // Builder has run.
            mPositiveButton = (TextView) mButtonLayout.findViewById(R.id.dialog_in_positive);
            mNegativeButton = (TextView) mButtonLayout.findViewById(R.id.dialog_in_negative);
            mMessageContentRoot = (ViewGroup) mAlertDialogWindow.findViewById(R.id.dialog_in_message_root);
            // At build time the view is added directly, without the MATCH_PARENT/WRAP_CONTENT
            // params, focus listener or EditText focusing that Builder.setView adds when the view
            // is set after build.
            if (mView != null) {
                LinearLayout linearLayout = (LinearLayout) mAlertDialogWindow.findViewById(R.id.dialog_in_contentview);
                linearLayout.removeAllViews();
                linearLayout.addView(mView);
                hideBottom();
            }
            // Applied only when a gravity was stored, so by default the layout's own gravity is
            // kept.
            if (mGravity != -1) {
                mMessageView.setGravity(mGravity);
            }
            //Title
            if (mTitleResId != 0) {
                setTitle(mTitleResId);
            }
            // Applied after the resource id, so the text wins when both are stored.
            if (mTitle != null) {
                setTitle(mTitle);
            }
            // The title view is hidden only when neither title form was given. Nothing in this
            // constructor hides the message view.
            if (mTitle == null && mTitleResId == 0) {
                mTitleView.setVisibility(View.GONE);
            }
            //Message
            if (mMessageResId != 0) {
                setMessage(mMessageResId);
            }
            if (mMessage != null) {
                setMessage(mMessage);
            }
            //View.OnClickListener
            if (mListener != null) {
                // Attaches the stored message click listener to the message view.
                setOnMessageClickListner(mListener);
            }
            //颜色,大小
            if (mTitleColor != 0) {
                // Because of the zero checks, an explicit 0 color or 0 size stored before the
                // first show is not applied here.
                setTitleColor(mTitleColor);
            }
            if (mTitleSize != 0) {
                setTitleSize(mTitleSize);
            }
            if (mMessageSize != 0) {
                setMessageSize(mMessageSize);
            }
            if (mMessageColor != 0) {
                setMessageColor(mMessageColor);
            }
            //按钮
            if (pId != -1) {
                // Resource-label positive button: it is made visible, labelled from pId and given
                // a click handler.
                mPositiveButton.setVisibility(View.VISIBLE);
                mPositiveButton.setText(pId);
                mPositiveButton.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Instrumented
                    public void onClick(View v) {
                        // VdsAgent.onClick receives every click before the PatchProxy check and
                        // before any listener runs.
                        VdsAgent.onClick(this, v);
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7121, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7121, new Class[]{View.class}, Void.TYPE);
                        } else if (pListener != null) {
                            pListener.onClick(mDialog, Dialog.BUTTON_POSITIVE);
                        } else {
                            InAlertDialog.this.dismiss();
                        }
                    }
                });
            }
            if (nId != -1) {
                // Same pattern for the negative button, reporting BUTTON_NEGATIVE.
                mNegativeButton.setVisibility(View.VISIBLE);
                mNegativeButton.setText(nId);
                mNegativeButton.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7122, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7122, new Class[]{View.class}, Void.TYPE);
                        } else if (nListener != null) {
                            nListener.onClick(mDialog, Dialog.BUTTON_NEGATIVE);
                        } else {
                            InAlertDialog.this.dismiss();
                        }
                    }
                });
            }
            // The text form runs after the resource form, so if both are stored, the text label
            // and this handler replace the resource ones.
            if (!isNullOrEmpty(pText)) {
                mPositiveButton.setVisibility(View.VISIBLE);
                mPositiveButton.setText(pText);
                mPositiveButton.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7123, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7123, new Class[]{View.class}, Void.TYPE);
                        } else if (pListener != null) {
                            pListener.onClick(mDialog, Dialog.BUTTON_POSITIVE);
                        } else {
                            InAlertDialog.this.dismiss();
                        }
                    }
                });
            }
            // Button backgrounds are applied whether or not the button ends up visible.
            if (pBgId != -1) {
                mPositiveButton.setBackgroundResource(pBgId);
            }
            if (nBgId != -1) {
                mNegativeButton.setBackgroundResource(nBgId);
            }
            if (!isNullOrEmpty(nText)) {
                // Text-label negative button, which likewise overrides the resource form when both
                // are stored.
                mNegativeButton.setVisibility(View.VISIBLE);
                mNegativeButton.setText(nText);
                mNegativeButton.setOnClickListener(new View.OnClickListener() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (PatchProxy.isSupport(new Object[]{v}, this, changeQuickRedirect, false, 7124, new Class[]{View.class}, Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[]{v}, this, changeQuickRedirect, false, 7124, new Class[]{View.class}, Void.TYPE);
                        } else if (nListener != null) {
                            nListener.onClick(mDialog, Dialog.BUTTON_NEGATIVE);
                        } else {
                            InAlertDialog.this.dismiss();
                        }
                    }
                });
            }
            // A button is hidden only when neither form gave it a label.
            if (isNullOrEmpty(pText) && pId == -1) {
                mPositiveButton.setVisibility(View.GONE);
            }
            if (isNullOrEmpty(nText) && nId == -1) {
                mNegativeButton.setVisibility(View.GONE);
            }
            // With no buttons, both the divider and the button row are hidden; otherwise both are
            // shown. hideBottom, called earlier when mView is set, hides the row's parent instead,
            // and these calls leave that parent hidden.
            if (isNullOrEmpty(pText) && pId == -1 && isNullOrEmpty(nText) && nId == -1) {
                mBottomDivide.setVisibility(View.GONE);
                mButtonLayout.setVisibility(View.GONE);
            } else {
                mBottomDivide.setVisibility(View.VISIBLE);
                mButtonLayout.setVisibility(View.VISIBLE);
            }
            // This runs after the button block, so the top line replaces the bottom divider even
            // when buttons are present.
            if (mShowTopLine) {
                mBottomDivide.setVisibility(View.GONE);
                mTopDivide.setVisibility(View.VISIBLE);
            }
            // The resource background is applied before the drawable, so a stored drawable
            // overrides it.
            if (mBackgroundResId != -1) {
                LinearLayout linearLayout = (LinearLayout) mAlertDialogWindow.findViewById(R.id.dialog_in_background);
                linearLayout.setBackgroundResource(mBackgroundResId);
            }
            if (mBackgroundDrawable != null) {
                LinearLayout linearLayout = (LinearLayout) mAlertDialogWindow.findViewById(R.id.dialog_in_background);
                linearLayout.setBackgroundDrawable(mBackgroundDrawable);
            }
            // The view form is checked first. Each outer setContentView overload clears the other
            // source, so at most one of these branches has something to apply.
            if (mContentView != null) {
                setContentView(mContentView);
            } else if (mContentViewResId != 0) {
                setContentView(mContentViewResId);
            }
            //是否可以取消
            mDialog.setCanceledOnTouchOutside(mCancelOutSide);
            // The cancel flags are always applied here with their stored values, which default to
            // true.
            mDialog.setCancelable(mCancelable);
            // This is the only place the dismiss listener is attached to the Dialog.
            if (mOnDismissListener != null) {
                mDialog.setOnDismissListener(mOnDismissListener);
            }
        }

        public void setTitle(int resId) {
            if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7103, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7103, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            // Only sets the text. If the title view was hidden at build time because no title was
            // given, it stays hidden after this call.
            mTitleView.setText(resId);
        }

        public void setTitle(CharSequence title) {
            if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, 7104, new Class[]{CharSequence.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, 7104, new Class[]{CharSequence.class}, Void.TYPE);
                return;
            }
            mTitleView.setText(title);
        }

        public void setTitleSize(float size) {
            if (PatchProxy.isSupport(new Object[]{new Float(size)}, this, changeQuickRedirect, false, 7105, new Class[]{Float.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Float(size)}, this, changeQuickRedirect, false, 7105, new Class[]{Float.TYPE}, Void.TYPE);
                return;
            }
            // TextView.setTextSize(float) reads the value as scaled pixels (sp).
            mTitleView.setTextSize(size);
        }

        public void setTitleColor(int color) {
            if (PatchProxy.isSupport(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 7106, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 7106, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            mTitleView.setTextColor(color);
        }

        public void setMessage(int resId) {
            if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7107, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7107, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            // If the layout has no dialog_in_message view, the call does nothing.
            if (mMessageView != null) {
                mMessageView.setText(resId);
            }
        }

        public void setMessage(CharSequence message) {
            if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 7108, new Class[]{CharSequence.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 7108, new Class[]{CharSequence.class}, Void.TYPE);
                return;
            }
            if (mMessageView != null) {
                mMessageView.setText(message);
            }
        }

        public void setGravity(int gravity) {
            if (PatchProxy.isSupport(new Object[]{new Integer(gravity)}, this, changeQuickRedirect, false, 7109, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(gravity)}, this, changeQuickRedirect, false, 7109, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            if (mMessageView != null) {
                mMessageView.setGravity(gravity);
            }
        }

        public void setMessageSize(float size) {
            if (PatchProxy.isSupport(new Object[]{new Float(size)}, this, changeQuickRedirect, false, 7110, new Class[]{Float.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Float(size)}, this, changeQuickRedirect, false, 7110, new Class[]{Float.TYPE}, Void.TYPE);
                return;
            }
            // Like setTitleSize, the size is in sp.
            mMessageView.setTextSize(size);
        }

        public void setMessageColor(int color) {
            if (PatchProxy.isSupport(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 7111, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 7111, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            mMessageView.setTextColor(color);
        }

        public void setView(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 7112, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 7112, new Class[]{View.class}, Void.TYPE);
                return;
            }
            // The container is cleared first, so repeated calls replace the previous custom view
            // instead of stacking views.
            LinearLayout linearLayout = (LinearLayout) mAlertDialogWindow.findViewById(R.id.dialog_in_contentview);
            linearLayout.removeAllViews();
            // Full width and wrap-content height inside the container.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(layoutParams);
            // The focus listener runs on every focus change of the view, gained or lost, because
            // hasFocus is not read. Each time, it pins the soft input mode to always visible and
            // calls InputMethodManager.toggleSoftInput with SHOW_FORCED.
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                public void onFocusChange(View v, boolean hasFocus) {
                    if (PatchProxy.isSupport(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7125, new Class[]{View.class, Boolean.TYPE}, Void.TYPE)) {
                        PatchProxy.accessDispatch(new Object[]{v, new Byte(hasFocus ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7125, new Class[]{View.class, Boolean.TYPE}, Void.TYPE);
                        return;
                    }
                    mAlertDialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    InputMethodManager inputManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                }
            });
            linearLayout.addView(view);
            //对EditText设置焦点并且弹出虚拟键盘

            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                // Only direct children are scanned, so EditTexts nested deeper are not focused.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i) instanceof EditText) {
                        EditText et = (EditText) viewGroup.getChildAt(i);
                        et.setFocusable(true);
                        et.requestFocus();
                        et.setFocusableInTouchMode(true);
                    }
                }
                // AutoCompleteTextView extends EditText, so the first pass already handled these.
                // This pass runs later, so an AutoCompleteTextView ends up holding focus. Example:
                // children [EditText A, AutoCompleteTextView B, EditText C] are focused A, B, C in
                // the first pass and B again here, so B keeps focus.
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    if (viewGroup.getChildAt(i) instanceof AutoCompleteTextView) {
                        AutoCompleteTextView et = (AutoCompleteTextView) viewGroup.getChildAt(i);
                        et.setFocusable(true);
                        et.requestFocus();
                        et.setFocusableInTouchMode(true);
                    }
                }
            }
        }

        public void setContentView(View view) {
            if (PatchProxy.isSupport(new Object[]{view}, this, changeQuickRedirect, false, 7113, new Class[]{View.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{view}, this, changeQuickRedirect, false, 7113, new Class[]{View.class}, Void.TYPE);
                return;
            }
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The params must be set before the height step, because
            // setListViewHeightBasedOnChildren reads these params and edits their height. Setting
            // them afterwards would put the height back to WRAP_CONTENT.
            view.setLayoutParams(layoutParams);
            if (view instanceof ListView) {
                setListViewHeightBasedOnChildren((ListView) view);
            }
            // Looked up again by id rather than through mMessageContentRoot, but both refer to
            // dialog_in_message_root.
            LinearLayout dialogInMessageRoot = (LinearLayout) mAlertDialogWindow.findViewById(R.id.dialog_in_message_root);
            if (dialogInMessageRoot != null) {
                dialogInMessageRoot.removeAllViews();
                dialogInMessageRoot.addView(view);
            }
            // The root holds only the view just added, so this checks that one view. It is focused
            // if it is an AutoCompleteTextView, and its own children are not examined. A missing
            // root gives a loop bound of 0.
            for (int i = 0; i < (dialogInMessageRoot != null ? dialogInMessageRoot.getChildCount() : 0); i++) {
                if (dialogInMessageRoot.getChildAt(i) instanceof AutoCompleteTextView) {
                    AutoCompleteTextView et = (AutoCompleteTextView) dialogInMessageRoot.getChildAt(i);
                    et.setFocusable(true);
                    et.requestFocus();
                    et.setFocusableInTouchMode(true);
                }
            }
        }

        public void setContentView(int resId) {
            if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7114, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7114, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            // Passing the root as the parent attaches the inflated views to it. This path has no
            // ListView height step and no focusing.
            mMessageContentRoot.removeAllViews();
            LayoutInflater.from(mMessageContentRoot.getContext()).inflate(resId, mMessageContentRoot);
        }

        public void setBackground(Drawable drawable) {
            if (PatchProxy.isSupport(new Object[]{drawable}, this, changeQuickRedirect, false, 7115, new Class[]{Drawable.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{drawable}, this, changeQuickRedirect, false, 7115, new Class[]{Drawable.class}, Void.TYPE);
                return;
            }
            LinearLayout linearLayout = (LinearLayout) mAlertDialogWindow.findViewById(R.id.dialog_in_background);
            // Targets the dialog_in_background layout, not the window, so the rounded frame or
            // other layout styling stays in place.
            linearLayout.setBackgroundDrawable(drawable);
        }

        public void setBackgroundResource(int resId) {
            if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7116, new Class[]{Integer.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7116, new Class[]{Integer.TYPE}, Void.TYPE);
                return;
            }
            LinearLayout linearLayout = (LinearLayout) mAlertDialogWindow.findViewById(R.id.dialog_in_background);
            linearLayout.setBackgroundResource(resId);
        }

        public void setCanceledOnTouchOutside(boolean cancel) {
            if (PatchProxy.isSupport(new Object[]{new Byte(cancel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7117, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Byte(cancel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7117, new Class[]{Boolean.TYPE}, Void.TYPE);
                return;
            }
            // Writes to the Dialog at once. The stored flag is updated only by the outer setter.
            mDialog.setCanceledOnTouchOutside(cancel);
        }

        public void setCancelable(boolean cancel) {
            if (PatchProxy.isSupport(new Object[]{new Byte(cancel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7118, new Class[]{Boolean.TYPE}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{new Byte(cancel ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7118, new Class[]{Boolean.TYPE}, Void.TYPE);
                return;
            }
            mDialog.setCancelable(cancel);
        }

        public void hideBottom() {
            if (PatchProxy.isSupport(new Object[]{}, this, changeQuickRedirect, false, 7119, new Class[]{}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{}, this, changeQuickRedirect, false, 7119, new Class[]{}, Void.TYPE);
                return;
            }
            // Hides the parent of the button row, so everything in that parent disappears with the
            // buttons. Later visibility changes on mButtonLayout itself do not bring it back.
            View bottomParent = (View) mButtonLayout.getParent();
            bottomParent.setVisibility(View.GONE);
        }

        public void setOnMessageClickListner(View.OnClickListener listener) {
            if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 7120, new Class[]{View.OnClickListener.class}, Void.TYPE)) {
                PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 7120, new Class[]{View.OnClickListener.class}, Void.TYPE);
                return;
            }
            // Makes the message text view clickable through the given listener.
            mMessageView.setOnClickListener(listener);
        }
    }

    public void setContentGravity() {
    }

    public InAlertDialog setGravity(int gravity) {
        if (PatchProxy.isSupport(new Object[]{new Integer(gravity)}, this, changeQuickRedirect, false, 7078, new Class[]{Integer.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Integer(gravity)}, this, changeQuickRedirect, false, 7078, new Class[]{Integer.TYPE}, InAlertDialog.class);
        }
        // Stored for the build, and after build also applied to the message view at once.
        mGravity = gravity;

        if (mBuilder != null) {
            mBuilder.setGravity(mGravity);
        }

        return this;
    }

    public InAlertDialog setTitle(CharSequence title) {
        if (PatchProxy.isSupport(new Object[]{title}, this, changeQuickRedirect, false, 7079, new Class[]{CharSequence.class}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{title}, this, changeQuickRedirect, false, 7079, new Class[]{CharSequence.class}, InAlertDialog.class);
        }
        // mTitleResId is left as it is. At build time this text is applied after the resource and
        // wins.
        mTitle = title;

        if (mBuilder != null) {
            mBuilder.setTitle(mTitle);
        }
        return this;
    }

    public InAlertDialog setTitleSize(float size) {
        if (PatchProxy.isSupport(new Object[]{new Float(size)}, this, changeQuickRedirect, false, 7080, new Class[]{Float.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Float(size)}, this, changeQuickRedirect, false, 7080, new Class[]{Float.TYPE}, InAlertDialog.class);
        }
        mTitleSize = size;

        if (mBuilder != null) {
            // Pushes straight to the title view when the Builder exists.
            mBuilder.setTitleSize(size);
        }
        return this;
    }

    public InAlertDialog setTitleColor(int color) {
        if (PatchProxy.isSupport(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 7081, new Class[]{Integer.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 7081, new Class[]{Integer.TYPE}, InAlertDialog.class);
        }
        mTitleColor = color;

        if (mBuilder != null) {
            mBuilder.setTitleColor(mTitleColor);
        }
        return this;
    }

    public InAlertDialog setTitleColor(TextColor color) {
        if (PatchProxy.isSupport(new Object[]{color}, this, changeQuickRedirect, false, 7082, new Class[]{TextColor.class}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{color}, this, changeQuickRedirect, false, 7082, new Class[]{TextColor.class}, InAlertDialog.class);
        }
        // Resolves the TextColor to an int and goes through the int overload, which stores it and
        // pushes it.
        setTitleColor(color.getColor());
        return this;
    }

    public InAlertDialog setTitle(int resId, int color, int size) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId), new Integer(color), new Integer(size)}, this, changeQuickRedirect, false, 7073, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Integer(resId), new Integer(color), new Integer(size)}, this, changeQuickRedirect, false, 7073, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE}, InAlertDialog.class);
        }
        // Each part goes through its own setter, so each value is stored and, after build, applied
        // immediately. The int size widens to float.
        setTitle(resId);
        setTitleColor(color);
        setTitleSize(size);
        return this;
    }

    public InAlertDialog setTitle(CharSequence title, int color, int size) {
        if (PatchProxy.isSupport(new Object[]{title, new Integer(color), new Integer(size)}, this, changeQuickRedirect, false, 7074, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{title, new Integer(color), new Integer(size)}, this, changeQuickRedirect, false, 7074, new Class[]{CharSequence.class, Integer.TYPE, Integer.TYPE}, InAlertDialog.class);
        }
        setTitle(title);
        setTitleColor(color);
        setTitleSize(size);
        return this;
    }

    public InAlertDialog setTitle(int resId, TextColor color, int size) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId), color, new Integer(size)}, this, changeQuickRedirect, false, 7075, new Class[]{Integer.TYPE, TextColor.class, Integer.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Integer(resId), color, new Integer(size)}, this, changeQuickRedirect, false, 7075, new Class[]{Integer.TYPE, TextColor.class, Integer.TYPE}, InAlertDialog.class);
        }
        setTitle(resId);
        setTitleColor(color);
        setTitleSize(size);
        return this;
    }

    public InAlertDialog setTitle(CharSequence title, TextColor color, int size) {
        if (PatchProxy.isSupport(new Object[]{title, color, new Integer(size)}, this, changeQuickRedirect, false, 7076, new Class[]{CharSequence.class, TextColor.class, Integer.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{title, color, new Integer(size)}, this, changeQuickRedirect, false, 7076, new Class[]{CharSequence.class, TextColor.class, Integer.TYPE}, InAlertDialog.class);
        }
        setTitle(title);
        setTitleColor(color);
        setTitleSize(size);
        return this;
    }

    public InAlertDialog setTitle(int title) {
        if (PatchProxy.isSupport(new Object[]{new Integer(title)}, this, changeQuickRedirect, false, 7077, new Class[]{Integer.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Integer(title)}, this, changeQuickRedirect, false, 7077, new Class[]{Integer.TYPE}, InAlertDialog.class);
        }
        // mTitle is not cleared, so a stored text title still wins over this resource at build
        // time.
        mTitleResId = title;

        if (mBuilder != null) {
            mBuilder.setTitle(mTitleResId);
        }
        return this;
    }

    public InAlertDialog setMessageSize(float size) {
        if (PatchProxy.isSupport(new Object[]{new Float(size)}, this, changeQuickRedirect, false, 7087, new Class[]{Float.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Float(size)}, this, changeQuickRedirect, false, 7087, new Class[]{Float.TYPE}, InAlertDialog.class);
        }
        mMessageSize = size;

        if (mBuilder != null) {
            mBuilder.setMessageSize(size);
        }
        return this;
    }

    public InAlertDialog setMessageColor(int color) {
        if (PatchProxy.isSupport(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 7088, new Class[]{Integer.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 7088, new Class[]{Integer.TYPE}, InAlertDialog.class);
        }
        mMessageColor = color;

        if (mBuilder != null) {
            mBuilder.setMessageColor(mMessageColor);
        }
        return this;
    }

    public InAlertDialog setMessageColor(TextColor color) {
        if (PatchProxy.isSupport(new Object[]{color}, this, changeQuickRedirect, false, 7089, new Class[]{TextColor.class}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{color}, this, changeQuickRedirect, false, 7089, new Class[]{TextColor.class}, InAlertDialog.class);
        }
        setMessageColor(color.getColor());
        return this;
    }

    public InAlertDialog setMessage(CharSequence message) {
        if (PatchProxy.isSupport(new Object[]{message}, this, changeQuickRedirect, false, 7092, new Class[]{CharSequence.class}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{message}, this, changeQuickRedirect, false, 7092, new Class[]{CharSequence.class}, InAlertDialog.class);
        }
        // mMessageResId is kept. At build time the text is applied after the resource and wins.
        mMessage = message;

        if (mBuilder != null) {
            mBuilder.setMessage(mMessage);
        }
        return this;
    }

    public InAlertDialog setMessage(int resId, int color, float size) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId), new Integer(color), new Float(size)}, this, changeQuickRedirect, false, 7083, new Class[]{Integer.TYPE, Integer.TYPE, Float.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Integer(resId), new Integer(color), new Float(size)}, this, changeQuickRedirect, false, 7083, new Class[]{Integer.TYPE, Integer.TYPE, Float.TYPE}, InAlertDialog.class);
        }
        // Same pattern as the title overloads: message, then color, then size, each through its
        // own setter.
        setMessage(resId);
        setMessageColor(color);
        setMessageSize(size);
        return this;
    }

    public InAlertDialog setMessage(CharSequence message, int color, float size) {
        if (PatchProxy.isSupport(new Object[]{message, new Integer(color), new Float(size)}, this, changeQuickRedirect, false, 7084, new Class[]{CharSequence.class, Integer.TYPE, Float.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{message, new Integer(color), new Float(size)}, this, changeQuickRedirect, false, 7084, new Class[]{CharSequence.class, Integer.TYPE, Float.TYPE}, InAlertDialog.class);
        }
        setMessage(message);
        setMessageColor(color);
        setMessageSize(size);
        return this;
    }

    public InAlertDialog setMessage(int resId, TextColor color, float size) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId), color, new Float(size)}, this, changeQuickRedirect, false, 7085, new Class[]{Integer.TYPE, TextColor.class, Float.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Integer(resId), color, new Float(size)}, this, changeQuickRedirect, false, 7085, new Class[]{Integer.TYPE, TextColor.class, Float.TYPE}, InAlertDialog.class);
        }
        setMessage(resId);
        setMessageColor(color);
        setMessageSize(size);
        return this;
    }

    public InAlertDialog setMessage(CharSequence message, TextColor color, float size) {
        if (PatchProxy.isSupport(new Object[]{message, color, new Float(size)}, this, changeQuickRedirect, false, 7086, new Class[]{CharSequence.class, TextColor.class, Float.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{message, color, new Float(size)}, this, changeQuickRedirect, false, 7086, new Class[]{CharSequence.class, TextColor.class, Float.TYPE}, InAlertDialog.class);
        }
        setMessage(message);
        setMessageColor(color);
        setMessageSize(size);
        return this;
    }

    public InAlertDialog setMessage(int message) {
        if (PatchProxy.isSupport(new Object[]{new Integer(message)}, this, changeQuickRedirect, false, 7090, new Class[]{Integer.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Integer(message)}, this, changeQuickRedirect, false, 7090, new Class[]{Integer.TYPE}, InAlertDialog.class);
        }
        // mMessage is not cleared, so a stored text message still overrides this resource at build
        // time.
        mMessageResId = message;

        if (mBuilder != null) {
            mBuilder.setMessage(mMessageResId);
        }
        return this;
    }

    public InAlertDialog setOnMessageClickListner(View.OnClickListener listener) {
        if (PatchProxy.isSupport(new Object[]{listener}, this, changeQuickRedirect, false, 7091, new Class[]{View.OnClickListener.class}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{listener}, this, changeQuickRedirect, false, 7091, new Class[]{View.OnClickListener.class}, InAlertDialog.class);
        }
        // Stored for the build and pushed at once when the Builder exists.
        mListener = listener;

        if (mBuilder != null) {
            mBuilder.setOnMessageClickListner(mListener);
        }
        return this;
    }

    public InAlertDialog setPositiveButton(int resId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7095, new Class[]{Integer.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7095, new Class[]{Integer.TYPE}, InAlertDialog.class);
        }
        // A null listener means a click on this button just dismisses the dialog.
        setPositiveButton(resId, null);
        return this;
    }

    public InAlertDialog setNegativeButton(int resId) {
        if (PatchProxy.isSupport(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7097, new Class[]{Integer.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Integer(resId)}, this, changeQuickRedirect, false, 7097, new Class[]{Integer.TYPE}, InAlertDialog.class);
        }
        setNegativeButton(resId, null);
        return this;
    }
    public InAlertDialog setPositiveButton(int resId, DialogInterface.OnClickListener listener) {
        // Only stores the values and does not touch an existing Builder, so it must be called
        // before the first show() to have any effect.
        pId = resId;
        pListener = listener;
        return this;
    }

    public InAlertDialog setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
        nId = resId;
        nListener = listener;
        return this;
    }

    public InAlertDialog setPositiveButton(String text) {
        if (PatchProxy.isSupport(new Object[]{text}, this, changeQuickRedirect, false, 7094, new Class[]{String.class}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{text}, this, changeQuickRedirect, false, 7094, new Class[]{String.class}, InAlertDialog.class);
        }
        setPositiveButton(text, null);
        return this;
    }

    public InAlertDialog setNegativeButton(String text) {
        if (PatchProxy.isSupport(new Object[]{text}, this, changeQuickRedirect, false, 7098, new Class[]{String.class}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{text}, this, changeQuickRedirect, false, 7098, new Class[]{String.class}, InAlertDialog.class);
        }
        setNegativeButton(text, null);
        return this;
    }

    public InAlertDialog setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        // Overwrites pListener, which the resource form shares. Whichever button setter runs last
        // supplies the listener for both label forms.
        pText = text;
        pListener = listener;
        return this;
    }

    public InAlertDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        nText = text;
        nListener = listener;
        return this;
    }

    public InAlertDialog setPositiveButtonBackgroud(int resId) {
        // Read only at build time, so it must be called before the first show().
        pBgId = resId;
        return this;
    }

    private boolean isNullOrEmpty(String str) {
        if (PatchProxy.isSupport(new Object[]{str}, this, changeQuickRedirect, false, 7101, new Class[]{String.class}, Boolean.TYPE)) {
            return (Boolean) PatchProxy.accessDispatch(new Object[]{str}, this, changeQuickRedirect, false, 7101, new Class[]{String.class}, Boolean.TYPE);
        }
        // Only null and "" count as empty. A label such as " " still shows its button.
        if (null == str || str.isEmpty()) {
            return true;
        }
        return false;
    }

    public InAlertDialog setNegativeButtonBackgroud(int resId) {
        nBgId = resId;
        return this;
    }

    public InAlertDialog setPositiveButtonBackgroud(BackgroundDrawable background) {
        if (PatchProxy.isSupport(new Object[]{background}, this, changeQuickRedirect, false, 7093, new Class[]{BackgroundDrawable.class}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{background}, this, changeQuickRedirect, false, 7093, new Class[]{BackgroundDrawable.class}, InAlertDialog.class);
        }
        // Takes the value from background.getDrawable() and passes it to the int overload, which
        // stores it as the button background resource.
        setPositiveButtonBackgroud(background.getDrawable());
        return this;
    }

    public InAlertDialog setNegativeButtonBackgroud(BackgroundDrawable background) {
        if (PatchProxy.isSupport(new Object[]{background}, this, changeQuickRedirect, false, 7096, new Class[]{BackgroundDrawable.class}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{background}, this, changeQuickRedirect, false, 7096, new Class[]{BackgroundDrawable.class}, InAlertDialog.class);
        }
        setNegativeButtonBackgroud(background.getDrawable());
        return this;
    }

    public InAlertDialog setCanceledOnTouchOutside(boolean mCancelOutSide) {
        if (PatchProxy.isSupport(new Object[]{new Byte(mCancelOutSide ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7099, new Class[]{Boolean.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Byte(mCancelOutSide ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7099, new Class[]{Boolean.TYPE}, InAlertDialog.class);
        }
        // The parameter shadows the field, which is why this. is needed here.
        this.mCancelOutSide = mCancelOutSide;
        if (mBuilder != null) {
            mBuilder.setCanceledOnTouchOutside(mCancelOutSide);
        }
        return this;
    }

    public InAlertDialog setCancelable(boolean mCancelable) {
        if (PatchProxy.isSupport(new Object[]{new Byte(mCancelable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7100, new Class[]{Boolean.TYPE}, InAlertDialog.class)) {
            return (InAlertDialog) PatchProxy.accessDispatch(new Object[]{new Byte(mCancelable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 7100, new Class[]{Boolean.TYPE}, InAlertDialog.class);
        }
        // Same shadowing as setCanceledOnTouchOutside. The value is stored for a later build and
        // pushed to the Dialog when the Builder exists.
        this.mCancelable = mCancelable;
        if (mBuilder != null) {
            mBuilder.setCancelable(mCancelable);
        }
        return this;
    }

    public InAlertDialog setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        // Only stored. It is attached in the Builder constructor, so a listener set after the
        // first show() is never used.
        mOnDismissListener = dismissListener;
        return this;
    }

    /**
     * Sums the measured height of every adapter item plus the dividers between items, so the
     * ListView's layout height fits every row. Example: three rows of 120 px with 2 px dividers
     * give 360 + 2 * 2 = 364 px.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        if (PatchProxy.isSupport(new Object[]{listView}, null, changeQuickRedirect, true, 7102, new Class[]{ListView.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{listView}, null, changeQuickRedirect, true, 7102, new Class[]{ListView.class}, Void.TYPE);
            return;
        }
// 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter, the layout params are left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // Each row view is created fresh, with a null convertView, just so it can be measured.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes a MeasureSpec of 0, which is UNSPECIFIED mode with size 0, so
            // each row reports the height it wants without a width limit.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        // The layout params must already exist. In Builder.setContentView they are assigned just
        // before this call.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider fewer than the item count, since dividers sit only between rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }
}
