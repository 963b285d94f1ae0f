/*
 * Describes one entry in the transfer history: device, size, date, progress and the shared item.
 * Its role is FLYCOW_TYPE (0) by default or SHARE_TYPE (1). Items sort newest first by parsing
 * their "yyyy/MM/dd" date strings. clone builds a new item holding only the fields that copyValue
 * copies. Small helpers derive display text: a name with ".apk" added for type 4, and the file
 * suffix from the save path.
 */
package cn.dradaria.flycow.model;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.dradaria.flycow.common.model.FileItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class HistoryListItem  implements Comparable<HistoryListItem> {
	public static final int SHARE_TYPE = 1;
	public static final int FLYCOW_TYPE = 0;
	private int role = FLYCOW_TYPE;

	private long transferTime;
	private int transferStatus;

	// 是否支持断点续传，默认为false，不支持
	private boolean isBPTransfer = false;

	private long updateTime;
	private String deviceName;
	private long transferSize;
	/**
	 * Kept as text in the "yyyy/MM/dd" form that getTime parses. A string in any other form fails
	 * to parse and sorts as -1.
	 */
	private String transferDate;
	private float transferProgress;
	private int shareType = 0;
	private int shareItemType;
	private String shareItemName;
	private String shareItemSavePath;
	private int shareItemAmount;
	private int shareId;
	private List<FileItem> shareItems;
	private Drawable shareAppIcon;//图标

	public Drawable getShareAppIcon() {
		return shareAppIcon;
	}

	public void setShareAppIcon(Drawable shareAppIcon) {
		this.shareAppIcon = shareAppIcon;
	}
	/**
	 * Copies nine fields: role, device name, size, date, progress, breakpoint flag, update time,
	 * share type and share item type. Transfer time and status, share name, path, amount, id,
	 * items, icon and import status are left as they are on this object.
	 */
	public void copyValue(HistoryListItem historyItem) {
		role = historyItem.role;
		deviceName = historyItem.deviceName;
		transferSize = historyItem.transferSize;
		transferDate = historyItem.transferDate;
		transferProgress = historyItem.transferProgress;
		isBPTransfer = historyItem.isBPTransfer;
		updateTime = historyItem.updateTime;
		shareType = historyItem.shareType;
		shareItemType = historyItem.shareItemType;
	}

	/**
	 * Builds a new item and runs copyValue on it, so fields outside that list stay at their
	 * defaults; for example, shareItems is null and importStatus is 0.
	 */
	@Override
	public HistoryListItem clone() {
		HistoryListItem item = new HistoryListItem();
		item.copyValue(this);
		return item;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public long getTransferTime() {
		return transferTime;
	}

	public void setTransferTime(long transferTime) {
		this.transferTime = transferTime;
	}

	public int getTransferStatus() {
		return transferStatus;
	}

	public void setTransferStatus(int transferStatus) {
		this.transferStatus = transferStatus;
	}

	public boolean isBreakPointTransfer() {
		return isBPTransfer;
	}

	public void setBreakPointTransfer(boolean isSupport) {
		this.isBPTransfer = isSupport;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public long getTransferSize() {
		return transferSize;
	}

	public void setTransferSize(long transferSize) {
		this.transferSize = transferSize;
	}

	public String getTransferDate() {
		return transferDate;
	}

	public void setTransferDate(String transferDate) {
		this.transferDate = transferDate;
	}

	public float getTransferProgress() {
		return transferProgress;
	}

	public void setTransferProgress(float transferProgress) {
		this.transferProgress = transferProgress;
	}

	public int getShareType() {
		return shareType;
	}

	public void setShareType(int shareType) {
		this.shareType = shareType;
	}

	public int getShareItemType() {
		return shareItemType;
	}

	public void setShareItemType(int shareItemType) {
		this.shareItemType = shareItemType;
	}

	public String getShareItemName() {
		return shareItemName;
	}

	public void setShareItemName(String shareItemName) {
		this.shareItemName = shareItemName;
	}

	/**
	 * Type 4 turns a name "demo" into "demo.apk". Any other type returns the name unchanged.
	 */
	public String getShareItemDisplayName() {
		String itemName = "";
		switch (getShareItemType()) {
		case 4:
			// app items are shown with the .apk suffix
			itemName = getShareItemName() + ".apk";
			break;
		default:
			itemName = getShareItemName();
		}

		return itemName;
	}

	/**
	 * Takes everything from the last dot, dot included, so a save path ending in "a.tar.gz" gives
	 * ".gz". A null or empty path, or one with no dot, gives null.
	 */
	public String getShareItemSuffix() {
		String suffix = null;
		String savePath = getShareItemSavePath();
		if (!TextUtils.isEmpty(savePath)) {
			if (savePath.contains(".")) {
				suffix = savePath.substring(savePath.lastIndexOf("."));
			}
		}
		return suffix;
	}

	public int getShareItemAmount() {
		return shareItemAmount;
	}

	public void setShareItemAmount(int shareItemAmount) {
		this.shareItemAmount = shareItemAmount;
	}

	public int getShareId() {
		return shareId;
	}

	public void setShareId(int shareId) {
		this.shareId = shareId;
	}

	public List<FileItem> getShareItems() {
		return shareItems;
	}

	public void setShareItems(List<FileItem> shareItems) {
		this.shareItems = shareItems;
	}

	public String getShareItemSavePath() {
		return shareItemSavePath;
	}

	public void setShareItemSavePath(String shareItemSavePath) {
		this.shareItemSavePath = shareItemSavePath;
	}

	public int getImportStatus() {
		return importStatus;
	}

	public void setImportStatus(int importStatus) {
		this.importStatus = importStatus;
	}

	private int importStatus;

	/**
	 * Compares by day only, so two items from the same date return 0 and keep their relative order
	 * under a stable sort such as Collections.sort. Each call may parse each date string twice.
	 */
	@Override
	public int compareTo(HistoryListItem another) {
		// newer dates sort first
		if (getTime(transferDate) > getTime(another.transferDate)) {
			return -1;
		} else if (getTime(transferDate) < getTime(another.transferDate)) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * Creates a new SimpleDateFormat on each call, using the default time zone. A string that
	 * fails to parse has its stack trace printed and yields -1, which places it after any date
	 * with a larger millisecond value.
	 */
	private long getTime(String transDate) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");

		Date date = null;
		try {
			date = formatter.parse(transDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		long nodeTime = -1;
		if (date != null) {
			nodeTime = date.getTime();
		}
		return nodeTime;
	}
}
