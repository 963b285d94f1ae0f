/*
 * Handles socket messages on the old device by type code, storing the remote device's details in
 * preferences and the app model, syncing the download task queue with backup results, and posting
 * replies or forwarded messages on the EventBus. The two 5 GHz flags are shared state: a 702
 * message sets them, and notifyBackupCompleted reads them either at once or later from a backup
 * callback. On a 719 handshake, this device's own info (712) is posted before the remote info is
 * parsed and the 720 reply is posted.
 */
package cn.dradaria.flycow.controller.socket;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.utils.NeoStoreManager;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.controller.server.BackupManager;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.MessageType;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.model.TransferInfo;
import cn.dradaria.flycow.ui.AppDataTransferControl;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.litepal.crud.DataSupport;

public class ClientSocketHandler extends SocketHandler {
    public static final String REMOTE_SUPPORT_5G_WIFI = "remoteSupport5GWifi";
    private final String VERNAME = "VERNAME";
    private final String REMOTE_APP_VER_CODE = "REMOTE_APP_VER_CODE";
    private final String REMOTE_FLYCOW_VER_CODE = "REMOTE_FLYCOW_VER_CODE";
    private final String REMOTE_SYSTEM_SERVICE = "REMOTE_SYSTEM_SERVICE";
    private final String REMOTE_SUPPORT_SECOND_PASS = "remoteSupportSecondPass";
    private final String IS_NEW_DEVICE_SUPPORT_5G_BAND_AP = "isNewDeviceSupport5GBand";
    private final String REMOTE_DATA_SIZE = "remoteDataSize";
    /**
     * Both flags are rewritten on every 702 message and read in notifyBackupCompleted, which may
     * run from the backup listener after handleMessage has returned.
     */
    private boolean mIsNewDeviceSupport5GBand = false;  // is new devices support 5GHz band frequency
    private boolean mHasNewDeviceStarted5GBandAp = false;  // has new devices hot spot started

    public ClientSocketHandler(Context context) {
        super(context);
    }

    @Override
    public void handleMessage(NMessage message) {
        // The base handling runs first for every type, before the type-specific branch.
        super.handleMessage(message);
        switch (message.getmMessageType()) {
            case 702:
                BackupManager bf = BackupManager.getInstance(mContext);
                DownloadTaskQueue taskQueue = mModel.getTaskQueue();
                // Checked once here; if the backup is not yet done, the listener registered below
                // repeats the check after each type finishes.
                boolean isCompleted = bf.isTransferBackupDone(taskQueue);
                ZLog.i("******Old device handleMessage MSG_SOCKET_COMMAND_SEND and data backup isCompleted = " + isCompleted);

                Map<Integer, Object> data = message.getData();
                // reset the value of mIsNewDeviceSupport5GBand, mHasNewDeviceStarted5GBandAp
                mIsNewDeviceSupport5GBand = false;
                mHasNewDeviceStarted5GBandAp = false;
                if (data != null) {
                    // Key 10 carries whether the new device supports the 5 GHz band and key 11
                    // whether it has started its 5 GHz hotspot; a missing key leaves its flag
                    // false after the reset.
                    if (data.get(10) != null) {
                        mIsNewDeviceSupport5GBand = (Boolean) data.get(10);
                    }
                    if (data.get(11) != null) {
                        mHasNewDeviceStarted5GBandAp = (Boolean) data.get(11);
                    }
                }
                // Written on every 702, so a message without key 10 stores false.
                PreferenceUtils.setPrefBooleanSync(mContext, IS_NEW_DEVICE_SUPPORT_5G_BAND_AP, mIsNewDeviceSupport5GBand);
                // On a resumed transfer the queue is updated and 724 posted at once, and the
                // method returns before any listener is registered and before the converted
                // message is posted.
                if (WifiStateUtils.getHasBreakPoint()) {
                    updateBackupInfo(taskQueue, bf);
                    EventBus.getDefault().post(new NMessage(724));
                    return;
                }
                if (isCompleted) {
                    notifyBackupCompleted(taskQueue, bf);
                } else {
                    // The listener runs notifyBackupCompleted only once the backup of the whole
                    // queue is done.
                    bf.registerCallbacks(new BackupManager.IBackupListener() {
                        @Override
                        public void onTypeBackupDone(int aType) {
                            if (bf.isTransferBackupDone(taskQueue)) {
                                notifyBackupCompleted(taskQueue, bf);
                            }
                        }
                    });
                }
                // Forwarded whether the backup was already done or is still pending.
                EventBus.getDefault().post(MessageType.convertSocketMessage(message));
                break;
            case 708:
                if (message.getData() != null) {
                    ApkSyncManager apkManager = ApkSyncManager.getInstance(mContext);
                    // Key 1 holds the remote id, stored as IMEI_ID and used as the lookup key for
                    // the transfer record; key 2 holds the device name.
                    apkManager.parseNMessage(message);
                    // save mac address
                    oldSaveMacAddress(message);
                    updateTransferInfo(message);
                }
                break;
            case 719:
                // Sending 712 first and then replying with 720 gives the handshake its order.
                sendDeviceInfo();
                getClientInfo(message);
                break;
            case 727:
                if (message.getData() != null) {
                    ZLog.d("Client Socket NEW_WIFI_AP_NAME:" + message.getData().get(1));
                    PreferenceUtils.setPrefString(mContext, "NEW_WIFI_AP_NAME", (String) message.getData().get(1));
                }
                break;
            default:
                // Any other type is converted and forwarded to EventBus subscribers unchanged.
                ZLog.d("jdoe", "post message :" + message);
                EventBus.getDefault().post(MessageType.convertSocketMessage(message));
                break;
        }

    }

