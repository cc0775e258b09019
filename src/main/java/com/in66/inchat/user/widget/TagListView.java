/*
 * Builds one tag child per BeanTag on setTags and places the tags left to right in rows that wrap
 * when the next tag would pass the inner width. onMeasure and onLayout run the same wrapping walk,
 * so the rows measured are the rows laid out. Both put mSpacing between tags and between rows. A
 * click on a tag goes to whatever listener is set when the click happens.
 */
package com.in66.inchat.user.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bellaza.lib.cityparty.delegate.login.bean.BeanTag;
import com.in66.inchat.user.R;

import java.util.List;

/**
 * Lays its tags out in rows that wrap, like words. Each tag is a TagView inflated from the layout
 * set with setLayoutId (a TagView root), or a plain TagView with the default tag look.
 */
public class TagListView extends ViewGroup {
    /**
     * Gap between tags and between rows: 8dp, e.g. 24 px at density 3.
     */
    private final int mSpacing;
    /**
     * 0 means no custom layout, and setTags then inflates the built-in tag item layout. It must be
     * set before setTags to affect the tags built.
     */
    private int mLayoutId;
    private OnTagClickListener mListener;

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, BeanTag tag);
    }

    public TagListView(Context context) {
        this(context, null);
    }

    public TagListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setLayoutId(int layoutId) {
        mLayoutId = layoutId;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        mListener = listener;
    }

    public void setTags(List<BeanTag> tags) {
        // Old tags are always dropped first, so null or empty input leaves the view empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (final BeanTag tag : tags) {
            final TagView tagView;
            if (mLayoutId != 0) {
                // Inflated with this view as parent but not attached, so the root gets this view's
                // layout params. The cast requires the layout's root to be a TagView.
                tagView = (TagView) LayoutInflater.from(getContext()).inflate(mLayoutId, this, false);
            } else {
                tagView = (TagView) LayoutInflater.from(getContext()).inflate(R.layout.layout_user_tag_item, this, false);
            }
            tagView.bindTag(tag);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onTagClick(tagView, tag);
                    }
                }
            });
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an unspecified width nothing wraps and every tag sits on one row.
        boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
        int inner = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // A tag that is first in its row never wraps, even if it is wider than inner.
            if (bounded && x > 0 && x + w > inner) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            // x keeps a trailing spacing after each tag, and widest takes it back off. For tags
            // 100 and 60 wide with spacing 24 on one row, x ends at 208 and widest is 184.
            x += w + mSpacing;
            widest = Math.max(widest, x - mSpacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // A bounded spec takes the full given width, not the width of the widest row.
        int width = bounded ? maxWidth : widest + getPaddingLeft() + getPaddingRight();
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int inner = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap test as onMeasure, against the width actually laid out.
            if (x > 0 && x + w > inner) {
                x = 0;
                y += rowHeight + mSpacing;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + mSpacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
