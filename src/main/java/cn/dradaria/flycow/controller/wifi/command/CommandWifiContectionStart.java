/*
 * Defers WifiConnection.startWifiContect until execute() is called, then passes it the Context and
 * result string captured by the constructor, in the order they were given.
 */
package cn.dradaria.flycow.controller.wifi.command;

import android.content.Context;

import cn.dradaria.flycow.controller.wifi.WifiConnection;

public class CommandWifiContectionStart implements ICommand {
    private WifiConnection mWifiConn = null;
    private Context mContext =null;
    private String mResult;

    public CommandWifiContectionStart(WifiConnection wifiConnection, Context cxt, String result) {
        mWifiConn = wifiConnection;
        mContext = cxt;
        mResult = result;
    }

    @Override
    public void execute() {
        mWifiConn.startWifiContect(mContext, mResult);
    }
}
