/*
 * Runs the system-share session as an Android service that owns the Wi-Fi access point for its
 * lifetime. On each start it goes foreground on Android O and later, publishes STATUS_SYSTEM_SHARE
 * through SystemShareStatus, registers an AP state listener, and posts an AP start to a background
 * HandlerThread. AP state callbacks and LocalMessage events received in onEventMainThread then
 * update the provider state and notifications. They also arm or cancel a 300000 ms close timer
 * that ends the service through stopSelf. mCurrentStatus mirrors the shared status through the
 * listener callback, and it decides whether the AP is closed and Wi-Fi restored in onDestroy.
 */
package cn.dradaria.system.share;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.WifiAndApControlManager;
import cn.dradaria.flycow.controller.WifiController;
import cn.dradaria.flycow.controller.wifi.WiFiAPListener;
import cn.dradaria.flycow.controller.wifi.WiFiAPListenerService;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.ui.FlycowNotification;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WakeLockUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.controller.BaseManager;
import cn.dradaria.share.controller.ReceiverManager;
import cn.dradaria.share.controller.SenderManager;
import cn.dradaria.share.controller.ShareService;
import cn.dradaria.share.controller.ShareTimeCounter;
import cn.dradaria.share.controller.net.NetworkExceptionHandlingClient;
import cn.dradaria.system.share.ui.CheckReceiveActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class SystemShareService extends ShareService implements SystemShareStatus.CurrentStatusListener {
    private static final String TAG = ShareService.class.getSimpleName();

    /**
     * Runs on mAsyncThread's looper, so AP start, Wi-Fi close and stopSelf run off the main
     * thread. The service is held only through a WeakReference, so a pending delayed message does
     * not keep a destroyed service reachable. If the reference has been cleared, the message is
     * dropped.
     */
    private static class AsyncHandler extends Handler {
        private WeakReference<SystemShareService> mRef;

        public AsyncHandler(Looper looper, SystemShareService service) {
            super(looper);
            mRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SystemShareService service;
            switch (msg.what) {
                case SystemShareService.MSG_SYSTEM_SHARE_CLOSE:
                    if (mRef != null) {
                        service = mRef.get();
                        if (service != null) {
                            service.stopSystemShare();
                        }
                    }
                    break;
                case SystemShareService.MSG_WIFI_STATE_CLOSE:
                    if (mRef != null) {
                        service = mRef.get();
                        if (service != null) {
                            service.wifiStateClose();
                        }
                    }
                    break;
                case SystemShareService.MSG_WIFI_AP_START:
                    if (mRef != null) {
                        service = mRef.get();
                        if (service != null) {
                            service.wifiApStart();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Created in onCreate and set to null in onDestroy after its queue is cleared; the handler
     * methods assume it is non-null while the service is alive.
     */
    private AsyncHandler mAsyncHandler;
    private HandlerThread mAsyncThread;

    private FlycowModel mModel;
    private static final int MSG_SYSTEM_SHARE_CLOSE = 1;
    private static final int MSG_WIFI_STATE_CLOSE = 2;
    private static final int MSG_WIFI_AP_START = 3;
    /**
     * Guards eventShareWifiApConnectSuccessed so the network client connects once; only
     * resetSystemShareStatus clears it.
     */
    private boolean mIsClientNetworkStatus = false;
    private final int CLOSE_TIME_COUNTER = 300000;
    private static final String SYSTEM_SHARE_START_AP_ACTION = "cn.dradaria.flycow.systemshare.startap";
    private static final String SYSTEM_SHARE_STOP_AP_ACTION = "cn.dradaria.flycow.systemshare.stopap";
    /**
     * Set true only by an AP-open callback that arrives after the ready callback; cleared on every
     * start command and on AP close.
     */
    private boolean mIsWifiApStarted = false;
    /**
     * Set by the ready callback; AP-open callbacks are ignored until it is true.
     */
    private boolean mIsWifiApReady = false;
    /**
     * Local copy of SystemShareStatus's current status, written only by onCurrentStatusChange.
     */
    private int mCurrentStatus = SystemShareStatus.STATUS_FREE;
    /**
     * Makes restoration run at most once per start command; onStartCommand sets it back to true.
     */
    private boolean mIsNeedRestore = true;
    private boolean mApCloseBeforeStart = false;
    /**
     * Set by eventCloseSystemShare, which already closes Wi-Fi, so closeWiFiApIfNeed in onDestroy
     * does not close it a second time.
     */
    private boolean mHasClosedSystemShareFlag = false;
    private SenderManager mSenderManager;
    private ReceiverManager mReceiverManager;
    private WakeLockUtils mWakeLockUtils;
    /**
     * Keeps register/unregister of the progress callbacks paired, so each callback is added at
     * most once.
     */
    private boolean mIsProgressCallbackReg = false;

    @Override
    public void onCreate() {
        super.onCreate();
        ZLog.d("SSS----->onCreate()");
        FlycowApplication application = (FlycowApplication) getApplication();
        mModel = application.getModel();
        mModel.setRole(1);
        this.mAsyncThread = new HandlerThread("system_share_receive", 5);
        this.mAsyncThread.start();
        this.mAsyncHandler = new AsyncHandler(this.mAsyncThread.getLooper(), this);
        // Must come before setSystemShareStatus: setCurrentStatus calls the listener
        // synchronously, which is how mCurrentStatus becomes STATUS_SYSTEM_SHARE.
        registerCurrentStatusListener();
        setSystemShareStatus();
        mWakeLockUtils = new WakeLockUtils(getApplicationContext());
        // Held for the whole service lifetime and released only in onDestroy.
        mWakeLockUtils.acquireWakeLock();
    }

    public IBinder onBind(Intent intent) {
        return super.onBind(intent);
    }

    public void onDestroy() {
        super.onDestroy();
        ZLog.d("SSS----->onDestroy()");
        stopForeground(true);
        // Runs while mCurrentStatus still holds its last value, so "closed" is published only if
        // the session was in system-share status.
        resetSystemShareStatus();
        closeWiFiApIfNeed();
        // After this, later status changes no longer reach this instance or alter mCurrentStatus.
        unRegisterCurrentStatusListener();
        unRegisterProgressCallback();
        ShareTimeCounter.getInstance().stopTimeCounter();
        mWakeLockUtils.releaseWakeLock();
        // Pending messages are removed before the thread quits, so a queued AP start or close
        // timer cannot run after teardown.
        if (mAsyncHandler != null) {
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler = null;
        }
        if (mAsyncThread != null) {
            mAsyncThread.quit();
            mAsyncThread = null;
        }
        removeWiFiAPListener();
        new NetworkExceptionHandlingClient().disconnect();
        restoration();
        // The control manager is torn down only when the session ends in system-share status; in
        // exchange or transfer status it is left running.
        if(SystemShareStatus.STATUS_SYSTEM_SHARE == mCurrentStatus){
            WifiAndApControlManager.getInstance(this).destory();
        }
    }

    private void removeWiFiAPListener() {
        if (mWiFiAPListener != null) {
            WiFiAPListenerService.removeWiFiAPListener(mWiFiAPListener);
        }
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        ZLog.i("----->onStartCommand()");
        // On O and later a silent channel is created and the service goes foreground with
        // notification id 1003. removeUseNotify cancels that same id when the AP closes.
        boolean isOreo = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (isOreo) {
            String id = "100111";
            String descreption = id;
            NotificationChannel mChannel = new NotificationChannel(id, descreption,NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription(descreption);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.BLUE);
            mChannel.setSound(null, null);
            NotificationManager mNotificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            ZLog.i("----->createNotificationChannel()->"+mChannel);
            mNotificationManager.createNotificationChannel(mChannel);
            Notification.Builder builder = new Notification.Builder(getApplicationContext(),id);
            builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.system_share_current_running))
                    .setWhen(System.currentTimeMillis());
            Notification notification = builder.build();
            startForeground(1003,notification);
        }
        // The order matters. Wi-Fi state is initialised, the restore and close flags are reset,
        // and status is republished. The AP listener is registered before the AP start is posted,
        // so the listener is in place before the start request runs.
        setWifiApInitState();
        mIsNeedRestore = true;
        mHasClosedSystemShareFlag = false;
        setSystemShareStatus();
        if (mIsWifiApStarted) {
            setIsWifiApStartedFlag(false, "onStartCommand()");
        }
        startMessage();
        startAP();
        // The system will not recreate the service with a null intent after killing it.
        return START_NOT_STICKY;
    }

    /**
     * Also reached from the handler thread when the 300000 ms close timer fires.
     */
    private void stopSystemShare() {
        ZLog.i(TAG, "stopSystemShare()");
        stopSelf();
    }

    private void setSystemShareStatus() {
        SystemShareStatus.setCurrentStatus(SystemShareStatus.STATUS_SYSTEM_SHARE);
        notifySystemShareStates("opened", true);
    }

    private void notifySystemShareStates(String state, boolean isOpen) {
        notifySystemShareStates(state, isOpen, false);
    }

    /**
     * Each call builds a new SystemShareProviderUpdater; the two-argument form passes showNotifier
     * false.
     */
    private void notifySystemShareStates(String state, boolean isOpen, boolean showNotifier) {
        new SystemShareProviderUpdater(this, state, isOpen, showNotifier).update();
    }

    /**
     * "closed" is published only in system-share status, but the first-receive preference is reset
     * in every case.
     */
    private void resetSystemShareStatus() {
        mIsClientNetworkStatus = false;
        if (mCurrentStatus == SystemShareStatus.STATUS_SYSTEM_SHARE) {
            notifySystemShareClose();
        }
        PreferenceUtils.setPrefBoolean(this, "system_share_first_receive", true);
    }

    private void closeWiFiApIfNeed() {
        // No close happens in exchange or transfer status, or when eventCloseSystemShare has
        // already closed Wi-Fi.
        if (!(SystemShareStatus.STATUS_EXCHANGE == mCurrentStatus || SystemShareStatus.STATUS_TRANSFER == mCurrentStatus)) {
            if (!mHasClosedSystemShareFlag) {
                wifiStateClose();
            }
        }
    }

    /**
     * Each call builds a fresh WifiController, so no controller state carries over between calls.
     * WIFI_CONNTECTION_START does nothing when wifiinfo is null; the other cases pass wifiinfo on
     * as given, which may be null.
     */
    protected void wifiPresnter(WifiStateUtils.WifiPresnterEnum wifistate, HashMap wifiinfo) {
        ZLog.i("wifiPresnter "+wifistate);
        WifiController mWifiApPresenter = new WifiController(getApplicationContext());
        switch (wifistate) {
            case WIFI_AP_START:
                if (mWifiApPresenter != null) {
                    // The AP start request carries a single entry, key 1 mapped to "share".
                    HashMap mapresult = new HashMap();
                    mapresult.put(1, "share");
                    mWifiApPresenter.startWifiAp(mapresult);
                    return;
                }
                return;
            case WIFI_AP_RESTORATION:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.restorationWifiAp();
                    return;
                }
                return;
            case WIFI_CONN_RESTORATION:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.restorationWifiConnection();
                    return;
                }
                return;
            case WIFI_CONNTECTION_START:
                if (mWifiApPresenter != null && wifiinfo != null) {
                    mWifiApPresenter.startWifiConnection(wifiinfo);
                    return;
                }
                return;
            case WIFI_STATE_CLOSE:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.closeWifiAp();
                    return;
                }
                return;
            case WIFI_CONN_START:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.scanWifiConnection(wifiinfo);
                    return;
                }
                return;
            case WIFI_CONN_CANCEL:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.closeWifiConnection(wifiinfo);
                    return;
                }
                return;
            default:
                return;
        }
    }
    private WiFiAPListener mWiFiAPListener ;
    /**
     * Any earlier listener is removed first, so repeated calls from onStartCommand and message 913
     * leave exactly one listener registered.
     */
    protected void startMessage() {
        ZLog.i(TAG, "startMessage");
        removeWiFiAPListener();
        mWiFiAPListener = new WiFiAPListener() {
            @Override
            public void stateChanged(int state) {
                ZLog.d(TAG, "stateChanged state:" + state);
                switch (state) {
                    // AP opened
                    case 13:
                        ZLog.i(TAG, "WifiApService WIFI_AP_OPEN_SUCCESS");
                        if (mIsWifiApReady) {
                            if (mCurrentStatus != SystemShareStatus.STATUS_FREE) {
                                // Publishes "opened" unless status is free; in system-share status
                                // it also restarts the 300000 ms close timer.
                                eventShareWifiApCreateSuccessed();
                            }
                            if (mCurrentStatus == SystemShareStatus.STATUS_SYSTEM_SHARE) {
                                resendSystemShareCloseMessageDelayed();
                            }
                            setIsWifiApStartedFlag(true, "WIFI_AP_OPEN_SUCCESS");
                        }
                        break;
                    // AP closed
                    case 11:
                        ZLog.i(TAG, "WifiApService WIFI_AP_CLOSE_SUCCESS" + "-----mIsWifiApStarted = " + mIsWifiApStarted + ";mApCloseBeforeStart " + mApCloseBeforeStart);
                        wifiApCloseSuccess();
                        removeUseNotify();
                        break;
                    // AP ready
                    case 12:
                        mIsWifiApReady = true;
                        break;
                    // AP closed before it was started
                    case 101:
                        ZLog.i(TAG, "WIFI_AP_CLOSE_BEFORE_START mApCloseBeforeStart= true");
                        mApCloseBeforeStart = true;
                        break;
                    default:
                        break;
                }
            }
        };
        WiFiAPListenerService.addWiFiAPListener(mWiFiAPListener);
    }
    /**
     * Cancels the foreground notification id 1003 posted in onStartCommand.
     */
    private void removeUseNotify() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        ZLog.i("----->cancel the using notification:"+ 1003 +", notificationManager:"+notificationManager);
        if(notificationManager != null) {
            notificationManager.cancel(1003);
        }
    }
    /**
     * Close before start, or AP never started: in system-share status only the flag is cleared and
     * the listener kept, so the later open is still seen. In any other status the listener is
     * dropped. After a real start: the listener is dropped; transfer publishes "closed", exchange
     * does nothing, and other statuses reset.
     */
    private void wifiApCloseSuccess() {
        if (mApCloseBeforeStart || !mIsWifiApStarted) {
            if (mCurrentStatus == SystemShareStatus.STATUS_SYSTEM_SHARE) {
                ZLog.i("STATUS_SYSTEM_SHARE mApCloseBeforeStart = false; do nothing");
                mApCloseBeforeStart = false;
                return;
            }
            mApCloseBeforeStart = false;
            removeWiFiAPListener();
            setIsWifiApStartedFlag(false, "wifiApCloseSuccess");
            ZLog.i(" mApCloseBeforeStart = false; remove listener");
            return;
        }
        removeWiFiAPListener();
        setIsWifiApStartedFlag(false, "wifiApCloseSuccess and WifiApStarted");
        if (mCurrentStatus == SystemShareStatus.STATUS_TRANSFER || mCurrentStatus == SystemShareStatus.STATUS_EXCHANGE) {
            if (mCurrentStatus != SystemShareStatus.STATUS_EXCHANGE) {
                eventShareWifiApCloseSuccessed();
            }
        } else {
            resetSystemShareStatus();
        }
    }

    private void notifySystemShareClose() {
        notifySystemShareStates("closed", true);
    }

    private void notifySystemShareComplete() {
        notifySystemShareStates("opened", true, false);
    }

    /**
     * Passes a null state with showNotifier true, unlike the other notify helpers.
     */
    private void notifySystemShareTransfering() {
        ZLog.i("notifySystemShareTransfering()");
        notifySystemShareStates(null, true, true);
    }

    @Override
    public void onEventMainThread(LocalMessage msg) {
        // Dispatches on message type. 914 cancels the pending close timer and 913 re-registers the
        // AP listener. Types not listed are ignored.
        switch (msg.getmMessageType()) {
            case 414:
                eventTransferItem(msg);
                break;
            case 415:
                eventCheckReceive(msg);
                break;
            case 301:
                eventReconnectFailed();
                break;
            case 325:
                eventShareWifiApConnectSuccessed();
                break;
            case 914:
                mAsyncHandler.removeMessages(MSG_SYSTEM_SHARE_CLOSE);
                break;
            case 909:
                eventCloseSystemShare();
                break;
            case 913:
                startMessage();
                break;
        }
    }

    private void eventShareWifiApCreateSuccessed() {

        notifySystemShareStates("opened", true);
    }

    private void eventShareWifiApCloseSuccessed() {
        notifySystemShareStates("closed", true);
    }

    /**
     * Acts only for a new device and only once per session: it marks Wi-Fi connected, connects the
     * network client, and starts the close timer.
     */
    private void eventShareWifiApConnectSuccessed() {
        if (mModel.isNewDevice() && !mIsClientNetworkStatus) {
            mIsClientNetworkStatus = true;
            ZLog.i("udp " + "isNewDevice" + mModel.isNewDevice());
            WifiStateUtils.setConnected(true);
            new NetworkExceptionHandlingClient().connect();
            resendSystemShareCloseMessageDelayed();
        }
    }

    private void eventReconnectFailed() {
        PreferenceUtils.setPrefBoolean(this, "system_share_first_receive", true);
        WifiStateUtils.setConnected(false);
    }
    /**
     * Clears both managers' lists before registering progress callbacks. Count and size are read
     * as String values under keys 1 and 2 and parsed, so a non-numeric value throws
     * NumberFormatException. A null map or a missing key leaves 0. NEW_TASK is required because
     * the activity is started from a service context.
     */
    private void eventCheckReceive(LocalMessage msg) {
        FlycowNotification.getInstance(getApplicationContext()).dismiss();
        SenderManager.getInstance(this).clean();
        ReceiverManager.getInstance(this).clean();
        registerProgressCallback();
        int receiveNum = 0;
        long receiveSize = 0;
        HashMap maps = msg.getData();
        if (maps != null) {
            if (maps.containsKey(Integer.valueOf(1))) {
                receiveNum = Integer.valueOf((String) maps.get(Integer.valueOf(1)));
            }
            if (maps.containsKey(Integer.valueOf(2))) {
                receiveSize = Long.valueOf((String) maps.get(Integer.valueOf(2)));
            }
        }
        Intent intent = new Intent(this, CheckReceiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("receive_num", receiveNum);
        intent.putExtra("receive_size", receiveSize);
        startActivity(intent);
    }

    /**
     * Reads Integer values under keys 1, 2 and 3; status defaults to 2. Example: {1:3, 2:10, 3:2}
     * formats the transfer tip with 3 and 10 and cancels the close timer. Any status other than 1
     * or 2 posts an empty text with sort key "10".
     */
    private void eventTransferItem(LocalMessage msg) {
        String text = "";
        String sortKey = "10";
        boolean isOngoing = false;
        int current = 0;
        int max = 0;
        int status = 2;// trans

        HashMap maps = msg.getData();
        if (maps != null) {
            if (maps.containsKey(Integer.valueOf(1))) {
                current = ((Integer) maps.get(Integer.valueOf(1))).intValue();
            }
            if (maps.containsKey(Integer.valueOf(2))) {
                max = ((Integer) maps.get(Integer.valueOf(2))).intValue();
            }
            if (maps.containsKey(Integer.valueOf(3))) {
                status = ((Integer) maps.get(Integer.valueOf(3))).intValue();
            }

        }

        if (1 == status) {
            isOngoing = true;
            // Completion restarts the 300000 ms idle timer rather than closing at once.
            resendSystemShareCloseMessageDelayed();
            if (SystemShareStatus.STATUS_SYSTEM_SHARE == SystemShareStatus.getOppositeStatus()) {
                PreferenceUtils.setPrefBoolean(this, "system_share_first_receive", true);
            }

            text = String.format(getResources().getString(R.string.share_notification_complete_tip), Integer.valueOf(max));
            sortKey = "Z0";
            if (CommonUtils.isAppInBackground(this)) {
                FlycowNotification.getInstance(getApplicationContext()).updateSystemShareNotificationForFloatWindow(text, true, sortKey);
            }
            if (mCurrentStatus != SystemShareStatus.STATUS_FREE) {
                notifySystemShareComplete();
            }
        } else {
            if (2 == status) {
                isOngoing = false;
                registerProgressCallback();
                // Cancels the close timer so the service is not stopped in the middle of a
                // transfer.
                mAsyncHandler.removeMessages(MSG_SYSTEM_SHARE_CLOSE);
                text = String.format(getResources().getString(R.string.share_notification_transfer_tip), Integer.valueOf(current), Integer.valueOf(max));
                if (mCurrentStatus != SystemShareStatus.STATUS_TRANSFER) {
                    notifySystemShareTransfering();
                }
                sortKey = "10";
            }
        }

        FlycowNotification.getInstance(getApplicationContext()).updateSystemShareNotification(text, true, sortKey, isOngoing);
    }

    private void startAP() {
        ZLog.i("startAP()");
        // Clears every pending message, including the close timer, before posting the AP start to
        // the handler thread.
        this.mAsyncHandler.removeCallbacksAndMessages(null);
        this.mAsyncHandler.sendEmptyMessage(MSG_WIFI_AP_START);
    }

    private void eventCloseSystemShare() {
        ZLog.i("eventCloseSystemShare()");
        // Set first, so the closeWiFiApIfNeed call in onDestroy skips a second close. restoration
        // here also clears mIsNeedRestore, which turns the onDestroy call into a no-op.
        mHasClosedSystemShareFlag = true;
        removeWiFiAPListener();
        Intent intent = new Intent();
        intent.setClass(this, WiFiAPListenerService.class);
        stopService(intent);
        wifiStateClose();
        resetSystemShareStatus();
        restoration();
        stopSystemShare();
    }

    /**
     * Only one close message is ever pending: each call cancels the old one and restarts the full
     * 300000 ms (five minutes). When it fires, the handler calls stopSystemShare.
     */
    private void resendSystemShareCloseMessageDelayed() {
        ZLog.d("------------>>resendSystemShareCloseMessageDelayed()");
        this.mAsyncHandler.removeMessages(MSG_SYSTEM_SHARE_CLOSE);
        this.mAsyncHandler.sendEmptyMessageDelayed(MSG_SYSTEM_SHARE_CLOSE, 300000);
    }

    private void wifiStateClose() {
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_STATE_CLOSE, null);
    }

    private void wifiApStart() {
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_START, null);
    }

    private void setIsWifiApStartedFlag(boolean flag, String from) {
        ZLog.i("setIsWifiApStartedFlag() ---- from = " + from);
        mIsWifiApStarted = flag;
    }

    private void setWifiApInitState() {
        ZLog.i("setWifiApInitState");
        WifiController mWifiApPresenter = new WifiController(getApplicationContext());
        mWifiApPresenter.initWifiState();
    }

    private void restoration() {
        // Skipped in exchange or transfer status; the Wi-Fi connection is restored before the AP.
        if (!(SystemShareStatus.STATUS_EXCHANGE == mCurrentStatus || SystemShareStatus.STATUS_TRANSFER == mCurrentStatus)) {
            if (mIsNeedRestore) {
                mIsNeedRestore = false;
                wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_RESTORATION, null);
                wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_RESTORATION, null);
            }

        }
    }

    public void registerCurrentStatusListener() {
        SystemShareStatus.registerCurrentStatusListener(this);
    }

    public void unRegisterCurrentStatusListener() {
        SystemShareStatus.unRegisterCurrentStatusListener();
    }

    @Override
    public void onCurrentStatusChange(int currentStatus) {
        ZLog.i("onCurrentStatusChange() ---- currentStatus = " + currentStatus);
        mCurrentStatus = currentStatus;
        switch (mCurrentStatus) {
            case SystemShareStatus.STATUS_FREE:
                notifySystemShareClose();
                break;
            case SystemShareStatus.STATUS_EXCHANGE:
                stopSystemShare();
                break;
            default:
                break;
        }
    }

    /**
     * Only updateTotalProgress acts, posting to ShareTimeCounter; the per-file callbacks are
     * empty.
     */
    private BaseManager.SenderCallback mSenderCallback = new BaseManager.SenderCallback() {

        @Override
        public void updateSendList() {
        }

        @Override
        public void updateSending(int fileID, int progress, int status) {
        }

        @Override
        public void updateTotalProgress() {
            ShareTimeCounter.getInstance().postSecondRunable();
        }
    };

    private BaseManager.ReceiverCallback mReceiverCallback = new BaseManager.ReceiverCallback() {
        @Override
        public void updateReceiveList() {
        }

        @Override
        public void updateReceiving(int fileID, int progress, int status) {
        }

        @Override
        public void updateTotalProgress() {
            ShareTimeCounter.getInstance().postSecondRunable();
        }
    };

    /**
     * Idempotent through mIsProgressCallbackReg; the manager singletons are fetched once and
     * cached.
     */
    private void registerProgressCallback() {
        if (!mIsProgressCallbackReg) {
            mIsProgressCallbackReg = true;
            if (mSenderManager == null) {
                mSenderManager = SenderManager.getInstance(this);
            }
            mSenderManager.registerSenderCallback(mSenderCallback);
            if (mReceiverManager == null) {
                mReceiverManager = ReceiverManager.getInstance(this);
            }
            mReceiverManager.registerReceiverCallback(mReceiverCallback);
        }

    }

    /**
     * Runs only after a registration, which guarantees both managers were already assigned.
     */
    private void unRegisterProgressCallback() {
        if (mIsProgressCallbackReg) {
            mIsProgressCallbackReg = false;
            mSenderManager.unRegisterSenderCallback(mSenderCallback);
            mReceiverManager.unRegisterReceiverCallback(mReceiverCallback);
        }
    }

}
