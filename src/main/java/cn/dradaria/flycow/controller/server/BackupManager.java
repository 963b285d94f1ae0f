/*
 * Runs a background backup of the numbered data types 2, 1 and 5 and tracks each type's progress,
 * so callers can ask whether the types a download queue needs are ready. start() creates the base
 * directory on a worker task, then on the main thread resets all state and launches a
 * BackupThread. That thread walks the types in order, asks ProcessorFactory for a processor,
 * writes the backup and records a DownloadTypeList for the type. Per-type status and lists live in
 * two sparse arrays guarded by mLock, while the overall status is an atomic value the thread reads
 * to notice cancellation. Registered listeners are told as each type completes.
 */
package cn.dradaria.flycow.controller.server;

import android.content.Context;
import android.os.AsyncTask;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.permission.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 保存数据
 */
public class BackupManager
{

    /**
     * Used for the overall status in mStatus and, except STOP_BACKUP, for the per-type entries of
     * mStatusArray.
     */
    public final static int NO_BACKUP = 1;// 未备份
    public final static int BEING_BACKUP = 2;// 正在备份
    public final static int COMPLETED_BACKUP = 3;// 备份完成
    public final static int STOP_BACKUP = 4;// 取消备份（需要停掉备份线程）

    private static BackupManager mBackupManager;
    /**
     * Overall run status, written by the backup thread and by initStatus and clear from other
     * threads; the thread reads it after each type's backup to detect STOP_BACKUP.
     */
    private final AtomicInteger mStatus = new AtomicInteger(NO_BACKUP);
    private static final String TAG = "BackupManager";

    private final Context mContext;

    /**
     * Guards both mStatusArray and mTypeListArray; the listener list is guarded by its own monitor
     * instead.
     */
    private final Object mLock = new Object();

    /**
     * Maps a backup type to its status; after every reset it holds exactly the keys 2, 5 and 1,
     * which the completion checks below rely on.
     */
    private final android.util.SparseArray<Integer> mStatusArray = new android.util.SparseArray<Integer>();

    /**
     * Maps a type to the list built from its finished backup; an entry is added only when the type
     * reaches COMPLETED_BACKUP.
     */
    private final android.util.SparseArray<DownloadTypeList> mTypeListArray = new android.util.SparseArray<DownloadTypeList>();

    /**
     * Order in which the thread backs types up: 2, then 1, then 5.
     */
    private final int[] NeedBackupFileType = {2, 1, 5};

    /**
     * The current run; replaced on each start and cancelled by initStatus and clear.
     */
    private BackupThread backupThread = null;

    private final List<IBackupListener> mItemListeners = new ArrayList<IBackupListener>();

    private BackupManager(Context context)
    {
        mContext = context.getApplicationContext();
        initStatusArray();
    }

    /**
     * Puts every tracked type back to NO_BACKUP, the only state in which the thread will back a
     * type up; mTypeListArray is left as it is.
     */
    public void initStatusArray()
    {
        synchronized (mLock)
        {
            mStatusArray.clear();
            mStatusArray.put(2, NO_BACKUP);
            mStatusArray.put(5, NO_BACKUP);
            mStatusArray.put(1, NO_BACKUP);
        }
    }

    private void setTypeStatus(int type, int status)
    {
        setTypeStatus(type, status, null);
    }

    /**
     * Status and list are written under one lock, so a reader holding mLock sees them change
     * together.
     */
    private void setTypeStatus(int type, int status, DownloadTypeList dtl)
    {
        synchronized (mLock)
        {
            mStatusArray.put(type, status);
            if (dtl != null)
            {
                mTypeListArray.put(type, dtl);
            }
        }
    }

    /**
     * Returns null for a type that has no entry.
     */
    private Integer getTypeStatus(int type)
    {
        synchronized (mLock)
        {
            return mStatusArray.get(type);
        }
    }

    /**
     * Lazily creates the singleton with double-checked locking; only the first call's context is
     * kept, later contexts are ignored.
     */
    public static BackupManager getInstance(Context context)
    {
        if (mBackupManager == null)
        {
            synchronized (BackupManager.class)
            {
                if (mBackupManager == null)
                {
                    mBackupManager = new BackupManager(context.getApplicationContext());
                }
            }
        }
        return mBackupManager;
    }

    private void setBackupStatus(int status)
    {
        this.mStatus.set(status);
    }


    private int getBackupStatus()
    {
        return this.mStatus.get();
    }

    /**
     * Returns at once: the directory is made on a worker thread, and the backup thread is started
     * later from onPostExecute. A second call resets state and cancels the running thread first.
     */
    public void start()
    {
        ZLog.d(TAG, "backup file start.");
        new CommonAsyncTask().execute();
    }


