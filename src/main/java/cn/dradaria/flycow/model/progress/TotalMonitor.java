/*
 * Top-level monitor whose children are CategoryMonitors; it finds a category's monitor by type and
 * logs overall progress to TimeCounter at most once per 200 ms, or whenever it reaches 1.
 * Completion reports get the base-class handling and are then forwarded to its own parent together
 * with the errors collected here.
 */
package cn.dradaria.flycow.model.progress;

import cn.dradaria.flycow.controller.client.DataProcessListener;
import cn.dradaria.flycow.controller.client.IProgressWorker;
import cn.dradaria.flycow.controller.client.TimeCounter;

import java.util.Set;

public class TotalMonitor extends DownloadProgressMonitor {

	private long lastUpdateTime = 0;
	public TotalMonitor(String string) {
		super(string);
	}

	/**
	 * Casts every child to CategoryMonitor, so only CategoryMonitors may be added; returns the
	 * first with a matching type or null.
	 */
	public synchronized CategoryMonitor getCategoryMonitor(int type) {
		Set<Object> keys = factorMap.keySet();
		for (Object object : keys) {
			CategoryMonitor cm = (CategoryMonitor) object;
			if (cm.categoryInfo.getType() == type) {
				return cm;
			}
		}

		return null;

	}
	
	@Override
	public float progress() {
		return progress(true);
	}

	public float progress(boolean log){
		long currTime = System.currentTimeMillis(); 
		float totle = super.progress();
		// For example, calls 100 ms apart log only every other time, but a total of 1 is always
		// logged.
		if(currTime - lastUpdateTime > 200 || totle ==1 ){
			lastUpdateTime = currTime;
			if(log)
				TimeCounter.getInstance().workDone(totle);
		}
		return totle;
	}
	
	
	@Override
	public void onComplete(IProgressWorker worker, boolean success,
			DataProcessListener.ErrorInfo err) {
		// After the base handling, the child's completion is forwarded to the parent with this
		// monitor's errInfo rather than err.
		super.onComplete(worker, success, err);

		if(mProgressMonitor!=null){
			mProgressMonitor.onComplete(worker, success, errInfo);
		}
	}

}
