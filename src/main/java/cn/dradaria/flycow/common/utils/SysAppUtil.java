/*
 * Maps integer system-app type codes to package names and to localized display labels, checks
 * whether a type is listed in the system_app_type resource array, and checks whether the app is in
 * the foreground. The launcher and clock packages depend on DeviceManagerUtils.isZTENubiaDevice;
 * the other types map to fixed packages. The two switch statements use the same codes, 11 to 17.
 * isSysAppType consults only the resource array, not the switches, so a type can pass it and still
 * map to null in both lookups. Adding a type means updating both switches and the resource array
 * together.
 */
package cn.dradaria.flycow.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import cn.dradaria.flycow.utils.DeviceManagerUtils;
import com.dradaria.transfercommon.R;

import java.util.List;

/**
 * 系统APP工具类
 */

public class SysAppUtil {

    // NUBIA的launcher包名
    public static final String PACKAGE_NUBIA_LAUNCHER = "cn.dradaria.launcher";
    // ZTE的launcher包名
    public static final String PACKAGE_ZTE_LAUNCHER = "com.talletia.mifavor.launcher";

    // NUBIA的闹钟包名
    public static final String PACKAGE_NUBIA_DESKCLOCK = "cn.dradaria.deskclock.preset";
    // ZTE的闹钟包名
    public static final String PACKAGE_ZTE_DESKCLOCK = "talletia.com.cn.alarmclock";

    // NUBIA中的日历APP包名
    public static final String PACKAGE_NUBIA_CALENDAR = "cn.dradaria.calendar.preset";
    // ZTE中的日历APP包名
    public static final String PACKAGE_ZTE_CALENDAR = "com.android.calendar";

    // NUBIA中的便签APP包名
    public static final String PACKAGE_NUBIA_NOTEPAD = "cn.dradaria.notepad.preset";

    // 设置APP包名
    public static final String PACKAGE_SETTING = "com.android.settings";

    /**
     * A linear scan over the resource array; an empty array always gives false.
     */
    public static boolean isSysAppType(Context context, int appType) {
        int[] typeArray = context.getResources().getIntArray(R.array.system_app_type);
        for (int i = 0; i < typeArray.length; i++) {
            if (appType == typeArray[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查应用程序是否在前台
     */
    public static boolean isForeground(Context context) {
        // A null context means "not foreground".
        if (context != null) {
            ActivityManager activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                    .getRunningAppProcesses();
            // getRunningAppProcesses can return null, and in that case the result is false.
            if (appProcesses != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // Only the process whose name equals the package name is matched, so a
                    // secondary process such as "pkg:remote" is ignored.
                    if (TextUtils.equals(appProcess.processName, context.getPackageName())) {
                        // Only IMPORTANCE_FOREGROUND counts; visible or service-level importance
                        // returns false.
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 获取Launcher的包名
     */
    public static String getPackageLauncher() {
        /** 区分Launcher的应用包名 **/
        return DeviceManagerUtils.isZTENubiaDevice()?
                PACKAGE_ZTE_LAUNCHER : PACKAGE_NUBIA_LAUNCHER;
    }

    /**
     *  获取闹钟的包名
     */
    public static String getPackageDeskclock() {
        /** 区分闹钟的应用包名 **/
        return DeviceManagerUtils.isZTENubiaDevice()?
                PACKAGE_ZTE_DESKCLOCK : PACKAGE_NUBIA_DESKCLOCK ;
    }

    /**
     * 通过系统类型获取系统应用程序包名
     * @param  appType 应用程序类型
     * @return 返回应用程序包名称
     */
    public static String getPackageNameByType(int appType) {
        // Stays null for any code outside 11 to 17, so callers must handle null.
        String sysPackageName = null;

        /** 按系统应用类型区分 **/
        switch (appType) {
            // Example: type 15 on a device where isZTENubiaDevice is true gives
            // com.talletia.mifavor.launcher; on other devices it gives cn.dradaria.launcher.
            case 15:                 // Launcher
                sysPackageName = getPackageLauncher();
                break;
            case 12:
                sysPackageName = getPackageDeskclock();
                break;
            // Type 13 returns the Nubia calendar package on every device, unlike types 12 and 15,
            // which check the device.
            case 13:
                sysPackageName = PACKAGE_NUBIA_CALENDAR;
                break;
            case 14:
                sysPackageName = "cn.dradaria.browser";
                break;
            case 11:
                sysPackageName = PACKAGE_NUBIA_NOTEPAD;
                break;
            case 16:
                sysPackageName = PACKAGE_SETTING;
                break;
            case 17:
                sysPackageName = "cn.dradaria.security2";
                break;
            default :
                break;
        }
        return sysPackageName;
    }

    /**
     * Uses the same codes as getPackageNameByType and returns the matching string resource, or
     * null for unknown codes.
     */
    public static String getNameByType(Context context, int appType) {
        String result = null;
        Resources resources = context.getResources();

        // 按系统应用类型区分
        switch (appType) {
            case 15:                 // Launcher
                result = resources.getString(R.string.str_launcher_data);
                break;
            case 12:
                result = resources.getString(R.string.str_deskclock_data);
                break;
            case 13:
                result = resources.getString(R.string.str_calendar_data);
                break;
            case 14:
                result = resources.getString(R.string.str_browser_data);
                break;
            case 11:
                result = resources.getString(R.string.str_note_data);
                break;
            case 16:
                result = resources.getString(R.string.str_settings_data);
                break;
            case 17:
                result = resources.getString(R.string.str_security_data);
                break;
            default :
                break;
        }

        return result;
    }

}
