/*
 * Combines the progress of child workers into one fraction: each child is registered with an
 * integer weight in factorMap, children report their fraction into progressMap, and progress()
 * divides the weighted sum by factorSumMax. A monitor with no children instead returns the single
 * value stored in progressMap. Each report marks the cached value stale, recomputes it and pushes
 * it to the parent set by setPorgressMonitor, calling the parent's onComplete once when the value
 * first reaches 1. Failed files from onComplete are merged into this monitor and its parent.
 */
package cn.dradaria.flycow.model.progress;

import cn.dradaria.flycow.controller.client.DataProcessListener;
import cn.dradaria.flycow.controller.client.IProgressMonitor;
import cn.dradaria.flycow.controller.client.IProgressWorker;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * 文件下载计算进度器
 * 
 * 只涉及下载进度
 * 
 */
public class DownloadProgressMonitor implements IProgressWorker, IProgressMonitor {

	/**
	 * Child monitor to its integer weight.
	 */
	protected HashMap<Object, Integer> factorMap;
	/**
	 * Worker to its last reported fraction, normally between 0 and 1.
	 */
	protected HashMap<Object, Float> progressMap;
	private boolean notifyEnable = true;

	DataProcessListener.ErrorInfo errInfo = new DataProcessListener.ErrorInfo();
	/**
	 * Cache flag: progress() recomputes only when this is true and otherwise returns the stored
	 * progress.
	 */
	boolean needCaculateProgress = true;
	float progress = 0;
	String info;
	String name;
	boolean isFinished = false;
	/**
	 * Starts at 1000000 and only grows, when the children's factor sum exceeds it; reset keeps the
	 * current value.
	 */
	private int factorSumMax;
	protected IProgressMonitor mProgressMonitor;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public DownloadProgressMonitor(String name) {
		factorMap = new HashMap<Object, Integer>();
		progressMap = new HashMap<Object, Float>();
		factorSumMax = 1000000;
		this.name = name;
	}

	@Override
	public String toString() {
		return String.format(
				"Monitor: [name:%s, fs: %d, ps: %d, p:%f]",
				name, factorMap.size(), progressMap.size(), progress);
	}

	public boolean hasError() {
		return errInfo.hasError();
	}

	public final HashMap<Object, Integer> getFactors() {
		return factorMap;
	}

	/**
	 * Detaches each child so its later reports no longer reach this monitor, then clears all
	 * weights, progress values and failed files and swaps in a fresh ErrorInfo.
	 */
	public synchronized void reset() {
		Set<Object> keys = factorMap.keySet();
		for (Object object : keys) {
			if (object instanceof IProgressWorker) {
				DownloadProgressMonitor child = (DownloadProgressMonitor) object;
				child.mProgressMonitor = null;
			}
		}
		factorMap.clear();
		progressMap.clear();
		if(errInfo!=null && errInfo.failFiles!=null){
			errInfo.failFiles.clear();
		}
		progress = 0;
		isFinished = false;
		errInfo = new DataProcessListener.ErrorInfo();
		info = null;
		needCaculateProgress = true;
	}

	public synchronized void addSubMonitor(DownloadProgressMonitor dpm,
			int factor) {
		factorMap.put(dpm, factor);
		// For example, with a maximum of 1000000 and children summing to 1200000 the maximum rises
		// to 1200000, keeping progress at or below 1.
		int fmax = getChildMonitorFactorSum();
		if (fmax > factorSumMax)
			factorSumMax = fmax;
		dpm.setPorgressMonitor(this);
	}

	public synchronized int getChildMinitorCount() {
		return factorMap.size();
	}

	public int getChildMonitorFactorSumMax() {
		return factorSumMax;
	}

	public void setChildMonitorFactorSumMax(int sum) {
		factorSumMax = sum;
	}

	public synchronized int getChildMonitorFactorSum() {
		Set<Object> keys = factorMap.keySet();
		int factorSum = 0;
		for (Object object : keys) {
			factorSum += factorMap.get(object);
		}
		return factorSum;
	}

