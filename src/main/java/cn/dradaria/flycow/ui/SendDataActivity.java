/*
 * Runs the sending side of a device-to-device transfer screen, from the first start message
 * through progress, reconnection and the final success or failure view. onCreate binds the views
 * and starts a background HandlerThread (SyncTransferInfoHandler) that does the database writes,
 * sends the start message to the peer, updates the icon animation and renews the wake lock. Socket
 * progress events update the UI on each call, post time, size and progress to that thread, and at
 * 100% switch to the result view. Link failures start a countdown of about 31 seconds on the main
 * thread that ends in a continue-or-cancel dialog, while socket failures restart ClientService and
 * the Wi-Fi connection after a 3-second delay. recvProgress, mIsSendCompletedFlag,
 * mIsOpening5GWifiConnection and mIsTransferring are shared between the main thread, the sync
 * thread and short-lived worker threads.
 */
package cn.dradaria.flycow.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.ReYunStatisticConst;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.ClientService;
import cn.dradaria.flycow.controller.client.DownloadQueue;
import cn.dradaria.flycow.controller.client.TimeCounter;
import cn.dradaria.flycow.controller.wifi.WifiConnection;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.model.SendItem;
import cn.dradaria.flycow.model.TransferInfo;
import cn.dradaria.flycow.ui.anim.SendProgressView;
import cn.dradaria.flycow.ui.widget.DismissListener;
import cn.dradaria.flycow.ui.widget.FailItemDialog;
import cn.dradaria.flycow.utils.AppRunningStatusProviderUpdater;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.litepal.crud.DataSupport;

/**
 * Handles clicks on the complete button and acts as SendListAdapter's status-icon listener, whose
 * callback is left empty here.
 */
