/*
 * Runs the pairing screen for a phone-to-phone transfer. The device in role 2 scans a QR code with
 * the camera and joins the other side's Wi-Fi hotspot, while the device in role 1 opens a hotspot
 * and shows a QR code holding its name and connection fields. Button clicks and permission
 * callbacks on the main thread pick a role through oldBusiness or newBusiness, which reset the UI
 * and then post work to AsyncHandler on a background HandlerThread; that work drives the Wi-Fi
 * presenter and starts or stops ClientService and ServerService. Base-class event callbacks for
 * scan lists, hotspot creation and connection success feed results back, and DeviceStatus records
 * the stage so later callbacks and the resume path know what to restart or skip. After a QR code
 * is accepted, a once-per-second countdown handler ends pairing with a timeout dialog unless a
 * connection-success event removes it first.
 */
package cn.dradaria.flycow.ui.wifi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.utils.SysAppUtil;
import cn.dradaria.flycow.common.utils.WifiCommonStateUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.flycow.controller.ClientService;
import cn.dradaria.flycow.controller.ServerService;
import cn.dradaria.flycow.controller.wifi.WifiHotManager;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.model.TransferInfo;
import cn.dradaria.flycow.ui.SelectDataActivity;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.flycow.utils.CheckServicesUtils;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.Constants;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiReflectUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.qrcode.core.EncodingHandler;
import cn.dradaria.qrcode.core.QRCodeView;
import cn.dradaria.qrcode.zxing.ZXingView;
import cn.dradaria.system.share.SystemShareProviderUpdater;
import cn.dradaria.system.share.SystemShareStatus;

import com.google.zxing.WriterException;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * Implements the scanner delegate, so ZXingView reports decoded QR text to onScanQRCodeSuccess and
 * camera events to the two callbacks that only log.
 */
public class QrcodeMainActivity extends BaseActivity implements QRCodeView.Delegate {

    /**
     * What-codes for AsyncHandler; the first three are dispatched there to oldBusinessImpl,
     * newBusinessImpl and oldBusinessStartScan on the worker thread.
     */
    private static final int MSG_ASYNC_OLD_BUSINESS = 0;
    private static final int MSG_ASYNC_NEW_BUSINESS = 1;
    private static final int MSG_ASYNC_WIFI_START_SCAN = 2;
    private static final int MSG_OLD_BUSINESS = 3;
    private static final int MSG_NEW_BUSINESS = 4;

    /**
     * REQUEST_CODE is checked in onActivityResult to restart the hotspot path after a 600 ms
     * delay; REQUEST_CODE2 marks the return from the system tether settings screen.
     */
    private final int REQUEST_CODE = 123 ;
    private final int REQUEST_CODE2 = 124 ;
    private TextView mIvWifiNew;
    private TextView mIvWifiOld;
    private RelativeLayout mWifiNew;
    private RelativeLayout mWifiOld;
    private ZXingView mZBarScannerView;
    private ImageView mQrImgImageView;
    private TextView mLoadingTip;
    private LinearLayout mQrScanTip;
    private LinearLayout mwifiMainLayout;
    private AlertDialog mAirPlanModeTipDialog;
    private RelativeLayout mMatchWaitingLayout;
    private LoadingView loadingQrcode;
    private RelativeLayout  mWifiNewLayout ;

    /**
     * mAsyncHandler serves the wifi_control HandlerThread, so Wi-Fi setup and service start and
     * stop run off the main thread; mMainHandler is only cleared and sent messages in this class.
     */
    private Handler mMainHandler;
    private HandlerThread mAsyncThread;
    private AsyncHandler mAsyncHandler;
    /**
     * Set once a scan list or a decoded QR code shows the other side was found; while it is false,
     * eventOldWifiScanList keeps queuing a rescan every 5 seconds.
     */
    private boolean mIsScannedResult;

    /**
     * Countdown state for the pairing timeout: recLen counts down from TIME_OUT once per second,
     * and isStop freezes the count once the timeout has fired.
     */
    private Handler handlerDialogTimeOut;
    private static final int TIME_OUT = 30;
    private int recLen = TIME_OUT;
    private boolean isStop = false;
    /**
     * Tracks whether the scanner preview is running, so onPermissionGranted restarts it only after
     * onPause or onBackPressed stopped it.
     */
    private boolean isCameraStart = false;
    private Bitmap qrCodeBitmap;
    /**
     * Read in initView and updated by the airplane-mode receiver; when it is true at creation,
     * onCreate skips all pairing setup and oldBusiness does nothing.
     */
    boolean isAirPlanModeOpen = false;
    private BroadcastReceiver mAirPlanModeReceiver;
    private AlertDialog mOpenWifiApDialog = null;

