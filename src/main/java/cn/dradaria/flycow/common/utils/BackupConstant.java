/*
 * Collects the constants shared by the backup and restore code in one interface: storage paths,
 * file and folder names, preference file names, item keys with numeric ids, result and error
 * codes, intent actions, broadcast extras and content URIs. Most paths are built by concatenation
 * from a few roots, so changing a root such as EXTERNAL_PATH or INTERNAL_DATA_PATH moves every
 * path derived from it. Compile-time constants are inlined into callers. Fields that call
 * Environment, Uri.parse or FileManager are computed once, when the interface is first
 * initialized, and are not refreshed afterwards. Several numeric groups reuse the same values, so
 * a code only has meaning within its own group.
 */
package cn.dradaria.flycow.common.utils;

import android.net.Uri;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.dradaria.transfercommon.R;

/**
 * Every field is implicitly public static final, so implementing classes can use these names
 * unqualified and callers can read them through BackupConstant.
 */
public interface BackupConstant {
    boolean DEBUG = true;
    String LOG_TAG = "DataBackup";
    long THREAD_PAUSE_TIMEOUT = 100;

    /**
     * Not a compile-time constant, so it is evaluated once during interface initialization. That
     * happens the first time any non-constant field is read, and it also runs the initializers of
     * OTG_PATH, SDCARD0 and the Uri fields.
     */
    String EXTERNAL_PATH = Environment.getExternalStorageDirectory().getPath();
    /**
     * Chained prefixes: EXTERNAL_DB_PATH_PREFIX and EXTERNAL_APP_PATH_PREFIX each append one more
     * folder (backup/ or appbackup/) to this data prefix, and every segment ends with '/' so file
     * names can be appended directly.
     */
    String EXTERNAL_DATA_PATH_PREFIX = EXTERNAL_PATH + "/zte/databackup/";
    String EXTERNAL_DB_PATH_PREFIX = EXTERNAL_DATA_PATH_PREFIX + "backup/";
    String EXTERNAL_APP_PATH_PREFIX = EXTERNAL_DATA_PATH_PREFIX + "appbackup/";
    /**
     * Root of the temporary tree, placed under the same storage root as EXTERNAL_PATH. Every
     * CLOUD_ and RESTORE_ XML path, the system config file and META_DATA_FILE_PATH are derived
     * from it.
     */
    String INTERNAL_DATA_PATH = EXTERNAL_PATH + "/cn.dradaria.databackup/tmp/";
    /**
     * Resolves to INTERNAL_DATA_PATH + "sms/mms/", the same "sms/" segment as SMS_FOLDER, so the
     * MMS directory sits inside the SMS folder of the temporary tree.
     */
    String INTERNAL_DATA_PATH_MMS = INTERNAL_DATA_PATH + "sms/mms/";
    /**
     * The literals here repeat the values of APP_FOLDER and APP_DATA_FOLDER instead of referencing
     * them, so a change to either folder constant has to be copied here by hand.
     */
    String INTERNAL_DATA_APPS_PATH = INTERNAL_DATA_PATH + "apps/";
    String INTERNAL_DATA_APPS_DATA_PATH = INTERNAL_DATA_PATH + "appdatas/";
    String INTERNAL_DB_PATH_PREFIX = EXTERNAL_PATH + "/cn.dradaria.databackup/databases/";
    String INTERNAL_APPS_PATH = EXTERNAL_PATH + "/BackupRecords/";
    String INTERNAL_DATA_PICTURE = INTERNAL_DATA_PATH + "picture/";
    String TMP_CLOUD_DATA_PATH = EXTERNAL_PATH + "/cn.dradaria.databackup/cloud/";

    String META_FILE_DIR_NAME = "config";
    String META_DATA_FILE_NAME = "_meta_data.config";
    /**
     * Alias of INTERNAL_DATA_PATH, so the meta data file META_DATA_FILE_NAME is resolved against
     * the temporary tree.
     */
    String META_DATA_FILE_PATH = INTERNAL_DATA_PATH;
    String CONTACTS_FILE_NAME = "contacts";
    String MMS_PART_DIR_NAME = "mmspart";
    String WIFI_INFO = "WiFiInfo";
    String COMPRESSION_FILE_SUFFIX = ".zip";
    String DATABASE_NAME = "backup.db";
    String SINGLE_BACKUP_SUFFIX_NAME = "_backup";
    /**
     * Ends with the same literal as SDCARD_BACKUP_DEFAULT_NAME, so that name is the last path
     * segment of this default path under the backup prefix.
     */
    String SDCARD_BACKUP_DEFAULT_PATH = EXTERNAL_DB_PATH_PREFIX + "default_backup_name";
    String SDCARD_BACKUP_DEFAULT_NAME = "default_backup_name";

    String SYSTEM_CONFIG_FILE = "config.info";
    String ZTE_BACKUP_APP_VERSION_1_0 = "2"; // 1.0
    String ZTE_BACKUP_APP_VERSION_0_0 = "0"; // 0.0
    /**
     * Points at the "2" constant, so moving to another format value means pointing this alias at a
     * different constant.
     */
    String ZTE_BACKUP_APP_VERSION_CURRENT = ZTE_BACKUP_APP_VERSION_1_0;
    /**
     * Resolves to INTERNAL_DATA_PATH + "config.info".
     */
    String INTERNAL_SYSTEM_CONFIG_FILE_PATH = INTERNAL_DATA_PATH + SYSTEM_CONFIG_FILE;

