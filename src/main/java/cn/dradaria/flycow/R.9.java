package cn.dradaria.flycow;

public final class R {

    public static final class dimen {
        
        public static final int nubia_center_alert_dialog_button_vertical_margin_top = 0x7f0c017b;
        
        public static final int nubia_center_alert_dialog_button_width_1 = 0x7f0c017c;
        
        public static final int nubia_center_alert_dialog_button_width_2 = 0x7f0c017d;
        
        public static final int nubia_center_alert_dialog_message_horizontal_margin = 0x7f0c017e;
        
        public static final int nubia_center_alert_dialog_message_text_size = 0x7f0c017f;
        
        public static final int nubia_center_alert_dialog_message_vertical_margin_bottom = 0x7f0c0180;
        
        public static final int nubia_center_alert_dialog_scrollview_horizontal_margin = 0x7f0c0181;
        
        public static final int nubia_center_alert_dialog_title_horizontal_margin = 0x7f0c0182;
        
        public static final int nubia_center_alert_dialog_title_text_size = 0x7f0c0183;
        
        public static final int nubia_center_alert_dialog_title_vertical_margin_bottom = 0x7f0c0184;
        
        public static final int nubia_center_alert_dialog_title_vertical_margin_top = 0x7f0c0185;
        
        public static final int nubia_center_dialog_horizontal_margin = 0x7f0c0186;
        
        public static final int nubia_center_dialog_min_height = 0x7f0c0187;
        
        public static final int nubia_center_dialog_vertical_margin = 0x7f0c0188;
        
        public static final int nubia_character_list_item_height = 0x7f0c0189;
        
        public static final int nubia_character_list_view_max_height = 0x7f0c018a;
        
        public static final int nubia_character_list_view_text_size = 0x7f0c018b;
        
        public static final int nubia_character_list_view_text_size_small = 0x7f0c018c;
        
        public static final int nubia_character_popup_x_location = 0x7f0c018d;
        
        public static final int nubia_character_window_height = 0x7f0c018e;
        
        public static final int nubia_circle_progress_radius_default = 0x7f0c018f;
        
        public static final int nubia_circle_progress_radius_large = 0x7f0c0190;
        
        public static final int nubia_circle_progress_width_default = 0x7f0c0191;
        
        public static final int nubia_circle_progress_width_large = 0x7f0c0192;
        
        public static final int nubia_dialog_activity_button_height = 0x7f0c0193;
        
        public static final int nubia_dialog_activity_button_layout_height = 0x7f0c0194;
        
        public static final int nubia_dialog_activity_button_margin = 0x7f0c0195;
        
        public static final int nubia_dialog_activity_button_width = 0x7f0c0196;
        
        public static final int nubia_dialog_title_text_size = 0x7f0c0197;
        
        public static final int nubia_dialog_window_top_padding = 0x7f0c0198;
        
        public static final int nubia_disabled_activated_alpha_light = 0x7f0c0199;
        
        public static final int nubia_disabled_alpha_light = 0x7f0c019a;
        
        public static final int nubia_double_card_view_margin = 0x7f0c019b;
        
        public static final int nubia_dropdownitem_icon_width = 0x7f0c019c;
        
        public static final int nubia_dropdownitem_text_padding_left = 0x7f0c019d;
        
        public static final int nubia_dropdownitem_text_padding_right = 0x7f0c019e;
        
        public static final int nubia_empty_view_text_size = 0x7f0c019f;
        
        public static final int nubia_guide_btn_max_width = 0x7f0c01a0;
        
        public static final int nubia_guide_btn_min_height = 0x7f0c01a1;
        
        public static final int nubia_guide_btn_min_width = 0x7f0c01a2;
        
        public static final int nubia_guide_btn_padding_end = 0x7f0c01a3;
        
        public static final int nubia_guide_btn_padding_start = 0x7f0c01a4;
        
        public static final int nubia_guide_btn_text_size = 0x7f0c01a5;
        
        public static final int nubia_indicator_margin = 0x7f0c01a6;
        
