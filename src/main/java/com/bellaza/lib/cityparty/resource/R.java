package com.bellaza.lib.cityparty.resource;

public final class R {
    public static final class color {
        public static final int global_0a000000 = 0x7f0d005e;
        public static final int global_26000000 = 0x7f0d005f;
        public static final int global_99f6f6f6 = 0x7f0d0060;
        public static final int global_ccf6f6f6 = 0x7f0d0061;
        public static final int global_e6e4eaed = 0x7f0d0062;
        public static final int global_ff000000 = 0x7f0d0063;
        public static final int global_ff2eb4c2 = 0x7f0d0064;
        public static final int global_ff333333 = 0x7f0d0065;
        public static final int global_ff36d4b0 = 0x7f0d0066;
        public static final int global_ff43ddf5 = 0x7f0d0067;
        public static final int global_ff4a4a4a = 0x7f0d0068;
        public static final int global_ff666666 = 0x7f0d0069;
        public static final int global_ff70ccff = 0x7f0d006a;
        public static final int global_ff9fe038 = 0x7f0d006b;
        public static final int global_ffa094e9 = 0x7f0d006c;
        public static final int global_ffb0b0b0 = 0x7f0d006d;
        public static final int global_ffba94ff = 0x7f0d006e;
        public static final int global_ffe0e0e0 = 0x7f0d006f;
        public static final int global_ffeeeeee = 0x7f0d0070;
        public static final int global_fff6f6f6 = 0x7f0d0071;
        public static final int global_fffb91c9 = 0x7f0d0072;
        public static final int global_ffff4338 = 0x7f0d0073;
        public static final int global_ffff5e51 = 0x7f0d0074;
        public static final int global_ffffb67c = 0x7f0d0075;
        public static final int global_ffffbc4e = 0x7f0d0076;
        public static final int global_ffffffff = 0x7f0d0077;
    }

    public static final class dimen {
        public static final int global_corner_radius = 0x7f09009c;
        public static final int global_divide_line_height = 0x7f09009d;
        public static final int global_h1 = 0x7f09009e;
        public static final int global_h2 = 0x7f09009f;
        public static final int global_h3 = 0x7f0900a0;
        public static final int global_h4 = 0x7f0900a1;
        public static final int global_h5 = 0x7f0900a2;
        public static final int global_h6 = 0x7f0900a3;
        public static final int global_toolbar_height = 0x7f0900a5;
    }

    public static final class drawable {
        public static final int global_back_black = 0x7f020153;
        public static final int global_back_black_pressed = 0x7f020154;
        public static final int global_back_white = 0x7f020155;
        public static final int global_default_head_big = 0x7f020159;
        public static final int global_default_head_small = 0x7f02015a;
        public static final int global_empty = 0x7f02015d;
        public static final int global_more_black = 0x7f020170;
        public static final int global_more_gray = 0x7f020171;
        public static final int global_more_white = 0x7f020172;
    }

    public static final class string {
        public static final int app_name = 0x7f080053;
    }
}
