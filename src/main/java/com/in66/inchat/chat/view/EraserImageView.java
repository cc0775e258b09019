/*
 * An ImageView that lets the user erase over its picture with a finger and undo strokes one at a
 * time. Touch events build a Path for the current stroke, and on finger up that path is stored
 * together with the stroke width in force. onDraw lets ImageView draw the image first, then
 * replays every stored path and the stroke in progress with a round-capped paint. That paint
 * clears pixels, or paints white after setEraserType(COLOR_WHITE). The drawable itself is not
 * changed; pathRollback, switchImage and enableDrawEraser only change which strokes are replayed.
 */
package com.in66.inchat.chat.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.LinkedList;

public class EraserImageView extends ImageView {

    private Paint mPaint;

    public enum ERASER_TYPE {
        TRANSPARENT, COLOR_WHITE
    }

    public interface EraserListener {
        void onEraserDown();

        void onEraserMove();

        void onEraserUp();
    }

    /**
     * Stays 0 (a hairline stroke) until setStrokeWidth is called. It is captured into each
     * PathWrapper on finger up, so a new width leaves finished strokes unchanged.
     */
    private int mStrokeWidth;
    /**
     * Controls touch handling only; drawing stored strokes is controlled separately by
     * eraserDrawEnable.
     */
    private boolean eraserable = true;
    private boolean eraserDrawEnable = true;

    /**
     * Finished strokes in drawing order; pathRollback removes from the end.
     */
    private LinkedList<PathWrapper> mPathWrappers = new LinkedList<>();
    private Path mCurrentPath;
    private EraserListener mListener;
    private int startX, startY;
    /**
     * True from finger down until up or cancel; only during that time is mCurrentPath drawn.
     */
    private boolean isMoving;

    /**
     * Pairs a stroke with its own width so that each stroke replays at the size it was drawn with.
     */
    public static class PathWrapper {

        private Path path;
        private int strokeWidth;

        public PathWrapper(Path p, int w) {
            path = p;
            strokeWidth = w;
        }
    }

    public EraserImageView(Context context) {
        super(context);
        init();
    }

    public EraserImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EraserImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint = new Paint();
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setAntiAlias(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (eraserDrawEnable) {
            for (PathWrapper pathWrapper : mPathWrappers) {
                // The paint is shared, so its width must be reset for every path.
                mPaint.setStrokeWidth(pathWrapper.strokeWidth);
                canvas.drawPath(pathWrapper.path, mPaint);
            }
            if (isMoving) {
                mPaint.setStrokeWidth(mStrokeWidth);
                canvas.drawPath(mCurrentPath, mPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!eraserable) {
            // When erasing is off, ImageView's own touch handling runs.
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isMoving = true;
                System.out.println("手指点下");
                startX = (int) event.getX();
                startY = (int) event.getY();
                mCurrentPath = new Path();
                mCurrentPath.moveTo(startX, startY);
                if (mListener != null) {
                    mListener.onEraserDown();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                System.out.println("手指移动");
                int moveX = (int) event.getX();
                int moveY = (int) event.getY();
                // Consecutive samples are joined by straight segments.
                mCurrentPath.lineTo(moveX, moveY);
                startX = (int) event.getX();
                startY = (int) event.getY();
                if (mListener != null) {
                    mListener.onEraserMove();
                }
                break;
            case MotionEvent.ACTION_UP:
                int stopX = (int) event.getX();
                int stopY = (int) event.getY();
                // The one-pixel offset gives a tap without movement a segment of nonzero length,
                // so the round caps still stroke a dot.
                mCurrentPath.lineTo(stopX + 1, stopY + 1);
                isMoving = false;
                // A stroke is committed only on finger up.
                mPathWrappers.add(new PathWrapper(mCurrentPath, mStrokeWidth));
                if (mListener != null) {
                    mListener.onEraserUp();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture is dropped and never added to the list.
                isMoving = false;
                break;
            default:
                break;
        }
        invalidate();
        // Returning true keeps the move and up events of the gesture coming to this view.
        return true;
    }

    public void enableEraser(boolean eraser) {
        this.eraserable = eraser;
    }

    public void enableDrawEraser(boolean enable) {
        this.eraserDrawEnable = enable;
        invalidate();
    }

    public void setStrokeWidth(int strokeWidth) {
        mStrokeWidth = strokeWidth;
    }

    public void pathRollback() {
        //remove last
        if (!mPathWrappers.isEmpty()) {
            mPathWrappers.removeLast();
            invalidate();
        }
    }

    public boolean hasEraser() {
        // Returns false while drawing is disabled, even if strokes are stored.
        return eraserDrawEnable && !mPathWrappers.isEmpty();
    }

    /**
     * it will clear all of paths
     */
    public void switchImage() {
        // Only the stroke list is cleared; the drawable stays as it is.
        mPathWrappers.clear();
        invalidate();
    }

    public void setEraserType(ERASER_TYPE type) {
        if (type == ERASER_TYPE.COLOR_WHITE) {
            mPaint.setColor(Color.WHITE);
            // With no transfer mode, the strokes paint ordinary white.
            mPaint.setXfermode(null);
        } else if (type == ERASER_TYPE.TRANSPARENT) {
            // The colour is left as it was; it has no effect under CLEAR.
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    public void setEraserListener(EraserListener listener) {
        mListener = listener;
    }
}
