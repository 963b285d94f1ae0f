/*
 * Pairs a FileItem with one of five status codes; DownloadQueue reads and changes these codes to
 * hand out and track work.
 */
package cn.dradaria.flycow.controller.client;

import cn.dradaria.flycow.common.model.FileItem;

public class DownloadItem {

	public static final int S_WAITING = 0;
	public static final int S_DOWNLOADING = 1;
	public static final int S_SUCCESS = 2;
	public static final int S_FAIL = 3;
	public static final int S_CANCEL = 4;
	private FileItem fileitem;
	private int status;

	/**
	 * New items start as S_WAITING, the only status that pop and getNextPopOne pick.
	 */
	public DownloadItem() {
		this.status = S_WAITING;
	}

	public FileItem getFileitem() {
		return fileitem;
	}

	public void setFileitem(FileItem fileitem) {
		this.fileitem = fileitem;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append("DownloadItem:{status:").append(status)
				.append(", FileItem:").append(fileitem).append("}");
		return result.toString();
	}
}
