/*
 * Runs the Wi-Fi sharing screen in one of two paths: a sending path that starts a hotspot
 * (startBusiness) and a receiving path that keeps looking for peer networks whose SSID ends in _S
 * (addBusiness). The receiving path shows those networks as avatars or as a list. Wi-Fi presenter
 * calls are queued on a background HandlerThread through AsyncHandler. MainHandler reposts
 * addShare every three seconds to keep the receive loop going until isCloseWifiScan is set.
 * Results come back through the base class's event callbacks, which update the views, and a
 * successful connection hands over to TabSelectActivity. An airplane-mode receiver is registered
 * only between onResume and onPause and can end the screen.
 */
package cn.dradaria.share.ui.wifi;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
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
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.commonui.widget.NubiaCapsuleButton;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.ReYunStatisticConst;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.flycow.controller.server.BackupManager;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.permission.PermissionInspector;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.WifiStateUtils.WifiPresnterEnum;
import cn.dradaria.share.common.ShareWifiBaseActivity;
import cn.dradaria.share.controller.ShareService;
import cn.dradaria.share.controller.net.NetworkExceptionHandlingClient;
import cn.dradaria.share.controller.net.NetworkExceptionHandlingServer;
import cn.dradaria.share.ui.TabSelectActivity;
import cn.dradaria.share.ui.anim.AnimController;
import cn.dradaria.share.ui.anim.HeadPortraitLayout;
import cn.dradaria.share.ui.anim.ScanLayout;
import cn.dradaria.share.ui.anim.WaterRipplesView;
import cn.dradaria.system.share.SystemShareProviderUpdater;
import cn.dradaria.system.share.SystemShareStatus;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the click listener for the six avatar images (onClick) and for rows of the fallback list
 * (onItemClick); both routes start a connection to the chosen SSID.
 */
