/*
 * Maps file extensions to numeric type codes, MIME types and icon resources, and builds intents
 * that open a file in another app. Two static maps are filled once when the class loads; where a
 * key is registered twice, the later entry replaces the earlier one. The is*FileType checks sort
 * type codes into categories using inclusive numeric ranges. buildIntent resolves a path's MIME
 * type through getFileType, which looks up the upper-cased extension. On API 24 and above it then
 * asks MediaStore for a content URI (getFileUri) and falls back to FileProvider if there is none.
 */
package cn.dradaria.flycow.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.ZLog;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * Every member is static, so the two lookup maps are shared by all callers in the process.
 */
public class IntentBuilderUtils {
    /**
     * Codes 1 to 14 lie inside the audio range 1 to 20, so each one is reported as audio by
     * isAudioFileType.
     */
    public static final int FILE_TYPE_MP3 = 1;
    public static final int FILE_TYPE_M4A = 2;
    public static final int FILE_TYPE_WAV = 3;
    public static final int FILE_TYPE_AMR = 4;
    public static final int FILE_TYPE_AWB = 5;
    public static final int FILE_TYPE_WMA = 6;
    public static final int FILE_TYPE_OGG = 7;
    public static final int FILE_TYPE_AAC = 8;
    public static final int FILE_TYPE_MKA = 9;
    public static final int FILE_TYPE_FLAC = 10;
    public static final int FILE_TYPE_3GA = 11;
    public static final int FILE_TYPE_MID = 12;
    public static final int FILE_TYPE_SMF = 13;
    public static final int FILE_TYPE_IMY = 14;

    /**
     * Codes 21 to 30 make up the first video range checked by isVideoFileType.
     */
    public static final int FILE_TYPE_MP4 = 21;
    public static final int FILE_TYPE_M4V = 22;
    public static final int FILE_TYPE_3GPP = 23;
    public static final int FILE_TYPE_3GPP2 = 24;
    public static final int FILE_TYPE_WMV = 25;
    public static final int FILE_TYPE_ASF = 26;
    public static final int FILE_TYPE_MKV = 27;
    public static final int FILE_TYPE_MP2TS = 28;
    public static final int FILE_TYPE_AVI = 29;
    public static final int FILE_TYPE_WEBM = 30;

    /**
     * Codes 31 to 36 are exactly the set that isImageFileType accepts.
     */
    public static final int FILE_TYPE_JPEG = 31;
    public static final int FILE_TYPE_GIF = 32;
    public static final int FILE_TYPE_PNG = 33;
    public static final int FILE_TYPE_BMP = 34;
    public static final int FILE_TYPE_WBMP = 35;
    public static final int FILE_TYPE_WEBP = 36;

    /**
     * Playlist codes 41 to 45 and the code 51 below fall outside every range and equality tested
     * by the is*FileType methods, so each of those checks returns false for them.
     */
    public static final int FILE_TYPE_M3U = 41;
    public static final int FILE_TYPE_PLS = 42;
    public static final int FILE_TYPE_WPL = 43;
    public static final int FILE_TYPE_HTTPLIVE = 44;
    public static final int FILE_TYPE_DASH = 45;

    public static final int FILE_TYPE_FL = 51;

    /**
     * Codes 100 to 109 are exactly the set that isRegularFileType accepts.
     */
    public static final int FILE_TYPE_TEXT = 100;
    public static final int FILE_TYPE_HTML = 101;
    public static final int FILE_TYPE_PDF = 102;
    public static final int FILE_TYPE_XML = 103;
    public static final int FILE_TYPE_MS_DOC = 104;
    public static final int FILE_TYPE_MS_XLS = 105;
    public static final int FILE_TYPE_MS_PPT = 106;
    public static final int FILE_TYPE_MS_DOCX = 107;
    public static final int FILE_TYPE_MS_XLSX = 108;
    public static final int FILE_TYPE_MS_PPTX = 109;

