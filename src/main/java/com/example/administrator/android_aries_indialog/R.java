package com.example.administrator.android_aries_indialog;

public final class R {
	
	public static final class anim {
		public static final int in_dialog_anim_bottom_in=0x7f05001c;
		public static final int in_dialog_anim_bottom_out=0x7f05001d;
		public static final int in_dialog_anim_top_in=0x7f05001e;
		public static final int in_dialog_anim_top_out=0x7f05001f;
	}

	public static final class color {
		public static final int colorAccent=0x7f0d0031;
		public static final int colorPrimary=0x7f0d0032;
		public static final int colorPrimaryDark=0x7f0d0033;

		public static final int dim_foreground_dark=0x7f0d0055;

		public static final int gray=0x7f0d0078;
        public static final int red=0x7f0d0154;
		public static final int transparent=0x7f0d0177;
		public static final int white=0x7f0d0188;
	}

	public static final class dimen {

		public static final int activity_horizontal_margin=0x7f09001d;
		public static final int activity_vertical_margin=0x7f09005b;
		public static final int fab_margin=0x7f090093;
	}

	public static final class drawable {
		public static final int dialog_button_right_background=0x7f020136;
		public static final int diary_background_dialog_white2=0x7f020137;
		public static final int diary_bg_guide_system_gallery=0x7f020138;
		public static final int diary_dialog_update_gray=0x7f02013a;
		public static final int diary_dialog_update_red=0x7f02013b;
		public static final int selector_dialog_in_btn_item=0x7f02030d;
		public static final int selector_dialog_in_btn_n=0x7f02030e;
		public static final int selector_dialog_in_btn_p=0x7f02030f;
		public static final int shape_dialog_in_btn_n_normal=0x7f020350;
		public static final int shape_dialog_in_btn_n_press=0x7f020351;
		public static final int shape_dialog_in_btn_p_normal=0x7f020352;
		public static final int shape_dialog_in_btn_p_press=0x7f020353;
    }

	public static final class id {
		public static final int default_dialog_image=0x7f0f0236;

		public static final int dialog_in_background=0x7f0f0232;
		public static final int dialog_in_contentview=0x7f0f0233;

		public static final int dialog_in_title=0x7f0f0234;
		public static final int dialog_in_top_divide=0x7f0f0235;

		public static final int dialog_in_message_root=0x7f0f0237;
		public static final int dialog_in_message=0x7f0f0238;
		public static final int dialog_in_bottom_divide=0x7f0f0239;
		public static final int dialog_in_button_layout=0x7f0f023a;
		public static final int dialog_in_negative=0x7f0f023b;
		public static final int dialog_in_positive=0x7f0f023c;

		public static final int common_dialog_bottom=0x7f0f023e;
		public static final int content_item=0x7f0f023d;

		public static final int ll_friend_comment_zan=0x7f0f01c6;
		public static final int tv_friend_comment_zan=0x7f0f01c7;
	}

	public static final class layout {
		public static final int dialog_in_alert=0x7f04007b;
		public static final int dialog_in_bottom=0x7f04007c;
		public static final int bottom_dialog_item=0x7f04004b;


	}

	public static final class style {
		public static final int dialog_in_style=0x7f0a0196;
		public static final int dialog_in_style_transparent=0x7f0a0197;
		public static final int in_dialog_anim_bottom=0x7f0a019c;
		public static final int in_dialog_anim_top=0x7f0a019d;
	}
}