        public static final int nubia_list_preferred_item_height_large = 0x7f0c01a7;
        
        public static final int nubia_list_preferred_item_height_normal = 0x7f0c01a8;
        
        public static final int nubia_list_preferred_item_height_small = 0x7f0c01a9;
        
        public static final int nubia_list_preferred_item_height_small_secondary = 0x7f0c01aa;
        
        public static final int nubia_list_preferred_item_pandding = 0x7f0c01ab;
        
        public static final int nubia_list_preferred_item_pandding_side = 0x7f0c01ac;
        
        public static final int nubia_list_preferred_item_space = 0x7f0c01ad;
        
        public static final int nubia_listdivider_height = 0x7f0c01ae;
        
        public static final int nubia_more_popup_bottom_view_left_margin = 0x7f0c01af;
        
        public static final int nubia_more_popup_distance = 0x7f0c01b0;
        
        public static final int nubia_more_popup_listview_width_land = 0x7f0c01b1;
        
        public static final int nubia_more_popup_right_padding_land = 0x7f0c01b2;
        
        public static final int nubia_more_popup_text_top_padding = 0x7f0c01b3;
        
        public static final int nubia_more_popup_top_view_right_margin = 0x7f0c01b4;
        
        public static final int nubia_more_popup_top_width = 0x7f0c01b5;
        
        public static final int nubia_more_popup_width = 0x7f0c01b6;
        
        public static final int nubia_preference_category_divider_height = 0x7f0c01b7;
        
        public static final int nubia_preference_category_height = 0x7f0c01b8;
        
        public static final int nubia_preference_category_layout_height = 0x7f0c01b9;
        
        public static final int nubia_preference_category_padding_side = 0x7f0c01ba;
        
        public static final int nubia_preference_category_text_size = 0x7f0c01bb;
        
        public static final int nubia_preference_first_category_height = 0x7f0c01bc;
        
        public static final int nubia_preference_fragment_padding_side_material = 0x7f0c01bd;
        
        public static final int nubia_preference_icon_minWidth = 0x7f0c01be;
        
        public static final int nubia_preference_item_icon_size = 0x7f0c01bf;
        
        public static final int nubia_preference_item_padding_inner = 0x7f0c01c0;
        
        public static final int nubia_preference_item_padding_side = 0x7f0c01c1;
        
        public static final int nubia_preference_right_text_maxWidth = 0x7f0c01c2;
        
        public static final int nubia_preference_summary_text_margin_top = 0x7f0c01c3;
        
        public static final int nubia_preference_widget_width = 0x7f0c01c4;
        
        public static final int nubia_progress_dialog_body_height = 0x7f0c01c5;
        
        public static final int nubia_progress_dialog_body_margin_bottom = 0x7f0c01c6;
        
        public static final int nubia_progress_dialog_progress_height = 0x7f0c01c7;
        
        public static final int nubia_progress_dialog_progress_margin_end = 0x7f0c01c8;
        
        public static final int nubia_progress_dialog_progress_width = 0x7f0c01c9;
        
        public static final int nubia_progress_dialog_text_size = 0x7f0c01ca;
        
        public static final int nubia_search_view_cacel_text_margin_left = 0x7f0c01cb;
        
        public static final int nubia_search_view_cancel_divider_height = 0x7f0c01cc;
        
        public static final int nubia_search_view_cancel_divider_width = 0x7f0c01cd;
        
        public static final int nubia_search_view_cancel_text_margin_right = 0x7f0c01ce;
        
        public static final int nubia_search_view_canceltext_padding_right = 0x7f0c01cf;
        
        public static final int nubia_search_view_canceltext_size = 0x7f0c01d0;
        
        public static final int nubia_search_view_edittext_height = 0x7f0c01d1;
        
        public static final int nubia_search_view_fake_text_size = 0x7f0c01d2;
        
        public static final int nubia_search_view_fake_width = 0x7f0c01d3;
        
        public static final int nubia_search_view_layout_height = 0x7f0c01d4;
        
