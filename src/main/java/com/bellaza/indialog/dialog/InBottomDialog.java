/*
 * Builds a full-width dialog pinned to the bottom of the screen, with a column of text item
 * buttons above one bottom text button. Callers chain the setters to queue item texts, listeners,
 * colors and sizes in four parallel lists, and to set the bottom button and the cancel flags.
 * show() then runs create() once, which inflates one row per queued item, wires the click handlers
 * and applies the window settings. Setter calls made after that do not reach the created dialog,
 * except the bottom button's size and color, which are applied to its view at once.
 */
package com.bellaza.indialog.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.android_aries_indialog.R;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.indialog.color.TextColor;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部对话框, 目前只支持文字按钮
 */

public class InBottomDialog implements InDialog {
    Context mContext;
    Dialog mDialog;
    View mDialogView;
    TextView mBottomView;
    LinearLayout mContent;
    DialogInterface.OnClickListener mBottomListener;
    CharSequence mBottomText;
    /**
     * The item text, listener, color and size lists are always appended together, so index i in
     * each describes the same row; a color or size of 0 means the row keeps its layout's own
     * value.
     */
    List<CharSequence> mItemTexts = new ArrayList<CharSequence>();
    List<OnItemClickListener> mItemListeners = new ArrayList<OnItemClickListener>();
    List<Integer> colorMap = new ArrayList<Integer>();
    List<Float> sizeMap = new ArrayList<Float>();
    Boolean mCancel = true;
    Boolean mCanceledOnTouchOutside = true;

    public InBottomDialog(Context context) {
        mContext = context;
        // The layout is inflated here rather than in create(), so the bottom button's view already
        // exists and setBottomButton can style it before show().
        mDialogView = LayoutInflater.from(context).inflate(R.layout.dialog_in_bottom, null);
        initView();

    }

    public void initView() {
        mBottomView = (TextView) mDialogView.findViewById(R.id.common_dialog_bottom);
        mContent = (LinearLayout) mDialogView.findViewById(R.id.content_item);
    }

    /**
     * 设置 底部 按钮
     */
    public InBottomDialog setBottomButton(String text, DialogInterface.OnClickListener onClickListener) {
        return setBottomButton(text, onClickListener, 0, 0);
    }

    /**
     * Size and color are applied to the view immediately, while the text and listener are only
     * stored for create(); colorResId is passed straight to setTextColor, so it is a color value
     * rather than a resource id, and 0 leaves the layout's color.
     */
    public InBottomDialog setBottomButton(CharSequence text, DialogInterface.OnClickListener onClickListener, int colorResId, float size) {
        if (size != 0) {
            mBottomView.setTextSize(size);
        }
        if (colorResId != 0) {
            mBottomView.setTextColor(colorResId);
        }
        mBottomText = text;
        mBottomListener = onClickListener;
        return this;
    }

    public InBottomDialog setBottomButton(CharSequence text, DialogInterface.OnClickListener onClickListener, TextColor colorResId, float size) {
        return setBottomButton(text, onClickListener, colorResId.getColor(), size);
    }


    public InBottomDialog setBottomButton(CharSequence text, DialogInterface.OnClickListener onClickListener, int colorResId) {
        return setBottomButton(text, onClickListener, colorResId, 0);
    }

    public InBottomDialog setBottomButton(CharSequence text, DialogInterface.OnClickListener onClickListener, TextColor colorResId) {
        return setBottomButton(text, onClickListener, colorResId, 0);
    }

    public InBottomDialog setBottomButton(CharSequence text, DialogInterface.OnClickListener onClickListener, float size) {
        return setBottomButton(text, onClickListener, 0, size);
    }


    /**
     * 设置 item 按钮
     */
    public InBottomDialog addItemButton(CharSequence str, OnItemClickListener onItemClickListener) {
        return addItemButton(str, onItemClickListener, 0, 0);
    }

    public InBottomDialog addItemButton(CharSequence str, OnItemClickListener onItemClickListener, int colorResId, float size) {
        mItemTexts.add(str);
        mItemListeners.add(onItemClickListener);
        colorMap.add(colorResId);
        sizeMap.add(size);
        return this;
    }

    /**
     * Same as the int version, except that the color comes from TextColor.getColor().
     */
    public InBottomDialog addItemButton(CharSequence str, OnItemClickListener onItemClickListener, TextColor colorResId, float size) {
        mItemTexts.add(str);
        mItemListeners.add(onItemClickListener);
        colorMap.add(colorResId.getColor());
        sizeMap.add(size);
        return this;
    }

    public InBottomDialog addItemButton(CharSequence str, OnItemClickListener onItemClickListener, int colorResId) {
        return addItemButton(str, onItemClickListener, colorResId, 0);
    }


    public InBottomDialog addItemButton(CharSequence str, OnItemClickListener onItemClickListener, TextColor colorResId) {
        return addItemButton(str, onItemClickListener, colorResId, 0);
    }

    public InBottomDialog addItemButton(CharSequence str, OnItemClickListener onItemClickListener, float size) {
        return addItemButton(str, onItemClickListener, 0, size);
    }


    public InBottomDialog setItemButtons(CharSequence[] strs, OnItemClickListener onItemClickListener) {
        return setItemButtons(strs, onItemClickListener, new int[0], null);
    }