    private void notifyBackupCompleted(DownloadTaskQueue taskQueue, BackupManager bf) {
        // The queue is committed before the completion messages are posted.
        updateBackupInfo(taskQueue, bf);
        // Old device check whether need to post MSG_BACKUP_5GBAND_AP_MANUALLY message for start
        // the hotspot(5GHz band frequency) manually because the new device has not started it.
        boolean isOldDeviceSupport5GBandWifi = DeviceManagerUtils.isDevice5GHzBandSupported(mContext, false);
        ZLog.i(">>>>>>Old device notifyBackupCompleted and isOldDeviceSupport5GBandWifi = "
                + isOldDeviceSupport5GBandWifi + " mIsNewDeviceSupport5GBand = "
                + mIsNewDeviceSupport5GBand + " mHasNewDeviceStarted5GBandAp = " + mHasNewDeviceStarted5GBandAp);
        // LocalMessage 327 goes out only when both devices support 5 GHz and the new device's 5
        // GHz hotspot is not running: true, true, false posts it, but if the hotspot is already up
        // only 724 is posted.
        if (isOldDeviceSupport5GBandWifi && mIsNewDeviceSupport5GBand && !mHasNewDeviceStarted5GBandAp) {
            EventBus.getDefault().post(new LocalMessage(327));
        }
        EventBus.getDefault().post(new NMessage(724));
        // Backup manager state is cleared only after both messages are posted.
        bf.clear();
    }

    /**
     * save the mac address from message to shared preference
     */
    private void oldSaveMacAddress(NMessage event) {
        PreferenceUtils.setPrefString(mContext, "IMEI_ID", (String) event.getData().get(1));
        // Key 2 is stored under DEVICE_ID and is also set as the model's remote device name.
        PreferenceUtils.setPrefString(mContext, "DEVICE_ID", (String) event.getData().get(2));
        ZLog.i("set device IMEI_ID:" + event.getData().get(1));

        mModel.setmRemoteDeviceName((String) event.getData().get(2));
        ZLog.i("set device SDK_INT:" + event.getData().get(3));
        // The SDK level is written only when key 3 is present; otherwise any stored value stays.
        if (event.getData().get(3) != null) {
            PreferenceUtils.setPrefInt(mContext, "DEVICE_SDK_INT", (Integer) event.getData().get(3));
            mModel.setmRemoteDeviceSDKINT((Integer) event.getData().get(3));
        }
    }