    /**
     * Folder names carry a trailing '/' so they join without separators; for example,
     * INTERNAL_DATA_PATH + CONTACTS_FOLDER + "cloud_contacts.xml" gives the path in
     * CLOUD_INTERNAL_CONTACTS_XML_FILE_PATH.
     */
    String CONTACTS_FOLDER = "contacts/";
    String CALLLOGS_FOLDER = "calllogs/";
    String SMS_FOLDER = "sms/";
    String BOOKMARK_FOLDER = "bookmark/";
    String NOTE_FOLDER = "note/";
    String CALENDAR_FOLDER = "calendar/";
    String SETTINGS_FOLDER = "settings/";
    String APP_FOLDER = "apps/";
    String APP_DATA_FOLDER = "appdatas/";
    String APP_DATA_SUB_FOLDER = "data/";
    String PHONE_RINGTONE_FOLDER = "phone_ringtone/";
    String RINGTONE_FOLDER = "ringtone/";
    /**
     * Preference file names come in triples (plain, schedule_ and switch_) for each of five
     * categories: system, personal, data, media and apk.
     */
    String SYSTEM_SHARED_PRE = "com.ztemt.databackup.system";
    String SCHEDULE_SYSTEM_SHARED_PRE = "com.ztemt.databackup.schedule_system";
    String SWITCH_SYSTEM_SHARED_PRE = "com.ztemt.databackup.switch_system";

    String PERSONAL_SHARED_PRE = "com.ztemt.databackup.personal";
    String SCHEDULE_PERSONAL_SHARED_PRE = "com.ztemt.databackup.schedule_personal";
    String SWITCH_PERSONAL_SHARED_PRE = "com.ztemt.databackup.switch_personal";

    String DATA_SHARED_PRE = "com.ztemt.databackup.data";
    String SCHEDULE_DATA_SHARED_PRE = "com.ztemt.databackup.schedule_data";
    String SWITCH_DATA_SHARED_PRE = "com.ztemt.databackup.switch_data";

    String MEDIA_SHARED_PRE = "com.ztemt.databackup.media";
    String SCHEDULE_MEDIA_SHARED_PRE = "com.ztemt.databackup.schedule_media";
    String SWITCH_MEDIA_SHARED_PRE = "com.ztemt.databackup.switch_media";

    String APK_SHARED_PRE = "com.ztemt.databackup.apk";
    String SCHEDULE_APK_SHARED_PRE = "com.ztemt.databackup.schedule_apk";
    String SWITCH_APK_SHARED_PRE = "com.ztemt.databackup.switch_apk";
    String SWITCH_BACKUP_DEVICES = "com.ztem.databackup.switch_device";
    String SCHEDULE_TIME_SHARED_PRE = "com.ztemt.databackup.schedule_time";

    /**
     * Two alternative mount roots, kept as separate literals.
     */
    String PHONE_ROOTPATH = "/storage";
    String PHONE_ROOTPATH1 = "/mnt";

    String BACKUP_SWITCH_FOLDER = "switchbackup_";

    int APP_TYPE_CHOOSER_IMAGEVIEW_MAX_HEIGHT = 47;
    int APP_TYPE_CHOOSER_IMAGEVIEW_MAX_WIDTH = 47;

    String VIDEO_FOLDER = "video/";
    String AUDIO_FOLDER = "audio/";
    String PICTURE_FOLDER = "picture/";
    /**
     * Each item has a string key and, for most items, an int id. The ids run from 1 to 17 without
     * gaps. KEY_APPS, KEY_SDCARD, KEY_NONE, KEY_APP_DATA and KEY_APK have no id, and id 17 is
     * named KEY_FILE_VALUE, next to the string KEY_DOCUMENT.
     */
    String KEY_CONTACTS = "contacts";
    int KEY_CONTACTS_VALUE = 1;
    String KEY_SMS = "sms";
    int KEY_SMS_VALUE = 2;
    String KEY_MMS = "mms";
    int KEY_MMS_VALUE = 3;
    /**
     * The key text "calls" equals TABLE_CALLLOG, and KEY_CONTACTS equals TABLE_CONTACTS and
     * CONTACTS_FILE_NAME.
     */
    String KEY_CALLLOG = "calls";
    int KEY_CALLLOG_VALUE = 4;
    String KEY_BOOKMARKS = "bookmarks";
    int KEY_BOOKMARKS_VALUE = 5;
    String KEY_ALARM = "alarm";
    int KEY_ALARM_VALUE = 6;
    String KEY_CALENDAR = "calendar";
    int KEY_CALENDAR_VALUE = 7;
    String KEY_NOTE = "note";
    int KEY_NOTE_VALUE = 8;
    String KEY_LAUNCHER = "launcher";
    int KEY_LAUNCHER_VALUE = 9;
    String KEY_WIFI = "wifi";
    int KEY_WIFI_VALUE = 10;
    String KEY_SETTINGS = "settings";
    int KEY_SETTINGS_VALUE = 11;
    String KEY_PHONE_RINGTONE = "phone_ringtone";
    int KEY_PHONE_RINGTONE_VALUE = 12;
    String KEY_APP = "app";
    int KEY_APP_VALUE = 13;
    String KEY_APPS = "apps";
    String KEY_PICTURE = "picture";
    int KEY_PICTURE_VALUE = 14;
    String KEY_AUDIO = "audio";
    int KEY_AUDIO_VALUE = 15;
    String KEY_VIDEO = "video";
    int KEY_VIDEO_VALUE = 16;
    String KEY_DOCUMENT = "document";
    int KEY_FILE_VALUE = 17;
    String KEY_SDCARD = "sdcard";
    String KEY_NONE = "none";
    String KEY_APP_DATA = "app_data";
    String KEY_APK = "apk";