    /**
     * ZIP, APK and VCF each have their own equality check; RAR (116) matches none of the category
     * checks.
     */
    public static final int FILE_TYPE_ZIP = 115;
    public static final int FILE_TYPE_RAR = 116;
    public static final int FILE_TYPE_APK = 117;
    public static final int FILE_TYPE_VCF = 118;
    /**
     * Codes from 400 upward lie above the 100 to 109 range, so isRegularFileType returns false for
     * them, for example for a .wps file.
     */
    public static final int FILE_TYPE_MS_WPS = 400;
    private static final int FILE_TYPE_MS_MPT = 401;
    private static final int FILE_TYPE_MS_DOCM = 402;
    private static final int FILE_TYPE_MS_DOTX = 403;
    private static final int FILE_TYPE_MS_DOT = 404;
    private static final int FILE_TYPE_MS_DOTM = 405;
    private static final int FILE_TYPE_MS_RTF = 406;
    private static final int FILE_TYPE_MS_XPS = 408;
    private static final int FILE_TYPE_MS_XLT = 409;
    private static final int FILE_TYPE_MS_CSV = 410;
    private static final int FILE_TYPE_MS_XLSB = 412;
    private static final int FILE_TYPE_MS_ET = 413;
    private static final int FILE_TYPE_MS_ETT = 414;
    private static final int FILE_TYPE_MS_XLTX = 415;
    private static final int FILE_TYPE_MS_XLSM = 416;
    private static final int FILE_TYPE_MS_XLTM = 417;
    private static final int FILE_TYPE_MS_DPS = 418;
    private static final int FILE_TYPE_MS_DPT = 419;
    private static final int FILE_TYPE_MS_POTX = 420;
    private static final int FILE_TYPE_MS_POT = 421;
    private static final int FILE_TYPE_MS_PPSX = 422;
    private static final int FILE_TYPE_MS_PPS = 423;
    /**
     * Codes 200 to 207 count as video through the 200 to 207 range. FLV and DIVX share 201, so a
     * code of 201 alone cannot tell them apart.
     */
    public static final int FILE_TYPE_RMVB = 200;
    public static final int FILE_TYPE_FLV = 201;
    public static final int FILE_TYPE_DIVX = 201;
    public static final int FILE_TYPE_F4V = 202;
    public static final int FILE_TYPE_RM = 203;
    public static final int FILE_TYPE_VOB = 204;
    public static final int FILE_TYPE_QT = 205;
    public static final int FILE_TYPE_MOV = 206;
    public static final int FILE_TYPE_TS = 207;

    /**
     * APE uses 20, the upper bound of the first audio range, so isAudioFileType(20) is true.
     */
    public static final int FILE_TYPE_APE = 20;

    /**
     * Codes 301 to 305 fall in the second audio range, 300 to 305.
     */
    public static final int FILE_TYPE_3GPA = 301;
    public static final int FILE_TYPE_AC3 = 302;
    public static final int FILE_TYPE_QCP = 303;
    public static final int FILE_TYPE_PCM = 304;
    public static final int FILE_TYPE_EC3 = 305;

    /**
     * Every FIRST/LAST pair is used as an inclusive bound, compared with >= and <=.
     */
    private static final int FIRST_AUDIO_FILE_TYPE = 1;
    private static final int LAST_AUDIO_FILE_TYPE = 20;
    private static final int FIRST_VIDEO_FILE_TYPE = 21;
    private static final int LAST_VIDEO_FILE_TYPE = 30;
    /**
     * The 200 to 201 range lies inside 200 to 207, so together the two video ranges accept 200
     * through 207.
     */
    private static final int FIRST_VIDEO_FILE_TYPE2 = 200;
    private static final int LAST_VIDEO_FILE_TYPE2 = 201;
    private static final int FIRST_VIDEO_FILE_TYPE3 = 200;
    private static final int LAST_VIDEO_FILE_TYPE3 = 207;
    private static final int FIRST_IMAGE_FILE_TYPE = 31;
    private static final int LAST_IMAGE_FILE_TYPE = 36;
    private static final int FIRST_PLAYLIST_FILE_TYPE = 41;
    private static final int LAST_PLAYLIST_FILE_TYPE = 45;
    private static final int FIRST_POPULAR_FILE_TYPE = 100;
    private static final int LAST_POPULAR_FILE_TYPE = 109;
    private static final int FIRST_AUDIO_FILE_TYPE2 = 300;
    private static final int LAST_AUDIO_FILE_TYPE2 = 305;
    private static final int FIRST_DRM_FILE_TYPE = 51;
    private static final int LAST_DRM_FILE_TYPE = 51;
    /**
     * The MIDI range 12 to 14 lies inside 1 to 20, so it adds no audio codes of its own.
     */
    private static final int FIRST_MIDI_FILE_TYPE = 12;
    private static final int LAST_MIDI_FILE_TYPE = 14;

