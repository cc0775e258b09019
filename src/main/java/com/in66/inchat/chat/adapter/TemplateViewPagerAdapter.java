/*
 * Pages one TemplateListTypeFragment per template type; each fragment is built in resetData with
 * the shared preview layout. FragmentPagerAdapter finds fragments by getItemId, so each reset
 * shifts the id base past the old fragments. getItemPosition reports every page as gone, so the
 * pager drops old pages and asks getItem again.
 */
package com.in66.inchat.chat.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.in66.inchat.chat.bean.BeanServerChatTemplateType;
import com.in66.inchat.chat.container.TemplateListPreviewFramLayout;
import com.in66.inchat.chat.fragment.TemplateListTypeFragment;

import java.util.ArrayList;
import java.util.List;

public class TemplateViewPagerAdapter extends FragmentPagerAdapter {

    private List<BeanServerChatTemplateType.ChatTemplateType> mData = new ArrayList<>();

    private List<TemplateListTypeFragment> mFragmentList;

    private FragmentManager mFragmentManager;

    private long mBaseId = 0;

    private final TemplateListPreviewFramLayout mPreView;
    private final Context mContext;

    public TemplateViewPagerAdapter(Context context, TemplateListPreviewFramLayout preView, FragmentManager fm) {
        super(fm);
        mPreView = preView;
        mContext = context;
        mFragmentList = new ArrayList<>();
        mFragmentManager = fm;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    /**
     * Keeps the caller's list itself rather than a copy, and rebuilds every fragment.
     */
    public void resetData(List<BeanServerChatTemplateType.ChatTemplateType> Data) {
        mData = Data;
        // For example, three old fragments with base 0 move the base to 3, so the new pages get
        // ids 3, 4, and so on. Ids 0 to 2 could otherwise find and reuse the old fragments.
        mBaseId += mFragmentList.size();
        mFragmentList.clear();
        for (BeanServerChatTemplateType.ChatTemplateType item : Data) {
            TemplateListTypeFragment fragment = new TemplateListTypeFragment();
            fragment.setTemplateType(mContext, item, mPreView);
            mFragmentList.add(fragment);
        }
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return mBaseId + position;
    }

    @Override
    public int getItemPosition(Object object) {
        // Without POSITION_NONE, notifyDataSetChanged would leave the old pages on screen after a
        // reset.
        return POSITION_NONE;
    }


    public void onDestrory() {
    }
}
