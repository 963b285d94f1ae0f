/*
 * Drives a pairing screen where one device scans a QR code and the other opens a hotspot and shows
 * a code for it. The activity starts in the scanning role through oldBusiness, and a button, an
 * activity result or a system-transfer event switches it to the hotspot role through newBusiness.
 * Each switch clears pending work on both handlers and updates the UI at once. It then posts the
 * Wi-Fi step 600 ms later to the wifi_control HandlerThread, where AsyncHandler runs the matching
 * Impl method, which sets the shared DeviceStatus and calls wifiPresnter. Overridden event methods
 * react to hotspot creation (draw the QR code), connection (start a network helper and open
 * TabSelectActivity) and closure. onResume and onPause restart or stop the camera, the pairing
 * countdown and the airplane-mode receiver according to that status.
 */
package cn.dradaria.share.ui.wifi;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.commonui.app.NubiaCenterAlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.qrcode.core.EncodingHandler;
import cn.dradaria.qrcode.core.QRCodeView;
import cn.dradaria.qrcode.zxing.ZXingView;
import cn.dradaria.share.common.ShareWifiBaseActivity;
import cn.dradaria.share.controller.net.NetworkExceptionHandlingClient;
import cn.dradaria.share.controller.net.NetworkExceptionHandlingServer;
import cn.dradaria.share.ui.TabSelectActivity;

import com.google.zxing.WriterException;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Implements the scanner delegate so that the ZXingView started in oldBusiness reports decoded
 * text, camera errors and brightness changes back to this activity.
 */
public class ShareQrcodeMainActivity extends ShareWifiBaseActivity implements QRCodeView.Delegate {
    private TextView mIvWifiNew;
    private TextView mIvWifiOld;
    /**
     * Created in initView on the main thread, so it is bound to the main looper; both role
     * switches clear it before starting new work.
     */
    private Handler mMainHandler;
    private HandlerThread mAsyncThread;
    /**
     * Runs oldBusinessImpl, newBusinessImpl and wifiStateClose on the wifi_control thread rather
     * than the UI thread.
     */
    private AsyncHandler mAsyncHandler;
    private static final int MSG_ASYNC_OLD_BUSINESS = 0;
    private static final int MSG_ASYNC_NEW_BUSINESS = 1;
    private static final int MSG_ASYNC_WIFI_STATE_CLOSE = 3;
    private static final int MSG_OLD_BUSINESS = 3;
    private static final int MSG_NEW_BUSINESS = 4;
    private LinearLayout mwifiMainLayout;
    /**
     * The bitmap currently shown in mQrImgImageView; recycleQrcodeBitmap recycles it before a new
     * code is drawn.
     */
    private Bitmap qrCodeBitmap;
    private boolean isQrcodeShow = false;
    private boolean isPause = false;
    private ZXingView mZBarScannerView;
    private LoadingView loadingQrcode;
    private TextView mLoadingTip;
    private LinearLayout mQrScanTip;
    /**
     * Results come back under two codes: this value restarts the hotspot flow, and this value plus
     * one re-shows the open-hotspot dialog.
     */
    private int REQUEST_CODE = 123;
    private RelativeLayout mWifiNew;
    private RelativeLayout mWifiOld;
    private RelativeLayout mWifiNewLayout;
    /**
     * Gates the countdown in dialogTimeOut: recLen only decreases while this is 1.
     */
    private int isWitch = 0;
    private static final String TAG = ShareQrcodeMainActivity.class.getSimpleName();
    private ImageView mQrImgImageView;
    private Handler handlerDialogTimeOut;
    /**
     * Seconds left before the pairing timeout fires; it starts at TIME_OUT and is never reset in
     * this class.
     */
    private int recLen = TIME_OUT;
    /**
     * Set once the timeout has fired, so the countdown stops rescheduling and onResume does not
     * restart it.
     */
    private boolean isStop = false;
    private static final int TIME_OUT = 30;
    /**
     * Tracks whether the scanner camera is running, so onResume does not start it twice and the
     * stop paths can mark it stopped.
     */
    private boolean isCameraStart = false;
    private BroadcastReceiver mAirPlanModeReceiver;
    /**
     * Single source of truth for the flow's stage; it is written both on the main thread and on
     * the wifi_control thread, and onResume, the button listeners and onActivityResult branch on
     * it.
     */
    private final DeviceStatus mDeviceStatus = new DeviceStatus();
    private class DeviceStatus {
        public static final int STATUS_INIT = 0;      // 初始化状态
        public static final int STATUS_WIFI_SCANNING = 1;      // 扫码中，等待其他设备连接
        public static final int STATUS_WIFI_PAIRING = 2;      // 扫码成功，配对中
        public static final int STATUS_WIFI_PAIR_SUCCESSFUL = 3;      // 配对成功，等待完成
        public static final int STATUS_AP_OPENING = 4;          // 开启热点中
        public static final int STATUS_AP_OPEN_SUCCESSFUL = 5;  // 热点开启成功，等待其他设备连接
        public static final int STATUS_AP_CLOSED = 6;           // 热点已关闭