    /**
     * The single record of the pairing stage. It starts at STATUS_INIT, is moved forward by the
     * business methods and event callbacks, and is read by them to decide whether work must be
     * repeated or skipped.
     */
    private final DeviceStatus mDeviceStatus = new DeviceStatus();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_main);
        initView();
        if (!isAirPlanModeOpen) {
            setSystemShareStatus();
            WifiCommonStateUtils.setNeedReset(true);
            // The service check runs on the shared thread pool instead of the serial default
            // executor, and the task holds only a weak reference to this activity.
            new MyCommonAsyncTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            CommonUtils.ensureCloseWifiSelectMenu(this);
        }
    }


    @Override
    protected void onActionBarClicked() {
        onBackPressed();
    }


    @Override
    protected void onCTACompleted() {
        super.onCTACompleted();
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        ZLog.i("device status：" + mDeviceStatus.getStatus());
        switch (mDeviceStatus.getStatus()) {
            case DeviceStatus.STATUS_INIT:
            {
                // Launched from the setup wizard, or with the start_new_device extra set to true,
                // this device takes role 1 and opens a hotspot; every other launch takes role 2
                // and scans.
                if (mModel.isStartFromSetupWizard()) {
                    checkWriteSettingPermission();
                } else {
                    boolean bCanStartNewDevice = getIntent().hasExtra("start_new_device") &&
                            getIntent().getBooleanExtra("start_new_device", false);
                    if (bCanStartNewDevice) {
                        checkWriteSettingPermission();
                    } else {
                        oldBusiness();
                    }
                }
            }
            break;
            case DeviceStatus.STATUS_WIFI_SCANNING:
            {
                // onPause stops the camera and clears isCameraStart, so returning during scanning
                // restarts both preview and recognition here.
                if (mZBarScannerView != null && !isCameraStart) {
                    mZBarScannerView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
                    mZBarScannerView.startSpotAndShowRect(); // 显示扫描框，并开始识别
                    isCameraStart = true;
                }
            }
            break;
            case DeviceStatus.STATUS_AP_OPENING:
            {
                // onPause can stop this animator on the hotspot side, so it is restarted while the
                // hotspot is still opening.
                if (loadingQrcode != null) {
                    loadingQrcode.startAnimator();
                }
            }
            break;
            case DeviceStatus.STATUS_AP_OPEN_SUCCESSFUL:
            {
                // The hotspot came up while the user was away, so the prompt asking to open it by
                // hand is no longer needed.
                cancelWifiOpenDialog();
            }
            break;
            default:
            {
            }
            break;
        }
    }

    /**
     * Sets the shared system-share status to 1 before any pairing setup starts.
     */
    private void setSystemShareStatus() {
        SystemShareStatus.setCurrentStatus(1);
    }

    /**
     * Pushes a status string and a close flag to the system share provider; every call in this
     * class sends "closed" with close set to false.
     */
    private void notifySystemShareStates(String msg, boolean close) {
        new SystemShareProviderUpdater(this, msg, close).update();
    }

    /**
     * Checks no setting itself. On API 23 and up it starts the hotspot path, and below 23 it does
     * nothing. On API 25 and up, unless the device brand string contains the checked value, the
     * user is also asked to open the hotspot in system settings and the path starts at once;
     * otherwise it starts after 600 ms. Example: SDK 24 fails the greater-than-24 test, so
     * newBusiness(true) runs with the delay and no prompt.
     */
    private void checkWriteSettingPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (DeviceManagerUtils.getSdkVersion() > 24 &&
                    !DeviceManagerUtils.getDeviceBrand().contains("nubia")) {
                showOpenWifiApDialog(this);
                newBusiness(false);
            } else {
                newBusiness(true);
            }
        }
    }

    /**
     * A non-cancelable prompt. The positive button opens the system tether settings for a result,
     * so onActivityResult can show this prompt again if the hotspot is still down; the negative
     * button closes the screen.
     */
    private void showOpenWifiApDialog(Context cxt) {
        mOpenWifiApDialog = new AlertDialog.Builder(cxt).setTitle(getString(R.string.str_wifihot_not_support))
                .setPositiveButton(
                        R.string.str_goto_start_wifi_hotspot, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                // Targets the tether settings activity of the system settings app
                                // directly by component name.
                                ComponentName comp = new ComponentName("com.android.settings", "com.android.settings.TetherSettings");
                                intent.setComponent(comp);
                                startActivityForResult(intent, REQUEST_CODE2);
                            }
                        })
                .setNegativeButton(
                        R.string.exit_send, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mOpenWifiApDialog.dismiss();
                                finish();
                            }
                        }).setCancelable(false).create();
        mOpenWifiApDialog.show();
    }

    /**
     * Cancels the hotspot prompt and forgets it; a second call with the field already null does
     * nothing.
     */
    private void cancelWifiOpenDialog() {
        if (mOpenWifiApDialog != null) {
            mOpenWifiApDialog.cancel();
            mOpenWifiApDialog = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= 23) {
                newBusiness(true);
            }
        } else if (requestCode == REQUEST_CODE2) {
            if (mDeviceStatus.getStatus() != DeviceStatus.STATUS_AP_OPEN_SUCCESSFUL) {
                showOpenWifiApDialog(this);
            }
        }
    }
    

    /**
     * Styles the spinner shown while the hotspot and its QR code are being prepared.
     */
    private void loadingInitView(){
        loadingQrcode = (LoadingView) findViewById(R.id.pb_qrcode_create);
        loadingQrcode.setPaintColor(this.getResources().getColor(R.color.qrcode_text_select));
        loadingQrcode.setPaintWidth(3);
        loadingQrcode.setCircleRadius(12);
    }

    /**
     * Starts the worker thread before anything else, so mAsyncHandler exists for the business
     * methods. It reads airplane mode from the global setting and, on API 26 and up, shows the
     * blocking tip at once. It also wires the two role buttons and, where required, hides the
     * new-device option.
     */
    private void initView() {
        mMainHandler = new Handler();
        mAsyncThread = new HandlerThread("wifi_control", HandlerThread.NORM_PRIORITY);
        mAsyncThread.start();
        // AsyncHandler is bound to the worker Looper, so its handleMessage and everything it calls
        // run on the wifi_control thread.
        mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), this);
        try {
            // If the setting is missing, the exception leaves the flag false, and setup goes on as
            // if airplane mode were off.
            isAirPlanModeOpen = Settings.System.getInt(getApplicationContext()
                    .getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) == 1;
            if (Build.VERSION.SDK_INT >= 26 && isAirPlanModeOpen) {
                openAirPlanModeTipDialog();
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        mIvWifiNew = (TextView) findViewById(R.id.wifi_new_bt);
        mIvWifiNew.setSelected(false);
        mIvWifiOld = (TextView) findViewById(R.id.wifi_old_bt);
        mIvWifiOld.setSelected(true);
        mwifiMainLayout = (LinearLayout) findViewById(R.id.wifi_main_layout);
        mWifiNewLayout = (RelativeLayout) findViewById(R.id.left_btn_wrap) ;

        mIvWifiOld.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ZLog.i("click Old:role:" + mModel.getRole() + ",status:" + mDeviceStatus.getStatus());
                // Acts only when this device is not already in role 2. Unless the hotspot is fully
                // open, it shows a scanning toast; with STATUS_AP_OPEN_SUCCESSFUL, neither
                // STATUS_WIFI_SCANNING nor STATUS_WIFI_PAIRING can match, so oldBusiness runs.
                if (mModel.getRole() != 2) {
                    int status = mDeviceStatus.getStatus();
                    if (status != DeviceStatus.STATUS_AP_OPEN_SUCCESSFUL) {
                        Toast.makeText(QrcodeMainActivity.this,
                                getResources().getString(R.string.str_scaning), Toast.LENGTH_SHORT).show();
                    } else if (status != DeviceStatus.STATUS_WIFI_SCANNING
                            && status != DeviceStatus.STATUS_WIFI_PAIRING) {
                        oldBusiness();
                    }
                }
            }
        });
        mIvWifiNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ZLog.i("click New:role:" + mModel.getRole() + ",status:" + mDeviceStatus.getStatus());
                // Switching to role 1 happens only from the scanning stage, and only when this
                // device is not already in role 1.
                if (mModel.getRole() != 1) {
                    if (mDeviceStatus.getStatus() == DeviceStatus.STATUS_WIFI_SCANNING) {
                        checkWriteSettingPermission();
                    }
                }
            }
        });
        mWifiNew = (RelativeLayout) findViewById(R.id.wifi_new_layout);
        mWifiOld = (RelativeLayout) findViewById(R.id.wifi_old_layout);
        // Non-nubia devices on Android 8.0+ only offer the old-device option
        if (!DeviceManagerUtils.isNubiaDevice() && DeviceManagerUtils.getSdkVersion() >= 26) {
            mIvWifiNew.setVisibility(View.GONE);
            mWifiNew.setVisibility(View.GONE);
            mWifiNewLayout.setVisibility(View.GONE);

            // With the new-device option hidden, the old-device button drops its left alignment
            // and margins and is centered in its parent.
            RelativeLayout.LayoutParams oldLayoutParams = (RelativeLayout.LayoutParams) mIvWifiOld
                    .getLayoutParams();
            oldLayoutParams.setMargins(0, 0, 0, 0);
            oldLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            oldLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mIvWifiOld.setLayoutParams(oldLayoutParams);
        }
        mMatchWaitingLayout = (RelativeLayout) findViewById(R.id.match_waiting_layout);
        mZBarScannerView = (ZXingView) findViewById(R.id.zbar_scan_view);
        mLoadingTip = (TextView) findViewById(R.id.loading_tips);
        mQrScanTip = (LinearLayout) findViewById(R.id.scan_qrcode_tip);
        mQrImgImageView = (ImageView) findViewById(R.id.iv_qr_image);
        // Clears any layout background, so the QR area stays empty until a code is drawn.
        mQrImgImageView.setBackgroundResource(0);
        loadingInitView();

        mIvWifiNew.setTextColor(this.getResources().getColor(R.color.qrcode_text_unselect));
    }

    /**
     * Both the button and a cancel finish the activity, and outside touches are ignored, so with
     * airplane mode on the user can only leave this screen.
     */
    private void openAirPlanModeTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources().getString(R.string.close_airmode_tip));
        builder.setPositiveButton(R.string.str_isee, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                mAirPlanModeTipDialog.dismiss();
                finish();
            }
        });

        mAirPlanModeTipDialog = builder.create();
        mAirPlanModeTipDialog.setCanceledOnTouchOutside(false);
        mAirPlanModeTipDialog.show();
    }

    @SuppressLint("UseSparseArrays")
    private void oldBusiness() {
        ZLog.i("oldBusiness");
        if (!isAirPlanModeOpen) {
            if (mMainHandler != null) {
                mMainHandler.removeCallbacksAndMessages(null);
            }
            if (mAsyncHandler != null) {
                mAsyncHandler.removeCallbacksAndMessages(null);
            }
            notifySystemShareStates("closed", false);
            mIvWifiNew.setSelected(false);
            mIvWifiOld.setSelected(true);
            if (loadingQrcode != null) {
                loadingQrcode.stopAnimator();
                loadingQrcode.setVisibility(View.GONE);
            }
            mIvWifiNew.setTextColor(this.getResources().getColor(R.color.qrcode_text_unselect));
            mIvWifiOld.setTextColor(this.getResources().getColor(R.color.qrcode_text_select));
            mWifiOld.setVisibility(View.VISIBLE);
            mWifiNew.setVisibility(View.GONE);
            mModel.setRole(2);
            PreferenceUtils.setPrefInt(getApplicationContext(), "ROLE", 2);
            // The decor-view post waits until the window's views are attached, and the inner
            // main-looper post defers the work one more turn, so the scanner view is in place
            // before the camera opens. Wi-Fi work follows 600 ms after the camera starts, on the
            // worker thread.
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ZLog.i("Prepare to start camera.");
                            mZBarScannerView.setVisibility(View.VISIBLE);
                            mZBarScannerView.setDelegate(QrcodeMainActivity.this); // 设置识别的代理
                            mZBarScannerView.startCamera(); // 打开后置摄像头开始预览，但是并未开始识别
                            mZBarScannerView.startSpotAndShowRect(); // 显示扫描框，并开始识别
                            ZLog.i("End to start camera.");
                            isCameraStart = true;
                            if (mAsyncHandler != null) {
                                mAsyncHandler.sendEmptyMessageDelayed(MSG_ASYNC_OLD_BUSINESS, 600);
                            }
                        }
                    });
                }
            });
        }
    }

    @SuppressLint("UseSparseArrays")
    private void oldBusinessImpl() {
        ZLog.i("oldBusinessImpl");

        mMainHandler.removeCallbacksAndMessages(null);
        mMainHandler.sendEmptyMessage(MSG_OLD_BUSINESS);

        if (mDeviceStatus.getStatus() == DeviceStatus.STATUS_WIFI_PAIRING) {
            startWifiAndClientService();
            stopWifiAndServerService();
            return;
        }
        mDeviceStatus.setStatus(DeviceStatus.STATUS_WIFI_SCANNING);
        mIsScannedResult = false;
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_STATE_CLOSE, null);
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.CLEAR_WIFI_BLACK_LIST, null);
        HashMap map = new HashMap<>();
        map.put(1, "yes");
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_START, map);
        // The two services are kept apart by role: this path starts the client and stops the
        // server, and newBusinessImpl does the reverse.
        startWifiAndClientService();
        stopWifiAndServerService();
    }

    /**
     * Reached 5 s after a scan list with no matching network. The scan is issued again only while
     * nothing has been found and the app is in the foreground; in the background this round is
     * skipped and nothing is queued again here.
     */
    private void oldBusinessStartScan() {
        mAsyncHandler.removeMessages(MSG_ASYNC_WIFI_START_SCAN);
        if (!mIsScannedResult) {
            if (CommonUtils.isAppInBackground(this)) {
                ZLog.i("try oldBusinessStartScan but app is in bg so return!");
            } else {
                HashMap map = new HashMap<>();
                map.put(1, "yes");
                wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_START, map);
            }
        }
    }

    @Override
    protected void eventOldWifiScanList(List<ScanResult> wifiList) {
        if (mModel.isNewDevice()) {
            mAsyncHandler.removeMessages(MSG_ASYNC_WIFI_START_SCAN);
            return;
        }
        List<String> ssidList = new ArrayList<>();
        for (int i = 0; i < wifiList.size(); i++) {
            if (!wifiList.get(i).SSID.isEmpty() && wifiList.get(i).SSID.contains("_F")) {
                ZLog.i("cy", "get wifiscanlist already scanned result SSID:" + wifiList.get(i).SSID);
                mIsScannedResult = true;
                mAsyncHandler.removeMessages(MSG_ASYNC_WIFI_START_SCAN);
                return;
            }
        }
        mAsyncHandler.removeMessages(MSG_ASYNC_WIFI_START_SCAN);
        mAsyncHandler.sendEmptyMessageDelayed(MSG_ASYNC_WIFI_START_SCAN, 5000);
    }

    /**
     * Recycles the previous QR bitmap before the view drops its reference; the isRecycled check
     * lets this run more than once.
     */
    private void recycleQrcodeBitmap() {
        if (qrCodeBitmap != null && !qrCodeBitmap.isRecycled()) {
            qrCodeBitmap.recycle();
        }
        mQrImgImageView.setImageBitmap(null);
    }

    /**
     * Switches this device to role 1, the hotspot and QR side. Pending handler work is dropped and
     * the role is stored. Unless the hotspot is already open, the QR area reverts to a spinner and
     * the old bitmap is recycled. The camera is stopped because this side never scans. Hotspot
     * work then runs on the worker thread, at once or after 600 ms, as bNeedDelay says.
     */
    private void newBusiness(boolean bNeedDelay) {
        ZLog.i("new Business -> isNeedDelay:" + bNeedDelay);

        mMainHandler.removeCallbacksAndMessages(null);
        mAsyncHandler.removeCallbacksAndMessages(null);
        notifySystemShareStates("closed", false);
        mModel.setRole(1);
        PreferenceUtils.setPrefInt(getApplicationContext(), "ROLE", 1);
        if (mDeviceStatus.getStatus() != DeviceStatus.STATUS_AP_OPEN_SUCCESSFUL) {
            mLoadingTip.setVisibility(View.VISIBLE);
            mLoadingTip.setText(R.string.str_qrcode_tip);
            mQrScanTip.setVisibility(View.GONE);
            recycleQrcodeBitmap();
            if (loadingQrcode != null) {
                loadingQrcode.setVisibility(View.VISIBLE);
                loadingQrcode.startAnimator();
            }
        }
        if (mZBarScannerView != null) {
            mZBarScannerView.setVisibility(View.GONE);
            mZBarScannerView.stopCamera();
            isCameraStart = false;
        }
        mIvWifiOld.setSelected(false);
        mIvWifiNew.setSelected(true);
        mIvWifiOld.setTextColor(this.getResources().getColor(R.color.qrcode_text_unselect));
        mIvWifiNew.setTextColor(this.getResources().getColor(R.color.qrcode_text_select));
        mWifiNew.setVisibility(View.VISIBLE);
        mQrImgImageView.setBackgroundColor(Color.TRANSPARENT);
        mWifiOld.setVisibility(View.GONE);
        if (bNeedDelay) {
            mAsyncHandler.sendEmptyMessageDelayed(MSG_ASYNC_NEW_BUSINESS, 600);
        } else {
            mAsyncHandler.sendEmptyMessage(MSG_ASYNC_NEW_BUSINESS);
        }
    }

    /**
     * Runs on the worker thread. The hotspot start command is skipped when the hotspot is already
     * open, so entering role 1 again does not restart it; the server service is started and the
     * client service stopped either way.
     */
    private void newBusinessImpl() {
        ZLog.i("newBusinessImpl:" + mDeviceStatus.getStatus());

        if (mDeviceStatus.getStatus() != DeviceStatus.STATUS_AP_OPEN_SUCCESSFUL) {
            mDeviceStatus.setStatus(DeviceStatus.STATUS_AP_OPENING);
            wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_START, null);
        }
        startWifiAndServerService();
        stopWifiAndClientService();
    }

    /**
     * Each of these four helpers builds an explicit intent for one service class; calling
     * startService on a running service only delivers another start request.
     */
    private void startWifiAndServerService() {
        Intent i = new Intent();
        i.setClass(this, ServerService.class);
        startService(i);
    }

    private void startWifiAndClientService() {
        Intent j = new Intent();
        j.setClass(this, ClientService.class);
        startService(j);
    }

    private void stopWifiAndServerService() {
        Intent i = new Intent();
        i.setClass(this, ServerService.class);
        stopService(i);
    }

    private void stopWifiAndClientService() {
        Intent j = new Intent();
        j.setClass(this, ClientService.class);
        stopService(j);
    }


    /**
     * Looks only at the most recently updated TransferInfo row whose size is above zero. It
     * reports an unfinished transfer when that row's peer address equals the stored IMEI_ID
     * preference, ignoring case, its role is 2 and its progress is below 1. With no rows it
     * returns false; example: a matching row with progress 0 gives true, and one with progress 1
     * gives false.
     */
    private boolean hasBreakPointTransferRecord() {
        boolean result = false;
        TransferInfo info = null;
        List<TransferInfo> mInfos = DataSupport.where("size > 0")
                .order("updatetime desc").find(TransferInfo.class);
        if (mInfos.size() > 0) {
            info = mInfos.get(0);
        }
        ZLog.i("jc", "get IMEI_ID = " + PreferenceUtils.getPrefString(getApplicationContext(),
                "IMEI_ID", ""));
        if (info != null && PreferenceUtils.getPrefString(getApplicationContext(),
                "IMEI_ID", "").equalsIgnoreCase(info.getOpMacAddress()) && info
                .getRole() == 2 && info.getProgress() < 1) {
            result = true;
            ZLog.i("jc", "hasBreakPointTransfer = " + true);
        } else {
            ZLog.i("jc", "hasBreakPointTransfer = " + false);
        }
        return result;
    }

    /**
     * Moves on to data selection and closes this screen, ending the pairing screen's part.
     */
    private void startSelectDataActivity() {
        Intent receviceDataActivityIntent = new Intent();
        receviceDataActivityIntent.setClass(this, SelectDataActivity.class);
        startActivity(receviceDataActivityIntent);
        finish();
    }

    /**
     * Both buttons lead to data selection, but only the continue button first sets the break-point
     * flag; the dialog cannot be dismissed any other way.
     */
    private void showChooseBreakPointSendDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_title_last_transfer_unfinished));
        builder.setPositiveButton(R.string.str_restart_transfer_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                startSelectDataActivity();
            }
        });
        builder.setNegativeButton(R.string.str_continue_transfer_btn,

                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WifiStateUtils.setHasBreakPoint(true);
                        dialog.dismiss();
                        startSelectDataActivity();
                    }
                });
        builder.setCancelable(false);
        AlertDialog dlg = builder.create();

        dlg.show();
    }

    @Override
    protected void eventOldConnectSuccessed() {
        if (handlerDialogTimeOut != null) handlerDialogTimeOut.removeMessages(1);
        ZLog.i("cy", "eventOldConnectSuccessed start SelectDataActivity");
        mDeviceStatus.setStatus(DeviceStatus.STATUS_WIFI_PAIR_SUCCESSFUL);
        EventBus.getDefault().post(new LocalMessage(317));
        boolean isFromHistoryList = getIntent().getBooleanExtra("isFromHistoryList", false);
        ZLog.i("jc", "isFromHistoryList = " + isFromHistoryList);
        if (!isFromHistoryList && hasBreakPointTransferRecord()) {
            showChooseBreakPointSendDlg();
        } else {
            startSelectDataActivity();
        }
    }

    @Override
    protected void eventSaveNewDeviceServiceInfo(HashMap<Integer, Object> oldServiceMap) {
        if (oldServiceMap != null) {
            PreferenceUtils.setPrefString(this, "NEWDEVICESIZE", oldServiceMap.get(0).toString());
            ZLog.i("mDataNeedUnload size:" + oldServiceMap.get(0).toString());
            ZLog.i("oldServiceMap:" + oldServiceMap);

            int[] sysApps = getResources().getIntArray(R.array.system_app_type);
            int index = 1;
            boolean bOldService = false;
            // The walk stops at the first key whose value is not a Boolean, a missing key
            // included, so the remaining app types keep their old preference. Example: with three
            // types and only keys 1 and 2 holding Booleans, the third type is left unchanged.
            for (int item : sysApps) {
                bOldService = PreferenceUtils.getPrefBoolean(this, SysAppUtil.getPackageNameByType(item), false);
                // On API 26 and up, type 16 counts as locally supported whatever its preference
                // says, while type 14 never does, so type 14 is always stored as false when
                // reached.
                if (Build.VERSION.SDK_INT >= 26 && item == 16) {
                    bOldService = true;
                }
                if (item == 14) {
                    bOldService = false;
                }  
                Object value = oldServiceMap.get(index);
                if (value instanceof Boolean) {
                    boolean bNewService = (Boolean) value;
                    PreferenceUtils.setPrefBoolean(this, SysAppUtil.getPackageNameByType(item), bNewService && bOldService);
                    ZLog.i("lqjservice " + SysAppUtil.getPackageNameByType(item) + " = newService:" + bNewService + "; oldService:" + bOldService);
                } else {
                    break;
                }
                index++;
            }

            int size = oldServiceMap.size();
            ZLog.i("backupwifiapi", "size = " + size);
            // The flag holds only when both sides report support: the remote Boolean at key 8 and
            // a local check on WifiManager. A non-Boolean value at key 8 leaves the stored flag as
            // it was, and a missing key stores false.
            if (oldServiceMap.containsKey(8)) {
                WifiManager wifiManager = (WifiManager)getApplicationContext().                   getApplicationContext().
                        getSystemService(WIFI_SERVICE);
                boolean bWifiApi = false;
                Object value = oldServiceMap.get(8);
                if (value instanceof Boolean) {
                    boolean bNewWifiApi = (Boolean) value;
                    boolean bOldWifiApi = WifiReflectUtils.isHaveWifiBackupAPI(wifiManager,null);
                    bWifiApi = (bNewWifiApi && bOldWifiApi);
                    PreferenceUtils.setPrefBoolean(this, "backup_wifi_api", bWifiApi);
                    ZLog.i("flycowwifi", "old devices:a get " + "newWifiApi[" + bNewWifiApi + "];" +
                            "and oldWifiApi[" + bOldWifiApi + "]");
                }
            } else {
                PreferenceUtils.setPrefBoolean(this, "backup_wifi_api", false); // not supported by default
            }
        }
    }

    @SuppressLint("UseSparseArrays")
    @Override
    protected void eventNewConnectSuccessedUi() {
        Intent receviceDataActivityIntent = new Intent();
        receviceDataActivityIntent.setClass(this, MatchSuccessedActivity.class);
        startActivity(receviceDataActivityIntent);
        finish();
    }

    @Override
    protected void eventNewWifiApCreateSuccessed() {
        if (mModel.getRole() == 2) {
            return;
        }
        try {
            String wifiHotName = WifiHotManager.sWifiApName;
            if (TextUtils.isEmpty(wifiHotName) || wifiHotName.endsWith("_F")) {
                cancelWifiOpenDialog();
                mDeviceStatus.setStatus(DeviceStatus.STATUS_AP_OPEN_SUCCESSFUL);
                // The QR text has three comma-separated parts: a name built from the model, a
                // marker and a device id ending in "_F"; a fixed second field; and the compatible
                // version. onScanQRCodeSuccess on the other device splits the text back into these
                // parts.
                String text = DeviceManagerUtils.getMobileModel() + "_nubia" + DeviceManagerUtils.id(getApplicationContext()) + "_F,nubia123456789," + ApkSyncManager.getInstance(QrcodeMainActivity.this).getCompatibleVersion();
                mQrScanTip.setVisibility(View.VISIBLE);
                mLoadingTip.setVisibility(View.GONE);
                ZLog.i(">>>>>>" + text);

                if (!text.isEmpty()) {
                    notifySystemShareStates("closed", false);
                    // The encoder can throw WriterException, caught below, which leaves the
                    // spinner running while the status already says the hotspot is open.
                    qrCodeBitmap = EncodingHandler.createQRCode(text, 350, isOpenColorInversion());
                    mQrImgImageView.setImageBitmap(qrCodeBitmap);
                    mQrImgImageView.setBackgroundColor(Color.WHITE);
                    if (loadingQrcode!=null) {
                        loadingQrcode.stopAnimator();
                        loadingQrcode.setVisibility(View.GONE);
                    }
                    mDeviceStatus.setStatus(DeviceStatus.STATUS_AP_OPEN_SUCCESSFUL);
                } else {
                    ZLog.i("Text can not be empty");
                }
            } else {
                ZLog.e("Wifi Ap name is not endwith _F so return!!!");
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void eventLastWifiApClosedSuccessed() {
        ZLog.i("wifiAp has closed, and deviceStatus is " + mDeviceStatus.getStatus());
        super.eventLastWifiApClosedSuccessed();
        notifySystemShareStates("closed", false);
        if (mDeviceStatus.getStatus() == DeviceStatus.STATUS_AP_OPEN_SUCCESSFUL) {
            finish();
        }
    }

    /**
     * Freezes the screen once a QR code was accepted. The new-device icon switches to its
     * unchecked drawable, the waiting layout is sized to the full display, the background and
     * status bar are dimmed, and both buttons stop taking clicks, so the role cannot change during
     * pairing.
     */
    private void matchSuccessBtGreyDisplay() {
        // new device button
        Drawable drawable = getResources().getDrawable(R.drawable.wifi_new_device_unchecked);
        // setCompoundDrawables needs explicit bounds, and here they are the drawable's own minimum
        // size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth() , drawable.getMinimumHeight());
        mIvWifiNew.setCompoundDrawables(null, drawable, null, null);

        // background
        WindowManager manager = this.getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        int width = outMetrics.widthPixels;
        int height = outMetrics.heightPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        mMatchWaitingLayout.setLayoutParams(params);
        mwifiMainLayout.setBackgroundColor(getResources().getColor(R.color.black_69_transparent));

        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black_69_transparent));
        }

        // button
        mIvWifiNew.setClickable(false);
        mIvWifiNew.setOnClickListener(null);
        mIvWifiOld.setClickable(false);
        mIvWifiOld.setOnClickListener(null);
        mIvWifiOld.setAlpha((float) 0.43);
        setActionBarEnabled(false, true);
    }


    @Override
    protected void eventNewContinueTransferCancel() {
        circle(false);
    }

    @Override
    public void onBackPressed() {
        if (mZBarScannerView != null) {
            isCameraStart = false;
            mZBarScannerView.stopCamera();
        }
        if (handlerDialogTimeOut != null) handlerDialogTimeOut.removeMessages(1);
        circle(false);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {   //最重要的回吊函数，扫描成功，就会返回，扫到的二维码解析的内容
        ZLog.i(">>>>>>> onScanQRCodeSuccess");
        if (mAirPlanModeTipDialog != null && mAirPlanModeTipDialog.isShowing()) {
            ZLog.i("mAirPlanModeTipDialog is showing ,so return.");
            return;
        }
        mZBarScannerView.stopCamera();
        if (result == null || result.isEmpty() || !result.contains("_nubia") || !result.contains("_F")) {
            showIncorrectQrCodeDialog();
        } else {
            String[] wifi = result.split(",");
            HashMap map = new HashMap<>();
            if (wifi == null || 1 >= wifi.length) {
                showIncorrectQrCodeDialog();
            } else {
                Intent intent = getIntent();
                if (intent != null) {
                    boolean isFromHistoryList = intent.getBooleanExtra("isFromHistoryList", false);
                    ZLog.i("isFromHistoryList = " + isFromHistoryList);
                    // When opened from the history list, the scanned hotspot name must match the
                    // one saved as NEW_WIFI_AP_NAME, or the user is told the match failed and the
                    // screen closes.
                    if (isFromHistoryList) {
                        String historyNewWifiApName = PreferenceUtils.getPrefString(getApplicationContext(), "NEW_WIFI_AP_NAME", "");
                        ZLog.i("NEW_WIFI_AP_NAME:" + historyNewWifiApName);
                        if (!wifi[0].equals(historyNewWifiApName)) {
                            showContinueTransferDlg();  //提示点击已知悉，退出界面
                            return;
                        }
                    }
                }
                // Keys 1 and 2 carry the first two QR fields to the presenter's connection
                // command.
                map.put(1, wifi[0]);
                map.put(2, wifi[1]);
                // Without a recognized version field, and with ApkSyncManager also reporting that
                // this build is not forward-compatible, the peer is flagged as too old and the
                // screen closes without connecting.
                if (!hasCompatibleVersionCode(wifi) && !ApkSyncManager.getInstance(this).
                        isCurrentVersionCompatibleForward()) {
                    ApkSyncManager.getInstance(this).setIsOppositeTooOld(true);
                    finish();
                } else {
                    // Older versions carry no compatible version code in the QR content
                    if (hasCompatibleVersionCode(wifi)) {
                        ApkSyncManager.getInstance(this).recordCompatibleVersionCode(wifi[2]);
                    } else {
                        ApkSyncManager.getInstance(this).setOppositeVersionNull();
                    }
                    // Marking the result found and removing the queued rescan stops the Wi-Fi scan
                    // loop before the connection starts.
                    mIsScannedResult = true;
                    if (mAsyncHandler != null) {
                        mAsyncHandler.removeMessages(MSG_ASYNC_WIFI_START_SCAN);
                    }
                    wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONNTECTION_START, map);
                    showLoadingDialog(getString(R.string.str_wifi_connecting));
                    matchSuccessBtGreyDisplay();
                    // Pairing status makes a later oldBusinessImpl only restart services, and the
                    // timeout countdown starts here.
                    mDeviceStatus.setStatus(DeviceStatus.STATUS_WIFI_PAIRING);
                    dialogTimeOut();
                }
            }
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        ZLog.i("onCameraAmbientBrightnessChanged:isDark:" + isDark);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ZLog.i(">>>>>>onScanQRCodeOpenCameraError");
    }

    private void showIncorrectQrCodeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources()
                .getString(R.string.scan_qrcode_error));
        builder.setPositiveButton(R.string.str_isee, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showContinueTransferDlg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_continue_transfer_newdevice_match_failed));
        builder.setPositiveButton(R.string.str_continue_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog dlg = builder.create();

        dlg.show();
    }
    /**
     * True only when a third field exists and ApkSyncManager recognizes it as a compatible
     * version. Example: splitting "a,b" gives two parts, so the result is false.
     */
    private boolean hasCompatibleVersionCode(String[] wifi) {
        return ((wifi != null && wifi.length > 2) && ApkSyncManager.getInstance(QrcodeMainActivity.this).isConTainsCompatibleVersion(wifi[2]));
    }

    /**
     * A countdown driven by what-code 1 on the main looper. The first message goes out at once,
     * and each message with recLen not equal to -1 queues the next one a second later and
     * decrements. Starting from 30, recLen reaches -1 on the message at about 30 s, so the timeout
     * fires on the next one, near 31 s. Removing message 1, as the success and back paths do,
     * stops it.
     */
    private void dialogTimeOut() {
        handlerDialogTimeOut = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (recLen != -1) {
                        //接着发送1减一秒
                        if (!isStop) {
                            this.sendEmptyMessageDelayed(1, 1000);
                            recLen--;
                        }
                    } else {
                        // On timeout the count freezes, the connection is flagged as failed in
                        // ApkSyncManager, and the loading dialog is replaced by the retry dialog.
                        isStop = true;
                        ZLog.i(">>>>>>dialogTimeOut!");
                        this.removeMessages(1);
                        ApkSyncManager.getInstance(QrcodeMainActivity.this).setIsConnectFail(true);
                        dismissLoadingDialog();
                        showConnectTimeOutDialog();
                    }
                }
            }
        };
        handlerDialogTimeOut.sendEmptyMessage(1);
    }

    /**
     * Reacts to airplane-mode changes while the screen is resumed, and reads the setting again
     * instead of the intent extras. On API 26 and up, turning it on shows the blocking tip, and
     * turning it off closes the tip and finishes the activity. Below API 26, any open tip is only
     * dismissed.
     */
    private class AirPlanModeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            try {
                isAirPlanModeOpen = Settings.System.getInt(getApplicationContext()
                        .getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) == 1;
                if (Build.VERSION.SDK_INT >= 26 && isAirPlanModeOpen &&
                        action.equals("android.intent.action.AIRPLANE_MODE")) {
                    openAirPlanModeTipDialog();
                } else if (Build.VERSION.SDK_INT >= 26 && !isAirPlanModeOpen &&
                        action.equals("android.intent.action.AIRPLANE_MODE")) {
                    if (mAirPlanModeTipDialog != null) {
                        mAirPlanModeTipDialog.dismiss();
                    }
                    eventFinishCurrentActivity();
                } else {
                    if (mAirPlanModeTipDialog != null) {
                        mAirPlanModeTipDialog.dismiss();
                    }
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Retry only closes the screen. The dialog is not shown when the activity is finishing or
     * destroyed, since the countdown message can arrive while the activity is going away.
     */
    private void showConnectTimeOutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(this.getResources()
                .getString(R.string.connect_to_new_device_time_out));
        builder.setPositiveButton(R.string.connect_retry, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                finish();
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mAirPlanModeReceiver = new AirPlanModeBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(mAirPlanModeReceiver, intentFilter);
    }

    @Override
    protected String[] getRequestPermissions() {
        return Constants.APP_PERMISSIONS;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mZBarScannerView != null) {
            mZBarScannerView.stopCamera();
            isCameraStart = false;
        }
        if (mModel.isNewDevice() && loadingQrcode != null) {
            loadingQrcode.stopAnimator();
        }
        unregisterReceiver(mAirPlanModeReceiver);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mZBarScannerView != null) {
            mZBarScannerView.onDestroy();
            isCameraStart = false;
        }
        cancelWifiOpenDialog();
        if (loadingQrcode != null) {
            loadingQrcode.stopAnimator();
        }
        dismissLoadingDialog();
        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);
        }
        if (mAsyncThread != null) {
            mAsyncThread.quit();
            mAsyncThread = null;
        }
        if (mAsyncHandler != null) {
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler = null;
        }
    }

    @Override
    protected void adjustLayout(int isEnableNaviBar) {
    }

    @Override
    protected void oppositeVersionTooOld() {
        super.oppositeVersionTooOld();
        if (mModel.isNewDevice()) {
            EventBus.getDefault().post(new NMessage(714));
        } else if (mModel.isOldDevice()) {
            EventBus.getDefault().post(new NMessage(711));
        }
        finish();
    }

    @Override
    protected void eventCancelReceive(boolean isNewDeviceClose, boolean isFirmwareOutDate) {
        super.eventCancelReceive(isNewDeviceClose, isFirmwareOutDate);
        circle(isFirmwareOutDate);
    }

    @Override
    protected void showSyncApkDialog() {
        super.showSyncApkDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_local_version_need_update));
        builder.setNegativeButton(R.string.str_no_traffic_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApkSyncManager.getInstance(getApplicationContext()).setIsUserReadyToInstall(true);
                dialog.dismiss();
                showDownloadingApkDialog();
            }
        });
        AlertDialog nubiaAlertDialog = builder.create();
        nubiaAlertDialog.setCanceledOnTouchOutside(false);
        nubiaAlertDialog.show();
        // 监听back键，点击后会回到桌面
        nubiaAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    startActivity(intent);
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * The spinner dialog has no buttons and cannot be cancelled, so it stays until the screen goes
     * away.
     */
    private void showDownloadingApkDialog() {
        // Create loading frame
        View loadingView = LayoutInflater.from(this).inflate(R.layout.downloading_apk_dialog, null);
        LoadingView loading = (LoadingView) loadingView.findViewById(R.id.sync_apk_waiting);
        // Start loading animator
        loading.setPaintColor(this.getResources().getColor(R.color.wifi_animation_big_color));
        loading.setPaintWidth(3);
        loading.setCircleRadius(12);
        loading.setVisibility(View.VISIBLE);
        loading.startAnimator();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(loadingView);
        AlertDialog nubiaAlertDialog = builder.create();
        nubiaAlertDialog.setCanceledOnTouchOutside(false);
        nubiaAlertDialog.setCancelable(false);
        nubiaAlertDialog.show();
    }

    @Override
    protected void syncApkCompleted() {
        super.syncApkCompleted();
        circle(false);
    }

    /**
     * A finishing hook that the airplane-mode receiver also uses when airplane mode is switched
     * off.
     */
    protected void eventFinishCurrentActivity() {
        finish();
    }

    /**
     * A plain holder for the pairing stage. On the scanning side the code moves it from INIT to
     * WIFI_SCANNING, WIFI_PAIRING and WIFI_PAIR_SUCCESSFUL; on the hotspot side from INIT to
     * AP_OPENING and AP_OPEN_SUCCESSFUL.
     */
    private static class DeviceStatus {
        public static final int STATUS_INIT = 0;
        public static final int STATUS_WIFI_SCANNING = 1;
        public static final int STATUS_WIFI_PAIRING = 2;
        public static final int STATUS_WIFI_PAIR_SUCCESSFUL = 3;
        public static final int STATUS_AP_OPENING = 4;
        public static final int STATUS_AP_OPEN_SUCCESSFUL = 5;
        public static final int STATUS_AP_CLOSED = 6;

        private int currentStatus = STATUS_INIT;

        public void setStatus(int status) {
            this.currentStatus = status;
        }

        public int getStatus() {
            return currentStatus;
        }
    }

    /**
     * Runs CheckServicesUtils.checkServices off the main thread. The weak reference lets the
     * activity be collected if the task outlives it, in which case the check is skipped.
     */
    private static class MyCommonAsyncTask extends AsyncTask<Void, Void, Boolean> {
        private WeakReference<Activity> mWeakActivityRef = null;
        private QrcodeMainActivity mActivity = null;

        public MyCommonAsyncTask(Activity activity) {
            mWeakActivityRef = new WeakReference<Activity>(activity);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            mActivity = (QrcodeMainActivity) mWeakActivityRef.get();
            if (mActivity != null) {
                CheckServicesUtils.checkServices(mActivity);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Sends the three async codes to the activity's implementation methods on the worker looper; a
     * message that arrives after the activity has been collected is dropped.
     */
    private static class AsyncHandler extends Handler {
        private WeakReference<QrcodeMainActivity> mRef;

        public AsyncHandler(Looper looper, QrcodeMainActivity act) {
            super(looper);
            mRef = new WeakReference<QrcodeMainActivity>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            QrcodeMainActivity act = mRef.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ASYNC_OLD_BUSINESS:
                {
                    if (act != null) {
                        act.oldBusinessImpl();
                    }
                }
                break;
                case MSG_ASYNC_NEW_BUSINESS:
                {
                    if (act != null) {
                        act.newBusinessImpl();
                    }
                }
                break;
                case MSG_ASYNC_WIFI_START_SCAN:
                {
                    if (act != null) {
                        act.oldBusinessStartScan();
                    }
                }
                break;
                default:
                {
                }
                break;
            }
        }
    }
}