    /**
     * Returns true for 1 to 20 and for 300 to 305. For example, 304 (PCM) and 20 (APE) give true,
     * while 41 (M3U) gives false.
     */
    public static boolean isAudioFileType(int fileType) {
        return (fileType >= FIRST_AUDIO_FILE_TYPE && fileType <= LAST_AUDIO_FILE_TYPE)
                || (fileType >= FIRST_MIDI_FILE_TYPE && fileType <= LAST_MIDI_FILE_TYPE)
                || (fileType >= FIRST_AUDIO_FILE_TYPE2 && fileType <= LAST_AUDIO_FILE_TYPE2);
    }

    /**
     * Returns true for 21 to 30 and for 200 to 207. For example, 207 (TS) gives true and 31 (JPEG)
     * gives false.
     */
    public static boolean isVideoFileType(int fileType) {
        return (fileType >= FIRST_VIDEO_FILE_TYPE && fileType <= LAST_VIDEO_FILE_TYPE)
                || (fileType >= FIRST_VIDEO_FILE_TYPE2 && fileType <= LAST_VIDEO_FILE_TYPE2)
                || (fileType >= FIRST_VIDEO_FILE_TYPE3 && fileType <= LAST_VIDEO_FILE_TYPE3);
    }

    public static boolean isImageFileType(int fileType) {
        return (fileType >= FIRST_IMAGE_FILE_TYPE && fileType <= LAST_IMAGE_FILE_TYPE);
    }
    
    public static boolean isApkFileType(int fileType) {
        return (fileType == FILE_TYPE_APK);
    }
    
    /**
     * Only 100 to 109 qualify, so the office codes from 400 up, such as XLSM or PPSX, return
     * false.
     */
    public static boolean isRegularFileType(int fileType) {
        return (fileType >= FIRST_POPULAR_FILE_TYPE
                && fileType <= LAST_POPULAR_FILE_TYPE);
    }
    
    public static boolean isZipFileType(int fileType) {
        return (fileType == FILE_TYPE_ZIP);
    }
    
    public static boolean isVcfFileType(int fileType) {
        return (fileType == FILE_TYPE_VCF);
    }

    /**
     * Keyed by upper-case extension without the dot. Only the four-argument addFileType writes
     * here, and a second put for the same extension replaces the first. These field initializers
     * come before the static block in the source, so both maps already exist when the block runs.
     */
    private static final HashMap<String, MediaFileType> sFileTypeMap = new HashMap<String, MediaFileType>();
    /**
     * Keyed by MIME type, and written by both addFileType overloads, with the last write kept. For
     * example, "video/mp4" is put by MP4 (21), M4V (22), F4V (202) and MOV (206), so it ends
     * mapped to 206.
     */
    private static final HashMap<String, Integer> sMimeTypeMap = new HashMap<String, Integer>();

