/*
 * Works out with a peer device which side must send its APK so both end up on a compatible
 * version. Peer input arrives either as an NMessage, whose key 9 holds a protocol string, through
 * parseNMessage, or as a DeviceInfo request through ParseRequest. Progress is kept in
 * mNextSendToOppositeMessage, the string the next outgoing message carries, which moves between
 * the compatible code and the syncApk, waitServer, sameVersion, waitCompleted and completedSync
 * steps. The newer side starts ApkSyncServerAsyncTask to serve its APK and the older side starts
 * ApkSyncClientAsyncTask through eventSyncApkFile, while the UI is told through EventBus
 * LocalMessage codes. reset() returns this shared singleton's flags to their starting values
 * before another session.
 */
package cn.dradaria.flycow.compatible;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.dradaria.flycow.common.utils.Global;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.controller.ConnectHotspotClient;
import cn.dradaria.share.model.DeviceInfo;
import cn.dradaria.system.share.SystemShareStatus;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/**
 * APK同步管理类
 */
public class ApkSyncManager {

	/**
	 * Lazily created by getInstance with double-checked locking; one instance holds the
	 * negotiation state for the whole app.
	 */
	private static ApkSyncManager mApkSyncManager;
	private final Context mContext;
	public static final String APK_SYNC_TAG = "ApkSync";
	/**
	 * Holds the peer's version as a string: the digits after the last "_" of its compatible code,
	 * "0" from setOppositeVersionNull, or the raw DeviceInfo compatibility code. It is compared as
	 * a string with VERSION_NUMBER and parsed as an int in isLocalApkNew.
	 */
	public String mOppositeCompatibleCode = null;   // 对端兼容版本号
	private boolean mIsVersionNumberReceived = false;   // 是否接收到兼容版本号
	private boolean mIsOppositeTooOld = false;  // 对端版本是否太旧
	private String mServerIp;
	private boolean mIsConnectFail = false;

	private boolean mIsUserReadyToInstall = false;
	/**
	 * Lets the sending branch of wifiApPerformRequest run once per session; only reset() clears
	 * it.
	 */
	private boolean mIsSendingAPK = false;  //标识是否已经发送过apk

	public static final int MSG_NOTIFY_OPPOSITE_OLD = 1;
	/**
	 * Threshold used by isOppositeVersionNeedUpdate on 8 Gen1 devices.
	 */
	private static final int APP32_REMIND_MODIFY_VERSION_CODE = 498;
	/**
	 * These five strings are the protocol steps: performParseMessage matches the peer's string
	 * against them, and the local reply is stored through setNextSendToOppositeMessage.
	 */
	private final String MSG_START_SYNC_APK = "syncApk";		// 启动文件传输
	private final String MSG_WAIT_SOCKET_SERVER = "waitServer";	// 等待本端的SocketServer
	private final String MSG_SAME_VERSION = "sameVersion";	// 相同版本，不需要进行后续操作
	private final String MSG_WAIT_COMPLETED = "waitCompleted";	// 等待SocketServer中的传输完成的消息
	private final String MSG_APK_SYNC_COMPLETED = "completedSync";	// 已完成APK同步的消息

	/**
	 * Its value is parsed as an integer version code by isOppositeVersionNeedUpdate.
	 */
	private final static int CODE_REMOTE_FLYCOW_VERSION = 5;	// 接收的Ｅｖｅｎｔ的ｄａｔａ的ｋｅｙ

	public static final String APP_COMPATIBLE_VERSION_ANDROID = "compatible_android_";
	public static final String APP_COMPATIBLE_VERSION_IPHONE = "compatible_iphone_";

	/**
	 * Starts as the full compatible code, "compatible_android_1", and reset() sets it back to the
	 * same compatible code.
	 */
	private String mNextSendToOppositeMessage = APP_COMPATIBLE_VERSION_NUMBER;

	public boolean isUserReadyToInstall() {
		return mIsUserReadyToInstall;
	}

	public void setIsUserReadyToInstall(boolean isUserReadyToInstall) {
		mIsUserReadyToInstall = isUserReadyToInstall;
	}

	public String getNextSendToOppositeMessage() {
		return mNextSendToOppositeMessage;
	}

