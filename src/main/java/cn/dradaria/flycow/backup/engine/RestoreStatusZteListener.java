/*
 * Forwards restore callbacks from the remote service in the same way as RestoreStatusListener, but
 * as a StatusZteListener. That type is what RestoreSettingZteClient.startRestore accepts. Progress
 * and the final outcome go to an IProgressMonitor with this object as the worker. Completion or
 * failure goes to the handler as message 905 or 906. A null monitor or handler skips that path.
 */
package cn.dradaria.flycow.backup.engine;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;

import cn.dradaria.flycow.common.model.SystemDataBackupInfo;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.IProgressMonitor;
import cn.dradaria.flycow.controller.client.IProgressWorker;

public class RestoreStatusZteListener extends StatusZteListener implements
        IProgressWorker {
    private Context mContext;
    private SystemDataBackupInfo mBackupInfo;
    private IProgressMonitor mProgressMonitor;
    private SystemDataBackupManager.BackupHandler mBackupHandler;

    public RestoreStatusZteListener(Context context,
                                    SystemDataBackupInfo backupInfo, IProgressMonitor monitor,
                                    SystemDataBackupManager.BackupHandler backupHandler) {
        this.mContext = context;
        this.mBackupInfo = backupInfo;
        this.mProgressMonitor = monitor;
        this.mBackupHandler = backupHandler;
    }

    @Override
    public void onProgressChanged(int entry_index, int process, int total, String path)
            throws RemoteException {
        ZLog.d(" lqjback back up service restoring...onProgressChanged ----process="
                + process / total);
        if (mProgressMonitor != null) {
            // The cast comes before the division, so 45 of 180 yields 0.25 rather than an integer
            // 0.
            float fprocess = (float) process / total;
            mProgressMonitor.onProgressChanged(this, fprocess, path);
        }
    }

    @Override
    public void onRestoreCompleted(int entry_index) throws RemoteException {
        if (mProgressMonitor != null) {
            mProgressMonitor.onComplete(this, true, null);
        }

        ZLog.i(" >>>>>>onRestoreCompleted and mBackupInfo = " + mBackupInfo.getPackageName()
                + "----" + "Thread = " + Thread.currentThread().getName());
        // The monitor is told before the handler gets message 905, which has no payload.
        obtainMessage(905, null);
    }

    /**
     * Always 0; progress reaches the monitor only through onProgressChanged.
     */
    @Override
    public float progress() {
        return 0;
    }

    @Override
    public void onRestoreFailed(int err_code, String err_ext) throws RemoteException {
        if (mProgressMonitor != null) {
            // err_code and err_ext are dropped; the monitor and handler see only a failed outcome.
            mProgressMonitor.onComplete(this, false, null);
        }
        ZLog.e(">>>>>>onRestoreFailed and mBackupInfo = " + mBackupInfo.getPackageName());
        obtainMessage(906, null);
    }

    /**
     * Does nothing without a handler. Locking on this listener keeps sends from overlapping
     * callbacks in order.
     */
    private synchronized void obtainMessage(int what, Object object) {
        if (mBackupHandler != null) {
            Message m = mBackupHandler.obtainMessage(what, object);
            mBackupHandler.sendMessage(m);
        }
    }
}
