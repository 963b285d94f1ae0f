/*
 * Lists the APK files received into a transfer directory, lets the user pick which to install,
 * installs them and restores each app's copied data, then moves on to a success screen once
 * nothing is left to install. onCreate defers setup to delayLanuch, which registers a package
 * broadcast receiver and parses the APKs on a worker thread; loadData hands the result to updateUi
 * on the UI thread. Taps on the middle button queue the selected items in mAppListHasNotInstall
 * and open the system installer for the head of the queue; onResume pops the next one while
 * installApks is set. Each package-added broadcast removes that app's row, and the empty list
 * triggers the success screen, deferred through mFinnishInstall when the activity is in the
 * background. InstallAyncTask is a second path that installs through PackageInstaller and moves
 * backup directories into place, with MainHandler renewing a wake lock while installStatue is not
 * the post-install value.
 */
package cn.dradaria.flycow.apps;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.dradaria.commonui.app.AlertDialog;
import cn.dradaria.flycow.R;
import cn.dradaria.flycow.common.BaseActivity;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.db.ApplicationHelper;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.ui.AppDataTransferControl;
import cn.dradaria.flycow.ui.FlycowNotification;
import cn.dradaria.flycow.ui.ReceiveDataSuccessActivity;
import cn.dradaria.flycow.ui.anim.LoadingView;
import cn.dradaria.flycow.ui.widget.DismissListener;
import cn.dradaria.flycow.utils.AppRunningStatusProviderUpdater;
import cn.dradaria.flycow.utils.DeviceManagerUtils;
import cn.dradaria.flycow.utils.PackageUtil;
import cn.dradaria.flycow.utils.PreferenceUtils;
import cn.dradaria.flycow.utils.WakeLockUtils;
import cn.dradaria.share.ui.list.FileListAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Implements both listener interfaces so list-row taps arrive in onItemClick and bottom-bar button
 * taps arrive in onClick.
 */
