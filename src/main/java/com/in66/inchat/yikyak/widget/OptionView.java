/*
 * An option panel with a copy button and a second button that acts as report or delete. The second
 * button's action is picked at click time by comparing its current label with REPORT and DELETE,
 * so setReportOrDelete sets both the text shown and the callback run. Callbacks go to one listener
 * and are dropped while none is set.
 */
package com.in66.inchat.yikyak.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.topic.R;

/**
 * 选项界面view
 */
public class OptionView extends LinearLayout {

    /**
     * These strings serve both as the button label and as the key that picks onReport or onDelete.
     */
    public static final String REPORT = "举报";
    public static final String DELETE = "删除";

    private TextView mTvCopy;
    private TextView mTvReDelete;

    private OnOptionClickListener mListener;

    public interface OnOptionClickListener {
        void onCopy();
        void onDelete();
        void onReport();
    }

    public void setOnOptionClickListener(OnOptionClickListener l) {
        mListener = l;
    }

    public OptionView(Context context) {
        super(context);

        // Every constructor calls initView, so the buttons exist however the view is created.
        initView(context);
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public OptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_option, this);

        mTvCopy = (TextView) rootView.findViewById(R.id.tv_option_copy);
        mTvReDelete = (TextView) rootView.findViewById(R.id.tv_option_report_delete);
        mTvCopy.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (null != mListener) {
                    mListener.onCopy();
                }
            }
        });
        mTvReDelete.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (null != mListener) {
                    // If the label matches neither constant, such as the layout's own default
                    // text, a click calls nothing.
                    if (REPORT.equals(mTvReDelete.getText())) {
                        mListener.onReport();
                    } else if (DELETE.equals(mTvReDelete.getText())) {
                        mListener.onDelete();
                    }
                }
            }
        });
    }

    /**
     * 设置举报或删除
     * @param type
     */
    public void setReportOrDelete(String type) {
        // Pass REPORT or DELETE; any other text is shown but leaves the button without an action.
        mTvReDelete.setText(type);
    }
}
