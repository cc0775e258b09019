/*
 * onDraw computes the square again on every draw. It dims the four bands around the square, draws
 * a green border, and then draws the collected points. Each point is mapped from the landscape
 * preview into the portrait view, and the list is cleared, so each point shows on one draw only.
 * addPossibleResultPoint can arrive from the decode thread, which is why it and onDraw are
 * synchronized and why it uses postInvalidate.
 */
package com.bellaza.lib.comm.qrcode.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Scan frame over the camera preview: dims everything outside a centred square and shows the
 * points the decoder found as possible parts of a code.
 */
public final class ViewfinderView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Holds at most the 20 newest points.
     */
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    private final Rect frame = new Rect();
    private int previewWidth, previewHeight;

    public ViewfinderView(Context context) {
        this(context, null);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The square the user should aim at, in view coordinates.
     */
    public Rect getFramingRect() {
        // On a 1080x1920 view, size = 1080*5/8 = 675, left = 202 and top = 622.
        int size = Math.min(getWidth(), getHeight()) * 5 / 8;
        int left = (getWidth() - size) / 2;
        int top = (getHeight() - size) / 2;
        frame.set(left, top, left + size, top + size);
        // The same Rect is reused, so its value changes on the next call.
        return frame;
    }

    /**
     * Size of the camera frames (landscape) whose points are added, shown turned by 90 degrees.
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public synchronized void addPossibleResultPoint(ResultPoint point) {
        possibleResultPoints.add(point);
        if (possibleResultPoints.size() > 20) {
            // Drops the oldest point.
            possibleResultPoints.remove(0);
        }
        postInvalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        Rect f = getFramingRect();
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, width, f.top, paint);
        canvas.drawRect(0, f.top, f.left, f.bottom, paint);
        canvas.drawRect(f.right, f.top, width, f.bottom, paint);
        canvas.drawRect(0, f.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.GREEN);
        canvas.drawRect(f, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        // Points are skipped until setPreviewSize, which avoids dividing by zero.
        if (previewWidth > 0 && previewHeight > 0) {
            for (ResultPoint point : possibleResultPoints) {
                // Turns a landscape frame point to portrait: frame y becomes view x from the
                // right, and frame x becomes view y. For a 1920x1080 frame on a 1080x1920 view,
                // (960, 540) maps to (540, 960).
                float x = (previewHeight - point.getY()) * width / previewHeight;
                float y = point.getX() * height / previewWidth;
                canvas.drawCircle(x, y, 6, paint);
            }
        }
        // The list is cleared even when the points were not drawn.
        possibleResultPoints.clear();
    }
}
