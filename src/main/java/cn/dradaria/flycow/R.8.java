package cn.dradaria.flycow;

public final class R {

    public static final class dimen {
        public static final int abc_text_size_subtitle_material_toolbar = 0x7f0c0003;

        public static final int abc_text_size_title_material_toolbar = 0x7f0c0004;

        public static final int abc_button_padding_vertical_material = 0x7f0c001a;

        public static final int abc_config_prefDialogWidth = 0x7f0c001b;

        public static final int abc_control_corner_material = 0x7f0c001c;

        public static final int abc_control_inset_material = 0x7f0c001d;

        public static final int abc_control_padding_material = 0x7f0c001e;

        public static final int abc_dialog_padding_material = 0x7f0c001f;

        public static final int abc_dialog_padding_top_material = 0x7f0c0020;

        public static final int abc_disabled_alpha_material_dark = 0x7f0c0021;

        public static final int abc_disabled_alpha_material_light = 0x7f0c0022;

        public static final int abc_dropdownitem_icon_width = 0x7f0c0023;

        public static final int abc_dropdownitem_text_padding_left = 0x7f0c0024;

        public static final int abc_dropdownitem_text_padding_right = 0x7f0c0025;

        public static final int abc_edit_text_inset_bottom_material = 0x7f0c0026;

        public static final int abc_edit_text_inset_horizontal_material = 0x7f0c0027;

        public static final int abc_edit_text_inset_top_material = 0x7f0c0028;

        public static final int abc_floating_window_z = 0x7f0c0029;

        public static final int abc_list_item_padding_horizontal_material = 0x7f0c002a;

        public static final int abc_panel_menu_list_width = 0x7f0c002b;

        public static final int abc_progress_bar_height_material = 0x7f0c002c;

        public static final int abc_search_view_preferred_width = 0x7f0c002d;

        public static final int abc_search_view_text_min_width = 0x7f0c002e;

        public static final int abc_switch_padding = 0x7f0c002f;

        public static final int abc_text_size_body_1_material = 0x7f0c0030;

        public static final int abc_text_size_body_2_material = 0x7f0c0031;

        public static final int abc_text_size_button_material = 0x7f0c0032;

        public static final int abc_text_size_caption_material = 0x7f0c0033;

        public static final int abc_text_size_display_1_material = 0x7f0c0034;

        public static final int abc_text_size_display_2_material = 0x7f0c0035;

        public static final int abc_text_size_display_3_material = 0x7f0c0036;

        public static final int abc_text_size_display_4_material = 0x7f0c0037;

        public static final int abc_text_size_headline_material = 0x7f0c0038;

        public static final int abc_text_size_large_material = 0x7f0c0039;

        public static final int abc_text_size_medium_material = 0x7f0c003a;

        public static final int abc_text_size_menu_material = 0x7f0c003b;

        public static final int abc_text_size_small_material = 0x7f0c003c;

        public static final int abc_text_size_subhead_material = 0x7f0c003d;

        public static final int abc_text_size_title_material = 0x7f0c003e;

        public static final int activity_app_install_content_layout_width = 0x7f0c003f;

        public static final int activity_app_select_app_list_checkbox_width = 0x7f0c0040;

        public static final int activity_app_select_app_list_tv_margin_left = 0x7f0c0041;

        public static final int activity_app_select_content_layout_width = 0x7f0c0042;

        public static final int activity_app_select_data_select_layout_height = 0x7f0c0043;

        public static final int activity_app_select_data_select_layout_width = 0x7f0c0044;

        public static final int activity_app_select_title_select_height = 0x7f0c0045;

        public static final int activity_horizontal_margin = 0x7f0c0046;

        public static final int activity_image_picker_horizontalscrolladdview_height = 0x7f0c0047;

        public static final int activity_image_picker_select_all_margin_right = 0x7f0c0048;

        public static final int activity_title_marginLeft = 0x7f0c0049;

        public static final int activity_transparent_view_height = 0x7f0c004a;

        public static final int activity_vertical_margin = 0x7f0c004b;

        public static final int app_install_selected_all_margin_top = 0x7f0c004c;

        public static final int app_install_title_margin_left = 0x7f0c004d;

        public static final int app_install_title_margin_top = 0x7f0c004e;

        public static final int app_list_item_height = 0x7f0c004f;

        public static final int app_list_item_height_with_remind = 0x7f0c0050;

