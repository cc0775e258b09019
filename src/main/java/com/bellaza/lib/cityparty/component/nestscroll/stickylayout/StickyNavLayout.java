package com.bellaza.lib.cityparty.component.nestscroll.stickylayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.OverScroller;

/**
 * Vertical layout whose first child is a header that scrolls away before the nested scrolling
 * content below it scrolls, and comes back once the content is at its top. The last child gets
 * the height left over by the children between it and the header, so it fills the screen when
 * the header is gone. The header's visibility is reported as an alpha from 1 (shown) to 0.
 */
public class StickyNavLayout extends LinearLayout {

    public interface OnHeaderAlphaUpdateListener {
        void onAlphaUpdate(float alpha);
    }

    private OnHeaderAlphaUpdateListener mAlphaListener;
    private final OverScroller mScroller;
    private int mTopHeight;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
    }

    public void setHeaderAlphaUpdateListener(OnHeaderAlphaUpdateListener listener) {
        mAlphaListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        if (count < 2) {
            return;
        }
        int middle = 0;
        for (int i = 1; i < count - 1; i++) {
            middle += getChildAt(i).getMeasuredHeight();
        }
        int contentHeight = Math.max(0, getMeasuredHeight() - middle);
        View content = getChildAt(count - 1);
        content.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        mTopHeight = getChildAt(0).getMeasuredHeight();
        setMeasuredDimension(getMeasuredWidth(), mTopHeight + middle + contentHeight);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        boolean hideTop = dy > 0 && getScrollY() < mTopHeight;
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        if ((velocityY > 0 && getScrollY() < mTopHeight)
                || (velocityY < 0 && getScrollY() > 0 && !target.canScrollVertically(-1))) {
            mScroller.fling(0, getScrollY(), 0, (int) velocityY, 0, 0, 0, mTopHeight);
            postInvalidateOnAnimation();
            return true;
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        y = Math.max(0, Math.min(y, mTopHeight));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
        if (mAlphaListener != null && mTopHeight > 0) {
            mAlphaListener.onAlphaUpdate(1f - (float) y / mTopHeight);
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }
}
