/*
 * Shows the notification help screen and, on creation, stores false for the has_help_notification
 * preference. The action bar and the back key both just finish it.
 */
package cn.dradaria.flycow.ui;

import android.os.Bundle;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.utils.PreferenceUtils;

public class HelpNotificationActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_notification_layout);
        initView();
    }

    @Override
    protected void onActionBarClicked() {
        onBackPressed();
    }
    private void initView() {
        PreferenceUtils.setPrefBoolean(this, "has_help_notification", false);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
