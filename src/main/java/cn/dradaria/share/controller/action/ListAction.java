/*
 * Handles the peer's announcement of the files it will send, turning the JSON list in the request
 * body into receive tasks. exectue reads requestcode and the sender address, then parseBody checks
 * the summed size against free storage and either saves new tasks to the database and queues them
 * in ReceiverManager, or, for a resumed transfer, looks up the existing task and marks it running
 * again. setLoadingListener then acts once the response succeeds, starting or resuming the file
 * requests. mIsContinue and mContinueItem are written during exectue and read later by that
 * listener, so parseBody must run before the listener fires.
 */
package cn.dradaria.share.controller.action;

import android.content.Context;
import android.text.TextUtils;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.model.FileType;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.http.Action;
import cn.dradaria.flycow.http.HTTPDListener;
import cn.dradaria.flycow.http.NanoHTTPD.IHTTPSession;
import cn.dradaria.flycow.http.NanoHTTPD.Response;
import cn.dradaria.flycow.http.NanoHTTPD.Response.Status;
import cn.dradaria.flycow.http.NanoHTTPD.ResponseException;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.DirectoryManager;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.controller.BaseManager;
import cn.dradaria.share.controller.ReceiverManager;
import cn.dradaria.share.ui.list.TransferListItem;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class ListAction implements Action {
    private static final String TAG = "ListAction";
    private ReceiverManager mReceiverManager;
    private Context mContext;
    private String mSenderAddress;
    /**
     * Set for each request from requestcode. onSuccess uses it to choose between resuming
     * mContinueItem and starting a fresh file request.
     */
    private boolean mIsContinue = false;
    /**
     * Task found by the sender's id in a continue request, handed to startContinueRequest once the
     * response succeeds.
     */
    private TransferListItem mContinueItem;
    /**
     * Accumulated from each announced item's transfer size. It is converted with formatSizeMB
     * before being compared with free storage.
     */
    private long mTotalSize = 0;

    @Override
    public Response exectue() {
        // The session-less variant has no request to read, so it produces no response.
        return null;
    }

    @Override
    public Response exectue(IHTTPSession session) {
        // The body text is fixed. The sender learns the outcome only from the status, which later
        // steps may change to INTERNAL_ERROR.
        Response response = new Response(Status.OK, "text/html", "Got the task!!!");
        Map<String, String> files = new HashMap<String, String>();
        Map<String, String> params = session.getParms();
        String requestCode = params.get("requestcode");
        // Read from the query, but replaced below by the http-client-ip header whenever a
        // ReceiverManager is available.
        mSenderAddress = params.get("senderaddress");
        ZLog.d(TAG, "ListAction exectue requestCode=" + requestCode);

        // mContext is set only through setContext, so that must have happened before the first
        // request reaches this point.
        if (null == mReceiverManager) {
            mReceiverManager = ReceiverManager.getInstance(mContext);
        }

        if (null != mReceiverManager) {
            // The header value overwrites the query parameter. The stored tasks therefore record
            // the address as seen by the server.
            mSenderAddress = session.getHeaders().get("http-client-ip");
            mReceiverManager.setSenderAddress(mSenderAddress);
        }
        // 1: a new transfer list, 3: continue a paused transfer
        int request = Integer.parseInt(requestCode);
        // Any code other than 1 or 3 does no work and answers OK. A missing or non-numeric
        // requestcode makes parseInt throw before this switch.
        switch (request) {
            case 1:
                mIsContinue = false;
                // A list that cannot be read or stored makes parseBody set INTERNAL_ERROR, but it
                // still returns true. Only a failed space check takes the error branch.
                if (parseBody(session, response)) {
                    setLoadingListener(response);
                } else {
                    ZLog.w(TAG, "receive list insufficientSpace");
                    response.setStatus(Status.INTERNAL_ERROR);
                    // Pauses every transfer. parseBody has already stored the shortfall in
                    // BaseManager.mInsufficientSize.
                    mReceiverManager.insufficientSpacePauseAll();
                }
                break;
            case 3:
                // The space check's result is not consulted for a continue request. The listener
                // is installed either way.
                mIsContinue = true;
                parseBody(session, response);
                setLoadingListener(response);
                break;
        }

        return response;
    }

    // Returns false only when there is not enough storage for the announced files. A body that
    // cannot be read or stored sets INTERNAL_ERROR on the response instead.
    private boolean parseBody(IHTTPSession session, Response response) {
        boolean result = true;
        Map<String, String> files = new HashMap<String, String>();
        try {
            // NanoHTTPD's parseBody puts the raw body of a plain POST into the map under the key
            // postData.
            session.parseBody(files);
            String body = files.get("postData");
            // The body must be a JSON array of TransferListItem. A null or malformed body throws
            // into the generic catch below, so result stays true and only the status changes.
            List<TransferListItem> fileList = JSON.parseArray(body, TransferListItem.class);
            for (TransferListItem item: fileList) {
                mTotalSize += item.getTransferSize();
            }
            // Example: if formatSizeMB gives 500 for the summed sizes and getExternalStorageSize
            // reports 300, result becomes false and the recorded shortfall is 200.
            if (DeviceManagerUtils.formatSizeMB(mTotalSize) > DeviceManagerUtils.getExternalStorageSize()) {
                result = false;
                BaseManager.mInsufficientSize = DeviceManagerUtils.formatSizeMB(mTotalSize) - DeviceManagerUtils.getExternalStorageSize();
            } else {
                BaseManager.setInsufficientSpace(false);
                if (mIsContinue) {
                    // A continue list names the paused task by the first entry's id, which is
                    // looked up as the sender's id. The other entries are not read.
                    TransferListItem sendItem = fileList.get(0);
                    mContinueItem = mReceiverManager.getTaskBySenderId(sendItem.getId());
                    BaseManager.addToWholeTask(mContinueItem);
                    // The task goes back into the whole-task set unpaused. PauseAction does the
                    // reverse, with removeFromWholeTask and status 1.
                    mContinueItem.setPaused(false);
                    mContinueItem.setTransferStatus(2);
                    ZLog.d(TAG, "ListAction parseBody continue " + mContinueItem.toString());
                } else {
                    // Saving first gives each task a database id before ReceiverManager receives
                    // the queue. Non-image tasks come first in it, followed by the single image
                    // task.
                    List<TransferListItem> sendList = saveTransferList(fileList);
                    if (mReceiverManager != null) {
                        LinkedList<TransferListItem> taskLinkedList = new LinkedList<>();
                        taskLinkedList.addAll(sendList);
                        mReceiverManager.setTaskList(taskLinkedList);
                    }
                }
            }
        } catch (IOException e) {
            ZLog.e(TAG, "IOException : " + e.toString());
            response.setStatus(Status.INTERNAL_ERROR);
        } catch (ResponseException e) {
            ZLog.e(TAG, "ResponseException : " + e.toString());
            response.setStatus(Status.INTERNAL_ERROR);
        } catch (Exception e) {
            ZLog.e(TAG, "Exception : " + e.toString());
            response.setStatus(Status.INTERNAL_ERROR);
        }
        return result;
    }

    /**
     * Uses the manager's save path, or sBasePath plus /share when that is empty, and appends a
     * subfolder chosen by transfer type. Example: type 32 with an empty save path gives sBasePath
     * + /share/music/. The result always ends in a slash, and resolveInSaveDir appends the file
     * name directly to it.
     */
    private String getSaveDirPath(TransferListItem item) {
        String path = "";
        if (null != mReceiverManager) {
            path = mReceiverManager.getSavePath();
        }

        if (path.isEmpty()) {
            path = DirectoryManager.sBasePath + "/share";
        }

        switch (item.getTransferType()) {
            case 4:
                path += "/app/";
                break;
            case 32:
                path += "/music/";
                break;
            case 31:
                path += "/image/";
                break;
            case 33:
                path += "/video/";
                break;
            case 10:
                path += "/file/";
                break;
            // Types 1 and 5 share the /other/ folder with every unlisted type.
            case 1:
            case 5:
            default:
                path += "/other/";
                break;
        }
        return path;
    }

    /**
     * Decodes percent-escapes in the sender's path, and a literal plus sign becomes a space.
     * Returns null if the charset name is not supported.
     */
    private String getDecodeStr(String sourceStr, String charset) {
        String destStr = null;
        try {
            destStr = URLDecoder.decode(sourceStr, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return destStr;
    }

    /**
     * Returns the text after the last slash, so /sdcard/a/b.mp3 gives b.mp3. A path with no slash
     * gives null, and one ending in a slash gives an empty string.
     */
    private String getFileDisplayName(String path) {
        String dispalyName = null;
        if (!TextUtils.isEmpty(path)) {
            if (path.contains("/")) {
                dispalyName = path.substring(path.lastIndexOf("/") + 1);
            }
        }
        return dispalyName;
    }

    /**
     * Returns the text after the last dot, so a/b.tar.gz gives gz and a path with no dot gives
     * null. A dot in a directory name also counts: a/v1.2/readme gives 2/readme.
     */
    public String getSuffix(String path) {
        String suffix = null;
        if (!TextUtils.isEmpty(path)) {
            if (path.contains(".")) {
                suffix = path.substring(path.lastIndexOf(".") + 1);
            }
        }
        return suffix;
    }

    /**
     * Keeps the sender's file name for plain files, and for media files when the peer's version
     * code is at least 24. Otherwise it rebuilds the name from the item's name plus the path's
     * suffix, so name song with path /x/track.mp3 gives song.mp3.
     */
    private String getItemSavePath(TransferListItem item, boolean fromFile) {
        // Only the first FileItem is read. saveOtherFileTransferList builds each task with exactly
        // one.
        FileItem fileItem = item.getTransferItems().get(0);
        String path = getDecodeStr(fileItem.getPath(), "UTF-8");
        String saveDir = getSaveDirPath(item);
        String fileName;
        if (fromFile) {
            fileName = getFileDisplayName(path);
        } else if (FileType.isMediaFile(item.getTransferType()) && WifiStateUtils.getOpposizeVerCode() >= 24) {
            fileName = getFileDisplayName(path);
        } else {
            fileName = (fileItem.getName() + "." + getSuffix(path));
        }
        return resolveInSaveDir(saveDir, fileName);
    }

    /**
     * Throws IllegalArgumentException when the name resolves outside saveDir, as ../x does, or to
     * saveDir itself, as an empty name does. The exception propagates up to parseBody's generic
     * catch. Because it is thrown inside the building loop, no task from that list has been saved
     * yet.
     */
    private String resolveInSaveDir(String saveDir, String fileName) {
        try {
            String basePath = new File(saveDir).getCanonicalPath();
            String targetPath = new File(saveDir, String.valueOf(fileName)).getCanonicalPath();
            if (!targetPath.startsWith(basePath + File.separator)) {
                throw new IllegalArgumentException("Invalid file name: " + fileName);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Invalid file name: " + fileName, e);
        }
        // Only the check uses canonical paths. The returned path is the plain concatenation, which
        // depends on saveDir ending in a slash.
        return saveDir + fileName;
    }

    /**
     * Each non-image entry becomes its own task, while all type 31 entries are collapsed into one
     * task built from the first of them. Non-image tasks are added to the result first. A null or
     * empty list returns null.
     */
    private List<TransferListItem> saveTransferList(List<TransferListItem> fileList) {
        ArrayList<TransferListItem> sendList = null;

        if (fileList != null && fileList.size() >= 1) {
            sendList = new ArrayList<TransferListItem>();
            List<TransferListItem> imageList = new ArrayList<TransferListItem>();
            List<TransferListItem> otherFileList = new ArrayList<TransferListItem>();
            for (TransferListItem transferListItem : fileList) {
                if (31 == transferListItem.getTransferType()) {
                    imageList.add(transferListItem);
                } else {
                    otherFileList.add(transferListItem);
                }
            }
            saveOtherFileTransferList(otherFileList, sendList);
            saveImageTransferList(imageList, sendList);
            ZLog.i("dbg sendList ========= " + sendList);
        }
        return sendList;
    }

    private void saveOtherFileTransferList(List<TransferListItem> fileList, List<TransferListItem> sendList) {
        if (fileList != null && fileList.size() >= 1) {
            List<FileItem> fileItems = new ArrayList<FileItem>();
            List<TransferListItem> transferItems = new ArrayList<TransferListItem>();
            for (TransferListItem item : fileList) {
                FileItem shareItem = new FileItem();
                shareItem.copyValue(item.getTransferItems().get(0));
                fileItems.add(shareItem);
                ZLog.d("Dbg2", "file item to String:[" + item.getTransferItems().get(0).getPath() + "]");
                TransferListItem transferItem = new TransferListItem();
                // Each received task is rebuilt from the sender's entry rather than stored as
                // sent. The sender's id is kept in senderId so getTaskBySenderId can find the task
                // later.
                transferItem.setRole(1);
                transferItem.setDeviceImei(WifiStateUtils.getOppositeDeviceId());
                transferItem.setDeviceName(WifiStateUtils.getOpposite());
                transferItem.setDeviceIpAddress(mSenderAddress);
                transferItem.setTransferType(item.getTransferType());
                transferItem.setTransferSize(item.getTransferSize());
                transferItem.setTransferProgress(0);
                transferItem.setTransferTime(item.getTransferTime());
                transferItem.setTransferStatus(0);
                transferItem.setTransferDate(getFormatDate());
                transferItem.setTransferAmount(1);
                transferItem.setTransferName(item.getTransferName());
                transferItem.setSenderId(item.getId());
                List<FileItem> fileItem = new ArrayList<FileItem>();
                fileItem.add(shareItem);
                transferItem.setTransferItems(fileItem);
                // Type 10 passes fromFile true, which always keeps the sender's file name. Other
                // types go through getItemSavePath's media and version check.
                if (10 == item.getTransferType()) {
                    transferItem.setFileSavePath(getItemSavePath(transferItem, true));
                } else {
                    transferItem.setFileSavePath(getItemSavePath(transferItem, false));
                }
                transferItems.add(transferItem);
            }

            // saveAll assigns the task ids, and the loop copies them into the FileItems by index.
            // fileItems and transferItems must therefore stay in the same order.
            DataSupport.saveAll(transferItems);
            for (int i = 0; i < transferItems.size(); i++) {
                TransferListItem transferItem = transferItems.get(i);
                FileItem file = fileItems.get(i);
                file.setTransferId(transferItem.getId());
                sendList.add(transferItem);
            }
            DataSupport.saveAll(fileItems);
        }
    }

    /**
     * Only the first image entry is read. Its FileItems all become files of one task, and any
     * later image entries add nothing.
     */
    private void saveImageTransferList(List<TransferListItem> fileList, List<TransferListItem> sendList) {
        if (fileList != null && fileList.size() >= 1) {
            TransferListItem first = fileList.get(0);
            TransferListItem transferListItem = new TransferListItem();
            transferListItem.setRole(1);
            transferListItem.setDeviceImei(WifiStateUtils.getOppositeDeviceId());
            transferListItem.setDeviceName(WifiStateUtils.getOpposite());
            transferListItem.setDeviceIpAddress(mSenderAddress);
            transferListItem.setTransferSize(first.getTransferSize());
            transferListItem.setTransferProgress(0);
            transferListItem.setTransferTime(first.getTransferTime());
            transferListItem.setTransferStatus(0);
            transferListItem.setTransferDate(getFormatDate());
            transferListItem.setSenderId(first.getId());
            transferListItem.setTransferType(first.getTransferType());
            transferListItem.setTransferAmount(first.getTransferAmount());
            // Saving first gives the task an id, which each copied FileItem stores as its
            // transferId. The later update stores the file lists.
            transferListItem.saveThrows();

            List<FileItem> fileItems = new ArrayList<FileItem>();
            LinkedList<FileItem> remainImgItems = new LinkedList<FileItem>();
            for (FileItem item : first.getTransferItems()) {
                FileItem shareItem = new FileItem();
                shareItem.copyValue(item);
                shareItem.setTransferId(transferListItem.getId());
                fileItems.add(shareItem);
            }
            DataSupport.saveAll(fileItems);
            transferListItem.setTransferItems(fileItems);
            // Every image starts in the remaining list, since nothing has been received yet.
            remainImgItems.addAll(fileItems);
            transferListItem.setRemainImgItems(remainImgItems);
            transferListItem.update(transferListItem.getId());
            sendList.add(transferListItem);
        }
    }

    private String getFormatDate() {
        // Uses the year/month/day format in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
        String df = sdf.format(new Date(System.currentTimeMillis()));
        return df;
    }

    private void setLoadingListener(Response response) {
        // Only onSuccess takes any action. The other callbacks just log.
        response.setLoadingListener(new HTTPDListener(false, true, false) {
            @Override
            public void onStart(Response response) {
                ZLog.d(TAG, "ListAction onStart : " + response.getFilePath());
            }

            @Override
            public void onFailure(Response response) {
                ZLog.e(TAG, "ListAction onFailure : " + response.getFilePath());
            }

            @Override
            public void onLoading(Response response, long total, long len) {
                ZLog.d(TAG, "ListAction onLoading : " + response.getFilePath() + ", total = " + total + ", len = "
                        + len);
            }

            @Override
            public void onSuccess(Response response) {
                ZLog.d(TAG, "ListAction onSuccess : " + response.getFilePath());

                // A continue request resumes mContinueItem directly. A new list starts requesting
                // files unless a task is already transferring, in which case nothing is started
                // here.
                if (null != mReceiverManager) {
                    if (mIsContinue) {
                        mReceiverManager.startContinueRequest(mContinueItem);
                    } else {
                        if (mReceiverManager.hasNextTaskTransfering()) {
                            ZLog.d(TAG, "ListAction onSuccess already has item is transfering");
                        } else {
                            mReceiverManager.startRequestFiles();
                        }
                    }
                }
            }

            @Override
            public void onEnd(Response response) {
                ZLog.d(TAG, "ListAction onEnd : " + response.getFilePath());
            }
        });
    }

    /**
     * Must be called before the first request, because exectue passes mContext to
     * ReceiverManager.getInstance.
     */
    @Override
    public void setContext(Context context) {
        mContext = context;
    }

}