    static {
        // Registration order decides which duplicate wins in the extension map. WAV ends as PCM
        // (304) with "audio/wav", AAC ends with "audio/aac-adts", and M3U8 ends with
        // "audio/x-mpegurl".
        addFileType("3GA", FILE_TYPE_3GA, "audio/3gpp", R.drawable.icon_music);
        addFileType("APE", FILE_TYPE_APE, "audio/ape", R.drawable.icon_music);
        addFileType("MP3", FILE_TYPE_MP3, "audio/mpeg", R.drawable.icon_music);
        addFileType("MPGA", FILE_TYPE_MP3, "audio/mpeg", R.drawable.icon_music);
        addFileType("M4A", FILE_TYPE_M4A, "audio/mp4", R.drawable.icon_music);
        addFileType("WAV", FILE_TYPE_WAV, "audio/x-wav", R.drawable.icon_music);
        addFileType("WAV", FILE_TYPE_PCM, "audio/wav", R.drawable.icon_music);
        addFileType("AMR", FILE_TYPE_AMR, "audio/amr", R.drawable.icon_music);
        addFileType("AWB", FILE_TYPE_AWB, "audio/amr-wb", R.drawable.icon_music);
        addFileType("WMA", FILE_TYPE_WMA, "audio/x-ms-wma", R.drawable.icon_music);
        addFileType("AC3", FILE_TYPE_AC3, "audio/ac3", R.drawable.icon_music);
        addFileType("EC3", FILE_TYPE_EC3, "audio/eac3", R.drawable.icon_music);
        addFileType("QCP", FILE_TYPE_QCP, "audio/qcelp", R.drawable.icon_music);
        addFileType("OGG", FILE_TYPE_OGG, "audio/ogg", R.drawable.icon_music);
        addFileType("AAC", FILE_TYPE_AAC, "audio/aac", R.drawable.icon_music);
        addFileType("AAC", FILE_TYPE_AAC, "audio/aac-adts", R.drawable.icon_music);
        addFileType("MKA", FILE_TYPE_MKA, "audio/x-matroska", R.drawable.icon_music);
        addFileType("FLAC", FILE_TYPE_FLAC, "audio/flac", R.drawable.icon_music);
        addFileType("MID", FILE_TYPE_MID, "audio/midi", R.drawable.icon_music);
        addFileType("MIDI", FILE_TYPE_MID, "audio/midi", R.drawable.icon_music);
        addFileType("XMF", FILE_TYPE_MID, "audio/midi", R.drawable.icon_music);
        addFileType("RTTTL", FILE_TYPE_MID, "audio/midi", R.drawable.icon_music);
        addFileType("SMF", FILE_TYPE_SMF, "audio/sp-midi", R.drawable.icon_music);
        addFileType("IMY", FILE_TYPE_IMY, "audio/imelody", R.drawable.icon_music);
        addFileType("RTX", FILE_TYPE_MID, "audio/midi", R.drawable.icon_music);
        addFileType("OTA", FILE_TYPE_MID, "audio/midi", R.drawable.icon_music);
        addFileType("MXMF", FILE_TYPE_MID, "audio/midi", R.drawable.icon_music);
        addFileType("M3U", FILE_TYPE_M3U, "audio/x-mpegurl", R.drawable.icon_music);
        addFileType("PLS", FILE_TYPE_PLS, "audio/x-scpls", R.drawable.icon_music);
        addFileType("M3U8", FILE_TYPE_HTTPLIVE, "audio/mpegurl", R.drawable.icon_music);
        addFileType("M3U8", FILE_TYPE_HTTPLIVE, "audio/x-mpegurl", R.drawable.icon_music);

        // MPEG and MPG are registered again further down with the RMVB code and "video/mp2p", and
        // those later entries replace these in the extension map.
        addFileType("MPEG", FILE_TYPE_MP4, "video/mpeg", R.drawable.icon_video);
        addFileType("MPG", FILE_TYPE_MP4, "video/mpeg", R.drawable.icon_video);
        addFileType("MP4", FILE_TYPE_MP4, "video/mp4", R.drawable.icon_video);
        addFileType("M4V", FILE_TYPE_M4V, "video/mp4", R.drawable.icon_video);
        addFileType("3GP", FILE_TYPE_3GPP, "video/3gpp", R.drawable.icon_video);
        addFileType("3GPP", FILE_TYPE_3GPP, "video/3gpp", R.drawable.icon_video);
        addFileType("3G2", FILE_TYPE_3GPP2, "video/3gpp2", R.drawable.icon_video);
        addFileType("3GPP2", FILE_TYPE_3GPP2, "video/3gpp2", R.drawable.icon_video);
        addFileType("MKV", FILE_TYPE_MKV, "video/x-matroska", R.drawable.icon_video);
        addFileType("WEBM", FILE_TYPE_WEBM, "video/webm", R.drawable.icon_video);
        // TS is registered again further down with FILE_TYPE_TS (207), which replaces this entry,
        // so a .ts path reports code 207.
        addFileType("TS", FILE_TYPE_MP2TS, "video/mp2ts", R.drawable.icon_video);
        addFileType("AVI", FILE_TYPE_AVI, "video/avi", R.drawable.icon_video);
        addFileType("AVI", FILE_TYPE_AVI, "video/x-msvideo", R.drawable.icon_video);
        addFileType("WMV", FILE_TYPE_WMV, "video/x-ms-wmv", R.drawable.icon_video);
        addFileType("ASF", FILE_TYPE_ASF, "video/x-ms-asf", R.drawable.icon_video);
        addFileType("RMVB", FILE_TYPE_RMVB, "video/rmvb", R.drawable.icon_video);
        addFileType("FLV", FILE_TYPE_FLV, "video/x-flv", R.drawable.icon_video);
        addFileType("F4V", FILE_TYPE_F4V, "video/mp4", R.drawable.icon_video);
        addFileType("RM", FILE_TYPE_RM, "video/x-pn-realvideo", R.drawable.icon_video);
        addFileType("VOB", FILE_TYPE_VOB, "video/mpeg", R.drawable.icon_video);
        addFileType("QT", FILE_TYPE_QT, "video/quicktime", R.drawable.icon_video);
        addFileType("MOV", FILE_TYPE_MOV, "video/mp4", R.drawable.icon_video);
        addFileType("TS", FILE_TYPE_TS, "video/mp2ts", R.drawable.icon_video);
        addFileType("MPG", FILE_TYPE_RMVB, "video/mp2p", R.drawable.icon_video);
        addFileType("MPEG", FILE_TYPE_RMVB, "video/mp2p", R.drawable.icon_video);
        addFileType("DIVX", FILE_TYPE_DIVX, "video/divx", R.drawable.icon_video);

        addFileType("JPG", FILE_TYPE_JPEG, "image/jpeg", R.drawable.icon_pic);
        addFileType("JPEG", FILE_TYPE_JPEG, "image/jpeg", R.drawable.icon_pic);
        addFileType("GIF", FILE_TYPE_GIF, "image/gif", R.drawable.icon_pic);
        addFileType("PNG", FILE_TYPE_PNG, "image/png", R.drawable.icon_pic);
        addFileType("BMP", FILE_TYPE_BMP, "image/x-ms-bmp", R.drawable.icon_pic);
        addFileType("WBMP", FILE_TYPE_WBMP, "image/vnd.wap.wbmp", R.drawable.icon_pic);
        addFileType("WEBP", FILE_TYPE_WEBP, "image/webp", R.drawable.icon_pic);

        // These three-argument calls write only the MIME map. WPL, MPD, FL and OGA therefore
        // cannot be found by getFileType, while M3U, M3U8 and OGG keep their earlier icon entries.
        addFileType("M3U", FILE_TYPE_M3U, "application/x-mpegurl");
        addFileType("WPL", FILE_TYPE_WPL, "application/vnd.ms-wpl");
        addFileType("M3U8", FILE_TYPE_HTTPLIVE, "application/vnd.apple.mpegurl");
        addFileType("MPD", FILE_TYPE_DASH, "application/dash+xml");

        addFileType("FL", FILE_TYPE_FL, "application/x-android-drm-fl");

        addFileType("OGG", FILE_TYPE_OGG, "application/ogg");
        addFileType("OGA", FILE_TYPE_OGG, "application/ogg");

        addFileType("TXT", FILE_TYPE_TEXT, "text/plain", R.drawable.icon_txt);
        addFileType("XML", FILE_TYPE_XML, "text/xml", R.drawable.icon_xml);
        addFileType("HTM", FILE_TYPE_HTML, "text/html", R.drawable.icon_document);
        addFileType("HTML", FILE_TYPE_HTML, "text/html", R.drawable.icon_document);
        addFileType("PDF", FILE_TYPE_PDF, "application/pdf", R.drawable.icon_pdf);
        addFileType("DOC", FILE_TYPE_MS_DOC, "application/msword", R.drawable.icon_doc);
        addFileType("DOCX", FILE_TYPE_MS_DOCX,"application/vnd.openxmlformats-officedocument.wordprocessingml.document", R.drawable.icon_doc);
        addFileType("XLS", FILE_TYPE_MS_XLS, "application/vnd.ms-excel", R.drawable.icon_xls);
        addFileType("PPT", FILE_TYPE_MS_PPT, "application/mspowerpoint", R.drawable.icon_ppt);
        addFileType("PPTX", FILE_TYPE_MS_PPTX, "application/vnd.openxmlformats-officedocument.presentationml.presentation", R.drawable.icon_ppt);
        addFileType("XLSX", FILE_TYPE_MS_XLSX, "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", R.drawable.icon_xls);
        
        // Extensions registered from here on carry the 400-range codes, which none of the category
        // checks accept.
        addFileType("WPS", FILE_TYPE_MS_WPS, "application/kswps", R.drawable.icon_doc);
        addFileType("WPT", FILE_TYPE_MS_MPT, "application/wpt", R.drawable.icon_doc);
        addFileType("DOCM", FILE_TYPE_MS_DOCM, "application/ms-word", R.drawable.icon_doc);
        addFileType("DOTX", FILE_TYPE_MS_DOTX, "application/vnd.openxmlformats-officedocument.wordprocessingml.template", R.drawable.icon_doc);
        addFileType("DOT", FILE_TYPE_MS_DOT, "application/ms-word", R.drawable.icon_doc);
        addFileType("DOTM", FILE_TYPE_MS_DOTM, "application/dotm", R.drawable.icon_doc);
        addFileType("RTF", FILE_TYPE_MS_RTF, "text/rtf", R.drawable.icon_doc);
        addFileType("XPS", FILE_TYPE_MS_XPS, "application/vnd.ms-xpsdocument", R.drawable.icon_doc);
        addFileType("XLT", FILE_TYPE_MS_XLT, "application/vnd.ms-excel", R.drawable.icon_xls);
        addFileType("CSV", FILE_TYPE_MS_CSV, "text/csv", R.drawable.icon_xls);
        addFileType("XLSB", FILE_TYPE_MS_XLSB, "application/xlsb", R.drawable.icon_xls);
        addFileType("ET", FILE_TYPE_MS_ET, "application/et", R.drawable.icon_xls);
        addFileType("ETT", FILE_TYPE_MS_ETT, "application/ett", R.drawable.icon_xls);
        addFileType("XLTX", FILE_TYPE_MS_XLTX, "application/vnd.openxmlformats-officedocument.spreadsheetml.template", R.drawable.icon_xls);
        addFileType("XLSM", FILE_TYPE_MS_XLSM, "application/vnd.ms-excel.sheet.macroEnabled.12", R.drawable.icon_xls);
        addFileType("XLTM", FILE_TYPE_MS_XLTM, "application/vnd.ms-excel.template.macroenabled.12", R.drawable.icon_xls);
        addFileType("DPS", FILE_TYPE_MS_DPS, "application/ksdps", R.drawable.icon_ppt);
        addFileType("DPT", FILE_TYPE_MS_DPT, "application/dpt", R.drawable.icon_ppt);
        addFileType("POTX", FILE_TYPE_MS_POTX, "application/vnd.openxmlformats-officedocument.presentationml.template", R.drawable.icon_ppt);
        addFileType("POT", FILE_TYPE_MS_POT, "application/vnd.ms-powerpoint", R.drawable.icon_ppt);
        addFileType("PPSX", FILE_TYPE_MS_PPSX, "application/vnd.openxmlformats-officedocument.presentationml.slideshow", R.drawable.icon_ppt);
        addFileType("PPS", FILE_TYPE_MS_PPS, "application/vnd.ms-powerpoint", R.drawable.icon_ppt);
       
        addFileType("ZIP", FILE_TYPE_ZIP, "application/zip", R.drawable.icon_zip);
        addFileType("RAR", FILE_TYPE_RAR, "application/rar", R.drawable.icon_zip);

        addFileType("APK", FILE_TYPE_APK, "application/vnd.android.package-archive", R.drawable.icon_app);

        addFileType("VCF", FILE_TYPE_VCF, "text/x-vcard", R.drawable.icon_calllog);
    }

