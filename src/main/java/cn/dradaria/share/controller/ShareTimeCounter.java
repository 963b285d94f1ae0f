/*
 * Computes overall transfer progress and an estimated time left from the totals kept by
 * BaseManager, ReceiverManager and SenderManager, and hands the result as a Bundle to every
 * registered callback. One shared instance owns a background HandlerThread, and each computation
 * runs there once per post. The runnable does not reschedule itself, so callers repost through
 * postSecondRunable or postSecondRunableDelayed to get more updates. stopTimeCounter drops the
 * callbacks, quits the thread and clears the instance, so the next getInstance builds a fresh one.
 */
package cn.dradaria.share.controller;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.share.ui.list.TransferListItem;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ShareTimeCounter{
	private static ShareTimeCounter sTimeCounter;
	private List<ShareTimeCounterCallback> mCallbacks;
	private Handler mHandler;
	private HandlerThread mHandlerThread;
	private static final int MB = 1024 * 1024;
	public static interface ShareTimeCounterCallback {
		void onTimeCounterChanged(Bundle bundle);
	}

	public static ShareTimeCounter getInstance() {
		synchronized (ShareTimeCounter.class) {
			if (sTimeCounter == null) {
				sTimeCounter = new ShareTimeCounter();
			}
		}
		return sTimeCounter;
	}

	/**
	 * The first computation is posted right away, on the new thread.
	 */
	private ShareTimeCounter() {
		mHandlerThread = new HandlerThread("time-counter-thread");
		mHandlerThread.start();
		
		mHandler = new Handler(mHandlerThread.getLooper());
		postSecondRunable();
	}

	private void notifyCounterChanged(Bundle bundle){
		// The copy-on-write list lets callbacks register or unregister while this loop runs.
		List<ShareTimeCounterCallback> callbacks = mCallbacks;
		if (callbacks != null) {
			for (ShareTimeCounterCallback c : callbacks) {
				c.onTimeCounterChanged(bundle);
			}
		}
	}
	
	public void stopTimeCounter(){
		if (mCallbacks != null) {
			mCallbacks.clear();
			mCallbacks = null;
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
		if (mHandlerThread != null) {
			mHandlerThread.quit();
			mHandlerThread = null;
		}
		sTimeCounter = null;
	}

	public void postSecondRunable() {
		if (mHandler != null) {
			// Removing first leaves at most one pending run, so frequent posts do not stack.
			mHandler.removeCallbacks(secondRunnable);
			mHandler.post(secondRunnable);
		}
	}
	
	public void postSecondRunableDelayed(long delayTime) {
		if (mHandler != null) {
			mHandler.removeCallbacks(secondRunnable);
			mHandler.postDelayed(secondRunnable, delayTime);
		}
	}

	private void notifyProgress(int progress, long amount, long timeLeft) {
		Bundle bundle = new Bundle();
		bundle.putInt("progress", progress);
		bundle.putLong("amount", amount);
		bundle.putLong("timeleft", timeLeft);
		notifyCounterChanged(bundle);
	}

	private Runnable secondRunnable = new Runnable() {

		@Override
		public void run() {
			calcProgressAndTime();
		}
	};

	private void calcProgressAndTime() {
		
		List<TransferListItem> allTasks = BaseManager.getTaskList();
		if (allTasks == null || allTasks.size() <= 0) {
			return;
		}
		long total = BaseManager.getTotalFileSum();
		long size = BaseManager.getTotalTransferedFileSum()  + ReceiverManager.sReceiverSize + SenderManager.sSenderSize;
		ZLog.i("total:" + total + ", size = " + size + ", totalTransferredSize = " + BaseManager.getTotalTransferedFileSum() + 
					", recvSize = " + ReceiverManager.sReceiverSize + 
					", sendSize = " + SenderManager.sSenderSize);
		
		// On completion, pending runs are dropped and progress is 100 with zero time left, or 0
		// when the total is 0; amount here is the total, not the transferred size.
		if (total <= size) {
			if (mHandler != null) {
				mHandler.removeCallbacksAndMessages(null);
			}

			if (total == 0) {
				notifyProgress(0, total, 0);
			} else {
				notifyProgress(100, total, 0);
			}
			return;
		}
		float rate = (float) size / total * 100;
		int progress = Math.round(rate);
		// Rounding can reach 100 before the end: 996 of 1000 bytes gives 99.6. It is capped at 99,
		// so 100 only comes from the completion branch.
		if(progress == 100)
		{
			progress = 99;
		}
		// Remaining bytes in MB divided by 3, then truncated: with 10 MB total and 4 MB done,
		// progress is 40 and timeLeft is 2.
		float remainingAmount = (total - size) / (float) MB;
		long timeLeft = (long) (remainingAmount / 3);
		ZLog.d("calcProgressAndTime","total:" + total + ",size:" + size + "remainingAmount:" + remainingAmount + ",timeLeft:" + timeLeft
				+ ",progress:" + progress);
		notifyProgress(progress, size, timeLeft);

	}

	public void registerCallbacks(ShareTimeCounterCallback c) {
		if (mCallbacks == null) {
			mCallbacks = new CopyOnWriteArrayList<ShareTimeCounterCallback>();
		}
		if (!mCallbacks.contains(c)) {
			mCallbacks.add(c);
		}
	}

	public void unRegisterCallbacks(ShareTimeCounterCallback c) {
		if (mCallbacks != null) {
			if (mCallbacks.contains(c)) {
				mCallbacks.remove(c);
			}
		}
	}

}
