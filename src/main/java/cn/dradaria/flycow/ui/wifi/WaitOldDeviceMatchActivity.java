/*
 * Shows a waiting screen on the device that hosts the connection: it starts ServerService, then
 * reacts to NMessage codes passed to updateUI. Code 603 shows the hotspot name and starts a
 * 60-second countdown. Code 303, or the countdown running out, opens a dialog asking whether to
 * keep waiting. Code 703 moves on to MatchSuccessedAnimationActivity. The countdown runs on a
 * main-looper Handler that reposts message 1 to itself, and recLen and isStop decide whether each
 * tick continues, stops or opens the dialog.
 */
package cn.dradaria.flycow.ui.wifi;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.controller.ServerService;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.ui.ScanActivity;
import cn.dradaria.flycow.ui.anim.WaitingMatchView;
import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.ui.widget.CommonalityUi;
import android.app.Dialog;
import cn.dradaria.flycow.utils.Global;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.flycow.common.utils.ZLog;

import de.greenrobot.event.EventBus;

public class WaitOldDeviceMatchActivity extends BaseActivity {

    private WaitingMatchView mWaitingMatchView;
    private Handler handler;
    private static final int TIME_OUT = 60;
    /**
     * Seconds left in the countdown. It drops by one per tick from TIME_OUT and is reset to
     * TIME_OUT when the user chooses to keep waiting.
     */
    private int recLen = TIME_OUT; // 60s
    /**
     * When true, a pending tick neither decrements nor reposts, so the tick chain ends until the
     * dialog's positive button clears it.
     */
    private boolean isStop;
    private TextView tv_timeout;
    /**
     * The dialog currently shown, or null. It is kept so a second dialog replaces the first and so
     * onDestroy can dismiss it.
     */
    Dialog mDlg = null;
    private TextView tv_start_httpServer;
    private TextView tv_wifi_hot_name;
    private TextView mTitle;
    /**
     * One-shot gate for code 603, so a repeated 603 does not start a second tick chain and double
     * the countdown speed.
     */
    private boolean isWifiApstartSuccess = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wait_old_device_match);
        CommonalityUi.setStatusBarColorInverse(getWindow(),getResources().getColor(R.color.status_bar_text_color_inverse));
        initView();
        // The handler sits on the main looper, so ticks can update TextViews directly. Starting
        // from 60, each tick reposts itself one second later, decrements and shows the new value,
        // for example "(59s)". After the tick that shows "(0s)", the next tick finds recLen at 0,
        // stops and opens the dialog.
        handler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (recLen != 0) {
                        if (!isStop) {
                            sendEmptyMessageDelayed(1, 1000);
                            recLen--;

                            tv_timeout.setText("(" + recLen + "s)");
                        }
                    } else {
                        isStop = true;
                        showDailog();
                    }
                }
            }
        };
        isWifiApstartSuccess = true;
        startWifiAndServerService();
        // Stores a "noDialog" preference flag as true on every creation of this screen.
        PreferenceUtils.setPrefBoolean(this, "noDialog", true);
    }

    private void initView() {
        mWaitingMatchView = (WaitingMatchView) findViewById(R.id.waiting_match_view);
        mWaitingMatchView.startAnimator();
        tv_start_httpServer = (TextView) findViewById(R.id.start_httpServer);
        tv_timeout = (TextView) findViewById(R.id.start_timeout);
        tv_timeout.setVisibility(View.INVISIBLE);
        tv_wifi_hot_name = (TextView) findViewById(R.id.wifi_hot_name);
        mTitle = (TextView) findViewById(R.id.title);
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        View twoDimensionCodeView = findViewById(R.id.two_dimension_code);
        twoDimensionCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scanActivtiyintent = new Intent(WaitOldDeviceMatchActivity.this,ScanActivity.class);
                startActivity(scanActivtiyintent);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Pending ticks are removed and the dialog is dismissed so that neither touches views or
        // the window of a destroyed activity.
        handler.removeMessages(1);
        mWaitingMatchView.cancelAnimator();
        if (mDlg != null) {
            mDlg.dismiss();
        }
        super.onDestroy();
    }

    private void startWifiAndServerService() {
        Intent intent = new Intent();
        intent.setClass(this, ServerService.class);
        startService(intent);
    }

    /**
     * Only three message types change the screen. Any other type is just logged.
     */
    @Override
    public void updateUI(NMessage event) {
        ZLog.i("WaitMatchFragment updateUI" + event);
        // The code logs type 703 as a socket connect success. It opens the success animation
        // screen and closes this one.
        if (event.getmMessageType() == 703) {
            ZLog.i("WaitMatchFragment MSG_SOCKET_COMMAND_CONNECT_SUCCESSED");
            Intent matchSuccAnimActivityIntent = new Intent(this, MatchSuccessedAnimationActivity.class);
            startActivity(matchSuccAnimActivityIntent);
            finish();
        } else if (event.getmMessageType() == 303) {
            isStop = true;
            handler.removeMessages(1);
            showDailog();
        } else if (event.getmMessageType() == 603 && isWifiApstartSuccess) {
            isWifiApstartSuccess = false;
            new Thread(new Runnable() {//update ui why need thread for 2 seconds
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // The countdown starts only here, after the 603 message, together with showing the
            // hotspot name from WifiStateUtils.
            tv_start_httpServer.setText(R.string.str_wifi_ap_ceate_successed);
            handler.sendEmptyMessage(1);
            tv_timeout.setVisibility(View.VISIBLE);
            tv_wifi_hot_name.setVisibility(View.VISIBLE);
            tv_wifi_hot_name.setText(getResources().getString(R.string.str_wait_hot_name, WifiStateUtils.getWifiHotName()));
        }
    }

    /**
     * A non-cancelable dialog that touches outside cannot close, so the user must pick one of the
     * two buttons.
     */
    private void showDailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.isContinueWaiting);
        builder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // Keep waiting: reset to the full 60 seconds, clear the stop flag and restart the
                // tick chain with an immediate tick.
                recLen = TIME_OUT;
                isStop = false;
                handler.sendEmptyMessage(1);
                dialog.dismiss();
                mDlg = null;
            }
        });
        builder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // Give up: the shared flag is set as on the back path, then the screen closes.
                Global.WIFIAP_CONNECTION = true;
                dialog.dismiss();
                finish();
                mDlg = null;
            }
        });
        // show common dialog
        builder.setCancelable(false);
        // Any earlier dialog is dismissed first, so at most one is on screen and mDlg always
        // refers to it.
        if (mDlg != null) {
            mDlg.dismiss();
        }
        mDlg = builder.create();
        mDlg.setCanceledOnTouchOutside(false);
        mDlg.show();
    }

    @Override
    public void onBackPressed() {
        // Leaving sets the shared hotspot flag and posts NMessage 717 on the default EventBus
        // before finishing. The title view's click takes this same path.
        Global.WIFIAP_CONNECTION = true;
        EventBus.getDefault().post(new NMessage(717));
        mWaitingMatchView.cancelAnimator();
        finish();

    }

}
