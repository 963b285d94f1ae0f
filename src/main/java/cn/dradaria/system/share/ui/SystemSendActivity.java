/*
 * Runs the system share-sheet sending flow: it checks the incoming share intent, starts
 * SystemShareSendService, shows a bottom dialog with a spinning scan image, and repeatedly rescans
 * Wi-Fi for share hotspots on a background HandlerThread. Scan results arrive through
 * eventShareWifiScanList, which either shows the found hotspots in HeadsDisplayLayout or schedules
 * another scan. Picking a hotspot connects to it through connectShare and posts the shared URIs on
 * EventBus. mIsStopScan decides whether onDestroy stops the service, so paths that hand off to a
 * transfer set it before finishing.
 */
package cn.dradaria.system.share.ui;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.commonui.app.NubiaCenterAlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileType;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.wifi.WifiConnection;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.common.ShareWifiBaseActivity;
import cn.dradaria.system.share.SystemShareSendService;
import cn.dradaria.system.share.SystemShareStatus;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class SystemSendActivity extends ShareWifiBaseActivity implements View.OnClickListener {
    private static final String TAG = SystemSendActivity.class.getSimpleName();

    /**
     * "what" value for AsyncHandler; it shares the value 1 with the request code below without
     * conflict, because message codes and activity request codes are separate spaces.
     */
    private static final int MSG_ADD_BUSINESS = 1;
    private static final int OPEN_DEVICE_LOCATION_REQUEST_CODE = 1;
    /**
     * Delay before each rescan; addShare drops any pending message first, so bursts of calls
     * collapse into one scan 200 ms after the last call.
     */
    private static final long WIFI_SCAN_DELAY_TIME = 200L;

    private HeadsDisplayLayout mHeadsDisplayLayout;
    private RelativeLayout mScanLayout;
    private RelativeLayout mWifiClosedLayout;
    private ImageView mScanImg;
    private LinearLayout mHelpLayout;
    private LinearLayout mParentScanLayout;
    private TextView mHelpTv;
    private AlertDialog mContentDialog;
    private Intent mIntent;
    /**
     * When true, onDestroy leaves SystemShareSendService running, so the hand-off paths set it
     * before finish.
     */
    private boolean mIsStopScan = false;
    private boolean mHomeKeyReceiverTag = false;
    /**
     * Set once scanning has begun, so onResume knows to restart the scan loop after the activity
     * returns.
     */
    private boolean mHasStartSearch = false;
    /**
     * Cleared in onStop; addShare does nothing while it is false, which pauses the rescan loop
     * when the activity is hidden.
     */
    private boolean mIsActivityVisible = true;

    private ValueAnimator mScanAnimator;

    private HomeKeyEventReceiver mHomeKeyEventReceiver;

    private HandlerThread mAsyncThread;
    private AsyncHandler mAsyncHandler;

    /**
     * Starts true and is cleared on every early-exit path in onCTACompleted, so
     * onPermissionGranted does not start the GPS check or scanning for an activity that is already
     * finishing.
     */
    private boolean mViewInitialed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ZLog.i(TAG, "onCreate");
    }

    @Override
    protected boolean hasActionBar() {
        return  false;
    }

    private boolean isAlreadyConnected(){
        return WifiStateUtils.isConnected();
    }

    @Override
    protected void onCTACompleted() {
        super.onCTACompleted();

        mIntent = getIntent();

        if (!checkTypeSupported()) {
            mViewInitialed = false;
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.system_share_type_not_support),
                    Toast.LENGTH_SHORT).show();
            finish();
        } else {
            int status = SystemShareStatus.getCurrentStatus();

            // Status 1 and 2 both block a new send, with toasts for an exchange and a transfer
            // already under way; any other value falls through to the normal start-up.
            if (1 == status) {
                mViewInitialed = false;
                Toast.makeText(this,
                        R.string.system_share_current_exchange,
                        Toast.LENGTH_SHORT).show();
                finish();
            } else if (2 == status) {
                mViewInitialed = false;
                Toast.makeText(this,
                        R.string.system_share_current_transfer,
                        Toast.LENGTH_SHORT).show();
                finish();
            } else {
                ConnectivityManager conMrg = (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo.State wifi = conMrg.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                boolean lastConfirmed = getSharedPreferences("SystemEntryConfirm", Context.MODE_PRIVATE)
                        .getBoolean("confirm", false);
                // All four conditions must hold to skip the UI: the service is running, Wi-Fi
                // reports CONNECTED, the saved "confirm" preference is true and WifiStateUtils
                // also reports a connection. Then the intent's files go straight to the running
                // session.
                if (isServiceRunning(getApplicationContext(),
                        SystemShareSendService.class.getName()) &&
                        wifi == NetworkInfo.State.CONNECTED &&
                        lastConfirmed && isAlreadyConnected()) {
                    ZLog.d("John", "SystemShareSendService is running");
                    mViewInitialed = false;
                    postSendMessage(418);
                    // Keeps onDestroy from stopping the service that is about to handle message
                    // 418.
                    mIsStopScan = true;
                    finish();
                } else {
                    int mStatusBarColorInverse = this.getResources().getColor(R.color.status_bar_text_color_inverse);
                    // Window.setStatusBarColor exists only from API 21, so it is called only when
                    // the SDK version is above 20.
                    if (DeviceManagerUtils.getSdkVersion() > 20) {
                        this.getWindow().setStatusBarColor(mStatusBarColorInverse);
                    }

                    configureContentView();
                    mHasStartSearch = false;
                    mIsActivityVisible = true;
                    ZLog.d("John", "SystemShareSendService is not running");
                    Intent intent = new Intent(this, SystemShareSendService.class);
                    startService(intent);

                    // Scans run on this named thread, created with priority 5, so that
                    // wifiPresnter calls do not block the UI thread. onDestroy quits it.
                    mAsyncThread = new HandlerThread("share_wifi", 5);
                    mAsyncThread.start();
                    mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), this);
                }
            }
        }
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();

        // Skips initGPS when onCTACompleted has already taken an exit path, because then the
        // dialog, views and handler were never created.
        if (!mViewInitialed) {
            ZLog.i(TAG, "View not initialed , so return.");
        } else {
            initGPS();
        }
    }

    private void configureContentView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_system_entry_main, null);
        initView(view);
        builder.setTitle(R.string.str_trasfer_file);
        builder.setView(view);
        builder.setNegativeButton(getText(R.string.str_cancel), mNegativeButtonListener);

        mContentDialog = builder.create();
        // Touching outside the dialog does nothing. A cancel (for example Back) goes to the
        // listener below, which stops scanning and the service before finishing.
        mContentDialog.setCanceledOnTouchOutside(false);
        mContentDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ZLog.i(TAG, "on cancel the dialog.");
                stopScan();
                finish();
            }
        });
        mContentDialog.show();
    }

    /**
     * Stops the scan loop for good. Clearing and nulling mAsyncHandler makes any later addShare a
     * no-op, and the service is stopped only when the running-services list shows it. The thread
     * itself is quit only in onDestroy.
     */
    private void stopScan() {
        ZLog.i(TAG, "stop scan wifi.");
        mIsStopScan = true;

        if (null != mAsyncHandler) {
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler = null;
        }
        if (isServiceRunning(getApplicationContext(),
                SystemShareSendService.class.getName())) {
            ZLog.d("John", "Kill service");
            Intent intent = new Intent(this, SystemShareSendService.class);
            stopService(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //监听home
        if (!mHomeKeyReceiverTag) {
            mHomeKeyReceiverTag = true;
            mHomeKeyEventReceiver = new HomeKeyEventReceiver();
            IntentFilter homekeyIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(mHomeKeyEventReceiver, homekeyIntentFilter);
        }

        //Start wifi search when resume onResume
        if (mHasStartSearch) {
            addShare();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mHomeKeyReceiverTag) {
            mHomeKeyReceiverTag = false;
            unregisterReceiver(mHomeKeyEventReceiver);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        mIsActivityVisible = true;
    }

    @Override
    protected void onStop() {
        super.onStop();

        mIsActivityVisible = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        ZLog.i(TAG, "onDestroy " + mIsStopScan);

        if (mContentDialog != null) {
            mContentDialog.dismiss();
            mContentDialog = null;
        }

        // Only when no hand-off took place: stopScan has already stopped the service, while the
        // 418 path and the hotspot click set the flag so the service keeps serving the transfer.
        if (!mIsStopScan) {
            if (isServiceRunning(getApplicationContext(),
                    SystemShareSendService.class.getName())) {
                ZLog.i(TAG, "onDestroy Kill SystemShareSendService");
                Intent intent = new Intent(this, SystemShareSendService.class);
                stopService(intent);
            }
        }

        WifiConnection.isAllowReconnect = false;
        mIsStopScan = true;
        mHasStartSearch = false;
        if (mHeadsDisplayLayout != null) {
            mHeadsDisplayLayout.unregisterIstartConnect();
        }

        // The thread is quit before its handler is cleared; a message already queued reaches the
        // activity only through AsyncHandler's weak reference.
        if (null != mAsyncThread) {
            mAsyncThread.quit();
            mAsyncThread = null;
        }
        if (null != mAsyncHandler) {
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler = null;
        }

        if (mScanAnimator != null) {
            mScanAnimator.cancel();
        }
    }

    private DialogInterface.OnClickListener mNegativeButtonListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int arg1) {
            ZLog.i(TAG, "on click negative dialog.");
            stopScan();
            dialog.dismiss();
            finish();
        }
    };

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        resetShowWindowAttributes(getWindow());
    }

    /**
     * Makes the dialog-like window as wide as the display's shorter side, with its height fitted
     * to the content and its position at the bottom centre. Example: a 1080x2340 display, in
     * either orientation, gives a width of 1080.
     */
    private void resetShowWindowAttributes(Window window) {
        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) window.getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int height = metric.heightPixels;
        // The smaller of the two sides keeps the width the same in portrait and landscape.
        int i = width < height ? width : height;
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = i;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        window.setAttributes(params);
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish() so that each exit path (cancel, home key, status 1 from a
        // transfer event) uses the dialog exit animation.
        overridePendingTransition(0, R.anim.nubia_dialog_exit);
    }

    private class HomeKeyEventReceiver extends BroadcastReceiver {
        final String SYSTEM_REASON = "reason";
        final String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_CLOSE_SYSTEM_DIALOGS also fires for other reasons, such as recent apps. Only
            // the "homekey" reason finishes the activity.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) &&
                    TextUtils.equals(intent.getStringExtra(SYSTEM_REASON), SYSTEM_HOME_KEY)) {
                ZLog.i(TAG, "back to home");
                finish();
            }
        }
    }

    /**
     * Returns false only for ACTION_SEND with no EXTRA_STREAM URI, or with a content URI whose
     * text contains "contacts". ACTION_SEND_MULTIPLE and any other action always count as
     * supported.
     */
    private boolean checkTypeSupported() {
        boolean result = true;

        if (Intent.ACTION_SEND.equals(mIntent.getAction())) {
            Uri extra_stream = mIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            ZLog.d("extra_stream:" + extra_stream);
            if (null == extra_stream || (null != extra_stream && extra_stream.toString().startsWith("content")
                    && extra_stream.toString().contains("contacts"))) {
                result = false;
            }
        }

        return result;
    }

    /**
     * 判断我们的服务是否处于运行状态
     */
    public static boolean isServiceRunning(Context mContext, String className) {

        boolean isRunning = false;

        ActivityManager activityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);

        // Only the first 30 running services are checked, so a matching service beyond that count
        // would be reported as not running.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(30);

        // An empty list returns false at once; otherwise the loop compares fully qualified class
        // names exactly.
        if (!(serviceList.size() > 0)) {

            return false;
        }

        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(className)) {

                isRunning = true;

                break;
            }
        }

        return isRunning;

    }

    private void initView(View view) {
        mHelpTv = (TextView) view.findViewById(R.id.system_share_tip);

        mParentScanLayout = (LinearLayout) view.
                findViewById(R.id.parent_scan_layout);

        mHelpLayout = (LinearLayout) view.findViewById(R.id.click_to_help);
        mHelpLayout.setOnClickListener(this);

        mWifiClosedLayout = (RelativeLayout) view.findViewById(R.id.wifi_closed_layout);

        if (mWifiClosedLayout != null) {
            mWifiClosedLayout.setOnClickListener(this);
        }

        mHeadsDisplayLayout = (HeadsDisplayLayout) view.
                findViewById(R.id.heads_display_layout);

        if (mHeadsDisplayLayout != null) {
            // Clicking a hotspot in HeadsDisplayLayout reports its SSID through this callback,
            // which starts the connection.
            mHeadsDisplayLayout.registerIStartConnect(new IStartWifiConnect() {
                public void startConnect(String ssid) {
                    connectShare(ssid);
                }
            });
        }

        mScanLayout = (RelativeLayout) view.
                findViewById(R.id.scan_layout);

        mScanImg = (ImageView) view.findViewById(R.id.scan_img);

        // The animator turns the scan image through 36000 degrees over 100000 ms, which is 100
        // turns in 100 s, or one turn per second at constant speed. It repeats without end until
        // canceled in showHeadsDisplayLayout or onDestroy.
        mScanAnimator = new ValueAnimator();
        mScanAnimator.setDuration(100000);
        mScanAnimator.setInterpolator(new LinearInterpolator());
        mScanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mScanAnimator.setRepeatMode(ValueAnimator.RESTART);
        mScanAnimator.setFloatValues(0.0f, 36000f);
        mScanAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (mScanImg != null) {
                    mScanImg.setRotation((float) valueAnimator.getAnimatedValue());
                }
            }
        });
    }

    /**
     * Switches the dialog from the hotspot view to the scanning view and begins the rescan loop.
     * mIsStopScan is cleared so that onDestroy again stops the service.
     */
    private void startSearchBusiness() {
        mHasStartSearch = true;
        mIsStopScan = false;

        mHeadsDisplayLayout.setVisibility(View.GONE);

        mScanLayout.setVisibility(View.VISIBLE);

        mScanAnimator.start();

        addShare();
    }

    private void initGPS() {
        final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS模块是否开启，如果没有则开启
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            NubiaCenterAlertDialog.Builder dialog = new NubiaCenterAlertDialog.Builder(this);
            dialog.setTitle(R.string.str_has_open_gps);
            dialog.setPositiveButton(R.string.str_open_gps, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, OPEN_DEVICE_LOCATION_REQUEST_CODE);
                }
            });
            dialog.setNeutralButton(R.string.str_cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface arg0, int arg1) {
                    showDisabledFlycow();
                    arg0.dismiss();
                }
            });
            NubiaCenterAlertDialog mDialog = dialog.create();
            mDialog.show();
        } else {
            // 开始扫描wifi
            startSearchBusiness();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == OPEN_DEVICE_LOCATION_REQUEST_CODE) {
            // Calls initGPS again whatever the result code is, so the prompt keeps coming back
            // until GPS is on or the user cancels.
            initGPS();
        }
    }

    private void showDisabledFlycow() {
        NubiaCenterAlertDialog.Builder dialog = new NubiaCenterAlertDialog.Builder(this);
        dialog.setTitle(R.string.str_disabled);
        dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                finish();
            }
        });
        dialog.show();
    }

    private void addShare() {
        // Clearing before sending keeps at most one scan pending. A null handler (after stopScan
        // or onDestroy) or a hidden activity drops the request.
        if (mAsyncHandler != null && mIsActivityVisible) {
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler.sendEmptyMessageDelayed(MSG_ADD_BUSINESS, WIFI_SCAN_DELAY_TIME);
        }
    }

    /**
     * Runs on the share_wifi thread. It first sends WIFI_STATE_CLOSE to wifiPresnter and then
     * WIFI_CONN_START with key 1 set to "yes". The result comes back later through
     * eventShareWifiScanList.
     */
    private void addBusinessImpl() {
        ZLog.i(">>>>>>addBusinessImpl and start wifi scan!");
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_STATE_CLOSE, null);
        HashMap<Integer, Object> mParams = new HashMap<Integer, Object>();
        mParams.put(1, "yes");
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_START, mParams);
    }

    @SuppressLint("UseSparseArrays")
    private void connectShare(String ssid) {
        HashMap<Integer, Object> mParams = new HashMap<Integer, Object>();
        mParams.put(1, ssid);
        final String password = "sharewifi";
        mParams.put(2, password);
        ZLog.i("John", "connect wifi[0]-->" + ssid);
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONNTECTION_START, mParams);
        postSendMessage(416);
    }

    /**
     * Builds a LocalMessage from mIntent and posts it on the default EventBus. Key 1 holds the
     * single URI for ACTION_SEND, key 2 holds the URI list for ACTION_SEND_MULTIPLE, and key 3
     * always holds the FileType derived from the intent's MIME type.
     */
    public void postSendMessage(int sendMessage) {
        LocalMessage msg = new LocalMessage();
        msg.setmMessageType(sendMessage);
        if (Intent.ACTION_SEND.equals(mIntent.getAction())) {
            msg.putExtra(1,
                    mIntent.getParcelableExtra(Intent.EXTRA_STREAM));
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(mIntent.getAction())) {
            msg.putExtra(2,
                    mIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM));
        }
        ZLog.d("SystemSendActivity", "type:" + mIntent.getType() + ","
                + FileType.getFileTypeFromString(mIntent.getType()));
        msg.putExtra(3,
                FileType.getFileTypeFromString(mIntent.getType()));
        EventBus.getDefault().post(msg);
    }

    @Override
    protected void eventTransferItem(LocalMessage event) {
        HashMap<Integer, Object> map = event.getData();
        switch (event.getmMessageType()) {
            case 414:
                int status = 0;
                // A 414 event without key 3 leaves the status at 0, so the activity stays open.
                // Only status 1 finishes it.
                if (map.containsKey(3)) {
                    status = (Integer) map.get(3);
                    ZLog.i(TAG, "PARAMS_TRANSFER_STATUS->" + status);
                }
                if (1 == status) {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void eventShareWifiScanList(List<ScanResult> wifiList) {
        // flag is set when at least one SSID contains "_nubia" and also ends with "_S". Without
        // such an entry the hotspot view stays hidden, and scanning simply goes on.
        boolean flag = false;
        if (wifiList != null) {
            ZLog.i(TAG, ">>>>>> wifiList size = " + wifiList.size());
            for (int i = 0; i < wifiList.size(); i++) {
                if ((wifiList.get(i).SSID != null)
                        && (wifiList.get(i).SSID).contains("_nubia")) {
                    if (wifiList.get(i).SSID.endsWith("_S")) {
                        flag = true;
                    }
                }
            }

            if (flag) {
                showHeadsDisplayLayout(wifiList);
            }
            // Each non-null result schedules the next scan, which keeps the loop running even
            // after hotspots are shown. A null list schedules nothing, so the loop stops there.
            addShare();
        }
    }

    /**
     * Changes the list passed in, keeping every SSID that contains "_nubia", including ones
     * without the "_S" suffix, before handing it to HeadsDisplayLayout.
     */
    private void showHeadsDisplayLayout(List<ScanResult> wifiList) {
        mScanLayout.setVisibility(View.GONE);
        mScanAnimator.cancel();

        mHeadsDisplayLayout.setVisibility(View.VISIBLE);

        // Keep only the share hotspots
        for (int i = 0; i < wifiList.size(); i++) {

            if (wifiList.get(i).SSID == null || !wifiList.get(i).SSID.contains("_nubia")) {
                wifiList.remove(i);
                // Steps the index back after a removal so the element that shifted into slot i is
                // also checked. Example: [x, y_nubia] removes x at 0, i returns to -1, and the
                // next pass checks y_nubia at 0.
                i--;
            }
        }
        mHeadsDisplayLayout.refreshLayout(wifiList);
        mHeadsDisplayLayout.setHeadOnClickListener(this);
    }

    /**
     * View ids of the eight hotspot slots in HeadsDisplayLayout. onClick forwards a click to
     * headOnclick only when the clicked id appears here.
     */
    int[] resID = new int[]{R.id.layout_a, R.id.layout_b, R.id.layout_c, R.id.layout_d,
            R.id.layout_e, R.id.layout_f, R.id.layout_g, R.id.layout_h};

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.click_to_help:
                startHelpActivity();
                break;

            // Turning from the Wi-Fi-closed view back to the scan view also restarts the search.
            case R.id.wifi_closed_layout:
                mParentScanLayout.setVisibility(View.VISIBLE);
                mWifiClosedLayout.setVisibility(View.GONE);
                startSearchBusiness();
                break;

            default:
                boolean dispatch = false;
                for (int i = 0; i < resID.length; i++) {
                    if (v.getId() == resID[i]) {
                        dispatch = true;
                    }
                }
                if (dispatch) {
                    // Setting this first makes the later finish leave the service running for the
                    // transfer to the chosen device.
                    mIsStopScan = true;
                    Toast.makeText(this,
                            R.string.system_share_wait_receive, Toast.LENGTH_SHORT).show();
                    mHeadsDisplayLayout.headOnclick(v);
                }
                break;
        }
    }

    private void startHelpActivity() {
        Intent intent = new Intent(this, SystemSendHelpActivity.class);
        startActivity(intent);
    }

    /**
     * The callback HeadsDisplayLayout uses to report which hotspot SSID was picked.
     */
    public interface IStartWifiConnect {
        public void startConnect(String ssid);
    }

    /**
     * Static, with a weak reference, so that messages still queued on the share_wifi looper do not
     * keep a destroyed activity alive. A cleared reference just drops the scan.
     */
    private static class AsyncHandler extends Handler {
        private WeakReference<SystemSendActivity> mRef;

        public AsyncHandler(Looper looper, SystemSendActivity act) {
            super(looper);
            mRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_ADD_BUSINESS: {
                    if (null != mRef) {
                        SystemSendActivity act = mRef.get();
                        if (null != act) {
                            act.addBusinessImpl();
                        }
                    }
                }
                break;
            }
        }
    }
}
