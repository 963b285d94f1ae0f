package cn.dradaria.flycow;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.WifiController;
import cn.dradaria.flycow.ui.wifi.QrcodeMainActivity;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.controller.ShareService;
import cn.dradaria.share.controller.net.NetworkExceptionHandlingClient;
import cn.dradaria.share.controller.net.NetworkExceptionHandlingServer;

public class BootGuideActivity extends BaseActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boot_guide);
        initView();
        setWifiApInitState();
    }

    private void setWifiApInitState() {
        ZLog.i("BootGuide", "initWifiState: -----start");
        WifiController wifiApPresenter = new WifiController(getApplicationContext());
        wifiApPresenter.initWifiState();
    }

    private void initView() {
        Button enterBtn = (Button) findViewById(R.id.enter_flycow);
        enterBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startFlycowActivity();
            }
        });

        Button skipBtn = (Button) findViewById(R.id.skip_flycow);
        skipBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startVIPActivity();
                BootGuideActivity.this.finish();
            }
        });

        TextView title = (TextView) findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                startWIFIActivity();
                BootGuideActivity.this.finish();
            }
        });
    }

    /**
     * A missing target activity is swallowed, leaving the user on this screen.
     */
    private void startFlycowActivity() {
        try {
            Intent waitActivtiyintent = new Intent(BootGuideActivity.this, QrcodeMainActivity.class);
            startActivity(waitActivtiyintent);
        } catch (ActivityNotFoundException e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Only closes the screen; onDestroy does the cleanup.
     */
    @Override protected void eventSkipToVIP() {
        this.finish();
    }

    /**
     * Back leads to the Wi-Fi screen instead of only closing this one.
     */
    @Override public void onBackPressed() {
        startWIFIActivity();
        this.finish();
    }

    private void stopShareService() {
        Intent intent = new Intent(BootGuideActivity.this, ShareService.class);
        this.stopService(intent);
    }

    /**
     * Runs whenever this screen is destroyed. It restores the Wi-Fi connection and hotspot state,
     * then stops sockets, the share service and both exception-handling endpoints, so skip and
     * title taps end the whole session.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_RESTORATION, null);
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_RESTORATION, null);
        stopSocketServer();
        stopSocketClient();
        stopShareService();
        NetworkExceptionHandlingServer server = new NetworkExceptionHandlingServer();
        server.disconneciont();
        NetworkExceptionHandlingClient clinet = new NetworkExceptionHandlingClient();
        clinet.disconnect();
    }
}
