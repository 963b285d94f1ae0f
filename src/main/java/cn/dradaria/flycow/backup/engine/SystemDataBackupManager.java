/*
 * Coordinates backup and restore of system app data through a singleton that owns a background
 * HandlerThread. Backup workers run on a thread pool. Each binds a client for its package, waits
 * for the bind, and posts a result code to BackupHandler: 903 success, 904 failure, 911 no
 * service, 912 timeout. mBackupList holds the packages of the batch still awaiting a result; when
 * it empties, an LMessage(910) is posted on EventBus, and mBackupCompleteList collects the
 * successes. The perform*Restore methods bind a service, report through a status listener and the
 * progress monitor, and send 906 on bind failure. destory releases everything and clears the
 * singleton, so the next getInstance builds a fresh manager.
 */
package cn.dradaria.flycow.backup.engine;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import cn.dradaria.flycow.common.model.SystemDataBackupInfo;
import cn.dradaria.flycow.common.utils.BackupConstant;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.SysAppUtil;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.IProgressMonitor;

import com.talletia.backup.IBackupController;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SystemDataBackupManager implements BackupConstant {
    private static final String TAG = "SystemDataBackupManager";

    private Context mContext;
    /**
     * Packages whose backup reached 903 in the current batch; cleared by performBackup and set to
     * null by destory.
     */
    private ArrayList<SystemDataBackupInfo> mBackupCompleteList;

    /**
     * Runs on mBackupThread, so result messages from workers and from listeners given this handler
     * are processed one at a time on that thread.
     */
    private BackupHandler mBackupHandler;
    private HandlerThread mBackupThread = null;
    private BackupAppHelper mBackupAppHelper;
    /**
     * Packages of the current batch still awaiting a result. It is copy-on-write because pool
     * workers add entries while the handler thread removes them; contains and remove rely on
     * SystemDataBackupInfo equality.
     */
    private CopyOnWriteArrayList<SystemDataBackupInfo> mBackupList;

    private IProgressMonitor mProgressMonitor;

    /**
     * Client of the most recent performRestore; backups use separate per-package clients stored on
     * each info instead.
     */
    private BackupClient mAppClient;
    private BackupLauncherClient mBackupLauncherClient;

    /**
     * Cleared by destory, after which getInstance builds a new manager.
     */
    private static SystemDataBackupManager mInstance = null;

    private SystemDataBackupManager(Context context) {
        mContext = context;
        mBackupList = new CopyOnWriteArrayList<>();
        mBackupCompleteList = new ArrayList<>();

        // The handler must exist before any result can be posted; obtainMessage drops messages
        // while it is null.
        startHandler();
        mBackupLauncherClient = new BackupLauncherClient(context);

        // The guard avoids a second registration; EventBus then delivers each posted LMessage to
        // onEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void startHandler() {
        mBackupThread = new HandlerThread("BackupThread", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        mBackupThread.start();
        mBackupHandler = new BackupHandler(mBackupThread.getLooper());
    }

    public void setPorgressMonitor(IProgressMonitor monitor) {
        mProgressMonitor = monitor;
    }

    /**
     * Double-checked creation takes the lock only while no instance exists. The first caller's
     * context is kept and later contexts are ignored.
     */
    public static SystemDataBackupManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (SystemDataBackupManager.class) {
                if (mInstance == null) {
                    mInstance = new SystemDataBackupManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Afterwards obtainMessage silently drops results and getInstance creates a new manager.
     * isUnbindBackupApp is only passed on to BackupAppHelper.
     */
    public void destory(boolean isUnbindBackupApp) {
        ZLog.i("lqjback BackupManager destory");
        if (mBackupAppHelper != null) {
            mBackupAppHelper.destroy(isUnbindBackupApp);
            mBackupAppHelper = null;
        }
        if(mAppClient != null){
            mAppClient.destroy();
        }

        mBackupLauncherClient.destroy();

        if (EventBus.getDefault() != null) {
            EventBus.getDefault().unregister(this);
        }

        mContext = null;
        mInstance = null;
        mBackupCompleteList = null;
        // Quitting the looper and removing queued messages discards pending results of an
        // in-flight batch. This also runs from inside handleMessage for 905 and 906.
        if(null != mBackupThread){
            mBackupThread.quit();
            mBackupThread = null;
            mBackupHandler.removeCallbacksAndMessages(null);
            mBackupHandler = null;
        }
    }

    /**
     * Assumes performRestore has already created mAppClient.
     */
    public void unBindService() {
        mAppClient.destroy();
    }

    /**
     * Uses the share URI when the info supports one, otherwise the path on storage. mAppClient
     * must already be bound. A RemoteException is reported to the monitor as a failure and 906
     * tears the manager down, as when the service never binds.
     */
    private void onRestore(SystemDataBackupInfo backupInfo, RestoreStatusListener restoreListener) {
        if (backupInfo != null) {
            ZLog.i(">>>>>>start onRestore and packageName = " + backupInfo);
        }
        try {
            if (backupInfo.isSupportShareUri()) {
                String uriformat = backupInfo.getShareUri().toString();
                ZLog.i("startRestore " + uriformat);
                mAppClient.startRestore(uriformat, restoreListener);
            } else {
                mAppClient.startRestore(backupInfo.getToSDPath(), restoreListener);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            mProgressMonitor.onComplete(restoreListener, false, null);
            obtainMessage(906, null);
        }
    }

    /**
     * Called by EventBus for every posted LMessage. Only type 907 is acted on: it releases the
     * restore client and tears the manager down.
     */
    public void onEvent(LMessage event) {
        ZLog.d("eventbus:MessageType = " + event.getmMessageType());
        switch (event.getmMessageType()) {
            case 907:
                if (mAppClient != null) {
                    mAppClient.destroy();
                }
                destory(false);
                break;
        }
    }

    /**
     * Used after a successful backup: it removes the SD-path copy and asks the package's client to
     * delete its data at the source path.
     */
    private void deleteCacheData(SystemDataBackupInfo backupInfo) {
        deleteFile(backupInfo.getToSDPath());
        if (backupInfo.getBackupClient() != null) {
            backupInfo.getBackupClient().deleteData(backupInfo.getFromPath());
        }
    }

    /**
     * Used on failure or timeout to drop the partial zip.
     */
    private void deleteLastZipData(SystemDataBackupInfo backupInfo) {
        deleteFile(backupInfo.getToSDZipPath());
    }

    /**
     * Deletion runs on a new thread so file I/O does not block the handler thread; the result is
     * neither awaited nor checked.
     */
    private void deleteFile(final String filePath) {
        Thread t = new Thread() {
            @Override
            public void run() {
                FileUtils.deleteFile(filePath);
            }
        };
        t.start();
    }

    /**
     * Synchronous, with no service binding: the code returned by BackupCalendarClient.restore is
     * forwarded to a new RestoreStatusListener, 0 as completed and anything else as failed.
     */
    public void performNubiaCalendarRestore(SystemDataBackupInfo backupInfo) {
        int ret = BackupCalendarClient.restore(mContext, backupInfo);
        final RestoreStatusListener restoreListener = new RestoreStatusListener(mContext,
                backupInfo, mProgressMonitor, mBackupHandler);
        if (ret == 0) {
            try {
                restoreListener.onRestoreCompleted(ret);
            } catch (RemoteException e) {
                e.printStackTrace();
                ZLog.e("performNubiaCalendarRestore ok error:" + e);
            }
        } else {
            try {
                restoreListener.onRestoreFailed(ret, "Restore nubia calendar failed.");
            } catch (RemoteException e) {
                e.printStackTrace();
                ZLog.e("performNubiaCalendarRestore nok error:" + e);
            }
        }
    }

    /**
     * If the alarm service is unavailable after the wait, failure goes to the monitor and 906
     * destroys the manager. Otherwise it restores, unbinds, and reports 0 as completed and
     * anything else as failed.
     */
    public void performNubiaClockRestore(SystemDataBackupInfo backupInfo) {

        BackupNubiaAlarmClient.bindRestoreService(mContext);
        BackupNubiaAlarmClient.waitRestoreService();

        final RestoreStatusListener restoreListener = new RestoreStatusListener(mContext,
                backupInfo, mProgressMonitor, mBackupHandler);
        if (BackupNubiaAlarmClient.getRestoreService() == null) {
            mProgressMonitor.onComplete(restoreListener, false, null);
            ZLog.e(">>>>>>get " + backupInfo.getPackageName() + " service fail !!!");
            obtainMessage(906, null);
        } else {
            int ret = BackupNubiaAlarmClient.startRestore(mContext, backupInfo);
            BackupNubiaAlarmClient.unbindRestoreService(mContext);
            if (ret == 0) {
                try {
                    restoreListener.onRestoreCompleted(ret);
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ZLog.e("performNubiaClockRestore ok error:" + e);
                }
            } else {
                try {
                    restoreListener.onRestoreFailed(ret, "Restore nubia clock failed.");
                } catch (RemoteException e) {
                    e.printStackTrace();
                    ZLog.e("performNubiaClockRestore nok error:" + e);
                }
            }
        }
    }

    /**
     * @param backupInfo
     * @param isOldFile
     *            -true for an old-format backup file
     *            */
    public void performLauncherRestore(SystemDataBackupInfo backupInfo, boolean isOldFile) {
        // Same bind, wait and report sequence as the clock restore, but through the long-lived
        // launcher client, which is not unbound here; destory releases it.
        mBackupLauncherClient.bindRestoreService();
        mBackupLauncherClient.waitRestoreService();

        final RestoreStatusListener restoreListener = new RestoreStatusListener(mContext,
                backupInfo, mProgressMonitor, mBackupHandler);
        if (mBackupLauncherClient.getRestoreService() == null) {
            mProgressMonitor.onComplete(restoreListener, false, null);
            ZLog.e(">>>>>>get " + backupInfo.getPackageName() + "service fail !!!");
            obtainMessage(906, null);
        } else {
            int ret = mBackupLauncherClient.restore(backupInfo, isOldFile);
            if (ret == 0) {
                try {
                    restoreListener.onRestoreCompleted(ret);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    restoreListener.onRestoreFailed(ret, "Restore launcher failed.");
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Uses a local ZTE client that shadows the field, so neither destory nor the 907 event
     * releases it. A missing controller or a RemoteException reports failure and sends 906.
     */
    public void performZteSettingRestore(SystemDataBackupInfo backupInfo) {
        RestoreSettingZteClient mAppClient = new RestoreSettingZteClient(mContext);
        mAppClient.bindService(backupInfo, mBackupHandler);
        mAppClient.waitRestoreService();

        final RestoreStatusZteListener restoreListener = new RestoreStatusZteListener(mContext,
                backupInfo, mProgressMonitor, mBackupHandler);

        IBackupController mBackupService = mAppClient.getmBackupController();

        if (mBackupService == null) {
            mProgressMonitor.onComplete(restoreListener, false, null);
            ZLog.e(">>>>>>get " + backupInfo.getPackageName() + " service fail !!!");
            obtainMessage(906, null);
        } else {
            ZLog.i(">>>>>>start onRestore " + backupInfo);
            try {
                mAppClient.startRestore(backupInfo.getToSDPath(), restoreListener);
            } catch (RemoteException e) {
                e.printStackTrace();
                mProgressMonitor.onComplete(restoreListener, false, null);
                obtainMessage(906, null);
            }
        }
    }

    /**
     * Replaces mAppClient on each call and blocks in waitService for up to about 5 s. A controller
     * still null after that counts as a bind failure: the monitor gets false and 906 is sent.
     * Otherwise onRestore starts the transfer.
     */
    public void performRestore(SystemDataBackupInfo backupInfo) {
        mAppClient = new BackupClient(mContext);
        mAppClient.bindService(backupInfo, mBackupHandler);//绑定备份服务端
        waitService(backupInfo);// 等待异步服务绑定成功

        final RestoreStatusListener restoreListener = new RestoreStatusListener(mContext,
                backupInfo, mProgressMonitor, mBackupHandler);
        cn.dradaria.databackup.newsolution.aidl.IBackupController mBackupService = mAppClient.getmBackupController();
        if (mBackupService == null) {
            mProgressMonitor.onComplete(restoreListener, false, null);
            ZLog.e(">>>>>>get " + backupInfo.getPackageName() + "service fail !!!");
            obtainMessage(906, null);
        } else {
            onRestore(backupInfo, restoreListener);
        }
    }

    /**
     * Polls every 50 ms; "++k < 100" allows at most 99 sleeps, about 4.95 s. On timeout it returns
     * silently, so callers must check getmBackupController again. An interrupt keeps the thread's
     * interrupt flag set and ends the polling.
     */
    private void waitService(SystemDataBackupInfo backupInfo) {
        int k = 0;
        // 等待异步服务绑定成功
        while (mAppClient.getmBackupController() == null && ++k < 100) {
            try {
                Thread.sleep(50);
                ZLog.d("lqjback waitService wait "+backupInfo.getPackageName());
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * Entry point for a batch: clears the previous successes, then fans the selection out to
     * workers. Completion is signalled by the 910 event, not by returning.
     */
    public void performBackup(LinkedList<SystemDataBackupInfo> selectList) {
        if (mBackupCompleteList != null) {
            mBackupCompleteList.clear();
        }
        startBackup(selectList);
    }

    /**
     * Synchronized, and it reads the handler once, so a concurrent destory cannot null it between
     * the check and the send; after destory the message is dropped.
     */
    private synchronized void obtainMessage(int what, Object object){
        Handler handler = mBackupHandler;
        if(handler != null){
            Message msg = handler.obtainMessage(what, object);
            handler.sendMessage(msg);
        }
    }

    private void startBackup(LinkedList<SystemDataBackupInfo> selectList) {
        // An empty selection posts 910 at once, since no result would ever empty the pending list.
        if (selectList == null || selectList.size() == 0) {
            notifyUpdateData();
            return;
        }

        // A cached pool starts threads as needed, so the packages bind and back up concurrently.
        ExecutorService executor = Executors.newCachedThreadPool();

        // Every entry is registered before any task runs. Otherwise an early result could empty
        // the list and post 910 while other tasks are still starting. Nulls are skipped and
        // duplicates are registered once.
        for (SystemDataBackupInfo info : selectList) {
            if (info != null && !mBackupList.contains(info)) {
                mBackupList.add(info);
            }
        }

        // One task per entry, duplicates included; each branch ends by posting a result code to
        // mBackupHandler.
        for (int i = 0; i < selectList.size(); i++) {
            final SystemDataBackupInfo backupInfo = selectList.get(i);

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // Every package is already in mBackupList, added above before any worker
                    // starts, so 910 waits for the last result. On Android O and later, settings
                    // goes through SettingDataBackupController, which reports through
                    // mBackupHandler.
                    if (backupInfo != null && "com.android.settings".equals(backupInfo.getPackageName()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (mBackupList != null && !mBackupList.contains(backupInfo)) {
                            mBackupList.add(backupInfo);
                            ZLog.i("BackUp", "-----> backup() mBackupList.size() = " + mBackupList.size());
                        }
                        if (mContext != null && mBackupHandler != null && backupInfo != null) {
                            SettingDataBackupController mSettingDataBackupController = new SettingDataBackupController(mContext,mBackupHandler,backupInfo);
                            mSettingDataBackupController.startBackup();
                        }

                    } else if (SysAppUtil.getPackageLauncher().equals(backupInfo.getPackageName())) {
                        backupLauncher(backupInfo);
                    } else if ("cn.dradaria.calendar.preset".equals(backupInfo
                            .getPackageName())) {
                        backupNubiaCalendar(backupInfo);
                    } else if ("cn.dradaria.deskclock.preset".equals(backupInfo.getPackageName())
                            && !DeviceManagerUtils.isZTENubiaClock()) {
                        backupNubiaClock(backupInfo);
                    } else {
                        backup(backupInfo);
                    }
                }
            });
        }
        // Stops accepting tasks but lets the submitted ones finish; the method returns without
        // waiting for them.
        executor.shutdown();
    }

    /**
     * Synchronous calendar backup. The add covers an entry not already pending, such as a
     * duplicate whose first result removed it. A return of 0 maps to 903 and anything else to 904.
     */
    private void backupNubiaCalendar(SystemDataBackupInfo backupInfo) {
        if (!mBackupList.contains(backupInfo)) {
            mBackupList.add(backupInfo);
            ZLog.i("BackUp", "-----> backup() mBackupList.size() = "
                    + mBackupList.size() + " , add " + backupInfo.getPackageName());
        }
        int ret = BackupCalendarClient.backup(mContext, backupInfo);
        if (ret == 0) {
            obtainMessage(903, backupInfo);
        } else {
            obtainMessage(904, backupInfo);
        }
    }

    /**
     * Same as the calendar path, using the alarm client.
     */
    private void backupNubiaClock(SystemDataBackupInfo backupInfo) {
        if (!mBackupList.contains(backupInfo)) {
            mBackupList.add(backupInfo);
            ZLog.i("BackUp", "-----> backup() mBackupList.size() = "
                    + mBackupList.size() + " , add " + backupInfo.getPackageName());
        }
        int ret = BackupNubiaAlarmClient.startBackup(mContext, backupInfo);
        if (ret == 0) {
            obtainMessage(903, backupInfo);
        } else {
            obtainMessage(904, backupInfo);
        }
    }

    /**
     * Binds the shared launcher client and waits. No service gives 911; otherwise the return code
     * maps to 903 or 904. The handler unbinds this client on 904 or 911.
     */
    private void backupLauncher(SystemDataBackupInfo backupInfo) {
        if (!mBackupList.contains(backupInfo)) {
            mBackupList.add(backupInfo);
            ZLog.i("BackUp", "-----> backup() mBackupList.size() = "
                    + mBackupList.size() + ", add " + backupInfo.getPackageName());
        }
        mBackupLauncherClient.bindBackupService();
        mBackupLauncherClient.waitBackupService();

        if (mBackupLauncherClient.getBackupService() == null) {
            obtainMessage(911, backupInfo);
        } else {
            int ret = mBackupLauncherClient.backup(backupInfo);
            if (ret == 0) {
                obtainMessage(903, backupInfo);
            } else {
                obtainMessage(904, backupInfo);
            }
        }
    }

    /**
     * A new BackupClient per package is stored on the info so the handler can later destroy it and
     * have it delete its data. A controller still null after the wait gives 911; otherwise
     * onBackup starts the transfer.
     */
    private void backup(SystemDataBackupInfo backupInfo) {
        if (!mBackupList.contains(backupInfo)) {
            mBackupList.add(backupInfo);
            ZLog.i("BackUp", "-----> backup() mBackupList.size() = "
                    + mBackupList.size());
        }
        ZLog.i(TAG, "start backup() = " + backupInfo);
        BackupClient backupClient = new BackupClient(mContext);
        backupInfo.setBackupClient(backupClient);
        backupClient.bindService(backupInfo, mBackupHandler);
        waitService(backupClient);// 等待异步服务绑定成功
        cn.dradaria.databackup.newsolution.aidl.IBackupController backupService = backupClient.getmBackupController();

        if (backupService == null) {
            obtainMessage(911, backupInfo);
        } else {
            onBackup(backupInfo, backupClient);
        }
    }

    /**
     * BackupStatusListener reports the outcome through mBackupHandler; only a RemoteException at
     * start becomes 904 here. Each worker overwrites mBackupAppHelper with
     * BackupAppHelper.getInstance.
     */
    private void onBackup(SystemDataBackupInfo backupInfo, BackupClient backupClient) {
        mBackupAppHelper = BackupAppHelper.getInstance(mContext, mBackupHandler);
        try {
            ZLog.i(">>>>>>start backup " + backupInfo.getPackageName());
            backupClient.startBackup(new BackupStatusListener(mContext, mBackupAppHelper,
                    backupInfo, mBackupHandler));
        } catch (RemoteException e) {
            e.printStackTrace();
            obtainMessage(904, backupInfo);
        }
    }

    /**
     * Same poll of 50 ms times up to 99, and the same interrupt handling, as the restore
     * waitService, applied to a per-package client.
     */
    private void waitService(BackupClient backupClient) {
        int k = 0;
        // 等待异步服务绑定成功
        while (backupClient.getmBackupController() == null && ++k < 100) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }
    }

    /**
     * 903, 904, 911 and 912 each release the package's client, then call
     * notifyUpdateIfBackupCompleted to count the package down. 905 and 906 tear the manager down.
     */
    protected class BackupHandler extends Handler {

        public BackupHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ZLog.i("handleMessage msg.what=" + msg.what);
            // For result codes obj is the package's info; the 906 sent from this class carries
            // null.
            SystemDataBackupInfo backupInfo = (SystemDataBackupInfo) msg.obj;
            switch (msg.what) {
                // Success: drop the cached copies, release the client, record the success, then
                // count it down.
                case 903:
                    ZLog.i("cy", "COPY_SUCCESS " + backupInfo.getPackageName());
                    deleteCacheData(backupInfo);
                    // 备份成功解绑服务
                    if (backupInfo != null && backupInfo.getBackupClient() != null) {
                        backupInfo.getBackupClient().destroy();
                    }
                    if (mBackupCompleteList != null) {
                        mBackupCompleteList.add(backupInfo);
                    }

                    notifyUpdateIfBackupCompleted(backupInfo);
                    break;
                // Failure: delete the partial zip, release the client, and unbind the launcher
                // client when the package is the launcher.
                case 904:
                    ZLog.i("cy", "COPY_FAIL " + backupInfo.getPackageName());
                    deleteLastZipData(backupInfo);
                    // 备份失败解绑服务
                    if (backupInfo != null && backupInfo.getBackupClient() != null) {
                        backupInfo.getBackupClient().destroy();
                    }

                    if (null != mBackupLauncherClient
                            && SysAppUtil.getPackageLauncher().equals(backupInfo.getPackageName())) {
                        mBackupLauncherClient.unbindBackupService();
                    }
                    notifyUpdateIfBackupCompleted(backupInfo);
                    break;
                // Both tear the manager down, then broadcast LMessage(905) on EventBus.
                case 905:
                case 906:
                    destory(false);
                    EventBus.getDefault().post(new LMessage(905));
                    break;
                // No files are deleted for 911; the launcher client is unbound when the package is
                // the launcher.
                case 911:
                    ZLog.i("cy", "UNBIND_APP_SERVICE " + backupInfo.getPackageName());

                    if (backupInfo != null && backupInfo.getBackupClient() != null) {
                        backupInfo.getBackupClient().destroy();
                    }

                    if (null != mBackupLauncherClient
                            && SysAppUtil.getPackageLauncher().equals(backupInfo.getPackageName())) {
                        mBackupLauncherClient.unbindBackupService();
                    }

                    notifyUpdateIfBackupCompleted(backupInfo);
                    break;
                // Timeout is handled like a failure, deleting the zip and releasing the client,
                // but the launcher client is not unbound here.
                case 912:
                    ZLog.i("cy", "BACKUP_TIME_OUT " + backupInfo.getPackageName());
                    deleteLastZipData(backupInfo);

                    if (backupInfo != null && backupInfo.getBackupClient() != null) {
                        ZLog.i("DataBackup","BACKUP_TIME_OUT "+backupInfo.getPackageName());
                        backupInfo.getBackupClient().destroy();
                    }
                    notifyUpdateIfBackupCompleted(backupInfo);
                    break;
            }
        }
    }

    private void notifyUpdateData() {
        ZLog.i("cy", "BackUp-----> notifyUpdateData()");
        EventBus.getDefault().post(new LMessage(910));
    }

    /**
     * Removes the package from the pending list, and the result that empties it posts 910.
     * Example: a batch of 3 leaves sizes 2, 1 and 0, and only the third result posts 910. A result
     * for a package no longer pending changes nothing.
     */
    private void notifyUpdateIfBackupCompleted(SystemDataBackupInfo backupInfo) {
        if(backupInfo != null) {
            ZLog.d("BackUp", "-----> notifyUpdateIfBackupCompleted() : " + backupInfo.getPackageName());
        }
        if (mBackupList.contains(backupInfo)) {
            mBackupList.remove(backupInfo);

            if (null != mBackupList && mBackupList.size() == 0) {
                notifyUpdateData();
            } else {
                ZLog.i("BackUp", "-----> notifyUpdateIfBackupCompleted() size() : " + mBackupList.size());
            }
        }
    }

    /**
     * Returns the live list, not a copy; the handler thread fills it and the next performBackup
     * clears it.
     */
    public List<SystemDataBackupInfo> getBackupCompleteInfos(){
        ZLog.i("cy","mBackupCompleteList.size:"+mBackupCompleteList.size());
        return mBackupCompleteList;
    }
}
