/*
 * Records for each system app whether it can take part in data backup, stored as a boolean
 * preference keyed by the app's package name. checkServices acts only on devices that
 * DeviceManagerUtils reports as Nubia devices. On the ZTE variant it takes the app backup service
 * as present; otherwise it requires the zappdatabackup AppBackupService component to resolve. It
 * then calls checkAppServices, which walks the app types in the system_app_type resource. A few
 * packages are marked true outright; the rest need both WRITE_EXTERNAL_STORAGE and a resolvable
 * backup service component. getServiceInfo turns any lookup failure into null.
 */
package cn.dradaria.flycow.utils;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.common.utils.SysAppUtil;
import cn.dradaria.flycow.common.utils.ZLog;

public class CheckServicesUtils {
    /**
     * Static, and set to true only in checkServices. checkAppServices stores this value for apps
     * that pass, so calling it directly before checkServices stores false for them.
     */
    private static boolean mIsAppDataBackupServiceExist = false;
    private static final String mServiceName = "cn.dradaria.databackup.newsolution.aidl.DataBackupService";
    private static final String mZteServiceName = "com.talletia.backup.DataBackupService";

    public static void checkServices(Context context) {
        // On other devices nothing is checked and no preference is written.
        if (DeviceManagerUtils.isNubiaDevice()) {
            if (DeviceManagerUtils.isZTENubiaDevice()) {
                mIsAppDataBackupServiceExist = true;
                checkAppServices(context);
            } else {
                ComponentName componentName = new ComponentName("cn.dradaria.zappdatabackup",
                        "cn.dradaria.zappdatabackup.AppBackupService");
                ServiceInfo appBackupServiceInfo = getServiceInfo(context, componentName);
                if (appBackupServiceInfo != null) {
                    mIsAppDataBackupServiceExist = true;
                    checkAppServices(context);
                }
            }
        }
    }

    public static void checkAppServices(Context context) {
        int[] systemAppType = context.getResources().getIntArray(R.array.system_app_type);
        ComponentName cm;
        String packageName;
        boolean hasSDpermission = false;

        for (int i = 0; i < systemAppType.length; i++) {
            packageName = SysAppUtil.getPackageNameByType(systemAppType[i]);

            // These packages skip both checks and are stored as true. Notepad qualifies only when
            // its target SDK is Q (29) or higher; a target of 28, for example, falls through to
            // the normal checks.
            if ("cn.dradaria.calendar.preset".equals(packageName) ||
                    SysAppUtil.getPackageLauncher().equals(packageName) ||
                    "cn.dradaria.deskclock.preset".equals(packageName) ||
                    ("cn.dradaria.notepad.preset".equals(packageName)
                            && AndroidUtil.getTargetSdk(context,
                            "cn.dradaria.notepad.preset") >= Build.VERSION_CODES.Q)) {
                hasSDpermission = true;
                ZLog.i(packageName + " has SDwpermission:-> directly set to true.");
                PreferenceUtils.setPrefBoolean(context, packageName, hasSDpermission);
                continue;
            }

            // The permission is checked for the named package, not for this app; a package that is
            // not installed is reported as denied.
            int permissionCheck = context.getPackageManager()
                    .checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, packageName);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                hasSDpermission = true;
            } else {
                hasSDpermission = false;
            }
            ZLog.i(packageName + " has SDwpermission:" + hasSDpermission);
            // For the settings package on ZTE devices, the service is looked up under the other
            // class name.
            if ("com.android.settings".equals(packageName) && DeviceManagerUtils.isZTENubiaDevice()) {
                cm = new ComponentName(packageName, mZteServiceName);
            } else {
                cm = new ComponentName(packageName, mServiceName);
            }
            ServiceInfo serviceInfo = getServiceInfo(context, cm);
            // Both the service and the permission are required. If either is missing, false is
            // stored, replacing any earlier true for that package.
            if (serviceInfo != null
                    && hasSDpermission) {
                PreferenceUtils.setPrefBoolean(context, packageName, mIsAppDataBackupServiceExist);
            } else {
                PreferenceUtils.setPrefBoolean(context, packageName, false);
            }
        }
    }

    public static ServiceInfo getServiceInfo(Context context, ComponentName cn) {
        ServiceInfo serviceInfo = null;
        try {
            // Callers only test the result for null, so a missing component and any other failure
            // both count as no service.
            serviceInfo = context.getPackageManager().getServiceInfo(cn,
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            ZLog.e("lqjback getServiceInfo " + cn.toString() + " fail ...");
        } catch (Exception e) {
            ZLog.e("lqjback getServiceInfo " + cn.toString() + " fail2 ...");
        }
        return serviceInfo;
    }
}
