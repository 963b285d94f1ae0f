package cn.dradaria.flycow.backup.engine;

import android.os.RemoteException;

import com.talletia.backup.IBackupStatusListener;

/**
 * Same empty-callback stub as StatusListener, but it extends the com.talletia.backup listener stub, a
 * separate interface type, so one cannot stand in for the other.
 */
public class StatusZteListener extends IBackupStatusListener.Stub {

    @Override
    public void onProgressChanged(int moduleId, int progress, int totalCount, String progressText) throws RemoteException {
    }

    @Override
    public void onBackupCompleted(int moduleId, String dataFileName) throws RemoteException {
    }

    @Override
    public void onBackupFailed(int moduleId, String error) throws RemoteException {
    }

    @Override
    public void onRestoreCompleted(int moduleId) throws RemoteException {
    }

    @Override
    public void onRestoreFailed(int moduleId, String error) throws RemoteException {
    }

    public void setCancelRestoreStatus(int moduleId, String status) {
    }
}
