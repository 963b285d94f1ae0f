/*
 * Base activity for the transfer screens. onCreate takes the shared FlycowModel from the
 * application and registers a hotspot-state listener, onResume registers the activity with the
 * default EventBus, and onDestroy undoes both. LocalMessage and NMessage events arriving on the
 * main thread go first to a handler chosen by whether the model reports a new or an old device,
 * then through a shared switch. Each branch calls a protected hook that is empty here, so
 * subclasses override only the hooks they need. Helpers also swap fragments into the container,
 * stop the socket services by role, and send commands to a WifiController that is created on first
 * use.
 */
package cn.dradaria.flycow.common;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.os.Bundle;
import android.widget.Toast;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.WifiCommonStateUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.compatible.ApkSyncManager;
import cn.dradaria.flycow.controller.ClientService;
import cn.dradaria.flycow.controller.ServerService;
import cn.dradaria.flycow.controller.WifiController;
import cn.dradaria.flycow.controller.wifi.WiFiAPListener;
import cn.dradaria.flycow.controller.wifi.WiFiAPListenerService;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

public class BaseActivity extends BaseUIActivity {

    /**
     * The initial value 0 of mConnectionStatus equals CONNECTING_STATUS_CONNECTED.
     */
    public static final int CONNECTING_STATUS_CONNECTED = 0;
    public static final int CONNECTING_STATUS_DISCONNECTED = 1;

    /**
     * Layout id that receives fragments. It is 0 until setmFragmentContainer is called, and all
     * three fragment helpers read it through getmFragmentContainer, so it must be set before they
     * run.
     */
    protected int mFragmentContainer;
    /**
     * Assigned in onCreate. Event routing and the service-stop helpers read isNewDevice and
     * isOldDevice from it, so none of them may run before onCreate.
     */
    public FlycowModel mModel;
    protected int mConnectionStatus = 0;
    /**
     * Reset to false in every onResume.
     */
    protected boolean isInBackground = false;
    /**
     * Created on the first wifiPresnter call with the application context, then reused by later
     * calls.
     */
    protected WifiController mWifiApPresenter;
    /**
     * Holds the listener instance so that onDestroy can remove exactly that object from
     * WiFiAPListenerService.
     */
    protected WiFiAPListener mWiFiAPListener;
    protected String mMassage;

    protected void setmFragmentContainer(int fragmentContainer) {
        this.mFragmentContainer = fragmentContainer;
    }

    public int getmFragmentContainer() {
        return this.mFragmentContainer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the app's Application class to be FlycowApplication, otherwise it
        // throws ClassCastException.
        FlycowApplication application = (FlycowApplication) getApplication();
        mModel = application.getModel();
        // Registers the listener once per creation; onDestroy removes it again.
        startMessage();
    }

    /**
     * Despite its name, this returns the model's old-device flag, not the model.
     */
    public boolean getModel() {
        return mModel.isOldDevice();
    }