    String APK_EXTERNAL_ICON_DIR = "icon/";
    String APK_EXTERNAL_APK_DIR = "apk/";
    String APK_EXTERNAL_APK_TO_NAME_FILE = "apkToName.info";
    String APK_EXTERNAL_APK_TO_NAME_SEPARATOR = "=";

    /**
     * Absolute system paths, independent of EXTERNAL_PATH. APK_INTERNAL_PACKAGE_LIST_NAME is the
     * last segment of APK_INTERNAL_PACKAGE_LIST_PATH.
     */
    String APK_INTERNAL_APK_DIR_PATH = "/data/app/";
    String APK_INTERNAL_PACKAGE_LIST_PATH = "/data/system/packages.list";
    String APK_INTERNAL_PACKAGE_LIST_NAME = "packages.list";

    String FIRST_SEPERATOR = "--";
    String SECOND_SEPERATOR = "-,";

    int BACKUP_NAME_LENGTH = 20;
    int TAB_HEIGHT = 80;
    int EDIT_TEXT_HIGHT = 112;
    int RESTORE_BUTTON_MARGIN_LEFT = 2;
    int RESTORE_BUTTON_MARGIN_TOP = 1;
    int RESTORE_BUTTON_MARGIN_RIGHT = 10;
    int RESTORE_BUTTON_MARGIN_BOTTOM = 1;
    /**
     * Three disjoint integer bands that meet end to end: personal 1–99, system 100–199, data
     * 200–299. Each min/max pair gives an inclusive range.
     */
    int PERSONAL_INFO_BACKUP_ITEM_MAX_INT_TYPE = 99;
    int PERSONAL_INFO_BACKUP_ITEM_MIN_INT_TYPE = 1;

    int SYSTEM_INFO_BACKUP_ITEM_MAX_INT_TYPE = 199;
    int SYSTEM_INFO_BACKUP_ITEM_MIN_INT_TYPE = 100;

    int DATA_BACKUP_ITEM_MAX_INT_TYPE = 299;
    int DATA_BACKUP_ITEM_MIN_INT_TYPE = 200;

    /**
     * Backup categories numbered 1 to 4; these are independent of the band limits above.
     */
    int BACKUP_TYPE_PERSONLA_INFO = 1;
    int BACKUP_TYPE_SYSTEM_INFO = 2;
    int BACKUP_TYPE_DATA = 3;
    int BACKUP_TYPE_APPS = 4;

    /**
     * This set uses 0 for success and -1 for failure, the same values as RESULT_CODE_OK and
     * RESULT_CODE_ERROR below, but 1 and 2 mean different things in the two sets.
     */
    int RESULT_SUCCESS = 0;
    int RESULT_FAILED = -1;
    int RESULT_COMPLETED = 1;
    int RESULT_CONTENT_EMPTY = 2;

    String KEY_TITLE = "key_title";

    String ACTION_EDIT_SCHEDULE_BACKUP_TASK = "com.ztemt.databackup.EDIT_SCHEDULE_BACKUP_TASK";
    String ACTION_SHOW_SCHEDULE_BACKUP_TASK_LIST = "com.ztemt.databackup.SHOW_SCHEDULE_BACKUP_TASK_LIST";

    String ACTION_SHOW_BACKING_UP_UI = "com.ztemt.databackup.SHOW_BACKING_UP_UI";

    /**
     * Values are not in name order: OK is 0, the three "when" outcomes are 1–3 and FAILED is 4.
     */
    int SCHEDULE_BACKUP_OK = 0;
    int SCHEDULE_BACKUP_FAILED = 4;
    int SCHEDULE_BACKUP_WHEN_OTHER_EXIST = 1;
    int SCHEDULE_BACKUP_WHEN_NO_CONTENT = 2;
    int SCHEDULE_BACKUP_WHEN_UNAVAILABLE_DEVICE = 3;
    int SCHEDULE_BACKUP_TYPE_PERFORM_BACKUP = 1;

    String TIMING_BACKUP_TIME_HOUR = "timing_backup_time_hour";
    String TIMING_BACKUP_TIME_MINUTE = "timing_backup_time_minite";
    String TIMING_BACKUP_DATE_YEAR = "timing_backup_date_year";
    String TIMING_BACKUP_DATE_MONTH = "timing_backup_date_month";
    String TIMING_BACKUP_DATE_DAY_OF_MONTH = "timing_backup_date_day_of_month";
    String TIMING_REPEAT_TYPE = "timing_repeat_type";
    String TIMING_BACKUP_DATE_DAY_OF_WEEK = "timing_backup_date_day_of_week";
    String TIMING_BACKUP_TIME_SWITCH = "timing_backup_time_switch";

    /**
     * Each full path here ends with the matching _NAME_EX literal declared further down (for
     * example, "cloud_contacts.xml"). Renaming a file means changing both places.
     */
    String CLOUD_INTERNAL_CONTACTS_XML_FILE_PATH = INTERNAL_DATA_PATH + CONTACTS_FOLDER + "cloud_contacts.xml";
    String RESTORE_INTERNAL_CONTACTS_XML_FILE_PATH = INTERNAL_DATA_PATH + CONTACTS_FOLDER + "restore_contacts.xml";

