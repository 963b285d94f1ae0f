/*
 * Wraps a FileItem with the selection state and app-install state that a picking screen needs. Two
 * check flags work as a pair: isChecked is the live choice and originCheck is the last confirmed
 * one. FlycowSubTypeList copies between them on confirm and on cancel. The status field holds one
 * of the APP_INSTALL_STATUS codes.
 */
package cn.dradaria.flycow.model;

import cn.dradaria.flycow.common.model.FileItem;

public class FileSelectItem {
	public FileItem fileItem;
	public static final int APP_INSTALL_STATUS_INIT = 0;
	public static final int APP_INSTALL_STATUS_INSTALLING = 1;
	public static final int APP_INSTALL_STATUS_INSTALL_SUCCESS = 2;
	public static final int APP_INSTALL_STATUS_INSTALL_FAILED = 3;
	public static final int APP_INSTALL_STATUS_DATA_RESTORING = 4;
	public static final int APP_INSTALL_STATUS_DATA_RESTORE_COMPLETED = 5;

	private String appDataPath;
	/**
	 * Starts at -1, while sdAppDataSize starts at 0. So only this size can tell "never set" apart
	 * from a size of zero.
	 */
	private long appDataSize = -1;
	private boolean hasSdAppData = false;
	private boolean isApp32Cpu = false;
	private String sdAppDataPath;
	private long sdAppDataSize;
	private boolean isDir;
	/**
	 * These public flags, like isChecked, are read and written both directly and through the
	 * accessors, and both routes reach the same value.
	 */
	public boolean orignAppDataChecked = false;
	public boolean isAppDataChecked = false;
	private boolean isSent = false;
	/**
	 * A snapshot of isChecked, taken by FlycowSubTypeList.selectOk and put back by selectCancel.
	 */
	private boolean originCheck = false;

	public boolean isChecked = false;
	/**
	 * Package-private, so classes in this package can change it without calling setStatus.
	 */
	int status = APP_INSTALL_STATUS_INIT;

	public FileItem getFileItem() {
		return fileItem;
	}

	public void setFileItem(FileItem fileItem) {
		this.fileItem = fileItem;
	}

	public void setCheck(boolean check) {
		isChecked = check;

	}

	public boolean isChecked() {
		return isChecked;
	}

	public boolean getOriginCheck() {
		return originCheck;
	}

	public void setoriginCheck(boolean check) {
		originCheck = check;

	}

	public boolean isDir() {
		return isDir;
	}

	public void setIsDir(boolean check) {
		isDir = check;

	}

	public void setAppDataChecked(boolean check) {
		isAppDataChecked = check;
	}

	public boolean isAppDataChecked() {
		return isAppDataChecked;
	}

	public boolean isOrignAppDataChecked() {
		return orignAppDataChecked;
	}

	public void setOrignAppDataChecked(boolean check) {
		orignAppDataChecked = check;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	/**
	 * True only for INIT (0) and INSTALLING (1). It returns false for INSTALL_FAILED (3) as well
	 * as for success and both data-restore states.
	 */
	public boolean isAppNotInstalled() {
		return status == APP_INSTALL_STATUS_INIT ||
				status == APP_INSTALL_STATUS_INSTALLING;
	}

	public String getAppDataPath() {
		return appDataPath;
	}

	public void setAppDataPath(String appDataPath) {
		this.appDataPath = appDataPath;
	}

	public long getAppDataSize() {
		return appDataSize;
	}

	public void setAppDataSize(long appDataSize) {
		this.appDataSize = appDataSize;
	}

	public boolean isHasSdAppData() {
		return hasSdAppData;
	}

	public void setHasSdAppData(boolean hasSdAppData) {
		this.hasSdAppData = hasSdAppData;
	}
	public String getSdAppDataPath() {
		return sdAppDataPath;
	}

	public void setSdAppDataPath(String sdAppDataPath) {
		this.sdAppDataPath = sdAppDataPath;
	}

	public long getSdAppDataSize() {
		return sdAppDataSize;
	}

	public void setSdAppDataSize(long sdAppDataSize) {
		this.sdAppDataSize = sdAppDataSize;
	}

	public boolean isSent() {
		return isSent;
	}

	public void setSentStatus(boolean status) {
		isSent = status;
	}

	public boolean isApp32Cpu() {
		return isApp32Cpu;
	}

	public void setApp32Cpu(boolean app32Cpu) {
		isApp32Cpu = app32Cpu;
	}

}
