/*
 * Runs the home screen, whose buttons open scanning, history, QR-code exchange and Wi-Fi file
 * sharing, the last two possibly behind a one-time install-guide dialog whose flag lives in shared
 * preferences. Each onResume checks runtime permissions and a one-shot upgrade check, registers a
 * home-key receiver, shows compatibility dialogs from ApkSyncManager state, and starts a
 * background query of transfer records. When the query finishes, toContinueResume decides whether
 * to show the continue-transfer entry and whether to tear down sockets, services and Wi-Fi state.
 * Most teardown here, in onDestroy and in the home-key receiver is skipped while
 * SystemShareStatus.getCurrentStatus() returns 3.
 */
package cn.dradaria.flycow.ui;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.flycow.controller.server.BackupManager;
import cn.dradaria.flycow.controller.wifi.WiFiAPListenerService;
import cn.dradaria.flycow.model.TransferInfo;
import cn.dradaria.flycow.permission.PermissionInspector;
import cn.dradaria.flycow.ui.widget.CommonalityUi;
import cn.dradaria.commonui.app.NubiaCenterAlertDialog;
import cn.dradaria.flycow.ui.wifi.QrcodeMainActivity;
import cn.dradaria.flycow.utils.BlueToothUtil;
import cn.dradaria.flycow.utils.CheckVersion;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.controller.BaseManager;
import cn.dradaria.share.controller.ReceiverManager;
import cn.dradaria.share.controller.SenderManager;
import cn.dradaria.share.controller.ShareService;
import cn.dradaria.share.controller.net.NetworkExceptionHandlingClient;
import cn.dradaria.share.controller.net.NetworkExceptionHandlingServer;
import cn.dradaria.share.ui.wifi.ShareWifiMainActivity;
import cn.dradaria.system.share.SystemShareProviderUpdater;
import cn.dradaria.system.share.SystemShareStatus;

import com.dradaria.reyun.sdk.ReYunSDK;

import java.util.List;

