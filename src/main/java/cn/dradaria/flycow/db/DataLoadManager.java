/*
 * Loads, for each data type in a fixed list, the items that can be backed up, caches them by type
 * and tells listeners as each type finishes. getInstance builds one shared manager from the
 * application context, and its constructor fixes the type list and reads per-service preferences.
 * startLoadData resets the bookkeeping, registers on EventBus and runs one pool task per type;
 * each task fills mCacheDataMap, then calls mLoadDataListener, or frees that type's data if a stop
 * was requested meanwhile. Type 100 is the exception: it reports completion only when an LMessage
 * of type 910 arrives. setTypeDataLoadCompleted and removeFromSelectDataMap keep mUnLoadedDataList
 * and mSelectDataMap and fire the per-type and all-selected listeners. stopLoadData nulls the
 * collections and the singleton, which is why nearly every accessor checks for null.
 */
package cn.dradaria.flycow.db;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.dradaria.flycow.R;
import cn.dradaria.flycow.backup.engine.LMessage;
import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.FlycowModel;
import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.SysAppUtil;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadTypeList;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.model.TypeItem;
import cn.dradaria.flycow.model.UserHabitFileItem;
import cn.dradaria.flycow.ui.AppDataTransferControl;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.MyExecutors;
import cn.dradaria.flycow.utils.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The lint suppression covers the hard-coded ROOT_PATH, SD_ROOT_PATH and WECHAT_SDCARD_DATA_PATH
 * paths below.
 */
@SuppressLint("SdCardPath")
public class DataLoadManager {
    public static final int MSG_LOAD_DATA_COMPLETE = 1001;
    private static final String ROOT_PATH = "/data/data/";
    /**
     * With the Android separator "/", this is "/sdcard/Android/data/", and a package name is
     * appended to it, e.g. "/sdcard/Android/data/x.y".
     */
    private static final String SD_ROOT_PATH = "/sdcard" + File.separator + "Android/data" + File.separator;
    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a half-built instance.
     */
    private static volatile DataLoadManager sInstance = null;
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    private static final String QQ_PACKAGE_NAME = "com.tencent.mobileqq";
    private static final String WECHAT_SDCARD_DATA_PATH = "/sdcard/tencent/MicroMsg";
    /**
     * Shared by all loader threads: stopLoadData sets it, and each task reads it at the end to
     * choose between releasing its data and notifying.
     */
    private AtomicBoolean mIsStopFlag = new AtomicBoolean(false);
    /**
     * Set false when the type-100 task starts and true once its 910 event has been handled.
     */
    private AtomicBoolean mIsUserHabitCompleteFlag = new AtomicBoolean(false);
    private boolean mIsNubiaDevice = false;
    private Context mContext = null;
    /**
     * Filled once in the constructor with six types, or seven when type 30 is added; the order
     * here is the order in which tasks are submitted.
     */
    ArrayList<Integer> mTypeList = new ArrayList<Integer>();

    private List<UserHabitFileItem> mUserHabitFileItems = new ArrayList<UserHabitFileItem>();
    /**
     * mAudioList and mVideoList are refilled by initAudioData and initVideoData inside
     * getDataHelperByType, before initDownloadTypeList reads them.
     */
    private List<FileItem> mAudioList = new ArrayList<FileItem>();
    private List<FileItem> mVideoList = new ArrayList<FileItem>();
    /**
     * Written from several pool threads, hence the concurrent map; every writer checks containsKey
     * first, so the first result stored for a type is kept.
     */
    private Map<Integer, DownloadTypeList> mCacheDataMap = new ConcurrentHashMap<Integer, DownloadTypeList>();
    /**
     * At most one listener per type; it is removed right after it fires, so each fires once.
     */
    private Map<Integer, LoadDataListener> mDataLoadListenerMap = new ConcurrentHashMap<Integer, DataLoadManager.LoadDataListener>();
    /**
     * Types the user selected while their data was still loading, mapped to the
     * isSelectAllAppAndData flag given for them.
     */
    private Map<Integer, Boolean> mSelectDataMap = new ConcurrentHashMap<Integer, Boolean>();
    /**
     * Seeded with every type at start; a type leaves it only through setTypeDataLoadCompleted, so
     * membership means "not yet marked loaded".
     */
    private ConcurrentLinkedQueue<Integer> mUnLoadedDataList = new ConcurrentLinkedQueue<Integer>();
    /**
     * Monitor and counter shared by the type-4 loader thread, which waits, and the per-app size
     * tasks, which count up and wake it.
     */
    private InitAppLock mInitAppOkLock;
    /**
     * These two stay 0 until the type-30 task copies the sizes from WechatHelper.
     */
    private long mMaxWechatDataSize = 0;
    private long mMaxWechatSdSize = 0;

