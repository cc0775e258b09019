/*
 * Collects texts, a listener and a dialog type, and build then creates the matching BaseDialog
 * subclass and copies every stored value onto it. Each build call returns a new dialog, and the
 * builder keeps its values, so it can be reused.
 */
package com.bellaza.lib.cityparty.widget.dialog;

import android.content.Context;

/**
 * dialog 创建
 */
public class DialogBuilder {
    /**
     * The type codes pick the subclass in build: 0 DialogStandard, 1 DialogWithOneBtn, 2
     * DialogWithUpDownBtn, 3 DialogStandardWithTip.
     */
    public static final int TYPE_DIALOG_STANDARD = 0;//有标题内容，有取消和确定按钮
    public static final int TYPE_DIALOG_NO_TITLE_SINGLE_BTN = 1;//没有标题有内容，只有确定按钮
    public static final int TYPE_DIALOG_NO_TITLE_UP_DOWN_BTN = 2;//没有标题有内容，有取消和确定按钮，按钮竖向显示
    public static final int TYPE_DIALOG_STANDARD_WITH_TIP = 3;//有标题内容，有取消和确定按钮，有tip提示

    Context context;
    /**
     * Unset values stay null and are passed on as null, so the dialog keeps the layout's button
     * texts but shows empty title, description and tip.
     */
    String title,description,sureText,cancelText,tip;
    int type;
    BaseDialog.OnDialogActionListener onDialogActionListener;

    public DialogBuilder(Context context,int type){
        this.context = context;
        this.type = type;
    }
    public BaseDialog build(){
        BaseDialog dialog = null;
        switch (type){
            case TYPE_DIALOG_STANDARD:
                dialog = new DialogStandard(context);
                break;
            case TYPE_DIALOG_NO_TITLE_SINGLE_BTN:
                dialog = new DialogWithOneBtn(context);
                break;
            case TYPE_DIALOG_NO_TITLE_UP_DOWN_BTN:
                dialog = new DialogWithUpDownBtn(context);
                break;
            case TYPE_DIALOG_STANDARD_WITH_TIP:
                dialog = new DialogStandardWithTip(context);
                break;
            // Any unknown type code falls back to the standard dialog.
            default:
                dialog = new DialogStandard(context);
        }
        // All values are pushed before the dialog is returned, so they are in place when onCreate
        // reads them on the first show.
        dialog.setCancelText(cancelText);
        dialog.setSureText(sureText);
        dialog.setDescText(description);
        dialog.setTipText(tip);
        dialog.setTitleText(title);
        dialog.setDialogActionListener(onDialogActionListener);

        return dialog;
    }
    public DialogBuilder setTitle(String title){
        this.title = title;
        return this;
    }
    public DialogBuilder setDesc(String desc){
        this.description = desc;
        return this;
    }
    public DialogBuilder setSureText(String sureText){
        this.sureText = sureText;
        return this;
    }
    public DialogBuilder setCancelText(String cancelText){
        this.cancelText = cancelText;
        return this;
    }
    public DialogBuilder setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public DialogBuilder setDialogActionListener(BaseDialog.OnDialogActionListener listener){
        this.onDialogActionListener = listener;
        return this;
    }

}
