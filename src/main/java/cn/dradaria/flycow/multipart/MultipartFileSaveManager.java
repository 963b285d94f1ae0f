/*
 * Singleton that takes the file chunks of multipart transfers and writes each chunk's byte range
 * to its own file on a fixed thread pool. addTask appends items to a queue under mQueueLock, then
 * scheduleNextTask pops items and hands them to the pool until the in-flight count, guarded by
 * mSchedLock, reaches THRESHOLD_THREAD_COUNT. Each finished save calls onSaveFileTaskEnd, which
 * frees a slot and schedules again, so the queue drains as saves complete. The queue size also
 * throttles MultipartDownloadManager: it is paused above 200 items and restarted once pop sees
 * fewer than 100. A DownloadManager status of 2 is treated as paused: nothing is queued or
 * scheduled and a file being written is deleted.
 */
package cn.dradaria.flycow.multipart;

import android.content.Context;
import android.util.Log;

import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadManager;

import com.litesuits.http.utils.HttpUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * @Comments
 * 将传回来的文件流进行本地保存
 *
 */
public class MultipartFileSaveManager {
    /**
     * Cap on items dispatched at once; with 4 cores this is 9 while the pool built in the
     * constructor has 5 threads, so extra items wait in the executor's own queue.
     */
    private final static int THRESHOLD_THREAD_COUNT = HttpUtil.getCoresNumbers() * 2 + 1;
    private final static String TAG = "MultipartFileSaveManager";
    /**
     * An IOException with exactly this message is only logged; failed stays false, so the finally
     * block still calls onSuccess.
     */
    private final static String OPERATION_NOT_PERMITTED = "Operation not permitted";
    private static MultipartFileSaveManager sMultipartFileSaveManager = null;
    private ExecutorService mExecutorService = null;
    /**
     * Pending chunks in arrival order; addTask and pop touch it only while holding mQueueLock.
     */
    private List<MultipartFileItem> mFileItemQueue = new LinkedList<>(); // 分块文件实体
    private Object mQueueLock = new Object(); // 队列锁
    /**
     * Items handed to the executor and not yet finished; raised in scheduleNextTask, lowered in
     * onSaveFileTaskEnd, zeroed by reset.
     */
    private int mMultiThreadCount = 0; // 分块线程数
    private final Lock mSchedLock = new ReentrantLock();
    private Context mContext = null;

    /**
     * Pause and restart thresholds differ so the downloader is not paused and restarted on every
     * item added or removed near one limit.
     */
    private final static int MAX_CACHE_TASK_NUM = 200;
    private final static int MIN_CACHE_TASK_NUM = 100;

    /**
     * Constructors with Context参数
     *
     * @param context
     */
    private MultipartFileSaveManager(Context context) {
        // Keeps the application context so the long-lived singleton does not hold the caller's
        // context.
        this.mContext = context.getApplicationContext();
        mExecutorService = Executors.newFixedThreadPool(
                HttpUtil.getCoresNumbers() + 1);
        reset();
    }

    /**
     * Drops queued chunks, lets MultipartDownloadManager add tasks again and zeroes the in-flight
     * count, which also clears slots left counted by saves that stopped on pause.
     */
    public void reset() {
        if (mFileItemQueue != null) {
            mFileItemQueue.clear();
        }
        MultipartDownloadManager.getInstance(mContext, null).setCanStartTaskFlag(true);
        mMultiThreadCount = 0;
        ZLog.i("reset!");
    }

    // 获取单例
    public static MultipartFileSaveManager getInstance(Context context) {
        // Double-checked creation locked on MultipartDownloadManager.class; the context is only
        // used on the first call.
        if (sMultipartFileSaveManager == null) {
            synchronized (MultipartDownloadManager.class) {
                if (sMultipartFileSaveManager == null) {
                    sMultipartFileSaveManager = new MultipartFileSaveManager(context);
                }
            }
        }
        return sMultipartFileSaveManager;
    }

    //判断是否已经初始化
    public static boolean isInited() {
        return sMultipartFileSaveManager != null;
    }