        public static final int nubia_search_view_preferred_width = 0x7f0c01d5;
        
        public static final int nubia_search_view_real_margin_left = 0x7f0c01d6;
        
        public static final int nubia_search_view_text_min_width = 0x7f0c01d7;
        
        public static final int nubia_second_pass_layout_height = 0x7f0c01d8;
        
        public static final int nubia_second_pass_nubia_switc_margin_top = 0x7f0c01d9;
        
        public static final int nubia_second_pass_nubia_switch_height = 0x7f0c01da;
        
        public static final int nubia_second_pass_nubia_switch_width = 0x7f0c01db;
        
        public static final int nubia_second_pass_subtitle_margin_top = 0x7f0c01dc;
        
        public static final int nubia_second_pass_subtitle_text_size = 0x7f0c01dd;
        
        public static final int nubia_second_pass_text_padding_left = 0x7f0c01de;
        
        public static final int nubia_second_pass_text_padding_right = 0x7f0c01df;
        
        public static final int nubia_second_pass_title_margin_top = 0x7f0c01e0;
        
        public static final int nubia_second_pass_title_text_size = 0x7f0c01e1;
        
        public static final int nubia_status_bar_height = 0x7f0c01e2;
        
        public static final int nubia_switch_min_width = 0x7f0c01e3;
        
        public static final int nubia_switch_padding = 0x7f0c01e4;
        
        public static final int nubia_switch_text_padding = 0x7f0c01e5;
        
        public static final int nubia_switch_text_size = 0x7f0c01e6;
        
        public static final int nubia_switch_thumb_offset_track = 0x7f0c01e7;
        
        public static final int nubia_tab_bar_height = 0x7f0c01e8;
        
        public static final int nubia_tab_bar_image_size = 0x7f0c01e9;
        
        public static final int nubia_tab_bar_padding = 0x7f0c01ea;
        
        public static final int nubia_tab_image_margin_top = 0x7f0c01eb;
        
        public static final int nubia_tab_image_size = 0x7f0c01ec;
        
        public static final int nubia_tab_label_margin_start = 0x7f0c01ed;
        
        public static final int nubia_tab_label_margin_top = 0x7f0c01ee;
        
        public static final int nubia_tab_label_width = 0x7f0c01ef;
        
        public static final int nubia_tab_margin = 0x7f0c0005;
        
        public static final int nubia_tab_padding = 0x7f0c01f0;
        
        public static final int nubia_tab_textview_max_width = 0x7f0c01f1;
        
        public static final int nubia_tab_width = 0x7f0c01f2;
        
        public static final int nubia_text_size_15dp = 0x7f0c01f3;
        
        public static final int nubia_text_size_21dp = 0x7f0c01f4;
        
        public static final int nubia_text_size_50dp = 0x7f0c01f5;
        
        public static final int nubia_text_size_extralarge = 0x7f0c01f6;
        
        public static final int nubia_text_size_extrasmall = 0x7f0c01f7;
        
        public static final int nubia_text_size_large = 0x7f0c01f8;
        
        public static final int nubia_text_size_medium = 0x7f0c01f9;
        
        public static final int nubia_text_size_medium_no_change = 0x7f0c01fa;
        
        public static final int nubia_text_size_medium_plus = 0x7f0c01fb;
        
        public static final int nubia_text_size_small = 0x7f0c01fc;
        
        public static final int nubia_text_size_small_plus = 0x7f0c01fd;
        
        public static final int nubia_text_size_verysmall = 0x7f0c01fe;
        
        public static final int nubia_wheel_adjust_pos = 0x7f0c01ff;
        
        public static final int nubia_wheel_hight = 0x7f0c0200;
        
        public static final int nubia_wheel_text_size = 0x7f0c0201;
        
        public static final int nubia_wheel_textview_padding_left = 0x7f0c0202;
        
        public static final int nubia_wheel_textview_padding_right = 0x7f0c0203;
        
