/*
 * Runs the receiving side of a device-to-device transfer. It builds one list row per data category
 * from the DownloadManager task map. Progress from TotalMonitor and from the app-data SendMonitor
 * is combined into a weighted overall percentage, which is shown in the list, a status panel and a
 * notification and mirrored to the peer through EventBus messages. When reception ends it counts
 * down three seconds, then restores imported data through RestoreModel, installs apps through
 * AppInstallAndRestoreManager, or opens the success screen. A background HandlerThread persists
 * TransferInfo rows, reads app-data sizes, renews the wake lock and runs cancellation off the main
 * thread. Disconnects pause both streams, restart the hotspot and ServerService, and start a
 * countdown that ends in a dialog.
 */
package cn.dradaria.flycow.ui;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.apps.AppInstallActivity;
import cn.dradaria.flycow.apps.AppInstallAndRestoreManager;
import cn.dradaria.flycow.apps.PostAppListHelper;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.ReYunStatisticConst;
import cn.dradaria.flycow.common.model.FileType;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.ServerService;
import cn.dradaria.flycow.controller.client.AppDownloadInfoList;
import cn.dradaria.flycow.controller.client.ConfigFile;
import cn.dradaria.flycow.controller.client.DataProcessListener;
import cn.dradaria.flycow.controller.client.DownloadManager;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.controller.client.HttpRequestHelper;
import cn.dradaria.flycow.controller.client.IProgressMonitor;
import cn.dradaria.flycow.controller.client.IProgressWorker;
import cn.dradaria.flycow.controller.client.ReceiveDataProcessBlockMonitor;
import cn.dradaria.flycow.controller.client.TimeCounter;
import cn.dradaria.flycow.controller.client.WechatProgressListener;
import cn.dradaria.flycow.controller.wifi.WifiConnection;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.model.RestoreModel;
import cn.dradaria.flycow.model.SendItem;
import cn.dradaria.flycow.model.TransferInfo;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.model.progress.CategoryMonitor;
import cn.dradaria.flycow.model.progress.DownloadProgressMonitor;
import cn.dradaria.flycow.model.progress.TotalMonitor;
import cn.dradaria.flycow.smsdefault.DefaultSmsUtils;
import cn.dradaria.flycow.ui.widget.DismissListener;
import cn.dradaria.flycow.utils.AppRunningStatusProviderUpdater;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.StringUtils;
import cn.dradaria.flycow.utils.WifiStateUtils;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.litepal.crud.DataSupport;

/**
 * The implemented interfaces are the entry points for outside events. IProgressMonitor receives
 * both the transfer monitor ("total") and the restore monitor ("restore"). TimeCounterCallback
 * supplies the remaining-time text. DownloadManager.Callbacks signals task start. The SMS
 * interface lets DefaultSmsUtils ask this screen to switch the default SMS app during restore.
 */
