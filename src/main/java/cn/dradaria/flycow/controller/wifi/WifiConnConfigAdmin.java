package cn.dradaria.flycow.controller.wifi;

import android.net.wifi.WifiConfiguration;

/**
 * Builds the network entry used to join the other phone's hotspot.
 */
public class WifiConnConfigAdmin {

    /**
     * A WPA-PSK entry. SSID and key are in the quoted form Android stores, so the SSID equals
     * WifiInfo.getSSID() once joined.
     */
    public static WifiConfiguration createWifiWpaInfo(String ssid, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        config.preSharedKey = "\"" + password + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return config;
    }
}
