/*
 * Start screen where the user picks whether this phone is the new or the old device in a transfer.
 * Choosing new starts a Wi-Fi hotspot through WifiPresenter, sets role 1 and opens
 * WaitOldDeviceMatchActivity; choosing old starts a Wi-Fi connection and ClientService, sets role
 * 2 and opens MatchActivity. When the user comes back and the matching Global connection flag is
 * set, onResume stops the socket service for that role, restores the Wi-Fi state on a background
 * thread and shows a blocking dialog for a few seconds. A hotspot state listener is registered in
 * onCreate and removed again in onDestroy, which also restores Wi-Fi for whichever role the model
 * reports.
 */
package cn.dradaria.flycow.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.controller.ClientService;
import cn.dradaria.flycow.controller.ServerService;
import cn.dradaria.flycow.controller.wifi.WiFiAPListener;
import cn.dradaria.flycow.controller.wifi.WiFiAPListenerService;
import cn.dradaria.flycow.controller.wifi.WifiPresenter;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.ui.wifi.MatchActivity;
import cn.dradaria.flycow.ui.wifi.WaitOldDeviceMatchActivity;
import cn.dradaria.flycow.utils.CheckVersion;
import cn.dradaria.flycow.utils.Global;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.common.utils.WifiCommonStateUtils;
import cn.dradaria.flycow.common.utils.ZLog;

import de.greenrobot.event.EventBus;

public class FlyCowActivity extends BaseActivity {

    /**
     * Set true in onCreate and false once a role is picked; onResume only restores Wi-Fi while it
     * is false.
     */
    private boolean isStopWifiAp = false;
    private Context mContext;
    private FlycowModel mModel;
    private WifiPresenter mWifiApPresenter;
    private WiFiAPListener mWiFiAPListener;
    private AlertDialog circleDialog = null;
    private static final int ANIMATION_TIME = 5000;

    public static final String UPDATE_TIME = "update_time";
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";

    /**
     * The hotspot listener is registered before the layout is used, and the "noDialog" preference
     * is set before the upgrade check runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlycowApplication app = (FlycowApplication) getApplication();
        mModel = app.getModel();
        setContentView(R.layout.activity_wifi);
        startWifiApMessage();
        mContext = getApplicationContext();
        isStopWifiAp = true;
        WifiCommonStateUtils.setNeedReset(true);
        initView();
        PreferenceUtils.setPrefBoolean(this, "noDialog", true);
        new CheckVersion().checkUpgrade(this, false);
    }

    private void initView() {
        View selectedNewDevice = findViewById(R.id.select_new_device);
        selectedNewDevice.setOnClickListener(new View.OnClickListener() {
            // 开启热点，选择为新设备，跳转到等待旧设备匹配界面
            @Override
            public void onClick(View v) {
                // A fresh presenter is built on each click, using the application context rather
                // than the activity.
                mWifiApPresenter = new WifiPresenter(mContext);
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.startWifiAp();
                }
                isStopWifiAp = false;
                mModel.setRole(1);
                Intent waitActivtiyintent = new Intent(FlyCowActivity.this,
                        WaitOldDeviceMatchActivity.class);
                startActivity(waitActivtiyintent);
            }
        });

        View selectedOldDevice = findViewById(R.id.select_old_device);
        selectedOldDevice.setOnClickListener(new View.OnClickListener() {
            // 启动客户端，选择为旧设备，跳转到匹配界面
            @Override
            public void onClick(View v) {
                mWifiApPresenter = new WifiPresenter(mContext);
                if (mWifiApPresenter != null) {
                    mWifiApPresenter.startWifiConnection();
                }
                isStopWifiAp = false;
                // The client service is started before the role is set and before MatchActivity
                // opens.
                startService(new Intent(getApplicationContext(), ClientService.class));
                mModel.setRole(2);
                Intent matchActivityintent = new Intent(FlyCowActivity.this,
                        MatchActivity.class);
                startActivity(matchActivityintent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Listener removal and service stop happen first; Wi-Fi restoration then runs on new threads
     * because it is started from the main thread during teardown.
     */
    @Override
    protected void onDestroy() {
        if (mWiFiAPListener != null) {
            WiFiAPListenerService.removeWiFiAPListener(mWiFiAPListener);
            WiFiAPListenerService.stopService(mContext);
        }

        // The new device stops its server service and brings the hotspot back to its earlier
        // state.
        if (mModel.isNewDevice()) {
            ZLog.i("scanWifiHot isNewDevice");
            stopSocketServer();
            new Thread(new Runnable() {

                @Override
                public void run() {
                    mWifiApPresenter = new WifiPresenter(mContext);
                    if (mWifiApPresenter != null) {
                        mWifiApPresenter.RestorationWifiAp();
                    }
                }
            }).start();

        }
        // The old device stops its client service and restores its Wi-Fi connection.
        if (mModel.isOldDevice()) {
            stopSocketClient();
            ZLog.i("scanWifiHot isOldDevice");
            new Thread(new Runnable() {

                @Override
                public void run() {
                    mWifiApPresenter = new WifiPresenter(mContext);
                    if (mWifiApPresenter != null) {
                        mWifiApPresenter.RestorationWifiConnection();
                    }
                }
            }).start();
        }
        mWifiApPresenter = null;
        super.onDestroy();
    }

