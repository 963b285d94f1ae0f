/*
 * Drives a two-stage transfer of one app's data through AppDataTransferControl, first its private
 * data directory and then its shared-storage directory, and reports one weighted progress value to
 * a DownloadProgressMonitor. startTransDataAndMonitor resets the state and posts a start message
 * to a background HandlerThread. There the native receiver is restarted and awaited, the first
 * path is announced over EventBus, and a runnable then polls every second: progress first, then
 * failure, then completion. Finishing the data directory switches mTransferPath to the
 * shared-storage path, and finishing that stage reports success. Success, failure or a pause sets
 * a stop flag that ends polling on the next run, and release tears the thread down.
 */
package cn.dradaria.flycow.controller.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.NMessage;
import cn.dradaria.flycow.model.progress.DownloadProgressMonitor;
import cn.dradaria.flycow.ui.AppDataTransferControl;
import cn.dradaria.flycow.utils.DeviceManagerUtils;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

@SuppressLint("SdCardPath")
public class WechatProgressListener implements IProgressWorker{

	private final static String WECHAT_PACKAGE_NAME = "com.tencent.mm";
	/**
	 * First stage of the transfer; tansferSuccess compares mTransferPath against it to tell which
	 * stage has just finished.
	 */
	private final static String WECHAT_DATA_PATH = "/data/data/" + WECHAT_PACKAGE_NAME;
	/**
	 * Second stage, requested only after the first stage completes.
	 */
	private final static String WECHAT_SDCARD_PATH = "/sdcard/tencent/MicroMsg";
	
	/**
	 * Codes compared with getCurrDirTransferStatus(): OK drives tansferSuccess and FAIL drives
	 * tansferFail.
	 */
	private static int OK = 1;
	private static int FAIL = -1;
	private static int TRANSFERING = 0;
	/**
	 * Payloads posted under key 1 of LocalMessage 906, and also stored as a preference keyed by
	 * the package name.
	 */
	private static String TRANSFER_ERROR = "error";
	private static String TRANSFER_OK = "ok";
	private static String TRANSFER_START = "start";
	/**
	 * Written back through setNativeTransferStatus once the first stage completes.
	 */
	private final static String NATIVE_INIT_STATUS = "0"; 
	
	private static WechatProgressListener mControl = null;
	/**
	 * System property key and values, checked through DeviceManagerUtils.getSystemService to tell
	 * whether the native process is running or restarting.
	 */
	private final static String SYS_FLYCOW_NATIVE_PROCESS_FLAG = "sys.flycow_native";
	private final static String SYS_FLYCOW_NATIVE_PROCESS_RUNNING = "running";
	private final static String SYS_FLYCOW_NATIVE_PROCESS_RESTARTING = "restarting";
	
	private DownloadProgressMonitor monitor;
	private AppDataTransferControl mAppDataTransferControl; //统一进度回调类
	/**
	 * Becomes true when the first stage completes; it moves progress onto the second segment of
	 * the bar and selects the second total.
	 */
	private boolean isDataSuccess = false;
	private DownloadItem mItem;
	/**
	 * Stage now in progress, set by notifyTrasferWechatDataAndSd.
	 */
	private String mTransferPath;
	private Context mContext;
	
	private Handler mHandler;
    private HandlerThread mAsynHandlerThread = null;
	private static final int MSG_START_WECHAT_MONITOR = 1;
    private static final int MSG_PAUSE_WECHAT_MONITOR = 2;

	/**
	 * Denominator of the current stage: dataTotal during stage one, sdcardTotal after it.
	 */
	private long total = 0L;
	private long dataTotal = 0L;
	private long sdcardTotal = 0L;
    private static final long DETECT_WECHAT_DATA_PROGRESS_INTERVAL_TIME = 1000;
    /**
     * Share of the bar given to the first stage; the second stage fills the remaining 0.7.
     */
    private float mWeight = 0.3f;
    private static final String SUFFIX=".backup";
	
	/**
	 * 是否停止进度轮询
	 */
	private boolean mIsStopMonitorFlag = false;
	
	/**
	 * Starts the worker thread first, and keeps only the application context so the singleton does
	 * not hold on to the caller's context.
	 */
	private WechatProgressListener(Context context) {	
		startHandler();
		mContext = context.getApplicationContext();
		mAppDataTransferControl = AppDataTransferControl.getInstance();
	}
	
	/**
	 * Only the first caller's context is used; later calls return the existing instance.
	 */
	public synchronized static WechatProgressListener getInstance(Context context) {
        if (mControl == null) {
            mControl = new WechatProgressListener(context);
        }
        return mControl;
    }
	
