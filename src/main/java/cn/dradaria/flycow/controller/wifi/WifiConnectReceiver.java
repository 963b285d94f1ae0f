/*
 * Broadcast receiver that turns Wi-Fi network state changes into calls on a WifiBroadCastOperator.
 * For each NETWORK_STATE_CHANGED_ACTION it reads the NetworkInfo extra, takes WifiInfo from the
 * intent or else from WifiManager, resolves a readable SSID, and reports a connection result with
 * a numeric code chosen per network state. A connection counts as successful only when a BSSID is
 * known and the SSID contains "_nubia". Other actions are ignored.
 */
package cn.dradaria.flycow.controller.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.dradaria.flycow.common.utils.ZLog;

import java.util.List;

/**
 * 监听 WIFI 连接情况。
 */
public class WifiConnectReceiver extends BroadcastReceiver {

    /**
     * Receives every reported result; it is never null-checked, so it must be set before the
     * receiver is registered.
     */
    private WifiConnectionManager.WifiBroadCastOperator mWifiOperator;
    /**
     * Set on each broadcast before huntForSSID runs, which relies on it.
     */
    private WifiManager mWifiManager;

    public WifiConnectReceiver(WifiConnectionManager.WifiBroadCastOperator operator) {
        mWifiOperator = operator;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        /*
         * 用于监听网络连接在离线状态
         */
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing NetworkInfo extra ends handling with only an error log.
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            // get the newly changed name 切换后的wifi热点名
            if (parcelableExtra != null) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                mWifiManager = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                // Falls back to the live connection info when the broadcast carries no WifiInfo.
                WifiInfo wifiInfo = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                if (wifiInfo == null) {
                    wifiInfo = mWifiManager.getConnectionInfo();
                }

                // Stays empty when no WifiInfo is available, so callbacks receive "" rather than
                // null.
                String currentWifiName = "";
                if (wifiInfo != null) {
                    currentWifiName = huntForSSID(wifiInfo);
                }

                ZLog.i(">>>>>>Wifi state is networkInfo.getState() = " + networkInfo.getState()
                        + " SSID = " + currentWifiName);
                // CONNECTING and any state not listed are only logged; every other listed state
                // reports a failure result.
                switch (networkInfo.getState()) {
                    // 显示连接状态
                    case CONNECTED:
                        // The BSSID is taken from the intent first and from WifiInfo when the
                        // intent has none.
                        String bssid = intent.getStringExtra(WifiManager.EXTRA_BSSID);
                        // intent不能得到bssid
                        if (TextUtils.isEmpty(bssid)) {
                            if (wifiInfo != null) {
                                bssid = wifiInfo.getBSSID();
                            }
                        }

                        if (currentWifiName != null) {
                            ZLog.i(">>>>>>Wifi is CONNECTED " + "and SSID = " + currentWifiName
                                    + " ,bSSID = " + bssid
                            );
                        }

                        // With no BSSID from either source a CONNECTED broadcast reports nothing.
                        // With one, a name such as "Room_nubia" reports true and "Home" reports
                        // false, both with code 5.
                        if (!TextUtils.isEmpty(bssid)) {
                            // If bssid is not null, the connection is successful
                            if (currentWifiName != null && currentWifiName.contains("_nubia")) {
                                // connected && SSID
                                mWifiOperator.disPlayWifiConnResult(context, true,
                                        currentWifiName, 5);
                            } else {
                                mWifiOperator.disPlayWifiConnResult(context, false,
                                        currentWifiName, 5);
                            }
                        }
                        break;
                    case CONNECTING:
                        ZLog.d("wifiap", "CONNECTING");
                        break;
                    case DISCONNECTING:
                        // display connection disconnecting status
                        ZLog.d("wifiap", "DISCONNECTING");
                        // DISCONNECTING reports code 7, while DISCONNECTED below uses 6, so the
                        // receiver can tell the two apart.
                        mWifiOperator.disPlayWifiConnResult(context, false,
                                currentWifiName, 7);
                        break;
                    case DISCONNECTED:
                        // display connection disconnected status
                        ZLog.i(">>>>>>Wifi is DISCONNECTED " + currentWifiName);
                        mWifiOperator.disPlayWifiConnResult(context, false,
                                currentWifiName, 6);
                        break;
                    case UNKNOWN:
                        // display connection unknown status
                        ZLog.d("wifiap", "UNKNOWN");
                        // UNKNOWN reports code 9 and SUSPENDED reports code 8, both as failures
                        // with the current name.
                        mWifiOperator.disPlayWifiConnResult(context, false,
                                currentWifiName, 9);
                        break;
                    case SUSPENDED:
                        // display connection suspended status
                        ZLog.d("wifiap", "SUSPENDED");
                        mWifiOperator.disPlayWifiConnResult(context, false,
                                currentWifiName, 8);
                        break;
                    default:
                        break;
                }
            } else {
                ZLog.e(">>>>>>NETWORK_STATE_CHANGED_ACTION but parcelableExtra is NULL!");
            }
        }

    }

    /**
     * Returns WifiInfo's SSID unless it is null or contains "unknown ssid". In that case it looks
     * for the configured network with the same network id and returns its SSID, or "" when there
     * is no match or no list. For example, an unknown SSID with network id 3 and a saved network 3
     * named Office gives Office.
     */
    private String huntForSSID(WifiInfo wifiInfo) {
        String ssid = wifiInfo.getSSID();
        if (ssid == null || ssid.contains("unknown ssid")) {
            // getConfiguredNetworks can return null, which is handled by the check below and ends
            // with an empty name.
            List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
            if (configs != null) {
                for (WifiConfiguration config : configs) {
                    if (config.networkId == wifiInfo.getNetworkId()) {
                        return config.SSID;
                    }
                }
            }
            ssid = "";
        }
        return ssid;
    }
}
