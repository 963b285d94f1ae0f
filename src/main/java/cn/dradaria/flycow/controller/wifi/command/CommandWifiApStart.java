/*
 * Captures the arguments for starting the access point and replays them on execute(), passing the
 * Context, a name string and the 5 GHz flag to startWifiAp.
 */
package cn.dradaria.flycow.controller.wifi.command;

import android.content.Context;

import cn.dradaria.flycow.controller.wifi.WifiAp;

public class CommandWifiApStart implements ICommand {
    private WifiAp mWifiAp = null;
    private Context mContext = null;
    private String  mNameType = "";
    private boolean mIsNeed5GBandWifiAp = false;

    public CommandWifiApStart(WifiAp wifiAP, Context context, String result, boolean isNeedWifi5GBandAp) {
        mWifiAp = wifiAP;
        mContext = context;
        // The constructor's result parameter is stored here, so it reaches startWifiAp as the
        // second argument.
        mNameType = result;
        mIsNeed5GBandWifiAp = isNeedWifi5GBandAp;
    }

    @Override
    public void execute() {
        mWifiAp.startWifiAp(mContext, mNameType, mIsNeed5GBandWifiAp);
    }
}
