package cn.dradaria.flycow.smsdefault;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;

/**
 * SENDTO activity required of the default SMS app. This app composes no messages: the request is
 * handed to the SMS app that was default before the switch, when known, and this screen closes.
 */
public class ComposeSmsActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String smsApp = DefaultSmsUtils.getInstance().getOriginalDefaultSmsApp();
        if (smsApp != null && !smsApp.equals(getPackageName())) {
            try {
                startActivity(new Intent(getIntent()).setComponent(null).setPackage(smsApp));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
