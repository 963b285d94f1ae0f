/*
 * Downloads one transfer item from a sender with HTTP GET on the /getfile path and saves it under
 * a folder chosen by the item's type. Progress and outcome go back to the ReceiverManager.
 * sendRequest fetches a single file and can resume from the completed size. sendImageRequest
 * fetches the images of a type-31 item one at a time, and the listener calls it again for each
 * next image. Both requests share the path chooser and the inner listener, which maps callbacks to
 * updateTransfer status codes: 1 on pause or cancel, 2 while running, 3 when an item ends, 4 on
 * failure. mFileInfo and mReceiverManager are read by all of these and nulled by clean.
 */
package cn.dradaria.share.controller;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.utils.DirectoryManager;
import cn.dradaria.share.ui.list.TransferListItem;

import com.litesuits.http.HttpConfig;
import com.litesuits.http.LiteHttp;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.exception.HttpNetException;
import com.litesuits.http.exception.NetException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.FileRequest;
import com.litesuits.http.request.param.HttpMethods;
import com.litesuits.http.response.Response;

import java.io.File;
import java.io.FileNotFoundException;

public class ReceiverClient extends BaseClient {
    private static final String TAG = "ReceiverClient";
    /**
     * Minimum gap in milliseconds between progress reports sent from onLoading. The pause check in
     * onLoading is not throttled.
     */
    private final int UPDATE_INTERVAL = 1 * 1000;
    private ReceiverManager mReceiverManager;
    private TransferListItem mFileInfo;
    private String mServerAddress;

    public ReceiverClient(TransferListItem fileInfo, String addr,
                          ReceiverManager manager) {
        super();
        mFileInfo = fileInfo;
        mServerAddress = addr;
        mReceiverManager = manager;
    }

    /**
     * A resume keeps the current image and starts from the item's pause position. A fresh call
     * first moves the item on with startNextTransferingImg. For a type-31 resume the server also
     * receives the current image id and index. If that image is missing, the method returns before
     * any request is sent.
     */
    public void sendImageRequest(boolean isContinue) {
        if (mFileInfo == null || mFileInfo.getTransferItems().size() < 1
                || mServerAddress.isEmpty()) {
            ZLog.w(TAG, "no remained image not transfered");
            return;
        }

        long startPos = 0;
        String pm = "null";
        if (isContinue) {
            mFileInfo.setPaused(false);
            pm = "continue";
            startPos = mFileInfo.getPausePosition();
        } else {
            mFileInfo.startNextTransferingImg();
        }

        String url = createURL(mServerAddress, "/getfile");
        String filePath = confirmSavePath();
        File savedFile = new File(filePath);
        FileRequest request = new FileRequest(url, savedFile);
        request.setMethod(HttpMethods.Get);

        String fileUri = mFileInfo.getTransferPath();

        request.addUrlParam("fileid",
                String.valueOf(mFileInfo.getSenderId()));
        request.addUrlParam("fileuri", fileUri);
        request.addUrlParam("filestart", Long.toString(startPos));
        request.addUrlParam("pausestatus", pm);

        if (isContinue) {
            if (31 == mFileInfo.getTransferType()) {

                if (mFileInfo == null || mFileInfo.getImgTransferingItem() == null) {
                    return;
                }

                request.addUrlParam("currimgId",
                        Integer.toString(mFileInfo.getImgTransferingItem().getId()));
                request.addUrlParam("currimgIndex",
                        Integer.toString(mFileInfo.getImgIndex()));
            }
        }

        // With no retries, every error goes straight to onFailure. onFailure decides whether to
        // skip to the next image, close the item or mark it failed.
        request.setMaxRetryTimes(0);
        request.setHttpListener(new DownloadFileLister());
        ZLog.d("jdoe", "sendImageRequest--sendRequest start=" + startPos
                + ",pausestatus=" + pm + ",fileuri=" + fileUri);

        LiteHttp liteHttp = LiteHttp.build(null).create();
        liteHttp.executeAsync(request);
    }