        public static final int app_select_card_height = 0x7f0c0051;

        public static final int app_select_card_marginBottom = 0x7f0c0052;

        public static final int app_select_card_marginLeft = 0x7f0c0053;

        public static final int app_select_card_width = 0x7f0c0054;

        public static final int array_right_margin_left = 0x7f0c0055;

        public static final int array_right_size = 0x7f0c0056;

        public static final int bottom_bar_height_only_button = 0x7f0c0057;

        public static final int bottom_button_height = 0x7f0c0058;

        public static final int bottom_button_layout_height = 0x7f0c0059;

        public static final int bottom_button_layout_width = 0x7f0c005a;

        public static final int button_bigger_width = 0x7f0c005b;

        public static final int button_container_magin_top = 0x7f0c005c;

        public static final int button_default_height = 0x7f0c005d;

        public static final int button_default_width = 0x7f0c005e;

        public static final int button_max_width = 0x7f0c005f;

        public static final int button_primary_height = 0x7f0c0060;

        public static final int button_primary_width = 0x7f0c0061;

        public static final int code_margin_top = 0x7f0c0062;

        public static final int code_size = 0x7f0c0063;

        public static final int content_title_height = 0x7f0c0064;

        public static final int continue_button_margin_left = 0x7f0c0065;

        public static final int continue_transfer_height = 0x7f0c0066;

        public static final int correct_offsetX = 0x7f0c0067;

        public static final int correct_offsetY = 0x7f0c0068;

        public static final int correct_total_length = 0x7f0c0069;

        public static final int cta_text_size1 = 0x7f0c006a;

        public static final int cta_text_size2 = 0x7f0c006b;

        public static final int cts_permission_body_marginBottom = 0x7f0c006c;

        public static final int cts_permission_body_marginEnd = 0x7f0c006d;

        public static final int cts_permission_body_marginStart = 0x7f0c006e;

        public static final int cts_permission_body_marginTop = 0x7f0c006f;

        public static final int cts_permission_item_margin = 0x7f0c0070;

        public static final int cts_textSize = 0x7f0c0071;

        public static final int cts_title_layout_marginEnd = 0x7f0c0072;

        public static final int cts_title_layout_marginStart = 0x7f0c0073;

        public static final int cts_title_layout_marginTop = 0x7f0c0074;

        public static final int cts_title_textSize = 0x7f0c0075;

        public static final int data_categary_icon_size = 0x7f0c0076;

        public static final int data_description_divider_height = 0x7f0c0077;

        public static final int data_description_height = 0x7f0c0078;

        public static final int data_description_margin_left = 0x7f0c0079;

        public static final int data_description_margin_right = 0x7f0c007a;

        public static final int description_content_margin_bottom = 0x7f0c007b;

        public static final int description_height = 0x7f0c007c;

        public static final int device_height = 0x7f0c007d;

        public static final int device_text_margin = 0x7f0c007e;

        public static final int dialog_fixed_height_major = 0x7f0c007f;

        public static final int dialog_fixed_height_minor = 0x7f0c0080;

        public static final int dialog_fixed_width_major = 0x7f0c0081;

        public static final int dialog_fixed_width_minor = 0x7f0c0082;

        public static final int dialog_loadingview_height = 0x7f0c0083;

        public static final int disabled_alpha_material_dark = 0x7f0c0084;

        public static final int disabled_alpha_material_light = 0x7f0c0085;

        public static final int divider_height = 0x7f0c0086;

        public static final int download_by_bluetooth_btn_height = 0x7f0c0087;

        public static final int download_by_bluetooth_btn_margin_top = 0x7f0c0088;

        public static final int download_by_bluetooth_btn_width = 0x7f0c0089;

        public static final int download_by_bluetooth_tip_margin_top = 0x7f0c008a;

        public static final int download_by_code_tip_top_margin = 0x7f0c008b;

        public static final int download_by_code_top_margin = 0x7f0c008c;

        public static final int download_by_website_margin_top = 0x7f0c008d;

        public static final int edge_left_right = 0x7f0c008e;

        public static final int empty_list_layout_text_magintop = 0x7f0c008f;

        public static final int exchange_capsule_button_width = 0x7f0c0090;

        public static final int exchange_machine_magin_bottom = 0x7f0c0091;

        public static final int exit_button_margin_left = 0x7f0c0092;

