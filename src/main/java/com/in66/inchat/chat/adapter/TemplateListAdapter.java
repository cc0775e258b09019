/*
 * Feeds a RecyclerView of chat templates built from TemplateListAdapterDataModel rows, where each
 * row's type string picks one of five holders: a looping banner pager, a two-item rank row, a
 * title, or a row of three or four thumbnails. getItemViewType maps the type to an int,
 * onCreateViewHolder inflates the matching holder, and onBindViewHolder hands the row to that
 * holder's bind. Tapping a template opens the shared preview layout through showModelPreView, and
 * every view or click is logged through BuryPoint, with exposures gathered in four
 * ExposeStatisticsHandle objects. onDestrory must be called at teardown to stop the banner's
 * delayed messages and end all four exposure handles.
 */
package com.in66.inchat.chat.adapter;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.chat.R;
import com.in66.inchat.chat.container.TemplateListPreviewFramLayout;
import com.in66.inchat.chat.view.TemplateImageViewFour;
import com.in66.inchat.chat.view.TemplateImageViewNine;
import com.in66.inchat.chat.widget.loopviewpager.ListenTouchEventLoopViewPager;
import com.in66.inchat.delegate.abstractclass.AbstractViewHolder;
import com.in66.inchat.delegate.chattemplate.bean.BeanChatTemplate;
import com.in66.inchat.delegate.dataanalysis.BuryPoint;
import com.in66.inchat.delegate.dataanalysis.ExposeStatisticsHandle;
import com.in66.inchat.delegate.dataanalysis.OnExposeListener;
import com.in66.inchat.delegate.facade.LauncherFacade;
import com.in66.inchat.delegate.webview.H5AnalyzeUtils;
import com.in66.inchat.lib.base.adapter.BaseRecyclerViewAdapter;
import com.in66.inchat.lib.widget.indicator.CirclePageIndicator;
import com.bellaza.infashion.lib.util.DisplayUtil;
import com.bellaza.lib.third.imageloader.GlideApp;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"rawtypes", "unchecked"})
public class TemplateListAdapter extends BaseRecyclerViewAdapter {
    // View type ids returned by getItemViewType and switched on in onCreateViewHolder; the two
    // sets must stay in step.
    public static final int TEMPLATE_LIST_TYPE_BANNER = 1;
    public static final int TEMPLATE_LIST_TYPE_RANK = 2;
    public static final int TEMPLATE_LIST_TYPE_TITLE = 3;
    public final static int TEMPLATE_LIST_TYPE_NOMAL_THREE = 4;
    public final static int TEMPLATE_LIST_TYPE_NOMAL_FOUR = 5;
    // Backing rows in display order; every adapter position indexes straight into this list.
    List<TemplateListAdapterDataModel> mDataList = new ArrayList<>();
    // Shared preview overlay that every holder reveals and fills through showModelPreView when a
    // template is tapped.
    public TemplateListPreviewFramLayout mPreView;
    // One handler for the whole adapter, created by the first Banner holder and cleared in
    // onDestrory; message what 0 means "advance the banner one page".
    private Handler mBannerAutoSwitchHandler;

