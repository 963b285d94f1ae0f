/*
 * Abstract base for the app's transfer notifications: subclasses implement the abstract methods
 * for progress, success, disconnect, app install, system share and floating-window updates. The
 * constructor stores the context and looks up the NotificationManager. It also resets the shared
 * progress to zero with its percent text. The context, manager and progress fields are static, so
 * every instance shares them, and a newly built instance overwrites the values set by earlier
 * ones. dismiss cancels the two fixed notification ids.
 */
package cn.dradaria.flycow.ui.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;

import cn.dradaria.flycow.common.utils.ZLog;

import java.text.NumberFormat;

public abstract class INotifyProcessor {
	protected static final int DOWNLOAD_STATUS_PAUSE = 0;
	protected static final int DOWNLOAD_STATUS_SENDING = 1;
	protected static final int DOWNLOAD_STATUS_SUCCESS = 2;
	protected static final String NOTIFICATION_INTENT_ACTION = "notification";
	protected static final String NOTIFICATION_INTENT_PAUSE = "pause";
	/**
	 * Static, so it holds whichever context the most recent constructor call received.
	 */
	protected static Context mContext;
	protected static NotificationManager mNotificationManager;
	protected Notification mNotifications;
	protected PendingIntent btnPendingIntent;
	protected BroadcastReceiver receiver;
	/**
	 * Shared progress value, reset to 0 by each new instance.
	 */
	protected static float mProgress = 0;
	protected static String mProgressText;
	/**
	 * Starts in the sending state; the pause and success values are defined for subclasses to use.
	 */
	protected int mDownloadStatus = DOWNLOAD_STATUS_SENDING;
	boolean mIsShowFloatWindow = false;
	String updateNotifyContent = "";

	public INotifyProcessor(Context context) {
		mContext = context;
		initNotification(mContext);
	}

	/**
	 * The percent formatter only formats zero here, so the two-digit integer limit has no effect
	 * on the starting text.
	 */
	private static void initNotification(Context ctx) {
		mNotificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		ZLog.d("FlycowNotification", "initNotification ");
		NumberFormat numberFormat = NumberFormat.getPercentInstance();
		numberFormat.setMaximumIntegerDigits(2);
		mProgress = 0;
		mProgressText = numberFormat.format(0L);
	}

	/**
	 * Cancels both notification ids whether or not they are currently shown.
	 */
	public void dismiss() {
		mNotificationManager
				.cancel(1001);
		mNotificationManager
				.cancel(1002);
	}

	/**
	 * The percent formatter multiplies by 100 and rounds, so 0.456f becomes "46%" and 1.0f becomes
	 * "100%". Three integer digits leave room for 100. The output depends on the default locale.
	 */
	protected String floatToPercentText(float progressFloat) {

		NumberFormat numberFormat = NumberFormat.getPercentInstance();
		numberFormat.setMaximumIntegerDigits(3);
		String progressStr = numberFormat.format(progressFloat);
		return progressStr;

	}

	protected CharSequence getString(int strTransferCompleted) {
		return null;
	}

	public abstract void showReceiveDataSuccessNotif(final Context context);

	public abstract void showSendingNotification(int totalCount);

	public abstract void updateNotification(boolean isSendFailed,
			String failedFiles, String failedText, boolean isDisConnect);

	/**
	 * update notification for app install
	 *
	 * @param poolType
	 *            pool type
	 */
	public abstract void updateNotificationAppInstall(String poolType,
			int state, int fileSize);

	public abstract void updateNotificationProgress(int process,
			float currentSpeed, boolean isSending);

	public abstract void updateNotificationForFloatWindow(boolean isPoolFailed,
			String failedFiles, String result);

	public abstract void showFloatingWindow();

	public abstract void showDisconnectNotification(int status,
			boolean isSending);

	public abstract void showAppInstallNotification(String fileName, int status,
			int fileSize);

	public abstract void updateSystemShareNotification(String result,
			boolean isReceive, String senderName, boolean isProgress);

	public abstract void updateSystemShareNotificationForFloatWindow(
			String result, boolean isReceive, String senderName);

	public abstract void updateNotificationPauseStatus(int progress,
			boolean disConnect);

}
