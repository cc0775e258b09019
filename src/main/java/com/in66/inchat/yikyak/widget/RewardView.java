/*
 * Inflates the reward layout into this LinearLayout and passes taps on ll_reward to a listener
 * that takes no arguments.
 */
package com.in66.inchat.yikyak.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.topic.R;

public class RewardView extends LinearLayout {
    public interface OnClickListener{
        void onClick();
    }

    private OnClickListener mListener;

    /**
     * Takes the nested OnClickListener type, so it overloads View.setOnClickListener rather than
     * replacing it. Only taps on ll_reward reach this listener.
     */
    public void setOnClickListener(OnClickListener listener){
        mListener = listener;
    }

    /**
     * The only constructor takes just a Context, so the view is built in code.
     */
    public RewardView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_reward, this);
        view.findViewById(R.id.ll_reward).setOnClickListener(new android.view.View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(mListener != null){
                    mListener.onClick();
                }
            }
        });
    }
}
