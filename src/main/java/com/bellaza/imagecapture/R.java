package com.bellaza.imagecapture;

public final class R {
	public static final class array {
		public static final int live_filter_displays = 2131623943;
		public static final int live_filter_exts = 2131623944;
		public static final int live_filter_icons = 2131623945;
		public static final int live_filter_keys = 2131623946;
		public static final int live_filter_names = 2131623947;
		public static final int live_filter_names_female = 2131623948;
		public static final int live_filter_names_male = 2131623949;
		public static final int live_filter_ratios = 2131623950;
		public static final int live_filter_resources = 2131623951;
	}
	
	public static final class color {
		public static final int color_26252c_100 = 2131558452;
	}
	
	public static final class drawable {
		public static final int imagedetector_photo_num_bg = 2130838088;
		public static final int publish_filter_acient = 2130838197;
		public static final int publish_filter_africa = 2130838198;
		public static final int publish_filter_beauty = 2130838199;
		public static final int publish_filter_bomu = 2130838200;
		public static final int publish_filter_burma = 2130838201;
		public static final int publish_filter_child = 2130838202;
		public static final int publish_filter_cool = 2130838203;
		public static final int publish_filter_f1937 = 2130838204;
		public static final int publish_filter_film = 2130838205;
		public static final int publish_filter_forest = 2130838206;
		public static final int publish_filter_france = 2130838207;
		public static final int publish_filter_frozen = 2130838208;
		public static final int publish_filter_fuji = 2130838209;
		public static final int publish_filter_hills = 2130838210;
		public static final int publish_filter_lavender = 2130838211;
		public static final int publish_filter_lemon = 2130838212;
		public static final int publish_filter_meifu = 2130838213;
		public static final int publish_filter_meishi = 2130838214;
		public static final int publish_filter_monroe = 2130838215;
		public static final int publish_filter_morning = 2130838216;
		public static final int publish_filter_nature = 2130838217;
		public static final int publish_filter_nuannuan = 2130838218;
		public static final int publish_filter_ocean = 2130838219;
		public static final int publish_filter_original = 2130838220;
		public static final int publish_filter_oscar = 2130838221;
		public static final int publish_filter_pastel = 2130838222;
		public static final int publish_filter_plank = 2130838223;
		public static final int publish_filter_pooling = 2130838224;
		public static final int publish_filter_sakura = 2130838225;
		public static final int publish_filter_shallow = 2130838226;
		public static final int publish_filter_skin = 2130838227;
		public static final int publish_filter_sweet = 2130838228;
		public static final int publish_filter_timing = 2130838229;
		public static final int publish_filter_trace = 2130838230;
		public static final int publish_filter_walking = 2130838231;
		public static final int publish_filter_white = 2130838232;
		public static final int publish_filter_wine = 2130838233;
		public static final int publish_filter_xianliang = 2130838234;
		public static final int publish_filter_xinchao = 2130838235;
		public static final int publish_filter_youya = 2130838236;
	}
	
	public static final class mipmap {
		public static final int ic_launcher = 2130903044;
	}
	
	public static final class raw {
		public static final int acient = 2131165184;
		public static final int africa = 2131165185;
		public static final int b612_table = 2131165186;
		public static final int bopu = 2131165188;
		public static final int cornerdark = 2131165189;
		public static final int cross_mapping_table_encode = 2131165190;
		public static final int ctcircle1 = 2131165191;
		public static final int cyan_mapping_table_encode = 2131165192;
		public static final int detect_model = 2131165193;
		public static final int fengguangjijing = 2131165194;
		public static final int fengguangmingmei = 2131165195;
		public static final int france = 2131165196;
		public static final int fresh_beauty = 2131165197;
		public static final int fuji = 2131165198;
		public static final int ifm = 2131165200;
		public static final int in_blackboard_1024 = 2131165201;
		public static final int in_filters_mapping = 2131165202;
		public static final int in_hudson_background = 2131165203;
		public static final int in_hudson_map = 2131165204;
		public static final int in_liunian_map = 2131165205;
		public static final int in_overlay_map = 2131165206;
		public static final int in_qingxin_map = 2131165207;
		public static final int in_qingxin_vignette = 2131165208;
		public static final int in_senxi_map = 2131165209;
		public static final int in_vignette_map = 2131165210;
		public static final int in_xinchao_map = 2131165211;
		public static final int in_youya_gradient_map = 2131165212;
		public static final int in_youya_map = 2131165213;
		public static final int jstylemap = 2131165214;
		public static final int lookup_miss_etikate = 2131165216;
		public static final int mark = 2131165217;
		public static final int meishidanya = 2131165218;
		public static final int meishinongyu = 2131165219;
		public static final int meishixianliang = 2131165220;
		public static final int meishiyanli = 2131165221;
		public static final int morning = 2131165222;
		public static final int nuannuankouzi = 2131165223;
		public static final int ocean = 2131165224;
		public static final int oscar = 2131165225;
		public static final int plank = 2131165226;
		public static final int sakura = 2131165227;
		public static final int saturation = 2131165228;
		public static final int skin_white = 2131165229;
		public static final int tone_cuver_sample = 2131165230;
		public static final int tracker_model = 2131165231;
		public static final int vscofilmbomu = 2131165232;
		public static final int walking = 2131165233;
		public static final int wine = 2131165234;
		public static final int zirankouzi = 2131165235;
	}
}