	private void startHandler() {
        mAsynHandlerThread = new HandlerThread("query_wechat_data_progress", Process.THREAD_PRIORITY_BACKGROUND);
        mAsynHandlerThread.start();
        mHandler = new MyHandler(mAsynHandlerThread.getLooper());
    }
	
	/**
	 * Polls the running property up to 199 times, 100 ms apart (about 20 s), and simply returns on
	 * timeout or interrupt.
	 */
	private void waitService() {
		int i = 0;
		try {
			while (!DeviceManagerUtils.getSystemService(SYS_FLYCOW_NATIVE_PROCESS_FLAG, SYS_FLYCOW_NATIVE_PROCESS_RUNNING) && ++i < 200) {
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Checks that the native server status equals 1, sleeping 100 ms between checks; after 100
	 * sleeps (about 10 s) it returns false.
	 */
	private boolean waitNativeServer() {
		int i = 0;
		boolean isServerOk = false;		
		while ((isServerOk = (AppDataTransferControl.getInstance().getNativeServerStatus() == 1)) != true) {
			if (i >= 100) {
				return isServerOk;				
			} 
			try {
				Thread.sleep(100);
				ZLog.d("huoph", "sleep 100 mills for " + i + " times");
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			i++;
		}		
		return isServerOk;
	}
	
	public void pauseWechatData() {
		if (mHandler != null) {
			// Dropping a pending pause first means repeated calls queue only one pause.
			mHandler.removeMessages(MSG_PAUSE_WECHAT_MONITOR);
			mHandler.sendEmptyMessage(MSG_PAUSE_WECHAT_MONITOR);
		}		
	}
	
    /**
     * Runs on the handler thread and reposts itself every second until mIsStopMonitorFlag is seen.
     */
    private Runnable mDataProgressMonitorRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (mIsStopMonitorFlag) {
				ZLog.i("wechatdata", "monitor stop!");
				// Drops the control reference; initMonitorParams fetches it again before the next
				// run.
				mAppDataTransferControl = null;
				isDataSuccess = false;
				return;
			}
			
			updateProgress();
		    // Failure is checked before success, and both after the progress update, so the last
		    // progress value is sent before onComplete.
		    tansferFail();
		    tansferSuccess();
			
			if (mHandler != null) {
				mHandler.postDelayed(mDataProgressMonitorRunnable, DETECT_WECHAT_DATA_PROGRESS_INTERVAL_TIME);
			}
		}
	};
	
	private class MyHandler extends Handler {

        public MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
        	int msgWhat = msg.what;
        	switch (msgWhat) {
			case MSG_START_WECHAT_MONITOR: {				
				// Blocks the handler thread while the native process restarts; if it never becomes
				// ready, the failure is reported without another restart.
				boolean isServerReady = startWechatDataTransfer();
				if (!isServerReady) {
					notifyTransferFailed(false);
					break;
				}				
				if (mHandler != null) {
					ZLog.i("wechatdata", "monitor start!");
					// Removing first keeps a second start from running two pollers.
					mHandler.removeCallbacks(mDataProgressMonitorRunnable);
					mHandler.postDelayed(mDataProgressMonitorRunnable, DETECT_WECHAT_DATA_PROGRESS_INTERVAL_TIME);
				} 
				break;
			}
				
			case MSG_PAUSE_WECHAT_MONITOR: {
			  // Pauses only when the native process is running and not restarting.
			  if (DeviceManagerUtils.getSystemService(SYS_FLYCOW_NATIVE_PROCESS_FLAG, SYS_FLYCOW_NATIVE_PROCESS_RUNNING) && !DeviceManagerUtils.getSystemService(SYS_FLYCOW_NATIVE_PROCESS_FLAG, SYS_FLYCOW_NATIVE_PROCESS_RESTARTING)) {
			    ZLog.i("wechatdata", "pauseWechatData and stopRecvThread!");
                stopMonitor();
                AppDataTransferControl.getInstance().stopRecvThread();
            }     
				break;
			}	
				
			default:
				break;
			}
           				
        }
    }
    
	private boolean startWechatDataTransfer() {
		ZLog.i("wechatdata", "start wechat data transfer!");
		boolean isServerReady = reStartTransferProcess();
		if (isServerReady) {
			notifyTrasferWechatDataAndSd(WECHAT_DATA_PATH);
		} 
		return isServerReady;		
	}
	
	private void safeSleep(long timeMiles) {
		try {
			Thread.sleep(timeMiles);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    /**
     * Stops any running receive thread unless the native process is restarting, waits for the
     * running property, then starts receiving. With native version below 3 it waits a fixed 3 s
     * and assumes ready; otherwise it polls the server status.
     */
    private boolean reStartTransferProcess() {
		boolean isServerReady = false;
		/**
		 * 如果正在迁移则首先关闭迁移线程!
		 */
		if (DeviceManagerUtils.getSystemService(SYS_FLYCOW_NATIVE_PROCESS_FLAG, SYS_FLYCOW_NATIVE_PROCESS_RUNNING)) {   
            if (!DeviceManagerUtils.getSystemService(SYS_FLYCOW_NATIVE_PROCESS_FLAG, SYS_FLYCOW_NATIVE_PROCESS_RESTARTING)) {
                AppDataTransferControl.getInstance().stopRecvThread();
            }
		}
		
		waitService();		
		
		AppDataTransferControl.getInstance().startRecvThread();	
		
		/*
		 * native 版本低于3时固定等待, 否则轮询服务状态
		 */
		if (AppDataTransferControl.getInstance().getNativeVersion() < 3) {
			safeSleep(3000);
			isServerReady = true;
		} else {
			isServerReady = waitNativeServer();
			if (!isServerReady) {
				ZLog.e("wechatdata", ">>>>>flycow wechat server is not ready so take care!!!");
			}
			ZLog.i("wechatdata", "Is wechat data transfer serverservice ready = " + isServerReady);
		}
		
		return isServerReady;
	}    
    
	@SuppressLint("UseSparseArrays")
	private void notifyTrasferWechatDataAndSd(String transferPath) {
        mTransferPath = transferPath;
		ZLog.i("wechatdata", "post msg MSG_SOCKET_COMMAND_WECHAT_DATA_SEND!");
		NMessage msg = new NMessage(733);
        HashMap<Integer, Object> data = new HashMap<Integer, Object>();
        data.put(1, mTransferPath);     
        msg.setData(data);
        EventBus.getDefault().post(msg);
        
        HashMap<Integer, Object> d = new HashMap<Integer, Object>();
		d.put(1, TRANSFER_START);		
		LocalMessage lm = new LocalMessage(906, d);
		EventBus.getDefault().post(lm);
	}
	
	/**
	 * 开始监听轮询
	 */
	public void startTransDataAndMonitor(DownloadProgressMonitor monitor, DownloadItem item) {
		// Resets state on the caller's thread, then hands the blocking startup to the handler
		// thread.
		initMonitorParams(monitor, item);		
		Message msg = new Message();
		msg.what = MSG_START_WECHAT_MONITOR;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
	
	private void initMonitorParams(DownloadProgressMonitor monitor, DownloadItem item) {
		ZLog.i("wechatdata", "init monitor params!");
		if (mHandler != null) {
			mHandler.removeCallbacks(mDataProgressMonitorRunnable);
		}
		this.monitor = monitor;
		mItem = item;
		mIsStopMonitorFlag = false;
		isDataSuccess = false;
		dataTotal = 0L;
		sdcardTotal = 0L;
		total = 0L;
		
		if (mAppDataTransferControl == null) {
			mAppDataTransferControl = AppDataTransferControl.getInstance();
		}
		
		// Recreates the worker thread if release has torn it down.
		if (mAsynHandlerThread ==null || mHandler == null) {
			startHandler();
		}
	}
	
	private void showLog() {
		ZLog.i("wechatdata", "monitor going ..." + "progress = " + AppDataTransferControl.getInstance().getCurrDirTransferStatus());
		ZLog.i("wechatdata", "AppDataDownLoadedSize = " + mAppDataTransferControl.getAppDataDownLoadedSize() 
				+ ";WECHAT_DATA_PATH = " + mAppDataTransferControl.getRecvAppDataTotalSize(WECHAT_DATA_PATH));
		ZLog.i("wechatdata", ";WECHAT_SDCARD_PATH = " + mAppDataTransferControl.getRecvAppDataTotalSize(WECHAT_SDCARD_PATH));
	}
	
	/**
	 * The first branch completes stage one: it marks isDataSuccess, resets the native status and
	 * requests the shared-storage path, so a later OK takes the second branch. The second branch
	 * reports success, persists it, stops polling and posts LocalMessage 907.
	 */
	private void tansferSuccess() {
		//目录接收成功
		if(WECHAT_PACKAGE_NAME.contains(mAppDataTransferControl.getCurrentDownLoadPath())
				&& mAppDataTransferControl.getCurrDirTransferStatus() == OK 
				&& TextUtils.equals(mTransferPath, WECHAT_DATA_PATH)) {
			ZLog.i("wechatdata", "####################wechat data/data onComplete#############");
			isDataSuccess = true;
			mAppDataTransferControl.setNativeTransferStatus(NATIVE_INIT_STATUS);
			notifyTrasferWechatDataAndSd(WECHAT_SDCARD_PATH);
		} else if (WECHAT_PACKAGE_NAME.contains(mAppDataTransferControl.getCurrentDownLoadPath())
				&& mAppDataTransferControl.getCurrDirTransferStatus() == OK 
				&& TextUtils.equals(mTransferPath, WECHAT_SDCARD_PATH)) {
			ZLog.i("wechatdata", "#####################wechat sd onComplete##################");
			monitor.onComplete(this, true, null);
			HashMap<Integer, Object> d = new HashMap<Integer, Object>();
			d.put(1, TRANSFER_OK);		
			LocalMessage lm = new LocalMessage(906, d);
			EventBus.getDefault().post(lm);
			isDataSuccess = false;
			PreferenceUtils.setPrefString(mContext, WECHAT_PACKAGE_NAME, TRANSFER_OK);
			stopMonitor();
			
			notifyTransferAppData();
		} 
	}
		
	
	private void tansferFail() {
        // A FAIL in either stage ends the whole transfer and restarts the native service.
        if(mAppDataTransferControl.getCurrDirTransferStatus() == FAIL) {
            notifyTransferFailed(true);
        }
    }	
	
	@SuppressLint("UseSparseArrays")
	public void notifyTransferFailed(boolean isNeedRestartService) {
	    if (mItem == null || monitor == null) {
	        return;
	    }		
		ZLog.e("wechatdata", "monitor fail!");
		HashMap<Integer, Object> d = new HashMap<Integer, Object>();
		d.put(1, TRANSFER_ERROR);		
		LocalMessage lm = new LocalMessage(906, d);
		EventBus.getDefault().post(lm);
		DataProcessListener.ErrorInfo info = new DataProcessListener.ErrorInfo();
		DataProcessListener.FailItem item = new DataProcessListener.FailItem();
		item.item = mItem.getFileitem();
		info.failFiles.add(item);
		monitor.onComplete(this, false, info);  
		mItem.setStatus(3);
		PreferenceUtils.setPrefString(mContext, WECHAT_PACKAGE_NAME, TRANSFER_ERROR);
		stopMonitor();
		
		if (isNeedRestartService) {
		    reStartTransferProcess();
		}
		
		notifyTransferAppData();
	}
	
	private void notifyTransferAppData() {
	    LocalMessage lm = new LocalMessage(907);
	    EventBus.getDefault().post(lm);
    }
	
	/**
	 * Totals are fetched again until they are positive. Example: stage one, 50 of 200 received
	 * gives 0.25, so percent is 0.3*0.25 = 0.075. Stage two, 50 of 100 gives 0.5, so percent is
	 * 0.3+0.7*0.5 = 0.65. A total of 0 makes recvSize >= total, giving 1.0 instead of a division
	 * by zero.
	 */
	private void updateProgress() {			
		if(dataTotal <= 0) {
			dataTotal = mAppDataTransferControl.getRecvAppDataTotalSize(WECHAT_DATA_PATH);
			total = dataTotal;
		}
		if (isDataSuccess && sdcardTotal <= 0) {
			sdcardTotal = mAppDataTransferControl.getRecvAppDataTotalSize(WECHAT_SDCARD_PATH);
			total = sdcardTotal;
		}
		
		long recvSize = mAppDataTransferControl.getAppDataDownLoadedSize();
		float progress = 0;
		if (recvSize >= total) {
			//最后100%, 避免超过数值
			progress = 1.0f;
		} else {
			//正常进度: recv/total
			progress = (float)recvSize / (float)total;
		}
		
		float percent = 0f;
		if (isDataSuccess) {
			percent = mWeight + (1.0f - mWeight) * progress;
		} else {
			percent = mWeight * progress; 
		}
		ZLog.d("wechatdata", "updateProgress percent=" + percent + ",total=" + total+",recvSize = " + recvSize);
		// Full progress is never reported here; completion goes through onComplete.
		if(dataTotal > 0 && recvSize > 0 && progress < 1.0f) {
           monitor.onProgressChanged(this, percent, null);
        }
	}
	
	/**
	 * Polling ends at the next runnable run, up to one interval later.
	 */
	public void stopMonitor() {
		mIsStopMonitorFlag = true;
	}
	
	public void release() {		
		if (mHandler != null) {
			// Clears queued start and pause messages and the poller; with mHandler null, the
			// public calls do nothing until initMonitorParams restarts the thread.
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		
		if (mAsynHandlerThread != null) {
			mAsynHandlerThread.quit();
			mAsynHandlerThread = null;
		}
	}
	
	@Override
	public float progress() {
		return 0;
	}

}