        public static final int fab_shader = 0x7f0c0093;

        public static final int flycow_0dp = 0x7f0c0094;

        public static final int flycow_105dp = 0x7f0c0095;

        public static final int flycow_10dp = 0x7f0c0096;

        public static final int flycow_113dp = 0x7f0c0097;

        public static final int flycow_11dp = 0x7f0c0098;

        public static final int flycow_120dp = 0x7f0c0099;

        public static final int flycow_122dp = 0x7f0c009a;

        public static final int flycow_12dp = 0x7f0c009b;

        public static final int flycow_13dp = 0x7f0c009c;

        public static final int flycow_14dp = 0x7f0c009d;

        public static final int flycow_15dp = 0x7f0c009e;

        public static final int flycow_16dp = 0x7f0c009f;

        public static final int flycow_17dp = 0x7f0c00a0;

        public static final int flycow_183dp = 0x7f0c00a1;

        public static final int flycow_18dp = 0x7f0c00a2;

        public static final int flycow_190dp = 0x7f0c00a3;

        public static final int flycow_19dp = 0x7f0c00a4;

        public static final int flycow_1dp = 0x7f0c00a5;

        public static final int flycow_1px = 0x7f0c00a6;

        public static final int flycow_20dp = 0x7f0c00a7;

        public static final int flycow_21dp = 0x7f0c00a8;

        public static final int flycow_22dp = 0x7f0c00a9;

        public static final int flycow_23dp = 0x7f0c00aa;

        public static final int flycow_24dp = 0x7f0c00ab;

        public static final int flycow_26dp = 0x7f0c00ac;

        public static final int flycow_28dp = 0x7f0c00ad;

        public static final int flycow_29dp = 0x7f0c00ae;

        public static final int flycow_2dp = 0x7f0c00af;

        public static final int flycow_30dp = 0x7f0c00b0;

        public static final int flycow_31dp = 0x7f0c00b1;

        public static final int flycow_32dp = 0x7f0c00b2;

        public static final int flycow_33dp = 0x7f0c00b3;

        public static final int flycow_35dp = 0x7f0c00b4;

        public static final int flycow_36dp = 0x7f0c00b5;

        public static final int flycow_37dp = 0x7f0c00b6;

        public static final int flycow_3dp = 0x7f0c00b7;

        public static final int flycow_40dp = 0x7f0c00b8;

        public static final int flycow_45dp = 0x7f0c00b9;

        public static final int flycow_47dp = 0x7f0c00ba;

        public static final int flycow_4dp = 0x7f0c00bb;

        public static final int flycow_50dp = 0x7f0c00bc;

        public static final int flycow_52dp = 0x7f0c00bd;

        public static final int flycow_56dp = 0x7f0c00be;

        public static final int flycow_59dp = 0x7f0c00bf;

        public static final int flycow_5dp = 0x7f0c00c0;

        public static final int flycow_66dp = 0x7f0c00c1;

        public static final int flycow_6dp = 0x7f0c00c2;

        public static final int flycow_71dp = 0x7f0c00c3;

        public static final int flycow_72dp = 0x7f0c00c4;

        public static final int flycow_77dp = 0x7f0c00c5;

        public static final int flycow_7dp = 0x7f0c00c6;

        public static final int flycow_80dp = 0x7f0c00c7;

        public static final int flycow_8dp = 0x7f0c00c8;

        public static final int flycow_9dp = 0x7f0c00c9;

        public static final int flycow_alert_dialog_animview_limit = 0x7f0c00ca;

        public static final int flycow_alert_dialog_button_distance = 0x7f0c00cb;

        public static final int flycow_alert_dialog_button_layout_height = 0x7f0c00cc;

        public static final int flycow_alert_dialog_context_padding_left = 0x7f0c00cd;

        public static final int flycow_alert_dialog_context_padding_left_right = 0x7f0c00ce;

        public static final int flycow_alert_dialog_context_padding_right = 0x7f0c00cf;

        public static final int flycow_alert_dialog_list_item_min_height = 0x7f0c00d0;

        public static final int flycow_alert_dialog_round_padding = 0x7f0c00d1;

        public static final int flycow_alert_dialog_title_layout_height = 0x7f0c00d2;

        public static final int flycow_alert_dialog_title_panel_height = 0x7f0c00d3;

