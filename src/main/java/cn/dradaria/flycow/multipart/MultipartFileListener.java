/*
 * Receives the callbacks of one chunked file transfer and passes each one on to three optional
 * targets: a DownloadItem whose status it sets, a DownloadProgressMonitor that gets progress and
 * completion, and an IFileDownloadStateListener that gets the resulting file or the exception.
 * Each target is null-checked before use, so any of them can be left unset. The setters return
 * this so a listener can be built in one chained expression. Status codes written to the item are
 * 1 on start, 2 on success and 3 on failure.
 */
package cn.dradaria.flycow.multipart;

import cn.dradaria.flycow.controller.client.DataProcessListener;
import cn.dradaria.flycow.controller.client.DownloadItem;
import cn.dradaria.flycow.controller.client.IProgressWorker;
import cn.dradaria.flycow.model.DownloadTaskInfo;
import cn.dradaria.flycow.model.progress.DownloadProgressMonitor;

import java.io.File;

/**
 * @Comments
 * 
 *           主要的作用是接收文件分块传递的通知消息
 * 
 */
public class MultipartFileListener implements IMultipartHttpListener<File>,
        IProgressWorker {

    private DownloadTaskInfo mTaskInfo = null; // 捆绑Info

    /**
     * Gets onProgressChanged from onLoading and onComplete from onSuccess and onFailure; when null
     * those notifications are skipped.
     */
    private DownloadProgressMonitor mDownloadMonitor = null;

    /**
     * Item whose status is updated, and whose file item is put in the failure report built by
     * onFailure.
     */
    private DownloadItem mDownloadItem = null;

    private IFileDownloadStateListener mDownloadStateListener = null; // 文件下载成功或者失败回调

    /**
     * @param downloadItem
     *            the DownloadItem to set
     */
    public MultipartFileListener setDownloadItem(DownloadItem downloadItem) {
        this.mDownloadItem = downloadItem;
        // Returning this lets callers chain setDownloadItem, setDownloadMonitor and
        // setDownloadStateListener.
        return this;
    }

    /**
     * @return the DownloadItem
     */
    public DownloadItem getDownloadItem() {
        return mDownloadItem;
    }

    /**
     * @param monitor
     *            the monitor to set
     */
    public MultipartFileListener setDownloadMonitor(
            DownloadProgressMonitor monitor) {
        this.mDownloadMonitor = monitor;
        return this;
    }

    public IFileDownloadStateListener getDownloadStateListener() {
        return mDownloadStateListener;
    }

    public MultipartFileListener setDownloadStateListener(
            IFileDownloadStateListener mDownloadStateListener) {
        this.mDownloadStateListener = mDownloadStateListener;
        return this;
    }

    @Override
    public void onStart() {
        //设置downloadItem状态
        updateDownloadItemStatus(1);
    }

    @Override
    public void onLoading(long total, long len) {
        // Progress starts at 1.0 and is only computed when total exceeds len, so total 0 never
        // divides by zero and len at or above total reports 1.0; e.g. total 200, len 50 gives
        // 0.25.
        float progress = 1.0f;
        if ((total > len)) {
            progress = 1.0f * len / total;
        }
        //设置download monitor
        updateDownloadMonitorProgress(this, progress, null);
    }

    /**
     * Marks the item done (2) and tells the monitor before handing the saved file to the state
     * listener.
     */
    @Override
    public void onSuccess(File data) {
        //设置downloadItem状态
        updateDownloadItemStatus(2);
        //设置download monitor
        updateDownloadMonitorStatus(this, true, null);
        if (mDownloadStateListener != null) {
            mDownloadStateListener.onDownloadSuccess(data);
        }
    }

    @Override
    public void onFailure(Exception e) {
        // Builds an error report whose only failed entry is this item's file item, so the monitor
        // can tell which file failed.
        DataProcessListener.ErrorInfo info = new DataProcessListener.ErrorInfo();
        DataProcessListener.FailItem item = new DataProcessListener.FailItem();
        item.item = (mDownloadItem.getFileitem());
        info.failFiles.add(item);
        //设置download monitor
        updateDownloadMonitorStatus(this, false, info);
        //设置downloadItem状态
        updateDownloadItemStatus(3);
        if (mDownloadStateListener != null) {
            mDownloadStateListener.onDownloadFailed(e);
        }
    }

    /**
     * Null-safe setter shared by the callbacks; only the codes 1, 2 and 3 are passed here.
     */
    private void updateDownloadItemStatus(int status) {
        if (mDownloadItem != null) {
            mDownloadItem.setStatus(status);
        }
    }

    private void updateDownloadMonitorProgress(IProgressWorker worker,
                                               float progress, String str) {
        if (mDownloadMonitor != null) {
            mDownloadMonitor.onProgressChanged(worker, progress, str);
        }
    }

    private void updateDownloadMonitorStatus(IProgressWorker worker,
                                             boolean success, DataProcessListener.ErrorInfo err) {
        if (mDownloadMonitor != null) {
            mDownloadMonitor.onComplete(worker, success, err);
        }
    }

    /**
     * Always returns 0; real progress is pushed to the monitor from onLoading rather than polled
     * here.
     */
    @Override
    public float progress() {
        return 0;
    }
}
