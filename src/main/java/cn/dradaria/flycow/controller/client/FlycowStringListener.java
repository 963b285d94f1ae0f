/*
 * Connects LiteHttp string-request callbacks to the app's download records. Each lifecycle event
 * writes a numeric status into the DownloadTaskInfo and the DownloadItem, when they are attached.
 * Success and failure also notify the completion listener and the DownloadProgressMonitor. Every
 * collaborator is null-checked, so any subset can be left unset. The setters return this, so they
 * can be chained before the listener is attached to a request. During loading the listener polls
 * the item's status, which lets other code stop the transfer.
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

public class FlycowStringListener extends HttpListener<String> implements IProgressWorker{
	private final boolean DEBUG = false;
	private final String TAG = "FlycowStringListener";
	private DownloadTaskInfo taskInfo = null;
	private DownloadProgressMonitor downloadMonitor = null;
	private DownloadItem downloadItem = null;
	private ITransferOperater.OnTransferCompleteListener completelistener = null;
	
	public FlycowStringListener() {
		super(false, true, true);
	}

	public FlycowStringListener(DownloadTaskInfo taskInfo, DownloadProgressMonitor monitor) {
		super(false, true, true);
		this.taskInfo = taskInfo;
		this.downloadMonitor = monitor;
	}

	public DownloadTaskInfo getTaskInfo() {
		return taskInfo;
	}

	public FlycowStringListener setTaskInfo(DownloadTaskInfo taskInfo) {
		this.taskInfo = taskInfo;
		return this;
	}

	public DownloadProgressMonitor getDownloadMonitor() {
		return downloadMonitor;
	}

	public FlycowStringListener setDownloadMonitor(DownloadProgressMonitor downloadMonitor) {
		this.downloadMonitor = downloadMonitor;
		return this;
	}

	public DownloadItem getDownloadItem() {
		return downloadItem;
	}
	
	public FlycowStringListener setDownloadItem(DownloadItem downloadItem) {
		this.downloadItem = downloadItem;
		return this;
	}
	
	public FlycowStringListener setOnTransferCompleteListener(ITransferOperater.OnTransferCompleteListener listener){
		this.completelistener = listener;
		return this;
	}

	/**
	 * Start writes status 2 to the task and 1 to the item. onCancel and network failures write the
	 * same task status 2.
	 */
	@Override
	public void onStart(AbstractRequest<String> request) {
		updateTaskInfo(2);
		updateDownloadItemStatus(1);
	}

	/**
	 * Called as the response is read. If the item's status has been set to 4 elsewhere, the
	 * in-flight request is cancelled. Without a download item nothing happens.
	 */
	@Override
	public void onLoading(AbstractRequest<String> request, long total, long len) {
		if (downloadItem != null && downloadItem.getStatus() == 4)
			request.cancel();
	}

	/**
	 * The completion listener receives the request and body before the monitor is told of success.
	 * The task then takes status 3 and the item status 2.
	 */
	@Override
	public void onSuccess(String string, Response<String> response) {
		if (completelistener != null)
			completelistener.onTransferSuccessful(response.getRequest(), string);
		updateDownloadMonitorStatus(this, true, null);
		updateTaskInfo(3);
		updateDownloadItemStatus(2);
	}

	@Override
	public void onFailure(HttpException e, Response<String> response) {
		ZLog.e(TAG, "onFailure, : string = " + response);
		// The error type stays 3 unless the exception is a network exception of kind
		// NetworkNotAvilable, which gives 1. Any network exception puts the task back to status 2.
		// Other HTTP failures write 3, the same task status that success writes.
		int  errorType = 3;
		if (e instanceof HttpNetException){
			NetException type = ((HttpNetException) e).getExceptionType();
			if (type == NetException.NetworkNotAvilable)// 网络无法访问
				errorType = 1;
			updateTaskInfo(2);
		} else {
			updateTaskInfo(3);
		}
		// The error info lists the attached item's file item as failed. With no download item, it
		// reaches the monitor without that entry.
		DataProcessListener.ErrorInfo errorInfo = new DataProcessListener.ErrorInfo();
		if (downloadItem != null) {
			DataProcessListener.FailItem fitem = new DataProcessListener.FailItem();
			fitem.item = downloadItem.getFileitem();
			errorInfo.failFiles.add(fitem);
		}
		if (completelistener != null)
			completelistener.onTransferFailure(response.getRequest(), errorType);
		updateDownloadMonitorStatus(this, false, errorInfo);
		updateDownloadItemStatus(3);
	}

	@Override
	public void onEnd(Response<String> response) {
	}

	@Override
	public void onCancel(String string, Response<String> response) {
		updateTaskInfo(2);
	}
	
	/**
	 * Each helper below does nothing when its target was never set, so status changes for a
	 * missing collaborator are simply dropped.
	 */
	private void updateTaskInfo(int status) {
		if (taskInfo != null) {
			taskInfo.setStatus(status);
			taskInfo.update(taskInfo.getId());
		}
	}
	
	private void updateDownloadItemStatus(int status) {
		if (downloadItem != null)
			downloadItem.setStatus(status);
	}
	
	private void updateDownloadMonitorStatus(final IProgressWorker worker, final boolean status, final DataProcessListener.ErrorInfo err) {
		if(downloadMonitor != null)
			downloadMonitor.onComplete(worker, status, err);
	}

	@Override
	public float progress() {
		return 0;
	}

}