    String CLOUD_INTERNAL_CALLLOGS_XML_FILE_PATH = INTERNAL_DATA_PATH + CALLLOGS_FOLDER + "cloud_calllogs.xml";
    String RESTORE_INTERNAL_CALLLOGS_XML_FILE_PATH = INTERNAL_DATA_PATH + CALLLOGS_FOLDER + "restore_calllogs.xml";

    String CLOUD_INTERNAL_SMS_XML_FILE_PATH = INTERNAL_DATA_PATH + SMS_FOLDER + "cloud_sms.xml";
    String RESTORE_INTERNAL_SMS_XML_FILE_PATH = INTERNAL_DATA_PATH + SMS_FOLDER + "restore_sms.xml";

    String CLOUD_INTERNAL_BOOKMARK_XML_FILE_PATH = INTERNAL_DATA_PATH + BOOKMARK_FOLDER + "cloud_bookmark.xml";
    String RESTORE_INTERNAL_BOOKMARK_XML_FILE_PATH = INTERNAL_DATA_PATH + BOOKMARK_FOLDER + "restore_bookmark.xml";

    String CLOUD_INTERNAL_NOTE_XML_FILE_PATH = INTERNAL_DATA_PATH + NOTE_FOLDER + "cloud_note.xml";
    String RESTORE_INTERNAL_NOTE_XML_FILE_PATH = INTERNAL_DATA_PATH + NOTE_FOLDER + "restore_note.xml";

    String CLOUD_INTERNAL_SETTINGS_XML_FILE_PATH = INTERNAL_DATA_PATH + SETTINGS_FOLDER + "cloud_settings.xml";
    String RESTORE_INTERNAL_SETTINGS_XML_FILE_PATH = INTERNAL_DATA_PATH + SETTINGS_FOLDER + "restore_settings.xml";

    /**
     * Unlike the per-item pairs, the apps files sit directly in INTERNAL_DATA_PATH with no folder
     * segment.
     */
    String CLOUD_INTERNAL_APPS_XML_FILE_PATH = INTERNAL_DATA_PATH
            + "cloud_apps.xml";
    String RESTORE_INTERNAL_APPS_XML_FILE_PATH = INTERNAL_DATA_PATH
            + "restore_apps.xml";

    String CLOUD_INTERNAL_PICTURE_FILE_PATH = INTERNAL_DATA_PATH + PICTURE_FOLDER + "cloud_picture.xml";
    String RESTORE_INTERNAL_PICTURE_FILE_PATH = INTERNAL_DATA_PATH + PICTURE_FOLDER + "restore_picture.xml";

    String CLOUD_INTERNAL_AUDIO_FILE_PATH = INTERNAL_DATA_PATH + AUDIO_FOLDER + "cloud_audio.xml";
    String RESTORE_INTERNAL_AUDIO_FILE_PATH = INTERNAL_DATA_PATH + AUDIO_FOLDER + "restore_aduio.xml";

    String CLOUD_INTERNAL_VIDEO_FILE_PATH = INTERNAL_DATA_PATH + VIDEO_FOLDER + "cloud_video.xml";
    String RESTORE_INTERNAL_VIDEO_FILE_PATH = INTERNAL_DATA_PATH + VIDEO_FOLDER + "restore_video.xml";

    String REQUEST_LOST_STATE_XML_FILE_PATH = INTERNAL_DATA_PATH + "request_lost_state.xml";
    String RESPONSE_LOST_STATE_XML_FILE_PATH = INTERNAL_DATA_PATH + "response_lost_state.xml";

    String UPLOAD_LOCATION_XML_FILE_PATH = INTERNAL_DATA_PATH + "upload_location.xml";
    String RESPONSE_UPLOAD_LOCATION_XML_FILE_PATH = INTERNAL_DATA_PATH + "response_upload_location.xml";

    String UPLOAD_CLEAR_FLAG_XML_FILE_PATH = INTERNAL_DATA_PATH + "upload_clear_flag.xml";
    String RESPONSE_UPLOAD_CLEAR_FLAG_XML_FILE_PATH = INTERNAL_DATA_PATH + "response_upload_clear_flag.xml";

    String CLOUD_INTERNAL_CALENDAR_XML_FILE_PATH = INTERNAL_DATA_PATH + CALENDAR_FOLDER + "cloud_calendar.xml";
    String RESTORE_INTERNAL_CALENDAR_XML_FILE_PATH = INTERNAL_DATA_PATH + CALENDAR_FOLDER + "restore_calendar.xml";

    String CLOUD_INTERNAL_IMAGE_XML_FILE_PATH = INTERNAL_DATA_PATH + "cloud_image.xml";
    String RESTORE_INTERNAL_IMAGE_XML_FILE_PATH = INTERNAL_DATA_PATH + "restore_image.xml";
    String CLOUD_INTERNAL_IMAGE_THUMBNAIL_DIR = INTERNAL_DATA_PATH + "thumbnail/";

    /**
     * The folder constants are declared later in the interface, so they are referenced through the
     * type name. A simple-name forward reference in an initializer would not compile, and because
     * they are compile-time constants their values are already inlined here.
     */
    String CLOUD_INTERNAL_ALARM_XML_FILE_PATH = INTERNAL_DATA_PATH + BackupConstant.ALARM_FOLDER + "cloud_alarm.xml";
    String RESTORE_INTERNAL_ALARM_XML_FILE_PATH = INTERNAL_DATA_PATH + BackupConstant.ALARM_FOLDER + "restore_alarm.xml";

