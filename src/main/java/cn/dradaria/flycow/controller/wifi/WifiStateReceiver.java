/*
 * Listens for Wi‑Fi enable-state change broadcasts and logs each new state together with the SSID
 * given at construction.
 */
package cn.dradaria.flycow.controller.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import cn.dradaria.flycow.common.utils.ZLog;

public class WifiStateReceiver extends BroadcastReceiver {
    private String ssid;

    public WifiStateReceiver(WifiConnectionManager.WifiBroadCastOperator cnWifiBroadCastOperator, String ssid) {
        this.ssid = ssid;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ZLog.d("WifiStateReceiver","into onReceive:" + intent.getAction());
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A broadcast without the state extra is read as WIFI_STATE_DISABLED.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                    WifiManager.WIFI_STATE_DISABLED);
            ZLog.d("WifiStateReceiver","wifiState:" + wifiState + ",ssid:" + ssid);
            switch (wifiState) {
                default:
                    break;
            }

        }
    }
}
