package com.bellaza.infashion.invideo.filter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages laid over the video preview, one per item: each is an empty, see-through page, so swiping
 * the pager over the preview switches pages (and with them the effect) while the preview shows
 * through.
 */
public class InputAdapter extends PagerAdapter {
    private final Activity mActivity;
    private final List<BeanInput> mItems = new ArrayList<BeanInput>();

    public InputAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setItems(List<BeanInput> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = new View(mActivity);
        page.setTag(mItems.get(position));
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
