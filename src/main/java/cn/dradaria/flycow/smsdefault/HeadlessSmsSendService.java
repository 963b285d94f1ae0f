package cn.dradaria.flycow.smsdefault;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

/**
 * RESPOND_VIA_MESSAGE service required of the default SMS app: sends the quick reply
 * (EXTRA_TEXT) to the recipients of the sms:/smsto: data URI.
 */
public class HeadlessSmsSendService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && TelephonyManager.ACTION_RESPOND_VIA_MESSAGE.equals(intent.getAction())
                && intent.getData() != null) {
            String text = intent.getStringExtra(Intent.EXTRA_TEXT);
            if (text != null) {
                SmsManager smsManager = SmsManager.getDefault();
                for (String address : intent.getData().getSchemeSpecificPart().split("[,;]")) {
                    smsManager.sendMultipartTextMessage(address, null, smsManager.divideMessage(text), null, null);
                }
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
