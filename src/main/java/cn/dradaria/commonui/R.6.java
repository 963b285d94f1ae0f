package cn.dradaria.commonui;

/**
 * Resource index class for the nubia common UI package.
 * It declares the drawable resource identifiers, some with fixed values and some assigned in a static block.
 */
public final class R {
	public static final class drawable {
		public static final int nubia_edit_text_material = 0x7f020141;
		public static final int nubia_fab_ripple_color = 0x7f020143;
		public static final int nubia_fastscroll_bg = 0x7f020144;
		public static final int nubia_guide_btn_default_material = 0x7f020145;
		public static final int nubia_guide_btn_default_normal_mtrl_bg = 0x7f020146;
		public static final int nubia_ic_ab_back_actionbar_blureffect = 0x7f020147;

		public static final int nubia_ic_ab_back_material = 0x7f020148;
        public static final int nubia_ic_ab_back_material_dark = 0x7f020149;
        public static final int nubia_ic_ab_back_material_dark_new = 0x7f02014a;
		public static final int nubia_ic_ab_back_material_new = 0x7f02014b;
		public static final int nubia_ic_clear_material = 0x7f02014c;
		public static final int nubia_ic_commit_search_api_holo_dark = 0x7f02014d;
		public static final int nubia_ic_default_contact_image = 0x7f02014e;
		public static final int nubia_ic_default_contact_image_large = 0x7f02014f;
		public static final int nubia_ic_default_contact_image_small = 0x7f020150;
		public static final int nubia_ic_double_card_divider = 0x7f020155;
		public static final int nubia_ic_go_search_api_material = 0x7f020156;
		public static final int nubia_ic_menu_copy_material = 0x7f020157;
		public static final int nubia_ic_menu_cut_material = 0x7f020158;
		public static final int nubia_ic_menu_paste_material = 0x7f020159;
		public static final int nubia_ic_menu_search_material = 0x7f02015a;
		public static final int nubia_ic_menu_selectall_material = 0x7f02015b;
		public static final int nubia_ic_menu_share_material = 0x7f02015c;
		public static final int nubia_ic_photo_card1_indicator = 0x7f02015d;
		public static final int nubia_ic_photo_card1_indicator_large = 0x7f02015e;
		public static final int nubia_ic_photo_card2_indicator = 0x7f02015f;
		public static final int nubia_ic_photo_card2_indicator_large = 0x7f020160;
		public static final int nubia_ic_photo_card_indicator = 0x7f020161;
		public static final int nubia_ic_photo_card_indicator_large = 0x7f020162;
		public static final int nubia_ic_search_api_material = 0x7f020163;
		public static final int nubia_ic_search_query_background = 0x7f020164;
		public static final int nubia_ic_voice_search_api_holo_light = 0x7f020165;
		public static final int nubia_indicator_dot_current = 0x7f020166;
		public static final int nubia_indicator_dot_other = 0x7f020167;
		public static final int nubia_item_background_material = 0x7f020168;
		public static final int nubia_list_divider_material = 0x7f020169;
		public static final int nubia_list_divider_through = 0x7f02016a;
		public static final int nubia_list_item_background_press = 0x7f02016b;
		public static final int nubia_loading_dialog_background = 0x7f02016c;
		public static final int nubia_loading_dialog_icon = 0x7f02016d;
		public static final int nubia_loading_dialog_icon_circle = 0x7f02016e;
		public static final int nubia_magnifier = 0x7f02016f;
		public static final int nubia_magnifier_mask = 0x7f020170;
		public static final int nubia_menu_item_background = 0x7f020171;
		public static final int nubia_menu_item_background_dark = 0x7f020172;
		public static final int nubia_menu_item_background_normal = 0x7f020173;
		public static final int nubia_menu_item_background_pressed = 0x7f020174;
		public static final int nubia_menu_item_bottom_background_dark = 0x7f020175;
		public static final int nubia_menu_item_bottom_background_disabled = 0x7f020176;
		public static final int nubia_menu_item_bottom_background_disabled_dark = 0x7f020177;
		public static final int nubia_menu_item_bottom_background_normal = 0x7f020178;
		public static final int nubia_menu_item_bottom_background_normal_dark = 0x7f020179;
		public static final int nubia_menu_item_bottom_background_pressed = 0x7f02017a;
		public static final int nubia_menu_item_bottom_background_pressed_dark = 0x7f02017b;
		public static final int nubia_menu_item_top_background_normal = 0x7f02017c;
		public static final int nubia_menu_item_top_background_normal_dark = 0x7f02017d;
		public static final int nubia_menu_item_top_background_pressed = 0x7f02017e;
		public static final int nubia_menu_item_top_background_pressed_dark = 0x7f02017f;
		public static final int nubia_more_popup_background_normal = 0x7f020180;
		public static final int nubia_more_popup_background_pressed = 0x7f020181;
		public static final int nubia_more_popup_icon = 0x7f020182;
		public static final int nubia_more_popup_operation_icon = 0x7f020184;
		public static final int nubia_popup_background = 0x7f020185;
		public static final int nubia_preference_category_bottom_divider = 0x7f020186;
        public static final int nubia_progress_dialog_background = 0x7f020189;
        public static final int nubia_progress_horizontal_material = 0x7f02018a;
		public static final int nubia_progress_large_material = 0x7f02018b;
		public static final int nubia_progress_medium_material = 0x7f02018c;
		public static final int nubia_progress_mtrl_background = 0x7f02018d;
		public static final int nubia_progress_mtrl_progress = 0x7f02018e;
		public static final int nubia_progress_mtrl_secondaryprogress = 0x7f02018f;
		public static final int nubia_progress_selector = 0x7f020190;
		public static final int nubia_progress_small_material = 0x7f020191;
		public static final int nubia_right_arrow = 0x7f020193;
		public static final int nubia_scroll_view_thumb_vertical = 0x7f020194;
		public static final int nubia_scrollbar_handle_horizontal = 0x7f020195;
		public static final int nubia_scrollbar_handle_vertical = 0x7f020196;
		public static final int nubia_scrubber_control_from_pressed_mtrl_000 = 0x7f020197;
		public static final int nubia_scrubber_control_from_pressed_mtrl_001 = 0x7f020198;
		public static final int nubia_scrubber_control_from_pressed_mtrl_002 = 0x7f020199;
		public static final int nubia_scrubber_control_from_pressed_mtrl_003 = 0x7f02019a;
		public static final int nubia_scrubber_control_from_pressed_mtrl_004 = 0x7f02019b;
		public static final int nubia_scrubber_control_from_pressed_mtrl_005 = 0x7f02019c;
		public static final int nubia_scrubber_control_material_anim = 0x7f02019d;
		public static final int nubia_scrubber_control_off_mtrl_disabled = 0x7f02019e;
		public static final int nubia_scrubber_control_to_pressed_mtrl_000 = 0x7f02019f;
		public static final int nubia_scrubber_control_to_pressed_mtrl_001 = 0x7f0201a0;
		public static final int nubia_scrubber_control_to_pressed_mtrl_002 = 0x7f0201a1;
		public static final int nubia_scrubber_control_to_pressed_mtrl_003 = 0x7f0201a2;
		public static final int nubia_scrubber_control_to_pressed_mtrl_004 = 0x7f0201a3;
		public static final int nubia_scrubber_control_to_pressed_mtrl_005 = 0x7f0201a4;
		public static final int nubia_scrubber_progress_horizontal_material = 0x7f0201a5;
		public static final int nubia_scrubber_progress_mtrl_background = 0x7f0201a6;
		public static final int nubia_scrubber_progress_mtrl_disabled = 0x7f0201a7;
		public static final int nubia_scrubber_progress_mtrl_progress = 0x7f0201a8;
		public static final int nubia_scrubber_progress_mtrl_secondaryprogress = 0x7f0201a9;
		public static final int nubia_search_cancel_divider = 0x7f0201aa;
		public static final int nubia_search_edit_text_material = 0x7f0201ab;
		public static final int nubia_search_layout_bac = 0x7f0201ac;
		public static final int nubia_seekbar_background = 0x7f0201ad;
		public static final int nubia_select_all_icon = 0x7f0201ae;
		public static final int nubia_select_cancel = 0x7f0201af;
		public static final int nubia_select_none_icon = 0x7f0201b0;
		public static final int nubia_shadow_divider = 0x7f0201b1;
		public static final int nubia_status_bar_background = 0x7f0201b2;
        public static final int nubia_switch_thumb_material_anim = 0x7f0201b4;
        public static final int nubia_switch_thumb_mtrl_off = 0x7f0201b5;
		public static final int nubia_switch_thumb_mtrl_off_disable = 0x7f0201b6;
		public static final int nubia_switch_thumb_mtrl_on = 0x7f0201b7;
		public static final int nubia_switch_thumb_mtrl_on_disable = 0x7f0201b8;
		public static final int nubia_switch_track_material = 0x7f0201b9;
		public static final int nubia_switch_track_mtrl_disabled = 0x7f0201ba;
		public static final int nubia_switch_track_mtrl_on = 0x7f0201bb;
		public static final int nubia_tab_indicator_line = 0x7f0201bc;
		public static final int nubia_tab_indicator_upline = 0x7f0201bd;
		public static final int nubia_tab_label_background = 0x7f0201be;
		public static final int nubia_tab_mark = 0x7f0201bf;
		public static final int nubia_text_cursor = 0x7f0201c0;
		public static final int nubia_text_select_handle_left = 0x7f0201c1;
		public static final int nubia_text_select_handle_middle = 0x7f0201c2;
		public static final int nubia_text_select_handle_right = 0x7f0201c3;
		public static final int nubia_textfield_activated_mtrl_alpha = 0x7f0201c4;
		public static final int nubia_textfield_search_right_default_holo_light = 0x7f0201c5;
		public static final int nubia_textfield_search_right_selected_holo_light = 0x7f0201c6;
		public static final int nubia_textfield_searchview_right_holo_light = 0x7f0201c7;
		public static final int nubia_vector_drawable_dialog_cancel = 0x7f0201c8;
		public static final int nubia_vector_drawable_dialog_done = 0x7f0201c9;
		public static final int nubia_vector_drawable_progress_bar_large = 0x7f0201ca;
		public static final int nubia_vector_drawable_progress_bar_medium = 0x7f0201cb;
		public static final int nubia_vector_drawable_progress_bar_small = 0x7f0201cc;
		public static final int nubia_vertical_divider = 0x7f0201cd;
		public static final int nubia_window_background = 0x7f0201ce;
		public static final int preference_list_divider_material = 0x7f0201d0;
		public static final int nubia_char_bottom = 0x7f020111;
		public static final int nubia_char_background, nubia_char_float_star, nubia_char_head, nubia_char_item_selector = 0x7f020116, nubia_char_popup_star, nubia_char_star_small;
		public static final int nubia_center_alert_dialog_btn_default_normal_mtrl_bg = 0x7f020103, nubia_center_alert_dialog_btn_default_pressed_mtrl_bg = 0x7f020104, nubia_more_popup_operation_background;
		public static final int nubia_center_alert_dialog_left_btn_default_material, nubia_center_alert_dialog_mid_btn_default_material, 
		nubia_center_alert_dialog_right_btn_default_material, nubia_center_alert_dialog_left_btn_default_normal = 0x7f020106, 
		nubia_center_alert_dialog_left_btn_default_press = 0x7f020107, nubia_center_alert_dialog_mid_btn_default_disable = 0x7f020108, 
		nubia_center_alert_dialog_mid_btn_default_mask = 0x7f020109, nubia_center_alert_dialog_mid_btn_default_normal = 0x7f02010b, 
		nubia_center_alert_dialog_mid_btn_default_press = 0x7f02010c, nubia_center_alert_dialog_right_btn_default_normal = 0x7f02010e, 
		nubia_center_alert_dialog_right_btn_default_press = 0x7f02010f;
		public static final int nubia_dialog_activity_background = 0x7f020119,
		nubia_dialog_activity_ok_background = 0x7f02011a, nubia_dialog_background = 0x7f02011c,
		nubia_dialog_background_bottom = 0x7f02011d, nubia_dialog_background_center = 0x7f02011e,
		nubia_dialog_background_transparent,
		nubia_dialog_left_btn_default_disabled = 0x7f020120,
		nubia_dialog_left_btn_default_disabled_borderless = 0x7f020121,
		nubia_dialog_left_btn_default_material = 0x7f020122,
		nubia_dialog_left_btn_default_material_borderless = 0x7f020123,
		nubia_dialog_left_btn_default_normal = 0x7f020124,
		nubia_dialog_left_btn_default_normal_borderless = 0x7f020125,
		nubia_dialog_left_btn_default_pressed = 0x7f020126,
		nubia_dialog_left_btn_default_pressed_borderless = 0x7f020127,
		nubia_dialog_left_btn_mask = 0x7f020128,
		nubia_dialog_left_btn_mask_borderless = 0x7f020129,
		nubia_dialog_mid_btn_default_disabled = 0x7f02012a,
		nubia_dialog_mid_btn_default_disabled_borderless = 0x7f02012b,
		nubia_dialog_mid_btn_default_material = 0x7f02012c,
		nubia_dialog_mid_btn_default_material_borderless = 0x7f02012d,
		nubia_dialog_mid_btn_default_normal = 0x7f02012e,
		nubia_dialog_mid_btn_default_normal_borderless = 0x7f02012f,
		nubia_dialog_mid_btn_default_pressed = 0x7f020130,
		nubia_dialog_mid_btn_default_pressed_borderless = 0x7f020131,
		nubia_dialog_mid_btn_mask = 0x7f020132,
		nubia_dialog_mid_btn_mask_borderless = 0x7f020133,
		nubia_dialog_right_btn_default_disabled = 0x7f020134,
		nubia_dialog_right_btn_default_disabled_borderless = 0x7f020135,
		nubia_dialog_right_btn_default_material = 0x7f020136,
		nubia_dialog_right_btn_default_material_borderless = 0x7f020137,
		nubia_dialog_right_btn_default_normal = 0x7f020138,
		nubia_dialog_right_btn_default_normal_borderless = 0x7f020139,
		nubia_dialog_right_btn_default_pressed = 0x7f02013a,
		nubia_dialog_right_btn_default_pressed_borderless = 0x7f02013b,
		nubia_dialog_right_btn_mask = 0x7f02013c,
		nubia_dialog_right_btn_mask_borderless = 0x7f02013d;
		public static final int nubia_dynamic_background = 0x7f02013e, nubia_dynamic_default_material = 0x7f02013f, nubia_dynamic_progress = 0x7f020140;
		public static final int nubia_empty_icon = 0x7f020142;
		public static final int nubia_btn_default_material, nubia_char_item_background_default = 0x7f020114, nubia_char_item_background_press = 0x7f020115;
		public static final int abc_spinner_mtrl_am_alpha, abc_tab_indicator_material, abc_textfield_search_default_mtrl_alpha, abc_text_cursor_mtrl_alpha, abc_textfield_activated_mtrl_alpha;
		public static final int abc_ab_share_pack_mtrl_alpha, abc_btn_borderless_material, abc_btn_check_material, abc_btn_colored_material, abc_btn_default_mtrl_shape, abc_btn_radio_material;
		public static final int abc_cab_background_internal_bg, abc_cab_background_top_material, abc_cab_background_top_mtrl_alpha;
		public static final int abc_dialog_material_background, abc_edit_text_material, abc_ic_ab_back_mtrl_am_alpha, abc_ic_clear_mtrl_alpha, abc_ic_commit_search_api_mtrl_alpha;
		public static final int abc_ic_go_search_api_mtrl_alpha, abc_ic_menu_copy_mtrl_am_alpha, abc_ic_menu_cut_mtrl_alpha, abc_ic_menu_moreoverflow_mtrl_alpha;
		public static final int abc_ic_menu_paste_mtrl_am_alpha, abc_ic_menu_selectall_mtrl_alpha, abc_ic_menu_share_mtrl_alpha, abc_ic_search_api_mtrl_alpha, abc_ic_voice_search_api_mtrl_alpha;
		public static final int abc_list_divider_mtrl_alpha, abc_menu_hardkey_panel_mtrl_mult, abc_popup_background_mtrl_mult, abc_ratingbar_full_material;
		public static final int abc_ratingbar_indicator_material, abc_ratingbar_material, abc_ratingbar_small_material;
		public static final int abc_seekbar_thumb_material, abc_seekbar_tick_mark_material, abc_seekbar_track_material, abc_spinner_textfield_background_material;
		public static final int abc_switch_thumb_material, abc_switch_track_mtrl_alpha, abc_text_cursor_material, abc_text_select_handle_left_mtrl_dark;
		public static final int abc_text_select_handle_left_mtrl_light, abc_text_select_handle_middle_mtrl_dark, abc_text_select_handle_middle_mtrl_light, abc_text_select_handle_right_mtrl_dark;
		public static final int abc_text_select_handle_right_mtrl_light, abc_textfield_default_mtrl_alpha, abc_textfield_search_activated_mtrl_alpha, abc_textfield_search_material;
		public static final int nubia_switch_thumb_material, abc_vector_test, nubia_ic_double_card_card1_secondary
		, nubia_ic_double_card_card1_primary, nubia_ic_double_card_card2_primary, nubia_ic_double_card_card2_secondary;

