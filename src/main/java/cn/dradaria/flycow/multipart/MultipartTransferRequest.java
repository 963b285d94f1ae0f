/*
 * Describes one transfer made of several file requests: the server base URL, the list of per-file
 * requests, the total byte count and a transfer listener. Setters return this so a request can be
 * built in one chained expression. Cancellation is cooperative. cancel only raises a flag, and
 * transfer code is expected to poll isCanceledOrInterrupted, which also reports an interrupt on
 * the polling thread.
 */
package cn.dradaria.flycow.multipart;

import java.net.URL;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MultipartTransferRequest {
    /**
     * Base address of the remote HTTP server.
     */
    private URL mUrl = null;
    /**
     * The setter stores the caller's list itself, so later changes to that list show up here.
     */
    private List<MultipartFileRequest> mFileRequests = null;

    private long mTotalTransferSize = 0;

    /**
     * Atomic so that a cancel from one thread is seen by the thread running the transfer.
     */
    private AtomicBoolean mIsCanceledFlag = new AtomicBoolean(false);
    private IMultipartTransferListener mTransferListener = null;

    public MultipartTransferRequest setUrl(URL url) {
        mUrl = url;
        return this;
    }

    public URL getUrl() {
        return mUrl;
    }

    public List<MultipartFileRequest> getFileRequests() {
        return mFileRequests;
    }

    public MultipartTransferRequest setFileRequests(List<MultipartFileRequest> mFileRequests) {
        this.mFileRequests = mFileRequests;
        return this;
    }

    public long getTotalTransferSize() {
        return mTotalTransferSize;
    }

    public MultipartTransferRequest setTotalTransferSize(long mTotalTransferSize) {
        this.mTotalTransferSize = mTotalTransferSize;
        return this;
    }

    public IMultipartTransferListener getTransferListener() {
        return mTransferListener;
    }

    public MultipartTransferRequest setTransferListener(IMultipartTransferListener mTransferListener) {
        this.mTransferListener = mTransferListener;
        return this;
    }

    /**
     * The interrupt part reads the calling thread's status, so the answer depends on which thread
     * asks.
     */
    public boolean isCanceledOrInterrupted() {
        return mIsCanceledFlag.get() || Thread.currentThread().isInterrupted();
    }

    public void cancel() {
        mIsCanceledFlag.set(true);
    }

    @Override
    public String toString() {
        return "MultipartTransferRequest [mUrl=" + mUrl + ", mFileRequests="
                + mFileRequests + ", mTotalTransferSize=" + mTotalTransferSize
                + ", mIsCanceledFlag=" + mIsCanceledFlag + ", mTransferListener="
                + mTransferListener + "]";
    }

}