    public TemplateListAdapter(Activity content, TemplateListPreviewFramLayout previewFramLayout) {
        super(content);
        mPreView = previewFramLayout;
        // Each exposure handle gets a listener that, once a batch is ready, sends the event twice:
        // to BuryPoint.TD by resource id alone, and to BuryPoint.In with the batch passed through
        // combineParams under key mb_id. This handle serves the four-column rows.
        handleHot = new ExposeStatisticsHandle(new OnExposeListener() {
            @Override
            public void onExposeFull(List<String> mPostTmp) {
                BuryPoint.TD.onEvent(R.string.um_hot_more_moban_expos);
                ContentValues cv = new ContentValues();
                String postion = handleHot.combineParams(mPostTmp);
                cv.put("mb_id", postion);
                BuryPoint.In.post(mContext, R.string.um_hot_more_moban_expos, cv);
            }
        });
        // Exposure handle for the two rank items, fed by Rank.bind.
        handleTop = new ExposeStatisticsHandle(new OnExposeListener() {
            @Override
            public void onExposeFull(List<String> mPostTmp) {
                BuryPoint.TD.onEvent(R.string.um_hot_todaytop_moban_expos);
                ContentValues cv = new ContentValues();
                String postion = handleTop.combineParams(mPostTmp);
                cv.put("mb_id", postion);
                BuryPoint.In.post(mContext, R.string.um_hot_todaytop_moban_expos, cv);
            }
        });
        // Exposure handle for the three-column rows, fed by Three.bind.
        handleOther = new ExposeStatisticsHandle(new OnExposeListener() {
            @Override
            public void onExposeFull(List<String> mPostTmp) {
                BuryPoint.TD.onEvent(R.string.um_other_table_moban_expos);
                ContentValues cv = new ContentValues();
                String postion = handleOther.combineParams(mPostTmp);
                cv.put("mb_id", postion);
                BuryPoint.In.post(mContext, R.string.um_other_table_moban_expos, cv);
            }
        });
        // Exposure handle for banner pages, fed from onPageSelected; unlike the other three it
        // posts under key banner_id.
        handleBanner = new ExposeStatisticsHandle(new OnExposeListener() {
            @Override
            public void onExposeFull(List<String> mPostTmp) {
                BuryPoint.TD.onEvent(R.string.um_hot_banner_expos);
                ContentValues cv = new ContentValues();
                String postion = handleBanner.combineParams(mPostTmp);
                cv.put("banner_id", postion);
                BuryPoint.In.post(mContext, R.string.um_hot_banner_expos, cv);
            }
        });
    }

    // With rollback true the list is replaced, otherwise the new rows are appended; either way the
    // whole list is redrawn.
    public void addItems(List<TemplateListAdapterDataModel> list, boolean rollback) {
        if (rollback) {
            mDataList.clear();
        }
        mDataList.addAll(list);
        notifyDataSetChanged();
    }

    // Inserts the rows ahead of all current rows, so the existing ones shift down by list.size()
    // positions.
    public void addSpecialItems(List<TemplateListAdapterDataModel> list) {
        mDataList.addAll(0, list);
        notifyDataSetChanged();
    }

    @Override
    @SuppressWarnings("all")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AbstractViewHolder abstractViewHolder = (AbstractViewHolder) holder;
        // The holder's own bind receives the row object and view type; the cast holds because
        // onCreateViewHolder only creates AbstractViewHolder subclasses.
        abstractViewHolder.bind(holder, position, mDataList.get(position), getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A row whose type matches none of the five strings, including a null type, falls back to
        // the title layout; for example "four" gives 5 and "grid" gives 3.
        TemplateListAdapterDataModel obj = mDataList.get(position);
        if ("banner".equals(obj.type)) {
            return TEMPLATE_LIST_TYPE_BANNER;
        } else if ("rank".equals(obj.type)) {
            return TEMPLATE_LIST_TYPE_RANK;
        } else if ("title".equals(obj.type)) {
            return TEMPLATE_LIST_TYPE_TITLE;
        } else if ("three".equals(obj.type)) {
            return TEMPLATE_LIST_TYPE_NOMAL_THREE;
        } else if ("four".equals(obj.type)) {
            return TEMPLATE_LIST_TYPE_NOMAL_FOUR;
        }
        return TEMPLATE_LIST_TYPE_TITLE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch inflates without attaching to parent, as RecyclerView requires; the final
        // else mirrors the title fallback in getItemViewType.
        AbstractViewHolder holder = null;
        if (viewType == TEMPLATE_LIST_TYPE_BANNER) {
            View root = mInflater.inflate(R.layout.template_list_item_layout_banner, parent, false);
            holder = new Banner(root);
        } else if (viewType == TEMPLATE_LIST_TYPE_TITLE) {
            View root = mInflater.inflate(R.layout.template_list_item_layout_title, parent, false);
            holder = new Title(root);
        } else if (viewType == TEMPLATE_LIST_TYPE_RANK) {
            View root = mInflater.inflate(R.layout.template_list_item_layout_rank, parent, false);
            holder = new Rank(root);
        } else if (viewType == TEMPLATE_LIST_TYPE_NOMAL_THREE) {
            View root = mInflater.inflate(R.layout.template_list_item_layout_three, parent, false);
            holder = new Three(root);
        } else if (viewType == TEMPLATE_LIST_TYPE_NOMAL_FOUR) {
            View root = mInflater.inflate(R.layout.template_list_item_layout_four, parent, false);
            holder = new Four(root);
        } else {
            View root = mInflater.inflate(R.layout.template_list_item_layout_title, parent, false);
            holder = new Title(root);
        }
        return holder;
    }