		static {
			abc_ab_share_pack_mtrl_alpha = 0x7f020000;
			abc_btn_borderless_material = 0x7f020001;
			abc_btn_check_material = 0x7f020002;
			abc_btn_colored_material = 0x7f020005;
			abc_btn_default_mtrl_shape = 0x7f020006;
			abc_btn_radio_material = 0x7f020007;
			abc_cab_background_internal_bg = 0x7f02000e;
			abc_cab_background_top_material = 0x7f02000f;
			abc_cab_background_top_mtrl_alpha = 0x7f020010;
			abc_dialog_material_background = 0x7f020011;
			abc_edit_text_material = 0x7f020014;
			abc_ic_ab_back_mtrl_am_alpha = 0x7f020015;
			abc_ic_clear_mtrl_alpha = 0x7f020016;
			abc_ic_commit_search_api_mtrl_alpha = 0x7f020017;
			abc_ic_go_search_api_mtrl_alpha = 0x7f020018;
			abc_ic_menu_copy_mtrl_am_alpha = 0x7f020019;
			abc_ic_menu_cut_mtrl_alpha = 0x7f02001a;
			abc_ic_menu_moreoverflow_mtrl_alpha = 0x7f02001b;
			abc_ic_menu_paste_mtrl_am_alpha = 0x7f02001c;
			abc_ic_menu_selectall_mtrl_alpha = 0x7f02001d;
			abc_ic_menu_share_mtrl_alpha = 0x7f02001e;
			abc_ic_search_api_mtrl_alpha = 0x7f02001f;
			abc_ic_voice_search_api_mtrl_alpha = 0x7f020026;
			abc_list_divider_mtrl_alpha = 0x7f020029;
			abc_menu_hardkey_panel_mtrl_mult = 0x7f020034;
			abc_popup_background_mtrl_mult = 0x7f020035;
			abc_ratingbar_full_material = 0x7f020036;
			abc_ratingbar_indicator_material = 0x7f020037;
			abc_ratingbar_material = 0x7f020038;
			abc_ratingbar_small_material = 0x7f020039;
			abc_seekbar_thumb_material = 0x7f02003f;
			abc_seekbar_tick_mark_material = 0x7f020040;
			abc_seekbar_track_material = 0x7f020041;
			abc_spinner_mtrl_am_alpha = 0x7f020042;
			abc_spinner_textfield_background_material = 0x7f020043;
			abc_switch_thumb_material = 0x7f020044;
			abc_switch_track_mtrl_alpha = 0x7f020045;
			abc_tab_indicator_material = 0x7f020046;
			abc_text_cursor_material = 0x7f020048;
			abc_text_cursor_mtrl_alpha = 0x7f020049;
			abc_text_select_handle_left_mtrl_dark = 0x7f02004a;
			abc_text_select_handle_left_mtrl_light = 0x7f02004b;
			abc_text_select_handle_middle_mtrl_dark = 0x7f02004c;
			abc_text_select_handle_middle_mtrl_light = 0x7f02004d;
			abc_text_select_handle_right_mtrl_dark = 0x7f02004e;
			abc_text_select_handle_right_mtrl_light = 0x7f02004f;
			abc_textfield_activated_mtrl_alpha = 0x7f020050;
			abc_textfield_default_mtrl_alpha = 0x7f020051;
			abc_textfield_search_activated_mtrl_alpha = 0x7f020052;
			abc_textfield_search_default_mtrl_alpha = 0x7f020053;
			abc_textfield_search_material = 0x7f020054;
			abc_vector_test = 0x7f020055;
			nubia_btn_default_material = 0x7f0200f0;
			nubia_center_alert_dialog_left_btn_default_material = 0x7f020105;
			nubia_center_alert_dialog_mid_btn_default_material = 0x7f02010a;
			nubia_center_alert_dialog_right_btn_default_material = 0x7f02010d;
			nubia_char_background = 0x7f020110;
			nubia_char_float_star = 0x7f020112;
			nubia_char_head = 0x7f020113;
			nubia_char_popup_star = 0x7f020117;
			nubia_char_star_small = 0x7f020118;
			nubia_dialog_background_transparent = 0x7f02011f;
			nubia_ic_double_card_card1_primary = 0x7f020151;
			nubia_ic_double_card_card1_secondary = 0x7f020152;
			nubia_ic_double_card_card2_primary = 0x7f020153;
			nubia_ic_double_card_card2_secondary = 0x7f020154;
			nubia_more_popup_operation_background = 0x7f020183;
			nubia_switch_thumb_material = 0x7f0201b3;
		}
	}
}
