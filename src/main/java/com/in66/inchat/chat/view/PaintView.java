/*
 * Records each touch gesture as a Stroke, which is a Path plus the colour current at finger-down.
 * The strokes sit in an ordered list that onDraw replays oldest first with one shared paint. undo
 * drops the newest stroke and removeAllPaint drops all of them; both tell the listener when the
 * canvas becomes empty. isDirty reports whether any stroke remains, and setCanDraw(false) makes
 * the view ignore touches.
 */
package com.in66.inchat.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Finger painting over the photo: each stroke keeps its own colour, strokes can be undone one by
 * one or all at once.
 */
public class PaintView extends View {

    public interface OnEventListener {
        void onTouchDown();

        void onTouchUp();

        void onCanvasCleared();
    }

    private static class Stroke {
        final Path path = new Path();
        /**
         * The colour is fixed per stroke, so setPaintColor affects only strokes started
         * afterwards.
         */
        final int color;

        Stroke(int color) {
            this.color = color;
        }
    }

    private final List<Stroke> mStrokes = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mPaintColor = Color.RED;
    private boolean mCanDraw = true;
    private OnEventListener mOnEventListener;

    public PaintView(Context context) {
        this(context, null);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // Converts 6 dp to pixels, so density 2 gives a 12 px line.
        mPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
    }

    public void setCanDraw(boolean canDraw) {
        mCanDraw = canDraw;
    }

    public void setPaintColor(int color) {
        mPaintColor = color;
    }

    public void setOnEventListener(OnEventListener listener) {
        mOnEventListener = listener;
    }

    public boolean isDirty() {
        return !mStrokes.isEmpty();
    }

    public void undo() {
        if (!mStrokes.isEmpty()) {
            mStrokes.remove(mStrokes.size() - 1);
            invalidate();
            // The cleared callback fires only when this undo removes the last stroke; undo on an
            // empty list does nothing.
            if (mStrokes.isEmpty() && mOnEventListener != null) {
                mOnEventListener.onCanvasCleared();
            }
        }
    }

    public void removeAllPaint() {
        mStrokes.clear();
        invalidate();
        // Unlike undo, this reports a cleared canvas even when there were no strokes.
        if (mOnEventListener != null) {
            mOnEventListener.onCanvasCleared();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mCanDraw) {
            // Returning false leaves the touch unconsumed, so it passes on to the parent while
            // drawing is off.
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Every ACTION_DOWN starts a new stroke, so even a tap without movement adds one
                // and makes isDirty true.
                Stroke stroke = new Stroke(mPaintColor);
                stroke.path.moveTo(x, y);
                mStrokes.add(stroke);
                if (mOnEventListener != null) {
                    mOnEventListener.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mStrokes.isEmpty()) {
                    // Moves extend the newest stroke; the empty check covers a move arriving
                    // without a prior down.
                    mStrokes.get(mStrokes.size() - 1).path.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mOnEventListener != null) {
                    mOnEventListener.onTouchUp();
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Stroke stroke : mStrokes) {
            mPaint.setColor(stroke.color);
            canvas.drawPath(stroke.path, mPaint);
        }
    }
}
