/*
 * Runs one receive session that pulls files from a remote sender through HTTP requests and tracks
 * their progress. startTask needs a task queue set first, through setTaskQueue or the breakpoint
 * loaders; it then configures the request factory, waits briefly for the media scanner, builds
 * weighted progress monitors, prepares a pool of task-info records and schedules the first batch
 * of requests. Each success or failure callback updates the in-flight counters under mSchedLock,
 * saves the queue to disk and schedules the next batch. When the remaining work is many small
 * files of supported types, the queue is handed to MultipartDownloadManager instead.
 * mOperateStatus is checked between steps, so pause() can stop a start that is still initializing.
 */
package cn.dradaria.flycow.controller.client;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.text.TextUtils;

import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.model.SecondPassAppItem;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.INeoStoreManager;
import cn.dradaria.flycow.common.utils.NeoStoreManager;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.DownloadTaskInfo;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.model.progress.CategoryMonitor;
import cn.dradaria.flycow.model.progress.DownloadProgressMonitor;
import cn.dradaria.flycow.model.progress.NullWorker;
import cn.dradaria.flycow.model.progress.TotalMonitor;
import cn.dradaria.flycow.multipart.MultipartDownloadManager;
import cn.dradaria.flycow.multipart.MultipartFileSaveManager;
import cn.dradaria.flycow.utils.AndroidUtil;
import cn.dradaria.flycow.utils.DirectoryManager;

import com.alibaba.fastjson.JSON;
import com.litesuits.http.utils.HttpUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.litepal.crud.DataSupport;

/**
 * Process-wide singleton that receives request results from the transfer operator and the connect
 * signal from the media scanner.
 */
public class DownloadManager implements MediaScannerConnection.MediaScannerConnectionClient, ITransferOperater.OnTransferCompleteListener {
	private final String TAG="DownloadManager";
	public static final boolean DEBUG =  false;
	
	/**
	 * With 4 cores this is 5: scheduling stops refilling once 5 requests are in flight, refills up
	 * to 10, and the task-info pool holds 15 records.
	 */
	private static final int THRESHOLD_THREAD_COUNT = HttpUtil.getCoresNumbers() + 1;
	/**
	 * 8 MiB limit on bytes in flight; it also caps a single file and bounds the batch examined by
	 * the multipart check.
	 */
	private static final long THRESHOLD_SIZE = 8 * 1024 * 1024;
	/**
	 * Progress maximum given to addWechatMonitor when the WECHAT_PACKAGE_NAME preference is not
	 * "start"; WECHAT_PROGRESS_MAX is used when it is.
	 */
	private static final int PROGRESS_MAX = 1000000;
	private static final int WECHAT_PROGRESS_MAX = 800000;
	

	/**
	 * A finished file is kept out of media scanning only when its path contains this infix and
	 * also ends with ZIP_FILE_SUFFIX.
	 */
	private final static String FLYCOW_ZIP_FILE_INFIX = "/flycow/zip/";
	private final static String ZIP_FILE_SUFFIX   = ".zip";
	
	public  static final String ACTION_MEDIA_SCANNER_SCAN_DIR =
    "android.intent.action.MEDIA_SCANNER_SCAN_DIR";
	
	private static DownloadManager mDownloadManager = null;

	public static final int DM_S_STOP = 0;
	public static final int DM_S_DOWNLOADING = 1;
	public static final int DM_S_PAUSE = 2;



	private Context mContext = null;

	private TotalMonitor mTotalMonitor = null;
	private TimeCounter mTimerCounter = null;

	private RequestFactory mRequestFactory = null;
	private TransferOperater mTransferOperater = null;

	private DownloadTaskQueue mDownloadTaskQueue = null;
	private DownloadQueue mTmpDownloadQueue = null;
	
	private static final long MAX_TIME_WAIT_FOR_CONNECT_TO_MEDIA_SCANNER = 3 * 1000;
	/**
	 * Handshake between connectMediaScanner and onMediaScannerConnected; it is set back to null
	 * after each wait, so a connect signal that arrives later finds nothing to notify.
	 */
	private WaitForConnectLock mWaitForConnectLock;
	private class WaitForConnectLock {
		public boolean state = false;
	}
	

	private Callbacks mCallbacks = null;

	private MediaScannerConnection mMediaScaner = null;

	private INeoStoreManager mNeoStoreManager = null;


	/**
	 * Holds one of the DM_S_* values; startTask and the scheduling code read it after each step so
	 * a pause takes effect at once.
	 */
	private final AtomicInteger mOperateStatus = new AtomicInteger(DM_S_STOP);
	/**
	 * True while startTask is configuring; restart() uses it to avoid starting a second thread,
	 * and reset() clears it, which makes the loops in initControlParameter return early.
	 */
	private final AtomicBoolean isInitializing = new AtomicBoolean(false);
	
	/**
	 * -1 means no count yet; it is set to the queue size, or to the unfinished count on resume,
	 * and lowered by one on each completion.
	 */
	private final AtomicInteger mTaskSize = new AtomicInteger(-1);
	/**
	 * Paths finished while the scanner was not connected; they are passed to the multipart manager
	 * with the scanner.
	 */
	private final List<String> mediaFilesNeedScan = new ArrayList<String>(); 
	
