/*
 * Holds the shared state of one transfer session: this device's role (new or old), the transfer
 * type, details of the remote device, download queues and per-app external-storage path lists. The
 * constructor resets that state and reads feature switches from NubiaFeatureConfig, which also
 * passes the tracking switch to ReYunStatisticConst. It then starts a background task that
 * configures the image loader, fills the fixed path list and loads a bold typeface. Because that
 * task runs asynchronously, getQQmobileSdPath can return an empty list and getBoldTypeFace can
 * return null until it has finished. Choosing ROLE_OLD through setRole creates the task queue and
 * the data calculation worker if they are missing.
 */
package cn.dradaria.flycow.common;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.preference.PreferenceManager;

import cn.dradaria.config.android.NubiaFeatureConfig;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.DataCaculateWorker;
import cn.dradaria.flycow.controller.client.DownloadQueue;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.model.DeviceInfo;
import cn.dradaria.flycow.model.TransferInfo;

import com.nostra13.universalimageloader.cache.memory.impl.LargestLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.litepal.crud.DataSupport;

public class FlycowModel {

    /**
     * UNKOWN is the starting value for both mRole and mTransferType, so isOldDevice and
     * isNewDevice both return false until setRole is called.
     */
    public static final int UNKOWN = 0;
    public static final int ROLE_NEW = 1;
    public static final int ROLE_OLD = 2;
    /**
     * Static, so every instance shares it; initFeatureSwitch writes it only when the master switch
     * is "on", otherwise it keeps its previous value.
     */
    public static boolean isSupportCts = false;
    private DataCaculateWorker mDataCaculateWorker;
    /**
     * Evaluated once when the class loads, not per instance.
     */
    public static String mSdPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    private static final String TENCENT_SD_PATH = "/sdcard/tencent/";

    /**
     * Final and refilled in place by buildQQmobileSdPath, so a list already returned by
     * getQQmobileSdPath sees later refills.
     */
    private final ArrayList<String> qqMobileSdPath = new ArrayList<String>();
    private DownloadQueue downloadQueue;
    private DownloadTaskQueue mTaskQueue;
    private DeviceInfo mRemoteDevice;
    private String mRemoteDeviceName;
    private int mRemoteDeviceSDKINT;
    private DownloadTypeList mTypeList;
    private DownloadTypeList mSysTypes;
    /**
     * Replaced outright by setNewDeviceAppVersion, so that setter must not receive null if
     * clearNewDeviceAppVersion will be called later.
     */
    private HashMap<String, Integer> newDeviceAppVersion;
    private boolean isReYunInited = false;
    private boolean mIsStartFromSetupWizard = false;
    private boolean mHasStartedTransfer;
    private TransferInfo mTransferInfo;
    private int mRole;
    private int mTransferType;
    private boolean mIsStarted5GBandAp;
    private boolean isTaskOngoing;
    private boolean isAppInstallActivityALive;
    private Context mContext;
    /**
     * Filled one app at a time through buildAppSdPath, while appSdPathMapForRestore is replaced as
     * a whole and looked up by package name.
     */
    private HashMap<String, ArrayList<String>> appSdPathMap;
    private HashMap<String, ArrayList<String>> appSdPathMapForRestore;

    public DownloadTypeList getSysTypes() {
        return mSysTypes;
    }

    public void setSysTypes(DownloadTypeList types) {
        mSysTypes = types;
    }

    public Typeface mNumTypeFace;

    public Typeface getBoldTypeFace() {
        return mNumTypeFace;
    }

