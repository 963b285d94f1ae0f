/*
 * Holds integer codes for the kinds of backup data, plus static checks on those codes and a
 * digits-only string test. isMediaFile recognises only the picture, music and video codes, and
 * isNeedImport only contacts, SMS and call logs.
 */
package cn.dradaria.flycow.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * support file typed
 *
 */
public class FileType {
    public static final int SMS = 1;
    public static final int CALLLOG = 2;
    public static final int MEDIA = 3;
    public static final int APP = 4;
    public static final int CONTACT = 5;
    public static final int MAX = 6;
    public static final int DOCUMENT = 7;
    public static final int SETTING = 8;

    /**
     * Media subtypes; isMediaFile accepts these three, not the general MEDIA code.
     */
    public static final int Picture = 31;
    public static final int Music = 32;
    public static final int Video = 33;

    /**
     * Returns true for every value, including codes not declared here.
     */
    public static boolean isSupport(int type) {
        return true;
    }
    public static boolean isNumeric(String str){
        // matches() needs the whole string to be digits, so "123" passes and "12a" fails.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
     }
    public static boolean isMediaFile(int type) {
        switch (type) {
            case Picture:
            case Music:
            case Video:
                return true;
            default:
                return false;
        }
    }

    public static boolean isNeedImport(int type) {
        return type == CONTACT || type == SMS || type == CALLLOG;
    }
}