        public static final int flycow_capsule_height = 0x7f0c00d4;

        public static final int flycow_capsule_width = 0x7f0c00d5;

        public static final int flycow_center_dialog_horizontal_margin = 0x7f0c00d6;

        public static final int flycow_center_dialog_min_height = 0x7f0c00d7;

        public static final int flycow_center_dialog_vertical_margin = 0x7f0c00d8;

        public static final int flycow_dialog_title_text_size = 0x7f0c00d9;

        public static final int flycow_title_bar_height = 0x7f0c00da;

        public static final int fragment_receive_predict_duration_margin_bottom = 0x7f0c00db;

        public static final int fragment_receive_send_textview_margin_bottom = 0x7f0c00dc;

        public static final int fragment_receive_top_layout_height = 0x7f0c00dd;

        public static final int grid_image_folder_length = 0x7f0c00de;

        public static final int grid_view_item_min_height = 0x7f0c00df;

        public static final int gridview_Spacing = 0x7f0c00e0;

        public static final int gridview_item_height = 0x7f0c00e1;

        public static final int gridview_middle_item_width = 0x7f0c00e2;

        public static final int gridview_side_item_width = 0x7f0c00e3;

        public static final int gv_select_data_magin = 0x7f0c00e4;

        public static final int gv_select_data_spacing = 0x7f0c00e5;

        public static final int heads_display_layout_height = 0x7f0c00e6;

        public static final int help_hint_size_big = 0x7f0c00e7;

        public static final int help_hint_size_small = 0x7f0c00e8;

        public static final int history_height = 0x7f0c00e9;

        public static final int history_list_item_progressbar_height = 0x7f0c00ea;

        public static final int history_list_item_progressbar_marginbottom = 0x7f0c00eb;

        public static final int history_list_item_progressbar_margintop = 0x7f0c00ec;

        public static final int history_list_item_send_status_layout_width = 0x7f0c00ed;

        public static final int history_list_item_transfer_date_marginleft = 0x7f0c00ee;

        public static final int history_marginTop = 0x7f0c00ef;

        public static final int history_marginright = 0x7f0c00f0;

        public static final int history_title_margin_left = 0x7f0c00f1;

        public static final int history_title_margin_top = 0x7f0c00f2;

        public static final int icon_img_marginleft_and_marginright = 0x7f0c00f3;

        public static final int icon_img_width_and_height = 0x7f0c00f4;

        public static final int ios_download_by_code_top_margin = 0x7f0c00f5;

        public static final int list_item_height = 0x7f0c00f6;

        public static final int list_item_icon_width = 0x7f0c00f7;

        public static final int list_item_padding_height = 0x7f0c00f8;

        public static final int listitem_icon_size = 0x7f0c00f9;

        public static final int loadingview_text_size = 0x7f0c00fa;

        public static final int locationOffset = 0x7f0c00fb;

        public static final int margin_left = 0x7f0c00fc;

        public static final int margin_right = 0x7f0c00fd;

        public static final int maxDistance = 0x7f0c00fe;

        public static final int medium_textsize = 0x7f0c00ff;

        public static final int minDistance = 0x7f0c0100;

        public static final int navi_bar_height = 0x7f0c0101;

        public static final int next_button_container_height = 0x7f0c0102;

        public static final int next_button_padding = 0x7f0c0103;

        public static final int notepad_editor_actionbar_height = 0x7f0c0104;

        public static final int notepad_editor_actionbar_padding_right = 0x7f0c0105;

        public static final int notepad_image_floder_list_horizontal_spacing = 0x7f0c0106;

        public static final int notepad_image_floder_list_item_flodername_margin_top = 0x7f0c0107;

        public static final int notepad_image_floder_list_item_flodername_size = 0x7f0c0108;

        public static final int notepad_image_floder_list_item_layout_margin_bottom = 0x7f0c0109;

        public static final int notepad_image_floder_list_item_layout_margin_left = 0x7f0c010a;

        public static final int notepad_image_floder_list_item_photo_layout_margin_bottom = 0x7f0c010b;

        public static final int notepad_image_floder_list_item_piccount_size = 0x7f0c010c;

        public static final int notepad_image_floder_list_padding_left = 0x7f0c010d;

        public static final int notepad_image_floder_list_padding_right = 0x7f0c010e;

        public static final int notepad_image_floder_list_vertical_spacing = 0x7f0c010f;