	public void setNextSendToOppositeMessage(String nextSendToOppositeMessage) {
		this.mNextSendToOppositeMessage = nextSendToOppositeMessage;
		
	}

	public static ApkSyncManager getInstance(Context context) {
		if (mApkSyncManager == null) {
			synchronized (ApkSyncManager.class) {
				if (mApkSyncManager == null) {
					// The application context is kept, so no Activity is held by the singleton.
					mApkSyncManager = new ApkSyncManager(context.getApplicationContext());
				}
			}
		}
		return mApkSyncManager;
	}

	private ApkSyncManager(Context context) {
		this.mContext = context.getApplicationContext();
	}

	/** 创建SocketServer
	 */
	public void createServerAndNotify() {
		// Only the serving task is started here; nothing is sent to the peer.
		ZLog.d(APK_SYNC_TAG, "sendNMessageToAnotherPhoneToSycnApk()");
		createSocketServer();
	}

	/** 接收到消息之后，做出对应的操作
	 * @param event
	 */
	public void parseNMessage(NMessage event) {
		ZLog.d(APK_SYNC_TAG, "----->parseNMessage() : " + event.getmMessageType());

		// Once the state is sameVersion, every later message is ignored until reset(), so
		// sameVersion ends the negotiation.
		if (checkIsBothVersionsCompatible()) {
		} else {
			HashMap<Integer, Object> map = event.getData();
			// Because VERSION_NUMBER is "1", isCurrentVersionCompatibleForward is false, so a
			// message without key 9 leads to disconnectAndRemindUpdateRemote.
			if (map != null && map.containsKey(9)) { // 新版本，同步数据
				boolean isOppositeNeedUpdate = false;
				if (map.containsKey(CODE_REMOTE_FLYCOW_VERSION)) {
					String remoteFlycowVersin = (String) map.get(CODE_REMOTE_FLYCOW_VERSION);
					// This only returns true on 8 Gen1 devices; elsewhere the protocol string is
					// always processed.
					isOppositeNeedUpdate = isOppositeVersionNeedUpdate(remoteFlycowVersin);
					if (isOppositeNeedUpdate) {// 对端组件版本太低，断开连接，提示更新
						ZLog.i("disconnect and remind remote update");
						disconnectAndRemindUpdateRemote();
					}
				}
				if (!isOppositeNeedUpdate) {
					// toString() accepts any value type stored under key 9.
					String cptMessage = map.get(9).toString();
					ZLog.d(APK_SYNC_TAG, "----------->parseNMessage() and msg : " + cptMessage);
					performParseMessage(cptMessage);
				}

			} else if (!isCurrentVersionCompatibleForward()) {// 对端为旧版本，提示对端更新
				disconnectAndRemindUpdateRemote();
			} else if (isCurrentVersionCompatibleForward()) {// 可以向前兼容版本
				setNextSendToOppositeMessage(MSG_SAME_VERSION);// 标记不传送apk
			}

			mIsVersionNumberReceived = true;
		}
	}

	/**
	 * 对端版本太低，断开连接并提示
	 */
	private void disconnectAndRemindUpdateRemote() {
		ZLog.d(APK_SYNC_TAG, "opposite is an older version of the apk that is not compatible.");
		// An iOS peer is not flagged as too old; the negotiation is marked sameVersion so no APK
		// transfer takes place.
		if (isOppositeIos()) {
			setNextSendToOppositeMessage(MSG_SAME_VERSION);
		} else {
			mIsOppositeTooOld = true;// 对端版本太低
			// Posted to the main looper after 300 ms; the handler then posts LocalMessage 910.
			mHandler.sendEmptyMessageDelayed(MSG_NOTIFY_OPPOSITE_OLD, 300);// 延迟发送消息，防止UI混乱
		}
	}

	/**
	 * 对端是否是ios
	 * @return
	 */
	private boolean isOppositeIos() {

		String remoteDeviceID = PreferenceUtils.getPrefString(mContext, Global.DEVICE_ID, "");
		// Reading and then clearing DEVICE_ID means each call consumes the stored id; it is only
		// logged.
		PreferenceUtils.setPrefString(mContext, Global.DEVICE_ID, "");
		String remoteVerName = PreferenceUtils.getPrefString(mContext, "VERNAME", "");
		ZLog.d(APK_SYNC_TAG, " remoteDeviceID = " + remoteDeviceID + ";remoteVerName = " + remoteVerName);

		// For example, "V2.1" counts as not iOS and "2.1" counts as iOS, while an empty VERNAME
		// gives false.
		return !TextUtils.isEmpty(remoteVerName) && !remoteVerName.startsWith("V");
	}