	@Override
	public float progress() {
		if (!needCaculateProgress) {
			return progress;
		}

		// Cleared before computing, so a report that arrives during the computation sets it again
		// and forces a later recompute.
		needCaculateProgress = false;
		int progressSum = 0;
		
		synchronized (this) {
			Set<Object> keys = factorMap.keySet();
			if (keys.size() == 0) {
				// Without children, more than one progress entry throws RuntimeException.
				if (progressMap.size() > 1) {
					// a monitor without children tracks a single worker
					throw new RuntimeException();
				}

				for (Object obj : progressMap.keySet()) {
					Float p = progressMap.get(obj);
					return progress = (p == null ? 0 : p.floatValue());
				}

				return 0;
			}

			Iterator<Object> it = keys.iterator();
			while (it.hasNext()) {
				Object obj = it.next();
				int fi = factorMap.get(obj);
				Float p = progressMap.get(obj);
				// The compound add truncates to int at each step, so factor 3 at 0.5 adds 1, not
				// 1.5.
				progressSum += (fi * (p == null ? 0 : p.floatValue()));
			}
		}
		// An exact match yields exactly 1, which is what triggers the single onComplete in
		// notifyPorgressChanged.
		if (progressSum == getChildMonitorFactorSumMax()) {
			progress = 1;
		} else {
			progress = progressSum * 1f / getChildMonitorFactorSumMax();
		}

		return progress;
	}

	/**
	 * Progress is recomputed even when there is no parent or notifications are disabled; only the
	 * forwarding is skipped.
	 */
	private void notifyPorgressChanged(String notifyInfo) {
		float p = this.progress();
		if (mProgressMonitor != null && notifyEnable) {
			// isFinished makes the parent's onComplete fire at most once until reset, and always
			// before the matching progress report.
			if(p == 1 && !isFinished){
				isFinished = true;
				mProgressMonitor.onComplete(this, !errInfo.hasError(), errInfo);
			}
			mProgressMonitor.onProgressChanged(this, p, notifyInfo);
		}
	}

	public void setPorgressMonitor(IProgressMonitor pm) {
		mProgressMonitor = pm;
	}

	/**
	 * Records the value without marking the cache stale or notifying, so it shows up only at the
	 * next recompute.
	 */
	public void addProgressInfo(IProgressWorker worker, float progress) {
		synchronized (this) {
			progressMap.put(worker, progress);
		}
	}

	@Override
	public void onProgressChanged(IProgressWorker worker, float progress,
			String notifyInfo) {
		// A null info keeps the previous text.
		if(notifyInfo != null){
			info = notifyInfo;
		}
		synchronized (this) {
			progressMap.put(worker, progress);
		}
		needCaculateProgress = true;
		notifyPorgressChanged(notifyInfo);
	}

	@Override
	public void onStart(IProgressWorker progressWorker, int dataCount) {

	}

	@Override
	public void onComplete(IProgressWorker worker, boolean success,
			DataProcessListener.ErrorInfo err) {

		// On failure the failed files are appended here and also straight into the parent's error
		// list, so the parent sees them before its own onComplete runs.
		if (!success && err != null) {
			errInfo.failFiles.addAll(err.failFiles);
			if (mProgressMonitor != null
					&& (mProgressMonitor instanceof DownloadProgressMonitor)) {
				DownloadProgressMonitor dpm = (DownloadProgressMonitor) mProgressMonitor;
				dpm.errInfo.failFiles.addAll(errInfo.failFiles);
			}
		}
		// Completion counts as progress 1 whether or not it succeeded.
		onProgressChanged(worker, 1f, null);
	}
	
	/**
	 * Re-enabling immediately pushes the current progress, so reports made while disabled are not
	 * lost.
	 */
	public void setNotifyEnable(boolean enable){
		notifyEnable = enable;
		if(enable){
			notifyPorgressChanged(null);
		}
	}
	
	public boolean isEnableNotify(){
		return notifyEnable;
	}
	public String getName() {
		return name;
	}
}
