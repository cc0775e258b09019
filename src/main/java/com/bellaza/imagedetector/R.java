package com.bellaza.imagedetector;

public final class R {
    public static final class color {
        public static final int color_26252c_100 = 0x7f0d0034;
    }
    public static final class drawable {
        public static final int imagedetector_photo_num_bg = 0x7f020248;
    }
    public static final class raw {
        public static final int detect_model = 0x7f070009;
        public static final int tracker_model = 0x7f07002f;
    }
    
    public static final class mipmap {
		public static final int ic_launcher = 0x7f030004;
	}
}