public class ShareWifiMainActivity extends ShareWifiBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = ShareWifiMainActivity.class.getSimpleName();
    /**
     * False while the sending path is active and true otherwise; startBusiness and addBusiness set
     * it, and destroy and back reset it to true.
     */
    public boolean flag = true;
    /**
     * Request code for the location settings screen; onActivityResult reruns initGPS on it, so the
     * GPS prompt repeats until the provider is on or the user cancels.
     */
    private final int REQUEST_CODE_INITGPS = 11;
    private TextView mTvWifiStartMain;
    private TextView mWaitingAdd;
    private TextView mStartTransferList;
    /**
     * When true, scan results are dropped and addShare stops rescheduling itself. It is set by
     * startBusiness, by any onClick, by a connect success, and by destroy and back; only
     * addBusiness clears it.
     */
    private boolean isCloseWifiScan = false;
    /**
     * Filtered SSIDs from the previous avatar refresh; showHeadPortrait diffs the next scan
     * against it and then replaces its contents.
     */
    private List<ScanResult> mWifiList = new ArrayList<ScanResult>();
    /**
     * Slots whose state changed in the current refresh; setVisibleAndGone fills it, the animation
     * consumes it, and showHeadPortrait clears it afterwards.
     */
    private List<HeadPortraitLayout> newHeadPortraitLayoutList = new ArrayList<HeadPortraitLayout>();
    private ListView mListView;
    private ShareWifiListAdapter mListAdapter;
    /**
     * The six avatar slots in layout order; a slot's index equals the tag set on its image, which
     * getHeadPortraitName compares against.
     */
    private List<HeadPortraitLayout> mHeadPortraitLayouts;
    /**
     * ScanResults shown in the list view, in the same order as the adapter's strings, so a tapped
     * row position indexes it directly.
     */
    private List<ScanResult> mWifiListResults;
    private ScanLayout mScanLayout;
    private WaterRipplesView mWaterRipplesViewLayout;
    private LinearLayout mWifiAdd;
    private LinearLayout mWifiStart;
    private NubiaCapsuleButton mWifiCapsuleButton;

    /**
     * Stored by dialogTimeOut; the countdown only decrements recLen while this equals 1.
     */
    private int isWitch = 0;
    /**
     * Seconds left before the connect timeout; see dialogTimeOut for how it counts down past zero.
     */
    private int recLen = 30;
    /**
     * Once true, the countdown stops scheduling ticks; destroy and back reset it.
     */
    private boolean isStop = false;
    private final static int TIME_OUT = 30;
    private Handler handlerDialogTimeOut;

    /**
     * Key 1 in the maps passed to wifiPresnter; it carries the target SSID, or the value yes from
     * addBusinessImpl.
     */
    private static final int MAP_KEY_ONE = 1;
    /**
     * MSG_ADD_SHARE is handled only by MainHandler and the other three codes only by AsyncHandler,
     * so values only need to be distinct within each handler.
     */
    private static final int MSG_ADD_SHARE = 4;
    private static final int MSG_WIFI_STATE_CLOSE = 3;
    private static final int MSG_START_BUSINESS = 0;
    private static final int MSG_ADD_BUSINESS = 1;

    /**
     * Makes dialogTimeOut start only on the first avatar tap; destroy and back reset it.
     */
    private boolean isOne = false;
    private AnimController mAnimController;
    /**
     * Latch for onItemClick: the first row tap starts a connection, and nothing in this class
     * clears it, so later taps are ignored.
     */
    private boolean isItemClicked = false;
    /**
     * Together with isServerNetworkStatus, ensures that eventShareWifiApConnectSuccessed starts
     * the client or the server at most once each.
     */
    private boolean isClientNetworkStatus = false;
    private boolean isServerNetworkStatus = false;
    /**
     * Set when the hotspot is up and cleared when it closes; onResume uses it to dismiss the
     * open-hotspot dialog, and onActivityResult uses it to decide whether to reshow that dialog.
     */
    private boolean isWifiApCreateSucessed = false;
    /**
     * When true, startBusiness skips starting the hotspot, clears this flag and goes straight to
     * the success handling.
     */
    private boolean isShareWifiHotOpened = false;
    private RelativeLayout mThirdWifiAddLayout;
    private TextView mWifiStartTip;
    private TextView mWifiStartTip2;

    /**
     * A new receiver is created and registered in each onResume and unregistered in onPause, so
     * one exists only while the screen is in front.
     */
    private BroadcastReceiver mAirPlanModeReceiver;

    /**
     * Background looper for Wi-Fi presenter calls so they run off the main thread; onDestroy quits
     * it.
     */
    private HandlerThread mAsyncThread;
    private AsyncHandler mAsyncHandler;
    private MainHandler mMainHandler;
    /**
     * Created lazily by checkPermission; onResume reads its return-from-settings mark to re-check
     * permission.
     */
    private PermissionInspector mPermissionInspector;

    /**
     * Read from system settings in initView and refreshed by the receiver; onCreate skips all
     * setup while it is true.
     */
    boolean isAirPlanModeOpen = false;
    private AlertDialog mAirPlanModeTipDialog;

    /**
     * Runs on mAsyncThread's looper. It holds the activity weakly so queued delayed messages do
     * not keep a finished activity alive; a cleared reference turns the message into a no-op.
     */
    private static class AsyncHandler extends Handler {
        private WeakReference<ShareWifiMainActivity> mRef;

        public AsyncHandler(Looper looper, ShareWifiMainActivity act) {
            super(looper);
            mRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // MSG_START_BUSINESS starts the hotspot, MSG_ADD_BUSINESS runs one receive attempt and
            // MSG_WIFI_STATE_CLOSE closes the Wi-Fi state, each on the background thread.
            switch (msg.what) {
                case MSG_START_BUSINESS:
                    if (mRef != null) {
                        ShareWifiMainActivity act = mRef.get();
                        if (act != null) {
                            act.startBusinessImpl();
                        }
                    }

                    break;
                case MSG_ADD_BUSINESS:
                    if (mRef != null) {
                        ShareWifiMainActivity act = mRef.get();
                        if (act != null) {
                            act.addBusinessImpl();
                        }
                    }


                    break;
                case MSG_WIFI_STATE_CLOSE:
                    if (mRef != null) {
                        ShareWifiMainActivity act = mRef.get();
                        if (act != null) {
                            act.wifiStateClose();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs on the main looper and only drives addShare, whose self-rescheduling forms the receive
     * loop; the weak reference serves the same purpose as in AsyncHandler.
     */
    private static class MainHandler extends Handler {
        private WeakReference<ShareWifiMainActivity> mRef;

        public MainHandler(Looper looper, ShareWifiMainActivity act) {
            super(looper);
            mRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ADD_SHARE:
                    if (mRef != null) {
                        ShareWifiMainActivity act = mRef.get();
                        if (act != null) {
                            act.addShare();
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZLog.i(TAG, "onCreateShareWifiMainActivity");
        // The layout is looked up by name at runtime rather than through an R constant.
        setContentView(CommonUtils.getLayoutResId(getApplicationContext(), "share_wifi_main"));
        // initView must come first because it binds every view and reads the airplane-mode flag
        // tested below. Building the handlers after it still works, because nothing in initView
        // posts messages; only later user clicks on its listeners reach addBusiness or
        // startBusiness.
        initView();
        mMainHandler = new MainHandler(getMainLooper(), this);
        mAsyncThread = new HandlerThread("share_wifi", 5);
        mAsyncThread.start();
        // getLooper waits until the started thread has created its looper, so the handler is bound
        // to a live background looper.
        mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), this);
        // isAirPlanModeOpen is set inside initView, so initView must run first. In this state the
        // service is left unset.
        if (isAirPlanModeOpen) {
            mTvWifiStartMain.setText("");
        } else {
            EventBus.getDefault().post(new LocalMessage(914));



            Intent intent = new Intent(this, ShareService.class);
            // ShareService started here is stopped in onBackPressed.
            startService(intent);


            // SDK 26+ devices that fail the brand check start in the receiving path, reached
            // through checkPermission, initGPS and addBusiness once location access and GPS are
            // available. Other devices start in the sending path without the ripple animation.
            if (!DeviceManagerUtils.isNubiaDevice() && (DeviceManagerUtils.getSdkVersion() >= 26)) {
                checkPermission();
            } else {
                startBusiness(false);
            }
            setSystemShareStatus();
            startBackupTask();
            CommonUtils.ensureCloseWifiSelectMenu(this);
        }
    }

    @Override
    protected void onActionBarClicked() {
        onBackPressed();
    }

    /**
     * initStatusArray is called on the same BackupManager singleton before start.
     */
    private void startBackupTask() {
        BackupManager.getInstance(getApplicationContext()).initStatusArray();
        BackupManager.getInstance(getApplicationContext()).start();
    }

    private void setSystemShareStatus() {
        SystemShareStatus.setCurrentStatus(2);
    }

    /**
     * Pushes the share state (opened or closed) and whether it is clickable to
     * SystemShareProviderUpdater; every caller in this class passes clickable as true.
     */
    private void notifySystemShareStates(String state, boolean clickable) {
        ZLog.i(TAG, "Share state:" + state + ",clickable:" + clickable);
        new SystemShareProviderUpdater(this, state, clickable).update();
    }

    @Override
    protected void eventStartSystemTransfer() {
        super.eventStartSystemTransfer();
        if (mModel.isOldDevice()) {
            startBusiness(false);
        } else {
            startBusiness(false);
        }
    }

    @Override
    protected void eventCloseSystemTransfer() {
        // On a device where mModel.isNewDevice() holds, the Wi-Fi state is closed before
        // re-entering the receiving path; otherwise only the closed state is reported.
        super.eventCloseSystemTransfer();
        if (mModel.isNewDevice()) {
            notifySystemShareStates("closed", true);
            wifiStateClose();
            if (DeviceManagerUtils.getSdkVersion() >= 23) {
                checkPermission();
                addBusiness();
            } else {
                addBusiness();
            }
        } else {
            notifySystemShareStates("closed", true);
        }
    }

    /**
     * Asks PermissionInspector about coarse location with request code 12. Only an immediate grant
     * continues to initGPS from here; a later answer arrives in onRequestPermissionsResult under
     * the same code.
     */
    private void checkPermission() {
        if (mPermissionInspector == null) {
            mPermissionInspector = new PermissionInspector();
        }
        boolean granted = mPermissionInspector
                .isPermissionGranted(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        12);
        if (granted) {
            initGPS();
        }
    }

    /**
     * Continues to addBusiness only when the GPS provider is enabled. Otherwise it shows a dialog
     * that back and outside touches cannot dismiss. Its positive button opens location settings,
     * and returning from there reruns this method via onActivityResult. Its negative button
     * finishes the activity.
     */
    private void initGPS() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.str_has_open_gps);
            dialog.setPositiveButton(R.string.str_open_gps, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, REQUEST_CODE_INITGPS);
                }
            });
            dialog.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            AlertDialog mDialog = dialog.create();
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();

        } else {
            addBusiness();
        }
    }

    /**
     * Shows a dialog that cannot be cancelled; its only button finishes the activity.
     */
    private void showDisabledFlycow() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(R.string.str_disabled);
        dialog.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog alertDialog = dialog.create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    @SuppressLint("UseSparseArrays")
    private void addShare() {
        if (!isCloseWifiScan) {
            mAsyncHandler.removeCallbacksAndMessages(null);
            mMainHandler.removeCallbacksAndMessages(null);
            mModel.setRole(2);
            mAsyncHandler.sendEmptyMessageDelayed(MSG_ADD_BUSINESS, 600);
            mMainHandler.sendEmptyMessageDelayed(MSG_ADD_SHARE, 3000);
        }
    }

    /**
     * Runs on the background thread. While the app is in the background the attempt is skipped,
     * but the loop keeps ticking, so attempts resume once the app is back in front. Otherwise it
     * closes the Wi-Fi state first and then starts WIFI_CONN_START with key 1 set to yes.
     */
    private void addBusinessImpl() {
        if (CommonUtils.isAppInBackground(this)) {
            ZLog.i("addBusinessImpl in bg");
        } else {
            wifiPresnter(WifiPresnterEnum.WIFI_STATE_CLOSE, null);
            HashMap map = new HashMap();
            map.put(MAP_KEY_ONE, "yes");
            wifiPresnter(WifiPresnterEnum.WIFI_CONN_START, map);
        }
    }

    private void wifiStateClose() {
        wifiPresnter(WifiPresnterEnum.WIFI_STATE_CLOSE, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        ZLog.i(TAG, "onResumeShareWifiMainActivity");
        // onPause unregisters the previous receiver, so a fresh one is built and registered for
        // airplane-mode changes each time the screen resumes.
        mAirPlanModeReceiver = new AirPlanModeBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(mAirPlanModeReceiver, intentFilter);
        // When PermissionInspector has sent the user to the permission settings, returning here
        // clears that mark and runs checkPermission once more.
        if (mPermissionInspector != null) {
            boolean startPermissonSetting = mPermissionInspector.getIsStartPermissonSetting();
            if (startPermissonSetting) {
                mPermissionInspector.setIsStartPermissonSetting(false);
                checkPermission();
            }
        }
        // Restarts the animation that onPause cancelled. The ripple restarts on new devices. The
        // scan animation restarts on old devices only while the scan layout is still shown,
        // because showWifiList hides it.
        if (mModel.isNewDevice()) {
            if (mWaterRipplesViewLayout != null) {
                mWaterRipplesViewLayout.startWaterRipplesSearchAnimRunnable();
            }
        }
        if (mModel.isOldDevice()) {
            if (mAnimController != null) {
                if (mScanLayout != null) {
                    if (mScanLayout.getVisibility() == View.VISIBLE) {
                        mAnimController.startScanAnim();
                    }
                }
            }
        }
        // The hotspot may have come up while another screen was in front, so a still-open
        // open-hotspot dialog is closed here.
        if (isWifiApCreateSucessed) {
            cancelOpenWifiApDialog();
        }
    }

    @Override
    protected void onPause() {
        // Cancels both animations, which onResume restarts, and unregisters the receiver
        // registered in onResume.
        super.onPause();
        if (mWaterRipplesViewLayout != null) {
            mWaterRipplesViewLayout.cancelAnim();
        }
        if (mAnimController != null) {
            mAnimController.cancelAnim();
        }
        unregisterReceiver(mAirPlanModeReceiver);
    }

    @Override
    @SuppressLint("UseSparseArrays")
    protected void eventShareWifiScanList(List<ScanResult> wifiList) {
        ZLog.d("ZY", "eventShareWifiScanList " + wifiList);
        if (!isCloseWifiScan) {
            if (wifiList.size() > mHeadPortraitLayouts.size()) {
                showWifiList(wifiList);
            } else {
                showHeadPortrait(wifiList);
            }
        }
    }

    private void initView() {
        try {
            // The airplane-mode setting is read with the global key name; a missing setting only
            // prints the stack trace and leaves the flag false. On Android O and later an enabled
            // mode also opens the tip dialog.
            isAirPlanModeOpen = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) == 1;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isAirPlanModeOpen) {
                    openAirPlanModeTipDialog();
                }
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        // 控件及 数据初始化
        mListView = (ListView) findViewById(R.id.lv_match_devices_list);
        mScanLayout = (ScanLayout) findViewById(R.id.waterRipplesSearchLayout);
        mAnimController = new AnimController(mScanLayout);
        // Starts the scan animation once, just before the layout is first drawn, when its size is
        // known. The listener removes itself so it fires only once, and returning false skips that
        // single frame, which the next pass redraws.
        mScanLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mScanLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                mAnimController.startScanAnim();
                return false;
            }
        });
        mWaterRipplesViewLayout = (WaterRipplesView) findViewById(R.id.start_waterRipplesView);
        mHeadPortraitLayouts = new ArrayList<HeadPortraitLayout>();
        mHeadPortraitLayouts.add((HeadPortraitLayout) findViewById(R.id.wifi_one));
        mHeadPortraitLayouts.add((HeadPortraitLayout) findViewById(R.id.wifi_two));
        mHeadPortraitLayouts.add((HeadPortraitLayout) findViewById(R.id.wifi_three));
        mHeadPortraitLayouts.add((HeadPortraitLayout) findViewById(R.id.wifi_four));
        mHeadPortraitLayouts.add((HeadPortraitLayout) findViewById(R.id.wifi_five));
        mHeadPortraitLayouts.add((HeadPortraitLayout) findViewById(R.id.wifi_six));

        // Each avatar image's tag holds its slot index, 0 to 5, which onClick reads back to pick
        // the slot.
        for (int i = 0; i < mHeadPortraitLayouts.size(); i++) {
            ImageView image = mHeadPortraitLayouts.get(i).getImageView();
            image.setTag(i);
            image.setOnClickListener(this);
        }

        mTvWifiStartMain = (TextView) findViewById(R.id.wifi_start_main);
        mWaitingAdd = (TextView) findViewById(R.id.waiting_add);
        mWifiAdd = (LinearLayout) findViewById(R.id.wifi_add_layout);
        mWifiStart = (LinearLayout) findViewById(R.id.wifi_start_layout);
        mThirdWifiAddLayout = (RelativeLayout) findViewById(R.id.wifi_add_switch_layout);

        mWifiCapsuleButton = (NubiaCapsuleButton) findViewById(R.id.wifi_capsule_btn);
        // Two capsules; the initial selection of 2 matches the sending path that startBusiness
        // also selects.
        mWifiCapsuleButton.setItemTitles(new String[]{
                getString(R.string.str_share_wifi_add),
                getString(R.string.str_share_wifi_start)});
        mWifiCapsuleButton.setCapsuleNums(2);
        mWifiCapsuleButton.setInitSelected(2);
        mWifiCapsuleButton.setOnClickListener(new NubiaCapsuleButton.OnCapsuleClickListener() {
            @Override
            public void onCapsuleClick(int which) {
                // Capsule 1 enters the receiving path after stopping the ripple, but only on
                // devices where mModel.isNewDevice() holds. Value 4 enters the sending path with
                // animation, but only on devices where mModel.isOldDevice() holds. Other values do
                // nothing.
                switch (which) {
                    case 1:
                        if (mModel.isNewDevice()) {
                            if (mWaterRipplesViewLayout != null) {
                                mWaterRipplesViewLayout.cancelAnim();
                            }
                            if (DeviceManagerUtils.getSdkVersion() >= 23) {
                                checkPermission();
                                addBusiness();
                            } else {
                                addBusiness();
                            }
                        }
                        break;
                    case 4:
                        if (mModel.isOldDevice()) {
                            if (mAnimController != null) {
                                mAnimController.cancelAnim();
                            }
                            startBusiness(true);
                        }
                        break;

                    default:
                        break;
                }
            }
        });
        // Devices that pass the brand check, and any device below SDK 26, get the capsule switch;
        // the rest get the alternate add layout. Exactly one of the two is visible.
        if (DeviceManagerUtils.isNubiaDevice() || (DeviceManagerUtils.getSdkVersion() < 26)) {
            mThirdWifiAddLayout.setVisibility(View.GONE);
            mWifiCapsuleButton.setVisibility(View.VISIBLE);
        } else {
            mThirdWifiAddLayout.setVisibility(View.VISIBLE);
            mWifiCapsuleButton.setVisibility(View.GONE);
        }
        mStartTransferList = (TextView) findViewById(R.id.startTransferList);
        mStartTransferList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Proceeds only when isAllPermissionGranted(true) passes and the device is not
                // under a monkey test run. It then opens the QR-code screen and finishes this one.
                if (isAllPermissionGranted(true) && !(ActivityManager.isUserAMonkey())) {
                    ReYunStatisticConst.sendEvent("click_scan_QR_code_to_connect_share_wifi_count");
                    ZLog.d(TAG, "click to start ShareQrcodeMainActivity");
                    Intent intent = new Intent();
                    intent.setClass(ShareWifiMainActivity.this, ShareQrcodeMainActivity.class);
                    ShareWifiMainActivity.this.startActivity(intent);
                    finish();
                }
            }

        });
        mWifiStartTip = (TextView) findViewById(R.id.wifi_start_tip);
        mWifiStartTip2 = (TextView) findViewById(R.id.wifi_start_tip2);
    }

    /**
     * Acknowledging the dialog and cancelling it with back both finish the activity, and outside
     * touches are ignored. The dialog is kept in a field so the receiver can dismiss it when
     * airplane mode turns off.
     */
    private void openAirPlanModeTipDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.close_airmode_tip));
        builder.setPositiveButton(R.string.str_isee,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                        dialog.dismiss();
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

    private void dialogTimeOut(final int witch) {
        isWitch = witch;
        // Ticks once per second on the main looper via message 1. Trace with recLen 30 and witch
        // 1: the tick at 0 s schedules the next tick and drops recLen to 29. The tick at 30 s
        // drops it to -1. The tick at 31 s sees -1, stops, shows the timeout toast and finishes.
        // With any other witch, recLen never changes and ticks continue until destroy or back
        // removes them.
        handlerDialogTimeOut = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (recLen != -1) {
                        if (!isStop) {
                            sendEmptyMessageDelayed(1, 1000);
                            if (isWitch == 1) {
                                recLen--;
                            }
                        }
                    } else {
                        isStop = true;
                        ZLog.i("dialogTimeOut");
                        removeMessages(1);
                        Toast.makeText(ShareWifiMainActivity.this, getResources().getString(R.string.share_wifi_timeout), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
            }
        };
        handlerDialogTimeOut.sendEmptyMessage(1);
    }

    /**
     * Enters the receiving path. It clears any pending loop or hotspot start and reports closed.
     * It clears isCloseWifiScan so scan results are accepted again, switches the views to the scan
     * layout and starts the loop through addShare.
     */
    private void addBusiness() {
        ZLog.d("bh addBusiness flag:" + flag);
        mAsyncHandler.removeCallbacksAndMessages(null);
        mMainHandler.removeCallbacksAndMessages(null);
        notifySystemShareStates("closed", true);
        flag = true;
        isCloseWifiScan = false;
        mModel.setRole(2);
        mTvWifiStartMain.setText(R.string.str_share_wifi_ap);
        mWifiStartTip.setVisibility(View.VISIBLE);
        mWifiStartTip2.setVisibility(View.INVISIBLE);
        mWaitingAdd.setVisibility(View.GONE);
        mWifiAdd.setVisibility(View.VISIBLE);
        mWifiStart.setVisibility(View.GONE);
        mWifiCapsuleButton.setInitSelected(1);
        // 扫描wifi
        mScanLayout.setVisibility(View.VISIBLE);
        // Only devices where isOldDevice holds run the scan animation here, matching the split in
        // onResume.
        if (mModel.isOldDevice()) {
            if (mAnimController != null) {
                mAnimController.startScanAnim();
            }
        }
        addShare();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ZLog.d(TAG, "onActivityResult requestCode:" + requestCode);
        switch (requestCode) {
            case REQUEST_CODE_INITGPS:
                initGPS();
                break;
            // Request code 124 reshows the open-hotspot dialog as long as the hotspot is still not
            // up.
            case 124:
                if (!isWifiApCreateSucessed) {
                    showOpenWifiApDialog(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Enters the sending path. It clears any receive loop, sets isCloseWifiScan so late scan
     * results are dropped, reports opened and swaps to the waiting views.
     */
    private void startBusiness(boolean isNeedShowAnimation) {
        ZLog.d("bh startBusiness flag:" + flag);
        mAsyncHandler.removeCallbacksAndMessages(null);
        mMainHandler.removeCallbacksAndMessages(null);
        notifySystemShareStates("opened", true);
        flag = false;
        mListView.setVisibility(View.GONE);
        isCloseWifiScan = true;
        mModel.setRole(1);
        mWifiAdd.setVisibility(View.GONE);
        mWifiStart.setVisibility(View.VISIBLE);
        mWifiCapsuleButton.setInitSelected(2);
        if (mWaterRipplesViewLayout != null && isNeedShowAnimation) {
            mWaterRipplesViewLayout.startWaterRipplesSearchAnimRunnable();
        }
        // On SDK above 24, when the brand string lacks the checked name, the open-hotspot dialog
        // is shown and the start is queued without delay; otherwise the start waits 600 ms. If the
        // hotspot flag is already set, the start is skipped and handled as an immediate success.
        if (!isShareWifiHotOpened) {
            if ((DeviceManagerUtils.getSdkVersion() > 24) && !DeviceManagerUtils.getDeviceBrand().contains("nubia")) {
                showOpenWifiApDialog(this);
                mAsyncHandler.sendEmptyMessage(MSG_START_BUSINESS);
            } else {
                mAsyncHandler.sendEmptyMessageDelayed(MSG_START_BUSINESS, 600);
            }
        } else {
            isShareWifiHotOpened = false;
            eventShareWifiApCreateSuccessed();
        }
    }

    private void startBusinessImpl() {
        wifiPresnter(WifiPresnterEnum.WIFI_AP_START, null);
    }

    /**
     * Called once the hotspot is up. It puts the device model into the title, swaps the two tips,
     * records isWifiApCreateSucessed and closes the open-hotspot dialog.
     */
    @Override
    protected void eventShareWifiApCreateSuccessed() {
        notifySystemShareStates("opened", true);
        mTvWifiStartMain.setText(getString(R.string.str_share_wifi_main, DeviceManagerUtils.getMobileModel()));
        mWaitingAdd.setVisibility(View.VISIBLE);
        mWifiStartTip.setVisibility(View.INVISIBLE);
        mWifiStartTip2.setVisibility(View.VISIBLE);
        isWifiApCreateSucessed = true;
        cancelOpenWifiApDialog();
    }

    @Override
    protected void eventShareWifiApConnectSuccessed() {
        // Starts the client on new devices or the server on old devices, each at most once. It
        // then sets isCloseWifiScan, moves on to TabSelectActivity and finishes this screen.
        if (mModel.isNewDevice() && !isClientNetworkStatus) {
            isClientNetworkStatus = true;
            ZLog.i("udp isNewDevice" + mModel.isNewDevice());
            NetworkExceptionHandlingClient client = new NetworkExceptionHandlingClient();
            client.connect();
        } else if (mModel.isOldDevice() && !isServerNetworkStatus) {
            isServerNetworkStatus = true;
            NetworkExceptionHandlingServer server = new NetworkExceptionHandlingServer();
            server.start();
            ZLog.i("udp isOldDevice" + mModel.isOldDevice());
        }
        isCloseWifiScan = true;
        Intent intent = new Intent();
        intent.setClass(ShareWifiMainActivity.this, TabSelectActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void eventFinishCurrentActivity() {
        finish();
    }

    /**
     * Rebuilds the list from scratch on each call. Only SSIDs ending in _S are kept. The shown
     * name is the text before the first match of the split marker, or the whole SSID when the
     * marker is absent. mWifiListResults is filled in the same loop, so its indexes line up with
     * the adapter rows that onItemClick uses.
     */
    private void showWifiList(List<ScanResult> wifiList) {
        mWifiListResults = new ArrayList<ScanResult>();
        ArrayList<String> data = new ArrayList<String>();
        for (int i = 0; i < wifiList.size(); i++) {
            if(!TextUtils.isEmpty(wifiList.get(i).SSID)){
                if(wifiList.get(i).SSID.endsWith("_S")) {
                    String[] wifiSsid = wifiList.get(i).SSID.split("_nubia");
                    data.add(wifiSsid[0]);
                    mWifiListResults.add(wifiList.get(i));
                }
            }
        }
        mScanLayout.setVisibility(View.GONE);
        mWifiAdd.setVisibility(View.INVISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mListView.setOnItemClickListener(this);
        mListAdapter = new ShareWifiListAdapter(getApplicationContext(), data);
        mListView.setAdapter(mListAdapter);
    }

    /**
     * Diffs the filtered SSIDs of this scan against those of the last one; only SSIDs containing
     * the marker and ending in _S count. Example: with filtered names A and B before and B and C
     * now, the intersection is B, addset is C and removeSet is A. One free slot then shows C, A's
     * slot is marked GONE and B's slot is left as it is.
     */
    private void showHeadPortrait(List<ScanResult> wifiList) {
        List<String> intersection = new ArrayList<String>();/*交集*/
        List<String> oldWifiNameList = new ArrayList<String>();
        List<String> newWifiNameList = new ArrayList<String>();
        List<String> addset = new ArrayList<String>();
        List<String> removeSet = new ArrayList<String>();

        List<ScanResult> newWifiList = new ArrayList<ScanResult>();
        for (int j = 0; j < wifiList.size(); j++) {
            if (!TextUtils.isEmpty(wifiList.get(j).SSID)) {
                if (wifiList.get(j).SSID.contains("_nubia") && wifiList.get(j).SSID.endsWith("_S")) {
                    newWifiNameList.add(wifiList.get(j).SSID);
                    newWifiList.add(wifiList.get(j));
                    ZLog.i("ZY", "NEW wifiList" + wifiList.get(j).SSID);
                }
            }
        }
        // Picks one of two centre labels depending on whether any matching SSID was found; the
        // bold style is applied only in the match case.
        if (newWifiList.size() == 0) {
            mScanLayout.setMyPhoneNameText(getString(R.string.share_wifi_scane));
        } else {
            mScanLayout.setMyPhoneNameText(getString(R.string.str_share_wifi_connection));
            mScanLayout.setMyPhoneNameTextBold();
        }
        if (null != mWifiList) {
            // mWifiList never holds more than six entries, because this method only runs for scans
            // of six or fewer, so index j also fits the six slots used in the log line.
            for (int j = 0; j < mWifiList.size(); j++) {
                if ((mWifiList.get(j).SSID != null) && (mWifiList.get(j).SSID.contains("_nubia") && mWifiList.get(j).SSID.endsWith("_S"))) {
                    oldWifiNameList.add(mWifiList.get(j).SSID);
                    ZLog.i("ZY", "OLD mwifiList" + mWifiList.get(j).SSID + " " + j + " " + mHeadPortraitLayouts.get(j).hashCode());
                }
            }
        }
        intersection.addAll(oldWifiNameList);
        intersection.retainAll(newWifiNameList);
        addset.addAll(newWifiNameList);
        addset.removeAll(intersection);
        removeSet.addAll(oldWifiNameList);
        removeSet.removeAll(intersection);
        ZLog.d("ZY", "bh addset:" + addset);
        ZLog.d("ZY", "bh removeSet:" + removeSet);
        setVisibleAndGone(addset, removeSet);
        for (int i = 0; i < newHeadPortraitLayoutList.size(); i++) {
            ZLog.i("ZY", "bh newHeadPortraitLayoutList getAttributeType:" + newHeadPortraitLayoutList.get(i).getPhoneNameString() + "--->" + newHeadPortraitLayoutList.get(i).getAttributeType());
        }
        // Only slots that changed in this refresh are animated; unchanged slots keep their current
        // state.
        mAnimController.startHeadPortraitsRefreshAnim(newHeadPortraitLayoutList);
        if (intersection != null) {
            intersection.clear();
        }
        if (newWifiNameList != null) {
            newWifiNameList.clear();
        }
        if (oldWifiNameList != null) {
            oldWifiNameList.clear();
        }
        if (intersection != null) {
            intersection.clear();
        }
        if (newHeadPortraitLayoutList != null) {
            newHeadPortraitLayoutList.clear();
        }
        if (mWifiList != null) {
            mWifiList.clear();
        }
        // mWifiList is replaced only after the diff, so the next call compares against this scan's
        // filtered list.
        mWifiList.addAll(newWifiList);
    }

    /**
     * Each added name takes the first slot that has no name yet or is GONE, and marks it VISIBLE;
     * if no slot qualifies, the name gets no slot. Each removed name marks every non-GONE slot
     * holding it as GONE. The old name stays on that slot until it is reused.
     */
    private void setVisibleAndGone(List<String> addSet, List<String> removeSet) {
        for (int i = 0; i < addSet.size(); i++) {
            for (int j = 0; j < mHeadPortraitLayouts.size(); j++) {
                String nameTemp = mHeadPortraitLayouts.get(j).getPhoneNameString();
                if(nameTemp==null || mHeadPortraitLayouts.get(j).getAttributeType().equals("GONE")){
                    mHeadPortraitLayouts.get(j).setAttributeType("VISIBLE");
                    mHeadPortraitLayouts.get(j).setPhoneNameString(addSet.get(i));
                    newHeadPortraitLayoutList.add(mHeadPortraitLayouts.get(j));
                    ZLog.d("ZY", "bh VISIBLE:" + i + " " + j + mHeadPortraitLayouts.get(j).hashCode());
                    break;
                }
            }
        }
        for (int i = 0; i < removeSet.size(); i++) {
            for (int j = 0; j < mHeadPortraitLayouts.size(); j++) {
                String nameTemp = mHeadPortraitLayouts.get(j).getPhoneNameString();
                if (nameTemp != null && nameTemp.equals(removeSet.get(i))) {
                    if(!mHeadPortraitLayouts.get(j).getAttributeType().equals("GONE")){
                        mHeadPortraitLayouts.get(j).setAttributeType("GONE");
                        newHeadPortraitLayoutList.add(mHeadPortraitLayouts.get(j));
                        ZLog.d("ZY", "bh GONE:" + i + " " + j + mHeadPortraitLayouts.get(j).hashCode());
                    }
                }
            }
        }
    }

    // 页面销毁时销毁所有线程运行的任务
    @Override
    protected void onDestroy() {
        // Quitting the looper drops any queued hotspot or receive work, and removing the main and
        // timeout messages stops the loop and countdown. The flags are then put back to their
        // starting values.
        super.onDestroy();
        if (mAsyncThread != null) {
            mAsyncThread.quit();
            mAsyncThread = null;
        }
        if (mAsyncHandler != null) {
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler = null;
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);
        }
        if (mWifiList != null) {
            mWifiList.clear();
        }
        if (mAnimController != null) {
            mAnimController.cancelAnim();
        }
        if (mScanLayout != null) {
            mScanLayout.cancelAnim();
        }
        if (mWaterRipplesViewLayout != null) {
            mWaterRipplesViewLayout.cancelAnim();
        }
        isCloseWifiScan = true;
        flag = true;
        isStop = false;
        isOne = false;
        if (mWifiCapsuleButton != null) {
            mWifiCapsuleButton.setInitSelected(1);
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity. ShareService, started in onCreate, is stopped here. The
        // same cleanup as onDestroy runs, except for quitting the thread, which onDestroy does
        // later.
        super.onBackPressed();
        Intent intent = new Intent(this, ShareService.class);
        stopService(intent);
        if (mWifiList != null) {
            mWifiList.clear();
        }
        if (mAnimController != null) {
            mAnimController.cancelAnim();
        }
        if (mScanLayout != null) {
            mScanLayout.cancelAnim();
        }
        if (mWaterRipplesViewLayout != null) {
            mWaterRipplesViewLayout.cancelAnim();
        }
        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);
        }
        isCloseWifiScan = true;
        flag = true;
        isStop = false;
        isOne = false;
    }

    @Override
    public void onClick(View view) {
        int num = 0;
        // Any click routed here sets isCloseWifiScan first, which freezes the avatars and ends the
        // receive loop at its next tick. For an avatar, the capsule switch and the tapped image
        // are disabled so the choice cannot change or repeat.
        isCloseWifiScan = true;
        switch (view.getId()) {
            case R.id.head:
                mWifiCapsuleButton.setEnabled(false);
                num = (Integer) view.getTag();
                view.setEnabled(false);

                getHeadPortraitName(num);

                break;
            default:
                break;
        }
    }

    @SuppressLint("UseSparseArrays")
    private void getHeadPortraitName(int num) {
        List<HeadPortraitLayout> headPortraitLayoutList = new ArrayList<HeadPortraitLayout>();
        for (int i = 0; i < mHeadPortraitLayouts.size(); i++) {
            ZLog.i("onClick:num:" + i + "-->Attribute:" + mHeadPortraitLayouts.get(i).getAttributeType());
            /* The past wifi*/
            if ((mHeadPortraitLayouts.get(i).getAttributeType().equals("SAME") && i != num) ||
                    (mHeadPortraitLayouts.get(i).getAttributeType().equals("VISIBLE") && i != num)
                ) {
                mHeadPortraitLayouts.get(i).setAttributeType("GONE");
                headPortraitLayoutList.add(mHeadPortraitLayouts.get(i));
            }
            /* current click wifi*/
            if ((mHeadPortraitLayouts.get(i).getAttributeType().equals("SAME") && i == num) ||
                    mHeadPortraitLayouts.get(i).getAttributeType().equals("VISIBLE") && i == num
                ) {
                mHeadPortraitLayouts.get(i).setAttributeType("VISIBLE");
                headPortraitLayoutList.add(mHeadPortraitLayouts.get(i));
                HashMap map = new HashMap();
                map.put(MAP_KEY_ONE, mHeadPortraitLayouts.get(i).getPhoneNameString());
                map.put(2, "sharewifi");
                ZLog.i("connection start wifi[0]-->" + mHeadPortraitLayouts.get(i).getPhoneNameString());
                wifiPresnter(WifiPresnterEnum.WIFI_CONNTECTION_START, map);
            }
        }
        if (!isOne) {
            isOne = true;
            dialogTimeOut(1);
        }
        mAnimController.startClickHeadPortraitAnim(headPortraitLayoutList);
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Disables the list and relabels the tapped row's role_name view as connecting at reduced
        // opacity. It then connects to the ScanResult at the same position. Unlike the avatar
        // path, it sets no key 2 and starts no timeout.
        if (!isItemClicked) {
            isItemClicked = true;
            mListView.setEnabled(false);
            TextView mTextView = (TextView) view.findViewById(R.id.role_name);
            mTextView.setText(getResources().getString(R.string.wifi_connecting));
            mTextView.setAlpha(0.57f);
            HashMap map = new HashMap();
            map.put(MAP_KEY_ONE, mWifiListResults.get(position).SSID);
            ZLog.i("start connect wifi-->" + mWifiListResults.get(position).SSID);
            wifiPresnter(WifiPresnterEnum.WIFI_CONNTECTION_START, map);
        }
    }

    @Override
    protected void eventShareWifiApCloseSuccessed() {
        super.eventShareWifiApCloseSuccessed();
        notifySystemShareStates("closed", true);
        isWifiApCreateSucessed = false;
    }

    @Override
    protected void showSyncApkDialog() {
        super.showSyncApkDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_local_version_need_update));

        builder.setNegativeButton(R.string.str_no_traffic_update,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ApkSyncManager.getInstance(getApplicationContext()).setIsUserReadyToInstall(true);
                        dialog.dismiss();
                        showDownloadingApkDialog();
                    }
                });
        AlertDialog nubiaAlertDialog = builder.create();
        nubiaAlertDialog
                .setCanceledOnTouchOutside(false);
        nubiaAlertDialog.show();
        nubiaAlertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog,
                                 int keyCode,
                                 KeyEvent event) {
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

    private void showDownloadingApkDialog() {
        // Builds a spinner with width 3 and radius 12 inside a dialog that cannot be cancelled;
        // nothing in this class dismisses it.
        View loadingView = LayoutInflater.from(this).inflate(R.layout.downloading_apk_dialog, null);
        LoadingView loading = (LoadingView) loadingView.findViewById(R.id.sync_apk_waiting);
        loading.setPaintColor(getResources().getColor(R.color.wifi_animation_big_color));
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
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 12 is the request code that checkPermission passes to PermissionInspector.
        switch (requestCode) {
            case 12:
                // An interrupted request has empty grantResults and is ignored.
                if (grantResults.length == 0) {
                    break;
                }
                boolean requestResult = true;
                // Any denied result shows a toast and finishes.
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        requestResult = false;
                        Toast.makeText(this, getResources().getString(R.string.str_permission), Toast.LENGTH_SHORT).show();
                        finish();
                        break;
                    }
                }
                // Only a full grant proceeds to the GPS check and from there to addBusiness.
                if (requestResult) {
                    initGPS();
                }
                ZLog.d(TAG, "onRequestPermissionsResult requestResult:" + requestResult);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * On Android O and later, turning airplane mode on shows the tip dialog, and turning it off
     * dismisses that dialog and finishes the screen. Below O only the dialog is dismissed. A
     * missing setting only prints the stack trace.
     */
    private class AirPlanModeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            try {
                isAirPlanModeOpen = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) == 1;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isAirPlanModeOpen && action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                    openAirPlanModeTipDialog();
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !isAirPlanModeOpen && action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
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
}
