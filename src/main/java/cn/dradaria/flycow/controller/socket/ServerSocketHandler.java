/*
 * Handles socket messages on the receiving (new) device by switching on the message type number.
 * Type 720 stores the peer's address and version data in preferences and answers with a 708
 * device-info message. Type 712 stores the peer's identity and links it to a TransferInfo row.
 * Type 702 resends, posts a sticky event, or fetches a task queue over HTTP from the peer. A
 * fetched queue is reshaped, stored on the model, the download manager and disk, and then a thread
 * blocks on the shared static flag until a 724 message or a ten-minute timeout decides whether
 * downloading starts.
 */
package cn.dradaria.flycow.controller.socket;

import android.content.Context;
import android.content.Intent;

import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.model.FileType;
import cn.dradaria.flycow.common.utils.Global;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.flycow.controller.ServerService;
import cn.dradaria.flycow.controller.client.AppDownloadInfoList;
import cn.dradaria.flycow.controller.client.ConfigFile;
import cn.dradaria.flycow.controller.client.DownloadManager;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.MessageType;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.model.TransferInfo;
import cn.dradaria.flycow.ui.AppDataTransferControl;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;

import com.alibaba.fastjson.JSON;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.StringRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.litepal.crud.DataSupport;

public class ServerSocketHandler extends SocketHandler {

    /**
     * Preference keys under which ackClientIP stores the peer's version name, both version codes,
     * the second-pass flag and the data size.
     */
    private final String VERNAME = "VERNAME";
    private final String REMOTE_APP_VER_CODE = "REMOTE_APP_VER_CODE";
    private final String REMOTE_FLYCOW_VER_CODE = "REMOTE_FLYCOW_VER_CODE";
    private final String REMOTE_SUPPORT_SECOND_PASS = "remoteSupportSecondPass";
    private final String REMOTE_DATA_SIZE = "remoteDataSize";

    /**
     * Preference key written from entry 7 of a 702 message and read back when 724 arrives, so the
     * 5G decision survives between messages and across handler instances.
     */
    public static final String IS_OLD_DEVICE_SUPPORT_5G_BAND = "isOldDeviceSupport5GBand";
    /**
     * Ten minutes in milliseconds, the longest the download thread waits; after a timeout the flag
     * is rechecked, and a flag still true means no download is started.
     */
    private final int WAIT_FOR_OLD_DEVICE_DATA_BACKUP_TIMEOUT = 600000;

    /**
     * Gates the download thread started in requestFileList. True means it must wait for the old
     * device's backup. False means the download may start. It is reset to true before every fresh
     * file-list request. Every handler shares it, so a 724 that reaches the handler of a restarted
     * server still wakes the download that an earlier handler started.
     */
    private static AtomicBoolean mWaitForBackupLock = new AtomicBoolean(true);

    public ServerSocketHandler(Context context) {
        super(context);

    }

