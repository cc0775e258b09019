/*
 * Holds one colour value and draws it as a circle centred in the area left after padding. setColor
 * stores the colour and invalidates, so the next onDraw uses it.
 */
package com.in66.inchat.chat.popwindow.selectcolor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * One colour choice of the paint colour picker: a filled circle with a white rim, inside the
 * view's padding.
 */
public class ColorView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColor = Color.BLACK;

    public ColorView(Context context) {
        super(context);
    }

    public void setColor(int color) {
        mColor = color;
        invalidate();
    }

    public int getColor() {
        return mColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        // The radius is half the smaller padded side, and the colour disc is 85% of it, leaving
        // 15% as rim. For example, a padded width of 40 px gives radius 20 and a disc of 17.
        float r = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, r, mPaint);
        mPaint.setColor(mColor);
        canvas.drawCircle(cx, cy, r * 0.85f, mPaint);
    }
}
