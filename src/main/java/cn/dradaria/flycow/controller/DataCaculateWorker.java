/*
 * Computes, for each data type, the size, resource count and file count to transfer, and estimates
 * the transfer time from those figures. caculateTypeSizeAsync starts a background thread for a
 * type unless one is already registered in workerList. That thread runs caculateSizeAsync, which
 * picks a DataHelper by type, stores a TypeItem in itemsCache under mLock unless a stop was
 * requested, and then notifies the registered callback. caculateSize and caculateTimeSec later
 * read that cache for cache-backed types, sum file sizes for the rest, and write the results back
 * into the task queue. After cleanItemsCache sets the stop flag, nothing is cached again until
 * setStopState(false) is called.
 */
package cn.dradaria.flycow.controller;

import android.content.Context;
import android.util.SparseArray;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.model.FileType;
import cn.dradaria.flycow.common.utils.SysAppUtil;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.controller.client.TimeCounter;
import cn.dradaria.flycow.db.AppDataHelper;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.db.CallLogHelper;
import cn.dradaria.flycow.db.ContactsHelper;
import cn.dradaria.flycow.db.DataHelper;
import cn.dradaria.flycow.db.DocumentHelper;
import cn.dradaria.flycow.db.ImageHelper;
import cn.dradaria.flycow.db.SmsHelper;
import cn.dradaria.flycow.db.UserHabitTypeHelper;
import cn.dradaria.flycow.db.VideoAudioHelper;
import cn.dradaria.flycow.db.WechatHelper;
import cn.dradaria.flycow.db.WifiHelper;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.ui.AppDataTransferControl;
import cn.dradaria.flycow.utils.DeviceManagerUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** 数据计算Worker */
public class DataCaculateWorker {
    private final Context mContext;
    /**
     * Last computed TypeItem for each type key; it is read and written only while holding mLock.
     */
    private final SparseArray<TypeItem> itemsCache = new SparseArray<>();
    /**
     * Thread computing each type. A thread removes its own entry when it finishes, so a non-null
     * entry means a computation is still in flight, unless cleanItemsCache has cleared the map.
     */
    private final SparseArray<Runnable> workerList = new SparseArray<>();
    private final Object mLock = new Object();
    private IDataCaculateWorkerCallback mSelectDataChangedListener;

    /**
     * Written only when type 4 is computed, through caculateAppDataSize, and read by
     * getAppDataTotalSize without taking mLock.
     */
    private long mAppDataTotalSize;

    /**
     * When true, finished computations are dropped instead of stored in itemsCache.
     */
    private AtomicBoolean mIsStopCalc;

    public DataCaculateWorker(Context mContext) {
        this.mContext = mContext;
        mAppDataTotalSize = 0;
        mIsStopCalc = new AtomicBoolean(false);
    }

    /**
     * Same as passing immediate false, so a cached item with a running worker is reported again
     * without recomputing.
     */
    public void caculateTypeSizeAsync(int type) {
        caculateTypeSizeAsync(type, false);
    }

    /**
     * 异步计算某一个类型数据的大小、文件数量等信息。
     * @param type 计算的数据类型
     * @param immediate true代表需要重新计算。false时如果已有缓存且该类型的计算线程仍在运行，直接通知缓存数据。
     */
    public void caculateTypeSizeAsync(int type, boolean immediate) {
        boolean cached;
        synchronized (mLock) {
            // The cache is reused only when a worker and a cached item both exist and no
            // recomputation was asked for. With no worker, the type is always recomputed, even if
            // an item is cached.
            cached = workerList.get(type) != null && itemsCache.get(type) != null && !immediate;
            // If a worker is already running, nothing new starts, even with immediate true; that
            // worker notifies the callback when it finishes.
            if (!cached && workerList.get(type) == null) {
            Thread t = new Thread() {
                @Override
                public void run() {
                    caculateSizeAsync(type);
                    notifyDataChanged(type);
                    ZLog.i("Jc caculate and notify type " + type);
                    synchronized (mLock) {
                        // The thread removes only its own entry, because after cleanItemsCache
                        // clears the map a newer thread for the same type may be registered and
                        // must stay.
                        if (workerList.get(type) == this) {
                            workerList.remove(type);
                        }
                    }
                }
            };
            workerList.put(type, t);
            t.start();
            }
        }
        // The callback runs after mLock is released, so listener code never holds up worker
        // threads that are waiting on the lock.
        if (cached) {
            notifyDataChanged(type);
            ZLog.i("Jc notify type " + type);
        }
    }