    protected void stopSocketServer() {
        Intent intent = new Intent();
        intent.setClass(this, ServerService.class);
        stopService(intent);
    }

    protected void stopSocketClient() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), ClientService.class);
        stopService(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        PreferenceUtils.setPrefBoolean(this, "noDialog", true);
        ZLog.i("FlyCowActivity onResume" + isStopWifiAp);
        ZLog.i("FlyCowActivity Global.WIFIAP_CONNECTION" + Global.WIFIAP_CONNECTION);
        ZLog.i("FlyCowActivity Global.WIFIAP_CONNECTION" + Global.WIFI_CONNECTION);
        ZLog.i("FlyCowActivity mModel.isNewDevice()" + mModel.isNewDevice());
        // Each Global flag is cleared as soon as it is handled, so returning to this screen again
        // does not repeat the restore.
        if (isStopWifiAp == false) {
            if (mModel.isNewDevice() && Global.WIFIAP_CONNECTION == true) {
                stopSocketServer();
                Global.WIFIAP_CONNECTION = false;
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        mWifiApPresenter = new WifiPresenter(mContext);
                        if (mWifiApPresenter != null) {
                            mWifiApPresenter.RestorationWifiAp();
                        }
                    }
                }).start();

                circle();

            } else if (mModel.isOldDevice() && Global.WIFI_CONNECTION == true) {
                stopSocketClient();
                Global.WIFI_CONNECTION = false;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        mWifiApPresenter = new WifiPresenter(mContext);
                        if (mWifiApPresenter != null) {
                            mWifiApPresenter.RestorationWifiConnection();
                        }
                    }
                }).start();
                circle();
            }
        }

        mWifiApPresenter = null;
    }

    /**
     * Shows a non-cancelable dialog that a background thread dismisses after 3.5 seconds, marking
     * Wi-Fi as needing a reset just before it does.
     */
    private void circle() {
        circleDialog = new AlertDialog.Builder(this).create();
        circleDialog.show();
        // The layout is set after show() so it replaces the content the dialog installs when it is
        // shown.
        circleDialog.getWindow().setContentView(R.layout.circle_dialog);
        circleDialog.setInverseBackgroundForced(false);
        circleDialog.setCancelable(false);
        circleDialog.setCanceledOnTouchOutside(false);
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(3500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                WifiCommonStateUtils.setNeedReset(true);
                circleDialog.dismiss();
            }
        });
        t.start();

    }

    /**
     * Registers a listener that only logs hotspot state codes 10 to 13; code 13 also posts
     * NMessage(603) on the default EventBus.
     */
    private void startWifiApMessage() {
        mWiFiAPListener = new WiFiAPListener() {
            @Override
            public void stateChanged(int state) {
                ZLog.i("WifiApService", "state= " + state);
                switch (state) {
                case 10:
                    ZLog.i("WifiApService 正在关闭热点，请稍后！");
                    break;
                case 11:
                    ZLog.i("closeWifiAp！WifiApService 关闭热点成功！ :");

                    break;
                case 12:
                    ZLog.i("WifiApService 正在开启热点，请稍后！");
                    break;
                case 13:
                    ZLog.i("WifiApService 开启热点成功！");
                    EventBus.getDefault().post(new NMessage(603));
                    break;
                }

            }
        };
        WiFiAPListenerService.addWiFiAPListener(mWiFiAPListener);
    }

}
