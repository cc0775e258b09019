/*
 * Fills a RecyclerView with one header row (search box plus a banner ViewPager that rotates by
 * itself) followed by a flat list of location rows and category title rows. resetBannerDatas
 * refreshes only the header at position 0, while resetDatas and addDatas rebuild the whole list.
 * getItemViewType gives the header Integer.MIN_VALUE and sorts the other rows by whether their
 * bean has an id. HeaderViewHolder runs a main-thread Handler that turns the banner page every
 * 5000 ms: it starts when there are two or more banners and the row is attached, and it stops on
 * detach or when banners drop to one or none. Clicks on banners, the search box and locations each
 * log an event through BuryPoint, then open an H5 protocol URL, the search screen or the peel list
 * screen.
 */
package com.in66.inchat.locationbased.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.webview.H5AnalyzeUtils;
import com.in66.inchat.lib.base.adapter.BaseRecyclerAdapterWithHeaderFooter;
import com.in66.inchat.lib.widget.indicator.CirclePageIndicator;
import com.in66.inchat.topic.R;
import com.in66.inchat.yikyak.activity.SearchPeelLocationActivity;
import com.in66.inchat.yikyak.bean.BeanPeelWorld;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class PeelWorldAdpater extends BaseRecyclerAdapterWithHeaderFooter {
    /**
     * Created on the first resetBannerDatas call; onBindHeaderView treats null the same as an
     * empty list.
     */
    List<BeanPeelWorld.BannerItemBean> mBannerDatas;

    /**
     * Backs every non-header row; getBasicItemCount reports 0 while this is still null.
     */
    List<BeanPeelWorld.LocationItemBean> mLocationDatas;

    /**
     * Row types for the list body; the header row uses Integer.MIN_VALUE instead, so these values
     * must stay different from it.
     */
    private final static int TYPE_BASIC_TITLE = 1;
    private final static int TYPE_BASIC_LOCATION = 2;

    public PeelWorldAdpater(Context context) {
        super(context);
        // Turns on the header row; getItemViewType relies on isUseHeader() to shift list positions
        // by one.
        setIsUserHeader(true);
    }

    /**
     * Copies the incoming banners into the adapter's own list, so a null or empty argument simply
     * clears them. notifyItemChanged(0) rebinds only the header, which then hides the banner area
     * and stops rotation when nothing is left.
     */
    public void resetBannerDatas(List<BeanPeelWorld.BannerItemBean> bannerDatas) {
        if (mBannerDatas == null) {
            mBannerDatas = new ArrayList<>();
        }
        mBannerDatas.clear();
        if (bannerDatas != null && !bannerDatas.isEmpty()) {
            mBannerDatas.addAll(bannerDatas);
        }
        notifyItemChanged(0);
    }

    /**
     * Replaces all location rows; a null or empty argument leaves the list empty.
     */
    public void resetDatas(List<BeanPeelWorld.LocationItemBean> locationDatas) {
        if (mLocationDatas == null) {
            mLocationDatas = new ArrayList<>();
        }
        mLocationDatas.clear();
        if (locationDatas != null && !locationDatas.isEmpty()) {
            mLocationDatas.addAll(locationDatas);
        }
        notifyDataSetChanged();
    }

    /**
     * With reset true this matches resetDatas; with reset false it appends, e.g. 20 rows plus a
     * page of 10 gives 30 rows, all rebound by notifyDataSetChanged.
     */
    public void addDatas(List<BeanPeelWorld.LocationItemBean> locationDatas, boolean reset) {
        if (mLocationDatas == null) {
            mLocationDatas = new ArrayList<>();
        }
        if (reset) {
            mLocationDatas.clear();
        }
        if (locationDatas != null && !locationDatas.isEmpty()) {
            mLocationDatas.addAll(locationDatas);
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so the parent supplies layout params, and RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_peel_world_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderView(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateHeaderViewHolder only ever creates HeaderViewHolder.
        HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
        // With no banners the container is hidden and any pending page switches are removed, so no
        // timer keeps turning a hidden pager.
        if (mBannerDatas == null || mBannerDatas.size() == 0) {
            headerViewHolder.mBannerContainer.setVisibility(View.GONE);
            headerViewHolder.stopBannerLooper();
        } else {
            headerViewHolder.mBannerContainer.setVisibility(View.VISIBLE);
            // The pager adapter keeps its own copy of the list, and each bind replaces the
            // previous click listener.
            headerViewHolder.mBannerAdapter.resetDatas(mBannerDatas);
            headerViewHolder.mBannerAdapter.setOnItemPageClickListener(new BannerAdapter.OnItemPageClickListener() {
                @Override
                public void onItemClick(int position, BeanPeelWorld.BannerItemBean item) {
                    // Logs the click on both BuryPoint channels, recording the banner id and its
                    // url under "name", then hands the url to H5AnalyzeUtils.
                    BuryPoint.TD.onEvent(mContext, R.string.um_nationwide_clickbanner_taglist);
                    ContentValues cv = new ContentValues();
                    cv.put("banner_id", item.id);
                    cv.put("name", item.url);
                    BuryPoint.In.post(mContext, R.string.um_nationwide_clickbanner_taglist, cv);
                    H5AnalyzeUtils.execProtocol(mContext, item.url);
                }
            });

            // A single banner needs neither dots nor rotation; two or more show the indicator and
            // schedule the first switch.
            if (mBannerDatas.size() == 1) {
                headerViewHolder.mBannerIndicator.setVisibility(View.GONE);
                headerViewHolder.stopBannerLooper();
            } else {
                headerViewHolder.mBannerIndicator.setVisibility(View.VISIBLE);
                headerViewHolder.startBannerLooper();
            }

            // Runs only when banners exist, because setBannerLayout reads element 0.
            setBannerLayout(headerViewHolder);
        }
        // The search box is wired on every bind, whether or not banners are shown.
        headerViewHolder.mLayoutSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                BuryPoint.TD.onEvent(mContext, R.string.um_nationwide_click_searchbox);
                BuryPoint.In.post(mContext, R.string.um_nationwide_click_searchbox);
                gotoSearchActivity();
            }
        });
    }

    /**
     * Sizes the banner area from the first banner's image only, assuming later banners share its
     * aspect ratio.
     */
    private void setBannerLayout(HeaderViewHolder headerViewHolder) {
        BeanPeelWorld.BannerItemBean banner = mBannerDatas.get(0);
        int width = 0;
        int height = 0;
        if (banner.img_obj != null) {
            // Width and height arrive as strings; a value that fails to parse leaves its variable
            // at 0. If width parses but height fails, the resize below is skipped.
            try {
                width = Integer.valueOf(banner.img_obj.width);
                height = Integer.valueOf(banner.img_obj.height);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Both values must be non-zero to avoid dividing by zero. Example: screen 1080 wide, image
        // 750x300, gives height 1080*300/750 = 432.
        if (width != 0 && height != 0) {
            ViewGroup.LayoutParams layoutParams = headerViewHolder.mBannerContainer.getLayoutParams();
            layoutParams.width = DisplayUtil.getScreenWidth(mContext);
            layoutParams.height = layoutParams.width * height / width;
            headerViewHolder.mBannerContainer.setLayoutParams(layoutParams);
        }
    }

    private void gotoSearchActivity() {
        Intent intent = new Intent(mContext, SearchPeelLocationActivity.class);
        mContext.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindFooterView(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Chooses the layout from the type set in getItemViewType; any other type leaves the holder
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_BASIC_LOCATION) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_peel_world_location_base, parent, false);
            holder = new BaseLocationViewHolder(view);
        } else if (viewType == TYPE_BASIC_TITLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_peel_world_location_title, parent, false);
            holder = new BaseTitleViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder holder, int position) {
        // position is used directly as an index into mLocationDatas.
        final BeanPeelWorld.LocationItemBean itemBean = mLocationDatas.get(position);
        // Title rows show a fixed layout, so nothing is bound to them.
        if (holder instanceof BaseTitleViewHolder) {
            // nothing
        } else if (holder instanceof BaseLocationViewHolder) {
            BaseLocationViewHolder baseViewHolder = (BaseLocationViewHolder) holder;
            // Every field is set on each bind, blanks included, because recycled holders still
            // carry the previous row's text.
            baseViewHolder.mTvLocation.setText(!TextUtils.isEmpty(itemBean.location) ? itemBean.location : "");

            if (!TextUtils.isEmpty(itemBean.title)) {
                baseViewHolder.mTvSubTitle.setVisibility(View.VISIBLE);
                baseViewHolder.mTvSubTitle.setText(itemBean.title);
            } else {
                baseViewHolder.mTvSubTitle.setVisibility(View.GONE);
            }

            baseViewHolder.mTvDiscussNumber.setText(!TextUtils.isEmpty(itemBean.total_discuss) ? itemBean.total_discuss : "");

            // The "new" badge is the right compound drawable. setCompoundDrawables uses the
            // drawable's own bounds, so they are set first; the else branch clears a badge left by
            // a recycled row.
            if (hasNewTag(itemBean.is_new)) {
                Drawable drawableRight = mContext.getResources().getDrawable(R.drawable.icon_peel_world_new);
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                baseViewHolder.mTvLocation.setCompoundDrawables(null, null, drawableRight, null);
            } else {
                baseViewHolder.mTvLocation.setCompoundDrawables(null, null, null, null);
            }

            // The listener captures the final itemBean, so a click opens the peel list for this
            // row's location name and GPS value.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    BuryPoint.TD.onEvent(mContext, R.string.um_nationwide_clickhotsite_taglist);
                    ContentValues cv = new ContentValues();
                    cv.put("name", itemBean.location);
                    BuryPoint.In.post(mContext, R.string.um_nationwide_clickhotsite_taglist, cv);
                    LauncherFacade.Topic.launchPeelListActivity(mContext, itemBean.location, itemBean.location_gps, false);
                }
            });
        }
    }

    /**
     * Only the exact string "1" counts; null or any other value means no badge.
     */
    private boolean hasNewTag(String is_new) {

        return "1".equals(is_new);
    }

    /**
     * Example with the header on: position 0 gives Integer.MIN_VALUE, and position 3 reads
     * mLocationDatas.get(2). A null id makes that row a title, anything else a location.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = TYPE_BASIC_TITLE;
        if (position == 0 && isUseHeader()) {
            itemType = Integer.MIN_VALUE;
        } else {
            int basePosition = position - (isUseHeader() ? 1 : 0);
            BeanPeelWorld.LocationItemBean itemBean = mLocationDatas.get(basePosition);

            if (itemBean.id == null) {
                // 没有ID就是分类标签
                itemType = TYPE_BASIC_TITLE;
            } else {
                itemType = TYPE_BASIC_LOCATION;
            }
        }

        // 返回布局类型ID标记
        return itemType;
    }

    @Override
    public int getBasicItemCount() {
        // Counts only body rows; the header row is not included.
        return mLocationDatas == null ? 0 : mLocationDatas.size();
    }

    /**
     * Holds no views, since title rows are never bound.
     */
    public class BaseTitleViewHolder extends RecyclerView.ViewHolder {

        public BaseTitleViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class BaseLocationViewHolder extends RecyclerView.ViewHolder {
        public TextView mTvLocation;
        public TextView mTvSubTitle;
        public TextView mTvDiscussNumber;

        public BaseLocationViewHolder(View itemView) {
            super(itemView);
            mTvLocation = (TextView) itemView.findViewById(R.id.peel_world_tv_location);
            mTvSubTitle = (TextView) itemView.findViewById(R.id.peel_world_tv_title);
            mTvDiscussNumber = (TextView) itemView.findViewById(R.id.peel_world_tv_discuss_number);

        }
    }


    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        /**
         * Delay in milliseconds between automatic banner page switches.
         */
        private static final int SWITCH_BANNER_INTERVAL = 5000;
        public FrameLayout mBannerContainer;
        public ViewGroup mLayoutSearch;
        public BannerAdapter mBannerAdapter;
        public CirclePageIndicator mBannerIndicator;
        public ViewPager mViewPagerBanner;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            mBannerContainer = (FrameLayout) itemView.findViewById(R.id.fl_banner_container);
            mLayoutSearch = (ViewGroup) itemView.findViewById(R.id.peel_world_lyt_search);
            mViewPagerBanner = (ViewPager) itemView.findViewById(R.id.peel_world_vp_banner);
            mBannerIndicator = (CirclePageIndicator) itemView.findViewById(R.id.peel_world_cpi_banner);
            mBannerAdapter = new BannerAdapter(mContext);
            mViewPagerBanner.setAdapter(mBannerAdapter);
            mBannerIndicator.setViewPager(mViewPagerBanner);
            // Restarts rotation when the header scrolls back into view with two or more banners,
            // and stops it on detach so the handler does not keep posting for an off-screen row.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (mBannerAdapter.getCount() > 1) {
                        startBannerLooper();
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    stopBannerLooper();
                }
            });
        }

        /**
         * Created on the main looper the first time start or stop is called.
         */
        public Handler mHandler;

        /**
         * Advances one page and wraps around, e.g. 3 banners on page 2 go to (2+1)%3 = 0. It
         * returns without reposting when there are too few banners or the current page is past the
         * data, which ends the loop. removeCallbacks(this) before the repost merges duplicate
         * posts from repeated starts into one.
         */
        Runnable bannerswitch = new Runnable() {
            @Override
            public void run() {
                int currentItem = mViewPagerBanner.getCurrentItem();
                int allSize = mBannerAdapter.getCount();
                if (allSize <= 1 || currentItem >= allSize) {
                    return;
                }

                mViewPagerBanner.setCurrentItem((currentItem + 1) % allSize);
                mHandler.removeCallbacks(this);
                mHandler.postDelayed(this, SWITCH_BANNER_INTERVAL);
            }
        };

        /**
         * Schedules the first switch after the interval; existing posts are not removed here, so
         * repeated calls rely on the runnable to merge them.
         */
        public void startBannerLooper() {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.postDelayed(bannerswitch, SWITCH_BANNER_INTERVAL);
        }

        /**
         * Clears every callback and message on this handler. The handler is created here too, so
         * the call never runs on null.
         */
        public void stopBannerLooper() {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A static nested class, so it gets its Context through the constructor instead of from the
     * outer adapter.
     */
    public static class BannerAdapter extends PagerAdapter {
        private final String TAG = BannerAdapter.class.getSimpleName();
        private List<BeanPeelWorld.BannerItemBean> mBannerDatas = new ArrayList<>();
        private final LayoutInflater mLayoutInflater;
        private final Context mContext;
        private OnItemPageClickListener mOnItemPageClickListener;

        public BannerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = LayoutInflater.from(context);
        }

        public List<BeanPeelWorld.BannerItemBean> getDatas() {
            return mBannerDatas;
        }

        /**
         * The argument must be non-null because addAll is called on it; onBindHeaderView only
         * passes a non-empty list.
         */
        public void resetDatas(List<BeanPeelWorld.BannerItemBean> datas) {
            mBannerDatas.clear();
            mBannerDatas.addAll(datas);
            notifyDataSetChanged();
        }

        public interface OnItemPageClickListener {
            void onItemClick(int position, BeanPeelWorld.BannerItemBean item);
        }

        public void setOnItemPageClickListener(OnItemPageClickListener listener) {
            mOnItemPageClickListener = listener;
        }


        /**
         * Because every page is rebuilt, each new ItemOnClickListener captures a position that
         * matches the replaced list.
         */
        @Override
        public int getItemPosition(Object object) {
            //让每次刷新notifyDataSetChanged()时候都强制刷新item
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return mBannerDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page key is the root view that instantiateItem returns, so plain equality
            // identifies it.
            return view != null ? view.equals(object) : object == null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((View) object).setOnClickListener(null);
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The image is loaded with Glide only when the bean has a non-empty url; otherwise the
            // ImageView keeps whatever its layout defines.
            BeanPeelWorld.BannerItemBean item = mBannerDatas.get(position);
            View root = mLayoutInflater.inflate(R.layout.layout_peel_world_banner, container, false);
            ImageView bannerDisplay = (ImageView) root.findViewById(R.id.iv_banner_img);

            if (item.img_obj != null && !TextUtils.isEmpty(item.img_obj.url)) {
                GlideApp.with(mContext).load(item.img_obj.url).into(bannerDisplay);
            }

            // The adapter adds the page to the container itself and returns the same view as its
            // key object.
            container.addView(root);
            root.setOnClickListener(new ItemOnClickListener(position));
            return root;
        }

        /**
         * Stores the page position at creation and looks up the current list entry at click time.
         * When no listener is set, the click is only reported to VdsAgent.
         */
        private class ItemOnClickListener implements View.OnClickListener {
            private int mPosition;

            public ItemOnClickListener(int position) {
                mPosition = position;
            }

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (mOnItemPageClickListener != null) {
                    mOnItemPageClickListener.onItemClick(mPosition, mBannerDatas.get(mPosition));
                }
            }
        }
    }

}