    String CLOUD_INTERNAL_LAUNCHER_XML_FILE_PATH = INTERNAL_DATA_PATH + BackupConstant.LAUNCHER_FOLDER + "cloud_launcher.xml";
    String RESTORE_INTERNAL_LAUNCHER_XML_FILE_PATH = INTERNAL_DATA_PATH + BackupConstant.LAUNCHER_FOLDER + "restore_launcher.xml";

    /**
     * Wifi files carry a ".xml.data" suffix rather than ".xml", matching
     * RESTORE_WIFI_XML_FILE_NAME_EX and CLOUD_WIFI_XML_FILE_NAME_EX.
     */
    String CLOUD_INTERNAL_WIFI_XML_FILE_PATH = INTERNAL_DATA_PATH + BackupConstant.WIFI_FOLDER + "cloud_wifi.xml.data";
    String RESTORE_INTERNAL_WIFI_XML_FILE_PATH = INTERNAL_DATA_PATH + BackupConstant.WIFI_FOLDER + "restore_wifi.xml.data";

    /**
     * Two folder levels deep: INTERNAL_DATA_PATH + "ringtone/" + "phone_ringtone/" + the file
     * name.
     */
    String CLOUD_INTERNAL_PHONE_RINGTONE_XML_FILE_PATH = INTERNAL_DATA_PATH + RINGTONE_FOLDER + PHONE_RINGTONE_FOLDER + "cloud_phone_ringtone.xml";
    String RESTORE_INTERNAL_PHONE_RINGTONE_XML_FILE_PATH = INTERNAL_DATA_PATH + RINGTONE_FOLDER + PHONE_RINGTONE_FOLDER + "restore_phone_ringtone.xml";

    String TARGET_DEVICE_TYPE_WIFI_STORAGE = "wifi_storage";
    String TARGET_DEVICE_TYPE_CLOUD = "cloud";
    String TARGET_DEVICE_TYPE_PC = "pc";
    String TARGET_DEVICE_TYPE_LOCAL = "phone_local";
    String TARGET_DEVICE_TYPE_OTG = "phone_otg";
    /**
     * "phone_" is a prefix shared by TARGET_DEVICE_TYPE_LOCAL, TARGET_DEVICE_TYPE_OTG and
     * TARGET_DEVICE_TYPE_SDCARD ("phone_local", "phone_otg", "phone_sdcard").
     */
    String TARGET_DEVICE_TYPE_PHONE = "phone_";
    String TARGET_DEVICE_TYPE_SDCARD = "phone_sdcard";
    String TARGET_DEVICE_TYPE_NET_STORAGE = "net_storage";
    String LOCAL = "Local0";
    /**
     * Same folder name as the last segment of INTERNAL_APPS_PATH, without its leading '/'.
     */
    String TARGET_DEVICE_CHILD_PATH = "BackupRecords/";

    String CONTACTS_FILE_EX = "vcf";
    /**
     * Evaluates to "contacts.vcf".
     */
    String CONTACTS_FILE_NAME_EX = CONTACTS_FILE_NAME + "." + CONTACTS_FILE_EX;
    /**
     * Bare file names repeated from the full-path constants above. They must be kept in step with
     * those paths when a name changes.
     */
    String RESTORE_CONTACTS_XML_FILE_NAME_EX = "restore_contacts.xml";
    String UPLOAD_CLEAR_FLAG_XML_FILE_NAME_EX = "upload_clear_flag.xml";
    String RESPONSE_UPLOAD_CLEAR_FLAG_XML_FILE_NAME_EX = "response_upload_clear_flag.xml";
    String CLOUD_CONTACTS_XML_FILE_NAME_EX = "cloud_contacts.xml";
    String RESTORE_CALLLOGS_XML_FILE_NAME_EX = "restore_calllogs.xml";
    String CLOUD_CALLLOGS_XML_FILE_NAME_EX = "cloud_calllogs.xml";
    String RESTORE_SMS_XML_FILE_NAME_EX = "restore_sms.xml";
    String CLOUD_SMS_XML_FILE_NAME_EX = "cloud_sms.xml";
    String RESTORE_BOOKMARK_XML_FILE_NAME_EX = "restore_bookmark.xml";
    String CLOUD_BOOKMARK_XML_FILE_NAME_EX = "cloud_bookmark.xml";
    String RESTORE_APPS_XML_FILE_NAME_EX = "restore_apps.xml";
    String CLOUD_APPS_XML_FILE_NAME_EX = "cloud_apps.xml";
    String RESTORE_SETTINGS_XML_FILE_NAME_EX = "restore_settings.xml";
    String CLOUD_SETTINGS_XML_FILE_NAME_EX = "cloud_settings.xml";
    String RESTORE_NOTE_XML_FILE_NAME_EX = "restore_note.xml";
    String CLOUD_NOTE_XML_FILE_NAME_EX = "cloud_note.xml";
    String CLOUD_PICTURE_FILE_NAME_EX = "cloud_picture.xml";
    String CLOUD_AUDIO_FILE_NAME_EX = "cloud_audio.xml";
    String CLOUD_VIDEO_FILE_NAME_EX = "cloud_video.xml";
    String RESTORE_INTERNAL_VIDEO_NAME_EX = "restore_video.xml";
    String RESTORE_INTERNAL_PICTURES_NAME_EX = "restore_picture.xml";
    String RESTORE_INTERNAL_AUDIO_NAME_EX = "restore_aduio.xml";
    String REQUEST_LOST_STATE_XML_FILE_NAME_EX = "request_lost_state.xml";
    String RESPONSE_LOST_STATE_XML_FILE_NAME_EX = "response_lost_state.xml";
    String UPLOAD_LOCATION_XML_FILE_NAME_EX = "upload_location.xml";
    String RESPONSE_UPLOAD_LOCATION_XML_FILE_NAME_EX = "response_upload_location.xml";
    String RESTORE_CALENDAR_XML_FILE_NAME_EX = "restore_calendar.xml";
    String CLOUD_CALENDAR_XML_FILE_NAME_EX = "cloud_calendar.xml";
    /**
     * Upload file types are string codes "1" and "2", not ints.
     */
    String UPLOAD_FILE_TYPE_PHOTO = "1";
    String UPLOAD_FILE_TYPE_RINGTONE = "2";
    int CLOUD_UPLOAD_FAIL = -1;
    String RESTORE_IMAGE_XML_FILE_NAME_EX = "restore_image.xml";
    String CLOUD_IMAGE_XML_FILE_NAME_EX = "cloud_image.xml";
    String ALARM_FOLDER = "alarm/";
    String RESTORE_ALARM_XML_FILE_NAME_EX = "restore_alarm.xml";
    String CLOUD_ALARM_XML_FILE_NAME_EX = "cloud_alarm.xml";
    String LAUNCHER_FOLDER = "launcher/";
    String RESTORE_LAUNCHER_XML_FILE_NAME_EX = "restore_launcher.xml";
    String CLOUD_LAUNCHER_XML_FILE_NAME_EX = "cloud_launcher.xml";
    String WIFI_FOLDER = "wifi/";
    String RESTORE_WIFI_XML_FILE_NAME_EX = "restore_wifi.xml.data";
    String CLOUD_WIFI_XML_FILE_NAME_EX = "cloud_wifi.xml.data";
    String RESTORE_PHONE_RINGTONE_XML_FILE_NAME_EX = "restore_phone_ringtone.xml";
    String CLOUD_PHONE_RINGTONE_XML_FILE_NAME_EX = "cloud_phone_ringtone.xml";

