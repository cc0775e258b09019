/*
 * A tip view that inflates one of two layouts chosen by its type string and passes clicks on its
 * confirm button to a single no-argument listener.
 */
package com.in66.inchat.yikyak.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.topic.R;

/**
 * gps tip 弹窗
 */
public class GpsTipView extends LinearLayout {
    /**
     * Held by setOnClickListener below, which takes this interface and so overloads View's own
     * setter without replacing it.
     */
    private OnClickListener mListener;

    public static final String TYPE_1 = "1";
    public static final String TYPE_2 = "2";

    public interface OnClickListener {
        void onClick();
    }

    public void setOnClickListener(OnClickListener l) {
        mListener = l;
    }

    public GpsTipView(Context context, String type) {
        super(context);

        initView(context, type);
    }

    private void initView(Context context, String type) {
        View rootView = null;
        // TYPE_1 selects the first layout; TYPE_2, null or any other value selects the second.
        if (TYPE_1.equals(type)) {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_gps_tip, this);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_gps_tip2, this);
        }

        // Both layouts must contain tv_gps_tip_known, or findViewById returns null here.
        rootView.findViewById(R.id.tv_gps_tip_known).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Clicks before a listener is set do nothing.
                if (null != mListener) {
                    mListener.onClick();
                }
            }
        });
    }
}
