/*
 * A string request that carries the DownloadTaskInfo and DownloadItem it belongs to, exposing them
 * through IRequest so code that holds only the request can reach its task. The shorter
 * constructors chain to the three-argument one and leave the missing values null.
 */
package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.model.DownloadTaskInfo;

import com.litesuits.http.request.StringRequest;

public class FlycowStringRequest extends StringRequest implements IRequest{
	
	private DownloadItem mDownloadItem = null;
	private DownloadTaskInfo taskInfo = null;
	
	public FlycowStringRequest(String url, DownloadTaskInfo taskInfo) {
		this(url, taskInfo, null);
	}
	
	public FlycowStringRequest(String url, DownloadTaskInfo taskInfo, DownloadItem item) {
		super(url);
		this.taskInfo = taskInfo;
		this.mDownloadItem = item;
	}
	
	public FlycowStringRequest(String url) {
		this(url, null);
	}

	public void setDownloadItem(DownloadItem downloadItem) {
		this.mDownloadItem = downloadItem;
	}

	@Override
	public DownloadItem getDownloadItem() {
		return mDownloadItem;
	}

	@Override
	public void setTaskInfo(DownloadTaskInfo taskInfo) {
		this.taskInfo = taskInfo;
		
	}

	@Override
	public DownloadTaskInfo getTaskInfo() {
		return taskInfo;
	}
}
