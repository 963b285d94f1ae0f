/*
 * Installs backed-up APK files from a transfer directory and then moves each installed app's
 * backed-up private and sdcard data into place, reporting progress to a listener and through
 * EventBus messages. All work runs in order on one HandlerThread: public methods only set flags or
 * queue a message, and AsyncHandler dispatches each message to a private do* method. A normal run
 * is load (building mNeedInstallAppList), then install and restore, then a completion callback. On
 * devices flagged by is8Gen1Device a 32-bit check runs first, and the install may split into a
 * 64-bit pass and a later 32-bit pass that the caller confirms or declines. Stopping sets a cancel
 * flag read between items and queues doRelease, which tears down the thread and drops the
 * singleton.
 */
package cn.dradaria.flycow.apps;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadItem;
import cn.dradaria.flycow.controller.client.DownloadManager;
import cn.dradaria.flycow.controller.client.HttpRequestHelper;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.model.App64Exists;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.LocalMessage;
import cn.dradaria.flycow.ui.AppDataTransferControl;
import cn.dradaria.flycow.ui.FlycowNotification;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.HttpURLConUtils;
import cn.dradaria.flycow.utils.PackageUtil;
import cn.dradaria.flycow.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppInstallAndRestoreManager {
    /**
     * Message codes handled by AsyncHandler; each maps to exactly one do* method.
     */
    private static final int MSG_LOAD_APP_DATA = 1;
    private static final int MSG_START_APP_INSTALL = 2;
    private static final int MSG_STOP_APP_INSTALL = 3;
    private static final int MSG_NOT_INSTALL_APP32 = 4;
    private static final int MSG_START_APP32_INSTALL = 5;
    private static final int MSG_JUDGE_BEFORE_LOAD_DATA = 6;

    /**
     * Values stored under the WeChat package key in preferences; "ok" or "error" turns on data
     * restore for the install pass, and "none" is the default when nothing is stored.
     */
    private static final String TRANSFER_NONE = "none";
    private static final String TRANSFER_OK = "ok";
    private static final String TRANSFER_ERROR = "error";
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    private static final String QQMOBILE_PACKAGE_NAME = "com.tencent.mobileqq";

    /**
     * "/data/data/" plus a package name is the private data directory, used both as the restore
     * target and to match entries of mAppDataPathList.
     */
    private static final String DATA_ROOT_PATH = "/data/data/";
    private static final String SDCARD_ROOT_PATH = "/sdcard/";
    private static final String WECHAT_SDCARD_PATH = "/sdcard/tencent/MicroMsg";
    private static final String WECHAT_DATA_PATH = "/data/data/com.tencent.mm";
    private static final String QQMOBILE_DATA_PATH = "/data/data/com.tencent.mobileqq";
    /**
     * Resolves to "/sdcard/Android/data/"; deleteAllBackupFiles appends another separator and the
     * package name to it.
     */
    private static final String SD_ROOT_PATH = "/sdcard"
            + File.separator + "Android/data"
            + File.separator;

    /**
     * Resolves to "/sdcard/flycow/temp/", the root of every sdcard backup copy; doRelease deletes
     * this whole tree.
     */
    private static final String SD_TEMP_PATH = "/sdcard"
            + File.separator + "flycow"
            + File.separator + "temp"
            + File.separator;

    /**
     * Created lazily by getInstance and reset to null by doRelease, so a stop followed by
     * getInstance builds a fresh manager with a new thread.
     */
    private static AppInstallAndRestoreManager sInstance = null;
    private Context mContext = null;
    private HandlerThread mAsyncThread = null;
    private AsyncHandler mAsyncHandler = null;
    /**
     * Filled by doLoadAppData with one entry per file in the APK directory, WeChat first; the two
     * lists below are filled from it only when the 64-bit query answered, otherwise they stay
     * empty and the whole list is installed.
     */
    List<FileSelectItem> mNeedInstallAppList = null;
    List<FileSelectItem> mNeedInstallApp64CpuList = null;
    List<FileSelectItem> mNeedInstallApp32CpuList = null;

    List<String> mAppDataPathList = null;
    /**
     * Package names the server reported as having a 64-bit build; written on the query thread in
     * queryForApp64packages and read on the handler thread, and null until judgeRemindApp32Cpu has
     * run online with 32-bit packages present.
     */
    List<String> mHave64CpuPackages = null;
    private AppInstallProgressListener mAppInstallProgressListener = null;
    /**
     * Atomic because stopAppInstallAndRestore sets it on the caller's thread while the install
     * loop reads it on the handler thread before each item.
     */
    private AtomicBoolean mIsCanceledFlag = new AtomicBoolean(false);
    private boolean mHasItemNotInstall = true;
    private boolean mHasAppDataNeedRestore = false;
    private boolean mNeedRemindInSuccess = false;
    private boolean mInstallApp32Cpu = false;
    /**
     * Stays true unless queryForApp64packages receives a non-null reply; while true the install
     * uses mNeedInstallAppList in one pass.
     */
    private boolean mNormalInstallAll = true;
    private boolean mIsNeedRemindDevice = false;
    private boolean isNeedRestoreData = false;

    PackageInstaller mPackageInstaller;
    /**
     * Progress counter that keeps counting across the 64-bit and 32-bit passes, so the second pass
     * continues numbering against the same total.
     */
    private int index = 0;
    private FlycowModel mModel = null;


    /**
     * Only logs. Each install pass unregisters it before registering it again, and doRelease
     * unregisters it.
     */
    private PackageInstaller.SessionCallback mSessionCallback = new PackageInstaller.SessionCallback() {

        @Override
        public void onCreated(int sessionId) {
            ZLog.i("onCreated :" + sessionId);
        }

        @Override
        public void onBadgingChanged(int sessionId) {
            ZLog.i("onBadgingChanged :" + sessionId);
        }

        @Override
        public void onActiveChanged(int sessionId, boolean active) {
            ZLog.i("onActiveChanged :" + sessionId + ":active:" + active);
        }

        @Override
        public void onProgressChanged(int sessionId, float progress) {
            ZLog.i("onProgressChanged :" + sessionId + ":progress:" + progress);
        }

        @Override
        public void onFinished(int sessionId, boolean success) {
            ZLog.i("onFinished :" + sessionId + ":success:" + success);
        }
    };


    /**
     * Holds the application context so the singleton does not keep a caller's Activity alive, and
     * reads the remind-device flag before startHandlerThread because that flag decides the first
     * queued message.
     */
    private AppInstallAndRestoreManager(Context context,
                                        AppInstallProgressListener appInstallProgressListener) {
        mContext = context.getApplicationContext();
        mPackageInstaller = mContext.getPackageManager().getPackageInstaller();
        mAppInstallProgressListener = appInstallProgressListener;
        mIsNeedRemindDevice = DeviceManagerUtils.is8Gen1Device();
        startHandlerThread();
    }


    /**
     * The first message depends on the device: remind devices run the 32-bit check and do not load
     * yet, so for them the load must be queued later through doStartLoadAppData; other devices
     * load straight away.
     */
    private void startHandlerThread() {
        ZLog.i(">>> start handler thread and load app data");
        mAsyncThread = new HandlerThread("app_install_thread");
        mAsyncThread.start();
        mAsyncHandler = new AsyncHandler(mAsyncThread.getLooper());

        if (mIsNeedRemindDevice) {
            mAsyncHandler.sendEmptyMessage(MSG_JUDGE_BEFORE_LOAD_DATA);

        } else {
            mAsyncHandler.sendEmptyMessage(MSG_LOAD_APP_DATA);

        }
    }

    /**
     * Does nothing unless the device factory string contains "nubia". Otherwise it stores the
     * model and data path list, clears the cancel flag and queues one install pass; any install
     * message still waiting is removed first, so repeated calls leave a single pass queued.
     * Restore is enabled up front when the model lists app paths, e.g. a model with two app paths
     * sets mHasAppDataNeedRestore true.
     */
    public void startAppInstallAndRestore(List<String> appDataPathList, FlycowModel model) {
        String brandFactory = DeviceManagerUtils.getDeviceFactory();
        if (brandFactory.contains("nubia")) {
            mModel = model;
            mAppDataPathList = appDataPathList;
            mIsCanceledFlag.set(false);
            mHasAppDataNeedRestore = false;
            if (mModel != null && mModel.getTypeList() != null
                    && mModel.getTypeList().getAppPathList() != null
                    && mModel.getTypeList().getAppPathList().size() > 0) {
                mHasAppDataNeedRestore = true;
            }

            if (mAsyncHandler != null) {
                mAsyncHandler.removeMessages(MSG_START_APP_INSTALL);
                mAsyncHandler.sendEmptyMessage(MSG_START_APP_INSTALL);
            }
        }


    }

    /**
     * Needed on remind devices, since their constructor queues the 32-bit check instead of the
     * load.
     */
    public void doStartLoadAppData() {
        ZLog.i("start doStartLoadAppData!");
        if (mAsyncHandler != null) {
            mAsyncHandler.sendEmptyMessage(MSG_LOAD_APP_DATA);
        }
    }

    /**
     * The flag is set before queuing so a running install loop stops at its next item; doRelease
     * itself runs only after the current message finishes, since the handler thread is serial.
     */
    public void stopAppInstallAndRestore() {
        ZLog.i("start stopAppInstallAndRestore!");
        mIsCanceledFlag.set(true);
        if (mAsyncHandler != null) {
            mAsyncHandler.sendEmptyMessage(MSG_STOP_APP_INSTALL);
        }
    }

    /**
     * Caller's answer after LocalMessage 247: runs the second pass over mNeedInstallApp32CpuList
     * and then completes.
     */
    public void startAppInstall32CpuList() {
        ZLog.i("start startAppInstall32CpuList!");

        if (mAsyncHandler != null) {
            mAsyncHandler.sendEmptyMessage(MSG_START_APP32_INSTALL);
        }
    }

    /**
     * Caller's other answer after LocalMessage 247: skips the 32-bit list and goes straight to
     * completion.
     */
    public void doNotAppInstall32CpuList() {
        ZLog.i("start startAppInstall32CpuList!");

        if (mAsyncHandler != null) {
            mAsyncHandler.sendEmptyMessage(MSG_NOT_INSTALL_APP32);
        }
    }


    /**
     * Only inspects the APK directory (FileManager type 4); it posts its result as EventBus
     * messages and does not build the install list.
     */
    private void doJudgeApp32RiskRemind() {

        ZLog.i("start doJudgeApp32RiskRemind!");

        String apkFileDirPath = FileManager.getTypeDirPath(4);
        File apkFileDir = new File(apkFileDirPath);
        if (apkFileDir.isDirectory() && apkFileDir.exists()) {
            File[] apkFilePaths = apkFileDir.listFiles();
            if (apkFilePaths != null) {
                ZLog.i("apkFilePaths size :" + apkFilePaths.length);
                judgeRemindApp32Cpu(apkFilePaths);
            }
        } else {
            ZLog.e("apkFileDir is not directory nor exitsts so take care!!!");
        }


    }

    /**
     * Rebuilds the install list from scratch each call. For each file it tries to parse the APK;
     * parsed files become items whose data path is "/data/data/" plus the package, with WeChat
     * inserted at index 0. A file that fails to parse still becomes an item named from its
     * download record (or empty), with version compare code 3 so the install loop tries to install
     * it anyway.
     */
    private void doLoadAppData() {

        ZLog.i("start doLoadAppData!" + "----:MySessionCount:" + mPackageInstaller.getMySessions().size());
        String apkFileDirPath = FileManager.getTypeDirPath(4);
        File apkFileDir = new File(apkFileDirPath);
        if (apkFileDir.isDirectory() && apkFileDir.exists()) {
            if (mNeedInstallAppList != null) {
                mNeedInstallAppList.clear();
            } else {
                mNeedInstallAppList = new CopyOnWriteArrayList<>();
            }

            mNeedInstallApp32CpuList = new CopyOnWriteArrayList<>();
            mNeedInstallApp64CpuList = new CopyOnWriteArrayList<>();


            File[] apkFilePaths = apkFileDir.listFiles();
            if (apkFilePaths != null) {
                PackageManager pm = null;
                if (mContext != null) {
                    pm = mContext.getPackageManager();
                }
                ZLog.i("apkFilePaths size :" + apkFilePaths.length);
                for (File apkFilePath : apkFilePaths) {
                    // The download record is looked up by absolute path and carries the 32-bit
                    // flag and package name recorded at transfer time.
                    AppFileItem appFileItem = ApplicationHelper.getAppInfoFromApk(pm, apkFilePath.getAbsolutePath());
                    DownloadItem downloadItem = (DownloadItem) DownloadManager.getInstance(mContext).
                            getFileDownloadMap().get(apkFilePath.getAbsolutePath());
                    boolean isApp32Cpu = false;
                    String currentPackageName = null;
                    if (downloadItem != null) {
                        isApp32Cpu = downloadItem.getFileitem().isApp32Cpu();
                        currentPackageName = downloadItem.getFileitem().getAppPackageName();
                    }
                    if (appFileItem != null) {
                        FileSelectItem item = new FileSelectItem();
                        // An item is marked 32-bit only on remind devices, when its download
                        // record says 32-bit and the server listed the package as having a 64-bit
                        // build; every other item counts as 64-bit in the split below.
                        if (mIsNeedRemindDevice && isApp32Cpu && isHave64CpuApp(currentPackageName)) {
                            ZLog.i("app:" + currentPackageName + " have 64cpu");
                            appFileItem.setBit32(isApp32Cpu);
                            item.setApp32Cpu(isApp32Cpu);
                        }
                        item.setFileItem(appFileItem);
                        item.setAppDataPath(DATA_ROOT_PATH + appFileItem.getAppPackageName());
                        if (WECHAT_PACKAGE_NAME.equals(appFileItem.getPackageName())) {
                            mNeedInstallAppList.add(0, item);
                        } else {
                            mNeedInstallAppList.add(item);
                        }
                        continue;
                    } else {
                        AppFileItem app = new AppFileItem();
                        app.setType(4);
                        if (downloadItem != null) {
                            app.setName(downloadItem.getFileitem().getName());
                            app.setPackageName(downloadItem.getFileitem().getAppPackageName());
                            app.setVersionCode(downloadItem.getFileitem().getAppVersionCode());
                        } else {
                            app.setName("");
                        }
                        app.setPath(apkFilePath.getAbsolutePath());
                        app.setVersionCompareCode(3);
                        FileSelectItem item = new FileSelectItem();
                        item.setFileItem(app);
                        mNeedInstallAppList.add(item);
                    }
                }
                // The split happens only after a server reply; e.g. item A marked 32-bit plus
                // items B and C give a 32-bit list [A] and a 64-bit list [B, C].
                if (!mNormalInstallAll && mNeedInstallAppList != null
                        && mNeedInstallAppList.size() != 0) {
                    for (FileSelectItem item : mNeedInstallAppList) {
                        if (item.isApp32Cpu()) {
                            mNeedInstallApp32CpuList.add(item);
                        } else {
                            mNeedInstallApp64CpuList.add(item);
                        }
                    }
                }
            }
            // Called even when listFiles returned null, in which case the list is empty.
            if (mAppInstallProgressListener != null) {
                mAppInstallProgressListener.appDataLoadCompleted(mNeedInstallAppList);
            }
            ZLog.i("loadAppData completed" + " and mHasNotInstallAppList size = " + mNeedInstallAppList.size());
        } else {
            ZLog.e("apkFileDir is not directory nor exitsts so take care!!!");
        }
    }

    /**
     * Runs on its own thread, not the handler thread. A non-null reply switches the install to
     * split mode even if no package has a 64-bit build; a null reply leaves mNormalInstallAll
     * true. LocalMessage 245 is posted in both cases.
     */
    private void queryForApp64packages(String packageNames) {
        ZLog.i(">>> start request neostore interface" + " and packageNames=" + packageNames);
        HttpURLConUtils httpURLConUtils = new HttpURLConUtils();
        List<App64Exists> mHave64Apps = httpURLConUtils.queryApp64ByPackageNames(packageNames);
        if (mHave64Apps != null) {
            mNormalInstallAll = false;
            for (App64Exists app64 : mHave64Apps) {
                if (app64.isExistsApp64()) {
                    mHave64CpuPackages.add(app64.getPackageName());
                }
            }
            ZLog.i("init data mHave64CpuPackages.size()" + mHave64CpuPackages.size());
        }
        ZLog.i("EventBus post LocalMessage MSG_TRANSFER_AFTER_JUDGE_32CPU_RISK");
        EventBus.getDefault().post(new LocalMessage(245));
    }

    private void requestApp64Interface() {


    }

    /**
     * Builds a comma-separated list of packages whose download record is flagged 32-bit, e.g. "a,"
     * then "a,b," trimmed to "a,b" before the query. Any 32-bit package posts 246 and sets
     * mNeedRemindInSuccess; when online the query thread posts 245 later, otherwise 245 is posted
     * here at once.
     */
    private void judgeRemindApp32Cpu(File[] apkFilePaths) {
        //请求前，先判断是否有32app,然后拼接packagename,请求后台
        String app32PackageNames = "";
        for (File apkFilePath : apkFilePaths) {

            DownloadItem downloadItem = (DownloadItem) DownloadManager.getInstance(mContext).
                    getFileDownloadMap().get(apkFilePath.getAbsolutePath());
            if (downloadItem != null) {
                if (downloadItem.getFileitem() != null) {
                    if (downloadItem.getFileitem().isApp32Cpu()) {
                        app32PackageNames += downloadItem.getFileitem().getAppPackageName() + ",";
                    }
                }
            }
        }
        ZLog.i("print app32PackageNames:" + app32PackageNames);
        if (app32PackageNames.length() != 0) {
            mNeedRemindInSuccess = true;
            EventBus.getDefault().post(new LocalMessage(246));
            if (HttpRequestHelper.isInternetRestoreOK(mContext)) {
                final String packageNames = app32PackageNames.substring(0,
                        app32PackageNames.length() - 1);
                ZLog.i("internet is online" + " and app32 exists and packagenames:" + packageNames);
                // Created before the thread starts so that isHave64CpuApp and
                // judgeNeedInstallApp32Cpu see an empty list, not null, while the query runs.
                mHave64CpuPackages = new ArrayList<>();

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        queryForApp64packages(packageNames);
                    }
                }).start();

                return;
            }
        }
        ZLog.i("EventBus post LocalMessage MSG_TRANSFER_AFTER_JUDGE_32CPU_RISK");
        EventBus.getDefault().post(new LocalMessage(245));
    }

    /**
     * Exact match with TextUtils.equals, so a null packageName matches nothing unless the list
     * holds null.
     */
    private boolean isHave64CpuApp(String packageName) {
        if (mHave64CpuPackages == null || mHave64CpuPackages.size() == 0) {
            return false;
        }
        for (String name : mHave64CpuPackages) {
            if (TextUtils.equals(name, packageName)) {
                ZLog.i("compare packageName:" + packageName + " have 64app");
                return true;
            }
        }
        return false;
    }

    /**
     * The flag stays set, so this pass ends with doAfterAppInstallAndRestore.
     */
    private void doInstallApp32Cpu() {
        mInstallApp32Cpu = true;
        doAppInstallAndRestore();
    }

    /**
     * Runs one pass over the chosen list. The total shown in progress is always the full
     * mNeedInstallAppList size, so with five apps split into three 64-bit and two 32-bit, the
     * first pass reports 1..3 of 5 and the second 4..5 of 5. After a pass that was not the 32-bit
     * pass, judgeNeedInstallApp32Cpu either asks the caller about the 32-bit list or sets
     * mInstallApp32Cpu so completion follows at once; a cancelled pass returns without completing.
     */
    private void doAppInstallAndRestore() {
        if (mNeedInstallAppList != null) {
            ZLog.i("start doAppInstallAndRestore!");

            int appTotalCount = mNeedInstallAppList.size();

            // Unregistering first keeps the callback from being registered twice when a second
            // pass runs.
            mPackageInstaller.unregisterSessionCallback(mSessionCallback);
            mPackageInstaller.registerSessionCallback(mSessionCallback);

            List<FileSelectItem> mCurrentAppInstallList;
            if (mInstallApp32Cpu) {
                mCurrentAppInstallList = mNeedInstallApp32CpuList;
            } else {
                mCurrentAppInstallList = mNeedInstallApp64CpuList;
            }
            // Split mode is overridden here, so without a server reply the full list is installed.
            if (mNormalInstallAll) {
                mCurrentAppInstallList = mNeedInstallAppList;
            }

            boolean isRestoreOk = HttpRequestHelper.isInternetRestoreOK(mContext);
            ZLog.i("[install app] Internet: isRestoreOk=" + isRestoreOk);
            for (FileSelectItem item : mCurrentAppInstallList) {
                // Reset per item; it records whether this item counts as installed for the restore
                // step below.
                isNeedRestoreData = false;
                if (mIsCanceledFlag.get()) {
                    ZLog.i("App install is canceled so break!");
                    break;
                }

                index++;
                FlycowNotification.getInstance(mContext).updateNotificationAppInstall(
                        item.getFileItem().getName(), index, appTotalCount);
                if (mAppInstallProgressListener != null) {
                    mAppInstallProgressListener.installProgressInfo(
                            index, appTotalCount, item.getFileItem().getName());
                }
                ZLog.i(">>>>>install app progress info : index = " + index
                        + " ,appTotalCount:" + appTotalCount
                        + ":MySessionCount:" + mPackageInstaller.getMySessions().size());

                // Status goes to 1 before installing, then 2 on success or 3 on failure, and 4
                // then 5 when its data is restored; a path not ending in "apk" keeps 1.
                item.setStatus(1);
                String apkPath = item.getFileItem().getPath();
                if (!TextUtils.isEmpty(apkPath) && apkPath.endsWith("apk")) {
                    //install apk file
                    String appPackageName = "";
                    PackageInfo apkInfo = PackageUtil.getAppInfoByPath(mContext, item.getFileItem().getPath());
                    // From API 29 a parse failure does not skip the item; it continues with an
                    // empty package name, so restore and backup deletion for it find nothing to
                    // match.
                    if (apkInfo == null) {
                        if (Build.VERSION.SDK_INT < 29) {
                            item.setStatus(3);
                            ZLog.e("Parse APK file failed so install failed and path = " + item.getFileItem().getPath());
                            continue;
                        }
                    } else {
                        appPackageName = apkInfo.packageName;
                    }
                    AppFileItem appFileItem = (AppFileItem) item.getFileItem();
                    // Codes 0 and 1 skip the install and count the item as installed; other codes,
                    // including 3 from unparsed files, install in the background and succeed only
                    // if the returned text contains "success" in any case.
                    if (appFileItem.getVersionCompareCode() != 0
                            && appFileItem.getVersionCompareCode() != 1) {

                        String result = PackageUtil.installApkBackground(mContext,
                                item.getFileItem().getPath(),
                                mPackageInstaller);
                        ZLog.i(">>>>>installed app path:" + item.getFileItem().getPath() + ",result:" + result);

                        if (!TextUtils.isEmpty(result) && result.toLowerCase().contains("success")) {
                            item.setStatus(2);
                            isNeedRestoreData = true;
                        } else {
                            // On failure the backups for that package are removed, since no data
                            // will be restored into it.
                            deleteAllBackupFiles(appPackageName);
                            item.setStatus(3);
                        }
                    } else {
                        item.setStatus(2);
                        isNeedRestoreData = true;
                    }
                    //判断该app是否有data数据需要恢复，如果有，安装后恢复数据
                    String transferStatus = PreferenceUtils.getPrefString(mContext,
                            WECHAT_PACKAGE_NAME, TRANSFER_NONE);
                    if (TextUtils.equals(transferStatus, TRANSFER_OK)
                            || TextUtils.equals(transferStatus, TRANSFER_ERROR)) {
                        mHasAppDataNeedRestore = true;
                    }
                    if (mHasAppDataNeedRestore) {
                        if (isNeedRestoreData) {
                            item.setStatus(4);
                            if (TextUtils.equals(appPackageName, WECHAT_PACKAGE_NAME)) {

                                // WeChat's background processes are killed before its data is
                                // moved, when it is installed.
                                boolean installed = PackageUtil.isAppInstalled(mContext, appPackageName);

                                if (installed) {
                                    ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
                                    am.killBackgroundProcesses(appPackageName);
                                }
                                startAppDataRestore(WECHAT_PACKAGE_NAME, WECHAT_DATA_PATH);
                                // E.g. source
                                // "/sdcard/flycow/temp/sdcard.tencent.MicroMsg.backup/sdcard/tencent/MicroMsg"
                                // is moved to "/sdcard/tencent/MicroMsg".
                                startAppSDcardDataRestore(SD_TEMP_PATH + "sdcard.tencent.MicroMsg.backup" + WECHAT_SDCARD_PATH,
                                        WECHAT_SDCARD_PATH);
                            } else if (TextUtils.equals(appPackageName, QQMOBILE_PACKAGE_NAME)) {
                                startAppDataRestore(QQMOBILE_PACKAGE_NAME, QQMOBILE_DATA_PATH);
                                ArrayList<String> qqSdPath = null;
                                if (mModel != null) {
                                    qqSdPath = mModel.getQQmobileSdPath();
                                }
                                // Each QQ sdcard path from the model is moved from the backup tree
                                // that mirrors it under the temp directory.
                                if (qqSdPath != null) {
                                    for (String tempPath : qqSdPath) {
                                        ZLog.i(SD_TEMP_PATH + "sdcard.Android.data." + appPackageName
                                                + ".backup" + File.separator + tempPath);
                                        startAppSDcardDataRestore(SD_TEMP_PATH + "sdcard.Android.data." + appPackageName
                                                + ".backup" + tempPath, tempPath);
                                    }
                                }

                            } else {
                                startAppDataRestore(appPackageName, DATA_ROOT_PATH + appPackageName);
                                ArrayList<String> appSdPathListForRestore = null;
                                if (mModel != null) {
                                    appSdPathListForRestore = mModel.getAppSdDataListByPackageName(appPackageName);
                                }
                                if (appSdPathListForRestore != null) {
                                    for (String path : appSdPathListForRestore) {
                                        startAppSDcardDataRestore(SD_TEMP_PATH + "sdcard.Android.data." + appPackageName
                                                + ".backup" + path, path);
                                    }
                                }

                            }
                            // Leftover backups are removed after restore, and status 5 marks the
                            // item as restored.
                            deleteAllBackupFiles(appPackageName);
                            item.setStatus(5);
                        }
                    }

                    // The APK is deleted after every handled file, whether its install succeeded
                    // or failed.
                    if (item.getFileItem() != null) {
                        deleteApkFile(item.getFileItem().getPath());
                    }
                } else {
                    ZLog.e("APK file is error = " + item.getFileItem().getPath());
                }


            }
            // A cancelled pass skips the 32-bit question and completion; doRelease follows from
            // the queued stop message.
            if (mIsCanceledFlag.get()) {
                return;
            }
            if (!mInstallApp32Cpu) {
                judgeNeedInstallApp32Cpu();
            }
        }

        // Also reached when judgeNeedInstallApp32Cpu has just set the flag because no 64-bit
        // packages were listed.
        if (mInstallApp32Cpu) {
            doAfterAppInstallAndRestore();
        }
    }

    /**
     * With no server-listed packages there is nothing to ask, so the 32-bit flag is set to finish
     * now; otherwise LocalMessage 247 carries the list under key 1 and the flow waits for
     * startAppInstall32CpuList or doNotAppInstall32CpuList.
     */
    private void judgeNeedInstallApp32Cpu() {
        if (mHave64CpuPackages == null || mHave64CpuPackages.size() == 0) {
            mInstallApp32Cpu = true;
        } else {
            HashMap<Integer, Object> hashMap = new HashMap<>();
            hashMap.put(1, mHave64CpuPackages);
            EventBus.getDefault().post(new LocalMessage(247, hashMap));
            ZLog.i("add data hashMap, mHave64CpuPackages.size=" + mHave64CpuPackages.size());
        }

    }

    /**
     * Clears the shared download map, so later lookups by APK path find nothing;
     * mHasItemNotInstall becomes true if any item still reports not installed, and the listener
     * learns whether 32-bit apps were found.
     */
    private void doAfterAppInstallAndRestore() {

        ZLog.i("start doAfterAppInstallAndRestore!");
        DownloadManager.getInstance(mContext).getFileDownloadMap().clear();
        mHasItemNotInstall = false;
        if (mNeedInstallAppList != null) {
            for (FileSelectItem item : mNeedInstallAppList) {
                if (item.isAppNotInstalled()) {
                    mHasItemNotInstall = true;
                }
            }
        }
        ZLog.i("mHasItemNotInstall = " + mHasItemNotInstall);
        if (mAppInstallProgressListener != null) {
            mAppInstallProgressListener.allInstallCompleted(mNeedRemindInSuccess);
        }
    }

    /**
     * Empty or null paths are ignored.
     */
    private void deleteApkFile(String apkFilePath) {
        if (!TextUtils.isEmpty(apkFilePath)) {
            FileUtils.delete(new File(apkFilePath));
        }
    }

    /**
     * Data is restored only if appDataPath was listed in mAppDataPathList, or always for WeChat.
     * The source for "pkg" is
     * "/data/data/cn.dradaria.flycow/temp/data.data.pkg.backup/data/data/pkg".
     */
    private void startAppDataRestore(String appPackageName, String appDataPath) {

        boolean hasAppData = false;

        // The path must equal an entry exactly, e.g. "/data/data/pkg"; a trailing slash would not
        // match.
        if (mAppDataPathList != null && appDataPath != null) {
            for (String path : mAppDataPathList) {
                if (appDataPath.equals(path)) {
                    hasAppData = true;
                    break;
                }
            }
        }

        if (hasAppData || TextUtils.equals(appPackageName, WECHAT_PACKAGE_NAME)) {
            AppDataTransferControl.getInstance().renameDir(
                    DATA_ROOT_PATH + "cn.dradaria.flycow/temp/data.data." + appPackageName
                            + ".backup/data/data/" + appPackageName, appDataPath);
            // Ownership is restored with the app's uid, so an app that is not installed stops here
            // and its backup directory is left in place.
            ApplicationInfo info;
            try {
                info = mContext.getPackageManager().getApplicationInfo(appPackageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                ZLog.e("app package :[" + appPackageName + "] get app info failed");
                return;
            }

            boolean result = AppDataTransferControl.getInstance().restoreDirPermission(appDataPath, info.uid);
            if (!result) {
                ZLog.i("restoreDirPermission failed :" + appDataPath);
            }
            // Backups are kept when the test-mode check returns true.
            boolean isInTestMode = DeviceManagerUtils.getSystemService("sys.flycow.testmode", "1");
            if (!isInTestMode) {
                AppDataTransferControl.getInstance().deleteDir("/data/data/"
                        + "cn.dradaria.flycow/temp/data.data."
                        + appPackageName + ".backup");
            }
        }


    }

    /**
     * Moves one sdcard backup directory to its target. The target must be under "/sdcard/" with no
     * ".." segment, and its parent is created first so the rename has a place to land; e.g.
     * "/sdcard/tencent/MicroMsg" needs "/sdcard/tencent".
     */
    private void startAppSDcardDataRestore(String oldDir, String newDir) {
        ZLog.i("restore oldDir :[" + oldDir + "],newDir:[" + newDir + "]");
        if (!isPathInSdcard(newDir)) {
            ZLog.e("restore newDir is not under sdcard :[" + newDir + "]");
            return;
        }
        String fatherPath = getFatherPath(newDir);
        File file = new File(fatherPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        AppDataTransferControl.getInstance().renameDir(
                oldDir, newDir);
    }

    /**
     * "/sdcard/a/../b" fails on the ".." segment, and "/sdcard" alone fails the prefix because the
     * prefix ends with a slash.
     */
    private boolean isPathInSdcard(String dir) {
        if (dir == null || !dir.startsWith(SDCARD_ROOT_PATH)) {
            return false;
        }
        for (String segment : dir.split("/")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Callers pass only paths that passed isPathInSdcard, so a separator exists and the index is
     * never -1.
     */
    private String getFatherPath(String dir) {
        int index = dir.lastIndexOf(File.separator);
        return dir.substring(0, index);
    }

    /**
     * Does nothing for an empty package name or in test mode. WeChat's sdcard backup is under
     * "sdcard.tencent.MicroMsg.backup"; other apps' are under
     * "sdcard.Android.data.<package>.backup".
     */
    private void deleteAllBackupFiles(String appPackageName) {
        if (!TextUtils.isEmpty(appPackageName)) {
            boolean isInTestMode = DeviceManagerUtils.getSystemService("sys.flycow.testmode", "1");
            if (!isInTestMode) {
                AppDataTransferControl.getInstance().deleteDir("/data/data/"
                        + "cn.dradaria.flycow/temp/data.data."
                        + appPackageName + ".backup");
                if (TextUtils.equals(appPackageName, WECHAT_PACKAGE_NAME)) {
                    deleteSDBackupFile(SD_TEMP_PATH + "sdcard.tencent.MicroMsg.backup" + WECHAT_SDCARD_PATH);
                } else {
                    deleteSDBackupFile(SD_TEMP_PATH + "sdcard.Android.data." + appPackageName
                            + ".backup" + SD_ROOT_PATH + File.separator + appPackageName);
                }
            }
        }

    }

    /**
     * Keeps the path up to the first ".backup" and deletes that whole directory, e.g.
     * "/sdcard/flycow/temp/sdcard.Android.data.pkg.backup/sdcard/Android/data//pkg" becomes
     * "/sdcard/flycow/temp/sdcard.Android.data.pkg.backup".
     */
    private void deleteSDBackupFile(String path) {
        String backupPath = path.substring(0, path.indexOf(".backup") + ".backup".length());
        AppDataTransferControl.getInstance().deleteDir(backupPath);
    }

    /**
     * Runs on the handler thread; quit lets the current message finish and drops the rest. With
     * the handler nulled, public calls on this instance no longer queue work, and clearing
     * sInstance makes the next getInstance start over.
     */
    private void doRelease() {
        ZLog.i("start doRelease!");
        mPackageInstaller.unregisterSessionCallback(mSessionCallback);
        cleanCacheDir();
        if (mAsyncHandler != null) {
            mAsyncHandler.removeCallbacksAndMessages(null);
            mAsyncHandler = null;
        }
        if (mAsyncThread != null) {
            mAsyncThread.quit();
            mAsyncThread = null;
        }
        if (mNeedInstallAppList != null) {
            mNeedInstallAppList.clear();
            mNeedInstallAppList = null;
        }
        mAppInstallProgressListener = null;
        sInstance = null;
    }

    /**
     * The listener is only used when the instance is first created; later calls get the existing
     * instance and their arguments are ignored.
     */
    public static synchronized AppInstallAndRestoreManager getInstance(Context context, AppInstallProgressListener appInstallProgressListener) {
        if (sInstance == null) {
            sInstance = new AppInstallAndRestoreManager(context, appInstallProgressListener);
        }
        return sInstance;
    }

    private void cleanCacheDir() {
        FileUtils.delete(new File(SD_TEMP_PATH));
    }

    /**
     * Callbacks are invoked on the handler thread, not the main thread.
     */
    public interface AppInstallProgressListener {
        void allInstallCompleted(boolean needRemind);

        void installProgressInfo(int currentApp, int totalApp, String currentAppName);

        void appDataLoadCompleted(List<FileSelectItem> appList);
    }

    /**
     * Handles one message at a time on the install thread, so load, install, the 32-bit steps and
     * release never overlap with each other.
     */
    private class AsyncHandler extends Handler {

        public AsyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_APP_DATA:
                    doLoadAppData();
                    break;
                case MSG_START_APP_INSTALL:
                    doAppInstallAndRestore();
                    break;
                case MSG_STOP_APP_INSTALL:
                    doRelease();
                    break;
                case MSG_NOT_INSTALL_APP32:
                    doAfterAppInstallAndRestore();
                    break;
                case MSG_START_APP32_INSTALL:
                    doInstallApp32Cpu();
                    break;
                case MSG_JUDGE_BEFORE_LOAD_DATA:
                    doJudgeApp32RiskRemind();
                    break;
                default:
                    break;
            }
        }
    }
}
