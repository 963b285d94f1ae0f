/*
 * Turns the app model's list of data paths into transfer items and, on request, sends one path's
 * data to the remote device on a background thread. The constructor casts the context to
 * FlycowApplication, reads the path list from its model, and makes one AppFileDataItem per path,
 * taking the package name from the path prefix. startAppDataTransfer runs a SendAsyncTask. That
 * task picks a tar destination and builds a "|"-separated list of paths to archive, reads the
 * remote address from preferences, and passes everything to AppDataTransferControl.
 */
package cn.dradaria.flycow.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.dradaria.flycow.common.FlycowApplication;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.AppFileDataItem;
import cn.dradaria.flycow.utils.PreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Executors;

public class SendManager {
    private static final String TAG = "Jordan";
    private static final String TENCENT_SD_PATH = "/sdcard/tencent/";
    private static final String WECHAT_DATA_PATH = TENCENT_SD_PATH + "MicroMsg";
    private static final String SD_ROOT_PATH = "/sdcard" + File.separator + "Android/data" + File.separator;

    // for different app data
    private static final String WECHAT_PACKAGENAME = "com.tencent.mm";
    private static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    private static final String SUFFIX = ".backup";
    private static final String SEPARATOR = "|";

    private Context mContext;

    private List<String> mAppDataList = new ArrayList<String>();
    private List<Long> mAppDataDirSize = new ArrayList<Long>();
    private LinkedList<AppFileDataItem> mTaskList = new LinkedList<AppFileDataItem>();

    private FlycowApplication mFlycowApp;

    public SendManager(Context context) {
        this.mContext = context;
        // The context must be the FlycowApplication instance; any other Context makes this cast
        // throw ClassCastException.
        mFlycowApp = (FlycowApplication) context;
        // When the model has no type list, both mAppDataList and mTaskList stay empty.
        if (mFlycowApp.getModel().getTypeList() != null) {
            mAppDataList = mFlycowApp.getModel().getTypeList().getAppPathList();
            initTaskQueue(mAppDataList);
        }
    }

    /**
     * Adds one item per path in list order, so duplicate paths give duplicate items; a null or
     * empty list leaves the queue unchanged.
     */
    private void initTaskQueue(List<String> appDataList) {
        if (appDataList == null || appDataList.size() == 0)
            return;
        for (String appData : appDataList) {
            String packageName = getPackageNameFromPath(appData);
            AppFileDataItem dataItem = new AppFileDataItem(packageName, appData);
            mTaskList.add(dataItem);
        }
    }

    public LinkedList<AppFileDataItem> getTaskList() {
        return mTaskList;
    }

    private class SendAsyncTask extends AsyncTask<Object, Integer, Void> {
        private String path;
        private String packageName;

        public SendAsyncTask(String path, String packName) {
            this.path = path;
            this.packageName = packName;
        }

        @Override
        protected Void doInBackground(Object... params) {
            String remoteIp = PreferenceUtils.getPrefString(mContext, "remote_ip", "127.0.0.1");
            ZLog.i(TAG, "SendAsyncTask path:" + path + ",packageName:" + packageName);
            if (path == null) {
                ZLog.e("path is null ,just return ");
            } else {
                // Drops the leading slash and turns the other slashes into dots, so
                // "/data/data/com.x" becomes "data.data.com.x" and the tar name becomes
                // "data.data.com.x.tar".
                String tmpPath = path.substring(1).replace("/", ".");
                String destPath;
                String pathToTar;
                // This is a contains test, not a prefix test, so any path holding "/data/data"
                // takes this branch and archives just that path.
                if(path.contains("/data/data")) {
                    destPath = "/data/data/cn.dradaria.flycow/temp/" + tmpPath + ".tar";
                    pathToTar = path;
                } else {
                    destPath = "/sdcard/flycow/temp/" + tmpPath + ".tar";
                    // packageName must be non-null here, since equals is called on it.
                    if(packageName.equals(QQ_PACKAGENAME)) {
                        ArrayList<String> pathlist = mFlycowApp.getModel().getQQmobileSdPath();
                        String tempPath = "";
                        // tempPath starts empty. For ["/a","/b"] the loop builds "/a|/b|",
                        // trailing separator included.
                        for(String path : pathlist) {
                            tempPath += path + "|";
                        }
                        pathToTar = tempPath;
                        ZLog.i("pathToTar:"+pathToTar);
                    } else {
                        ArrayList<String> pathList = mFlycowApp.getModel().getAppSdPath(packageName);
                        // When the model knows no external paths for the package, a single default
                        // directory is used: the fixed MicroMsg folder for WECHAT_PACKAGENAME, or
                        // Android/data/<package> under /sdcard otherwise.
                        if(pathList == null) {
                            pathList = new ArrayList<>();
                            if(WECHAT_PACKAGENAME.equals(packageName)) {
                                pathList.add("/sdcard/tencent/MicroMsg");
                            } else {
                                pathList.add(SD_ROOT_PATH + packageName);
                            }
                        }
                        // Concatenating onto a null String yields the text "null" first, which is
                        // why four characters are cut off below. For example,
                        // ["/sdcard/Android/data/com.x"] builds "null/sdcard/Android/data/com.x|",
                        // and that becomes "/sdcard/Android/data/com.x|", the same
                        // trailing-separator format as the branch above.
                        String tempPath = null;
                        for(String path : pathList) {
                            tempPath += path + "|";
                        }
                        pathToTar = tempPath.substring("null".length());// first is null,so remove it
                    }
                }
                // The original path, the tar destination, the package, the remote address and the
                // "|"-joined archive list are handed over together.
                AppDataTransferControl.getInstance().startTransactionAppData(path,
                        destPath, packageName, remoteIp,pathToTar);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }
    }

    public void startAppDataTransfer(String path, String packageName) {
        // A null or empty path starts nothing.
        if (TextUtils.isEmpty(path)) {
            ZLog.i(TAG, "task list size == 0");
            return;
        }
        SendAsyncTask asyncTask = new SendAsyncTask(path, packageName);
        // Each call creates its own single-thread executor, so transfers started by separate calls
        // can run at the same time.
        asyncTask.executeOnExecutor(Executors.newSingleThreadExecutor());
    }

    public List<Long> getDirSizeList() {
        return mAppDataDirSize;
    }

    /**
     * Strips a known prefix: "/data/data/com.x" gives "com.x" (11 characters removed), and
     * "/sdcard/foo" gives "foo" (8 removed). Any other path yields an empty string.
     */
    private String getPackageNameFromPath(String path) {
        String packageName = new String();

        if (path.startsWith("/data/data/")) {
            packageName = path.substring(11);
        } else if (path.startsWith("/sdcard/")) {
            packageName = path.substring(8);
        }
        return packageName;
    }
}
