// Stand-in for the phone's default-SMS role (com.android.internal.telephony.SmsApplication): which app holds it, given only to an app that qualifies.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The role goes only to a package with enabled components for SMS_DELIVER (guarded by BROADCAST_SMS),
 * WAP_PUSH_DELIVER (guarded by BROADCAST_WAP_PUSH), RESPOND_VIA_MESSAGE and SENDTO smsto:, as on a phone; given
 * lists the packages it went to.
 */
@Implements(className = "com.android.internal.telephony.SmsApplication", isInAndroidSdk = false)
public class SmsRoleShadow {
    private static final String SMS_DELIVER = "android.provider.Telephony.SMS_DELIVER";
    private static final String WAP_PUSH_DELIVER = "android.provider.Telephony.WAP_PUSH_DELIVER";
    private static final String MMS = "application/vnd.wap.mms-message";
    public static final List<String> given = new ArrayList<>();
    private static String sHolder;

    /** Installs packageName as a messaging app with the four components, holding the role (given anew). */
    public static void messagingApp(String packageName) {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName sms = new ComponentName(packageName, packageName + ".SmsReceiver");
        pm.addReceiverIfNotPresent(sms).permission = "android.permission.BROADCAST_SMS";
        pm.addIntentFilterForReceiver(sms, new IntentFilter(SMS_DELIVER));
        ComponentName mms = new ComponentName(packageName, packageName + ".MmsReceiver");
        pm.addReceiverIfNotPresent(mms).permission = "android.permission.BROADCAST_WAP_PUSH";
        pm.addIntentFilterForReceiver(mms, IntentFilter.create(WAP_PUSH_DELIVER, MMS));
        IntentFilter respond = new IntentFilter(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE);
        respond.addDataScheme("smsto");
        ComponentName service = new ComponentName(packageName, packageName + ".HeadlessSmsSendService");
        pm.addServiceIfNotPresent(service);
        pm.addIntentFilterForService(service, respond);
        IntentFilter sendTo = new IntentFilter(Intent.ACTION_SENDTO);
        sendTo.addCategory(Intent.CATEGORY_DEFAULT);
        sendTo.addDataScheme("smsto");
        ComponentName compose = new ComponentName(packageName, packageName + ".ComposeSmsActivity");
        pm.addActivityIfNotPresent(compose);
        pm.addIntentFilterForActivity(compose, sendTo);
        sHolder = packageName;
        given.clear();
    }

    @Implementation
    protected static ComponentName getDefaultSmsApplication(Context context, boolean updateIfNeeded) {
        return sHolder == null ? null : new ComponentName(sHolder, sHolder + ".SmsReceiver");
    }

    @Implementation
    protected static void setDefaultApplication(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        Uri smsto = Uri.fromParts("smsto", "", null);
        if (guarded(pm.queryBroadcastReceivers(new Intent(SMS_DELIVER).setPackage(packageName), 0), "android.permission.BROADCAST_SMS")
                && guarded(pm.queryBroadcastReceivers(new Intent(WAP_PUSH_DELIVER).setType(MMS).setPackage(packageName), 0),
                        "android.permission.BROADCAST_WAP_PUSH")
                && !pm.queryIntentServices(new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, smsto).setPackage(packageName), 0).isEmpty()
                && !pm.queryIntentActivities(new Intent(Intent.ACTION_SENDTO, smsto).setPackage(packageName), 0).isEmpty()) {
            sHolder = packageName;
            given.add(packageName);
        }
    }

    private static boolean guarded(List<ResolveInfo> receivers, String permission) {
        for (ResolveInfo info : receivers) {
            if (permission.equals(info.activityInfo.permission)) {
                return true;
            }
        }
        return false;
    }
}
