// R class of the shared transfer library (com.dradaria.transfercommon): the ids its users reference, at the app R values.
package com.dradaria.transfercommon;

public final class R {
    public static final class array {
        public static final int system_app_type = 0x7f090007;
    }

    public static final class color {
        public static final int white_50_transparent = 0x7f0d0029;
    }

    public static final class dimen {
        public static final int nubia_text_size_verysmall = 0x7f0c01fe;
        public static final int switch_net_tip_TextView_marginTop = 0x7f0c024b;
        public static final int wifi_zbar_scan_view_TextView_marginTop = 0x7f0c02a8;
        public static final int wifi_zbar_scan_view_TextView_size = 0x7f0c02a9;
    }

    public static final class drawable {
        public static final int wifi_scan_rect = 0x7f020229;
        public static final int wifi_scan_striation = 0x7f02022a;
    }

    public static final class string {
        public static final int error_string_backup_empty = 0x7f0a0246;
        public static final int error_string_backuptool_empty = 0x7f0a0247;
        public static final int error_string_no_error = 0x7f0a0248;
        public static final int error_string_restore_empty = 0x7f0a0249;
        public static final int error_string_sdcard_not_exists = 0x7f0a024a;
        public static final int error_string_unknown = 0x7f0a024b;
        public static final int str_browser_data = 0x7f0a00e6;
        public static final int str_calendar_data = 0x7f0a00e9;
        public static final int str_deskclock_data = 0x7f0a00fe;
        public static final int str_do_not_switch_hotspot = 0x7f0a0104;
        public static final int str_launcher_data = 0x7f0a0119;
        public static final int str_note_data = 0x7f0a0122;
        public static final int str_security_data = 0x7f0a0143;
        public static final int str_settings_data = 0x7f0a0148;
    }
}