    /**
     * Before the request goes out, the item is set to status 2, unpaused and saved. On a resume
     * the start offset is the completed size only when a file already exists at the chosen path.
     * Otherwise it starts at 0 while still sending pausestatus continue.
     */
    public void sendRequest(boolean isContinue) {
        if (mFileInfo == null || mFileInfo.getTransferItems().size() < 1
                || mServerAddress.isEmpty()) {
            ZLog.w(TAG, "send request error!!");
            return;
        }
        String url = createURL(mServerAddress, "/getfile");
        String filePath = confirmSavePath();
        File savedFile = new File(filePath);

        long startPos = 0;
        String pm = "null";
        if (isContinue) {
            if (savedFile.exists()) {
                startPos = mFileInfo.getCompletedSize();
            }
            pm = "continue";
        }

        mFileInfo.setTransferStatus(2);
        mFileInfo.setPaused(false);
        mFileInfo.update(mFileInfo.getId());

        FileRequest request = new FileRequest(url, savedFile);
        request.setMethod(HttpMethods.Get);
        String fileUri = mFileInfo.getTransferPath();
        int senderFileId = mFileInfo.getSenderId();
        request.addUrlParam("fileid", String.valueOf(senderFileId));
        request.addUrlParam("fileuri", fileUri);
        request.addUrlParam("filestart", Long.toString(startPos));
        request.addUrlParam("pausestatus", pm);
        request.setMaxRetryTimes(0);
        request.setHttpListener(new DownloadFileLister());
        ZLog.d(TAG, "ReceiverClient sendrequest " + senderFileId + "," + pm + ","
                + startPos);

        HttpConfig config = LiteHttp.build(null);
        config.setDebugged(true);
        LiteHttp liteHttp = config.create();
        liteHttp.executeAsync(request);
    }

    /**
     * The path is the base folder, then a type folder, then the last segment of the transfer name,
     * so any directory parts in the sent name are dropped. The base is the manager's save path, or
     * sBasePath plus /share when that is empty or no manager is set. The last segment of the
     * suffix is appended unless the path already ends with it. The result is stored on the item as
     * its save path.
     */
    private String confirmSavePath() {
        String path = "";
        if (mReceiverManager != null) {
            path = mReceiverManager.getSavePath();
        }
        if (path.isEmpty()) {
            path = DirectoryManager.sBasePath + "/share";
        }
        // Type folders are 4 app, 31 image, 32 music, 33 video, 10 file, and other for anything
        // else. For example, base /data/share, type 32 and name a/b/song give
        // /data/share/music/song before the suffix check.
        switch (mFileInfo.getTransferType()) {
            case 4:
                path = path + "/app/" + leafName(mFileInfo.getTransferName());
                break;
            case 31:
                path = path + "/image/" + leafName(mFileInfo.getTransferName());
                break;
            case 32:
                path = path + "/music/" + leafName(mFileInfo.getTransferName());
                break;
            case 33:
                path = path + "/video/" + leafName(mFileInfo.getTransferName());
                break;
            case 10:
                path = path + "/file/" + leafName(mFileInfo.getTransferName());
                break;
            default:
                if (mFileInfo != null) {
                    path = path + "/other/" + leafName(mFileInfo.getTransferName());
                }
                break;
        }

        if (mFileInfo != null && !path.endsWith(leafName(mFileInfo.getTransferSuffix()))) {
            path += leafName(mFileInfo.getTransferSuffix());
        }

        // an existing file of the same size gets a copy name
        if (FileUtils.exists(path) && mFileInfo != null) {
            // For a type-31 item the size comparison uses the current image's size rather than the
            // whole item's size.
            long transFileSize = mFileInfo.getTransferSize();
            if (31 == mFileInfo.getTransferType()) {
                transFileSize = mFileInfo.getTransferingImageSize();
            }
            if (transFileSize == new File(path).length()) {
                path = FileUtils.genCopyFileName(path);
            }
        }

        if (path.endsWith(".apk")) {// received apk files are saved as .tmp files
            path = FileUtils.renamePathSuffix(path, ".tmp");
        }
        // The listener later reads this stored path. An apk saved here as .tmp gets its .apk
        // suffix back in onSuccess.
        mFileInfo.setFileSavePath(path);
        return path;
    }

    /**
     * Keeps only the last path segment, so dir/sub/a.jpg yields a.jpg. Null stays null.
     */
    private static String leafName(String name) {
        if (name == null) {
            return null;
        }
        return new File(name).getName();
    }

    /**
     * There is no null check on the manager here. Its only caller, onSuccess, runs inside a check
     * that the manager is set.
     */
    private void notifyScanFile(String filePath) {
        mReceiverManager.notifyScanFile(filePath);
    }

    /**
     * Callbacks for one download. A new instance is made for every request, so each keeps its own
     * throttle timestamp.
     */
    private class DownloadFileLister extends HttpListener<File> {

        private long lastProgressTime = 0L;

        public DownloadFileLister() {
            super(false, true, true);
        }

