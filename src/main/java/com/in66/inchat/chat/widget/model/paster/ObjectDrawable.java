/*
 * Contract for an element drawn on a shared canvas: it answers hit tests on its content and
 * control icons, takes touch events, draws itself and exposes its geometry and identity fields.
 */
package com.in66.inchat.chat.widget.model.paster;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

public interface ObjectDrawable {
    enum ObjectType {
        PASTER, TEXT, BIGHEAD
    }

    /**
     * Supplies the observer through which the element can request repaints and learn the view
     * size.
     */
    void setOnRedrawListener(CanvasViewObserver observer);

    /**
     * 判断是否触摸在组件的内容区域内
     */
    boolean isContainPoint(PointF pt);

    /**
     * 判断点击是否在控制区域
     */
    int isInControlIcon(float x, float y);

    /**
     * 组件被选中后用以显示控制区域
     */
    void setIsSelected(boolean bIsSelected);

    /**
     * 事件分发处理
     */
    boolean onEvent(MotionEvent event);

    /**
     * 绘制
     */
    void draw(Canvas canvas);

    ObjectType geType();

    /**
     * Returns the element's geometry: its four corners and center.
     */
    ObjectInfo getObjectInfo();

    String getId();

    void setId(String id);

    String getFrom();

    void setFrom(String from);

    String getName();

    void setName(String name);
}
