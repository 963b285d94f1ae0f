/*
 * Shows instructions for getting the app onto another phone. A two-tab capsule switches between an
 * Android panel and an iOS panel, and an optional entry shares over Bluetooth. onCreate inflates a
 * layout looked up by name, initView wires the listeners and binds the panels, and then
 * toggleAndroidVer selects the Android panel; that call must come after initView because it uses
 * the fields initView fills. mIsAndroidVer records which panel is showing, so a tab click only
 * switches when the other panel is active. Back presses and action-bar taps both finish the
 * activity.
 */
package cn.dradaria.flycow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.commonui.widget.NubiaCapsuleButton;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.ReYunStatisticConst;
import cn.dradaria.flycow.utils.BlueToothUtil;
import cn.dradaria.flycow.utils.CommonUtils;

public class ScanActivity extends BaseActivity {

    private NubiaCapsuleButton mNubiaCapsuleButton;
    /**
     * Starts as true, but onCreate still calls toggleAndroidVer so the views match this value.
     */
    private boolean mIsAndroidVer = true; // 是否是安卓版本

    private LinearLayout mAndroidVerLayout;
    private LinearLayout mIosVerLayout;

    private TextView mDownloadByCode;
    private TextView mDownloadByCodeTip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout id is resolved from the name "scan_code" through CommonUtils rather than
        // taken from an R constant.
        setContentView(CommonUtils.getLayoutResId(getApplicationContext(), "scan_code"));
        initView();
        toggleAndroidVer();
    }

    private void initView() {
        View shareViaBt = findViewById(R.id.download_by_bluetooth);
        // The Bluetooth entry may be missing from the inflated layout, so its listener is only
        // attached when the view exists.
        if (shareViaBt != null) {
            shareViaBt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records a statistics event first, then starts the Bluetooth search-and-share
                    // flow using this activity.
                    ReYunStatisticConst.onTransferShareViaBt();
                    BlueToothUtil blueToothUtil = new BlueToothUtil();
                    blueToothUtil.searchBluetoothAndShare(ScanActivity.this);
                }
            });
        }
        mNubiaCapsuleButton = (NubiaCapsuleButton) findViewById(R.id.flycow_capsule_btn);
        // Two tabs, with selection 1 matching the Android panel that onCreate shows first.
        mNubiaCapsuleButton.setCapsuleNums(2);
        mNubiaCapsuleButton.setInitSelected(1);
        mNubiaCapsuleButton.setItemTitles(new String[] {
                getString(R.string.version_android), getString(R.string.version_ios)
        });
        mNubiaCapsuleButton.setOnClickListener(new NubiaCapsuleButton.OnCapsuleClickListener() {
            @Override
            public void onCapsuleClick(int which) {
                // 1: 安卓版本页签, 4: iOS 版本页签
                switch (which) {
                    case 1:
                        if (!mIsAndroidVer) {
                            toggleAndroidVer();
                        }
                        break;
                    case 4:
                        if (mIsAndroidVer) {
                            toggleIosVer();
                        }
                        break;
                    default:
                        break;
                }
            }
        });
        // These are bound after the capsule listener is set. That is harmless because the listener
        // only fires on a user tap, after onCreate has finished.
        mAndroidVerLayout = (LinearLayout) findViewById(R.id.android_version_layout);
        mIosVerLayout = (LinearLayout) findViewById(R.id.ios_version_layout);
        mDownloadByCode = (TextView) findViewById(R.id.download_by_code);
        mDownloadByCodeTip = (TextView) findViewById(R.id.download_by_code_tip);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onActionBarClicked() {
        // The superclass handling runs first, then onBackPressed finishes the activity.
        super.onActionBarClicked();
        onBackPressed();
    }

    private void toggleAndroidVer() {
        mIsAndroidVer = true;
        mAndroidVerLayout.setVisibility(View.VISIBLE);
        mIosVerLayout.setVisibility(View.GONE);
        // Only the Android panel resets the download-by-code texts to their "one" variants;
        // toggleIosVer leaves them unchanged.
        mDownloadByCode.setText(getResources().getText(R.string.str_download_by_code_one));
        mDownloadByCodeTip.setText(getResources().getText(R.string.str_download_by_code_tip_one));
    }

    private void toggleIosVer() {
        mIsAndroidVer = false;
        mAndroidVerLayout.setVisibility(View.GONE);
        mIosVerLayout.setVisibility(View.VISIBLE);
    }
}