        /**
         * A network exception marks the item failed with status 4, unless its cause is
         * FileNotFoundException, which clears the flag. For type 31, a paused item only records
         * its completed size. Otherwise the image index moves past the failed image: the next
         * image is requested, or, when none remain, the item ends with status 3 and the manager
         * moves on. For other types, status 4 is set only on a network error or when nothing was
         * received. Without a network error the manager moves on in either case.
         */
        @Override
        public void onFailure(HttpException e, Response<File> response) {
            if (mFileInfo != null) {
                ZLog.e(TAG, "========> onFailure:" + e.toString() + " and filePath = " + mFileInfo.getFileSavePath());
            }
            boolean isNetException = false;
            if (e instanceof HttpNetException) {
                isNetException = true;
                ZLog.e(TAG,
                        "========> onFailure type :"
                                + ((HttpNetException) e).getExceptionType());
                if (((HttpNetException) e).getExceptionType() == NetException.NetworkNotAvilable) {
                    // no network disconnet.

                }
            }

            // A missing-file cause overrides the network flag. That image is skipped instead of
            // the whole item failing.
            if (e.getCause() != null && (e.getCause() instanceof FileNotFoundException)) {
                isNetException = false;
                ZLog.i(TAG, "ReceiverClient onFailure FileNotFoundException  imgIndex = " + mFileInfo.getImgIndex());
            }
            if (mReceiverManager != null) {
                if (31 == mFileInfo.getTransferType()) {
                    if (mFileInfo.isPaused()) {
                        ZLog.i("kr", "set paused item = " + mFileInfo.getId());
                        mReceiverManager.updateTransfer(mFileInfo, 1, mFileInfo.getCompletedSize());
                    } else {
                        boolean hasNext = mFileInfo.hasNextTransferImg();
                        ZLog.d(TAG, "onFailure  hasNext=" + hasNext + ",imgIndex=" + mFileInfo.getImgIndex()
                            + "," + response.getHttpStatus() + "," + response.isConnectSuccess());
                        if (!hasNext) {
                            if (isNetException) {
                                ZLog.i("NetException so set failed item = " + mFileInfo);
                                mReceiverManager.updateTransfer(mFileInfo, 4,
                                        mFileInfo.getTransferSize());
                            } else {
                                mFileInfo.setImgIndex(mFileInfo.getImgIndex() + 1);
                                mReceiverManager.updateTransfer(mFileInfo, 3,
                                        mFileInfo.getTotalImgTransferedSize());
                                mReceiverManager.nextRequest();
                            }
                        } else {
                            if (isNetException) {
                                ZLog.i("NetException so set failed item = " + mFileInfo);
                                mReceiverManager.updateTransfer(mFileInfo, 4,
                                        mFileInfo.getTransferSize());
                            } else {
                                mReceiverManager.updateTransfer(mFileInfo, 2,
                                        mFileInfo.getCompletedSize());
                                mFileInfo.setImgIndex(mFileInfo.getImgIndex() + 1);
                                sendImageRequest(false);
                            }
                        }
                    }
                } else {
                    if (isNetException) {
                        ZLog.i("NetException so set failed item = " + mFileInfo);
                        mReceiverManager.updateTransfer(mFileInfo, 4,
                                mFileInfo.getTransferSize());
                        mReceiverManager.setReceivedFileInfo(mFileInfo);
                    } else {
                        // A partly received non-image item keeps its current state. Only one with
                        // zero completed bytes is marked failed before the manager moves on.
                        if (mFileInfo.getCompletedSize() == 0) {
                            mReceiverManager.updateTransfer(mFileInfo, 4,
                                    mFileInfo.getTransferSize());
                            mReceiverManager.setReceivedFileInfo(mFileInfo);
                        }
                        mReceiverManager.nextRequest();
                    }
                }
            }
        }

        @Override
        public void onEnd(Response<File> response) {
            ZLog.d(TAG, "========> onEnd : " + String.valueOf(response.getResult()));
        }

        @Override
        public void onLoading(AbstractRequest<File> request, long total, long len) {
            if (mReceiverManager != null) {
                if (mFileInfo.isPaused()) {
                    long completeSize = len;
                    if (31 == mFileInfo.getTransferType()) {
                        // total and len cover only the current image, so item progress is the
                        // running total minus this image's full size plus the bytes received. For
                        // example, a running total of 900, image total 300 and len 100 give 700.
                        completeSize = (mFileInfo.getTotalImgTransferedSize() - total) + len;

                        FileItem currImg = mFileInfo.getImgTransferingItem();
                        currImg.setPausePosition(len);
                        currImg.update(currImg.getId());
                    }
                    mFileInfo.setPausePosition(len);

                    mReceiverManager.updateTransfer(mFileInfo, 1, completeSize);
                    ZLog.i(TAG, "ReceiverClient onLoading paused item=" + mFileInfo.toString());
                    mReceiverManager.nextRequest();
                    request.cancel();
                    return;
                }
                long currtime = System.currentTimeMillis();
                if (currtime - lastProgressTime > UPDATE_INTERVAL) {
                    lastProgressTime = currtime;
                    if (mReceiverManager != null) {
                        long completeSize = len;
                        if (31 == mFileInfo.getTransferType()) {
                            completeSize = (mFileInfo.getTotalImgTransferedSize() - total) + len;

                        }
                        mReceiverManager.setTrasferStatus(2);
                        mReceiverManager.updateTransfer(mFileInfo, 2, completeSize);
                    }
                }
            }
        }

