/*
 * Shows a dialog holding a WheelPicker for choosing one item from a list of strings. The caller
 * supplies the items and the starting position through setDatas, and a listener. Confirm reports
 * the wheel's current position through onSelect and then dismisses. The cancel button, back, or a
 * touch outside dismiss the dialog without a choice, and the dismiss listener reports that as
 * onCanceled.
 */
package com.in66.inchat.chat.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.widget.wheelpicker.WheelPicker;
import com.bellaza.infashion.lib.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class BurningAfterReadSelectDialog extends Dialog implements View.OnClickListener {

    /**
     * Owned by the dialog; setDatas copies the caller's items into it, so later changes to the
     * caller's list do not reach the wheel.
     */
    private List<String> mDatas = new ArrayList<>();
    private Context mContext;
    private WheelPicker mWheelPicker;

    private OnItemSelectListener mOnItemSelectListener;

    /**
     * Set by confirm and cleared each time the dialog starts, so the dismiss listener can tell a
     * selection apart from a cancel.
     */
    private boolean mIsSelected;

    public interface OnItemSelectListener {
        void onSelect(int pos);

        void onCanceled();
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.mOnItemSelectListener = onItemSelectListener;
    }

    /**
     * Replaces all items, turns off same-width measuring and selects selectPos. The wheel exists
     * from the constructor, so this can be called before show.
     */
    public void setDatas(List<String> datas, int selectPos) {
        mDatas.clear();
        mDatas.addAll(datas);
        mWheelPicker.setData(mDatas);
        mWheelPicker.setSameWidth(false);
        mWheelPicker.setSelectedItemPosition(selectPos);
    }

    public BurningAfterReadSelectDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        initViews();
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mIsSelected = false;
    }

    private void initViews() {
        setContentView(R.layout.burning_after_read_select_time);
        View root = findViewById(R.id.root);
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // The root is three quarters of the screen width tall; for example, a 1080 px wide screen
        // gives 810 px.
        layoutParams.height = (int) ((double) DisplayUtil.getScreenWidth(getContext()) * 3.0 / 4.0);
        root.setLayoutParams(layoutParams);

        mWheelPicker = (WheelPicker) findViewById(R.id.wheel_view);

        // Runs on every dismissal, including the one right after confirm; the flag keeps
        // onCanceled from firing after onSelect.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mIsSelected) {
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onCanceled();
                    }
                }
            }
        });

        // Only dismisses; the cancel callback comes from the dismiss listener.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Set before dismiss so the dismiss listener sees the choice as a selection.
                mIsSelected = true;
                int pos = mWheelPicker.getCurrentItemPosition();
                if (mOnItemSelectListener != null) {
                    mOnItemSelectListener.onSelect(pos);
                }
                dismiss();
            }
        });
    }


    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        v.getId();
    }

}
