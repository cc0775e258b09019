package com.in66.inchat.resource;

public final class R {

    public static final class color {
        // white
        public static final int rcolor_ffffff = 0x7f0d014d;
        public static final int rcolor_ffffff_100 = 0x7f0d014e;
        public static final int rcolor_ffffff_80 = 0x7f0d0152;
        public static final int rcolor_ffffff_60 = 0x7f0d0151;
        public static final int rcolor_ffffff_40 = 0x7f0d0150;
        public static final int rcolor_ffffff_20 = 0x7f0d014f;
        // gray
        public static final int rcolor_fafafa_10 = 0x7f0d013c;
        public static final int rcolor_fafafa_20 = 0x7f0d013e;
        public static final int rcolor_fafafa_40 = 0x7f0d013f;
        public static final int rcolor_fafafa_60 = 0x7f0d0140;
        public static final int rcolor_fafafa_80 = 0x7f0d0141;
        public static final int rcolor_fafafa_100 = 0x7f0d013d;
        public static final int rcolor_f7f7f7_20 = 0x7f0d0137;
        public static final int rcolor_f7f7f7_40 = 0x7f0d0138;
        public static final int rcolor_f7f7f7_60 = 0x7f0d0139;
        public static final int rcolor_f7f7f7_80 = 0x7f0d013a;
        public static final int rcolor_f7f7f7_100 = 0x7f0d0136;
        public static final int rcolor_ececec_20 = 0x7f0d0128;
        public static final int rcolor_ececec_40 = 0x7f0d0129;
        public static final int rcolor_ececec_60 = 0x7f0d012a;
        public static final int rcolor_ececec_80 = 0x7f0d012b;
        public static final int rcolor_ececec_100 = 0x7f0d0127;
        public static final int rcolor_efeff7_10 = 0x7f0d012c;
        public static final int rcolor_efeff7_20 = 0x7f0d012e;
        public static final int rcolor_efeff7_40 = 0x7f0d012f;
        public static final int rcolor_efeff7_60 = 0x7f0d0130;
        public static final int rcolor_efeff7_80 = 0x7f0d0131;
        public static final int rcolor_efeff7_100 = 0x7f0d012d;
        public static final int rcolor_b2b2b2_20 = 0x7f0d0114;
        public static final int rcolor_b2b2b2_40 = 0x7f0d0115;
        public static final int rcolor_b2b2b2_60 = 0x7f0d0116;
        public static final int rcolor_b2b2b2_80 = 0x7f0d0117;
        public static final int rcolor_b2b2b2_100 = 0x7f0d0113;
        public static final int rcolor_888888_20 = 0x7f0d0107;
        public static final int rcolor_888888_40 = 0x7f0d0108;
        public static final int rcolor_888888_60 = 0x7f0d0109;
        public static final int rcolor_888888_80 = 0x7f0d010a;
        public static final int rcolor_888888_100 = 0x7f0d0106;
        public static final int rcolor_777d90_10 = 0x7f0d0100;
        public static final int rcolor_777d90_20 = 0x7f0d0102;
        public static final int rcolor_777d90_40 = 0x7f0d0103;
        public static final int rcolor_777d90_60 = 0x7f0d0104;
        public static final int rcolor_777d90_80 = 0x7f0d0105;
        public static final int rcolor_777d90_100 = 0x7f0d0101;
        public static final int rcolor_5f5f5f_20 = 0x7f0d00f5;
        public static final int rcolor_5f5f5f_40 = 0x7f0d00f6;
        public static final int rcolor_5f5f5f_60 = 0x7f0d00f7;
        public static final int rcolor_5f5f5f_80 = 0x7f0d00f8;
        public static final int rcolor_5f5f5f_100 = 0x7f0d00f4;
        // black
        public static final int rcolor_181818_10 = 0x7f0d00c8;
        public static final int rcolor_181818_20 = 0x7f0d00ca;
        public static final int rcolor_181818_40 = 0x7f0d00cb;
        public static final int rcolor_181818_60 = 0x7f0d00cc;
        public static final int rcolor_181818_80 = 0x7f0d00cd;
        public static final int rcolor_181818_100 = 0x7f0d00c9;
        public static final int rcolor_2a2a2a_10 = 0x7f0d00d5;
        public static final int rcolor_2a2a2a_20 = 0x7f0d00d7;
        public static final int rcolor_2a2a2a_40 = 0x7f0d00d8;
        public static final int rcolor_2a2a2a_60 = 0x7f0d00d9;
        public static final int rcolor_2a2a2a_80 = 0x7f0d00da;
        public static final int rcolor_2a2a2a_100 = 0x7f0d00d6;
        public static final int rcolor_2d2d2d_10 = 0x7f0d00db;
        public static final int rcolor_2d2d2d_20 = 0x7f0d00dd;
        public static final int rcolor_2d2d2d_40 = 0x7f0d00de;
        public static final int rcolor_2d2d2d_60 = 0x7f0d00df;
        public static final int rcolor_2d2d2d_80 = 0x7f0d00e0;
        public static final int rcolor_2d2d2d_100 = 0x7f0d00dc;
        public static final int rcolor_333333_20 = 0x7f0d00e8;
        public static final int rcolor_333333_40 = 0x7f0d00e9;
        public static final int rcolor_333333_60 = 0x7f0d00ea;
        public static final int rcolor_333333_80 = 0x7f0d00eb;
        public static final int rcolor_333333_100 = 0x7f0d00e7;
        public static final int rcolor_26252c_20 = 0x7f0d00d1;
        public static final int rcolor_26252c_40 = 0x7f0d00d2;
        public static final int rcolor_26252c_60 = 0x7f0d00d3;
        public static final int rcolor_26252c_80 = 0x7f0d00d4;
        public static final int rcolor_26252c_100 = 0x7f0d00d0;
        public static final int rcolor_block_10 = 0x7f0d0118;
        public static final int rcolor_block_20 = 0x7f0d011a;
        public static final int rcolor_block_40 = 0x7f0d011b;
        public static final int rcolor_block_60 = 0x7f0d011c;
        public static final int rcolor_block_80 = 0x7f0d011d;
        public static final int rcolor_block_100 = 0x7f0d0119;
        // green
        public static final int rcolor_31b482_20 = 0x7f0d00e2;
        public static final int rcolor_31b482_40 = 0x7f0d00e3;
        public static final int rcolor_31b482_60 = 0x7f0d00e4;
        public static final int rcolor_31b482_80 = 0x7f0d00e5;
        public static final int rcolor_31b482_100 = 0x7f0d00e1;
        // red
        public static final int rcolor_ec584d_20 = 0x7f0d0123;
        public static final int rcolor_ec584d_40 = 0x7f0d0124;
        public static final int rcolor_ec584d_60 = 0x7f0d0125;
        public static final int rcolor_ec584d_80 = 0x7f0d0126;
        public static final int rcolor_ec584d_100 = 0x7f0d0122;
        // gold
        public static final int rcolor_ff9900_20 = 0x7f0d0148;
        public static final int rcolor_ff9900_40 = 0x7f0d0149;
        public static final int rcolor_ff9900_60 = 0x7f0d014a;
        public static final int rcolor_ff9900_80 = 0x7f0d014b;
        public static final int rcolor_ff9900_100 = 0x7f0d0147;
        // blue
        public static final int rcolor_099af3 = 0x7f0d00c5;
        public static final int rcolor_62b6e8_20 = 0x7f0d00fa;
        public static final int rcolor_62b6e8_40 = 0x7f0d00fb;
        public static final int rcolor_62b6e8_60 = 0x7f0d00fc;
        public static final int rcolor_62b6e8_80 = 0x7f0d00fd;
        public static final int rcolor_62b6e8_90 = 0x7f0d00fe;
        public static final int rcolor_62b6e8_100 = 0x7f0d00f9;
        // purple
        public static final int rcolor_4b4755_20 = 0x7f0d00f0;
        public static final int rcolor_4b4755_40 = 0x7f0d00f1;
        public static final int rcolor_4b4755_60 = 0x7f0d00f2;
        public static final int rcolor_4b4755_80 = 0x7f0d00f3;
        public static final int rcolor_4b4755_100 = 0x7f0d00ef;
        // 000000 透明度
        public static final int rcolor_000000_10 = 0x7f0d00bd;
        public static final int rcolor_000000_20 = 0x7f0d00bf;
        public static final int rcolor_000000_40 = 0x7f0d00c1;
        public static final int rcolor_000000_60 = 0x7f0d00c2;
        public static final int rcolor_000000_80 = 0x7f0d00c3;
        public static final int rcolor_000000_100 = 0x7f0d00be;
        public static final int rcolor_fccc00 = 0x7f0d0143;
        public static final int rcolor_333220 = 0x7f0d00e6;
        public static final int rcolor_fcf907 = 0x7f0d0144;
        public static final int rcolor_121200 = 0x7f0d00c6;
        public static final int rcolor_fcf907_95 = 0x7f0d0145;
        public static final int rcolor_959590 = 0x7f0d010b;
        public static final int rcolor_414300 = 0x7f0d00ed;
        public static final int rcolor_a16ffc = 0x7f0d0111;
        // 其他
        public static final int rcolor_215d99 = 0x7f0d00cf;
        public static final int rcolor_1ecfff = 0x7f0d00ce;
        public static final int rcolor_00ba9b = 0x7f0d00c4;
        public static final int rcolor_15d56d = 0x7f0d00c7;
        public static final int rcolor_000000 = 0x7f0d00bc;
        public static final int rcolor_camera_accent = 0x7f0d011e;
        public static final int rcolor_camera_accent_pressed = 0x7f0d011f;
        public static final int rcolor_camera_ripple = 0x7f0d0120;
        public static final int rcolor_f5f5f3 = 0x7f0d0135;

