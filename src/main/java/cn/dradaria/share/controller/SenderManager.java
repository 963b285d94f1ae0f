/*
 * Runs the sending side of a transfer as a single shared instance. It gathers items into a growing
 * list, sends the current batch or a single continued item to the receiver through SenderClient,
 * and takes progress back through updateTransfer, which saves each item and tells SenderCallback
 * listeners. EventBus gets status messages when a batch is added and when every task is done.
 * setAddress must run before any request, because both addresses are checked first; nextResponse
 * moves the head of the current batch onto the base-class success list.
 */
package cn.dradaria.share.controller;

import android.content.Context;
import android.text.TextUtils;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.ui.list.TransferListItem;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SenderManager extends BaseManager {
    private static final String TAG = "SenderManager";
    private static SenderManager mInstance;

    /**
     * A CopyOnWriteArrayList, so a listener that registers or unregisters while updateTransfer
     * loops does not disturb that loop.
     */
    private List<SenderCallback> mSenderCallbacks;
    /**
     * Bytes done on the item in flight; updateTransfer resets it to 0 at status 1, 3 or 4 and sets
     * it to currents otherwise.
     */
    public static long sSenderSize = 0;

    private String mReceiverAddress;
    private String mSenderAddress;
    /**
     * Gathers every batch for the session and is emptied only by clean; pauseOtherTransferingItem
     * and notifyDisconnected scan it.
     */
    private LinkedList<TransferListItem> mSendTaskList = new LinkedList<TransferListItem>();

    private SenderManager(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    public static SenderManager getInstance(Context context) {
        synchronized (SenderManager.class) {
            if (mInstance == null) {
                mInstance = new SenderManager(context.getApplicationContext());
            }
            return mInstance;
        }
    }

    @Override
    public void setTaskList(LinkedList<TransferListItem> taskList) {
        sCurrTaskLinkedList = taskList;
        mSendTaskList.addAll(taskList);
        addToTaskList(taskList);
        notifyAddTask();
        if (mSenderCallbacks != null) {
            for (SenderCallback cb : mSenderCallbacks) {
                cb.updateSendList();
            }
        }
    }

    public void setReconnectTaskList(LinkedList<TransferListItem> taskList) {
        sCurrTaskLinkedList = taskList;
        mSendTaskList.addAll(taskList);
        addToTaskList(taskList);
    }

    /**
     * Matches on the local getId, unlike the receiver side, which matches on the sender-assigned
     * id.
     */
    public TransferListItem getTaskById(int itemId) {
        if (mSendTaskList == null) {
            return null;
        }
        for (TransferListItem item : mSendTaskList) {
            if (itemId == item.getId()) {
                return item;
            }
        }
        return null;
    }

    public void registerSenderCallback(SenderCallback cb) {
        if (mSenderCallbacks == null) {
            mSenderCallbacks = new CopyOnWriteArrayList<SenderCallback>();
        }
        if (!mSenderCallbacks.contains(cb)) {
            mSenderCallbacks.add(cb);
        }
    }

    public void unRegisterSenderCallback(SenderCallback cb) {
        if (mSenderCallbacks != null && mSenderCallbacks.contains(cb)) {
            mSenderCallbacks.remove(cb);
        }
    }

    public void clean() {
        clearData();
        mSendTaskList.clear();
        if (mSenderCallbacks != null && mSenderCallbacks.size() <= 0) {
            mSenderCallbacks = null;
        }
    }

    /**
     * Sends the whole current batch in one request; it needs a non-empty batch and both addresses,
     * and returns quietly otherwise.
     */
    public void startRequestFileList(int requestCode) {
        if (sCurrTaskLinkedList.isEmpty()) {
            ZLog.i(TAG, "sCurrTaskLinkedList is empty!!");
            return;
        }
        if (TextUtils.isEmpty(mReceiverAddress) || TextUtils.isEmpty(mSenderAddress)) {
            ZLog.i(TAG, "The Address is empty!!");
            return;
        }
        SenderClient client = new SenderClient(sCurrTaskLinkedList, mSenderAddress, mReceiverAddress, this, requestCode);
        client.sendRequest();
    }

    public void startContinueRequest(TransferListItem item) {
        // setAddress must have run first, because the fields are used directly here rather than
        // through TextUtils.
        if (mReceiverAddress.isEmpty() || mSenderAddress.isEmpty()) {
            ZLog.i(TAG, "The Address is empty!!");
            return;
        }
        LinkedList<TransferListItem> sFileInfos = new LinkedList<TransferListItem>();
        sFileInfos.add(item);
        // Code 3 sends this one item as the body with no listener, so a failure here does not
        // change its status.
        SenderClient client = new SenderClient(sFileInfos, mSenderAddress, mReceiverAddress, this, 3);
        client.sendRequest();
    }

    public void setAddress(String receiverAddress, String senderAddress) {
        // the given receiver address is ignored; the peer IP of the current Wi-Fi link is used
        mReceiverAddress = WifiStateUtils.getOppositeIp();
        mSenderAddress = senderAddress;
    }

    public String getReceiverAddress() {
        return mReceiverAddress;
    }

    public void nextResponse() {
        // getFirst throws NoSuchElementException on an empty list, so this needs at least one item
        // left in the current batch.
        final TransferListItem first = sCurrTaskLinkedList.getFirst();
        sSuccessLinkedList.add(first);
        sCurrTaskLinkedList.removeFirst();
    }

    @Override
    public void updateTransfer(TransferListItem transferItem, int status, long currents) {
        int percent;
        long totalSize = transferItem.getTransferSize();
        if (totalSize == 0 && currents == 0) {
            if (status != 3) {
                return;
            } else {
                percent = 100;
            }
        } else {
            if (0 == totalSize) {
                return;
            }
            // Example: currents 300 of total 1200 gives 25.0, which rounds to 25; anything past
            // total is held at 100.
            float p = ((float) currents) / ((float) totalSize) * 100;
            percent = Math.round(p);
            if (percent > 100) {
                percent = 100;
            }
        }
        ZLog.d(">>>>>>item hasTransferred = " + currents + ", totalSize = " + totalSize + ", set transfer Status to " + status);
        transferItem.setTransferStatus(status);
        int progress = (int) transferItem.getTransferProgress();
        // Progress only goes up: a stored 80 stays when a later report works out to 50.
        if (percent > progress) {
            transferItem.setTransferProgress(percent);
        }
        transferItem.setCompletedSize(currents);
        transferItem.update(transferItem.getId());
        // 3: complete, 4: failed, 1: paused
        if (status == 3 || status == 4 || status == 1) {
            if (1 == status || status == 4) {
                removeFromWholeTask(transferItem);
                ZLog.d("jc", "remove Paused Item size = " + transferItem.getTransferSize());
            }
            if (3 == status) {
                addTransferedFileSum(transferItem.getTransferSize());
                notifyItemComplete();
            }
            sSenderSize = 0;
            ZLog.d("jc", "sReceiverSize is set to 0");
            // When everything is done, a status 1 event is posted and the final status is set to
            // 1.
            if (isAllTaskComplete()) {
                notifyTransferItem(1);
                setFinalStatus(1);
            }
        } else {
            sSenderSize = currents;
            ZLog.d("jc", "sSenderSize = " + sSenderSize + " which should = " + currents);
        }
        if (mSenderCallbacks != null) {
            for (SenderCallback cb : mSenderCallbacks) {
                cb.updateSending(transferItem.getId(), status, percent);
                cb.updateTotalProgress();
            }
        }
    }

    public void setTrasferStatus(int state) {
        setStatus(state);
    }

    @Override
    public void pauseTransferItem(TransferListItem item) {
        ZLog.i("jc", "set paused item = " + item.getId());
        item.setPaused(true);
        item.setTransferStatus(1);
        removeFromWholeTask(item);
        updateTransfer(item, 1, item.getCompletedSize());
        ReceiverPauseClient pauselient = new ReceiverPauseClient(mReceiverAddress, item.getTransferSize(), item.getCompletedSize(), item);
        pauselient.setRole("sender");
        pauselient.sendRequest();
    }

    @Override
    public void continueTransferItem(TransferListItem item) {
        // This has to run before the status is set to 2, or the scan would find this item and
        // pause it.
        pauseOtherTransferingItem();
        addToWholeTask(item);
        item.setPaused(false);
        item.setTransferStatus(2);
        startContinueRequest(item);
    }

    public void pauseOtherTransferingItem() {
        // Only the first item at status 2 is paused.
        for (TransferListItem item : mSendTaskList) {
            if (2 == item.getTransferStatus()) {
                pauseTransferItem(item);
                return;
            }
        }
    }

    /**
     * Swaps the current batch for a one-item list and sends it with code 1, so a failure marks
     * only this item with status 5; any items left in the old batch are dropped from the current
     * batch.
     */
    public void resendTransferItem(TransferListItem item) {
        ZLog.d(TAG, "resendTransferItem item=" + item.getId());
        LinkedList<TransferListItem> fileInfos = new LinkedList<TransferListItem>();
        fileInfos.add(item);
        sCurrTaskLinkedList = fileInfos;
        startRequestFileList(1);
    }

    private void notifyAddTask() {
        notifyTransferItem(2);
    }

    public void notifyTransferItem(int status) {
        // Key 1 is the current item count plus one, key 2 is the total, and key 3 is the status
        // passed in.
        LocalMessage message = new LocalMessage(414);
        HashMap<Integer, Object> data = new HashMap<Integer, Object>();
        data.put(1, getCurrentItemCount() + 1);
        data.put(2, getTotalItemCount());
        data.put(3, status);
        message.setData(data);
        EventBus.getDefault().post(message);
    }

    /**
     * Every item at 0 or 2 is marked failed with its completed size passed as currents; zero-size items
     * return early in updateTransfer and stay unchanged.
     */
    public void notifyDisconnected() {
        for (TransferListItem item : mSendTaskList) {
            if (2 == item.getTransferStatus() || item.getTransferStatus() == 0) {

                ZLog.i("jc", "set paused item = " + item.getId());

                updateTransfer(item, 4, item.getCompletedSize());
            }
        }
        // A single totals refresh after the loop, added to the per-item callbacks from
        // updateTransfer.
        if (mSenderCallbacks != null) {
            for (SenderCallback cb : mSenderCallbacks) {
                cb.updateTotalProgress();
            }
        }
    }

    public void notifyConnected() {

    }
}
