/*
 * Builds a wheel picker filled from the constellation string-array resource and reports the chosen
 * entry through a sure/cancel listener. The constructor loads the list first and only then
 * inflates the layout and builds the adapter over that same list, so initData must run before
 * onCreate. Wheel change and scroll-finish callbacks read the current item's text and resize every
 * text view the adapter exposes, enlarging the matching one and shrinking the rest. The sure
 * button looks up the wheel's current index in the same list the adapter displays, so index and
 * text always agree.
 */
package com.in66.inchat.user.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.widget.wheel.AbstractWheelTextAdapter;
import com.in66.inchat.delegate.widget.wheel.OnWheelChangedListener;
import com.in66.inchat.delegate.widget.wheel.OnWheelScrollListener;
import com.in66.inchat.delegate.widget.wheel.WheelView;
import com.in66.inchat.user.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ConstellationSelectView extends LinearLayout {
    private Context mContext;
    private WheelView mWv;
    private ConstellationAdapter mAdapter;
    /**
     * Text of the wheel's current item, rewritten on every change event.
     */
    private String selectConstellation;
    private List<String> array_constellation;
    /**
     * Sizes passed to TextView.setTextSize(float), which treats them as scaled pixels; the adapter
     * receives the same pair at construction.
     */
    private int maxTextSize = 24;
    private int minTextSize = 14;
    private TextView mTvSure;
    private TextView mTvCancel;
    /**
     * While null, both buttons do nothing when clicked.
     */
    private OnSureClickListener mListener;

    public interface OnSureClickListener {

        void onSure(String constellation);

        void onCancel();
    }

    public void setOnSureClickListener(OnSureClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Order matters: onCreate hands array_constellation to the adapter, so it must already be
     * filled by initData.
     */
    public ConstellationSelectView(Context context) {
        super(context);
        mContext = context;
        initData();
        onCreate();
    }

    private void onCreate() {
        // With this view as root and attaching on, inflate returns this view itself, so the
        // lookups below search this view's own children.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_constellation_select, this);
        mWv = (WheelView) inflate.findViewById(R.id.wv_constellation);
        mTvSure = (TextView) inflate.findViewById(R.id.tv_dialog_constellation_sure);
        mTvCancel = (TextView) inflate.findViewById(R.id.tv_dialog_constellation_cancel);
        // Starting index 0 here matches the setCurrentItem(0) call below.
        mAdapter = new ConstellationAdapter(mContext, array_constellation, 0, maxTextSize, minTextSize);
        mWv.setVisibleItems(5);
        mWv.setViewAdapter(mAdapter);
        mWv.setCurrentItem(0);
        // 设置滚动监听
        setUpListener();
        mTvSure.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    // The adapter holds this very list object, so the wheel's index maps to the
                    // same string shown on screen.
                    String constellation = array_constellation.get(mWv.getCurrentItem());
                    mListener.onSure(constellation);
                }
            }
        });
        mTvCancel.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mListener != null) {
                    mListener.onCancel();
                }
            }
        });
    }

    private void initData() {
        array_constellation = new ArrayList<>();
        // The array's order becomes the wheel's order, index 0 at the top.
        String[] strings = mContext.getResources().getStringArray(R.array.constellation);
        array_constellation.addAll(Arrays.asList(strings));
    }

    /**
     * 设置滚动监听
     */
    private void setUpListener() {
        // Wheel changed listener
        OnWheelChangedListener changedListener = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Reads from wheel.getCurrentItem() rather than newValue; both name the new
                // position after a change.
                String currentText = (String) mAdapter.getItemText(wheel.getCurrentItem());
                selectConstellation = currentText;
                setTextViewSize(currentText, mAdapter);
            }
        };
        // Wheel scrolled listener
        OnWheelScrollListener scrolledListener = new com.in66.inchat.delegate.widget.wheel.OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Resizes again once scrolling stops, so the item the wheel settles on ends up
                // enlarged.
                String currentText = (String) mAdapter.getItemText(wheel.getCurrentItem());
                setTextViewSize(currentText, mAdapter);
            }

            @Override
            public void onScrollingDoing(WheelView wheel, int distance, float angle) {

            }
        };
        mWv.addScrollingListener(scrolledListener);
        mWv.addChangingListener(changedListener);
    }

    /**
     * Matches by text rather than index, so every view whose text equals the current item grows;
     * e.g. with current text "Leo", a view reading "Leo" gets 24 and each other view gets 14.
     */
    public void setTextViewSize(String curriteItemText, ConstellationAdapter adapter) {
        ArrayList<View> arrayList = adapter.getTestViews();
        int size = arrayList.size();
        String currentText;
        for (int i = 0; i < size; i++) {
            TextView textvew = (TextView) arrayList.get(i);
            currentText = textvew.getText().toString();
            if (curriteItemText.equals(currentText)) {
                textvew.setTextSize(maxTextSize);
            } else {
                textvew.setTextSize(minTextSize);
            }
        }
    }

    /**
     * Adapter for string based wheel.
     */
    private class ConstellationAdapter extends AbstractWheelTextAdapter {
        List<String> list;

        protected ConstellationAdapter(Context context, List<String> list, int currentItem, int maxsize, int minsize) {
            // Reuses the item_birth_year row layout for each wheel entry and passes on the
            // starting index and text sizes.
            super(context, R.layout.item_birth_year, 0, currentItem, maxsize, minsize);
            this.list = list;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            return super.getItem(index, convertView, parent);
        }

        @Override
        public int getItemsCount() {
            return list.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Concatenating with "" turns the element into a String; a null element would show as
            // "null".
            return list.get(index) + "";
        }
    }
}
