package cn.dradaria.flycow.utils;

import android.net.wifi.WifiManager;

import cn.dradaria.flycow.common.utils.ZLog;

import java.lang.reflect.Method;

/**
 * Reaches WifiManager's hidden backup API: retrieveBackupData() gives the saved networks as a
 * byte[] (XML), restoreBackupData(byte[]) adds them back. A framework without these methods, or
 * one that refuses the call, gives the failure value each method documents.
 */
public class WifiReflectUtils {
    private static final String RETRIEVE_BACKUP_DATA = "retrieveBackupData";
    private static final String RESTORE_BACKUP_DATA = "restoreBackupData";

    /**
     * Whether wifiManager has the method named methodName; null asks for both backup methods.
     */
    public static boolean isHaveWifiBackupAPI(WifiManager wifiManager, String methodName) {
        if (methodName != null) {
            return hasMethod(wifiManager, methodName);
        }
        return hasMethod(wifiManager, RETRIEVE_BACKUP_DATA) && hasMethod(wifiManager, RESTORE_BACKUP_DATA);
    }

    /**
     * @return the saved networks as a byte[], or null on failure
     */
    public static Object wifiManagerAchieveConfiguredNetworks(WifiManager wifiManager) {
        try {
            return wifiManager.getClass().getMethod(RETRIEVE_BACKUP_DATA).invoke(wifiManager);
        } catch (Exception e) {
            ZLog.e("flycowwifi", "retrieveBackupData failed: " + e);
            return null;
        }
    }

    /**
     * @return 0 once the networks are handed over, -1 on failure
     */
    public static Integer wifiManagerSetConfiguredNetworks(WifiManager wifiManager, byte[] data) {
        try {
            wifiManager.getClass().getMethod(RESTORE_BACKUP_DATA, byte[].class).invoke(wifiManager, data);
            return 0;
        } catch (Exception e) {
            ZLog.e("flycowwifi", "restoreBackupData failed: " + e);
            return -1;
        }
    }

    private static boolean hasMethod(WifiManager wifiManager, String name) {
        if (wifiManager != null) {
            for (Method method : wifiManager.getClass().getMethods()) {
                if (method.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }
}