    /**
     * Clearing first keeps repeated calls from adding duplicates; afterwards the list always holds
     * nine entries: eight subfolders of TENCENT_SD_PATH plus one app data folder.
     */
    public void buildQQmobileSdPath() {
        qqMobileSdPath.clear();
        qqMobileSdPath.add(TENCENT_SD_PATH + "blob");
        qqMobileSdPath.add(TENCENT_SD_PATH + "MobileQQ");
        qqMobileSdPath.add(TENCENT_SD_PATH + "QQ_business");
        qqMobileSdPath.add(TENCENT_SD_PATH + "QQ_Collection");
        qqMobileSdPath.add(TENCENT_SD_PATH + "QQ_Favorite");
        qqMobileSdPath.add(TENCENT_SD_PATH + "QQ_Images");
        qqMobileSdPath.add(TENCENT_SD_PATH + "QQfile_recv");
        qqMobileSdPath.add(TENCENT_SD_PATH + "qzone");
        qqMobileSdPath.add("/sdcard/Android/data/com.tencent.mobileqq");
    }

    /**
     * The cast requires an ArrayList; any other List implementation throws ClassCastException. A
     * second call for the same appName replaces the earlier list.
     */
    public synchronized void buildAppSdPath(String appName, List<String> path) {
        appSdPathMap.put(appName, (ArrayList<String>) path);
    }

    public boolean hasStartedTransfer() {
        return mHasStartedTransfer;
    }

    public void setHasStartedTransfer(boolean hasStartedTransfer) {
        mHasStartedTransfer = hasStartedTransfer;
    }

    public ArrayList<String> getQQmobileSdPath() {
        return qqMobileSdPath;
    }

    /**
     * Returns null for an app never passed to buildAppSdPath.
     */
    public synchronized ArrayList<String> getAppSdPath(String appName) {
        return appSdPathMap.get(appName);
    }

    public HashMap<String, ArrayList<String>> getAppSdDataPathMap() {
        return appSdPathMap;
    }

    /**
     * Clears and refills the existing map rather than keeping the caller's map, so the caller can
     * reuse its own map; the lists themselves are shared, not copied. A null argument throws after
     * the clear, leaving the map empty.
     */
    public void updateAppSdDataPathMapForRestore(
            HashMap<String, ArrayList<String>> appSdPathMapForRestore) {
        this.appSdPathMapForRestore.clear();
        this.appSdPathMapForRestore.putAll(appSdPathMapForRestore);
    }

    /**
     * Returns null when the package is not in the last map given to
     * updateAppSdDataPathMapForRestore.
     */
    public ArrayList<String> getAppSdDataListByPackageName(String pckName) {
        return this.appSdPathMapForRestore.get(pckName);
    }

    /**
     * mContext must be assigned before the async task starts, because the task's doInBackground
     * reads it.
     */
    public FlycowModel(Context ctx) {

        mRole = UNKOWN;
        mTransferType = UNKOWN;
        mIsStarted5GBandAp = false;
        isTaskOngoing = false;
        mHasStartedTransfer = false;
        mTransferInfo = new TransferInfo();
        newDeviceAppVersion = new HashMap<String, Integer>();
        isAppInstallActivityALive = true;

        appSdPathMap = new HashMap<String, ArrayList<String>>();
        appSdPathMapForRestore = new HashMap<String, ArrayList<String>>();
        mContext = ctx;
        initFeatureSwitch();

        // The returned preference objects are discarded; these calls only make the platform open
        // or create these three preference stores.
        ctx.getSharedPreferences("update_time", Context.MODE_PRIVATE);
        ctx.getSharedPreferences("flycow", Context.MODE_PRIVATE);
        PreferenceManager.getDefaultSharedPreferences(ctx);
        // Runs off the calling thread, so the constructor returns before the image loader, path
        // list and typeface are ready.
        new CommonAsyncTask().execute();
    }

    public class CommonAsyncTask extends AsyncTask<Object, Object, Object> {
        protected Object doInBackground(Object... parmas) {
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true).considerExifParams(true).cacheInMemory(true).build();

