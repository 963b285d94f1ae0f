/*
 * Asks the user whether to accept an incoming system-share transfer and reports the answer to
 * ReceiverManager. onCreate reads the peer name from WifiStateUtils and the file count and size
 * from the launching intent. Once the decor view is attached, it closes the control centre and
 * shows a non-cancelable dialog. OK requests the storage permissions, and a grant accepts the
 * transfer. Cancel, back, leaving the app or a refused request all refuse it. Once mIsAccept is
 * true, every refuse path does nothing.
 */
package cn.dradaria.system.share.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.dradaria.commonui.app.NubiaCenterAlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.permission.PermissionUtil;
import cn.dradaria.flycow.permission.callback.PermissionResultCallBack;
import cn.dradaria.flycow.ui.widget.CommonalityUi;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.StringUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.common.ShareWifiBaseActivity;
import cn.dradaria.share.controller.ReceiverManager;

public class CheckReceiveActivity extends ShareWifiBaseActivity {
    /**
     * Peer name taken from WifiStateUtils.getOpposite().
     */
    private String mOppoDeviceName;
    private String mReceiveFileNum;
    private String mReceiveFileSize;
    /**
     * Read by refuseReceive. It is set when OK is tapped, before the permission answer, so back
     * and leave-hint do nothing while the request is pending. Denial resets it to false so that
     * the refusal still goes through.
     */
    private boolean mIsAccept = false;
    private NubiaCenterAlertDialog.Builder mBuilder;
    private NubiaCenterAlertDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonalityUi.setNaviTranslucent(getWindow());
        initData();

        final View root = getWindow().getDecorView();
        // A runnable posted to the decor view runs only after the view is attached, so closing the
        // control centre and showing the dialog happen after onCreate returns.
        root.post(new Runnable() {
            @Override
            public void run() {
                CommonUtils.closeControlCenter2(CheckReceiveActivity.this);
                showDialog();
            }
        });
    }

    @Override
    protected boolean hasActionBar() {
        return false;
    }

    private void initData() {
        String ssid = WifiStateUtils.getOpposite();
        mOppoDeviceName = ssid;
        // A missing intent or extra leaves these at 0, giving a count of "0" and the formatted
        // size of zero bytes.
        int fileNum = 0;
        long fileSize = 0;
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra("receive_num")) {
                fileNum = intent.getIntExtra("receive_num", 0);
            }

            if (intent.hasExtra("receive_size")) {
                fileSize = intent.getLongExtra("receive_size", 0);
            }
        }
        mReceiveFileNum = String.valueOf(fileNum);
        mReceiveFileSize = StringUtils.formatSize(fileSize);
    }

    private void showDialog() {
        String title = getResources().getString(R.string.system_share_receive_check_tip);
        // The resource format takes three values in this order: device name, file count, formatted
        // size.
        title = String.format(title, mOppoDeviceName, mReceiveFileNum, mReceiveFileSize);
        mBuilder = new NubiaCenterAlertDialog.Builder(this);
        mBuilder.setTitle(title);
        mBuilder.setNegativeButton(R.string.str_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                refuseReceive();
            }
        });
        mBuilder.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIsAccept = true;
                checkPermission();
            }
        });
        mDialog = mBuilder.create();
        // The dialog ignores back and outside taps, so it closes only through its buttons or
        // through refuseReceive, doAcceptReceive or onDestroy.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        refuseReceive();
    }

    private void refuseReceive() {
        if (!mIsAccept) {
            ReceiverManager manager = ReceiverManager.getInstance(this);
            manager.systemSharecheckReceive(false);
            if (mDialog != null) {
                mDialog.dismiss();
            }
            onFinish();
        }
    }

    private void doAcceptReceive() {
        mIsAccept = true;
        Toast.makeText(this, R.string.system_share_receiving, Toast.LENGTH_SHORT).show();
        // Records that a first receive has taken place.
        PreferenceUtils.setPrefBoolean(this, "system_share_first_receive", false);
        ReceiverManager manager = ReceiverManager.getInstance(this);
        manager.systemSharecheckReceive(true);
        if (mDialog != null) {
            mDialog.dismiss();
        }
        onFinish();
    }

    private void acceptReceive() {
        int sdk = DeviceManagerUtils.getSdkVersion();
        if (sdk >= Build.VERSION_CODES.M) {
            checkPermission();
        } else {
            doAcceptReceive();
        }
    }

    @SuppressLint("InlinedApi")
    private void checkPermission() {
        // Runtime storage permissions; both onPermissionGranted variants accept the transfer.
        String[] permissions = new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        PermissionUtil.getInstance().request(this, permissions, new PermissionResultCallBack() {
            @Override
            public void onPermissionGranted() {
                doAcceptReceive();
            }

            @Override
            public void onPermissionGranted(String... permission) {
                StringBuilder sb = new StringBuilder();
                for (String p : permission) {
                    // Logs only the part after the last dot, e.g. "WRITE_EXTERNAL_STORAGE " for
                    // each permission.
                    sb.append(p.substring(p.lastIndexOf(".") + 1) + " ");
                }
                ZLog.i("onPermissionGranted:" + sb.toString());
                doAcceptReceive();
            }

            @Override
            public void onPermissionDenied(String... permission) {
                StringBuilder sb = new StringBuilder();
                for (String p : permission) {
                    sb.append(p.substring(p.lastIndexOf(".") + 1) + " ");
                }
                ZLog.w("onPermissionDenied:" + sb.toString());
                // The flag is cleared first; otherwise refuseReceive would skip the refusal.
                mIsAccept = false;
                refuseReceive();
                Toast.makeText(CheckReceiveActivity.this, getResources().getString(R.string.str_permission),
                        Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onRationalShow(String... permission) {
                StringBuilder sb = new StringBuilder();
                for (String p : permission) {
                    sb.append(p.substring(p.lastIndexOf(".") + 1) + " ");
                }
                ZLog.i("onRationalShow:" + sb.toString());
                // A rationale request is also treated as a refusal, with a different toast.
                mIsAccept = false;
                refuseReceive();
                Toast.makeText(CheckReceiveActivity.this, getResources().getString(R.string.str_no_permission),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onFinish() {
        finish();
        // Called right after finish() to replace the default exit transition with the dialog
        // animations.
        overridePendingTransition(R.anim.nubia_dialog_enter, R.anim.nubia_dialog_exit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so its window does not outlive the activity.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity; refuseReceive then reports the refusal unless
        // the transfer was accepted.
        super.onBackPressed();
        refuseReceive();
    }
}
