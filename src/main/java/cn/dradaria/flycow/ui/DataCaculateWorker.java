/*
 * Estimates how much data each transfer type holds and how much the selected types add up to in
 * bytes and seconds. caculateTypeSizeAsync starts at most one background thread per type code; the
 * thread counts records through a DataHelper chosen by that code, stores a TypeItem in itemsCache
 * and then tells the registered callback. caculateSize and caculateTimeSec read that cache
 * together with the DownloadTaskQueue's task map, and caculateSize also writes each type's totals
 * back into the queue's DownloadTypeList info. All three synchronize on this object, and the
 * worker threads take the same lock when they touch the cache or the worker list.
 */
package cn.dradaria.flycow.ui;

import android.content.Context;
import android.util.SparseArray;

import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.controller.client.TimeCounter;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.db.CallLogHelper;
import cn.dradaria.flycow.db.ContactsHelper;
import cn.dradaria.flycow.db.DataHelper;
import cn.dradaria.flycow.db.ImageHelper;
import cn.dradaria.flycow.db.SmsHelper;
import cn.dradaria.flycow.db.VideoAudioHelper;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.model.FileType;
import cn.dradaria.flycow.model.TypeItem;

import java.util.HashMap;
import java.util.Set;

public class DataCaculateWorker {
    /**
     * Finished results keyed by type code; an entry here makes later requests for that type only
     * notify, without recounting.
     */
    private SparseArray<TypeItem> itemsCache = new SparseArray<TypeItem>();
    /**
     * Threads still running, keyed by type code, so a second request for a busy type starts
     * nothing.
     */
    private SparseArray<Runnable> workerList = new SparseArray<Runnable>();
    private IDataCaculateWorkerCallback mSelectDataChangedListener;
    DownloadTaskQueue taskQueue;
    private Context mContext;

    public DataCaculateWorker(Context context, DownloadTaskQueue taskQueue) {
        this.taskQueue = taskQueue;
        this.mContext = context;
    }

    /**
     * The callback runs on the caller's thread when the type is already cached, and on the worker
     * thread once a fresh count finishes.
     */
    public synchronized void caculateTypeSizeAsync(final int type) {
        if (itemsCache.get(type) != null) {
            notifyDataChanged();
        } else if (workerList.get(type) == null) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    TypeItem item = new TypeItem(type);
                    // Import types get an estimated byte size of count times the per-type unit
                    // size; for example 120 records at a unit size of 1000 give 120000. The same
                    // figures are copied into the task queue's entry for that type, so the queue
                    // must already hold that type.
                    if (FileType.isNeedImport(type)) {
                        DataHelper helper = null;
                        switch (type) {
                        case 1:
                            helper = new SmsHelper(mContext);
                            break;
                        case 2:
                            helper = new CallLogHelper(mContext);
                            break;
                        case 5:
                            helper = new ContactsHelper(mContext);
                            break;
                        }
                        if (helper != null) {
                            int count = helper.dataCountToExport(mContext);
                            long size = TypeItem.getTypeSize(type) * count;
                            item.setSize(size);
                            item.setResourceCount(count);
                            item.setFileCount(1);
                            taskQueue.get(type).getInfo().setSize(size);
                            taskQueue.get(type).getInfo().setResourceCount(count);
                            taskQueue.get(type).getInfo().setFileCount(1);
                        } else {
                            return;
                        }
                    } else {
                        DataHelper helper = null;
                        switch (type) {
                        case 4:
                            helper = new ApplicationHelper();
                            break;
                        case 31:
                            helper = new ImageHelper();
                            break;
                        case 32:
                        case 33:
                            helper = new VideoAudioHelper(mContext, type);
                            break;
                        }
                        if (helper != null) {
                            int count = helper.dataCountToExport(mContext);
                            item.setResourceCount(count);
                            item.setFileCount(count);
                        }
                    }
                    // The item is cached before the listener is called, so getCachedTypeItem
                    // already returns it inside the callback.
                    synchronized (DataCaculateWorker.this) {
                        itemsCache.put(type, item);
                    }
                    notifyDataChanged();
                    // The type leaves the worker list only after notifying, and under the same
                    // lock as the cache write.
                    synchronized (DataCaculateWorker.this) {
                        workerList.remove(type);
                    }
                }
            };
            workerList.put(type, t);
            t.start();
        }
    }

    /**
     * Returns the total bytes of every type in the task queue and writes each type's size, file
     * count and resource count into its DownloadTypeList info.
     */
    public synchronized long caculateSize() {
        // Iterates a HashMap copy of the task map rather than the queue's own map.
        HashMap<Integer, DownloadTypeList> list = new HashMap<Integer, DownloadTypeList>(taskQueue.getTaskMap());
        Set<Integer> keys = list.keySet();
        long totalSize = 0;
        for (Integer type : keys) {
            DownloadTypeList dtl = list.get(type);
            long tmpSize = 0;
            int resourceCount = 0;
            int fileCount = 0;
            // Import types always count as one file; their size and record count come from the
            // cache and stay 0 until the async count for that type has finished.
            if (FileType.isNeedImport(type)) {
                TypeItem ti = itemsCache.get(type);
                fileCount = 1;
                if (ti != null) {
                    resourceCount = ti.getResourceCount();
                    tmpSize = ti.getSize();
                }
            } else {
                // File-based types sum their FileItem sizes, for example two files of 3000 and
                // 5000 bytes give 8000 bytes and a file count of 2.
                fileCount = dtl.getList().size();
                resourceCount = fileCount;
                for (FileItem item : dtl.getList()) {
                    tmpSize += item.getSize();
                }
            }
            totalSize += tmpSize;
            dtl.getInfo().setSize(tmpSize);
            dtl.getInfo().setFileCount(fileCount);
            dtl.getInfo().setResourceCount(resourceCount);
        }
        return totalSize;
    }

    /**
     * Sums TimeCounter estimates per queued type, using the cached item for finished import types
     * and the queue's own info item for all other types.
     */
    public synchronized long caculateTimeSec() {
        HashMap<Integer, DownloadTypeList> list = new HashMap<Integer, DownloadTypeList>(taskQueue.getTaskMap());
        Set<Integer> keys = list.keySet();
        double totalTime = 0;

        for (Integer type : keys) {
            TypeItem item = itemsCache.get(type);
            if (item != null && FileType.isNeedImport(type)) {
                totalTime += TimeCounter.getEstimateTime(item);
                continue;
            } else {
                TypeItem item1 = list.get(type).getInfo();
                totalTime += TimeCounter.getEstimateTime(item1);
            }
        }
        // A small positive total is raised to one second so it does not truncate to 0; 0.3 becomes
        // 1, while 2.7 truncates to 2 and 0 stays 0.
        if (totalTime > 0 && totalTime < 1) {
            totalTime = 1;
        }

        return (long) totalTime;
    }

    public synchronized TypeItem getCachedTypeItem(int type) {
        return itemsCache.get(type);
    }

    public interface IDataCaculateWorkerCallback {
        public void onCaculateWorkDone(DataCaculateWorker worker);
    }

    private void notifyDataChanged() {
        if (mSelectDataChangedListener != null) {
            mSelectDataChangedListener.onCaculateWorkDone(this);
        }
    }

    /**
     * Holds a single listener; registering again replaces the previous one.
     */
    public void registerCallback(IDataCaculateWorkerCallback l) {
        mSelectDataChangedListener = l;
    }
}