	/**
	 * Bound to the main looper, so the EventBus post below runs on the UI thread.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_NOTIFY_OPPOSITE_OLD:
				EventBus.getDefault().post(new LocalMessage(910));
				break;
			default:
				break;
			}
		}
	};

	public void setIsOppositeTooOld(boolean isOppositeTooOld) {
		this.mIsOppositeTooOld = isOppositeTooOld;
	};

	/** 设置对端兼容版本号为"0"，标记为相同版本
	 */
	public void setOppositeVersionNull() {
		// "0" never equals VERSION_NUMBER "1", so IsConnectFailAndIncompatible still treats this
		// peer as incompatible.
		mOppositeCompatibleCode = "0";
		setNextSendToOppositeMessage(MSG_SAME_VERSION);
	}

	/** 记录对端的兼容版本号
	 * @param compatibleVersion
	 */
	public void recordCompatibleVersionCode(String compatibleVersion) {
		// For example, "compatible_android_3" gives "3". A string without "_" leaves the previous
		// value, and comparisonVersion still runs.
		if (compatibleVersion != null && compatibleVersion.contains("_")) {
		String[] mString = compatibleVersion.split("_");
			mOppositeCompatibleCode = mString[mString.length - 1];
		}
		comparisonVersion();
	}

	/** 对端的版本，有旧版本兼容性，但太旧，无法跟本端交互
	 * @return
	 */
	public boolean isOppositeCompatibleVersionTooOld() {
		ZLog.d(APK_SYNC_TAG, "isOppositeCompatibleVersionTooOld() : " + mIsOppositeTooOld);
		return mIsOppositeTooOld;
	}

	/** 返回这个软件的版本，在已经支持rom管理软件的情况下，旧版本白向前兼容
	 * @return
	 */
	public boolean isCurrentVersionCompatibleForward() {
		// True only if VERSION_NUMBER is "0".
		return getVersionNumber().equals("0");
	}

	/**
	 * 该版本是否需要更新,8 Gen1设备上，本端flycow版本不低于498而对端低于498
	 * 
	 * @param remoteVersion
	 * @return true 需要更新； false 不需要
	 */
	public boolean isOppositeVersionNeedUpdate(String remoteVersion) {
		// Null or empty input never demands an update.
		if (remoteVersion == null || TextUtils.isEmpty(remoteVersion)) {
			return false;
		}

		boolean isRemoteNeedUpdate = false;
		if (DeviceManagerUtils.is8Gen1Device()) {
			int remoteVersionCode = 0;
			try {
				// An unparsable value leaves remoteVersionCode at 0, which the check below
				// excludes.
				remoteVersionCode = Integer.parseInt(remoteVersion);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				ZLog.e(APK_SYNC_TAG, "mOppositeCompatibleCode:" + mOppositeCompatibleCode);
			}
			int localVersionCode = DeviceManagerUtils.getVerCode(mContext);

			ZLog.i("localVersionCode:" + localVersionCode + "remoteVersionCode:" + remoteVersionCode);
			// For example, local 500 and remote 497 gives true; remote 498 or local 497 gives
			// false.
			if (localVersionCode >= APP32_REMIND_MODIFY_VERSION_CODE && remoteVersionCode != 0 && remoteVersionCode < APP32_REMIND_MODIFY_VERSION_CODE) {// 对端版本太低
				isRemoteNeedUpdate = true;
			}
		}

		return isRemoteNeedUpdate;
	}

	/** 对状态的一些初始化，以便于下次使用
	 */
	public void reset() {
		mIsOppositeTooOld = false;
		mIsVersionNumberReceived = false;
		mOppositeCompatibleCode = null;
		mIsConnectFail = false;
		mIsSendingAPK = false;
		setIsUserReadyToInstall(false);
		// The compatible code goes back in, so the next outgoing message announces the local
		// version again.
		setNextSendToOppositeMessage(getCompatibleVersion());
	}
	