    /**
     * Null until the type completes in the current run, and again after clear or a new start.
     */
    public DownloadTypeList getDtlOfType(int type)
    {
        synchronized (mLock)
        {
            return mTypeListArray.get(type);
        }
    }

    /**
     * Same types as NeedBackupFileType and initStatusArray; isBackupDone ignores every other type.
     */
    public boolean isNeedBackup(int type)
    {
        switch (type)
        {
            case 1:
            case 2:
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * Checks only the queue's types that need backup, stopping at the first one not
     * COMPLETED_BACKUP. A queue holding none of 1, 2 or 5, or an empty task map, counts as done; a
     * null queue does not.
     */
    public boolean isBackupDone(DownloadTaskQueue queue)
    {
        if (queue != null)
        {
            boolean isBackupDone = true;
            ConcurrentHashMap<Integer, DownloadTypeList> taskMap = queue.getTaskMap();
            Set<Integer> typeSet = taskMap.keySet();
            Iterator<Integer> iterator = typeSet.iterator();
            while (iterator.hasNext())
            {
                Integer type = iterator.next();
                if (isNeedBackup(type))
                {
                    isBackupDone = isTypeDone(type);
                    if (!isBackupDone)
                    {
                        break;
                    }
                }
            }
            return isBackupDone;
        }
        else
        {
            return false;
        }
    }

    /**
     * Asks the queue directly about types 5, 1 and 2; for example, a queue holding only type 1 is
     * done once type 1 is COMPLETED_BACKUP, whatever 2 and 5 show.
     */
    public boolean isTransferBackupDone(DownloadTaskQueue queue)
    {
        if (queue == null)
        {
            return false;
        }
        else
        {
            boolean isNeedTransferContact = queue.containsType(5);
            boolean isNeedTransferSMS = queue.containsType(1);
            boolean isNeedTransferCalllog = queue.containsType(2);
            ZLog.i("jc", "isNeedTransferContact : " + isNeedTransferContact + " isNeedTransferSMS : " +       isNeedTransferSMS
                + " isNeedTransferCalllog : " + isNeedTransferCalllog);
            if ((isNeedTransferContact && !isTypeDone(5)) || (isNeedTransferSMS && !isTypeDone(1)) ||
              (isNeedTransferCalllog && !isTypeDone(2)))
            {
                ZLog.i("jc", "isContactBackupDone" + isTypeDone(5) + "isSMSBackupDone" + isTypeDone(1) + "isCalllogBackupDone" +        isTypeDone(2));
                return false;
            }
            else
            {
                return true;
            }
        }
    }

    public void registerCallbacks(IBackupListener cb)
    {
        synchronized (mItemListeners)
        {
            mItemListeners.add(cb);
        }
    }

    public void unregisterCallbacks(IBackupListener cb)
    {
        synchronized (mItemListeners)
        {
            mItemListeners.remove(cb);
        }
    }

    /**
     * Runs on the backup thread while holding the listener lock, so listeners execute there, and
     * register or unregister calls from other threads wait until they return.
     */
    private void notifyBackupItemDone(int type)
    {
        synchronized (mItemListeners)
        {
            for (int i = 0; i < mItemListeners.size(); i++)
            {
                mItemListeners.get(i).onTypeBackupDone(type);
            }
        }
    }

    /**
     * True only when all entries are COMPLETED_BACKUP; a type skipped for missing permission stays
     * NO_BACKUP and keeps this false.
     */
    public boolean isAllBackupTaskDone()
    {
        synchronized (mLock)
        {
            for (int i = 0; i < mStatusArray.size(); i++)
            {
                if (mStatusArray.valueAt(i) != COMPLETED_BACKUP)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * A type with no entry counts as not done.
     */
    public boolean isTypeDone(Integer type)
    {
        synchronized (mLock)
        {
            if (mStatusArray.get(type) != null && mStatusArray.get(type) == COMPLETED_BACKUP)
            {
                return true;
            }
            return false;
        }
    }

    /**
     * Unlike isTypeDone, a type with no entry counts as done here, so only types 1, 2 and 5 can
     * make this false; an empty set gives true.
     */
    public boolean isTasksDone(Set<Integer> typeSet)
    {
        synchronized (mLock)
        {
            for (int type : typeSet)
            {
                if (mStatusArray.get(type) != null && mStatusArray.get(type) != COMPLETED_BACKUP)
                {
                    return false;
                }
            }
        }
        return true;
    }


    public void stopBackupTask()
    {
    }

    /**
     * Full reset: stops the run, drops built lists and all listeners, and returns every type to
     * NO_BACKUP. Setting STOP_BACKUP first lets a running thread return before it marks its
     * current type complete.
     */
    public void clear()
    {
        ZLog.d(TAG, "clear().");
        setBackupStatus(STOP_BACKUP);

        if (backupThread != null)
        {
            backupThread.cancel();
            backupThread = null;
        }

        synchronized (mLock)
        {
            if (mTypeListArray != null && mTypeListArray.size() > 0)
            {
                mTypeListArray.clear();
            }
        }
        synchronized (mItemListeners)
        {
            mItemListeners.clear();
        }
        initStatusArray();
    }

    /**
     * Same reset as clear but keeps the listeners; onPostExecute calls it before each new run.
     */
    private void initStatus()
    {
        ZLog.d(TAG, "initStatus().");
        setBackupStatus(STOP_BACKUP);

        if (backupThread != null)
        {
            backupThread.cancel();
            backupThread = null;
        }

        synchronized (mLock)
        {
            if (mTypeListArray != null && mTypeListArray.size() > 0)
            {
                mTypeListArray.clear();
            }
        }
        initStatusArray();
    }

    /**
     * Makes one pass over NeedBackupFileType on its own thread; processor holds the one in use so
     * that cancel can reach it.
     */
    private class BackupThread extends Thread
    {

        private ServerProcessor processor = null;

        public void run()
        {
            // Also replaces the STOP_BACKUP that initStatus set just before this thread was
            // created.
            setBackupStatus(BEING_BACKUP);

            for (int type : NeedBackupFileType)
            {
                // Types already BEING_BACKUP or COMPLETED_BACKUP are not redone in this pass.
                if (getTypeStatus(type) == NO_BACKUP)
                {
                    boolean permissionPassed = PermissionUtil.isAllowPermissionForType(mContext, type);
                    ZLog.i("check permission type: " + type + ", permissionPassed: " + permissionPassed);
                    // Without permission the type stays at NO_BACKUP and the loop moves on to the
                    // next type.
                    if(!permissionPassed){
                        continue;
                    }

                    setTypeStatus(type, BEING_BACKUP);
                    ZLog.d(TAG, "need backup file type is [" + type + "]");

                    ProcessorFactory factory = ProcessorFactory.getProcessor();
                    processor = factory.buildServerProcessor(type);
                    processor.setContext(mContext);
                    // The argument is the type as a path, for example "/2" for type 2; the size
                    // comes from FileManager's backup file for the type, not from the returned
                    // path.
                    String filePath = processor.backup("/" + type);
                    long size = FileUtils.getSize(new File(FileManager.getBackupFile(mContext, type)));
                    FileItem item = new FileItem();
                    item.setType(type);
                    item.setSize(size);
                    item.setPath(filePath);
                    // Wraps the single backup file as a one-item list for the type, with the
                    // processor's resource count and a file count of 1.
                    DownloadTypeList dtl = DownloadTypeList.Factory.create(type);
                    dtl.getInfo().setSize(size);
                    dtl.getInfo().setResourceCount(processor.getResourceCount());
                    dtl.getInfo().setFileCount(1);
                    dtl.getList().clear();
                    dtl.getList().add(item);

                    // Cancelled while backing up: stop without marking the backup completed
                    if (getBackupStatus() == STOP_BACKUP)
                    {
                        return;
                    }

                    setTypeStatus(type, COMPLETED_BACKUP, dtl);
                    ZLog.d(TAG, "type [" + type + "] is completed.");
                    notifyBackupItemDone(type);
                }
            }
            // Reached only when no stop was seen after any backed-up type.
            setBackupStatus(COMPLETED_BACKUP);
            ZLog.i(TAG, "MSG_SOCKET_COMMAND_BACKUP_COMPLETED");
        }

        /**
         * Only the processor in use is cancelled; the thread is not interrupted, and the loop sees
         * the stop only through the STOP_BACKUP check after a backup.
         */
        public void cancel()
        {
            if (processor != null)
            {
                processor.cancel();
            }
        }

    }

    public class CommonAsyncTask extends AsyncTask
    {

        @Override
        protected Void doInBackground(Object... params)
        {
            // Ensures the base directory exists before any backup writes under it.
            File file = new File(FileManager.getBasePath(mContext));
            if (!file.exists() || !file.isDirectory())
            {
                file.mkdirs();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            // Runs on the main thread: the previous run is cancelled and all status reset before
            // the new thread is created.
            initStatus();
            backupThread = new BackupThread();
            backupThread.setName("backup_thread_" + System.currentTimeMillis());
            backupThread.start();
        }
    }

    public interface IBackupDoneListenset
    {
        void onBackupDone();
    }

    public interface IBackupListener
    {
        void onTypeBackupDone(int type);
    }
}