        public static final int nubia_wheel_textview_padding_top = 0x7f0c0204;
        
        public static final int nubia_wheel_width = 0x7f0c0205;
        
        public static final int numSize = 0x7f0c0206;
        
        public static final int official_website_margin_top = 0x7f0c0207;
        
        public static final int padding_top_size = 0x7f0c0006;
        
        public static final int pause_button_container_height = 0x7f0c0208;
        
        public static final int pause_button_padding = 0x7f0c0209;
        
        public static final int pb_qrcode_create_size = 0x7f0c020a;
        
        public static final int permision_dialog_margin_left = 0x7f0c020b;
        
        public static final int predict_complate_duration_margin_top = 0x7f0c020c;
        
        public static final int predict_complate_duration_width = 0x7f0c020d;
        
        public static final int preference_icon_minWidth = 0x7f0c020e;
        
        public static final int preference_seekbar_padding_end = 0x7f0c020f;
        
        public static final int preference_seekbar_padding_start = 0x7f0c0210;
        
        public static final int preference_seekbar_value_width = 0x7f0c0211;
        
        public static final int private_policy_text_size1 = 0x7f0c0212;
        
        public static final int private_policy_text_size2 = 0x7f0c0213;
        
        public static final int progress_bar_height = 0x7f0c0214;
        
        public static final int progress_bar_width = 0x7f0c0215;
        
        public static final int qrcode_tip_margin = 0x7f0c0216;
        
        public static final int recover_view_circle_margin = 0x7f0c0217;
        
        public static final int recover_view_circle_radius = 0x7f0c0218;
        
        public static final int recover_view_numTextSize = 0x7f0c0219;
        
        public static final int recover_view_num_text_x_offset = 0x7f0c021a;
        
        public static final int recover_view_receive_margin_top = 0x7f0c021b;
        
        public static final int recover_view_signSize = 0x7f0c021c;
        
        public static final int recoverprogressview_layout_height = 0x7f0c021d;
        
        public static final int recoverprogressview_margin_top = 0x7f0c021e;
        
        public static final int scan_layout_bigcircle_radius = 0x7f0c021f;
        
        public static final int scan_layout_smallcircle_radius = 0x7f0c0220;
        
        public static final int select_all_max_width = 0x7f0c0221;
        
        public static final int send_data_desc_view_margin_top = 0x7f0c0222;
        
        public static final int send_data_success_view_height = 0x7f0c0223;
        
        public static final int send_data_success_view_margin_top = 0x7f0c0224;
        
        public static final int send_data_success_view_width = 0x7f0c0225;
        
        public static final int send_desc_margin_top = 0x7f0c0226;
        
        public static final int send_item_height = 0x7f0c0227;
        
        public static final int send_view_numTextSize = 0x7f0c0228;
        
        public static final int send_view_signSize = 0x7f0c0229;
        
        public static final int sendprogressview_layout_height = 0x7f0c022a;
        
        public static final int sendprogressview_margin_top = 0x7f0c022b;
        
        public static final int separate_line_height = 0x7f0c022c;
        
        public static final int settings_margin_left = 0x7f0c022d;
        
        public static final int share_bottom_button_height = 0x7f0c022e;
        
        public static final int share_bottom_button_width = 0x7f0c022f;
        
        public static final int share_bottom_layout_width = 0x7f0c0230;
        
        public static final int share_bottom_marginTop = 0x7f0c0231;
        
        public static final int share_bottom_transferbtn_height = 0x7f0c0232;
        
        public static final int share_grid_height = 0x7f0c0233;
        
        public static final int share_griditem_checkbox_marginRight = 0x7f0c0234;
        
        public static final int share_list_height = 0x7f0c0235;
        
        public static final int share_list_withgap_height = 0x7f0c0236;
        
        public static final int share_listitem_checkbox_height = 0x7f0c0237;
        
        public static final int share_listitem_checkbox_marginRight = 0x7f0c0238;
        
        public static final int share_listitem_description_height = 0x7f0c0239;
        
