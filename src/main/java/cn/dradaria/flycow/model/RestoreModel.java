/*
 * Drives a restore by splitting an overall progress monitor among the downloaded categories
 * according to estimated restore time. It starts one worker per ordinary category and imports the
 * items of category 100 one at a time. loadResource must run first, since it fetches the task
 * queue and creates the category monitors that startRestore looks up. Categories 1, 5 and 2 are
 * started in one pass. For category 100, doImport starts one item and returns, and each EventBus
 * LMessage of type 905 handled by onEvent starts the next, until none is left and the instance
 * unregisters from the bus.
 */
package cn.dradaria.flycow.model;

import android.content.Context;

import cn.dradaria.flycow.backup.engine.LMessage;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.controller.client.IProgressMonitor;
import cn.dradaria.flycow.controller.client.RestoreWorker;
import cn.dradaria.flycow.controller.client.TimeCounter;
import cn.dradaria.flycow.model.progress.CategoryMonitor;
import cn.dradaria.flycow.model.progress.DownloadProgressMonitor;
import cn.dradaria.flycow.model.progress.TotalMonitor;
import cn.dradaria.flycow.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RestoreModel {

    private final String TAG = "flycow.RestoreModel";

    /**
     * True from initSysDataImport until doImport finds no item left or the list turns out empty;
     * startRestore reads it before touching category 100, and setRestoring lets callers set it
     * directly.
     */
    boolean isRestoring = false;

    Context mContext;

    TotalMonitor mTotalProgressMonitor;

    /**
     * Assigned only by loadResource, from the application model.
     */
    DownloadTaskQueue mDownloadTaskQueue;

    // 100 为自定义(系统设置等)数据，单独逐项导入
    final int[] types = new int[] {
            1,
            5,
            2,
            100
    };

    @SuppressWarnings("unused")
    private final LinkedList<Integer> mSysTypesList = new LinkedList<Integer>();

    /**
     * One entry per category 100 item, in import order. Entries are appended by initSysDataImport
     * and not removed here, and doImport skips those already marked imported.
     */
    private final List<UserHabitImportState> mUserHabitRecords = new ArrayList<UserHabitImportState>();

    private int[] mSysTypes;

    /**
     * Keeps only the application context rather than the passed one. Registers with the default
     * EventBus at once, so 905 events reach onEvent from construction on.
     */
    public RestoreModel(Context ctx) {
        mTotalProgressMonitor = new TotalMonitor("restore");
        mContext = ctx.getApplicationContext();
        if(!EventBus.getDefault().isRegistered(this)){
            
            EventBus.getDefault().register(this);
        }
        
    }

    private void unregisterEventBus() {
        if(EventBus.getDefault() != null){
            
            EventBus.getDefault().unregister(this);
        }
    }

    public void loadResource() {
        mTotalProgressMonitor.reset();
        FlycowApplication flycow = (FlycowApplication) mContext.getApplicationContext();
        mDownloadTaskQueue = flycow.getModel().getTaskQueue();
        ZLog.d("taskQueue size: " + mDownloadTaskQueue.toString());
        // Only categories present in the queue enter the map, so an absent category gets no
        // monitor and no weight.
        HashMap<Integer, DownloadTypeList> needImportMap = new HashMap<Integer, DownloadTypeList>();
        for(int type : types) {
            DownloadTypeList taskList = mDownloadTaskQueue.getTaskMap().get(type);
            if(taskList != null) {
                needImportMap.put(type, taskList);
            }
        }

        Set<Integer> keyIt = needImportMap.keySet();
        int size;
        // The first pass sums every estimate so that each category's weight can be taken as its
        // fraction of the total.
        float totalTime = 0.0f;
        for(int type : keyIt) {
            DownloadTypeList taskList = needImportMap.get(type);
            totalTime += TimeCounter.getRestoreEstimateTime(taskList.getInfo());
        }

        for(int type : keyIt) {
            DownloadTypeList taskList = needImportMap.get(type);
            size = taskList.getList().size();
            taskList.getInfo().setFileCount(size);
            CategoryMonitor monitor = new CategoryMonitor(mContext, "r-category-" + type,
                    taskList.getInfo());
            int factor;
            // Categories are visited in HashMap order, not the order of types. The one added when
            // the monitor already holds size-1 children takes the maximum minus the weights so
            // far, so the shares add up exactly despite int truncation. Example: a maximum of 100
            // and three equal estimates give (int)33.33 = 33 twice, then 100 - 66 = 34.
            if(mTotalProgressMonitor.getChildMinitorCount() == keyIt.size() - 1) {
                factor = mTotalProgressMonitor.getChildMonitorFactorSumMax()
                        - mTotalProgressMonitor.getChildMonitorFactorSum();
            } else {
                factor = (int) (TimeCounter.getRestoreEstimateTime(taskList.getInfo()) / totalTime
                        * mTotalProgressMonitor.getChildMonitorFactorSumMax());
                // A share that truncates to 0 is raised to 1. If every estimate is 0, totalTime is
                // 0 and 0/0 is NaN, which the int cast turns into 0, so those categories also get
                // 1.
                if(factor == 0) {
                    factor = 1;
                }
            }

            mTotalProgressMonitor.addSubMonitor(monitor, factor);
            ZLog.d(TAG, "type :factor = " + factor);
        }

    }

    public DownloadProgressMonitor getMonitor() {
        return mTotalProgressMonitor;
    }

    public void startRestore() {
        // Resets the stored restoreNum counter before any worker starts.
        PreferenceUtils.setPrefInt(mContext, "restoreNum", 0);
        CategoryMonitor monitor;
        DownloadProgressMonitor child;
        for(int type : types) {
            // Category 100 is left out of this loop. Each other category present gets one child
            // monitor carrying its category's whole weight and its own RestoreWorker, in the order
            // 1, 5, 2.
            if(type != 100 &&
                    mDownloadTaskQueue.get(type) != null) {
                child = new DownloadProgressMonitor("restore-" + type);
                monitor = mTotalProgressMonitor.getCategoryMonitor(type);

                monitor.addSubMonitor(child, monitor.getChildMonitorFactorSumMax());
                importData(type, child);
            }
        }

        // When a category 100 import is already under way, it is not started again and the bus
        // registration is dropped. With no category 100 in the queue there is nothing to wait for,
        // so the bus is released right away.
        if(!isRestoring) {

            DownloadTypeList task = mDownloadTaskQueue.get(100);
            if(task == null){
                unregisterEventBus();
                isRestoring = false;
            }else{
                initSysDataImport(task.getList());
                // Starts only the first item; the rest follow one per 905 event.
                doImport();
            }
            
        } else {
            unregisterEventBus();
        }
    }

    public void onEvent(LMessage msg) {
        ZLog.d("eventbus:MessageType = " + msg.getmMessageType());
        switch(msg.getmMessageType()) {
            // 905 is the value of MessageType.MSG_OLD_DEVICE_COMPARSION_VERNAME, written here as a
            // literal; any other type is only logged.
            case 905:
                doImport();
                break;
        }
    }

    private void initSysDataImport(List<FileItem> data) {
        isRestoring = true;

        // A null or empty list ends the sequence at once: the flag goes back to false and the bus
        // is released.
        if(data == null || data.isEmpty()) {
            unregisterEventBus();
            isRestoring = false;
            return;
        }

        int i = 0;
        for(i = 0; i < data.size(); i++) {

            int type = data.get(i).getSubType();
            if(type == 0) {
                // A subtype of 0 is replaced by one derived from the trimmed file path.
                type = FileManager.getSubTypeByFilePath(data.get(i).getPath().trim());
            }

            ZLog.d(TAG, "initSysDataImport type = " + type);
            DownloadProgressMonitor child = new DownloadProgressMonitor("restore-" + type);
            CategoryMonitor category = mTotalProgressMonitor
                    .getCategoryMonitor(100);
            int factor;
            // Each item gets an equal share of category 100's weight by integer division, and the
            // last takes the remainder; e.g. a maximum of 100 over 3 items gives 33, 33 and 34.
            if(i == data.size() - 1) {
                factor = category.getChildMonitorFactorSumMax()
                        - category.getChildMonitorFactorSum();
            } else {
                factor = category.getChildMonitorFactorSumMax() / data.size();
            }

            category.addSubMonitor(child, factor);

            UserHabitImportState record = new UserHabitImportState();
            record.monitor = child;
            record.fileItem = data.get(i);
            record.hasImported = false;
            record.type = type;

            mUserHabitRecords.add(record);
        }

    }

    /**
     * Pairs one category 100 item with its progress child and resolved type, and records whether
     * its worker has been started.
     */
    private class UserHabitImportState {
        public DownloadProgressMonitor monitor;

        public FileItem fileItem;

        public int type;

        public boolean hasImported;
    }

    private void doImport() {
        // Starts the first record not yet started and returns at once, so at most one worker is
        // launched per call; the next call comes from onEvent. hasImported is set as soon as
        // start() returns, not when the worker finishes. Once every record is marked, the sequence
        // ends.
        for(UserHabitImportState copy : mUserHabitRecords) {
            if(!copy.hasImported) {
                importData(copy.type, copy.monitor);
                copy.hasImported = true;
                return;
            }
        }

        unregisterEventBus();
        isRestoring = false;
    }

    /**
     * Each call creates and starts a new RestoreWorker for the type, reporting into the given
     * monitor; this method does not wait for it.
     */
    private void importData(int type, IProgressMonitor monitor) {
        ZLog.i("importData() and type = " + type);
        RestoreWorker worker = new RestoreWorker(type, mContext, monitor);
        worker.start();
    }

    /**
     * Only calls reset on the total monitor; the task queue, records and restoring flag are left
     * as they are.
     */
    public void reset() {
        mTotalProgressMonitor.reset();
    }

    public void setRestoring(boolean restoring) {
        isRestoring = restoring;
    }

}
