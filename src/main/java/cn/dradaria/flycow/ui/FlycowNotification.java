/*
 * Gives the whole process one notification entry point, which forwards every call to a single
 * INotifyProcessor chosen once when the instance is created. That is SysProgressProcessor on SDK
 * level 28 or above and DefaultProcessor below it. Callers get the instance through getInstance
 * and then call the show, update and dismiss methods, which add no logic of their own.
 */
package cn.dradaria.flycow.ui;

import android.content.Context;

import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.ui.notification.DefaultProcessor;
import cn.dradaria.flycow.ui.notification.INotifyProcessor;
import cn.dradaria.flycow.ui.notification.SysProgressProcessor;
import cn.dradaria.flycow.utils.DeviceManagerUtils;

public class FlycowNotification {

    /**
     * IDs are consecutive: 1001 here, 1002 for system share and 1003 for the foreground system
     * share notification.
     */
    public static final int FLYCOW_NOTIFICATION_ID = 1001;
    public static final int SYSTEM_SHARE_NOTIFICATION_ID = FLYCOW_NOTIFICATION_ID + 1;
    public static final int SYSTEM_SHARE_NOTIFICATION_ID_FOREGROUND = SYSTEM_SHARE_NOTIFICATION_ID + 1;
    public static final String NOTIFICATION_SORT_NOTIFY = "Z0";
    public static final String NOTIFICATION_SORT_TRANSMISSION = "10";

    /**
     * Static, set by the constructor to the application context, which outlives any activity.
     */
    private static Context mContext;

    private static FlycowNotification mInstance;
    private INotifyProcessor notifyProcessor;

    /**
     * Builds the single instance lazily under a class lock. The context argument is not used; the
     * constructor takes the application context from FlycowApplication.
     */
    public static FlycowNotification getInstance(Context context) {
        synchronized (FlycowNotification.class) {
            if (mInstance == null) {
                ZLog.d("FlycowNotification", "getInstance " + Thread.currentThread().getName());
                mInstance = new FlycowNotification();
            }
            return mInstance;
        }
    }

    private FlycowNotification() {
        mContext = FlycowApplication.getInstance().getApplicationContext();
        // The processor is chosen once here; the rest of the class only delegates to it.
        if (DeviceManagerUtils.getSdkVersion() >= 28) {
            notifyProcessor = new SysProgressProcessor(mContext);
        } else {
            notifyProcessor = new DefaultProcessor(mContext);
        }
    }


    /**
     * role and the other arguments pass through unchanged; their handling belongs to the
     * processor.
     */
    public void showSendingNotification(int role) {
        notifyProcessor.showSendingNotification(role);
    }

    public void updateNotificationProgress(int role, float progress , boolean isRecoverProgress) {
        notifyProcessor.updateNotificationProgress(role, progress , isRecoverProgress);
    }

    public void updateNotificationPauseStatus(int role , boolean pause){
        notifyProcessor.updateNotificationPauseStatus(role,pause);
    }


    public void  showFloatingWindow(){
        notifyProcessor.showFloatingWindow();
    }

    public void showDisconnectNotification(int role, boolean isShowConnectState) {
        notifyProcessor.showDisconnectNotification(role, isShowConnectState);
    }

    public void showAppInstallNotfication(String appName, final int appIndex, final int appTotalCount) {
        notifyProcessor.showAppInstallNotification(appName, appIndex, appTotalCount);
    }

    public void updateNotificationAppInstall(String appName, final int appIndex, final int appTotalCount) {
        notifyProcessor.updateNotificationAppInstall(appName, appIndex, appTotalCount);
    }

    public void updateSystemShareNotification(String content, boolean clickable, String sortKey, boolean isCompleted) {
        notifyProcessor.updateSystemShareNotification(content, clickable, sortKey, isCompleted);
    }

    public void updateSystemShareNotificationForFloatWindow(String content, boolean clickable, String sortKey) {
        notifyProcessor.updateSystemShareNotificationForFloatWindow(content, clickable, sortKey);
    }

    /**
     * Unlike the other methods, this passes the caller's own context to the processor.
     */
    public void showReceiveDataSuccessNotif(Context context) {
        notifyProcessor.showReceiveDataSuccessNotif(context);
    }

    public void dismiss() {
       notifyProcessor.dismiss();
    }

    public void updateNotificationForFloatWindow(boolean connect, String content, String sortKey) {
        notifyProcessor.updateNotificationForFloatWindow(connect,content,sortKey);
    }

    public void updateNotification(boolean connect, String content, String sortKey , boolean isCompleted) {
        notifyProcessor.updateNotification(connect, content, sortKey , isCompleted);
    }


}
