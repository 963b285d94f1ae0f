/*
 * Defines int codes for the kinds of data and files handled, plus static helpers that classify a
 * code or a numeric string and map a MIME type to a code. The string helpers compare the decimal
 * text of the codes, so "4" and "30" count as app types and any other all-digit string as a file
 * type.
 */
package cn.dradaria.flycow.common.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileType {
    public static final int SMS = 1;
    public static final int CALLLOG = 2;
    public static final int APP = 4;
    public static final int CONTACT = 5;

    public static final int DOCUMENT = 7;
    public static final int REGULAR = 10;
    public static final int NOTE = 11;
    public static final int DESKCLOCK = 12;
    public static final int CALENDAR = 13;
    public static final int BROWSER = 14;
    public static final int LAUNCHER = 15;
    public static final int SETTING = 16;
    public static final int SECURITY = 17;
    public static final int WIFI = 18;
    
    public static final int Wechat = 30;
    public static final int Picture = 31;
    public static final int Music = 32;
    public static final int Video = 33;
    
    
    public static final int ZIP_FILE = 34;
    public static final int PDF_FILE = 35;
    public static final int PPT_FILE = 36;
    public static final int WORD_FILE = 37;
    public static final int EXCEL_FILE = 38;
    public static final int TXT_FILE = 39;
    
    
    public static final int APP_DATA = 41;

    public static final int SYSTYPE = 100;
    public static final int MAX = 6;
    public static final int MEDIA = 3;
    
    public static final int AUDIO_VIDEO_PAGE = 1001;
    public static final int RECORD_PAGE = 1002;
    public static final int OTHERS_PAGE = 1003;
    
    
    public FileType() {

    }

    public static int[] getUserHabitTypes() {
        // A new array is built on each call, so callers may change it.
        int[] types = {SETTING, WIFI, LAUNCHER, NOTE, DESKCLOCK, CALENDAR, BROWSER};
        return types;
    }
    
    /**
     * Accepts every type.
     */
    public static boolean isSupport(int type){
        
        return true;
    }
    
    
    public static boolean isNumeric(String str) {
        // The pattern allows zero digits, so an empty string counts as numeric; a null str throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
    
    
    public static boolean isFileType(String type){
        // Compares text: "31" is a file type and "4" is not, while "04" passes because it differs
        // from "4" as text.
        return isNumeric(type) && !(APP + "").equalsIgnoreCase(type) &&
                !(Wechat + "").equalsIgnoreCase(type);
    }

    public static boolean isAppType(String type) {
        return isNumeric(type) && ((APP + "").equalsIgnoreCase(type) || (Wechat + "").equalsIgnoreCase(type));
    }
    
    /**
     * True only for Picture, Music and Video (31 to 33).
     */
    public static boolean isMediaFile(int cate){
        boolean ifYES=false;
        switch(cate){
        case Picture:        
        case Music:
        case Video:
            ifYES=true;
            break;
        }
        return ifYES;
    }
    public static boolean isNeedImport(int type) {
        return  type == CONTACT ||
                type == SMS ||
                type == CALLLOG ||
                type == CALENDAR ||
                type == NOTE ||
                type == DESKCLOCK ||
                type == CALENDAR ||
                type == BROWSER ||
                type == LAUNCHER ||
                type == SETTING ||
                type == SECURITY ||
                type == WIFI||
                type == SYSTYPE;
    }
    
    public static boolean isItemsCacheType(int type) {
        return type == CONTACT ||
                type == SMS ||
                type == CALLLOG;
    }
    
    /**
     * Prefix checks run in order and are case-sensitive; a null mime throws. For example,
     * "image/png" gives 31, "application/pdf" gives 4, and "application/zip" fails the application
     * test and stays 10.
     */
    public static int getFileTypeFromString(String mime) {
        int type = 10;//REGULAR 
        if (mime.startsWith("text/")) {
            type = 7;// DOCUMENT
        } else if (mime.startsWith("image/")) {
            type = 31;// Picture
        } else if (mime.startsWith("audio/")) {
            type = 32;// Music
        } else if (mime.startsWith("video/")) {
            type = 33;// Video
        } else if (mime.startsWith("application/")&& !mime.startsWith("application/zip"))
        {
            type = 4;// APP
            
        }
        return type;
    }
    
}