        @Override
        public void onUploading(AbstractRequest<File> request, long total, long len) {
            ZLog.d(TAG, "========> onUploading :  total = " + total + ", len = " + len);
        }

        @Override
        public void onCancel(File data, Response<File> response) {
            // Any cancel, whether from the pause path above or elsewhere, is recorded as status 1
            // with the item's completed size.
            ZLog.d(TAG, "========> onCancel : " + mFileInfo.getCompletedSize());
            if (mReceiverManager != null) {
                ZLog.i("kr", "set paused item = " + mFileInfo.getId());
                mReceiverManager.updateTransfer(mFileInfo,
                        1,
                        mFileInfo.getCompletedSize());
            }
        }

        @Override
        public void onSuccess(File data, Response<File> response) {
            if (mReceiverManager != null) {
                long totalSize = mFileInfo.getTransferSize();
                if (31 == mFileInfo.getTransferType()) {
                    totalSize = mFileInfo.getTransferingImageSize();
                }
                if (data != null) {
                    ZLog.i("ReceiverClient onSuccess and filePath = "
                            + data.getAbsolutePath() + " fileSize = " + data.length()
                            + " totalSize = " + totalSize);
                }
                if (data == null || data.length() < totalSize) {
                    ZLog.w(TAG, "========> onSuccess  fail!!!!!!!");
                    if (31 == mFileInfo.getTransferType()) {
                        if (mFileInfo.isPaused()) {
                            ZLog.i("kr", "set paused item = " + mFileInfo.getId());
                            mFileInfo.setPaused(true);
                            long received = data == null ? 0 : data.length();
                            mFileInfo.setPausePosition(received);

                            // Same progress formula as onLoading: running total minus the current
                            // image's full size plus the bytes actually received.
                            long paused = (mFileInfo.getTotalImgTransferedSize() - mFileInfo.getTransferingImageSize()) + received;
                            mReceiverManager.updateTransfer(mFileInfo, 1, paused);
                        } else {
                            boolean hasNext = mFileInfo.hasNextTransferImg();
                            if (!hasNext) {
                                mReceiverManager.updateTransfer(mFileInfo, 3,
                                        mFileInfo.getCompletedSize());
                                mReceiverManager.setReceivedFileInfo(mFileInfo);
                                mReceiverManager.nextRequest();
                            } else {
                                mReceiverManager.updateTransfer(mFileInfo, 2,
                                        mFileInfo.getCompletedSize());
                                sendImageRequest(false);
                            }
                        }
                    }
                    return;
                }

                // An apk saved as .tmp by confirmSavePath gets its .apk suffix back only after the
                // full size has arrived. A short download keeps the .tmp name.
                if (4 == mFileInfo.getTransferType() && data.getName().endsWith(".tmp")) {
                    data = FileUtils.renameFileSuffix(data, ".apk");
                    ZLog.i("rename receive apk file suffix, new paths:" + data.getAbsolutePath());
                }

                // The media scan runs on the final name, after any rename.
                notifyScanFile(data.getAbsolutePath());
                if (31 == mFileInfo.getTransferType()) {
                    boolean hasNext = mFileInfo.hasNextTransferImg();
                    ZLog.d(TAG, "onSuccess  hasNext=" + hasNext + ",imgIndex=" + mFileInfo.getImgIndex());
                    if (!hasNext) {
                        mFileInfo.setImgIndex(mFileInfo.getImgIndex() + 1);
                        mReceiverManager.updateTransfer(mFileInfo, 3,
                                mFileInfo.getTotalImgTransferedSize());
                        mReceiverManager.setReceivedFileInfo(mFileInfo);
                        mReceiverManager.nextRequest();
                    } else {
                        mFileInfo.setImgIndex(mFileInfo.getImgIndex() + 1);
                        // If the item's status is 1 by now, the next image is not requested,
                        // although the index has already moved on.
                        if (mFileInfo.getTransferStatus() != 1) {
                            mReceiverManager.updateTransfer(mFileInfo, 2,
                                mFileInfo.getTotalImgTransferedSize());
                            sendImageRequest(false);
                        }
                    }
                } else {
                    // A non-image item is closed with its full transfer size as completed, then
                    // the manager moves on.
                    mReceiverManager.updateTransfer(mFileInfo, 3,
                            mFileInfo.getTransferSize());
                    mReceiverManager.setReceivedFileInfo(mFileInfo);
                    mReceiverManager.nextRequest();
                }


            }
        }
    }

    /**
     * Drops the references to the manager and the item. sendRequest and sendImageRequest return
     * early once the item is null.
     */
    public void clean() {
        mReceiverManager = null;
        mFileInfo = null;
    }
}
