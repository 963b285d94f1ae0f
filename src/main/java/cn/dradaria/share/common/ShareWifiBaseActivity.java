/*
 * Base activity for the Wi-Fi sharing screens. It forces portrait unless mIsNeedAutoOriention is
 * true when onCreate runs, takes the shared model from the application, and registers a
 * hotspot-state listener. Bus messages delivered on the main thread and hotspot state changes are
 * both turned into calls to empty protected hooks that subclasses override. wifiPresnter builds
 * one WifiController on first use and routes each Wi-Fi action to it. onDestroy dismisses the
 * hotspot dialog and undoes the bus registration from onResume and the listener registration from
 * startMessage.
 */
package cn.dradaria.share.common;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.wifi.ScanResult;
import android.os.Bundle;

import cn.dradaria.commonui.app.NubiaCenterAlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseUIActivity;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.utils.WifiCommonStateUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.WifiController;
import cn.dradaria.flycow.controller.wifi.WiFiAPListener;
import cn.dradaria.flycow.controller.wifi.WiFiAPListenerService;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.utils.WifiStateUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

public class ShareWifiBaseActivity extends BaseUIActivity {

    protected static final String KEY_DATA_CHANGED = "key_data_changed";

    /**
     * Built from the application context rather than this activity on the first wifiPresnter call,
     * then reused.
     */
    protected WifiController mWifiApPresenter;

    public FlycowModel mModel;

    protected final int REQUEST_CODE = 123;
    /**
     * Request code for the tethering settings screen opened from the hotspot dialog; subclasses
     * can match it in onActivityResult.
     */
    protected final int REQUEST_CODE2 = 124;

    /**
     * Assigned by startMessage and removed from WiFiAPListenerService in onDestroy; stays null if
     * an override of startMessage never assigns it.
     */
    protected WiFiAPListener mWiFiAPListener;

    // wifiap dialog
    private NubiaCenterAlertDialog mOpenWifiApDialog = null;
    