    //关闭manager
    public void close() {
        // shutdown lets running saves finish; nulling the executor makes later scheduling skip
        // submission.
        if (mExecutorService != null) {
            mExecutorService.shutdown();
            mExecutorService = null;
        }

        if (mFileItemQueue != null) {
            mFileItemQueue.clear();
        }

        // Clearing the singleton makes the next getInstance build a fresh manager with a new pool.
        sMultipartFileSaveManager = null;
        ZLog.i("close!");
    }

    public void addTask(List<MultipartFileItem> fileItems) {
        // Status 2 is the paused state; incoming chunks are logged and dropped, not kept for
        // later.
        if (DownloadManager.getInstance(mContext).getStatus() == 2) {
            ZLog.i("paused so return" + " and fileItems size = " + fileItems.size());
        } else {
            synchronized (mQueueLock) {
                mFileItemQueue.addAll(fileItems);
                ZLog.i("mFileItemQueue.size() = " + mFileItemQueue.size());
                // E.g. 190 queued plus 20 added gives 210, above 200, so adding download tasks is
                // paused if it is still allowed.
                if ((mFileItemQueue.size() > MAX_CACHE_TASK_NUM) && (MultipartDownloadManager.getInstance( mContext,null)
                        .getCanStartTaskFlag())) {
                    MultipartDownloadManager.getInstance(mContext,null).pauseAddDownloadTask();
                }
            }
            // Called after leaving mQueueLock; pop takes that lock itself for each item.
            scheduleNextTask();
        }
    }

    private void scheduleNextTask() {
        List<MultipartFileItem> flieItems = new ArrayList<MultipartFileItem>();
        // A blocking lock makes a caller wait while another thread fills the free slots, so items
        // queued meanwhile are still scheduled.
        mSchedLock.lock();
        try {
            if(DownloadManager.getInstance(mContext).getStatus() == 2) {
                ZLog.i("paused so return!");
                return;
            } else {
                // Fills free slots until the cap or an empty queue; e.g. cap 9, 6 running and 10
                // queued pops 3.
                while (mMultiThreadCount < THRESHOLD_THREAD_COUNT) {
                    MultipartFileItem fileItem = pop();
                    if (fileItem != null) {
                        flieItems.add(fileItem);
                        mMultiThreadCount++;
                    } else {
                        break;
                    }
                }
            }
        } finally {
            mSchedLock.unlock();
        }

        for (MultipartFileItem fileItem : flieItems) {
            // After close the executor is null and popped items are not submitted.
            if (mExecutorService != null) {
                mExecutorService.execute(new SaveStreamToFileWork(fileItem));
            }
        }
        flieItems.clear();
    }

    private void onSaveFileTaskEnd() {
        try {
            mSchedLock.lock();
            // Decrement clamped at 0, so the count never goes negative even after reset zeroed it
            // while saves were running.
            mMultiThreadCount = (mMultiThreadCount - 1 > 0) ? (mMultiThreadCount - 1)
                    : 0;
        } finally {
            mSchedLock.unlock();
        }
        // Each finished save immediately tries to start the next queued chunk.
        scheduleNextTask();
    }

    private class SaveStreamToFileWork implements Runnable {

        private MultipartFileItem mFileItem = null;

        public SaveStreamToFileWork(MultipartFileItem fileItem) {
            mFileItem = fileItem;
        }

        @Override
        public void run() {
            saveStreamToFile(mFileItem);
        }
    }

    /**
     * Restart check runs before removal, under mQueueLock, and only when adding is currently
     * paused; e.g. 99 queued while paused restarts it.
     */
    private MultipartFileItem pop() {
        MultipartFileItem item = null;
        synchronized (mQueueLock) {
            if ((mFileItemQueue.size() < MIN_CACHE_TASK_NUM) &&
                    (!MultipartDownloadManager.getInstance(mContext, null).getCanStartTaskFlag())) {
                ZLog.i("mFileItemQueue.size() = " + mFileItemQueue.size() + " and restartTask!!!");
                MultipartDownloadManager.getInstance(mContext, null).retartAddDownloadTask();
            }
            if (mFileItemQueue != null && mFileItemQueue.size() != 0) {
                // Takes the oldest chunk; null means the queue is empty and ends the scheduling
                // loop.
                item = mFileItemQueue.remove(0);
            }
            return item;
        }
    }

