/*
 * Draws section labels from a SectionIndexer adapter in a 24 dp strip on the right edge and
 * scrolls the list to a section when that strip is touched. draw, onInterceptTouchEvent and
 * onTouchEvent each ask sections() afresh, so turning fast scroll off or swapping adapters takes
 * effect on the next frame or touch. A gesture that starts in the strip sets mIndexing and keeps
 * jumping to sections until it ends.
 */
package com.in66.inchat.find.widget.indexscroller;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SectionIndexer;

/**
 * A RecyclerView with a letter index down its right edge. The letters are the sections of the
 * adapter (a {@link SectionIndexer}); touching or dragging over a letter jumps to its section.
 */
public class IndexableRecyclerView extends RecyclerView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mBarWidth;
    private boolean mFastScrollEnabled;
    private boolean mIndexing;

    public IndexableRecyclerView(Context context) {
        this(context, null);
    }

    public IndexableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mBarWidth = 24 * density;
        mPaint.setTextSize(11 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.GRAY);
    }

    public void setFastScrollEnabled(boolean enabled) {
        mFastScrollEnabled = enabled;
        invalidate();
    }

    /**
     * Null means no strip: fast scroll off, an adapter that is not a SectionIndexer, or no
     * sections.
     */
    private Object[] sections() {
        if (mFastScrollEnabled && getAdapter() instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) getAdapter()).getSections();
            if (sections != null && sections.length > 0) {
                return sections;
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        Object[] sections = sections();
        if (sections == null) {
            return;
        }
        // Each label is centred in an equal band: height 520 with 26 sections gives 20 px bands
        // and label i at 20i + 10, and subtracting the mean of ascent and descent centres the text
        // on that line.
        float step = (float) getHeight() / sections.length;
        float x = getWidth() - mBarWidth / 2;
        for (int i = 0; i < sections.length; i++) {
            c.drawText(String.valueOf(sections[i]), x, step * i + step / 2 - (mPaint.ascent() + mPaint.descent()) / 2, mPaint);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Taking the down in the strip keeps child views from getting it, so the gesture comes to
        // onTouchEvent.
        if (sections() != null && e.getActionMasked() == MotionEvent.ACTION_DOWN && e.getX() > getWidth() - mBarWidth) {
            return true;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        Object[] sections = sections();
        if (sections != null) {
            int action = e.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN && e.getX() > getWidth() - mBarWidth) {
                mIndexing = true;
            }
            if (mIndexing) {
                // The touch height picks the band: y 105 of 520 with 26 sections gives 5.25, so
                // section 5; the clamp covers touches above or below the view.
                int sec = (int) (e.getY() / getHeight() * sections.length);
                sec = Math.max(0, Math.min(sec, sections.length - 1));
                int position = ((SectionIndexer) getAdapter()).getPositionForSection(sec);
                if (getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
                } else {
                    scrollToPosition(position);
                }
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mIndexing = false;
                }
                return true;
            }
        }
        return super.onTouchEvent(e);
    }
}
