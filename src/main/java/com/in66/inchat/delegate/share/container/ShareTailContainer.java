/*
 * Shows the dialog's closing row with a single cancel control. A tap forwards to the
 * ShareTailListener set through setShareTailListener, if one is set. The view and its click
 * listener are created in initView during construction, and setData and setListeners do nothing.
 */
package com.in66.inchat.delegate.share.container;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.R;

import java.util.Map;

public class ShareTailContainer extends ShareDefaultContainer {

    private TextView mTvCancel;
    private ShareTailListener mListener;

    public ShareTailContainer(Context context) {
        super(context);
    }

    @Override
    public void show() {
        mParentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        mParentView.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        mParentView = LayoutInflater.from(mContext).inflate(R.layout.share_dialog_tail, null);
        mTvCancel = (TextView) mParentView.findViewById(R.id.iv_share_cancel);

        // The listener is read at click time, so setShareTailListener can be called any time after
        // construction. With no listener set, taps are ignored.
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
    }

    @Override
    public void setListeners() {

    }

    /**
     * Accepts the shared container call but uses no data, since this row has no per-action
     * buttons.
     */
    public void setData(Map<Integer, Runnable> listSet) {

    }

    public void setShareTailListener(ShareTailListener listener) {
        mListener = listener;
    }

    public interface ShareTailListener {
        void onCancel();
    }
}