    String NUBIA_APP_FOLDER = "nubiaBackup";

    String KEY_MANIFEST = "Manifest";
    String KEY_REQUEST_LOST_STATE = "request_lost_state";
    String KEY_CLOUD = "cloud";
    String KEY_CLOUD_NUBIA_ACCOUNT_NAME = "key_nubia_account_name";
    String KEY_CLOUD_NUBIA_TOKEN = "key_cloud_nubia_token";
    String KEY_DATETIME = "key_datetime";
    String KEY_VERSION = "key_version";
    String KEY_RESTORE_TYPE = "key_restore_type";
    /**
     * The numeric values match LOCAL_BACKUP_MODE (0) and CLOUD_BACKUP_MODE (1).
     */
    int VALUE_RESTORE_TYPE_LOCAL = 0;
    int VALUE_RESTORE_TYPE_CLOUD = 1;
    String KEY_NEED_TO_CALL_PERFORM_BACKUP = "key_need_to_call_perform_backup";
    String OPERATOR_BACKUP_TYPE = "operator_backup_type";
    String KEY_START_FROM_SETUPWIZARD = "START_FROM_SETUPWIZARD";
    /**
     * Operation kinds 1–4. The UI action codes further down reuse 1–6 with other meanings; for
     * example, ACTION_BACKUP is 3 while ACTION_TYPE_BACKUP is 1.
     */
    int ACTION_TYPE_BACKUP = 1;
    int ACTION_TYPE_RESTORE = 2;
    int ACTION_TYPE_TIMER_BACKUP = 3;
    int ACTION_TYPE_SYNC = 4;
    String KEY_BACKUP_ITEM_ID = "key_backup_item_id";
    String KEY_BACKUP_ITEM_DETAILS = "key_backup_item_details";
    String KEY_BACKUP_NAMING = "BackupNaming";
    String KEY_BACKUP_NAMING_TIME = "naming_time";
    String KEY_BACKUP_NAMING_TYPE = "naming_type";
    String KEY_BACKUP_NAMING_NAME = "naming_content";
    /**
     * Naming type is 0 for the default name and 1 for a name the user enters.
     */
    int KEY_BACKUP_NAMING_TYPE_DEFAULT = 0;
    int KEY_BACKUP_NAMING_TYPE_USERDEFINED = 1;

    String KEY_SCHEDULE_BACKUP_TYPE = "key_schedule_backup_type";
    String KEY_TARGET_DEVICES = "key_target_device";
    String KEY_TARGET_DEVICE_PATHS = "key_target_device_paths";
    String KEY_IS_ONLY_WIFI = "IsOnlyWifi";

    String PACKAGE = "cn.dradaria.databackup";

    Uri URL_OPEN_DATABASE = Uri.parse("content://" + BackupConstant.AUTHORITY + "/"
            + BackupConstant.TABLE_OPEN_DATABASE);
    Uri URL_NEW_DATABASE = Uri.parse("content://" + BackupConstant.AUTHORITY + "/"
            + BackupConstant.TABLE_NEW_DATABASE);
    Uri URL_CLOSE_DATABASE = Uri.parse("content://" + BackupConstant.AUTHORITY + "/"
            + BackupConstant.TABLE_CLOSE_DATABASE);

