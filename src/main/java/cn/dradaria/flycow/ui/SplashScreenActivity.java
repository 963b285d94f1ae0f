/*
 * Serves as the start screen of a device-to-device transfer app and routes button taps to the
 * exchange (QR code) flow, the file transfer flow, the scan, history and "more" screens, checking
 * location and mobile data first on most devices. Each onResume tears down leftover sharing state
 * unless SystemShareStatus reports status 3. It then runs ContinueAsyncTask, whose database result
 * refreshes the "more" badge and may show a blocking share dialog. Wi-Fi and hotspot close and
 * restore go through mHandler as delayed messages, and launching a transfer screen cancels a
 * pending close. mModel.hasStartedTransfer decides whether Wi-Fi is closed or restored, and back,
 * home and recent-apps events all schedule the same delayed cleanup.
 */
package cn.dradaria.flycow.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.ReYunStatisticConst;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.flycow.controller.WifiAndApControlManager;
import cn.dradaria.flycow.controller.WifiController;
import cn.dradaria.flycow.controller.server.BackupManager;
import cn.dradaria.flycow.controller.wifi.WiFiAPListenerService;
import cn.dradaria.flycow.controller.wifi.WifiConnection;
import cn.dradaria.flycow.controller.wifi.WifiConnectionManager;
import cn.dradaria.flycow.model.TransferInfo;
import cn.dradaria.flycow.monitor.BlockDetectByPrinter;
import cn.dradaria.flycow.ui.wifi.QrcodeMainActivity;
import cn.dradaria.flycow.utils.AppRunningStatusProviderUpdater;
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

import java.util.List;

import org.litepal.crud.DataSupport;