        public static final int share_listitem_icon_marginLeft = 0x7f0c023a;
        
        public static final int share_listitem_icon_marginRight = 0x7f0c023b;
        
        public static final int share_listitem_icon_size = 0x7f0c023c;
        
        public static final int share_listitem_name_height = 0x7f0c023d;
        
        public static final int share_listitem_name_marginBottom = 0x7f0c023e;
        
        public static final int share_tab_bar_height = 0x7f0c023f;
        
        public static final int share_tab_height = 0x7f0c0240;
        
        public static final int share_tab_marginBottom = 0x7f0c0241;
        
        public static final int share_tab_space = 0x7f0c0242;
        
        public static final int share_title_bar_height = 0x7f0c0243;
        
        public static final int share_title_bar_link_title_width = 0x7f0c0244;
        
        public static final int share_wifi_main_startTransferList_height = 0x7f0c0245;
        
        public static final int share_wifi_start_margin_top = 0x7f0c0246;
        
        public static final int signTextSize = 0x7f0c0247;
        
        public static final int split_line_height = 0x7f0c0248;
        
        public static final int split_line_margin_edge = 0x7f0c0249;
        
        public static final int split_line_margin_top = 0x7f0c024a;
        
        public static final int switch_net_tip_TextView_marginTop = 0x7f0c024b;
        
        public static final int text_size_small = 0x7f0c024c;
        
        public static final int title_bar_size = 0x7f0c0007;
        
        public static final int title_margin_left = 0x7f0c024d;
        
        public static final int title_padding_bottom = 0x7f0c024e;
        
        public static final int title_padding_left = 0x7f0c024f;
        
        public static final int title_padding_right = 0x7f0c0250;
        
        public static final int title_padding_top = 0x7f0c0251;
        
        public static final int title_widht = 0x7f0c0252;
        
        public static final int titlebar_select_text_max_width = 0x7f0c0253;
        
        public static final int titlebar_title_text_max_width = 0x7f0c0254;
        
        public static final int tv_sending_now_max_width = 0x7f0c0255;
        
        public static final int tween_button_default_width = 0x7f0c0256;
        
        public static final int two_dimension_height = 0x7f0c0257;
        
        public static final int two_dimension_layout_paddingBottom = 0x7f0c0258;
        
        public static final int two_dimension_padding = 0x7f0c0259;
        
        public static final int wifi_add_marginTop = 0x7f0c025a;
        
        public static final int wifi_bigRadius = 0x7f0c025b;
        
        public static final int wifi_closed_img_magin_top = 0x7f0c025c;
        
        public static final int wifi_closed_layout_height = 0x7f0c025d;
        
        public static final int wifi_five_marginRight = 0x7f0c025e;
        
        public static final int wifi_five_marginTop = 0x7f0c025f;
        
        public static final int wifi_four_marginLeft = 0x7f0c0260;
        
        public static final int wifi_four_paddingTop = 0x7f0c0261;
        
        public static final int wifi_hot_name_size = 0x7f0c0262;
        
        public static final int wifi_iv_match_waiting_height = 0x7f0c0263;
        
        public static final int wifi_iv_match_waiting_width = 0x7f0c0264;
        
        public static final int wifi_iv_qr_image_height = 0x7f0c0265;
        
        public static final int wifi_iv_qr_image_marginTop = 0x7f0c0266;
        
        public static final int wifi_iv_qr_image_width = 0x7f0c0267;
        
        public static final int wifi_list_item_imageview_margin_right = 0x7f0c0268;
        
        public static final int wifi_list_item_layout_height = 0x7f0c0269;
        
        public static final int wifi_list_item_textview_margin_left = 0x7f0c026a;
        
        public static final int wifi_list_item_textview_width = 0x7f0c026b;
        
        public static final int wifi_main_marginTop = 0x7f0c026c;
        
        public static final int wifi_main_textSize = 0x7f0c026d;
        
        public static final int wifi_marginTop = 0x7f0c026e;
        
        public static final int wifi_match_instructions_paddingTop = 0x7f0c026f;
        