    /**
     * Maps each system app package name to its stored preference flag; filled once in the
     * constructor and handed to AppDataHelper for type 100.
     */
    private final HashMap<String, Boolean> mAvailableServices = new HashMap<String, Boolean>();
    private LoadDataListener mLoadDataListener = null;
    private AllDataLoadCompletedListener mAllDataLoadCompletedListener = null;

    /**
     * state turns true once every app size task has finished, or at once for an empty list; index
     * counts finished tasks. Both are read and written only while holding this object's monitor.
     */
    private class InitAppLock {
        public boolean state = false;
        public int index = 0;

        public InitAppLock() {
        }
    }

    public interface AllDataLoadCompletedListener {
        void notifyAllDataLoadCompleted();
    }

    public interface LoadDataListener {
        void notifyDataloadCompleted(int type);
    }

    /**
     * The application context is kept so the long-lived singleton holds no Activity.
     * mIsNubiaDevice must be set before initTypeList, because it decides whether type 30 is added.
     */
    private DataLoadManager(Context context) {
        mContext = context.getApplicationContext();
        mIsNubiaDevice = DeviceManagerUtils.checkSystemService(mContext);
        initTypeList();
        setAvailableService();
    }

    /**
     * The context is used only when the instance is first built; later calls ignore it. After
     * stopLoadData clears sInstance, the next call builds a fresh manager.
     */
    public static DataLoadManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (DataLoadManager.class) {
                if (sInstance == null) {
                    sInstance = new DataLoadManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns without doing anything when there are no types. initDataLoadParams runs before any
     * task starts, so clearing the maps cannot wipe results that have already been stored. The
     * EventBus registration lets onEventAsync receive the completion of type 100.
     */
    public void startLoadData(LoadDataListener loadDataListener) {
        if (mTypeList == null || mTypeList.size() == 0) {
            return;
        }
        ZLog.i(">>>>>>>>>>>>>>>>>>>>DataLoadManager startLoadData!");
        mLoadDataListener = loadDataListener;
        initDataLoadParams();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        int typeListSize = mTypeList.size();
        // One thread per type, e.g. seven when type 30 is included, so no type waits behind
        // another; this matters because the type-4 task can block in wait.
        ExecutorService executorService = MyExecutors.newFixedThreadPool(typeListSize);

        // Submission stops early if a stop is already flagged; tasks already submitted still run.
        for (int i = 0; i < typeListSize && mIsStopFlag.get() != true; i++) {
            final int type = mTypeList.get(i);
            executorService.execute(new Runnable() {
                public void run() {
                    // Type 100 does not report completion from its task; that happens in
                    // onEventAsync once the 910 message arrives.
                    if (type == 100) {
                        initUserHabitTypeList();
                    } else {
                        initDownloadTypeList(type);
                    }
                }
            });
        }
    }

    /**
     * Recreates any collection that stopLoadData nulled, then empties it. Seeding
     * mUnLoadedDataList with every type makes isTypeDataLoadCompleted false for all of them until
     * each is marked loaded.
     */
    private void initDataLoadParams() {
        mIsStopFlag.set(false);
        if (mDataLoadListenerMap == null) {
            mDataLoadListenerMap = new ConcurrentHashMap<Integer, LoadDataListener>();
        }
        mDataLoadListenerMap.clear();
        if (mSelectDataMap == null) {
            mSelectDataMap = new ConcurrentHashMap<Integer, Boolean>();
        }
        mSelectDataMap.clear();
        if (mCacheDataMap == null) {
            mCacheDataMap = new ConcurrentHashMap<Integer, DownloadTypeList>();
        }
        mCacheDataMap.clear();
        if (mUnLoadedDataList == null) {
            mUnLoadedDataList = new ConcurrentLinkedQueue<Integer>();
        }
        mUnLoadedDataList.clear();
        mUnLoadedDataList.addAll(mTypeList);
    }

    /**
     * The stop flag is set first, so running tasks see it and release their data instead of
     * notifying. After the helper caches are cleared, the collections are nulled, and sInstance is
     * cleared so getInstance will build a new manager.
     */
    public void stopLoadData() {
        ZLog.i(">>>>>>>>>>>>>>>>>>>>DataLoadManager stopLoadData!");
        mIsStopFlag.set(true);
        MyExecutors.shutdown();
        // After this, onEventAsync no longer receives the 910 message, so type 100 will not
        // complete.
        EventBus.getDefault().unregister(this);
        DocumentHelper.clear();
        VideoAudioHelper.clear();
        ImageHelper.clear();
        ApplicationHelper.clear();
        WechatHelper.clear();
        if (mCacheDataMap != null) {
            mCacheDataMap.clear();
            mCacheDataMap = null;
        }
        if (mVideoList != null) {
            mVideoList.clear();
            mVideoList = null;
        }
        if (mAudioList != null) {
            mAudioList.clear();
            mAudioList = null;
        }
        if (mUserHabitFileItems != null) {
            mUserHabitFileItems.clear();
            mUserHabitFileItems = null;
        }
        if (mDataLoadListenerMap != null) {
            mDataLoadListenerMap.clear();
            mDataLoadListenerMap = null;
        }
        if (mSelectDataMap != null) {
            mSelectDataMap.clear();
            mSelectDataMap = null;
        }
        if (mUnLoadedDataList != null) {
            mUnLoadedDataList.clear();
            mUnLoadedDataList = null;
        }
        mLoadDataListener = null;
        mAllDataLoadCompletedListener = null;
        sInstance = null;
    }

    /**
     * Keeps the first listener registered for a type; later ones for the same type are ignored
     * until it fires or is unregistered. Does nothing after a stop.
     */
    public void registerDataLoadListener(int type, LoadDataListener listener) {
        if (listener != null && mDataLoadListenerMap != null && !mDataLoadListenerMap.containsKey(type)) {
            mDataLoadListenerMap.put(type, listener);
        }
    }

    /**
     * Only types still loading are recorded; a type that has already been marked loaded, or one
     * recorded earlier, is ignored.
     */
    public void addToSelectDataMap(int type, boolean isSelectAllAppAndData) {
        if (mSelectDataMap != null && !mSelectDataMap.containsKey(type) && !isTypeDataLoadCompleted(type)) {
            mSelectDataMap.put(type, isSelectAllAppAndData);
        }
    }

    /**
     * Returns null when the type was never recorded, has been removed, or the manager was stopped,
     * so callers can tell "absent" from false.
     */
    public Boolean getDataSelectInfoByType(int type) {
        return (mSelectDataMap != null && mSelectDataMap.containsKey(type)) ? mSelectDataMap.get(type) : null;
    }

    /**
     * When isDataLoadCompleted is true, this fires and drops the type's listener and forgets the
     * type. If the selection is then empty, it fires the all-completed listener once and clears
     * it. Example: selected {4, 31}; removing 4 leaves size 1, and removing 31 leaves size 0,
     * which fires it. Does nothing after a stop.
     */
    public void removeFromSelectDataMap(int type, boolean isDataLoadCompleted) {
        if (!mIsStopFlag.get()) {
            if (mSelectDataMap != null && mSelectDataMap.containsKey(type)) {
                if (mDataLoadListenerMap != null && mDataLoadListenerMap.containsKey(type) && isDataLoadCompleted) {
                    LoadDataListener listener = mDataLoadListenerMap.get(type);
                    if (listener != null) {
                        listener.notifyDataloadCompleted(type);
                        mDataLoadListenerMap.remove(type);
                    }
                }
                mSelectDataMap.remove(type);
            }
            // This check runs even when the type was not in the map, so an empty selection plus a
            // completed type is enough to fire it.
            if (mAllDataLoadCompletedListener != null && isDataLoadCompleted && mSelectDataMap != null
                    && mSelectDataMap.size() == 0) {
                mAllDataLoadCompletedListener.notifyAllDataLoadCompleted();
                mAllDataLoadCompletedListener = null;
            }
        }
    }

    /**
     * Also true after a stop, when the map is null.
     */
    public boolean isAllSelectDataLoadCompleted() {
        return (mSelectDataMap == null || mSelectDataMap.size() == 0);
    }

    /**
     * Only one listener is held; a new registration replaces the old one, and it is cleared after
     * it fires.
     */
    public void registerDataLoadCompletedListener(AllDataLoadCompletedListener listener) {
        mAllDataLoadCompletedListener = listener;
    }

    public void unRegisterDataLoadListener(int type) {
        if (mDataLoadListenerMap != null && mDataLoadListenerMap.containsKey(type)) {
            mDataLoadListenerMap.remove(type);
        }
    }

    /**
     * True for any type not in the queue, including types never loaded and every type after a
     * stop.
     */
    public boolean isTypeDataLoadCompleted(int type) {
        return (mUnLoadedDataList == null || mUnLoadedDataList.contains(type) == false);
    }

    /**
     * Marks the type as loaded. Its listener fires here only when the type is not selected; for a
     * selected type, firing is left to removeFromSelectDataMap, so each listener fires through one
     * of the two paths. Does nothing after a stop.
     */
    public void setTypeDataLoadCompleted(int type) {
        if (!mIsStopFlag.get()) {
            if (mUnLoadedDataList != null && mUnLoadedDataList.contains(type)) {
                mUnLoadedDataList.remove(type);
            }
            if (mSelectDataMap != null && !mSelectDataMap.containsKey(type) && mDataLoadListenerMap != null
                    && mDataLoadListenerMap.containsKey(type)) {
                LoadDataListener listener = mDataLoadListenerMap.get(type);
                if (listener != null) {
                    listener.notifyDataloadCompleted(type);
                    mDataLoadListenerMap.remove(type);
                }
            }
        }
    }

    /**
     * Returns the live map, which is null after a stop.
     */
    public Map<Integer, DownloadTypeList> getCacheDataMap() {
        return mCacheDataMap;
    }

    /**
     * A snapshot of the current sizes; both are 0 if the type-30 task has not finished or never
     * ran.
     */
    public WechatDataInfo getWechatDataInfo() {
        return new WechatDataInfo(mMaxWechatDataSize, mMaxWechatSdSize);
    }

    /**
     * A non-static inner class, so each instance also holds a reference to its manager.
     */
    public class WechatDataInfo {
        private long maxWechatDataSize;
        private long maxWechatSdSize;

        public WechatDataInfo(long maxWechatDataSize, long maxWechatSdSize) {
            this.maxWechatDataSize = maxWechatDataSize;
            this.maxWechatSdSize = maxWechatSdSize;
        }

        public long getMaxWechatDataSize() {
            return maxWechatDataSize;
        }

        public long getMaxWechatSdSize() {
            return maxWechatSdSize;
        }
    }

    /**
     * The live list that updateSystypeListInDatamap rebuilds; null after a stop or after type 100
     * is released.
     */
    public List<UserHabitFileItem> getUserHabitFileItems() {
        return mUserHabitFileItems;
    }

    private void initTypeList() {
        mTypeList.clear();
        mTypeList.add(4);
        mTypeList.add(10);
        mTypeList.add(100);
        mTypeList.add(31);
        mTypeList.add(33);
        mTypeList.add(32);
        // Type 30 is added only when FlycowModel.isSupportCts is false and the device check in the
        // constructor passed.
        if (!FlycowModel.isSupportCts && mIsNubiaDevice) {
            mTypeList.add(30);
        }
    }

    /**
     * Reads one boolean preference per entry of R.array.system_app_type, keyed by the package name
     * for that type and defaulting to false; entries that map to the same package name overwrite
     * one another.
     */
    private void setAvailableService() {
        int[] sysApp = mContext.getResources().getIntArray(R.array.system_app_type);
        for (int i = 0; i < sysApp.length; i++) {
            boolean service = PreferenceUtils.getPrefBoolean(mContext,
                    SysAppUtil.getPackageNameByType(sysApp[i]), false);
            mAvailableServices.put(SysAppUtil.getPackageNameByType(sysApp[i]), service);
        }
    }

    /**
     * Collects wifi items when the backup_wifi_api preference is on, then the system data list
     * from AppDataHelper, into the list of a local sysList that is not stored in mCacheDataMap
     * here. The counts are only logged. The wifi data adds 1 to resCount however many items it
     * has, and only the first item's size to resSize: for sizes 5, 6 and 7 that gives resCount 1
     * and resSize 5.
     */
    private void initUserHabitTypeList() {
        ZLog.i(">>>>>>User habit data backup start!");
        mIsUserHabitCompleteFlag.set(false);
        DownloadTypeList sysList = DownloadTypeList.Factory.create(100);
        List<FileItem> rets = sysList.getList();
        int resCount = 0;
        long resSize = 0;
        if (PreferenceUtils.getPrefBoolean(mContext, "backup_wifi_api", false)) {
            ZLog.i(">>>>>>start backup wifi data");
            WifiHelper wifihelper = new WifiHelper(mContext, 18);
            List<FileItem> wifis = wifihelper.getAllData(mContext);
            rets.addAll(wifis);
            resCount++;
            resSize += (wifis.isEmpty() ? 0 : wifis.get(0).getSize());
            ZLog.i("COPY_SUCCESS the wifi data, resCount = " + resCount + ", resSize = " + resSize);
        } else {
            ZLog.i("wifi data does not need backup");
        }
        AppDataHelper helper = new AppDataHelper(mContext.getApplicationContext(), 100);
        helper.setAvailableServices(mAvailableServices);
        List<FileItem> types = helper.getSysDataList(mContext);
        for (FileItem fileItem : types) {
            rets.add(fileItem);
            resCount++;
            resSize += fileItem.getSize();
        }
        ZLog.i("initUserHabitTypeList resCount = " + resCount + " resSize = " + resSize);
    }

    /**
     * Called by EventBus on a background thread. Only message type 910 is handled: the type-100
     * cache entry and display items are rebuilt, then type 100 is released or reported according
     * to the stop flag.
     */
    @SuppressWarnings("unused")
    public void onEventAsync(LMessage event) {
        switch (event.getmMessageType()) {
        case 910:
            ZLog.i(">>>>>>User habit data backup completed!!!");
            updateSystypeListInDatamap();
            mIsUserHabitCompleteFlag.set(true);
            if (mIsStopFlag.get()) {
                releaseLoadResourceByType(100);
            } else {
                notifyTypeDataLoadCompleted(100);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Reads the type-100 data again through UserHabitTypeHelper and caches it if no entry exists
     * yet. It then rebuilds mUserHabitFileItems with an icon, title and subtitle per item, marking
     * items of size 0 as unsupported.
     */
    private void updateSystypeListInDatamap() {
        DownloadTypeList typeList = DownloadTypeList.Factory.create(100);
        DataHelper helper = new UserHabitTypeHelper(mContext);
        List<FileItem> fileList = helper.getAllData(mContext);
        typeList.getList().addAll(fileList);
        // Fields are copied to locals so that a concurrent stopLoadData, which nulls them, cannot
        // cause a null dereference after the check.
        Map<Integer, DownloadTypeList> cacheDataMap = mCacheDataMap;
        if (cacheDataMap != null && !cacheDataMap.containsKey(100)) {
            cacheDataMap.put(100, typeList);
        }
        List<UserHabitFileItem> userHabitFileItems = mUserHabitFileItems;
        if (userHabitFileItems != null) {
            userHabitFileItems.clear();
            for (FileItem item : typeList.getList()) {
                UserHabitFileItem uhItem = new UserHabitFileItem();
                uhItem.setFileItem(item);
                uhItem.setIcon(TypeItem.getTypeIconResId(item.getType()));
                uhItem.setTitle(TypeItem.getName(mContext, item.getType()));
                uhItem.setSubTitle(TypeItem.getSubName(mContext, item.getType()));
                uhItem.setSupport(item.getSize() == 0 ? false : true);
                userHabitFileItems.add(uhItem);
            }
            ZLog.i("updateSystypeListInDatamap " + "mUserHabitFileItems.size:"
                    + userHabitFileItems.size() + ",Systype.size:" + typeList.getList().size());
        }
    }

    /**
     * getDataHelperByType must run first: for types 32 and 33 it also fills mAudioList or
     * mVideoList, which are read below. An unknown type gets no helper and skips straight to the
     * release-or-notify step.
     */
    private void initDownloadTypeList(int type) {
        DownloadTypeList typeList = DownloadTypeList.Factory.create(type);
        DataHelper helper = getDataHelperByType(type);
        if (helper != null) {
            List<FileItem> fileList = null;
            // When mIsNubiaDevice is set, this thread blocks until every per-app size task has
            // finished and published the select list. Otherwise unchecked select items are built
            // here without size data.
            if (type == 4) {
                fileList = ((ApplicationHelper) helper).getAllData(mContext, false);
                ZLog.i("get apps all data and mIsSupportAppDataTransfer = " + mIsNubiaDevice);

                CopyOnWriteArrayList<FileSelectItem> appSelectList = new CopyOnWriteArrayList<FileSelectItem>();
                if (mIsNubiaDevice) {
                    mInitAppOkLock = new InitAppLock();
                    initAppsFileItem(fileList, appSelectList);
                    // wait until the app data sizes have been calculated
                    synchronized (mInitAppOkLock) {
                        // Checking state before waiting covers the case where initAppsFileItem has
                        // already finished (an empty list finishes synchronously); otherwise its
                        // notifyAll would come before the wait and be missed.
                        if (mInitAppOkLock.state == false) {
                            try {
                                mInitAppOkLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    for (int i = 0; i < fileList.size(); i++) {
                        FileItem appFile = fileList.get(i);
                        FileSelectItem selectItem = new FileSelectItem();
                        selectItem.setFileItem(appFile);
                        selectItem.setoriginCheck(false);
                        selectItem.setCheck(false);
                        appSelectList.add(selectItem);
                    }
                    ApplicationHelper.setSelectApps(appSelectList);
                }
            } else if (type == 33) {
                // These lists were just filled by initVideoData or initAudioData through
                // getDataHelperByType.
                fileList = mVideoList;
            } else if (type == 32) {
                fileList = mAudioList;
            } else {
                fileList = helper.getAllData(mContext);
            }
            if (fileList != null) {
                typeList.getList().addAll(fileList);
            }

            // Wraps the combined audio or video list as unchecked select items under key 32 or 33
            // in VideoAudioHelper.
            if (type == 32 || type == 33) {
                loadAudioVideoFiles(type == 32, fileList);
            }

            Map<Integer, DownloadTypeList> cacheDataMap = mCacheDataMap;
            // Results are not cached once a stop is flagged, and an existing entry for the type is
            // never replaced.
            if (!mIsStopFlag.get() && cacheDataMap != null
                    && !cacheDataMap.containsKey(type)) {
                cacheDataMap.put(type, typeList);
            }
            if (type == 30) {
                // The cast holds because getDataHelperByType returns a WechatHelper for type 30.
                mMaxWechatDataSize = ((WechatHelper) helper).getMaxWechatDataSize();
                mMaxWechatSdSize = ((WechatHelper) helper).getMaxWechatSdSize();
            }
        }
        // Runs even when no helper was found, so every submitted type ends in exactly one of the
        // two calls.
        if (mIsStopFlag.get()) {
            releaseLoadResourceByType(type);
        } else {
            notifyTypeDataLoadCompleted(type);
        }
    }

    /**
     * Frees only the data of the given type. Types 32 and 33 both clear VideoAudioHelper, and any
     * other type not listed here has nothing to free.
     */
    private void releaseLoadResourceByType(int type) {
        switch (type) {
        case 100:
            if (mUserHabitFileItems != null) {
                mUserHabitFileItems.clear();
                mUserHabitFileItems = null;
            }
            break;
        case 31:
            ImageHelper.clear();
            break;
        case 10:
            DocumentHelper.clear();
            break;
        case 4:
            ApplicationHelper.clear();
            break;
        case 33:
            if (mVideoList != null) {
                mVideoList.clear();
                mVideoList = null;
            }
            VideoAudioHelper.clear();
            break;
        case 32:
            if (mAudioList != null) {
                mAudioList.clear();
                mAudioList = null;
            }
            VideoAudioHelper.clear();
            break;
        case 30:
            WechatHelper.clear();
            break;
        default:
            break;
        }
    }

    /**
     * Only the listener passed to startLoadData is called here; the per-type listeners in
     * mDataLoadListenerMap are fired only from setTypeDataLoadCompleted and
     * removeFromSelectDataMap.
     */
    private void notifyTypeDataLoadCompleted(int type) {
        if (mLoadDataListener != null) {
            mLoadDataListener.notifyDataloadCompleted(type);
        }
    }

    /**
     * A null or empty list marks the lock as finished at once, so the waiting loader thread does
     * not block. Otherwise one task per app sums the app's data size and its sdcard sizes and adds
     * a select item. The task that brings index up to totalSize publishes the list and wakes the
     * waiter; with 3 apps, index goes 1, 2, 3 and the third task publishes.
     */
    private void initAppsFileItem(final List<FileItem> fileList,
            final CopyOnWriteArrayList<FileSelectItem> appSelectList) {
        if (fileList == null || fileList.size() == 0) {
            synchronized (mInitAppOkLock) {
                mInitAppOkLock.state = true;
                mInitAppOkLock.notifyAll();
            }
            return;
        }
        final int totalSize = fileList.size();
        CopyOnWriteArrayList<FileItem> cpFileList = new CopyOnWriteArrayList<FileItem>(fileList);
        // The shared pool computes the app sizes on several threads. The list is filled there and
        // read by the thread woken from wait(), so a copy-on-write list is used.
        ExecutorService executorService = MyExecutors.newFixedThreadPool(1);

        // Stops submitting tasks once a stop is flagged.
        for (int i = 0; i < cpFileList.size() && mIsStopFlag.get() != true; i++) {
            final FileItem appFile = cpFileList.get(i);
            executorService.execute(new Runnable() {
                public void run() {
                    FileSelectItem selectItem = new FileSelectItem();
                    selectItem.setFileItem(appFile);
                    selectItem.setoriginCheck(false);
                    selectItem.setCheck(false);
                    if (!mIsNubiaDevice) {
                        return;
                    }
                    // The private data directory, e.g. "/data/data/x.y" for package "x.y".
                    String appDataPath = ROOT_PATH + appFile.getAppPackageName();
                    long appDataSize = AppDataTransferControl.getInstance()
                            .getSendAppDataTotalSize(appDataPath);
                    String sdAppDataPath;
                    // The WECHAT_PACKAGE_NAME package uses the fixed WECHAT_SDCARD_DATA_PATH
                    // instead of a path under SD_ROOT_PATH.
                    if (WECHAT_PACKAGE_NAME.equals(appFile.getAppPackageName())) {
                        sdAppDataPath = WECHAT_SDCARD_DATA_PATH;
                    } else {
                        sdAppDataPath = SD_ROOT_PATH + appFile.getAppPackageName();
                    }
                    long sdAppDataSize = 0;
                    if (mContext == null) {
                        return;
                    }
                    FlycowModel model = ((FlycowApplication) mContext.getApplicationContext())
                            .getModel();
                    // For the QQ_PACKAGE_NAME package, the sdcard size sums every path from
                    // getQQmobileSdPath. Other apps seed a one-path list that buildAppSdPath
                    // extends and then sum every path from getAppSdPath. In both cases
                    // sdAppDataPath records only the one primary path.
                    if (QQ_PACKAGE_NAME.equals(appFile.getAppPackageName())) {
                        ArrayList<String> qqSdPath = model.getQQmobileSdPath();
                        for (String tempPath : qqSdPath) {
                            sdAppDataSize += AppDataTransferControl.getInstance()
                                    .getSendAppDataTotalSize(tempPath);
                        }
                    } else {
                        String packageName = appFile.getAppPackageName();
                        ArrayList<String> pathList = new ArrayList<String>();
                        if (WECHAT_PACKAGE_NAME.equals(packageName)) {
                            pathList.add(WECHAT_SDCARD_DATA_PATH);
                        } else {
                            pathList.add(SD_ROOT_PATH + packageName);
                        }
                        model.buildAppSdPath(packageName, pathList);
                        ArrayList<String> appSdPath = model.getAppSdPath(packageName);
                        for (String path : appSdPath) {
                            sdAppDataSize += AppDataTransferControl.getInstance()
                                    .getSendAppDataTotalSize(path);
                        }
                    }
                    selectItem.setAppDataPath(appDataPath);
                    selectItem.setAppDataSize(appDataSize);
                    selectItem.setHasSdAppData(true);
                    selectItem.setSdAppDataPath(sdAppDataPath);
                    selectItem.setSdAppDataSize(sdAppDataSize);
                    appSelectList.add(selectItem);
                    // The counter and the completion check share one lock, so exactly one task
                    // sees index reach totalSize and publishes.
                    synchronized (mInitAppOkLock) {
                        mInitAppOkLock.index++;
                        if (mInitAppOkLock.index >= totalSize) {
                            ApplicationHelper.setSelectApps(appSelectList);
                            mInitAppOkLock.state = true;
                            mInitAppOkLock.notifyAll();
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds a new helper for the type and copies the current stop flag into that helper's static
     * stop setting; type 30 gets no such setting. Types 32 and 33 also fill mAudioList or
     * mVideoList here. Unknown types return null.
     */
    private DataHelper getDataHelperByType(int type) {
        DataHelper helper = null;
        switch (type) {
        case 10:
            helper = new DocumentHelper(mContext, type);
            DocumentHelper.setIsStopCalc(mIsStopFlag.get());
            break;
        case 31:
            helper = new ImageHelper();
            ImageHelper.setIsStopCalc(mIsStopFlag.get());
            break;
        case 4:
            // ApplicationHelper gets false only when CTS support is off and the device check
            // passed; every other case gets true.
            if (FlycowModel.isSupportCts) {
                helper = new ApplicationHelper(true);
            } else if (mIsNubiaDevice) {
                helper = new ApplicationHelper(false);
            } else {
                helper = new ApplicationHelper(true);
            }
            ApplicationHelper.setIsStopCalc(mIsStopFlag.get());
            break;
        case 32:
            helper = new VideoAudioHelper(mContext, type);
            VideoAudioHelper.setIsStopCalc(mIsStopFlag.get());
            initAudioData();
            break;
        case 33:
            helper = new VideoAudioHelper(mContext, type);
            VideoAudioHelper.setIsStopCalc(mIsStopFlag.get());
            initVideoData();
            break;
        case 30:
            helper = new WechatHelper();
            break;
        default:
            break;
        }
        return helper;
    }

    /**
     * Clears and refills mVideoList, appending in the order 1003, 1001, 1002, so the list is
     * grouped in that order. Recreating it if null lets a later load run after type 33 was
     * released.
     */
    private void initVideoData() {
        if (mVideoList == null) {
            mVideoList = new ArrayList<FileItem>();
        }
        mVideoList.clear();
        initVideoDataByType(1003);
        initVideoDataByType(1001);
        initVideoDataByType(1002);
    }

    /**
     * A new helper is made for each sub-type. A null or empty result leaves both mVideoList and
     * the VideoAudioHelper sub-map for that sub-type untouched. Non-empty results are stored as
     * unchecked select items under key 33: 1003 in putOtherMap, 1002 in putRecordMap and 1001 in
     * putSongMap.
     */
    private void initVideoDataByType(int type) {
        DataHelper helper = new VideoAudioHelper(mContext, 33);
        List<FileItem> fileList = ((VideoAudioHelper) helper).getAllVideo(mContext, type);
        if (fileList != null && fileList.size() > 0) {
            List<FileItem> list = mVideoList;
            if (list != null) {
                list.addAll(fileList);
            }
            List<FileSelectItem> selectedMedia = new ArrayList<FileSelectItem>();
            for (FileItem item : fileList) {
                FileSelectItem selectItem = new FileSelectItem();
                selectItem.setFileItem(item);
                selectItem.setoriginCheck(false);
                selectItem.setCheck(false);
                selectedMedia.add(selectItem);
            }
            switch (type) {
            case 1003:
                VideoAudioHelper.putOtherMap(33, selectedMedia);
                break;
            case 1002:
                VideoAudioHelper.putRecordMap(33, selectedMedia);
                break;
            case 1001:
                VideoAudioHelper.putSongMap(33, selectedMedia);
                break;
            default:
                break;
            }
        }
    }

    /**
     * Same as initVideoData for audio, but appends in the order 1002, 1001, 1003.
     */
    private void initAudioData() {
        if (mAudioList == null) {
            mAudioList = new ArrayList<FileItem>();
        }
        mAudioList.clear();
        initAudioDataByType(1002);
        initAudioDataByType(1001);
        initAudioDataByType(1003);
    }

    /**
     * Mirrors initVideoDataByType, with getAllAudio and the sub-maps stored under key 32 instead
     * of 33.
     */
    private void initAudioDataByType(int type) {
        DataHelper helper = new VideoAudioHelper(mContext, 32);
        List<FileItem> fileList = ((VideoAudioHelper) helper).getAllAudio(mContext, type);
        if (fileList != null && fileList.size() > 0) {
            List<FileItem> list = mAudioList;
            if (list != null) {
                list.addAll(fileList);
            }
            List<FileSelectItem> selectedMedia = new ArrayList<FileSelectItem>();
            for (FileItem item : fileList) {
                FileSelectItem selectItem = new FileSelectItem();
                selectItem.setFileItem(item);
                selectItem.setoriginCheck(false);
                selectItem.setCheck(false);
                selectedMedia.add(selectItem);
            }
            switch (type) {
            case 1003:
                VideoAudioHelper.putOtherMap(32, selectedMedia);
                break;
            case 1002:
                VideoAudioHelper.putRecordMap(32, selectedMedia);
                break;
            case 1001:
                VideoAudioHelper.putSongMap(32, selectedMedia);
                break;
            default:
                break;
            }
        }
    }

    /**
     * A null list still stores an empty list, so the map entry for 32 or 33 is always overwritten
     * on each load.
     */
    private void loadAudioVideoFiles(boolean isAudio, List<FileItem> mediaList) {
        List<FileSelectItem> selectedMedia = new ArrayList<FileSelectItem>();
        if (mediaList != null) {
            for (FileItem item : mediaList) {
                FileSelectItem selectItem = new FileSelectItem();
                selectItem.setFileItem(item);
                selectItem.setoriginCheck(false);
                selectItem.setCheck(false);
                selectedMedia.add(selectItem);
            }
        }
        VideoAudioHelper.putAudioVideoMap(isAudio ? 32 : 33, selectedMedia);
    }
}
