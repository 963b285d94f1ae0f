/*
 * Tracks one data category as a DownloadProgressMonitor whose children are per-file monitors, each
 * weighted by a factor out of the factor maximum. progress() throttles recomputation for
 * categories that need no import, forces 1 once every file has finished (except types 30 and 4),
 * and reports whole-MiB increments to TimeCounter. When it recalculates, it passes a sent-count
 * string through its own onProgressChanged, which stores it as info and notifies the parent
 * monitor. genFactor gives the last expected file whatever weight remains, so the factors add up
 * to the maximum.
 */
package cn.dradaria.flycow.model.progress;

import android.content.Context;
import android.os.SystemClock;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.model.FileType;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.TimeCounter;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.utils.StringUtils;

import java.util.Set;

/**
 * 一个TypeMonitor，管理该类型对应的FileMonitor
 */
public class CategoryMonitor extends DownloadProgressMonitor {
	private final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
	Context mContext;
	public TypeItem categoryInfo;
	private long mLastUpdateProgressTime = 0;
	/**
	 * Starts at -1 so the first progress() call always recalculates.
	 */
	int lastHasDownload = -1;
	float lastProgress = 0;
	/**
	 * Fraction of the category size already reported to TimeCounter, advanced only in whole MiB.
	 */
	float reportedProgress = 0;

	private static String TRANSFER_START = "start";
	private static String TRANSFER_OK = "ok";
	/**
	 * A file of type 30 gets the factor 1000000 - 800000 = 200000 in addSubMonitor.
	 */
	private int WECHAT_PROGRESS_MAX = 800000; // const factor sum for wechat
	private int PROGRESS_MAX = 1000000; // max factor sum for all file

	public CategoryMonitor(Context ctx, String string, TypeItem ci) {
		super(string);
		mContext = ctx;
		categoryInfo = ci;
	}

	/**
	 * Counts children whose recorded progress is exactly 1; a child with no recorded value counts
	 * as 0.
	 */
	public synchronized int hasDownloadCount(){
		Set<Object> keys = factorMap.keySet();
		int dcount = 0;
		for (Object object : keys) {
			float p = progressMap.get(object)!=null?progressMap.get(object):0;
			if(p==1){
				dcount++;
			}
		}
		return dcount;
	}
	@Override
	public float progress() {
		boolean needNotify = false;
		float p = 0;
		int dcount = 0;
		// Categories that need import skip the throttle and recompute on every call.
		if(!FileType.isNeedImport(categoryInfo.getType())){
			dcount = hasDownloadCount();
			long timeMilesNow = SystemClock.elapsedRealtime();
			// recalculate only when the finished count changed or after one second
			if (dcount != lastHasDownload || timeMilesNow - mLastUpdateProgressTime > 1000) {
				needNotify = true;
				mLastUpdateProgressTime = timeMilesNow;
				lastHasDownload = dcount;
				p = super.progress();
				// When every expected file is done, p is set to 1 even if the truncated weighted
				// sum falls short; types 30 and 4 keep the computed value.
				if (dcount == categoryInfo.getFileCount() && categoryInfo.getType() != 30 && categoryInfo.getType() != 4) {
					p = 1;
				}
			} else {
				// Within the one-second window with no new finished file, the cached value is
				// returned unchanged.
				p = lastProgress;
			}
		}else{
			p = super.progress();
		}
		
		// Reports only the growth not yet reported, in whole MiB. For example, a size of 10485760
		// bytes with p rising from 0.2 to 0.5 adds 3.
		int doneMiB = (int)(categoryInfo.getSize() * (p - reportedProgress) / 1048576f);
		TimeCounter.getInstance().workDone(categoryInfo.getType(), 0, doneMiB);
		if (doneMiB != 0) {
			// Advances by exactly the MiB reported, so the fractional remainder carries into the
			// next call; a size of 0 always gives doneMiB 0, so this division is not reached.
			reportedProgress += doneMiB * 1048576f / categoryInfo.getSize();
		}
		lastProgress = p;
		
		// The listener is told only on calls that actually recalculated.
		if (!FileType.isNeedImport(categoryInfo.getType()) && needNotify) {
			this.onProgressChanged(this, p, StringUtils.genSendProgressString(mContext, dcount, categoryInfo.getFileCount()));
		}
		return p;
	}

	public DownloadProgressMonitor addSubMonitor(FileItem f) {
		DownloadProgressMonitor dpm = new DownloadProgressMonitor("file-"
				+ f.getPath());
		int factor = 0;
		if (f.getType() == 30) {
			factor = PROGRESS_MAX - WECHAT_PROGRESS_MAX;
		} else {
			factor = genFactor(f);
		}
		this.addSubMonitor(dpm, factor);
		return dpm;
	}

	public DownloadProgressMonitor addWechatMonitor(int factor) {
		ZLog.d("wechatdata", "addWechatMonitor");
		DownloadProgressMonitor dpm = new DownloadProgressMonitor("file-");
		this.addSubMonitor(dpm, factor);
		return dpm;
	}

	/**
	 * When this file is the last one expected (children so far plus one equals the file count), it
	 * gets the remaining max minus sum. Otherwise it gets its share of the category size, at least
	 * 1. For example, a 25-byte file in a 100-byte category with max 1000000 gets 250000.
	 */
	public int genFactor(FileItem f) {
		int factor;
		if (categoryInfo.getFileCount() == this.getChildMinitorCount() + 1) {
			ZLog.d("wechatdata","getChildMonitorFactorSumMax:"+getChildMonitorFactorSumMax());
			ZLog.d("wechatdata","getChildMonitorFactorSum:"+getChildMonitorFactorSum());
			factor = getChildMonitorFactorSumMax()
					- getChildMonitorFactorSum();
		} else {
			factor = (int) (1f * f.getSize() / categoryInfo.getSize() * this.getChildMonitorFactorSumMax());
			if (factor == 0) {
				factor = 1;
			}
		}
		return factor;
	}
}
