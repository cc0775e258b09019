/*
 * Builds each page in code when the pager asks for it and removes it when the pager drops it, so
 * no page view is reused. The object handed back to the pager for each page is the page view
 * itself.
 */
package com.in66.inchat.delegate.widget.container;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Guide pages of ViewPagerContainer: each shows its picture, title and text.
 */
public class ViewPagerContainerAdapter extends PagerAdapter {
    private final Context mContext;
    private final List<ViewPagerContainer.ViewPagerData> mList;

    public ViewPagerContainerAdapter(Context context, List<ViewPagerContainer.ViewPagerData> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as no pages.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity is enough because instantiateItem returns the page view itself as the key
        // object.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ViewPagerContainer.ViewPagerData data = mList.get(position);
        LinearLayout page = new LinearLayout(mContext);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(mContext);
        image.setImageResource(data.drawable);
        // A height of 0 with weight 1 lets the picture take all the vertical space left after the
        // title and text.
        page.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0, 1));
        TextView title = new TextView(mContext);
        title.setText(data.title);
        title.setTextSize(16);
        title.setTextColor(0xffffffff);
        page.addView(title);
        TextView content = new TextView(mContext);
        content.setText(data.content);
        content.setTextColor(0xccffffff);
        page.addView(content);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
