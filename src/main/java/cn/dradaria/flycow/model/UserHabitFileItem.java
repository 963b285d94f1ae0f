/*
 * Holds one row of a selectable list: a file item with its icon, title, subtitle and the checked,
 * originally-checked and supported flags. copyTo pushes the file item, check state, icon and both
 * texts into another instance, leaving its isOriginCheck and isSupport untouched.
 */
package cn.dradaria.flycow.model;

import cn.dradaria.flycow.common.model.FileItem;

public class UserHabitFileItem {
	private FileItem fileItem;
	private int icon;
	private String title;
	private String subTitle;
	private boolean isOriginCheck = false;
	private boolean isCheck = false;
	private boolean isSupport = false;

	public FileItem getFileItem() {
		return fileItem;
	}

	public void setFileItem(FileItem fileItem) {
		this.fileItem = fileItem;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public boolean isCheck() {
		return isCheck;
	}

	public void setCheck(boolean isCheck) {
		this.isCheck = isCheck;
	}

	public boolean isOriginCheck() {
		return isOriginCheck;
	}

	public void setOriginCheck(boolean isOriginCheck) {
		this.isOriginCheck = isOriginCheck;
	}

	public boolean isSupport() {
		return isSupport;
	}

	public void setSupport(boolean isSupport) {
		this.isSupport = isSupport;
	}

	/**
	 * The FileItem reference is shared with uif, so both rows point at the same object afterwards.
	 */
	public void copyTo(UserHabitFileItem uif) {
		uif.setFileItem(this.getFileItem());
		uif.setCheck(this.isCheck);
		uif.setIcon(this.getIcon());
		uif.setSubTitle(this.getSubTitle());
		uif.setTitle(this.getTitle());
	}
	
	@Override
	public String toString() {
		return "UserHabitFileItem [fileItem=" + fileItem + ", icon=" + icon
				+ ", title=" + title + ", subTitle=" + subTitle + ", isCheck="
				+ isCheck + ", isSupport=" + isSupport + "]";
	}

	
}
