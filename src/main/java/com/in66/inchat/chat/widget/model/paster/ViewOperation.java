package com.in66.inchat.chat.widget.model.paster;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The layer that draws the template's objects (bubble, text) and hands touches to them. A touch
 * that lands on an editable object (its content or a control corner) goes to that object until
 * the finger lifts; any other touch is an ordinary view touch (click / long click listeners).
 */
public class ViewOperation extends View {

    private final List<ObjectDrawable> mObjects = new ArrayList<>();
    private final List<Boolean> mEditable = new ArrayList<>();
    private ObjectDrawable mTouching;

    public ViewOperation(Context context) {
        this(context, null);
    }

    public ViewOperation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addObject(ObjectDrawable object, boolean isEdit) {
        mObjects.add(object);
        mEditable.add(isEdit);
        object.setIsSelected(isEdit);
        invalidate();
    }

    public void removeObjects() {
        mObjects.clear();
        mEditable.clear();
        mTouching = null;
        invalidate();
    }

    public void onRedraw() {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mTouching = null;
            PointF pt = new PointF(event.getX(), event.getY());
            for (int i = mObjects.size() - 1; i >= 0; i--) {
                ObjectDrawable object = mObjects.get(i);
                if (mEditable.get(i) && (object.isInControlIcon(pt.x, pt.y) != 0 || object.isContainPoint(pt))) {
                    mTouching = object;
                    break;
                }
            }
        }
        if (mTouching != null) {
            ObjectDrawable object = mTouching;
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mTouching = null;
            }
            object.onEvent(event);
            invalidate();
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (ObjectDrawable object : mObjects) {
            object.draw(canvas);
        }
    }
}
