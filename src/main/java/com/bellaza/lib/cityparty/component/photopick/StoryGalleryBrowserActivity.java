/*
 * Full-screen browser over gallery photos handed over through PhotoData's static lists. A header
 * badge toggles whether the current photo is selected, and shows its selection number, up to
 * mMaxSelectedCount picks. A footer Next button shows the count; tapping it returns the selection
 * through PhotoData.sSelectedDatas with CODE_BIGPHOTO_RESPHONSE_PUBLISH, while back returns it
 * with RESULT_DEL. The NEED_THUMB_TYPE extra turns on a thumbnail strip of selected photos: type 0
 * adds and removes strip items as photos are toggled, and type 1 also gives the adapter the live
 * selection list and only refreshes it. mSelectedItems, mSelectedCount and each item's selectPos
 * change together in gotoSetPhotoOrder, and refreshCicle redraws the badge and footer from them.
 */
package com.bellaza.lib.cityparty.component.photopick;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.bellaza.infashion.lib.widget.asyncimage.CommonAsyncImageView;
import com.bellaza.infashion.lib.widget.asyncimage.CommonImageLoaderConfig;
import com.bellaza.lib.cityparty.component.R;
import com.bellaza.lib.cityparty.component.base.BaseActivity;
import com.bellaza.lib.cityparty.component.photopick.adapter.ThumbAdapter;
import com.in66.cityparty.chat.base.BaseRecyclerAdapterWithHeaderFooter;
import com.bellaza.lib.cityparty.delegate.bean.photo.GalleryItem;
import com.bellaza.lib.cityparty.delegate.photo.PhotoData;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/component/PhotoPreviewActivity")
public class StoryGalleryBrowserActivity extends BaseActivity implements View.OnClickListener {
    View mHeaderLeft, mHeaderRightWrapper;
    ViewPager mViewPager;
    TextView mTvPhotoOrder;
    List<GalleryItem> mDatas;
    List<GalleryItem> mSelectedItems;
    /**
     * Number of picks, kept equal to mSelectedItems.size() by the toggle and done paths; it drives
     * the footer label and the cap check.
     */
    int mSelectedCount;
    /**
     * mThumbType is -1 when the extra is absent (no strip), otherwise 0 or 1 as read by initFooter
     * and gotoSetPhotoOrder.
     */
    int mCurIndex, mThumbType;
    PagerAdapter mPagerAdapter;
    /**
     * A minimum of 0 turns the minimum rules off, because every such check requires
     * mMinSelectedCount > 0.
     */
    int mMaxSelectedCount = 9, mMinSelectedCount = 0;
    private TextView mTvFooterLeft, mTvGotoNext;
    private FrameLayout mFlThumbContainer;
    private RecyclerView mRecyclerView;
    private ThumbAdapter mThumbAdapter;
    public static final String NEED_THUMB_TYPE = "need_thumb_type";

    public static final int RESULT_DEL = 66;//删除
    public static final int CODE_BIGPHOTO_RESPHONSE_PUBLISH = 67;
    CommonImageLoaderConfig mConfig = CommonImageLoaderConfig.newInstance()
                                                             .scaleType(CommonImageLoaderConfig.ScaleType.FIT_CENTER)
                                                             .autoRoateByExif()
                                                             .defaultImage(R.drawable.busniness_lib_photopicker_placeholder_photo);

    @Override
    protected int getLayoutResId() {
        return R.layout.story_gallery_activity_browser;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (initData()) {
            mPagerAdapter = new PagerAdapter() {
                @Override
                public int getCount() {
                    return mDatas.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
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
                    imageView.setBackgroundResource(R.color.rcolor_ffffff_100);
                    // Redraws the badge and footer whenever the pager builds a page; it reads
                    // mCurIndex, not this page's position.
                    refreshCicle();

                    mConfig.expectWidthAndHeight(container.getMeasuredWidth(), container.getMeasuredHeight());
                    String url = "file://" + mDatas.get(position).path;
                    GlideApp.with(StoryGalleryBrowserActivity.this.getBaseContext()).asBitmap().load(url).fitCenter().into(imageView);

                    container.addView(imageView);
                    return imageView;
                }
            };

            initStaff();
        }
    }


