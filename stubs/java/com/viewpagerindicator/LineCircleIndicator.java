/* Stand-in for com.viewpagerindicator.LineCircleIndicator (not served): one dot per page of the
 * pager's adapter, the current page's dot highlighted. */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class LineCircleIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private ViewPager viewPager;
    private int current;

    public LineCircleIndicator(Context context) {
        this(context, null);
    }

    public LineCircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 3 * getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
            current = pager.getCurrentItem();
        }
        invalidate();
    }

    private int pageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = pageCount();
        int w = (int) (count * radius * 4 + getPaddingLeft() + getPaddingRight());
        int h = (int) (radius * 2 + getPaddingTop() + getPaddingBottom()) + 1;
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = pageCount();
        if (count == 0) {
            return;
        }
        float step = radius * 4;
        float left = (getWidth() - count * step) / 2 + step / 2;
        float cy = getHeight() / 2f;
        int selected = current % count;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selected ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(left + i * step, cy, i == selected ? radius * 1.3f : radius, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