	/**
	 * 判读本端是否是最新版本
	 * @return 本地是最新版本返回 true，对端是最新版本返回false
	 */
	public boolean isLocalApkNew() {
		int mlocalVersionNumber = 0;
		int mOppositeVersionNumber = 0;
		try {
			// For example, local "1" against peer "3" gives false, meaning the peer is newer. A
			// null or non-numeric peer code throws, leaving 0, so local 1 counts as newer. Equal
			// versions give false, but callers test equality first.
			mlocalVersionNumber = Integer.valueOf(getVersionNumber());
			mOppositeVersionNumber = Integer.valueOf(mOppositeCompatibleCode);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			ZLog.e(APK_SYNC_TAG, "mOppositeCompatibleCode:" + mOppositeCompatibleCode);
		}
		// 返回版本号较大的一端的标记
		return mlocalVersionNumber > mOppositeVersionNumber;
	}
	
	/**
	 * 准备同步apk以及读取Flycow
	 */
	public void eventSyncApkFile() {
		ZLog.d(APK_SYNC_TAG, "----->eventSyncApkFile()");
		// LocalMessage 911 tells the UI that receiving starts. The thread-pool executor keeps the
		// task from queuing behind other AsyncTasks.
		EventBus.getDefault().post(new LocalMessage(911));
		ApkSyncClientAsyncTask asyncTask = new ApkSyncClientAsyncTask(mContext);
		// 在线程池中并行执行
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 创建socketserver
	 */
	private void createSocketServer() {
		ZLog.d(APK_SYNC_TAG, "createSocketServer()");
		// The task listens on port 8988 until one client connects.
		ApkSyncServerAsyncTask asyncTask = new ApkSyncServerAsyncTask(mContext);
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** 获取当前版本号
	 * @return
	 */
	public String getVersionNumber() {
		return VERSION_NUMBER;
	}

	/** 获取兼容版本号
	 * @return
	 */
	public String getCompatibleVersion() {
		return APP_COMPATIBLE_VERSION_NUMBER;
	}

	public static final String VERSION_NUMBER = "1";

	public static final String APP_COMPATIBLE_VERSION_NUMBER = APP_COMPATIBLE_VERSION_ANDROID + VERSION_NUMBER;


	/** 判断两端版本是否兼容，即无需同步apk
	 * @return
	 */
	public boolean checkIsBothVersionsCompatible() {
		return getNextSendToOppositeMessage().equals(MSG_SAME_VERSION);
	}

	/** 一方收到其他版本号之后，发送一个哪端需要同步APK的标记
	 */
	public void comparisonVersion() {
		ZLog.d(APK_SYNC_TAG,
				"comparisonVersion() and opposite version : " + mOppositeCompatibleCode + "\n this version : "
						+ getVersionNumber());
		// Null means no peer version has been recorded, so nothing changes. For example, with
		// local "1": peer "1" gives sameVersion; peer "0" starts the server and answers syncApk;
		// peer "2" answers waitServer.
		if (mOppositeCompatibleCode != null) {
			if (getVersionNumber().equals(mOppositeCompatibleCode)) {// 两端版本号相同，不向对端发送文件
				setNextSendToOppositeMessage(MSG_SAME_VERSION);
			} else if (isLocalApkNew()) {// 本端的版本号大，本端需同步apk
				createSocketServer();
				setNextSendToOppositeMessage(MSG_START_SYNC_APK);
			} else {// 本端的版本号小，等待对端发送apk
				setNextSendToOppositeMessage(MSG_WAIT_SOCKET_SERVER);
			}
		}
	}

	/**
	 * 本端APK发送完成
	 */
	public void syncApkCompleted() {
		ZLog.d(APK_SYNC_TAG, "----------->syncApkCompleted()");
		// Called from the server task's background thread after the copy finishes; 912 goes to the
		// local UI.
		setNextSendToOppositeMessage(MSG_APK_SYNC_COMPLETED); // 向对端发送完成的消息
		EventBus.getDefault().post(new LocalMessage(912));// 发送完成的消息给本地UI
	}

	/**
	 * 解析msgString消息
	 * @param msgString
	 */
	private void performParseMessage(String msgString) {

		// A completedSync from the peer changes no state.
		if (msgString.equals(MSG_APK_SYNC_COMPLETED)) {// 本端收到对端完成消息
		} else if (msgString.equals(MSG_SAME_VERSION)) {// 两端版本相同

			setNextSendToOppositeMessage(MSG_SAME_VERSION);
		} else if (msgString.equals(MSG_START_SYNC_APK)) {// 本端收到需要发送apk的消息
				// The peer announced syncApk, meaning it is serving, so this side starts the
				// client and answers waitCompleted.
				eventSyncApkFile();
			setNextSendToOppositeMessage(MSG_WAIT_COMPLETED);

		} else if (msgString.equals(MSG_WAIT_SOCKET_SERVER)) {// 本端收到等待apk传输的消息
			// The peer is waiting, meaning this side is newer, so it opens the server and answers
			// syncApk.
			createSocketServer();
			setNextSendToOppositeMessage(MSG_START_SYNC_APK);

		} else if (msgString.equals(MSG_WAIT_COMPLETED)) {
			setNextSendToOppositeMessage(MSG_WAIT_COMPLETED);
		} else if (isConTainsCompatibleVersion(msgString)) {// 其他版本，不是这两个版本的话记录对端兼容版本号
			recordCompatibleVersionCode(msgString);
		}
	}

	public boolean isConTainsCompatibleVersion(String string) {
		// Matches a substring anywhere, not only a prefix.
		return string.contains(APP_COMPATIBLE_VERSION_ANDROID) ||
				string.contains(APP_COMPATIBLE_VERSION_IPHONE);
	}
	
	private boolean isExchange(){
		// True only when SystemShareStatus reports status 1.
		return SystemShareStatus.getCurrentStatus() == 1;
	}

	public String getServerIp() {
		return mServerIp;
	}

	public void setServerIp(String serverIp) {
		this.mServerIp = serverIp;
	}

	public boolean IsConnectFailAndIncompatible() {//不兼容并且连接失败
		// True only when a peer version is recorded, it differs from the local one, and a
		// connection failure was flagged.
		if (mOppositeCompatibleCode != null) {
			Boolean isCompatible = getVersionNumber().equals(mOppositeCompatibleCode);
			if (!isCompatible) {
				return mIsConnectFail;
			}
		}
		return false;
	}

	public boolean IsConnectFail() {
		return mIsConnectFail;
	}

	public void setIsConnectFail(boolean isConnectFail) {
		this.mIsConnectFail = isConnectFail;
	}

	/** 用于替代NMessage的方法，解析博联服务器的请求的字段
	 * @param deviceInfo
	 */
	public void ParseRequest(DeviceInfo deviceInfo) {
		if (deviceInfo == null) {
			return;
		}

		// The field is overwritten even with null or empty. The old-version handling below ends
		// the request without the id dispatch that follows.
		mOppositeCompatibleCode = deviceInfo.getCompatibilityCode();

		if (TextUtils.isEmpty(mOppositeCompatibleCode)) {// 对端版本太旧
			performOppositeOldVersion(deviceInfo);
			return;
		}

		// Any id other than "wifi" or "wifiap" is ignored.
		if (deviceInfo.getId() != null && deviceInfo.getId().equals("wifi")) {// 1与3连接，3发送wifiap请求给1
			wifiApPerformRequest(deviceInfo);
		} else if (deviceInfo.getId() != null && deviceInfo.getId().equals("wifiap")) {// 3与1连接，1发送ｗｉｆｉ请求给对端
			wifiPerformRequest(deviceInfo);
		}

	};

	/** 对方版本太旧的处理方式
	 * @param deviceInfo
	 */
	private void performOppositeOldVersion(DeviceInfo deviceInfo) {

		// With VERSION_NUMBER "1" this branch always runs: the peer is flagged as too old and
		// LocalMessage 326 is posted.
		if (!TextUtils.equals(getVersionNumber(), "0")) {// 非9妖妖
			ZLog.i(APK_SYNC_TAG, "opposite is old version, you must update opposite version");
			setIsOppositeTooOld(true);
			EventBus.getDefault().post(new LocalMessage(326));
		} else {// 9妖妖
			String id = deviceInfo.getId();
			if (TextUtils.equals(id, "wifi")) {// socket
				sendRequestToWifi(deviceInfo);
				notifyUI();
			} else if (TextUtils.equals(id, "wifiap")) {
				notifyUI();
			}
		}

	}

	/** 博联逻辑，1请求对方
	 * @param deviceInfo
	 */
	private void wifiPerformRequest(DeviceInfo deviceInfo) {
		// When the local side is newer, it opens the server before telling the peer, through
		// Global.SITE, to connect. Otherwise it connects to the peer's IP as a client.
		if (getVersionNumber().equals(mOppositeCompatibleCode)) {// 两端版本一致，不传apk
			notifyUI();
		} else if (isLocalApkNew()) {// 本端版本大，向对方传文件
			createSocketServer();
			sendRequestToWifiAp();
		} else {// 对方版本大，接收文件
			setServerIp(WifiStateUtils.getOppositeIp());
			eventSyncApkFile();
		}
	}

	/** 博联逻辑，3请求
	 * @param deviceInfo
	 */
	private void wifiApPerformRequest(DeviceInfo deviceInfo) {
		if (getVersionNumber().equals(mOppositeCompatibleCode)) {// 两端版本一致，不传apk
			sendRequestToWifi(deviceInfo);
			notifyUI();
		} else if (mOppositeCompatibleCode.equals(MSG_START_SYNC_APK)) {// 1进行socketserver
			setServerIp(WifiStateUtils.getOppositeIp());
			eventSyncApkFile();
		} else if (!mIsSendingAPK) {// 3发送
			mIsSendingAPK = true;
			// Both branches reply with the local version; only the newer side opens its server
			// first, so that it is already listening when the peer reacts.
			if (isLocalApkNew()) {
				createSocketServer();
				sendRequestToWifi(deviceInfo);
			} else {
				sendRequestToWifi(deviceInfo);
			}
		}
	}


	private void notifyUI() {
		// 325 is posted before 322.
		EventBus.getDefault().post(new LocalMessage(325));
		EventBus.getDefault().post(new LocalMessage(322));
	}


	/**  向博联服务器发送请求
	 * @param deviceInfo
	 */
	private void sendRequestToWifi(DeviceInfo deviceInfo) {
		ZLog.i(APK_SYNC_TAG, "sendRequestToWifi");

		DeviceInfo newDeviceInfo = new DeviceInfo();
		newDeviceInfo.setName(DeviceManagerUtils.getMobileModel());
		newDeviceInfo.setPhoneName(DeviceManagerUtils.getPhoneName());
		newDeviceInfo.setPhoneName(newDeviceInfo.getPhoneName());
		// The reply carries id "wifiap" and the local version number as its compatibility code. It
		// is sent to the requester's local IP.
		newDeviceInfo.setId("wifiap");

		newDeviceInfo.setOSVersion(DeviceManagerUtils.getVerCode(mContext));
		newDeviceInfo.setImei(DeviceManagerUtils.getDeviceId(mContext));
		newDeviceInfo.setCompatibilityCode(getVersionNumber());

		ConnectHotspotClient hotspotClient = new ConnectHotspotClient(deviceInfo.getLocalIp(), newDeviceInfo);
		hotspotClient.sendRequest();
	}

    private void sendRequestToWifiAp() {
        ZLog.i(APK_SYNC_TAG, "sendRequestToWifiAp");
        DeviceInfo newDeviceInfo = new DeviceInfo();
        newDeviceInfo.setName(DeviceManagerUtils.getMobileModel());
        newDeviceInfo.setPhoneName(DeviceManagerUtils.getPhoneName());
        newDeviceInfo.setId("wifi");

        newDeviceInfo.setLocalIp(DeviceManagerUtils.getLocalIpAddress(mContext));

        newDeviceInfo.setOSVersion(DeviceManagerUtils.getVerCode(mContext));
        newDeviceInfo.setImei(DeviceManagerUtils.getDeviceId(mContext));
        // Instead of a version, this request carries syncApk plus this device's local IP, so the
        // peer connects to the server opened just before.
        newDeviceInfo.setCompatibilityCode(MSG_START_SYNC_APK);

        ConnectHotspotClient hotspotClient = new ConnectHotspotClient(Global.SITE, newDeviceInfo);
        hotspotClient.sendRequest();

    }

}
