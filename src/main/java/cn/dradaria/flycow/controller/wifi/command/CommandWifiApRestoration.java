/*
 * Holds a WifiAp and a Context, and each execute() call passes that Context to restorationWifiAp;
 * the constructor only captures the two references.
 */
package cn.dradaria.flycow.controller.wifi.command;

import android.content.Context;

import cn.dradaria.flycow.controller.wifi.WifiAp;

public class CommandWifiApRestoration implements ICommand {
    private WifiAp mWifiAp = null;
    private Context mContext = null;

    public CommandWifiApRestoration(WifiAp wifiAp, Context context) {
        mWifiAp = wifiAp;
        mContext = context;
    }

    @Override
    public void execute() {
        mWifiAp.restorationWifiAp(mContext);
    }
}
