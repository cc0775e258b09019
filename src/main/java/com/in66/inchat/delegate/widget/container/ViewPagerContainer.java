/*
 * Builds a swipeable guide of up to three pages, each an image with a title and a text, chosen by
 * a bit mask of SHOW_ flags given at construction. The constructor stores the mask, then calls
 * initView, which inflates the layout, wires the button click to an optional SkillListener and
 * calls setData to fill the pager and link the circle indicator to it. The listener can be set at
 * any time after construction, because the click handler reads it only when a click happens.
 */
package com.in66.inchat.delegate.widget.container;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.in66.inchat.delegate.R;
import com.in66.inchat.lib.base.container.DefaultViewContainer;
import com.in66.inchat.lib.widget.indicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerContainer extends DefaultViewContainer {

    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    private View mIvSkillGet;
    private SkillListener mListener;

    /**
     * The flags are distinct bits, so they can be OR-ed together, and each one switches on one
     * guide page.
     */
    public static final int SHOW_BUBBLE_GUIDE = 1;
    public static final int SHOW_ERASER_GUIDE = 1 << 1;
    public static final int SHOW_COMIC_GUIDE = 1 << 2;

    private int mType;

    public ViewPagerContainer(Context context) {
        // All three flags together make a mask of 7, so every page is shown.
        this(context, SHOW_BUBBLE_GUIDE | SHOW_ERASER_GUIDE | SHOW_COMIC_GUIDE);
    }

    public ViewPagerContainer(Context context, int type) {
        super(context);
        // The mask must be stored before initView runs, because setData reads it to pick the
        // pages.
        mType = type;
        initView();
    }

    public void setListener(SkillListener listener) {
        mListener = listener;
    }

    @Override
    public void initView() {
        mParentView = mLayoutInflater.inflate(R.layout.layout_viewpager_container, null);
        mViewPager = (ViewPager) mParentView.findViewById(R.id.vp_viewpager);
        mIndicator = (CirclePageIndicator) mParentView.findViewById(R.id.cpi_indicator);
        mIvSkillGet = mParentView.findViewById(R.id.tv_skill_get);
        mIvSkillGet.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A click that comes before any listener is set is ignored.
                if (mListener != null) {
                    mListener.onSkillGetClick();
                }
            }
        });
        // A limit of 3 keeps every page of this guide, which has at most three pages, alive while
        // swiping.
        mViewPager.setOffscreenPageLimit(3);
        setData();
    }

    private void setData() {
        List<ViewPagerData> list = new ArrayList<>();
        ViewPagerData bubbleData = new ViewPagerData();
        bubbleData.drawable = R.drawable.guide_bubble;
        bubbleData.title = R.string.guide_custom_model_1_title;
        bubbleData.content = R.string.guide_custom_model_1_content;
        ViewPagerData eraserData = new ViewPagerData();
        eraserData.drawable = R.drawable.guide_eraser;
        eraserData.title = R.string.guide_custom_model_2_title;
        eraserData.content = R.string.guide_custom_model_2_content;
        ViewPagerData comicData = new ViewPagerData();
        comicData.drawable = R.drawable.guide_comic;
        comicData.title = R.string.guide_custom_model_3_title;
        comicData.content = R.string.guide_custom_model_3_content;
        // Each test is true only when that bit is set. For a mask of 5 (bubble and comic), the
        // pager gets two pages, bubble first and then comic, because the adds below always run in
        // this fixed order.
        boolean showBubble = (mType & SHOW_BUBBLE_GUIDE) == SHOW_BUBBLE_GUIDE;
        boolean showEraser = (mType & SHOW_ERASER_GUIDE) == SHOW_ERASER_GUIDE;
        boolean showComic = (mType & SHOW_COMIC_GUIDE) == SHOW_COMIC_GUIDE;
        if (showBubble) {
            list.add(bubbleData);
        }
        if (showEraser) {
            list.add(eraserData);
        }
        if (showComic) {
            list.add(comicData);
        }
        ViewPagerContainerAdapter adapter = new ViewPagerContainerAdapter(mContext, list);
        mViewPager.setAdapter(adapter);
        mIndicator.setViewPager(mViewPager);
        // With zero or one page the dots tell the user nothing, so the indicator is hidden.
        if (list.size() <= 1) {
            mIndicator.setVisibility(View.GONE);
        }
    }

    /**
     * Holds resource ids for one page, not loaded values: the drawable, the title string and the
     * content string.
     */
    public static class ViewPagerData {
        public int drawable;
        public int title;
        public int content;
    }

    public interface SkillListener {
        void onSkillGetClick();
    }
}
