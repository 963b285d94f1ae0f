package cn.dradaria.flycow.controller.wifi;

import android.content.Context;
import android.net.wifi.WifiManager;

import cn.dradaria.flycow.common.utils.ZLog;

/**
 * What the joining side needs besides the connect itself: this phone's own hotspot state and
 * close (through WifiHotAdmin), and the vendor framework's auto-join and blacklist switches.
 */
public class WifiConnectionAdmin {
    private static WifiConnectionAdmin instance = null;
    private WifiManager mWifiManager;
    private WifiHotAdmin mWifiHotAdmin;

    private WifiConnectionAdmin(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mWifiHotAdmin = WifiHotAdmin.newInstance(context);
    }

    public static WifiConnectionAdmin newInstance(Context context) {
        if (instance == null) {
            instance = new WifiConnectionAdmin(context);
        }
        return instance;
    }

    public boolean isWifiApEnabled(WifiManager wifiManager) {
        return mWifiHotAdmin.isWifiApEnabled(wifiManager);
    }

    public boolean isWifiApEnabling(WifiManager wifiManager) {
        return mWifiHotAdmin.isWifiApEnabling(wifiManager);
    }

    public void closeWifiAp() {
        mWifiHotAdmin.closeWifiHotConfiguration(mWifiManager, true);
    }

    /**
     * Calls the vendor WifiManager method of the same name; a framework without it leaves
     * auto-join as it is.
     */
    public void setWifiAutoJoinEnable(boolean enable) {
        try {
            mWifiManager.getClass().getMethod("setWifiAutoJoinEnable", boolean.class).invoke(mWifiManager, enable);
        } catch (Exception e) {
            ZLog.e("setWifiAutoJoinEnable not available: " + e);
        }
    }

    /**
     * Calls the vendor WifiManager method of the same name; a framework without it keeps its
     * blacklist.
     */
    public void clearWifiBlackList() {
        try {
            mWifiManager.getClass().getMethod("clearWifiBlackList").invoke(mWifiManager);
        } catch (Exception e) {
            ZLog.e("clearWifiBlackList not available: " + e);
        }
    }
}
