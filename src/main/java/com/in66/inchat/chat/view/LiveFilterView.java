/*
 * Shows a horizontal, scrollable strip of camera filters and reports the chosen one to an
 * OnFilterChangedListener. The constructor inflates the layout and finds the RecyclerView.
 * onFinishInflate then wires a FilterAdapter and loads the entries, which are built by matching a
 * resource order list against the key and name arrays held by LiveFilterTool. Choosing a filter,
 * by tap or by setFilter with a key, moves the adapter's current position and scrolls to it. It
 * then passes the filter's name and its index in the LiveFilterTool arrays to the listener.
 */
package com.in66.inchat.chat.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.in66.inchat.chat.R;
import com.in66.inchat.chat.adapter.FilterAdapter;
import com.in66.cityparty.chat.base.BaseRecyclerAdapterWithHeaderFooter;
import com.bellaza.infashion.invideo.imageprocess.tool.LiveFilterTool;

import java.util.ArrayList;
import java.util.List;

public class LiveFilterView extends FrameLayout {

    private static final int HEIGHT = 80;
    private static int sAnimHeight = HEIGHT;
    private int mFrontPosition = 0;
    private Context mContext;

    private RecyclerView mFilterRecyclerView;	// 滤镜的列表
    private FilterAdapter mFilterAdapter;		// 滤镜列表数据adapter
    private ArrayList<FilterInfo> mFilterDataList;

    private OnFilterChangedListener mListener;
    private String[] mFilterKeys;
    private String[] mFilterNames;
    /**
     * Filter keys in display order, read from resources in initData.
     */
    private String[] filterKeyOrder;

    public LiveFilterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public LiveFilterView(Context context) {
        this(context, null);
    }

    public LiveFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init() {
        LayoutInflater.from(mContext).inflate(R.layout.live_layout_filter, this);
        mFilterRecyclerView = (RecyclerView) findViewById(R.id.live_filter_recyclerview);
    }

    public void setOnFilterChangedListener(OnFilterChangedListener l) {
        mListener = l;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    private void initView() {
        mFilterAdapter = new FilterAdapter(getContext());
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterRecyclerView.setLayoutManager(llm);
        mFilterRecyclerView.setAdapter(mFilterAdapter);
        mFilterAdapter.setOnItemClickListener(new BaseRecyclerAdapterWithHeaderFooter.DefaultRecyclerItemClickListener(){
            @Override
            public void onItemClick(int position) {
                super.onItemClick(position);
                mFilterRecyclerView.scrollToPosition(position);
                FilterInfo filterInfo = mFilterAdapter.getItem(position);
                mFilterAdapter.setCurrentFilter(position);
                // A full refresh redraws both the old and the new selected item.
                mFilterAdapter.notifyDataSetChanged();
                if (mListener != null) {
                    // filerIndex indexes LiveFilterTool's arrays, not the list position.
                    mListener.onFilterChanged(filterInfo.name, filterInfo.filerIndex);
                }
            }
        });
        initData();
    }

    private void initData() {
        mFilterDataList = new ArrayList<>();
        Resources r = getResources();

        mFilterKeys = LiveFilterTool.mFilterKeys;
        mFilterNames = LiveFilterTool.mFilterNames;

        filterKeyOrder = r.getStringArray(R.array.camera_live_filter_order);
        // The icon array is read at the same index as the order array, so the two resource arrays
        // must be parallel.
        TypedArray ta = r.obtainTypedArray(R.array.camera_live_filter_icons);
        for (int i = 0; i < filterKeyOrder.length; i++) {
            String filerKey = filterKeyOrder[i];
            int index = LiveFilterTool.indexOfKey(mFilterKeys, filerKey);
            // Keys unknown to LiveFilterTool are skipped, but the icon is still taken at i. For
            // example, if entry 1 is skipped, entry 2 gets icon 2 and list position 1.
            if (index == -1) {				// 异常状态
                continue;
            }
            FilterInfo filterInfo = new FilterInfo();
            filterInfo.filerIndex = index;
            filterInfo.key = filerKey;
            filterInfo.name = mFilterNames[index];
            // Gives 0 when the icon array has no resource at this index.
            filterInfo.icon = ta.getResourceId(i, 0);
            mFilterDataList.add(filterInfo);
        }
        // A TypedArray must be recycled once it has been read.
        ta.recycle();

        mFilterAdapter.addDatas(mFilterDataList);
        // The first entry starts selected, and the listener is not called for it.
        mFilterAdapter.setCurrentFilter(0);
    }

    /**
     * 恢复滤镜状态
     */
    private void resetDataByMode(int defaultPos, boolean scroll) {

        // Returns when there is no data or the position lies past the end.
        if (null == mFilterDataList || mFilterDataList.size() <= 0
                || defaultPos >= mFilterDataList.size() ) {				// 异常状态
            return;
        }
        FilterInfo filterInfo = mFilterDataList.get(defaultPos);
        filterInfo.selected = true;
        mFilterAdapter.resetDatas(mFilterDataList);
        mFilterAdapter.setCurrentFilter(defaultPos);
        if (scroll) {
            mFilterRecyclerView.scrollToPosition(defaultPos);
        }

    }
    private int getCurrentPosition(){
        return mFrontPosition;
    }

    public static class FilterInfo {
        public int icon;
        public String name;
        public String key;
        public int filerIndex;
        public boolean selected;
    }

    public interface OnFilterChangedListener {
        void onFilterChanged(String name, int filterIndex);
    }

    public void setFilter(String key) {
        int pos = findPosition(key);
        mFilterAdapter.setCurrentFilter(pos);
        mFilterRecyclerView.scrollToPosition(pos);
        mFilterAdapter.notifyDataSetChanged();
        FilterInfo filterInfo = mFilterAdapter.getItem(pos);
        if (mListener != null) {
            // The listener is notified on every call, even when the key is already selected.
            mListener.onFilterChanged(filterInfo.name, filterInfo.filerIndex);
        }
    }

    // Returns the list position of the key, or the list size if it is not found.
    private int findPosition(String key) {
        // Linear search by key: the result counts the entries before the first match; for example,
        // a match at the third entry gives 2.
        List<FilterInfo> lists = mFilterAdapter.getDatas();
        int pos = 0;
        for (FilterInfo info : lists) {
            if (info.key.equals(key)) {
                int filerIndex = info.filerIndex;
                break;
            }
            pos++;
        }
        return pos;
    }
}
