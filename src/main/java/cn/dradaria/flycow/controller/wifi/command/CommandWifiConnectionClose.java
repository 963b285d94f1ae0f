/*
 * Captures a WifiConnection, a result string and a Context, and on execute() calls
 * closeWifiConnection with the Context first and the string second.
 */
package cn.dradaria.flycow.controller.wifi.command;

import android.content.Context;

import cn.dradaria.flycow.controller.wifi.WifiConnection;

public class CommandWifiConnectionClose implements ICommand {
    private WifiConnection mWifiConn = null;
    private Context mContext = null;
    private String mResult;

    /**
     * The constructor takes the string before the Context, which is the reverse of the order
     * closeWifiConnection receives them.
     */
    public CommandWifiConnectionClose(WifiConnection wifiConnection, String result, Context context) {
        mWifiConn = wifiConnection;
        mResult = result;
        mContext = context;
    }

    @Override
    public void execute() {
        mWifiConn.closeWifiConnection(mContext, mResult);
    }
}