    /**
     * Consumes the handoff: it reads both static lists, then nulls them. mSelectedCount starts
     * from the incoming selection size, or 0 when none was passed. The intent extras are read only
     * when there is data; mThumbType defaults to -1.
     */
    public boolean initData() {
        boolean result = true;
        mDatas = PhotoData.sGalleryDatas;
        mSelectedItems = PhotoData.sSelectedDatas;
        PhotoData.sGalleryDatas = null;
        PhotoData.sSelectedDatas = null;
        if (mSelectedItems != null) {
            mSelectedCount = mSelectedItems.size();
        } else {
            mSelectedItems = new ArrayList<>();
        }
        if (mDatas == null || mDatas.isEmpty()) {
            finish();
            result = false;
            mDatas = new ArrayList<>();
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                mCurIndex = intent.getIntExtra("position", 0);
                mThumbType = intent.getIntExtra(NEED_THUMB_TYPE, -1);
            }
        }
        return result;
    }

    private void initStaff() {
        mTvPhotoOrder = (TextView) findViewById(R.id.item_photo_order);
        mViewPager = (ViewPager) findViewById(R.id.story_gallery_pic_viewpager);
        mHeaderLeft = findViewById(R.id.story_gallery_pic_back);
        mHeaderRightWrapper = findViewById(R.id.item_photo_order_wrapper);
        // The footer is set up before the adapter and page listener, so mTvGotoNext and
        // mThumbAdapter exist before refreshCicle or onPageSelected use them.
        initFooter();

        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                mCurIndex = position;
                // Only when a strip exists: it moves the strip's highlight to the photo now on
                // screen.
                if (mThumbType >= 0) {
                    mThumbAdapter.setSelectItem(mDatas.get(position));
                    mThumbAdapter.notifyDataSetChanged();
                }
                refreshCicle();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        mViewPager.setCurrentItem(mCurIndex);
        mHeaderLeft.setOnClickListener(this);
        mHeaderRightWrapper.setOnClickListener(this);
        // Initial draw of the badge and footer for the starting page.
        refreshCicle();
    }

    private void initFooter() {
        mTvGotoNext = (TextView) findViewById(R.id.tv_goto_next);
        mFlThumbContainer = (FrameLayout) findViewById(R.id.thumb_container);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);

        findViewById(R.id.gallery_footer_container).setBackgroundColor(getResources().getColor(R.color.rcolor_ffffff_80));

        mTvGotoNext.setOnClickListener(this);

        // With mMinSelectedCount at its initial 0, this applies the enabled look to Next from the
        // start.
        if (mMinSelectedCount >= 0) {
            mTvGotoNext.setTextColor(getResources().getColor(R.color.rcolor_ffffff_100));
            mTvGotoNext.setBackgroundResource(R.drawable.story_album_roundcorner_red);
        }

        if (mThumbType >= 0) {
            mFlThumbContainer.setVisibility(View.VISIBLE);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            mThumbAdapter = new ThumbAdapter(this);
            // Type 1 also gives the adapter the live selection list.
            if (mThumbType == 1) {
                mThumbAdapter.setCurSelectList(mSelectedItems);
            }
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(mThumbAdapter);
            // Highlights the starting photo, so the "position" extra must be a valid index into
            // mDatas.
            mThumbAdapter.setSelectItem(mDatas.get(mCurIndex));
            mThumbAdapter.addDatas(mSelectedItems);
            // Hides the strip at once if nothing is selected yet.
            updateThumbVisible();

            mThumbAdapter.setOnItemClickListener(new BaseRecyclerAdapterWithHeaderFooter.OnItemClickListener() {

                @Override
                public void onItemClick(int pos) {
                    GalleryItem curItem = (GalleryItem) mThumbAdapter.getItem(pos);
                    // Thumbnails hold the same GalleryItem objects as the gallery list, so indexOf
                    // finds the page; -1 means the item is not in the gallery and the tap is
                    // ignored.
                    int index = mDatas.indexOf(curItem);
                    if (index >= 0) {
                        mThumbAdapter.setSelectItem(curItem);
                        mThumbAdapter.notifyDataSetChanged();
                        // Jumps without the scroll animation; onPageSelected then updates
                        // mCurIndex and the badge.
                        mViewPager.setCurrentItem(index, false);
                    }
                }

                @Override
                public void onHeaderViewClick() {
                }

                @Override
                public void onFooterViewClick() {
                }
            });
        }
    }

    /**
     * Shows the strip container only while the adapter reports at least one item, so it hides
     * after the last pick is removed and reappears on the next pick.
     */
    private void updateThumbVisible() {
        if (mThumbAdapter != null) {
            if (mThumbAdapter.getBasicItemCount() == 0) {
                if (mFlThumbContainer.getVisibility() == View.VISIBLE) {
                    mFlThumbContainer.setVisibility(View.GONE);
                }
            } else {
                if (mFlThumbContainer.getVisibility() == View.GONE) {
                    mFlThumbContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void refreshCicle() {
        // Bounds check, because this runs during page creation and setup as well as on page
        // changes.
        if (mDatas != null && mCurIndex >= 0 && mCurIndex < mDatas.size()) {
            GalleryItem item = mDatas.get(mCurIndex);
            if (item != null) {
                mTvPhotoOrder.setSelected(item.isSelected());
                // The badge shows the 1-based pick number, so the third pick shows "3"; it is
                // blank when the photo is not selected.
                if (item.isSelected() && item.selectPos > -1) {
                    mTvPhotoOrder.setText(String.valueOf(item.selectPos));
                } else {
                    mTvPhotoOrder.setText("");
                }
            }
        }
        onPhotoSelectedCountChanged();
    }

    private void onPhotoSelectedCountChanged() {
        int count = mSelectedCount;
        String desc = getString(R.string.photo_goto_next);
        // The count is inserted as a suffix into the photo_goto_next format: 2 picks pass "(2)",
        // and none passes an empty string.
        if (count > 0) {
            desc = String.format(desc, "(" + count + ")");
        } else {
            desc = String.format(desc, "");
        }
        mTvGotoNext.setText(desc);

        // When a minimum is set, Next gets the enabled look once the count reaches it and the grey
        // look below it.
        if (mMinSelectedCount > 0) {
            if (count >= mMinSelectedCount) {
                mTvGotoNext.setTextColor(getResources().getColor(R.color.rcolor_ffffff_100));
                mTvGotoNext.setBackgroundResource(R.drawable.story_album_roundcorner_red);
            } else {
                mTvGotoNext.setTextColor(0xffb0b0b0);
                mTvGotoNext.setBackgroundResource(R.drawable.story_album_roundcorner_e0e0e0);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.story_gallery_pic_back) {
            goToBack();
        } else if (id == R.id.tv_goto_next) {
            goToDone();
        } else if (id == R.id.item_photo_order_wrapper) {
            gotoSetPhotoOrder();
        }
    }

    private void gotoSetPhotoOrder() {
        GalleryItem curItem = mDatas.get(mCurIndex);
        // At the cap only unselecting is allowed: with 9 picked, tapping an unpicked photo shows a
        // toast and changes nothing.
        if (mSelectedCount >= mMaxSelectedCount && !curItem.isSelected()) {
            toastShort("最多只能选择" + mMaxSelectedCount + "张照片哦");
        } else {
            // The branch follows the current state; selectPos alone says whether the item is picked.
            if (curItem.isSelected()) {
                mSelectedItems.remove(curItem);
                curItem.resetSelected();
                --mSelectedCount;
                // Closes the gap in numbering: removing pick #2 of 3 turns the old #3 into #2.
                updateSelectedElements();
                if (mThumbType == 0) {
                    // Type 0 strips hold only the picked items, so the item is removed; type 1
                    // strips read the shared list, so a refresh is enough.
                    mThumbAdapter.removeItem(curItem);
                } else if (mThumbType == 1) {
                    mThumbAdapter.notifyDataSetChanged();
                }
            } else {
                // The pre-increment updates the counter and the new number together: with 2
                // picked, this photo becomes #3.
                curItem.selectPos = ++mSelectedCount;
                mSelectedItems.add(curItem);
                if (mThumbType == 0) {
                    mThumbAdapter.addItem(curItem);
                } else if (mThumbType == 1) {
                    mThumbAdapter.notifyDataSetChanged();
                }
            }
            // Shows or hides the strip after the change, then redraws the badge and footer.
            updateThumbVisible();
            refreshCicle();
        }
    }


    private void updateSelectedElements() {
        int count = mSelectedItems.size();
        for (int pos = 0; pos < count; ++pos) {
            GalleryItem item = mSelectedItems.get(pos);
            item.selectPos = pos + 1;
        }
    }

    private void goToBack() {
        PhotoData.sSelectedDatas = mSelectedItems;
        setResult(RESULT_DEL);
        finish();
    }

    private void goToDone() {
        // Blocks Done while fewer than the minimum are picked; with the minimum at 0 this never
        // triggers.
        if (mMinSelectedCount > 0 && mSelectedItems.size() < mMinSelectedCount) {
            toastShort("请选择" + mMinSelectedCount + "~" + mMaxSelectedCount + "张照片");
        } else {
            // With nothing picked, Done selects the current photo, so this path never returns an
            // empty selection.
            if (mSelectedItems.size() == 0) {
                GalleryItem curItem = mDatas.get(mCurIndex);
                curItem.selectPos = ++mSelectedCount;
                mSelectedItems.add(curItem);
            }
            PhotoData.sSelectedDatas = mSelectedItems;

            setResult(CODE_BIGPHOTO_RESPHONSE_PUBLISH);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // No super call, since goToBack already sets the result and finishes.
        goToBack();
    }
}