    /**
     * Only the MIME-to-code map gets an entry; the extension map is left unchanged, so getFileType
     * cannot resolve an extension registered solely through this overload.
     */
    private static void addFileType(String extension, int fileType, String mimeType) {
        MediaFileType mediaFile = new MediaFileType(fileType, mimeType);
        sMimeTypeMap.put(mimeType, Integer.valueOf(fileType));
    }

    /**
     * Writes both maps. An existing entry for the same extension or MIME type is overwritten, not
     * merged.
     */
    private static void addFileType(String extension, int fileType, String mimeType, int iconId) {
        MediaFileType mediaFile = new MediaFileType(fileType, mimeType, iconId);
        sFileTypeMap.put(extension, mediaFile);
        sMimeTypeMap.put(mimeType, Integer.valueOf(fileType));
    }

    /**
     * Returns null when the path has no dot or when the extension was never registered through the
     * icon-bearing overload. A null path throws NullPointerException at lastIndexOf.
     */
    public static MediaFileType getFileType(String path) {
        MediaFileType mediaFile = null;
        // Only the text after the final dot is used, even if that dot sits in a directory name.
        // For example, "/sdcard/a.b/c" yields "B/C", which matches nothing and returns null; a
        // trailing dot yields "" and also returns null.
        int lastDot = path.lastIndexOf(".");
        if (lastDot < 0) {
            ZLog.i("Abnormal file path --> ", path);
        } else {
            // Upper-casing with Locale.ROOT keeps the lookup independent of the device language.
            // For example, "clip.Mp4" and "clip.mp4" both become "MP4".
            String extension = path.substring(lastDot + 1).toUpperCase(Locale.ROOT);
            mediaFile = sFileTypeMap.get(extension);
        }

        return mediaFile;
    }

