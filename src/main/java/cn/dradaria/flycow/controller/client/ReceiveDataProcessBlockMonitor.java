/*
 * A singleton that checks every 60 seconds, on its own HandlerThread, whether transfers in a live
 * SendItem list have stopped progressing. It compares each item with a snapshot copied at the
 * previous check. Items whose status is unchanged and is not 1, 3 or 4 count as stalled. While
 * monitoring is on, stalled type 4 and type 30 items drive a countdown of checks sized from their
 * data size. Stalled file types restart unfinished downloads when nothing else changed. setData
 * supplies the list and takes the first snapshot, and startMonitor schedules the checks.
 * stopMonitor tears down the thread and clears the singleton, so the next getInstance builds a
 * fresh instance.
 */
package cn.dradaria.flycow.controller.client;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.SendItem;
import cn.dradaria.flycow.ui.SendMonitor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class ReceiveDataProcessBlockMonitor {
	/**
	 * Sixty seconds between checks. Each countdown step below is one such interval.
	 */
	private static final long DETECT_INTERVAL_TIME = 60 * 1000;
	private static ReceiveDataProcessBlockMonitor sInstance = null;
	private CopyOnWriteArrayList<SendItem> mSendCategaryList = null;
	private CopyOnWriteArrayList<SendItem> mCopySendCategaryList = null;
	private HandlerThread mMonitorThread = new HandlerThread("monitorthread");
	private Handler mAsynMonitorHandler = null;
	private Context mContext = null;
	private AtomicBoolean mIsInMonitorFlag = new AtomicBoolean(false);
	private SendMonitor mAppDataSendMonitor = null;
	private int mCountDownTimes = -1;

	private ReceiveDataProcessBlockMonitor(Context context) {
		mMonitorThread.start();
		mAsynMonitorHandler = new Handler(mMonitorThread.getLooper());
		// Keeps the application context, so the singleton does not hold on to whatever context the
		// caller passed.
		mContext = context.getApplicationContext();
		mIsInMonitorFlag.set(false);
	}

	public static synchronized ReceiveDataProcessBlockMonitor getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new ReceiveDataProcessBlockMonitor(context);
		}
		return sInstance;
	}

	public void setAppDataMonitor(SendMonitor appDataSendMonitor) {
		mAppDataSendMonitor = appDataSendMonitor;
	}

	/**
	 * Stores the live list and takes a snapshot at once, so the first check compares against the
	 * state at this call.
	 */
	public void setData(CopyOnWriteArrayList<SendItem> sendCategaryList) {
		mSendCategaryList = sendCategaryList;
		copyList();
	}

	/**
	 * Reuses the snapshot list: it is cleared, then filled with fresh SendItem objects populated
	 * by copyValue. Later changes to the live items therefore do not alter the snapshot. A null
	 * live list leaves the snapshot empty.
	 */
	private void copyList() {
		CopyOnWriteArrayList<SendItem> copyList = mCopySendCategaryList;
		if (copyList == null) {
			copyList = new CopyOnWriteArrayList<SendItem>();
			mCopySendCategaryList = copyList;
		}

		copyList.clear();
		CopyOnWriteArrayList<SendItem> sendList = mSendCategaryList;
		if (sendList != null) {
			for (SendItem temp : sendList) {
				SendItem oldItem = new SendItem();
				oldItem.copyValue(temp);
				copyList.add(oldItem);
			}
		}
	}

	private Runnable mMonitorRunnable = new Runnable() {

		@Override
		public void run() {
			// Pending copies are removed first, so only one chain of checks exists. The handler is
			// null-checked because stopMonitor clears it.
			if (mAsynMonitorHandler != null) {
				mAsynMonitorHandler.removeCallbacks(mMonitorRunnable);
			}
			doCheck();
			if (mAsynMonitorHandler != null) {
				mAsynMonitorHandler.postDelayed(mMonitorRunnable, DETECT_INTERVAL_TIME);
			}
		}

	};

	private void doCheck() {
		ZLog.i("doCheck and mSendCategaryList = " + mSendCategaryList);
		// While the download manager reports status 2, the snapshot is only refreshed and no stall
		// handling happens.
		if (DownloadManager.getInstance(mContext).getStatus() == 2) {
			copyList();
			return;
		}

		boolean mDownloadCompleted = true;
		SendItem sendItem = null;
		SendItem copySendItem = null;
		List<SendItem> noChangeDataList = new ArrayList<SendItem>();
		CopyOnWriteArrayList<SendItem> sendList = mSendCategaryList;
		CopyOnWriteArrayList<SendItem> copyList = mCopySendCategaryList;
		// If either list is null, no items are collected and the completed flag stays true. A size
		// mismatch between the live list and the snapshot sets the flag to false.
		if (sendList != null && copyList != null) {
			if (sendList.size() == copyList.size()) {
				for (int i = 0; i < sendList.size(); i++ ) {
					sendItem = sendList.get(i);
					// Items are matched by type, not position. If two items share a type, both
					// compare against the first snapshot item of that type.
					copySendItem = findItemFromCopyList(sendItem.getType());
					// 找出状态没有变化且尚未结束的数据
					if (sendItem != null && sendItem.getStatus() != 3 && sendItem.getStatus() != 4 &&
							sendItem.getStatus() != 1 && copySendItem != null && sendItem.statusEquals(copySendItem)) {
						noChangeDataList.add(sendItem);
					}

					// 发生变化的表示都没有传输完成，（进度都不一致了）
					if ((sendItem != null && sendItem.getPercent() == 0) || (copySendItem != null && !sendItem.statusEquals(copySendItem))) {
						mDownloadCompleted = false;
					}
				}
			} else {
				mDownloadCompleted = false;
			}
		}
		ZLog.i(" >>> mDownloadCompleted = " + mDownloadCompleted + ">>>");

		// Stall handling runs only while monitoring and only when at least one item is stalled.
		// The snapshot is refreshed either way.
		if (noChangeDataList.size() != 0 && mIsInMonitorFlag.get()) {
			handleWithNoChangeData(noChangeDataList, mDownloadCompleted);
		}
		copyList();
	}

	/**
	 * Types 4 and 30 share one countdown, mCountDownTimes, where -1 means not counting. The first
	 * stalled check sets it to the data size in GiB, rounded up, and each later stalled check
	 * decrements it. Example: 2684354560 bytes is 2.5 GiB, which gives 3. The next three stalled
	 * checks bring it to 0, the action fires, and the counter resets to -1. When both types are
	 * stalled in one pass, the counter moves twice.
	 */
	private void handleWithNoChangeData(List<SendItem> noChangeList, boolean mDownloadCompleted) {
		boolean isWechatTransBlocked = isWechatTransBlocked(noChangeList);
		boolean isAppDataTransBlocked = isAppDataTransBlocked(noChangeList);
		ZLog.i(">>>>>handleWithNoChangeData isWechatTransBlocked = " + isWechatTransBlocked + " ,isAppDataTransBlocked = " + isAppDataTransBlocked + " mCountDownTimes = " + mCountDownTimes);
		ZLog.i(">>>>>handleWithNoChangeData noChangeList = " + noChangeList);
		for (SendItem temp : noChangeList) {
			int type = temp.getType();
			if (type == 4) {
				// App data is skipped unless a SendMonitor is set and has started monitoring.
				if (mAppDataSendMonitor == null || !mAppDataSendMonitor.isStartMonitor()) {
					continue;
				}
				ZLog.i(">>>>>handleWithNoChangeData App totalDataSize = " + mAppDataSendMonitor.getAppDataTotalSize() + " ,mCountDownTimes = " + mCountDownTimes);
				if (mCountDownTimes == -1) {
					long totalDataSizeLong = mAppDataSendMonitor.getAppDataTotalSize();
					final int kBnum = 1024;
					// A size of zero or less leaves the counter at -1, so no countdown starts. Any
					// positive size under 1 GiB gives 1, so the next stalled check fires.
					if (totalDataSizeLong > 0) {
						mCountDownTimes = (int) Math.ceil((((double) totalDataSizeLong) / kBnum) / kBnum / kBnum);
					}
				} else {
					mCountDownTimes--;
					if (mCountDownTimes == 0) {
						ZLog.i(">>>>>>>>App notifyTransferCompleted!!!");
						mAppDataSendMonitor.notifyTransferCompleted();
						mCountDownTimes = -1;
					}
				}
			} else if (type == 30) {// 微信
				ZLog.i(">>>>>handleWithNoChangeData Wechat totalDataSize = " + temp.getSize() + " ,mCountDownTimes = " + mCountDownTimes);
				if (mCountDownTimes == -1) {
					long totalDataSizeLong = temp.getSize();
					final int kBnum = 1024;
					if (totalDataSizeLong > 0) {
						// 进度一半就不计算时间了，通过卡住的状态来判断，快速获取图标文件等，秒传的位置的不会一直传，会无限等待
						if(temp.getPercent() > 0.5f){
							mCountDownTimes = Integer.MAX_VALUE;
						}else{
							mCountDownTimes = (int) Math.ceil((((double) totalDataSizeLong) / kBnum) / kBnum / kBnum);
						}
					}
				} else {
					mCountDownTimes--;
					if (mCountDownTimes == 0) {
						ZLog.i(">>>>>>>>Wechat notifyTransferFailed!!!");
						WechatProgressListener.getInstance(mContext).notifyTransferFailed(false);
						mCountDownTimes = -1;
					}
				}
			} else if (isSupportMultipartFileType(type) && mDownloadCompleted) {// 文件类下载卡住后，重新下载没有完成的任务
				ZLog.i(">>>>>>>>>handleWithNoChangeData File reStartUnCompletedtask!!!");
				DownloadManager.getInstance(mContext).reStartUnCompletedtask();
			}
		}
		// The countdown survives only across consecutive checks in which a monitored type 4 item
		// or a type 30 item stays stalled. Otherwise it resets to -1.
		if (mCountDownTimes != -1 && !isWechatTransBlocked && !isAppDataTransBlocked) {
			mCountDownTimes = -1;
		}
	}

	private boolean isWechatTransBlocked(List<SendItem> noChangeList) {
		for (SendItem temp : noChangeList) {
			if (temp.getType() == 30) {
				return true;
			}
		}
		return false;
	}

	private boolean isAppDataTransBlocked(List<SendItem> noChangeList) {
		for (SendItem temp : noChangeList) {
			if (temp.getType() == 4 && mAppDataSendMonitor != null && mAppDataSendMonitor.isStartMonitor()) {
				return true;
			}
		}
		return false;
	}

	private boolean isSupportMultipartFileType(int type) {
		if (type == 31 || type == 33 || type == 32 || type == 7 || type == 10) {
			return true;
		}
		return false;
	}

	/**
	 * Returns null when there is no snapshot or no snapshot item has the given type.
	 */
	private SendItem findItemFromCopyList(int type) {
		CopyOnWriteArrayList<SendItem> copyList = mCopySendCategaryList;
		if (copyList != null) {
			for (SendItem temp : copyList) {
				if (temp.getType() == type) {
					return temp;
				}
			}
		}
		return null;
	}

	/**
	 * start monitor
	 */
	public void startMonitor() {
		// Ignored while already monitoring. Otherwise the countdown is reset, and the first check
		// runs one interval after this call.
		if (mIsInMonitorFlag.get()) {
			return;
		}
		ZLog.i(">>>>>>>>>>>startMonitor!!!!");
		mCountDownTimes = -1;
		mIsInMonitorFlag.set(true);
		if (mAsynMonitorHandler != null) {
			mAsynMonitorHandler.removeCallbacks(mMonitorRunnable);
			mAsynMonitorHandler.postDelayed(mMonitorRunnable, DETECT_INTERVAL_TIME);
		}
	}

	/**
	 * stop monitor
	 */
	public void stopMonitor() {
		// Quits the thread, drops the handler and clears the singleton, so this instance cannot
		// schedule checks again. Callers must get a new instance from getInstance and call setData
		// before startMonitor.
		ZLog.i(">>>>>>>>>>>stopMonitor!!!!");
		mIsInMonitorFlag.set(false);
		mCountDownTimes = -1;
		if (mAsynMonitorHandler != null) {
			mAsynMonitorHandler.removeCallbacks(mMonitorRunnable);
			mAsynMonitorHandler.removeCallbacksAndMessages(null);
			mAsynMonitorHandler = null;
		}

		if (mMonitorThread != null) {
			mMonitorThread.quit();
			mMonitorThread = null;
		}

		if (mCopySendCategaryList != null) {
			mCopySendCategaryList.clear();
			mCopySendCategaryList = null;
		}
		mAppDataSendMonitor = null;
		mSendCategaryList = null;
		sInstance = null;
	}
}
