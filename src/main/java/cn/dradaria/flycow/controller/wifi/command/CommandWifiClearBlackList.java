/*
 * Stores a WifiConnection and a Context, and each execute() call hands that Context to
 * clearWifiBlackList, so calling execute() twice repeats the call.
 */
package cn.dradaria.flycow.controller.wifi.command;

import android.content.Context;

import cn.dradaria.flycow.controller.wifi.WifiConnection;

/**
 * 用于清空Wifi黑名单的命令
 *
 */
public class CommandWifiClearBlackList implements ICommand {
    private WifiConnection mWifiConn = null;
    private Context mContext = null;

    public CommandWifiClearBlackList(WifiConnection wifiConnection, Context context) {
        mWifiConn = wifiConnection;
        mContext = context;
    }

    @Override
    public void execute() {
        mWifiConn.clearWifiBlackList(mContext);
    }
}
