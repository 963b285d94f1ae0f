/*
 * Command object that stores a WifiConnection, a Context and a result string when it is built, and
 * on execute passes that context and string to startWifiContect.
 */
package cn.dradaria.flycow.controller.wifi.command;

import android.content.Context;

import cn.dradaria.flycow.controller.wifi.WifiConnection;

public class CommandWifiConnectionStart implements ICommand {
	private WifiConnection mWifiConn;
	private Context mContext;
	private String mResult;
	
	public CommandWifiConnectionStart(WifiConnection wifiConn,Context context, String result) {
		mWifiConn = wifiConn;
		mContext = context;
		mResult = result;
	}
	
	@Override
	public void execute() {
		mWifiConn.startWifiContect(mContext,mResult);
	}

}