    private void getClientInfo(NMessage message) {
        // Keys 1 to 3 are read as strings, and key 4 is read as a boolean only when present.
        String remoteIp = (String) message.getData().get(1);
        String verName = (String) message.getData().get(2);
        String deviceBranch = (String) message.getData().get(3);
        Object system = message.getData().get(4);
        boolean systemService = false;
        if (system != null) {
            systemService = (boolean) message.getData().get(4);
        }
        int remoteAppVerCode = 0;
        int remoteFlycowVerCode = 0;
        boolean remoteSupportSecondPass = false;
        boolean remoteSupport5GWifi = false;
        float remoteDataSize = 0;
        String remoteDeviceModel = "";
        // All parses share one try: if key 5 holds "abc", remoteAppVerCode stays 0 and keys 6 to
        // 10 are skipped as well, keeping their defaults.
        try {
            if (message.getData().containsKey(5)) {
                remoteAppVerCode = Integer.valueOf((String) message.getData().get(5));
            }
            if (message.getData().containsKey(6)) {
                remoteFlycowVerCode = Integer.valueOf((String) message.getData().get(6));
            }
            // 7: second pass support, 8: data size, 9: 5G wifi support;
            // 10: remote deviceModel
            if (message.getData().containsKey(7)) {
                remoteSupportSecondPass = Boolean.valueOf((String) message.getData().get(7));
            }
            if (message.getData().containsKey(8)) {
                remoteDataSize = Float.valueOf((String) message.getData().get(8));
            }
            if (message.getData().containsKey(9)) {
                remoteSupport5GWifi = Boolean.valueOf((String) message.getData().get(9));
            }
            if (message.getData().containsKey(10)) {
                remoteDeviceModel = String.valueOf(message.getData().get(10));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApkSyncManager.getInstance(mContext).setServerIp(remoteIp);
        int nativeFlycowVersion = WifiStateUtils.getNativeFlycowVersion();
        ZLog.i("nativeFlycowVersion " + nativeFlycowVersion);
        PreferenceUtils.setPrefString(mContext, VERNAME, verName);
        PreferenceUtils.setPrefString(mContext, "REMOTE_DEVICE_BRAND", deviceBranch);
        PreferenceUtils.setPrefString(mContext, "REMOTE_DEVICE_MODEL", remoteDeviceModel);
        PreferenceUtils.setPrefBoolean(mContext, REMOTE_SYSTEM_SERVICE, systemService);
        PreferenceUtils.setPrefInt(mContext, REMOTE_APP_VER_CODE, remoteAppVerCode);
        ZLog.i("client REMOTE_APP_VER_CODE :" + remoteAppVerCode);
        // The remote version goes to AppDataTransferControl only when the native version is above
        // 3, but it is stored in WifiStateUtils and preferences in every case.
        if (nativeFlycowVersion > 3) {
            AppDataTransferControl.getInstance().setRemoteFlycowVersion(String.valueOf(remoteFlycowVerCode));
        }
        WifiStateUtils.setOppoNativeFlycowVersion(remoteFlycowVerCode);
        PreferenceUtils.setPrefInt(mContext, REMOTE_FLYCOW_VER_CODE, remoteFlycowVerCode);
        PreferenceUtils.setPrefBoolean(mContext, REMOTE_SUPPORT_SECOND_PASS, remoteSupportSecondPass);
        PreferenceUtils.setPrefBooleanSync(mContext, REMOTE_SUPPORT_5G_WIFI, remoteSupport5GWifi);
        PreferenceUtils.setPrefFloat(mContext, REMOTE_DATA_SIZE, remoteDataSize);

        // A missing version name posts LocalMessage 905; the values above have already been stored
        // either way.
        if (verName == null) {
            EventBus.getDefault().post(
                    new LocalMessage(905));
            ZLog.i("old vername == null verName :" + verName);
        } else {
            ZLog.i("old vername != null old verName :" + verName);
        }

        String currentIp = "";
        WifiManager wm = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // With Wi-Fi off, currentIp stays empty and neither current_ip nor remote_ip is written,
        // yet the reply is still posted with an empty key 1.
        if (wm.isWifiEnabled()) {
            WifiInfo wifiinfo = wm.getConnectionInfo();
            int ip = wifiinfo.getIpAddress();
            currentIp = getIPString(ip);
            PreferenceUtils.setPrefString(mContext, "current_ip", currentIp);
            PreferenceUtils.setPrefString(mContext, "remote_ip", remoteIp);
        }
        NeoStoreManager neoManager = new NeoStoreManager(mContext);
        NMessage msg = new NMessage(720);
        // Reply keys: 1 local IP, 2 remote IP, 3 own version name, 5 version code, 6 native
        // version, 7 icon installation support, 8 available data size, 9 next APK message; key 4
        // is not sent.
        HashMap<Integer, Object> map = new HashMap<Integer, Object>();
        map.put(1, currentIp);
        map.put(2, remoteIp);
        map.put(3, DeviceManagerUtils.getVerName(mContext));
        map.put(5, String.valueOf(DeviceManagerUtils.getVerCode(mContext)));
        map.put(6, String.valueOf(WifiStateUtils.getNativeFlycowVersion()));
        map.put(7, String.valueOf(neoManager.isSupportIconInstallation()));
        map.put(8, String.valueOf(DeviceManagerUtils.getDataAvailableSize()));
        map.put(9, ApkSyncManager.getInstance(mContext).getNextSendToOppositeMessage());
        httpAddr = "http://" + remoteIp + ":" + 18181;
        msg.setData(map);
        EventBus.getDefault().post(msg);
    }

    /**
     * The WifiInfo address keeps the first octet in its lowest byte, so bytes are read from low to
     * high: 0x0100A8C0 gives 192.168.0.1. The & 0xff mask removes sign extension from the shift,
     * keeping the top octet within 0 to 255.
     */
    private String getIPString(int ip) {
        StringBuilder sb = new StringBuilder();
        sb.append(ip & 0xff).append(".");
        sb.append((ip >> 8) & 0xff).append(".");
        sb.append((ip >> 16) & 0xff).append(".");
        sb.append((ip >> 24) & 0xff);
        return sb.toString();
    }

    private void updateBackupInfo(DownloadTaskQueue taskQueue, BackupManager bf) {//Old side
        // Only types already in the queue are touched; each one the backup manager marks as
        // needing backup gets the manager's list, and the queue is committed after the loop.
        // ConcurrentHashMap allows replacing existing keys while iterating its key set.
        ConcurrentHashMap<Integer, DownloadTypeList> map = taskQueue.getTaskMap();
        Set<Integer> keys = map.keySet();
        for (Integer k : keys) {
            if (bf.isNeedBackup(k)) {
                DownloadTypeList list = bf.getDtlOfType(k);
                map.put(k, list);
            }
        }
        DownloadTaskQueue.commitTaskQueue(mContext, taskQueue);
    }

    private void sendDeviceInfo() {
        // Keys 1 to 3 carry this device's id, model and brand, posted as message 712.
        HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
        hashmap.put(1, DeviceManagerUtils.getDeviceId(mContext));
        hashmap.put(2, DeviceManagerUtils.getMobileModel());
        hashmap.put(3, DeviceManagerUtils.getDeviceBrand());
        NMessage certainMessage = new NMessage(712, hashmap);
        EventBus.getDefault().post(certainMessage);
    }

    private void updateTransferInfo(NMessage event) {
        String imei = (String) event.getData().get(1);
        // A null or empty id stops here, so no record is looked up or created.
        if (TextUtils.isEmpty(imei)) {
            ZLog.e("imei is empty ,so return.");
            return;
        }

        FlycowApplication app = (FlycowApplication) mContext.getApplicationContext();
        TransferInfo transferInfo = app.getModel().getTransferInfo();
        List<TransferInfo> infos = DataSupport.where("opMacAddress = ?", imei)
                .find(TransferInfo.class);
        if (infos == null || infos.isEmpty()) {
            // The new record copies date, role and flycowOrShare from the current in-memory info,
            // and progress and size start at 0. saveThrows throws if saving fails, and the saved
            // record then becomes the model's transfer info.
            TransferInfo infoTemp = new TransferInfo();
            infoTemp.setOpMacAddress((String) event.getData().get(1));
            infoTemp.setDeviceName((String) event.getData().get(2));
            infoTemp.setDate(transferInfo.getDate());
            infoTemp.setRole(transferInfo.getRole());
            infoTemp.setFlycowOrShare(transferInfo.getFlycowOrShare());
            infoTemp.setProgress(0);
            infoTemp.setSize(0);
            infoTemp.saveThrows();
            app.getModel().setTransferInfo(infoTemp);
        } else {
            // Only the first match is used, since the loop breaks. Its id is copied onto the
            // current in-memory info along with the id, name and a size of 0, and nothing is saved
            // in this method.
            for (TransferInfo info : infos) {
                transferInfo.setId(info.getId());
                transferInfo.setOpMacAddress((String) event.getData().get(1));
                transferInfo.setDeviceName((String) event.getData().get(2));
                transferInfo.setSize(0);
                break;
            }
        }
    }

}