public class SplashScreenActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Handler message codes (MSG_*) and flow flags (EXCHANGE_MACHINE, TRASFERFILE) are separate
     * value spaces, so MSG_REFRESH_MORE_TAG and EXCHANGE_MACHINE both being 0 never collide.
     */
    private static final int MSG_REFRESH_MORE_TAG = 0;
    private static final int EXCHANGE_MACHINE = 0;
    private static final int TRASFERFILE = 1;
    private static final int MSG_CLOSE_WIFI = 2;
    private static final int MSG_RESTORE_WIFI = 3;
    /**
     * RESTORE_WIFI_DELAY_TIME delays the back/home and onDestroy runnables, while
     * CLOSE_WIFI_DELAY_TIME is used for both MSG_CLOSE_WIFI and MSG_RESTORE_WIFI messages.
     */
    private static final long RESTORE_WIFI_DELAY_TIME = 1200;
    private static final long CLOSE_WIFI_DELAY_TIME = 600;
    /**
     * Flow chosen when the guide-install dialog was last shown, read later by that dialog's
     * positive button; stays -1 until the dialog first appears.
     */
    private int mFlag = -1;
    private ImageView mMoreTagIv;
    /**
     * Captured once in onCreate; onDestroy schedules its cleanup only when this is true.
     */
    private boolean isTaskRoot = false;
    private HomeKeyEventReceiver mHomeKeyEventReceiver;
    private IntentFilter mHomekeyIntentFilter;
    /**
     * Tracks whether the receiver is registered, so onResume registers it once and onPause
     * unregisters only a registered receiver, which Android would otherwise reject with an
     * IllegalArgumentException.
     */
    private boolean mHomeKeyReceiverTag = false;
    private CheckVersion mCheckVersion;
    /**
     * The first checkAppUpgrade call starts a version check, and later calls only ask the existing
     * CheckVersion whether an upgrade is in progress.
     */
    private boolean mIsAreadyUpgrade = false;
    /**
     * Treats a close-system-dialogs broadcast whose "reason" extra is "homekey" or "recentapps" as
     * leaving the app, running the same delayed cleanup as the back key.
     */
    private class HomeKeyEventReceiver extends BroadcastReceiver {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_RECENT_APPS = "recentapps";
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)
                        || TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                    onBackOrHomePressed();
                }
            }
        }
    }

    /**
     * Label passed to the transfer-launch statistic; initView replaces it with "setupwizard" or
     * "contacts", and the contacts check runs second, so it wins when both apply.
     */
    private String mCaller = "launcher";
    private boolean isFromSetupWizard = false;

    /**
     * Runs on the main thread and dispatches the delayed Wi-Fi messages; it is also handed to
     * CheckVersion in checkAppUpgrade.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_MORE_TAG:
                    refreshMoreTag();
                    break;
                case MSG_CLOSE_WIFI:
                    closeDeviceWifiAndApImpl();
                    break;
                case MSG_RESTORE_WIFI:
                    restoreDeviceWifiAndApImpl();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with BlockDetectByPrinter.stop() in the delayed onDestroy runnable.
        BlockDetectByPrinter.start();
        isTaskRoot = isTaskRoot();
        // When the activity is not its task's root and was started by a launcher MAIN intent, it
        // finishes at once and skips layout, so a launcher tap returns to the existing task
        // instead of stacking a second start screen.
        if (!isTaskRoot) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        // isFromSetupWizard is only assigned inside hasActionBar(), so this choice sees the intent
        // extra only if that override has already run; otherwise the field is still false.
        if (isFromSetupWizard()) {
            setContentView(R.layout.activity_main_from_setup_wizard);
        } else {
            setContentView(CommonUtils.getLayoutResId(getApplicationContext(), "activity_main"));
        }
        // Clears the started flag so this launch counts as not having touched Wi-Fi, which lets
        // onResume call setWifiApInitState.
        if (mModel != null) {
            mModel.setHasStartedTransfer(false);
        }
        initView();
        // Only builds the receiver and filter; registration happens in onResume and removal in
        // onPause.
        registerHomeKeyListener();
    }

    @Override
    public boolean isFromSetupWizard() {
        return isFromSetupWizard;
    }

    private void registerHomeKeyListener() {
        mHomeKeyEventReceiver = new HomeKeyEventReceiver();
        mHomekeyIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    /**
     * Reads the setup-wizard extra as a side effect, and the action bar is shown only for a
     * setup-wizard launch.
     */
    @Override
    protected boolean hasActionBar() {
        if (getIntent() != null) {
            isFromSetupWizard = getIntent().getBooleanExtra("isFromSetupWizard", false);
        }
        return isFromSetupWizard;
    }

    @Override
    protected void onActionBarClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the cleanup is posted with a delay and
        // runs afterwards.
        super.onBackPressed();
        onBackOrHomePressed();
    }

    /**
     * After 1200 ms, reads the share status and asks the RunningStatusProvider whether a transfer
     * is running. When CTA is checked and the status is not 3, it tells the upgrade checker the
     * app is in the background, restores Wi-Fi config, stops ShareService and disconnects both
     * network exception handlers. isTransferRunning only appears in the log here and does not gate
     * anything, unlike in onDestroy.
     */
    private void onBackOrHomePressed() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int status = SystemShareStatus.getCurrentStatus();
                boolean isTransferRunning = false;
                Bundle b = getContentResolver().call(Uri.parse("content://cn.dradaria.flycow.RunningStatusProvider"),
                        "check_running_status", null, null);
                // ContentResolver.call may return null, which leaves isTransferRunning false.
                if (b != null) {
                    isTransferRunning = b.getBoolean("isRunning");
                }
                ZLog.i("onBackOrHomePressed and start WIFI_AP_RESTORATION status = " + status
                        + ":isTaskRoot:" + isTaskRoot + ",isTransferRunning:" + isTransferRunning);

                if (mIsCheckCTA && 3 != status) {
                    appInBackground();
                    restoreDeviceWifiConfig();
                    stopShareService();
                    ZLog.d("jc: restore wifi ap and wifi connection ");
                    new NetworkExceptionHandlingServer().disconneciont();
                    new NetworkExceptionHandlingClient().disconnect();
                }
                // Socket server and client are stopped on every path, even when status is 3 or CTA
                // is unchecked.
                stopSocketServer();
                stopSocketClient();

            }
        }, RESTORE_WIFI_DELAY_TIME);
    }

    private void initView() {
        findViewById(R.id.more).setOnClickListener(this);
        findViewById(R.id.exchange_machine).setOnClickListener(this);
        findViewById(R.id.continue_transfer).setOnClickListener(this);

        Button btnTransferFile = (Button) findViewById(R.id.trasfer_file);
        Intent intent = getIntent();
        // Records the setup-wizard origin in the shared model before any button can start a flow.
        if (isFromSetupWizard()) {
            mModel.setIsStartFromSetupWizard(true);
            mCaller = "setupwizard";
        } else {
            mModel.setIsStartFromSetupWizard(false);
        }
        // The caller becomes "contacts" whenever the extra is present, even when false; only a
        // true value hides the transfer-file button.
        if (intent.hasExtra("isFromContact")) {
            boolean startFromContact = intent.getBooleanExtra("isFromContact", false);
            mCaller = "contacts";
            if (startFromContact && btnTransferFile != null) {
                btnTransferFile.setVisibility(View.GONE);
            }
        }

        // Some layout variants chosen by getLayoutResId have no transfer-file button, hence the
        // null checks.
        if (btnTransferFile != null) {
            btnTransferFile.setOnClickListener(this);
        }
        findViewById(R.id.code_text).setOnClickListener(this);

        TextView view = (TextView) findViewById(R.id.code_text_content);
        mMoreTagIv = (ImageView) findViewById(R.id.more_tag);
    }

    @Override
    protected String[] getRequestPermissions() {
        // Storage permissions requested through BaseActivity; onPermissionGranted follows once
        // they are given.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
        };
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        // The upgrade check waits until storage permission is granted.
        checkAppUpgrade();
    }

    /**
     * Non-cancelable dialog whose positive button opens ScanActivity; the key listener below is
     * the only way the back key closes it.
     */
    private void showCompatibleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_local_apk_new_title));
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_apk_message_layout, null);
        builder.setView(view);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // setCancelable(false) blocks the default back-key dismissal, so back is handled
                // here; returning false lets the key event continue to be processed.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        builder.setPositiveButton(R.string.str_share_by_bluetooth,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent scanIntent = new Intent(SplashScreenActivity.this,
                                ScanActivity.class);
                        startActivity(scanIntent);
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * With isLocalApkNew true it shows the same content as showCompatibleDialog. Otherwise its
     * button opens the website URL from R.string.str_official_website in a viewer and finishes
     * this screen.
     */
    private void showUpdateApkDialog(boolean isLocalApkNew) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        if (isLocalApkNew) {
            builder.setTitle(getString(R.string.str_local_apk_new_title));
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_update_apk_message_layout, null);
            builder.setView(view);
            builder.setPositiveButton(R.string.str_share_by_bluetooth,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent scanIntent = new Intent(SplashScreenActivity.this,
                                    ScanActivity.class);
                            startActivity(scanIntent);
                        }
                    });
        } else {
            builder.setTitle(getString(R.string.str_remote_apk_new));
            builder.setPositiveButton(R.string.str_update_now,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(getString(R.string.str_official_website)));
                            startActivity(intent);
                            finish();
                        }
                    });
        }

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Routes taps on the start-screen controls; exchange and transfer-file both set
     * hasStartedTransfer, which later allows Wi-Fi close and restore.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.continue_transfer:
                Intent continueTransferIntent = new Intent(this,
                        HistoryListActivity.class);
                startActivity(continueTransferIntent);
                break;
            case R.id.exchange_machine:
                if (mModel != null) {
                    mModel.setHasStartedTransfer(true);
                }
                // Clears any saved resume point, so the exchange flow starts fresh.
                WifiStateUtils.clearBreakPoint();
                ReYunStatisticConst.onTransferLaunch(mCaller);
                // Devices where the first DeviceManagerUtils check is true and the second false
                // skip the location and mobile-data checks and may instead see the one-time
                // guide-install dialog; all others go through checkLocationAndMobile.
                if (DeviceManagerUtils.isNubiaDevice()
                        && !cn.dradaria.flycow.utils.DeviceManagerUtils.isZTENubiaDevice()) {
                    if (isShowGuideInstall()) {
                        showGuideInstallShareDlg(EXCHANGE_MACHINE); // 是否已安装朋友换机
                    } else {
                        startQrcodeMainActivity();
                    }
                } else {
                    checkLocationAndMobile(EXCHANGE_MACHINE);
                }
                break;
            case R.id.trasfer_file:
                // Only transfer-file requires every permission; when one is missing the tap is
                // ignored, whereas exchange has no such check.
                if (!isAllPermissionGranted(false)) {
                    break;
                }
                ReYunStatisticConst.sendEvent("click_trasfer_file_count");
                if (mModel != null) {
                    mModel.setHasStartedTransfer(true);
                }
                if (DeviceManagerUtils.isNubiaDevice()
                        && !cn.dradaria.flycow.utils.DeviceManagerUtils.isZTENubiaDevice()) {
                    if (isShowGuideInstall()) {
                        showGuideInstallShareDlg(TRASFERFILE); // 是否已经安装传输文件
                    } else {
                        startWifiMainActivity();
                    }
                } else {
                    checkLocationAndMobile(TRASFERFILE);
                }
                break;
            case R.id.code_text:
                Intent scanIntent = new Intent(this, ScanActivity.class);
                startActivity(scanIntent);
                break;
            // Passes the setup-wizard flag on and schedules a Wi-Fi restore 600 ms later; onResume
            // removes that message if the user returns sooner.
            case R.id.more:
                Intent moreIntent = new Intent(this, MoreActivity.class);
                moreIntent.putExtra("isFromSetupWizard", isFromSetupWizard);
                startActivity(moreIntent);
                ReYunStatisticConst.onTransferMore();
                restoreDeviceWifiAndAp();
                break;
            default:
                break;
        }
    }

    /**
     * GPS off shows the location dialog and starts nothing. GPS on with API 26+ and an active data
     * connection shows the mobile-data dialog, whose buttons decide what happens. In every other
     * case the flow starts at once; for example, GPS on, API 28 and data state 0 starts the chosen
     * screen directly. Below API 26 mobile data is never checked.
     */
    private void checkLocationAndMobile(int flag) {
        boolean isShowCloseMobileDlg = false;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps_provider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gps_provider) {
            showOpenLocationDlg();
        } else {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            boolean dataConnected = false;
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int dataState = telephonyManager.getDataState();
                ZLog.i("dataState:" + dataState);
                // 2 is the value of TelephonyManager.DATA_CONNECTED.
                if (dataState == 2) {
                    dataConnected = true;
                } else {
                    dataConnected = false;
                }

                if (dataConnected) {
                    showCloseMobileNetworkDlg(flag);
                    isShowCloseMobileDlg = true;
                }
            }
        }

        // Reached with gps_provider false only after the location dialog is shown, and with the
        // mobile dialog shown its buttons take over, so both cases are excluded here.
        if (!isShowCloseMobileDlg && gps_provider) {
            switch (flag) {
                case EXCHANGE_MACHINE:
                    startQrcodeMainActivity();
                    break;
                case TRASFERFILE:
                    startWifiMainActivity();
                    break;
                default:
                    // do nothing
            }
        }
    }

    /**
     * Requires mIsCheckCTA and uses the 600 ms delay, so onResume can cancel it when the user
     * comes straight back.
     */
    private void restoreDeviceWifiAndAp() {
        if (mHandler != null && mIsCheckCTA) {
            mHandler.sendEmptyMessageDelayed(MSG_RESTORE_WIFI, CLOSE_WIFI_DELAY_TIME);
        }
    }

    /**
     * Removes any duplicate restore messages still queued, then restores only when the share
     * status is not 3; restoreDeviceWifiConfig itself acts only if a transfer was started.
     */
    private void restoreDeviceWifiAndApImpl() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RESTORE_WIFI);
        }
        if (mIsCheckCTA && 3 != SystemShareStatus.getCurrentStatus()) {
            restoreDeviceWifiConfig();
        }
    }

    private void startWifiMainActivity() {
        // Cancels a close queued by onResume, so Wi-Fi is not shut down 600 ms after the transfer
        // screen opens.
        removeCloseWifiMsg();

        Intent trasferIntent = new Intent(this, ShareWifiMainActivity.class);
        startActivity(trasferIntent);
    }

    private void startQrcodeMainActivity() {
        // Under a monkey test run the exchange screen is never opened, and the pending close is
        // left in place.
        if (!ActivityManager.isUserAMonkey()) {
            removeCloseWifiMsg();

            Intent exchangeIntent = new Intent(this, QrcodeMainActivity.class);
            startActivity(exchangeIntent);
        }
    }

    private void removeCloseWifiMsg() {
        if (mHandler != null) {
            mHandler.removeMessages(MSG_CLOSE_WIFI);
        }
    }

    @Override
    protected void onCTACompleted() {
        super.onCTACompleted();
        // Statistics are initialised before CommonAsyncTask, which AsyncTask.execute runs on the
        // default serial executor.
        initReYun();
        new CommonAsyncTask().execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Disables automatic reconnection and the Wi-Fi hotspot requirement while the start screen
        // is shown.
        WifiConnection.isAllowReconnect = false;
        WifiConnectionManager.isNeedWifiAP = false;
        if (!mHomeKeyReceiverTag) {
            mHomeKeyReceiverTag = true;
            registerReceiver(mHomeKeyEventReceiver, mHomekeyIntentFilter);
        }
        if (mModel != null) {
            ZLog.i(">>>>>>setWifiApInitState and hasStartedTransfer = " + mModel.hasStartedTransfer());
            // Wi-Fi and hotspot are reset to their initial state only if no flow has been started
            // from this screen.
            if (!mModel.hasStartedTransfer()) {
                setWifiApInitState();
            }
        }
        // Compatibility dialogs reflect the result of the last connection attempt; reset() follows
        // so the same result is not shown again on the next resume.
        ApkSyncManager apkSyncManager = ApkSyncManager.getInstance(this);
        if (apkSyncManager.isOppositeCompatibleVersionTooOld()) {
            showCompatibleDialog();
        }

        if (apkSyncManager.IsConnectFailAndIncompatible()) {
            showUpdateApkDialog(apkSyncManager.isLocalApkNew());
        }

        apkSyncManager.reset();
        // Cancels a restore queued by the "more" button when the user returns within 600 ms.
        if (mHandler != null) {
            mHandler.removeMessages(MSG_RESTORE_WIFI);
        }
        int status = SystemShareStatus.getCurrentStatus();
        // Unless the share status is 3, tears down everything a previous session left running. The
        // close is queued only when hasStartedTransfer is true, and the status is reset only after
        // the teardown.
        if (3 != status) {
            WifiStateUtils.setConnected(false);
            notifySystemShareStates("closed");
            BackupManager.getInstance(getApplicationContext()).clear();
            FlycowNotification.getInstance(getApplicationContext()).dismiss();
            ZLog.i("SplashScreenActivity onResume stopSocketServer and stopSocketClient!");
            stopSocketServer();
            stopWifiApListenerService();
            new NetworkExceptionHandlingServer().disconneciont();
            new NetworkExceptionHandlingClient().disconnect();
            stopSocketClient();
            closeDeviceWifiAndAp();
            resetSystemShareStatus();
        }
        // Runs on the thread pool rather than the serial executor, so it does not wait behind
        // CommonAsyncTask.
        new ContinueAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        CommonUtils.restoreWifiSelectMenu(this);
        // Reports through the running-status provider that the app may be killed while on this
        // screen.
        notifyAppCannotBeKilled(false);
    }

    private void notifyAppCannotBeKilled(boolean cannotBeKilled) {
        new AppRunningStatusProviderUpdater(this, cannotBeKilled).update();
    }

    @Override
    protected void onPause() {

        // Balances the registration in onResume before the activity leaves the foreground.
        if (mHomeKeyReceiverTag) {
            mHomeKeyReceiverTag = false;
            unregisterReceiver(mHomeKeyEventReceiver);
            ZLog.d("jc: unregisterReceiver");
        }
        super.onPause();
    }

    private void notifySystemShareStates(String state) {
        new SystemShareProviderUpdater(this, state, true).update();
    }

    /**
     * Status 3 shows a blocking dialog whose only button finishes the activity. Any other status
     * is reset, and the "system_share_first_receive" preference is set to true.
     */
    private void checkSystemShare() {
        int status = SystemShareStatus.getCurrentStatus();
        ZLog.i("checkSystemShare " + status);
        if (3 == status) {
            showSystemShareDialog();
        } else {
            resetSystemShareStatus();
            PreferenceUtils.setPrefBoolean(this, "system_share_first_receive", true);
        }
    }

    private void showSystemShareDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle(R.string.system_share_current_share);
        b.setNegativeButton(R.string.str_isee, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        AlertDialog dialog = b.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void resetSystemShareStatus() {
        SystemShareStatus.resetCurrentStatus();
    }

    /**
     * Shows the badge when the help flag (default true) is set, when a resumable transfer exists,
     * or when a new version exists without a pending upgrade dialog. Example: help false, continue
     * false, new version true and upgrade dialog true give INVISIBLE.
     */
    private void refreshMoreTag() {
        boolean hasContinueTransfer = PreferenceUtils.getPrefBoolean(this,
                "has_continue_transfer", false);
        boolean hasNewVersion = PreferenceUtils.getPrefBoolean(this, "has_new_version", false);
        boolean needUpgradeDialog = PreferenceUtils.getPrefBoolean(this, "need_upgrade_dialog",
                false);
        boolean hasHelpAndNotification = PreferenceUtils.getPrefBoolean(this,
                "has_help_notification", true);

        // INVISIBLE rather than GONE keeps the badge's layout space.
        mMoreTagIv.setVisibility((hasHelpAndNotification || hasContinueTransfer || (hasNewVersion && !needUpgradeDialog)) ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * @see SplashScreenActivity.ContinueAsyncTask
     */
    private void toContinueResume() {
        // Runs on the main thread after ContinueAsyncTask has stored "has_continue_transfer", so
        // the badge reflects the fresh query.
        refreshMoreTag();
        int status = SystemShareStatus.getCurrentStatus();
        if (3 == status) {
            // With status 3, a BaseManager status of 1, equal file counts (including 0 of 0) or
            // all tasks complete counts as finished: the notification is dismissed, both managers
            // are cleaned and the share dialog is skipped. Otherwise the method falls through to
            // checkSystemShare, which shows the dialog.
            if (1 == BaseManager.getStatus()
                    || BaseManager.getTotalFileSum() == BaseManager.getTotalTransferedFileSum()
                    || BaseManager.isAllTaskComplete()) {
                FlycowNotification.getInstance(getApplicationContext()).dismiss();
                SenderManager.getInstance(this).clean();
                ReceiverManager.getInstance(this).clean();
                return;
            } else {
                ZLog.i("toContinueTransfer()------> Status : "
                        + BaseManager.getStatus()
                        + "\n TotalFileSum : " + BaseManager.getTotalFileSum()
                        + "\n TotalTransferedFileSum : "
                        + BaseManager.getTotalTransferedFileSum()
                        + "\n isAllComplete:"
                        + BaseManager.isAllTaskComplete());
            }
        }

        checkSystemShare();
    }

    /**
     * Queues the close only after CTA is checked and a flow was started; startWifiMainActivity and
     * startQrcodeMainActivity cancel it within the 600 ms window.
     */
    private void closeDeviceWifiAndAp() {
        if (mHandler != null && mIsCheckCTA && mModel != null && mModel.hasStartedTransfer()) {
            mHandler.sendEmptyMessageDelayed(MSG_CLOSE_WIFI, CLOSE_WIFI_DELAY_TIME);
        }
    }

    private void closeDeviceWifiAndApImpl() {
        // Removes duplicate queued closes, then turns Wi-Fi off before cancelling the connection.
        removeCloseWifiMsg();
        ZLog.i("closeDeviceWifiAndApImpl");
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_STATE_CLOSE, null);
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_CANCEL, null);
    }

    private void stopWifiApListenerService() {
        Intent intent = new Intent();
        intent.setClass(this, WiFiAPListenerService.class);
        stopService(intent);
    }

    /**
     * flag为0表示扫码换机，1表示传输文件
     *
     * @param flag
     */
    private void showGuideInstallShareDlg(final int flag) {
        ZLog.d("showDataFlowWarningDlg");
        mFlag = flag;
        setShowGuideInstall(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_guide_install_share);
        builder.setNegativeButton(R.string.str_no_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        Intent scanIntent = new Intent(SplashScreenActivity.this, ScanActivity.class);
                        startActivity(scanIntent);
                        dlg.dismiss();
                    }
                }
        );

        builder.setPositiveButton(R.string.str_is_already_install, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int which) {
                        if (mFlag == 0) {
                            startQrcodeMainActivity();
                        }
                        if (mFlag == 1) {
                            startWifiMainActivity();
                        }
                        dlg.dismiss();
                    }
                }
        );
        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * 弹出提醒关闭移动网络
     *
     * @param flag
     */
    private void showCloseMobileNetworkDlg(final int flag) {
        ZLog.i("showCloseMobileNetworkDlg");
        // Showing this dialog also stops the guide-install dialog from appearing later.
        setShowGuideInstall(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_close_mobile_network_tip);

        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                // OK only opens a settings screen, and devices where isZTENubiaDevice is true get
                // a different settings action. Only Cancel goes on to start the chosen flow.
                Intent dataIntent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
                if (cn.dradaria.flycow.utils.DeviceManagerUtils.isZTENubiaDevice()) {
                    dataIntent = new Intent("com.android.settings.sim.DSIM_SUB_INFO_SETTINGS");
                }
                startActivity(dataIntent);
                dlg.dismiss();
            }
        });

        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                if (flag == 0) {
                    startQrcodeMainActivity();
                }

                if (flag == 1) {
                    startWifiMainActivity();
                }
                dlg.dismiss();
            }
        });
        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    /**
     * 弹出提醒打开GPS定位
     */
    private void showOpenLocationDlg() {
        ZLog.i("showOpenLocationDlg");
        // Only an OK button is offered; it opens location settings, and the user must tap the flow
        // button again afterwards.
        setShowGuideInstall(false);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_open_location_tip);

        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dlg, int which) {
                Intent dataIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(dataIntent);

                dlg.dismiss();
            }
        });
        AlertDialog dlg = builder.create();
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    @SuppressLint("ApplySharedPref")
    private void setShowGuideInstall(boolean isShow) {
        ZLog.d("setShowGuideInstall:" + isShow);
        // commit writes the preference synchronously on the calling main thread.
        getSharedPreferences("flycow",
                 MODE_PRIVATE).edit().putBoolean("is_show_guide_install", isShow).commit();
    }

    private boolean isShowGuideInstall() {
        // Defaults to true, so the guide dialog shows until one of the three dialogs has cleared
        // it.
        boolean isShow = getSharedPreferences("flycow",
                 MODE_PRIVATE).getBoolean("is_show_guide_install", true);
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
        final int status;
        // The status is read now and captured in a final variable, so the delayed runnable ignores
        // later changes.
        status = SystemShareStatus.getCurrentStatus();
        boolean isTransferRunning = false;
        Bundle b = getContentResolver().call(Uri.parse("content://cn.dradaria.flycow.RunningStatusProvider"),
                "check_running_status", null, null);
        if (b != null) {
            isTransferRunning = b.getBoolean("isRunning");
        }

        ZLog.i("onDestroy and start WIFI_AP_RESTORATION status = " + status + ":isTaskRoot:"
                + isTaskRoot + ",isTransferRunning:" + isTransferRunning);

        // Skips cleanup while a transfer is running, when this instance was not the task root, or
        // when there is no handler.
        if (isTransferRunning || !isTaskRoot || mHandler == null) {
            return;
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mIsCheckCTA && 3 != status) {
                    appInBackground();
                }
                // Clears every pending message and callback on mHandler, including queued Wi-Fi
                // close or restore messages.
                mHandler.removeCallbacksAndMessages(null);
                BlockDetectByPrinter.stop();
                if (3 != status) {
                    WifiAndApControlManager.getInstance(getApplicationContext()).destory();
                }
            }
        }, RESTORE_WIFI_DELAY_TIME);
    }

    /**
     * Clears the flag before restoring, so a second call, for example from back after "more", does
     * nothing.
     */
    private void restoreDeviceWifiConfig() {
        if (mModel != null) {
            ZLog.i(">>>>>>restoreDeviceWifiConfig and hasStartedTransfer = "
                    + mModel.hasStartedTransfer());
            if (mModel.hasStartedTransfer()) {
                mModel.setHasStartedTransfer(false);
                wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_RESTORATION, null);
                wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_RESTORATION, null);
            }
        }
    }

    /**
     * Every service state reads the native version and stores it in preferences and
     * WifiStateUtils; the branches differ only in logging. Called from CommonAsyncTask, so the
     * native call runs off the main thread.
     */
    private void setNativeFlycowVersion() {

        String serviceName = "sys.flycow_native";
        if (DeviceManagerUtils.getSystemService(serviceName, "running")) {
            int ver = 0;
            ver = AppDataTransferControl.getInstance().getNativeVersion();
            PreferenceUtils.setPrefInt(this.getApplicationContext(), "native_flycow_ver", ver);
            WifiStateUtils.setNativeFlycowVersion(ver);

            ZLog.i("huoph", "get native flycow version :" + ver);
        } else if (DeviceManagerUtils.getSystemService(serviceName, "restarting")) {
            int ver = 0;
            ver = AppDataTransferControl.getInstance().getNativeVersion();
            PreferenceUtils.setPrefInt(this.getApplicationContext(), "native_flycow_ver", ver);
            WifiStateUtils.setNativeFlycowVersion(ver);

            ZLog.i("huoph", "get native flycow version :" + ver);
        } else {
            int ver = 0;
            ver = AppDataTransferControl.getInstance().getNativeVersion();
            PreferenceUtils.setPrefInt(this.getApplicationContext(), "native_flycow_ver", ver);
            WifiStateUtils.setNativeFlycowVersion(ver);
        }
    }

    /**
     * Polls the service property, sleeping 100 ms between failed checks. Found at the first check
     * gives k = 0 and true. Never found means k reaches 200 after 199 sleeps, about 19.9 s, and
     * returns false, as does an interrupt.
     */
    private boolean waitService() {
        int k = 0;
        try {
            while (true) {
                if (DeviceManagerUtils.getSystemService("sys.flycow_native", "running")) {
                    break;
                }
                k++;
                if (k >= 200) {
                    break;
                }
                Thread.sleep(100);
            }
            if (k < 200) {
                return true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void setWifiApInitState() {
        // A new WifiController is created on each call and is not kept.
        WifiController mWifiApPresenter = new WifiController(getApplicationContext());
        mWifiApPresenter.initWifiStateExceptSystemShare();
    }

    private void initReYun() {
        ReYunStatisticConst.trackInit(getApplicationContext());
    }

    private boolean isTaskRootActivity() {
        // Same launcher-duplicate check as onCreate, finishing the activity and returning false in
        // that case.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return false;
            }
        }
        return true;
    }

    private void checkAppUpgrade() {
        // Does nothing unless the model supports upgrades. The first call creates CheckVersion
        // with mHandler, and later calls, such as a second permission grant, only run
        // checkIfUpgrading.
        if (mModel.isSupportUpgrade) {
            ZLog.i("cy", "mIsAreadyUpgrade:" + mIsAreadyUpgrade);
            if (!mIsAreadyUpgrade) {
                mIsAreadyUpgrade = true;
                mCheckVersion = new CheckVersion();
                mCheckVersion.setHandler(mHandler);
                mCheckVersion.checkUpgrade(this, false);
            } else if (mCheckVersion != null) {
                mCheckVersion.checkIfUpgrading(this);
            }
        }
    }

    private void appInBackground() {
        // Does nothing until checkAppUpgrade has created a CheckVersion.
        if (mCheckVersion != null) {
            mCheckVersion.appInBackground(this);
        }
    }

    /**
     * An empty body, so this screen does no layout adjustment for the navigation-bar flag.
     */
    @Override
    protected void adjustLayout(final int isEnableNaviBar) {

    }

    /**
     * One-off startup work run off the main thread after CTA completes: it clears the
     * remote-transfer preferences, notifies already-transferred data, prepares the device id and
     * stores the native version.
     */
    public class CommonAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // 重置正在传输远程手机状态数据
            PreferenceUtils.setPrefFloat(getApplicationContext(), "remoteDataSize", (float) 0);
            PreferenceUtils.setPrefInt(getApplicationContext(), "REMOTE_FLYCOW_VER_CODE", 0);

            notifyAlreadyTransferd();

            DeviceManagerUtils.id(getApplicationContext());

            setNativeFlycowVersion();
            ZLog.i("Current TransferAppVersion is :V6.0.5.0329-503");

            return null;
        }
    }

    /**
     * Queries LitePal for TransferInfo rows with size > 0, newest first, and stores whether a
     * transfer can be resumed. onPostExecute then calls toContinueResume on the main thread.
     */
    @SuppressLint("StaticFieldLeak")
    public class ContinueAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            boolean hasContinueTransfer = false;
            List<TransferInfo> infos = DataSupport.where("size > 0")
                    .order("updatetime desc").find(TransferInfo.class);
            // Only the newest row is examined: role 2 with progress 0.4 sets the flag, while a
            // complete newest row leaves it false even if an older row is unfinished.
            if (infos != null && infos.size() > 0) {
                TransferInfo info = infos.get(0);
                ZLog.i("main toContinueTransfer progress:" + info.getProgress() +",role:" + info.getRole());
                if (info.getRole() == 2 && info.getProgress() < 1f) {
                    hasContinueTransfer = true;
                }
            }
            // Written on every run, so a stale true is cleared when no resumable transfer remains.
            PreferenceUtils.setPrefBoolean(SplashScreenActivity.this, "has_continue_transfer",
                    hasContinueTransfer);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            toContinueResume();
        }
    }

}