public class SendDataActivity extends BaseActivity implements View.OnClickListener,
		SendListAdapter.StatusIconClickListener {

	private static final String TAG = "SendDataActivity";

	/**
	 * Package name passed as the app identifier when eventWechatDataTransfer starts an app-data
	 * transfer.
	 */
	private final String WECHAT_NAME = "com.tencent.mm";
	/**
	 * Delay in ms (3 s) between stopping ClientService after a socket failure and starting it and
	 * the Wi-Fi connection again.
	 */
	private static final long RESTART_SERVICE_DELAY_TIME = 3000;
	private ProgressBar mPreparingDataLv;
	private SendProgressView mAnimationView;
	private ImageView sendDataSuccessImageView;
	private TextView sendStatusTextView;
	private TextView sendDataSuccessTextView;
	private Button mCompleteButton;
	private TransferInfo mTransferInfo;
	private SendManager mSendManager;
	/**
	 * Main-thread handler for delayed service restarts and UI posts from background threads;
	 * onDestroy nulls it, so every user checks it for null first.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper());
	private RelativeLayout mRestoreFactoryLayout;
	private TextView mRestoreFactoryTv;

	private TextView mTransferingTipTv;

	/**
	 * Intent action used by goToFactorySetting only when the device factory string matches and the
	 * SDK level is 21 or higher.
	 */
	private static final String M_ACTION_GOTO_FACTORY = "cn.dradaria.settings.action.zmaster_clear";
	private static final int TV_SENDING_NOW_TEXTSIZE = 16;

	private AnimatorSet mSendSuccessAnimSet;

	/**
	 * What-code handled by SyncTransferInfoHandler; it shares that handler with the MSG_ codes 0
	 * to 2, so the values must stay distinct.
	 */
	private static final int ASYNC_MSG_MAKE_ICON_ANIM = 3;

	private static final int ASYNC_MSG_WAKELOCK = 4;

	/**
	 * Codes for SyncTransferInfoHandler: save or update the TransferInfo row, or send the start
	 * message to the peer.
	 */
	private static final int MSG_SAVE_TRANSFER_INFO = 0;
	private static final int MSG_UPDATE_TRANSFER_INFO = 1;
	private static final int MSG_SEND_INFO_TO_NEW_DEVICE = 2;

	private SyncTransferInfoHandler mSyncTransferInfoHandler;

	/**
	 * Total size taken from key 2 of each socket progress event.
	 */
	private long totalDataSize = 0;
	/**
	 * Whole percent (0 to 100) taken from key 3 of each socket progress event; cancelTransmit and
	 * isTransferDone compare it with 100.
	 */
	private int recvProgress = 0;
	/**
	 * Set once a progress event reaches 100; eventRecvAppDataFnish only finishes the screen when
	 * it is true, and onResume clears it.
	 */
	private boolean isRecvSuccess = false;

	/**
	 * Bundle keys for passing time, size and progress to the sync thread.
	 */
	private static final String KEY_SIZE = "size";
	private static final String KEY_TIME = "time";
	private static final String KEY_PROGRESS = "progress";

	/**
	 * Map key that wifiPresnter reads the AP address from; other calls use the literal 1 for the
	 * same slot.
	 */
	private final static int WIFI_SSID_PREFERENCE_KEY = 1;

	/**
	 * 超时
	 */
	private static final int TIME_OUT = 30;

	/**
	 * External storage root; deleteCacheData removes flycow/appdata and flycow/zip below it.
	 */
	private static String mRootPath = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * 1000 * 60 * 10 = 600000 ms; used both as the wake-lock timeout and as the delay of the
	 * renewal message, so the lock is renewed as it runs out.
	 */
	private static final long DEFAULT_WAKELOCK_TIME = 1000 * 60 * 10;
	private PowerManager.WakeLock wakelock = null;

	/**
	 * Mode given to dialogTimeOut; when it is 1, each countdown tick clears the status text's
	 * compound drawables.
	 */
	private int isWitch = 0;

	/**
	 * Countdown seconds left; reset to TIME_OUT when a countdown starts and decremented once per
	 * tick until it reaches -1.
	 */
	private int recLen = TIME_OUT;

	/**
	 * isContinueConn is cleared when the countdown expires and set again by the dialog's continue
	 * button; isReContinueConn is cleared on destroy or cancel. Both are volatile because the
	 * polling thread in eventSocketReconnectFailed reads them.
	 */
	private volatile boolean isContinueConn = true;
	private volatile boolean isReContinueConn = true;
	/**
	 * When true, countdown ticks stop rescheduling themselves.
	 */
	private boolean isStop = false;

	private Handler handlerDialogTimeOut;
	/**
	 * Guards eventReconnectFailed so a countdown starts only once until a reconnect success clears
	 * it.
	 */
	private boolean isOne = false;
	/**
	 * Result of DeviceManagerUtils.checkSystemService; eventAppDataTransfer creates a SendManager
	 * only when this is true.
	 */
	private boolean isNubia = false;
	/**
	 * Builder and dialog of the connection-interrupted prompt; onDestroy cancels the dialog and
	 * drops both.
	 */
	private AlertDialog.Builder mBuilder;
	private AlertDialog mConnectStateDialog = null;

	private final static int DOWNLOAD_STATUS_PAUSE = 0;
	private final static int DOWNLOAD_STATUS_SENDING = 1;

	/**
	 * Starts as sending; pause and continue events flip it only while mConnectionStatus is 0.
	 */
	private int mDownloadStatus = DOWNLOAD_STATUS_SENDING;

	/**
	 * Last value written to the networks provider by notificationSystemNeedNetworks.
	 */
	private boolean mUsingNetworks = false;

	/**
	 * Set when the peer reports app data received, and by sendInfoMessageToNewDevice depending on
	 * whether app paths were included.
	 */
	private boolean isAppDataRecvSuccess = false;
	private boolean hasAppDataTransfer = false;
	
	/**
	 * Drives the running-icon animation and wake-lock renewal; written from the main thread and
	 * from worker threads.
	 */
	private boolean mIsTransferring = true;

	/**
	 * Pauses used in start5GBandWifiConnect: one before stopping ClientService and one between
	 * stopping and starting it.
	 */
	private final static long TIME_WAIT_FOR_SERVICE_CLOSED = 500;
	
	private final static long WAIT_FOR_SOCKET_MSG_SEND_TIME_MILES = 500;

	// 当前传输已完成标识
	private AtomicBoolean mIsSendCompletedFlag = new AtomicBoolean(false);

	// 当前是否在进行5G wifi连接操作
	private AtomicBoolean mIsOpening5GWifiConnection = new AtomicBoolean(false);

	/**
	 * The sync handler must exist before sendNotifyIconAnimMsg, acquireWakeLock and
	 * judgeIsNeedStartTransfer run, since all three post to it.
	 */
	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_send_now);
		// Resets progress and flags and binds every view; later steps and events rely on these
		// view fields.
		initInternal();
		notificationSystemNeedNetworks(true);
		isNubia = DeviceManagerUtils.checkSystemService(this
				.getApplicationContext());
		startSyncHandler();
		FlycowNotification.getInstance(this.getApplicationContext())
				.showSendingNotification(2);
		// Cleared so the first progress update goes through the save path, which looks up or
		// creates the history row.
		mTransferInfo = null;
		registerIconAnimReceiver();
		sendNotifyIconAnimMsg(true);
		acquireWakeLock();
		notifyAppCannotBeKilled(true);
		judgeIsNeedStartTransfer();
		ReYunStatisticConst.onTransferUsing(this, true);
	}

	@Override
	protected boolean hasActionBar() {
		return false;
	}

	/**
	 * Sends the start message unless the launch intent explicitly carries 0; a missing extra reads
	 * as -1 and still sends, although the log only prints true for 1.
	 */
	private void judgeIsNeedStartTransfer() {
		Intent intent = getIntent();
		if (intent != null) {
			int loadState = intent.getIntExtra("isRedayForSendData", -1);
			ZLog.i(TAG + " "
					+ "onCreate judgeIsNeedStartTransfer and IS_REDAY_FOR_SEND_DATA = "
					+ (loadState == 1 ? "true" : "false"));
			if (loadState != 0) {
				mSyncTransferInfoHandler.sendEmptyMessage(MSG_SEND_INFO_TO_NEW_DEVICE);
			}
		}
	}

	/**
	 * Writes the can't-be-killed state through AppRunningStatusProviderUpdater; turned on in
	 * onCreate and off on success, cancel and the space dialog.
	 */
	private void notifyAppCannotBeKilled(boolean cannotBe) {
		new AppRunningStatusProviderUpdater(this, cannotBe).update();
	}

	/**
	 * Publishes the networking flag and a reason string to the UsingNetworksProvider content URI;
	 * called with true on create and false on success, cancel and destroy.
	 */
	private void notificationSystemNeedNetworks(boolean need) {
		mUsingNetworks = need;
		ContentValues values = new ContentValues();
		values.put("isUsingNetworks",
				mUsingNetworks);
		if (mUsingNetworks) {
			values.put("UsingNetworksReason",
					"play net flycow");
		} else {
			values.put("UsingNetworksReason",
					"stopped");
		}
		Uri uri = Uri
				.parse("content://cn.dradaria.flycow.UsingNetworksProvider");
		getApplicationContext().getContentResolver().update(uri, values, null,
				null);
	}

	/**
	 * Clears the completion and 5G flags and the progress counters before binding views.
	 */
	@SuppressLint("UseSparseArrays")
	private void initInternal() {
		isRecvSuccess = false;
		mIsSendCompletedFlag.set(false);
		recvProgress = 0;
		totalDataSize = 0;
		mIsOpening5GWifiConnection.set(false);
		initView();
	}

	/**
	 * Key 1 of the event holds the path and key 2 the package name; either stays null when absent.
	 * Relies on mSendManager having been created by eventAppDataTransfer.
	 */
	@Override
	protected void eventSendNextAppData(NMessage event) {
		String path = null, packName = null;
		Map<Integer, Object> map = event.getData();
		Object pathObj = map.get(1);
		if (pathObj != null) {
			path = (String) pathObj;
		}
		Object nameObj = map
				.get(2);
		if (nameObj != null) {
			packName = (String) nameObj;
		}
		mSendManager.startAppDataTransfer(path, packName);
	}

	/**
	 * The transfer setup runs on a new thread, off the thread that delivers the event; nothing
	 * happens when the message carries no data.
	 */
	@Override
	protected void eventWechatDataTransfer(final NMessage message) {
		if (message.getData() != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					ZLog.d("wechatdata", "Client Socket data"
							+ (String) message.getData().get(1));
					// Peer address saved in preferences, defaulting to the loopback address when
					// unset.
					String remoteIp = PreferenceUtils.getPrefString(
							SendDataActivity.this.getApplicationContext(),
							"remote_ip",
							"127.0.0.1");
					ZLog.d("wechatdata", "startAppDataTransfer remoteIp : ["
							+ remoteIp + "]");
					String transferPath = (String) message.getData().get(1);
					ZLog.i("transferPath:" + transferPath);
					// Builds the archive name from the source path, for example /data/data/a/b
					// becomes data.data.a.b and then
					// /data/data/cn.dradaria.flycow/temp/data.data.a.b.tar.
					String tmpPath = transferPath.substring(1)
							.replace("/", ".");
					String destPath = null;
					// Sources under /data/data go to the app's private temp folder; all others go
					// to the temp folder on /sdcard.
					if (transferPath.contains("/data/data")) {
						destPath = "/data/data/cn.dradaria.flycow/temp/" + tmpPath + ".tar";
					} else {
						destPath = "/sdcard/flycow/temp/" + tmpPath + ".tar";
					}
					ZLog.i("destPath:" + destPath);
					AppDataTransferControl.getInstance()
							.startTransactionAppData(transferPath, destPath,
									WECHAT_NAME, remoteIp, transferPath);
				}
			}).start();
		}
	}

	private void initLoadingView() {
		mPreparingDataLv = (ProgressBar) findViewById(R.id.loading);
		mPreparingDataLv.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps the preparing spinner for the progress animation; called on every progress update and
	 * every countdown tick.
	 */
	private void stopLoadingView() {
		mPreparingDataLv.setVisibility(View.GONE);
		mAnimationView.setVisibility(View.VISIBLE);
		mAnimationView.startTransferAnim();
	}

	/**
	 * 初始化UI元素
	 */
	private void initView() {
		// Also called from onNewIntent, so it must tolerate running again on views that are
		// already bound.
		mAnimationView = (SendProgressView) findViewById(R.id.send_data_view);
		// Releases older than API 18 draw the progress view with a software layer.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			mAnimationView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		mAnimationView.setAlpha(255);
		// Stays hidden until the first progress update or countdown tick calls stopLoadingView.
		mAnimationView.setVisibility(View.GONE);
		sendStatusTextView = ((TextView) findViewById(R.id.tv_sending_now));
		sendStatusTextView
				.setText(R.string.backing_up_data);
		sendDataSuccessTextView = ((TextView) findViewById(R.id.send_data_success));
		sendDataSuccessImageView = ((ImageView) findViewById(R.id.send_data_success_iv));
		initLoadingView();
		mCompleteButton = (Button) findViewById(R.id.complete_button);
		mCompleteButton.setOnClickListener(this);
		mRestoreFactoryLayout = (RelativeLayout) findViewById(R.id.restore_factory_layout);
		mRestoreFactoryTv = (TextView) findViewById(R.id.restore_factory_tv);
		mTransferingTipTv = (TextView) findViewById(R.id.transfer_tip_tv);
	}

	/**
	 * Three cases: a notification tap only brings the screen forward; an extra of exactly 1 either
	 * shows the low-space dialog or sends the start message; anything else resets progress and
	 * views and lets the screen turn off.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ZLog.d("onNewIntent");
		if (intent != null
				&& "notification"
						.equals(intent.getAction())) {
			return;
		} else {
			if (intent != null
					&& intent.getIntExtra("isRedayForSendData", -1) == 1) {
				boolean needShowSpaceDialog = intent
						.getBooleanExtra("needShowSpaceDialog", false);
				ZLog.i(TAG + " "
						+ "onNewIntent SELECT_DATA_READAY and needShowSpaceDialog = "
						+ needShowSpaceDialog);
				if (needShowSpaceDialog) {
					boolean isNewDeviceShow = intent.getBooleanExtra("isNewDeviceShow", false);
					showInsufficientSpaceDialog(isNewDeviceShow);
				} else {
					mSyncTransferInfoHandler.sendEmptyMessage(MSG_SEND_INFO_TO_NEW_DEVICE);
				}
			} else {
				recvProgress = 0;
				totalDataSize = 0;
				isRecvSuccess = false;
				initView();
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			}
		}

	}

	/**
	 * The title depends on which device is short of space. The dialog can't be cancelled, so its
	 * single button is the only way out, and it stops the counter and calls circle(false).
	 */
	private void showInsufficientSpaceDialog(boolean isNewDeviceShow) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if (isNewDeviceShow) {
			builder.setTitle(getString(R.string.str_insufficient_space_ui));
		} else {
			builder.setTitle(getString(R.string.str_insufficient_space_ui_old));
		}
		builder.setPositiveButton(R.string.str_insufficient_reselect,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						notifyAppCannotBeKilled(false);
						TimeCounter.getInstance().stopCounter();
						circle(false);
					}
				});
		builder.setCancelable(false);
		AlertDialog dlg = builder.create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
	}

	/**
	 * The complete button leaves the screen with result true passed on to circle.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.complete_button:
			eventCancelReceive(false, true);
			break;
		default:
			break;
		}
	}

	/**
	 * Back goes through cancelTransmit so an unfinished transfer asks for confirmation first.
	 */
	@Override
	public void onBackPressed() {
		cancelTransmit();
	}

	/**
	 * The animation restarts only if it is already visible, the transfer is not paused and the
	 * link is up (mConnectionStatus 0). isRecvSuccess is cleared on every resume, so
	 * eventRecvAppDataFnish finishes only after a 100% update that arrives after the latest
	 * resume.
	 */
	@SuppressLint("UseSparseArrays")
	@Override
	public void onResume() {
		super.onResume();
		if (mAnimationView != null
				&& mAnimationView.getVisibility() == View.VISIBLE
				&& mDownloadStatus == DOWNLOAD_STATUS_SENDING
				&& mConnectionStatus == 0) {
			mAnimationView.startTransferAnim();
		}

		isRecvSuccess = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mAnimationView != null) {
			mAnimationView.stopTransferAnim();
		}
	}

	/**
	 * Updates the icon on a one-shot thread; shutdown lets the queued task finish and then ends
	 * the thread. onDestroy uses this because it clears and quits the sync handler right
	 * afterwards.
	 */
	private void stopIconAnimAsync(){
		ExecutorService executorService = Executors.newSingleThreadExecutor();
		executorService.execute(new Runnable() {
			
			@Override
			public void run() {
				mIsTransferring = false;
				notifyIconAnim();
			}
		});
		executorService.shutdown();
	}
	
	/**
	 * isReContinueConn is cleared first so a polling thread stops waiting. releaseWakeLock must
	 * run before the sync handler is nulled because it removes messages from it, and nulling
	 * mHandler drops pending restarts and makes the polling thread skip posting.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isReContinueConn = false;
		unRegisterIconAnimReceiver();
		stopIconAnimAsync();
		releaseWakeLock();
		notificationSystemNeedNetworks(false);
		if (this.handlerDialogTimeOut != null) {
			this.handlerDialogTimeOut.removeMessages(1);
			this.handlerDialogTimeOut = null;
		}
		if (mConnectStateDialog != null) {
			mConnectStateDialog.cancel();
			mConnectStateDialog = null;
		}
		if (mBuilder != null) {
			mBuilder = null;
		}
		if (null != mHandler) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		if (mAnimationView != null) {
			mAnimationView.release();
		}
		if (mPreparingDataLv != null) {
			mPreparingDataLv.clearAnimation();
		}
		if (mSyncTransferInfoHandler != null) {
			mSyncTransferInfoHandler.removeCallbacksAndMessages(null);
			mSyncTransferInfoHandler.getLooper().quit();
			mSyncTransferInfoHandler = null;
		}
		cancelSendSuccessAnim();
		PreferenceUtils.setPrefBoolean(this, "noDialog", false);
		PreferenceUtils.setPrefBoolean(getApplicationContext(), "REMOTE_SYSTEM_SERVICE", false);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		FlycowNotification.getInstance(this.getApplicationContext()).dismiss();
		mModel.clearTypeList();
	}

	/**
	 * Converts the percent to a fraction: at 99 it gives 0.99, so a confirmation dialog is shown;
	 * at 100 it gives 1.0, so the screen is left directly.
	 */
	private void cancelTransmit() {
		float progress = recvProgress / 100f;
		if (progress < 1) {
			showCancelTransferDialog(progress);
		} else {
			ZLog.d("transfer done");
			eventCancelReceive(false, false);
		}
	}

	/**
	 * Stops the counter, calls circle(result) and returns to SplashScreenActivity. CLEAR_TOP with
	 * SINGLE_TOP reuses an existing splash instance and finishes the activities above it.
	 */
	@Override
	protected void eventCancelReceive(boolean isCancelTransfer, boolean result) {
		notifyAppCannotBeKilled(false);
		TimeCounter.getInstance().stopCounter();
		circle(result);
		Intent intent = new Intent();
		intent.setClass(this, SplashScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}

	@Override
	protected void eventOldBackMainUI() {
		eventCancelReceive(false, false);
	}

	@Override
	protected void eventOldTransferWifiHotClose() {
		// no-op
	}

	/**
	 * True once any progress above 0 has been reported.
	 */
	private boolean isTransferStarted() {
		boolean started = false;
		if (recvProgress > 0) {
			started = true;
		}
		return started;
	}

	/**
	 * True when the last update reached 100 or the completion flag is set; reconnect handlers use
	 * it to ignore link drops after the end.
	 */
	private boolean isTransferDone() {
		return recvProgress == 100 || mIsSendCompletedFlag.get();
	}

	/**
	 * Called at 100% from the progress handler and again from eventRecvAppDataFnish. On success it
	 * deletes the cache, blocks Wi-Fi reconnects and links to the settings screen; on failure it
	 * links to the failed-item list. In both cases it cancels the Wi-Fi connection and allows the
	 * screen to turn off.
	 */
	private void receiveSuccessful(boolean isSuccess) {
		ZLog.i("receiveSuccessful!");
		releaseWakeLock();
		notificationSystemNeedNetworks(false);
		mTransferingTipTv.setVisibility(View.GONE);
		mCompleteButton.setVisibility(View.VISIBLE);
		if (isSuccess) {
			mCompleteButton.setText(R.string.receive_ok);
			WifiConnection.isAllowReconnect = false;
			deleteCacheData();
			mRestoreFactoryTv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					goToFactorySetting();
				}
			});
		} else {
			mCompleteButton.setText(R.string.receive_end);
			mRestoreFactoryTv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					if (mModel.getDownloadQueue() != null) {
						showFailItemDialog(mModel.getDownloadQueue());
					}
				}
			});
		}
		ApplicationHelper.clearSelectApps();
		notifyAppCannotBeKilled(false);
		getWindow().clearFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_CANCEL, null);
	}

	/**
	 * Deletes the cache folders on a separate thread so file I/O stays off the main thread.
	 */
	private void deleteCacheData() {
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				FileUtils.deleteFile(mRootPath + "/flycow/appdata");
				FileUtils.deleteFile(mRootPath + "/flycow/zip");
			}
		};
		t.start();
	}

	@Override
	protected void eventStartTransfer() {
	}

	/**
	 * The icon message is always sent, but the UI, notification and status change only while
	 * sending with the link up; a paused or disconnected transfer is left as it is.
	 */
	@Override
	protected void eventPauseTransfer() {
		ZLog.d("eventPauseTransfer");
		super.eventPauseTransfer();
		sendNotifyIconAnimMsg(false);
		if (mDownloadStatus == DOWNLOAD_STATUS_SENDING
				&& mConnectionStatus == 0) {
			sendStatusTextView.setText(R.string.notification_transfer_pause);
			mAnimationView.stopTransferAnim();
			FlycowNotification
					.getInstance(getApplicationContext())
					.updateNotificationPauseStatus(mModel.getRole(), true);
			mDownloadStatus = DOWNLOAD_STATUS_PAUSE;
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			ZLog.d(
					"eventContinueTransfer -- > else not in sending status, do not need to pause");
		}
	}

	/**
	 * Mirror of eventPauseTransfer: the icon is always set to running, but the UI resumes only
	 * from the paused state with the link up.
	 */
	@Override
	protected void eventContinueTransfer() {
		ZLog.d("eventContinueTransfer");
		sendNotifyIconAnimMsg(true);
		super.eventContinueTransfer();
		if (mDownloadStatus == DOWNLOAD_STATUS_PAUSE
				&& mConnectionStatus == 0) {
			sendStatusTextView.setText(R.string.str_sending_now);
			mAnimationView.startTransferAnim();
			FlycowNotification
					.getInstance(getApplicationContext())
					.showSendingNotification(mModel.getRole());
			mDownloadStatus = DOWNLOAD_STATUS_SENDING;
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			ZLog.d(
					"eventContinueTransfer -- > else not in pause status, do not need to continue");
		}
	}

	/**
	 * Finishes the screen only if the socket progress already reached 100; otherwise the later
	 * 100% update does it.
	 */
	@Override
	protected void eventRecvAppDataFnish() {
		isAppDataRecvSuccess = true;
		if (isRecvSuccess) {
			receiveSuccessful(isRecvSuccess);
		}
	}

	/**
	 * Ignores every event after completion so the result view and history save run once. Key 2
	 * holds the total size, key 3 the whole percent, key 6 an optional precise progress string,
	 * and key 5 the item map read at 100%.
	 */
	@Override
	protected void eventUpdateProgressFromSocket(NMessage event) {
		if (mIsSendCompletedFlag.get()) {
			ZLog.e(">>>>>>>>mIsSendCompletedFlag is true so return!");
			return;
		}
		HashMap<Integer, Object> params = event.getData();
		CommonUtils.getLongValue(params.get(1)); // received
													// size
		totalDataSize = CommonUtils
				.getLongValue(params
						.get(2)); // total
									// size

		recvProgress = (Integer) params
				.get(3);
		float transferPercent = 0.00f; // transferPercent
		if (params.containsKey(6)) {
			String progressAccurateString = (String) params
					.get(6);
			transferPercent = Float.valueOf(progressAccurateString);
		} else {
			transferPercent = recvProgress / 100f;
		}
		// Any update while sending means the link is working, so it hides the spinner, shows the
		// sending text and marks the connection as up.
		if (mDownloadStatus == DOWNLOAD_STATUS_SENDING) {
			mIsTransferring = true;
			stopLoadingView();
			sendStatusTextView.setText(R.string.str_sending_now);
			mAnimationView.setAlpha(1.0f);
			mConnectionStatus = 0;
		} else if (mDownloadStatus == DOWNLOAD_STATUS_PAUSE) {
			mIsTransferring = false;
			mAnimationView.stopTransferAnim();
			sendStatusTextView.setText(R.string.notification_transfer_pause);
		}
		
		//当传输进度更新，说明5G wifi连接再次恢复
		mIsOpening5GWifiConnection.set(false);
		if (recvProgress < 100) {
			if (mAnimationView.getVisibility() != View.VISIBLE) {
				mAnimationView.setVisibility(View.VISIBLE);
			}
		} else if (recvProgress == 100) {
			// The flag is set before the result work so any later event returns at the top of this
			// method.
			mIsSendCompletedFlag.set(true);
			
			boolean isSuccess = isTransferSuccess(params);
			ZLog.i(">>>>>>>>Send data completed and isSuccess = "
					+ isSuccess);
			isRecvSuccess = true;
			if (mAnimationView.getVisibility() != View.VISIBLE) {
				mAnimationView.setVisibility(View.VISIBLE);
			}
			startChangeToSuccessViewAnimation(isSuccess);
			FlycowNotification
					.getInstance(getApplicationContext())
					.updateNotificationProgress(2, recvProgress / 100, false);
			receiveSuccessful(isSuccess);
		}
		// After completion the stored progress is pinned to 1.00; otherwise it is the fraction of
		// the percent, for example 37 gives 0.37.
		if (mIsSendCompletedFlag.get()) {
			syncTransferInfo(System.currentTimeMillis(), totalDataSize, 1.00f);
		} else {
			syncTransferInfo(System.currentTimeMillis(), totalDataSize,
					recvProgress / 100f);
		}
	}

	/**
	 * Key 5 is a JSON object whose values are JSON strings of SendItem; any item with status 4
	 * makes the result false. An empty map gives true.
	 */
	private boolean isTransferSuccess(HashMap<Integer, Object> params) {
		boolean isSuccess = true;
		String sendMapStr = (String) params
				.get(5);
		Map<Integer, Object> sendMap = JSON.parseObject(
				sendMapStr,
				new TypeReference<Map<Integer, Object>>() {
				});
		Set<Integer> keys = sendMap.keySet();
		for (Integer key : keys) {
			String remoteItem = (String) sendMap.get(key);
			SendItem ri = JSON.parseObject(remoteItem, SendItem.class);
			if (ri != null) {
				if (ri.getStatus() == 4) {
					isSuccess = false;
				}
			}
		}
		return isSuccess;
	}

	/**
	 * Cancels any earlier set, then plays a 50 ms fade-out followed by a 150 ms fade-in; the
	 * fade-out's end listener swaps in the result views.
	 */
	private void startChangeToSuccessViewAnimation(final boolean isSuccess) {
		cancelSendSuccessAnim();
		ValueAnimator disapperAnimator = createAlphaDisapperAnim(isSuccess);
		ValueAnimator showAnimator = createAlphaShowAnim();
		if (mSendSuccessAnimSet == null) {
			mSendSuccessAnimSet = new AnimatorSet();
		}
		if (disapperAnimator != null && showAnimator != null) {
			mSendSuccessAnimSet.playSequentially(disapperAnimator,
					showAnimator);
			mSendSuccessAnimSet.start();
		}
	}

	/**
	 * Maps the animated int 0 to 255 to an alpha of 0 to 1, for example 128 gives about 0.50.
	 */
	private ValueAnimator createAlphaShowAnim() {
		ValueAnimator showAnimator = ValueAnimator.ofInt(0, 255);
		showAnimator.setDuration(150);
		showAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int value = (Integer) animation.getAnimatedValue();
						sendStatusTextView.setAlpha(value / 255f);
					}
				});
		return showAnimator;
	}

	/**
	 * Fades the progress view and the status text together. When it ends it hides both, shows the
	 * result text, icon and link area, and on failure replaces the result text and link label.
	 */
	private ValueAnimator createAlphaDisapperAnim(final boolean isSuccess) {
		ValueAnimator disapperAnimator = ValueAnimator.ofInt(255, 0);
		disapperAnimator.setDuration(50);
		disapperAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						int value = (Integer) animation.getAnimatedValue();
						mAnimationView.setAlpha(value / 255f);
						sendStatusTextView.setAlpha(value / 255f);
					}
				});
		disapperAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				super.onAnimationEnd(animation);
				mAnimationView.setVisibility(View.GONE);

				mRestoreFactoryLayout
						.setVisibility(View.VISIBLE);
				sendStatusTextView.setVisibility(View.GONE);
				sendDataSuccessTextView
						.setVisibility(View.VISIBLE);
				sendDataSuccessImageView
						.setVisibility(View.VISIBLE);

				if (isSuccess) {
					mRestoreFactoryTv.setText(R.string.str_restore_factory);
				} else {
					sendDataSuccessTextView
							.setText(R.string.send_data_fail);
					mRestoreFactoryTv.setText(R.string.click_to_view);
				}
			}
		});
		return disapperAnimator;
	}

	/**
	 * Stops a running result animation and drops the set so the next call builds a new one.
	 */
	private void cancelSendSuccessAnim() {
		if (mSendSuccessAnimSet != null) {
			mSendSuccessAnimSet.cancel();
			mSendSuccessAnimSet = null;
		}
	}

	/**
	 * Chooses save or update by whether mTransferInfo exists yet. That field is set on the sync
	 * thread, so updates posted before the first save runs also go out as saves, and
	 * saveTransferInfo then finds the row by address.
	 */
	private void syncTransferInfo(long time, long size, float progress) {
		if (mTransferInfo == null) {
			Bundle bundle = new Bundle();
			bundle.putLong(KEY_TIME, time);
			bundle.putLong(KEY_SIZE, size);
			bundle.putFloat(KEY_PROGRESS, progress);
			Message msg = Message.obtain(mSyncTransferInfoHandler,
					MSG_SAVE_TRANSFER_INFO);
			msg.setData(bundle);
			msg.sendToTarget();
		} else {
			Bundle bundle = new Bundle();
			bundle.putLong(KEY_TIME, time);
			bundle.putLong(KEY_SIZE, size);
			bundle.putFloat(KEY_PROGRESS, progress);
			Message msg = Message.obtain(mSyncTransferInfoHandler,
					MSG_UPDATE_TRANSFER_INFO);
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	/**
	 * Runs on the sync thread; writes the three values into the cached record and updates its row
	 * by id.
	 */
	private void updateTransferInfo(long time, long size, float progress) {
		mTransferInfo.setUpdateTime(time);
		mTransferInfo.setProgress(progress);
		mTransferInfo.setSize(size);
		mTransferInfo.update(mTransferInfo.getId());
	}

	/**
	 * Starts from the model's record and looks up history rows by the upper-cased IMEI_ID
	 * preference. If rows exist, only the first one's id is reused and updated; otherwise a new
	 * row is saved and stored in the model. The date is written as yyyy/MM/dd.
	 */
	private void saveTransferInfo(long time, long size, float progress) {
		mTransferInfo = mModel.getTransferInfo();
		String macAddress = PreferenceUtils
				.getPrefString(getApplicationContext(),
						"IMEI_ID", "").toUpperCase();
		List<TransferInfo> infos = DataSupport
				.where("opMacAddress = ?", macAddress)
				.find(TransferInfo.class);

		if (!infos.isEmpty()) {
			for (TransferInfo info : infos) {
				ZLog.d("[send] send info :" + info.toString());
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
				Date date = new Date(System.currentTimeMillis());
				mTransferInfo.setDate(formatter.format(date));
				mTransferInfo.setId(info.getId());
				mTransferInfo.setUpdateTime(time);
				mTransferInfo.setRole(mModel.getRole());
				mTransferInfo.setDeviceName(mModel.getmRemoteDeviceName());
				mTransferInfo.setOpMacAddress(macAddress);
				mTransferInfo.setProgress(progress);
				mTransferInfo.setSize(size);
				mTransferInfo.update(info.getId());
				break;
			}
		} else {
			ZLog.d("[send] no history info");
			mTransferInfo = new TransferInfo();
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
			Date date = new Date(System.currentTimeMillis());
			mTransferInfo.setDate(formatter.format(date));
			mTransferInfo.setId(0);
			mTransferInfo.setUpdateTime(time);
			mTransferInfo.setRole(mModel.getRole());
			mTransferInfo.setDeviceName(mModel.getmRemoteDeviceName());
			mTransferInfo.setOpMacAddress(macAddress);
			mTransferInfo.setProgress(progress);
			mTransferInfo.setSize(size);
			mTransferInfo.saveThrows();
			mModel.setTransferInfo(mTransferInfo);
		}
	}

	/**
	 * Clears the 5G flag, closes the prompt and stops the countdown. mConnectionStatus must be 0
	 * before eventContinueTransfer runs because that method only resumes when the link is up.
	 */
	@Override
	protected void eventReconnectSuccessed() {
		if (mIsOpening5GWifiConnection.get()) {
			mIsOpening5GWifiConnection.set(false);
		}
		if (mConnectStateDialog != null) {
			mConnectStateDialog.dismiss();
		}
		isStop = false;
		isOne = false;
		if (handlerDialogTimeOut != null) {
			this.handlerDialogTimeOut.removeMessages(1);
		}
		mConnectionStatus = 0;
		FlycowNotification
				.getInstance(getApplicationContext())
				.showSendingNotification(mModel.getRole());
		eventContinueTransfer();
	}

	/**
	 * Ignored while a 5G switch is in progress. Otherwise it starts one countdown per disconnect
	 * (isOne) unless the transfer is done, and sets mConnectionStatus to 1 so pause, continue and
	 * onResume leave the UI alone.
	 */
	@Override
	protected void eventReconnectFailed() {
		ZLog.i("isSuccessed:" + isTransferDone());
		if (mIsOpening5GWifiConnection.get()) {
			return;
		}
		if(mIsTransferring){
			sendNotifyIconAnimMsg(false);
		}
		if (!isTransferDone() && !isOne) {
			this.recLen = TIME_OUT;
			isOne = true;
			dialogTimeOut(1);
			ZLog.i("sendDataActivity --> eventReconnectFailed");
			FlycowNotification
					.getInstance(getApplicationContext())
					.showDisconnectNotification(2, false);
			mConnectionStatus = 1;
		}
	}

	/**
	 * Ignored during a 5G switch, after completion or after destroy. It stops the service and
	 * cancels Wi-Fi, then restarts both after 3 s. If the countdown has already expired, a thread
	 * first polls every second until the user chooses continue or the screen closes.
	 */
	@Override
	protected void eventSocketReconnectFailed() {
		if (mIsOpening5GWifiConnection.get()) {
			ZLog.i("Now in 5G wifi connection so return!");
			return;
		}
		if (mHandler != null && !isTransferDone()) {
			ZLog.i("eventSocketReconnectFailed so we start restart WiFi and ClientService!");
			stopWifiClientService();
			wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_CANCEL, (HashMap<Integer, String>) null);
			if (isContinueConn) {
				ZLog.i("eventSocketReconnectFailed ContinueConn!");
				mHandler.postDelayed(new Runnable() {
					@SuppressLint("UseSparseArrays")
					@Override
					public void run() {
						startWifiClientService();
						HashMap<Integer, String> map = new HashMap<Integer, String>();
						map.put(1, PreferenceUtils
								.getPrefString(getApplicationContext(),
										"AP_MAC_ADDRESS",
										""));
						wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONNTECTION_START, map);
						ZLog.i("eventSocketReconnectFailed real start WIFI_CONNTECTION_START!");
					}
				}, RESTART_SERVICE_DELAY_TIME);
			} else {
				ZLog.i("eventSocketReconnectFailed pause!");
				new Thread(new Runnable() {
					@Override
					public void run() {
						while (isContinueConn == false
								&& isReContinueConn == true) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Reads the field once because onDestroy can null it between the check and
						// the post.
						Handler handler = mHandler;
						if (isReContinueConn == true && handler != null) {
							handler.postDelayed(new Runnable() {
								@SuppressLint("UseSparseArrays")
								@Override
								public void run() {
									startWifiClientService();
									HashMap<Integer, String> map = new HashMap<Integer, String>();
									map.put(1, PreferenceUtils
											.getPrefString(getApplicationContext(),
													"AP_MAC_ADDRESS",
													""));
									wifiPresnter(
											WifiStateUtils.WifiPresnterEnum.WIFI_CONNTECTION_START, map);
									ZLog.i("eventSocketReconnectFailed real start WIFI_CONNTECTION_START!");
								}
							}, RESTART_SERVICE_DELAY_TIME);
							ZLog.i("eventSocketReconnectFailed pause ContinueConn="
									+ isContinueConn);
						}
					}
				}).start();
			}
		}
	}

	/**
	 * Starting and stopping use the same explicit ClientService intent.
	 */
	private void startWifiClientService() {
		Intent intent = new Intent();
		intent.setClass(this, ClientService.class);
		startService(intent);
	}

	private void stopWifiClientService() {
		Intent intent = new Intent();
		intent.setClass(this, ClientService.class);
		stopService(intent);
	}

	/**
	 * A SendManager is created only when isNubia is true, and eventSendNextAppData uses it.
	 */
	@Override
	protected void eventAppDataTransfer() {
		if (isNubia) {
			mSendManager = new SendManager(getApplicationContext());
		}
	}

	/**
	 * Shared negative-button listener for the failed-item and cancel-transfer dialogs.
	 */
	DialogInterface.OnClickListener cancelListener = new DismissListener();

	/**
	 * Lists the queue's failed items with a cancel button.
	 */
	private void showFailItemDialog(DownloadQueue q) {
		AlertDialog dialog = FailItemDialog.makeDialog(this,
				q.getFailItems());
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
				getString(R.string.str_cancel), cancelListener);
		dialog.show();
	}

	/**
	 * Confirming withdraws the networking flag and posts NMessage 714. It cancels an ongoing 5G
	 * connection, stops the counter and leaves the screen with isCancelTransfer true.
	 */
	private void showCancelTransferDialog(float progress) {
		ZLog.i("showCancelTransferDialog");
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.str_stop_transfer_title);
		builder.setNegativeButton(R.string.str_cancel, cancelListener);
		builder.setPositiveButton(R.string.str_stop_send,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						notificationSystemNeedNetworks(false);
						EventBus.getDefault()
								.post(new NMessage(714));
						// 正在进行5G wifi连接时，停止发送需关闭5G wifi连接
						if (mIsOpening5GWifiConnection.get()) {
							wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_CANCEL, null);
						}
						TimeCounter.getInstance().stopCounter();
						SendDataActivity.this.eventCancelReceive(true, false);
						dialogInterface.dismiss();
					}
				});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onStatusIconClicked(SendItem item) {

	}

	/**
	 * Builds a new main-looper handler that ticks once a second. Each tick either schedules the
	 * next one, shows the disconnected view and decrements recLen, or at -1 stops and shows the
	 * interrupted dialog. From 30 that means 31 decrementing ticks, about 31 seconds, before the
	 * dialog appears.
	 */
	protected void dialogTimeOut(int witch) {
		ZLog.d("dialogTimeOut 111:" + witch);
		this.isWitch = witch;

		handlerDialogTimeOut = new Handler(getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					ZLog.d("dialogTimeOut recLen:" + recLen);
					if (recLen == -1) {
						isStop = true;
						ZLog.d("dialogTimeOut removeMessages");
						removeMessages(1);
						if (mConnectStateDialog != null) {
							mConnectStateDialog.dismiss();
							mConnectStateDialog = null;
						}
						// Clearing this makes eventSocketReconnectFailed wait in its polling
						// thread instead of restarting after the fixed delay.
						isContinueConn = false;
						showConnectStateDailog(getString(R.string.connection_interrupt));
						WifiConnection.isAllowReconnect = false;
					} else {
						ZLog.d("dialogTimeOut isStop:" + isStop);
						if (!isStop) {
							try {
								sendEmptyMessageDelayed(1, 1000);
							} catch (Exception ex) {
								ZLog.e("dialogTimeOut sendEmptyMessageDelayed;");
								ex.printStackTrace();
							}
							if (isWitch == 1) {
								sendStatusTextView
										.setCompoundDrawables(
												null,
												null,
												null,
												null);
							}
							stopLoadingView();
							sendStatusTextView
									.setText(getString(R.string.reconnect_tip_str));
							sendStatusTextView.setClickable(false);
							mAnimationView.stopTransferAnim();
							mAnimationView.showDisconnectedView();
							recLen--;
						}
					}
				}
			}
		};
		// The first tick is sent at once, so the disconnected view appears without waiting a
		// second.
		try {
			handlerDialogTimeOut.sendEmptyMessage(1);
		} catch (Exception ex) {
			ZLog.e("dialogTimeOut handlerDialogTimeOut.sendEmptyMessage(1);");
			ex.printStackTrace();
		}

	}

	/**
	 * Resets the countdown and drops pending ticks before the dialog opens. Continue restarts the
	 * countdown and the Wi-Fi connection to the saved AP address; cancel ends any polling thread
	 * through isReContinueConn and finishes the activity.
	 */
	protected void showConnectStateDailog(String message) {
		ZLog.d("dialogTimeOut showConnectStateDailog");
		FlycowNotification
				.getInstance(getApplicationContext())
				.showDisconnectNotification(2, true);
		mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(message);
		this.recLen = TIME_OUT;
		isStop = false;
		if (handlerDialogTimeOut != null) {
			handlerDialogTimeOut.removeMessages(1);
		}
		mBuilder.setPositiveButton(R.string.str_continue_transfer,
				new DialogInterface.OnClickListener() {
					@SuppressLint("UseSparseArrays")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						recLen = TIME_OUT;
						isOne = true;
						// Setting this lets a polling thread leave its loop and post the service
						// restart.
						isContinueConn = true;
						ZLog.d("dialogTimeOut showConnectStateDailog:");
						dialogTimeOut(1);

						FlycowNotification.getInstance(
								getApplicationContext())
								.showDisconnectNotification(2, false);
						HashMap<Integer, String> map = new HashMap<Integer, String>();
						map.put(1, PreferenceUtils
								.getPrefString(getApplicationContext(),
										"AP_MAC_ADDRESS",
										""));
						ZLog.d("showConnectStateDailog click reconnect:"
								+ PreferenceUtils
										.getPrefString(getApplicationContext(),
												"AP_MAC_ADDRESS",
												""));
						wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONNTECTION_START, map);
						Toast.makeText(getApplicationContext(),
								R.string.str_continue_connect, Toast.LENGTH_LONG)
								.show();
						dialog.dismiss();
					}
				});
		mBuilder.setNegativeButton(R.string.str_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						isReContinueConn = false;
						finish();
						mConnectStateDialog = null;
						dialog.dismiss();
					}
				});
		mConnectStateDialog = mBuilder.create();
		mConnectStateDialog.setCanceledOnTouchOutside(false);
		mConnectStateDialog.show();

	}

	/**
	 * Uses the device-specific action when the factory string and SDK level match, and otherwise
	 * the platform's privacy settings. Any failure, such as no activity handling the intent, is
	 * caught and logged.
	 */
	private void goToFactorySetting() {
		try {
			Intent intent = null;
			if (DeviceManagerUtils.getDeviceFactory().contains("nubia")
					&& DeviceManagerUtils.getSdkVersion() >= 21) {
				intent = new Intent(M_ACTION_GOTO_FACTORY);
			} else {
				intent = new Intent("android.settings.PRIVACY_SETTINGS");
			}
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The lock is created once, partial and not reference-counted, so one release frees it however
	 * often it was acquired. An existing lock is released first so acquire restarts the 10-minute
	 * timeout, and a renewal message is scheduled for the same moment. The sync handler must
	 * already exist.
	 */
	private void acquireWakeLock() {
		if (wakelock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "flycow");
			wakelock.setReferenceCounted(false);
		} else {
			wakelock.release();
		}
		if (!wakelock.isHeld()) {
			ZLog.i(TAG, "acquireWakeLock.");
			wakelock.acquire(DEFAULT_WAKELOCK_TIME);
			mSyncTransferInfoHandler.removeMessages(ASYNC_MSG_WAKELOCK);
			mSyncTransferInfoHandler.sendEmptyMessageDelayed(ASYNC_MSG_WAKELOCK,
					DEFAULT_WAKELOCK_TIME);
		}
	}

	/**
	 * Acts only while the lock is held; the field is nulled so the next acquire creates a new
	 * lock, and the pending renewal is removed.
	 */
	private void releaseWakeLock() {
		ZLog.i("releaseWakeLock wakelock[" + wakelock + "];isHeld[" + (wakelock==null?null:wakelock.isHeld()) + "]");
		if (wakelock != null && wakelock.isHeld()) {
			wakelock.release();
			wakelock = null;
			mSyncTransferInfoHandler.removeMessages(ASYNC_MSG_WAKELOCK);
		}
	}

	/**
	 * Runs on the sync thread when the renewal message fires; it renews only while a transfer is
	 * active, so an idle or finished screen lets the lock lapse.
	 */
	public void checkWakelock() {
		if (mIsTransferring) {
			acquireWakeLock();
		}
	}
	
	/**
	 * The looper of this background-priority thread is quit in onDestroy.
	 */
	private void startSyncHandler() {
		HandlerThread thread = new HandlerThread("SyncTransferInfo",
				Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();
		mSyncTransferInfoHandler = new SyncTransferInfoHandler(
				thread.getLooper());
	}

	/**
	 * Runs database saves and updates, the start message, icon updates and wake-lock renewal one
	 * at a time on the sync thread, so saves and updates are applied in posting order.
	 */
	class SyncTransferInfoHandler extends Handler {

		public SyncTransferInfoHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SAVE_TRANSFER_INFO: {
				Bundle bundle = msg.getData();
				saveTransferInfo(bundle.getLong(KEY_TIME),
						bundle.getLong(KEY_SIZE), bundle.getFloat(KEY_PROGRESS));
				break;
			}
			case MSG_UPDATE_TRANSFER_INFO: {
				Bundle bundle = msg.getData();
				updateTransferInfo(bundle.getLong(KEY_TIME),
						bundle.getLong(KEY_SIZE), bundle.getFloat(KEY_PROGRESS));
				break;
			}
			case MSG_SEND_INFO_TO_NEW_DEVICE:
				sendInfoMessageToNewDevice();
				break;

			case ASYNC_MSG_MAKE_ICON_ANIM:
				notifyIconAnim();
				break;
				
			case ASYNC_MSG_WAKELOCK:
				checkWakelock();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on the sync thread because it calculates the task-queue size. The NMessage 702 carries
	 * the device model (1), that size (2), the transfer type (3), app paths (4), app data sizes
	 * (5), whether app data is included (6) and the SD data path map (8); key 7 is added by
	 * add5GBandTransferMsg.
	 */
	@SuppressLint("UseSparseArrays")
	private void sendInfoMessageToNewDevice() {
		if (mModel == null
				|| mModel.getDataCaculateWorker() == null) {
			ZLog.e("mModel.getDataCaculateWorker() is not exist!");
			return;
		}
		long size = mModel.getDataCaculateWorker()
				.caculateSize(mModel.getTaskQueue());
		NMessage msg = new NMessage(702);
		msg.putExtra(1,
				DeviceManagerUtils.getMobileModel());
		List<String> listSize = new ArrayList<String>();
		if (mModel.getTypeList() != null) {
			// Reset here so the flag reflects only the current type list.
			hasAppDataTransfer = false;
			msg.putExtra(6, false);
			if (mModel.getTypeList().getAppDataSizeList() != null) {
				listSize.addAll(mModel.getTypeList()
						.getAppDataSizeList());
			}
			if (mModel.getTypeList()
					.getAppPathList() != null
					&& mModel.getTypeList()
							.getAppPathList().size() > 0) {
				hasAppDataTransfer = true;
				msg.putExtra(6, true);
				msg.putExtra(4,
						mModel.getTypeList().getAppPathList());
				msg.putExtra(5,
						listSize);
				HashMap<String, ArrayList<String>> appSdDataPathMap = mModel.getAppSdDataPathMap();
				msg.putExtra(8, appSdDataPathMap);
			}
		} else {
			hasAppDataTransfer = false;
			msg.putExtra(6, false);
			msg.putExtra(5, listSize);
		}
		msg.putExtra(2, size);
		msg.putExtra(3,
				mModel.getTransferType());
		add5GBandTransferMsg(msg);
		ZLog.i("******Send message MSG_SOCKET_COMMAND_SEND to new device and PARAMS_SEND_TYPE = "
				+ mModel.getTransferType());
	}

	/**
	 * 老设备在发送软件数据前告诉新设备否支持5G wifi连接
	 * 
	 * @param msg
	 */
	private void add5GBandTransferMsg(NMessage msg) {
		boolean isDeviceSupport5GBandWifi = DeviceManagerUtils
				.isDevice5GHzBandSupported((getApplicationContext()),false);
		msg.putExtra(
				7,
				isDeviceSupport5GBandWifi);

		// The message is posted before the 5G decision below, so it goes out whether or not the
		// switch starts.
		EventBus.getDefault().post(msg);

		// 判断新设备是否支持5G wifi传输以及我们是否需要5G wifi来进行断点连接
		boolean isNewDeviceSupport5GBandWifi = PreferenceUtils
				.getPrefBoolean(getApplicationContext(),
						"remoteSupport5GWifi",
						false);

		boolean hasBreakPointTransfer = WifiStateUtils
				.getHasBreakPoint();

		ZLog.i(">>>>>>Is old device support 5GHZ band Wifi is : "
				+ isDeviceSupport5GBandWifi
				+ "" + " isNewDeviceSupport5GBandWifi = "
				+ isNewDeviceSupport5GBandWifi
				+ " hasBreakPointTransfer = " + hasBreakPointTransfer);

		// The 5G switch starts only when this device, the peer (per the remoteSupport5GWifi
		// preference) and the break-point state all agree.
		if (isDeviceSupport5GBandWifi && isNewDeviceSupport5GBandWifi
				&& hasBreakPointTransfer) {
			start5GBandWifiConnect();
			ZLog.i(">>>>>>BreakPointTransfer old device start 5G Wifi connect!");
		}
	}

	/**
	 * Blocks its calling thread for about 1 s in total; from add5GBandTransferMsg that is the sync
	 * thread. The flag is set first so link-failure events raised by the service restart are
	 * ignored.
	 */
	@SuppressLint("UseSparseArrays")
	@Override
	protected void start5GBandWifiConnect() {
		ZLog.i(">>>>>>Old device start5GBandWifiConnect!");
		mIsOpening5GWifiConnection.set(true);

		// Posted to the main handler because this method can run off the main thread.
		set5GWifiIdentification();
		safeSleep(WAIT_FOR_SOCKET_MSG_SEND_TIME_MILES);
		stopWifiClientService();

		safeSleep(TIME_WAIT_FOR_SERVICE_CLOSED);
		startWifiClientService();
		HashMap<Integer, String> map = new HashMap<Integer, String>();
		map.put(WIFI_SSID_PREFERENCE_KEY, PreferenceUtils
				.getPrefString(getApplicationContext(),
						"AP_MAC_ADDRESS",
						""));
		wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONNTECTION_START, map);
	}

	/**
	 * 显示5G wifi传输时不能切换网络的提示
	 */
	private void set5GWifiIdentification() {
		if (mHandler != null) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					mTransferingTipTv
							.setText(getString(R.string.wifi_5g_transfering_not_change_net_tip));
				}
			});
		}
	}

	/**
	 * Swallows the interruption; catching InterruptedException clears the thread's interrupt
	 * status.
	 */
	private void safeSleep(long timeMiles) {
		try {
			Thread.sleep(timeMiles);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads mIsTransferring when it runs, not when the request was posted.
	 */
	@Override
	protected void notifyIconAnim() {
		CommonUtils.makeBgRunningIconAnim(this, !mIsTransferring);
	}
	
	/**
	 * Removing the pending request first means rapid toggles collapse into one update, which uses
	 * the last value written to mIsTransferring.
	 */
	private void sendNotifyIconAnimMsg(boolean isTransfering) {
		mIsTransferring = isTransfering;
		mSyncTransferInfoHandler.removeMessages(ASYNC_MSG_MAKE_ICON_ANIM);
		mSyncTransferInfoHandler.sendEmptyMessage(ASYNC_MSG_MAKE_ICON_ANIM);
	}
	
	@Override
	protected void adjustLayout(final int isEnableNaviBar) {
		// no-op
	}
}
