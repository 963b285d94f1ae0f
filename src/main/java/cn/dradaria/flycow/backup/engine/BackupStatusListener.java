/*
 * Turns callbacks from an app backup run into messages on a SystemDataBackupManager.BackupHandler.
 * Building the listener schedules message 912 thirty seconds ahead as a timeout. Completion and
 * failure both cancel it. On completion the listener records the data file path, binds the
 * helper's service, copies the app data to SD storage and posts 903 or 904 depending on the
 * result; on failure it posts 904.
 */
package cn.dradaria.flycow.backup.engine;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;

import cn.dradaria.flycow.common.model.SystemDataBackupInfo;
import cn.dradaria.flycow.common.utils.BackupConstant;
import cn.dradaria.flycow.common.utils.ZLog;

public class BackupStatusListener extends StatusListener implements BackupConstant {
    private static final String TAG = "BackupStatusListener:";
    /**
     * 30000 ms, that is, 30 seconds before the timeout message fires.
     */
    private final long BACKUP_TIMEOUT_TIME = 30000L;
    private BackupAppHelper mBackupAppHelper;
    private SystemDataBackupManager.BackupHandler mBackupHandler;
    private SystemDataBackupInfo mBackupInfo;
    private Context mContext;

    public BackupStatusListener(Context context, BackupAppHelper backupAppHelper,
                                SystemDataBackupInfo backupInfo, SystemDataBackupManager.BackupHandler backupHandler) {
        mContext = context;
        mBackupAppHelper = backupAppHelper;
        mBackupInfo = backupInfo;
        mBackupHandler = backupHandler;
        // 912: backup timeout message
        obtainMessageDelayed(912, mBackupInfo, BACKUP_TIMEOUT_TIME);
    }

    @Override
    public void onProgressChanged(int token, int current, int total, String desc) throws RemoteException {

    }

    @Override
    public void onBackupCompleted(int requestId, String fileName) throws RemoteException {
        ZLog.i(">>>>>>onBackupCompleted and thread name = " + Thread.currentThread().getName()
                + ", dataFile:" + fileName + ", mBackupInfo = " + mBackupInfo);

        if (mBackupHandler != null) {
            // Handler.removeMessages removes every pending 912 message on this handler, not only
            // the one this listener scheduled.
            mBackupHandler.removeMessages(912);
        }

        // The path is stored in the info object before the copy, because copyDataFromAppToSD
        // receives that same object.
        mBackupInfo.setFromPath(fileName);
        if (mBackupAppHelper != null) {
            ZLog.i(">>>>>>start bind zappdatabackup service and copy app data fromPath = " + fileName);
            mBackupAppHelper.bindService(fileName);
            // The copy is started straight after bindService returns.
            boolean ret = mBackupAppHelper.copyDataFromAppToSD(mBackupInfo);
            // 903: backup succeeded, 904: backup failed
            obtainMessage(ret ? 903 : 904, mBackupInfo);
        }
    }

    @Override
    public void onBackupFailed(int requestId, String errorMessage) throws RemoteException {
        if (mBackupInfo != null) {
            ZLog.e(">>>>>>onBackupFailed: message = " + errorMessage + " and packageName =" + mBackupInfo.getPackageName());
        }
        if (mBackupHandler != null) {
            mBackupHandler.removeMessages(912);
        }
        // 904 is posted even when mBackupInfo is null; it then goes out as the message's obj.
        obtainMessage(904, mBackupInfo);
    }

    /**
     * Synchronized on the listener, so messages sent from different callback threads are never
     * built at the same time. With no handler, nothing is sent.
     */
    private synchronized void obtainMessage(int what, Object obj) {
        if (mBackupHandler != null) {
            Message message = mBackupHandler.obtainMessage(what, obj);
            mBackupHandler.sendMessage(message);
        }
    }

    /**
     * Same as obtainMessage, except that delivery waits delayMills milliseconds; the constructor
     * uses it for the timeout.
     */
    private synchronized void obtainMessageDelayed(int what, Object obj, long delayMills) {
        if (mBackupHandler != null) {
            Message message = mBackupHandler.obtainMessage(what, obj);
            mBackupHandler.sendMessageDelayed(message, delayMills);
        }
    }

    private void waitService() {
        int times = 0;
        // At most 49 sleeps of 50 ms, about 2.45 s, with no result reported. An interrupt keeps
        // the thread's interrupt flag set and ends the wait.
        while (mBackupAppHelper.getAppBackupService() == null && ++times < 50) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }
    }
}