    /**
     * Runs on the calling thread and blocks until the helper queries finish; caculateTypeSizeAsync
     * calls it from its worker thread.
     */
    public void caculateSizeAsync(int type) {
        ZLog.d("SDF", "start caculateSizeAsync() type = " + type);
        TypeItem item = new TypeItem(type);
        // Import types take their counts from record-based helpers, while the else branch sizes
        // the other types by summing file sizes.
        if (FileType.isNeedImport(type)) {
            int fileCount;
            int resourceCount;
            long length;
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
                case 11:
                case 12:
                case 13:
                case 14:
                case 15:
                case 16:
                case 17:
                    helper = new AppDataHelper(mContext, type);
                    break;
                case 18:
                    helper = new WifiHelper(mContext, type);
                    break;
                case 100:
                    helper = new UserHabitTypeHelper(mContext);
                    break;
            }
            // An unmapped import type returns without caching, so getCachedTypeItem keeps
            // returning any older item or null, yet the async caller still notifies.
            if (helper == null) {
                return;
            }
            // The cast requires isSysAppType to be true only for types mapped to AppDataHelper
            // above (11 to 17); the resource count is fixed at one.
            if (SysAppUtil.isSysAppType(mContext, type)) {
                AppDataHelper dataHelper = (AppDataHelper) helper;
                length = dataHelper.dataSizeToExport();
                fileCount = helper.dataCountToExport(mContext);
                resourceCount = 1;
                item.setSize(item.getSize() + length);
                item.setResourceCount(item.getResourceCount() + resourceCount);
                item.setFileCount(item.getFileCount() + fileCount);
            } else if (type == 18 && helper != null) {
                WifiHelper wifiHelper = (WifiHelper) helper;
                length = wifiHelper.dataSizeToExport();
                ZLog.d("flycowwifi", "f: save wifi file size = " + length);
                fileCount = helper.dataCountToExport(mContext);
                resourceCount = 1;
                item.setSize(item.getSize() + length);
                item.setResourceCount(item.getResourceCount() + resourceCount);
                item.setFileCount(item.getFileCount() + fileCount);

            } else if (type == 100) {
                UserHabitTypeHelper typeHelper = (UserHabitTypeHelper) helper;
                int count = typeHelper.dataCountToExport(mContext);
                ZLog.i("flycowsystem", "f: save system file size = " + count);
                long size = typeHelper.dataSizeToExport();
                item.setSize(size);
                item.setResourceCount(count);
                item.setFileCount(count);
            } else {
                fileCount = helper.dataCountToExport(mContext);
                // The size is estimated as a per-type unit size times the record count, e.g. 200
                // records at a unit of 512 gives 102400. The record count becomes the resource
                // count, and the file count is 1.
                length = TypeItem.getTypeSize(type) * fileCount;
                item.setSize(length);
                item.setResourceCount(fileCount);
                item.setFileCount(1);
            }
            // ===================== 以下是需要计算Size的数据类型 ====================
        } else {
            DataHelper helper = null;
            switch (type) {
                case 4:
                    // The helper is built with the negation of checkSystemService. The app-data
                    // total goes into mAppDataTotalSize as a side effect, while the item size
                    // comes from the summing step below.
                    boolean isMtk = DeviceManagerUtils.checkSystemService(mContext);
                    helper = new ApplicationHelper(!isMtk);
                    mAppDataTotalSize = caculateAppDataSize((ApplicationHelper) helper);
                    break;
                case 10:
                    helper = new DocumentHelper(mContext, type);
                    // These counts are overwritten by the common step below, which queries the
                    // helper again.
                    int count = helper.dataCountToExport(mContext);
                    item.setResourceCount(count);
                    item.setFileCount(count);
                    break;
                case 31:
                    helper = new ImageHelper();
                    break;
                case 32:
                case 33:
                    helper = new VideoAudioHelper(mContext, type);
                    break;
                case 30:
                    helper = new WechatHelper();
                    break;
                // Type 7 has no helper, so only the counts are set and the size is left as
                // TypeItem creates it.
                case 7:
                    item.setResourceCount(1);
                    item.setFileCount(1);
                    break;
            }
            if (helper != null) {
                int count = helper.dataCountToExport(mContext);
                long size = getItemSize(helper, mContext);
                item.setSize(size);
                item.setResourceCount(count);
                item.setFileCount(count);
            }
        }
        synchronized (mLock) {
            ZLog.i("cy", "caculateSizeAsync itemsCache put type = " + type + ",size:"
                    + item.getSize());
            // Results finishing after a stop request are discarded, so threads still running
            // cannot refill a cleared cache.
            if (!mIsStopCalc.get()) {
                itemsCache.put(type, item);
            }
        }
    }

    /** 获取一个数据类型的总文件大小 */
    private long getItemSize(DataHelper helper, Context context) {
        // A null list from the helper yields 0.
        long size = 0;
        List<FileItem> list = helper.getAllData(context);
        if (list != null) {
            for (FileItem item : list) {
                size += item.getSize();
            }
        }
        return size;
    }

    /**
     * 计算任务队列中所有数据类型的总大小，并回填到taskMap中各个type的info中
     * @param taskQueue 传送任务队列对象
     * @return total待发送数据总大小
     */
    public long caculateSize(DownloadTaskQueue taskQueue) {
        ConcurrentHashMap<Integer, DownloadTypeList> list = taskQueue.getTaskMap();
        Set<Integer> keys = list.keySet();
        // The loop iterates over a copied snapshot of the keys while other threads may change the
        // map. A type removed in the meantime gives a null list, which is logged and adds no size.
        Set<Integer> keysets = new HashSet<>();
        keysets.addAll(keys);
        long totalSize = 0;
        for (Integer type : keysets) {
            DownloadTypeList dtl = list.get(type);
            if (dtl == null) {
                ZLog.e("lqjdatawork dtl==null");
            }
            long tmpSize = 0;
            int fileCount = 0;
            int resourceCount = 0;
            // A cache-backed type counts as one file and takes its size and resource count from
            // the cached item, or zeros when nothing is cached yet; e.g. a cached item of 3
            // resources and 4096 bytes adds 4096 to the total.
            if (FileType.isItemsCacheType(type)) {
                // 对于从系统数据库read的数据采用 caculateSizeAsync() 计算，其他的统计文件大小计算
                TypeItem ti = getCachedTypeItem(type);
                fileCount = 1;
                if (ti != null) {
                    resourceCount = ti.getResourceCount();
                    tmpSize = ti.getSize();
                }
            } else {
                // 对于从文件中read的数据将文件size进行累加。
                if (dtl != null && dtl.getList() != null) {
                    fileCount = dtl.getList().size();
                    resourceCount = fileCount;
                    for (FileItem item : dtl.getList()) {
                        tmpSize += item.getSize();
                    }
                }
            }
            totalSize += tmpSize;

            // 回填taskMap数据，为后续时间预估提供支撑
            if (dtl != null) {
                // caculateTimeSec reads this info for types it cannot time from the cache, so
                // caculateSize should run first.
                dtl.getInfo().setSize(tmpSize);
                dtl.getInfo().setFileCount(fileCount);
                dtl.getInfo().setResourceCount(resourceCount);
            }
        }
        return totalSize;
    }

    /** 根据待传送任务队列对象计算耗时，耗时单位是秒 */
    public long caculateTimeSec(DownloadTaskQueue dq) {

        // An import type with a cached item is timed from the cache, and every other type from the
        // queue's info item.
        ConcurrentHashMap<Integer, DownloadTypeList> list = dq.getTaskMap();
        Set<Integer> keys = list.keySet();
        double totalTime = 0;
        for (Integer type : keys) {
            TypeItem item = getCachedTypeItem(type);
            if (item != null && FileType.isNeedImport(type)) {
                double time = TimeCounter.getEstimateTime(item);
                totalTime += time;
            } else {
                if (list != null && list.get(type) != null) {
                    TypeItem item1 = list.get(type).getInfo();
                    totalTime += TimeCounter.getEstimateTime(item1);
                }
            }
        }
        // Any positive total under one second is raised to one, e.g. 0.3 becomes 1. The cast then
        // truncates, so 2.9 returns 2.
        if (totalTime > 0 && totalTime < 1.0) {
            totalTime = 1.0;
        }
        return (long) totalTime;
    }

    /**
     * Apps are listed by a newly built ApplicationHelper; the argument is only checked for null.
     * The sum adds getSendAppDataTotalSize for each app directory formed from ROOT_PATH plus the
     * package name.
     */
    private long caculateAppDataSize(ApplicationHelper mApplicationHelper) {

        long appDataTotalSize = 0;
        if (mApplicationHelper == null) {
            appDataTotalSize = 0;
        } else {
            ApplicationHelper appHelper = new ApplicationHelper();
            List<FileItem> fileList = new ArrayList<FileItem>();
            if (appHelper != null) {
                List<FileItem> fileListTemp = appHelper.getAllDataExWechat(mContext, false);
                fileList.addAll(fileListTemp);
            }
            if (fileList == null || fileList.size() == 0) {
                appDataTotalSize = 0;
            } else {
                for (FileItem appFile : fileList) {
                    final String appDirPath = ROOT_PATH + appFile.getAppPackageName();
                    AppDataTransferControl control = AppDataTransferControl.getInstance();
                    long appDataSize = control.getSendAppDataTotalSize(appDirPath);
                    appDataTotalSize += appDataSize;
                }
            }
        }

        return appDataTotalSize;
    }

    /**
     * Returns the stored instance itself, or null, so a caller that modifies it changes the cached
     * data.
     */
    public TypeItem getCachedTypeItem(int type) {
        synchronized (mLock) {
            ZLog.d("lqjxxxx getCachedTypeItem itemsCache.get(type) = "
                    + itemsCache.get(type) + ";;type  = " + type);
            return itemsCache.get(type);
        }
    }

    /**
     * The stop flag is set before clearing, so threads finishing later do not re-cache. Those
     * threads still notify the callback, and their workerList removal finds nothing.
     */
    public void cleanItemsCache() {
        mIsStopCalc.set(true);
        synchronized (mLock) {
            itemsCache.clear();
            workerList.clear();
        }
    }

    public void setStopState(boolean stopState) {
        mIsStopCalc.set(stopState);
    }

    /**
     * The listener is read without a lock and runs on whichever thread finished the work; when it
     * is null, results are only cached.
     */
    private void notifyDataChanged(int type) {
        if (mSelectDataChangedListener != null) {
            mSelectDataChangedListener.onCaculateWorkDone(this, type);
        }
    }

    public void registerCallback(IDataCaculateWorkerCallback listener) {
        mSelectDataChangedListener = listener;
    }

    public void unregisterCallback() {
        mSelectDataChangedListener = null;
    }

    /**
     * Only the two-argument method is called in this class, with the computed type.
     */
    public interface IDataCaculateWorkerCallback {
        void onCaculateWorkDone(DataCaculateWorker worker);
        void onCaculateWorkDone(DataCaculateWorker worker, int type);
    }

    private static final String ROOT_PATH = "/data/data/";

    public long getAppDataTotalSize() {
        return mAppDataTotalSize;
    }
}
