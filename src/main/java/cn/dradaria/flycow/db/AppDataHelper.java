/*
 * Moves system-app data between zip archives on external storage and SystemDataBackupManager,
 * keyed by an integer type that SysAppUtil maps to a package name. For import, importData resolves
 * the type and prepares the archive, either unzipping it or exposing it through a FileProvider URI
 * when the target app's SDK is high enough. It then dispatches to a package-specific restore. For
 * backup, getSysDataList and getSysData build one entry per configured type whose package is
 * marked available, run performBackup, and report each zip's URL-encoded path and size.
 * setAvailableServices must be called before either backup method, because initBackupInfo reads
 * that map.
 */
package cn.dradaria.flycow.db;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.backup.engine.SystemDataBackupManager;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.model.SystemDataBackupInfo;
import cn.dradaria.flycow.common.utils.BackupConstant;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.SysAppUtil;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.common.utils.ZipUtils;
import cn.dradaria.flycow.controller.client.IProgressMonitor;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.utils.AndroidUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class AppDataHelper implements DataHelper, BackupConstant {
    private final Context mContext;
    /**
     * The type code is fixed at construction and is used only by the export helpers, through
     * getToSDZipPath; importData takes its type from the FileItem instead.
     */
    private final int mType;
    private SystemDataBackupManager mManager = null;
    private IProgressMonitor mProgressMonitor;
    /**
     * Maps package names to whether they may be backed up. initBackupInfo unboxes each value, so
     * every package listed in system_app_type needs an entry; a missing key unboxes null and
     * throws.
     */
    private HashMap<String, Boolean> mAvailableServices;

    public AppDataHelper(Context ctx, int type) {
        mContext = ctx;
        // The singleton manager is fetched with the application context rather than with ctx
        // itself.
        mManager = SystemDataBackupManager
                .getInstance(mContext.getApplicationContext());
        mType = type;
    }

    public void setPorgressMonitor(IProgressMonitor monitor) {
        mProgressMonitor = monitor;
    }

    @Override
    public void importData(FileItem fileItem) {
        // A subtype of 0 means it has not been set, so it is derived from the trimmed file path
        // before the restore info is built.
        if (fileItem.getSubType() == 0) {
            fileItem.setSubType(FileManager.getSubTypeByFilePath(fileItem.getPath().trim()));
        }
        SystemDataBackupInfo restoreInfo = initRestoreInfo(fileItem.getSubType());
        File toSDZipFile = new File(restoreInfo.getToSDZipPath());
        FileUtils.deleteChildrenDir(restoreInfo.getToSDPath());
        File toSDFile = new File(restoreInfo.getToSDPath());
        // For notepad, a target SDK of 29 or higher keeps the zip packed and shares it by content
        // URI with read and write grants. Lower SDKs unzip it in place and delete the archive.
        if ("cn.dradaria.notepad.preset".equals(restoreInfo.getPackageName())) {
            if (AndroidUtil.getTargetSdk(mContext, "cn.dradaria.notepad.preset") >= 29) {
                File zipFile = new File(restoreInfo.getToSDZipPath());
                // If the zip is missing, only supportShareUri=false is recorded; the restore is
                // still dispatched below.
                if (zipFile.exists()) {
                    //Android Q新增权限访问控制适配
                    Uri uri = FileProvider.getUriForFile(mContext, "cn.dradaria.flycow.FileProvider", toSDZipFile);
                    mContext.grantUriPermission("cn.dradaria.notepad.preset", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                            | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    restoreInfo.setShareUri(uri);
                    restoreInfo.setSupportShareUri(true);
                } else {
                    ZLog.e("fatal error that the notepad zip not exist.");
                    restoreInfo.setSupportShareUri(false);
                }
            } else {
                restoreInfo.setSupportShareUri(false);
                ZipUtils.unzip(toSDZipFile, toSDFile);
                FileUtils.deleteFile(toSDZipFile);
            }
        } else {
            if ("cn.dradaria.deskclock.preset".equals(restoreInfo.getPackageName())) {
                // The clock app is shared by URI only when the device-clock check passes and its
                // target SDK is at least 31. In that case the zip is unzipped first and only
                // alarm.xml is exposed.
                if (DeviceManagerUtils.isZTENubiaClock() && AndroidUtil.getTargetSdk(mContext, "cn.dradaria.deskclock.preset") >= 31) {
                    File zipFile = new File(restoreInfo.getToSDZipPath());
                    if (zipFile.exists()) {
                        // Share the unzipped alarm file with the clock app through the FileProvider
                        ZipUtils.unzip(toSDZipFile, toSDFile);
                        FileUtils.deleteFile(toSDZipFile);
                        File toSDClockFile = new File(restoreInfo.getToSDPath() + "/alarm.xml");
                        Uri uri = FileProvider.getUriForFile(mContext, "cn.dradaria.flycow.FileProvider", toSDClockFile);
                        mContext.grantUriPermission("cn.dradaria.deskclock.preset", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        restoreInfo.setShareUri(uri);
                        restoreInfo.setSupportShareUri(true);
                    } else {
                        ZLog.e("fatal error that the notepad zip not exist.");
                        restoreInfo.setSupportShareUri(false);
                    }
                } else {
                    restoreInfo.setSupportShareUri(false);
                    ZipUtils.unzip(toSDZipFile, toSDFile);
                    FileUtils.deleteFile(toSDZipFile);
                }
            } else {
                // For every other package the archive is always unzipped and deleted, and no share
                // URI is offered.
                restoreInfo.setSupportShareUri(false);
                ZipUtils.unzip(toSDZipFile, toSDFile);
                FileUtils.deleteFile(toSDZipFile);
            }
        }

        // The monitor is pushed into the shared manager on every import, so this restore reports
        // to whichever monitor this helper currently holds.
        mManager.setPorgressMonitor(mProgressMonitor);
        restoreInfo.setNewDevice(true);

        ZLog.i("importData mBackupInfo = " + restoreInfo);
        // The launcher check runs first. The clock goes to its dedicated restore only when the
        // device-clock check is false; when it is true, alarm.xml was already shared above and the
        // clock falls through to performRestore.
        if (SysAppUtil.getPackageLauncher().equals(restoreInfo.getPackageName())) {
            File file_old = new File(toSDFile, "LauncherBackupFile.db");
            File file_new = new File(toSDFile, "LauncherBackupFile");
            ZLog.i("launcher old file exist->" + file_old.exists() + ", new file exist->" + file_new.exists());

            // The flag tells the manager whether the older LauncherBackupFile.db layout was
            // extracted; the newer file is only logged.
            mManager.performLauncherRestore(restoreInfo, file_old.exists());
        } else if ("cn.dradaria.calendar.preset".equals(restoreInfo.getPackageName())) {
            mManager.performNubiaCalendarRestore(restoreInfo);
        } else if ("cn.dradaria.deskclock.preset".equals(restoreInfo.getPackageName()) && !DeviceManagerUtils.isZTENubiaClock()) {
            mManager.performNubiaClockRestore(restoreInfo);
        } else if ("com.android.settings".equals(restoreInfo.getPackageName()) && DeviceManagerUtils.isZTENubiaDevice()) {
            mManager.performZteSettingRestore(restoreInfo);
        } else {
            mManager.performRestore(restoreInfo);
        }
    }

    /**
     * Builds restore info from the type alone. The package name comes from SysAppUtil, and both
     * path setters are given that package name rather than a full path.
     */
    private SystemDataBackupInfo initRestoreInfo(int type) {
        SystemDataBackupInfo restoreInfo = new SystemDataBackupInfo();
        restoreInfo.setType(type);
        restoreInfo.setPackageName(SysAppUtil.getPackageNameByType(type));
        restoreInfo.setToSDPath(restoreInfo.getPackageName());
        restoreInfo.setToSDZipPath(restoreInfo.getPackageName());
        return restoreInfo;
    }

    @Override
    public void exportData() {
    }

    @Override
    public int dataCountToExport(Context ctx) {
        // Returns 1 when this type's zip exists on external storage and 0 otherwise, because each
        // type counts as a single archive.
        File toSDZipFile = new File(getToSDZipPath());
        if (toSDZipFile.exists()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * File.length() returns 0 for a file that does not exist, so a missing archive reports a size
     * of 0 instead of failing.
     */
    public long dataSizeToExport() {
        File toSDZipFile = new File(getToSDZipPath());
        ZLog.d("lqjback dataSizeToExport xxxxx getToSDZipPath = " + getToSDZipPath()
                + ";;size = " + toSDZipFile.length() + ";;type = " + mType);
        return toSDZipFile.length();
    }

    private String getToSDZipPath() {
        String packageName = SysAppUtil.getPackageNameByType(mType);
        String mRootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // For example, package p with root /r gives /r/flycow/zip/p.zip.
        String toSDZipPath = mRootPath + "/flycow/zip/" + packageName + ".zip";
        return toSDZipPath;
    }

    /**
     * Lists the backups the manager has already completed, making one FileItem per non-null info
     * with a display name from TypeItem. A null list from the manager yields an empty result
     * rather than null.
     */
    public List<FileItem> getFileList(Context ctx) {
        List<FileItem> rets = new ArrayList<FileItem>();
        mContext.getResources().getIntArray(R.array.system_app_type);
        List<SystemDataBackupInfo> backupInfos = mManager.getBackupCompleteInfos();
        if (backupInfos != null) {
            for (SystemDataBackupInfo backupInfo : backupInfos) {
                if (backupInfo != null) {
                    File toSDZipFile = new File(backupInfo.getToSDZipPath());
                    FileItem item = new FileItem();
                    item.setType(backupInfo.getType());
                    String path = null;
                    try {
                        // Encoding turns separators into %2F, so /a/b.zip becomes %2Fa%2Fb.zip.
                        // UTF-8 is always supported by Java, so the catch is not expected to run
                        // and path stays non-null.
                        path = URLEncoder.encode(backupInfo.getToSDZipPath(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    item.setName(TypeItem.getName(mContext, item.getType()));
                    item.setPath(path);
                    item.setSize(toSDZipFile.length());
                    rets.add(item);
                }
            }
        }
        return rets;
    }

    /**
     * Runs a fresh backup of every available type, then reports each resulting zip. Unlike
     * getFileList, these items get no display name.
     */
    public List<FileItem> getSysDataList(Context ctx) {
        LinkedList<SystemDataBackupInfo> backupList = initBackupInfo();
        mManager.performBackup(backupList);
        List<FileItem> rets = new ArrayList<FileItem>();
        for (SystemDataBackupInfo backupInfo : backupList) {
            // Sizes are read right after performBackup returns, so they reflect whatever archives
            // exist at that moment.
            File toSDZipFile = new File(backupInfo.getToSDZipPath());
            FileItem item = new FileItem();
            item.setType(backupInfo.getType());
            String path = null;
            try {
                path = URLEncoder.encode(backupInfo.getToSDZipPath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            item.setPath(path);
            item.setSize(toSDZipFile.length());
            rets.add(item);
        }
        return rets;
    }

    /**
     * Runs the same backup as getSysDataList but groups the results by type, one single-item list
     * per type. A type repeated in the resource array would overwrite its earlier map entry.
     */
    public HashMap<Integer, List<FileItem>> getSysData(Context ctx) {
        LinkedList<SystemDataBackupInfo> backupList = initBackupInfo();
        mManager.performBackup(backupList);
        HashMap<Integer, List<FileItem>> rets = new HashMap<Integer, List<FileItem>>();
        for (SystemDataBackupInfo backupInfo : backupList) {
            File toSDZipFile = new File(backupInfo.getToSDZipPath());
            List<FileItem> ret = new ArrayList<FileItem>();
            FileItem item = new FileItem();
            item.setType(backupInfo.getType());
            String path = null;
            try {
                path = URLEncoder.encode(backupInfo.getToSDZipPath(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            item.setPath(path);
            item.setSize(toSDZipFile.length());
            ret.add(item);
            rets.put(backupInfo.getType(), ret);
        }
        return rets;
    }

    /**
     * Walks R.array.system_app_type in order and keeps only the types whose package maps to true
     * in mAvailableServices.
     */
    private LinkedList<SystemDataBackupInfo> initBackupInfo() {
        LinkedList<SystemDataBackupInfo> backupList = new LinkedList<SystemDataBackupInfo>();
        int[] appTypes = mContext.getResources().getIntArray(R.array.system_app_type);
        for (int i = 0; i < appTypes.length; i++) {
            String pakageName = SysAppUtil.getPackageNameByType(appTypes[i]);
            if (mAvailableServices.get(pakageName)) {
                SystemDataBackupInfo backupInfo = new SystemDataBackupInfo();
                backupInfo.setType(appTypes[i]);
                backupInfo.setPackageName(pakageName);
                backupInfo.setToSDPath(pakageName);
                backupInfo.setToSDZipPath(pakageName);
                backupList.add(backupInfo);
                ZLog.i(">>>>>>Old device you can backup ="+pakageName);
            }
        }
        return backupList;
    }

    @Override
    public int dataCountToImport() {
        // Always reports one item to import, matching the single archive that each importData call
        // handles.
        return 1;
    }

    /**
     * Returns the text after the last slash, so "/a/b.zip" gives "b.zip". A path with no slash, or
     * with only a leading slash at index 0, gives an empty string.
     */
    private String getNameByPath(String path) {
        String suffix = "";
        int idx = path.lastIndexOf("/");
        if (idx > 0) {
            suffix = path.substring(idx + 1);
        }
        return suffix;
    }

    @Override
    public List<FileItem> getAllData(Context ctx) {
        // Returns null rather than an empty list, so callers must check for null.
        return null;
    }

    public void setAvailableServices(HashMap<String, Boolean> availableServices) {
        mAvailableServices = availableServices;
    }
}
