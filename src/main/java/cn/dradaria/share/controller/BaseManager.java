/*
 * Tracks file-transfer progress in static state shared by every instance: one synchronized list of
 * all task items, a map of paused items keyed by id, and running byte totals. addToTaskList,
 * removeFromWholeTask and addToWholeTask keep sTotalFileSum in step as items are queued, paused
 * and resumed, while checkSize recomputes both totals from the list. Most instance methods are
 * empty hooks for subclasses, and clearData resets the shared state to STATUS_START.
 * SenderCallback and ReceiverCallback declare the progress and list updates an implementer
 * receives.
 */
package cn.dradaria.share.controller;

import android.content.Context;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.share.ui.list.TransferListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BaseManager {

    public static final int REQUEST_CODE_SEND = 1;
    public static final int REQUEST_CODE_PAUSE = 2;
    public static final int REQUEST_CODE_CONTINUE = 3;
    public static final int REQUEST_CODE_STOP = 4;
    public static final int REQUEST_CODE_ERROR = 5;

    protected Context mApplicationContext;

    /**
     * Per-instance lists, unlike the static task list; clearData empties them together with the
     * static state.
     */
    protected LinkedList<TransferListItem> sCurrTaskLinkedList = new LinkedList<TransferListItem>();

    protected LinkedList<TransferListItem> sSuccessLinkedList = new LinkedList<TransferListItem>();

    /**
     * Newest items are inserted at index 0. Collections.synchronizedList locks single calls only,
     * so iteration must hold the list's lock, as checkSize, hasTaskPaused and isAllTaskComplete
     * do.
     */
    private static List<TransferListItem> sAllTaskLinkedList = Collections
            .synchronizedList(new ArrayList<TransferListItem>());

    /**
     * Bytes already transferred; replaced by checkSize and grown by addTransferedFileSum.
     */
    private static long sTotalTransferedFileSum = 0;

    /**
     * Expected total bytes. addToTaskList and the pause and resume methods leave out items held in
     * sAllPausedTask, but checkSize overwrites it with the size of every listed item.
     */
    private static long sTotalFileSum = 0;

    /**
     * Items kept out of sTotalFileSum, keyed by item id; a ConcurrentHashMap, so single reads and
     * writes need no outside lock.
     */
    private static ConcurrentHashMap<Integer, TransferListItem> sAllPausedTask = new ConcurrentHashMap<Integer, TransferListItem>();

    // record the total count in a task
    private static int sTotalItemCount = 0;

    // record the current handle item count in a task
    private static int sCurrentItemCount = 0;

    /**
     * Holds one of the STATUS_ constants; being static, every manager shares it.
     */
    private static int sStatus = 0;

    // init
    public static final int STATUS_START = 0;

    public static final int STATUS_COMPLETE = 1;

    public static final int STATUS_TRANSFERING = 2;

    public static final int STATUS_FAILED = 3;

    public static boolean mInsufficientSpace = false;

    /** MB that the last refused list needed beyond the free space. */
    public static float mInsufficientSize = 0;

    /**
     * Every item's size goes into the total whatever its status, and items with status 3 also
     * count as transferred. For example, items of 100 (status 3), 50 (status 1) and 30 (status 2)
     * give a total of 180 and a transferred sum of 100. The branches differ otherwise only in what
     * they log.
     */
    public static void checkSize() {
        long totalSize = 0;
        long transferedSizee = 0;
        if (sAllTaskLinkedList != null) {
            synchronized (sAllTaskLinkedList) {
                for (TransferListItem item : sAllTaskLinkedList) {
                    ZLog.i("listSize = " + sAllTaskLinkedList.size()
                            + " item = " + item.toString());
                    if (1 == item.getTransferStatus() || 4 == item.getTransferStatus()) {
                        ZLog.i("failed and paused totalSize = " + totalSize + " + itemSize("
                                + item.getTransferSize() + ")");
                        totalSize += item.getTransferSize();
                    } else if (item.getTransferStatus() == 3) {
                        ZLog.i("totalSize = " + totalSize + " + itemSize("
                                + item.getTransferSize() + ")");
                        totalSize += item.getTransferSize();
                        ZLog.i("transferedSizee = " + transferedSizee + " + itemSize("
                                + item.getTransferSize() + ")");
                        transferedSizee += item.getTransferSize();
                    } else {
                        ZLog.i("totalSize = " + totalSize + " + itemSize("
                                + item.getTransferSize() + ")");
                        totalSize += item.getTransferSize();
                    }
                }
            }
        }

        ZLog.i("total(sTotalFileSum):" + totalSize + ",size:" + transferedSizee);
        // Both totals are replaced, dropping any bytes added through addTransferedFileSum since
        // the last call.
        sTotalFileSum = totalSize;
        sTotalTransferedFileSum = transferedSizee;
    }

    /**
     * Returns true at the first item with status 1; an empty list gives false.
     */
    public static boolean hasTaskPaused() {
        boolean hasTaskPaused = false;
        if (sAllTaskLinkedList == null) {
            hasTaskPaused = false;
        }

        synchronized (sAllTaskLinkedList) {
            for (TransferListItem item : sAllTaskLinkedList) {
                if (1 == item.getTransferStatus()) {
                    ZLog.i("itemId = " + item.getId() + " itemName = "
                            + item.getTransferName() + " this task has paused!");
                    hasTaskPaused = true;
                    break;
                }
            }
        }
        ZLog.i("hasTaskPaused", "hasTaskPaused:" + hasTaskPaused);
        return hasTaskPaused;
    }

    public static void setStatus(int status) {
        sStatus = status;
    }

    public static int getStatus() {
        return sStatus;
    }

    public static List<TransferListItem> getTaskList() {
        return sAllTaskLinkedList;
    }

    /**
     * Taken from the list size, not from sTotalItemCount.
     */
    public static int getTotalItemCount() {
        return sAllTaskLinkedList.size();
    }

    public static int getCurrentItemCount() {
        return sCurrentItemCount;
    }

    public static long getTotalFileSum() {
        return sTotalFileSum;
    }

    public static long getTotalTransferedFileSum() {
        return sTotalTransferedFileSum;
    }

    /**
     * Clamped to the list size: with 3 items, a fourth completion still leaves the count at 3.
     */
    public static void notifyItemComplete() {
        sCurrentItemCount++;
        if (sCurrentItemCount > sAllTaskLinkedList.size()) {
            sCurrentItemCount = sAllTaskLinkedList.size();
        }
    }

    public static void initStatus() {
        sStatus = STATUS_START;
    }

    public static void setFinalStatus(int status) {
        sStatus = status;
    }

    public static boolean getInsufficientSpace() {
        return mInsufficientSpace;
    }

    public static void setInsufficientSpace(boolean insufficientSpace) {
        BaseManager.mInsufficientSpace = insufficientSpace;
    }

    public static void addTransferedFileSum(long size) {
        sTotalTransferedFileSum += size;
    }

    /**
     * Complete means no item has status 0 or 2; null items are skipped and an empty list counts as
     * complete.
     */
    public static boolean isAllTaskComplete() {
        if (sAllTaskLinkedList != null) {
            synchronized (sAllTaskLinkedList) {
                for (TransferListItem item : sAllTaskLinkedList) {
                    if (item != null
                            && (item.getTransferStatus() == 0 || 2 == item
                                    .getTransferStatus())) {
                        return false;
                    }
                }
                return true;
            }
        }
        return true;
    }

    public static void addToTaskList(LinkedList<TransferListItem> itemList) {
        if (null != itemList) {
            // A negative total is reset to zero before any new sizes are added.
            if (sTotalFileSum < 0) {
                sTotalFileSum = 0;
            }
            Iterator<TransferListItem> iterator = itemList.iterator();
            while (iterator.hasNext()) {
                TransferListItem item = iterator.next();
                // Inserting each item at index 0 reverses itemList: [a, b, c] ends up as c, b, a
                // at the head of the list.
                sAllTaskLinkedList.add(0, item);// push
                ZLog.i("add item to tasklist item = " + item.toString());
                // Items arriving with status 1 or 4 are recorded as paused and not counted, so a
                // later addToWholeTask adds their size exactly once.
                if (item.getTransferStatus() == 1
                        || item.getTransferStatus() == 4) {
                    ZLog.i("put to sAllPausedTask id = " + item.getId());
                    sAllPausedTask.put(item.getId(), item);
                } else {
                    ZLog.i("addToTaskList", "totalSize = " + sTotalFileSum
                            + " + itemSize(" + item.getTransferSize() + ")");
                    sTotalFileSum += item.getTransferSize();
                }
            }
        }
    }

    /**
     * Records the item as paused only if its id is absent, and then subtracts its size from sTotalFileSum.
     * removeItem must be non-null, because its id is read before any check.
     */
    public static void removeFromWholeTask(TransferListItem removeItem) {
        ZLog.i("containsKey:" + sAllPausedTask.containsKey(removeItem.getId()) + "(should be false)"
                + ", totalFileSum = " + sTotalFileSum
                + ", should remove itemSize = " + removeItem.getTransferSize());
        // The containsKey guard means repeated calls for the same id subtract its size only once,
        // until addToWholeTask takes the id out again.
        if (sAllPausedTask != null
                && !sAllPausedTask.containsKey(removeItem.getId())) {
            sAllPausedTask.put(removeItem.getId(), removeItem);
            ZLog.i(
                    "removeFromWholeTask",
                    "totalSize = " + sTotalFileSum
                            + " - removeItemSize("
                            + removeItem.getTransferSize()
                            + ")"
                            + " put to sAllPausedTask id = "
                            + removeItem.getId());
            sTotalFileSum -= removeItem.getTransferSize();
        }
    }

    /**
     * Mirror of removeFromWholeTask: only an id present in sAllPausedTask is removed and its size
     * added back, so pausing and then resuming a 40-byte item leaves the total unchanged. addItem
     * must be non-null.
     */
    public static void addToWholeTask(TransferListItem addItem) {
        if (sAllPausedTask != null
                && sAllPausedTask.containsKey(addItem.getId())) {
            sAllPausedTask.remove(addItem.getId());
            ZLog.i("addToWholeTask",
                    "totalSize = " + sTotalFileSum
                            + " + itemSize(" + addItem.getTransferSize() + ")"
                            + " remove from sAllPausedTask id = "
                            + addItem.getId());
            sTotalFileSum += addItem.getTransferSize();
            ZLog.i("added sTotalFileSum = " + sTotalFileSum);
        }
    }

    public void setTaskList(LinkedList<TransferListItem> itemList) {
    }

    /**
     * Only status 2 counts as transferring; a null item gives false.
     */
    public boolean isCurrentlyTransferingItem(TransferListItem item) {
        if (null != item
                && 2 == item.getTransferStatus()) {
            return true;
        }
        return false;
    }

    public void updateTransfer(TransferListItem transferItem, int status,
            long currentTransferedSize) {
    }

    public void pauseTransferItem(TransferListItem item) {
    }

    public void continueTransferItem(TransferListItem item) {
    }

    public static interface SenderCallback {
        public void updateSending(int status, int position, int positon);

        public void updateTotalProgress();

        public void updateSendList();
    }

    public static interface ReceiverCallback {
        public void updateReceiving(int status, int position, int positon);

        public void updateTotalProgress();

        public void updateReceiveList();
    }

    /**
     * Resets the per-instance lists and all shared static state, so every manager sees the cleared
     * data, then returns the status to STATUS_START; mInsufficientSpace is left as it was.
     */
    public void clearData() {
        ZLog.i(">>>>>>clearData!");
        sCurrTaskLinkedList.clear();
        sAllTaskLinkedList.clear();

        sAllPausedTask.clear();

        sSuccessLinkedList.clear();
        sTotalItemCount = 0;
        sCurrentItemCount = 0;
        sTotalTransferedFileSum = 0;
        sTotalFileSum = 0;
        initStatus();
    }
}