    /**
     * Assigning the anonymous listener to mWiFiAPListener inside the call keeps a reference for
     * the removal in onDestroy.
     */
    protected void startMessage() {
        WiFiAPListenerService.addWiFiAPListener(mWiFiAPListener
                = new WiFiAPListener() {
            @Override
            public void stateChanged(int state) {
                ZLog.d("WifiApService", "state= " + state);
                // Only state 13, logged as open success, and state 11, logged as close success,
                // reach hooks. States 10, 12 and 14 are only logged, and any other value is
                // ignored.
                switch (state) {
                    case 10:
                        ZLog.d("WifiApService WIFI_AP_CLOSEING");
                        break;
                    case 12:
                        ZLog.d("WifiApService WIFI_AP_OPENING");
                        break;
                    case 13:
                        ZLog.i("WifiApService WIFI_AP_OPEN_SUCCESS");
                        eventNewWifiApCreateSuccessed();
                        break;
                    case 11:
                        ZLog.i("WifiApService WIFI_AP_CLOSE_SUCCESS:");
                        eventLastWifiApClosedSuccessed();
                        break;
                    case 14:
                        ZLog.d("WifiApService STATE FAILED!");
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 开启或关闭wifi热点
     */
    protected void wifiPresnter(WifiStateUtils.WifiPresnterEnum wifiState, HashMap map) {
        // Maps each WifiPresnterEnum command to one WifiController call. The controller is built
        // lazily just above, so it exists by the time the switch runs.
        ZLog.i("wifiPresnter:" + wifiState + "-map:" + map);
        if (mWifiApPresenter == null) {
            mWifiApPresenter = new WifiController(getApplicationContext());
        }
        switch (wifiState) {
            case WIFI_CONN_START:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.scanWifiConnection(map);
                }
                break;
            case WIFI_CONNTECTION_START:
                // This branch skips a null map, while WIFI_CONN_START and WIFI_CONN_CANCEL pass
                // the caller's map through unchecked.
                if (mWifiApPresenter != null && map != null) {
                    mWifiApPresenter.startWifiConnection(map);
                }
                break;
            case WIFI_AP_RESTORATION:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.restorationWifiAp();
                }
                break;
            case CLEAR_WIFI_BLACK_LIST:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.clearWifiBlackList();
                }
                break;
            case WIFI_AP_START:
                if (mWifiApPresenter != null) {
                    // Builds a new map instead of forwarding the caller's. Key 1 always holds the
                    // fixed name "flycow", and key 2 is set to true whenever the caller's map
                    // contains key 2, whatever its value. For example, a caller map {2: false}
                    // yields {1: "flycow", 2: true}, and a null map yields {1: "flycow"}.
                    HashMap mapResult = new HashMap();
                    mapResult.put(1, "flycow");
                    if (map != null && map.containsKey(2)) {
                        mapResult.put(2, true);
                    }
                    mWifiApPresenter.startWifiAp(mapResult);
                }
                break;
            case WIFI_STATE_CLOSE:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.closeWifiAp();
                }
                break;
            case WIFI_CONN_RESTORATION:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.restorationWifiConnection();
                }
                break;
            case WIFI_CONN_CANCEL:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.closeWifiConnection(map);
                }
                break;
            default:
                break;
        }
    }

    protected void stopSocketServer() {
        // Only the new-device role stops ServerService. For any other role the call does nothing.
        if (mModel.isNewDevice()) {
            Intent intent = new Intent();
            intent.setClass(this, ServerService.class);
            stopService(intent);
        }
    }

    protected void stopSocketClient() {
        // The old-device role stops ClientService, mirroring stopSocketServer.
        if (mModel.isOldDevice()) {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), ClientService.class);
            stopService(intent);
        }
    }

    protected void replaceFragment(BaseFragment fragment, FragmentManager fragmentManager, boolean addBackStack) {
        // Pops the whole back stack synchronously, because a null name with
        // POP_BACK_STACK_INCLUSIVE pops every entry, so the new fragment starts a fresh history.
        // With addBackStack false, the back stack is left empty.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(getmFragmentContainer(), fragment);
        if (addBackStack) {
            ft.addToBackStack(fragment.getClass().getName());
        }
        // commitAllowingStateLoss lets the commit go through even after onSaveInstanceState, at
        // the cost of the change being lost if state is later restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * Same clearing as replaceFragment, but the fragment is added on top of whatever sits in the
     * container, and a back-stack entry named after its class is always recorded.
     */
    protected void addFristFragment(BaseFragment fragment, FragmentManager fragmentManager) {
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(getmFragmentContainer(), fragment);
        ft.addToBackStack(fragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    /**
     * Unlike replaceFragment, this keeps the existing back stack and pushes one more entry. It
     * also accepts any Fragment, not just BaseFragment.
     */
    protected void replaseFragment(Fragment fragment, FragmentManager fragmentManager) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(getmFragmentContainer(), fragment);
        ft.addToBackStack(fragment.getClass().getName());
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        // onResume runs on every return to the foreground, but unregistering happens only in
        // onDestroy, and greenrobot EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.onResume();
        isInBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handles LocalMessage codes for the new-device role. Code 904 stops the server service before
     * showing a toast, and code 703 runs the UI hook before the reconnect hook.
     */
    private void newDeviceThreadMessage(LocalMessage event) {
        switch (event.getmMessageType()) {
            case 413:
                eventTansferGetFileList();
                break;
            case 906:
                eventWechatTransferData(event);
                break;
            case 907:
                eventWechatTransferOk();
                break;
            case 904:
                stopSocketServer();
                Toast.makeText(getApplicationContext(),
                        getText(R.string.str_vername_dis),
                        Toast.LENGTH_LONG).show();
                break;
            case 902:
                eventNewMoblieNetOpen();
                break;
            case 903:
                eventNewMoblieNetClose();
                break;
            case 703:
                eventNewConnectSuccessedUi();
                eventReconnectSuccessed();
                break;
            default:
                break;
        }
    }

    protected void eventWechatTransferOk() {

    }

    /**
     * Handles LocalMessage codes for the old-device role. Code 905 stops the client service and
     * shows the same toast as the new-device code 904.
     */
    private void oldDeviceThreadMessage(LocalMessage event) {
        switch (event.getmMessageType()) {
            case 310:
                // Unchecked cast of the value at data key 1. This assumes getData() is non-null
                // for code 310, which unlike code 318 is not checked.
                List<ScanResult> scanResults = (List<ScanResult>) event.getData()
                        .get(1);
                eventOldWifiScanList(scanResults);
                break;
            case 317:
                eventOldFinishMatchUi();
                break;
            case 315:
                eventOldTransferWifiHotClose();
                break;
            case 316:
                eventOldConnectTimeOut();
                break;
            case 318:
                if (event.getData() != null) {
                    eventConnectStart(event);
                }
                break;
            case 905:
                stopSocketClient();
                Toast.makeText(getApplicationContext(),
                        getText(R.string.str_vername_dis),
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    /**
     * Handles NMessage codes for the old-device role. For code 703, the service info,
     * connect-success and reconnect hooks run only when ApkSyncManager reports both versions
     * compatible; otherwise oppositeVersionTooOld runs instead.
     */
    private void oldDeviceNetWordMessage(NMessage event) {
        ZLog.d("BaseActivity onEventMainThread mModel:isOldDevice:"
                + event.getUiMessageType());
        switch (event.getUiMessageType()) {
            case 703:
                if (ApkSyncManager.getInstance(this).checkIsBothVersionsCompatible()) {
                    eventSaveNewDeviceServiceInfo(event.getData());
                    eventOldConnectSuccessed();
                    eventReconnectSuccessed();
                } else {
                    oppositeVersionTooOld();
                }
                break;
            case 704:
                eventShowRetryDialog();
                break;
            case 707:
                eventOldBackMainUI();
                break;
            case 718:
                eventOldToWifiApCloseDlg();
                break;
            case 722:
                eventUpdateProgressFromSocket(event);
                break;
            case 725:
                eventPauseTransfer();
                break;
            case 726:
                eventContinueTransfer();
                break;
            case 732:
                eventAppDataTransfer();
                break;
            case 733:
                eventWechatDataTransfer(event);
                break;
            case 734:
                eventRecvAppDataFnish();
                break;
            case 735:
                eventSendNextAppData(event);
                break;
            default:
                break;
        }
    }

    /**
     * Handles NMessage codes for the new-device role. Codes 725 and 726 reach the same pause and
     * continue hooks as in the old-device handler.
     */
    private void newDeviceNetWordMessage(NMessage event) {
        ZLog.d("BaseActivity onEventMainThread mModel:isNewDevice"
                + event.getUiMessageType());
        switch (event.getUiMessageType()) {
            case 702:
                // Code 702 is dropped when it carries no data, so eventNewSendButton always
                // receives a non-null map.
                if (event.getData() != null) {
                    eventNewSendButton(event.getData());
                }
                break;
            case 711:
                eventNewContinueTransferCancel();
                break;
            case 725:
                eventPauseTransfer();
                break;
            case 726:
                eventContinueTransfer();
                break;
            case 736:
                eventSelectDataActReady();
                break;
            default:
                break;
        }
    }

    /**
     * EventBus calls this by name on the main thread. No code appears in both a role switch and
     * the shared switch, so each LocalMessage triggers at most one branch. If the model reports
     * neither role, only the shared codes are handled.
     */
    public void onEventMainThread(LocalMessage event) {
        ZLog.d("BaseActivity LocalMessage:" + event.getmMessageType());
        if (mModel.isNewDevice()) {
            newDeviceThreadMessage(event);
        } else if (mModel.isOldDevice()) {
            oldDeviceThreadMessage(event);
        }
        switch (event.getmMessageType()) {
            case 245:
                eventAfterJudge32CpuRisk();
                break;
            case 246:
                eventRemindRiskInstall32Cpu();
                break;
            case 240:
                eventContactRestoreCompleted();
                break;
            case 241:
                eventSmsRestoreCompleted();
                break;
            case 242:
                eventCallLogRestoreCompleted();
                break;
            case 247:
                eventAppRestoreInstall32Cpu(event);
                break;
            case 301:
                eventReconnectFailed();
                break;
            case 303:
                eventSocketReconnectFailed();
                break;
            case 411:
                eventPauseTransfer();
                break;
            case 412:
                eventContinueTransfer();
                break;
            case 420:
                eventTransferJsonError();
                break;
            case 901:
                eventSkipToVIP();
                break;
            case 910:
                oppositeVersionTooOld();
                break;
            case 911:
                showSyncApkDialog();
                break;
            case 912:
                syncApkCompleted();
                break;
            default:
                break;
        }
    }

    /**
     * EventBus calls this method on a background thread, so overrides of start5GBandWifiConnect
     * run off the main thread. Only code 327 is acted on.
     */
    public void onEventAsync(LocalMessage event) {
        if (event != null && event.getmMessageType() == 327) {
            start5GBandWifiConnect();
        }
    }


    /**
     * Same two-stage routing as the LocalMessage handler. Code 714, which BaseDialog posts from
     * its insufficient-space dialog, is handled for both roles, always with arguments (true,
     * false).
     */
    public void onEventMainThread(NMessage event) {
        ZLog.d("BaseActivity NMessage:" + event.getUiMessageType());
        if (mModel.isNewDevice()) {
            newDeviceNetWordMessage(event);
        } else if (mModel.isOldDevice()) {
            oldDeviceNetWordMessage(event);
        }
        switch (event.getUiMessageType()) {
            case 714:
                if (mModel.isNewDevice()) {
                    eventAsyncCancelReceive(true, false);
                } else {
                    eventCancelReceive(true, false);
                }
                break;
            default:
                break;
        }
    }

    protected void updateUI(NMessage event) {

    }

    /**
     * Runs after the new-device LocalMessage 703, and after the old-device NMessage 703 once
     * versions are compatible.
     */
    protected void eventReconnectSuccessed() {

    }

    protected void eventReconnectFailed() {

    }

    protected void eventSocketReconnectFailed() {

    }

    protected void eventTansferGetFileList() {

    }

    protected void eventWechatTransferData(LocalMessage event) {

    }

    protected void eventStartTransfer() {

    }

    protected void eventUpdateProgressFromSocket(NMessage event) {

    }

    protected void eventShowRetryDialog() {

    }

    /**
     * Reached from NMessage 714 when the model is not a new device.
     */
    protected void eventCancelReceive(boolean isCancelTransfer, boolean isSowDialog) {

    }

    /**
     * Reached from NMessage 714 when the model is a new device.
     */
    protected void eventAsyncCancelReceive(boolean isCancelTransfer, boolean isSowDialog) {

    }

    /**
     * Reached from LocalMessage 411 and, for either role, NMessage 725.
     */
    protected void eventPauseTransfer() {

    }

    /**
     * Reached from LocalMessage 412 and, for either role, NMessage 726.
     */
    protected void eventContinueTransfer() {

    }

    protected void eventTransferJsonError() {

    }

    protected void eventWechatDataTransfer(NMessage event) {

    }

    protected void eventAppDataTransfer() {

    }

    protected void eventUpdateAppDataUI(LocalMessage event) {

    }

    protected void eventRecvAppDataFnish() {

    }

    protected void eventSendNextAppData(NMessage event) {

    }

    protected void eventOldToWifiApCloseDlg() {

    }

    protected void eventConnectStart(LocalMessage event) {

    }

    protected void eventOldWifiScanList(List<ScanResult> data) {

    }

    protected void eventOldConnectSuccessed() {

    }

    protected void eventSaveNewDeviceServiceInfo(HashMap<Integer, Object> map) {

    }

    protected void eventOldBackMainUI() {

    }

    protected void eventOldTransferWifiHotClose() {

    }

    protected void eventOldConnectTimeOut() {

    }

    protected void eventOldFinishMatchUi() {

    }

    protected void eventNewContinueTransferCancel() {

    }

    protected void eventNewSendButton(HashMap<Integer, Object> map) {
    }

    protected void eventNewConnectSuccessedUi() {
    }

    protected void eventNewMoblieNetClose() {
    }

    protected void eventNewMoblieNetOpen() {
    }

    protected void eventNewWifiApCreateSuccessed() {

    }

    protected void eventLastWifiApClosedSuccessed() {

    }

    protected void eventResetOpenWifiAp() {

    }

    protected void eventContactRestoreCompleted() {

    }

    protected void eventSmsRestoreCompleted() {

    }

    protected void eventCallLogRestoreCompleted() {

    }

    protected void eventAfterJudge32CpuRisk() {

    }

    protected void eventAppRestoreInstall32Cpu(LocalMessage event) {

    }

    protected void eventRemindRiskInstall32Cpu() {

    }

    protected void eventSelectDataActReady() {

    }

    protected void eventSkipToVIP() {

    }

    /**
     * Reached from LocalMessage 910, and from the old-device NMessage 703 when versions are
     * incompatible.
     */
    protected void oppositeVersionTooOld() {

    }

    protected void showSyncApkDialog() {

    }

    protected void syncApkCompleted() {

    }

    /**
     * Called from onEventAsync, so overrides run on an EventBus background thread.
     */
    protected void start5GBandWifiConnect() {

    }

    /**
     * Ignores its argument and always finishes the activity.
     */
    protected void circle(boolean allTransferSize) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault() != null) {
            // Unregistering only here keeps the activity receiving events while it is paused or
            // stopped.
            EventBus.getDefault().unregister(this);
        }
        if (mWiFiAPListener != null) {
            WiFiAPListenerService.removeWiFiAPListener(mWiFiAPListener);
        }
        super.onDestroy();
    }

    /**
     * Turns Wi-Fi on, then opens the system Wi-Fi settings restricted to the settings package,
     * with an extra asking it to move on once connected. finish only runs if startActivity
     * succeeded, so the activity stays open when no settings screen is found.
     */
    protected void startWIFIActivity(){
        //open wifi
        WifiCommonStateUtils.setWifiEnabled(this.getApplicationContext(), true);
        try {
            Intent wifiSettingIntent = new Intent("android.settings.WIFI_SETTINGS");
            wifiSettingIntent.setPackage("com.android.settings");
            wifiSettingIntent.putExtra("wifi_enable_next_on_connect", true);
            startActivity(wifiSettingIntent);
            overridePendingTransition(R.anim.nubia_activity_close_enter,
                    R.anim.nubia_activity_close_exit);
            finish();
        } catch (ActivityNotFoundException e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Targets an explicit component. If that activity is not installed, startActivity throws
     * ActivityNotFoundException, which is caught and printed.
     */
    protected void startVIPActivity(){
        try {
            Intent vipIntent = new Intent("cn.dradaria.account.SETUP_SIM_ACTION");
            vipIntent.setClassName("cn.dradaria.accounts", "cn.dradaria.accounts.AccountIntroActivity");
            startActivity(vipIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    protected void notifyIconAnim() {
    }

    /**
     * Must be paired with unRegisterIconAnimReceiver, because Android throws
     * IllegalArgumentException when unregistering a receiver that is not registered.
     */
    protected void registerIconAnimReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.dradaria.launcher.fancyicon.check");
        this.registerReceiver(mIconAnimReceiver, intentFilter);
    }

    protected void unRegisterIconAnimReceiver() {
        this.unregisterReceiver(mIconAnimReceiver);
    }

    private BroadcastReceiver mIconAnimReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only an intent carrying the same action that the filter registers triggers
            // notifyIconAnim.
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("cn.dradaria.launcher.fancyicon.check".equals(action)) {
                notifyIconAnim();
            }
        }
    };

    protected void adjustLayout(int height) {
    }

    /**
     * Shows the dialog at most once per install, gated by the sim_already_notifyed preference. The
     * class is loaded by name and called through reflection with its Context constructor and
     * showTransferDialog(false). The flag is set only after invoke succeeds, so a missing class or
     * a failing call leaves it false and the attempt repeats on the next call.
     */
    protected void notifyAlreadyTransferd(){
        boolean alreadyNotifyed = PreferenceUtils.getPrefBoolean(getApplicationContext(), "sim_already_notifyed", false);
        ZLog.d("notifysim","alreadyNotifyed :"+alreadyNotifyed);
        if (!alreadyNotifyed) {
            try {
                ZLog.d("notifysim","NBTelephonyManager showTransferDialog");
                Class<?> clazz = Class.forName("cn.dradaria.telframeadapter.common.NBTelephonyManager");
                Constructor<?> con = clazz.getConstructor(Context.class);
                Object mNBTelephonyManager = con.newInstance(getApplicationContext());
                Method showTransferDialog = clazz.getMethod("showTransferDialog", boolean.class);
                showTransferDialog.invoke(mNBTelephonyManager, false);
                PreferenceUtils.setPrefBoolean(getApplicationContext(), "sim_already_notifyed", true);
            } catch (Exception e) {
                e.printStackTrace();
                ZLog.e("notifysim","notifyAlreadyTransferd Exception");
            }
        }
    }

}
