/*
 * Handles the control-panel broadcast that asks to open or close sharing. onReceive records the
 * needReset flag and may start statistics tracking. For the notify action, it schedules the open
 * or close handling 600 ms later on the main thread. notifyOpen and notifyClose branch on
 * SystemShareStatus.getCurrentStatus(): status 1, status 2 and all other values each take a
 * different path. Along those paths they use the provider's getFlycowStates call,
 * SystemShareProviderUpdater writes, EventBus messages, toasts, a permission activity or the share
 * service.
 */
package cn.dradaria.system.share;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.ReYunStatisticConst;
import cn.dradaria.flycow.common.utils.WifiCommonStateUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.permission.PermissionUtil;
import cn.dradaria.flycow.utils.CTAUtils;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.system.share.ui.CheckPermissionActivity;

import de.greenrobot.event.EventBus;

public class SystemShareReceiver extends BroadcastReceiver {

    private static final String SYSTEM_SHARE_NOTIFY_ACTION = "cn.dradaria.flycow.notify";

    private static final String SYSTEM_SHARE_NOTIFY_DATA_OPEN = "NotifyOpen";

    private static final String SYSTEM_SHARE_NOTIFY_DATA_CLOSE = "NotifyClose";

    /**
     * Delay in milliseconds before the scheduled open or close runs.
     */
    private static final long CLOSE_OR_OPEN_DELAY_TIME = 600L;

