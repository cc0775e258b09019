/*
 * Shows a swipeable gallery of the photos passed in the launching intent, opening at a given page,
 * with a "current/total" indicator. onCreate binds the views, then executeFilter reads the extras,
 * installs PhotoPagerAdapter2, updates the indicator on page changes and closes the screen when a
 * photo is tapped. An absent or empty photo list closes the activity straight away.
 */
package com.in66.inchat.photo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.in66.inchat.delegate.bean.BeanPhoto;
import com.bellaza.lib.cityparty.component.imgpreview.PhotoViewPager;
import com.in66.inchat.lib.base.activity.BaseActivity;
import com.in66.inchat.user.R;

import java.util.List;

public class PhotoViewActivity extends BaseActivity {

    private PhotoViewPager mVpPhoto;

    private PhotoPagerAdapter2 mAdapter;

    private TextView mTvIndicator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_photo_view);
        mVpPhoto = (PhotoViewPager) findViewById(R.id.vp_photo_view);
        mTvIndicator = (TextView) findViewById(R.id.tv_photo_view_indicator);
        executeFilter();
    }

    private void executeFilter() {
        Intent intent = getIntent();
        // The "photo" extra has to be a serializable list of BeanPhoto. The cast is unchecked, so
        // another type fails only where items are used.
        final List<BeanPhoto> list = (List<BeanPhoto>) intent.getSerializableExtra("photo");
        // With no "position" extra, the gallery opens at the first photo.
        int position = intent.getIntExtra("position", 0);

        if (list == null || list.size() == 0) {
            finish();
            return;
        }

        mAdapter = new PhotoPagerAdapter2(this, list);
        mVpPhoto.setAdapter(mAdapter);
        mVpPhoto.setCurrentItem(position);
        // The indicator is set by hand here because the page listener is added only below, after
        // the jump to the start page.
        mTvIndicator.setText(getIndicator(position, list.size()));

        mVpPhoto.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int pagePosition, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pagePosition) {
                // The final list from the intent is captured, so the total stays its size.
                mTvIndicator.setText(getIndicator(pagePosition, list.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAdapter.setOnItemFilterListener(new PhotoPagerAdapter2.OnItemFilterListener() {
            @Override
            public void onTapClick() {
                // A tap on any photo closes the gallery.
                finish();
            }
        });

    }

    /**
     * Turns a zero-based position into one-based text. For example, position 0 with size 5 gives
     * "1/5".
     */
    private String getIndicator(int position, int size) {
        StringBuilder builder = new StringBuilder();
        builder.append(position + 1).append("/").append(size);
        return builder.toString();
    }
}