    /**
     * URL_PREFIX already ends with '/', so only the table name is appended. TABLE_MMS and
     * TABLE_PDU are both "pdu", so URL_MMS and URL_PDU parse to equal Uris.
     */
    Uri URL_CONTACTS = Uri.parse(BackupConstant.URL_PREFIX + BackupConstant.TABLE_CONTACTS);
    Uri URL_PDU = Uri.parse(BackupConstant.URL_PREFIX + BackupConstant.TABLE_PDU);
    Uri URL_PART = Uri.parse(BackupConstant.URL_PREFIX + BackupConstant.TABLE_PART);
    Uri URL_ADDR = Uri.parse(BackupConstant.URL_PREFIX + BackupConstant.TABLE_ADDR);
    Uri URL_SMS = Uri.parse(BackupConstant.URL_PREFIX + BackupConstant.TABLE_SMS);
    Uri URL_MMS = Uri.parse(BackupConstant.URL_PREFIX + BackupConstant.TABLE_MMS);
    Uri URL_CALLLOG = Uri.parse(BackupConstant.URL_PREFIX + BackupConstant.TABLE_CALLLOG);
    Uri URL_BOOKMARKS = Uri.parse(BackupConstant.URL_PREFIX + BackupConstant.TABLE_BOOKMARKS);
    String BACKUP_MANIFEST = "backupManifest.xml";
    /**
     * Holds a single element, KEY_PHONE_RINGTONE.
     */
    String[] KEY_RINGTONES = {KEY_PHONE_RINGTONE};

    // backup file Naming type: type1,type 2,...
    int BACKUP_NORMAL = 1;
    /**
     * Each value is a distinct power of two, so a combination such as BACKUP_SCHEDULE |
     * BACKUP_SWITCH = 6 keeps each flag recoverable by a bitwise AND.
     */
    int BACKUP_SCHEDULE = 2;
    int BACKUP_SWITCH = 4;
    int BACKUP_FORM_SETTINGS = 8;

    // notification ids
    int SCHEDULE_BACKUP_NOTIFICATION = 3000;
    int SCHEDULE_BACKUP_END_NOTIFICATION = 3001;
    int BACKUP_NOTIFICATION = 3002;
    int CLOUD_BACKUP_NOTIFICATION = 3003;
    int RESTORE_NOTIFICATION = 3004;
    int CLOUD_RESTORE_NOTIFICATION = 3005;

    // cloud backup mode
    int CLOUD_BACKUP_MODE = 1;
    // self local backup mode
    int LOCAL_BACKUP_MODE = 0;

    /**
     * Codes run from 0 to 5 and serve as indexes into ERROR_STRINGS below, so the two lists must
     * stay the same length and in the same order.
     */
    int ERROR_CODE_NO_ERROR = 0x0000;
    int ERROR_CODE_UNKNOWN = 0x0001;
    int ERROR_CODE_SDCARD_NOT_EXISTS = 0x0002;
    int ERROR_CODE_BACKUP_EMPTY = 0x0003;
    int ERROR_CODE_BACKUPTOOL_EMPTY = 0x0004;
    int ERROR_CODE_RESTORE_EMPTY = 0x0005;

    /**
     * Indexed by ERROR_CODE_*; for example, ERROR_CODE_BACKUP_EMPTY (3) selects
     * R.string.error_string_backup_empty at index 3. A code above 5 would go past the end of the
     * array.
     */
    int[] ERROR_STRINGS = {
            R.string.error_string_no_error,
            R.string.error_string_unknown,
            R.string.error_string_sdcard_not_exists,
            R.string.error_string_backup_empty,
            R.string.error_string_backuptool_empty,
            R.string.error_string_restore_empty
    };

    /**
     * Zero and positive values are non-failure outcomes (OK, not need upload, uninstall); the
     * negative values from -1 to -11 are failures. No constant uses -10.
     */
    int RESULT_CODE_ERROR = -1;
    int RESULT_CODE_OK = 0;
    int RESULT_CODE_NOT_NEED_UPLOAD = 1;
    int RESULT_CODE_UNINSTALL = 2;
    int RESULT_CODE_USER_CANCEL = -3;
    int RESULT_CODE_NOT_EXISTS = -2;
    int RESULT_CODE_STORAGE_FAILED = -4;
    int RESULT_CODE_INSTALL_ERROR = -5;
    int RESULT_CODE_STORAGE_NOT_ENOUGH = -6;
    int RESULT_CODE_WAITING = -7;
    int RESULT_NETWORK_NOT_WORK = -8;
    int RESULT_CODE_IO_EXCEPTION = -9;
    int RESULT_CODE_ERROR_FILE_READ = -11;

    /**
     * Alpha fraction between 0 and 1, here 30 percent opacity.
     */
    float SIZE_TEXT_UNCHECKED_ALPHA = 0.3f;

    String DESCRIPT_FILE = "descript.xml";