    @Override
    public void handleMessage(NMessage msg) {
        // The base handler processes every message before the type-specific branch below runs.
        super.handleMessage(msg);
        ZLog.i("ServerSocketHandler-----------> handleMessage = " + msg.getmMessageType());
        switch (msg.getmMessageType()) {
        case 701:
            // Sends this device's model, brand, factory and storage sizes to the peer's /file
            // endpoint.
            requestDevice();
            break;
        case 702: {
            Map<Integer, Object> data = msg.getData();
            // Entry 3 carries the transfer type; when it is absent the type stays 0 and falls into
            // the fresh-request branch.
            Object transferObj = data.get(3);
            int transfer_type = 0;
            if (null != transferObj) {
                transfer_type = (int) transferObj;
            }
            mModel.setTransferType(transfer_type);

            // A missing entry 7 counts as no 5G support; the synchronous write ensures the 724
            // branch can read the value later.
            boolean isOldDeviceSupport5GBand = false;
            if (null != data && null != data.get(7)) {
                isOldDeviceSupport5GBand = (boolean) data.get(7);
            }
            PreferenceUtils.setPrefBooleanSync(mContext,IS_OLD_DEVICE_SUPPORT_5G_BAND,isOldDeviceSupport5GBand);

            ZLog.i(">>>>>>New device handleMessage MSG_SOCKET_COMMAND_SEND and isOldDeviceSupport5GBand = " + isOldDeviceSupport5GBand);

            // Type 1 hands resuming to DownloadManager, and type 2 is posted sticky so subscribers
            // that register later still receive it.
            if (transfer_type == 1) {
                startResend();
            } else if (transfer_type == 2) {
                ZLog.i("******New device handleMessage MSG_SOCKET_COMMAND_SEND and SEND_TYPE_BREAKPOINT!");
                EventBus.getDefault().postSticky(MessageType.convertSocketMessage(msg));
            } else {
                ZLog.i("******New device handleMessage MSG_SOCKET_COMMAND_SEND and start requestFileList!");
                EventBus.getDefault().post(MessageType.convertSocketMessage(msg));
                // Set before the request is issued, so the download thread created on success
                // finds it true unless a 724 has cleared it in the meantime.
                mWaitForBackupLock.set(true);
                requestFileList();
            }
        }
            break;
        case 712:
            // A 712 without data is ignored; entry 1 is stored as the peer identifier and also
            // used as the lookup key for the TransferInfo row.
            if (msg.getData() != null) {
                newSaveMacAddress(msg);
                updateTransferInfo(msg);
            }
            break;
        case 720:
            // Writes remote_ip, which requestFileList later reads from preferences to build its
            // URL; the 708 reply is sent only after the peer's data has been stored and parsed.
            ackClientIP(msg);
            ApkSyncManager.getInstance(mContext).parseNMessage(msg);
            sendDeviceInfo();
            break;
        case 724:
            ZLog.i("******New device handleMessage MSG_SOCKET_COMMAND_BACKUP_COMPLETED and try to start download task!");

            // A null model counts as the 5G AP not yet started.
            boolean isOldDeviceSupport5GWifi = PreferenceUtils.getPrefBoolean(mContext,IS_OLD_DEVICE_SUPPORT_5G_BAND,false);
            boolean isNewDeviceSupport5GAp = DeviceManagerUtils.isDevice5GHzBandSupported(mContext,true);
            boolean hasStartedDevice5GBandAp = false;
            if(null != mModel){
                hasStartedDevice5GBandAp = mModel.isStart5GBandAp();
            }
            ZLog.i(">>>>>>Is new device support 5G band Ap is : " + isNewDeviceSupport5GAp
                    + " and is old device support 5G band wifi is : " + isOldDeviceSupport5GWifi
                    + " and has new device started 5G band Ap is : " + hasStartedDevice5GBandAp);

            // With true, true, false, event 327 is posted and notifyAll wakes the waiting thread
            // with the flag still true, so that thread ends without downloading; with any other
            // combination, such as true, true, true, the flag is cleared first and the woken
            // thread starts the download.
            if (isNewDeviceSupport5GAp && isOldDeviceSupport5GWifi && !hasStartedDevice5GBandAp) {
                // start new device as 5G band Ap after backup completion on old device
                EventBus.getDefault().post(new LocalMessage(327));

                synchronized(mWaitForBackupLock) {
                    mWaitForBackupLock.notifyAll();
                }
            } else {
                synchronized (mWaitForBackupLock) {
                    mWaitForBackupLock.set(false);
                    mWaitForBackupLock.notifyAll();
                }
            }
            break;
        case 731:{
            // Message 731 stops ServerService, and only when a context is present.
            if(mContext != null){
                mContext.stopService(new Intent(mContext, ServerService.class));
            }
        }
            break;
        default:
            // Any other type is converted and forwarded unchanged to EventBus subscribers.
            EventBus.getDefault().post(MessageType.convertSocketMessage(msg));
            break;
        }

    }

