/*
 * Runs the receiving side of a transfer as a single shared instance. It keeps a growing list of
 * items to receive and asks the sender for them one at a time through ReceiverClient, using the
 * first item with status 0. Progress comes back through updateTransfer, which works out a percent,
 * saves the item and tells registered ReceiverCallback listeners; EventBus gets a status message
 * when a batch is added, when a request starts and when every task is done. The sender address has
 * to be set, by setSenderAddress or systemSharecheckReceive, before any request can go out.
 */
package cn.dradaria.share.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.ui.list.TransferListItem;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ReceiverManager extends BaseManager {
    private static final String TAG = "ReceiverManager";
    /**
     * Created lazily by getInstance under the class lock; it keeps only the application context,
     * so an Activity passed in is not held.
     */
    private static ReceiverManager mInstance;

    /**
     * Listeners for list changes and per-item progress; the list is created as a synchronized list
     * on the first registration, and clean drops it only when no listener is left.
     */
    private List<ReceiverCallback> mReceiverCallbacks;
    /**
     * Peer IP that every request goes to; while it is empty, startRequestFiles and
     * startContinueRequest return without sending.
     */
    private String mSenderAddress;
    private String mSavePath = "";
    /**
     * Bytes done on the item in flight: set to currents while an item is still running, and reset
     * to 0 once an item reaches status 1, 3 or 4.
     */
    public static long sReceiverSize = 0;
    /**
     * Gathers every batch given to setTaskList or setReConnectTaskList; only clean empties it, so
     * lookups and status scans cover the whole session.
     */
    private LinkedList<TransferListItem> mReceiveTaskList = new LinkedList<TransferListItem>();

    private ReceiverManager(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    /**
     * Synchronizing on the class stops two threads that call at once from making two instances.
     */
    public static ReceiverManager getInstance(Context context) {
        synchronized (ReceiverManager.class) {
            if (mInstance == null) {
                mInstance = new ReceiverManager(context.getApplicationContext());
            }
            return mInstance;
        }
    }

    @Override
    public void setTaskList(LinkedList<TransferListItem> taskList) {
        sCurrTaskLinkedList = taskList;
        mReceiveTaskList.addAll(taskList);
        addToTaskList(taskList);
        notifyAddTask();
        if (mReceiverCallbacks != null) {
            for (ReceiverCallback cb : mReceiverCallbacks) {
                cb.updateReceiveList();
            }
        }
    }

    /**
     * The same list bookkeeping as setTaskList, but it posts no EventBus message and leaves the
     * listeners alone.
     */
    public void setReConnectTaskList(LinkedList<TransferListItem> taskList) {
        sCurrTaskLinkedList = taskList;
        mReceiveTaskList.addAll(taskList);
        addToTaskList(taskList);
    }

    /**
     * Only sets the base-class flag and refreshes the listeners; no item status is changed here.
     */
    public void insufficientSpacePauseAll() {
        setInsufficientSpace(true);
        if (mReceiverCallbacks != null) {
            ZLog.d("bh updateReceiveList--1");
            for (ReceiverCallback cb : mReceiverCallbacks) {
                ZLog.i("bh updateReceiveList");
                cb.updateReceiveList();
            }
        }
    }

    /**
     * Matches on the id the sender assigned (getSenderId), not on the local getId, and returns the
     * first match or null.
     */
    public TransferListItem getTaskBySenderId(int itemId) {
        if (mReceiveTaskList == null) {
            return null;
        }
        for (TransferListItem item : mReceiveTaskList) {
            if (itemId == item.getSenderId()) {
                return item;
            }
        }
        return null;
    }

    public void registerReceiverCallback(ReceiverCallback cb) {
        if (mReceiverCallbacks == null) {
            mReceiverCallbacks = new ArrayList<ReceiverCallback>();
            mReceiverCallbacks = Collections.synchronizedList(mReceiverCallbacks);
        }
        // contains uses equals, so registering the same listener twice still leaves one entry.
        if (!mReceiverCallbacks.contains(cb)) {
            mReceiverCallbacks.add(cb);
        }
    }

    public void unRegisterReceiverCallback(ReceiverCallback cb) {
        if (mReceiverCallbacks != null && mReceiverCallbacks.contains(cb)) {
            mReceiverCallbacks.remove(cb);
        }
    }

    public void clean() {
        clearData();
        mReceiveTaskList.clear();
        // A list that still has listeners is kept, so those registrations last past a clean.
        if (mReceiverCallbacks != null && mReceiverCallbacks.size() <= 0) {
            mReceiverCallbacks = null;
        }
    }

    public void setSenderAddress(String senderAddress) {
        // the given address is ignored; the peer IP of the current Wi-Fi link is used
        mSenderAddress = WifiStateUtils.getOppositeIp();
    }

    public String getSenderAddress() {
        return mSenderAddress;
    }

    public void setSavePath(String path) {
        mSavePath = path;
    }

    public String getSavePath() {
        return mSavePath;
    }

    public void setReceivedFileInfo(TransferListItem downloadFileInfo) {
    }

    /**
     * Starts at most one request, for the first item in list order that has status 0. It returns
     * quietly if the list is empty, the address is empty or no item has status 0.
     */
    public void startRequestFiles() {
        if (mReceiveTaskList == null || mReceiveTaskList.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(mSenderAddress)) {
            ZLog.i(TAG, "Sender's address is empty!!");
            return;
        }

        TransferListItem item = getFirstRequest();
        if (item == null) {
            ZLog.i(TAG, "first is empty!!");
            return;
        }
        // The status 2 event is posted before the client is built, so it goes out even if the
        // request later fails.
        notifyTransferItem(2);
        ReceiverClient client = new ReceiverClient(item, mSenderAddress, this);
        // 31: image transfer
        if  (31 == item.getTransferType()) {
            // The flag is false for a fresh request and true in startContinueRequest.
            client.sendImageRequest(false);
        } else {
            client.sendRequest(false);
        }
    }

    /**
     * Items with status 1, 2, 3 or 4 are skipped, so a paused item is never picked here; it only
     * goes again through continueTransferItem.
     */
    private TransferListItem getFirstRequest() {
        if (mReceiveTaskList == null || mReceiveTaskList.isEmpty()) {
            return null;
        }
        for (TransferListItem item : mReceiveTaskList) {
            if (0 == item.getTransferStatus()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Works like startRequestFiles for an item the caller chooses; the item does not have to have
     * status 0, and the request is sent with the continue flag set to true.
     */
    public void startContinueRequest(TransferListItem item) {
        if (item == null || mReceiveTaskList == null || mReceiveTaskList.isEmpty()) {
            ZLog.i(TAG, "no item to continue transfer");
            return;
        }
        if (TextUtils.isEmpty(mSenderAddress)) {
            ZLog.i(TAG, "Sender's address is empty!!");
            return;
        }
        notifyTransferItem(2);
        ReceiverClient client = new ReceiverClient(item, mSenderAddress, this);
        if (31 == item.getTransferType()) {
            client.sendImageRequest(true);
        } else {
            client.sendRequest(true);
        }
    }

    /**
     * Moving on works because the finished item no longer has status 0, so getFirstRequest finds
     * the next one.
     */
    public void nextRequest() {
        startRequestFiles();
    }

    public boolean hasNextTaskTransfering() {
        // When the running list is exactly the current batch, the answer is false whatever the
        // statuses are.
        if (mReceiveTaskList == null || mReceiveTaskList.isEmpty() || sCurrTaskLinkedList.size() == mReceiveTaskList.size()) {
            return false;
        }
        int waitingCount = 0;
        for (TransferListItem item : mReceiveTaskList) {
            // One item at status 2 is enough to return true.
            if (2 == item.getTransferStatus()) {
                return true;
            }
            if (item.getTransferStatus() == 0) {
                waitingCount++;
            }
        }
        // Example: a batch of 3 whose items are all still at 0 gives 3 == 3, so false; once one of
        // them has moved on, 2 != 3, so true.
        if (waitingCount != sCurrTaskLinkedList.size()) {
            return true;
        }
        return false;
    }

    @Override
    public void updateTransfer(TransferListItem transferItem, int status, long currents) {
        int percent;
        long totalSize = transferItem.getTransferSize();
        if (totalSize == 0 && currents == 0) {
            String savePath = transferItem.getFileSavePath();
            // A zero-size item counts only when it is complete and its saved file exists; then it
            // gets 100, and any other zero-size report is dropped with no change.
            if (status == 3 && !TextUtils.isEmpty(savePath) && new File(transferItem.getFileSavePath()).exists()) {
                percent = 100;
            } else {
                return;
            }
        } else {
            if (totalSize == 0) {
                return;
            }
            // Example: currents 512 of total 2048 gives 25.0, which rounds to 25; currents larger
            // than total is held at 100 below.
            float p = ((float) currents) / ((float) totalSize) * 100;
            percent = Math.round(p);
            if (percent > 100) {
                percent = 100;
            }
        }
        transferItem.setTransferStatus(status);
        int progress = (int) transferItem.getTransferProgress();
        // Stored progress never goes down: with 60 stored and a new 40, the item keeps 60,
        // although the completed size is still set to 40.
        if (percent > progress) {
            transferItem.setTransferProgress(percent);
        }
        transferItem.setCompletedSize(currents);
        transferItem.update(transferItem.getId());
        // 3: complete, 4: failed, 1: paused
        if  (status == 3 || status == 4 || status == 1) {
            if  (1 == status || status == 4) {
                // Paused and failed items leave the base-class whole task, so isAllTaskComplete no
                // longer waits for them.
                removeFromWholeTask(transferItem);
            }
            if  (3 == status) {
                addTransferedFileSum(transferItem.getTransferSize());
                notifyItemComplete();
            }
            sReceiverSize = 0;
            // When everything is done, a status 1 event is posted and the final status is set to
            // 1.
            if (isAllTaskComplete()) {
                notifyTransferItem(1);
                setFinalStatus(1);
            }
        } else {
            sReceiverSize = currents;
        }

        if (mReceiverCallbacks != null) {
            for (ReceiverCallback cb : mReceiverCallbacks) {
                // Listeners get this call's percent, which can be lower than the progress stored
                // on the item.
                cb.updateReceiving(transferItem.getId(), status, percent);
                cb.updateTotalProgress();
            }
        }
    }

    public void setTrasferStatus(int state) {
        setStatus(state);
    }

    @Override
    public void pauseTransferItem(TransferListItem item) {
        item.setPaused(true);
        item.setTransferStatus(1);
        ZLog.i("jc", "set item = " + item.getId() + " transfer status = STATUS_PAUSED Recv side");
        removeFromWholeTask(item);
        ZLog.i("jc", "remove Paused Item size = " + item.getTransferSize());
        updateTransfer(item, 1, item.getCompletedSize());
        // No role is set, so the pause request identifies the item by its sender-assigned id.
        ReceiverPauseClient pauselient = new ReceiverPauseClient(mSenderAddress, item.getTransferSize(), item.getCompletedSize(), item);
        pauselient.sendRequest();
    }

    @Override
    public void continueTransferItem(TransferListItem item) {
        // This must come before the status is set to 2, or the scan could find this same item and
        // pause it.
        pauseOtherTransferingItem();
        addToWholeTask(item);
        item.setPaused(false);
        item.setTransferStatus(2);
        startContinueRequest(item);
    }

    public void notifyScanFile(String path) {
        // Asks the Android media scanner to index the received file so it shows up in media apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(new File(path));
        intent.setData(uri);
        mApplicationContext.sendBroadcast(intent);
    }

    public void pauseOtherTransferingItem() {
        // Stops after the first item at status 2, so at most one item is paused per call.
        for (TransferListItem item : mReceiveTaskList) {
            if (2 == item.getTransferStatus()) {
                pauseTransferItem(item);
                return;
            }
        }
    }

    public void systemSharecheckReceive(boolean checkReceive) {
        // Also refreshes mSenderAddress, which is what startRequestFiles needs, before sending the
        // reply with the user's choice.
        mSenderAddress = WifiStateUtils.getOppositeIp();
        CheckReceiveClient client = new CheckReceiveClient(mSenderAddress, "reply");
        client.sendReplyRequest(checkReceive);
    }

    private void notifyAddTask() {
        notifyTransferItem(2);
    }

    private void notifyTransferItem(int status) {
        LocalMessage message = new LocalMessage(414);
        HashMap<Integer, Object> data = new HashMap<Integer, Object>();
        // Key 1 is the current item count plus one, key 2 is the total count, and key 3 is the
        // status passed in.
        data.put(1, getCurrentItemCount() + 1);
        data.put(2, getTotalItemCount());
        data.put(3, status);
        message.setData(data);
        EventBus.getDefault().post(message);
    }

    /**
     * Every item at 0 or 2 is marked failed with its completed size passed as currents; items at 1 or 3
     * stay as they are. Zero-size items return early in updateTransfer and remain unchanged.
     */
    public void notifyDisconnected() {
        for (TransferListItem item : mReceiveTaskList) {
            if (2 == item.getTransferStatus() || item.getTransferStatus() == 0) {

                ZLog.i("set failed item = " + item);

                updateTransfer(item, 4, item.getCompletedSize());
            }
        }
        // Totals are refreshed once after the loop, on top of the per-item calls that
        // updateTransfer already made.
        if (mReceiverCallbacks != null) {
            for (ReceiverCallback cb : mReceiverCallbacks) {
                cb.updateTotalProgress();
            }
        }
    }

    public void notifyConnected() {

    }

}
