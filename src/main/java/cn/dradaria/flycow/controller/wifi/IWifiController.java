package cn.dradaria.flycow.controller.wifi;

import android.content.Context;

import java.util.HashMap;

/**
 * Receives the outcomes of WifiConnection: joined or lost the peer's hotspot, a filtered scan
 * list (key 1), and a share hotspot whose address answers.
 */
public interface IWifiController {
    void connected();

    void disconnected();

    void wifiList(HashMap<Integer, Object> map);

    void connectHotspotClient(String ip, Context context);
}