    /**
     * Entries 1 to 3 are the remote IP, the current IP and the version name. Optional entries 5 to
     * 8 are strings parsed to int, int, boolean and float. A parse failure stops at that entry:
     * with 5 as "12" and 6 as "x", the app version is 12, while the peer version, the second-pass
     * flag and the data size keep their defaults of 0, false and 0.
     */
    private void ackClientIP(NMessage event) {
        final String remote_ip = (String) event.getData().get(1);
        final String curr_ip = (String) event.getData().get(2);
        final String vername = (String) event.getData().get(3);

        ZLog.i("[ask client ip] curr_ip : " + curr_ip + "remote_ip : " + remote_ip + ", vername :" + vername);

        ApkSyncManager.getInstance(mContext).setServerIp(remote_ip);

        int remote_app_ver_code = 0;
        int remote_flycow_ver_code = 0;
        boolean remote_support_second_pass = false;
        float remote_data_size = 0;
        try {
            if (event.getData().containsKey(5)) {
                remote_app_ver_code = Integer.valueOf((String) event.getData().get(5));
            }
            if (event.getData().containsKey(6)) {
                remote_flycow_ver_code = Integer.valueOf((String) event.getData().get(6));
            }
            if (event.getData().containsKey(7)) {
                remote_support_second_pass = Boolean.valueOf((String) event.getData().get(7));
            }
            if (event.getData().containsKey(8)) {
                remote_data_size = Float.valueOf((String) event.getData().get(8));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        PreferenceUtils.setPrefString(mContext, "current_ip", curr_ip);
        PreferenceUtils.setPrefString(mContext, "remote_ip", remote_ip);
        PreferenceUtils.setPrefString(mContext, VERNAME, vername);
        PreferenceUtils.setPrefInt(mContext, REMOTE_APP_VER_CODE, remote_app_ver_code);
        ZLog.i("server REMOTE_APP_VER_CODE :" + remote_app_ver_code);
        final int nativeVersion = WifiStateUtils.getNativeFlycowVersion();
        ZLog.d("nativeFlycowVersion is "+ nativeVersion);
        // The peer's version reaches AppDataTransferControl only when the local native version is
        // above 3, but it is stored in WifiStateUtils and in preferences either way.
        if (nativeVersion > 3) {
            AppDataTransferControl.getInstance().setRemoteFlycowVersion(String.valueOf(remote_flycow_ver_code));
        }
        WifiStateUtils.setOppoNativeFlycowVersion(remote_flycow_ver_code);
        PreferenceUtils.setPrefInt(mContext, REMOTE_FLYCOW_VER_CODE, remote_flycow_ver_code);
        PreferenceUtils.setPrefBoolean(mContext, REMOTE_SUPPORT_SECOND_PASS, remote_support_second_pass);
        PreferenceUtils.setPrefFloat(mContext, REMOTE_DATA_SIZE, remote_data_size);

        // A missing version name triggers local message 904.
        if(vername ==null){
            ZLog.i("old verName == null:"+vername);
            EventBus.getDefault().post(new LocalMessage(904));
        }else{
            ZLog.i("old verName != null:"+vername);
        }
    }

    private void startResend() {
        DownloadManager dm = DownloadManager.getInstance(mContext);
        dm.startResend();
    }

    private void requestFileList() {
        httpAddr = "http://" + PreferenceUtils.getPrefString(mContext, "remote_ip", "") + ":18181";

        final String url = httpAddr + "/gettask";

        LiteHttp client = LiteHttp.build(null).create();
        final AbstractRequest<String> request = new StringRequest
                (url);
        request.setMethod(HttpMethods.Get);
        request.setHttpListener(new HttpListener<String>(false) {

            @Override
            public void onSuccess(String data, Response<String> response) {
                String json = response.getResult();
                ZLog.i("******New device requestFileList onSuccess!");
                if (json != null) {
                    final DownloadManager downloadManager = DownloadManager.getInstance(mContext);
                    // The manager is reset before the new queue is parsed. A null parse result is
                    // still handed to the model and to the manager, then the method returns before
                    // any event, disk write or thread.
                    downloadManager.reset(true);
                    DownloadTaskQueue queue = JSON.parseObject(json, DownloadTaskQueue.class);
                    if (null != queue) {
                        // Merging runs before the queue is stored, so the model, the manager and
                        // the disk copy all see the merged form.
                        modifyTaskQueue(queue);
                    }
                    mModel.setTaskQueue(queue);
                    downloadManager.setTaskQueue(queue);

                    if (null == queue) {
                        ZLog.e("New device requestFileList onSuccess but queue is null so take care!!! ");
                        return;
                    }

                    // Posted sticky after the queue is stored, so late subscribers still learn
                    // that a task queue is available.
                    LocalMessage msg = new LocalMessage(413);
                    EventBus.getDefault().postSticky(msg);

                    queue.syncToDisk(mContext);
                    // A non-empty type-30 list sets a flag on the app download info loaded from
                    // disk; nothing is set if that file yields null.
                    DownloadTypeList weChatDtl = queue.get(30);
                    if (weChatDtl != null && weChatDtl.size() != 0) {
                        ZLog.i("hasWechatData!");
                        AppDownloadInfoList appDownloadInfoList = ConfigFile.loadFromDisk(mContext,
                                AppDownloadInfoList.class);
                        if (appDownloadInfoList != null) {
                            appDownloadInfoList.setHasWechatDataFlag(true);
                            appDownloadInfoList.syncToDisk(mContext);
                        }
                    }

                    // wait until the old device reports its backup as completed, then start downloading
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The flag is checked and the wait begins while holding the same
                            // monitor that the 724 branch holds when it notifies, so a notify
                            // cannot slip in between the check and the wait. A flag already
                            // cleared skips the wait and starts the download at once.
                            synchronized (mWaitForBackupLock) {
                                if (mWaitForBackupLock.get()) {
                                    try {
                                        ZLog.i("******New device requestFileList onSuccess and thread wait for old device data backup complete!");
                                        mWaitForBackupLock.wait(WAIT_FOR_OLD_DEVICE_DATA_BACKUP_TIMEOUT);
                                    } catch (InterruptedException e) {
                                        // An interrupt is only logged; the flag check below still
                                        // decides whether to download.
                                        e.printStackTrace();
                                    }
                                }
                            }
                            // Runs after leaving the monitor, whether the thread was woken, timed
                            // out or interrupted.
                            if (!mWaitForBackupLock.get()) {
                                ZLog.i("******New device requestFileList onSuccess start download task!");
                                downloadManager.startTask(null);
                            }
                        }
                    }).start();
                }
            }

            // moves the items of the user habit types into the "all items" task list
            private void modifyTaskQueue(DownloadTaskQueue queue) {
                // Each user habit type present is removed as its own task. Its items are added to
                // the type-100 list, which is created and added if it is missing. Each item's
                // former type is kept as its subtype. For example, habit lists of 3 and 2 items
                // added to an existing 100 list of 4 give 9 items.
                for (int type : FileType.getUserHabitTypes()) {
                    if (queue.containsTask(type)) {
                        DownloadTypeList cur = queue.get(type);
                        queue.removeTask(type);
                        DownloadTypeList all = null;
                        if (queue.containsType(100)) {
                            all = queue.get(100);

                        } else {
                            all = DownloadTypeList.Factory.create(100);
                            queue.addTask(100, all);
                        }
                        for (FileItem f : cur.getList()) {
                            f.setSubType(f.getType());
                            f.setType(100);
                            all.add(f);
                        }
                    }
                }
                // The resource count is recomputed from the list size whenever a type-100 task
                // exists, even if nothing was merged into it.
                if (queue.containsTask(100)) {
                    int count = queue.get(100).getList().size();
                    queue.get(100).getInfo().setResourceCount(count);
                }
            }
        });
        ZLog.i("******New device start requestFileList from old device!");
        client.execute(request);

    }

    void requestDevice() {
        // Relies on httpAddr having been set, as requestFileList does.
        final String url = httpAddr + "/file";

        final AbstractRequest<String> request = new StringRequest
                (url);
        request.setMethod(HttpMethods.Get);

        // Device details are sent as URL query parameters on a GET request.
        request.addUrlParam("model", DeviceManagerUtils.getMobileModel());
        request.addUrlParam("brand", DeviceManagerUtils.getDeviceBrand());
        request.addUrlParam("factory", DeviceManagerUtils.getDeviceFactory());
        request.addUrlParam("data_partition_size",
                String.valueOf(DeviceManagerUtils.getDataPartitionSize()));
        request.addUrlParam("external_storage_size",
                String.valueOf(DeviceManagerUtils.getExternalStorageSize()));
        request.addUrlParam("brand", DeviceManagerUtils.getDeviceBrand());

        request.setHttpListener(new HttpListener<String>() {

            @Override
            public void onSuccess(String data, Response<String> response) {
                String json = response.getResult();
            }
        });

        LiteHttp client = LiteHttp.build(null).create();
        client.execute(request);

    }

    /**
     * Entry 1 is stored as IMEI_ID. Entry 2 is stored under DEVICE_ID and REMOTE_DEVICE_MODEL and
     * set as the model's remote name. Entry 3 is stored as the remote brand.
     */
    private void newSaveMacAddress(NMessage event) {
        // 保存IMEi
        String oldDeviceName = (String) event.getData().get(1);
        PreferenceUtils.setPrefString(mContext, "IMEI_ID", oldDeviceName);

        // save old device name to show
        oldDeviceName = (String) event.getData().get(2);
        PreferenceUtils.setPrefString(mContext, Global.DEVICE_ID, oldDeviceName);
        PreferenceUtils.setPrefString(mContext, "REMOTE_DEVICE_MODEL", oldDeviceName);

        String oldDeviceBrand = (String) event.getData().get(3);
        PreferenceUtils.setPrefString(mContext, "REMOTE_DEVICE_BRAND", oldDeviceBrand);
        mModel.setmRemoteDeviceName((String) event.getData().get(2));
    }

    private void sendDeviceInfo() {
        // Keys 1, 2, 3 and 9 hold the device id, the model, the SDK version and the next pending
        // sync message; the map is posted as message 708.
        HashMap<Integer, Object> hashmap = new HashMap<Integer, Object>();
        hashmap.put(1, DeviceManagerUtils.getDeviceId(mContext));
        hashmap.put(2, DeviceManagerUtils.getMobileModel());
        hashmap.put(3, DeviceManagerUtils.getSdkVersion());
        hashmap.put(9, ApkSyncManager.getInstance(mContext).getNextSendToOppositeMessage());
        EventBus.getDefault().post(new NMessage(708, hashmap));
    }


    /**
     * Looks up stored TransferInfo rows whose opMacAddress equals entry 1. With no match, a new
     * row copies date, role and mode from the model's current info, starts at zero progress and
     * size, is saved with saveThrows, which throws if saving fails, and becomes the model's info.
     * With matches, only the first one is used: the model's current info takes its id, gets the
     * address and name, and has its size reset to zero.
     */
    private void updateTransferInfo(NMessage event){
        String macAddress = (String) event.getData().get(1);
        final FlycowApplication app = (FlycowApplication)this.mContext.getApplicationContext();
        final TransferInfo transferInfo = app.getModel().getTransferInfo();

        List<TransferInfo> infos = DataSupport.where("opMacAddress = ?", macAddress).find(TransferInfo.class);
        if (infos == null || infos.isEmpty()) {
            TransferInfo info = new TransferInfo();
            info.setOpMacAddress((String) event.getData().get(1));
            info.setDeviceName((String) event.getData().get(2));
            info.setDate(transferInfo.getDate());
            info.setRole(transferInfo.getRole());
            info.setFlycowOrShare(transferInfo.getFlycowOrShare());
            info.setProgress(0);
            info.setSize(0);
            info.saveThrows();
            app.getModel().setTransferInfo(info);
        } else {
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