        public static final int rcolor_f0f0f0 = 0x7f0d0132;
        public static final int rcolor_fbfbfb = 0x7f0d0142;
        // toolbar
        public static final int toolbar_bkg_fafafa = 0x7f0d0170;
        public static final int toolbar_bkg_light_gray = 0x7f0d0171;
        public static final int toolbar_btn_pressed = 0x7f0d0172;
        public static final int toolbar_colorAccent = 0x7f0d0173;
        public static final int toolbar_colorPrimary = 0x7f0d0174;
        public static final int toolbar_colorPrimaryDark = 0x7f0d0175;
        public static final int toolbar_colorRed = 0x7f0d0176;

    }

    public static final class dimen {
        public static final int global_title_bar_height = 0x7f0900a4;
        // gap
        public static final int rgap_dp4 = 0x7f0900d9;
        public static final int rgap_dp8 = 0x7f0900da;
        public static final int rgap_dp16 = 0x7f0900d8;
        // text size
        public static final int rtext_size_body_large = 0x7f0900dc;
        public static final int rtext_size_body_small = 0x7f0900dd;
        public static final int rtext_size_title = 0x7f0900e1;
        public static final int rtext_size_tab = 0x7f0900e0;
        public static final int rtext_size_description = 0x7f0900de;
        public static final int rtext_size_minimum = 0x7f0900df;
        // toolbar相关
        public static final int toolbar_padding_top = 0x7f0900fd;
        public static final int minus_toolbar_padding_top = 0x7f0900c4;
        public static final int popup_padding_top = 0x7f0900d5;
        public static final int toolbar_height = 0x7f0900fc;
        public static final int toolbar_btn_bkg_width = 0x7f0900fb;
        public static final int toolbar_btn_bkg_height = 0x7f0900fa;
    }

    public static final class drawable {
        public static final int icon_back = 0x7f020192;
        public static final int icon_search = 0x7f020214;
        public static final int icon_search_clear = 0x7f020215;
        public static final int rcolor_default_photo_placeholder = 0x7f0203ec;
    }
}