            // Builds the configuration from mContext with both a memory cache size and an explicit
            // LargestLimitedMemoryCache, and makes the disk- and memory-caching options the
            // default for every display call.
            ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                    mContext)
                    .memoryCacheSize(20 * 1024 * 1024)
                    // 20 Mb
                    .memoryCache(new LargestLimitedMemoryCache(30 * 1024 * 1024))
                    // 30 Mb
                    .defaultDisplayImageOptions(defaultOptions).build();
            ImageLoader.getInstance().init(config);


            // Runs on the background thread and writes qqMobileSdPath while other threads may read
            // it through getQQmobileSdPath.
            buildQQmobileSdPath();
            // If the asset cannot be loaded, mNumTypeFace stays null, so callers of
            // getBoldTypeFace must handle null.
            try {
                mNumTypeFace = Typeface.createFromAsset(mContext.getAssets(),
                        "fonts/nubia_bold.ttf");
            } catch (Exception e) {
                mNumTypeFace = null;

                e.printStackTrace();
            }
            return null;
        }

    }

    public DeviceInfo getRemoteDevice() {
        return mRemoteDevice;
    }

    public void setRemoteDevice(DeviceInfo remoteDevice) {
        this.mRemoteDevice = remoteDevice;
    }

    public boolean isReYunInited() {
        return this.isReYunInited;
    }

    public void setReYunInited(boolean isReYunInited) {
        this.isReYunInited = isReYunInited;
    }

    public boolean isStartFromSetupWizard() {
        return mIsStartFromSetupWizard;
    }

    public void setIsStartFromSetupWizard(boolean b) {
        mIsStartFromSetupWizard = b;
    }

    /**
     * Loads every stored TransferInfo row and returns true at the first one whose progress is not
     * exactly 1.0f. Example: progresses 1.0 and 0.4 give true, and an empty table gives false.
     */
    public boolean hasTransferBreakPoint() {
        List<TransferInfo> list = DataSupport.findAll(TransferInfo.class);
        if (list != null && list.size() >= 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getProgress() != 1.0f){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Only transfer type 2 counts; UNKOWN (0) and any other value give false.
     */
    public boolean isBreakPointTransfer() {
        return mTransferType == 2;
    }

    public boolean isTaskOngoing() {
        return isTaskOngoing;
    }

    public void taskEnd() {
        isTaskOngoing = false;
    }

    public void taskStart() {
        isTaskOngoing = true;
    }

    public int getRole() {
        return mRole;
    }

    /**
     * Only ROLE_OLD creates the queue and worker, and only when they are null, so existing
     * instances are kept. Switching to another role does not release them.
     */
    public void setRole(int role) {
        mRole = role;
        if (mRole == ROLE_OLD) {
            if (mTaskQueue == null) {
                mTaskQueue = new DownloadTaskQueue();
            }
            if (mDataCaculateWorker == null) {
                mDataCaculateWorker = new DataCaculateWorker(mContext);
            }

        }
    }

    public boolean isOldDevice() {
        return mRole == ROLE_OLD;
    }

    public boolean isNewDevice() {
        return mRole == ROLE_NEW;
    }

    public boolean isStart5GBandAp() {
        return mIsStarted5GBandAp;
    }

    public void setIsStarted5GBandAp(boolean started) {
        mIsStarted5GBandAp = started;
    }

    public DownloadTaskQueue getTaskQueue() {
        return mTaskQueue;
    }

    public void setTaskQueue(DownloadTaskQueue queue) {
        mTaskQueue = queue;
    }

    public DataCaculateWorker getDataCaculateWorker() {
        return mDataCaculateWorker;
    }

    public void setDataCaculateWorker(DataCaculateWorker worker) {
        mDataCaculateWorker = worker;
    }

    public DownloadQueue getDownloadQueue() {
        return downloadQueue;
    }

    public void setDownloadQueue(DownloadQueue downloadQueue) {
        this.downloadQueue = downloadQueue;
    }

    public int getTransferType() {
        return mTransferType;
    }

    public void setTransferType(int type) {
        mTransferType = type;
    }

    public TransferInfo getTransferInfo() {
        return mTransferInfo;
    }

    public void setTransferInfo(TransferInfo transferInfo) {
        this.mTransferInfo = transferInfo;
    }

    public String getmRemoteDeviceName() {
        return mRemoteDeviceName;
    }

    public void setmRemoteDeviceName(String mRemoteDeviceName) {
        this.mRemoteDeviceName = mRemoteDeviceName;
    }

    public int getmRemoteDeviceSDKINT() {
        return mRemoteDeviceSDKINT;
    }

    public void setmRemoteDeviceSDKINT(int mRemoteDeviceSDKINT) {
        this.mRemoteDeviceSDKINT = mRemoteDeviceSDKINT;
    }

    public boolean isAppInstallActivityALive() {
        return isAppInstallActivityALive;
    }

    public void setAppInstallActivityALive(boolean isAppInstallActivityALive) {
        this.isAppInstallActivityALive = isAppInstallActivityALive;
    }

    public DownloadTypeList getTypeList() {
        return mTypeList;
    }

    public void setTypeList(DownloadTypeList typeList) {
        mTypeList = typeList;
    }

    public void clearTypeList() {
        mTypeList = null;
    }

    public HashMap<String, Integer> getNewDeviceAppVersion() {
        return newDeviceAppVersion;
    }

    public void setNewDeviceAppVersion(HashMap<String, Integer> map) {
        newDeviceAppVersion = map;
    }

    public void clearNewDeviceAppVersion() {
        newDeviceAppVersion.clear();
    }

    public boolean isSupportUpgrade;
    public boolean isSupportCta;
    public boolean isSupportUmeng;
    public boolean isSupportReYun;

    /**
     * The master switch defaults to "on" and each subswitch to "on", except the cts switch, which
     * defaults to "off". Only the exact string "on" enables a flag. When the master value is
     * anything else, no flag is assigned: the instance flags stay false, isSupportCts keeps its
     * old value and ReYunStatisticConst is not told anything.
     */
    private void initFeatureSwitch() {
        String featureSwitch = NubiaFeatureConfig.getValue(
                "nubiaTransfer_featureSwitch", "on");

        boolean switchTurnOn = "on".equals(featureSwitch);
        if(switchTurnOn){
            String isSupportCtaStr = NubiaFeatureConfig.getSubValue(
                    "nubiaTransfer_featureSwitch", "nubiaTransfer_ctaSwitch", "on");

            isSupportCta = "on".equals(isSupportCtaStr);

            String isSupportUpgradeStr = NubiaFeatureConfig.getSubValue(
                    "nubiaTransfer_featureSwitch", "nubiaTransfer_apkupdate", "on");
            isSupportUpgrade = "on".equals(isSupportUpgradeStr);

            String isSupportUmengStr = NubiaFeatureConfig.getSubValue(
                    "nubiaTransfer_featureSwitch", "nubiaTransfer_umengSwitch", "on");
            isSupportUmeng = "on".equals(isSupportUmengStr);

            String isSupportReyunStr = NubiaFeatureConfig.getSubValue(
                    "nubiaTransfer_featureSwitch", "nubiaTransfer_reyunSwitch", "on");
            isSupportReYun = "on".equals(isSupportReyunStr);
            // Mirrors the flag into the static tracker helper, whose sendEvent and trackInit read
            // it.
            ReYunStatisticConst.setIsSupportReYun(isSupportReYun);

            String isSupportCtsStr = NubiaFeatureConfig.getSubValue(
                    "nubiaTransfer_featureSwitch", "nubiaTransfer_ctsSwitch", "off");
            isSupportCts = "on".equals(isSupportCtsStr);

            ZLog.i("initFeatureSwitch isSupportCta:" + isSupportCta + " isSupportUpgrade:" + isSupportUpgrade + " isSupportUmeng:" + isSupportUmeng
                    + " isSupportReYun:" + isSupportReYun + ",isSupportCts:" + isSupportCts);

        }
    }

}