    public InBottomDialog setItemButtons(CharSequence[] strs, OnItemClickListener onItemClickListener, TextColor[] textColors) {
        return setItemButtons(strs, onItemClickListener, textColors, null);
    }

    public InBottomDialog setItemButtons(CharSequence[] strs, OnItemClickListener onItemClickListener, int[] textColors) {
        return setItemButtons(strs, onItemClickListener, textColors, null);
    }

    public InBottomDialog setItemButtons(CharSequence[] strs, OnItemClickListener onItemClickListener, float[] sizes) {
        return setItemButtons(strs, onItemClickListener, new int[0], sizes);
    }

    /**
     * textColors must not be null here, because its length is read before the int-array overload
     * is reached, and only that overload accepts null.
     */
    public InBottomDialog setItemButtons(CharSequence[] strs, OnItemClickListener onItemClickListener, TextColor[] textColors, float[] sizes) {
        int temp[] = new int[textColors.length];
        for (int i = 0; i < textColors.length; i++) {
            temp[i] = textColors[i].getColor();
        }
        return setItemButtons(strs, onItemClickListener, temp, sizes);
    }

    /**
     * 批量 设置 底部 item
     */
    public InBottomDialog setItemButtons(CharSequence[] strs, OnItemClickListener onItemClickListener, int[] textColors, float[] sizes) {
        // Adds rows instead of replacing them, so earlier addItemButton calls stay in place, and
        // every row shares the one listener, which tells rows apart by position. A shorter color
        // or size array falls back to 0: three texts with a one-element textColors give row 0
        // textColors[0] and rows 1 and 2 the layout color.
        int count = strs.length;

        for (int i = 0; i < count; i++) {
            CharSequence str = strs[i];
            int color = textColors != null && (textColors.length > i) ? textColors[i] : 0;
            float size = sizes != null && (sizes.length > i) ? sizes[i] : 0;
            addItemButton(str, onItemClickListener, color, size);
        }
        return this;
    }

    public InBottomDialog setCancelable(boolean isCancel) {
        mCancel = isCancel;
        return this;
    }

    public InBottomDialog setCanceledOnTouchOutside(boolean isCancele) {
        mCanceledOnTouchOutside = isCancele;
        return this;
    }


    @Override
    public void show() {
        // The dialog is built only on the first show() and reused afterwards, so the window width
        // is set once, to the full screen width in pixels.
        if (mDialog == null) {
            create();
            Window dialogWindow = mDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            DisplayMetrics d = mContext.getResources().getDisplayMetrics();
            lp.width = d.widthPixels; // 宽度
            mDialog.getWindow().setAttributes(lp);
        }
        // Once create() has run, mDialog is a Dialog, so the else branch is taken and the dialog
        // is shown through VdsAgent.showDialog.
        Dialog dialog = mDialog;
        if (!(dialog instanceof Dialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }

    @Override
    public void dismiss() {
        // Does nothing before the first show(), since no dialog exists yet.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    private void create() {
        mDialog = new Dialog(mContext, R.style.dialog_in_style);
        // Without a bottom text, the view keeps whatever text the layout gives it.
        if (mBottomText != null) {
            mBottomView.setText(mBottomText);
        }
        mBottomView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mBottomListener != null) {
                    // The bottom button reports BUTTON_POSITIVE as its which value, and the dialog
                    // is dismissed after the listener returns, whether or not a listener was set.
                    mBottomListener.onClick(mDialog, DialogInterface.BUTTON_POSITIVE);
                }
                mDialog.dismiss();
            }
        });

        if (mItemTexts != null) {
            for (int i = 0; i < mItemTexts.size(); i++) {
                // Each row is inflated with a null parent and appended to mContent in queue order;
                // show() calls create() only while mDialog is null, so rows are never added twice.
                final View item = LayoutInflater.from(mContext).inflate(R.layout.bottom_dialog_item, null);
                TextView button = (TextView) item.findViewById(R.id.tv_friend_comment_zan);
                button.setText(mItemTexts.get(i));
                if (colorMap.get(i) != 0) {
                    button.setTextColor(colorMap.get(i));
                }
                if (sizeMap != null && sizeMap.get(i) != 0) {
                    button.setTextSize(sizeMap.get(i));
                }
                // The index is copied to a final local so each click handler reports its own row's
                // position; item clicks do not dismiss the dialog, so a listener that should close
                // it must call dismiss itself.
                final int pos = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (mItemListeners != null && mItemListeners.size() >= pos && mItemListeners.get(pos) != null) {
                            mItemListeners.get(pos).onItemClick(mDialog, pos);
                        }
                    }
                });
                mContent.addView(item);
            }
        }
        // The cancel flags are read only here, so calling setCancelable or
        // setCanceledOnTouchOutside after the first show() has no effect.
        mDialog.setCancelable(mCancel);
        mDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        Window win = mDialog.getWindow();
        win.setGravity(Gravity.BOTTOM);
        win.setWindowAnimations(R.style.in_dialog_anim_bottom);
        // Bottom gravity and the bottom animation style are applied to the window first, and then
        // the content view is set to fill the window.
        mDialog.setContentView(mDialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Receives the dialog and the zero-based index of the clicked row.
     */
    public static interface OnItemClickListener {
        public void onItemClick(DialogInterface dialog, int which);
    }

}
