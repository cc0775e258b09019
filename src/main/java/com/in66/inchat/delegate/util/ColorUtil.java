package com.in66.inchat.delegate.util;

import com.in66.inchat.delegate.R;

import java.util.Random;

/**
 * Random background colours for conversations and topic screens, from one fixed palette.
 */
public class ColorUtil {
    private static final int[] COLOR_RES = {
            R.color.rcolor_31b482_100, R.color.rcolor_ec584d_100, R.color.rcolor_ff9900_100,
            R.color.rcolor_62b6e8_100, R.color.rcolor_a16ffc, R.color.rcolor_00ba9b
    };
    private static final int[] COLORS = {
            0xff31b482, 0xffec584d, 0xffff9900, 0xff62b6e8, 0xffa16ffc, 0xff00ba9b
    };
    private static final Random RANDOM = new Random();

    /** A colour value (ARGB) from the palette. */
    public static int getRandomBGColor() {
        return COLORS[RANDOM.nextInt(COLORS.length)];
    }

    /** A colour resource id from the palette. */
    public static int getRandomBGColorRes() {
        return COLOR_RES[RANDOM.nextInt(COLOR_RES.length)];
    }
}
