/*
 * Groups small files from a shared download queue into batched HTTP transfers and runs each batch
 * on a cached thread pool. When batching stops, it falls back to the download manager's normal
 * transfer. startTask resets the counters, cancels outstanding batch requests and calls
 * scheduleMultipartDownload, which pops queue items into batches under mMultipartTransferLock and
 * hands each batch to startMultipartDownloadWork. Finished batches report through
 * notifyNextTransfer, which lowers the in-flight batch count and byte total and schedules again.
 * Unsupported batches push their files back onto the queue and switch to normal transfer.
 * Successful files trigger throttled queue saves and media scanning.
 */
package cn.dradaria.flycow.multipart;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.SystemClock;
import android.util.Log;

import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadItem;
import cn.dradaria.flycow.controller.client.DownloadManager;
import cn.dradaria.flycow.controller.client.DownloadQueue;
import cn.dradaria.flycow.model.progress.TotalMonitor;

import com.litesuits.http.utils.HttpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 *
 *         Note: Responsible for controlling multi-file synchronization method
 */
public class MultipartDownloadManager implements IMultipartTransferListener,
        IFileDownloadStateListener,
        MultipartDownloadWork.JudgeIsSupportMultipartListener {
    /**
     * Ceiling on batches in flight: the number of cores plus one, so 5 on a 4-core device. Each
     * scheduling round may reserve up to twice this before it gives back unused slots.
     */
    private static final int THRESHOLD_THREAD_COUNT = HttpUtil.getCoresNumbers() + 1 ;
    /**
     * Singleton instance; close sets it back to null, so the next getInstance builds a new
     * manager.
     */
    private static MultipartDownloadManager sMultipartDownloadManager = null ;
    /**
     * Number of batch slots reserved or running. With mMultiDownloadSize it is guarded by
     * mMultipartTransferLock, and the two being zero together is what isAllTaskCompleted treats as
     * idle.
     */
    private int mMultiThreadCount = 0 ;
    private long mMultiDownloadSize = 0 ;
    /**
     * Set to false once a batch fill reports that batching should stop, which blocks all later
     * scheduling until initTransferParams sets it back.
     */
    private boolean mIsNeedMultiTransfer = true ;
    private Context mContext = null ;
    private ExecutorService mExecutorService = null ;
    private DownloadQueue mDownloadQueue = null ;
    private MultipartRequestHelper mMultipartRequestHelper = null ;
    private MediaScannerConnection mMediaScanner = null ;
    private List<String> mMediaFilesNeedScan = null ;
    private Object mMultipartTransferLock = new Object();
    /**
     * Batch requests that have been started and not yet finished. They are guarded by
     * mMultipartTransferRequestLock, so cancel can reach every one of them.
     */
    List<MultipartTransferRequest> mMultipartTransferRequests =
            new ArrayList<MultipartTransferRequest>();
    private Object mMultipartTransferRequestLock = new Object();
    /**
     * mLastSaveDataTime, SAVE_DATA_INTERVAL_TIME and mIsSavingDataNowFlag throttle saveDataToDisk
     * to one queue save per interval.
     */
    private long mLastSaveDataTime = 0 ;
    private final static long SAVE_DATA_INTERVAL_TIME = 500 ;
    private AtomicBoolean mIsSavingDataNowFlag = new AtomicBoolean(false);
    private AtomicBoolean mIsCanAddTaskFlag = new AtomicBoolean(true);
    /**
     * A value of 1 means no batch has finished yet. Any non-empty batch exceeds it, so the first
     * round starts a single batch and createRequest gets false. notifyNextTransfer raises it after
     * the first completion.
     */
    private long mMultiThresholdSize = 1;
    /**
     * Cleared by changeToNormalTransfer. While it is false, saveDataToDisk does nothing.
     */
    private AtomicBoolean mIsInMultipartDownloadMode = new AtomicBoolean(true);

    private MultipartDownloadManager(Context context , TotalMonitor totalMonitor) {
        // Keeps the application context, because the singleton outlives the caller's context.
        this.mContext = context.getApplicationContext();
        initRequestHelper(totalMonitor);
        mIsCanAddTaskFlag.set(true);
        mIsInMultipartDownloadMode.set(true);
    }

    public void setMediaScannerInfo(MediaScannerConnection mediaScanner , List<String> mediaFilesNeedScan) {
        this.mMediaScanner = mediaScanner ;
        this.mMediaFilesNeedScan = mediaFilesNeedScan ;
    }

    public void setTaskQueue(DownloadQueue downloadQueue) {
        this.mDownloadQueue = downloadQueue ;
    }

    private void initRequestHelper(TotalMonitor totalMonitor) {
        mMultipartRequestHelper = new MultipartRequestHelper();
        // Builds the server address from the saved remote_ip preference. If none is saved, the
        // host part is empty.
        String httpAddr = "http://" + PreferenceUtils.getPrefString(mContext, "remote_ip", "") + ":18181" ;
        String remoteSdcardPath = FlycowModel.mSdPath ;

        mMultipartRequestHelper.setHttpAddr(httpAddr) ;
        mMultipartRequestHelper.setRemoteSdcardPath(remoteSdcardPath);
        mMultipartRequestHelper.setTotalMonitor(totalMonitor);
    }

    /**
     * Uses double-checked locking. Once the instance exists, the context and monitor arguments are
     * ignored.
     */
    public static MultipartDownloadManager getInstance(Context context , TotalMonitor totalMonitor) {

        if (sMultipartDownloadManager == null) {
            synchronized (MultipartDownloadManager.class) {
                if (sMultipartDownloadManager == null) {
                    sMultipartDownloadManager = new MultipartDownloadManager(context , totalMonitor);
                }
            }
        }

        return sMultipartDownloadManager;
    }

    public static boolean isInited(){
        return !(sMultipartDownloadManager == null);
    }

    public void startTask() {
        ZLog.i("startTask!");
        // Resets the counters and cancels any running batch requests before scheduling, so stale
        // work is not counted in the new round.
        initTransferParams();
        scheduleMultipartDownload();
    }

    /**
     * Stops the pool from taking new work and resets the threshold, so the next session again
     * starts with one probe batch. It also drops the singleton.
     */
    public void close() {
        if (mExecutorService != null) {
            mExecutorService.shutdown() ;
            mExecutorService = null ;
        }
        this.mMultiThresholdSize = 1 ;
        sMultipartDownloadManager = null ;
        ZLog.i("close!");
    }

    private void initTransferParams() {
        mMultiThreadCount = 0 ;
        mMultiDownloadSize = 0 ;
        mIsSavingDataNowFlag.set(false);
        mIsNeedMultiTransfer = true ;
        mIsInMultipartDownloadMode.set(true);
        cancel();
    }

    public void pauseAddDownloadTask() {
        mIsCanAddTaskFlag.set(false);
    }

    /**
     * Re-enables the gate and schedules at once, instead of waiting for the next completion.
     */
    public void retartAddDownloadTask() {
        mIsCanAddTaskFlag.set(true);
        scheduleMultipartDownload() ;
    }

    public boolean getCanStartTaskFlag() {
        return mIsCanAddTaskFlag.get() ;
    }

    public void setCanStartTaskFlag(boolean isCanAddTask) {
        this.mIsCanAddTaskFlag.set(isCanAddTask);
    }

    /**
     * Fills free batch slots from the queue. The counters are reserved under the lock, and the
     * requests are built and started outside it.
     */
    private void scheduleMultipartDownload() {
        // status 2: download manager is paused
        if (DownloadManager.getInstance(mContext).getStatus() == 2) {
            ZLog.i("DownloadManager.DM_S_PAUSE so return!") ;
            return ;
        }
        if (mIsCanAddTaskFlag.get() == false) {
            ZLog.i("MultipartDownloadManager mIsCanAddTaskFlag is false so return!") ;
            return ;
        }
        List<List<DownloadItem>> allDataList = new ArrayList<List<DownloadItem>>() ;
        synchronized (mMultipartTransferLock) {
            if (!mIsNeedMultiTransfer) {
                ZLog.i("mIsNeedMultiTransfer is false so return!") ;
                return ;
            }
            // Nothing is scheduled while the bytes in flight have reached the threshold or the
            // batch count has reached the ceiling.
            if (mMultiDownloadSize >= mMultiThresholdSize || mMultiThreadCount >= THRESHOLD_THREAD_COUNT) {
                return ;
            }
            //先达到双倍线程数
            int needThreadCount = THRESHOLD_THREAD_COUNT * 2 - mMultiThreadCount ;
            boolean isNeedMultipartTransfer = true;
            long currSize = mMultiDownloadSize ;
            // Reserves every slot up front and gives the unused ones back afterwards. Example:
            // ceiling 5 and count 3 give needThreadCount 7 and count 10. If 2 batches are made,
            // needThreadCount ends at 5 and the count becomes 10-5=5, which is 3+2.
            mMultiThreadCount = THRESHOLD_THREAD_COUNT * 2 ;
            while (needThreadCount > 0 && isNeedMultipartTransfer){
                List<DownloadItem> oneTransListData = new ArrayList<DownloadItem>();
                // A false result still keeps the items that were popped into this batch. It ends
                // the loop and, through mIsNeedMultiTransfer, stops later scheduling.
                isNeedMultipartTransfer = getOneTransListData(oneTransListData);
                if (oneTransListData.size() == 0) {
                    break ;
                }
                allDataList.add(oneTransListData);
                currSize = currSize + getOneTransferSize(oneTransListData);
                needThreadCount -- ;

                // Stops once the scheduled bytes pass the threshold. With the initial threshold of
                // 1, this ends the round after the first batch.
                if (currSize > this.mMultiThresholdSize) {
                    break ;
                }
            }

            mMultiThreadCount = mMultiThreadCount - needThreadCount ;
            mMultiDownloadSize = currSize ;
            mIsNeedMultiTransfer = isNeedMultipartTransfer;
        }

        ZLog.i("schedule add: " + allDataList.size() + " transfer task.") ;
        for (List<DownloadItem> oneTransListData : allDataList) {
            ZLog.i("schedule add transfer task and size = " + getOneTransferSize(oneTransListData)) ;
        }

        for (List<DownloadItem> oneTransListData : allDataList) {
            List<MultipartFileRequest> requestList = new ArrayList<MultipartFileRequest>();
            for (DownloadItem downloadItem : oneTransListData) {
                // The third argument is true only after the first batch has finished and raised
                // the threshold.
                MultipartFileRequest request = mMultipartRequestHelper.createRequest(downloadItem , this , (mMultiThresholdSize == 1) ? false : true);
                if (request != null) {
                    requestList.add(request);
                } else {
                    ZLog.e("has request == null take care!") ;
                }

                // A pause found while requests are being built returns at once, and the remaining
                // batches of this round are not started.
                if (DownloadManager.getInstance(mContext).getStatus() == 2 ) {
                    ZLog.i("paused so return and transfersize = " + getOneTransferSize(oneTransListData)) ;
                    return ;
                }
            }
            startMultipartDownloadWork(requestList , getOneTransferSize(oneTransListData));
        }
    }

    /**
     * True when no instance exists or when no batch slots or bytes are in flight.
     */
    public boolean isAllTaskCompleted() {
        return (!MultipartDownloadManager.isInited()) || (mMultiThreadCount == 0 && mMultiDownloadSize == 0)
                ? true : false;
    }

    /**
     * Wraps the file requests into one batch request, using the first file's URL and the summed
     * size. An empty list starts nothing.
     */
    private void startMultipartDownloadWork(List<MultipartFileRequest> fileRequests, long transferSize) {
        ZLog.i("requests file size = " + fileRequests.size() + " transferSize = " + transferSize +
                " mMultiThresholdSize = " + mMultiThresholdSize) ;
        if (fileRequests.size() == 0) {
            return ;
        }
        MultipartTransferRequest request = new MultipartTransferRequest();
        request.setUrl(fileRequests.get(0).getDownloadUrl()).setTotalTransferSize(transferSize)
                .setFileRequests(fileRequests).setTransferListener(this );

        // The request is registered before the pause check, so a later cancel can reach it even
        // when no work is started for it.
        synchronized (mMultipartTransferRequestLock) {
            mMultipartTransferRequests.add(request);
        }

        if (DownloadManager.getInstance(mContext).getStatus() == 2 ) {
            ZLog.i("paused so return and transferSize = " + transferSize) ;
            return ;
        }
        MultipartDownloadWork multipartDownloadWork = new MultipartDownloadWork(request, mContext , this);
        // The pool is created lazily because close and changeToNormalTransfer set it to null.
        if (mExecutorService == null) {
            mExecutorService = Executors.newCachedThreadPool() ;
        }
        mExecutorService.execute(multipartDownloadWork);
    }

    /**
     * Pops queue items into the list until their sizes add up to at least 8388608 bytes or the
     * queue runs out. It returns true only when at least 8 files were collected. Example:
     * 1048576-byte files stop after 8 items, which returns true. 3145728-byte files stop after 3,
     * which returns false.
     */
    private boolean getOneTransListData(List<DownloadItem> list) {
        if (mDownloadQueue == null) {
            ZLog.e("mDownloadQueue == null so return!");
            return false;
        }
        long traversalOneMultiSize = 0;
        // at most 8M per multipart transfer
        while (traversalOneMultiSize < 8388608L){
            DownloadItem item = mDownloadQueue.getNextPopOne();
            if (item == null) {
                ZLog.e("mDownloadQueue get DownloadItem == null!") ;
                break ;
            }

            // An unsupported type or an oversized file ends the batch with false. Only items that
            // pass both checks are taken with pop.
            int fileType = item.getFileitem().getType();
            if ( !isMultipartSupportType(fileType)) {
                ZLog.i("no because has not support type file!") ;
                return false ;
            }

            long fileSize = item.getFileitem().getSize() ;
            traversalOneMultiSize = traversalOneMultiSize + fileSize ;
            if (fileSize > 8388608L) {
                ZLog.i("no because has one file size bigger than ONE_MULTIPART_TRANSFER_MAX_SIZE!") ;
                return false ;
            }
            DownloadItem downloadItem = mDownloadQueue.pop();
            list.add(downloadItem);
        }

        if (list.size() < 8 ) {
            ZLog.i("no because average file size bigger than 1M and list.size() = " + list.size()) ;
            return false ;
        }

        return true ;
    }

    /**
     * Type codes accepted for batching.
     */
    private boolean isMultipartSupportType(int fileType) {
        if (fileType == 31 ||
                fileType == 33 ||
                fileType == 32 ||
                fileType == 7 ||
                fileType == 10) {
            return true ;
        }

        return false ;
    }

    /**
     * Sums the file sizes of a batch. A null list gives 0.
     */
    private long getOneTransferSize(List<DownloadItem> needSyncDataList) {
        long transferSize = 0 ;
        if (needSyncDataList == null) {
            return transferSize ;
        }
        for (DownloadItem downloadItem : needSyncDataList) {
            transferSize = transferSize + downloadItem.getFileitem().getSize() ;
        }
        return transferSize ;
    }

    public void pause() {
        ZLog.i("paused!");
        cancel();
    }

    /**
     * Cancels every registered batch request and empties the list.
     */
    private void cancel() {
        synchronized (mMultipartTransferRequestLock) {
            for (MultipartTransferRequest multipartTransferRequest : mMultipartTransferRequests) {
                multipartTransferRequest.cancel();
            }
            mMultipartTransferRequests.clear();
        }
    }

    @Override
    public void notifyNextTransfer(long transferSize , MultipartTransferRequest request) {
        synchronized ( mMultipartTransferRequestLock) {
            if (mMultipartTransferRequests.contains(request)) {
                mMultipartTransferRequests.remove(request) ;
            }
        }

        boolean isFirstTransfer = false ;
        synchronized (mMultipartTransferLock) {
            // The first completion raises the threshold and registers the request with the
            // helper's monitor.
            if (mMultiThresholdSize == 1) {
                isFirstTransfer = true ;
                // 24M once the first transfer has finished
                mMultiThresholdSize = 25165824L ;
                if (mMultipartRequestHelper != null) {
                    mMultipartRequestHelper.addMonitor(request);
                }
            }
            // Both counters are clamped at zero, so an extra notification cannot drive them
            // negative.
            mMultiThreadCount = (mMultiThreadCount > 0) ? (mMultiThreadCount - 1) : 0 ;
            mMultiDownloadSize = ((mMultiDownloadSize - transferSize) > 0) ? (mMultiDownloadSize - transferSize) : 0 ;
            ZLog.i("mMultiThreadCount = " + mMultiThreadCount + " mIsNeedMultiTransfer = " + mIsNeedMultiTransfer +
                " mMultiDownloadSize = " + mMultiDownloadSize + " transferSize = " + transferSize + " mMultiThresholdSize = " + mMultiThresholdSize) ;
            // When nothing is left in flight, the manager switches to normal transfer and does not
            // schedule again. After the first transfer, scheduling is tried once before that.
            if (!isFirstTransfer && mMultiThreadCount == 0 && mMultiDownloadSize == 0) {
                changeToNormalTransfer();
                return ;
            }
        }

        // Runs outside the lock because scheduling takes mMultipartTransferLock itself.
        scheduleMultipartDownload();
        // After the first batch, the switch happens only if the extra scheduling round found
        // nothing to start.
        if (isFirstTransfer && isAllTaskCompleted()) {
            changeToNormalTransfer();
        }
    }

    @Override
    public void notifyNotSupportMultipartTransfer(MultipartTransferRequest request) {
        int pushCount = 0 ;
        if (request != null) {
            List<MultipartFileRequest> fileRequests = request.getFileRequests();
            for (MultipartFileRequest fileRequest : fileRequests) {
                boolean isPushSuccess = mDownloadQueue.push(fileRequest.getFilePath());
                if (isPushSuccess) {
                    pushCount ++ ;
                }
            }
        }
        ZLog.i("request size = " + request.getFileRequests().size() + " and pushCount = " + pushCount);
        changeToNormalTransfer();
    }

    /**
     * Stops the pool from taking new work and clears the mode flag, so that queue saves stop. It
     * then hands control to the download manager.
     */
    private void changeToNormalTransfer() {
        ZLog.i("changeToNormalTransfer!") ;
        if (mExecutorService != null) {
            mExecutorService.shutdown() ;
            mExecutorService = null ;
        }
        mIsInMultipartDownloadMode.set(false);
        DownloadManager.getInstance(mContext).changeToNormalTransfer();
    }

    @Override
    public void onDownloadSuccess(File data) {
        if (data != null) {
            saveDataToDisk();
            if (mMediaScanner != null && mMediaScanner.isConnected() ) {
                try {
                    mMediaScanner.scanFile(data.getAbsolutePath(), null);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    ZLog.e("IllegalStateException e = " + Log.getStackTraceString(e)) ;
                }
            } else {
                mMediaFilesNeedScan.add(data.getAbsolutePath()) ;
            }
        }
    }

    /**
     * Saves at most once per 500 ms and never while another save is marked running. Example:
     * successes at 1000, 1300 and 1600 ms save at 1000 and 1600 and skip 1300.
     */
    private void  saveDataToDisk() {
        if (!mIsInMultipartDownloadMode.get()) {
            return ;
        }
        long timeNow = SystemClock.elapsedRealtime();
        if ( !(timeNow - mLastSaveDataTime > SAVE_DATA_INTERVAL_TIME) ||
                mIsSavingDataNowFlag.get()) {
            return ;
        }
        mLastSaveDataTime = timeNow;
        mIsSavingDataNowFlag.set(true);
        mDownloadQueue.syncToDisk(mContext);
        mIsSavingDataNowFlag.set(false);
    }

    @Override
    public void onDownloadFailed(Exception e) {
        // Failures also save the queue, so the items already popped are kept on disk.
        saveDataToDisk();
        ZLog.e("onDownloadFailed e = " + Log.getStackTraceString(e));
    }
}
