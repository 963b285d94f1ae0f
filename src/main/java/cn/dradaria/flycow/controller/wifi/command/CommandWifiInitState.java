/*
 * Stores a WifiAp and a Context so that each execute() call can run initWifiState with that
 * Context; the command holds no other state.
 */
package cn.dradaria.flycow.controller.wifi.command;

import android.content.Context;

import cn.dradaria.flycow.controller.wifi.WifiAp;

public class CommandWifiInitState implements ICommand {
    private WifiAp mWifiAp = null;
    private Context mContext = null;
    
    public CommandWifiInitState(WifiAp WifiAp, Context context){
        mWifiAp = WifiAp;
        mContext = context;
    }
    @Override
    public void execute() {
        mWifiAp.initWifiState(mContext);
    }

}
