/*
 * Supplies three exponential easing curves as shared Interpolator singletons: IN starts slow, OUT
 * ends slow, and INOUT does both. Each pins its endpoints exactly.
 */
package com.bellaza.infashion.common.base.animation.interpolator;

import android.view.animation.Interpolator;

public abstract class Expo implements Interpolator
{
    public static final Expo IN = new Expo()
    {
        public final float getInterpolation(float t)
        {
            // The formula alone gives 2^-10 at t=0, so the special case returns exactly 0; at
            // t=0.5 the result is 2^-5 = 0.03125.
            return (t == 0.0f) ? 0.0f : (float) Math.pow(2, 10 * (t - 1));
        }

        @Override
        public String toString()
        {
            return "Expo.IN";
        }
    };
    public static final Expo OUT = new Expo()
    {
        public final float getInterpolation(float t)
        {
            // The formula gives 1 - 2^-10 at t=1, so that endpoint is pinned to exactly 1.
            return (t == 1.0f) ? 1.0f : -(float) Math.pow(2, -10 * t) + 1;
        }

        @Override
        public String toString()
        {
            return "Expo.OUT";
        }
    };
    public static final Expo INOUT = new Expo()
    {
        public final float getInterpolation(float t)
        {
            float v = 0.0f;
            // Doubling t maps each half onto the range 0 to 2. For example, t=0.25 gives 0.5*2^-5
            // = 0.015625, t=0.75 gives 0.984375, and t=0.5 falls into the second branch and gives
            // exactly 0.5.
            if (t == 0.0f)
                v = 0.0f;
            else
            if (t == 1.0f)
                v = 1.0f;
            else if ((t *= 2) < 1)
                v = 0.5f * (float) Math.pow(2, 10 * (t - 1));
            else
                v = 0.5f * (-(float) Math.pow(2, -10 * (t - 1)) + 2);
            return v;
        }

        @Override
        public String toString()
        {
            return "Expo.INOUT";
        }
    };
}