        public static final int wifi_maxHeadCircleRadius = 0x7f0c0270;
        
        public static final int wifi_maxRadius = 0x7f0c0271;
        
        public static final int wifi_minHeadCircleRadius = 0x7f0c0272;
        
        public static final int wifi_minRadius = 0x7f0c0273;
        
        public static final int wifi_new_logo_width = 0x7f0c0274;
        
        public static final int wifi_old_new_logo_marginTop = 0x7f0c0275;
        
        public static final int wifi_old_new_logo_width = 0x7f0c0276;
        
        public static final int wifi_one_marginTop = 0x7f0c0277;
        
        public static final int wifi_pb_qrcode_create_marginTop = 0x7f0c0278;
        
        public static final int wifi_pb_wifi_connecting_paddingBottom = 0x7f0c0279;
        
        public static final int wifi_pb_wifi_connecting_paddingTop = 0x7f0c027a;
        
        public static final int wifi_pr_iv_match_waiting_height = 0x7f0c027b;
        
        public static final int wifi_pr_iv_match_waiting_width = 0x7f0c027c;
        
        public static final int wifi_pr_tv_connecting_tip_paddingTop = 0x7f0c027d;
        
        public static final int wifi_pr_tv_connecting_tip_textSize = 0x7f0c027e;
        
        public static final int wifi_qrcode_bk_height = 0x7f0c027f;
        
        public static final int wifi_qrcode_bk_line = 0x7f0c0280;
        
        public static final int wifi_qrcode_bk_line_marginbottom = 0x7f0c0281;
        
        public static final int wifi_qrcode_bk_margintop = 0x7f0c0282;
        
        public static final int wifi_qrcode_bk_width = 0x7f0c0283;
        
        public static final int wifi_qrcode_tip_marginTop = 0x7f0c0284;
        
        public static final int wifi_qrcode_tip_textSize = 0x7f0c0285;
        
        public static final int wifi_scan_bk_height = 0x7f0c0286;
        
        public static final int wifi_scan_bk_margintop = 0x7f0c0287;
        
        public static final int wifi_scan_marginBottom = 0x7f0c0288;
        
        public static final int wifi_scanlist_marginTop = 0x7f0c0289;
        
        public static final int wifi_six_marginTop = 0x7f0c028a;
        
        public static final int wifi_smallRadius = 0x7f0c028b;
        
        public static final int wifi_start_main_marginTop = 0x7f0c028c;
        
        public static final int wifi_textSize = 0x7f0c028d;
        
        public static final int wifi_three_marginRight = 0x7f0c028e;
        
        public static final int wifi_three_marginTop = 0x7f0c028f;
        
        public static final int wifi_title_bar_margintop = 0x7f0c0290;
        
        public static final int wifi_title_bar_width = 0x7f0c0291;
        
        public static final int wifi_title_marginBottom = 0x7f0c0292;
        
        public static final int wifi_title_marginLeft = 0x7f0c0293;
        
        public static final int wifi_title_marginTop = 0x7f0c0294;
        
        public static final int wifi_tv_connecting_tip_paddingTop = 0x7f0c0295;
        
        public static final int wifi_tv_connecting_tip_textSize = 0x7f0c0296;
        
        public static final int wifi_tv_new_marginTop = 0x7f0c0297;
        
        public static final int wifi_tv_new_textSize = 0x7f0c0298;
        
        public static final int wifi_tv_new_text_marginTop = 0x7f0c0299;
        
        public static final int wifi_tv_new_width = 0x7f0c029a;
        
        public static final int wifi_tv_old_marginLeft = 0x7f0c029b;
        
        public static final int wifi_tv_old_marginTop = 0x7f0c029c;
        
        public static final int wifi_tv_old_textSize = 0x7f0c029d;
        
        public static final int wifi_tv_old_title_marginTop = 0x7f0c029e;
        
        public static final int wifi_tv_old_title_paddingBottom = 0x7f0c029f;
        
