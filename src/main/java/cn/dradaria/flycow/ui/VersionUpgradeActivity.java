package cn.dradaria.flycow.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.utils.CheckVersion;
import cn.dradaria.flycow.utils.DeviceManagerUtils;

/**
 * Version update screen opened from MoreActivity: shows the installed version, and its button runs a manual
 * CheckVersion check, whose result (a toast or the new-version dialog) CheckVersion shows.
 */
public class VersionUpgradeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_upgrade);
        ((TextView) findViewById(R.id.current_version_tv)).setText(DeviceManagerUtils.getVerName(this));
        findViewById(R.id.check_version_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckVersion checkVersion = new CheckVersion();
                checkVersion.setUpgradeManual(true);
                checkVersion.checkUpgrade(VersionUpgradeActivity.this, false);
            }
        });
    }

    @Override
    protected void onActionBarClicked() {
        onBackPressed();
    }
}
