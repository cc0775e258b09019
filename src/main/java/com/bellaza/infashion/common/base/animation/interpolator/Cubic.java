/*
 * Cubic easing curves as Interpolator constants: IN is t³, OUT is (t−1)³+1, and INOUT joins the
 * two halves at 0.5.
 */
package com.bellaza.infashion.common.base.animation.interpolator;

import android.view.animation.Interpolator;

public abstract class Cubic implements Interpolator
{
    public static final Cubic IN = new Cubic()
    {
        public final float getInterpolation(float t)
        {
            return t * t * t;
        }
    };
    public static final Cubic OUT = new Cubic()
    {
        public final float getInterpolation(float t)
        {
            t -= 1;
            return t * t * t + 1;
        }
    };
    public static final Cubic INOUT = new Cubic()
    {
        public final float getInterpolation(float t)
        {
            // First half eases in to 0.5, second half eases out to 1.
            t *= 2;
            if (t < 1) {
                return 0.5f * t * t * t;
            }
            t -= 2;
            // Example: t = 0.75 becomes −0.5 after the two steps, so the result is 0.5 × (−0.125 +
            // 2) = 0.9375.
            return 0.5f * (t * t * t + 2);
        }
    };
}