        public static final int wifi_tv_old_width = 0x7f0c02a0;
        
        public static final int wifi_tv_old_width_marginTop = 0x7f0c02a1;
        
        public static final int wifi_tv_old_width_text = 0x7f0c02a2;
        
        public static final int wifi_two_marginTop = 0x7f0c02a3;
        
        public static final int wifi_two_paddingLeft = 0x7f0c02a4;
        
        public static final int wifi_wifi_qrcode_bk_line_height = 0x7f0c02a5;
        
        public static final int wifi_wifi_qrcode_bk_line_marginTop = 0x7f0c02a6;
        
        public static final int wifi_zbar_scan_view = 0x7f0c02a7;
        
        public static final int wifi_zbar_scan_view_TextView_marginTop = 0x7f0c02a8;
        
        public static final int wifi_zbar_scan_view_TextView_size = 0x7f0c02a9;
        
        public static final int wifisignTextSize = 0x7f0c02aa;
    }

    public static final class color {
        
        public static final int abc_input_method_navigation_guard = 0x7f0d002f;
        
        public static final int abc_search_url_text = 0x7f0d01b2;
        
        public static final int abc_search_url_text_normal = 0x7f0d0030;
        
        public static final int abc_search_url_text_pressed = 0x7f0d0031;
        
        public static final int abc_search_url_text_selected = 0x7f0d0032;
        
        public static final int abc_tint_btn_checkable = 0x7f0d01b3;
        
        public static final int abc_tint_default = 0x7f0d01b4;
        
        public static final int abc_tint_edittext = 0x7f0d01b5;
        
        public static final int abc_tint_seek_thumb = 0x7f0d01b6;
        
        public static final int abc_tint_spinner = 0x7f0d01b7;
        
        public static final int abc_tint_switch_track = 0x7f0d01b8;
        
        public static final int accent_material_dark = 0x7f0d0033;
        
        public static final int accent_material_light = 0x7f0d0034;
        
        public static final int action_bar_bg_color = 0x7f0d0035;
        
        public static final int activity_title__press_color = 0x7f0d0036;
        
        public static final int activity_title_center_color = 0x7f0d0037;
        
        public static final int activity_title_color = 0x7f0d0038;
        
        public static final int activity_title_layout_bg = 0x7f0d0039;
        
        public static final int activity_title_text_color = 0x7f0d003a;
        
        public static final int activity_title_text_color_click = 0x7f0d003b;
        
        public static final int aliceblue = 0x7f0d003c;
        
        public static final int antiquewhite = 0x7f0d003d;
        
        public static final int aqua = 0x7f0d003e;
        
        public static final int aquamarine = 0x7f0d003f;
        
        public static final int azure = 0x7f0d0040;
        
        public static final int background_floating_material_dark = 0x7f0d0041;
        
        public static final int background_floating_material_light = 0x7f0d0042;
        
        public static final int background_material_dark = 0x7f0d0043;
        
        public static final int background_material_light = 0x7f0d0044;
        
        public static final int beige = 0x7f0d0045;
        
        public static final int bg_color = 0x7f0d0046;
        
        public static final int bisque = 0x7f0d0047;
        
        public static final int black = 0x7f0d0048;
        
        public static final int black_100_transparent = 0x7f0d0049;
        
        public static final int black_10_transparent = 0x7f0d004a;
        
        public static final int black_15_transparent = 0x7f0d004b;
        
        public static final int black_20_transparent = 0x7f0d004c;
        
        public static final int black_25_transparent = 0x7f0d004d;
        
        public static final int black_30_transparent = 0x7f0d004e;
        
        public static final int black_40_transparent = 0x7f0d004f;
        
        public static final int black_46_transparent = 0x7f0d0050;
        
        public static final int black_50_transparent = 0x7f0d0051;
        
        public static final int black_56_transparent = 0x7f0d0052;
        
        public static final int black_57_transparent = 0x7f0d0000;
        
        public static final int black_60_transparent = 0x7f0d0053;
    }
    
}
