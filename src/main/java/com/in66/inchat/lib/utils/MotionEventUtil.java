/*
 * Decides whether a drag is mostly horizontal, using the down point and the latest point.
 */
package com.in66.inchat.lib.utils;

public class MotionEventUtil {
    //方向偏差
    private static final int DIRECTION_OFFSET = 45;

    //计算手势方向，是否为水平手势
    public static boolean getMotionOrientation(float mDownX,float mPreviousX,float mDownY,float mPreviousY) {
        float dx = mDownX - mPreviousX;
        float dy = mDownY - mPreviousY;
        float dxAbs = Math.abs(dx);
        float dyAbs = Math.abs(dy);

        //斜边长度
        double sqrt = Math.sqrt(dxAbs * dxAbs + dyAbs * dyAbs);
        //与水平方向夹角的弧度
        double angle = Math.asin(dyAbs / sqrt);

        //弧度转角度
        angle /= Math.PI;
        // Radians to degrees. Example: dx 30 and dy 20 give asin(20/36.06), about 33.7 degrees,
        // rounded to 34.
        angle *= 180;

        //获取角度值
        int offset = Math.round((float) angle);
        boolean motionOrientation;
        // Exactly 45 counts as horizontal. No movement gives 0/0, which is NaN; Math.round turns
        // it into 0, so that case is horizontal too.
        if (offset <= DIRECTION_OFFSET) {
            //表示横向移动
            motionOrientation = true;
        } else {
            motionOrientation = false;
        }
        return motionOrientation;
    }
}
