/*
 * Turns Wi-Fi hotspot and client-connection requests into command objects and runs them. Each
 * method builds a fresh WifiAp or WifiConnection receiver and wraps it with the context in one
 * command. That command goes into its own constructor slot of a new WifiApControl or
 * WifiConnectionControl, with null in the other slots, and the matching control method is called.
 * Only the context outlives a call.
 */
package cn.dradaria.flycow.controller.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;

import cn.dradaria.flycow.controller.wifi.command.CommandWifiApClose;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiApRestoration;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiApStart;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiConnectionClose;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiConnectionRestoration;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiConnectionStart;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiConnectioning;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.common.utils.ZLog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class WifiPresenter {
	private Context mContext;

	public WifiPresenter(Context context) {
		mContext = context;
	}

	public void startWifiAp() {
		WifiAp mWifiAp = new WifiAp();
		CommandWifiApStart mCommandWifiApStart = new CommandWifiApStart(mWifiAp, mContext, "flycow", false);
		// The start command sits in the first slot, so startWifiAp is the only control method that
		// can act here while the other slots are null.
		WifiApControl mWifiApControl = new WifiApControl(mCommandWifiApStart, null, null, null);
		mWifiApControl.startWifiAp();
	}

	public void closeWifiAp() {
		WifiAp mWifiAp = new WifiAp();
		CommandWifiApClose mCommandWifiApClose = new CommandWifiApClose(mWifiAp, mContext);
		// The close command takes the second slot, which closeWifiAp reads.
		WifiApControl mWifiApControl = new WifiApControl(null, mCommandWifiApClose, null, null);
		mWifiApControl.closeWifiAp();
	}

	public void RestorationWifiAp() {
		WifiAp mWifiAp = new WifiAp();
		CommandWifiApRestoration mCommandWifiApRestoration = new CommandWifiApRestoration(mWifiAp, mContext);
		// The restoration command takes the third slot, matching restorationWifiAp.
		WifiApControl mWifiApControl = new WifiApControl(null, null, mCommandWifiApRestoration, null);
		mWifiApControl.restorationWifiAp();
	}

	public void scanWifiConnection(HashMap map) {
		// The map must use Integer keys: 1 maps to the chosen ScanResult and 2 to a list of
		// ScanResults. A Long key such as 1L does not match, and a value of another type throws
		// ClassCastException.
		ScanResult scanResult = (ScanResult) map.get(1);
		List<ScanResult> listwifi = (List<ScanResult>) map.get(2);
		// A missing entry or an empty SSID skips the attempt; only the SSID string is handed to
		// the connecting command.
		if (scanResult != null && !scanResult.SSID.equals("")) {
			ZLog.i("scanWifiHot " + scanResult.SSID);
			WifiConnection mWifiConnection = new WifiConnection();
			CommandWifiConnectioning mCommandWifiConnectioning = new CommandWifiConnectioning(mWifiConnection, mContext, scanResult.SSID, null);
			// The connecting command sits in the third slot, which wifiConnectioning reads.
			WifiConnectionControl mWifiConnectionControl = new WifiConnectionControl(null, null, mCommandWifiConnectioning, null);
			mWifiConnectionControl.wifiConnectioning();
		}
	}

	public void startWifiConnection() {
		WifiConnection mWifiConnection = new WifiConnection();
		CommandWifiConnectionStart mCommandWifiConnectionStart = new CommandWifiConnectionStart(mWifiConnection, mContext, "yes");
		WifiConnectionControl mWifiConnectionControl = new WifiConnectionControl(mCommandWifiConnectionStart, null, null, null);
		// The start command takes the first slot, and the string "yes" is passed to it as given.
		mWifiConnectionControl.startWifiContection();
	}

	public void closeWifiConnection() {
		ZLog.i("closeWifiConnection");
		WifiConnection mWifiConnection = new WifiConnection();
		CommandWifiConnectionClose mCommandWifiConnectionClose = new CommandWifiConnectionClose(mWifiConnection, null, mContext);
		WifiConnectionControl mWifiConnectionControl = new WifiConnectionControl(null, mCommandWifiConnectionClose, null, null);
		// The EventBus message with code 717 is posted before the close command runs.
		EventBus.getDefault().post(new NMessage(717));
		mWifiConnectionControl.closeWifiConnection();
	}

	public void RestorationWifiConnection() {
		ZLog.i("RestorationWifiConnection");
		WifiConnection mWifiConnection = new WifiConnection();
		CommandWifiConnectionRestoration mCommandWifiConnectionRestoration = new CommandWifiConnectionRestoration(mWifiConnection, mContext);
		// The restoration command takes the fourth slot of WifiConnectionControl.
		WifiConnectionControl mWifiConnectionControl = new WifiConnectionControl(null, null, null, mCommandWifiConnectionRestoration);
		mWifiConnectionControl.restorationWifiConnection();
	}

}