        public static final int notepad_image_list_actionbar_selected_image_size = 0x7f0c0110;

        public static final int notepad_image_list_horizontal_spacing = 0x7f0c0111;

        public static final int notepad_image_list_item_margin = 0x7f0c0112;

        public static final int notepad_image_list_vertical_spacing = 0x7f0c0113;

        public static final int notepad_image_selector_margin = 0x7f0c0114;

        public static final int notepad_image_selector_margin_left = 0x7f0c0115;

        public static final int notepad_image_selector_margin_little = 0x7f0c0116;

        public static final int notepad_list_actionbar_title_size = 0x7f0c0117;

        public static final int notepad_list_item_height = 0x7f0c0118;

        public static final int notepad_list_item_image_height = 0x7f0c0119;

        public static final int notepad_list_item_image_line_height = 0x7f0c011a;

        public static final int notepad_list_item_image_width = 0x7f0c011b;

        public static final int notepad_list_item_margin = 0x7f0c011c;

        public static final int notepad_list_item_margin_left = 0x7f0c011d;

        public static final int notepad_list_item_margin_right = 0x7f0c011e;

        public static final int notepad_list_item_rectangle_radius = 0x7f0c011f;

        public static final int notepad_list_item_speartor_height = 0x7f0c0120;

        public static final int notepad_list_item_summary_size = 0x7f0c0121;

        public static final int notepad_list_item_title_line_height = 0x7f0c0122;

        public static final int notepad_list_item_title_margin_top_more = 0x7f0c0123;

        public static final int notepad_list_item_title_size = 0x7f0c0124;

        public static final int notification_button_textsize = 0x7f0c0125;

        public static final int notification_height = 0x7f0c0126;

        public static final int notification_icon_marginLeft = 0x7f0c0127;

        public static final int notification_icon_marginRight = 0x7f0c0128;

        public static final int notification_icon_marginTop = 0x7f0c0129;

        public static final int notification_icon_size = 0x7f0c012a;

        public static final int notification_intent_textsize = 0x7f0c012b;

        public static final int notification_intent_textsize1 = 0x7f0c012c;

        public static final int notification_text_margin = 0x7f0c012d;

        public static final int notification_title_textsize = 0x7f0c012e;

        public static final int notification_title_textsize1 = 0x7f0c012f;

        public static final int nubia_action_bar_default_height = 0x7f0c0130;

        public static final int nubia_action_bar_home_title_margin_left = 0x7f0c0131;

        public static final int nubia_action_bar_home_title_padding_top_bottom = 0x7f0c0132;

        public static final int nubia_action_bar_menu_default_height = 0x7f0c0133;

        public static final int nubia_action_bar_menu_item_layout_padding = 0x7f0c0134;

        public static final int nubia_action_bar_menu_item_layout_width = 0x7f0c0135;

        public static final int nubia_action_bar_menu_min_size = 0x7f0c0136;

        public static final int nubia_action_bar_menu_size = 0x7f0c0137;

        public static final int nubia_action_bar_menu_text_size = 0x7f0c0138;

        public static final int nubia_action_bar_split_height = 0x7f0c0139;

        public static final int nubia_action_bar_title_margin_left = 0x7f0c013a;

        public static final int nubia_action_bar_title_size = 0x7f0c013b;

        public static final int nubia_action_menu_drawable_padding = 0x7f0c013c;

        public static final int nubia_action_menu_height = 0x7f0c013d;

        public static final int nubia_action_menu_width = 0x7f0c013e;

        public static final int nubia_action_mode_close_button_default_width = 0x7f0c013f;

        public static final int nubia_action_mode_close_button_max_width = 0x7f0c0140;

        public static final int nubia_action_mode_close_button_width = 0x7f0c0141;

        public static final int nubia_action_mode_close_item_padding_start = 0x7f0c0142;

        public static final int nubia_alert_dialog_animview_limit = 0x7f0c0143;

        public static final int nubia_alert_dialog_button_bar_height = 0x7f0c0144;

        public static final int nubia_alert_dialog_button_distance = 0x7f0c0145;

        public static final int nubia_alert_dialog_button_height = 0x7f0c0146;

        public static final int nubia_alert_dialog_button_horizontal_margin_1 = 0x7f0c0147;

        public static final int nubia_alert_dialog_button_horizontal_margin_2 = 0x7f0c0148;

