package com.bellaza.infashion.lib.util;

/**
 * 
 * @TODO:android MotionEvent 事件判断工具
 */
public class MotionEventUtil {

    /**
     * 判断手势事件是否是上下还是左右
     * true 是上下
     * false 是左右
     *
     * @param rawX
     * @param recentX
     * @param rawY
     * @param recentY
     */
    public static boolean getMotionOrientation(float rawX, float recentX, float rawY, float recentY) {
        float xDis = rawX - recentX;
        float yDis = rawY - recentY;

        xDis = Math.abs(xDis);
        yDis = Math.abs(yDis);

        double distance = Math.sqrt(xDis * xDis + yDis * yDis);////a的平方+b的平方=c的平方
        // The angle is measured from the horizontal. E.g. dx 3, dy 4 gives asin(0.8), about 53
        // degrees, which returns true. No movement gives 0/0, and that rounds to 0, which returns
        // false.
        float degree = Math.round(((float) (Math.asin(yDis / distance) / Math.PI * 180)));//获得角度，取整
        return degree > 45;
    }
}