    public void clearData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    // Returns null on an empty list rather than throwing, so callers must check before reading the
    // last row.
    public TemplateListAdapterDataModel getLastItem() {
        return mDataList.size() > 0 ? mDataList.get(mDataList.size() - 1) : null;
    }

    // Clearing all callbacks and messages stops the banner loop, which would otherwise keep
    // re-posting itself every 5000 ms; the four exposeEnd calls then close the exposure handles.
    public void onDestrory() {
        if (mBannerAutoSwitchHandler != null) {
            mBannerAutoSwitchHandler.removeCallbacksAndMessages(null);
        }
        handleBanner.exposeEnd();
        handleTop.exposeEnd();
        handleOther.exposeEnd();
        handleHot.exposeEnd();
    }


    // Plain row model: type selects the holder, title is read only by Title, and data holds the
    // templates the other holders show.
    public static class TemplateListAdapterDataModel {
        public String type;//"banner" "rank" "title" "three" "four"
        public String title;
        public List<BeanChatTemplate> data = new ArrayList<>();
    }

    // Banner row: a looping pager of templates with a page indicator, auto-advanced by the
    // adapter's shared handler and paused while touched.
    public class Banner extends AbstractViewHolder<Banner, TemplateListAdapterDataModel> {
        ListenTouchEventLoopViewPager mBannerPager;
        CirclePageIndicator mVpBannerIndicator;

        /**
         * Delay in milliseconds between automatic page changes, also used when the loop restarts
         * after a touch.
         */
        private final int BANNER_SWITH_INTERVAL = 5000;
        private TemplateBannerForLooperAdapter mBannerAdapter;