    /**
     * Bound to the main looper, so the delayed work runs on the UI thread where the toasts are
     * shown and EventBus messages are posted.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());

    private CTAUtils mCtaUtils;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }
        
        final String action = intent.getAction();
        final String data = intent.getStringExtra("NotifyAction");
        
        // Defaults to true whether the extra is absent or cannot be read as a boolean.
        boolean needReset = true;
        if (intent.hasExtra("needReset")) {
            needReset = intent.getBooleanExtra("needReset", true);
        }
        WifiCommonStateUtils.setNeedReset(needReset);
        ZLog.i("SystemShareReceiver", "onReceive action:" + action + ",data:" + data + ":needReset:" + needReset);
        
        // Tracking starts only when statistics are supported, not yet initialised, and the CTA
        // check reports that no dialog is needed.
        if (!ReYunStatisticConst.isReyunInited() && ReYunStatisticConst.isReyunSupported()) {
            mCtaUtils = new CTAUtils(context);
            boolean isNeedCTA = mCtaUtils.checkNeedCTADialog();
            if (!isNeedCTA) {
                // init reyun
                ReYunStatisticConst.trackInit(FlycowApplication.getInstance()
                        .getApplicationContext());
            }
        }
        
        // Any other action, or the notify action with data other than NotifyOpen or NotifyClose,
        // does nothing beyond the reset flag and tracking setup.
        if (SYSTEM_SHARE_NOTIFY_ACTION.equals(action)) {
            if (SYSTEM_SHARE_NOTIFY_DATA_OPEN.equals(data)) {
                notifyOpenOrCloseWithDelay(context, true);
            } else if (SYSTEM_SHARE_NOTIFY_DATA_CLOSE.equals(data)) {
                notifyOpenOrCloseWithDelay(context, false);
            }
        }
    }

    private void notifyOpenOrCloseWithDelay(final Context context, final boolean isOpen) {
        if (mMainHandler != null) {
            // Clearing all pending callbacks first makes quick successive requests on this handler
            // collapse to the last one; for example, open followed by close within 600 ms runs
            // only the close.
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isOpen) {
                        notifyOpen(context);
                    } else {
                        notifyClose(context);
                    }
                }
            }, CLOSE_OR_OPEN_DELAY_TIME);
        }
    }

    private void notifyOpen(Context context) {
        ReYunStatisticConst.sendEvent("click_system_control_panel_to_notify_open_share_count");
        int status = SystemShareStatus.getCurrentStatus();
        ZLog.i("notifyOpen" + status);

        // Status 1 turns the open request away: the provider is reset to closed and non-clickable
        // before the control center closes and ToastService starts.
        if (1 == status) {
            SystemShareProviderUpdater updater = new SystemShareProviderUpdater(context,
                    SystemShareProvider.FLYCOW_STATE_VALUE_CLOSED, false, false);
            updater.update();
            CommonUtils.closeControlCenter2(context);
            Intent service = new Intent(context, ToastService.class);
            context.startService(service);
        }else if (2 == status) {
            Uri uri = Uri.parse("content://cn.dradaria.flycow.SystemShareProvider");
            String method = "getFlycowStates";
            Bundle bundle = context.getContentResolver().call(uri, method, null, null);
            // A missing clickable key counts as true, so message 908 is posted unless the provider
            // explicitly reports non-clickable.
            boolean clickable = bundle.getBoolean(SystemShareProvider.FLYCOW_CLICKABLE_KEY, true);
            if (clickable) {
                LocalMessage message = new LocalMessage(908);
                EventBus.getDefault().post(message);
            }
        } else {
            boolean needCTADialog = new CTAUtils(context).checkNeedCTADialog();
            boolean hasAllPermission = PermissionUtil.getInstance().checkAppPermission(
                    context);
            ZLog.d("needCTADialog:" + needCTADialog + ":hasAllPermission:"
                    + hasAllPermission);

            // The overlay permission is checked first; without it the provider is reset to closed
            // and a toast is shown, even if CTA consent or other permissions are also missing.
            if (!PermissionUtil.hasSystemAlertWindow(context)) {
                SystemShareProviderUpdater updater = new SystemShareProviderUpdater(context,
                        SystemShareProvider.FLYCOW_STATE_VALUE_CLOSED, false, false);
                updater.update();
                CommonUtils.closeControlCenter2(context);
                Toast.makeText(context, R.string.str_no_pop_up_window_permission, Toast.LENGTH_SHORT).show();
            } else if (needCTADialog || !hasAllPermission) {

                Intent intent = new Intent(context, CheckPermissionActivity.class);
                PendingIntent pending = null;
                // FLAG_ACTIVITY_NEW_TASK is needed because the context a receiver gets is not an
                // activity; the launch goes through a PendingIntent with request code 0 and no
                // flags.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                pending = PendingIntent.getActivity(context, 0, intent, 0);
                try {
                    pending.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }
            } else {
                // The service starts in the foreground on SDK 26 and above.
                Intent service = new Intent(context, SystemShareService.class);
                // Apps in the background may not start plain services from API 26, so
                // startForegroundService is used there, and the service must then call
                // startForeground shortly after it starts.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(service);
                } else {
                    context.startService(service);
                }
            }
        }
    }

    private void notifyClose(Context context) {
        ReYunStatisticConst.sendEvent("click_system_control_panel_to_notify_close_share_count");
        int status = SystemShareStatus.getCurrentStatus();
        ZLog.i("notifyClose" + status);

        // Status 1 only shows a toast, and no close message is posted.
        if (1 == status) {
            Toast.makeText(context, R.string.system_share_current_exchange,
                    Toast.LENGTH_SHORT).show();
        } else if (2 == status) {
            Uri uri = Uri.parse("content://cn.dradaria.flycow.SystemShareProvider");
            String method = "getFlycowStates";
            Bundle bundle = context.getContentResolver().call(uri, method, null, null);
            boolean clickable = bundle.getBoolean(SystemShareProvider.FLYCOW_CLICKABLE_KEY, true);
            if (clickable) {
                LocalMessage message = new LocalMessage(909);
                EventBus.getDefault().post(message);
            }
        } else {
            // Any status other than 1 or 2 posts close message 909 without checking the provider's
            // clickable flag.
            LocalMessage message = new LocalMessage(909);
            EventBus.getDefault().post(message);
        }
    }
}