import org.litepal.crud.DataSupport;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values stored in mFlag so the install-guide dialog's positive button knows which screen to
     * open: 0 for the QR-code exchange, 1 for Wi-Fi file sharing.
     */
    private static final int EXCHANGEMACHINE = 0;
    private static final int TRASFERFILE = 1;

    /**
     * Records with size above zero, newest update time first; assigned by ContinueAsyncTask on a
     * worker thread and read by toContinueResume on the main thread after the task completes.
     */
    private List<TransferInfo> mInfos;

    private RelativeLayout mContinueTransferLayout;
    /**
     * Holds -1 until showGuideInstallShareDlg stores EXCHANGEMACHINE or TRASFERFILE, which the
     * dialog's positive button reads later.
     */
    private int mFlag = -1;

    private final int REQUEST_CODE = 123;
    /**
     * True while the home-key receiver is registered, so onResume registers it once and onPause
     * unregisters only a registered receiver; unregistering one that is not registered throws
     * IllegalArgumentException.
     */
    private boolean mHomeKeyReceiverTag = false;
    private HomeKeyEventReceiver mHomeKeyEventReceiver;
    private IntentFilter mHomekeyIntentFilter;
    /**
     * Set as soon as an upgrade check starts, so onResume, checkPermisson and the permission
     * callback together start it at most once per activity instance.
     */
    private boolean mIsAreadyUpgrade = false;
    /**
     * Makes the write-settings screen open at most once per activity instance, even if the user
     * returns without granting.
     */
    private boolean mIsWriteSettingRequested = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is resolved by name at runtime through CommonUtils instead of a compile-time
        // R.layout reference.
        setContentView(CommonUtils.getLayoutResId(getApplicationContext(), "activity_main"));
        int mStatusBarColorInverse = getResources().getColor(R.color.status_bar_text_color_black_inverse);
        CommonalityUi.setStatusBarColorInverse(getWindow(), mStatusBarColorInverse);
        initView();
        // Receiver and filter are created once here and reused by every register and unregister
        // pair in onResume and onPause.
        mHomeKeyEventReceiver = new HomeKeyEventReceiver();
        mHomekeyIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * Opens the system screen for allowing this app to modify system settings when it cannot yet
     * write them; Settings.System.canWrite needs API 23, which is why onResume calls this only at
     * that level or above.
     */
    private void checkWriteSettingPermission() {
        if (!mIsWriteSettingRequested && !Settings.System.canWrite(this)) {
            mIsWriteSettingRequested = true;
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    private void initView() {
        findViewById(R.id.history).setOnClickListener(this);
        findViewById(R.id.exchange_machine).setOnClickListener(this);
        Button btnTransferFile = (Button) findViewById(R.id.trasfer_file);
        // From the setup wizard the file-transfer button is hidden with INVISIBLE, so it keeps its
        // space in the layout and still gets the listener below.
        if (mModel.isStartFromSetupWizard()) {
            btnTransferFile.setVisibility(View.INVISIBLE);
        }
        btnTransferFile.setOnClickListener(this);
        findViewById(R.id.code_text).setOnClickListener(this);
        mContinueTransferLayout = (RelativeLayout) findViewById(R.id.continue_transfer);
        mContinueTransferLayout.setOnClickListener(this);

    }

    /**
     * Asks PermissionInspector whether every listed permission is granted, passing 12 as the
     * request code that onRequestPermissionsResult matches. The upgrade check starts here only
     * when the permissions are already granted; otherwise it can start from the permission
     * callback after a grant.
     */
    private void checkPermisson() {
        PermissionInspector mPermissionInspector = new PermissionInspector();
        boolean granted = mPermissionInspector.isPermissionGranted(
                MainActivity.this,
                new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.WRITE_CONTACTS,
                        Manifest.permission.READ_CALL_LOG,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_CALL_LOG}, 12);
        if (granted && mModel.isSupportUpgrade && !mIsAreadyUpgrade) {
            mIsAreadyUpgrade = true;
            CheckVersion cv = new CheckVersion();
            cv.checkUpgrade(MainActivity.this, false);
        }
    }

    /**
     * Dialog with a single dismiss button; outside touches do not close it.
     */
    private void showPermissionsDlg() {
        NubiaCenterAlertDialog.Builder dialog = new NubiaCenterAlertDialog.Builder(MainActivity.this);
        dialog.setTitle(R.string.str_permission_denied);
        dialog.setNegativeButton(R.string.str_isee, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        NubiaCenterAlertDialog mDialog = dialog.create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    //共存昨弹出的更新dialog
    private void showCompatibleDialog() {
        NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_local_apk_new_title));
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_update_apk_message_layout, null);
        builder.setView(view);
        // Back key dismisses the dialog and finishes this activity; with setCancelable(false)
        // below, the back key has no other way to close it. Returning false leaves the event
        // unconsumed.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                }
                return false;
            }
        });
        // The only button starts a Bluetooth search and share through BlueToothUtil.
        builder.setPositiveButton(R.string.str_share_by_bluetooth,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BlueToothUtil bluetoothUtil = new BlueToothUtil();
                        bluetoothUtil.searchBluetoothAndShare(MainActivity.this);
                    }
                });
        NubiaCenterAlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    //和old版丰沮签进行连接时，多种状态的提示dialog
    private void showUpdateApkDialog(boolean isLocalApkNew) {
        NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(this);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                }
                return false;
            }
        });
        // When ApkSyncManager reports isLocalApkNew, the dialog matches showCompatibleDialog and
        // offers Bluetooth sharing; otherwise its button opens the str_official_website address
        // with ACTION_VIEW and finishes this activity.
        if (isLocalApkNew) {
            builder.setTitle(getString(R.string.str_local_apk_new_title));
            LayoutInflater inflater = LayoutInflater.from(this);
            View view = inflater.inflate(R.layout.dialog_update_apk_message_layout, null);
            builder.setView(view);
            builder.setPositiveButton(R.string.str_share_by_bluetooth,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BlueToothUtil bluetoothUtil = new BlueToothUtil();
                            bluetoothUtil.searchBluetoothAndShare(MainActivity.this);
                        }
                    });
        } else {
            builder.setTitle(getString(R.string.str_remote_apk_new));
            builder.setPositiveButton(R.string.str_update_now,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(getString(R.string.str_official_website)));
                            startActivity(intent);
                            finish();
                        }
                    });
        }
        NubiaCenterAlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();

    }

    /**
     * Returns true when either the GPS or the network location provider is enabled; one of the two
     * is enough.
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            ZLog.i("isOPen GPS");
            return true;
        }
        return false;
    }


    @Override
    public void onClick(View v) {
        // Each branch first records a custom analytics event when tracking is both supported and
        // initialised, then opens its screen.
        switch (v.getId()) {
            case R.id.code_text:
                ////////////////////////////////支持热云统计
                if (mModel.isSupportReYun && mModel.isReYunInited()) {
                    ReYunSDK.getInstance().trackCustomEvent("click_install_app_count", "count", "1", null);
                }
                ////////////////////////////////////
                Intent scanIntent = new Intent(this, ScanActivity.class);
                startActivity(scanIntent);
                break;
            case R.id.history:
                ////////////////////////////////支持热云统计
                if (mModel.isSupportReYun && mModel.isReYunInited()) {
                    ReYunSDK.getInstance().trackCustomEvent("click_history_count", "count", "1", null);
                }
                ////////////////////////////////////
                Intent transferinfoIntent = new Intent(this, HistoryListActivity.class);
                startActivity(transferinfoIntent);
                break;
            case R.id.exchange_machine:
                ////////////////////////////////支持热云统计
                if (mModel.isSupportReYun && mModel.isReYunInited()) {
                    ReYunSDK.getInstance().trackCustomEvent("click_exchange_machine_count", "count", "1", null);
                }
                ////////////////////////////////////
                WifiStateUtils.clearBreakPoint();
                // The guide dialog appears only until it has been shown once: isShowGuideInstall
                // defaults to true, and showGuideInstallShareDlg stores false before displaying
                // it.
                if (isShowGuideInstall()) {
                    showGuideInstallShareDlg(EXCHANGEMACHINE);
                } else {
                    Intent exchangeIntent = new Intent(this, QrcodeMainActivity.class);
                    startActivity(exchangeIntent);
                }
                break;
            case R.id.trasfer_file:
                ////////////////////////////////支持热云统计
                if (mModel.isSupportReYun && mModel.isReYunInited()) {
                    ReYunSDK.getInstance().trackCustomEvent("click_trasfer_file_count", "count", "1", null);
                }
                ////////////////////////////////////
                if (isShowGuideInstall()) {
                    showGuideInstallShareDlg(TRASFERFILE);
                } else {
                    Intent trasferIntent = new Intent(this, ShareWifiMainActivity.class);
                    startActivity(trasferIntent);
                }
                break;
            // The continue-transfer entry opens the same HistoryListActivity as the history
            // button.
            case R.id.continue_transfer:
                ////////////////////////////////支持热云统计
                if (mModel.isSupportReYun && mModel.isReYunInited()) {
                    ReYunSDK.getInstance().trackCustomEvent("click_continue_transfer_text_count", "count", "1", null);
                }
                ////////////////////////////////////
                Intent continueTransferIntent = new Intent(this, HistoryListActivity.class);
                startActivity(continueTransferIntent);
                break;

            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // From API 23 the upgrade check waits on runtime permissions; on older levels permissions
        // are granted at install time, so the check starts directly, still guarded by
        // mIsAreadyUpgrade.
        if (DeviceManagerUtils.getSdkVersion() >= 23) {
            checkPermisson();
            checkWriteSettingPermission();
        } else {
            if(mModel.isSupportUpgrade && !mIsAreadyUpgrade){
                mIsAreadyUpgrade = true;
                CheckVersion cv = new CheckVersion();
                cv.checkUpgrade(this,false);
            }
        }

        // Registration happens once per resume; onPause clears the flag so the next onResume
        // registers again.
        if (!mHomeKeyReceiverTag) {
            mHomeKeyReceiverTag = true;
            registerReceiver(mHomeKeyEventReceiver, mHomekeyIntentFilter);
            ZLog.d("jc: registerReceiver");
        }
        // Both compatibility checks read ApkSyncManager state before reset() is called, and if
        // both conditions hold, both dialogs are shown.
        ApkSyncManager apkSyncManager = ApkSyncManager.getInstance(this);
        if (apkSyncManager.isOppositeCompatibleVersionTooOld()) {
            showCompatibleDialog();
        }
        if (apkSyncManager.IsConnectFailAndIncompatible()) {
            boolean isLocalApkNew = apkSyncManager.isLocalApkNew();
            showUpdateApkDialog(isLocalApkNew);
        }
        apkSyncManager.reset();
        ////////////////////////////////支持热云统计
        if (mModel.isSupportReYun && mModel.isReYunInited()) {
            ReYunSDK.getInstance().trackSessionStart("MainActivity");
        }
        ////////////////////////////////////
        int status = SystemShareStatus.getCurrentStatus();
        if (3 != status) {
            notifySystemShareStates("closed", true);

            BackupManager.getInstance(getApplicationContext()).clear();
            FlycowNotification.getInstance(getApplicationContext()).dismiss();
        }

        // The query runs off the main thread, and toContinueResume runs from onPostExecute, so the
        // rest of the resume work happens after onResume has returned.
        new ContinueAsyncTask().execute();

    }

    /**
     * Raw AsyncTask whose only effect is filling mInfos; doInBackground returns null. A new
     * instance is created on every onResume because an AsyncTask can be executed only once.
     */
    @SuppressWarnings("rawtypes")
    public class ContinueAsyncTask extends AsyncTask {
        @Override
        protected Void doInBackground(Object... arg0) {
            // The order puts the most recent non-empty record at index 0, which is the only one
            // toContinueResume inspects.
            mInfos = DataSupport.where("size > 0").order("updatetime desc").find(TransferInfo.class);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            toContinueResume();
        }
    }

    @Override
    protected void onPause() {

        // Unregistering only when the flag is set keeps each unregister paired with the register
        // in onResume.
        if (mHomeKeyReceiverTag) {
            mHomeKeyReceiverTag = false;
            unregisterReceiver(mHomeKeyEventReceiver);
            ZLog.d("jc: unregisterReceiver");
        }
        super.onPause();
        if (mModel.isSupportReYun && mModel.isReYunInited()) {
            ReYunSDK.getInstance().trackSessionEnd("MainActivity");
        }
    }

    /**
     * Passes the given state and clickable flag to SystemShareProviderUpdater, which performs the
     * update.
     */
    private void notifySystemShareStates(String state, boolean clickable) {
        ZLog.d("main state:" + state + ",clickable:" + clickable);
        new SystemShareProviderUpdater(this, state, clickable).update();
    }

    /**
     * Status 3 shows the blocking dialog and returns; any other status is reset and the
     * system_share_first_receive preference is set to true.
     */
    private void checkSystemShare() {
        int status = SystemShareStatus.getCurrentStatus();
        if (3 == status) {
            showSystemShareDialog();
            return;
        }
        resetSystemShareStatus();
        PreferenceUtils.setPrefBoolean(this, "system_share_first_receive", true);
    }

    /**
     * Cancel and outside touches are disabled, so the one button, which dismisses the dialog and
     * finishes this activity, is the only way out.
     */
    private void showSystemShareDialog() {
        NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(this);
        builder.setTitle(R.string.system_share_current_share);
        builder.setNegativeButton(R.string.str_isee, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        NubiaCenterAlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void resetSystemShareStatus() {
        SystemShareStatus.resetCurrentStatus();
    }

    /**
     * The continue-transfer entry is shown only when the newest record has role 2 and progress
     * below 1f: progress 0.4 shows it, 1.0 hides it, and a null or empty list hides it.
     */
    private void toContinueResume() {
        if (mInfos != null && mInfos.size() > 0) {
            TransferInfo info = mInfos.get(0);
            ZLog.i("main toContinueTransfer progress:" + info.getProgress() + ",role:" + info.getRole());
            if (info != null && info.getRole() == 2 && info.getProgress() < 1f) {
                mContinueTransferLayout.setVisibility(View.VISIBLE);
            } else {
                mContinueTransferLayout.setVisibility(View.INVISIBLE);
            }

        } else {
            mContinueTransferLayout.setVisibility(View.INVISIBLE);
        }
        // For any status other than 3, sockets, WiFiAPListenerService and both network handlers
        // are stopped. A new thread then waits 500 ms before closing Wi-Fi and cancelling the
        // connection, so the main thread is not blocked by the wait.
        int status = SystemShareStatus.getCurrentStatus();
        if (3 != status) {
            stopSocketServer();
            Intent intent = new Intent();
            intent.setClass(this, WiFiAPListenerService.class);
            stopService(intent);
            new NetworkExceptionHandlingServer().disconneciont();
            new NetworkExceptionHandlingClient().disconnect();
            stopSocketClient();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_STATE_CLOSE, null);
                    wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_CANCEL, null);
                }

            }.start();
        } else {
            // Status 3 counts as finished if BaseManager status is 1, the transferred count equals
            // the total, or all tasks are complete. Then the notification, status and both
            // managers are cleared and the method returns before checkSystemShare. Total 5 with 5
            // transferred ends here, and so does total 0 with 0 transferred. Total 5 with 3
            // transferred and status not 1 only logs, then checkSystemShare shows the dialog
            // because the status is still 3.
            if ((1 == BaseManager.getStatus() || BaseManager.getTotalFileSum() == BaseManager
                    .getTotalTransferedFileSum()) || BaseManager.isAllTaskComplete()) {
                FlycowNotification.getInstance(getApplicationContext()).dismiss();
                resetSystemShareStatus();
                SenderManager.getInstance(this).clean();
                ReceiverManager.getInstance(this).clean();
                return;
            } else {
                ZLog.i("toContinueTransfer()------> Status : " + BaseManager.getStatus() + "\n" + " TotalFileSum : "
                        + BaseManager.getTotalFileSum() + "\n" + " TotalTransferedFileSum : "
                        + BaseManager.getTotalTransferedFileSum() + "\n" + " isAllComplete:" + BaseManager.isAllTaskComplete());
            }
        }
        // Reached for any status other than 3, or for a status-3 transfer that is not yet
        // finished.
        checkSystemShare();

    }

    /**
     * The flag goes into mFlag for the positive button, and the preference is set to false before
     * showing, so leaving the dialog without choosing still stops it from appearing again. The
     * negative button opens ScanActivity, like the code_text button.
     */
    private void showGuideInstallShareDlg(final int flag) {
        ZLog.d("showDataFlowWarningDlg");
        mFlag = flag;
        setShowGuideInstall(false);
        NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(this);
        builder.setTitle(R.string.str_guide_install_share);
        builder.setNegativeButton(R.string.str_no_install,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        Intent scanIntent = new Intent(MainActivity.this, ScanActivity.class);
                        startActivity(scanIntent);
                        dlg.dismiss();

                    }
                });

        builder.setPositiveButton(R.string.str_is_already_install,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        if (mFlag == EXCHANGEMACHINE) {
                            Intent exchangeIntent = new Intent(MainActivity.this, QrcodeMainActivity.class);
                            startActivity(exchangeIntent);
                        }
                        if (mFlag == TRASFERFILE) {
                            Intent trasferIntent = new Intent(MainActivity.this, ShareWifiMainActivity.class);
                            startActivity(trasferIntent);
                        }
                        dlg.dismiss();

                    }
                });

        NubiaCenterAlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * commit writes synchronously on the calling thread, so isShowGuideInstall sees the new value
     * straight away; the returned success flag is ignored.
     */
    private void setShowGuideInstall(boolean isShow) {
        ZLog.d("setShowGuideInstall:" + isShow);
        SharedPreferences sharedPreferences = getSharedPreferences("flycow", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
        editor.putBoolean("is_show_guide_install", isShow);
        editor.commit();//提交修改

    }

    /**
     * Defaults to true when the key has never been written, so the guide dialog is offered until
     * setShowGuideInstall(false) has stored false.
     */
    private boolean isShowGuideInstall() {
        SharedPreferences sharedPreferences = getSharedPreferences("flycow", Context.MODE_PRIVATE);
        boolean isShow = sharedPreferences.getBoolean("is_show_guide_install", true);
        ZLog.d("isShowGuideInstall:" + isShow);
        return isShow;

    }

    private void stopShareService() {
        Intent intent = new Intent(this, ShareService.class);
        stopService(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZLog.i("bhwifi onDestroy WIFI_AP_RESTORATION");
        // For any status other than 3, the Wi-Fi hotspot and connection are restored, the share
        // service is stopped and the network handlers are disconnected; the socket server and
        // client are stopped whatever the status.
        int status = SystemShareStatus.getCurrentStatus();
        if (3 != status) {
            wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_RESTORATION, null);
            wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_RESTORATION, null);
            stopShareService();
            new NetworkExceptionHandlingServer().disconneciont();
            new NetworkExceptionHandlingClient().disconnect();
        }
        stopSocketServer();
        stopSocketClient();
    }

    /**
     * Handles ACTION_CLOSE_SYSTEM_DIALOGS broadcasts whose reason extra is homekey and runs the
     * same cleanup as onDestroy. It is registered only between onResume and onPause, so home
     * presses are seen only while this activity is in the foreground.
     */
    private class HomeKeyEventReceiver extends BroadcastReceiver {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                ZLog.d("jc: reason: " + reason);
                // TextUtils.equals accepts a null reason, so broadcasts without the extra are
                // ignored instead of throwing.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    ZLog.d("jc: home pressed ");
                    int status = SystemShareStatus.getCurrentStatus();
                    if (3 != status) {
                        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_RESTORATION, null);
                        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_RESTORATION, null);
                        stopShareService();
                        ZLog.d("jc: restore wifi ap and wifi connection ");
                        new NetworkExceptionHandlingServer().disconneciont();
                        new NetworkExceptionHandlingClient().disconnect();
                    }
                    stopSocketServer();
                    stopSocketClient();
                }
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // This code must match the request code passed to isPerssionGranted in checkPermisson.
            // An interrupted request has empty grantResults and is ignored.
            case 12: {
                if (grantResults.length == 0) {
                    break;
                }
                boolean requestResult = true;
                // The first denied permission shows a toast, finishes the activity and kills the
                // process, and the loop stops there; with every permission granted, the one-shot
                // upgrade check starts if it has not already run.
                for (int result : grantResults) {
                    if (result == PackageManager.PERMISSION_GRANTED) {
                        continue;
                    }
                    requestResult = false;
                    Toast.makeText(this, getResources().getString(R.string.str_permission), Toast.LENGTH_SHORT).show();
                    finish();
                    Process.killProcess(Process.myPid());
                    break;
                }
                ZLog.d("Main", "onRequestPermissionsResult requestResult:" + requestResult);
                if (requestResult && mModel.isSupportUpgrade && !mIsAreadyUpgrade) {
                    mIsAreadyUpgrade = true;
                    CheckVersion cv = new CheckVersion();
                    cv.checkUpgrade(MainActivity.this, false);
                }
                break;
            }
            default:
                // Request codes other than 12 go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }
    }
}
