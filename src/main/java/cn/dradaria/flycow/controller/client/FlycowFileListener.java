/*
 * Receives LiteHttp callbacks for one file download and mirrors them in three places: a
 * DownloadTaskInfo status and progress record saved through its update method, a DownloadItem
 * status, and a DownloadProgressMonitor. onStart marks the task 2 and the item 1, onLoading
 * throttles progress using the shared lastProgressTime, onSuccess strips the .tmp suffix from the
 * saved file and renames it, and onFailure reports the item as failed with a reason code. An
 * optional completion listener is told of success with the final file, or of failure with the
 * reason.
 */
package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.DownloadTaskInfo;
import cn.dradaria.flycow.model.progress.DownloadProgressMonitor;

import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.response.Response;

import java.io.File;

public class FlycowFileListener extends HttpListener<File> implements IProgressWorker{
    private final boolean DEBUG = false;
    private final String TAG = "FlycowFileListener";
    /**
     * The same timestamp gates both the monitor report and the database write.
     */
    private final int UPDATE_INTERVAL = 500;//ms
    /**
     * Reset in onStart and advanced only in updateTaskInfo(long, long), so while taskInfo is null
     * it stays at the start time.
     */
    private long lastProgressTime = 0;

    private DownloadTaskInfo taskInfo = null;
    private DownloadProgressMonitor downloadMonitor = null;
    private DownloadItem downloadItem = null;
    private ITransferOperater.OnTransferCompleteListener completelistener = null;

    public FlycowFileListener() {
        super(false, true, true);
    }

    public FlycowFileListener(DownloadTaskInfo info,
            DownloadProgressMonitor downloadProgressMonitor) {
        super(false, true, true);

        taskInfo = info;
        downloadMonitor = downloadProgressMonitor;
    }

    public DownloadTaskInfo getTaskInfo() {
        return taskInfo;
    }

    /**
     * The setters return this so a listener can be configured in one chained expression.
     */
    public FlycowFileListener setTaskInfo(DownloadTaskInfo taskInfo) {
        this.taskInfo = taskInfo;
        return this;
    }

    public DownloadProgressMonitor getDownloadMonitor() {
        return downloadMonitor;
    }
    public FlycowFileListener setDownloadMonitor(DownloadProgressMonitor downloadMonitor) {
        this.downloadMonitor = downloadMonitor;
        return this;
    }
    public DownloadItem getDownloadItem() {
        return downloadItem;
    }
    public FlycowFileListener setDownloadItem(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
        return this;
    }

    public FlycowFileListener setOnTransferCompleteListener(
        ITransferOperater.OnTransferCompleteListener listener) {
        completelistener = listener;
        return this;
    }

    @Override public void onStart(AbstractRequest<File> request) {
        // Resetting the timestamp first keeps the first progress report from arriving sooner than
        // UPDATE_INTERVAL after the start.
        lastProgressTime = System.currentTimeMillis();
        // 标记为开始下载
        updateTaskInfo(2);
        updateDownloadItemStatus(1);
    }

    @Override public void onLoading(AbstractRequest<File> request, long total, long len) {
        if (downloadItem != null
            && downloadItem.getStatus() == 4) {
            // An item whose status is 4 makes the request cancel itself, and no progress is
            // reported for that callback.
            request.cancel();
        } else {
            // Progress is measured against the size recorded in the FileItem, not the total the
            // library passes in.
            long realTotal = downloadItem.getFileitem().getSize();
            long currTime = System.currentTimeMillis();
            if (downloadMonitor != null && currTime - lastProgressTime > UPDATE_INTERVAL) {
                float percent = 1f;
                // For example, len 300 of a realTotal of 1200 gives 0.25; once len reaches or
                // passes realTotal the percent stays 1.
                if (realTotal > len) {
                    percent = (float)len / realTotal;
                }
                updateDownloadMonitorProgress(this, percent, null);
            }

            // The stored length changes on every callback; only the database write is throttled.
            updateTaskInfo(realTotal, len);
            // 不改状态下载过程中
        }
    }

