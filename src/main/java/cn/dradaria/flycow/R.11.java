package cn.dradaria.flycow;

public final class R {
    public static final class animator {
        public static final int nubia_fragment_close_enter=0x7f050000;
        public static final int nubia_fragment_close_exit=0x7f050001;
        public static final int nubia_fragment_open_enter=0x7f050002;
        public static final int nubia_fragment_open_exit=0x7f050003;
    }
    public static final class anim {
        public static final int abc_fade_in=0x7f040000;
        public static final int abc_fade_out=0x7f040001;
        public static final int abc_grow_fade_in_from_bottom=0x7f040002;
        public static final int abc_popup_enter=0x7f040003;
        public static final int abc_popup_exit=0x7f040004;
        public static final int abc_shrink_fade_out_from_bottom=0x7f040005;
        public static final int abc_slide_in_bottom=0x7f040006;
        public static final int abc_slide_in_top=0x7f040007;
        public static final int abc_slide_out_bottom=0x7f040008;
        public static final int abc_slide_out_top=0x7f040009;
        public static final int anim_flycow_checkbox=0x7f04000a;
        public static final int anim_flycow_radio=0x7f04000b;
        public static final int nubia_activity_close_enter=0x7f04000c;
        public static final int nubia_activity_close_exit=0x7f04000d;
        public static final int nubia_activity_open_enter=0x7f04000e;
        public static final int nubia_activity_open_exit=0x7f04000f;
        public static final int nubia_alert_dialog_item_in=0x7f040010;
        public static final int nubia_center_alert_dialog_enter=0x7f040011;
        public static final int nubia_center_alert_dialog_exit=0x7f040012;
        public static final int nubia_dialog_activity_closed_anim_in=0x7f040013;
        public static final int nubia_dialog_activity_closed_anim_out=0x7f040014;
        public static final int nubia_dialog_activity_open_anim_in=0x7f040015;
        public static final int nubia_dialog_activity_open_anim_out=0x7f040016;
        public static final int nubia_dialog_bottom_exit=0x7f040017;
        public static final int nubia_dialog_enter=0x7f040018;
        public static final int nubia_dialog_exit=0x7f040019;
        public static final int nubia_edge_bottom_in=0x7f04001a;
        public static final int nubia_edge_bottom_out=0x7f04001b;
        public static final int nubia_edge_bottom_to_top_enter=0x7f04001c;
        public static final int nubia_edge_bottom_to_top_exit=0x7f04001d;
        public static final int nubia_edge_top_in=0x7f04001e;
        public static final int nubia_edge_top_out=0x7f04001f;
        public static final int nubia_edge_top_to_bottom_enter=0x7f040020;
        public static final int nubia_edge_top_to_bottom_exit=0x7f040021;
        public static final int nubia_guide_button_enter_anim=0x7f040022;
        public static final int nubia_guide_button_exit_anim=0x7f040023;
        public static final int nubia_lock_screen_behind_enter_wallpaper=0x7f040024;
        public static final int nubia_progress_indeterminate_material=0x7f040025;
        public static final int nubia_progress_indeterminate_rotation_material=0x7f040026;
        public static final int nubia_task_close_enter=0x7f040027;
        public static final int nubia_task_close_exit=0x7f040028;
        public static final int nubia_task_open_enter=0x7f040029;
        public static final int nubia_task_open_exit=0x7f04002a;
        public static final int one_key_transfer_main_checkbox=0x7f04002b;
    }
    public static final class array {
        public static final int flycow_picture_display_album_name=0x7f090000;
        public static final int nubia_months_full=0x7f090001;
        public static final int nubia_months_short=0x7f090002;
        public static final int nubia_weeks_full=0x7f090003;
        public static final int nubia_weeks_short=0x7f090004;
        public static final int lunar=0x7f090005;
        public static final int more_items=0x7f090006;
        public static final int system_app_type=0x7f090007;
        public static final int trans_msg_map_keys=0x7f090008;
        public static final int trans_msg_map_values=0x7f090009;
    }
}
