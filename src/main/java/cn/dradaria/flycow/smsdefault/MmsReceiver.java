package cn.dradaria.flycow.smsdefault;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * WAP_PUSH_DELIVER receiver required of the default SMS app. The app only holds the role during a
 * restore, so MMS notifications are accepted and not processed.
 */
public class MmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
