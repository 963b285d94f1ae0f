/*
 * Keeps an ordered list of DownloadItems, each a FileItem plus a status, stored as a ConfigFile.
 * init fills the list from a DownloadTaskQueue in a fixed type order and writes it to disk.
 * Workers then take items with pop or pop(path), peek with getNextPopOne, and move statuses with
 * push, the reset methods, cancelAll and setStatus. getFailItems reports failed or
 * permission-blocked items, and genTaskQueue builds the queue that init consumes.
 */
package cn.dradaria.flycow.controller.client;

import android.content.Context;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.permission.PermissionUtil;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadQueue extends ConfigFile {
    /**
     * Not serialized; init, setStatus and getFailItems all use it, so call setContext before them.
     */
    @JSONField(serialize = false)
    Context mContext;
	List<DownloadItem> fileItems = new ArrayList<DownloadItem>();

    @JSONField(serialize = false)
    public void setContext(Context ctx) {
        mContext = ctx;
    }

    /**
     * Returns the first item whose path's String.hashCode equals the argument, or null.
     */
    public DownloadItem findWithHashCode(int hashCode) {
        for (DownloadItem item : fileItems) {
            if (item.getFileitem().getPath().hashCode() == hashCode) {
                return item;
            }
        }
        return null;
    }

	public List<DownloadItem> getFileItems() {
		return fileItems;
	}

	public void setFileItems(List<DownloadItem> fileItems) {
		this.fileItems = fileItems;
	}

    public void clear() {
        fileItems.clear();
    }

    /**
     * A null queue leaves the list empty and skips the disk write. Otherwise each FileItem of each
     * kept type becomes a new S_WAITING item, and syncToDisk then saves the list.
     */
    public List<DownloadItem> init(DownloadTaskQueue queue) {
        fileItems.clear();
        if (queue == null) {
            return fileItems;
        }
        ConcurrentHashMap<Integer, DownloadTypeList> q = queue
                .getTaskMap();
        if (q != null) {
            Set<Integer> keys = ((AbstractMap<Integer, DownloadTypeList>) q).keySet();
            LinkedList<Integer> keyList = new LinkedList<Integer>();
            // concurrenthashset is not keep order.
            // must sort to keep order.
            keyList.addAll(keys);
            sortList(keyList);
            for (Integer type : keyList) {
                DownloadTypeList u = queue.get(type);
                List<FileItem> list = u.getList();
                for (FileItem item : list) {
                    DownloadItem di = new DownloadItem();
                    di.setFileitem(item);
                    fileItems.add(di);
                }
            }
        }
        syncToDisk(mContext);
        return fileItems;
    }

	/**
	 * Rewrites keyList in place into the fixed order 4, 5, 1, 2, 100, 30, 32, 31, 33, 10. Other
	 * keys are dropped, so their items never reach fileItems; for example, keys {10, 1, 4} become
	 * [4, 1, 10].
	 */
	private void sortList(LinkedList<Integer> keyList) {
		LinkedList<Integer> sorted = new LinkedList<Integer>();
		if (keyList.contains(4)) {
			sorted.add(4);
		}
		if (keyList.contains(5)) {
			sorted.add(5);
		}
		if (keyList.contains(1)) {
			sorted.add(1);
		}
		if (keyList.contains(2)) {
			sorted.add(2);
		}
		if (keyList.contains(100)) {
			sorted.add(100);
		}
		if (keyList.contains(30)) {
			sorted.add(30);
		}
		if (keyList.contains(32)) {
			sorted.add(32);
		}
		if (keyList.contains(31)) {
			sorted.add(31);
		}
		if (keyList.contains(33)) {
			sorted.add(33);
		}
		if (keyList.contains(10)) {
			sorted.add(10);
		}

		keyList.clear();
		for (Integer key : sorted) {
			keyList.add(key);
		}
	}

	public int getTaskSize() {
		return fileItems.size();
	}

	/**
	 * Marks the first S_WAITING item S_DOWNLOADING and returns it, or returns null. With statuses
	 * [SUCCESS, WAITING, WAITING] the call gives the second item and the next call gives the
	 * third. This change is not written to disk; only init and setStatus call syncToDisk.
	 */
	public synchronized DownloadItem pop() {
		if (fileItems.size() == 0) {
			ZLog.w("nubia", "DownloadQueue is empty.");
			return null;
		}
		for (DownloadItem item : fileItems) {
			if (item.getStatus() == DownloadItem.S_WAITING) {
				item.setStatus(DownloadItem.S_DOWNLOADING);
				return item;
			}
		}
		return null;
	}

	/**
	 * Same effect as resetDownloadingToWait, but synchronized and logged when the list is empty.
	 */
	public synchronized void resetStatus() {
		if (fileItems.size() == 0) {
			ZLog.i("nubia", "DownloadQueue is empty.");
			return;
		}
		for (DownloadItem item : fileItems) {
			if (item.getStatus() == DownloadItem.S_DOWNLOADING) {
				item.setStatus(DownloadItem.S_WAITING);
			}
		}
	}

	/**
	 * Success, fail and cancel count as finished; an empty list gives false.
	 */
	public synchronized boolean hasUncompletedDownloadItem() {
		if (fileItems.size() == 0) {
			ZLog.w("nubia", "DownloadQueue is empty.");
			return false;
		}
		for (DownloadItem item : fileItems) {
			if (item.getStatus() == DownloadItem.S_DOWNLOADING
					|| item.getStatus() == DownloadItem.S_WAITING) {
				ZLog.i(
						"DownloadQueue hasUncompletedDownloadItem -> "
								+ item);
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the item pop would take next, without changing its status.
	 */
	public synchronized DownloadItem getNextPopOne() {
		if (fileItems.size() == 0) {
			ZLog.w("nubia", "DownloadQueue is empty.");
			return null;
		}
		for (DownloadItem item : fileItems) {
			if (item.getStatus() == DownloadItem.S_WAITING) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Compares against the trimmed stored path and resets the first match to S_WAITING, whatever
	 * its status.
	 */
	public synchronized boolean push(String path) {
		if (path == null) {
			return false;
		}
		if (fileItems.size() == 0) {
			return false;
		}
		for (DownloadItem item : fileItems) {
			if (path.equals(item.getFileitem().getPath().trim())) {
				item.setStatus(DownloadItem.S_WAITING);
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches the exact, untrimmed path and claims the item whatever its current status.
	 */
	public synchronized DownloadItem pop(String path) {
		if (path == null) {
			ZLog.w("nubia", "input path is empty.");
			return null;
		}
		if (fileItems.size() == 0) {
			ZLog.w("nubia", "DownloadQueue is empty.");
			return null;
		}
		for (DownloadItem item : fileItems) {
			if (path.equals(item.getFileitem().getPath())) {
				item.setStatus(DownloadItem.S_DOWNLOADING);
				return item;
			}
		}
		return null;
	}

    /**
     * S_FAIL goes to S_DOWNLOADING, not S_WAITING, so pop skips these items; this method and the
     * next two are not synchronized.
     */
    public void resetFailToDownloading() {
        for (DownloadItem item : fileItems) {
            if (item.getStatus() == DownloadItem.S_FAIL) {
                item.setStatus(DownloadItem.S_DOWNLOADING);
            }
        }
    }

    public void resetDownloadingToWait() {
        for (DownloadItem item : fileItems) {
            if (item.getStatus() == DownloadItem.S_DOWNLOADING) {
                item.setStatus(DownloadItem.S_WAITING);
            }
        }
    }

    /**
     * Items in S_SUCCESS or S_FAIL keep their status.
     */
    public void cancelAll() {
        for (DownloadItem item : fileItems) {
            if (item.getStatus() == DownloadItem.S_DOWNLOADING || item.getStatus() == DownloadItem.S_WAITING) {
                item.setStatus(DownloadItem.S_CANCEL);
            }
        }
    }

    /**
     * The only status change here that is followed by syncToDisk.
     */
    public void setStatus(DownloadItem item, int status) {
        item.setStatus(status);
        syncToDisk(mContext);
    }

    /**
     * Excluded from fastjson so serialization never runs it, since it renames FileItems and needs
     * mContext.
     */
    @JSONField(serialize = false)
    public List<FileItem> getFailItems() {
        List<FileItem> failItems = new ArrayList<FileItem>();
        for (DownloadItem item : fileItems) {
            if (item.getStatus() == DownloadItem.S_FAIL) {
                failItems.add(item.getFileitem());
            } else {
            	// items of type 100 are classified by their sub type
            	int currentType = item.getFileitem().getType()
    					== 100 ? item.getFileitem()
    					.getSubType() : item.getFileitem().getType();
                // Items not marked S_FAIL are also listed when their effective type is 5, 1, 2 or
                // 13 and PermissionUtil denies that type. For example, type 100 with subtype 1 and
                // status S_SUCCESS gives currentType 1, and the item is listed if that permission
                // is not granted.
                if ((currentType == 5
                		|| currentType == 1
                		|| currentType == 2
                		|| currentType == 13 )
                		&& !PermissionUtil.isAllowPermissionForType(mContext, currentType)) {
                	ZLog.i("data is transfer success but not permission granted:"+item.getFileitem().getType()+"--"+item.getFileitem().getSubType());
                	// The display name is overwritten on the stored FileItem itself; type 13 keeps
                	// its name.
                	switch (currentType) {
    				case 5:
    					item.getFileitem().setName(mContext.getResources().getString(R.string.str_contact));
    					failItems.add(item.getFileitem());
    					break;
    				case 1:
    					item.getFileitem().setName(mContext.getResources().getString(R.string.str_sms));
    					failItems.add(item.getFileitem());
    					break;
    				case 2:
    					item.getFileitem().setName(mContext.getResources().getString(R.string.str_calllog));
    					failItems.add(item.getFileitem());
    					break;
    				case 13:
    					failItems.add(item.getFileitem());
    					break;
    				default:
    					break;
    				}
                }
            }
        }
        return failItems;
    }

    /**
     * Passes each item to addTask in list order; an empty list gives an empty queue.
     */
    public static DownloadTaskQueue genTaskQueue(List<FileItem> changeItems) {
        DownloadTaskQueue queue = new DownloadTaskQueue();
        for (FileItem item : changeItems) {
            queue.addTask(item);
        }
        ZLog.d("resend" ,"genTaskQueue: " + queue);
        return queue;
    }
}