	/**
	 * mThreadCount, mDownloadSize and mIsNeedMultipartTransfer form the scheduler state and are
	 * changed under mSchedLock, apart from the reset in initTaskScheduled.
	 */
	private int mThreadCount = 0;
	private long mDownloadSize = 0;
	private boolean mIsNeedMultipartTransfer = false;
	private final Lock mSchedLock = new ReentrantLock();
	/**
	 * Pool of task-info records; status 3 marks a free record, and popTaskInfo switches the record
	 * to 1 when handing it out.
	 */
	private final LinkedList<DownloadTaskInfo> mTaskInfos = new LinkedList<DownloadTaskInfo>();
	private final List<SecondPassAppItem> mSecondPassAppInfos = new ArrayList<SecondPassAppItem>();
	
	/**
	 * Finished type 4 files keyed by absolute path; cleared at every start.
	 */
	private ConcurrentHashMap<String, DownloadItem> mFileDownloadMap = new ConcurrentHashMap<String, DownloadItem>();
	/**
	 * Set back to true on each start; cleared for the rest of the session once judgeIsOldDeviceIOS
	 * reports true.
	 */
	private AtomicBoolean mIsSupportMultipartTransfer = new AtomicBoolean(true);
	private AtomicBoolean mIsMultiTransMode = new AtomicBoolean(false);
	private final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
	private final static String TRANSFER_START = "start";
	private WechatProgressListener mWechatProgressListener;
	
    

	/**
	 * Keeps only the application context, so the singleton does not hold on to an activity.
	 */
	private DownloadManager(Context context) {
		mContext = context.getApplicationContext();

		mTotalMonitor = new TotalMonitor("total");
		mTimerCounter = TimeCounter.getInstance();

		mRequestFactory = new RequestFactory();
		mRequestFactory.setContext(mContext);
		mRequestFactory.setTotalMonitor(mTotalMonitor);

		mTransferOperater = new TransferOperater();


		mNeoStoreManager = new NeoStoreManager(mContext);
	}

	/**
	 * Only the context from the first call is used; later contexts are ignored.
	 */
	public static DownloadManager getInstance(Context context) {
		if (mDownloadManager == null) {
			synchronized (DownloadManager.class) {
				if (mDownloadManager == null) {
					mDownloadManager = new DownloadManager(context);
				}
			}
		}
		return mDownloadManager;
	}
	
	public DownloadQueue getDownloadQueue() {
		return mTmpDownloadQueue;
	}
	
	/**
	 * Replaces the working DownloadQueue with a fresh one built from the given task queue; call
	 * this before startTask(null).
	 */
	public void setTaskQueue(DownloadTaskQueue queue) {
		mTmpDownloadQueue = new DownloadQueue();
		mTmpDownloadQueue.setContext(mContext);
		mTmpDownloadQueue.init(queue);
		mDownloadTaskQueue = queue;
	}

	public DownloadTaskQueue getTaskQueue() {
		return mDownloadTaskQueue;
	}
	
	public ConcurrentHashMap<String, DownloadItem> getFileDownloadMap() {
		return mFileDownloadMap;
	}
	
	public TotalMonitor getMonitor() {
		return mTotalMonitor;
	}

	public int getStatus() {
		return mOperateStatus.get();
	}

	/**
	 * Blocks the calling thread for the whole setup and first scheduling pass; callers run it on a
	 * worker thread. A null queue means a fresh transfer, and a non-null queue means resuming a
	 * saved one.
	 */
	public void startTask(final DownloadQueue queue) {
		ZLog.i(TAG,">>>>>>startTask()!");
		mOperateStatus.set(DM_S_DOWNLOADING);
		isInitializing.set(true);
		mTaskSize.set(-1);
	    initRequestFactoryAndOperater();
	    // May block for up to MAX_TIME_WAIT_FOR_CONNECT_TO_MEDIA_SCANNER on the first start.
	    connectMediaScanner();
		initControlParameter(queue);
		// Cleared before the status checks, so a restart() issued after a pause during setup can
		// begin a new start.
		isInitializing.set(false);
		// If pause() ran during the previous step, the status is no longer downloading and setup
		// stops here.
		if (mOperateStatus.get() != DM_S_DOWNLOADING) return;
		initDownloadTaskInfoList();
		if (mOperateStatus.get() != DM_S_DOWNLOADING) return;
		mIsSupportMultipartTransfer.set(true);
		initTaskScheduled();
		if (mOperateStatus.get() != DM_S_DOWNLOADING) return;
		taskScheduled();
		if (mOperateStatus.get() != DM_S_DOWNLOADING) return;
		initControlParameterCompleted();
	}
	
