/*
 * Hosts two list fragments in a pager, with index 0 for the same-city list and index 1 for the
 * nearby list, plus tab labels and a search button. Every tab change, whether from a click, from
 * setTab or at start-up, goes through switchTab. switchTab logs analytics, saves the index in the
 * LoginPrefs guide data, jumps the pager without animation and marks the matching label as
 * selected. initView must run first because it builds the adapter, and switchTab does nothing
 * while mAdapter is null. The fragment opens on the nearby tab.
 */
package com.in66.inchat.locationbased.fragment;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.view.DisallowScrollViewPager;
import com.in66.inchat.lib.fragment.BaseFragment;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.activity.SearchPeelLocationActivity;
import com.in66.inchat.yikyak.bean.BeanPeelPreAdd;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanGuideData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

public class LocationMenuFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTvBase;
    private TextView mTvNearby;
    private FrameLayout mFlBase;
    private FrameLayout mFlNearby;

    private DisallowScrollViewPager mViewPager;
    private TabFragmentAdapter mAdapter;
    /**
     * The adapter holds this same list by reference, and its order fixes the tab indices: base at
     * 0, nearby at 1.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private PeelNearbyFragment mPeelNearbyFragment = new PeelNearbyFragment();
    private PeelBaseFragment mPeelBaseFragment = new PeelBaseFragment();

    private TextView mTvSearch;
    public BeanPeelPreAdd.BeanDataPre data;

    @Override
    protected View infalteFragment(ViewGroup container) {
        return mInflater.inflate(R.layout.fragment_location_menu_layout, container, false);
    }

    @Override
    protected void initView() {
        mTvBase = (TextView) findViewById(R.id.tv_peel_list_base);
        mTvNearby = (TextView) findViewById(R.id.tv_peel_list_nearby);

        mFlBase = (FrameLayout) findViewById(R.id.fl_peel_list_base);
        mFlNearby = (FrameLayout) findViewById(R.id.fl_peel_list_nearby);
        mTvSearch = (TextView) findViewById(R.id.tv_peel_list_search);

        // Listeners are set before the pager exists, but within the same initView call, so
        // initFragment finishes before any click can be delivered.
        setListener();

        initFragment();
    }

    private void setListener() {
        mFlBase.setOnClickListener(this);
        mFlNearby.setOnClickListener(this);
        mTvSearch.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.fl_peel_list_base) {
            switchTab(0);
        } else if (id == R.id.fl_peel_list_nearby) {
            switchTab(1);
        } else if (id == R.id.tv_peel_list_search) {
            Intent intent = new Intent(getContext(), SearchPeelLocationActivity.class);
            getContext().startActivity(intent);
        }
    }

    private void switchTab(int index) {
        // Indexes at or above the page count of two are ignored, and the index is saved before the
        // pager moves.
        if (mAdapter != null && index < mAdapter.getCount()) {
            saveIndex(index);

            if (index == 0) {
                BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_che_base);
                BuryPoint.In.post(getActivitySafely(), R.string.um_che_base);
            } else {
                BuryPoint.TD.onEvent(getActivitySafely(), R.string.um_che_near);
                BuryPoint.In.post(getActivitySafely(), R.string.um_che_near);
            }

            // Passing false jumps straight to the page with no smooth-scroll animation.
            mViewPager.setCurrentItem(index, false);

            if (index == 0) {
                mTvBase.setSelected(true);
                mTvNearby.setSelected(false);
            } else {
                mTvBase.setSelected(false);
                mTvNearby.setSelected(true);
            }
        }
    }

    private void initFragment() {
        mFragmentList.add(mPeelBaseFragment);
        mFragmentList.add(mPeelNearbyFragment);

        mViewPager = (DisallowScrollViewPager) findViewById(R.id.vp_peel_view);
        mAdapter = new TabFragmentAdapter(getChildFragmentManager(), mFragmentList);

        // A limit of 3 is more than the two pages, so neither fragment's view is torn down when
        // the tab changes.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(mAdapter);

        // Opening on nearby also saves index 1 through saveIndex and logs the nearby tab event.
        switchTab(1);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void saveIndex(int index) {
        // Only 0 and 1 are stored; the guide data is read, its LocationIndex is set, and the whole
        // bean is written back.
        if (index >= 0 && index <= 1) {
            final BeanGuideData beanGuideData = LoginPrefs.getInstance(getActivitySafely()).getGuideData();
            beanGuideData.LocationIndex = index;
            LoginPrefs.getInstance(getActivitySafely()).setGuideData(beanGuideData);
        }
    }

    /**
     * @param position 0 表示同城 tab，1 表示附近 tab
     */
    public void setTab(String position) {
        // -1 means no switch. Null, an empty string or a non-numeric string such as "a" leave it
        // at -1, and so does a literal "-1", so the tab stays where it is. "1" parses to 1 and
        // selects nearby.
        int pos = -1;
        if (!TextUtils.isEmpty(position)) {
            try {
                 pos = Integer.valueOf(position);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (pos != -1) {
            switchTab(pos);
        }
    }

    /**
     * Serves fragments straight from the list it is given; getCount is that list's size, which is
     * the upper bound switchTab checks.
     */
    class TabFragmentAdapter extends FragmentPagerAdapter {

        /**
         * This empty list is replaced in the constructor by the caller's list.
         */
        List<Fragment> fragmentList = new ArrayList<Fragment>();

        public TabFragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);

            this.fragmentList = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
