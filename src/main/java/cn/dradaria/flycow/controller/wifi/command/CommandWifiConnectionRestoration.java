/*
 * Keeps a WifiConnection and a Context so that execute() can later call restorationConnection with
 * that Context; the command has no other state and returns nothing.
 */
package cn.dradaria.flycow.controller.wifi.command;

import android.content.Context;

import cn.dradaria.flycow.controller.wifi.WifiConnection;

public class CommandWifiConnectionRestoration implements ICommand {
    private WifiConnection mWifiConn = null;
    private Context mContext =null;

    public CommandWifiConnectionRestoration(WifiConnection wifiConn, Context cxt) {
        mWifiConn = wifiConn;
        mContext = cxt;
    }

    @Override
    public void execute() {
        mWifiConn.restorationConnection(mContext);
    }
}
