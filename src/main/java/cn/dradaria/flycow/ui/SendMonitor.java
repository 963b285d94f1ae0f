/*
 * Tracks the progress of a queue of app-data transfers and starts each next item through a
 * callback. The constructor builds the queue and the total byte size. startMonitor creates a
 * HandlerThread and posts MSG_START_RECV_THREAD, whose handling restarts the native receive
 * thread, waits for the native side, posts the first MSG_ASYNC_MONITOR and asks the callback to
 * send the queue head. doMonitor then reschedules itself every 200 ms, polling
 * AppDataTransferControl, popping the head on status 1 or -1 and reporting progress until the
 * queue empties. pauseMonitor and continueMonitor use a stored preference flag to stop and later
 * restart this cycle, and continueMonitor needs startMonitor to have created the handler first.
 */
package cn.dradaria.flycow.ui;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.AppFileDataItem;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class SendMonitor {

    private static final String TAG="SendMonitor";
    public static final int PATH_NOT_FOUND = 0;
    public static final int FINISHED = 1;
    public static final int NOT_FINISHED = 2;


    /**
     * The two message codes that AsyncHandler dispatches on its looper thread.
     */
    private static final int MSG_START_RECV_THREAD = 0;
    private static final int MSG_ASYNC_MONITOR = 1;

    /**
     * Preference key set by pauseMonitor and read and cleared by continueMonitor, so a pause
     * survives until the next continue.
     */
    private static final String APP_BREAK_POINT_FLAG =
            "appdata_breakpoint_flag";

    /**
     * System property key and the two values compared against it through DeviceManagerUtils to
     * tell whether the native process is running or restarting.
     */
    private static String SYS_FLYCOW_NATIVE_PROCESS_FLAG =
            "sys.flycow_native";
    private static String SYS_FLYCOW_NATIVE_PROCESS_RUNNING =
            "running";
    private static String SYS_FLYCOW_NATIVE_PROCESS_RESTARTING =
            "restarting";

    /**
     * Written as the native transfer status before every startNext, so the status no longer reads
     * 1 or -1, which doMonitor treats as done or failed.
     */
    private static String NATIVE_INIT_STATUS = "0";

    private Context mContext;
    private int status;
    private ReceiveDataActivity.IappDataTransferFinish callback;
    private boolean isStop;

    //files to be received
    private LinkedList<AppFileDataItem> mTaskList =
        new LinkedList<AppFileDataItem>();

    private boolean mIsStartMonitor = false;

    private HandlerThread mAsyncThread = null;
    private AsyncHandler mAsyncHandler = null;

    private long mCompleteTotal = 0;// 已经传输完成的文件大小总和
    private long mCurrComplete = 0;// 当前传输中已经传输的文件大小
    /**
     * Sum of all queued item sizes, fixed in the constructor and used as the progress denominator.
     */
    private long mTotalSize = 0;
    private AppDataTransferControl mAppDataTransferControl = AppDataTransferControl.getInstance();

    public SendMonitor(Context context,List<String> appDataList,
            List<Long> dataSizeList,
            ReceiveDataActivity.IappDataTransferFinish callback) {
        this.mContext = context;
        this.status = NOT_FINISHED;
        this.callback = callback;
        this.isStop = false;
        initTaskQueue(appDataList, dataSizeList);
    }

    private void initTaskQueue(List<String> appDataList,
            List<Long> dataSizeList) {
        if (appDataList == null || appDataList.size() == 0 || dataSizeList == null
                || dataSizeList.size() == 0) {
            return;
        }

        // appDataList and dataSizeList are matched by index. For paths [a, null, c] and sizes [10,
        // 20], only a is queued: null is skipped, and c is skipped because index 2 has no size.
        // mTotalSize ends at 10.
        for (int i = 0; i < appDataList.size(); ++i) {
            if (appDataList.get(i) == null || i>=dataSizeList.size()) {
                continue;
            }
            String packageName = getPackageNameFromPath(appDataList.get(i));
            AppFileDataItem dataItem = new AppFileDataItem(packageName, appDataList.get(i));
            Long size = dataSizeList.get(i);
            dataItem.setFileDataSize(size);
            ZLog.i(TAG, "AppSdDataPath: " + appDataList.get(i) + ",package:" + packageName + ",size:" + size);
            mTotalSize += dataSizeList.get(i);
            mTaskList.add(dataItem);
        }

    }

    public long getAppDataTotalSize() {
        return mTotalSize;
    }

    private void doMonitor() {
        // 首先取第一个元素，计算进度，如果进度大于1，并且native状态为传输完成，则开始传输下一个,
        // 如果native状态为传输错误，则开始传输下一个
        // 如果native状态为传输错误,则说明第一个传输错误，开始传输下一个
        if (mTaskList.isEmpty()) {
            return;
        }
        // Stays 0 when no path is active, in which case no progress is reported on this tick.
        float progress = 0.0F;
        AppDataTransferControl control = AppDataTransferControl.getInstance();


        AppFileDataItem currentItem;
        // getFirst can only fail here if the queue was emptied between the isEmpty check and this
        // call.
        try {
            currentItem = mTaskList.getFirst();//传输的项目
        } catch (NoSuchElementException e) {
            e.printStackTrace();
            return;
        }
        String currentPath = control.getCurrentDownLoadPath();//当前传输的路径
        int currentStatus = control.getCurrDirTransferStatus();//获取当前状态
        // An empty path means no transfer is under way, so this tick only reschedules the next
        // poll.
        if (TextUtils.isEmpty(currentPath))//路径为空，不动作
        {
            ZLog.d(TAG, "doMonitor currentPath is NULL");
        } else {
            currentItem.setTransferStatus(AppFileDataItem.DOWNLOADING);
            mCurrComplete = control.getAppDataDownLoadedSize();
            // Worked example: with a total of 1000, 400 already completed and 150 of the current
            // item, progress is 0.55. A total of 0 gives Infinity or NaN, which fails the check
            // against 1 below, so nothing is reported.
            progress = (float) (mCompleteTotal+mCurrComplete) / mTotalSize;
            // Rounds to two decimals: 0.5567 gives round(55.67) = 56, which is 0.56.
            progress = Math.round(progress * 100) / 100.0F;
            if (1 == currentStatus) {
                ZLog.d(TAG, "doMonitor success currentStatus:" + currentStatus);
                currentItem.setTransferStatus(AppFileDataItem.SUCCESS);

                // Progress was computed before this pop, so this tick reports the value from
                // before the item finished.
                mTaskList.removeFirst();
                // 当前传输文件完成后，将当前已经完成的文件的大小计入下总进度，并把当前完成量置为0
                mCompleteTotal += mCurrComplete;
                mCurrComplete = 0;

                ZLog.d(TAG, "doMonitor mTaskList.isEmpty:"
                        + mTaskList.isEmpty()
                        + ",mTaskList.size:" + mTaskList.size());
                // Returning here skips the reschedule at the end, which stops polling once every
                // item is handled.
                if (mTaskList.isEmpty()) {
                    notifyTransferCompleted();
                    return;
                }
                mAppDataTransferControl.setNativeTransferStatus(NATIVE_INIT_STATUS);
                AppFileDataItem item = mTaskList.getFirst();
                callback.startNext(item.getFileDataPath(), item.getPackageName());
            } else if (-1 == currentStatus) {
                ZLog.d(TAG, "doMonitor Fail currentStatus:" + currentStatus);
                currentItem.setTransferStatus(AppFileDataItem.FAIL);
                mTaskList.removeFirst();
                // 当前传输文件失败后，将该文件的大小计入下总进度，并把当前完成量置为0
                mCompleteTotal += currentItem.getFileDataSize();
                mCurrComplete = 0;

                if (mTaskList.isEmpty()) {// 传输完成
                    notifyTransferCompleted();
                    return;
                }
                mAppDataTransferControl.setNativeTransferStatus(NATIVE_INIT_STATUS);
                AppFileDataItem item = mTaskList.getFirst();
                callback.startNext(item.getFileDataPath(), item.getPackageName());
            }

            // Values of 1 or more are not sent from here; the final 1.0 comes from
            // notifyTransferCompleted.
            if (progress < 1) {
                callback.onProgressChanged(progress);
            }
        }

        // The isStop check and the post happen under the same lock pauseMonitor uses. Removing
        // queued ticks first keeps at most one pending poll.
        synchronized (this) {
            if (!isStop) {
                mAsyncHandler.removeMessages(MSG_ASYNC_MONITOR);
                mAsyncHandler.sendEmptyMessageDelayed(MSG_ASYNC_MONITOR, 200);
            }
        }
    }

    /**
     * Acts only once both callback and handler exist. It marks the monitor FINISHED, calls
     * allFinish, drops all queued messages so polling ends, and then reports 1.0.
     */
    public void notifyTransferCompleted() {
        if (callback != null && mAsyncHandler != null)
        {
            ZLog.i("app data notifyTransferCompleted!");
            status = FINISHED;
            callback.allFinish();
            mAsyncHandler.removeCallbacksAndMessages(null);
            callback.onProgressChanged(1.0F);
        }
    }

    /**
     * The task queue is kept, so a later continueMonitor resumes from the current head. The native
     * receive thread is stopped only while the property reads running and not restarting.
     */
    public void pauseMonitor() {
        synchronized (this) {
            isStop = true;
        }
        PreferenceUtils.setPrefBoolean(mContext,APP_BREAK_POINT_FLAG,true);
        if(DeviceManagerUtils.getSystemService(SYS_FLYCOW_NATIVE_PROCESS_FLAG,
                SYS_FLYCOW_NATIVE_PROCESS_RUNNING) &&
                !DeviceManagerUtils.getSystemService(SYS_FLYCOW_NATIVE_PROCESS_FLAG,
                        SYS_FLYCOW_NATIVE_PROCESS_RESTARTING))
        {
            AppDataTransferControl.getInstance().stopRecvThread();
        }
        if (mAsyncHandler != null) {
            mAsyncHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Does nothing unless a pause left the flag set. mAsyncHandler must already exist, which means
     * startMonitor has run. The posted restart makes startRecvThread send the current head again.
     */
    public void continueMonitor() {
        boolean hasBreakPonit = PreferenceUtils.getPrefBoolean(mContext,APP_BREAK_POINT_FLAG,
                    false);
        ZLog.d(TAG,"continueMonitor hasBreakPonit:"+hasBreakPonit);
        if(hasBreakPonit) {
            isStop = false;
            PreferenceUtils.setPrefBoolean(mContext,APP_BREAK_POINT_FLAG,false);
            Message msg = mAsyncHandler.obtainMessage(MSG_START_RECV_THREAD);
            msg.obj = true;//restart
            mAsyncHandler.sendMessage(msg);
        }
    }

    /**
     * Polls the property up to 200 times, sleeping 100 ms between checks, for about 20 s. It
     * returns true if running shows up before the count reaches 200, and false on timeout or
     * interruption. The caller only logs the result.
     */
    private boolean waitService() {
        boolean runnning = false;
        int k = 00;
        try {
            while (true) {
                if (DeviceManagerUtils.getSystemService(SYS_FLYCOW_NATIVE_PROCESS_FLAG,
                        SYS_FLYCOW_NATIVE_PROCESS_RUNNING)) {
                    break;
                }
                if (++k < 200) {
                    Thread.sleep(100);
                } else {
                    break;
                }
            }
            if (k < 200) {
                runnning = true;
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return runnning;
    }

    /**
     * Checks for a native server status of 1 up to 101 times with 100 ms sleeps between, about 10
     * s. An interrupted sleep is logged, and the loop keeps counting.
     */
    private boolean waitNativeServer() {
         boolean isServerOk =false;
         int k = 0;
         while (true) {
             isServerOk = (AppDataTransferControl.getInstance().getNativeServerStatus() == 1);
             if(isServerOk || k>=100) {
                 break;
             } else {
                 try {
                     Thread.sleep(100);
                     ZLog.d(TAG, "sleep 100 mills for " +k+ " times");
                 } catch (InterruptedException e) {
                     e.printStackTrace();
                 }
             }
             k++;
         }
         return isServerOk;
    }

    public void startMonitor() {
        ZLog.i(TAG, "startMonitor ");
        if(mAsyncThread == null)
        {
            // Priority 5 is passed as the HandlerThread's thread priority.
            mAsyncThread = new HandlerThread("query_app_data_progress",
                    5);
            mAsyncThread.start();
            // After stopMonitor quits the old thread, mAsyncHandler still points at the dead
            // looper, so it is cleared here and rebuilt on the new one.
            mAsyncHandler = null;
            isStop = false;
        }
        if(mAsyncHandler == null) {
            mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper(), this);

        }
        mIsStartMonitor = true;
        //启动接收线程
        Message msg = mAsyncHandler.obtainMessage(MSG_START_RECV_THREAD);
        // The false flag marks a first start; startRecvThread only logs it.
        msg.obj = false;//restart
        mAsyncHandler.sendMessage(msg);
    }

    public boolean isStartMonitor() {
        return mIsStartMonitor;
    }

    /**
     * Runs on the handler thread and blocks it for all its waits, up to about 20 s plus either 2 s
     * or 10 s, so no monitor ticks run in the meantime.
     */
    private void startRecvThread(boolean restart) {
        if(DeviceManagerUtils.getSystemService(SYS_FLYCOW_NATIVE_PROCESS_FLAG,
                SYS_FLYCOW_NATIVE_PROCESS_RUNNING) &&
                !DeviceManagerUtils.getSystemService(SYS_FLYCOW_NATIVE_PROCESS_FLAG,
                        SYS_FLYCOW_NATIVE_PROCESS_RESTARTING))
        {
            ZLog.d(TAG, "startRecvThread  stopRecvThread");
            AppDataTransferControl.getInstance().stopRecvThread();
        }
        //等待服务开起来
        boolean runnning = waitService();
        ZLog.i("startRecvThread  runnning:" + runnning+",restart:"+restart);
        AppDataTransferControl.getInstance().startRecvThread();

        try {
            // Native versions below 3 use a fixed 2 s delay instead of the server readiness check.
            if(AppDataTransferControl.getInstance().getNativeVersion()<3) {
                //兼容老的流程
                Thread.sleep(2000);
                ZLog.d("xdev","old flycow flow");

                //2.开起定时更新进度
                if(mAsyncHandler != null) {
                    ZLog.d(TAG, "startRecvThread MSG_ASYNC_MONITOR");
                    // Clears anything queued, then posts the first monitor tick so polling starts
                    // before the first item is sent.
                    mAsyncHandler.removeCallbacksAndMessages(null);
                    mAsyncHandler.sendEmptyMessage(MSG_ASYNC_MONITOR);
                }
                //3.开启第一个传输
                if (!mTaskList.isEmpty()) {
                    mAppDataTransferControl.setNativeTransferStatus(NATIVE_INIT_STATUS);
                    AppFileDataItem item = mTaskList.getFirst();
                    ZLog.i("startRecvThread path:" + item.getFileDataPath() + ",package:" + item.getPackageName());
                    callback.startNext(item.getFileDataPath(), item.getPackageName());//发送应用数据
                }
            }
            else{
                //--这里先判断server是否正常，再开始下一个---------
                ZLog.i("new flycow flow!");
                boolean isServerReady = waitNativeServer();
                if(isServerReady) {
                    ZLog.i("flycow server ready!");
                    //2.开起定时更新进度
                    if(mAsyncHandler != null) {
                        ZLog.d(TAG, "startRecvThread MSG_ASYNC_MONITOR");
                        mAsyncHandler.removeCallbacksAndMessages(null);
                        mAsyncHandler.sendEmptyMessage(MSG_ASYNC_MONITOR);
                    }
                    //3.开启第一个传输
                    if (!mTaskList.isEmpty()) {
                        mAppDataTransferControl.setNativeTransferStatus(NATIVE_INIT_STATUS);
                        AppFileDataItem item = mTaskList.getFirst();
                        ZLog.d(TAG, "startRecvThread path:" + item.getFileDataPath() + ",package:" + item.getPackageName());
                        callback.startNext(item.getFileDataPath(), item.getPackageName());//发送应用数据
                    }
                }
                else {
                    ZLog.e(">>>>>flycow appdata server is not ready so take care!!!");
                    notifyTransferCompleted();
                }
            }
        } catch (Exception e) {
            ZLog.e(TAG, "startRecvThread Exception e = "+e);
            e.printStackTrace();
        }
    }

    /**
     * Static, holding the monitor only through a WeakReference, so queued messages do not keep it
     * alive. Once the monitor is collected, its messages are ignored.
     */
    private static class AsyncHandler extends Handler {
        private WeakReference<SendMonitor> mRef;

        public AsyncHandler(Looper looper, SendMonitor monitor) {
            super(looper);
            mRef = new WeakReference<SendMonitor>(monitor);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START_RECV_THREAD:
                    if (mRef != null) {
                        SendMonitor monitor = mRef.get();
                        if (monitor != null) {
                            // msg.obj is always a Boolean here, because both senders set it before
                            // posting.
                            boolean restart = (boolean)msg.obj;
                            monitor.startRecvThread(restart);
                        }
                    }
                    break;
                case MSG_ASYNC_MONITOR:
                    if (mRef != null) {
                        SendMonitor monitor = mRef.get();
                        if (monitor != null) {
                            monitor.doMonitor();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Quitting the looper discards pending messages. Setting isStop blocks further rescheduling
     * from doMonitor.
     */
    public void stopMonitor() {
        if (mAsyncThread != null) {
            mAsyncThread.quit();
            mAsyncThread = null;
        }
        if (mAsyncHandler != null) {
            mAsyncHandler.removeCallbacksAndMessages(null);
        }
        mIsStartMonitor = false;
        isStop = true;
    }

    public int getStatus() {
        return status;
    }
    public boolean isFinish() {
        return (FINISHED == this.status);
    }

    /**
     * Prefix handling differs from SendManager's: "/data/data/com.x" and
     * "/sdcard/Android/data/com.x" both give "com.x" (11 and 21 characters removed). The MicroMsg
     * folder maps to a fixed package name, and any other path gives an empty string.
     */
    private String getPackageNameFromPath(String path) {
        String packageName = new String();
        if (path.startsWith("/data/data/")) {
            packageName = path.substring(11);
        } else if (path.startsWith("/sdcard/Android/data/")) {
            packageName = path.substring(21);
        } else if(path.startsWith("/sdcard/tencent/MicroMsg")) {
            packageName = "com.tencent.mm";
        }
        return packageName;
    }
}
