/*
 * A screen with no visible content that runs after the base activity's consent and permission flow
 * for system sharing. When permissions are granted it starts SystemShareService and finishes after
 * 500 ms. When consent is cancelled, it reports a "closed" share state through
 * SystemShareProviderUpdater and finishes. Either choice on the settings prompt also reports
 * "closed", stops the service and finishes. A home-key receiver, registered only while the screen
 * is resumed, also reports "closed". If permissions were never granted, onDestroy asks the base
 * class to restore the Wi-Fi hotspot state.
 */
package cn.dradaria.system.share.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.ReYunStatisticConst;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.ui.widget.CommonalityUi;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.common.ShareWifiBaseActivity;
import cn.dradaria.system.share.SystemShareProviderUpdater;
import cn.dradaria.system.share.SystemShareService;

public class CheckPermissionActivity extends ShareWifiBaseActivity {
    /**
     * Set only by onPermissionGranted and cleared by doOnPermissionDenied; onDestroy reads it to
     * decide whether to restore the hotspot.
     */
    private boolean mIsAllPermissionGranted = false;
    private HomeKeyEventReceiver mHomeKeyEventReceiver;
    private IntentFilter mHomekeyIntentFilter;
    /**
     * Records whether the receiver is registered, so onPause never unregisters a receiver that
     * isn't registered (which throws IllegalArgumentException) and onResume never registers it
     * twice.
     */
    private boolean mHomeKeyReceiverTag = false;

    /**
     * Milliseconds between a decision and finish().
     */
    private static final long TIME_WAIT_FOR_FINISH = 500;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        mIsNeedAutoOriention = true;
        ZLog.i("onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_layout);
        CommonalityUi.setNaviTranslucent(getWindow());
        mHomeKeyEventReceiver = new HomeKeyEventReceiver();
        // ACTION_CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs close, including on a home
        // press; the receiver tells the cases apart by the reason extra.
        mHomekeyIntentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    @Override
    protected void onCTAPrepared() {
        super.onCTAPrepared();
        CommonUtils.closeControlCenter2(this);
    }

    @Override
    protected void onCTACancelled() {
        // Cancelled consent reports the closed state but, unlike denial, does not stop the
        // service.
        super.onCTACancelled();
        notifySystemShareClose();
        delayFinish();
    }

    @Override
    protected void onCTACompleted() {
        super.onCTACompleted();
        ReYunStatisticConst.trackInit(getApplicationContext());
        ReYunStatisticConst.sendEvent("click_system_control_panel_to_notify_open_share_count");
        CommonUtils.closeControlCenter2(this);
    }

    @Override
    protected void onPermissionGranted() {
        super.onPermissionGranted();
        mIsAllPermissionGranted = true;
        doOnPermissionGranted();
    }

    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();
    }

    private void doOnPermissionGranted() {
        ZLog.i("doOnPermissionGranted");
        // When reached from onPermissionGranted the flag is already true, so that path starts the
        // service; the false branch only finishes.
        if (!mIsAllPermissionGranted) {
            delayFinish();
        } else {
            Intent service = new Intent(CheckPermissionActivity.this, SystemShareService.class);
            CheckPermissionActivity.this.startService(service);
            delayFinish();
        }
    }

    /**
     * Both answers on the go-to-settings prompt are treated as a denial.
     */
    @Override
    protected void onToSetNegative() {
        super.onToSetNegative();
        doOnPermissionDenied();
    }

    @Override
    protected void onToSetPositive() {
        super.onToSetPositive();
        doOnPermissionDenied();
    }

    private void delayFinish() {
        ZLog.i("delay to finish....");
        // The Handler uses the calling thread's looper; finish() runs 500 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                finish();
            }
        }, TIME_WAIT_FOR_FINISH);
    }

    private void doOnPermissionDenied() {
        mIsAllPermissionGranted = false;
        stopSystemShare();
        delayFinish();
    }

    private void stopSystemShare() {
        // The closed state is published before the service is stopped.
        notifySystemShareClose();
        Intent intent = new Intent(CheckPermissionActivity.this, SystemShareService.class);
        stopService(intent);
    }

    private void notifySystemShareClose() {
        notifySystemShareStates("closed", true);
    }

    private void notifySystemShareStates(String states, boolean callable) {
        notifySystemShareStates(states, callable, false);
    }

    private void notifySystemShareStates(String states, boolean callable, boolean transfer) {
        // Pushes the state string with its callable and transfer flags in a single update.
        SystemShareProviderUpdater updater = new SystemShareProviderUpdater(
                CheckPermissionActivity.this, states, callable, transfer);
        updater.update();
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with registering in onResume, so home presses are handled only
        // while this screen is in the foreground.
        if (mHomeKeyReceiverTag) {
            mHomeKeyReceiverTag = false;
            unregisterReceiver(mHomeKeyEventReceiver);
            ZLog.d("jc: unregisterReceiver");
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZLog.i("onResume");
        if (!mHomeKeyReceiverTag) {
            mHomeKeyReceiverTag = true;
            registerReceiver(mHomeKeyEventReceiver, mHomekeyIntentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Restores the hotspot only when permissions were not granted: a denial, a cancelled
        // consent, or leaving before any result.
        if (!mIsAllPermissionGranted) {
            restoration();
        }

    }

    private void restoration() {
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_RESTORATION, null);
    }

    @Override
    public void onBackPressed() {
        // The back key is ignored on this screen.
    }

    private class HomeKeyEventReceiver extends BroadcastReceiver {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                ZLog.d("jc: reason: " + reason);
                // TextUtils.equals accepts a null reason; other reasons, such as the recent-apps
                // key, are ignored.
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    ZLog.d("jc: home pressed ");
                    notifySystemShareClose();
                }
            }
        }
    }
}
