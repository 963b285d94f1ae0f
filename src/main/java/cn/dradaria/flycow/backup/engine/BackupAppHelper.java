package cn.dradaria.flycow.backup.engine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Message;
import android.os.ParcelFileDescriptor;

import cn.dradaria.flycow.common.model.SystemDataBackupInfo;
import cn.dradaria.flycow.common.utils.BackupConstant;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.common.utils.ZipUtils;
import cn.dradaria.zappdatabackup.IAppBackup;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * Process-wide single instance that binds to the app data backup service, copies app data to
 * storage and zips it.
 */
public class BackupAppHelper implements BackupConstant {
    private static final String TAG = "BackupAppHelper";
    private volatile IAppBackup mAppBackupService;
    private boolean mIsBound;
    private static BackupAppHelper mInstance;
    private Context mContext;
    private SystemDataBackupManager.BackupHandler mBackupHandler;

    private BackupAppHelper(Context context, SystemDataBackupManager.BackupHandler backupHandler) {
        this.mContext = context;
        this.mBackupHandler = backupHandler;
    }

    /**
     * Double-checked creation. Only the first caller's context and handler are kept, and later
     * arguments are ignored until destroy() clears the instance.
     */
    public static BackupAppHelper getInstance(Context context, SystemDataBackupManager.BackupHandler backupHandler) {
        if (mInstance == null) {
            synchronized (BackupAppHelper.class) {
                if (mInstance == null) {
                    mInstance = new BackupAppHelper(context, backupHandler);
                }
            }
        }
        return mInstance;
    }

    /**
     * Unbinds only when asked and a binding is held. Afterwards this instance holds no
     * context or connection, so callers must get a fresh one through getInstance.
     */
    public void destroy(boolean isUnbindBackupApp) {
        ZLog.i("lqjback BackupAppHelper destory");
        if (isUnbindBackupApp  && mContext != null && mIsBound) {
            mContext.unbindService(mBackAppConn);
            mIsBound = false;
        }
        mAppBackupService = null;
        mBackAppConn = null;
        mContext = null;
        mInstance = null;
        if (mBackupHandler != null) {
            mBackupHandler.removeCallbacksAndMessages(null);
            mBackupHandler = null;
        }
    }

    private static final String serverPackage = "cn.dradaria.zappdatabackup";
    private static final ComponentName BACKUP_SERVER_COMPONENT = new ComponentName(
            serverPackage, "cn.dradaria.zappdatabackup.AppBackupService");
    private final Intent mIntent = new Intent().setComponent(BACKUP_SERVER_COMPONENT);

    /**
     * Binding is asynchronous, so getAppBackupService() returns null until onServiceConnected
     * runs. fromPath is only logged.
     */
    public void bindService(String fromPath) {
        ZLog.i("lqjback intent to bindService-------fromPath = " + fromPath);
        mContext.bindService(mIntent,mBackAppConn, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    public IAppBackup getAppBackupService() {
        return mAppBackupService;
    }

    private ServiceConnection mBackAppConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            ZLog.i("lqjback appbackup  onServiceDisconnected:" + name);
            mAppBackupService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            ZLog.i("lqjback copy.apk service connected success");
            mAppBackupService = IAppBackup.Stub.asInterface(service);
        }
    };

