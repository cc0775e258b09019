/*
 * Provides an identity Interpolator, so an animation using INOUT advances at a constant rate.
 */
package com.bellaza.infashion.common.base.animation.interpolator;

import android.view.animation.Interpolator;

public abstract class Linear implements Interpolator
{

    public static final Linear INOUT = new Linear()
    {
        public float getInterpolation(float t)
        {
            return t;
        }

        @Override
        public String toString()
        {
            return "Linear.INOUT";
        }
    };
}