        public static final int nubia_alert_dialog_button_layout_height = 0x7f0c0149;

        public static final int nubia_alert_dialog_button_vertical_margin = 0x7f0c014a;

        public static final int nubia_alert_dialog_button_width_1 = 0x7f0c014b;

        public static final int nubia_alert_dialog_button_width_2 = 0x7f0c014c;

        public static final int nubia_alert_dialog_choice_title_text_size = 0x7f0c014d;

        public static final int nubia_alert_dialog_context_margin_bottom = 0x7f0c014e;

        public static final int nubia_alert_dialog_context_notitle_margin_top = 0x7f0c014f;

        public static final int nubia_alert_dialog_context_padding_left = 0x7f0c0150;

        public static final int nubia_alert_dialog_context_padding_left_right = 0x7f0c0151;

        public static final int nubia_alert_dialog_context_padding_right = 0x7f0c0152;

        public static final int nubia_alert_dialog_land_width = 0x7f0c0153;

        public static final int nubia_alert_dialog_list_item_min_height = 0x7f0c0154;

        public static final int nubia_alert_dialog_message_horizontal_margin = 0x7f0c0155;

        public static final int nubia_alert_dialog_message_text_size = 0x7f0c0156;

        public static final int nubia_alert_dialog_message_vertical_margin_bottom = 0x7f0c0157;

        public static final int nubia_alert_dialog_round_padding = 0x7f0c0158;

        public static final int nubia_alert_dialog_scrollview_horizontal_margin = 0x7f0c0159;

        public static final int nubia_alert_dialog_title_choice_horizontal_margin = 0x7f0c015a;

        public static final int nubia_alert_dialog_title_choice_text_size = 0x7f0c015b;

        public static final int nubia_alert_dialog_title_choice_vertical_margin_bottom = 0x7f0c015c;

        public static final int nubia_alert_dialog_title_choice_vertical_margin_top = 0x7f0c015d;

        public static final int nubia_alert_dialog_title_horizontal_margin = 0x7f0c015e;

        public static final int nubia_alert_dialog_title_panel_height = 0x7f0c015f;

        public static final int nubia_alert_dialog_title_text_size = 0x7f0c0160;

        public static final int nubia_alert_dialog_title_vertical_margin_bottom = 0x7f0c0161;

        public static final int nubia_alert_dialog_title_vertical_margin_top = 0x7f0c0162;

        public static final int nubia_blur_arc_height = 0x7f0c0163;

        public static final int nubia_bottom_bar_button_max_width = 0x7f0c0164;

        public static final int nubia_bottom_bar_button_min_width = 0x7f0c0165;

        public static final int nubia_bottom_bar_height = 0x7f0c0166;

        public static final int nubia_bottom_bar_image_size = 0x7f0c0167;

        public static final int nubia_bottom_bar_padding_end = 0x7f0c0168;

        public static final int nubia_bottom_bar_padding_start = 0x7f0c0169;

        public static final int nubia_btn_background_inset_horizontal = 0x7f0c016a;

        public static final int nubia_btn_background_inset_vertical = 0x7f0c016b;

        public static final int nubia_btn_control_corner_material = 0x7f0c016c;

        public static final int nubia_btn_default_pressed_alpha_light = 0x7f0c016d;

        public static final int nubia_btn_inset_horizontal_material = 0x7f0c016e;

        public static final int nubia_btn_inset_vertical_material = 0x7f0c016f;

        public static final int nubia_btn_padding_horizontal_material = 0x7f0c0170;

        public static final int nubia_btn_stroke_width = 0x7f0c0171;

        public static final int nubia_btn_text_size = 0x7f0c0172;

        public static final int nubia_capsule_button_layout_width_default = 0x7f0c0173;

        public static final int nubia_capsule_button_margin_default = 0x7f0c0174;

        public static final int nubia_capsule_button_padding_default = 0x7f0c0175;

        public static final int nubia_capsule_button_padding_inner = 0x7f0c0176;

        public static final int nubia_capsule_button_text_size_default = 0x7f0c0177;

        public static final int nubia_center_alert_dialog_button_height = 0x7f0c0178;

        public static final int nubia_center_alert_dialog_button_horizontal_margin = 0x7f0c0179;

        public static final int nubia_center_alert_dialog_button_vertical_margin_bottom = 0x7f0c017a;
    }
}
