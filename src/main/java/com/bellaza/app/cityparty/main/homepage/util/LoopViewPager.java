/*
 * Wraps the caller's adapter in LoopAdapter, and the base ViewPager only ever sees that wrapper
 * and its inner positions. The single internal listener added in init converts inner positions to
 * real ones before passing each callback to the listeners held in mListeners. A DataSetObserver on
 * the real adapter forwards its changes to the wrapper. The overridden getters and setters convert
 * in both directions, so callers deal only in real positions.
 */
package com.bellaza.app.cityparty.main.homepage.util;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A ViewPager that wraps around: with more than one page it places a copy of the last page before
 * the first and a copy of the first after the last, and jumps to the real page when a copy comes to
 * rest. getAdapter, getCurrentItem, setCurrentItem and page listeners all use real positions.
 */
public class LoopViewPager extends ViewPager {
    private PagerAdapter mRealAdapter;
    private LoopAdapter mLoopAdapter;
    private boolean mBoundaryCaching;
    /**
     * Last real position passed to onPageSelected; -1 means none yet, so the first selection after
     * setAdapter is always reported.
     */
    private int mLastReal = -1;
    /**
     * Caller listeners are kept here, not in the base class, which only ever holds the internal
     * listener from init.
     */
    private final List<OnPageChangeListener> mListeners = new ArrayList<>();

    /**
     * The base pager is bound to the wrapper, so changes in the real adapter reach it only through
     * this observer.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (mLoopAdapter != null) {
                mLoopAdapter.notifyDataSetChanged();
            }
        }
    };

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // super is needed because addOnPageChangeListener is overridden to store into mListeners;
        // this is the only listener the base pager calls.
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mLoopAdapter == null) {
                    return;
                }
                int real = mLoopAdapter.toReal(position);
                // Iterates over a copy so a listener may add or remove listeners during the
                // callback.
                for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
                    l.onPageScrolled(real, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mLoopAdapter == null) {
                    return;
                }
                int real = mLoopAdapter.toReal(position);
                // Landing on a copy and then jumping selects two inner positions with one real
                // position; e.g. n = 3: swiping from inner 3 onto inner 4 reports real 0, and the
                // jump to inner 1 is also real 0, so it is not reported again.
                if (real != mLastReal) {
                    mLastReal = real;
                    for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
                        l.onPageSelected(real);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mLoopAdapter != null && state == SCROLL_STATE_IDLE) {
                    // Read from super because getCurrentItem is overridden to return the real
                    // position.
                    int inner = LoopViewPager.super.getCurrentItem();
                    // Maps a copy onto its real page, e.g. n = 3: inner 0 gives real 2 and inner
                    // 3, inner 4 gives real 0 and inner 1; a real page maps to itself, so no jump
                    // follows.
                    int target = mLoopAdapter.toInner(mLoopAdapter.toReal(inner));
                    if (inner != target) {
                        // No smooth scroll, so the jump is not seen: the copy and the real page
                        // are built from the same real position.
                        LoopViewPager.super.setCurrentItem(target, false);
                    }
                }
                // Callers get the idle state after any jump, so they see the pager at rest on a
                // real page.
                for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
                    l.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /** Stored only: pages at the ends are made again when the pager returns to them. */
    public void setBoundaryCaching(boolean boundaryCaching) {
        mBoundaryCaching = boundaryCaching;
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mRealAdapter != null) {
            // Detaches from the previous adapter so its later changes no longer reach this pager.
            mRealAdapter.unregisterDataSetObserver(mObserver);
        }
        mRealAdapter = adapter;
        mLoopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        // Reset so the new adapter's first page is reported even if its real index matches the old
        // one.
        mLastReal = -1;
        super.setAdapter(mLoopAdapter);
        if (mLoopAdapter != null) {
            // Starts on inner 1 (real 0) when looping, past the leading copy; with one page or
            // none, toInner(0) is 0.
            super.setCurrentItem(mLoopAdapter.toInner(0), false);
        }
    }

    @Override
    public PagerAdapter getAdapter() {
        return mRealAdapter;
    }

    @Override
    public int getCurrentItem() {
        // With no adapter, 0 is returned.
        return mLoopAdapter == null ? 0 : mLoopAdapter.toReal(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mLoopAdapter == null) {
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        // Callers pass real positions, e.g. real 0 becomes inner 1; so a smooth move from the last
        // page to the first scrolls back across the pages between instead of wrapping.
        super.setCurrentItem(mLoopAdapter.toInner(item), smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        // Replaces all caller listeners with the one given; null leaves none.
        mListeners.clear();
        if (listener != null) {
            mListeners.add(listener);
        }
    }

    /** Real position r sits at inner r + 1; inner 0 and n + 1 are the copies. */
    private static class LoopAdapter extends PagerAdapter {
        private final PagerAdapter mReal;

        LoopAdapter(PagerAdapter real) {
            mReal = real;
        }

        /**
         * With one page or none there are no copies and positions pass through unchanged.
         */
        private boolean loops() {
            return mReal.getCount() > 1;
        }

        int toReal(int inner) {
            int n = mReal.getCount();
            if (!loops()) {
                return inner;
            }
            // For inner 0, (-1) % n is -1 in Java, so n is added: n = 3 gives real 2; inner n + 1
            // gives n % n = 0.
            int real = (inner - 1) % n;
            return real < 0 ? real + n : real;
        }

        int toInner(int real) {
            return loops() ? real + 1 : real;
        }

        @Override
        public int getCount() {
            // e.g. 3 real pages give 5 inner pages; 1 page gives 1.
            return loops() ? mReal.getCount() + 2 : mReal.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A copy and its real page ask the real adapter for the same real position, so that
            // position can be instantiated twice, once per inner slot.
            return mReal.instantiateItem(container, toReal(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mReal.destroyItem(container, toReal(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mReal.isViewFromObject(view, object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mReal.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mReal.finishUpdate(container);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on a data change, since
            // inner positions shift when the count changes.
            return POSITION_NONE;
        }
    }
}
