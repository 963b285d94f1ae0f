/*
 * Bundles a WifiConnection, a Context, a result string and a flag string, and on execute() passes
 * the Context, result and flag, in that order, to wifiConnectioning.
 */
package cn.dradaria.flycow.controller.wifi.command;

import android.content.Context;

import cn.dradaria.flycow.controller.wifi.WifiConnection;

public class CommandWifiConnectioning implements ICommand {
    private WifiConnection mWifiConn = null;
    private Context mContext = null;
    private String mResult;
    private String mFlag;
    
    /**
     * The strflag parameter becomes the third argument at execute time and result becomes the
     * second.
     */
    public CommandWifiConnectioning(WifiConnection wifiConnection, Context cText, String result,
            String strflag) {
        mWifiConn = wifiConnection;
        mResult = result;
        mContext = cText;
        mFlag = strflag;
    }

    @Override
    public void execute() {
        mWifiConn.wifiConnectioning(mContext, mResult, mFlag);
    }
}
