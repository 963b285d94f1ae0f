/*
 * Shows a help screen with no title bar and picks one of two help images based on the device SDK
 * level.
 */
package cn.dradaria.system.share.ui;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.utils.AndroidUtil;
import cn.dradaria.flycow.utils.DeviceManagerUtils;

public class SystemSendHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_system_share_help);
        initView();
    }

    public void initView() {
        // Its return value is ignored.
        AndroidUtil.getApplicationMetadata(SystemSendHelpActivity.this,
                "com.android.systemui",
                "com.android.systemui.quicksetting");
        ImageView helpImg = (ImageView) findViewById(R.id.iv_help_img);
        // SDK 28 and above gets the help_img_cc_up image; older versions get help_img.
        if (DeviceManagerUtils.getSdkVersion() >= 28) {
            helpImg.setImageResource(R.drawable.help_img_cc_up);
        } else {
            helpImg.setImageResource(R.drawable.help_img);
        }
    }


    /**
     * An action bar click acts the same as the Back key.
     */
    @Override
    protected void onActionBarClicked() {
        onBackPressed();
    }
}
