/*
 * Shows emoji stickers fetched from the server as swipeable pages of six, with a dot indicator
 * under the pager. Construction inflates the layout, hides the pager and indicator, and starts the
 * request. A successful response stores the list and calls resetViewPager, which reveals both
 * views and attaches a new adapter. The adapter builds each page from the shared mDatas list and
 * forwards a tapped sticker's id, cover and gif to the listener. Three flags coordinate this: one
 * blocks duplicate requests, one marks a finished load, and one drops responses that arrive while
 * the view is not attached.
 */
package com.in66.inchat.delegate.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.in66.inchat.delegate.R;
import com.in66.inchat.delegate.bean.BeanEmoji;
import com.in66.inchat.lib.constant.Constants;
import com.in66.inchat.lib.widget.indicator.CirclePageIndicator;
import com.bellaza.infashion.lib.http.HttpLauncher;
import com.bellaza.infashion.lib.http.core.HttpCore;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;

/**
 * 表情分页视图
 */

public class ViewPaperExpression extends RelativeLayout {

    private ViewPager mViewPager;
    private CirclePageIndicator mVpIndicator;
    /**
     * Filled only by a successful response; the adapter reads it for both the page count and the
     * page contents.
     */
    ArrayList<BeanEmoji.BeanEmojiData> mDatas;
    /**
     * Set only by the attach and detach callbacks; it starts false, because init runs in the
     * constructor before the view is attached.
     */
    private boolean mIsAttachedToWindow;
    /**
     * Once true, checkData never requests again.
     */
    private boolean mIsDataLoaded;
    /**
     * True from the start of a request until either callback runs.
     */
    private boolean mIsDataLoading;
    private EmojiViewPaperAdapter mAdapter;
    private ViewPagerExpressionListener mListener;

    /**
     * Each click reads the listener held at that moment, so it may be set before or after loading.
     */
    public void setOnItemClick(ViewPagerExpressionListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mIsAttachedToWindow = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mIsAttachedToWindow = false;
    }

    public ViewPaperExpression(Context context) {
        this(context, null);
    }

