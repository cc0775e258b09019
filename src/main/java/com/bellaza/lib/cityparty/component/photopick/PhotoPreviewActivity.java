/*
 * Shows full-screen previews of gallery photos that another screen hands over through the static
 * lists in PhotoData, one ViewPager page per photo, with a "current/total" counter. initData takes
 * those lists and clears the static fields, so each handoff is used by one launch only. If there
 * is no gallery data the activity finishes, and onCreate builds neither the adapter nor the views.
 * When launched with position -1 and more than one photo, a delete button takes the current photo
 * out of the selected list. Leaving then writes the selected list back to PhotoData.sSelectedDatas
 * and sets RESULT_DEL.
 */
package com.bellaza.lib.cityparty.component.photopick;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.infashion.lib.widget.asyncimage.CommonAsyncImageView;
import com.bellaza.infashion.lib.widget.asyncimage.CommonImageLoaderConfig;
import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;
import com.bellaza.lib.cityparty.delegate.photo.PhotoData;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewActivity extends BaseActivity {
    private ImageView mBackIv, mDelIv;
    private ViewPager mViewPager;
    private TextView mPhotoNumTv;
    /**
     * Photos shown as pages, taken from PhotoData.sGalleryDatas; after initData it is never null.
     */
    List<GalleryItem> mDatas;
    /**
     * Selected photos in pick order; each item's selectPos is its 1-based place in this list.
     */
    List<GalleryItem> mSelectedItems;
    /**
     * Starts as the "position" extra, where -1 means result mode; initStaff clamps it to 0, and
     * onPageSelected then keeps it equal to the page on screen.
     */
    protected int mCurIndex;
    protected String mFrom;
    private PagerAdapter mPagerAdapter;
    /**
     * Shared loader settings; instantiateItem resets their expected size to the pager's measured
     * size for each page.
     */
    CommonImageLoaderConfig mConfig = CommonImageLoaderConfig.newInstance()
            .scaleType(CommonImageLoaderConfig.ScaleType.FIT_CENTER)
            .autoRoateByExif()
            .defaultImage(R.drawable.busniness_lib_photopicker_placeholder_photo);
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            int id = v.getId();
            if (id == R.id.pic_back) {
                goBack();
            } else if (id == R.id.photo_del) {
                if (!mDatas.isEmpty()) {
                    // mCurIndex follows onPageSelected, so this is the photo currently shown.
                    GalleryItem remove = mDatas.get(mCurIndex);
                    mSelectedItems.remove(remove);
                    remove.resetSelected();
                    // Renumbers the remaining picks 1..n in list order, so removing the second of
                    // three makes the third one's selectPos 2.
                    updateSelectedElements();
                    //底层刷新
                    mPagerAdapter.notifyDataSetChanged();
                    // Redraws the counter from the pager's current item and the size of mDatas.
                    mPhotoNumTv.setText(String.format(getResources().getString(R.string.photo_num), (mViewPager.getCurrentItem() + 1), mDatas.size()));
                }
            }
        }
    };
    /**
     * True only when launched with position -1; it decides whether goBack publishes the selection
     * and sets a result.
     */
    private boolean isNeedReslut;
    public static final int RESULT_DEL = 66;//删除

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_gallery_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initData()) {
            mPagerAdapter = new PagerAdapter() {
                // How many of the following getItemPosition calls still answer POSITION_NONE;
                // notifyDataSetChanged sets it to getCount().
                int mChildCount = 0;

                @Override
                public int getCount() {
                    return mDatas.size();
                }

                @Override
                public int getItemPosition(Object object) {
                    // ViewPager asks this for each live page during a data change. POSITION_NONE
                    // makes it destroy and re-instantiate the page, so images reload. With 3
                    // photos, the next 3 calls return NONE and later calls fall back to the
                    // default.
                    if (mChildCount > 0) {
                        mChildCount--;
                        return POSITION_NONE;
                    }
                    return super.getItemPosition(object);
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Each page object is its own image view, so identity is enough.
                    return view == object;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    View view = (View) object;
                    container.removeView(view);
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    CommonAsyncImageView imageView = new CommonAsyncImageView(getBaseContext());
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imageView.setLayoutParams(params);

                    mConfig.expectWidthAndHeight(container.getMeasuredWidth(), container.getMeasuredHeight());
                    String url = "file://" + mDatas.get(position).path;
                    GlideApp.with(PhotoPreviewActivity.this.getBaseContext()).asBitmap().load(url).fitCenter().into(imageView);

                    container.addView(imageView);
                    return imageView;
                }

                @Override
                public void notifyDataSetChanged() {
                    // Hides the delete button when only one photo remains, the same rule initStaff
                    // applies at start.
                    if (mDatas.size() == 1) {
                        mDelIv.setVisibility(View.GONE);
                    }
                    // Must be set before super, because super is what triggers the getItemPosition
                    // calls that consume the counter.
                    mChildCount = getCount();
                    super.notifyDataSetChanged();
                }
            };

            initStaff();
        }
    }

    private void initStaff() {
        mBackIv = (ImageView) findViewById(R.id.pic_back);
        mDelIv = (ImageView) findViewById(R.id.photo_del);
        mViewPager = (ViewPager) findViewById(R.id.pic_viewpager);
        mPhotoNumTv = (TextView) findViewById(R.id.photo_num);
        mBackIv.setOnClickListener(clickListener);
        // Delete is offered only in result mode (position -1) and only when there is more than one
        // photo.
        if (mCurIndex == -1 && mDatas.size() != 1) {
            mDelIv.setOnClickListener(clickListener);
            mDelIv.setVisibility(View.VISIBLE);
        } else {
            mDelIv.setVisibility(View.GONE);
        }

        // Maps -1 to the first page so the counter and setCurrentItem get a valid index.
        if (mCurIndex < 0) {
            mCurIndex = 0;
        }
        if (mDatas.size() >= 1) {
            mPhotoNumTv.setTextColor(getResources().getColor(R.color.rcolor_ffffff_100));
            // For example, index 0 of 5 photos passes 1 and 5 to the photo_num format.
            mPhotoNumTv.setText(String.format(getResources().getString(R.string.photo_num), (mCurIndex + 1), mDatas.size()));
        }

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurIndex = position;
                mPhotoNumTv.setText(String.format(getResources().getString(R.string.photo_num), (mCurIndex + 1), mDatas.size()));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mViewPager.setCurrentItem(mCurIndex);
    }

    private void updateSelectedElements() {
        int count = mSelectedItems.size();
        for (int pos = 0; pos < count; pos++) {
            GalleryItem item = mSelectedItems.get(pos);
            item.selectPos = pos + 1;
        }
    }

    /**
     * In result mode the selection is published before finish, so the caller can read
     * PhotoData.sSelectedDatas when it receives RESULT_DEL.
     */
    private void goBack() {
        if (isNeedReslut) {
            PhotoData.sSelectedDatas = mSelectedItems;
            setResult(RESULT_DEL);
        }
        finish();
    }

    /**
     * Reads the handoff lists and then nulls the static fields. It returns false after calling
     * finish when there is no gallery data, and leaves an empty list in mDatas so later reads see
     * an empty list rather than null.
     */
    public boolean initData() {
        boolean result = true;
        mDatas = PhotoData.sGalleryDatas;
        mSelectedItems = PhotoData.sSelectedDatas;
        PhotoData.sGalleryDatas = null;
        PhotoData.sSelectedDatas = null;

        if (mSelectedItems == null) {
            mSelectedItems = new ArrayList<>();
        }

        if (getIntent() != null) {
            // A missing extra gives 0, an ordinary start page that is not result mode.
            mCurIndex = getIntent().getIntExtra("position", 0);
            isNeedReslut = mCurIndex == -1;
        }
        if (mDatas == null || mDatas.isEmpty()) {
            finish();
            result = false;
            mDatas = new ArrayList<>();
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // goBack has already called finish; the super call then runs the default back handling.
        goBack();
        super.onBackPressed();
    }
}