    /**
     * Three routes. A content URI containing "-" is split into several URIs, each saved under its
     * last path segment in the SD folder, and then the folder is zipped; ret reflects only the
     * last file saved, not the zip. A single URI is saved straight to the zip location. A plain
     * path equal to the SD folder is only zipped; otherwise it is copied in first and then zipped.
     */
    public boolean copyDataFromAppToSD(SystemDataBackupInfo backupInfo){
        ZLog.i("CopyDataFromAppToSD---------mBackupInfo = " + backupInfo.getPackageName()
                + ";;mFromPath ="+ backupInfo.getFromPath() + ":toSDPath:" + backupInfo.getToSDPath());
        boolean ret = false;
        String fromPath = backupInfo.getFromPath();
        if(fromPath.startsWith("content://")){

            if(fromPath.contains("-")){
                String  toSDPath = backupInfo.getToSDPath();
                String[] fromPaths =  fromPath.split("-");
                for(String fromTemp:fromPaths){
                    Uri uri = Uri.parse(fromTemp);
                    String[] fromPathTemps = fromTemp.split("/");
                    String fileName = fromPathTemps[fromPathTemps.length - 1];
                    try {
                        ParcelFileDescriptor fd = mContext.getContentResolver().openFileDescriptor(uri, "r");
                        InputStream fis = new FileInputStream(fd.getFileDescriptor());
                         ret = FileUtils.saveFile(fis, toSDPath , fileName);
                        ZLog.i("saveOK = " + ret + " and fileName = " + toSDPath + "/" + fileName);
                    } catch (FileNotFoundException e) {
                        ZLog.e(TAG,"error:" + e);
                        e.printStackTrace();
                    }
                }
                // The folder is zipped even if some of the files above failed to save.
                File file = new File(toSDPath);
                File zipToPath =  new File(backupInfo.getToSDZipPath());
                boolean zipOK = ZipUtils.zipWithoutFolder(file, zipToPath);
                ZLog.i(">>>>>>zipOK = " + zipOK + " and packageName = " + backupInfo.getPackageName());

            }else{
                Uri uri = Uri.parse(fromPath);
                try {
                    ParcelFileDescriptor fd = mContext.getContentResolver().openFileDescriptor(uri, "r");
                    InputStream fis = new FileInputStream(fd.getFileDescriptor());
                     ret = FileUtils.saveFile(fis, backupInfo.getToSDZipPath2(), backupInfo.getToSDZipFilePath());
                    ZLog.i(">>>>>>zipOK = " + ret + " and packageName = " + backupInfo.getPackageName());
                } catch (FileNotFoundException e) {
                    ZLog.e(TAG,"error:" + e);
                    e.printStackTrace();
                } catch (SecurityException e){
                    ZLog.e(TAG,"error:" + e);
                    e.printStackTrace();
                }

            }
        }else{
            File fromFile = new File(fromPath);
            File toSDFile = new File(backupInfo.getToSDPath());
            // The source already is the target folder, so there is nothing to copy.
            if(fromFile.equals(toSDFile)){  //文件夹数据的压缩
                File zipToPath =  new File(backupInfo.getToSDZipPath());  //压缩路径地址 .zip
                boolean zipOK = false;
                zipOK = ZipUtils.zipWithoutFolder(toSDFile, zipToPath);
                ret = zipOK;
                ZLog.i(">>>>>>zipOK = " + zipOK + " and packageName = " + backupInfo.getPackageName());
            }else{
              // Only the copy target uses the rewritten path; the existence check and the zip use
              // the original folder path.
              String toSDPath = this.changeToCServicePath(toSDFile.getPath() + File.separator);
                boolean isExist = toSDFile.exists();
                if (!isExist) {
                    toSDFile.mkdirs();
                }
                if(toSDFile.exists()){
                    try {
                        FileUtils.copy(fromFile,new File(toSDPath));
                        File zipToPath =  new File(backupInfo.getToSDZipPath());  //压缩路径地址 .zip
                        boolean zipOK = false;
                        zipOK = ZipUtils.zipWithoutFolder(toSDFile, zipToPath);
                        ret = zipOK;
                        ZLog.i(">>>>>>zipOK = " + zipOK + " and packageName = " + backupInfo.getPackageName());
                    } catch (Exception e) {
                        ZLog.e(TAG,"copy error:" + e);
                        e.printStackTrace();
                    }
                }
            }
        }
      return ret;
    }


    private synchronized void obtainMessage(int whichMsg, Object messageObject) {
        if (mBackupHandler != null) {
            Message msg = mBackupHandler.obtainMessage(whichMsg,messageObject);
            mBackupHandler.sendMessage(msg);
        }
    }

    /**
     * When EXTERNAL_STORAGE is not "/sdcard", a leading external storage prefix is swapped for its
     * value. For example, "/storage/emulated/0/a/" with EXTERNAL_STORAGE "/storage/x" becomes
     * "/storage/x/a/". The prefix is used as a regular expression and the value as a replacement
     * string.
     */
    private String changeToCServicePath(String path) {
       String storagePath = Environment.getExternalStorageDirectory().getPath();
       String EXTERNAL_STORAGE = System.getenv("EXTERNAL_STORAGE");
        if(!"/sdcard".equals(EXTERNAL_STORAGE)){
            String toSDPath4C = path;
            if (path.startsWith(storagePath)) {
               toSDPath4C = path.replaceFirst(storagePath, EXTERNAL_STORAGE);
            }
            path = toSDPath4C;
        }
        return path;
    }
}