public class AppInstallActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Per-item statuses stored on each FileSelectItem. Their order matters: onItemClick and
     * onPostExecute treat any value below APP_ITEM_ON_INSTALL_SUCCESS (0 or 1) as not yet
     * installed, so a failed item (3) counts as handled.
     */
    private static final int APP_ITEM_PRE_PROGRESS = 0;
    private static final int APP_ITEM_ON_INSTALL_PROGRESS = 1;
    private static final int APP_ITEM_ON_INSTALL_SUCCESS = 2;
    private static final int APP_ITEM_ON_INSTALL_FAIL = 3;
    private static final int APP_ITEM_ON_RESTORE_PROGRESS = 4;
    private static final int APP_ITEM_ON_RESTORE_FINISH = 5;
    /**
     * Values for installStatue. They share the numbers 0 to 2 with the item statuses, and other
     * code compares installStatue against both sets.
     */
    private static final int APP_INSTALL_ON_PROGRESS = 0;
    private static final int APP_INSTALL_PRE_PROGRESS = 1;
    private static final int APP_INSTALL_POST_PROGRESS = 2;
    private InstallAyncTask mInstallAyncTask = null;
    /**
     * Prefix for an app's private data directory; loadData and the restore step append the package
     * name to it.
     */
    private static final String DATA_ROOT_PATH = "/data/data/";
    private static final String SDCARD_ROOT_PATH = "/sdcard/";
    /**
     * Resolves to /sdcard/Android/data/ because File.separator is "/" on Android.
     */
    private static final String SD_ROOT_PATH = "/sdcard"
            + File.separator + "Android/data" + File.separator;
    /**
     * Resolves to /sdcard/flycow/temp/, the folder under which the per-package sdcard backup trees
     * are named.
     */
    private static final String SD_TEMP_PATH = "/sdcard"
            + File.separator + "flycow" + File.separator
            + "temp" + File.separator;
    /**
     * Message codes that MainHandler dispatches to acquire, release or re-check the wake lock.
     */
    private static final int MSG_ACQUIRE_LOCK = 1;
    private static final int MSG_RELEASE_LOCK = 2;
    private static final int MSG_CHECK_NEED_LOCK = 3;
    ListView mListView;
    LinearLayout empty_list_layout;
    IntallAppListAdapter mAdapter;
    private final String TAG = "flycow.AppInstallActivity";
    private final String TAG2 = "Robin";
    /**
     * Copy-on-write so the UI thread can remove(0) from the queue while InstallAyncTask iterates
     * it; each iterator walks a snapshot and never throws on concurrent change.
     */
    List<FileSelectItem> mAppListHasNotInstall = new CopyOnWriteArrayList<FileSelectItem>();
    private ImageView mTvCancel;
    private Button mInstallAllBtn;
    /**
     * Count of rows that are neither installed nor restored, computed by selectAll and shown in
     * the title after a select-all tap.
     */
    private int mUninstallAppSize;
    TextView mTitle;
    private Context mContext;
    ImageView mSelectAllBtn;
    /**
     * Maps an app data directory to its sdcard directory; onCreate puts the only entry.
     */
    private HashMap<String, String> sdcardPathMap = new HashMap<String, String>();
    /**
     * Starts at APP_INSTALL_PRE_PROGRESS, and onCreate sets that value again. onProgressUpdate,
     * onPostExecute and the click handlers read it to decide whether taps are accepted.
     */
    private int installStatue = 1;
    private MainHandler mHandler;
    private LoadingView mLoadingView;
    /**
     * Data directories that were actually transferred; startAppDataRestore restores a directory
     * only if its path is in this list, except for WECHAT_NAME.
     */
    List<String> mAppDataPathList = new ArrayList<String>();
    private final String WECHAT_NAME = "com.tencent.mm";
    private final String QQMOBILE_NAME = "com.tencent.mobileqq";
    private final String WECHAT_DATA_PATH = "/data/data/" + WECHAT_NAME;
    private final String QQMOBILE_DATA_PATH = "/data/data/" + QQMOBILE_NAME;
    private final String WECHAT_SDCARD_PATH = "/sdcard/tencent/MicroMsg";
    private final String SDCARD_ROOT = "/sdcard/";
    /**
     * Values read from preferences under the key WECHAT_NAME; either TRANSFER_OK or TRANSFER_ERROR
     * switches dataFlag on during an install run.
     */
    private static String TRANSFER_OK = "ok";
    private static String TRANSFER_ERROR = "error";
    private static String TRANSFER_NONE = "none";
    /**
     * When true, InstallAyncTask runs the data restore after a successful install, and getView
     * keeps installed rows' check boxes as they are.
     */
    boolean dataFlag = false;
    /**
     * Cleared by onPostExecute when every row has reached install success or later; setTitleText
     * then shows the "next" label.
     */
    private boolean mHasItemNotInstall = true;
    /**
     * Guards unregisterReceiver in onDestroy, which would throw IllegalArgumentException for a
     * receiver that was never registered.
     */
    private boolean mIsRegisterFlag = false;
    private boolean mFinnishInstall = false;
    /**
     * Starts true so that an updateUi with an empty list before the first onResume only sets
     * mFinnishInstall; onResume then opens the success screen.
     */
    private boolean mInBackground = true;

    /**
     * The order matters: mAppDataPathList and the adapter must exist before delayLanuch's worker
     * thread calls updateUi.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_app);
        // mModel comes from BaseActivity; when it has no type list, mAppDataPathList stays an
        // empty list and no data directory matches during restore.
        if (mModel.getTypeList() != null) {
            mAppDataPathList = mModel.getTypeList().getAppPathList();
        }
        mModel.setAppInstallActivityALive(true);
        initActionBar();
        mContext = getApplicationContext();
        mAdapter = new IntallAppListAdapter(this);
        initView();
        installStatue = APP_INSTALL_PRE_PROGRESS;
        // Registration, APK parsing and the notification are deferred so they do not delay the
        // first frame.
        delayLanuch();
        sdcardPathMap.put(WECHAT_DATA_PATH, WECHAT_SDCARD_PATH);

        // dataFlag starts true only when at least one app data path was transferred;
        // InstallAyncTask can still turn it on from the stored transfer status.
        if (mModel.getTypeList() != null
                && mModel.getTypeList().getAppPathList() != null
                && mModel.getTypeList().getAppPathList().size() > 0) {
            dataFlag = true;
        }
    }

    /**
     * View.post runs once the decor view is attached, and the nested post to the main looper
     * pushes the work behind messages already queued, so the screen draws before the receiver is
     * registered and loading starts.
     */
    private void delayLanuch() {
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {
                        // Marks the app as one that must not be killed while installs are pending.
                        // updateUi on an empty list, onPostExecute and the stop dialog clear the
                        // mark.
                        notifyAppCannotBeKilled(true);
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
                        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
                        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                        // Package broadcasts carry a package: data URI, and an IntentFilter with
                        // no data scheme matches only intents without data, so without this line
                        // the receiver would never fire.
                        filter.addDataScheme("package");
                        registerReceiver(reciver, filter);
                        mIsRegisterFlag = true;

                        // APK parsing reads every file and can be slow, so it runs on a plain
                        // thread; loadData posts its result back with runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                loadData(getApplicationContext());
                            }
                        }).start();
                        FlycowNotification.getInstance(mContext)
                                .showAppInstallNotfication(null, 0, 1);
                    }
                });
            }
        });
    }

    /**
     * Fires when any package is added, changed or replaced. If the package matches a listed row,
     * it resets that item's compare code to 0, clears its data flag, drops the row and refreshes;
     * removing the last row makes updateUi open the success screen.
     */
    BroadcastReceiver reciver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // For a URI such as package:com.example.app, the scheme-specific part is
            // com.example.app.
            String packageName = intent.getData().getSchemeSpecificPart();
            List<FileSelectItem> list = mAdapter.getFileList();
            // Returns null for packages that are not in the list, so broadcasts about unrelated
            // apps change nothing.
            AppFileItem app = mAdapter.getFileItem(packageName);
            if (app != null && list != null) {
                ZLog.d(TAG, "setVersionCompareCode :" + packageName);
                app.setVersionCompareCode(0);
                app.setHasAppData(false);
                for (FileSelectItem item : list) {
                    AppFileItem appItem = (AppFileItem) item.getFileItem();
                    if (packageName != null
                            && appItem.getPackageName().equals(packageName)) {
                        ZLog.i(TAG2, "package:[" + packageName
                                + "] has app data");
                        // The loop breaks right after the removal, so the iterator is never
                        // advanced over the changed list.
                        list.remove(item);
                        break;
                    }
                }
                updateUi(list);
            }

        }
    };

    /**
     * The loading animation keeps running until updateUi stops it once loadData delivers its list.
     */
    public void initView() {
        mListView = (ListView) findViewById(R.id.files_list);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        empty_list_layout = (LinearLayout) findViewById(R.id.empty_list_layout);
        mLoadingView = (LoadingView) findViewById(R.id.loading_view);
        mLoadingView.setPaintColor(mContext.getResources().getColor(
                R.color.nubia_appinstall_loading_view_color));
        mLoadingView.setPaintWidth(3);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setCircleRadius(16);
        mLoadingView.startAnimator();
        mInstallAllBtn = (Button) findViewById(R.id.nubia_bottom_bar_mid_btn);
        setTitleText(0);
        // The install-all button gets its click listener only on API 16 and above; on older
        // releases it keeps its layout visibility and does nothing when tapped.
        if (Build.VERSION.SDK_INT >= 16) {
            mInstallAllBtn.setVisibility(View.VISIBLE);
            mInstallAllBtn.setOnClickListener(this);
        }

    }

    private void initActionBar() {
        mTitle = (TextView) findViewById(R.id.title);
        mTvCancel = (ImageView) findViewById(R.id.nubia_bottom_bar_left_image);
        mTvCancel.setOnClickListener(this);
        mSelectAllBtn = (ImageView) findViewById(R.id.nubia_bottom_bar_right_image);
        mSelectAllBtn.setVisibility(View.VISIBLE);
        mSelectAllBtn.setImageResource(R.drawable.nubia_select_none_icon);
        mSelectAllBtn.setOnClickListener(this);
    }

    /**
     * Chooses the middle button label from the count, mHasItemNotInstall and installStatue. For
     * example, count 3 with items pending and installStatue 1 gives the install-all text followed
     * by "(3)"; with installStatue 0 (the value onProgressUpdate sets) it shows the installing
     * text instead.
     */
    private void setTitleText(int count) {
        mTitle.setText(R.string.app_install_title);
        if (count > 0) {
            if (!mHasItemNotInstall) {
                mInstallAllBtn.setText(getResources().getString(
                        R.string.accessibility_next));
            } else if (installStatue == APP_ITEM_PRE_PROGRESS) {
                mInstallAllBtn.setText(getResources().getString(
                        R.string.installing));
            } else {
                mInstallAllBtn.setText(getResources().getString(
                        R.string.install_all)
                        + "(" + count + ")");
            }
        } else {
            if (!mHasItemNotInstall) {
                mInstallAllBtn.setText(getResources().getString(
                        R.string.accessibility_next));
            } else {
                mInstallAllBtn.setText(getResources().getString(
                        R.string.install_all));
            }
        }
    }

    /**
     * Back does not finish directly; the user must confirm through the stop dialog.
     */
    @Override
    public void onBackPressed() {
        showCancelInstallDialog();
    }

    /**
     * The positive button clears the unkillable mark, cancels InstallAyncTask if one exists and
     * calls circle(false) from BaseActivity; the negative button only dismisses.
     */
    private void showCancelInstallDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppInstallActivity.this);
        builder.setTitle(R.string.str_stop_install_title);
        builder.setNegativeButton(R.string.str_cancel, cancelListener);
        builder.setPositiveButton(R.string.str_stop_send,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cleared before cancelling so the process may be killed again even if the
                        // task is still finishing an item.
                        notifyAppCannotBeKilled(false);
                        if (mInstallAyncTask != null) {
                            mInstallAyncTask.cancel(true);
                        }
                        dialog.dismiss();
                        circle(false);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    DialogInterface.OnClickListener cancelListener = new DismissListener();

    /**
     * An empty list turns the screen into a finished state: selection is disabled, the middle
     * button reads "next", the wake lock is released, and the success screen opens unless the
     * activity is in the background.
     */
    private void updateUi(List<FileSelectItem> list) {
        setTitleText(list.size());
        if (list.size() == 0) {
            empty_list_layout.setVisibility(View.VISIBLE);
            mSelectAllBtn.setEnabled(false);
            notifyAppCannotBeKilled(false);
            mTvCancel.setEnabled(false);
            mInstallAllBtn.setEnabled(true);
            mInstallAllBtn.setText(R.string.accessibility_next);
            doReleaseWacklock();
            // In the background the method returns before the loading view is stopped or the
            // adapter is updated; onResume sees mFinnishInstall and opens the success screen,
            // which finishes this activity.
            if (mInBackground) {
                mFinnishInstall = true;
                return;
            }
            // finish() does not return from this method, so the lines below still stop the loader
            // and set the empty list before the activity goes away.
            startRestoreSuccessActivity();
        } else {
            mSelectAllBtn.setEnabled(true);
            // Every non-empty load or refresh selects all rows again, which is why the select icon
            // is reset to its default image.
            mAdapter.selectAll(true);
            mSelectAllBtn.setImageResource(R.drawable.nubia_select_none_icon);
        }
        mLoadingView.stopAnimator();
        mLoadingView.setVisibility(View.GONE);
        // When called from the receiver, list is the adapter's own list, so this re-sets the same
        // object before the redraw.
        mAdapter.setmFileList(list);
        mAdapter.notifyDataSetChanged();
        // The install button is enabled only while at least one row is selected.
        onSelectedChanged();
    }

    /**
     * Runs on the worker thread started by delayLanuch. Each file in the directory for type 4 is
     * parsed as an APK. Parsed items are grouped by version compare code, codes 3, then 2, then 0
     * or 1, and any other code or unparsable file is dropped. Every kept item starts checked.
     */
    private void loadData(Context ctx) {
        String path = FileManager.getTypeDirPath(4);
        final File appDir = new File(path);
        if (!appDir.isDirectory()) {
            circle(false);
        } else {
            final List<FileSelectItem> list = new ArrayList<FileSelectItem>();
            List<FileSelectItem> oldVersionList = new ArrayList<FileSelectItem>();
            List<FileSelectItem> newVersionList = new ArrayList<FileSelectItem>();
            File[] appPaths = appDir.listFiles();
            PackageManager pm = getPackageManager();
            for (File ap : appPaths) {
                AppFileItem fi = ApplicationHelper.getAppInfoFromApk(pm,
                        ap.getAbsolutePath());
                if (fi != null) {
                    FileSelectItem item = new FileSelectItem();
                    item.setFileItem(fi);
                    // The expected data directory is /data/data/ plus the package name, which
                    // startAppDataRestore later looks up in mAppDataPathList.
                    item.setAppDataPath(DATA_ROOT_PATH + fi.getAppPackageName());
                    // Example: files parsed with codes 1, 3 and 2 end up ordered as the code-3
                    // item, then the code-2 item, then the code-1 item, because the two side lists
                    // are appended after the loop.
                    if (fi.getVersionCompareCode() == 3) {
                        item.setCheck(true);
                        list.add(item);
                    }
                    if (fi.getVersionCompareCode() == 2) {
                        item.setCheck(true);
                        oldVersionList.add(item);
                    }
                    if (fi.getVersionCompareCode() == 0
                            || fi.getVersionCompareCode() == 1) {
                        item.setCheck(true);
                        newVersionList.add(item);
                    }
                }
            }
            if (oldVersionList.size() > 0) {
                for (FileSelectItem fileSelectItem : oldVersionList) {
                    list.add(fileSelectItem);
                }
            }
            if (newVersionList.size() > 0) {
                for (FileSelectItem fileSelectItem : newVersionList) {
                    list.add(fileSelectItem);
                }
            }
            // Views may only be touched on the main thread, so the finished list is handed to
            // updateUi through runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateUi(list);

                }
            });
        }
    }

    /**
     * Background installer: walks mAppListHasNotInstall and, for each APK, installs it through
     * PackageInstaller or skips the install for codes 0 and 1. It then restores the app's data
     * when dataFlag is set and finally deletes the APK. Each status change is published so the
     * list redraws on the UI thread.
     */
    private class InstallAyncTask extends AsyncTask<Object, Integer, Void> {
        private static final int INSTALL = 0;
        private static final int RESTORE_DATA = 1;
        private String appName;
        private int appTotalCount;
        private String appPackageName;
        /**
         * Set to INSTALL once at the start of doInBackground and switched to RESTORE_DATA by a
         * successful or skipped install.
         */
        private int installOrRestore = INSTALL;
        @Override
        @SuppressLint("SdCardPath")
        protected Void doInBackground(Object... arg0) {
            ZLog.i(TAG2, "appinstall doInBackground start");
            int index = 0;
            installOrRestore = INSTALL;
            // Captured before the loop, so the notification shows index out of the queue size at
            // the time the task started.
            appTotalCount = mAppListHasNotInstall.size();
            PackageInstaller packageInstaller = null;
            packageInstaller = mContext.getPackageManager()
                    .getPackageInstaller();
            // Iterates a snapshot of the copy-on-write list, so removals made on the UI thread
            // during the run do not affect which items are visited.
            for (FileSelectItem item : mAppListHasNotInstall) {
                // Cancellation is only checked between items; an install or restore already under
                // way runs to the end.
                if (isCancelled()) {
                    ZLog.i("InstallAyncTask doInBackground isCancelled so break!");
                    break;
                }
                index++;
                appName = item.getFileItem().getName();
                if (mModel.isAppInstallActivityALive()) {
                    FlycowNotification.getInstance(mContext)
                            .updateNotificationAppInstall(appName, index,
                                    appTotalCount);
                }
                item.setStatus(APP_ITEM_ON_INSTALL_PROGRESS);
                // publishProgress carries no real value; it only makes onProgressUpdate redraw the
                // list with the new status.
                publishProgress(APP_INSTALL_ON_PROGRESS);

                PackageInfo apkInfo = PackageUtil.getAppInfoByPath(mContext,
                        item.getFileItem().getPath());
                // An APK that cannot be parsed is marked failed and skipped, which also skips the
                // APK deletion at the end of the loop.
                if (apkInfo == null) {
                    item.setStatus(APP_ITEM_ON_INSTALL_FAIL);
                    publishProgress(APP_INSTALL_ON_PROGRESS);
                    continue;
                }
                appPackageName = apkInfo.packageName;
                AppFileItem appFileItem = (AppFileItem)item.getFileItem();

                // Read again for every item; once the stored status is TRANSFER_OK or
                // TRANSFER_ERROR, dataFlag stays true for the rest of the run and for later
                // screens.
                String transferStatus = PreferenceUtils.getPrefString(mContext,
                        WECHAT_NAME, TRANSFER_NONE);
                if (TextUtils.equals(transferStatus, TRANSFER_OK)
                        || TextUtils.equals(transferStatus, TRANSFER_ERROR)) {
                    dataFlag = true;
                }
                ZLog.d("wechatdata", "install wechat code = "
                        + appFileItem.getVersionCompareCode()
                        + ";;code2 = "
                        + 0);
                // Items with compare code 0 or 1 are not installed; they go straight to install
                // success and to the restore step.
                if (appFileItem.getVersionCompareCode() == 0 || appFileItem.getVersionCompareCode() == 1) {
                    item.setCheck(false);
                    installOrRestore = RESTORE_DATA;
                    item.setStatus(APP_ITEM_ON_INSTALL_SUCCESS);
                    item.setCheck(false);
                    publishProgress(APP_INSTALL_ON_PROGRESS);
                } else {
                    ZLog.d("wechatdata", "wechat path = "
                            + item.getFileItem().getPath());
                    String result = PackageUtil.installApkBackground(mContext,
                            item.getFileItem().getPath(), packageInstaller);
                    ZLog.i(TAG, "install app path:" + item.getFileItem().getPath() + ",result:" + result);
                    // update ui
                    if (!TextUtils.isEmpty(result) && result.toLowerCase().contains("success")) {
                        item.setStatus(APP_ITEM_ON_INSTALL_SUCCESS);
                        item.setCheck(false);
                        installOrRestore = RESTORE_DATA;
                    } else {
                        // After a failed install the backup copies are deleted, because there is
                        // no app to restore them into.
                        deleteAllBackupFiles(appPackageName);
                        item.setStatus(APP_ITEM_ON_INSTALL_FAIL);
                        item.setCheck(false);
                        publishProgress(APP_INSTALL_ON_PROGRESS);
                    }
                }

                // Restore runs only when there is data to restore and this run has had a
                // successful or skipped install.
                if (dataFlag && installOrRestore == RESTORE_DATA) {
                    item.setStatus(APP_ITEM_ON_RESTORE_PROGRESS);
                    item.setCheck(false);
                    publishProgress(APP_INSTALL_ON_PROGRESS);
                    StringBuilder builder = new StringBuilder();
                    builder.append(DATA_ROOT_PATH).append(appPackageName);
                    // For WECHAT_NAME the running process is killed first if the app is installed,
                    // then its data directory and one fixed sdcard directory are moved back from
                    // the backup tree.
                    if (TextUtils.equals(appPackageName, WECHAT_NAME)) {
                        boolean installed = PackageUtil.isAppInstalled(mContext,
                                appPackageName);
                        ZLog.i(TAG, "installed:" + installed);
                        if (installed) {
                            ActivityManager activityManager = (ActivityManager) mContext
                                    .getSystemService(ACTIVITY_SERVICE);
                            activityManager
                                    .killBackgroundProcesses(WECHAT_NAME);
                        }
                        startAppDataRestore(WECHAT_NAME, WECHAT_DATA_PATH);
                        // The backup tree mirrors the original absolute path, so the source is
                        // /sdcard/flycow/temp/sdcard.tencent.MicroMsg.backup/sdcard/tencent/MicroMsg
                        // and the target is /sdcard/tencent/MicroMsg.
                        startAppDataSDcardRestore(
                                "/sdcard/flycow/temp/sdcard.tencent.MicroMsg.backup"
                                        + "/sdcard/tencent/MicroMsg",
                                WECHAT_SDCARD_PATH);
                    } else if (TextUtils.equals(appPackageName, QQMOBILE_NAME)) {
                        // For QQMOBILE_NAME every sdcard path recorded in the model is restored.
                        // No separator is added, so a tempPath of /sdcard/x is read from
                        // /sdcard/flycow/temp/sdcard.Android.data.<package>.backup/sdcard/x.
                        startAppDataRestore(QQMOBILE_NAME,
                                QQMOBILE_DATA_PATH);
                        ArrayList<String> qqSdPath = mModel
                                .getQQmobileSdPath();
                        if (qqSdPath != null) {
                            for (String tempPath : qqSdPath) {
                                ZLog.i(TAG, SD_TEMP_PATH + "sdcard.Android.data."
                                        + appPackageName + ".backup"
                                        + File.separator + tempPath);
                                startAppDataSDcardRestore(SD_TEMP_PATH + "sdcard.Android.data."
                                                + appPackageName + ".backup"
                                                + tempPath,
                                        tempPath);
                            }
                        }
                    } else {
                        // Any other package restores /data/data/<package> if it was transferred,
                        // plus each sdcard path the model lists for that package, using the same
                        // mirrored naming.
                        startAppDataRestore(appPackageName,
                                builder.toString());
                        ArrayList<String> appSdPathListForRestore = mModel.getAppSdDataListByPackageName(appPackageName);
                        if(appSdPathListForRestore != null) {
                            for (String path : appSdPathListForRestore) {
                                startAppDataSDcardRestore(SD_TEMP_PATH + "sdcard.Android.data."
                                                + appPackageName + ".backup"
                                                + path,
                                                path);
                            }
                        }
                    }
                    // Removes what is left of the backup directories once the restore is done,
                    // unless test mode is on.
                    deleteAllBackupFiles(appPackageName);
                    for (int i = 0; i < sdcardPathMap.size() ; i++) {
                        String s = sdcardPathMap.get(builder.toString());
                    }
                    item.setStatus(APP_ITEM_ON_RESTORE_FINISH);
                    item.setCheck(false);
                    publishProgress(APP_INSTALL_ON_PROGRESS);
                }
                publishProgress(APP_INSTALL_ON_PROGRESS);
                // The received APK is deleted after every processed item, whether the install
                // succeeded or failed.
                if(item.getFileItem() != null){
                    deleteApkFile(item.getFileItem().getPath());
                }

            }
            ZLog.d(TAG2, "doInBackground end");

            return null;
        }

        /**
         * Runs on the UI thread. It sets installStatue to 0, which equals APP_INSTALL_ON_PROGRESS,
         * so item taps and check-box taps are ignored and setTitleText shows the installing label
         * until onPostExecute runs.
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            mAdapter.notifyDataSetChanged();
            installStatue = APP_ITEM_PRE_PROGRESS;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            ZLog.i(TAG, "App Install onPostExecute");
            installStatue = APP_INSTALL_POST_PROGRESS;
            if (mAdapter.getSelectedFileItems().size() != 0) {
                mInstallAllBtn.setEnabled(true);
            }
            mInstallAllBtn.setText(getResources().getString(
                    R.string.install_all));
            mSelectAllBtn.setEnabled(true);
            mSelectAllBtn.setVisibility(View.VISIBLE);
            mTvCancel.setEnabled(true);
            mInstallAllBtn.setEnabled(false);
            // Arguments null and -1 are this code's way of asking FlycowNotification to show the
            // finished state.
            if (mModel.isAppInstallActivityALive()) {
                FlycowNotification.getInstance(mContext)
                        .updateNotificationAppInstall(null, -1, 1);
            }
            mHasItemNotInstall = false;
            List<FileSelectItem> mFileList = mAdapter.getFileList();
            for (FileSelectItem item : mFileList) {
                if (item.getStatus() < APP_ITEM_ON_INSTALL_SUCCESS) {
                    mHasItemNotInstall = true;
                }
            }
            ZLog.d(TAG, "onpostexecute mHasItemNotInstall:" + mHasItemNotInstall);
            if (!mHasItemNotInstall) {
                notifyAppCannotBeKilled(false);
                mSelectAllBtn.setEnabled(false);
                mTvCancel.setEnabled(false);
                mInstallAllBtn.setEnabled(true);
                mInstallAllBtn.setText(R.string.accessibility_next);
            }
            doReleaseWacklock();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
    }

    /**
     * Finishes this activity so that Back from the success screen does not come back here.
     */
    private void startRestoreSuccessActivity() {
        Intent intent = new Intent();
        intent.setClass(AppInstallActivity.this, ReceiveDataSuccessActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Relies on the FileListAdapter base for mFileList, mInflater, toggleSelect and the selection
     * getters; only lookup, row rendering and selection rules are changed here.
     */
    class IntallAppListAdapter extends FileListAdapter {
        public IntallAppListAdapter(Context context) {
            super(context);

        }

        /**
         * Linear search by package name that returns the first match, or null when no row has that
         * package.
         */
        public AppFileItem getFileItem(String packageName) {
            ZLog.d(TAG, "getFileItem: " + packageName);
            for (FileSelectItem item : mFileList) {
                AppFileItem fileItem = (AppFileItem) item.getFileItem();
                ZLog.d(TAG, "app: " + fileItem.getPackageName());
                if (fileItem != null
                        && fileItem.getPackageName().equals(packageName)) {
                    return fileItem;
                }
            }
            return null;
        }

        private class ViewHolder {
            ImageView icon;
            TextView fileName;
            TextView tip;
            CheckBox check;
            Button installButton;
            ProgressBar installProgress;
        }

        /**
         * Maps codes 0, 1 and 3 to the install label and code 2 to the upgrade label; any other
         * code gives 0.
         */
        private int getStatusResId(int compareCode) {
            int statusResId = 0;
            switch (compareCode) {
                case 0:
                case 1:
                    statusResId = R.string.install;
                    break;
                case 2:
                    statusResId = R.string.upgrade;
                    break;
                case 3:
                    statusResId = R.string.install;
                    break;
            }
            return statusResId;
        }

        /**
         * Recycled rows are reset to a hidden progress bar and a visible check box before the
         * item's status sets both again. Installed, failed and restoring rows are forced
         * unchecked, so the selection always leaves them out.
         */
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            final FileSelectItem item = getItem(position);
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.list_item_install_application, parent, false);
                holder.fileName = (TextView) convertView
                        .findViewById(R.id.file_name);
                holder.icon = (ImageView) convertView
                        .findViewById(R.id.img_floder);
                holder.icon.setImageResource(R.drawable.icon_video);
                holder.check = (CheckBox) convertView
                        .findViewById(R.id.is_select);
                holder.tip = (TextView) convertView.findViewById(R.id.tip);
                holder.installProgress = (ProgressBar) convertView
                        .findViewById(R.id.install_progress);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.installProgress.setVisibility(View.GONE);
                holder.check.setVisibility(View.VISIBLE);
            }
            AppFileItem fileItem = (AppFileItem) item.getFileItem();
            if (fileItem != null) {
                holder.fileName.setText(fileItem.getName());
                holder.icon.setImageDrawable(fileItem.getIcon());
                String versionCompare = fileItem
                        .getVersionCompareString(mContext);
                if (item.getStatus() == APP_ITEM_ON_INSTALL_PROGRESS) {
                    holder.check.setVisibility(View.GONE);
                    holder.installProgress.setVisibility(View.VISIBLE);
                } else if (item.getStatus() == APP_ITEM_ON_INSTALL_SUCCESS) {
                    // For installed rows, the localized version-comparison text decides
                    // visibility: if it equals either the "not installed" or the "old version"
                    // string, the check box stays visible; otherwise it is hidden and disabled
                    // only when there is no data to restore.
                    if (getResources().getString(
                            R.string.app_version_notinstall).equals(
                            versionCompare)
                            || getResources().getString(R.string.app_version_old).equals(
                            versionCompare)) {
                        holder.check.setVisibility(View.VISIBLE);
                    } else {
                        if (!dataFlag) {
                            holder.check.setVisibility(View.INVISIBLE);
                            holder.check.setEnabled(false);
                        }
                    }
                    holder.installProgress.setVisibility(View.GONE);
                    item.setCheck(false);
                } else if (item.getStatus() == APP_ITEM_ON_INSTALL_FAIL) {
                    holder.installProgress.setVisibility(View.GONE);
                    holder.check.setVisibility(View.INVISIBLE);
                    item.setCheck(false);
                } else if (item.getStatus() ==APP_ITEM_ON_RESTORE_PROGRESS) {
                    holder.installProgress.setVisibility(View.VISIBLE);
                    holder.check.setVisibility(View.INVISIBLE);
                    item.setCheck(false);
                } else if (item.getStatus() == APP_ITEM_ON_RESTORE_FINISH) {
                    holder.installProgress.setVisibility(View.GONE);
                    holder.check.setVisibility(View.INVISIBLE);
                    item.setCheck(false);
                }
                holder.check.setChecked(item.isChecked());
            }
            return convertView;
        }

        /**
         * Counts rows that are neither installed nor restored into mUninstallAppSize, which the
         * select-all click shows in the title. The setCheck(yes) at the end of the loop then sets
         * every row to the requested state, whatever its status.
         */
        @Override
        public void selectAll(boolean yes) {
            List<FileSelectItem> UnInstallList = new ArrayList<FileSelectItem>();
            for (FileSelectItem item : mFileList) {
                if (yes && item.getStatus() == APP_ITEM_ON_INSTALL_SUCCESS) {
                    item.setCheck(false);
                }
                if (yes && item.getStatus() == APP_ITEM_ON_RESTORE_FINISH) {
                    item.setCheck(false);
                }
                if (item.getStatus() != APP_ITEM_ON_INSTALL_SUCCESS
                        && item.getStatus() != APP_ITEM_ON_RESTORE_FINISH) {
                    UnInstallList.add(item);
                }
                item.setCheck(yes);
            }
            mUninstallAppSize = UnInstallList.size();
            ZLog.i("cpcp", mUninstallAppSize + " .");
            mAdapter.notifyDataSetChanged();
            notifyDataSetChanged();
        }

        /**
         * Returns false as soon as an unchecked row still has status 0; rows in any other status
         * are ignored, so an empty list counts as all selected.
         */
        @Override
        public boolean isAllSelected() {
            for (FileSelectItem item : mFileList) {
                int backupStatus = ((AppFileItem) item.getFileItem())
                        .getVersionCompareCode();
                // backupStatus above is read but never used in this decision.
                if (!item.isChecked() && item.getStatus() == APP_ITEM_PRE_PROGRESS) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Taps are ignored while installStatue is 0 (set by onProgressUpdate), and only rows with
     * status 0 or 1 toggle. The title count then comes from the pending rows. For example, with 3
     * pending rows and 2 checked, selectNum is 2, not 3, so the title shows the adapter's selected
     * count.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
        long id) {
        if (installStatue != APP_INSTALL_ON_PROGRESS) {
            FileSelectItem item = mAdapter.getItem(position);
            ZLog.d(TAG2, "app status:[" + item.getStatus());
            if (item.getStatus() < APP_ITEM_ON_INSTALL_SUCCESS) {
                boolean selected = mAdapter.toggleSelect(position);
                List<FileSelectItem> UnInstallList = new ArrayList<FileSelectItem>();
                int selectNum = 0;
                List<FileSelectItem> myList = mAdapter.getFileList();
                ZLog.i("cpcp", myList.size() + "..");
                for (FileSelectItem items : myList) {
                    // Finished rows are unchecked on every tap so they never count toward the
                    // selection.
                    if (items.getStatus() == APP_ITEM_ON_INSTALL_SUCCESS
                            || items.getStatus() == APP_ITEM_ON_RESTORE_FINISH) {
                        items.setCheck(false);
                    }
                    if (items.getStatus() != APP_ITEM_ON_INSTALL_SUCCESS
                            && items.getStatus() != APP_ITEM_ON_RESTORE_FINISH) {
                        UnInstallList.add(items);
                    }
                    if (items.isChecked) {
                        selectNum++;
                    }
                    mAdapter.notifyDataSetChanged();
                }
                if (selectNum == UnInstallList.size()) {
                    setTitleText(selectNum);
                } else {
                    setTitleText(mAdapter.getSelectedFileItems().size());
                }
                mAdapter.notifyDataSetChanged();
                // Deselecting a row always shows the not-all icon; selecting one asks
                // isAllSelected whether every pending row is now checked.
                if (!selected) {
                    setAllSelectStatus(false);
                } else {
                    boolean isSelectAll = mAdapter.isAllSelected();
                    setAllSelectStatus(isSelectAll);
                }
                onSelectedChanged();
            }
        }
    }
    /**
     * The middle button reads its own label to choose the action: with the "next" text it opens
     * the success screen; otherwise it queues the selected items, opens the system installer for
     * the first and sets installApks so onResume carries on with the rest.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nubia_bottom_bar_mid_btn:
                // Comparing the label with the "next" string is how this branch knows the work is
                // done, so any code that changes that label also changes what a tap does.
                if (mInstallAllBtn.getText().equals(
                            getResources().getString(
                                    R.string.accessibility_next))) {
                    startRestoreSuccessActivity();
                    return;
                }
                mAppListHasNotInstall.clear();
                mAppListHasNotInstall.addAll(mAdapter.getSelectedItems());
                if (mAppListHasNotInstall.size() > 0) {
                    // The head is removed before install() so that installNextApk, run from
                    // onResume, starts with the second item.
                    FileSelectItem fsi = mAppListHasNotInstall.remove(0);
                    AppFileItem app = (AppFileItem) fsi.getFileItem();
                    install(app);
                    registerAppInstallBroadcast();
                }
                break;
            case R.id.is_select:
                if (installStatue != APP_INSTALL_ON_PROGRESS) {
                    // The check box's tag must hold its row position as an Integer; a missing or
                    // non-Integer tag would throw here.
                    int index = ((Integer) view.getTag()).intValue();
                    mAdapter.toggleSelect(index);
                }
                break;
            case R.id.nubia_bottom_bar_left_image:
                showCancelInstallDialog();
                break;
            case R.id.nubia_bottom_bar_right_image:
                ZLog.i(TAG, "click selectAll " + " isAllSelected:" + mAdapter.isAllSelected()+ "," + mAdapter.getSelectedFileItems().size());
                // Toggles between selecting everything and nothing; the title shows
                // mUninstallAppSize after selecting all and the plain install-all text after
                // clearing.
                if (mAdapter.isAllSelected()) {
                    mAdapter.selectAll(false);
                    mSelectAllBtn.setImageResource(R.drawable.nubia_select_all_icon);
                    setTitleText(0);
                } else {
                    mAdapter.selectAll(true);
                    mSelectAllBtn.setImageResource(R.drawable.nubia_select_none_icon);
                    setTitleText(mUninstallAppSize);
                }
                onSelectedChanged();
            default:
                break;
        }
    }

    /**
     * True from the first queued install until the queue runs dry; onResume uses it to chain
     * installs each time the installer screen returns here.
     */
    boolean installApks = false;

    private void registerAppInstallBroadcast() {
        installApks = true;
    }

    private void unregisterAppIntallBroadcast() {
        installApks = false;
    }

    /**
     * Each return from the system installer lands here; the deferred success screen opens first,
     * then the next queued APK is posted to run after onResume completes.
     */
    @Override
    public void onResume() {
        super.onResume();
        mInBackground = false;
        if (mFinnishInstall) {
            mFinnishInstall = false;
            startRestoreSuccessActivity();
        }
        if (installApks) {
            mListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    installNextApk();
                }
            }, 0);
        }
    }

    @Override
    protected void onPause() {
        mInBackground = true;
        super.onPause();
    }

    /**
     * Cancels any running task and unregisters the receiver only if delayLanuch registered it,
     * then resets the shared model, the service flag, the REMOTE_SYSTEM_SERVICE preference and the
     * wake lock.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mInstallAyncTask != null) {
            mInstallAyncTask.cancel(true);
            mInstallAyncTask = null;
        }
        if (mIsRegisterFlag) {
            unregisterReceiver(reciver);
            mIsRegisterFlag = false;
        }
        MyAccessibilityService.flag = false;
        mModel.setAppInstallActivityALive(false);
        mModel.clearTypeList();
        PreferenceUtils.setPrefBoolean(getApplicationContext(),
                "REMOTE_SYSTEM_SERVICE", false);
        doReleaseWacklock();
    }

    /**
     * Offers a shortcut to the system accessibility settings page; the negative button has no
     * listener and only closes the dialog.
     */
    private void showGuideDialog() {
        AlertDialog dialog = new AlertDialog.Builder(AppInstallActivity.this)
                .setTitle(R.string.accessibility_dialog_info)
                .setPositiveButton(R.string.accessibility_dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent(
                                        android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS);
                                startActivity(intent);
                            }
                        })
                .setNegativeButton(R.string.str_cancel,
                        null)
                .create();
        dialog.show();
    }

    /**
     * Pops the next queued APK and opens the installer for it; when the queue is empty it clears
     * MyAccessibilityService.flag and installApks so onResume stops chaining. Returns whether an
     * installer was launched.
     */
    private boolean installNextApk() {
        boolean install = false;
        if (mAppListHasNotInstall.size() > 0) {
            FileSelectItem fsi = mAppListHasNotInstall.remove(0);
            AppFileItem app = (AppFileItem) fsi.getFileItem();
            install(app);
            install = true;
        } else {
            MyAccessibilityService.flag = false;
            unregisterAppIntallBroadcast();
        }
        return install;
    }

    /**
     * Sets MyAccessibilityService.flag before opening the installer. The file: Uri with the APK
     * MIME type makes the system installer handle the intent.
     */
    private void install(AppFileItem apk) {
        MyAccessibilityService.flag = true;
        Uri uri = Uri.fromFile(new File(apk.getPath()));
        Intent localIntent = new Intent(Intent.ACTION_VIEW);
        localIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(localIntent);
    }

    /**
     * Cuts the path just after the first ".backup", so
     * /sdcard/flycow/temp/sdcard.tencent.MicroMsg.backup/sdcard/tencent/MicroMsg deletes
     * /sdcard/flycow/temp/sdcard.tencent.MicroMsg.backup. Every caller in this class passes a path
     * containing ".backup".
     */
    private void deleteSDBackupFile(String path) {
        String backupPath = path.substring(
                0, path.indexOf(".backup") + ".backup".length());
        AppDataTransferControl.getInstance().deleteDir(backupPath);
    }

    private void deleteApkFile(String apkFilePath) {
        if (!TextUtils.isEmpty(apkFilePath)) {
            FileUtils.delete(new File(apkFilePath));
        }
    }

    /**
     * Unless the test-mode check returns true, deletes the package's data backup folder under the
     * app's temp directory and its sdcard backup folder.
     */
    private void deleteAllBackupFiles(String appPackageName) {
        boolean isInTestMode = DeviceManagerUtils.getSystemService("sys.flycow.testmode", "1");
        if (!isInTestMode) {
            ZLog.d("not in test mode ,delelte ");
            AppDataTransferControl.getInstance().deleteDir(
                    "/data/data/cn.dradaria.flycow/temp/data.data." + appPackageName + ".backup");
            if (TextUtils.equals(appPackageName, WECHAT_NAME)) {
                deleteSDBackupFile("/sdcard/flycow/temp/sdcard.tencent.MicroMsg.backup"
                        + WECHAT_SDCARD_PATH);
            } else {
                // Only the prefix up to ".backup" matters, because deleteSDBackupFile trims
                // everything after it.
                deleteSDBackupFile(SD_TEMP_PATH + "sdcard.Android.data." + appPackageName + ".backup" + SD_ROOT_PATH + File.separator + appPackageName);
            }
        }
    }

    /**
     * Restores a data directory only when its path was transferred or the package is WECHAT_NAME.
     * The mirrored backup,
     * /data/data/cn.dradaria.flycow/temp/data.data.<package>.backup/data/data/<package>, is
     * renamed onto the live path, and ownership is then set to the app's uid.
     */
    private void startAppDataRestore(String appPackageName, String appDataPath) {
        boolean hasAppData = false;
        for (String path : mAppDataPathList) {
            if (appDataPath.equals(path)) {
                ZLog.d(TAG2, "hasAppData");
                hasAppData = true;
            }
        }
        if (hasAppData || TextUtils.equals(appPackageName, WECHAT_NAME)) {
            AppDataTransferControl
                    .getInstance()
                    .renameDir(
                            "/data/data/cn.dradaria.flycow/temp/data.data." + appPackageName
                                    + ".backup" + DATA_ROOT_PATH
                                    + appPackageName, appDataPath);
            ZLog.d(TAG, "restore path :"
                    + "/data/data/cn.dradaria.flycow/temp/data.data." + appPackageName + ".backup"
                    + DATA_ROOT_PATH + appPackageName
                    + ",appDataPath:" + appDataPath);
            ApplicationInfo info;
            try {
                // If the package is not installed, the method returns here, so permissions are not
                // reset and the backup folder is left for deleteAllBackupFiles.
                info = getPackageManager().getApplicationInfo(appPackageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                ZLog.e(TAG2, "app package :[" + appPackageName + "] get app info failed");
                return;
            }
            // The moved files must belong to the app's uid for the app to read them; a failure is
            // only logged.
            boolean result = AppDataTransferControl.getInstance()
                    .restoreDirPermission(appDataPath, info.uid);
            if (!result) {
                ZLog.d("restoreDirPermission failed :" + appDataPath);
            }
            boolean isInTestMode = DeviceManagerUtils.getSystemService("sys.flycow.testmode", "1");
            if (!isInTestMode) {
                ZLog.d("not in test mode ,delelte ");
                AppDataTransferControl.getInstance()
                        .deleteDir("/data/data/cn.dradaria.flycow/temp/data.data."
                                + appPackageName + ".backup");
            }
        }
    }

    /**
     * Returns the text before the last separator, for example /sdcard/tencent/MicroMsg gives
     * /sdcard/tencent. A path with no separator makes lastIndexOf return -1 and substring throw
     * StringIndexOutOfBoundsException.
     */
    private String getFatherPath(String dir) {
        // get the last "/"
        int index = dir.lastIndexOf(File.separator);
        return dir.substring(0, index);
    }

    /**
     * Creates the target's parent directories first so that renameDir has an existing folder to
     * move the backup into.
     */
    private void startAppDataSDcardRestore(String oldDir, String newDir) {
        ZLog.i(TAG, "restore oldDir :[" + oldDir+"],newDir:["+ newDir + "]");
        String fatherPath = getFatherPath(newDir);
        ZLog.i(TAG, "fatherPath is " + fatherPath);
        File file = new File(fatherPath);
        if (!file.exists()) {
            file.mkdirs();
        }
        AppDataTransferControl.getInstance().renameDir(oldDir, newDir);
    }

    /**
     * Shows the all-selected icon when yes is true, otherwise the none-selected icon.
     */
    protected void setAllSelectStatus(boolean yes) {
        ZLog.i(TAG, "setAllSelectStatus yes:" + yes);
        mSelectAllBtn.setImageResource(yes ? R.drawable.nubia_select_all_icon
                : R.drawable.nubia_select_none_icon);
    }

    protected void onSelectedChanged() {
        boolean z = mAdapter.getSelectedFileItems().size() > 0;
        mInstallAllBtn.setEnabled(z);
    }

    /**
     * Static with a weak reference so that the ten-minute delayed messages do not keep a destroyed
     * activity in memory.
     */
    private static class MainHandler extends Handler {
        private WeakReference<AppInstallActivity> mRef;
        private Context mApplicationContext;
        private WakeLockUtils mWakeLockUtils;
        /**
         * 10 * 60 * 1000 ms is ten minutes; it serves as both the lock timeout and the re-check
         * delay.
         */
        private static final long DEFAULT_TIME = 10 * 60 * 1000L;

        public MainHandler(AppInstallActivity activity, Looper looper) {
            super(looper);
            mRef = new WeakReference<AppInstallActivity>(activity);
            mApplicationContext = activity.getApplicationContext();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_ACQUIRE_LOCK:
                    acquireWakelock();
                    break;
                case MSG_RELEASE_LOCK:
                    releaseWakelock();
                    break;
                case MSG_CHECK_NEED_LOCK:
                    checkWakeLock();
                    break;
                default:
                    break;
            }
        }

        /**
         * Re-acquires the lock only while the activity still exists and its install status is not
         * the post value, giving a chain of ten-minute renewals.
         */
        private void checkWakeLock() {
            if (mRef != null) {
                AppInstallActivity activity = mRef.get();
                if (activity != null && activity.checkIfNeedWackLock()) {
                    acquireWakelock();
                }
            }
        }

        private void acquireWakelock() {
            if (mWakeLockUtils == null) {
                mWakeLockUtils = new WakeLockUtils(mApplicationContext);
            }
            // Releasing first also removes any pending check message, so only one renewal chain is
            // ever queued.
            releaseWakelock();
            mWakeLockUtils.acquireWakeLock(DEFAULT_TIME);
            sendEmptyMessageDelayed(MSG_CHECK_NEED_LOCK, DEFAULT_TIME);
        }

        private void releaseWakelock() {
            if (mWakeLockUtils != null) {
                mWakeLockUtils.releaseWakeLock();
                // Clearing all messages here also drops a queued acquire or check.
                removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Creates the handler on the main looper the first time it is needed.
     */
    private void doAcquireWacklock() {
        if (mHandler == null) {
            mHandler = new MainHandler(this, getMainLooper());
        }
        mHandler.sendEmptyMessage(MSG_ACQUIRE_LOCK);
    }

    /**
     * Drops queued acquire and check messages before sending the release, so a renewal cannot
     * follow it; does nothing if the handler was never created.
     */
    private void doReleaseWacklock() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessage(MSG_RELEASE_LOCK);
        }
    }

    /**
     * True for every installStatue except APP_INSTALL_POST_PROGRESS.
     */
    private boolean checkIfNeedWackLock() {
        return installStatue != APP_INSTALL_POST_PROGRESS ? true : false;
    }

    /**
     * Sends the user to the home screen through the standard home intent without finishing this
     * activity.
     */
    private void backToHome() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
    }
    /**
     * Builds a new updater on every call and pushes the current cannot-be-killed state through it.
     */
    private void notifyAppCannotBeKilled(boolean cannotBeKilled) {
        new AppRunningStatusProviderUpdater(this,cannotBeKilled).update();
    }
}
