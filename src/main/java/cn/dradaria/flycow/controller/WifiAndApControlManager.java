/*
 * Runs Wi-Fi hotspot and Wi-Fi client operations on one background thread owned by a process-wide
 * singleton. Each public request first checks that the executor is still running and that the
 * device is not being driven by the monkey test tool. It then queues a task that builds a fresh
 * WifiAp or WifiConnection, wraps one command in a WifiApControl or WifiConnectionControl, and
 * invokes it. Connection tasks register this manager as their IWifiController, so the callbacks at
 * the end of the class turn results into EventBus posts or a hotspot client request.
 */
package cn.dradaria.flycow.controller;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.flycow.controller.wifi.IWifiController;
import cn.dradaria.flycow.controller.wifi.WifiAp;
import cn.dradaria.flycow.controller.wifi.WifiApControl;
import cn.dradaria.flycow.controller.wifi.WifiConnection;
import cn.dradaria.flycow.controller.wifi.WifiConnectionControl;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiApClose;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiApRestoration;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiApStart;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiClearBlackList;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiConnectionClose;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiConnectionRestoration;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiConnectioning;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiContectionStart;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiInitState;
import cn.dradaria.flycow.controller.wifi.command.CommandWifiSetAutoJoinEnable;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.share.controller.ConnectHotspotClient;
import cn.dradaria.share.model.DeviceInfo;
import cn.dradaria.system.share.SystemShareProviderUpdater;
import cn.dradaria.system.share.SystemShareStatus;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WifiAndApControlManager implements IWifiController {

	/**
	 * Volatile so that the unlocked null check in getInstance sees a fully constructed instance
	 * published by another thread.
	 */
	private static volatile WifiAndApControlManager sWifiAndApControlManager;

	/**
	 * A single thread runs the queued tasks one at a time, in the order they were submitted, so a
	 * close can never overlap a start.
	 */
	private ExecutorService mSingleExecutorService;

	/**
	 * The application context taken from the caller's context, so the long-lived singleton does
	 * not keep an Activity alive.
	 */
	private Context mContext;

	/**
	 * Map key whose optional Boolean value in startWifiAp's argument asks for a 5 GHz hotspot; key
	 * 1 of the same map holds the hotspot name.
	 */
	public static final int IS_5G_BAND_WIFI_AP_NEED_KEY = 2;

	/**
	 * Double-checked locking: the context is used only when the instance is first created, and
	 * later calls ignore it until destory clears the instance.
	 */
	public static WifiAndApControlManager getInstance(Context context) {
		if (sWifiAndApControlManager == null) {
			synchronized (WifiAndApControlManager.class) {
				if (sWifiAndApControlManager == null) {
					sWifiAndApControlManager = new WifiAndApControlManager(context);
				}
			}
		}
		return sWifiAndApControlManager;
	}

	private WifiAndApControlManager(Context context) {
		ZLog.i("WifiAndApControlManager", "newInstance");
		mContext = context.getApplicationContext();
		mSingleExecutorService = Executors.newSingleThreadExecutor();
	}

	/**
	 * The map is read on the worker thread, not at submission time. For example, {1: "Room", 2:
	 * true} starts a 5 GHz hotspot named Room, {1: "Room"} leaves useFiveGAp false, and a missing
	 * or empty name does nothing.
	 */
	public void startWifiAp(final HashMap motherInfo) {
		if (canOperateDeviceWifiAndAp()) {
			mSingleExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					final String apName = (String) motherInfo.get(1);
					boolean useFiveGAp = false;
					if (motherInfo.containsKey(IS_5G_BAND_WIFI_AP_NEED_KEY)) {
						useFiveGAp = (Boolean) motherInfo.get(IS_5G_BAND_WIFI_AP_NEED_KEY);
					}
					if (apName != null && !apName.equals("")) {
						WifiAp wifiap = new WifiAp();
						CommandWifiApStart commandWifiApStart = new CommandWifiApStart(wifiap, mContext, apName, useFiveGAp);
						// Each hotspot task fills only the constructor position that matches its
						// command (start, close, restoration or init) and leaves the others null.
						WifiApControl control = new WifiApControl(commandWifiApStart, null, null, null);
						ZLog.i("start wifiap");
						// Posted before control.startWifiAp runs, so subscribers are notified
						// before the hotspot start begins.
						EventBus.getDefault().post(new LocalMessage(913));
						control.startWifiAp();
					}
				}
			});

		}
	}

	public void closeWifiAp() {
		ZLog.i("closeWifiAp");
		if (canOperateDeviceWifiAndAp()) {
			mSingleExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					WifiAp wifiap = new WifiAp();
					CommandWifiApClose commandWifiApClose = new CommandWifiApClose(wifiap, mContext);
					WifiApControl control = new WifiApControl(null, commandWifiApClose, null, null);
					control.closeWifiAp();
				}
			});

		}
	}

	public void restorationWifiAp() {
		if (canOperateDeviceWifiAndAp()) {
			mSingleExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					WifiAp wifiap = new WifiAp();
					CommandWifiApRestoration commandWifiApRestoration = new CommandWifiApRestoration(wifiap, mContext);
					WifiApControl control = new WifiApControl(null, null, commandWifiApRestoration, null);
					control.restorationWifiAp();
				}
			});

		}
	}

	public void initWifiState() {
		if (canOperateDeviceWifiAndAp()) {
			mSingleExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					doInitWifiState();
				}
			});
		}
	}

	/**
	 * SystemShareProviderUpdater.isOpen is checked when the task runs, not when it is queued, so a
	 * state change made by earlier queued tasks is seen.
	 */
	public void initWifiStateExceptSystemShare() {
		if (canOperateDeviceWifiAndAp()) {
			mSingleExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					if (!SystemShareProviderUpdater.isOpen(mContext)) {
						doInitWifiState();
					}
				}
			});
		}
	}

	private void doInitWifiState() {
		WifiAp wifiap = new WifiAp();
		CommandWifiInitState commandWifiInitState = new CommandWifiInitState(wifiap, mContext);
		WifiApControl control = new WifiApControl(null, null, null, commandWifiInitState);
		control.initWifiState();
	}

	/**
	 * Key 1 must hold a non-empty string or the task does nothing. Key 2 is passed as the password
	 * and may be null.
	 */
	public void startWifiConnection(final HashMap hashMap) {
		if (canOperateDeviceWifiAndAp()) {
			ZLog.i("Add task to startWifiConnection");
			mSingleExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					final String result = (String) hashMap.get(1);
					final String pwd = (String) hashMap.get(2);
					ZLog.i("Execute task startWifiConnection->result:" + result);
					if (!TextUtils.isEmpty(result)) {
						ZLog.i("scanWifiHot " + result);
						WifiConnection wifiConnection = new WifiConnection();
						wifiConnection.setIWifiController(WifiAndApControlManager.this);
						CommandWifiConnectioning commandWifiConnectioning = new CommandWifiConnectioning(wifiConnection, mContext, result,
								pwd);
						WifiConnectionControl control = new WifiConnectionControl(null, null, commandWifiConnectioning, null);
						control.wifiConnectioning();
					}
				}
			});

		}
	}

	/**
	 * Unlike startWifiConnection, this method has no emptiness check, so the value under key 1 is
	 * passed to the command even when it is null.
	 */
	public void scanWifiConnection(final HashMap hashMap) {
		if (canOperateDeviceWifiAndAp()) {
			mSingleExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					final String result = (String) hashMap.get(1);
					WifiConnection wifiConnection = new WifiConnection();
					wifiConnection.setIWifiController(WifiAndApControlManager.this);
					CommandWifiContectionStart commandWifiContectionStart = new CommandWifiContectionStart(wifiConnection, mContext, result);
					WifiConnectionControl control = new WifiConnectionControl(commandWifiContectionStart, null, null, null);
					control.startWifiContection();
				}
			});

		}
	}

	public void clearWifiBlackList() {
		if (canOperateDeviceWifiAndAp()) {
			mSingleExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					WifiConnection wifiConnection = new WifiConnection();
					wifiConnection.setIWifiController(WifiAndApControlManager.this);
					CommandWifiClearBlackList commandWifiClearBlackList = new CommandWifiClearBlackList(wifiConnection, mContext);
					WifiConnectionControl control = new WifiConnectionControl(commandWifiClearBlackList, null);
					control.clearWifiBlackList();
				}
			});

		}
	}

	public void setWifiAutoJoinEnable(final boolean enable) {
		if (canOperateDeviceWifiAndAp()) {
			mSingleExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					WifiConnection wifiConnection = new WifiConnection();
					wifiConnection.setIWifiController(WifiAndApControlManager.this);
					CommandWifiSetAutoJoinEnable commandWifiClearBlackList = new CommandWifiSetAutoJoinEnable(wifiConnection, enable, mContext);
					WifiConnectionControl control = new WifiConnectionControl(commandWifiClearBlackList);
					control.setWifiAutoJoinEnable();
				}
			});
		}
	}

	/**
	 * A null map, or a map without "key_disable_wifi_connect", gives the close command a null
	 * string.
	 */
	public void closeWifiConnection(HashMap map) {
		if (canOperateDeviceWifiAndAp()) {
			ZLog.i("execute closeWifiConnection task.");
			mSingleExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					final String result;
					if (map != null && map.containsKey("key_disable_wifi_connect")) {
						result = (String) map.get("key_disable_wifi_connect");
					} else {
						result = null;
					}
					WifiConnection wifiConnection = new WifiConnection();
					wifiConnection.setIWifiController(WifiAndApControlManager.this);

					CommandWifiConnectionClose commandWifiConnectionClose = new CommandWifiConnectionClose(wifiConnection, result, mContext);
					WifiConnectionControl control = new WifiConnectionControl(null, commandWifiConnectionClose, null, null);
					control.closeWifiConnection();
				}
			});

		}
	}

	public void restorationWifiConnection() {
		if (canOperateDeviceWifiAndAp()) {
			mSingleExecutorService.execute(new Runnable() {

				@Override
				public void run() {
					ZLog.i("wifi RestorationWifiConnection");
					WifiConnection wifiConnection = new WifiConnection();
					wifiConnection.setIWifiController(WifiAndApControlManager.this);
					CommandWifiConnectionRestoration commandWifiConnectionRestoration = new CommandWifiConnectionRestoration(wifiConnection,
							mContext);
					WifiConnectionControl control = new WifiConnectionControl(null, null, null, commandWifiConnectionRestoration);
					control.restorationWifiConnection();
				}
			});

		}
	}

	/**
	 * The same code is posted as both a LocalMessage and an NMessage, so listeners of either type
	 * are told.
	 */
	@Override
	public void disconnected() {
		ZLog.i("WifiController disconnected post "+"MSG_WIFI_STATUS_DISCONNECTION");
		EventBus.getDefault().post(new LocalMessage(313));
		EventBus.getDefault().post(new NMessage(313));
	}

	/**
	 * The NMessage is posted sticky, so an EventBus subscriber that registers later still receives
	 * the last connected event.
	 */
	@Override
	public void connected() {
		ZLog.i("WifiController connected post "+"MSG_UI_SHOW_MATCH_SUCCESSED");
		EventBus.getDefault().post(new LocalMessage(322));
		EventBus.getDefault().postSticky(new NMessage(322));
	}

	/**
	 * Forwards the map unchanged inside a LocalMessage with code 310.
	 */
	@Override
	public void wifiList(HashMap<Integer, Object> map) {
		EventBus.getDefault().post(new LocalMessage(310,map));
	}

	/**
	 * Runs on the caller's thread, not the executor. It fills a DeviceInfo from DeviceManagerUtils
	 * using the given context, with id fixed to "wifi". The compatibility code is added only when
	 * the share status is not 3, but the status itself is always set. The request is then sent to
	 * the given ip.
	 */
	@Override
	public void connectHotspotClient(String ip, Context context) {
		DeviceInfo deviceInfo = new DeviceInfo();
		deviceInfo.setName(DeviceManagerUtils.getMobileModel());
		deviceInfo.setPhoneName(DeviceManagerUtils.getPhoneName());
		deviceInfo.setId("wifi");
		deviceInfo.setLocalIp(DeviceManagerUtils.getLocalIpAddress(context));
		deviceInfo.setOSVersion(DeviceManagerUtils.getVerCode(context));
		deviceInfo.setImei(DeviceManagerUtils.getDeviceId(context));
		ZLog.i("compare localstatus  =" + SystemShareStatus.getCurrentStatus());
		final int status = SystemShareStatus.getCurrentStatus();
		if (status != 3) {
			String version = ApkSyncManager.getInstance(mContext).getVersionNumber();
			ZLog.i("compare wifi:set compare code = " + version);
			deviceInfo.setCompatibilityCode(version);
		}
		deviceInfo.setShareStatus(status);
		ZLog.i("WifiController", "connectHotspotClient wifi ip:" + DeviceManagerUtils.getLocalIpAddress(context));
		ZLog.d("bh version" + DeviceManagerUtils.getVerCode(context));
		ConnectHotspotClient connectHotspotClient = new ConnectHotspotClient(ip, deviceInfo);
		connectHotspotClient.sendRequest();
	}

	/**
	 * Holds the same class lock as getInstance, so clearing cannot interleave with creation.
	 * shutdown still lets tasks that were already queued finish. A later getInstance builds a new
	 * instance with a new executor.
	 */
	public void destory() {
		synchronized (WifiAndApControlManager.class) {
			ZLog.i("WifiAndApControlManager", "destory");
			if (mSingleExecutorService != null) {
				mSingleExecutorService.shutdown();
			}
			sWifiAndApControlManager = null;
		}
	}

	private boolean isExecutorServiceShutdown() {
		boolean ret = false;
		if (mSingleExecutorService.isShutdown()) {
			ZLog.i("WifiAndApControlManager", "mSingleExecutorService is shut down");
			ret = true;
		}

		return ret;
	}

	/**
	 * Gates every public request: after destory, or while the monkey tool drives the device, the
	 * request is dropped without being queued.
	 */
	private boolean canOperateDeviceWifiAndAp() {
		return !isExecutorServiceShutdown() && !ActivityManager.isUserAMonkey();
	}
}
