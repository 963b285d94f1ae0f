/*
 * Holds one download's record as a LitePal row: its source URL, its target file, the bytes
 * received so far and one of three states. Both constructors fill the same fields; the short form
 * starts a new task at zero bytes in the UNDO state. The getters and setters then carry progress.
 * equals and hashCode compare every field, including the time that is never stored.
 */
package cn.dradaria.flycow.model;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class DownloadTaskInfo extends DataSupport {
	/**
	 * One of DOWNLOAD_STATUS_UNDO, DOING or DONE (1 to 3). Nothing in this class checks that
	 * range.
	 */
	private int status;
	public static final int DOWNLOAD_STATUS_UNDO = 1;
	public static final int DOWNLOAD_STATUS_DOING = 2;
	public static final int DOWNLOAD_STATUS_DONE = 3;
	/**
	 * Neither constructor sets it, so it stays 0 on a new object until setId assigns it.
	 */
	private int id;
	@Column(ignore = true)
	private long currTime;
	private String url;
	private String fileName;
	private String filePath;
	private String mimeType;
	private int fileType;
	/**
	 * Bytes received so far, measured against totalLenght. For example, 512 of 2048 means a
	 * quarter has arrived.
	 */
	private long currLenght;
	private long totalLenght;
	
	private int transferInfoId;
	/**
	 * LitePal uses this constructor to build objects from rows. Every field keeps its default
	 * value.
	 */
	public DownloadTaskInfo() {
		super();
	}
	/**
	 * Starts a new task with a null mime type, zero bytes received, time 0, transfer id 0 and
	 * status UNDO.
	 */
	public DownloadTaskInfo(String url, String fileName, String filePath,
			int fileType, long totalLength) {
		this(url, fileName, filePath, null, fileType, 0, totalLength, 0, 0,DOWNLOAD_STATUS_UNDO);
	}


	/**
	 * This is the full form. The time argument goes into currTime, which the table does not keep.
	 */
	public DownloadTaskInfo(String url, String fileName, String filePath,
			String mimeType, int fileType, long currLenght, long totalLenght,
			long time,int transferInfoId,int status) {
		super();
		this.currTime = time;
		this.url = url;
		this.fileName = fileName;
		this.filePath = filePath;
		this.mimeType = mimeType;
		this.fileType = fileType;
		this.currLenght = currLenght;
		this.totalLenght = totalLenght;
		this.transferInfoId = transferInfoId;
		this.status = status;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getCurrTime() {
		return currTime;
	}
	public void setCurrTime(long currTime) {
		this.currTime = currTime;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getMimeType() {
		return mimeType;
	}
	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
	public int getFileType() {
		return fileType;
	}
	public void setFileType(int fileType) {
		this.fileType = fileType;
	}
	public long getCurrLenght() {
		return currLenght;
	}
	public void setCurrLenght(long currLenght) {
		this.currLenght = currLenght;
	}
	public long getTotalLenght() {
		return totalLenght;
	}
	public void setTotalLenght(long totalLenght) {
		this.totalLenght = totalLenght;
	}
	public int getTransferInfoId() {
		return transferInfoId;
	}
	public void setTransferInfoId(int transferInfoId) {
		this.transferInfoId = transferInfoId;
	}
	@Override
	public int hashCode() {
		// Uses the usual multiply-by-31 fold over all eleven fields. Each long is folded to an int
		// by XORing its upper and lower 32 bits, so a currLenght of 4294967297 (high word 1, low
		// word 1) adds 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + (int) (currLenght ^ (currLenght >>> 32));
		result = prime * result + (int) (currTime ^ (currTime >>> 32));
		result = prime * result
				+ ((fileName == null) ? 0 : fileName.hashCode());
		result = prime * result
				+ ((filePath == null) ? 0 : filePath.hashCode());
		result = prime * result + fileType;
		result = prime * result + id;
		result = prime * result
				+ ((mimeType == null) ? 0 : mimeType.hashCode());
		result = prime * result + status;
		result = prime * result + (int) (totalLenght ^ (totalLenght >>> 32));
		result = prime * result + transferInfoId;
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires an exact class match, so a subclass instance never equals a DownloadTaskInfo,
		// even with the same fields.
		if (getClass() != obj.getClass())
			return false;
		DownloadTaskInfo other = (DownloadTaskInfo) obj;
		if (currLenght != other.currLenght)
			return false;
		// currTime takes part even though it is not stored. Two copies of the same row therefore
		// compare unequal if their in-memory times differ.
		if (currTime != other.currTime)
			return false;
		if (fileName == null) {
			if (other.fileName != null)
				return false;
		} else if (!fileName.equals(other.fileName))
			return false;
		if (filePath == null) {
			if (other.filePath != null)
				return false;
		} else if (!filePath.equals(other.filePath))
			return false;
		if (fileType != other.fileType)
			return false;
		if (id != other.id)
			return false;
		if (mimeType == null) {
			if (other.mimeType != null)
				return false;
		} else if (!mimeType.equals(other.mimeType))
			return false;
		if (status != other.status)
			return false;
		if (totalLenght != other.totalLenght)
			return false;
		if (transferInfoId != other.transferInfoId)
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}
	@Override
	public String toString() {
		return "DownloadTaskInfo [id=" + id + ", currTime=" + currTime
				+ ", url=" + url + ", fileName=" + fileName + ", filePath="
				+ filePath + ", mimeType=" + mimeType + ", fileType="
				+ fileType + ", currLenght=" + currLenght + ", totalLenght="
				+ totalLenght + ", transferInfoId=" + transferInfoId
				+ ", status=" + status + "]";
	}
	
}
