/*
 * Holds one entry of the transfer list as a LitePal DataSupport record, with the peer device's
 * details, size, date, status, progress and the list of FileItems in the transfer. When
 * transferType is 31, the entry steps through that list one image at a time. setCurrImgItem sets
 * the current item and rebuilds the queue of remaining items and the running byte total,
 * startNextTransferingImg pops the next item, and hasNextTransferImg reports whether any remain.
 * In type 31 the name, path, suffix and pause position come from that current image; in every
 * other type they come from the first list item.
 */
package cn.dradaria.share.ui.list;

import android.text.TextUtils;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;

import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

import org.litepal.crud.DataSupport;

public class TransferListItem extends DataSupport implements Comparable<TransferListItem> {

    /**
     * These values are written into transferStatus by callers; nothing in this class reads or
     * checks them.
     */
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_PAUSED = 1;
    public static final int STATUS_TRANSFERING = 2;
    public static final int STATUS_COMPLETE = 3;
    public static final int STATUS_FAILED = 4;
    public static final int STATUS_RESEND = 5;

    private int role = 0;
    private String deviceImei;
    private String deviceName;
    private String deviceIpAddress;
    private long transferSize;
    private String transferDate;
    private float transferProgress;
    /**
     * Type 31 makes the name, path and pause-position accessors follow imgTransferingItem; type 4
     * makes getItemDisplayName add the file suffix.
     */
    private int transferType = 0;
    private int transferAmount = 0;
    private int transferStatus = 0;
    private String transferName;
    private int senderId;
    private int id;
    private List<FileItem> transferItems;
    private long transferTime = 0;
    private long completedSize;
    private int importStatus;
    private String fileSavePath;

    /**
     * Queue of the items after the current image; setRemainImgItems fills it and
     * startNextTransferingImg drains it from the front.
     */
    private LinkedList<FileItem> remainImgItems;
    private FileItem imgTransferingItem;
    /**
     * Sum of the sizes of every item taken so far, the current image included; setCurrImgItem sets
     * it and startNextTransferingImg adds to it.
     */
    private long totalImgTransferedSize = 0;
    /**
     * Last index passed to setCurrImgItem; a call with the same value does not rebuild the queue.
     */
    private int imgIndex = 0;

    private boolean isPaused = false;

    /**
     * Every pair compares equal, so a stable sort such as Collections.sort leaves entries in their
     * existing order.
     */
    @Override
    public int compareTo(TransferListItem arg) {
        return 0;
    }

    /**
     * Copies by plain assignment, so the lists and the current FileItem are shared with the
     * source, not duplicated; id, senderId, transferTime, completedSize and importStatus keep this
     * object's values.
     */
    public void copyValue(TransferListItem data) {
        this.role = data.role;
        this.deviceImei = data.deviceImei;
        this.deviceName = data.deviceName;
        this.deviceIpAddress = data.deviceIpAddress;
        this.transferSize = data.transferSize;
        this.transferDate = data.transferDate;
        this.transferProgress = data.transferProgress;
        this.transferType = data.transferType;
        this.transferAmount = data.transferAmount;
        this.transferStatus = data.transferStatus;
        this.transferName = data.transferName;
        this.transferItems = data.transferItems;

        this.remainImgItems = data.remainImgItems;
        this.imgTransferingItem = data.imgTransferingItem;
        this.totalImgTransferedSize = data.totalImgTransferedSize;
        this.imgIndex = data.imgIndex;
        this.isPaused = data.isPaused;
        this.fileSavePath = data.fileSavePath;
    }

