/*
 * Holds a list of app data paths, a list of directory sizes and a boolean flag as a ConfigFile
 * record. The getters hand out the live lists, and the setters replace the references without
 * copying, so edits made on either side change this object.
 */
package cn.dradaria.flycow.controller.client;

import java.util.ArrayList;
import java.util.List;

public class AppDownloadInfoList extends ConfigFile {
	private List<String> mAppDataPathList = new ArrayList<String>();
	private List<Long> mAppDataDirSize = new ArrayList<Long>();
	/**
	 * Stays false until its setter is called; toString reports it with both lists.
	 */
	private boolean mHasWechatDataFlag = false;

	// 获得mHasWechatDataFlag
	public boolean getHasWechatDataFlag() {
		return mHasWechatDataFlag;
	}

	// 设置mHasWechatDataFlag
	public void setHasWechatDataFlag(boolean mHasWechatDataFlag) {
		this.mHasWechatDataFlag = mHasWechatDataFlag;
	}

	/**
	 * 返回mAppDataPathList
	 */
	public List<String> getAppDataPathList() {
		return mAppDataPathList;
	}

	public void setAppDataPathList(List<String> mAppDataPathList) {
		this.mAppDataPathList = mAppDataPathList;
	}

	public List<Long> getAppDataDirSize() {
		return mAppDataDirSize;
	}

	public void setAppDataDirSize(List<Long> mAppDataDirSize) {
		this.mAppDataDirSize = mAppDataDirSize;
	}

	@Override
	public String toString() {
		return "AppDownloadInfoList [mAppDataPathList=" + mAppDataPathList + ", mAppDataDirSize=" + mAppDataDirSize + ", mHasWechatDataFlag=" + mHasWechatDataFlag + "]";
	}

}
