/*
 * Extends the IBackupStatusListener binder stub with a method body for every callback that does
 * nothing. Handing it to a backup service therefore discards every progress, completion and
 * failure report.
 */
package cn.dradaria.flycow.backup.engine;

import android.os.RemoteException;

import cn.dradaria.databackup.newsolution.aidl.IBackupStatusListener;

public class StatusListener extends IBackupStatusListener.Stub {

	@Override
	public void onProgressChanged(int moduleId, int progress, int totalCount, String progressText) throws RemoteException {}

	@Override
	public void onBackupCompleted(int moduleId, String dataFileName)throws RemoteException {}

	@Override
	public void onBackupFailed(int moduleId, String error) throws RemoteException {}

	@Override
	public void onRestoreCompleted(int moduleId) throws RemoteException {}

	@Override
	public void onRestoreFailed(int moduleId, String error) throws RemoteException {}

	public void setCancelRestoreStatus(int moduleId, String status) {}
}
