package com.in66.inchat.delegate.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a TextView showing the given Spannable: a tap on a ClickableSpan runs it and
 * the touch is consumed; any other touch goes on to the view, so the row stays clickable.
 */
public class SpannableTouchTextView implements View.OnTouchListener {
    private final Spannable mSpannable;

    public SpannableTouchTextView(Spannable spannable) {
        mSpannable = spannable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView tv = (TextView) v;
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        Layout layout = tv.getLayout();
        if (layout == null) {
            return false;
        }
        int x = (int) event.getX() - tv.getTotalPaddingLeft() + tv.getScrollX();
        int y = (int) event.getY() - tv.getTotalPaddingTop() + tv.getScrollY();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = mSpannable.getSpans(off, off, ClickableSpan.class);
        if (spans.length == 0) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            spans[0].onClick(tv);
        }
        return true;
    }
}