    public ViewPaperExpression(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPaperExpression(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This constructor calls init itself rather than chaining, so each constructor runs init
     * exactly once.
     */
    public ViewPaperExpression(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        View addedView = LayoutInflater.from(getContext()).inflate(R.layout.viewpager_expression_layout, this, false);
        // Inflated with attachToRoot false and then added explicitly, so the child gets
        // match-parent width and wrap-content height.
        this.addView(addedView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mViewPager = (ViewPager) findViewById(R.id.viewpager_expression);
        mVpIndicator = (CirclePageIndicator) findViewById(R.id.viewpager_expression_indicator);
        // Both views stay hidden until a successful response, so nothing appears while loading or
        // after a failure.
        mViewPager.setVisibility(View.GONE);
        mVpIndicator.setVisibility(View.GONE);
        // mIsDataLoading is still false during construction, so the request always starts here.
        if (!mIsDataLoading) {
            loadData();
        }
    }

    private void resetViewPager() {
        mViewPager.setVisibility(View.VISIBLE);
        mVpIndicator.setVisibility(View.VISIBLE);
        // A new adapter is made on each successful load, so the pager counts pages from the newly
        // stored list.
        mAdapter = new EmojiViewPaperAdapter();
        mViewPager.setAdapter(mAdapter);
        mVpIndicator.setRadius(DisplayUtil.dip2px(getContext(), 4));
        mVpIndicator.setStrokeWidth(0);
        mVpIndicator.setPageColor(Color.parseColor("#11000000"));
        mVpIndicator.setFillColor(Color.parseColor("#88000000"));
        mVpIndicator.setViewPager(mViewPager);
        mVpIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void loadData() {
        mIsDataLoading = true;
        // emoji
        HttpLauncher httpLauncher = new HttpLauncher(getContext(), HttpCore.METHOD_GET, Constants.Link.HOST, "api/setting/emoji");
        // Both callbacks clear the loading flag before the attach check, so a later checkData can
        // still issue a new request if this result is dropped.
        httpLauncher.setOnCompleteListener(new HttpCore.OnCompleteListener() {
            @Override
            public void doSuccess(Object object) {
                mIsDataLoading = false;
                // A response that arrives before attach or after detach is ignored and
                // mIsDataLoaded stays false; checkData is the way to load again.
                if (getContext() == null || !mIsAttachedToWindow) {
                    return;
                }

                // Any result that is not a BeanEmoji leaves the views hidden and the load
                // unfinished.
                if (object != null && object instanceof BeanEmoji) {
                    BeanEmoji beanEmoji = (BeanEmoji) object;
                    // The data field is cast to ArrayList and stored as is; the adapter reads this
                    // same list.
                    mDatas = (ArrayList<BeanEmoji.BeanEmojiData>) beanEmoji.data;
                    mIsDataLoaded = true;
                    resetViewPager();
                }
            }

            @Override
            public void doFailure(int errCode, String errMsg) {
                mIsDataLoading = false;
                if (getContext() == null || !mIsAttachedToWindow) {
                    return;
                }
            }
        });
        // The response is parsed as BeanEmoji, which doSuccess then checks for.
        httpLauncher.excute(BeanEmoji.class);
    }

    /**
     * Starts a request only when none is running and none has succeeded. For example, after a
     * failure or a dropped response, calling this retries.
     */
    public void checkData() {
        if (mIsDataLoading || mIsDataLoaded) {
            return;
        }

        loadData();
    }

    private class EmojiViewPaperAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Ceiling of size / 6. Example: 13 stickers give 13 % 6 = 1, so 2 + 1 = 3 pages, while
            // 12 give exactly 2. A null list still yields one blank page, but an empty list yields
            // zero.
            int size;
            if (mDatas == null) {
                size = 1;
            } else {
                size = mDatas.size() % 6 > 0 ? (mDatas.size() / 6 + 1) : mDatas.size() / 6;
            }
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so identity is the match test.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, so the container does not keep
            // pages that were scrolled away.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.item_viewpaper_expression, null);
            // Page p shows stickers p*6 through p*6+5. Example: with 13 stickers, page 2 starts at
            // index 12 and only slot 1 is filled.
            final int index = position * 6;
            int imgWidth = DisplayUtil.getScreenWidth(getContext()) - DisplayUtil.dip2px(getContext(), 10) / 3 ;
            int imgHeight = imgWidth * 9 / 16;

            // Each of the six slots is filled only if its index is within the list and its entry
            // is non-null. Other slots keep the layout's content and get no click listener.
            if (mDatas != null && mDatas.size() > index) {
                final BeanEmoji.BeanEmojiData data = mDatas.get(index);
                if (data != null) {
                    // The placeholder drawable shows until the cover image loads.
                    GlideApp.with(getContext())
                            .load(data.cover)
                            .placeholder(R.drawable.icon_place_holder)
                            .into((ImageView) itemView.findViewById(R.id.item_viewpaper_expression_1));
                    itemView.findViewById(R.id.item_viewpaper_expression_1).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                // The listener receives cover as its url argument and gif as its
                                // third argument.
                                mListener.onItemClick(data.id, data.cover, data.gif);
                            }
                        }
                    });
                }
            }
            if (mDatas != null && mDatas.size() > index + 1) {
                final BeanEmoji.BeanEmojiData data = mDatas.get(index + 1);
                if (data != null) {
                    GlideApp.with(getContext())
                            .load(data.cover)
                            .placeholder(R.drawable.icon_place_holder)
                            .into((ImageView) itemView.findViewById(R.id.item_viewpaper_expression_2));
                    itemView.findViewById(R.id.item_viewpaper_expression_2).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onItemClick(data.id, data.cover, data.gif);
                            }
                        }
                    });
                }
            }
            if (mDatas != null && mDatas.size() > index + 2) {
                final BeanEmoji.BeanEmojiData data = mDatas.get(index + 2);
                if (data != null) {
                    GlideApp.with(getContext())
                            .load(data.cover)
                            .placeholder(R.drawable.icon_place_holder)
                            .into((ImageView) itemView.findViewById(R.id.item_viewpaper_expression_3));
                    itemView.findViewById(R.id.item_viewpaper_expression_3).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onItemClick(data.id, data.cover, data.gif);
                            }
                        }
                    });
                }
            }
            if (mDatas != null && mDatas.size() > index + 3) {
                final BeanEmoji.BeanEmojiData data = mDatas.get(index + 3);
                if (data != null) {
                    GlideApp.with(getContext())
                            .load(data.cover)
                            .placeholder(R.drawable.icon_place_holder)
                            .into((ImageView) itemView.findViewById(R.id.item_viewpaper_expression_4));
                    itemView.findViewById(R.id.item_viewpaper_expression_4).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onItemClick(data.id, data.cover, data.gif);
                            }
                        }
                    });
                }
            }
            if (mDatas != null && mDatas.size() > index + 4) {
                final BeanEmoji.BeanEmojiData data = mDatas.get(index + 4);
                if (data != null) {
                    GlideApp.with(getContext())
                            .load(data.cover)
                            .placeholder(R.drawable.icon_place_holder)
                            .into((ImageView) itemView.findViewById(R.id.item_viewpaper_expression_5));
                    itemView.findViewById(R.id.item_viewpaper_expression_5).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onItemClick(data.id, data.cover, data.gif);
                            }
                        }
                    });
                }
            }
            if (mDatas != null && mDatas.size() > index + 5) {
                final BeanEmoji.BeanEmojiData data = mDatas.get(index + 5);
                if (data != null) {
                    GlideApp.with(getContext())
                            .load(data.cover)
                            .placeholder(R.drawable.icon_place_holder)
                            .into((ImageView) itemView.findViewById(R.id.item_viewpaper_expression_6));
                    itemView.findViewById(R.id.item_viewpaper_expression_6).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onItemClick(data.id, data.cover, data.gif);
                            }
                        }
                    });
                }
            }
            // The page is added to the container before it is returned, because destroyItem
            // removes it from there.
            container.addView(itemView);
            return itemView;
        }
    }

    /**
     * Implemented by the host to receive sticker taps.
     */
    public interface ViewPagerExpressionListener {
        void onItemClick(String id, String url, String gid);
    }
}