public class ReceiveDataActivity extends BaseActivity implements
        IProgressMonitor, TimeCounter.TimeCounterCallback,
        SendListAdapter.StatusIconClickListener,
        DownloadManager.Callbacks, DefaultSmsUtils.IConfigDefaultSmsAppUI{
    /**
     * These are the two values of mCurrentDataStatus. The back key and the action bar use it to
     * choose between the transfer-cancel flow and the restore-cancel dialog, and goToRestore
     * switches it to the restore value.
     */
    private final static int DATA_RESTORE_STATUS = 0;
    private static final int DATA_TRANSFER_STATUS = 1;  

    private final static String TAG = ReceiveDataActivity.class.getSimpleName();

    private SendMonitor mSendMonitor = null;
    private List<Long> dataSizeList;
    /**
     * Message codes handled by SyncTransferInfoHandler on the background thread. They only share a
     * number space with each other, so MSG_SAVE_TRANSFER_INFO being 0 does not clash with
     * DATA_RESTORE_STATUS.
     */
    private final static int MSG_SAVE_TRANSFER_INFO = 0;

    private final static int MSG_UPDATE_TRANSFER_INFO = 1;

    private final static int MSG_GET_APP_TOTAL_SIZE = 2;

    private static final int ASYNC_MSG_MAKE_ICON_ANIM = 3;

    private static final int ASYNC_MSG_WAKELOCK = 4;

    private static final int ASYNC_MSG_CANCEL_RECEIVE = 5;

    /**
     * Bundle keys that carry time, size and progress from syncTransferInfo to the handler, which
     * unpacks them for saveTransferInfo or updateTransferInfo.
     */
    private final static String KEY_PROGRESS = "progress";

    private final static String KEY_SIZE = "size";

    private final static String KEY_TIME = "time";

    /**
     * Bundle keys that carry the two flags of asyncCancelReceive through the handler into
     * eventCancelReceive. Both default to false if missing.
     */
    private final static String IS_CANCEL_TRANSFER = "isCancelTransfer";

    private final static String IS_SUCCESS = "isSuccess";

    /**
     * The wake lock is acquired for 600000 ms and the renewal message fires after 540000 ms. While
     * mIsTransferring is true, the lock is therefore renewed one minute before its timeout would
     * release it.
     */
    private static final long DEFAULT_WAKELOCK_TIME = 10 * 60 * 1000;

    private static final long CHECK_WAKELOCK_TIME = 9 * 60 * 1000;

    /**
     * Minimum gap in milliseconds between two UI refreshes in judgeIsNeedUpdateUI, unless an
     * update is forced.
     */
    private static final int UPDATE_RECEIVER_UI_INTERVAL_TIME = 500;

    /**
     * Delay before eventReconnectFailed reopens the hotspot and ServerService after stopping them.
     */
    private static final long RESTART_SERVICE_DELAY_TIME = 500;
    /**
     * The two blocking pauses in start5GBandWifiConnect: 500 ms after stopping the service and
     * 3000 ms after closing wifi. The switch therefore blocks its thread for about 3.5 s.
     */
    private final static long TIME_WAIT_FOR_SERVICE_CLOSED = 500;
    private final static long TIME_WAIT_FOR_WIFI_AP_CLOSED = 3000;
    /**
     * Number of one-second ticks in the countdown that receiveSuccessful shows before restore or
     * install begins.
     */
    private final static int START_RECOVER_DELAY_TIME = 3;

    /**
     * Starting value of recLen for the reconnect countdown. The handler ticks once per second from
     * 30 down to -1, so the interruption dialog appears about 31 s after the countdown starts.
     */
    private final static int TIME_OUT = 30;

    /**
     * Request code for App32InstallActivity. onActivityResult compares the result against
     * INSTALL_APP_64CPU_RESULT_CODE to decide whether to finish this screen without showing the
     * success page.
     */
    private final static int INSTALL_APP_32CPU_REQUEST_CODE = 123;

    public final static int INSTALL_APP_64CPU_RESULT_CODE = 1064;

    /**
     * Shared list of category rows. It is read by the adapter on the main thread, iterated by
     * progress callbacks on other threads, and handed to ReceiveDataProcessBlockMonitor.
     * Copy-on-write lets those iterations run without locking, while reordering is guarded by
     * mCategaryListUpdateLock.
     */
    private final CopyOnWriteArrayList<SendItem> mSendCategaryList = new CopyOnWriteArrayList<SendItem>();

    ListView sendListView;

    private IappDataTransferFinish finishcallback;

    /**
     * Overall download monitor taken from DownloadManager. It also provides the per-type
     * CategoryMonitor objects read in updateReceiveCategoryListData.
     */
    private TotalMonitor totalMonitor = null;

    private TimeCounter mTimeCounter = null;

    /**
     * Sum of the category sizes built in assembleCategoryList. Together with totalAppDataSize it
     * gives the byte count shown as received and sent to the peer.
     */
    private long totalDataSize = 0;

    /**
     * Total app-data size reported by SendMonitor. It stays 0 when no app data is transferred.
     */
    private long totalAppDataSize = 0;

    private TextView mTvReceiveInfo;

    private TextView mTvReceiveProgress;

    private int mCurrentDataStatus = DATA_TRANSFER_STATUS;

    SendListAdapter sendAdapter;

    boolean mIsRestoreDone = false;

    private PowerManager.WakeLock wakelock;

    private SyncTransferInfoHandler mSyncTransferInfoHandler;

    /**
     * Null until the first persisted sync. syncTransferInfo inserts a row while it is null and
     * updates that row afterwards. It is assigned on the handler thread.
     */
    TransferInfo mTransferInfo;

    /**
     * Status strings expected under key 1 of the event data in eventWechatTransferData.
     * TRANSFER_START is also the default read from preferences on reconnect.
     */
    private static final String TRANSFER_DATA = "data";

    private static final String TRANSFER_OK = "ok";

    private static final String TRANSFER_ERROR = "error";

    private static final String TRANSFER_START = "start";

    Handler mHandler = new Handler();
    /**
     * Stores the argument of dialogTimeOut. While it is 1, each countdown tick also hides the
     * loading spinner.
     */
    private int isWitch = 0;

    private Handler handlerDialogTimeOut;

    /**
     * Seconds left in the reconnect countdown. The value -1 means the countdown has run out and
     * the dialog is due.
     */
    private int recLen = 30;

    /**
     * Text pieces kept between updates. The setTransfer/setRestore methods fill them and the show*
     * methods put them into the status panel.
     */
    private String mReceiveDataSize;

    private String mReceiveTimeLift;

    private String mReceiveProgress;

    private LinearLayout mReceiveInfoLayout;

    private TextView mPreparingForRecoverDataTv;

    private TextView mPreparingDataTv;

    private ProgressBar mPreparingDataLv;

    private AlertDialog.Builder mBuilder;

    /**
     * isOne makes eventReconnectFailed start only one countdown until a reconnect clears it.
     * isStop halts ticking once the dialog has been shown.
     */
    private boolean isStop = false;
    private boolean isOne = false;

    private AlertDialog mConnectStateDialog = null;

    private boolean mUsingNetworks = false;
    
    /**
     * Set by getAppTotalSize when at least one app-data path exists. weChatOKandStartAppData does
     * nothing while it is false.
     */
    private boolean hasAppDataTransfer = false;

    private final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    /**
     * Main-looper handler for the restore countdown and the internet-wait retries. All of its
     * callbacks are dropped in onDestroy.
     */
    private Handler mCountDownTimeHandler = new Handler(Looper.getMainLooper());
    private int mCountDownCount = 0;
    DefaultSmsUtils.IConfigDefaultSmsAppListner mConfigDefaultSmsAppListner;
    RestoreModel mRestoreModel;

    /**
     * Last overall progress shown, as a fraction from 0 to 1. It is also what syncServerStatus
     * sends after a UI refresh.
     */
    private float mProgress = 0.0f;
    /**
     * True only after weChatOKandStartAppData has run with app data present. pauseAppData and
     * continueAppData act only when it is set.
     */
    private boolean mIsWechatOk = false;

    private HandlerThread mHandlerThread = null;
    /**
     * Drives both the background icon animation and the periodic wake-lock renewal in
     * checkWakelock.
     */
    private boolean mIsTransferring = true;
    private AppInstallAndRestoreManager mAppInstallAndRestoreManager = null;
    private Context mContext;
    /**
     * Restart task built once on the first reconnect failure and reused. onDestroy removes it from
     * mHandler.
     */
    private Runnable mRestartServiceWork = null;
    private long mLastUpdateProgressExcludeAppTime = 0l;
    private boolean mIsActivityVisible = true;
    /**
     * Lets the very first progress update bypass the 500 ms throttle and the "nothing changed"
     * check in judgeIsNeedUpdateUI.
     */
    private boolean mFirstChangeProgress = true;
    private boolean mAlreadyStoppedLoadingView = false;
    /**
     * When true, startReceiveDataSuccessActivity opens AppInstallActivity instead of the success
     * screen.
     */
    private boolean mNeedInstallPage = false;
    /**
     * Cleared when the user chooses the 64-bit path in App32InstallActivity. This keeps later
     * completion callbacks from opening the success screen after this activity has finished.
     */
    private boolean isNeedStartSuccessActivity = true;
    /**
     * Taken once from DeviceManagerUtils.is8Gen1Device(). When set, app install waits for internet
     * restoration and does not start directly from goToStartInstallApps.
     */
    private boolean mIsNeedRemind32Cpu = false;
    private boolean mIsNeedRemindInSuccess = false;
    /**
     * Integer percent last applied by setRestoreProgress, so repeated callbacks inside the same
     * whole percent cause no UI work.
     */
    private int mRestoreSystemDataProgress = 0;
    private ReceiveState mReceiverState = new ReceiveState();
    private AtomicBoolean mIsCancelRestore = new AtomicBoolean(false);

    /**
     * Set while the hotspot is being reopened on the 5 GHz band. Reconnect failures are ignored
     * during that time, and a reconnect success starts the download instead of resuming. The first
     * progress update clears it.
     */
    private AtomicBoolean mIsOpening5GWifiConnection = new AtomicBoolean(false);
    DialogInterface.OnClickListener cancelListener = new DismissListener();

    @SuppressLint("UseSparseArrays")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initInternal, which looks up views. mContext must be set
        // before notificationSystemNeedNetworks, which uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_receive_now);
        mContext = getApplicationContext();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        notificationSystemNeedNetworks(true);
        mTransferInfo = null;
        initInternal();
        // initCallback runs before startSyncHandler because the handler's first job,
        // getAppTotalSize, passes finishcallback into SendMonitor. Swapping the two calls would
        // hand SendMonitor a null callback.
        initCallback();
        startSyncHandler();
        FlycowNotification.getInstance(mContext).showSendingNotification(1);
        continueTypeToOldDevice();
        mIsNeedRemind32Cpu = DeviceManagerUtils.is8Gen1Device();
        registerIconAnimReceiver();
        sendNotifyIconAnimMsg(true);
        // Called after startSyncHandler so that doAcquireWakeLock finds the handler and can
        // schedule the first renewal.
        acquireWakeLock();
        notifyAppCannotBeKilled(true);
        ReYunStatisticConst.onTransferUsing(this,false);
    }
    private float mLastProgress = 0.0f;
    private float mAppDataLastProgress = 0.0f;
    private float mOtherWeightForAll = 0.0f;
    private float mAppDataWeightForAll = 0.0f;
    /**
     * Posts message 732 and starts the app-data monitor, but only when app data exists. Callers
     * reach it when the type-30 list is empty, when eventWechatTransferOk arrives, or during a
     * resumed transfer without pending type-30 data.
     */
    private void weChatOKandStartAppData(){
    	ZLog.i("Receive Wechat data over and start app data mSendMonitor = "+mSendMonitor+" hasAppDataTransfer = "+hasAppDataTransfer);
    	if(hasAppDataTransfer){
    	    mIsWechatOk = true;
	    	NMessage msg = new NMessage(732);
	    	EventBus.getDefault().post(msg);
	    if( mSendMonitor!= null){
	      mSendMonitor.startMonitor();
	      }
	   }
    }

    @SuppressLint("UseSparseArrays")
    private void continueTypeToOldDevice() {
        HashMap<Integer, Object> map = new HashMap<>();
        map.put(1, DeviceManagerUtils.getMobileModel()
                + "_nubia" + DeviceManagerUtils.id(getApplicationContext())
                + "_F");
        ZLog.i("NEW_WIFI_AP_NAME:" + map.get(1));
        EventBus.getDefault().post(new NMessage(727, map));
    }

    /**
     * Publishes whether this app is using the network by updating a content provider. The reason
     * string switches between a fixed "in use" text and "stopped". The previous value is cached in
     * mUsingNetworks.
     */
    private void notificationSystemNeedNetworks(boolean networks) {
        mUsingNetworks = networks;
        ContentValues  values = new ContentValues();
        values.put("isUsingNetworks", mUsingNetworks);
        if (mUsingNetworks) {
        	values.put("UsingNetworksReason", "play net flycow");
		}else {
			values.put("UsingNetworksReason", "stopped");
		}
        Uri uri = Uri.parse("content://cn.dradaria.flycow.UsingNetworksProvider");
        mContext.getContentResolver().update(uri, values, null, null);
    }

    private void notifyAppCannotBeKilled(boolean cannotBeKilled) {
    	new AppRunningStatusProviderUpdater(mContext,cannotBeKilled).update();
    }
    @SuppressLint("UseSparseArrays")
    private void initInternal() {
        initView();
        mIsCancelRestore.set(false);
        totalDataSize = 0;
        sendListView = (ListView) findViewById(R.id.send_list);
        mIsReceiveSuccess = false;
        if (mSendCategaryList != null) {
            mSendCategaryList.clear();
        }
        // Clears the 5 GHz flag so that add5GBandTransferMsg reports that no 5 GHz AP has been
        // started yet in this session.
        mModel.setIsStarted5GBandAp(false);
        mIsOpening5GWifiConnection.set(false);
        // The block monitor receives the same list instance, so it sees every later change made
        // here without another call.
        ReceiveDataProcessBlockMonitor.getInstance(mContext).setData(mSendCategaryList);
        ReceiveDataProcessBlockMonitor.getInstance(mContext).startMonitor();
        sendAdapter = new SendListAdapter(ReceiveDataActivity.this,
                mSendCategaryList);
        sendAdapter.setOnStatusIconClickListener(this);
        sendListView.setAdapter(sendAdapter);
        // Sticky registration also delivers events that were posted before this activity existed,
        // such as the file-list event removed in eventTansferGetFileList.
        if (EventBus.getDefault() != null)
            EventBus.getDefault().registerSticky(this);
        final DownloadManager dm = DownloadManager.getInstance(this);
        dm.setCallbacks(this);
        int downLoadState = dm.getStatus();
		ZLog.i("DownLoadState="+downLoadState+" (DM_S_DOWNLOADING:1)");
		// Status 1 is logged as the downloading state. When the manager is already downloading,
		// neither this branch nor the breakpoint branch below runs, and the running transfer
		// simply continues. Otherwise the "isBreakPointTransfer" extra picks a fresh start here or
		// a resume below.
		if((getIntent()==null 
				                || !getIntent().getBooleanExtra("isBreakPointTransfer", false))
				&& downLoadState != 1){
		  // The preference read and the post run on a one-off executor. shutdown only stops new
		  // submissions, so the queued task still runs.
		  ExecutorService executorService = Executors.newSingleThreadExecutor();
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
	                NMessage msg = new NMessage(702);
	                boolean isOldDeviceSupport5GBandWifi = PreferenceUtils.getPrefBoolean(
	            			ReceiveDataActivity.this.getApplicationContext(), 
	            			"isOldDeviceSupport5GBand",
	            		    false);
	                if (isOldDeviceSupport5GBandWifi) {
	                	add5GBandTransferMsg(msg);
	                }
	                EventBus.getDefault().post(msg);
	                ZLog.i("******ReceiveDataActivity onCreate and send MSG_SOCKET_COMMAND_SEND to old device!");
				}
			});
			executorService.shutdown();
		}
		totalMonitor = dm.getMonitor();
		totalMonitor.setPorgressMonitor(this);
		mTimeCounter = TimeCounter.getInstance();
		mTimeCounter.registerCallbacks(this);
		if(getIntent()!=null 
				&& getIntent().getBooleanExtra("isBreakPointTransfer", false)
				&& downLoadState != 1){ 
			  ExecutorService executorService = Executors.newSingleThreadExecutor();
			  executorService.execute(new Runnable() {
					
					@Override
					public void run() {
		                // Runs on an executor because start5GBandWifiConnect sleeps for about 3.5
		                // s. Running it here keeps that wait off the main thread.
		                boolean isDeviceSupport5GBandWifi = DeviceManagerUtils.isDevice5GHzBandSupported(
		                		ReceiveDataActivity.this.getApplicationContext(),true);
		                boolean isOldDevideSupport5GBandWifi = PreferenceUtils.getPrefBoolean(
		            			ReceiveDataActivity.this.getApplicationContext(), 
		            			"isOldDeviceSupport5GBand",
		            		    false);
		                boolean hasStarted5GBandAp = false;
			            if ( mModel != null) {
			            	hasStarted5GBandAp = mModel.isStart5GBandAp();
						}
			                ZLog.i(">>>>>BreakPointTransfer isNewDeviceSupport5GBandWifi = "+isDeviceSupport5GBandWifi
			                		+" isOldDevideSupport5GBandWifi = "+isOldDevideSupport5GBandWifi
			                		+" hasStarted5GBandAp = "+hasStarted5GBandAp);
			                // Switches to 5 GHz only when both devices support the band and no 5
			                // GHz AP has been started yet. Any other combination resumes on the
			                // current link.
			                if (isDeviceSupport5GBandWifi 
			                		&& isOldDevideSupport5GBandWifi 
			                		&& !hasStarted5GBandAp) {
			                	start5GBandWifiConnect();
			                	ZLog.i(">>>>>>>BreakPointTransfer new device start 5G wifi connection!");
							}else {
								dm.startBreakPointSend();
								ZLog.i("******BreakPointTransfer downloadManager startBreakPointSend!");
							}
					}
				});
				executorService.shutdown();
		
			}
    }
    /**
     * Adds extras 10 and 11 to the request: whether this device supports a 5 GHz AP, and whether
     * one has already been started. It is called only when the old device reported 5 GHz support.
     */
    private void add5GBandTransferMsg(NMessage msg) {
        boolean hasStarted5GBandAp = false;
        FlycowApplication app = (FlycowApplication) getApplication();
        if ( app.getModel() != null) {
			hasStarted5GBandAp = app.getModel().isStart5GBandAp();
		}
        boolean isDeviceSupport5GBandAp = DeviceManagerUtils.isDevice5GHzBandSupported(
        		ReceiveDataActivity.this.getApplicationContext(),true);
        ZLog.i(">>>>>>Is new device support 5GHZ band AP is : "+isDeviceSupport5GBandAp
        		+" and has new device started 5GHZ band AP is : "+hasStarted5GBandAp);
        msg.putExtra(10, isDeviceSupport5GBandAp);
        msg.putExtra(11, hasStarted5GBandAp);
	}
    @Override
	protected void start5GBandWifiConnect(){
		// 开启5G wifi AP 准备开始传输
		ZLog.i(">>>>>>New device start open 5GHZ band wifi AP!");
        mIsOpening5GWifiConnection.set(true);
		stopWifiAndServerService();
		safeSleep(TIME_WAIT_FOR_SERVICE_CLOSED);
        mModel.setIsStarted5GBandAp(true);
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_STATE_CLOSE,null);
        ZLog.i(">>>>>>Wait for 3s to close wifi ap.");
        safeSleep(TIME_WAIT_FOR_WIFI_AP_CLOSED);
        HashMap<Integer,Object> map = new HashMap<>();
        map.put(2,true);
        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_START,map);
        startWifiAndServerService();
	}
    /**
     * Blocks the calling thread. On interruption it prints the stack trace and returns early
     * instead of throwing.
     */
    private static void safeSleep(long timeMiles){
    	try {
			Thread.sleep(timeMiles);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Clamps the value to 0..100 and truncates it to an integer. For example, 42.3 and then 42.9
     * produce a single update at 42. Reaching 100 sets the restore-complete state with the success
     * text; any lower value shows the restoring state. The notification receives progress/100 as a
     * fraction.
     */
    private void setRestoreProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        if (mRestoreSystemDataProgress != (int) progress) { 
            mRestoreSystemDataProgress = (int) progress;
            FlycowNotification.getInstance(mContext).updateNotificationProgress(1, (progress/100f), true);
            if(mRestoreSystemDataProgress >= 100){
                mReceiverState.mState = ReceiveState.RESTORE_COMPLETE_STATE;
                mReceiveProgress = String.valueOf(mRestoreSystemDataProgress);
                ZLog.i("cy", "setRestoreProgress mReceiveProgress:"+ mReceiveProgress);
                updateReceiveDataInfo(getString(R.string.restore_success));
            } else {
                mReceiverState.mState = ReceiveState.RESTORING_SYSTEMDATA_STATE;
                mReceiveProgress = String.valueOf(mRestoreSystemDataProgress);
                updateReceiveDataInfo(null);
            } 
        }
    }
    /**
     * The received size is an estimate taken as a share of all bytes. For example, 200 MB of
     * categories plus 50 MB of app data at 40 shows 100 MB. Below 100 the percent is shown with
     * one decimal, such as "37.5". The panel is refreshed only once progress is above 0 and
     * TimeCounter has supplied a time-left string.
     */
    private void setTransferProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        String dataSizeStr = StringUtils.formatSize2((long) ((totalDataSize + totalAppDataSize) * (progress / 100.0f)));
        if (progress >= 100) {
        	mReceiverState.mState = ReceiveState.RECEIVE_COMPLETE_STATE;
            mReceiveProgress = String.valueOf(100);
             mReceiveDataSize = dataSizeStr;
        } else {
        	 mReceiverState.mState = ReceiveState.RECEIVING_STATE;
        	DecimalFormat df = new DecimalFormat("0.0");
            mReceiveProgress = df.format(progress);
            mReceiveDataSize = dataSizeStr;
        }
        if (progress > 0 && !TextUtils.isEmpty(mReceiveTimeLift)) {
            updateReceiveDataInfo(null);
        }
    }

    /**
     * Builds the callback handed to SendMonitor. allFinish posts message 734, and startNext posts
     * 735 with the app path in key 1 and the package in key 2. onProgressChanged stores the
     * app-data fraction used in the weighted totals.
     */
    private void initCallback() {
        finishcallback = new IappDataTransferFinish() {

            @Override
            public void allFinish() {
            	NMessage msg = new NMessage(734);
    			EventBus.getDefault().post(msg);
            }

            @Override
            public void startNext(String path, String packageName) {
            	
                ZLog.i(TAG,"startNext App path:"+path+",packageName:"+packageName);
                NMessage msg = new NMessage(735);
                msg.putExtra(1, path);
                msg.putExtra(2, packageName);
                EventBus.getDefault().post(msg);
            }

            @Override
            public void onProgressChanged(float progress) {
            	mAppDataLastProgress = progress;
                // Once the other categories report 1.0, TotalMonitor stops sending updates.
                // App-data progress must then drive updateReceiveProgress itself, or the display
                // would stall until the end.
                if (mLastProgress == 1.0f && mSendMonitor != null) {
                  updateReceiveProgress(mLastProgress);
                }
            }

        };

    }

	/**
	 * Resets the stopped flag so that a later stopLoadingView hides the spinner again.
	 */
	private void initLoadingView() {
		mAlreadyStoppedLoadingView = false;
		mPreparingDataLv = (ProgressBar) findViewById(R.id.loading);
		mPreparingDataLv.setVisibility(View.VISIBLE);
		mPreparingDataTv = (TextView) findViewById(R.id.tv_preparing_data);
	}

	/**
	 * Idempotent: the flag makes repeated calls cheap until initLoadingView re-arms it.
	 */
	private void stopLoadingView() {
		if(!mAlreadyStoppedLoadingView){
        mPreparingDataTv.setVisibility(View.GONE);
        mPreparingDataLv.setVisibility(View.GONE);
        mAlreadyStoppedLoadingView = true;
		}
	}

    @Override
    protected void onActionBarClicked() {
        notificationSystemNeedNetworks(false);
        if (mCurrentDataStatus == DATA_TRANSFER_STATUS) {
            cancelTransmit();
        } else if (mCurrentDataStatus == DATA_RESTORE_STATUS) {
            cancelRestore();
        }
    }

    private void initView() {
        mReceiveInfoLayout = (LinearLayout) findViewById(R.id.received_data_info_layout);
        mTvReceiveProgress = (TextView) findViewById(R.id.progress_tv);
        mTvReceiveInfo = (TextView) findViewById(R.id.receive_data_info);
        mPreparingForRecoverDataTv = (TextView) findViewById(R.id.tv_prepare_to_recover);
        initLoadingView();
    }

    private void stopDrawingUI() {
    }

    /**
     * Adapter notifications are skipped while the activity is hidden, so resuming forces one full
     * list refresh. If the loading view is still up, it is re-initialised instead.
     */
    private void startDrawingUI() {
        if (mAlreadyStoppedLoadingView) {
            notifyDataSetChangedForSendListAdapter();
        } else {
            initLoadingView();
        }
    }

    /**
     * Updates the row only when its category label equals the item's type name. Because ListView
     * recycles row views, this keeps data from being written into a row that now shows another
     * category.
     */
    private void updateSendListSingleView(View itemView, SendItem item) {
        if (sendAdapter == null || itemView == null || item == null) {
            return;
        }
        SendListAdapter.ViewHolder holder = (SendListAdapter.ViewHolder) itemView
                .getTag();
        String typeName = TypeItem.getName(mContext, item.getType());
        if (holder != null && !TextUtils.isEmpty(holder.categary.getText())
                && !TextUtils.isEmpty(typeName)
                && holder.categary.getText().equals(typeName)) {
            sendAdapter.updateView(itemView, item);
        }

    }

    // just recreate data list
    private void initData(ConcurrentHashMap<Integer, DownloadTypeList> map) {
        assembleCategoryList(map);
        mReceiverState.mState = ReceiveState.PREPARING_STATE;
        updateReceiveDataInfo(null);
    }

    /**
     * Rebuilds the rows: one SendItem per task-map key, with status 1, percent 0 and the type's
     * size, summed into totalDataSize. A null map leaves the list empty and totalDataSize
     * unchanged. The rows are then reordered by sort.
     */
    private void assembleCategoryList(
            ConcurrentHashMap<Integer, DownloadTypeList> map) {
        mSendCategaryList.clear();
        if (map == null) {
            ZLog.e("Map is null so take care!");
            return;
        }
        Set<Integer> keys = map.keySet();
        long totalSize = 0;
        for (Integer key : keys) {
            DownloadTypeList dtl = map.get(key);
            TypeItem fileType = dtl.getInfo();
            SendItem si = new SendItem();
            si.setPercent(0f);
            si.setStatus(1);
            si.setData(fileType);
            si.setType(key);
            si.setSize(map.get(key).getInfo().getSize());
            totalSize += si.getSize();

            if (!mSendCategaryList.contains(si)) {
                mSendCategaryList.add(si);
            }
        }

        // Uses the same lock as updateReceiveCategoryListUI, so single-row updates never run while
        // the list is being cleared and refilled by sort.
        synchronized (mCategaryListUpdateLock) {
            sort(mSendCategaryList);
        }

        ZLog.i(">>>>>mSendCategaryList = "+mSendCategaryList);

        totalDataSize = totalSize;
    }


    /**
     * Skipped while paused. startDrawingUI makes up for the missed refresh on resume.
     */
    private void notifyDataSetChangedForSendListAdapter() {
        if (mIsActivityVisible) {
            sendAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ZLog.i("onNewIntent");
        if (intent != null && !TextUtils.isEmpty(intent.getAction())
                && !intent.getAction().equals("notification")) {
            ZLog.i("onNewIntent other!");
                totalDataSize = 0;
                initView();
                ZLog.i("myan",
                        "ReceiveDataActivity onNewIntent clear");
                // 清空历史信息
                mSendCategaryList.clear();
                notifyDataSetChangedForSendListAdapter();
                getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            ZLog.i("onNewIntent notification!");
        }
    }
    /**
     * With the 32-bit reminder flag set and no internet yet, it first triggers wifi restoration
     * and checks again after 1 s, then possibly waits up to 2 s more. Every such path calls
     * goToStartInstallApps(true), which does not start the install; eventAfterJudge32CpuRisk
     * starts it later. Without the flag, installation starts at once.
     */
    private void doPrepareToStartInstallApps() {
        if (mIsNeedRemind32Cpu
                && !HttpRequestHelper.isInternetRestoreOK(mContext)
                && mCountDownTimeHandler != null) {
            restoreWifiConnection();
            ZLog.i("waitting for restore internet and go to install app");
            mCountDownTimeHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!HttpRequestHelper.isInternetRestoreOK(mContext)) {
                        goToStartInstallAppsAndWaitInternet();
                    } else {
                        ZLog.i("waitting 1s for internet restore");
                        goToStartInstallApps(true);
                    }
                }

            }, 1000);
        } else {
            goToStartInstallApps(mIsNeedRemind32Cpu);
        }
    }
    /**
     * Checks the internet again after 1 s. If it is still missing, it calls
     * goToStartInstallApps(true) after one more second regardless of the result, so the whole wait
     * is capped at about 3 s from doPrepareToStartInstallApps.
     */
    private void goToStartInstallAppsAndWaitInternet() {
        mCountDownTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!HttpRequestHelper.isInternetRestoreOK(mContext)){
                     mCountDownTimeHandler.postDelayed(new Runnable() {
                         @Override
                         public void run() {
                             ZLog.i("waitting 3s for internet restore");
                             goToStartInstallApps(true);
                         }
                     }, 1000);

                } else {
                    ZLog.i("waitting 2s for internet restore");
                    goToStartInstallApps(true);
                }
            }
        },1000);
    }
	/**
	 * Always obtains the manager so that eventAfterJudge32CpuRisk and onActivityResult have an
	 * instance to work with. The install only starts here when no device reminder is needed.
	 */
	private void goToStartInstallApps(boolean isNeedRemindDevice) {
		mAppInstallAndRestoreManager = AppInstallAndRestoreManager
				.getInstance(mContext, mAppInstallProgressListener);
		if (!isNeedRemindDevice) {
			mAppInstallAndRestoreManager.startAppInstallAndRestore(appPathList,
					mModel);
		}
	}
    /**
     * Registers this activity as the restore monitor's listener, so restore progress arrives in
     * onProgressChanged under the name "restore". It also lets DefaultSmsUtils call back for the
     * SMS-app switch. Setting mCurrentDataStatus afterwards makes the back key offer the
     * restore-cancel dialog.
     */
    private void goToRestore(){
		mReceiverState.mState = ReceiveState.RESTORING_SYSTEMDATA_STATE;
		updateReceiveDataInfo(null);
        mRestoreModel = new RestoreModel(this);
        mRestoreModel.loadResource();
        mRestoreModel.getMonitor().setPorgressMonitor(this);
        DefaultSmsUtils.getInstance().setConfigDefaultSmsAppUI(this);
        mRestoreModel.startRestore();
		mCurrentDataStatus = DATA_RESTORE_STATUS;
        mIsRestoreDone = false;
    }
    /**
     * After a 2 s delay on the main handler, closes wifi and stops both the socket server and the
     * socket client.
     */
    private void stopWifiConnection() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_STATE_CLOSE,null);
                stopSocketServer();
                stopSocketClient();
            }
        }, 2000);
    }
    /**
     * A zero delay still defers the restoration until the main thread finishes its current work.
     */
    private void restoreWifiConnection() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                    wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_CONN_RESTORATION, null);
            }
        }, 0);
    }
    @Override
    public void onBackPressed() {
        notificationSystemNeedNetworks(false);
        if (mCurrentDataStatus == DATA_TRANSFER_STATUS) {
            cancelTransmit();
        } else if (mCurrentDataStatus == DATA_RESTORE_STATUS) {
            cancelRestore();
        }
    }

    @SuppressLint("UseSparseArrays")
    @Override
    public void onResume() {
        mIsActivityVisible = true;
        super.onResume();
        ZLog.i(TAG,"onResume isSupportCts:" + FlycowModel.isSupportCts
                            +",startConfigDefaultSmsAppFlag:"+startConfigDefaultSmsAppFlag);
        if (FlycowModel.isSupportCts) {
            if (startConfigDefaultSmsAppFlag) {
                startConfigDefaultSmsAppFlag = false;
                if(!DefaultSmsUtils.isNeedToChangedDefaultSmsApp(this)){
                    if (mConfigDefaultSmsAppListner != null)
                        mConfigDefaultSmsAppListner.onConfigDone(true);
                } else {
                    if (mConfigDefaultSmsAppListner != null)
                        mConfigDefaultSmsAppListner.onConfigDone(false);
                }
            }
        }
        startDrawingUI();
    }
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ZLog.d(TAG, "onSaveInstanceState:" + outState);
	}
    @Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		ZLog.d(TAG, "onRestoreInstanceState:" + savedInstanceState);
		if(DownloadManager.getInstance(this).getStatus() == 1){
			assembleCategoryList(DownloadManager.getInstance(this).getTaskQueue().getTaskMap());
		}
	}
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZLog.i(TAG,"onConfigurationChanged ->"+newConfig);
    }

    @Override
    protected void onPause() {
        mIsActivityVisible = false;
        super.onPause();
        stopDrawingUI();
    }
	/**
	 * Marks the transfer as stopped and updates the launcher icon animation on a one-off thread.
	 */
	private void stopIconAnimAsync() {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ReceiveDataProcessBlockMonitor.getInstance(mContext).stopMonitor();
        unRegisterIconAnimReceiver();
        stopIconAnimAsync();
        DownloadManager.getInstance(this).allTaskTransferCompleted();
        notificationSystemNeedNetworks(false);
        if (mPreparingDataLv != null) {
            mPreparingDataLv.clearAnimation();
            mPreparingDataLv = null;
        }
        if (handlerDialogTimeOut != null) {
            handlerDialogTimeOut.removeMessages(1);
            handlerDialogTimeOut = null;
        }
        if (mConnectStateDialog != null) {
            mConnectStateDialog.cancel();
            mConnectStateDialog = null;
        }
        if (mBuilder != null) {
            mBuilder = null;
        }
        if (mCountDownTimeHandler != null) {
            mCountDownTimeHandler.removeCallbacksAndMessages(null);
        }
        if(mHandler != null && mRestartServiceWork != null){
        	mHandler.removeCallbacks(mRestartServiceWork);
        	mRestartServiceWork = null;
        }
        releaseWakeLock();
        PreferenceUtils.setPrefBoolean(this, "noDialog", false);
        if(mRestoreModel != null){
        	mRestoreModel.setRestoring(false);
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if(mSendMonitor != null){
        	mSendMonitor.stopMonitor();
        }
        WechatProgressListener.getInstance(mContext).release();
		DownloadManager.getInstance(this).setCallbacks(null);
		DefaultSmsUtils.getInstance().setConfigDefaultSmsAppUI(null);
		if(totalMonitor != null){
        totalMonitor.setPorgressMonitor(null);
		}
		if(mTimeCounter != null){
		  mTimeCounter.registerCallbacks(null);
		}
		if(mRestoreModel!=null && mRestoreModel.getMonitor()!=null){
		   mRestoreModel.getMonitor().setPorgressMonitor(null);
		}
		if(mSendCategaryList != null){
			mSendCategaryList.clear();
		}
        if (mSyncTransferInfoHandler != null) {
            mSyncTransferInfoHandler.removeCallbacksAndMessages(null);
            mSyncTransferInfoHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if (mAppInstallAndRestoreManager != null) {
            mAppInstallAndRestoreManager.stopAppInstallAndRestore();
            mAppInstallAndRestoreManager = null;
        }
        removeStickyEvent();
        ZLog.i("myan", "ReceiveDataActivity onDestroy!");
    }

    /**
     * Before success it asks whether to stop the transfer. After success with import or install
     * still pending it asks whether to stop the restore. Otherwise it cancels without any dialog.
     */
    private void cancelTransmit() {
        if (!mIsReceiveSuccess) {
            showCancelTransferDialog();
        } else if(mModel.getTaskQueue().hasNeedImportOrInstall()){
        	showCancelRestoreDialog();
        } else {
            eventCancelReceive(false,false);
        }
    }

    private void cancelRestore() {
        showCancelRestoreDialog();
    }



    @Override
    protected void eventCancelReceive(boolean isCancelTransfer, boolean isSuccess) {
    	ZLog.i("eventCancelReceive isCancelTransfer = "+isCancelTransfer+" isSuccess = "+isSuccess);
        sendNotifyIconAnimMsg(false);
        DownloadManager.getInstance(this).pause();
        TimeCounter.getInstance().stopCounter();
        FlycowNotification.getInstance(this).dismiss();
        DownloadManager.getInstance(this).stopAllTask();
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.getInstance(FlycowApplication.getInstance()).disconnectMediaScanner();
                }
            }, 200);
        }
        circle(isSuccess);
    }

    @Override
    protected void eventAsyncCancelReceive(boolean isCancelTransfer, boolean isSuccessed) {
        asyncCancelReceive(isCancelTransfer, isSuccessed);
    }

    @Override
    protected void eventOldBackMainUI() {
        eventCancelReceive(false,false);
    }

    /**
     * Uses exact equality with 1.0f, so the transfer counts as done only when the monitor reports
     * exactly full progress.
     */
    private boolean isTransferDone(){
        return totalMonitor.progress(false) == 1.0f;
    }

    /**
     * Both conditions must hold: the task queue has install work and ApplicationHelper still finds
     * an uninstalled app.
     */
    private boolean hasNeedInstallApp() {
       return mModel.getTaskQueue().hasNeedInstall()
                && ApplicationHelper.hasUninstalledApp();
    }
    
    private boolean mIsReceiveSuccess = false;
    /**
     * The mIsReceiveSuccess guard makes this run once per session. It reports 100% to the peer,
     * drops network use, stops wifi after 2 s and stops the block monitor. It then either finishes
     * at once or starts the countdown that leads to restore or install. A false argument also
     * posts the app list to the server.
     */
    private void receiveSuccessful( final boolean isSuccess) {
    	ZLog.i(TAG, "receiveSuccessful---begin and mIsReceiveSuccess = "+mIsReceiveSuccess);
        if (!mIsReceiveSuccess) {
            mReceiverState.mState = ReceiveState.RECEIVE_COMPLETE_STATE;
            updateReceiveDataInfo(null);
            mIsReceiveSuccess = true;
            syncServerStatus(true, 1.0f);
            notificationSystemNeedNetworks(false);
            setTransferProgress(100);
            if (!isSuccess) {
                PostAppListHelper.postAppListToServer(this, DownloadManager.getInstance(this).getDownloadQueue());
            }
            stopWifiConnection();
            ReceiveDataProcessBlockMonitor.getInstance(mContext).stopMonitor();
            // 清空带进来的发送详情信息。
            ApplicationHelper.clearSelectApps();
            ZLog.i(TAG,"receiveSuccessful---end so start install app, mModel.getTaskQueue().hasNeedImportData()= "+mModel.getTaskQueue().hasNeedImportData() + ", hasNeedInstallApp()= " + hasNeedInstallApp());
            if (!mModel.getTaskQueue().hasNeedImportData()
                    && !hasNeedInstallApp()) {
                DownloadManager.getInstance(mContext).allTaskTransferCompleted();
                releaseWakeLock();
                ZLog.i("need isNeedStartSuccessActivity:" + isNeedStartSuccessActivity);
                if (isNeedStartSuccessActivity) {
                    ZLog.i(TAG,"receiveSuccessful---startReceiveDataSuccessActivity");
                    startReceiveDataSuccessActivity();
                }
            } else {
                // 需要还原或者安装时
                mCountDownTimeHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCountDownCount++;
                        mReceiverState.mState = ReceiveState.PREPARE_RESTORE_STATE;
                        updateReceiveDataInfo(getCountDownTimeText(START_RECOVER_DELAY_TIME - mCountDownCount));
                        ZLog.i("mCountDownCount= " + mCountDownCount);
                        if (mCountDownCount == START_RECOVER_DELAY_TIME) {
                            ZLog.i("DeviceManagerUtils.isNubiaDevice()= "
                                    + DeviceManagerUtils.isNubiaDevice());
                            if (mIsNeedRemind32Cpu) {
                                restoreWifiConnection();
                            }
						    if(mModel.getTaskQueue().hasNeedImportData()){
						    	ZLog.i("have data to import so gotoRestore");
								goToRestore();
							}else if (hasNeedInstallApp() && DeviceManagerUtils.isNubiaDevice()) {
                                ZLog.i("have need app and is nubia device so start install");
                                doPrepareToStartInstallApps();
							} else {
								if(hasNeedInstallApp()){
									mNeedInstallPage = true;
									ZLog.i("have need app but is not nubia device so mNeedInstallPage="+mNeedInstallPage);
								}
								mReceiverState.mState = ReceiveState.RESTORE_COMPLETE_STATE;
								updateReceiveDataInfo(null);
								ZLog.i("isNeedStartSuccessActivity:"
										+ isNeedStartSuccessActivity);
								if (isNeedStartSuccessActivity) {
									startReceiveDataSuccessActivity();
								}
							}
                        } else {
                            mCountDownTimeHandler.postDelayed(this, 1000);
                        }
                    }
                }, 1000);
            }
        }
    }

    /**
     * Negative values are shown as 0. For example, a time of 2 gives the preparing text, "(2) …"
     * and the restore tip.
     */
    private String getCountDownTimeText(long time) {
        if (time < 0) {
            time = 0;
        }
        String prefix = getResources().getString(R.string.preparing_for_recover);
        String Time="" + time;
        return prefix+"(" + Time
                + ") \u2026 " + getResources().getString(R.string.newdevice_go_to_restore_tip);
    }

    @Override
    protected void eventTansferGetFileList() {
        removeStickyEvent();
        DownloadManager dm = DownloadManager.getInstance(this);
        
        if(dm.getTaskQueue() == null){
        	ZLog.e("getTaskQueue is empty so take care!");
        	return;
        }
        initData(dm.getTaskQueue().getTaskMap());
        sendAdapter.notifyDataSetChanged();
        DownloadTypeList weChatDtl = mModel.getTaskQueue().get(30);
		if(weChatDtl ==null || weChatDtl.size()==0){
			weChatOKandStartAppData();
		}
    }

    /**
     * Only a sticky LocalMessage is removed; other sticky event types stay on the bus.
     */
    private void removeStickyEvent() {
        if (EventBus.getDefault() != null) {
            LocalMessage stickEvent = EventBus.getDefault().getStickyEvent(LocalMessage.class);
            if (stickEvent != null) {
                EventBus.getDefault().removeStickyEvent(stickEvent);
                ZLog.i("myan", "ReceiveDataActivity removeStickyEvent stickEvent = " + stickEvent.getmMessageType());
            }
        }
    }
    @Override
    protected void eventResetOpenWifiAp() {
        showResetOpenWifiApDialog();
    }

    /**
     * Confirming restarts the hotspot from a new thread instead of the dialog's click thread.
     * Cancel only dismisses the dialog.
     */
    private void showResetOpenWifiApDialog() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.str_transfering_wifihot_close))
                .setPositiveButton(R.string.str_ok,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        super.run();
                                        // 重启热点
                                        wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_START,null);
                                    }
                                }.start();
                            }
                        })
                .setNegativeButton(R.string.str_cancel,
                        cancelListener).create();
        dialog.show();
    }

    @SuppressLint("UseSparseArrays")
    private void syncServerStatus(boolean mustSync ,float progress) {
		long lastSystemTime = System.currentTimeMillis();
		NMessage event = new NMessage(722);

        HashMap<Integer, Object> map = new HashMap<Integer, Object>();
        HashMap<Integer, Object> sendMap = new HashMap<Integer, Object>();
        for(SendItem item : mSendCategaryList){
        	String jsonStr = JSON.toJSONString(item);
        	sendMap.put(item.getType(), jsonStr);
        }
        long time = mTimeCounter.getCurrentTime();
        map.put(5, JSON.toJSONString(sendMap));
        // Progress 0.004 gives 0, which is raised to 1, and 0.257 gives 25. The peer therefore
        // never sees 0 once a sync is sent.
        map.put(3, Math.max(1, (int)(100*progress)));
        map.put(1, time);
        map.put(2, totalDataSize + totalAppDataSize);
        String progressAccurateString = String.valueOf(progress);
        map.put(6, progressAccurateString);
        // 状态未变化时不重复发送
        if (!mapEquals(map, lastStatusMap)) {
        event.setData(map);
        EventBus.getDefault().post(event);
        lastStatusMap = map;
        syncTransferInfo(lastSystemTime,totalDataSize + totalAppDataSize, progress);
        }
    }
    
    @SuppressLint("UseSparseArrays")
	HashMap<Integer,Object> lastStatusMap = new HashMap<Integer, Object>();
    /**
     * Returns false when either map is null or the sizes differ. Otherwise it compares each key's
     * value with equals, so two maps are equal only when every field matches.
     */
    private boolean mapEquals(HashMap<Integer,Object> m1 ,HashMap<Integer,Object> m2 ){
    	 boolean equal = false;
    	 if (m1 != null && m2 != null) {
 			if (m1.size() == m2.size()) {
 				equal = true;
 				Set<Integer> keys = m1.keySet();
 				for (Integer key : keys) {
 					if (!m1.get(key).equals(m2.get(key))) {
 						return false;
 					}
 				}
 			}
 		}
		return equal;
    }
    
    /**
     * Chooses insert or update by whether mTransferInfo is set yet. Both kinds of message go to
     * the same looper, so they are written in the order they were sent.
     */
    private void syncTransferInfo(long time, long size, float progress) {
        if (mTransferInfo == null) {
            Bundle bundle = new Bundle();
            bundle.putLong(KEY_TIME, time);
            bundle.putLong(KEY_SIZE, size);
            bundle.putFloat(KEY_PROGRESS, progress);
            if (mSyncTransferInfoHandler != null) {
                Message msg = Message.obtain(mSyncTransferInfoHandler, MSG_SAVE_TRANSFER_INFO);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        } else {
            ZLog.d("zb", "progress :[" + mProgress + "]");
            Bundle bundle = new Bundle();
            bundle.putLong(KEY_TIME, time);
            bundle.putLong(KEY_SIZE, size);
            bundle.putFloat(KEY_PROGRESS, progress);
            if (mSyncTransferInfoHandler != null) {
                Message msg = Message.obtain(mSyncTransferInfoHandler, MSG_UPDATE_TRANSFER_INFO);
                msg.setData(bundle);
                msg.sendToTarget();
            }
        }
    }

    /**
     * Writes the new time, size and progress into the row with this record's id through LitePal's
     * update.
     */
    private void updateTransferInfo(long time, long size, float progress) {
        mTransferInfo.setUpdateTime(time);
        mTransferInfo.setSize(size);
        mTransferInfo.setProgress(progress);
        mTransferInfo.update(mTransferInfo.getId());
    }

    /**
     * Looks up rows whose opMacAddress equals the upper-cased "IMEI_ID" preference. If one exists,
     * the model's TransferInfo takes that row's id and is updated; with a null model record
     * nothing is written and the next sync tries again. If none exists, a new row is inserted and
     * stored in the model.
     */
    private void saveTransferInfo(long time, long size, float progress) {
        mTransferInfo = mModel.getTransferInfo();
        String macAddress = PreferenceUtils.getPrefString(
                getApplicationContext(), "IMEI_ID", "").toUpperCase();
        List<TransferInfo> infos = DataSupport
                .where("opMacAddress = ?", macAddress)
                .find(TransferInfo.class);
        if (!infos.isEmpty()) {
            for (TransferInfo info : infos) {
                ZLog.d("[receive] history info :" + info.toString());
                SimpleDateFormat formatter = new SimpleDateFormat(
                        "yyyy/MM/dd");
                Date date = new Date(System.currentTimeMillis());
                if (mTransferInfo != null) {
                    mTransferInfo.setDate(formatter.format(date));
                    mTransferInfo.setId(info.getId());
                    mTransferInfo.setUpdateTime(time);
                    mTransferInfo.setRole(mModel.getRole());
                    mTransferInfo.setDeviceName(mModel.getmRemoteDeviceName());
                    mTransferInfo.setOpMacAddress(macAddress);
                    mTransferInfo.setProgress(progress);
                    mTransferInfo.setSize(size);
                    mTransferInfo.update(info.getId());
                }
                break;
            }
        } else {
            ZLog.d("[receive] no history info");
            mTransferInfo = new TransferInfo();
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy/MM/dd");
            Date date = new Date(System.currentTimeMillis());
            mTransferInfo.setDate(formatter.format(date));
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

    @Override
    protected void eventReconnectSuccessed() {
    	if(mIsOpening5GWifiConnection.get()){
			ZLog.i(">>>>>>eventReconnectSuccessed start 5G download task!");
	        mIsOpening5GWifiConnection.set(false);
			ExecutorService executorService = Executors.newSingleThreadExecutor();
			executorService.execute(new Runnable() {
				
				@Override
				public void run() {
			        if(getIntent()!=null && getIntent().getBooleanExtra("isBreakPointTransfer", false)){
			        	DownloadManager.getInstance(ReceiveDataActivity.this.mContext).startBreakPointSend();
			        }else {
			        	DownloadManager.getInstance(ReceiveDataActivity.this.mContext).startTask(null);
					}
				}
			});
			executorService.shutdown();
		}else {
			if (null != mConnectStateDialog) {
	            mConnectStateDialog.dismiss();
	        }
	        isStop = false;
	        isOne = false;
	        if (handlerDialogTimeOut != null)
	            handlerDialogTimeOut.removeMessages(1);
	        DownloadManager dm = DownloadManager.getInstance(this);
	        String transferStatus = PreferenceUtils.getPrefString(mContext, WECHAT_PACKAGE_NAME, TRANSFER_START);
	        ZLog.i("wechatdata","WECHAT_PACKAGE_NAME="+transferStatus);
	        // Resetting mConnectionStatus to 0 lets eventContinueTransfer act while the download is
	        // still at status 2, so it resumes the app data and clears the pause state with it.
	        mConnectionStatus = 0;
	        eventContinueTransfer();
	        // If the download manager still reports status 2 after the continue handling, it is
	        // restarted directly.
	        if (dm.getStatus() == 2) {
	            dm.restart();
	        }
		}
    }

    @Override
    protected void eventReconnectFailed() {
    	if(mIsOpening5GWifiConnection.get()){
    		ZLog.i(">>>>>>Now is in 5G wifi connection so return!");
		}else {
		     if (mIsTransferring) {
	            sendNotifyIconAnimMsg(false);
	        }
	        DownloadManager dm = DownloadManager.getInstance(mContext);
	        String transferStatus = PreferenceUtils.getPrefString(mContext, WECHAT_PACKAGE_NAME, TRANSFER_START);
	        ZLog.i("wechatdata","WECHAT_PACKAGE_NAME="+transferStatus);
	        pauseAppData();
	        if (dm.getStatus() == 1) {
	            dm.pause();
	        }

	        // Setting mConnectionStatus to 1 makes eventPauseTransfer and eventContinueTransfer
	        // ignore user actions until the reconnect path resets it to 0.
	        if (!isTransferDone() && !isOne) {

	            recLen = TIME_OUT;
	            isOne = true;
	            dialogTimeOut(1);
	            FlycowNotification.getInstance(getApplicationContext()).showDisconnectNotification(1, false);
	            mConnectionStatus = 1;
	        }
	        if (mHandler != null) {
	            stopWifiAndServerService();
	            if (mRestartServiceWork == null) {
	            	  mRestartServiceWork = new Runnable() {
	                    @Override
	                    public void run() {
	                    	  //reopen wifi hot after wifi connection closed.
	                    	 if(mModel.isStart5GBandAp()){
	                    		  HashMap<Integer,Object> map = new HashMap<>();
	                 	          map.put(2,true);
	                 	          wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_START,map);
	                    	 }else {
		                          wifiPresnter(WifiStateUtils.WifiPresnterEnum.WIFI_AP_START,null);
	                    	 }
	                          startWifiAndServerService();
	                          ZLog.i("eventReconnectFailed so we restart ServerService and WIFI_AP!!!");
	                    }
	                };
	            }
	            mHandler.postDelayed(mRestartServiceWork, RESTART_SERVICE_DELAY_TIME);
	        }
		}
    }
    private void startWifiAndServerService(){
    	// Starts ServerService through an explicit Intent. stopWifiAndServerService below is its
    	// counterpart.
    	Intent intent = new Intent();
        intent.setClass(this, ServerService.class);
        startService(intent);
    }
    private void stopWifiAndServerService(){
    	Intent intent = new Intent();
        intent.setClass(this, ServerService.class);
        stopService(intent);
    }
    /**
     * Confirming posts message 714, stops the timer and queues a cancel flagged as a transfer
     * cancel.
     */
    private void showCancelTransferDialog() {
        ZLog.d("showCancelTransferDialog");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_stop_transfer_title);
        builder.setNegativeButton(R.string.str_cancel, cancelListener);
        builder.setPositiveButton(R.string.str_stop_send, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                EventBus.getDefault().post(new NMessage(714));
                TimeCounter.getInstance().stopCounter();
                asyncCancelReceive(true,false);
            }
        });
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Any cancel still waiting in the queue is dropped first, so repeated requests cause a single
     * eventCancelReceive with the latest flags. After onDestroy the cancel runs inline instead.
     */
    private void asyncCancelReceive(boolean isCancelTransfer, boolean isSuccess) {
        if (mSyncTransferInfoHandler != null) {
            mSyncTransferInfoHandler.removeMessages(ASYNC_MSG_CANCEL_RECEIVE);
            Message msg = new Message();
            msg.what = ASYNC_MSG_CANCEL_RECEIVE;
            Bundle data = new Bundle();
            data.putBoolean(IS_CANCEL_TRANSFER, isCancelTransfer);
            data.putBoolean(IS_SUCCESS, isSuccess);
            msg.setData(data);
            mSyncTransferInfoHandler.sendMessage(msg);
        } else {
            eventCancelReceive(isCancelTransfer, isSuccess);
        }
    }

    /**
     * One-shot switch: only the first app-type progress tick triggers a full list refresh.
     */
    private boolean mUpdateAppStatus = true;

    private void updateAppListForeground() {
        if (mUpdateAppStatus) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChangedForSendListAdapter();
                }
            });
            mUpdateAppStatus = false;
        }
    }

    @Override
    public void onProgressChanged(IProgressWorker worker, float p, String info) {
        if (((DownloadProgressMonitor) worker).getName().equals("total")) {
            if (totalMonitor.isEnableNotify() ) {
            	mLastProgress = p;
                updateReceiveProgress(p);
            }
        }else if(((DownloadProgressMonitor) worker).getName().equals("restore")){
            updateRecoverUI(worker,p); 
        }
    }

    /**
     * Runs on the UI thread. Full progress is handled once through mIsRestoreDone: rows of
     * importable types get status 8, then either app install begins or the screen completes. Any
     * value whose whole percent is below 100 (for example 0.995 gives 99) updates the percent, and
     * those rows get status 7.
     */
    private void updateRecoverUI(final IProgressWorker worker, final float p) {
    	
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (p ==  1.0f && !mIsRestoreDone) {
                    mReceiverState.mState = ReceiveState.RESTORE_COMPLETE_STATE;
                    mIsRestoreDone = true;
                    boolean success = true;
                    // Completion with errors skips the 100% update and shows the failure text in
                    // the restore-complete state instead.
                    if (((TotalMonitor) worker).hasError()) {
                        success = false;
                    }
                    if (success) {
                        mProgress = 1.0f;
                        setRestoreProgress(100);
                    } else {
                        mReceiverState.mState = ReceiveState.RESTORE_COMPLETE_STATE;
                        updateReceiveDataInfo(getString(R.string.restore_fail));
                    }
                    for ( SendItem item : mSendCategaryList) {
                        if (FileType.isNeedImport(item.getType())) {
                            item.setPercent(1.0f);
                            item.setStatus(8);
                            updateSingleRow(item);
                        }
                    }
                    if (hasNeedInstallApp() && DeviceManagerUtils.isNubiaDevice()) {
                        ZLog.i("have need app and is nubia device so start install");
                        doPrepareToStartInstallApps();
                    } else {
                        ZLog.i(TAG,"restore done!");
                        if(isInBackground){
                        	FlycowNotification.getInstance(mContext).showFloatingWindow();
                        }
                        releaseWakeLock();
                        if (isNeedStartSuccessActivity) {
                            startReceiveDataSuccessActivity();
                        }
                    }
                } else if (((int) (p * 100)) < 100) {
                    mProgress = p;
                    setRestoreProgress(p * 100);
                    for (SendItem item : mSendCategaryList) {
                        if (FileType.isNeedImport(item.getType())) {
                            item.setPercent(p);
                            item.setStatus(7);
                            updateSingleRow(item);
                        }
                    }
                }
            }
        });
    }


	/**
	 * Receiving progress also proves the link is up, so the 5 GHz flag is cleared. It gathers
	 * changed rows and the weighted total, forces a full refresh once the main stream is complete,
	 * applies the throttle, then updates the UI and syncs the peer.
	 */
	private void updateReceiveProgress(final float p) {
		mReceiverState.mState = ReceiveState.RECEIVING_STATE;
		mIsOpening5GWifiConnection.set(false);
		final List<SendItem> needUpdateItems = new ArrayList<SendItem>();
		CategroyDataInfo categroyDataInfo = updateReceiveCategoryListData(needUpdateItems);
		boolean needUpdateAllList = categroyDataInfo.needUpdateListUI;
		boolean mustSync = categroyDataInfo.mustSyncUI;
		final float totalProgress = computeTotalProgress(p,categroyDataInfo);
		if(mLastProgress == 1.0f){
			needUpdateAllList = true;
			mustSync = true;
		}
		
		if (judgeIsNeedUpdateUI(mustSync, needUpdateItems,needUpdateAllList)) {
			updateReceiveUI(needUpdateItems,totalProgress,needUpdateAllList);
			syncServerStatus(mustSync,mProgress);
		}
	}
	/**
	 * Synchronized because callbacks from different threads call it. Forced or first updates
	 * always pass. Other updates need 500 ms since the last one, plus either a full-refresh
	 * request or at least one changed row. For example, a tick 300 ms after the last one is
	 * dropped unless mustSync is set.
	 */
	private synchronized boolean judgeIsNeedUpdateUI(boolean mustSync, List<SendItem> needUpdateItems,boolean needUpdateAllList){
		boolean result = false;
		 long timeInterval = System.currentTimeMillis()
	                - mLastUpdateProgressExcludeAppTime;
		   if (!mFirstChangeProgress
	             && !mustSync 
	             && timeInterval < UPDATE_RECEIVER_UI_INTERVAL_TIME){
			   return result;
		   }
		   
		   if (!mFirstChangeProgress 
	               && !mustSync
	               && !needUpdateAllList
	               && needUpdateItems.size() == 0) {
			   return result;
		   }
		  mLastUpdateProgressExcludeAppTime = System.currentTimeMillis();
		   result = true;
		   return result;
	}
	/**
	 * Forces 1.0 when every row counts as complete but the monitor has not reported 1.0. With app
	 * data, the weights are fixed once, rounded to two decimals. For example, 300 MB against 100
	 * MB of app data gives 0.75 and 0.25, so p 0.8 and app 0.4 give 0.6 + 0.1 = 0.7.
	 */
	private float computeTotalProgress(float p, CategroyDataInfo categroyDataInfo){
		float totalProgress = p;
		if(mSendCategaryList!=null
	            	   && categroyDataInfo.downloadCompleteCount == mSendCategaryList.size()
	                   && mSendCategaryList.size() != 0 
	                   && p != 1.0f){
	                totalProgress = 1.0f;
	                mLastProgress = 1.0f;
	            }
	       if(mSendMonitor != null){
	        	if(0.0f==mOtherWeightForAll){
	        		 mOtherWeightForAll = (float)(totalDataSize/(1.0*(totalDataSize+mSendMonitor.getAppDataTotalSize())));
	        		 mOtherWeightForAll = (float)(Math.round(100*mOtherWeightForAll))/(float)100;
	        		 mAppDataWeightForAll = (float)(1.0-mOtherWeightForAll);
	        	}
	        	totalProgress = mOtherWeightForAll*p + mAppDataWeightForAll*mAppDataLastProgress;
	       }
		return totalProgress;
	}
	/**
	 * Posted to the main thread. It refreshes the rows, shows partial progress while the manager
	 * is downloading (status 1), and shows the paused state at status 2. It then decides whether
	 * reception is complete: with app data, this needs main progress at 1.0 and SendMonitor status
	 * 1; without app data, it needs a total of exactly 1.0.
	 */
	private void updateReceiveUI(final List<SendItem> needUpdateItems, final float progress, final boolean needUpdateAllList){
		mHandler.post(new Runnable() {
		    @Override
		    public void run() {
		        mFirstChangeProgress = false;
		        updateReceiveCategoryListUI(needUpdateItems,needUpdateAllList);
		        if (((int) (progress * 100.0f)) < 100
		                && DownloadManager.getInstance(mContext).getStatus() == 1) {
		            mProgress = progress;
		            setTransferProgress(progress * 100.0f);
		            FlycowNotification.getInstance(mContext).updateNotificationProgress(1, (mProgress), false);
		        }
		        if (DownloadManager.getInstance(mContext).getStatus() 
		        		== 2) {
		            stopLoadingView();
		            mReceiverState.mState = ReceiveState.RECEIVING_PAUSE_STATE;
		            updateReceiveDataInfo(getString(R.string.notification_transfer_pause));
		        }

				if (mSendMonitor != null) {
					if (mLastProgress == 1.0f
							&& mSendMonitor.getStatus() == 1) {
						updateUIWithReceiveCompleted();
					} else if (mLastProgress == 1.0f) {
						updateUIWhenNotComplete(progress);
					} else {
						if (mSendMonitor.getStatus() == 1) {
							updateUIWhenNotComplete(progress);
							// This case also forces a peer sync immediately, besides the throttled
							// one in updateReceiveProgress.
							syncServerStatus(true, mProgress);
						} else {
							updateUIWhenNotComplete(progress);
						}
					}
				} else {
					if (progress == 1.0f) {
						updateUIWithReceiveCompleted();
					}
				}
			}
		});
	}
	/**
	 * Values of 1.0 or more are ignored, so only the completion path can show 100%.
	 */
	private void updateUIWhenNotComplete(float progress) {
		if (!(progress >= 1.0f)) {
			mProgress = progress;
			setTransferProgress(progress * 100.0f);
			FlycowNotification.getInstance(mContext).updateNotificationProgress(1,
					(mProgress), false);
		}
	}
	/**
	 * Shows 100%, stops the timer and reports success only if no row ended with status 4, which
	 * the data pass sets when a category monitor has an error.
	 */
	private void updateUIWithReceiveCompleted(){
		mProgress = 1.0f;
		setTransferProgress(100);
		FlycowNotification.getInstance(mContext).updateNotificationProgress(1,
				(mProgress), false);
		TimeCounter.getInstance().stopCounter();
		boolean success = true;
		for (SendItem item : mSendCategaryList) {
			if (item.getStatus() == 4) {
				success = false;
			}
		}
		receiveSuccessful(success);
	}
	/**
	 * For each row, reads its category monitor and updates the percent and status, collects rows
	 * whose status changed, and counts completed ones. Rows without a monitor are skipped and keep
	 * their old values.
	 */
	private CategroyDataInfo updateReceiveCategoryListData(List<SendItem> needUpdateItems){
		 CategroyDataInfo categroyDataInfo = new CategroyDataInfo();
		 for (SendItem item : mSendCategaryList) {
	            int type = item.getType();
	            SendItem oldItem = new SendItem();
	            oldItem.copyValue(item);

	            CategoryMonitor categoryMonitor = totalMonitor
	                    .getCategoryMonitor(type);
	            if (categoryMonitor == null) {
	                continue;
	            }
	            if (categoryMonitor.getInfo() != null) {
	                item.setInfo(categoryMonitor.getInfo());
	            }
	            float categoryProgress = categoryMonitor.progress();
	            item.setPercent(categoryProgress);
	            // For type 4, the APK progress is blended with app-data progress by size. For
	            // example, 40 MB of APKs against 60 MB of app data gives weights 0.4 and 0.6, so
	            // APKs complete with app data at half gives 0.4 + 0.3 = 0.7.
	            if (type == 4 && mSendMonitor != null
	                    && mSendMonitor.getAppDataTotalSize() > 0) {
	                long apkFileSize = item.getSize();
	                float apkFileWeight = (float)(apkFileSize/(1.0*(mSendMonitor.getAppDataTotalSize()+apkFileSize)));
	                apkFileWeight = (float)(Math.round(apkFileWeight*100))/(float)100;
	                float appDataWeight = (float)(1.0 - apkFileWeight);
	               	float appTypeProgress = apkFileWeight*categoryProgress + appDataWeight*mAppDataLastProgress;
	               	item.setPercent(appTypeProgress);
	            }
	         
	            if (categoryProgress == 1.0f) {
	                categroyDataInfo.downloadCompleteCount++;
	                // Completion is handled once per row. isFinish turns true after the final
	                // status, so later ticks only count the row.
	                if (!item.isFinish()) {
	                categroyDataInfo.mustSyncUI = true;
	                if(4 == type) {
	                    if (categoryMonitor.hasError()) {
	                        item.setStatus(4);
	                    }
		            // While app data is still running, the type-4 row is not counted as complete.
		            // This keeps computeTotalProgress from forcing 1.0, and the row moves from
		            // status 1 or 2 to status 5.
		            if(mSendMonitor != null 
		                    && mSendMonitor.isFinish() == false){
		                    categroyDataInfo.mustSyncUI = false;
	                        categroyDataInfo.downloadCompleteCount--;
	                        if(item.getStatus()==1||
	                                item.getStatus()==2) {
	                            item.setStatus(5);
	                            categroyDataInfo.mustSyncUI = true;
	                        }
		            } else {
			               ZLog.i("App item receive STATUS_SUCCESS!");
	                   	   item.setStatus(6);
			               categroyDataInfo.needUpdateListUI = true;
		                }
	            } else {
    	                // Status 4 marks an error and 3 a normal finish. Types that need import
    	                // are overridden to status 6.
    	                item.setStatus(categoryMonitor.hasError() ? 4 : 3);
    	                if(FileType.isNeedImport(type)){
    	                	item.setStatus(6);
    	                 }
    			        categroyDataInfo.needUpdateListUI = true;
	            }
	                }
	            } else if (categoryProgress > 0.0f) {
	            	item.setStatus(2);
	            	
	            if(4==type){
	            	updateAppListForeground();
	            	}else if(30==type && sendAdapter != null){
	            		String wechatTransferStatus = sendAdapter.getWechatTransferStatus();
	            		if(TextUtils.equals(wechatTransferStatus, "waiting")){
	            		runOnUiThread(new Runnable() {
	            			@Override
	            			public void run() {
	            				if (mContext != null) {
	            					sendAdapter.updateWeChatItemStatus(mContext
	            							.getResources().getString(
	            									R.string.wechat_transfer_apk),
	            							"apk");
	            					
	            				}
	            			}
	            		});
	            		}
	            }
	            } else if (categoryProgress == 0.0f) {
	            	item.setStatus(1);
	            }
	            // Only rows that changed and are not finished are redrawn individually; finished
	            // rows are covered by the full refresh flagged above.
	            if (!item.statusEquals(oldItem) && !item.isFinish()) {
	                needUpdateItems.add(item);
	            }
	        }
		 return categroyDataInfo;
	}
	/**
	 * A full refresh replaces the individual row updates. Otherwise each changed row is redrawn
	 * under the list lock and the buffer is emptied.
	 */
	private void updateReceiveCategoryListUI(List<SendItem> needUpdateItems,boolean needUpdateAllList){
		if (needUpdateAllList) {
            notifyDataSetChangedForSendListAdapter();
        } else {

            synchronized (mCategaryListUpdateLock) {
                for (SendItem item : needUpdateItems) {
                    updateSingleRow(item);
                }
            }
            needUpdateItems.clear();
        }
	}
    private Object mCategaryListUpdateLock = new Object();
    /**
     * Turns the list position into a child index relative to the first visible row. Off-screen
     * rows give a null child and are skipped; the adapter draws them from the item when they
     * scroll into view.
     */
    private void updateSingleRow(SendItem item) {
        int pos = mSendCategaryList.indexOf(item);

        View childView = sendListView.getChildAt(pos
                - sendListView.getFirstVisiblePosition());
        if (pos != -1 && pos < mSendCategaryList.size() && childView != null) {
            ViewItemHolder holder = new ViewItemHolder();
            holder.view = childView;
            holder.item = item;
            if (mIsActivityVisible) {
                updateSendListSingleView(childView, mSendCategaryList.get(pos));
            } else {
                updateSendListSingleView(childView, mSendCategaryList.get(pos));
            }
        }

    }

    /**
     * Queues a cancel flagged as successful, then opens the install page, or the success screen
     * with the reminder flag unless a restore was cancelled. It always finishes this activity.
     */
    private void startReceiveDataSuccessActivity() {
    	
        releaseWakeLock();
        asyncCancelReceive(false, true);
        if ( mNeedInstallPage) {
            Intent intent = new Intent();
            intent.setClass(ReceiveDataActivity.this,
                    AppInstallActivity.class);
            startActivity(intent);
        } else if(!mIsCancelRestore.get()){
            Intent intent = new Intent();
            intent.putExtra("isremind", mIsNeedRemindInSuccess);
            intent.setClass(ReceiveDataActivity.this,
                    ReceiveDataSuccessActivity.class);
            startActivity(intent);
        }
       
        finish();
    }

    @Override
    public void onComplete(IProgressWorker worker, boolean success, DataProcessListener.ErrorInfo err) {
    }

    @Override
    public void onStart(IProgressWorker worker, int dataCount) {
    }

    @Override
    public void onTimeCounterChanged(TimeCounter counter, final int second) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mTimeCounter.isStarted() && !isTransferDone()) {
                    mReceiveTimeLift = StringUtils.formatTime(
                            ReceiveDataActivity.this, second, false);
                    if (mConnectionStatus == 1) {
                    }
                }
            }
        });
    }

    private class ViewItemHolder {

        SendItem item;

        View view;
    }

    @Override
    public void onStatusIconClicked(SendItem item) {
    }

    @Override
    protected void eventPauseTransfer() {
        super.eventPauseTransfer();
        sendNotifyIconAnimMsg(false);
        if (DownloadManager.getInstance(mContext).getStatus() == 1 && mConnectionStatus == 0) {
            stopLoadingView();
            mReceiverState.mState = ReceiveState.RECEIVING_PAUSE_STATE;
            updateReceiveDataInfo(getString(R.string.notification_transfer_pause));
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendAdapter.setPauseFlag(true);
                    notifyDataSetChangedForSendListAdapter();
                }
            });
            pauseAppData();
            DownloadManager.getInstance(mContext).pause();
            FlycowNotification.getInstance(mContext).updateNotificationPauseStatus(mModel.getRole(), true);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
    /**
     * Pauses SendMonitor only after app data has started and while it is unfinished.
     * continueAppData below uses the same conditions.
     */
    private void pauseAppData(){
    	ZLog.d(TAG,"pauseAppData mIsWechatOk:"+mIsWechatOk);
    	if(mIsWechatOk && mSendMonitor!=null && mSendMonitor.isFinish()==false){
    		ZLog.d(TAG,"pauseAppData mIsWechatOk:"+mIsWechatOk);
    		mSendMonitor.pauseMonitor();
    	}
    }
    private void continueAppData(){
    	ZLog.d(TAG,"continueAppData mIsWechatOk:"+mIsWechatOk);
    	if(mIsWechatOk && mSendMonitor!=null && mSendMonitor.isFinish()==false){
    		mSendMonitor.continueMonitor();
    	}
    }

    @Override
    protected void eventTransferJsonError() {
        super.eventTransferJsonError();
    }

    @Override
    protected void eventContinueTransfer() {
        super.eventContinueTransfer();
        sendNotifyIconAnimMsg(true);
        if (DownloadManager.getInstance(mContext).getStatus() == 2 && mConnectionStatus == 0) {
            stopLoadingView();
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    sendAdapter.setPauseFlag(false);
                    notifyDataSetChangedForSendListAdapter();
                }
            });
            continueAppData();
            DownloadManager.getInstance(mContext).restart();
            FlycowNotification.getInstance(mContext).updateNotificationPauseStatus(mModel.getRole(), false);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    protected void eventAfterJudge32CpuRisk() {
        super.eventAfterJudge32CpuRisk();
        ZLog.i(">>>eventAfterJudge32CpuRisk()");
        if (mAppInstallAndRestoreManager != null) {
            ZLog.i("doStartLoadAppData and startAppInstallAndRestore");
            mAppInstallAndRestoreManager.doStartLoadAppData();
            mAppInstallAndRestoreManager.startAppInstallAndRestore(
                    appPathList, mModel);
        }
    }

    @Override
    protected void eventAppRestoreInstall32Cpu(LocalMessage event) {
        super.eventAppRestoreInstall32Cpu(event);
        HashMap<Integer, Object> data = event.getData();
        ZLog.i("put data hashmap.size=" + data.size());
        Bundle bundle = new Bundle();
        bundle.putSerializable("123", data);
        Intent intent = new Intent();
        ZLog.i("need install cpu32 so startActivityForResult");
        intent.setClass(ReceiveDataActivity.this, App32InstallActivity.class);
        intent.putExtras(bundle);
        ReceiveDataActivity.this.startActivityForResult(intent,INSTALL_APP_32CPU_REQUEST_CODE);
    }

    @Override
    protected void eventRemindRiskInstall32Cpu() {
        if (sendAdapter != null) {
            sendAdapter.update32CpuAppRemindUI(true);
        }
    }

    /**
     * Each tick reposts itself after 1 s, shows the reconnecting text and decrements recLen. Once
     * recLen reaches -1, it stops, replaces any open dialog with the interruption dialog and
     * disables further automatic reconnects through WifiConnection.
     */
    protected void dialogTimeOut(int witch) {
        isWitch = witch;
        handlerDialogTimeOut = new Handler(this.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    if (recLen != -1) {
                        if (!isStop) {
                            sendEmptyMessageDelayed(1, 1000);
                            if (isWitch == 1) {
                            	stopLoadingView();
                            }
							mReceiverState.mState = ReceiveState.RECONNECTING_STATE;
							updateReceiveDataInfo(getString(R.string.reconnect_tip_str));
							recLen--;
                        }
                    } else {
                        isStop = true;
                        ZLog.d("dialogTimeOut");
                        removeMessages(1);
                        if (null != mConnectStateDialog) {
                            mConnectStateDialog.dismiss();
                            mConnectStateDialog = null;
                        }
                        showConnectStateDailog(getString(R.string.connection_interrupt));
                        WifiConnection.isAllowReconnect = false;
                    }
                }
            }
        };
        handlerDialogTimeOut.sendEmptyMessage(1);
    }

    /**
     * Resets recLen and isStop and removes pending ticks so that a later disconnect can start a
     * fresh countdown. The dialog ignores outside touches; its button switches the panel to the
     * waiting text.
     */
    protected void showConnectStateDailog(String message) {
        FlycowNotification.getInstance(getApplicationContext()).showDisconnectNotification(1, true);
        mBuilder = new AlertDialog.Builder(this);
        mBuilder.setTitle(message);
        recLen = TIME_OUT;
        isStop = false;
        if (handlerDialogTimeOut != null)
            handlerDialogTimeOut.removeMessages(1);
        mBuilder.setPositiveButton(R.string.str_isee,
                new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int arg1) {
				mConnectStateDialog = null;
				stopLoadingView();
				mReceiverState.mState = ReceiveState.RECONNECTING_STATE;
				updateReceiveDataInfo(getString(R.string.str_share_wait_add));
				FlycowNotification.getInstance(getApplicationContext())
						.showDisconnectNotification(
								1, false);
				dialog.dismiss();
				
			}
		});
        mConnectStateDialog = mBuilder.create();
        mConnectStateDialog.setCanceledOnTouchOutside(false);
        mConnectStateDialog.show();
    }

    @Override
    public void onStartTasks(DownloadManager dm, final int type) {
        ZLog.i("myan", "ReceiveDataActivity onStartTasks mSendCategaryList size = " + mSendCategaryList.size());
        if (mSendCategaryList == null || mSendCategaryList.size() == 0) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(type != 2){
                      initView();
                    }
                    initData(DownloadManager.getInstance(ReceiveDataActivity.this).getTaskQueue().getTaskMap());
                    sendAdapter.notifyDataSetChanged();
                }
            });
        }

    }
    /**
     * Set when changing the default SMS app needs the system prompt. onResume consumes it to
     * report the outcome.
     */
    boolean startConfigDefaultSmsAppFlag = false;
    @Override
    public void startSetSelfToDefaultSmsApp(DefaultSmsUtils.IConfigDefaultSmsAppListner l) {
        mConfigDefaultSmsAppListner = l;
        boolean needDialog = DefaultSmsUtils.getInstance().setSelfToDefaultSms(this);
        ZLog.i(TAG,"startSetSelfToDefaultSmsApp needDialog:"+needDialog);
        if(!needDialog){
            l.onConfigDone(true);
        } else {
            startConfigDefaultSmsAppFlag = true;
        }
    }
    @Override
    public void startSetBackToDefaultSmsApp(DefaultSmsUtils.IConfigDefaultSmsAppListner l) {
        mConfigDefaultSmsAppListner = l;
        DefaultSmsUtils.getInstance().setbackToDefaultSmsApp(this);
    }

    /**
     * Confirming sets mIsCancelRestore, which keeps startReceiveDataSuccessActivity from opening
     * the success screen, then runs circle and releases the wake lock.
     */
    private void showCancelRestoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.str_stop_restore_title);
        builder.setNegativeButton(R.string.str_cancel, cancelListener);
        builder.setPositiveButton(R.string.str_stop_send,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    	mIsCancelRestore.set(true);
                        circle(false);
                        releaseWakeLock();
                        dialogInterface.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();

        dialog.show();
    }

    // 按固定的类型顺序排列列表
    private void sort(CopyOnWriteArrayList<SendItem> list) {
        CopyOnWriteArrayList<SendItem> tmplist = new CopyOnWriteArrayList<SendItem>();
        addFileType(list, 5, tmplist);
        addFileType(list, 1, tmplist);
        addFileType(list, 2, tmplist);
        addFileType(list, 100, tmplist);
        addFileType(list, 30, tmplist);
        addFileType(list, 32, tmplist);
        addFileType(list, 31, tmplist);
        addFileType(list, 33, tmplist);
        addFileType(list, 10, tmplist);
        addFileType(list, 4, tmplist);

        list.clear();
        for (SendItem item : tmplist) {
            list.add(item);
        }

    }

    /**
     * Copies at most one row of the given type, the first one found.
     */
    private void addFileType(CopyOnWriteArrayList<SendItem> list, int type,
            CopyOnWriteArrayList<SendItem> tmplist) {
        for (SendItem item : list) {
            if (item.getType() == type) {
                tmplist.add(item);
                break;
            }
        }
    }

    @Override
    protected void eventWechatTransferData(LocalMessage event) {
        HashMap<Integer, Object> data = event.getData();
        String status = data.get(1).toString();
        String info = null;
        if (TextUtils.equals(status, TRANSFER_DATA)) {
            info = mContext.getResources().getString(
                    R.string.wechat_transfer_data);
        } else if (TextUtils.equals(status, TRANSFER_OK)) {
            info = mContext.getResources().getString(R.string.wechat_transfer_ok);
        } else if (TextUtils.equals(status,
                TRANSFER_ERROR)) {
            info = mContext.getResources().getString(
                    R.string.wechat_transfer_error);
        } else if (TextUtils.equals(status,
                TRANSFER_START)) {
            info = mContext.getResources().getString(R.string.wechat_transfer_data);
        }
        sendAdapter.updateWeChatItemStatus(info, status);
    }
    @Override
	protected void eventWechatTransferOk() {
		weChatOKandStartAppData();
	}

    /**
     * Uses one non-reference-counted partial wake lock. An existing lock is released and
     * reacquired with a fresh timeout, and a renewal is scheduled 9 minutes later on the sync
     * handler.
     */
    private void doAcquireWakeLock(long time) {
        if (wakelock == null) {
            PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakelock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "flycow");
            wakelock.setReferenceCounted(false);
        } else {
            wakelock.release();
        }
        if (!wakelock.isHeld()) {
            ZLog.i(TAG, "acquireWakeLock.");
            wakelock.acquire(time);
            if (mSyncTransferInfoHandler != null) {
                mSyncTransferInfoHandler.removeMessages(ASYNC_MSG_WAKELOCK);
                mSyncTransferInfoHandler.sendEmptyMessageDelayed(ASYNC_MSG_WAKELOCK,
                        CHECK_WAKELOCK_TIME);
            }
        }
    }

    private void acquireWakeLock() {
        doAcquireWakeLock(DEFAULT_WAKELOCK_TIME);
    }

    private void acquireWakeLock(long time) {
        doAcquireWakeLock(time);
    }
    /**
     * Only a held lock is released and forgotten, along with its pending renewal. If the lock has
     * already expired, the object and any renewal message stay in place.
     */
    private void releaseWakeLock(){
        ZLog.i(TAG,"releaseWakeLock wakelock["+wakelock+"];isHeld["+(wakelock==null?null:Boolean.valueOf(wakelock.isHeld()))+"]");
		if(wakelock != null && wakelock.isHeld()){
			wakelock.release();
			wakelock = null;
			if (mSyncTransferInfoHandler != null) {
                mSyncTransferInfoHandler.removeMessages(ASYNC_MSG_WAKELOCK);
            }
		}
	}
    /**
     * Starts the background thread at foreground priority. Its first job reads app-data sizes and
     * builds SendMonitor.
     */
    private void startSyncHandler() {
        mHandlerThread = new HandlerThread("SyncTransferInfo", Process.THREAD_PRIORITY_FOREGROUND);
        mHandlerThread.start();
        mSyncTransferInfoHandler = new SyncTransferInfoHandler(mHandlerThread.getLooper());
        mSyncTransferInfoHandler.sendEmptyMessage(MSG_GET_APP_TOTAL_SIZE);
    }

    /**
     * Renews the wake lock only while a transfer is active, so the renewal chain stops once
     * mIsTransferring is false.
     */
    public void checkWakelock() {
        if (mIsTransferring) {
            acquireWakeLock();
        }
    }
    private List<String> appPathList;
    /**
     * Runs on the sync thread and reads the app paths and sizes from the model's type list. On a
     * resumed transfer without that list, it loads them from the saved AppDownloadInfoList on
     * disk. A non-empty path list creates SendMonitor; on resume, app data starts at once when
     * there is no type-30 data to wait for.
     */
    private void getAppTotalSize() {
        DownloadTypeList dtl = mModel.getTypeList();
        hasAppDataTransfer = false;
        if(dtl != null){
        	 appPathList = mModel.getTypeList().getAppPathList();
             dataSizeList = mModel.getTypeList().getDirSizeList();
             if(appPathList != null ){
                if(appPathList.size() > 0){
                	hasAppDataTransfer = true;
                    ZLog.i(">>>>>>hasAppDataTransfer = true");
                	mSendMonitor = new SendMonitor(this, appPathList, dataSizeList, finishcallback);
                	ReceiveDataProcessBlockMonitor.getInstance(mContext).setAppDataMonitor(mSendMonitor);
                }
                if(getIntent()!=null && getIntent().getBooleanExtra("isBreakPointTransfer", false)){
                	 ZLog.i(">>>>>>inform old device to start app data transfer!");
                     DownloadTypeList weChatDtl = mModel.getTaskQueue().get(30);
             		if(weChatDtl ==null || weChatDtl.size()==0){
             			weChatOKandStartAppData();
                  	}
             	}
             }
				
        }else {
			ZLog.i(">>>>>>dtl == null");
			if(getIntent()!=null && getIntent().getBooleanExtra("isBreakPointTransfer", false)){
				AppDownloadInfoList appDownloadInfoList = ConfigFile.loadFromDisk(getApplicationContext(), AppDownloadInfoList.class);
				boolean hasWechatData = false;
				if(appDownloadInfoList != null){
				 appPathList = appDownloadInfoList.getAppDataPathList();
				 dataSizeList = appDownloadInfoList.getAppDataDirSize();
				 hasWechatData = appDownloadInfoList.getHasWechatDataFlag();
				}
				if( appPathList!=null){
			         if(appPathList.size() > 0){
			        	 hasAppDataTransfer = true;
			        	 mSendMonitor = new SendMonitor(this, appPathList, dataSizeList, finishcallback);
			             ReceiveDataProcessBlockMonitor.getInstance(mContext).setAppDataMonitor(mSendMonitor);
			             ZLog.i(">>>>>>inform old device to start app data transfer and hasWechatData = "+hasWechatData);
			            	 if(!hasWechatData){
			            		 weChatOKandStartAppData();
			            	 }	
			         }
				}
			}
		}
        if (mSendMonitor != null) {
            totalAppDataSize = mSendMonitor.getAppDataTotalSize();
        }
    }

    @Override
    protected void notifyIconAnim() {
        CommonUtils.makeBgRunningIconAnim(this, !mIsTransferring);
    }

    /**
     * Stores the state, then replaces any queued icon update. The handler reads mIsTransferring
     * when it runs, so only the latest state is applied.
     */
    private void sendNotifyIconAnimMsg(boolean isTransfering) {
        mIsTransferring = isTransfering;
        // 只要状态改变就重置
        if (mSyncTransferInfoHandler != null) {
            mSyncTransferInfoHandler.removeMessages(ASYNC_MSG_MAKE_ICON_ANIM);
            mSyncTransferInfoHandler.sendEmptyMessage(ASYNC_MSG_MAKE_ICON_ANIM);
        }
    }

    /**
     * Every job runs on the single sync thread in arrival order. Database writes, wake-lock
     * renewals and cancels therefore never overlap one another.
     */
    class SyncTransferInfoHandler extends Handler {

        public SyncTransferInfoHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_TRANSFER_INFO:
                    Bundle bundle = msg.getData();
                    saveTransferInfo(bundle.getLong(KEY_TIME),
                            bundle.getLong(KEY_SIZE),
                            bundle.getFloat(KEY_PROGRESS));
                    break;
                case MSG_UPDATE_TRANSFER_INFO:
                    Bundle bundle1 = msg.getData();
                    updateTransferInfo(bundle1.getLong(KEY_TIME),
                            bundle1.getLong(KEY_SIZE),
                            bundle1.getFloat(KEY_PROGRESS));
                    break;
                case MSG_GET_APP_TOTAL_SIZE:
                	getAppTotalSize();
                    break;
                case ASYNC_MSG_MAKE_ICON_ANIM:
                    notifyIconAnim();
                    break;
                case ASYNC_MSG_WAKELOCK:
                    checkWakelock();
                    break;
                case ASYNC_MSG_CANCEL_RECEIVE: {
                    Bundle data = msg.getData();
                    ZLog.i("ASYNC_MSG_CANCEL_RECEIVE data = "+data);
                    if (data != null) {
                        eventCancelReceive(data.getBoolean(IS_CANCEL_TRANSFER, false),
                                data.getBoolean(IS_SUCCESS, false));
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
    /**
     * A call with a literal null passes a null array, not a one-element array. In the paused,
     * reconnecting, prepare-restore and restore-complete states, such a call leaves the panel
     * unchanged. The other states read the stored fields and ignore args.
     */
    private void updateReceiveDataInfo(String... args){
    	switch(mReceiverState.mState){
    	case ReceiveState.PREPARING_STATE:
    		showPreparingStateInfo();
    		break;
    	case ReceiveState.RECEIVING_STATE:
    		showReceivingStateInfo();
    		break;
    	case ReceiveState.RECEIVING_PAUSE_STATE:
    		if(args != null){
    		showReceivePauseStateInfo(args[0]);
    		}
    		break;
    	case ReceiveState.RECEIVE_COMPLETE_STATE:
    		showReceiveCompleteStateInfo();
    		break;
    	case ReceiveState.RECONNECTING_STATE:
    		if(args != null){
    		    showReconnectStateInfo(args[0]);
    		}
    		break;
    	case ReceiveState.PREPARE_RESTORE_STATE:
    		if(args != null){
    		    showPrepareStoreStateInfo(args[0]);
    		}
    		break;
    	case ReceiveState.RESTORING_SYSTEMDATA_STATE:
    		showRestoreSystemDataStateInfo();
    		break;
    	case ReceiveState.RESTORING_APPS_STATE:
    		showRestoreAppsStateInfo();
    		break;
    	case ReceiveState.RESTORE_COMPLETE_STATE:
    		if(args != null){
    		    showRestoreCompleteStateInfo(args[0]);
    		}
    		break;
    	default:
    		break;
    	}
    }
    private void showPreparingStateInfo(){
    	mReceiveInfoLayout.setVisibility(View.GONE);
    	initLoadingView();
    }
    private void showReceivingStateInfo(){
    	stopLoadingView();
    	mReceiveInfoLayout.setVisibility(View.VISIBLE);
    	mTvReceiveProgress.setText(mReceiveProgress+"%");
    	mTvReceiveInfo.setText(getString(
                 R.string.state_receiving_tip, mReceiveDataSize,mReceiveTimeLift));
    	mPreparingForRecoverDataTv.setText(R.string.newdevice_transfering_tip);
    }
    public void showReceivePauseStateInfo(String tip){
    	mReceiveInfoLayout.setVisibility(View.VISIBLE);
    	mTvReceiveProgress.setText(mReceiveProgress+"%");
    	mTvReceiveInfo.setText(tip);
    	mPreparingForRecoverDataTv.setText(R.string.newdevice_transfering_tip);
    }
    private void showReceiveCompleteStateInfo(){
    	stopLoadingView();
    	mReceiveInfoLayout.setVisibility(View.VISIBLE);
    	mTvReceiveProgress.setText(mReceiveProgress+"%");
    	mTvReceiveInfo.setText(String.format(getString(
                R.string.state_receive_complete_tip),mReceiveDataSize));
    	mPreparingForRecoverDataTv.setText(R.string.newdevice_transfering_tip);
    }
    private void showReconnectStateInfo(String tip){
    	mReceiveInfoLayout.setVisibility(View.VISIBLE);
    	mTvReceiveInfo.setText(tip);
    	// When no progress has been received yet, the panel shows "0"; otherwise the last percent
    	// text stays.
    	if(mReceiveProgress==null){
    		mTvReceiveProgress.setText("0");
    	}
    	mPreparingForRecoverDataTv.setText(R.string.newdevice_transfering_tip);
    }
    private void showPrepareStoreStateInfo(String tip){
    	mReceiveInfoLayout.setVisibility(View.VISIBLE);
    	mTvReceiveProgress.setText(mReceiveProgress+"%");
    	mTvReceiveInfo.setText(String.format(getString(
                R.string.state_receive_complete_tip),mReceiveDataSize));
    	mPreparingForRecoverDataTv.setText(tip);
    }
    private void showRestoreSystemDataStateInfo(){
    	mReceiveInfoLayout.setVisibility(View.VISIBLE);
    	mTvReceiveProgress.setText(mReceiveProgress+"%");
    	mTvReceiveInfo.setText(R.string.state_restoring_systemdata_tip);
    	mPreparingForRecoverDataTv.setText(R.string.newdevice_restoreing_tip);
    }
    private void showRestoreAppsStateInfo(){
    	mReceiveInfoLayout.setVisibility(View.VISIBLE);
    	// The text here is "index/total" from installProgressInfo, so no percent sign is added.
    	mTvReceiveProgress.setText(mReceiveProgress);
    	mTvReceiveInfo.setText(R.string.state_restoring_apps_tip);
    	mPreparingForRecoverDataTv.setText(R.string.newdevice_restoreing_tip);
    }
    private void showRestoreCompleteStateInfo(String tip){
    	mReceiveInfoLayout.setVisibility(View.VISIBLE);
    	mTvReceiveProgress.setText(mReceiveProgress+"%");
    	mTvReceiveInfo.setText(tip);
    	mPreparingForRecoverDataTv.setText(R.string.newdevice_restoreing_tip);
    }
    /**
     * Display states for updateReceiveDataInfo. The numbers only need to be distinct;
     * RECONNECTING_STATE is 3 even though it is declared last.
     */
    private class ReceiveState{
    	public static final int PREPARING_STATE = 0;
    	public static final int RECEIVING_STATE = 1;
    	public static final int RECEIVING_PAUSE_STATE = 2;
    	public static final int RECEIVE_COMPLETE_STATE = 4;
    	public static final int PREPARE_RESTORE_STATE = 5;
    	public static final int RESTORING_SYSTEMDATA_STATE = 6;
    	public static final int RESTORING_APPS_STATE = 7;
    	public static final int RESTORE_COMPLETE_STATE = 8;
    	public static final int RECONNECTING_STATE = 3;
		int mState;
    }
    
    /**
     * Summary of one pass in updateReceiveCategoryListData. mustSyncUI forces a refresh past the
     * throttle, needUpdateListUI asks for a full list refresh, and downloadCompleteCount drives
     * the all-complete check in computeTotalProgress.
     */
    class CategroyDataInfo {
    	public boolean mustSyncUI = false;
    	public boolean needUpdateListUI = false;
    	public int downloadCompleteCount = 0;
		@Override
		public String toString() {
			return "CategroyDataInfo [mustSyncUI=" + mustSyncUI
					+ ", needUpdateListUI=" + needUpdateListUI
					+ ", downloadCompleteCount=" + downloadCompleteCount + "]";
		}
    	
    }
	/**
	 * Implemented in initCallback and passed to SendMonitor, which reports app-data steps and
	 * progress through it.
	 */
	public interface IappDataTransferFinish{
		/**
		 * all transfer finish call this method.
		 */
		void allFinish();
		
		/**
		 * current app file data transfer finish call this method.
		 * @param appPath
		 * @param packageName
		 */
		void startNext(String appPath, String packageName);
		/**
		 * Receives the app-data fraction that computeTotalProgress and the type-4 row blend into
		 * their totals.
		 */
		void onProgressChanged(float progress);
	}
    
	/**
	 * Install progress is shown on the first type-4 row and in the panel. For example, index 3 of
	 * 12 shows "3/12" and sets the row to status 7 with percent 0.25 and the app's name.
	 */
	AppInstallAndRestoreManager.AppInstallProgressListener mAppInstallProgressListener = new AppInstallAndRestoreManager.AppInstallProgressListener() {

		@Override
		public void appDataLoadCompleted(List<FileSelectItem> fileItems) {
		}

		@Override
		public void installProgressInfo(final int index, final int totalAppCount,
				final String appName) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					mReceiverState.mState = ReceiveState.RESTORING_APPS_STATE;
					StringBuilder sb = new StringBuilder();
					sb.append("" + index).append("/").append("" + totalAppCount);
					mReceiveProgress = sb.toString();
					updateReceiveDataInfo(null);
					for (SendItem item : mSendCategaryList) {
						if(4 != item.getType()){
							continue;
						}
						item.setStatus(7);
						item.setPercent(1f * index / totalAppCount);
						item.setName(appName);
						updateSingleRow(item);
						break;
					}
				}
			});
		}
		
		@Override
		public void allInstallCompleted(boolean isRemind) { // 安装完成回调
		    mIsNeedRemindInSuccess = isRemind;
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					for (SendItem item : mSendCategaryList) {
						if(4 != item.getType()){
							continue;
						}
						item.setStatus(8);
						item.setPercent(1f);
						updateSingleRow(item);
						break;
					}
					mReceiverState.mState = ReceiveState.RESTORE_COMPLETE_STATE;
					updateReceiveDataInfo(null);
					if (isNeedStartSuccessActivity) {
						startReceiveDataSuccessActivity();
					}
				}
			});
		}
	};
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == INSTALL_APP_32CPU_REQUEST_CODE) {
            ZLog.i(">>>>>app restore continue return so continue install");
            mAppInstallAndRestoreManager.startAppInstall32CpuList();
            if (resultCode == INSTALL_APP_64CPU_RESULT_CODE) {
                ZLog.i(">>> choice install app64 so finish this");
                mAppInstallAndRestoreManager.doNotAppInstall32CpuList();
                isNeedStartSuccessActivity = false;
                finish();
            }
        }
    }
}