    String EXTERNAL_RINGTONE_DIR = EXTERNAL_PATH + "/Ringtones/";
    String EXTERNAL_IMAGE_DIR = EXTERNAL_PATH + "/Images/";
    /**
     * A constant expression, because AUTHORITY is a compile-time constant referenced through the
     * type name. This is why the Uri fields above can use it before its declaration.
     */
    String URL_PREFIX = "content://" + BackupConstant.AUTHORITY + "/";
    String TABLE_OPEN_DATABASE = "opendatabase";
    String TABLE_NEW_DATABASE = "newdatabase";
    String TABLE_CLOSE_DATABASE = "closedatabase";
    String TABLE_CONTACTS = "contacts";
    String TABLE_PDU = "pdu";
    /**
     * Upper bound of the system backup progress scale, 100.
     */
    int SYSTEM_BACKUP_PROGRESS_MAX = 100;
    String TABLE_PART = "part";
    String TABLE_ADDR = "addr";
    String TABLE_SMS = "sms";
    /**
     * Same value as TABLE_PDU.
     */
    String TABLE_MMS = "pdu";
    String TABLE_CALLLOG = "calls";
    String TABLE_BOOKMARKS = "bookmarks";
    /**
     * Computed by the same Environment call as EXTERNAL_PATH, but as a separate field evaluated at
     * the same initialization.
     */
    String SDCARD0 = Environment.getExternalStorageDirectory().getPath();
    String SDCARD1 = "/storage/sdcard1";
    /**
     * Filled once by FileManager.getOtgStoragePath() during interface initialization and never
     * recomputed.
     */
    String OTG_PATH = FileManager.getOtgStoragePath();
    String AUTHORITY = "com.ztemt.databackup";
    /**
     * Two Uris come from platform contracts (ContactsContract, CallLog); the rest are parsed from
     * literal authorities once at initialization.
     */
    Uri URI_CONTACT = ContactsContract.Contacts.CONTENT_URI;
    Uri URI_SMS = Uri.parse("content://sms");
    Uri URI_MMS = Uri.parse("content://mms");
    Uri URI_CALLLOG = CallLog.Calls.CONTENT_URI;
    Uri URI_BOOKMAR = Uri.parse("content://browser/bookmarks");
    Uri URI_ALERM = Uri.parse("content://cn.dradaria.deskclock/alarm");
    Uri URI_CALENDAR = Uri.parse("content://com.android.calendar/events");
    Uri URI_NOTE = Uri.parse("content://com.ztemt.notepad.provider.NotePad/notes");

    int TOUCH_EVENT_DISTANCE = 5;

    String SECURITY_FOLDER = "security/";

    String BACKUP_MAIN_ACTION = "com.ztemt.databackup.ENTRY_ACTION";

    /**
     * UI action codes 1 to 6, a separate numbering from the ACTION_TYPE_* codes.
     */
    int ACTION_LOADING = 1;
    int ACTION_RESTORING = 2;
    int ACTION_BACKUP = 3;
    int ACTION_NETWORK_INTERUPT = 4;
    int ACTION_UPLOADING = 5;
    int ACTION_RUN_IN_BACKGROUND = 6;

    /**
     * Consecutive indexes 0 to 5.
     */
    int LAUNCHER_ACITIVITY_UI_BACKUP = 0;
    int LAUNCHER_ACITIVITY_UI_RESTORE = 1;
    int LAUNCHER_ACITIVITY_UI_EXCHAGE = 2;
    int LAUNCHER_ACITIVITY_UI_RECORD = 3;
    int LAUNCHER_ACITIVITY_UI_SCHEDULE = 4;
    int LAUNCHER_ACITIVITY_UI_STORAGE = 5;

    /**
     * The backup, restore and backup-size request actions each pair with a REPLY action under a
     * different action prefix. The *_DATA and *_STORAGE_PATH strings are extra names attached to
     * these broadcasts.
     */
    String BACKUP_BROADCAST = "com.ztemt.zappdatabackup.action.BACKUP";
    String BACKUP_BROADCAST_DATA = "BACKUP_APP";
    String BACKUP_BROADCAST_DATA_STORAGE_PATH = "BACKUP_APP_STORAGE_PATH";
    String BACKUP_REPLY_BROADCAST = "com.ztemt.databackup.action.BACKUP_REPLY";
    String BACKUP_REPLY_BROADCAST_DATA = "BACKUP_REPLY";
    String RESTORE_BROADCAST = "com.ztemt.zappdatabackup.action.RESTORE";
    String RESTORE_BROADCAST_DATA = "RESTORE_APP";
    String RESTORE_BROADCAST_DATA_STORAGE_PATH = "RESTORE_APP_STORAGE_PATH";
    String RESTORE_REPLY_BROADCAST = "com.ztemt.databackup.action.RESTORE_REPLY";
    String RESTORE_REPLY_BROADCAST_DATA = "RESTORE_REPLY";
    String BACKUP_SIZE_BROADCAST = "com.ztemt.zappdatabackup.action.BACKUP_SIZE";
    String BACKUP_SIZE_BROADCAST_REPLY = "com.ztemt.databackup.action.BACKUP_SIZE_REPLY";

    /**
     * Each count equals the length of its string: 21 for START_CHARS, 3 for MIDDLE_CHARS and 13
     * for END_CHARS. Changing a string therefore requires changing its count.
     */
    int DEVICE_COMPRESSION_FILE_START_BYTE_COUNT = 21;
    int DEVICE_COMPRESSION_FILE_MIDDLE_BYTE_COUNT = 3;
    int DEVICE_COMPRESSION_FILE_END_BYTE_COUNT = 13;
    String DEVICE_COMPRESSION_FILE_START_CHARS = "whatdoyouwanttodo.out";
    String DEVICE_COMPRESSION_FILE_MIDDLE_CHARS = "eye";
    String DEVICE_COMPRESSION_FILE_END_CHARS = "youareabadboy";
    /**
     * File suffix with a leading dot, in the same form as COMPRESSION_FILE_SUFFIX.
     */
    String DEVICE_COMPRESSION_FILE_SUFFIX = ".nbpim";
}
