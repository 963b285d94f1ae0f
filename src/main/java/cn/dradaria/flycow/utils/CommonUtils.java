/*
 * Small static helpers for storage space, process state, layout selection, launcher icon
 * animation, status-bar panels, name sorting and one Wi-Fi setting. Most methods stand alone and
 * take a Context for system access. Two pairs share static state: the one-hand flag set by
 * setOneHandMode decides which layout getLayoutResId returns, and the Wi-Fi value cached by
 * ensureCloseWifiSelectMenu is what restoreWifiSelectMenu later writes back, so ensure must run
 * before restore.
 */
package cn.dradaria.flycow.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;

import java.io.File;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CommonUtils {

    /**
     * Widens a boxed Integer or Long to long; any other type, including null, yields 0, so callers
     * cannot tell a stored zero from a missing or unsupported value.
     */
    public static long getLongValue(Object obj) {

        if (obj instanceof Integer) {
            return (Integer) obj;
        } else if (obj instanceof Long) {
            return (Long) obj;
        }

        return 0;
    }

    /**
     * 当有效存储空间剩余小于200M,返回true
     */
    public static boolean isDeviceLeftSpaceNotEnough() {
        String sDCString = android.os.Environment.getExternalStorageState();
        long avaliableSpare = 0;
        if (android.os.Environment.MEDIA_MOUNTED.equals(sDCString)) {
            File pathFile = android.os.Environment.getExternalStorageDirectory();
            android.os.StatFs statfs = new android.os.StatFs(pathFile.getPath());
            // The block size in bytes times the count of available blocks gives free bytes, and
            // two divisions by 1024 turn it into MiB; for example 4096 × 51200 = 209715200 bytes =
            // 200 MiB, which is not below 200, so the method returns false.
            long nTotalBlocks = statfs.getBlockSize();
            long nAvailaBlock = statfs.getAvailableBlocks();
            avaliableSpare = nTotalBlocks * nAvailaBlock / 1024 / 1024;
        }

        // When external storage is not mounted the space stays 0, so the method reports not enough
        // space.
        if (avaliableSpare < 200) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when a running process named after this package has an importance other
     * than foreground; a null process list or no matching process gives false.
     */
    public static boolean isAppInBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getApplicationContext().getPackageName())
                    && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Shared with getLayoutResId; it starts true, so the one-hand layouts are used until
     * setOneHandMode(false) is called.
     */
    private static boolean sIsOneHandMode = true;

    public static boolean isOneHandMode() {
        return sIsOneHandMode;
    }

    public static void setOneHandMode(boolean oneHandMode) {
        sIsOneHandMode = oneHandMode;
    }

    /**
     * For a name such as "main" it also looks up "main_one_hand" and returns that id only when
     * one-hand mode is on and the id is positive; otherwise it returns the base id, which is 0
     * when getIdentifier finds no such layout. An empty or null name returns -1 without any
     * lookup.
     */
    public static int getLayoutResId(Context context, String originLayoutResName) {
        int oneHandLayoutResId = -1;
        if (!TextUtils.isEmpty(originLayoutResName)) {
            Resources resource = context.getResources();
            String packageName = context.getPackageName();
            int originLayoutResId = resource.getIdentifier(originLayoutResName, "layout",
                    packageName);
            oneHandLayoutResId = resource.getIdentifier(originLayoutResName + "_" + "one_hand",
                    "layout", packageName);
            oneHandLayoutResId = (!sIsOneHandMode || oneHandLayoutResId <= 0) ? originLayoutResId
                    : oneHandLayoutResId;
        }
        return oneHandLayoutResId;
    }

    private static final String EXTRA_PACKAGE_NAME = "packageName";
    private static final String EXTRA_CLASS_NAME = "className";
    private static final String EXTRA_IS_END = "end";
    private static final String EXTRA_BINDER = "binder";
    private static final String EXTRA_XML_NAME = "xmlName";
    private static final String ARG_ANIM_BG_RUNNING = "anim_bg_running";
    private static final String METHOD_FANCY_ICON = "fancyIcon";
    private static final Uri FANCY_ICON_URI = Uri
            .parse("content://cn.dradaria.launcher.unreadMark");

    public static final String ICON_ANIM_ACTION = "cn.dradaria.launcher.fancyicon.check";

    /**
     * Asks the launcher's content provider, through ContentResolver.call, to start or stop the
     * background-running animation on this app's splash activity icon. A start request carries a
     * fresh Binder and a null xml name, while an end request carries only the end flag. Any
     * failure, such as a missing provider, is printed and ignored.
     */
    public static void makeBgRunningIconAnim(Context context, boolean isEnd) {
        ZLog.i("makeBgRunningIconAnim isEnd:" + isEnd);
        try {
            Bundle extras = new Bundle();
            extras.putString(EXTRA_PACKAGE_NAME, "cn.dradaria.flycow");
            extras.putString(EXTRA_CLASS_NAME, "cn.dradaria.flycow.ui.SplashScreenActivity");
            if (isEnd) {
                extras.putBoolean(EXTRA_IS_END, true);
            } else {
                extras.putBinder(EXTRA_BINDER, new Binder());
                extras.putString(EXTRA_XML_NAME, null);
            }
            context.getApplicationContext().getContentResolver().call(FANCY_ICON_URI,
                    METHOD_FANCY_ICON, ARG_ANIM_BG_RUNNING, extras);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a vendor static method by reflection, passing this app's package, a label and two
     * flags; when the class or method is absent on the device, the failure is only logged.
     */
    public static void closeControlCenter() {
        ZLog.i("sendBroadcast to close ControlCenter for show share receive dialog");
        try {
            Class<?> reflectClass = Class.forName("nubia.os.ApplicationManager$Trigger");
            Method method = reflectClass.getMethod("noteActionMutex", String.class, String.class,
                    boolean.class, boolean.class);
            method.invoke(null, "cn.dradaria.flycow", "temp2openDialog", true, false);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ZLog.e("closeControlCenter ApplicationManager$Trigger class not found");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            ZLog.e("closeControlCenter noteActionMutex method not found");
        } catch (Exception e) {
            e.printStackTrace();
            ZLog.e("closeControlCenter Exception");
        }
    }

    /**
     * Collapses the status-bar panels, then sends a change notification on a system-settings URI
     * so that observers of that key react; no setting value is written.
     */
    public static void closeControlCenter2(Context context) {
        invokeStatusBar(context, "collapsePanels");
        context.getContentResolver().notifyChange(
                Settings.System.getUriFor("nubia_close_control_center"),
                null);
    }

    /**
     * Looks up the "statusbar" service and invokes the named public no-argument StatusBarManager
     * method on it; any reflection or invocation failure is logged and the call has no effect.
     */
    private static void invokeStatusBar(Context context, String methodName) {
        Object service = context.getSystemService("statusbar");
        try {
            Class<?> statusBarManager = Class.forName("android.app.StatusBarManager");
            Method method = statusBarManager.getMethod(methodName);
            method.setAccessible(true);
            method.invoke(service);
        } catch (Exception e) {
            ZLog.e("invokeStatusBar error:" + e);
        }
    }

    /**
     * Sorts the caller's list in place.
     */
    public static void sortByPinyin(List<FileItem> tempFileList) {
        Collections.sort(tempFileList, sPinyinComparator);
    }

    /**
     * Compares names with a Collator for the default locale after removeSpace, so leading blanks
     * and non-breaking spaces do not affect the order.
     */
    private static Comparator sPinyinComparator = new Comparator<FileItem>() {
        @Override
        public int compare(FileItem itemLeft, FileItem itemRight) {
            return Collator.getInstance().compare(CommonUtils.removeSpace(itemLeft.getName()),
                    CommonUtils.removeSpace(itemRight.getName()));
        }
    };

    public static String removeSpace(String name) {
        return TextUtils.isEmpty(name) ? "" : name.trim().replaceAll("\\u00A0+", "");
    }

    private static final String KEY_NETWORK_SWITCH = "wifi_menu_smartselectnetwork_on";
    /**
     * Holds the value read by ensureCloseWifiSelectMenu; it stays 1 until a read happens, so
     * restore called first would write 1.
     */
    private static int sWifiSmartSelectMenu = 1;

    public static void ensureCloseWifiSelectMenu(Context mContext) {
        // If KEY_NETWORK_SWITCH is 1, set value to 0
        try {
            // The read defaults to 1 when the key is absent, and that value is cached before the
            // setting is forced to 0.
            sWifiSmartSelectMenu = Settings.Global.getInt(mContext.getContentResolver(),
                    KEY_NETWORK_SWITCH, 1);
            ZLog.i("ensureCloseWifiSelectMenu>>>>>>get sWifiSmartSelectMenu = "
                    + sWifiSmartSelectMenu);
            if (sWifiSmartSelectMenu == 1) {
                Settings.Global.putInt(mContext.getContentResolver(), KEY_NETWORK_SWITCH, 0);
            }
        } catch (Exception e) {
            ZLog.e("ensureCloseWifiSelectMenu>>>>>>set to 0 error:" + e);
        }
    }

    public static void restoreWifiSelectMenu(Context mContext) {
        ZLog.i("restoreWifiSelectMenu>>>>>>cached value-> " + sWifiSmartSelectMenu);
        // Only a cached 1 is written back; a cached 0 leaves the setting as it is.
        if (sWifiSmartSelectMenu == 1) {
            // The cached value was 1, so restore it to 1
            try {
                boolean score = Settings.Global.putInt(mContext.getContentResolver(),
                        KEY_NETWORK_SWITCH, sWifiSmartSelectMenu);
                ZLog.i("restoreWifiSelectMenu>>>>>>restore to " + sWifiSmartSelectMenu
                        + ": result :"
                        + score);
            } catch (Exception e) {
                ZLog.e("restoreWifiSelectMenu>>>>>>restore to 1 error:" + e);
            }
        }
    }

}