    /**
     * Read only once, in onCreate, so a subclass must set it to true before super.onCreate runs to
     * keep the device's own orientation.
     */
    protected boolean mIsNeedAutoOriention = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!mIsNeedAutoOriention) {
        	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        WifiCommonStateUtils.setNeedReset(true);
        FlycowApplication fcApp = (FlycowApplication)this.getApplication();
        mModel = fcApp.getModel();


        // The listener is added here and removed only in onDestroy, so it stays active across
        // pause and resume.
        startMessage();
    }

    @Override
    public void onResume() {
        // The check avoids a second registration on each resume, which EventBus refuses; sticky
        // registration also hands over the latest sticky LocalMessage at once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().registerSticky(this);
        }
        super.onResume();
    }

    @Override
    protected void onPause() {

        super.onPause();

    }

    @Override
    protected void onDestroy() {
        cancelOpenWifiApDialog();
        if (EventBus.getDefault() != null) {
            // Unregistering only here means events keep arriving while the activity is paused or
            // stopped.
            EventBus.getDefault().unregister(this);
        }
        if (mWiFiAPListener != null) {
            WiFiAPListenerService.removeWiFiAPListener(mWiFiAPListener);
        }

        super.onDestroy();
    }



    /**
     * EventBus invokes this on the main thread for each posted LocalMessage because of the method
     * name; the message type selects one hook, and types not listed are ignored.
     */
    public void onEventMainThread(LocalMessage event) {
        ZLog.d("BaseActivity LocalMessage:" + event.getmMessageType());

        switch (event.getmMessageType()) {
            case 414:
                eventTransferItem(event);
                break;
            case 419:
                eventCheckReceive(event);
                break;
            case 902:
                eventNewMoblieNetOpen();
                break;
            case 903:
                eventNewMoblieNetClose();
                break;
            case 908:
                eventStartSystemTransfer();
                break;
            case 909:
                eventCloseSystemTransfer();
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
            // Both codes mark the connection as lost before the failure hook runs, so later checks
            // of WifiStateUtils see the disconnection.
            case 301:
            case 313:
                WifiStateUtils.setHasDisconnection(true);
                eventReconnectFailed();
                break;
            // These three codes clear the disconnection flag before the success hook runs.
            case 300:
            case 322:
            case 703:
                ZLog.d("bh :703");
                WifiStateUtils.setHasDisconnection(false);
                eventReconnectSuccessed();
                break;

            case 911:
                showSyncApkDialog();
                break;
            case 912:
                syncApkCompleted();
                break;

            case 325:
                eventShareWifiApConnectSuccessed();
                break;
            case 326:
                eventFinishCurrentActivity();
                break;
            case 310:
                if (event != null) {
                    // the scan result list is stored under key 1
                    List<ScanResult> wifiList = (List<ScanResult>) event
                            .getData().get(1);
                    eventShareWifiScanList(wifiList);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Protected so subclasses can replace it; whatever it assigns to mWiFiAPListener is what
     * onDestroy removes.
     */
    protected void startMessage() {
        mWiFiAPListener = new WiFiAPListener() {
            @Override
            public void stateChanged(int state) {
                ZLog.d("WifiApService", "state= " + state);
                // Only states 13 and 11, which the log lines label as hotspot open and close
                // success, reach a hook; every other state is ignored.
                switch (state) {
                    case 13:
                        ZLog.i("WifiApService WIFI_AP_OPEN_SUCCESS");
                        eventShareWifiApCreateSuccessed();
                        break;
                    case 11:
                        eventShareWifiApCloseSuccessed();
                        ZLog.i("WifiApService WIFI_AP_CLOSE_SUCCESS:");
                        break;
                    default:
                        break;
                }
            }
        };
        WiFiAPListenerService.addWiFiAPListener(mWiFiAPListener);
    }

    /**
     * init wifi manager
     */
    protected void wifiPresnter(WifiStateUtils.WifiPresnterEnum wifistate, HashMap map) {
        // After this the controller is non-null, so the null checks in each case below always
        // pass.
        if (mWifiApPresenter == null) {
            mWifiApPresenter = new WifiController(getApplicationContext());
        }

        switch (wifistate) {
            case WIFI_AP_START:
                if (mWifiApPresenter != null) {
                    // WIFI_AP_START ignores the map argument and passes a new map holding "share"
                    // under key 1.
                    HashMap mapresult = new HashMap();
                    mapresult.put(1, "share");
                    mWifiApPresenter.startWifiAp(mapresult);
                }
                break;
            case WIFI_AP_RESTORATION:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.restorationWifiAp();
                }
                break;
            case WIFI_CONNTECTION_START:
                // Only connection start refuses a null map; the scan and cancel cases pass map on
                // even when it is null.
                if (mWifiApPresenter != null && null != map) {
                    mWifiApPresenter.startWifiConnection(map);
                }
                break;
            case WIFI_CONN_START:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.scanWifiConnection(map);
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
            case WIFI_STATE_CLOSE:
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.closeWifiAp();
                }
                break;
            default:
                break;
        }
    }



    /**
     * Does nothing when no dialog exists; clearing the field lets a later showOpenWifiApDialog
     * build a fresh one.
     */
    protected void cancelOpenWifiApDialog() {
        if (mOpenWifiApDialog != null) {
            mOpenWifiApDialog.cancel();
            mOpenWifiApDialog = null;
        }
    }

    /**
     * The dialog cannot be cancelled by back or outside touches, so the user must choose: the
     * positive button opens the tethering settings for result with REQUEST_CODE2, the negative one
     * finishes this activity.
     */
    protected void showOpenWifiApDialog(Context cxt) {
        mOpenWifiApDialog = new NubiaCenterAlertDialog.Builder(cxt)
                .setTitle(getString(R.string.str_wifihot_not_support))
                .setPositiveButton(R.string.str_goto_start_wifi_hotspot,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                // An explicit component opens the Settings app's tethering screen
                                // directly instead of resolving an intent action.
                                ComponentName comp = new ComponentName(
                                        "com.android.settings",
                                        "com.android.settings.TetherSettings");
                                intent.setComponent(comp);
                                ShareWifiBaseActivity.this.startActivityForResult(
                                        intent, REQUEST_CODE2);
                            }
                        })
                .setNegativeButton(R.string.exit_send,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        }).setCancelable(false).create();

        mOpenWifiApDialog.show();
    }

	/**
	 * Empty hook run by mIconAnimReceiver when the icon-check broadcast arrives; subclasses
	 * override it.
	 */
	protected void notifyIconAnim() {
	}
	
	private BroadcastReceiver mIconAnimReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent != null) {
				String action = intent.getAction();
				if("cn.dradaria.launcher.fancyicon.check".equals(action)) {
					notifyIconAnim();
				}
			}
		}
		
	};
	
	/**
	 * Not called from this class; a subclass that registers must pair it with
	 * unRegisterIconAnimReceiver in its own lifecycle.
	 */
	protected void registerIconAnimReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.dradaria.launcher.fancyicon.check");
		registerReceiver(mIconAnimReceiver, filter);
	}
	
	protected void unRegisterIconAnimReceiver() {
		// Android throws IllegalArgumentException for a receiver that is not registered, so call
		// this only after registerIconAnimReceiver.
		unregisterReceiver(mIconAnimReceiver);
	}


    /**
     * Empty default hooks called from onEventMainThread and the hotspot listener; subclasses
     * override just the ones they need.
     */
    protected void eventShareWifiApCreateSuccessed(){}
    protected void eventShareWifiApCloseSuccessed(){}
    protected void eventShareWifiConnectSuccessed(){}
    protected void eventShareWifiApConnectSuccessed(){}
    protected void eventFinishCurrentActivity(){}
    protected void eventShareWifiScanList(List<ScanResult> wifiList){}
    protected void eventReconnectSuccessed(){}
    protected void eventReconnectFailed(){}
    protected void eventContactRestoreCompleted(){}
    protected void eventSmsRestoreCompleted(){}
    protected void eventCallLogRestoreCompleted(){}
    protected void eventNewMoblieNetClose(){}
    protected void eventNewMoblieNetOpen(){}
    protected void eventCheckReceive(LocalMessage event){}
    protected void eventTransferItem(LocalMessage event){}
    protected void eventStartSystemTransfer(){}
    protected void eventCloseSystemTransfer(){}
    protected void syncApkCompleted(){}
    protected void showSyncApkDialog(){}


}