        public Banner(View itemView) {
            super(itemView);
            mBannerPager = (ListenTouchEventLoopViewPager) itemView.findViewById(R.id.template_list_item_vp_banner);
            mVpBannerIndicator = (CirclePageIndicator) itemView.findViewById(R.id.template_list_item_indicator);

            // The handler is built once per adapter, so its handleMessage keeps using the pager of
            // the Banner holder that created it.
            if (mBannerAutoSwitchHandler == null) {
                // The no-argument Handler constructor binds to the looper of the thread
                // constructing the holder, so page changes run on that thread.
                mBannerAutoSwitchHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 0) {
                            // Steps one page and wraps to the first; with 5 pages, page 4 gives
                            // nextPos 5, which is not less than 5, so it goes to 0.
                            int curPos = mBannerPager.getCurrentItem();
                            PagerAdapter adapter = mBannerPager.getAdapter();
                            int nextPos = curPos + 1;
                            if (nextPos >= adapter.getCount()) {
                                nextPos = 0;
                            }
                            mBannerPager.setCurrentItem(nextPos);
                            // Re-posting at the end of each step keeps the loop running until a
                            // touch or onDestrory removes the pending message.
                            mBannerAutoSwitchHandler.sendEmptyMessageDelayed(0, BANNER_SWITH_INTERVAL);
                        }
                    }
                };
            }
        }

        @Override
        public void bind(Banner viewHolder, int position, TemplateListAdapterDataModel data, int viewType) {
            // The pager, indicator, listeners and loop are set up only on the first bind of this
            // holder; later binds leave the pager showing the data it was first given.
            if (mBannerAdapter == null) {
                mVpBannerIndicator.setRadius(DisplayUtil.dip2px(viewHolder.itemView.getContext(), 6));
                mVpBannerIndicator.setStrokeWidth(0);
                mVpBannerIndicator.setPageColor(Color.argb(128, 255, 255, 255));
                mVpBannerIndicator.setFillColor(Color.WHITE);
                // The indicator takes over the pager's page-change callback, so the listener is
                // attached to the indicator rather than to the pager.
                mVpBannerIndicator.setOnPageChangeListener(null);
                mBannerAdapter = new TemplateBannerForLooperAdapter(itemView.getContext());
                mBannerAdapter.resetDatas(data.data);
                mBannerPager.setAdapter(mBannerAdapter);
                mVpBannerIndicator.setViewPager(mBannerPager);
                ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Guards the lookup against positions beyond the adapter's data, and
                        // records an exposure only while the pager is actually on screen.
                        if (mBannerAdapter.getDatas() != null && mBannerAdapter.getDatas().size() > position) {
                            if (mBannerPager.isShown()) {
                                handleBanner.exposeItem(mBannerAdapter.getDatas().get(position).id);
                            }
                        }
                    }
                };
                mVpBannerIndicator.setOnPageChangeListener(onPageChangeListener);
                // The first page is reported by hand, since selecting page 0 at setup does not go
                // through onPageSelected; skipped when there are no pages.
                if (data.data.size() > 0) {
                    onPageChangeListener.onPageSelected(0);
                }
                mBannerAdapter.setOnItemPageClickListener(new TemplateBannerForLooperAdapter.OnItemPageClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // The click reads from the row captured at first bind and runs the
                        // template's url through H5AnalyzeUtils before logging the banner click.
                        H5AnalyzeUtils.execProtocol(mContext, data.data.get(position).url);
                        BuryPoint.TD.onEvent(R.string.um_hot_banner_click);
                        ContentValues cv = new ContentValues();
                        cv.put("banner_id", data.data.get(position).id);
                        BuryPoint.In.post(mContext, R.string.um_hot_banner_click, cv);
                    }
                });

                // pause auto switching while the user touches the banner
                mBannerPager.setOnDispatchTouchEventListener(new ListenTouchEventLoopViewPager.OnDispatchTouchEventListener() {

                    @Override
                    public void dispatchTouchEvent(MotionEvent ev) {
                        // ACTION_DOWN drops every pending message on the handler, halting the
                        // loop; ACTION_UP or ACTION_CANCEL restarts it one full interval later.
                        // Other actions such as moves change nothing.
                        switch (ev.getAction()) {
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                mBannerAutoSwitchHandler.sendEmptyMessageDelayed(0, BANNER_SWITH_INTERVAL);
                                break;
                            case MotionEvent.ACTION_DOWN:
                                mBannerAutoSwitchHandler.removeCallbacksAndMessages(null);
                                break;
                        }
                    }
                });

                //start looper
                mBannerAutoSwitchHandler.sendEmptyMessageDelayed(0, BANNER_SWITH_INTERVAL);
            }
        }
    }

    // Rank row: shows up to two templates side by side, with a cover image, a tag image and the
    // creator's name.
    public class Rank extends AbstractViewHolder<Rank, TemplateListAdapterDataModel> {
        private final View mItemLeft;
        private final ImageView mIvTemplateLeft;
        private final TextView mTvNameLeft;
        private final ImageView mIvTagLeft;
        private final View mItemRight;
        private final ImageView mIvTemplateRight;
        private final TextView mTvNameRight;
        private final ImageView mIvTagRight;

        public Rank(View itemView) {
            super(itemView);
            mItemLeft = itemView.findViewById(R.id.template_list_item_layout_rank_item1);
            mIvTemplateLeft = (ImageView) itemView.findViewById(R.id.template_list_item_layout_rank_item1_img);
            mTvNameLeft = (TextView) itemView.findViewById(R.id.template_list_item_layout_rank_item1_name);
            mIvTagLeft = (ImageView) itemView.findViewById(R.id.template_list_item_layout_rank_item1_tag);
            mItemRight = itemView.findViewById(R.id.template_list_item_layout_rank_item2);
            mIvTemplateRight = (ImageView) itemView.findViewById(R.id.template_list_item_layout_rank_item2_img);
            mTvNameRight = (TextView) itemView.findViewById(R.id.template_list_item_layout_rank_item2_name);
            mIvTagRight = (ImageView) itemView.findViewById(R.id.template_list_item_layout_rank_item2_tag);
        }

        @Override
        public void bind(Rank viewHolder, int position, TemplateListAdapterDataModel data, int viewType) {
            // The first template fills the left slot; if the row is empty the slot is made
            // INVISIBLE, which keeps its space so the right slot does not move.
            if (data.data.size() > 0) {
                final BeanChatTemplate template = data.data.get(0);
                mItemLeft.setVisibility(View.VISIBLE);
                // Expects create_user_info to be set on every template shown here, since its name
                // and id are read without a check.
                mTvNameLeft.setText(template.create_user_info.name);
                GlideApp.with(mContext).load(template.tag).centerCrop().placeholder(R.drawable.default_image_bg).into(mIvTagLeft);
                GlideApp.with(mContext).load(template.thumb).centerCrop().placeholder(R.drawable.default_image_bg).into(mIvTemplateLeft);
                // Listeners are set again on every bind so a recycled holder acts on the template
                // now shown, not the one it held before.
                mItemLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showModelPreView(template);
                        BuryPoint.TD.onEvent(R.string.um_hot_todaytop_moban_click);
                        ContentValues cv = new ContentValues();
                        cv.put("mb_id", template.id);
                        BuryPoint.In.post(mContext, R.string.um_hot_todaytop_moban_click, cv);
                    }
                });
                // Tapping the creator's name opens that user's profile instead of the preview and
                // logs both template and user ids.
                mTvNameLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        LauncherFacade.User.launcherUserProfile(view.getContext(), template.create_user_info.id);
                        BuryPoint.TD.onEvent(R.string.um_hot_todaytop_othername_click);
                        ContentValues cv = new ContentValues();
                        cv.put("mb_id", template.id);
                        cv.put("user_id", template.create_user_info.id);
                        BuryPoint.In.post(mContext, R.string.um_hot_todaytop_othername_click, cv);
                    }
                });
                // Each bind reports the shown template as exposed, so scrolling the row back into
                // view reports it again.
                handleTop.exposeItem(template.id);
            } else {
                mItemLeft.setVisibility(View.INVISIBLE);
            }

            // Same handling for the second template in the right slot; a row with one template
            // shows only the left slot.
            if (data.data.size() > 1) {
                final BeanChatTemplate template = data.data.get(1);
                mItemRight.setVisibility(View.VISIBLE);
                mTvNameRight.setText(template.create_user_info.name);
                GlideApp.with(mContext).load(template.tag).centerCrop().placeholder(R.drawable.default_image_bg).into(mIvTagRight);
                GlideApp.with(mContext).load(template.thumb).centerCrop().placeholder(R.drawable.default_image_bg).into(mIvTemplateRight);
                mItemRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        showModelPreView(template);
                        BuryPoint.TD.onEvent(R.string.um_hot_todaytop_moban_click);
                        ContentValues cv = new ContentValues();
                        cv.put("mb_id", template.id);
                        BuryPoint.In.post(mContext, R.string.um_hot_todaytop_moban_click, cv);
                    }
                });
                mTvNameRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        LauncherFacade.User.launcherUserProfile(view.getContext(), template.create_user_info.id);
                        BuryPoint.TD.onEvent(R.string.um_hot_todaytop_othername_click);
                        ContentValues cv = new ContentValues();
                        cv.put("mb_id", template.id);
                        cv.put("user_id", template.create_user_info.id);
                        BuryPoint.In.post(mContext, R.string.um_hot_todaytop_othername_click, cv);
                    }
                });
                handleTop.exposeItem(template.id);
            } else {
                mItemRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    // Title row: shows the row's title text and nothing else.
    public class Title extends AbstractViewHolder<Title, TemplateListAdapterDataModel> {
        TextView mTitle;

        public Title(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.template_list_item_tv_title);
        }

        @Override
        public void bind(Title viewHolder, int position, TemplateListAdapterDataModel data, int viewType) {
            mTitle.setText(data.title);
        }
    }

    // Three-column row: the item view is itself the LinearLayout that holds three equal thumbnail
    // cells.
    public class Three extends AbstractViewHolder<Three, TemplateListAdapterDataModel> {
        private LinearLayout mContainer;

        public Three(View itemView) {
            super(itemView);
            mContainer = (LinearLayout) itemView;
        }

        @Override
        public void bind(Three viewHolder, int position, TemplateListAdapterDataModel data, int viewType) {
            int count = data.data.size();
            // Cells are created only on the first bind and reused afterwards; each has weight 1
            // and 1.5 dp margins on both sides, so neighbours sit 3 dp apart.
            if (mContainer.getChildCount() == 0) {
                for (int i = 0; i < 3; i++) {
                    TemplateImageViewNine nine = new TemplateImageViewNine(mContext);
                    nine.setBackground(mContext.getResources().getDrawable(R.drawable.template_list_iv_bg_2));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    int magin = DisplayUtil.dip2px(mContext, 1.5f);
                    lp.leftMargin = magin;
                    lp.rightMargin = magin;
                    lp.weight = 1;
                    mContainer.addView(nine, lp);
                }
            }

            for (int i = 0; i < 3; i++) {
                TemplateImageViewNine nine = (TemplateImageViewNine) mContainer.getChildAt(i);
                // Cells beyond the row's template count are hidden but keep their space; with 2
                // templates, cells 0 and 1 show and cell 2 is INVISIBLE.
                if (count < i + 1) {
                    nine.setVisibility(View.INVISIBLE);
                } else {
                    nine.setVisibility(View.VISIBLE);
                    final BeanChatTemplate template = data.data.get(i);
                    GlideApp.with(mContext).load(template.thumb).centerCrop().placeholder(R.drawable.default_image_bg).into(nine);
                    // Tapping a cell opens the preview and logs the three-column click event with
                    // the template id.
                    nine.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            showModelPreView(template);
                            BuryPoint.TD.onEvent(R.string.um_other_table_moban_click);
                            ContentValues cv = new ContentValues();
                            cv.put("mb_id", template.id);
                            BuryPoint.In.post(mContext, R.string.um_other_table_moban_click, cv);
                        }
                    });
                    // Three-column exposures go to handleOther.
                    handleOther.exposeItem(template.id);
                }
            }
        }
    }

    // Four-column row: the same lazy-cell layout as Three but with four TemplateImageViewFour
    // cells.
    public class Four extends AbstractViewHolder<Four, TemplateListAdapterDataModel> {
        private LinearLayout mContainer;

        public Four(View itemView) {
            super(itemView);
            mContainer = (LinearLayout) itemView;
        }

        @Override
        public void bind(Four viewHolder, int position, TemplateListAdapterDataModel data, int viewType) {
            int count = data.data.size();
            // Cells are built once with weight 1 and 1.5 dp margins per side, giving each of the
            // four a quarter of the free width.
            if (mContainer.getChildCount() == 0) {
                for (int i = 0; i < 4; i++) {
                    TemplateImageViewFour nine = new TemplateImageViewFour(mContext);
                    nine.setBackground(mContext.getResources().getDrawable(R.drawable.template_list_iv_bg_2));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    lp.weight = 1;
                    int magin = DisplayUtil.dip2px(mContext, 1.5f);
                    lp.leftMargin = magin;
                    lp.rightMargin = magin;
                    mContainer.addView(nine, lp);
                }
            }

            for (int i = 0; i < 4; i++) {
                TemplateImageViewFour nine = (TemplateImageViewFour) mContainer.getChildAt(i);
                // With 3 templates, cells 0 to 2 show and cell 3 is INVISIBLE; with none, all four
                // stay in place but hidden.
                if (count < i + 1) {
                    nine.setVisibility(View.INVISIBLE);
                } else {
                    nine.setVisibility(View.VISIBLE);
                    final BeanChatTemplate template = data.data.get(i);
                    GlideApp.with(mContext).load(template.thumb).centerCrop().placeholder(R.drawable.default_image_bg).into(nine);
                    nine.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            showModelPreView(template);
                            BuryPoint.TD.onEvent(R.string.um_hot_more_moban_click);
                            ContentValues cv = new ContentValues();
                            cv.put("mb_id", template.id);
                            BuryPoint.In.post(mContext, R.string.um_hot_more_moban_click, cv);
                        }
                    });
                    // Four-column exposures go to handleHot, whose event differs from the
                    // three-column one.
                    handleHot.exposeItem(template.id);
                }
            }
        }
    }

    // Makes the shared preview visible, loads the tapped template into it, then logs a browse
    // event carrying the template id on both BuryPoint channels.
    private void showModelPreView(BeanChatTemplate obj) {
        mPreView.setVisibility(View.VISIBLE);
        mPreView.setData(obj);
        BuryPoint.TD.onEvent(R.string.um_moban_browser_page);
        ContentValues cv = new ContentValues();
        cv.put("mb_id", obj.id);
        BuryPoint.In.post(mContext, R.string.um_moban_browser_page, cv);

    }

    // Exposure handles grouped by section: four-column rows, rank row, three-column rows and
    // banner; all four are set in the constructor and ended in onDestrory.
    private ExposeStatisticsHandle handleHot;
    private ExposeStatisticsHandle handleTop;
    private ExposeStatisticsHandle handleOther;
    private ExposeStatisticsHandle handleBanner;


}
