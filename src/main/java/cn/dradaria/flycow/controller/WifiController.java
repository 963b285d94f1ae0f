/*
 * Exposes the same Wi-Fi hotspot and client operations as WifiAndApControlManager, taking the
 * context at construction. Each method looks up the manager singleton with that context and
 * forwards its arguments unchanged. Because the singleton already exists after the first lookup,
 * the stored context matters only for the call that creates the manager.
 */
package cn.dradaria.flycow.controller;

import android.content.Context;

import java.util.HashMap;

public class WifiController {

	private Context mContext;

	/**
	 * The context is stored as given. The manager converts it to the application context only when
	 * it creates itself.
	 */
	public WifiController(Context context) {
		mContext = context;
	}

	public void startWifiAp(HashMap motherInfo) {
		WifiAndApControlManager manager = WifiAndApControlManager.getInstance(mContext);
		manager.startWifiAp(motherInfo);
	}

	public void closeWifiAp() {
		WifiAndApControlManager manager = WifiAndApControlManager.getInstance(mContext);
		manager.closeWifiAp();
	}

	public void restorationWifiAp() {
		WifiAndApControlManager manager = WifiAndApControlManager.getInstance(mContext);
		manager.restorationWifiAp();
	}

	public void initWifiState() {
		WifiAndApControlManager manager = WifiAndApControlManager.getInstance(mContext);
		manager.initWifiState();
	}

	public void initWifiStateExceptSystemShare() {
		WifiAndApControlManager manager = WifiAndApControlManager.getInstance(mContext);
		manager.initWifiStateExceptSystemShare();
	}



	public void startWifiConnection(HashMap hashMap) {
		WifiAndApControlManager manager = WifiAndApControlManager.getInstance(mContext);
		manager.startWifiConnection(hashMap);
	}

	public void scanWifiConnection(HashMap hashMap) {
		WifiAndApControlManager manager = WifiAndApControlManager.getInstance(mContext);
		manager.scanWifiConnection(hashMap);
	}

	public void clearWifiBlackList() {
		WifiAndApControlManager manager = WifiAndApControlManager.getInstance(mContext);
		manager.clearWifiBlackList();
	}

	public void setWifiAutoJoinEnable(boolean enable) {
		WifiAndApControlManager manager = WifiAndApControlManager.getInstance(mContext);
		manager.setWifiAutoJoinEnable(enable);
	}

	public void closeWifiConnection(HashMap map) {
		WifiAndApControlManager manager = WifiAndApControlManager.getInstance(mContext);
		manager.closeWifiConnection(map);
	}

	public void restorationWifiConnection() {
		WifiAndApControlManager manager = WifiAndApControlManager.getInstance(mContext);
		manager.restorationWifiConnection();
	}

}