    @Override
    public TransferListItem clone() {
        // The new object starts from defaults, so the fields that copyValue skips stay at their
        // defaults, for example id 0, whatever the source holds.
        TransferListItem ret = new TransferListItem();
        ret.copyValue(this);
        return ret;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIpAddress() {
        return deviceIpAddress;
    }

    public void setDeviceIpAddress(String deviceIpAddress) {
        this.deviceIpAddress = deviceIpAddress;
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

    public void setTransferDate(String date) {
        this.transferDate = date;
    }

    public float getTransferProgress() {
        return transferProgress;
    }

    public void setTransferProgress(float transferProgress) {
        this.transferProgress = transferProgress;
    }

    public int getTransferType() {
        return transferType;
    }

    public void setTransferType(int transferType) {
        this.transferType = transferType;
    }

    public int getTransferAmount() {
        return transferAmount;
    }

    public void setTransferAmount(int transferFileNum) {
        this.transferAmount = transferFileNum;
    }

    public int getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(int transferStatus) {
        this.transferStatus = transferStatus;
    }

    public String getTransferName() {
        // In type 31 the name is the current image's name, or null before any image is chosen;
        // transferName is ignored.
        if (31 == this.transferType) {
            return (imgTransferingItem != null) ? imgTransferingItem.getName() : null;
        }
        return this.transferName;
    }

    public void setTransferName(String name) {
        this.transferName = name;
    }

    public String getItemDisplayName() {
        String name;
        // Only type 4 adds the suffix: with the name "report" and a path of /a/report.pdf the
        // suffix is ".pdf", giving "report.pdf". A non-null name that already ends in the suffix,
        // or a non-null name with a null suffix, is returned unchanged.
        switch (getTransferType()) {
            case 4:
                if (getTransferName() != null
                        && (getTransferSuffix() == null
                        || getTransferName().endsWith(getTransferSuffix()))) {
                    name = getTransferName();
                } else {
                    name = getTransferName() + getTransferSuffix();
                }
                break;
            default:
                name = getTransferName();
                break;
        }
        return name;
    }

    public int getSenderId() {
        return senderId;
    }

    public void setSenderId(int senderId) {
        this.senderId = senderId;
    }

    public List<FileItem> getTransferItems() {
        return transferItems;
    }

    public void setTransferItems(List<FileItem> transferItems) {
        this.transferItems = transferItems;
    }

    /**
     * Clears and refills its own list, so later changes to the caller's list do not reach the
     * queue; items must not be null, because addAll reads it.
     */
    public void setRemainImgItems(LinkedList<FileItem> items) {
        if (remainImgItems == null) {
            remainImgItems = new LinkedList<FileItem>();
        }
        remainImgItems.clear();
        remainImgItems.addAll(items);
    }

    public LinkedList<FileItem> getRemainImgItems() {
        return remainImgItems;
    }

    /**
     * Does nothing when transferItems is null or empty; otherwise currIndex must be a valid
     * position, or get throws IndexOutOfBoundsException. The current item is always taken off the
     * queue and counted in the total, together with every item before it when currIndex is at
     * least 1.
     */
    public void setCurrImgItem(int currIndex) {
        if (transferItems != null && transferItems.size() > 0) {
            if (this.imgIndex != currIndex) {
                this.imgIndex = currIndex;
                // With sizes 10,20,30,40 and currIndex 2: current is the 30 item, three items are
                // removed (total 60, which includes the current one) and remain is [40]. With
                // index 0 only the current item goes, so remain is [20,30,40] and the total 10.
                imgTransferingItem = transferItems.get(currIndex);
                LinkedList<FileItem> remain = new LinkedList<FileItem>();
                remain.addAll(transferItems);
                totalImgTransferedSize = 0;
                // The extra removal when i reaches imgIndex - 1 takes the current item itself;
                // with index 1 and sizes 10,20,30,40, both 10 and 20 are removed, the total is 30
                // and the queue is [30,40].
                for (int i = 0; i < Math.max(this.imgIndex, 1); i++) {
                    FileItem first = remain.removeFirst();
                    this.totalImgTransferedSize += first.getSize();
                    if (i == this.imgIndex - 1) {
                        first = remain.removeFirst();
                        this.totalImgTransferedSize += first.getSize();
                    }
                }
                setRemainImgItems(remain);
            } else {
                // With the same index, the queue is rebuilt only when no current item exists yet,
                // and imgIndex starts at 0, so a first call with index 0 lands here. The total is
                // not reset on this path, so the sizes are added onto whatever value it already
                // held.
                if (imgTransferingItem == null) {
                    imgTransferingItem = transferItems.get(currIndex);
                    LinkedList<FileItem> remain = new LinkedList<FileItem>();
                    remain.addAll(transferItems);
                    for (int i = 0; i < Math.max(this.imgIndex, 1); i++) {
                        FileItem first = remain.removeFirst();
                        this.totalImgTransferedSize += first.getSize();
                        if (i == this.imgIndex - 1) {
                            first = remain.removeFirst();
                            this.totalImgTransferedSize += first.getSize();
                        }
                    }
                    setRemainImgItems(remain);
                }
            }
        }
    }

    public FileItem getImgTransferingItem() {
        return imgTransferingItem;
    }

    public void setImgTransferingItem(FileItem mCurrImgTransferingItem) {
        this.imgTransferingItem = mCurrImgTransferingItem;
    }

    /**
     * Moves the head of the queue into the current slot and adds its size to the total. With an
     * empty queue the current item becomes null and the total is unchanged; with no queue at all,
     * nothing happens.
     */
    public void startNextTransferingImg() {
        if (remainImgItems != null) {
            try {
                imgTransferingItem = remainImgItems.removeFirst();
            } catch (NoSuchElementException e) {
                ZLog.e("the last image element is null");
                imgTransferingItem = null;
            }
            if (imgTransferingItem != null) {
                totalImgTransferedSize += imgTransferingItem.getSize();
            }
        }
    }

    public boolean hasNextTransferImg() {
        return remainImgItems != null && !remainImgItems.isEmpty();
    }

    public int getImgIndex() {
        return imgIndex;
    }

    public void setImgIndex(int imgIndex) {
        this.imgIndex = imgIndex;
    }

    public long getTransferingImageSize() {
        return (imgTransferingItem != null) ? imgTransferingItem.getSize() : 0;
    }

    public long getTotalImgTransferedSize() {
        return this.totalImgTransferedSize;
    }

    public void setTotalImgTransferedSize(long totalImgTransferedSize) {
        this.totalImgTransferedSize = totalImgTransferedSize;
    }

    /**
     * Returns null when type 31 has no current image or another type has no items; otherwise
     * returns the path of that item.
     */
    public String getTransferPath() {
        String path = null;
        switch (transferType) {
            case 31:
                path = (imgTransferingItem != null) ? imgTransferingItem.getPath() : null;
                break;
            default:
                path = (transferItems != null && transferItems.size() > 0) ?
                        transferItems.get(0).getPath() : null;
                break;
        }
        return path;
    }

    /**
     * Takes everything from the last dot on, the dot included, so "/sdcard/a/photo.tar.gz" gives
     * ".gz"; a null, empty or dotless path gives null.
     */
    public String getTransferSuffix() {
        String path = getTransferPath();
        String suffix = null;
        if (!TextUtils.isEmpty(path) && path.contains(".")) {
            suffix = path.substring(path.lastIndexOf("."));
        }
        return suffix;
    }

    public void setPaused(boolean isPaused) {
        this.isPaused = isPaused;
    }

    public boolean isPaused() {
        return isPaused;
    }

    /**
     * Writes into the same FileItem that getPausePosition reads, chosen by type as in
     * getTransferPath; when there is no such item, the value is dropped.
     */
    public void setPausePosition(long pausePosition) {
        switch (transferType) {
            case 31:
                if (imgTransferingItem != null) {
                    imgTransferingItem.setPausePosition(pausePosition);
                }
                break;
            default:
                if (transferItems != null && transferItems.size() > 0) {
                    FileItem item = transferItems.get(0);
                    item.setPausePosition(pausePosition);
                }
                break;
        }
    }

    /**
     * -1 means there is no item to read from; otherwise the item's stored position is returned as
     * it is.
     */
    public long getPausePosition() {
        long pausePosition = -1;
        switch (transferType) {
            case 31:
                pausePosition = (imgTransferingItem != null) ? imgTransferingItem.getPausePosition()
                        : -1;
                break;
            default:
                if (transferItems != null && transferItems.size() > 0) {
                    FileItem item = transferItems.get(0);
                    pausePosition = item.getPausePosition();
                }
                break;
        }
        return pausePosition;
    }

    public long getCompletedSize() {
        return completedSize;
    }

    public void setCompletedSize(long completedSize) {
        this.completedSize = completedSize;
    }

    public int getImportStatus() {
        return importStatus;
    }

    public void setImportStatus(int status) {
        importStatus = status;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    @Override
    public String toString() {
        // Device address, progress, file items and save paths are left out of the text.
        String description = "id=" + id + ",role=" + role + ",deviceName=" + deviceName + ","
                + "transferType=" + transferType + ",transferName=" + transferName +
                ",transferStatus=" + transferStatus + ",transferDate=" + transferDate
                + ",transferSize=" + transferSize + ",transferAmount=" + transferAmount
                + ",senderId=" + senderId + ",isPaused=" + isPaused;
        return description;
    }

    public long getTransferTime() {
        return transferTime;
    }

    public void setTransferTime(long time) {
        transferTime = time;
    }
}