	/**
	 * Restarts only the failed items as a new fresh transfer on a background thread.
	 */
	public void startResend() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The failed items are read before reset(false), because reset clears the working
				// queue.
				DownloadTaskQueue q = DownloadQueue.genTaskQueue(mTmpDownloadQueue.getFailItems());
				reset(false);
				setTaskQueue(q);
				startTask(null);
			}
		}).start();
	}
	
	/**
	 * Resumes an interrupted session from the queues saved on disk, on a background thread.
	 */
	public void startBreakPointSend() {
		ZLog.i("startBreakPointSend!");
        if (MultipartFileSaveManager.isInited()) {
            MultipartFileSaveManager.getInstance(mContext).reset();
        }
		new Thread(new Runnable() {
			@Override
			public void run() {
				// reset(false) keeps cached files, which the resumed transfer may still need.
				reset(false);
				isInitializing.set(true);
				DownloadTaskQueue taskQueue = ConfigFile.loadFromDisk(mContext, DownloadTaskQueue.class);
				FlycowApplication app = (FlycowApplication)mContext.getApplicationContext();
				app.getModel().setTaskQueue(taskQueue);
				mDownloadTaskQueue = taskQueue;
				mTmpDownloadQueue = ConfigFile.loadFromDisk(mContext, DownloadQueue.class);
				// If either saved queue is missing, LocalMessage 420 is posted and nothing starts;
				// in the second case the working queue is also dropped so no half-loaded state
				// remains.
				if (mTmpDownloadQueue == null) {
					EventBus.getDefault().post(new LocalMessage(420));
					ZLog.e(">>>>>>startBreakPointSend but mTmpDownloadQueue is empty so return!");
					return;
				}
				if (mDownloadTaskQueue == null) {
					mTmpDownloadQueue = null;
					EventBus.getDefault().post(new LocalMessage(420));
					ZLog.e(">>>>>>startBreakPointSend but mDownloadTaskQueue is empty so return!");
					return;
				}
				mTmpDownloadQueue.setContext(mContext);
				// Items caught mid-transfer go back to waiting so they are requested again.
				mTmpDownloadQueue.resetDownloadingToWait();
				// Marks the type 30 transfer as started again, so
				// addWechatDataAndSDProgressMonitor takes its monitoring branch.
				PreferenceUtils.setPrefString(mContext, WECHAT_PACKAGE_NAME, TRANSFER_START);
				startTask(mTmpDownloadQueue);
			}
		}).start();
	}

	/**
	 * Allowed only from DM_S_PAUSE and throws otherwise; setting isInitializing before the thread
	 * starts makes a second quick call do nothing.
	 */
	public void restart() {
		if (mOperateStatus.get() != DM_S_PAUSE)
			throw new RuntimeException("not pause state, not need restart!@dev");
		if (MultipartFileSaveManager.isInited()) {
			MultipartFileSaveManager.getInstance(mContext).reset();
		}
		ZLog.i(TAG,"restart isInitializing = " + isInitializing.get());
		if (isInitializing.get() == false) {
			isInitializing.set(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					mTmpDownloadQueue.resetDownloadingToWait();
					startTask(mTmpDownloadQueue);
				}
			}).start();
		}
	}

	/**
	 * Does nothing unless downloading. The status changes first so startTask and taskScheduled
	 * stop, and then in-flight requests, multipart work and the type 30 listener are paused.
	 */
	public void pause() {
		if (mOperateStatus.get() != DM_S_DOWNLOADING) return;
		mOperateStatus.set(DM_S_PAUSE);
		mTransferOperater.cancel();


		if (MultipartDownloadManager.isInited()) {
			MultipartDownloadManager multipartDownloadManager = MultipartDownloadManager.getInstance(mContext, mTotalMonitor);
			multipartDownloadManager.pause();
		}
		if (TextUtils.equals(PreferenceUtils.getPrefString(mContext, WECHAT_PACKAGE_NAME, TRANSFER_START), TRANSFER_START)) {
			if (mWechatProgressListener != null) {
				ZLog.i("wechatdata", "pauseWechatData");
				mWechatProgressListener.pauseWechatData();
			}
		}
	}

	/**
	 * Clears the queue, progress and timers but leaves mOperateStatus unchanged; clearCache true
	 * also deletes cached files.
	 */
	public void reset(boolean clearCache) {
		if (mTmpDownloadQueue != null)
			mTmpDownloadQueue.clear();
		if (mTotalMonitor != null)
			mTotalMonitor.reset();
		if (mTimerCounter != null)
			mTimerCounter.reset();
		if (clearCache)
			FileManager.cleanCachedFiles(mContext);
		isInitializing.set(false);
		mTaskSize.set(-1);
		mTransferOperater.reset();
		mSecondPassAppInfos.clear();
	}
	
	/**
	 * Both queues are saved only when a working queue exists, so a later startBreakPointSend can
	 * load them.
	 */
	public void stopAllTask() {
		if (mTmpDownloadQueue != null) {
			mTmpDownloadQueue.syncToDisk(mContext);
			mDownloadTaskQueue.syncToDisk(mContext);
		}
		ZLog.i("stopAllTask!");
		MultipartFileSaveManager.getInstance(mContext).close();
		MultipartDownloadManager.getInstance(mContext, mTotalMonitor).close();
    }

	public List<SecondPassAppItem> getSecondPassAppInfos() {
		return mSecondPassAppInfos;
	}




	/**
	 * Asks the system to scan a whole directory through a broadcast instead of the scanner
	 * connection.
	 */
	public void scanDirAsync(Context ctx, String dir) {
		Intent scanIntent = new Intent(ACTION_MEDIA_SCANNER_SCAN_DIR);
		scanIntent.setData(Uri.fromFile(new File(dir)));
		ctx.sendBroadcast(scanIntent);
	}
	
	public void sendListToNeoStore(List<SecondPassAppItem> list) {
		if (mNeoStoreManager.isSupportIconInstallation()) {
			mNeoStoreManager.syncToNeoStore(list);
		}
	}
	
	

	public void setCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}


	@Override
	public void onTransferSuccessful(Object dataRequest, Object dataResult) {
		if (dataResult instanceof File){
			dealWithFileResult((IRequest)dataRequest, (File)dataResult);
		} else if (dataResult instanceof String) {
			String jsonData = (String)dataResult;
			SecondPassAppItem item = JSON.parseObject(jsonData, SecondPassAppItem.class);
			dealWithSecondPassResult((IRequest)dataRequest, item);
		}
		taskQueueSizeMinusOne();
		saveDataToDisk();
		transferCompleted(dataRequest);
	}
	
	@Override
	public void onTransferFailure(Object dataRequest, int exceptionType) {
		final IRequest request = (IRequest)dataRequest;
		String name = request.getDownloadItem().getFileitem().getName();
		ZLog.e(TAG,"onTransferFailure. File = " + name + ", ExceptionType = " + exceptionType);
		if (exceptionType == 1) {
			mOperateStatus.set(DM_S_PAUSE);
		}
		taskQueueSizeMinusOne();
		saveDataToDisk();
		transferCompleted(dataRequest);
	}
	
	@Override
	public void onMediaScannerConnected() {
		ZLog.i(">>>>>>onMediaScannerConnected and mWaitForConnectLock = " + mWaitForConnectLock);
		if (mWaitForConnectLock != null) {
			synchronized (mWaitForConnectLock) {
	        	mWaitForConnectLock.state = true;
	        	mWaitForConnectLock.notifyAll();
	        }
		}
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
    }

	/**
	 * The host comes from the "remote_ip" preference and the remote storage root from the task
	 * queue, so mDownloadTaskQueue must be set before this runs.
	 */
	private void initRequestFactoryAndOperater() {
		String httpAddr = "http://" + PreferenceUtils.getPrefString(mContext, "remote_ip", "") + ":18181";
		mRequestFactory.setHttpHostAddress(httpAddr);
		String remoteSdcardPath = mDownloadTaskQueue.getTaskInfo().getSdcardPath();
		mRequestFactory.setRemoteSdcardPath(remoteSdcardPath);
        mTransferOperater.reset();
	}
	
	/**
	 * Connects only once per scanner; later starts reuse the existing connection and do not wait.
	 */
	private void connectMediaScanner() {
		if (mMediaScaner == null) {
			mMediaScaner = new MediaScannerConnection(mContext, this);
			// The lock exists before connect, so a connection reported at once is not lost.
			mWaitForConnectLock = new WaitForConnectLock();
            mMediaScaner.connect();
            waitForScannerConnected();
		}
	}
	
	/**
	 * Waits only if the connect signal has not arrived yet, and gives up after the timeout;
	 * scanning then falls back to the mediaFilesNeedScan list.
	 */
	private void waitForScannerConnected() {
		if (mWaitForConnectLock == null) {
			mWaitForConnectLock = new WaitForConnectLock();
		}
		ZLog.i(">>>>>waitForScannerConnected mWaitForConnectLock = " + mWaitForConnectLock);
		synchronized (mWaitForConnectLock) {
	       if (mWaitForConnectLock.state == false) {
	           try {
	           		mWaitForConnectLock.wait(MAX_TIME_WAIT_FOR_CONNECT_TO_MEDIA_SCANNER);
	           } catch (InterruptedException e) {
	           		e.printStackTrace();
	           }
	       }
		}
		mWaitForConnectLock = null;
	}
	
	/**
	 * The field is cleared only after a connected scanner is disconnected, so the next start
	 * connects again.
	 */
	public void disconnectMediaScanner() {
		if (mMediaScaner != null && mMediaScaner.isConnected()) {
			ZLog.i(">>>>>>start disconnectMediaScanner!");
			mMediaScaner.disconnect();
			mMediaScaner = null;
		}
	}
	
	/**
	 * Runs last, so progress notifications and timing begin only after the first batch has been
	 * requested.
	 */
	private void initControlParameterCompleted() {
		mTotalMonitor.setNotifyEnable(true);
		mTimerCounter.startCounter();
	}
	
	/**
	 * Synchronized on this instance so additions from completion callbacks do not overlap.
	 */
	private synchronized void addToList(SecondPassAppItem item) {
		mSecondPassAppInfos.add(item);
	}
	
	/**
	 * Rejects names containing '/', the platform separator or NUL, so the icon file cannot land
	 * outside the icon directory; a rejected name yields null.
	 */
	private String buildIconPath(String packageName) {
		if (packageName != null
				&& (packageName.indexOf('/') >= 0
						|| packageName.indexOf(File.separatorChar) >= 0
						|| packageName.indexOf('\0') >= 0)) {
			ZLog.e(TAG, "invalid package name for icon: " + packageName);
			return null;
		}
		return DirectoryManager.getIconPath() + "/" + packageName + ".png";
	}
	
	/**
	 * Writes the decoded base64 icon to disk and then drops the string, so the kept list holds
	 * only the path; a rejected package name leaves the icon path null.
	 */
	private void dealWithSecondPassResult(IRequest request, SecondPassAppItem item) {
		String iconPath = buildIconPath(item.getPackageName());
		if (iconPath != null) {
			AndroidUtil.bitmapBase64ToFile(item.getIconString(), iconPath);
		}
		item.setIconPath(iconPath);
		item.setIconString(null);
		addToList(item);
	}
	
	/**
	 * Scans the file now if the scanner is connected, or queues the path for later; it then
	 * applies type-specific handling.
	 */
	private void dealWithFileResult(IRequest request, File file) {
		
		if (mMediaScaner != null && mMediaScaner.isConnected()) {
			if (judgeIsNeedScanFile(file)) {
				mMediaScaner.scanFile(file.getAbsolutePath(), null);
			}
		} else {
			ZLog.e("******dealWithFileResult but media scanner is not ready and filePath = " + file.getAbsolutePath());
			mediaFilesNeedScan.add(file.getAbsolutePath());
		}
		DownloadItem downloadItem = request.getDownloadItem();
		int type = downloadItem.getFileitem().getType();
		// For type 30, the preference is marked started, LocalMessage 906 is posted with {1:
		// "data"}, and the extra data monitor is set up.
		if (type == 30) {
			PreferenceUtils.setPrefString(mContext, WECHAT_PACKAGE_NAME, TRANSFER_START);
			ZLog.i("wechatdata", "############wechat apk success##########");
			HashMap<Integer, Object> transferData = new HashMap<Integer, Object>();
			transferData.put(1, "data");
			EventBus.getDefault().post(new LocalMessage(906, transferData));
			addWechatDataAndSDProgressMonitor(type, downloadItem);
		} else if (type == 4) {
			ZLog.i("cache :" + file.getAbsolutePath()+ ", " + downloadItem);
			mFileDownloadMap.put(file.getAbsolutePath(), downloadItem);
		}
	}
	
	/**
	 * Returns false for null or empty paths. For example, ".../flycow/zip/a.zip" is skipped, while
	 * ".../Download/a.zip" or ".../flycow/zip/a.txt" is scanned.
	 */
	private boolean judgeIsNeedScanFile(File file) {
		boolean needScan = false;
		if (file == null) {
			return needScan;
		}
		String filePath = file.getAbsolutePath();
		if (!TextUtils.isEmpty(filePath)) {
			if (filePath.endsWith(ZIP_FILE_SUFFIX) == false || filePath.contains(FLYCOW_ZIP_FILE_INFIX) == false) {
				needScan = true;
			}
		}
		return needScan;
	}
	
	/**
	 * Makes three passes over the categories: it sums estimated times, adds one weighted monitor
	 * per category, and feeds the timer. On resume it then replays finished items into the
	 * monitors; on a fresh start it deletes old task records.
	 */
	private void initControlParameter(DownloadQueue queue) {
		ZLog.i(TAG,"-------------->initControlParameter()");
		mTotalMonitor.setNotifyEnable(false);
		mTimerCounter.stopCounter();
		mTotalMonitor.reset();
		mFileDownloadMap.clear();
		mTaskSize.set(mDownloadTaskQueue.getTaskQueueSize());
		ConcurrentHashMap<Integer, DownloadTypeList> taskMap = mDownloadTaskQueue
				.getTaskMap();
		Set<Integer> keys = taskMap.keySet();
		float totalTime = 0;
		for (Integer key : keys) {
			DownloadTypeList list = taskMap.get(key);
			float typeTime = TimeCounter.getTransferEstimateTime(list
					.getInfo());
			totalTime += typeTime;
		}

		for (Integer key : keys) {
			if (isInitializing.get() == false) {
				ZLog.i(TAG,"-------------->!isInitializing.get() return");
				return;
			}
			if (mOperateStatus.get() != DM_S_DOWNLOADING) {
				ZLog.i(TAG,"-------------->!mOperateStatus.get() return and get() = "
						+ mOperateStatus.get());
				return;
			}
			DownloadTypeList typeList = taskMap.get(key);
			int type = typeList.getInfo().getType();
			int size = typeList.getList().size();
			typeList.getInfo().setFileCount(size);
			CategoryMonitor monitor = new CategoryMonitor(mContext, "category-"
					+ type, typeList.getInfo());

			// The last category takes whatever factor is left so the sum reaches the maximum
			int factor = 0;
			if (mTotalMonitor.getChildMinitorCount() == keys.size() - 1) {
				factor = mTotalMonitor.getChildMonitorFactorSumMax()
						- mTotalMonitor.getChildMonitorFactorSum();
			} else {
				float typeTime = TimeCounter
						.getTransferEstimateTime(typeList.getInfo());
				float fTmp = typeTime / totalTime;
				factor = (int) (fTmp * mTotalMonitor
						.getChildMonitorFactorSumMax());
				// A factor that rounds down to 0 becomes 1, so a very small category still shows
				// progress.
				factor = (factor == 0) ? 1 : factor;
			}
			mTotalMonitor.addSubMonitor(monitor, factor);

		}

		mTimerCounter.reset();
		for (Integer key : keys) {
			if (mOperateStatus.get() != DM_S_DOWNLOADING) {
				ZLog.i(TAG,"-------------->second !mOperateStatus.get() return and get() = "
						+ mOperateStatus.get());
				return;
			}
			DownloadTypeList list = taskMap.get(key);
			mTimerCounter.addData(key, list.getInfo());
		}

		ZLog.i(TAG,"-------------->startTask. and mCallbacks = " + mCallbacks);
		if (mCallbacks != null) {
			// Passes 2 when resuming a saved queue and 0 for a fresh one.
			mCallbacks.onStartTasks(this, ((queue != null) ? 2 : 0));
		}
		if (queue != null) {
			DownloadQueue downloadQ = queue;
			Set<Integer> typeSet = new HashSet<Integer>();
			int unDoneFileSize = 0;
			for (DownloadItem item : downloadQ.getFileItems()) {

				if (isInitializing.get() == false) {
					return;
				}
				if (mOperateStatus.get() != DM_S_DOWNLOADING) {
					return;
				}

				// Items with status 2, 3 or 4 count as handled: their monitors are filled to 1.0
				// so total progress includes earlier work. Any other status is counted as
				// unfinished.
				if ((item.getStatus() != 4
						&& item.getStatus() != 3 && item
						.getStatus() != 2)) {
					unDoneFileSize++;
					continue;
				}
				int type = item.getFileitem().getType();
				FileItem fileItem = item.getFileitem();
				// Rebuilds the second-pass entry for app-icon items, so the finished list is
				// complete after a resume.
				if (fileItem.isAppIconTransfer()) {
					SecondPassAppItem secondPassAppItem = new SecondPassAppItem();
					secondPassAppItem.setPackageName(fileItem.getAppPackageName());
					secondPassAppItem.setAppName(fileItem.getName());
					secondPassAppItem.setVersionCode(fileItem.getAppVersionCode());
					secondPassAppItem.setFileSize(fileItem.getSize());
					String iconPath = buildIconPath(secondPassAppItem.getPackageName());
					if (iconPath != null) {
						AndroidUtil.bitmapBase64ToFile(secondPassAppItem.getIconString(), iconPath);
					}
					secondPassAppItem.setIconPath(iconPath);
					secondPassAppItem.setIconString(null);
					addToList(secondPassAppItem);
				}

				if (type == 30) {
					addWechatDataAndSDProgressMonitor(type, item);
				} else {
					CategoryMonitor categoryMonitor = mTotalMonitor.getCategoryMonitor(type);
					if (categoryMonitor != null) {
						DownloadProgressMonitor monitor = categoryMonitor.addSubMonitor(item.getFileitem());
						categoryMonitor.addProgressInfo(monitor, 1.0F);
						typeSet.add(type);
					}
				}
			}

			// Notifications are turned on only for categories that received finished items.
			for (Integer type : typeSet) {
				CategoryMonitor categoryMonitor = mTotalMonitor.getCategoryMonitor(type);
				categoryMonitor.setNotifyEnable(true);
			}
			// On resume, the remaining task count is the number of unfinished items, not the full
			// queue size.
			mTaskSize.set(unDoneFileSize);
		} else {
			clearUndoneTask();
		}
	}

	/**
	 * Deletes the stored task records of the current transfer; an id of 0 skips the delete.
	 */
	private void clearUndoneTask() {
		FlycowApplication app = (FlycowApplication) mContext.getApplicationContext();
		int id = app.getModel().getTransferInfo().getId();
		if (id != 0) {
			DataSupport.deleteAll(DownloadTaskInfo.class, "transferinfoid = ?", String.valueOf(id));
		}
	}

	/**
	 * Linear scan for the first free record (status 3), marked in use (status 1); returns null
	 * when every record is taken.
	 */
	private DownloadTaskInfo popTaskInfo() {
		synchronized (mTaskInfos) {
			ZLog.d("dev: hold taskinfo lock : popTaskInfo");
			Iterator<DownloadTaskInfo> iterators = mTaskInfos.iterator();
			while (iterators.hasNext()) {
				DownloadTaskInfo info = iterators.next();
				if (info.getStatus() == 3) {
					info.setStatus(1);
					return info;
				}
			}
		}
		return null;
	}

	/**
	 * Fills the pool with 3 × THRESHOLD_THREAD_COUNT records: stored status 3 rows are reused
	 * first and new rows are saved for the rest. For example, with a pool of 15 and 4 stored rows,
	 * 4 are updated and 11 inserted.
	 */
	private void initDownloadTaskInfoList() {
		synchronized (mTaskInfos) {
			ZLog.d("dev: hold taskinfo lock : initDownloadTaskinfolist clear");
			mTaskInfos.clear();
		}

		FlycowApplication app = (FlycowApplication) mContext
				.getApplicationContext();
		int transferInfoId = app.getModel().getTransferInfo().getId();
		List<DownloadTaskInfo> taskInfos = DataSupport
				.where("status = ?",
						String.valueOf(3))
				.find(DownloadTaskInfo.class);
		
		// The database query runs outside the lock; only changes to the list are guarded.
		synchronized (mTaskInfos) {
			ZLog.d("dev: hold taskinfo lock : initDownloadTaskinfolist add");
			for (int i = 0; i < THRESHOLD_THREAD_COUNT * 3; i++) {
				if (taskInfos != null && i < taskInfos.size()) {
					DownloadTaskInfo info = taskInfos.get(i);
					info.setTransferInfoId(transferInfoId);
					info.setStatus(3);
					info.update(info.getId());
					mTaskInfos.add(info);
				} else {
					DownloadTaskInfo info = new DownloadTaskInfo();
					info.setTransferInfoId(transferInfoId);
					info.setStatus(3);
					info.setId(0);
					info.saveThrows();
					mTaskInfos.add(info);
				}
			}
		}
	}
	
	/**
	 * Clears the scheduler counters and the multipart decision; called at start and when returning
	 * to normal transfer.
	 */
	private void initTaskScheduled() {
		mThreadCount = 0;
		mDownloadSize = 0;
		mIsNeedMultipartTransfer = false;
		mIsMultiTransMode.set(false);
	}
	
	@SuppressWarnings("unused")
	private void runUndoneTask() {
		FlycowApplication app = (FlycowApplication)mContext.getApplicationContext();
		int id = app.getModel().getTransferInfo().getId();
		List<DownloadTaskInfo> taskInfos = DataSupport.where("transferInfoId = ?",
				String.valueOf(id)).find(DownloadTaskInfo.class);
		try {  
			mSchedLock.lock();
			for (DownloadTaskInfo info : taskInfos) {
				if (mOperateStatus.get() == DM_S_PAUSE) {
					mTransferOperater.cancel();
					return;
				}
				if (info.getStatus() != 1
						&& info.getStatus() != 2) {
					continue;
				}
				DownloadItem downloadItem = mTmpDownloadQueue.pop(info
						.getFilePath());
				if (downloadItem != null) {
					Object request = mRequestFactory.createRequest(
							downloadItem, info, this);
					RequestFactory.addBreakPointRequest(request,
							info.getCurrLenght());
					mTransferOperater.executeAsync(request);
					mThreadCount++;
					mDownloadSize += downloadItem.getFileitem().getSize();
				}

			}
		} finally {
			mSchedLock.unlock();
		}
	}
	
	public void setIsSupportMultipartTransfer(boolean isSupportMultipartTransfer) {
		mIsSupportMultipartTransfer.set(isSupportMultipartTransfer);
	}
	
	/**
	 * tryLock lets a caller skip the pass while another thread is scheduling, since that thread
	 * refills the slots anyway.
	 */
	private void taskScheduled() {
		if (mOperateStatus.get() == DM_S_PAUSE) return;
		if (mSchedLock.tryLock()){
			try {
				ZLog.i("mThreadCount = " + mThreadCount + " mDownloadSize = " + mDownloadSize + " mIsNeedMultipartTransfer = " + mIsNeedMultipartTransfer);
				if (mIsNeedMultipartTransfer == true) {
					ZLog.i("mIsNeedMultipartTransfer is true so return!");
					return;
				}
				
				// Refills only after enough completions bring both bytes and requests below their
				// thresholds.
				if (mDownloadSize >= THRESHOLD_SIZE
						|| mThreadCount >= THRESHOLD_THREAD_COUNT)
					return;
				// With threshold 5, 3 in flight and 2 MiB pending, sz is 7; mThreadCount is
				// provisionally 10 and loses the unused slots afterwards.
				int sz = THRESHOLD_THREAD_COUNT * 2 - mThreadCount;
				long dataSize = mDownloadSize;
				
				mThreadCount = THRESHOLD_THREAD_COUNT * 2;
				List<DownloadItem> list = new ArrayList<DownloadItem>();
				
				boolean isNeedMultipartTransfer = judgeIsNeedMultipartTransfer();
				ZLog.i("isNeedMultipartTransfer = " + isNeedMultipartTransfer);
				
				while (sz > 0 && isNeedMultipartTransfer == false) {
					DownloadItem item = mTmpDownloadQueue.pop();
					if (item == null)
						break;
					list.add(item);
					dataSize += item.getFileitem().getSize();
					--sz;
					// One more item is taken even if it crosses the byte limit. With 1 MiB files
					// in that example, all 7 are popped (9 MiB), leaving 10 in flight.
					if (dataSize > THRESHOLD_SIZE) {
						break;
					}
				}
				
				mThreadCount -= sz;
				mDownloadSize = dataSize;
				mIsNeedMultipartTransfer = isNeedMultipartTransfer;
				
				// When multipart is chosen and nothing is in flight, the switch happens now;
				// otherwise transferCompleted switches once the last request ends.
				if (mThreadCount == 0 && mDownloadSize == 0 && mIsNeedMultipartTransfer) {
					changeToMultipartTransfer();
				}
				
				// Requests start only after the counters are updated, so completion callbacks
				// always find consistent values.
				for (DownloadItem downloadItem : list) {
					DownloadTaskInfo taskInfo = popTaskInfo();
					Object request = mRequestFactory.createRequest(
							downloadItem, taskInfo, this);
					mTransferOperater.executeAsync(request);
				}
				list.clear();
			} finally {
				mSchedLock.unlock();
			}
		}
	}
	
	/**
	 * Checks waiting items (status 0) in queue order: an unsupported type or any file over 8 MiB
	 * means no. Counting stops once the total passes 8 MiB, and at least 8 counted items means
	 * yes. For example, 10 items of 500 KB give yes, while three 4 MiB files stop at a count of 3
	 * and give no.
	 */
	private synchronized boolean judgeIsNeedMultipartTransfer() {
		if (mIsSupportMultipartTransfer.get() == false) {
			ZLog.i("no because old device not support multipart transfer!");
			return false;
		}
		
		if (judgeIsOldDeviceIOS()) {
			mIsSupportMultipartTransfer.set(false);
			ZLog.i("no because old device is IOS device !");
			return false;
		}
		
		if (mTmpDownloadQueue != null) {
			long dataSize = 0;
			int count = 0;
			List<DownloadItem> items = mTmpDownloadQueue.getFileItems();
			for (DownloadItem item : items) {
				if (item.getStatus() == 0) {
					int fileType = item.getFileitem().getType();
					if (isMultipartSupportType(fileType) == false) {
						ZLog.i("no because has not support type file!");
						return false;
					}
					long fileSize = item.getFileitem().getSize();
					if (fileSize > THRESHOLD_SIZE) {
						ZLog.i("no because has one file size bigger than ONE_MULTIPART_TRANSFER_MAX_SIZE!");
						return false;
					}
					dataSize += fileSize;
					count++;
					if (dataSize > THRESHOLD_SIZE) {
						break;
					}
				}
			}
			if (count >= 8) {
				ZLog.i("yes because average file size litter than 1M!");
				return true;
			}
		}
		return false;	
	}
	
	// A stored version name that does not start with "V" marks an iOS sender
	private boolean judgeIsOldDeviceIOS() {
		String oldDeviceAppVersionName = "";
		if (mContext != null) {
			oldDeviceAppVersionName = cn.dradaria.flycow.utils.PreferenceUtils.getPrefString(mContext, "VERNAME", "");
		}
		
		// A missing or empty stored version name is treated as not iOS.
		if (TextUtils.isEmpty(oldDeviceAppVersionName)) {
			return false;
		}
		
		if (oldDeviceAppVersionName.startsWith("V") == false) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Sets unfinished items back to waiting and resumes normal scheduling; does nothing without a
	 * working queue.
	 */
	public void reStartUnCompletedtask() {
		if (mTmpDownloadQueue != null) {
			mTmpDownloadQueue.resetStatus();
			ZLog.i("has already reset the status of uncompleted items so reStartUnCompletedtask!!!");
			changeToNormalTransfer();
		}
	}
	
	/**
	 * Only types 31, 32, 33, 7 and 10 may go through multipart transfer; the queue check fails if
	 * any waiting item has another type.
	 */
	private boolean isMultipartSupportType(int type) {
		if (type == 31 || type == 33
				|| type == 32 || type == 7
				|| type == 10) {
			return true;
		}
		return false;
	}

	/**
	 * Under the lock the counters drop by one request and its size, clamped at 0; for example, 3
	 * MiB pending minus a 5 MiB file gives 0.
	 */
	private void transferCompleted(Object dataRequest) {
		IRequest request = (IRequest) dataRequest;
		long dataSize = request.getDownloadItem().getFileitem().getSize();
		try {
			mSchedLock.lock();
			mThreadCount = (mThreadCount > 0) ? (mThreadCount - 1) : 0;
			mDownloadSize = (mDownloadSize - dataSize > 0) ? (mDownloadSize - dataSize) : 0;
			// If this was the last in-flight request and multipart was chosen, the switch happens
			// here and no normal scheduling follows.
			if (isNeedToMultiTransfer()) {
				mTransferOperater.removeRequest((IRequest) dataRequest);
				changeToMultipartTransfer();
				return;
			}
		} finally {
			mSchedLock.unlock();
		}
		// Outside the lock, because taskScheduled takes the lock itself with tryLock.
		mTransferOperater.removeRequest((IRequest) dataRequest);
		taskScheduled();
	}

	/**
	 * True only when nothing is in flight and the multipart flag has been set.
	 */
	private boolean isNeedToMultiTransfer() {
		if (mIsNeedMultipartTransfer) {
			ZLog.i("mThreadCount = " + mThreadCount + " mDownloadSize = " + mDownloadSize); 
		}
		return (mThreadCount == 0 && mDownloadSize == 0) && (mIsNeedMultipartTransfer == true);
	}
	
	/**
	 * Hands the working queue, the scanner connection and the pending scan paths to
	 * MultipartDownloadManager, which continues the session.
	 */
	private void changeToMultipartTransfer() {
		ZLog.i("changeToMultipartTransfer!");
		mIsMultiTransMode.set(true);
		MultipartDownloadManager multipartDownloadManager = MultipartDownloadManager.getInstance(mContext, mTotalMonitor);
		multipartDownloadManager.setTaskQueue(mTmpDownloadQueue);
		multipartDownloadManager.setMediaScannerInfo(mMediaScaner, mediaFilesNeedScan);
		multipartDownloadManager.startTask();
	}
	
	/**
	 * Clears the multipart decision before scheduling, so normal batches run again.
	 */
	public void changeToNormalTransfer() {
		initTaskScheduled();
		taskScheduled();
	}
	
	/**
	 * Synchronized because the separate get and set of the AtomicInteger would otherwise let
	 * concurrent decrements overwrite each other.
	 */
	private synchronized void taskQueueSizeMinusOne() {
		int size = mTaskSize.get();
		mTaskSize.set(--size);
	}
	

	/**
	 * Sends the collected second-pass items to the store only if it supports icon installation.
	 */
	public void allTaskTransferCompleted() {
		sendListToNeoStore(mSecondPassAppInfos);
	}
	
	/**
	 * Called after every completion, so a breakpoint resume sees up-to-date item statuses; a
	 * working queue must exist.
	 */
	private void saveDataToDisk() {
		mTmpDownloadQueue.syncToDisk(mContext);
	}

	/**
	 * Requires a category monitor for the type. When the preference is "start", any previous
	 * listener is stopped, a new one tracks the extra data, and the item's own monitor is
	 * completed. Otherwise a monitor sized to PROGRESS_MAX is added and completed at once.
	 */
	private void addWechatDataAndSDProgressMonitor(int type, DownloadItem item) {
		String transferStatus = PreferenceUtils.getPrefString(mContext, WECHAT_PACKAGE_NAME, TRANSFER_START);
		ZLog.i("wechatdata", "addWechatDataAndSDProgressMonitor and transferStatus = " + transferStatus);
		if (TextUtils.equals(transferStatus, TRANSFER_START)) {
			DownloadProgressMonitor weChatMonitor = mTotalMonitor.getCategoryMonitor(type)
					.addWechatMonitor(WECHAT_PROGRESS_MAX);
			if (mWechatProgressListener != null) {
				mWechatProgressListener.stopMonitor();
				mWechatProgressListener = null;
			}
			mWechatProgressListener = WechatProgressListener.getInstance(mContext);
			mWechatProgressListener.startTransDataAndMonitor(weChatMonitor, item);
			CategoryMonitor categoryMonitorWechat = mTotalMonitor.getCategoryMonitor(type);
			DownloadProgressMonitor monitor = categoryMonitorWechat.addSubMonitor(item.getFileitem());
			monitor.onComplete(new NullWorker("hasdownload"), true,  null);
		} else {
			DownloadProgressMonitor monitor = mTotalMonitor.getCategoryMonitor(type)
					.addWechatMonitor(PROGRESS_MAX);
			monitor.onComplete(new NullWorker("hasdownload"), true, null);
		}
	}





	/**
	 * Told when tasks start; the process argument is 2 for a resumed queue and 0 for a fresh one.
	 */
	public static interface Callbacks {
		void onStartTasks(DownloadManager sender, int process);
	}
	
}
