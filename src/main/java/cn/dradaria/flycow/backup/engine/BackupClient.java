/*
 * Wraps a binding to a remote backup service that is driven through an AIDL controller interface.
 * bindService stores the caller's handler and info, then asks the system to bind to a fixed
 * service class inside the package named by the info. The controller field is filled only later,
 * when the connection callback runs, so each operation method does nothing while it is still null.
 * A disconnect clears the controller and posts message 904 with the stored info to the handler.
 * unbindService releases the binding but keeps the other state, while destroy also clears the
 * context and connection, so it must come after every other call.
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

import cn.dradaria.databackup.newsolution.aidl.IBackupController;
import cn.dradaria.databackup.newsolution.aidl.bean.BackupEntry;
import cn.dradaria.flycow.common.model.SystemDataBackupInfo;
import cn.dradaria.flycow.common.utils.BackupConstant;
import cn.dradaria.flycow.common.utils.ZLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BackupClient implements BackupConstant {

    /**
     * Volatile because the connection callbacks write it on the main thread while operation
     * methods may read it from other threads; null means not connected.
     */
    private volatile IBackupController mBackupController;
    private Context mContext;
    private SystemDataBackupInfo mBackupInfo;
    private SystemDataBackupManager.BackupHandler mBackupHandler;
    private boolean mIsNewDevice;
    /**
     * True from bindService until an unbind, so unbindService and destroy release the connection
     * at most once between binds.
     */
    private boolean mIsBound;

    private AtomicInteger mReferenceCount = new AtomicInteger(0);
    private ServiceConnection mConnection = new ServiceConnection() {

        public void onServiceConnected(ComponentName name, IBinder service) {
            mBackupController = IBackupController.Stub.asInterface(service);
            ZLog.i("bind backup service success " + name + ", mBackupController= " + mBackupController);
        }

        public void onServiceDisconnected(ComponentName name) {
            ZLog.i("bind service disconnect :" + name);
            mBackupController = null;
            // The owning handler learns of the lost service through message 904, with the info
            // given to bindService as its object.
            obtainMessage(904, mBackupInfo);
        }
    };

    public BackupClient(Context context) {
        mContext = context;
    }

    public IBackupController getmBackupController() {
        return mBackupController;
    }

    /**
     * Posts only while a handler is set; after destroy clears it, late disconnect events are
     * dropped.
     */
    private synchronized void obtainMessage(int what, Object object) {
        if (mBackupHandler != null) {
            Message msg = mBackupHandler.obtainMessage(what, object);
            mBackupHandler.sendMessage(msg);
        }
    }

    /**
     * Binding is asynchronous: mIsBound is set at once, whatever bindService returns, but the
     * controller stays null until onServiceConnected runs. BIND_AUTO_CREATE starts the service if
     * it is not running.
     */
    public void bindService(SystemDataBackupInfo info, SystemDataBackupManager.BackupHandler backupHandler) {
        mBackupHandler = backupHandler;
        mBackupInfo = info;
        mIsNewDevice=info.isNewDevice();
        Intent intent = new Intent();
        ZLog.i("start bind :" + info.getPackageName() + "/" + SERVICE_NAME);
        intent.setComponent(new ComponentName(info.getPackageName(), SERVICE_NAME));
        mContext.bindService(intent, mConnection,
                Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    public void destroy() {
        ZLog.i("BackupClient destory");
        // Unbinds only while a binding made by bindService is still held.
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


    public void unbindService() {
        if (mContext != null && mIsBound) {
            ZLog.i("lqjback restore service unbindService");
            mContext.unbindService(mConnection);
            mIsBound = false;
        }
    }

    /**
     * Any exception from the remote call is turned into onBackupFailed with code 0 instead of
     * being thrown. With no controller yet, nothing runs and the callback is never told.
     */
    public void startBackup(StatusListener callback)
            throws RemoteException {
        if (mBackupController != null) {
            try {
                mBackupController.startBackup(0, "cn.dradaria.flycow",callback);
            } catch (Exception e) {
                callback.onBackupFailed(0, "startBackup occur exception");
            }
        }
    }

    public int getBackupItemCount() {
        try {
            if (mBackupController != null) {
                // Only the first entry is read. Returns 0 with no controller, no entries or on
                // RemoteException.
                List<BackupEntry> entries = mBackupController.getBackupEntries();
                if (entries.isEmpty()) {
                    return 0;
                }
                BackupEntry entry = entries.get(0);
                return entry.getItemCount();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Unlike startBackup, a RemoteException here reaches the caller, and the callback gets no
     * failure report.
     */
    public void startRestore(String filePath,
                             StatusListener callback) throws RemoteException {
        if (mBackupController != null) {
            mBackupController.StartRestore(0,"",filePath, callback);
        }
    }

    /**
     * Passes an empty string as the argument; a RemoteException is only printed, so callers get no
     * sign of failure.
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

    public void setPauseBackup(boolean flag) {
        if (mBackupController != null) {

            try {
                mBackupController.setPauseBackup(flag,"");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    public void setPauseRestore(boolean flag) {
        if (mBackupController != null) {

            try {
                mBackupController.setPauseRestore(flag,"");
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private static final String SERVICE_NAME = "cn.dradaria.databackup.newsolution.aidl.DataBackupService";

    /**
     * A null or empty path is ignored, as is a missing controller, and every exception from the
     * remote call is printed and swallowed.
     */
    public void deleteData(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            if (mBackupController != null) {
                try {
                    mBackupController.deleteData(filePath);
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