    @Override public void onSuccess(File data, Response<File> response) {
        updateTaskInfo(3);
        // 标记为完成状态
        updateDownloadItemStatus(2);
        String path = data.getAbsolutePath();
        // The saved path is expected to end in .tmp, so for example a.jpg.tmp becomes a.jpg; any
        // other path throws after both statuses have already been set.
        if (path.endsWith(".tmp")) {
            path = path.substring(0, path.length() - ".tmp".length());
        } else {
            throw new RuntimeException("download file should whit .tmp suffix");
        }
        File file = new File(path);
        data.renameTo(file);

        updateDownloadMonitorStatus(this, true, null);
        if (completelistener != null) {
            // The listener receives the File for the path without the suffix.
            completelistener.onTransferSuccessful(response.getRequest(), file);
        }
    }

    @Override public void onFailure(HttpException e, Response<File> response) {
        // Reason 3 by default, changed to 1 only for a network-unavailable HttpNetException; the
        // log line is written before that change.
        int reasion = 3;
        ZLog.e(TAG, "onFailure, : file = " + downloadItem.getFileitem().getPath() + ",exceptionType"
            + reasion);
        // A network exception puts the task back to status 2, as onStart and onCancel do, while
        // any other exception sets 3, the status onSuccess also uses.
        if (e instanceof HttpNetException) {
            if (((HttpNetException) e).getExceptionType() == NetException.NetworkNotAvilable) {
                reasion = 1;
            }
            updateTaskInfo(2);

        } else {
            updateTaskInfo(3);
        }

        // The monitor gets an ErrorInfo that lists this item as the one failed file.
        DataProcessListener.ErrorInfo info = new DataProcessListener.ErrorInfo();
        DataProcessListener.FailItem item = new DataProcessListener.FailItem();
        item.item = downloadItem.getFileitem();
        info.failFiles.add(item);
        updateDownloadMonitorStatus(this, false, info);
        updateDownloadItemStatus(3);

        if (completelistener != null) {
            completelistener.onTransferFailure(response.getRequest(), reasion);
        }
    }

    @Override public void onEnd(Response<File> response) {
    }

    @Override public void onCancel(File data, Response<File> response) {
        // Only the task status changes; the item status and the monitor are left as they are.
        updateTaskInfo(2);
    }

    @Override public float progress() {
        // Always 0; live progress goes to the monitor instead.
        return 0.0f;
    }

    private void updateTaskInfo(int status) {
        // A no-op without a task record; otherwise the new status is saved under its id.
        if (taskInfo == null) {
            return;
        }
        taskInfo.setStatus(status);
        // 更新下载任务的信息到数据库
        taskInfo.update(taskInfo.getId());
    }

    private void updateTaskInfo(long realTotal, long progress) {
        if (taskInfo == null) {
            return;
        }
        taskInfo.setCurrLenght(progress);

        long currTime = System.currentTimeMillis();
        // The write also happens when progress equals the real total, so the final length is saved
        // even inside the interval.
        if ((currTime - lastProgressTime > UPDATE_INTERVAL) || realTotal == progress) {
            lastProgressTime = currTime;
            taskInfo.setCurrTime(currTime);
            // 更新下载任务的信息到数据库
            taskInfo.update(taskInfo.getId());
        }
    }

    private void updateDownloadItemStatus(int status) {
        if (downloadItem != null) {
            downloadItem.setStatus(status);
        }
    }

    public void updateDownloadMonitorProgress(long currentSize) {
        if (downloadMonitor != null && downloadItem != null) {
            // Reports currentSize over the FileItem size directly, with no throttling and no cap
            // at 1.
            long size = downloadItem.getFileitem().getSize();
            float progress = (float)currentSize / size;
            downloadMonitor.onProgressChanged(this, progress, null);
        }
    }

    private void updateDownloadMonitorProgress(IProgressWorker worker, float progress,
        String info) {
        if (downloadMonitor != null) {
            downloadMonitor.onProgressChanged(worker, progress, info);
        }
    }

    private void updateDownloadMonitorStatus(IProgressWorker worker, boolean ok,
        DataProcessListener.ErrorInfo info) {
        if (downloadMonitor != null) {
            downloadMonitor.onComplete(worker, ok, info);
        }
    }
}