    /**
     * Returns null for any path getFileType cannot resolve, which buildIntent uses as its signal
     * to attach no data.
     */
    public static String getMimeTypeForPath(String path) {
        MediaFileType mediaFile = getFileType(path);
        return mediaFile == null ? null : mediaFile.mimeType;
    }

    /**
     * Always returns a non-null ACTION_VIEW intent. When the extension is unknown, the intent
     * carries neither data nor type, so the caller has to check for that before starting it.
     */
    public static Intent buildIntent(Context context, String path) {
        String mimeType = getMimeTypeForPath(path);
        Uri uri = null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (mimeType != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Without this flag, the receiving app could not read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // getFileUri dereferences the result of getFileType without a null check. Calling
                // it only here, after mimeType was found non-null, guarantees that result exists.
                uri = getFileUri(context, path);
                if (null == uri) {
                    // The authority must match a FileProvider declared in the manifest.
                    // getUriForFile throws IllegalArgumentException for a file outside the
                    // provider's configured paths, and nothing here catches it.
                    uri = FileProvider.getUriForFile(context.getApplicationContext(),
                            context.getPackageName() + ".FileProvider", new File(path));
                }
                ZLog.i("content uri:" + uri);
                intent.setDataAndType(uri, mimeType);
            } else {
                intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
            }
        }
        return intent;
    }

    /**
     * Looks up the MediaStore row whose stored path equals the given path and returns that row's
     * content URI, or null when there is no row or the query fails. The path must have a
     * registered extension, because type is used without a null check.
     */
    private static Uri getFileUri(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        MediaFileType type = null;
        Cursor cursor = null;
        String id = null;
        String[] projection = null;
        String selection = null;
        Uri filesUri = null;
        // The match is exact string equality on the DATA column, so the path must be spelled
        // exactly as MediaStore recorded it.
        String[] selectionValue = {path};
        type = getFileType(path);
        // The category picks the images, video or audio table. Any other category, such as a PDF,
        // leaves filesUri null and goes straight to the generic files table.
        if (isImageFileType(type.fileType)) {
            filesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{
                    BaseColumns._ID
            };
            selection = MediaStore.MediaColumns.DATA + " = ?";
        } else if (isVideoFileType(type.fileType)) {
            filesUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{
                    BaseColumns._ID
            };
            selection = MediaStore.Video.VideoColumns.DATA + " = ?";
        } else if (isAudioFileType(type.fileType)) {
            filesUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            projection = new String[]{
                    BaseColumns._ID
            };
            selection = MediaStore.Audio.AudioColumns.DATA + " = ?";
        }
        ContentResolver cr = context.getContentResolver();
        try {
            if (filesUri != null) {
                cursor = cr.query(filesUri, projection,
                        selection, selectionValue, null);
            }
            // Fall back to the generic files table when the media table has no match
            if (cursor == null || cursor.getCount() == 0) {
                // The empty cursor is closed before the variable is reused; otherwise it would
                // never reach the close in the finally block.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
                // filesUri is reassigned here, so a match from this query is returned as a URI on
                // the files table, not the media table.
                filesUri = MediaStore.Files.getContentUri("external");
                projection = new String[]{
                        BaseColumns._ID
                };
                selection = MediaStore.Files.FileColumns.DATA + " = ?";
                cursor = cr.query(filesUri, projection,
                        selection, selectionValue, null);
            }
            // Only the first matching row is used; moveToNext on a fresh cursor moves to that row.
            if (cursor != null && cursor.moveToNext()) {
                id = cursor.getString(cursor.getColumnIndex(BaseColumns._ID));
            }
        } catch (Exception e) {
            // Any query failure is logged and leaves id null, so the method returns null and
            // buildIntent falls back to FileProvider.
            ZLog.e("getFileUri error:" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (!TextUtils.isEmpty(id)) {
            return Uri.withAppendedPath(filesUri, id);
        }
        return null;
    }

    /**
     * Finds the images-table _id for an exact path and returns it as an images content URI, or
     * null. A null cursor makes moveToFirst throw, which the catch absorbs, so the method then
     * returns null.
     */
    private static Uri getImageUriFromPath(Context ctx, String path) {
        Context mContext = ctx;
        ContentResolver cr = mContext.getContentResolver();
        StringBuffer buff = new StringBuffer();
        // Builds the selection "(_data=?)", which binds the path as a query argument rather than
        // inserting it into the SQL text.
        buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                .append("?").append(")");
        Cursor cur = null;
        int imageId = 0;
        try {
            cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID},
                    buff.toString(), new String[]{path}, null);
            // Walks every matching row, so when several rows share the path the last one's _id is
            // kept. An empty cursor fails moveToFirst and is already after last, so the loop body
            // never runs.
            for (cur.moveToFirst(); !cur.isAfterLast(); ) {
                int columnIndex = cur.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                imageId = cur.getInt(columnIndex);
                cur.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null)
                cur.close();
        }
        Uri uri = null;
        // An _id of 0 is treated as no match, the same as an empty result.
        if (imageId != 0) {
            // The prefix is the string form of the external images content URI, and the id is
            // appended as its last segment.
            uri = Uri.parse("content://media/external/images/media/" + imageId);
        }
        return uri;
    }

    /**
     * Uses the caller's MIME type and skips both the extension lookup and the MediaStore query. On
     * API 24 and above it always goes through FileProvider, with the same authority rule as the
     * two-argument overload.
     */
    public static Intent buildIntent(Context context, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A null mimeType leaves the intent without data or type, as in the two-argument overload.
        if (mimeType != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(FileProvider.getUriForFile(context.getApplicationContext(),
                        context.getPackageName() + ".FileProvider", new File(path)), mimeType);
            } else {
                intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
            }
        }
        return intent;
    }

    /**
     * Returns null for a null package name, for a package with no launchable activity, or when the
     * package manager throws, since any exception is swallowed.
     */
    public static Intent getInstalledAppIntent(Context context, String packageName) {
        Intent intent = null;
        try {
            if (packageName != null) {
                PackageManager pm = context.getPackageManager();
                intent = pm.getLaunchIntentForPackage(packageName);
            }
        } catch (Exception e) {
        }
        return intent;
    }

    public static String getMimeTypeForType(int type) {
        String minetype = null;
        switch (type) {
            case 31:
                minetype = "image/*";
                break;
            case 32:
                minetype = "audio/*";
                break;
            case 33:
                minetype = "video/*";
                break;
            case 4:
            case 30:
                minetype = "application/vnd.android.package-archive";
                break;
            case 5:
                minetype = "text/x-vcard";
                break;
            default:
                break;
        }
        return minetype;
    }
}
