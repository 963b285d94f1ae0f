/*
 * Shows the waiting screen after a Wi-Fi match succeeds and reacts to transfer events delivered
 * through the base activity. On a new device it holds a wake lock and arms a 10-minute timer on a
 * background HandlerThread. When the timer fires, the work hops to the UI thread to close the
 * hotspot and ask the user what to do. A reconnect failure starts a 30-second on-screen countdown,
 * stops ServerService and restarts the hotspot and service after 500 ms; a reconnect success
 * cancels the countdown and rearms the 10-minute timer. The send-button event records app-data
 * transfer info and moves on to ReceiveDataActivity.
 */
package cn.dradaria.flycow.ui.wifi;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.ServerService;
import cn.dradaria.flycow.controller.client.AppDownloadInfoList;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.controller.wifi.WifiConnection;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.ui.ReceiveDataActivity;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WakeLockUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;

import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchSuccessedActivity extends BaseActivity {

    private static final int CLOSE_TIME_COUNTER = 10 * 60 * 1000; // 10分钟
    private static final int ASYNC_MSG_WIFIAP_CLOSE = 1;
    private static final int ASYNC_MSG_PREPARE_RECEIVE = 2;
    /**
     * Pause between stopping ServerService and starting the hotspot and service again after a
     * reconnect failure.
     */
    private static final long RESTART_SERVICE_DELAY_TIME = 500L;
    private WakeLockUtils mWakeLockUtils;
    private HandlerThread mAsyncThread;
    private AsyncHandler mAsyncHandler;
    private TextView mTvTipConnected, mDataDescription;
    private AlertDialog.Builder mBuilder;
    private TextView mDialogMassage;
    /**
     * Recreated on each dialogTimeOut call and bound to the main looper, so its ticks can update
     * views directly.
     */
    private Handler handlerDialogTimeOut;
    private static final int TIME_OUT = 30;
    /**
     * Seconds left in the reconnect countdown. It is shown and then decremented on each tick, so
     * the value -1 marks expiry.
     */
    private int recLen = TIME_OUT;
    private ImageView mIvMatchState;
    /**
     * Set when a countdown starts and cleared only by eventReconnectSuccessed. Repeated failures
     * before a success therefore start no second countdown, even after the first one has expired.
     */
    private boolean isOne = false;
    private int isWitch = 0; // 判断点击哪个按钮
    private boolean isStop = false; // 当time_out消息正在执行时需退出,默认为false
    private AlertDialog mConnectStateDialog = null; // 连接中断的dialog对象
    private Handler mMainHandler = null;

    /**
     * Set once the 10-minute timer has closed the hotspot. An expiring countdown then skips the
     * "connection interrupted" dialog, because the hotspot-closed dialog is already on screen.
     */
    private boolean mIsWifiApClosed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_connection_successed);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mIvMatchState = (ImageView) findViewById(R.id.iv_match_waiting);
        mTvTipConnected = (TextView) findViewById(R.id.title_connect);
        mDataDescription = (TextView) findViewById(R.id.flycow_data_description);

        ZLog.d("data connection isMobNet=" + DeviceManagerUtils.isMobNet(getApplicationContext()));
        // The mobile-data note is shown only on the new device while it is on a mobile network.
        // Later network changes toggle it through the two event callbacks below.
        if (mModel.isNewDevice() && DeviceManagerUtils.isMobNet(getApplicationContext())) {
            mDataDescription.setVisibility(View.VISIBLE);
        }

        if (mModel.isNewDevice()) {
            ZLog.i("MatchSuccessedActivtiy", "start TimeCountdown time:" + System.currentTimeMillis());
            // The wake lock exists only on the new device and is released either in
            // closeApAndDisconnect or in onDestroy.
            mWakeLockUtils = new WakeLockUtils(getApplicationContext());
            mWakeLockUtils.acquireWakeLock();
            // 创建HandlerThread并启动.
            mAsyncThread = new HandlerThread("async_closeap", Thread.NORM_PRIORITY);
            mAsyncThread.start();
            // AsyncHandler runs on the background looper, so whatever it does to the UI must be
            // posted back with runOnUiThread.
            mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), this);
            // 延迟10分钟关闭热点并断开连接
            mAsyncHandler.removeMessages(ASYNC_MSG_WIFIAP_CLOSE);
            mAsyncHandler.sendEmptyMessageDelayed(ASYNC_MSG_WIFIAP_CLOSE, CLOSE_TIME_COUNTER);
        }

        if (EventBus.getDefault() != null) {
            // Sticky registration delivers the most recent sticky event at once, so an NMessage
            // posted before this screen opened still reaches it.
            EventBus.getDefault().registerSticky(this);
        }

        mMainHandler = new Handler();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so network-change callbacks arrive only while the
        // screen is in the foreground.
        registerMobileNetworkChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
      unRegisterMobileNetworkChanged();
    }

    @Override
    protected void onActionBarClicked() {
        showDiconnectDialog();
    }

    @Override
    protected void eventNewMoblieNetClose() {
        if (mDataDescription != null)
            mDataDescription.setVisibility(View.GONE);
    }

    @Override
    protected void eventNewMoblieNetOpen() {
        if (mDataDescription != null)
            mDataDescription.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is null if closeApAndDisconnect has already released the lock.
        if (mWakeLockUtils != null) {
            mWakeLockUtils.releaseWakeLock();
        }
        if (mAsyncThread != null) {
            // The thread is quit before its handler's queue is cleared. Either step alone keeps a
            // pending 10-minute close message from running against a destroyed activity.
            mAsyncThread.quit();
            mAsyncThread = null;
        }
        if (mAsyncHandler != null) {
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler = null;
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
        }
        if (handlerDialogTimeOut != null) {
            // Stops a running countdown, whose ticks reschedule themselves every second and touch
            // this activity's views.
            handlerDialogTimeOut.removeCallbacksAndMessages(null);
        }
        // Clears any sticky NMessage so the next activity that registers sticky does not receive
        // it again.
        removeStickyEvent();
        if (EventBus.getDefault() != null) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    @SuppressLint("UseSparseArrays")
    protected void eventNewSendButton(HashMap<Integer, Object> vaule) {

        // 先清理断开连接的引导
        mAsyncHandler.removeMessages(ASYNC_MSG_WIFIAP_CLOSE);
        removeStickyEvent();
        // Breakpoint transfer goes straight to ReceiveDataActivity with a flag. Otherwise, any
        // transfer type other than 1 goes there after the app-data info is prepared. With type 1
        // and no breakpoint transfer, nothing happens and the screen stays.
        if (mModel.isBreakPointTransfer()) {
            Intent receviceDataActivityIntent = new Intent();
            receviceDataActivityIntent.putExtra("isBreakPointTransfer", true);
            receviceDataActivityIntent.setClass(MatchSuccessedActivity.this,
                    ReceiveDataActivity.class);
            startActivity(receviceDataActivityIntent);
            finish();
            ZLog.i("******MatchSuccessedActivity eventNewSendButton has breakPointTransfer start ReceiveDataActivity!");
        } else if (mModel.getTransferType() != 1) {
            FlycowApplication app = (FlycowApplication) getApplicationContext();
            // The old type list is cleared first, so a run without app data does not inherit a
            // previous list.
            app.getModel().clearTypeList();
            boolean hasNativeAppDataTransProcess = PreferenceUtils.getPrefBoolean(
                    getApplicationContext(), "hasNativeProcess", false);
            ZLog.i("New Device hasNativeAppDataTransProcess = " + hasNativeAppDataTransProcess);
            // Keys in the payload map: 6 is the has-app-data Boolean, 4 the data path list, 5 the
            // matching sizes as strings, and 8 an optional JSON object of SD-card paths. App data
            // is handled only when key 6 is present and the local "hasNativeProcess" preference is
            // true.
            if (vaule.containsKey(6) && hasNativeAppDataTransProcess) {
                Boolean hasAppData = (Boolean) vaule.get(6);
                ZLog.i("hasAppData = " + hasAppData.booleanValue());
                if (hasAppData) {
                    List<String> dataPathList = (List<String>) vaule.get(4);
                    List<String> dataSize = (List<String>) vaule.get(5);
                    // Type 4 holds the app data directories. Its path list and size list are kept
                    // in the same order.
                    DownloadTypeList mTypeList = DownloadTypeList.Factory.create(4);
                    mTypeList.setAppPathList(dataPathList);
                    List<Long> dataSizeLong = new ArrayList<Long>();
                    // Each size string is parsed with Long.valueOf, which throws
                    // NumberFormatException on non-numeric text. For example, "2048" becomes
                    // 2048L.
                    for (String size : dataSize) {
                        dataSizeLong.add(Long.valueOf(size));
                    }
                    mTypeList.setDirSizeList(dataSizeLong);
                    app.getModel().setTypeList(mTypeList);
                    // The same path and size lists are also written to disk through
                    // AppDownloadInfoList, in addition to being set on the in-memory model.
                    saveAppDataTransInfoToDisk(dataPathList, dataSizeLong);

                    // 保存SD卡的数据
                    if (vaule.containsKey(8)) {
                        JSONObject object = (JSONObject) vaule.get(8);
                        if (object != null) {
                            // Turns each JSON entry, key to list of paths, into a HashMap of
                            // ArrayList copies before passing it to the model for restore.
                            HashMap<String, ArrayList<String>> maps = new HashMap<String, ArrayList<String>>();
                            Set<Map.Entry<String, Object>> entrySet = object
                                    .entrySet();
                            Iterator<Map.Entry<String, Object>> iterator = entrySet
                                    .iterator();
                            while (iterator.hasNext()) {
                                Map.Entry<String, Object> entry = iterator.next();
                                ArrayList<String> arraylist = new ArrayList<String>(
                                        (List<String>) entry.getValue());
                                maps.put(entry.getKey(), arraylist);
                            }
                            mModel.updateAppSdDataPathMapForRestore(maps);
                        }
                    }
                } else {
                    // With no app data, an AppDownloadInfoList with neither list set is still
                    // synced to disk, replacing whatever was stored before.
                    saveAppDataTransInfoToDisk(null, null);
                }
            }
            Intent receviceDataActivityIntent = new Intent();
            receviceDataActivityIntent.setClass(MatchSuccessedActivity.this,
                    ReceiveDataActivity.class);
            startActivity(receviceDataActivityIntent);
            finish();
            ZLog.i("******MatchSuccessedActivity eventNewSendButton and start ReceiveDataActivity!");
        }
    }

    /**
     * Either list may be null. A null list is simply not set on the record before syncToDisk
     * writes it.
     */
    private void saveAppDataTransInfoToDisk(List<String> dataPathList, List<Long> dataSizeLong) {
        AppDownloadInfoList appDonwloadInfoList = new AppDownloadInfoList();
        if (dataPathList != null) {
            appDonwloadInfoList.setAppDataPathList(dataPathList);
        }
        if (dataSizeLong != null) {
            appDonwloadInfoList.setAppDataDirSize(dataSizeLong);
        }
        appDonwloadInfoList.syncToDisk(getApplicationContext());
    }

    /**
     * Looks up the current sticky NMessage on the default bus and removes only that instance.
     */
    private void removeStickyEvent() {
        if (EventBus.getDefault() != null) {
            NMessage stickEvent = EventBus.getDefault().getStickyEvent(NMessage.class);
            if (stickEvent != null) {
                EventBus.getDefault().removeStickyEvent(stickEvent);
                ZLog.i("myan", "MatchSuccessActivity removeStickyEvent stickEvent = " + stickEvent.getUiMessageType());
            }
        }
    }

    @Override
    protected void eventReconnectFailed() {
        mIvMatchState.setImageResource(R.drawable.wifi_connect_failed);
        // Only the first failure in a streak resets recLen to 30 and starts the countdown. Later
        // failures just restart the service.
        if (!isOne) {
            recLen = TIME_OUT;// 每次重连失败重置倒计时
            isOne = true;
            dialogTimeOut(1);
        }
        // mMainHandler is null after onDestroy, so no service restart is scheduled for a destroyed
        // activity.
        if (mMainHandler != null) {
            // 先关闭服务,再重新开启热点和服务
            stopWifiAndServerService();
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_START, null);
                    startWifiAndServerService();
                    ZLog.i("myan", "eventReconnectFailed so we restart ServerService and WIFI_AP!!!");
                }
            }, RESTART_SERVICE_DELAY_TIME);
        }
    }

    private void startWifiAndServerService() {
        Intent intent = new Intent();
        intent.setClass(this, ServerService.class);
        startService(intent);
    }

    private void stopWifiAndServerService() {
        Intent intent = new Intent();
        intent.setClass(this, ServerService.class);
        stopService(intent);
    }

    // 重连倒计时,超时后提示连接中断
    protected void dialogTimeOut(int witch) {
        isWitch = witch;
        handlerDialogTimeOut = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (recLen != -1) {
                        if (!isStop) {
                            sendEmptyMessageDelayed(1, 1000);
                            if (isWitch == 1) {
                                mTvTipConnected.setText(getString(R.string.connection_reconnection) + "(" + recLen + "s)...");
                            }
                            recLen--;
                        }
                    } else {
                        // On expiry the ticking ends and reconnection is switched off through
                        // WifiConnection.isAllowReconnect. The interrupt dialog replaces any open
                        // one unless the hotspot has already been closed.
                        isStop = true;
                        ZLog.i("dialogTimeOut");
                        removeMessages(1);
                        if (mConnectStateDialog != null) {
                            mConnectStateDialog.dismiss();
                            mConnectStateDialog = null;
                        }
                        WifiConnection.isAllowReconnect = false;
                        try {
                            if (!mIsWifiApClosed) {
                                showConnectStateDailog(getString(R.string.connection_interrupt));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        handlerDialogTimeOut.sendEmptyMessage(1);
    }

    protected void showConnectStateDailog(String message) {
        mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(message);
        // Resets the countdown state and cancels pending ticks, so a later dialogTimeOut call
        // starts again from 30 seconds.
        recLen = TIME_OUT;
        isStop = false;
        
        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);
        }
        
        mBuilder.setPositiveButton(R.string.str_isee,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int arg1) {
                        mConnectStateDialog = null;
                        // Confirming changes the tip to the socket-disconnect text. onBackPressed
                        // compares against that text to allow a plain back exit.
                        mTvTipConnected.setText(getString(R.string.resend_info_socket_disconnect));
                        dialog.dismiss();
                    }
                });
        mConnectStateDialog = mBuilder.create();
        mConnectStateDialog.setCanceledOnTouchOutside(false);
        mConnectStateDialog.show();
    }

    @Override
    protected void eventReconnectSuccessed() {
        mIvMatchState.setImageResource(R.drawable.wifi_connect_succeed);
        // The dialog is dismissed here but its reference is kept.
        if (mConnectStateDialog != null) {
            mConnectStateDialog.dismiss();
        }
        isStop = false;
        isOne = false;
        mTvTipConnected.setText(getString(R.string.str_wifi_connection_success));
        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);
        }

        // A successful reconnect counts as activity, so the 10-minute hotspot timeout starts over
        // from now.
        if (mModel.isNewDevice()) {
            mAsyncHandler.removeMessages(ASYNC_MSG_WIFIAP_CLOSE);
            mAsyncHandler.sendEmptyMessageDelayed(ASYNC_MSG_WIFIAP_CLOSE, CLOSE_TIME_COUNTER);
        }
    }

    @Override
    protected void eventNewContinueTransferCancel() {
        ZLog.i("match eventNewContinueTransferCancel");
        circle(false);
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation unless the user has already acknowledged the disconnect, in
        // which case the tip shows the socket-disconnect text.
        if(!TextUtils.equals(mTvTipConnected.getText(), getString(R.string.resend_info_socket_disconnect))) {
            showDiconnectDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void oppositeVersionTooOld() {
        super.oppositeVersionTooOld();
        exitActivity();
    }

    private void exitActivity() {
        // Posts an NMessage with code 714 on the default bus and then finishes. Both the
        // version-too-old path and the "stop send" button use it.
        EventBus.getDefault().post(new NMessage(714));
        finish();
    }

    /**
     * Negative button only dismisses. Positive button ends the session through exitActivity.
     * Touches outside the dialog are ignored so the choice is explicit.
     */
    private void showDiconnectDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_is_disconnect_link);
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.str_stop_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                exitActivity();
                dialogInterface.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void eventSelectDataActReady() {

    }

    /**
     * Reads versionName for this package from PackageManager and returns null if the lookup throws
     * NameNotFoundException.
     */
    private String getVersionName() {
        String versionName = null;
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = null;
            info = manager.getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Reports existence only, so a regular file at the path also returns true.
     */
    private boolean isFolderExist(String folderPath) {
        File file = new File(folderPath);
        return file.exists();
    }

    /**
     * Holds the activity through a WeakReference, so the delayed 10-minute message does not keep a
     * destroyed activity alive. A cleared reference makes the close message a no-op.
     */
    private static class AsyncHandler extends Handler {

        WeakReference<MatchSuccessedActivity> mRef;

        public AsyncHandler(Looper looper, MatchSuccessedActivity act) {
            super(looper);
            mRef = new WeakReference<MatchSuccessedActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final MatchSuccessedActivity act = mRef.get();
            switch (msg.what) {
                case ASYNC_MSG_WIFIAP_CLOSE:
                    if (act != null) {
                        // handleMessage runs on the background thread, so the hotspot close and
                        // its dialog are posted to the UI thread.
                        act.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                act.closeApAndDisconnect();
                            }
                        });
                    }
                    break;
                case ASYNC_MSG_PREPARE_RECEIVE:
                    ZLog.i("prepare to receive data.");
                    // Empties the type-4 directory, the one used for app data, on the background
                    // thread, keeping file work off the UI thread.
                    FileUtils.cleanDir(FileManager.getTypeDirPath(4));
                    break;
            }
        }
    }

    private void closeApAndDisconnect() {
        if (mModel.isNewDevice()) {
            ZLog.i("MatchSuccessedActivtiy", "closeApAndDisconnect time:" + System.currentTimeMillis());
            // The flag is set before the dialog and the hotspot close, so a countdown that expires
            // later shows no interrupt dialog on top.
            mIsWifiApClosed = true;
            showWifiApCloseDialog();
            wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_STATE_CLOSE, null);
            if (mWakeLockUtils != null) {
                mWakeLockUtils.releaseWakeLock();
                // Nulling after release keeps onDestroy from releasing the same lock again.
                mWakeLockUtils = null;
            }
        }
    }

    private void showWifiApCloseDialog() {
        // A dialog is not shown on an activity that is already finishing.
        if (!isFinishing()) {
            if (mConnectStateDialog != null) {
                mConnectStateDialog.dismiss();
            }
            AlertDialog.Builder build = new AlertDialog.Builder(this);
            build.setTitle(getResources().getString(R.string.str_disconnect_no_operation));
            build.setNegativeButton(R.string.str_stop_send,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int arg1) {
                            finish();
                        }
                    });
            build.setPositiveButton(R.string.str_continue_transfer,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            gotoQrcodeMainActivity();
                            finish();
                        }

                    });
            AlertDialog dialog = build.create();
            dialog.setCanceledOnTouchOutside(false);
            // Neither outside touches nor back can dismiss it, so the user must either stop or go
            // back to pairing.
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    private void gotoQrcodeMainActivity() {
        Intent intent = new Intent();
        intent.setClass(MatchSuccessedActivity.this, QrcodeMainActivity.class);
        // Passes along whether this is the new device, so the pairing screen can restart in the
        // same role.
        intent.putExtra("start_new_device", mModel.isNewDevice());
        startActivity(intent);
    }

    @Override
    protected void adjustLayout(int isEnableNaviBar) {
        RelativeLayout naviBar = (RelativeLayout) findViewById(R.id.navi_bar);
        RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) naviBar.getLayoutParams();
        int barHeight = (int) getResources().getDimension(R.dimen.navi_bar_height);
        // A value of 1 gives the navigation bar its dimension height. Any other value collapses it
        // to zero height.
        if (isEnableNaviBar == 1) {
            para.height = barHeight;
        } else {
            para.height = 0;
        }
        naviBar.setLayoutParams(para);
    }
}
