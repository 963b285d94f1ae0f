/*
 * Wraps an IBackupController service that runs in the package named by SystemDataBackupInfo, found
 * by that package plus a fixed service class. bindService stores the handler and info and asks
 * Android to bind. The connection callback later fills mBackupController, and waitRestoreService
 * polls for that. So callers bind, wait, and then check getmBackupController before starting a
 * backup or restore. Every remote operation is skipped while the controller is null. A disconnect
 * clears the controller and posts message 904 to the handler, and destroy releases all references.
 */
package cn.dradaria.flycow.backup.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import cn.dradaria.flycow.common.model.SystemDataBackupInfo;
import cn.dradaria.flycow.common.utils.BackupConstant;
import cn.dradaria.flycow.common.utils.ZLog;

import com.talletia.backup.IBackupController;
import com.talletia.backup.bean.BackupEntry;

import java.util.List;

public class RestoreSettingZteClient implements BackupConstant {
    private Context mContext;
    /**
     * Volatile so that the polling loop in waitRestoreService sees the value written by the
     * connection callback, which Android delivers on the main thread.
     */
    private volatile IBackupController mBackupController;
    /**
     * Set as soon as the bind is requested, before any connection arrives; destroy unbinds only
     * while this is true.
     */
    private boolean mIsBound;
    private SystemDataBackupManager.BackupHandler mBackupHandler;
    private SystemDataBackupInfo mBackupInfo;
    private boolean mIsNewDevice;
    /**
     * Only the class part of the target component; bindService pairs it with the package name from
     * the backup info.
     */
    private static final String SERVICE_NAME = "com.talletia.backup.DataBackupService";

    private ServiceConnection mConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBackupController = IBackupController.Stub.asInterface(service);
            ZLog.i("lqjback bind backup service success mBackupController= "
                    + mBackupController);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            ZLog.i("lqjback restore service disconnect");
            mBackupController = null;
            // Message 904 carries the info given to bindService and is dropped if destroy has
            // already cleared the handler.
            obtainMessage(904,
                    mBackupInfo);
        }

    };

    public RestoreSettingZteClient(Context context) {
        mContext = context;
    }

    /**
     * Null before the service connects, after a disconnect and after destroy.
     */
    public IBackupController getmBackupController() {
        return mBackupController;
    }

    /**
     * Sleeps 50 ms at most 99 times (about 4.95 s), then returns even if still unconnected, so
     * callers must check getmBackupController afterwards. An interrupt keeps the thread's
     * interrupt flag set and ends the wait.
     */
    public void waitRestoreService() {
        int i = 0;
        while (mBackupController == null) {
            if (++i < 100) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            } else {
                break;
            }
        }
    }

    /**
     * Sends only while a handler is set. Locking on this instance serializes it with other
     * synchronized calls on the client.
     */
    private synchronized void obtainMessage(int what, Object object) {
        if (mBackupHandler != null) {
            Message m = mBackupHandler.obtainMessage(what, object);
            mBackupHandler.sendMessage(m);
        }
    }

    /**
     * backupInfo must be non-null because it is read at once. Binding is asynchronous, so the
     * controller stays null here until onServiceConnected runs. BIND_AUTO_CREATE starts the
     * service if it is not running.
     */
    public void bindService(SystemDataBackupInfo backupInfo,
                     SystemDataBackupManager.BackupHandler handler) {
        mBackupHandler = handler;
        mBackupInfo = backupInfo;
        mIsNewDevice = backupInfo.isNewDevice();
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(backupInfo.getPackageName(), SERVICE_NAME));
        mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    public void destroy() {
        ZLog.i("lqjback BackupClient destory");
        // Unbinds while bound. Afterwards the instance cannot be bound again, and
        // unbindService does nothing because the context is gone.
        if (mContext != null && mIsBound) {
            mContext.unbindService(mConnection);
            mIsBound = false;
        }
        mBackupHandler = null;
        mBackupInfo = null;
        mBackupController = null;
        mConnection = null;
        mContext = null;
    }

    /**
     * Unlike destroy, this keeps the handler, info, controller and context. Clearing mIsBound
     * stops a later destroy from unbinding a second time.
     */
    public void unbindService() {
        if (mContext != null) {
            ZLog.i("lqjback restore service unbindService");
            mContext.unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Does nothing while unconnected. Any exception from the remote call becomes onBackupFailed on
     * the listener, so the declared RemoteException can only come from that failure callback.
     */
    public void startBackup(StatusZteListener listener) throws RemoteException {
        if (mBackupController != null) {
            try {
                mBackupController.startBackup(0, "Note", listener);
            } catch (Exception e) {
                listener.onBackupFailed(0, "startBackup occur exception");
            }
        }
    }

    public int getBackupItemCount() {
        try {
            if (mBackupController != null) {
                // Counts items of the first entry only. Returns 0 when unconnected, when there
                // are no entries or when the remote call fails.
                List<BackupEntry> entries = mBackupController.getBackupEntries();
                if (entries.isEmpty()) {
                    return 0;
                }
                return entries.get(0).getItemCount();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Unlike startBackup, a RemoteException from the remote call reaches the caller. It does
     * nothing while unconnected.
     */
    public void startRestore(final String dataFilePath, StatusZteListener listener)
            throws RemoteException {
        if (mBackupController != null) {
            mBackupController.StartRestore(0, "", dataFilePath, listener);
        }
    }

    /**
     * Remote failures are logged and swallowed, so the caller gets no sign that the cancel did not
     * reach the service.
     */
    public void cancelBackup() {
        try {
            if (mBackupController != null) {
                mBackupController.cancelBackup("");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void cancelRestore() {
        try {
            if (mBackupController != null) {
                mBackupController.cancelRestore("");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes the pause flag straight through. When unconnected or when the call fails, it has no
     * effect and the caller is not told.
     */
    public void setPauseBackup(boolean pause) {
        if (mBackupController != null) {
            try {
                mBackupController.setPauseBackup(pause, "");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void setPauseRestore(boolean pause) {
        if (mBackupController != null) {
            try {
                mBackupController.setPauseRestore(pause, "");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteData(String dataFilePath) {
        // TextUtils.isEmpty is true for both null and "", so neither reaches the service.
        if (!TextUtils.isEmpty(dataFilePath) && (mBackupController != null)) {
            try {
                mBackupController.deleteData(dataFilePath);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