    /**
     * Writes bytes offset to offset + len of the chunk's buffer to a file named by
     * FileUtils.genCopyFileName from the item's save path, reporting through the item's listener.
     */
    private void saveStreamToFile(MultipartFileItem fileItem) {
        ByteBuffer buffer = fileItem.getByteBuffer();
        int offset = fileItem.getOffset();
        int len = fileItem.getLen();
        MultipartFileListener fileListener = fileItem.getFileListener();
        String fileSavetoPath = fileItem.getFileSavetoPath();

        if ((fileListener != null) && (fileSavetoPath != null)) {
            fileSavetoPath = FileUtils.genCopyFileName(fileSavetoPath);
            // A chunk with len 0 or less creates no file and calls no listener, only freeing its
            // slot.
            if (len > 0) {
                ByteBuffer byteBuffer = null;
                FileOutputStream fileOutputStream = null;
                File savetoFile = null;
                boolean failed = false;
                try {
                    if (fileListener != null) {
                        fileListener.onStart();
                    }
                    savetoFile = new File(fileSavetoPath);
                    // Parent directories and the file are created before the pause check, so a
                    // pause here leaves an empty file for the finally block to delete.
                    if (!savetoFile.getParentFile().exists()) {
                        savetoFile.getParentFile().mkdirs();
                    }
                    if (!savetoFile.exists()) {
                        savetoFile.createNewFile();
                    }

                    // the finally block removes the created file when paused
                    if (DownloadManager.getInstance(mContext).getStatus() == 2) {
                        // This return still runs the finally block, which deletes the file and
                        // returns without onSaveFileTaskEnd, so the slot stays counted until
                        // reset.
                        return;
                    }
                    // A duplicate has its own position and limit, so narrowing it does not move
                    // the shared buffer other chunks read; e.g. offset 4096, len 1024 writes bytes
                    // 4096 to 5119.
                    byteBuffer = buffer.duplicate();
                    // FileOutputStream without append truncates, so the file holds only this
                    // chunk.
                    fileOutputStream = new FileOutputStream(
                            savetoFile.getAbsolutePath());
                    FileChannel outChannel = fileOutputStream.getChannel();
                    byteBuffer.position(offset).limit(offset + len);
                    outChannel.write(byteBuffer.slice());
                } catch (IOException e) {
                    // Permission errors with this message are logged without onFailure.
                    if (OPERATION_NOT_PERMITTED.equals(e.getMessage())) {
                        ZLog.e(" e illegal fileSavetoPath = " + fileSavetoPath);
                    } else {
                        failed = true;
                        if (fileListener != null) {
                            fileListener.onFailure(e);
                        }
                        ZLog.e(" e fileSavetoPath = " + fileSavetoPath);
                    }
                    ZLog.e(" e =" + Log.getStackTraceString(e));
                } catch (Exception e) {
                    failed = true;
                    if (fileListener != null) {
                        fileListener.onFailure(e);
                    }
                    ZLog.e(" e fileSavetoPath = " + fileSavetoPath);
                    ZLog.e(" e =" + Log.getStackTraceString(e));
                } finally {
                    safeClose(fileOutputStream);
                    // A pause seen after writing deletes the file even if the write succeeded, and
                    // skips both the listener and onSaveFileTaskEnd.
                    if (DownloadManager.getInstance(mContext).getStatus() == 2) {
                        ZLog.i("before or after IO paused so return!");
                        if ((savetoFile != null) && (savetoFile.exists())) {
                            savetoFile.delete();
                        }
                        return;
                    } else {
                        // Success is only reported when no exception set failed; the slot is freed
                        // either way.
                        if (fileListener != null && !failed) {
                            fileListener.onSuccess(savetoFile);
                        }
                        onSaveFileTaskEnd();
                    }
                }
            } else {
                onSaveFileTaskEnd();
            }
        } else {
            ZLog.e("fileSavetoPath or fileListener is NULL so return take care!");
            onSaveFileTaskEnd();
        }
    }

    /**
     * Close errors are printed and swallowed so they cannot replace the outcome of the write.
     */
    private void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
