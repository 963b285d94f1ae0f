/*
 * Wraps a WifiAp and a Context so that a later execute() call passes the stored Context to
 * closeWifiAp; constructing it does nothing else.
 */
package cn.dradaria.flycow.controller.wifi.command;

import android.content.Context;

import cn.dradaria.flycow.controller.wifi.WifiAp;

public class CommandWifiApClose implements ICommand {
    private WifiAp mWifiAp = null;
    private Context mContext =null;

    public CommandWifiApClose(WifiAp wifiAP, Context context) {
        mWifiAp = wifiAP;
        mContext = context;
    }

    @Override
    public void execute() {
        mWifiAp.closeWifiAp(mContext);
    }
}
