package com.bellaza.imagecapture.utils;

import android.view.animation.Interpolator;

/** Quadratic easing curves. */
public final class Quad {
    private Quad() {
    }

    /** Starts slowly and speeds up. */
    public static final Interpolator IN = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            return t * t;
        }
    };

    /** Starts fast and slows down. */
    public static final Interpolator OUT = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            return -t * (t - 2);
        }
    };

    /** Speeds up over the first half and slows down over the second. */
    public static final Interpolator INOUT = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t *= 2;
            if (t < 1) {
                return 0.5f * t * t;
            }
            t -= 1;
            return -0.5f * (t * (t - 2) - 1);
        }
    };
}
