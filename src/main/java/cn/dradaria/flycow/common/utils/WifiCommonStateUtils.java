/*
 * Process-wide static store of Wi-Fi and hotspot state: the previous SSID and password, whether
 * Wi-Fi was open, whether the device AP is open, a reset flag and an integer restoration value.
 * Each is exposed through its own getter and setter. setWifiEnabled toggles Wi-Fi through a bound
 * INBWifiAp service on devices where isZTENubiaDevice is true, and directly through WifiManager
 * everywhere else. Because everything is static, values last for the life of the process and every
 * caller shares them.
 */
package cn.dradaria.flycow.common.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import cn.dradaria.flycow.controller.wifi.INBWifiAp;
import cn.dradaria.flycow.controller.wifi.WifiApBindControl;
import cn.dradaria.flycow.utils.DeviceManagerUtils;

public class WifiCommonStateUtils {

    /**
     * Fetched lazily from the application context on the first setWifiEnabled call and reused
     * afterwards.
     */
    private static WifiManager sWifiManager;
    /**
     * The previous SSID and password stay "" until a setter stores them.
     */
    private static String BEFORE_PASSWORD = "";
    private static String BEFORE_SSID = "";
    private static boolean WIFI_IS_OPEN = false;
    private static int WIFI_CONNECTION_RESTORATION_NAME = 0;
    private static WifiConfiguration wifiApCfg = null;
    private static boolean sDeviceApIsOpen = false;
    /**
     * Starts true, so a reset is needed until something clears the flag.
     */
    private static boolean sNeedReset = true;

    public static boolean getDeviceApIsOpen() {
        return sDeviceApIsOpen;
    }

    public static void setDeviceApIsOpen(boolean deviceApIsOpen) {
        ZLog.i(">>>>>>WifiCommonStateUtils setDeviceApState:" + deviceApIsOpen);
        sDeviceApIsOpen = deviceApIsOpen;
    }

    public static boolean getNeedReset() {
        return sNeedReset;
    }

    public static void setNeedReset(boolean need) {
        sNeedReset = need;
    }

    public static boolean getWifiIsOpen() {
        return WIFI_IS_OPEN;
    }

    public static void setWifiIsOpen(boolean wifiisopen) {
        ZLog.i("WifiCommonStateUtils setWifiOpenstate:" + wifiisopen);
        WIFI_IS_OPEN = wifiisopen;
    }

    public static String getBeforePassword() {
        return WifiCommonStateUtils.BEFORE_PASSWORD;
    }

    public static String getBeforeSsid() {
        return WifiCommonStateUtils.BEFORE_SSID;
    }

    public static void setBeforePassword(String beforepassword) {
        WifiCommonStateUtils.BEFORE_PASSWORD = beforepassword;
    }

    public static void setBeforeSsid(String beforessid) {
        WifiCommonStateUtils.BEFORE_SSID = beforessid;
    }

    public static int getWifiConnRestorationName() {
        return WIFI_CONNECTION_RESTORATION_NAME;
    }

    public static void setWifiConnRestorationName(int winfiCrn) {
        WifiCommonStateUtils.WIFI_CONNECTION_RESTORATION_NAME = winfiCrn;
    }


    /**
     * 设置是否启用WIFI
     *
     * @param enabled 开关
     * @return boolean 启用成功返回true
     */
    public static boolean setWifiEnabled(Context context, boolean enabled) {
        // Stays false on a null context, on a missing service or manager, or on a remote failure.
        boolean rtn = false;
        if (context == null) {
            ZLog.e("setWifiEnabled error because context is null.");
            return rtn;
        }
        int targetVersion = context.getApplicationInfo().targetSdkVersion;
        if (sWifiManager == null) {
            sWifiManager = (WifiManager) (context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        }
        if (DeviceManagerUtils.isZTENubiaDevice()) {
            WifiApBindControl control = WifiApBindControl.getInstance(context.getApplicationContext());
            INBWifiAp ap = control.getNBWifiApService();
            // Binds only when no service is available yet. The service is read again after
            // waitService so that a connection made by the bind is picked up; if it is still null,
            // false is returned.
            if (ap == null) {
                control.bindService();
            }
            control.waitService();
            ap = control.getNBWifiApService();
            if (ap != null) {
                try {
                    ZLog.i("aidl setWifiEnabled() to " + enabled);
                    rtn = ap.setWifiEnabled(enabled);
                    ZLog.i("aidl setWifiEnabled(" + enabled + ") result:" + rtn);
                } catch (RemoteException e) {
                    // A RemoteException is only logged, and the result stays false.
                    ZLog.e("setWifiEnabled exception " + e);
                }
            }
        } else {
            if (sWifiManager != null) {
                // For apps targeting Android 10 (API 29) or later, WifiManager.setWifiEnabled does
                // nothing and returns false.
                rtn = sWifiManager.setWifiEnabled(enabled);
                ZLog.i("direct setWifiEnabled(" + enabled + ") result:" + rtn);
            } else {
                ZLog.e("setWifiEnabled error because sWifiManager is null.");
            }
        }
        return rtn;
    }
}