        /**
         * Starts at STATUS_INIT, which none of the onResume cases handle, so a resume before any
         * flow has run does nothing.
         */
        private int currentStatus = STATUS_INIT;

        public void setStatus(int status) {
            currentStatus = status;
        }

        public int getStatus() {
            return currentStatus;
        }
    }

    // 为了兼容老版本的二维码, 使用 , 分割, 是区别老版本的识别.
    // 直接在二维码上加上兼容标识符, 第一个是与设备型号相关的参数, 第二个固定参数"nubia123456789",
    // 第三个固定参数是: versionCode

    private final int OLD_QRCODE_PARAM_COUNT = 2;
    /**
     * Refreshed from system settings in initView and in the airplane-mode receiver, and cleared
     * when the tip dialog is built.
     */
    boolean isAirPlanModeOpen = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_main);
        // initView must run first, because it creates the handlers and views that oldBusiness
        // uses.
        initView();
        doConsumingWork();
        // The scanning role is the default on entry.
        oldBusiness();
    }

    @Override
    protected void onActionBarClicked() {
        onBackPressed();
    }

    private void doConsumingWork() {
        // ContentResolver.update is a synchronous call into the provider, so the initial "closed"
        // announcement is made off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                notifySystemShareStates("closed", true);
            }
        }).start();
    }

    /**
     * Only forwards to newBusiness.
     */
    private void checkWriteSettingPermission() {
        newBusiness();
    }

    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode and data are ignored: any return under REQUEST_CODE restarts the hotspot
        // flow.
        if (requestCode == REQUEST_CODE) {

            newBusiness();
        } else if (requestCode == (REQUEST_CODE + 1)) {

            // The request-plus-one result re-shows the hotspot dialog until the hotspot has
            // actually come up.
            if (mDeviceStatus.getStatus() != DeviceStatus.STATUS_AP_OPEN_SUCCESSFUL) {
                showOpenWifiApDialog(ShareQrcodeMainActivity.this);
            }

        }
    }

    private void loadingInitView() {
        // Styles the spinner shown while the hotspot is being opened and the QR code is generated.
        loadingQrcode = (LoadingView) findViewById(R.id.pb_qrcode_create);
        loadingQrcode.setPaintColor(getResources().getColor(R.color.text_primary_color));
        loadingQrcode.setPaintWidth(3);
        loadingQrcode.setCircleRadius(12);
    }

    private void initView() {

        mMainHandler = new Handler();
        // Priority 5 is passed to HandlerThread; the thread must be started before getLooper can
        // return its looper.
        mAsyncThread = new HandlerThread("wifi_control", 5);
        mAsyncThread.start();
        mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), this);

        try {
            // Reads the airplane-mode flag; a value of 1 means it is on.
            isAirPlanModeOpen = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) == 1 ? true : false;
            // The blocking tip is only shown on API 26 and above; on older versions the screen
            // continues with airplane mode on.
            if (Build.VERSION.SDK_INT >= 26) {
                if (isAirPlanModeOpen) {
                    openAirPlanModeTipDialog();
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        mIvWifiNew = (TextView) findViewById(R.id.wifi_new_bt);
        mIvWifiNew.setSelected(true);
        Drawable rightNewDrawable = getResources().getDrawable(R.drawable.share_wifi_new_device_bt);
        // setCompoundDrawables uses the drawable's bounds as given, so they are set to the
        // intrinsic minimum size first or the icon would not be drawn.
        rightNewDrawable.setBounds(0, 0, rightNewDrawable.getMinimumWidth(), rightNewDrawable.getMinimumHeight());
        mIvWifiNew.setCompoundDrawables(null, rightNewDrawable, null, null);
        RelativeLayout.LayoutParams layoutParamsNew = (RelativeLayout.LayoutParams) mIvWifiNew.getLayoutParams();
        layoutParamsNew.setMargins(0, 0, (int) getResources().getDimension(R.dimen.flycow_32dp), 0);
        mIvWifiNew.setLayoutParams(layoutParamsNew);

        mIvWifiOld = (TextView) findViewById(R.id.wifi_old_bt);
        mIvWifiOld.setSelected(false);
        Drawable rightOldDrawable = getResources().getDrawable(R.drawable.share_wifi_old_device_bt);
        rightOldDrawable.setBounds(0, 0, rightOldDrawable.getMinimumWidth(), rightOldDrawable.getMinimumHeight());
        mIvWifiOld.setCompoundDrawables(null, rightOldDrawable, null, null);
        RelativeLayout.LayoutParams layoutParamsOld = (RelativeLayout.LayoutParams) mIvWifiOld.getLayoutParams();
        layoutParamsOld.setMargins((int) getResources().getDimension(R.dimen.flycow_32dp), 0, 0, 0);
        mIvWifiOld.setLayoutParams(layoutParamsOld);

        mwifiMainLayout = (LinearLayout) findViewById(R.id.wifi_main_layout);

        mIvWifiNew.setText(R.string.str_share_wifi_start);
        mIvWifiOld.setText(R.string.str_share_wifi_add);

        mWifiNewLayout = (RelativeLayout) findViewById(R.id.left_btn_wrap);
        mIvWifiOld.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseSparseArrays")
            public void onClick(View v) {

                // Role 2 means scanning is already active, so the tap does nothing.
                if (mModel.getRole() != 2) {
                    final int status = mDeviceStatus.getStatus();
                    // While the hotspot is not yet up the tap only shows a toast. Once it is up,
                    // the hotspot side is announced as closed and the flow switches to scanning.
                    if (status != DeviceStatus.STATUS_AP_OPEN_SUCCESSFUL) {
                        Toast.makeText(ShareQrcodeMainActivity.this, getResources().getString(R.string.str_scaning), Toast.LENGTH_SHORT).show();
                    } else if ((status != DeviceStatus.STATUS_WIFI_SCANNING) && (status != DeviceStatus.STATUS_WIFI_PAIRING)) {
                        //取消其他设备可发现
                        notifySystemShareStates("closed", true);
                        oldBusiness();
                    }
                }

            }
        });

        mIvWifiNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Role 1 means the hotspot flow is already active. Otherwise the switch is allowed
                // only from STATUS_WIFI_SCANNING, not while pairing.
                if (mModel.getRole() != 1) {
                    if (mDeviceStatus.getStatus() == DeviceStatus.STATUS_WIFI_SCANNING) {
                        checkWriteSettingPermission();
                    }
                }
            }
        });

        mWifiNew = (RelativeLayout) findViewById(R.id.wifi_new_layout);
        mWifiOld = (RelativeLayout) findViewById(R.id.wifi_old_layout);

        // When the device check fails on API 26 or later, the hotspot option is hidden and the
        // scan button is re-centred, leaving scanning as the only path.
        if (!DeviceManagerUtils.isNubiaDevice() && DeviceManagerUtils.getSdkVersion() >= Build.VERSION_CODES.O) {
            mIvWifiNew.setVisibility(View.GONE);
            mWifiNew.setVisibility(View.GONE);
            mWifiNewLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParamsOld1 = (RelativeLayout.LayoutParams) mIvWifiOld.getLayoutParams();
            layoutParamsOld1.setMargins(0, 0, 0, 0);
            layoutParamsOld1.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParamsOld1.addRule(RelativeLayout.CENTER_IN_PARENT);
            mIvWifiOld.setLayoutParams(layoutParamsOld1);
        }

        mQrScanTip = (LinearLayout) findViewById(R.id.scan_qrcode_tip);
        mLoadingTip = (TextView) findViewById(R.id.loading_tips);
        mLoadingTip.setText(R.string.str_qrcode_tip);

        mQrImgImageView = (ImageView) findViewById(R.id.iv_qr_image);
        mQrImgImageView.setBackgroundResource(0);//防止上一个二维码闪动

        loadingInitView();
        // The spinner runs from the start; oldBusiness stops and hides it right after, and
        // newBusiness shows it again.
        loadingQrcode.startAnimator();
        mIvWifiOld.setTextColor(getResources().getColor(R.color.wifi_unselect_text));


    }

    private NubiaCenterAlertDialog mAirPlanModeTipDialog;

    /**
     * Both the confirm button and cancelling the dialog finish the activity, so the screen cannot
     * be used while airplane mode is on.
     */
    private void openAirPlanModeTipDialog() {

        NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.close_airmode_tip));
        builder.setPositiveButton(R.string.str_isee,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        finish();
                        dialog.dismiss();
                    }
                });

        //返回后不操作，也结束当前的界面
        isAirPlanModeOpen = false;
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mAirPlanModeTipDialog.dismiss();
                finish();
            }
        });
        mAirPlanModeTipDialog = builder.create();
        // Touching outside the dialog does not close it; only the button or a back press does, and
        // both lead to finish.
        mAirPlanModeTipDialog.setCanceledOnTouchOutside(false);

        mAirPlanModeTipDialog.show();

    }

    /**
     * Switches to the scanning role: it sets role 2, cancels queued work, flips the button state,
     * hides the spinner, shows the scanner and schedules oldBusinessImpl.
     */
    @SuppressLint("UseSparseArrays")
    private void oldBusiness() {

        ZLog.d("mIvWifiOld");
        mModel.setRole(2);
        // Clearing both queues stops a pending newBusinessImpl from a previous tap from opening a
        // hotspot after the user has switched to scanning.
        mMainHandler.removeCallbacksAndMessages(null);
        mAsyncHandler.removeCallbacksAndMessages(null);
        mIvWifiNew.setSelected(false);
        mIvWifiOld.setSelected(true);
        if (loadingQrcode != null) {
            loadingQrcode.stopAnimator();
            loadingQrcode.setVisibility(View.GONE);
            mLoadingTip.setVisibility(View.GONE);
        }

        mIvWifiNew.setTextColor(getResources().getColor(R.color.qrcode_text_unselect));
        mIvWifiOld.setTextColor(getResources().getColor(R.color.qrcode_text_select));
        mWifiOld.setVisibility(View.VISIBLE);
        mWifiNew.setVisibility(View.GONE);

        // Persists the chosen role under "ROLE"; newBusiness writes 1 in the same place.
        PreferenceUtils.setPrefInt(getApplicationContext(), "ROLE", 2);
        mZBarScannerView = (ZXingView) findViewById(R.id.zbar_scan_view);
        // The camera start is posted to the decor view and then posted again to the main looper,
        // so it runs after the layout pass that has just made the scan container visible.
        getWindow().getDecorView()
                .post(new Runnable() {
                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper())
                                .post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mZBarScannerView.setVisibility(View.VISIBLE);
                                        mZBarScannerView.setDelegate(ShareQrcodeMainActivity.this);
                                        mZBarScannerView.startCamera();
                                        mZBarScannerView.startSpotAndShowRect();
                                        isCameraStart = true;
                                    }
                                });
                    }
                });

        // The Wi-Fi work runs 600 ms later on the wifi_control thread, so the UI change and camera
        // start are not held up by it.
        mAsyncHandler.sendEmptyMessageDelayed(MSG_ASYNC_OLD_BUSINESS, 600L);
    }

    /**
     * Runs on the wifi_control thread: it marks the status as scanning, closes the current Wi-Fi
     * state, then starts Wi-Fi connection mode with the flag map {1: "yes"}.
     */
    private void oldBusinessImpl() {
        mMainHandler.removeCallbacksAndMessages(null);

        mMainHandler.sendEmptyMessage(MSG_OLD_BUSINESS);
        // onResume checks this status to restart the camera after a pause.
        mDeviceStatus.setStatus(DeviceStatus.STATUS_WIFI_SCANNING);
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_STATE_CLOSE, null);
        HashMap<Integer, String> wifiIndex = new HashMap<>();
        wifiIndex.put(1, "yes");
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_START, wifiIndex);
    }

    /**
     * 如果已经存在了二维码
     */
    private void recycleQrcodeBitmap() {
        // The view is cleared afterwards, so it does not keep drawing the recycled bitmap.
        if (qrCodeBitmap != null) {
            if (!qrCodeBitmap.isRecycled()) {
                isQrcodeShow = false;
                qrCodeBitmap.recycle();

            }
        }
        mQrImgImageView.setImageBitmap(null);
    }

    /**
     * Switches to the hotspot role: it sets role 1, cancels queued work, announces "opened", shows
     * the spinner unless the hotspot is already up, stops the camera and schedules
     * newBusinessImpl.
     */
    private void newBusiness() {

        ZLog.d("mIvWifiNew");
        mModel.setRole(1);
        mMainHandler.removeCallbacksAndMessages(null);
        mAsyncHandler.removeCallbacksAndMessages(null);
        notifySystemShareStates("opened", true);

        PreferenceUtils.setPrefInt(getApplicationContext(), "ROLE", 1);
        // 如果热点已开启成功, 那么不需要重新生成二维码
        if (mDeviceStatus.getStatus() != DeviceStatus.STATUS_AP_OPEN_SUCCESSFUL) {

            recycleQrcodeBitmap();
            mLoadingTip.setVisibility(View.VISIBLE);
            mLoadingTip.setText(R.string.str_qrcode_tip);
            mQrScanTip.setVisibility(View.GONE);
            if (loadingQrcode != null) {
                loadingQrcode.setVisibility(View.VISIBLE);
                loadingQrcode.startAnimator();
            }
        }
        // The scanner only exists once oldBusiness has run; its camera is stopped so the two roles
        // never use it at once.
        if (mZBarScannerView != null) {
            mZBarScannerView.setVisibility(View.GONE);

            mZBarScannerView.stopCamera();
            isCameraStart = false;
        }
        mIvWifiOld.setSelected(false);
        mIvWifiNew.setSelected(true);
        mIvWifiOld.setTextColor(getResources().getColor(R.color.qrcode_text_unselect));
        mIvWifiNew.setTextColor(getResources().getColor(R.color.qrcode_text_select));
        mWifiNew.setVisibility(View.VISIBLE);
        mWifiOld.setVisibility(View.GONE);

        // The background stays transparent while loading and turns white once the code is drawn.
        mQrImgImageView.setBackgroundColor(0x00000000);
        mAsyncHandler.sendEmptyMessageDelayed(MSG_ASYNC_NEW_BUSINESS, 600L);
        // On API 25 and above, when the brand string does not contain the expected name, the user
        // is asked to open the hotspot; onActivityResult shows the prompt again if it returns
        // before the hotspot is up.
        if (DeviceManagerUtils.getSdkVersion() > 24 && !DeviceManagerUtils.getDeviceBrand().contains("nubia")) {

            showOpenWifiApDialog(ShareQrcodeMainActivity.this);
        }
        ZLog.d("wifi AP_MAC_ADDRESS" + DeviceManagerUtils.getMacAddress(getApplicationContext()));


    }

    /**
     * Runs on the wifi_control thread; the status becomes STATUS_AP_OPENING before the start
     * request, so a resume during the wait restarts the spinner.
     */
    private void newBusinessImpl() {

        ZLog.i(">>>>>>newBusinessImpl and mDeviceStatus.getStatus() = " + mDeviceStatus.getStatus());

        mDeviceStatus.setStatus(DeviceStatus.STATUS_AP_OPENING);

        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_START, null);
    }

    private void wifiStateClose() {
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_STATE_CLOSE, null);
    }

    /**
     * Stops the camera and the pairing countdown after the base class has handled the back press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mZBarScannerView != null) {
            mZBarScannerView.stopCamera();
            isCameraStart = false;
        }
        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);
        }
    }

    @Override
    protected void eventShareWifiApCreateSuccessed() {

        // Ignored while in the scanning role, so a late hotspot callback does not draw a code over
        // the scanner.
        if (mModel.getRole() != 2) {

            try {
                // 更改状态
                mDeviceStatus.setStatus(DeviceStatus.STATUS_AP_OPEN_SUCCESSFUL);
                // 显示二维码, 取消loading
                String wifiname = DeviceManagerUtils.getMobileModel() + "_nubia" + DeviceManagerUtils.id(getApplicationContext()) + "_S" + "," + "nubia123456789" + "," + ApkSyncManager.getInstance(this).getCompatibleVersion();
                // The payload has three comma-separated fields: a device name with fixed marker
                // substrings, a fixed second field, and the compatible version;
                // onScanQRCodeSuccess on the other device splits it on those commas.
                ZLog.d("bh-->" + wifiname);
                if (!wifiname.isEmpty()) {
                    notifySystemShareStates("opened", true);

                    // Passes 350 as the code's size and follows the colour-inversion setting; a
                    // WriterException leaves the spinner running and only prints the trace.
                    qrCodeBitmap = EncodingHandler.createQRCode(wifiname, 350, isOpenColorInversion());
                    mQrImgImageView.setImageBitmap(qrCodeBitmap);//显示二维码

                    // A white background sits behind the code, which before this was transparent.
                    mQrImgImageView.setBackgroundColor(0xffffffff);

                    mQrScanTip.setVisibility(View.VISIBLE);
                    if (loadingQrcode != null) {
                        loadingQrcode.stopAnimator();
                        loadingQrcode.setVisibility(View.GONE);
                        mLoadingTip.setVisibility(View.GONE);
                    }
                    isQrcodeShow = true;
                } else {

                    ZLog.e("Text can not be empty");
                }
            } catch (WriterException e) {

                e.printStackTrace();
            }
        }

    }

    @Override
    protected void eventShareWifiApConnectSuccessed() {
        // Reached on a successful connection: the device marked new starts the client side and the
        // device marked old starts the server side, then the flow moves on to TabSelectActivity
        // and this screen closes.
        mDeviceStatus.setStatus(DeviceStatus.STATUS_WIFI_PAIR_SUCCESSFUL);

        if (mModel.isNewDevice()) {
            ZLog.i("udp isNewDevice" + mModel.isNewDevice());
            new NetworkExceptionHandlingClient().connect();
        } else if (mModel.isOldDevice()) {
            new NetworkExceptionHandlingServer().start();
            ZLog.i("udp isOldDevice"+mModel.isOldDevice());
        }

        Intent intent = new Intent();
        intent.setClass(this, TabSelectActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 配对中将界面置灰并禁用两个按钮
     */
    private void matchSuccessBtGreyDisplay() {
        // Dims the screen and also the status bar on Lollipop and later, where the window API
        // exists.
        mwifiMainLayout.setBackgroundColor(getResources().getColor(R.color.black_69_transparent));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.black_69_transparent));
        }
        setActionBarEnabled(false, true);
        Drawable rightOldDrawable = getResources().getDrawable(R.drawable.share_wifi_old_device_check);
        rightOldDrawable.setBounds(0, 0, rightOldDrawable.getMinimumWidth(), rightOldDrawable.getMinimumHeight());
        mIvWifiOld.setCompoundDrawables(null, rightOldDrawable, null, null);
        // Removing the listeners means neither button can restart a flow while pairing is in
        // progress.
        mIvWifiOld.setClickable(false);
        mIvWifiOld.setOnClickListener(null);
        mIvWifiOld.setAlpha(0.43f);

        Drawable rightNewDrawable = getResources().getDrawable(R.drawable.share_wifi_new_device_unchecked);
        rightNewDrawable.setBounds(0, 0, rightNewDrawable.getMinimumWidth(), rightNewDrawable.getMinimumHeight());
        mIvWifiNew.setCompoundDrawables(null, rightNewDrawable, null, null);
        mIvWifiNew.setClickable(false);
        mIvWifiNew.setOnClickListener(null);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {

        ZLog.i("bh wifi[0]-->" + result);
        // The camera is stopped first so no further scan results arrive while a dialog or the
        // connection is pending.
        mZBarScannerView.stopCamera();
        if (TextUtils.isEmpty(result)) {

            showIncorrectQrCodeDialog();

        } else {
            // 能进行下去的只有 "_nubia" 和 "_S", 即最低兼容版本执行了.
            if (result.contains("_nubia") && result.contains("_S")) {
                // Requires at least OLD_QRCODE_PARAM_COUNT fields: field 0 goes in as key 1 and
                // field 1 as key 2 of the connection map, and a third field, if present, is the
                // version.
                String[] wifi = result.split(",");
                if (wifi == null || wifi.length < OLD_QRCODE_PARAM_COUNT) {
                    ZLog.i(TAG, "invalid resultString");
                    showIncorrectQrCodeDialog();
                } else {
                    HashMap<Integer, String> wifiIndex = new HashMap<>();
                    wifiIndex.put(1, wifi[0]);
                    wifiIndex.put(2, wifi[1]);
                    ZLog.d("bh wifi[0]-->" + wifi[0]);
                    ZLog.d("bh wifi[1]-->" + wifi[1]);

                    ApkSyncManager apkSyncManager = ApkSyncManager.getInstance(this);
                    // With no usable version field and a local version that is not forward
                    // compatible, the peer is marked too old and the screen closes without
                    // connecting.
                    if (!hasCompatibleVersionCode(wifi) && !apkSyncManager.isCurrentVersionCompatibleForward()) {
                        apkSyncManager.setIsOppositeTooOld(true);
                        finish();
                    } else {
                        // A two-field code from an older generator reaches this branch only when
                        // the local version is forward compatible, and then records the peer's
                        // version as unknown.
                        if (hasCompatibleVersionCode(wifi)) {
                            apkSyncManager.recordCompatibleVersionCode(wifi[2]);
                        } else {
                            apkSyncManager.setOppositeVersionNull();
                        }
                        // Starts the connection, shows the connecting spinner, locks the buttons
                        // and starts the 30-second countdown, with 1 as the counting mode.
                        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONNTECTION_START, wifiIndex);
                        showLoadingDialog(getString(R.string.str_wifi_connecting));
                        matchSuccessBtGreyDisplay();
                        mDeviceStatus.setStatus(DeviceStatus.STATUS_WIFI_PAIRING);
                        dialogTimeOut(1);
                    }
                }
            } else {
                showIncorrectQrCodeDialog();
            }
        }
    }

    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
        ZLog.i("onCameraAmbientBrightnessChanged:isDark:" + isDark);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        ZLog.e("onScanQRCodeOpenCameraError");
        // With no camera the screen cannot scan, so it closes.
        finish();
    }

    /**
     * Its only button and its lack of cancel both lead to finish, so an unreadable or foreign code
     * ends the screen.
     */
    private void showIncorrectQrCodeDialog() {
        NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(
                ShareQrcodeMainActivity.this);
        builder.setTitle(getResources().getString(R.string.scan_qrcode_error));
        builder.setPositiveButton(R.string.str_isee,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        NubiaCenterAlertDialog mtipDialog = builder.create();
        mtipDialog.setCanceledOnTouchOutside(false);
        mtipDialog.show();
    }

    /**
     * Three or more fields are needed, and the third must be recognised by ApkSyncManager; null or
     * shorter arrays give false.
     */
    private boolean hasCompatibleVersionCode(String[] result) {
        // 检测是否有兼容的版本信息
        return (result != null) && (result.length > 2) && ApkSyncManager.getInstance(this).isConTainsCompatibleVersion(result[2]);
    }

    /**
     * 每秒倒计时一次, 计时结束后进行超时提示
     */
    private void dialogTimeOut(int witch) {
        // Posts a tick at once and then one per second. Trace from recLen 30: the first tick
        // leaves 29, the tick one second later leaves 28, and the tick at second 30 leaves -1, so
        // the tick at about second 31 shows the timeout dialog.
        isWitch = witch;
        // Each call creates a new handler and the field keeps only the latest, which onPause,
        // onResume, onBackPressed and onDestroy use to stop or resume ticking.
        handlerDialogTimeOut = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // On timeout, the connection is marked failed in ApkSyncManager and the
                        // spinner is replaced by the timeout dialog.
                        if (recLen == -1) {
                            isStop = true;
                            ZLog.i(">>>>>>dialogTimeOut");
                            removeMessages(1);
                            ApkSyncManager.getInstance(ShareQrcodeMainActivity.this).setIsConnectFail(true);
                            dismissLoadingDialog();
                            showConnectTimeOutDialog();
                        } else {
                            if (!isStop) {
                                // The next tick is scheduled before the decrement, so counting
                                // continues until recLen reaches -1.
                                sendEmptyMessageDelayed(1, 1000);
                                if (isWitch == 1) {
                                    recLen--;
                                }
                            }
                        }
                        break;

                }
            }
        };
        handlerDialogTimeOut.sendEmptyMessage(1);
    }

    /**
     * Its "retry" button finishes this activity, so any retry starts from a fresh screen.
     */
    private void showConnectTimeOutDialog() {
        NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(
                ShareQrcodeMainActivity.this);
        builder.setTitle(getResources().getString(R.string.connect_to_new_device_time_out));
        builder.setPositiveButton(R.string.connect_retry,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        dialog.dismiss();
                    }
                });
        builder.setCancelable(false);
        NubiaCenterAlertDialog mtipDialog = builder.create();
        mtipDialog.setCanceledOnTouchOutside(false);
        mtipDialog.show();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is registered on every resume and unregistered in onPause; both must stay
        // paired, or unregisterReceiver will throw.
        mAirPlanModeReceiver = new AirPlanModeBroadcastReceiver();
        IntentFilter intentFilterAirPlain = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(mAirPlanModeReceiver, intentFilterAirPlain);
        // Restores the work that onPause stopped, according to the stage the flow has reached.
        switch (mDeviceStatus.getStatus()) {
            case DeviceStatus.STATUS_WIFI_SCANNING:
                if (mZBarScannerView != null && !isCameraStart) {
                    mZBarScannerView.startCamera();
                    mZBarScannerView.startSpotAndShowRect();
                    isCameraStart = true;
                }
                break;
            // Resumes the countdown one second later from the value of recLen it held when paused;
            // a fired timeout is not restarted.
            case DeviceStatus.STATUS_WIFI_PAIRING:
                if (handlerDialogTimeOut != null && !isStop) {
                    handlerDialogTimeOut.removeMessages(1);
                    handlerDialogTimeOut.sendEmptyMessageDelayed(1, 1000);
                }
                break;
            case DeviceStatus.STATUS_AP_OPENING:
                if (loadingQrcode != null) {
                    loadingQrcode.startAnimator();
                }
                break;
            // With the hotspot up, the camera is restarted only when the model marks this device
            // as old.
            case DeviceStatus.STATUS_AP_OPEN_SUCCESSFUL:
                if (mModel.isOldDevice()) {
                    if (mZBarScannerView != null && !isCameraStart) {
                        mZBarScannerView.startCamera();
                        mZBarScannerView.startSpotAndShowRect();
                        isCameraStart = true;
                    }
                }
                break;
        }
    }

    @Override
    protected void onPause() {
        // Stops the camera, spinner and countdown so nothing runs while the screen is hidden;
        // onResume restores them according to status.
        super.onPause();
        if (mZBarScannerView != null) {
            isPause = true;
            mZBarScannerView.stopCamera();
            isCameraStart = false;
        }
        if (loadingQrcode != null) {
            loadingQrcode.stopAnimator();
        }

        // The connecting spinner is dismissed when the screen is paused and is not re-shown on
        // resume.
        dismissLoadingDialog();

        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);
        }
        unregisterReceiver(mAirPlanModeReceiver);

    }

    @Override
    protected void onDestroy() {
        // Releases the scanner and, last, quits the wifi_control thread and drops its handler so
        // queued Wi-Fi steps do not run after destruction.
        super.onDestroy();
        if (mZBarScannerView != null) {
            isPause = true;
            mZBarScannerView.onDestroy();
            isCameraStart = false;
        }
        if (loadingQrcode != null) {
            loadingQrcode.stopAnimator();
        }
        dismissLoadingDialog();

        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);

        }
        isQrcodeShow = false;
        isPause = false;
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
    protected void eventShareWifiApCloseSuccessed() {
        super.eventShareWifiApCloseSuccessed();
        notifySystemShareStates("closed", true);
    }

    /**
     * Sends one update to the share content provider with the state string, the clickable flag and
     * isTransfering forced to false.
     */
    private void notifySystemShareStates(String state, boolean clickable) {
        ZLog.d(TAG, "Share state:" + state + ",clickable:" + clickable);
        ContentValues cv = new ContentValues();
        cv.put("state", state);
        cv.put("clickable", clickable);
        cv.put("isTransfering", false);
        Uri uri = Uri.parse("content://cn.dradaria.flycow.SystemShareProvider");
        getApplicationContext().getContentResolver().update(uri, cv, null, null);
    }

    @Override
    protected void eventStartSystemTransfer() {
        super.eventStartSystemTransfer();
        // Both roles lead to the hotspot flow.
        if (mModel.isOldDevice()) {
            newBusiness();
        } else {
            newBusiness();
        }
    }

    @Override
    protected void eventCloseSystemTransfer() {
        super.eventCloseSystemTransfer();
        // For the device marked new, the Wi-Fi state is closed 600 ms later on the wifi_control
        // thread, after any queued step has been cleared.
        if (mModel.isNewDevice()) {
            notifySystemShareStates("closed", true);
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler.sendEmptyMessageDelayed(MSG_ASYNC_WIFI_STATE_CLOSE, 600L);
        } else {
            notifySystemShareStates("closed", true);
        }
    }

    @Override
    protected void eventFinishCurrentActivity() {
        finish();
    }

    @Override
    protected void showSyncApkDialog() {
        // The dialog has only a negative button, which records that the user is ready to install
        // and switches to the non-cancellable download spinner.
        super.showSyncApkDialog();

        NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_local_version_need_update));
        builder.setNegativeButton(R.string.str_no_traffic_update, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ApkSyncManager.getInstance(getApplicationContext()).setIsUserReadyToInstall(true);
                dialog.dismiss();
                showDownloadingApkDialog();
            }
        });

        NubiaCenterAlertDialog nubiaAlertDialog = builder.create();
        nubiaAlertDialog.setCanceledOnTouchOutside(false);
        nubiaAlertDialog.show();
        // Back sends the user to the home screen and finishes; returning false still lets the
        // dialog handle the key itself.
        nubiaAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                //点击返回键时，退到系统桌面，结束该Activity
                if (keyCode == KeyEvent.KEYCODE_BACK) {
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
     * Re-reads airplane mode on each broadcast. On API 26 and above, turning it on shows the
     * blocking tip and turning it off dismisses the tip and finishes the screen; below 26 it only
     * dismisses the tip.
     */
    private class AirPlanModeBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                isAirPlanModeOpen = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) == 1 ? true : false;
                if (Build.VERSION.SDK_INT >= 26 && isAirPlanModeOpen && action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                    openAirPlanModeTipDialog();
                } else if (Build.VERSION.SDK_INT >= 26 && !isAirPlanModeOpen && action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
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
     * Shows a spinner that cannot be dismissed; the screen closes when syncApkCompleted is called.
     */
    private void showDownloadingApkDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.downloading_apk_dialog, null);
        LoadingView loadingFinishApk = (LoadingView) view.findViewById(R.id.sync_apk_waiting);
        loadingFinishApk.setPaintColor(getResources().getColor(R.color.wifi_animation_big_color));
        loadingFinishApk.setPaintWidth(3);
        loadingFinishApk.setCircleRadius(12);
        loadingFinishApk.setVisibility(View.VISIBLE);
        loadingFinishApk.startAnimator();

        NubiaCenterAlertDialog.Builder builder = new NubiaCenterAlertDialog.Builder(this);
        builder.setView(view);
        NubiaCenterAlertDialog nubiaAlertDialog = builder.create();
        nubiaAlertDialog.setCanceledOnTouchOutside(false);
        nubiaAlertDialog.setCancelable(false);
        nubiaAlertDialog.show();
    }

    @Override
    protected void syncApkCompleted() {
        super.syncApkCompleted();

        // After the app sync finishes, this screen closes.
        finish();
    }

    /**
     * Holds the activity only weakly, so messages still queued on the wifi_control looper do not
     * keep a destroyed activity reachable.
     */
    private static class AsyncHandler extends Handler {

        private WeakReference<ShareQrcodeMainActivity> mRef;

        public AsyncHandler(Looper looper, ShareQrcodeMainActivity act) {
            super(looper);
            mRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            // The referent may be gone after destruction; each case checks for null before calling
            // into the activity.
            ShareQrcodeMainActivity act = mRef.get();
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ASYNC_OLD_BUSINESS:
                    if (act != null) {
                        act.oldBusinessImpl();
                    }
                    break;

                case MSG_ASYNC_NEW_BUSINESS:
                    if (act != null) {
                        act.newBusinessImpl();
                    }
                    break;

                case MSG_ASYNC_WIFI_STATE_CLOSE:
                    if (act != null) {
                        act.wifiStateClose();
                    }
                    break;
            }
        }
    }
}
