package cn.dradaria.share.controller.action;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.URLParser;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.http.Action;
import cn.dradaria.flycow.http.HTTPDListener;
import cn.dradaria.flycow.http.NanoHTTPD.IHTTPSession;
import cn.dradaria.flycow.http.NanoHTTPD.Response;
import cn.dradaria.flycow.http.NanoHTTPD.Response.Status;
import cn.dradaria.share.controller.BaseManager;
import cn.dradaria.share.controller.SenderManager;
import cn.dradaria.share.ui.list.TransferListItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class FileAction implements Action {
    private static final String TAG = "FileAction";
    /**
     * Task looked up by the latest request's fileid; it is replaced on each request and read again
     * by the listener callbacks of the stream that request started.
     */
    private TransferListItem mTransferingItem;
    private Context mContext;

    private SenderManager mSenderManager;
    /**
     * Minimum gap in milliseconds between two progress reports from onLoading; a call reports only
     * when more than this has passed since the last report.
     */
    private final int UPDATE_INTERVAL = 1000;

    public FileAction() {
        mSenderManager = SenderManager.getInstance(mContext);
    }

    @Override
    public Response exectue(IHTTPSession session) {
        String filepath = session.getUri();
        Response r = null;
        // Only URIs whose parsed file type ends in "file" are served; any other URI falls through,
        // and null is returned.
        if (URLParser.getFileType(filepath).endsWith("file")) {
            Map<String, String> parms = new HashMap<String, String>();
            parms = session.getParms();
            String fileuri = parms.get("fileuri");
            // A failure while decoding or while parsing fileid is only logged, and
            // mTransferingItem keeps whatever it held; the isTaskFile check below then decides
            // whether the request goes on.
            try {
                fileuri = URLDecoder.decode(fileuri, "UTF-8");

                int transferId = Integer.valueOf(parms.get("fileid"));
                mTransferingItem = mSenderManager.getTaskById(transferId);
            } catch (UnsupportedEncodingException ex) {
                ZLog.e(TAG, "UnsupportedEncodingException");
            } catch (NumberFormatException ex) {
                ZLog.e(TAG, "NumberFormatException");
            } catch (Exception ex) {
                ZLog.e(TAG, "exectue Exception");
            }
            // Answers 400 for any path not listed among the task's files, so a request can only
            // stream files that belong to the task named by fileid.
            if (!isTaskFile(parms.get("fileuri"))) {
                ZLog.e(TAG, "fileuri is not a file of task " + parms.get("fileid"));
                return responseBadRequest();
            }
            String filestart = parms.get("filestart");
            String paused = parms.get("pausestatus");
            // filestart is the byte offset the stream begins at; responseFileStream answers
            // PARTIAL_CONTENT when it is above zero.
            long start = Long.valueOf(filestart);
            ZLog.d(TAG, "postData : " + fileuri + " start : " + start + " pausestatus:" + paused);
            /**
             * 1. set status as transfering 2. keep checking if the user paused
             * or canceled
             */
            if (null != mSenderManager) {
                // A resume request clears the pause and resets the pause position before the pause
                // check below, so that same request is not turned away; for type 31 it also
                // restores the current image from currimgIndex, while currimgId is only logged.
                if (paused.equals("continue")) {
                    BaseManager.addToWholeTask(mTransferingItem);
                    mTransferingItem.setPaused(false);
                    mTransferingItem.setTransferStatus(2);
                    mTransferingItem.setPausePosition(-1);
                    if (31 == mTransferingItem.getTransferType()) {
                        int currImgId = Integer.valueOf(parms.get("currimgId"));
                        int currImgIndex = Integer.valueOf(parms.get("currimgIndex"));
                        ZLog.d(TAG, "currImgId =" + currImgId + ",currImgIndex=" + currImgIndex);
                        mTransferingItem.setCurrImgItem(currImgIndex);
                    }
                }

                // A task that is still paused, because this request did not carry "continue", gets
                // a 500 and no data is sent.
                if (mTransferingItem.isPaused()) {
                    return new Response(Status.INTERNAL_ERROR, "text/plain", "Sender is paused!!");
                }
                mTransferingItem.setPausePosition(-1);
            }
            r = responseFileStream(session, fileuri, start);
        } else {
            ZLog.e(TAG, "file not exist");
        }
        return r;
    }

    @Override
    public Response exectue() {
        return null;
    }

    private Response responseFileStream(IHTTPSession session, String fileuri,
            final long start) {
        Response response;
        // An empty path gives null, the same result as an unmatched URI in exectue.
        if (TextUtils.isEmpty(fileuri)) {
            return null;
        }
        FileInputStream fis = null;
        long length;
        try {
            boolean isFilePath = false;
            File file = new File(fileuri);
            if (file != null && file.exists()) {
                length = file.length();
                fis = new FileInputStream(file);
                isFilePath = true;
            } else if (fileuri.startsWith("content://")) {
                ParcelFileDescriptor fileDescriptor = mContext.getContentResolver().openFileDescriptor(
                        Uri.parse(fileuri), "r");
                fis = new ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor);
                // The descriptor's stat size is used when it is known; when it is negative, the
                // stream's available() count is used instead.
                length = fileDescriptor.getStatSize() >= 0 ? fileDescriptor.getStatSize() : fis.available();
                isFilePath = true;
            } else {
                length = 0;
            }

            ZLog.d("response file: size:" + length + ":path:" + fileuri);
            // When no source could be opened, the task is still moved along before the 400. For
            // type 31 the next image is started and the image index advanced, then status 3 is
            // reported if the index reached the transfer amount, 1 if paused and 2 otherwise. With
            // 3 images and index 2, the increment gives 3 and status 3. Other types report 4 with
            // the transfer size.
            if (!isFilePath) {
                if (31 == mTransferingItem.getTransferType()) {
                    if (mTransferingItem.hasNextTransferImg()) {
                        mTransferingItem.startNextTransferingImg();
                    }
                    mTransferingItem.setImgIndex(mTransferingItem.getImgIndex() + 1);

                    long curTotalSize = mTransferingItem.getTotalImgTransferedSize();

                    if (mTransferingItem.getImgIndex() >= mTransferingItem.getTransferAmount()) {
                        mSenderManager.updateTransfer(mTransferingItem, 3,
                                curTotalSize);
                    } else if (mTransferingItem.isPaused()) {
                        mSenderManager.updateTransfer(mTransferingItem, 1,
                                curTotalSize);
                        ZLog.i("jc", "set paused item = " + mTransferingItem.getId());
                    } else {
                        mSenderManager.updateTransfer(mTransferingItem, 2,
                                curTotalSize);
                    }

                } else {
                    long curTotalSize = mTransferingItem.getTransferSize();
                    mSenderManager.updateTransfer(mTransferingItem, 4,
                            curTotalSize);
                }
                ZLog.d(TAG, "FileAction File not exist " + "mTransferingItem.getTransferPath() "
                        + fileuri + " mTransferingItem.getImgTransferingItem().getSize()"
                        + mTransferingItem.getImgTransferingItem().getSize()
                        + " mTransferingItem.getImgIndex() = " + (mTransferingItem.getImgIndex() - 1));
                return responseBadRequest();
            }

            Status status = Status.OK;
            // Any start above zero marks the reply as partial content; setContentStart below makes
            // the stream itself begin at that offset.
            if (start > 0) {
                status = Status.PARTIAL_CONTENT;
            }
            response = new Response(status, "image/jpeg", fis, length);
            response.setFilePath(fileuri);
            response.setContentStart(start);

            response.setLoadingListener(new HTTPDListener(false, true, false) {

                // Starts at zero, so the first onLoading call always passes the interval check.
                private long lastProgressTime = 0;

                @Override
                public void onFailure(Response response) {
                    ZLog.e(TAG, "--------> onFailure : " + response.getFilePath());
                    if (null != mSenderManager) {
                        if (31 == mTransferingItem.getTransferType()) {

                            if (mTransferingItem.isPaused()) {
                                mSenderManager
                                        .updateTransfer(mTransferingItem,
                                                1, mTransferingItem.getCompletedSize());
                                ZLog.i("jc", "set paused item = " + mTransferingItem.getId());
                            } else {
                                mSenderManager
                                        .updateTransfer(mTransferingItem, 4,
                                                mTransferingItem.getCompletedSize());
                            }
                        } else {
                            if (mTransferingItem.isPaused()) {
                                ZLog.i("jc", "set paused item = " + mTransferingItem.getId());
                                mSenderManager
                                        .updateTransfer(mTransferingItem, 1, 
                                                mTransferingItem.getCompletedSize());
                            } else {
                                mSenderManager
                                        .updateTransfer(mTransferingItem, 4,
                                                mTransferingItem.getCompletedSize());
                            }
                        }
                    }
                }

                @Override
                public void onCancel(Response response) {
                    ZLog.d(TAG, "--------> onCancel : " + response.getFilePath());
                }

                @Override
                public void onEnd(Response response) {
                    ZLog.d(TAG, "--------> onEnd : " + response.getFilePath());
                }

                @Override
                public void onLoading(Response response, long offset, long length) {
                    try {
                        if (mTransferingItem.isPaused()) {
                            long curTransfered = length;
                            if (31 == mTransferingItem
                                    .getTransferType()) {
                                curTransfered = mTransferingItem.getTotalImgTransferedSize() - offset
                                        + length;

                                FileItem imgItem = mTransferingItem.getImgTransferingItem();
                                imgItem.setPausePosition(length);
                                imgItem.update(imgItem.getId());
                            }
                            ZLog.i("jc", "set paused item = " + mTransferingItem.getId());
                            mTransferingItem.setPausePosition(length);
                            mSenderManager.updateTransfer(mTransferingItem,
                                    1, curTransfered);

                            response.close();
                            return;
                        }
                    } catch (IOException e) {
                        ZLog.e(TAG, "onLoading IOException : " + e.toString());
                    } catch (Exception e) {
                        ZLog.e(TAG, "onLoading Exception : " + e.toString());
                    }
                    long curtimemillis = System.currentTimeMillis();
                    // Throttles the reports: with calls 600 ms and 1200 ms after the last report,
                    // only the one at 1200 ms reports, since 600 is not above 1000.
                    if (curtimemillis - lastProgressTime > UPDATE_INTERVAL) {
                        lastProgressTime = curtimemillis;
                        if (mSenderManager != null) {
                            long curTransfered = length;
                            if (31 == mTransferingItem
                                    .getTransferType()) {
                                curTransfered = mTransferingItem.getTotalImgTransferedSize() - offset
                                        + length;
                            }
                            // Each progress report sets the manager's status to 2 as well as the
                            // item's, and uses the same byte-count rule as the paused branch.
                            mSenderManager.setTrasferStatus(2);
                            mSenderManager.updateTransfer(mTransferingItem,
                                    2, curTransfered);
                        }
                    }

                }

                @Override
                public void onStart(Response response) {
                    ZLog.d(TAG, "--------> onStart : " + response.getFilePath());

                    if (null != mSenderManager) {
                        if (31 == mTransferingItem.getTransferType()) {
                            mSenderManager.notifyTransferItem(2);
                            if (start > 0) {
                                long curTotalSize = mTransferingItem.getTotalImgTransferedSize()
                                        - mTransferingItem.getTransferingImageSize() + start;
                                mSenderManager.updateTransfer(mTransferingItem,
                                        2, curTotalSize);
                            } else {
                                long curTotalSize = mTransferingItem.getTotalImgTransferedSize();
                                mSenderManager.updateTransfer(mTransferingItem,
                                        2, curTotalSize);
                                if (mTransferingItem.hasNextTransferImg()) {
                                    mTransferingItem.startNextTransferingImg();
                                }
                            }
                        } else {
                            mSenderManager.updateTransfer(mTransferingItem,
                                    2, start);
                            mSenderManager.notifyTransferItem(2);
                        }
                    }
                }

                @Override
                public void onSuccess(Response response) {
                    ZLog.d(TAG, "--------> onSuccess : " + response.getFilePath());
                    if (null != mSenderManager) {
                        // check if the image is transfered.
                        long curTotalSize = mTransferingItem.getTransferSize();
                        if (31 == mTransferingItem
                                .getTransferType()) {
                            curTotalSize = mTransferingItem.getTotalImgTransferedSize();
                        mTransferingItem.setImgIndex(mTransferingItem.getImgIndex() + 1);

                        ZLog.d(TAG,
                                "--------> onSuccess total:" + mTransferingItem.getTransferSize()
                                + ",curTotalSize: " + curTotalSize + ",hasNext"
                                + mTransferingItem.hasNextTransferImg() + ",imgIndex="
                                + mTransferingItem.getImgIndex());
                            if (mTransferingItem.getImgIndex() >= mTransferingItem
                                    .getTransferAmount()) {
                                mSenderManager.updateTransfer(mTransferingItem,
                                        3, curTotalSize);
                            } else if (mTransferingItem.isPaused()) {
                                ZLog.i("jc", "set paused item = " + mTransferingItem.getId());
                                mSenderManager.updateTransfer(mTransferingItem,
                                        1, curTotalSize);
                            } else {
                                mSenderManager.updateTransfer(mTransferingItem,
                                        2, curTotalSize);
                            }
                        } else {
                            mSenderManager.updateTransfer(mTransferingItem,
                                    3, curTotalSize);
                        }
                    }
                }

            });
        } catch (FileNotFoundException e) {
            // A file or URI that cannot be opened marks the task with status 4 and its completed
            // size before the 400.
            ZLog.e(TAG, "FileNotFoundException : " + e);
            mSenderManager.updateTransfer(mTransferingItem, 4,
                    mTransferingItem.getCompletedSize());
            return responseBadRequest();
        } catch (IOException e) {
            // Other I/O failures close any stream that was already opened and answer 500.
            ZLog.e(TAG, "IOException : " + e);
            safeCloseFileStream(fis);
            return new Response(Status.INTERNAL_ERROR, "text/plain", "Internal Server Error");
        } catch (Exception e) {
            // Any other exception answers 400 without updating the task.
            ZLog.e(TAG, "Exception : " + e);
            return responseBadRequest();
        }
        return response;
    }

    /**
     * True when fileuri, as the receiver sends it, is the path of one of the task's own files.
     */
    private boolean isTaskFile(String fileuri) {
        // With no task, or a task with no file list, every path is rejected.
        if (mTransferingItem == null || mTransferingItem.getTransferItems() == null) {
            return false;
        }
        for (FileItem item : mTransferingItem.getTransferItems()) {
            // Paths match only by exact string equality; a FileItem with a null path never
            // matches.
            if (item.getPath() != null && item.getPath().equals(fileuri)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Close failures are only printed, so callers never receive an exception from here.
     */
    private void safeCloseFileStream(FileInputStream fis) {
        if (fis != null) {
            try {
                fis.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    private Response responseBadRequest() {
        return new Response(Status.BAD_REQUEST, "text/plain", "Bad Request");
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }
}
