/*
 * Records whether auto-join should be enabled, along with a WifiConnection and a Context, and on
 * execute() forwards the flag and the Context to setWifiAutoJoinEnable.
 */
package cn.dradaria.flycow.controller.wifi.command;

import android.content.Context;

import cn.dradaria.flycow.controller.wifi.WifiConnection;

public class CommandWifiSetAutoJoinEnable implements ICommand {
    private WifiConnection mWifiConn = null;
    private Context mContext = null;

    /**
     * Starts as false but the constructor always overwrites it with isEnable.
     */
    private boolean mIsEnable = false;

    public CommandWifiSetAutoJoinEnable(
            WifiConnection wifiConnection,
            boolean isEnable,
            Context context) {
        mWifiConn = wifiConnection;
        mIsEnable = isEnable;
        mContext = context;
    }

    @Override
    public void execute() {
        mWifiConn.setWifiAutoJoinEnable(mIsEnable, mContext);
    }
}
