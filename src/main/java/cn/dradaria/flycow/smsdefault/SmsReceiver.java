package cn.dradaria.flycow.smsdefault;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * SMS_DELIVER receiver required of the default SMS app. While this app holds the role, an arriving
 * message is written into the SMS inbox so it is not lost.
 */
public class SmsReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0) {
            return;
        }
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) {
            body.append(part.getMessageBody());
        }
        ContentValues values = new ContentValues();
        values.put(Telephony.Sms.ADDRESS, parts[0].getOriginatingAddress());
        values.put(Telephony.Sms.BODY, body.toString());
        values.put(Telephony.Sms.DATE, System.currentTimeMillis());
        values.put(Telephony.Sms.DATE_SENT, parts[0].getTimestampMillis());
        values.put(Telephony.Sms.READ, 0);
        context.getContentResolver().insert(Telephony.Sms.Inbox.CONTENT_URI, values);
    }
}
