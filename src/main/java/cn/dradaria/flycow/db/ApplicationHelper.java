/*
 * Lists the device's user-installed apps as AppFileItem entries, filtering them by package-name
 * prefixes, white and black lists and whether they can be launched, and keeps scan results in
 * static caches that all instances share. getAllData(ctx) dispatches on containWechat to one of
 * two scans, and each scan fills its own cache on its first full run. It can then tag each item
 * against a remote app list given through setCompareApps and setCheckRemoteApps. clear() empties
 * both caches and raises the shared stop flag that ends a running scan; the flag stays raised, so
 * setIsStopCalc(false) must be called before a later scan can return anything. Static helpers also
 * read APK archives, compare versions with installed packages, count entries in the
 * FileManager.getTypeDirPath(4) folder and hold selection and share state.
 */
package cn.dradaria.flycow.db;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.model.SecondPassAppItem;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.flycow.model.FileSelectItem;
import cn.dradaria.flycow.utils.AndroidUtil;
import cn.dradaria.flycow.utils.CommonUtils;
import cn.dradaria.flycow.utils.CpuAbiUtils;
import cn.dradaria.flycow.utils.PackageUtil;
import cn.dradaria.share.model.ShareTypeList;
import cn.dradaria.system.share.SystemShareStatus;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ApplicationHelper implements DataHelper {

    private static final String GOOGLE_DEVELOP_APP_PACKAGE_NAME_PREFIX = "com.android.";
    private static final String NUBIA_DEVELOP_APP_PACKAGE_NAME_PREFIX = "cn.dradaria.";
    private static final String NUBIA_DEVELOP_APP_PACKAGE_NAME_PREFIX_2 = "com.dradaria.";
    private static final String REDMAGIC_DEVELOP_APP_PACKAGE_NAME_PREFIX = "cn.redmagic.";
    private static final String REDMAGIC_DEVELOP_APP_PACKAGE_NAME_PREFIX_2 = "com.redmagic.";
    private static final String SOUTHPOLE_GAMECENTER_PACKAGE_NAME = "com.tencent.southpole.gamecenter";
    private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";
    /**
     * Cached result of the full scan that keeps the WECHAT_PACKAGE_NAME package. It is static, so
     * every instance shares it; clear() sets it to null and the next scan re-creates it.
     */
    private static List<FileItem> sAppsList = new ArrayList<FileItem>();
    /**
     * Cached result of the scan that drops the WECHAT_PACKAGE_NAME package, with the same sharing
     * and clearing rules as sAppsList.
     */
    private static List<FileItem> sAppsExWechatList = new ArrayList<FileItem>();
    private static List<FileSelectItem> sFlycowSelectApps;
    private static boolean sIsSecondPass = false;
    private static boolean sContainDataPass = false;
    private static boolean sIsLoadAppIcon = false;
    /**
     * Both scan loops poll this before each package; once it is true, a scan stops and returns an
     * empty list. clear() sets it, and only setIsStopCalc resets it.
     */
    private static AtomicBoolean sIsStopCalc = new AtomicBoolean();

    private static ShareTypeList sApkShareTypeList;



    /**
     * Package names that isFilteredApp never filters, even when they start with a filtered prefix.
     */
    private static List<String> mWhiteAppList = new ArrayList<String>();
    /**
     * Package names that are always filtered unless they are also on the white list.
     */
    private static List<String> mBlackAppList;

    /**
     * Apps reported by the other side; only the getAllData(ctx) and getAllDataExWechat(ctx)
     * overloads read it.
     */
    List<AppFileItem> mRemoteApps;

    /**
     * When true, those overloads require mRemoteApps to be set and tag every local app with a
     * version compare code.
     */
    boolean checkRemoteApps =  false;

    /**
     * Chooses which scan getAllData(ctx, justCount) runs; true keeps the WECHAT_PACKAGE_NAME
     * package.
     */
    private boolean containWechat = false;

    /**
     * getAllData(ctx, justCount) passes this to the scan; when true, sizes are set to 1024 instead
     * of being read from the APK.
     */
    private boolean supportSecondPass = false;

    public ApplicationHelper(boolean containWechat){
        this.containWechat = containWechat;
    }

    public ApplicationHelper(boolean containWechat, boolean supportSecondPass) {
        this.containWechat = containWechat;
        this.supportSecondPass = supportSecondPass;
    }

    /**
     * Defaults to keeping the WECHAT_PACKAGE_NAME package, with second pass off.
     */
    public ApplicationHelper() {
        this(true);
    }

    static {
        mWhiteAppList.add("com.android.dazhihui");
        mWhiteAppList.add("com.android.bankabc");
        mWhiteAppList.add("com.android.chrome");/*避免Chrome被过滤*/
        mWhiteAppList.add("com.android.icredit");
        mWhiteAppList.add("cn.dradaria.fitapp");
        mWhiteAppList.add("cn.dradaria.test.futest");
        mBlackAppList = new ArrayList<>();
        mBlackAppList.add("com.redteamobile.roaming");
        mBlackAppList.add("com.chaozh.iReaderNubia");
        mBlackAppList.add("com.kookong.app.nubia");
    }

    @Override
    public void importData(FileItem fileItem) {
    }

    @Override
    public void exportData() {

    }

    @Override
    public int dataCountToImport() {
        return 0;
    }

    public void setCompareApps(List<AppFileItem> cmpApps){
        mRemoteApps = cmpApps;
    }

    public void setCheckRemoteApps(boolean v){
        checkRemoteApps = v;
    }
    /**
     * Counts with justCount set, so a first call here returns blank items without keeping them
     * in the shared cache.
     */
    @Override
    public int dataCountToExport(Context ctx) {
        // This goes through getAllData(ctx, true), so the remote-version tagging in
        // getAllData(ctx) doesn't run and a missing remote list doesn't throw; if a cache is
        // already filled, its size is returned.
        List<FileItem> apps = getAllData(ctx, true);
        return apps.size();
    }

    public boolean isSupportSecondPass() {
        return supportSecondPass;
    }

    public void setSupportSecondPass(boolean supportSecondPass) {
        this.supportSecondPass = supportSecondPass;
    }
    @Override
    public List<FileItem> getAllData(Context ctx) {

        // Fails fast, rather than returning untagged items, when comparison was requested but no
        // remote list was given.
        if(checkRemoteApps && mRemoteApps == null){
            throw new RuntimeException("[flycow]remote apps list not has obtined;");
        }
        List<FileItem> apps = getAllData(ctx, false);
        if(mRemoteApps!= null && checkRemoteApps) {

            // Items are cast to AppFileItem because both scans add only AppFileItem. The code is 3
            // when the remote side lacks the package, otherwise compareVersionCode; e.g. local 5
            // against remote 3 gives 2. The tags are written into the cached items, so later
            // callers see them.
            for (FileItem fi : apps) {
                AppFileItem app = (AppFileItem) fi;
                AppFileItem remoteApp = findWithPackageName(mRemoteApps, app.getPackageName());
                if (remoteApp == null) {
                    app.setVersionCompareCode(3);
                } else {
                    app.setVersionCompareCode(compareVersionCode(app, remoteApp));
                }
            }
        }
        return apps;
    }

    public List<FileItem> getAllDataExWechat(Context ctx) {

        if(checkRemoteApps && mRemoteApps == null){
            throw new RuntimeException("[flycow]remote apps list not has obtined;");
        }
        // This always scans with supportSecondPass false, whatever the instance field holds, and
        // it ignores containWechat.
        List<FileItem> apps = getAllDataExWechat(ctx, false);
        if(mRemoteApps!= null && checkRemoteApps) {

            for (FileItem fi : apps) {
                AppFileItem app = (AppFileItem) fi;
                AppFileItem remoteApp = findWithPackageName(mRemoteApps, app.getPackageName());
                if (remoteApp == null) {
                    app.setVersionCompareCode(3);
                } else {
                    app.setVersionCompareCode(compareVersionCode(app, remoteApp));
                }
            }
        }
        return apps;
    }

    public List<FileItem> getAllData(Context ctx, boolean justCount) {
        ZLog.i("ApplicationHelper", "getAllData containWechat:" + containWechat + ",justCount:" + justCount);
        // The flag-free entry points come through here, so containWechat alone decides which cache
        // gets filled.
        return containWechat ? getAllData(ctx, justCount, supportSecondPass): getAllDataExWechat(ctx, justCount, supportSecondPass);
    }


    /**
     * Checks in order: the white list wins, then the black list, then an empty name or any of the
     * prefix constants, then whether PackageUtil reports the app can be started by a tap. For
     * example, com.android.bankabc is kept by the white list although it starts with com.android.,
     * while com.android.foo is filtered.
     */
    private boolean isFilteredApp(Context context, String packageName){
        boolean isFiltered = false;
        if (mWhiteAppList != null && mWhiteAppList.contains(packageName)){
            isFiltered = false;
        }
        else if (mBlackAppList != null && mBlackAppList.contains(packageName)) {
            isFiltered = true;
        }else if (TextUtils.isEmpty(packageName) || packageName.startsWith(NUBIA_DEVELOP_APP_PACKAGE_NAME_PREFIX) ||
                packageName.startsWith(NUBIA_DEVELOP_APP_PACKAGE_NAME_PREFIX_2) ||
                packageName.startsWith(GOOGLE_DEVELOP_APP_PACKAGE_NAME_PREFIX) ||
                packageName.startsWith(REDMAGIC_DEVELOP_APP_PACKAGE_NAME_PREFIX) ||
                packageName.startsWith(REDMAGIC_DEVELOP_APP_PACKAGE_NAME_PREFIX_2)) {
            isFiltered = true;
        } else if(!PackageUtil.isAppCanClickToStart(context, packageName)) {
            ZLog.i("App can not click to start so be filtered and packageName = " + packageName);
            isFiltered = true;
        }
        return isFiltered;
    }

    public List<FileItem> getAllData(Context ctx, boolean justCount, boolean supportSecondPass) {
        // The result is cached in the static sAppsList (getAllDataExWechat keeps its own in
        // sAppsExWechatList), so whichever flags first run a full (not justCount) scan fill it.
        // Later calls return that same list whatever justCount or supportSecondPass they pass,
        // until clear() empties it.
        if(sAppsList == null || sAppsList.size() <= 0 ) {
            // Re-creates the list after clear() set it to null. An empty cached list also leads
            // into this branch, so a scan that found nothing runs again on the next call.
            if(sAppsList == null) {
                sAppsList = new ArrayList<FileItem>();
            }
            ZLog.i("ApplicationHelper", "getAllData containWechat:" + containWechat);
            PackageManager pm = ctx.getPackageManager();
            List<PackageInfo> packs = pm.getInstalledPackages(0);
            List<FileItem> tempAppsList = new ArrayList<>();

            // The stop flag is checked before each package, so clear() can end a long scan early.
            for (int i = 0; !sIsStopCalc.get() && i < packs.size(); i++) {
                PackageInfo p = packs.get(i);
                if (!isUserApp(p)) {
                    continue;
                }

                // Skips this app itself as well as filtered packages.
                if (p.packageName.equals(ctx.getPackageName()) || isFilteredApp(ctx, p.packageName)) {
                    continue;
                }

                AppFileItem app = new AppFileItem();
                // With justCount only the item count matters, so items stay blank. Such blank
                // items are returned but not kept as the cached list.
                if (!justCount) {
                    app.setType(4);
                    app.setPackageName(p.packageName);
                    app.setAppPackageName(p.packageName);
                    String name = p.applicationInfo.loadLabel(pm).toString();
                    app.setName(name);
                    app.setVersionName(p.versionName);
                    app.setVersionCode(p.versionCode);
                    app.setAppVersionCode(p.versionCode);
                    if (SystemShareStatus.getCurrentStatus() != 1) {
                        app.setIcon(p.applicationInfo.loadIcon(pm));
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // An item whose split APK names mention arm or x86 (e.g. config.arm64_v8a)
                        // is marked not transferable. splitNames needs API 26, and only this scan
                        // runs the check.
                        String[] splitNames = p.applicationInfo.splitNames;
                        if (splitNames != null) {
                            for (String tmp : splitNames) {
                                if (!TextUtils.isEmpty(tmp) && (tmp.contains("arm") || tmp.contains("x86"))) {
                                    app.setSupportTransfer(false);
                                    ZLog.i(p.packageName + " is app bundle , has support " + tmp + " , do not transfer.");
                                    break;
                                }
                            }
                        }
                    }

                    app.setPath(p.applicationInfo.sourceDir);
                    // With second pass the size is fixed at 1024, which skips the file read done
                    // otherwise.
                    if (supportSecondPass) {
                        app.setSize(1024L);
                    } else {
                        app.setSize(FileUtils.getSize(new File(app.getPath())));
                    }
                    // 32-bit is the negation of the 64-bit check, so any app the check doesn't
                    // report as 64-bit counts as 32-bit.
                    boolean is32Cpu = !CpuAbiUtils.appIs64CpuAbi(ctx, p.packageName, 0);
                    app.setBit32(is32Cpu);
                    app.setApp32Cpu(is32Cpu);
                }
                tempAppsList.add(app);
            }
            // Sorting happens before the stop check, so a stopped scan still returns an empty
            // list.
            CommonUtils.sortByPinyin(tempAppsList);

            // A partial list from an interrupted scan is discarded. Storing the empty list means
            // the next call rescans.
            if (sIsStopCalc.get()) {
                tempAppsList.clear();
            }
            if (justCount) {
                return tempAppsList;
            }
            // Only full scans replace the cache.
            sAppsList = tempAppsList;
        }
        return sAppsList;
    }

    public List<FileItem> getAllDataExWechat(Context ctx, boolean justCount) {
        return getAllDataExWechat(ctx, justCount, false);
    }
    public List<FileItem> getAllDataExWechat(Context ctx, boolean justCount, boolean supportSecondPass) {
        // Same caching rules as getAllData(ctx, justCount, supportSecondPass), but stored in
        // sAppsExWechatList, so the two caches fill independently.
        if(sAppsExWechatList == null || sAppsExWechatList.size() <= 0 ) {
            if(sAppsExWechatList == null) {
                sAppsExWechatList = new ArrayList<FileItem>();
            }
            ZLog.i("ApplicationHelper", "getAllDataExWechat containWechat:" + containWechat);
            PackageManager pm = ctx.getPackageManager();
            List<PackageInfo> packs = pm.getInstalledPackages(0);

            List<FileItem> tempAppsList = new ArrayList<>();

            for (int i = 0; !sIsStopCalc.get() && i < packs.size(); i++) {
                PackageInfo p = packs.get(i);

                if (!isUserApp(p)) {
                    continue;
                }

                if ((p.packageName.equals(ctx.getPackageName())) || isFilteredApp(ctx, p.packageName)) {
                    continue;
                }
                // Besides the shared filters, this scan drops the WECHAT_PACKAGE_NAME package. It
                // has no split-APK check, so its items keep their default transfer support.
                if (p.packageName.equals(WECHAT_PACKAGE_NAME)) {
                    continue;
                }

                AppFileItem app = new AppFileItem();
                if (!justCount) {
                    app.setType(4);
                    app.setPackageName(p.packageName);
                    app.setAppPackageName(p.packageName);
                    String name = p.applicationInfo.loadLabel(pm).toString();
                    app.setName(name);
                    app.setVersionName(p.versionName);
                    app.setVersionCode(p.versionCode);
                    app.setAppVersionCode(p.versionCode);
                    if (SystemShareStatus.getCurrentStatus() != 1) {
                        app.setIcon(p.applicationInfo.loadIcon(pm));
                    }
                    app.setPath(p.applicationInfo.sourceDir);
                    if (supportSecondPass) {
                        app.setSize(1024L);
                    } else {
                        app.setSize(FileUtils.getSize(new File(app.getPath())));
                    }
                    boolean is32Cpu = !CpuAbiUtils.appIs64CpuAbi(ctx, p.packageName, 0);
                    app.setBit32(is32Cpu);
                    app.setApp32Cpu(is32Cpu);
                }
                tempAppsList.add(app);
            }
            CommonUtils.sortByPinyin(tempAppsList);

            if (sIsStopCalc.get()) {
                tempAppsList.clear();
            }
            if (justCount) {
                return tempAppsList;
            }
            sAppsExWechatList = tempAppsList;
        }
        return sAppsExWechatList;
    }

    /**
     * Stores the caller's list by reference; clearSelectApps later empties that same list.
     */
    public static void setSelectApps(List<FileSelectItem> list) {
        sFlycowSelectApps = list;
    }

    public static boolean isLoadAppIcon() {
        return sIsLoadAppIcon;
    }

    public static void setIsLoadAppIcon(boolean isLoadAppIcon) {
        sIsLoadAppIcon = isLoadAppIcon;

    }
    public static List<FileSelectItem> getSelectApps() {
        return sFlycowSelectApps;
    }

    public static void setSecondPass(boolean secondPass) {
        sIsSecondPass = secondPass;
    }

    public static boolean isSecondPass() {
        return sIsSecondPass;
    }

    public static void setContainDataPass(boolean containDataPass) {
        sContainDataPass = containDataPass;
    }

    public static boolean isContainDataPass() {
        return sContainDataPass;
    }

    /**
     * Empties the list in place before dropping it, so anyone holding the list sees it empty too.
     * It also resets both second-pass flags but not sIsLoadAppIcon.
     */
    public static void clearSelectApps() {
        if(sFlycowSelectApps != null) {
            sFlycowSelectApps.clear();
            sFlycowSelectApps = null;
        }
        sIsSecondPass = false;
        sContainDataPass = false;
 
    }

    public static void clear() {
        // Raised first, so a scan running on another thread stops before the caches are dropped;
        // it stays raised until setIsStopCalc(false).
        sIsStopCalc.set(true);
        // The cached lists are emptied in place, so any list a caller got earlier from getAllData
        // or getAllDataExWechat is emptied as well, since it is the same object.
        if(sAppsList != null) {
            sAppsList.clear();
            sAppsList = null;
        }
        if(sAppsExWechatList != null) {
            sAppsExWechatList.clear();
            sAppsExWechatList = null;
        }
        sIsLoadAppIcon = false;

    }

    public static void setIsStopCalc(boolean isStop) {
        sIsStopCalc.set(isStop);
    }

    public boolean isSystemApp(PackageInfo pInfo) {
        return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }



    /**
     * 是否为系统更新过的应用
     * @param pInfo
     */
    public boolean isSystemUpdateApp(PackageInfo pInfo) {
        // The package in SOUTHPOLE_GAMECENTER_PACKAGE_NAME counts as system-updated whatever its
        // flags are, so isUserApp excludes it.
        return SOUTHPOLE_GAMECENTER_PACKAGE_NAME.equals(pInfo.packageName)
                || ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
    }

    public boolean isUserApp(PackageInfo pInfo) {
        // A user app has neither FLAG_SYSTEM nor FLAG_UPDATED_SYSTEM_APP and isn't the
        // special-cased package.
        return !isSystemApp(pInfo) && !isSystemUpdateApp(pInfo);
    }

    /**
     * Linear search that returns the first item with an equal package name, or null.
     */
    private AppFileItem findWithPackageName(List<AppFileItem> apps, String pkgName){
        for (AppFileItem item : apps){
            if (item.getPackageName().equals(pkgName)){
                return item;
            }
        }
        return null;
    }

    /**
     * Returns 2 when local is newer, 1 when it is older and 0 when they are equal; e.g. local 7
     * against remote 9 gives 1.
     */
    public int compareVersionCode(AppFileItem local, AppFileItem remote){
        return local.getAppVersionCode() > remote.getAppVersionCode() ? 2 :
                (local.getAppVersionCode() < remote.getAppVersionCode()? 1: 0);
    }

    /**
     * 从安装包中获取AppFileItem信息
     *
     * @param filePath 安装包的全路径
     */
    public static AppFileItem getAppInfoFromApk(PackageManager pm, String filePath) {
        // This is null when the archive can't be parsed, and the method then returns null.
        PackageInfo p = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        ZLog.i(filePath + " getPackageArchiveInfo ->" + p);
        AppFileItem item = null;
        if (p != null) {
            item = new AppFileItem();
            ApplicationInfo appInfo = p.applicationInfo;
            // Archive info has no install location, so both source dirs are pointed at the file
            // for loadLabel and loadIcon to read its resources.
            appInfo.sourceDir = filePath;
            appInfo.publicSourceDir = filePath;
            item.setType(4);
            item.setPackageName(appInfo.packageName);
            String name = appInfo.loadLabel(pm).toString();
            item.setName(name);
            item.setVersionName(p.versionName);
            item.setVersionCode(p.versionCode);
            item.setIcon(appInfo.loadIcon(pm));
            item.setPath(filePath);
            // Compares the archive's version with the installed one; see getCompareCode.
            item.setVersionCompareCode(getCompareCode(pm, appInfo.packageName, item.getVersionCode()));
        }
        return item;

    }

    /**
     * Codes are seen from the passed version's side: 3 when the package is not installed, 2 when
     * the passed version is newer, 1 when the installed one is newer and 0 when equal. This
     * matches compareVersionCode with the passed version as local. E.g. installed 5 and archive 7
     * give 2.
     */
    public static int getCompareCode(PackageManager pm, String packageName, int versionCode) {
        PackageInfo localApp = getPackgeInfo(pm, packageName);
        int compareCode = 3;
        if (localApp != null) {
            if (localApp.versionCode > versionCode) {
                compareCode = 1;
            } else if (localApp.versionCode < versionCode) {
                compareCode = 2;
            } else {
                compareCode = 0;
            }
        }
        return compareCode;
    }

    /**
     * 获取二次对传的应用信息
     *
     * @param pm          {PackageManager}
     * @param packageName 包名
     */
    public static SecondPassAppItem getAppSecondPassInfo(PackageManager pm, String packageName) {
        // Rejects a null manager or a null or empty package name up front.
        if (pm == null || packageName == null || "".equalsIgnoreCase(packageName)) {
            throw new RuntimeException("PackageManager or Package Name is not null.");
        }
        // Stays null, and is returned as null, when the package isn't installed.
        SecondPassAppItem item = null;
        PackageInfo pi;
        try {
            // 获取安装包的基本信息
            pi = pm.getPackageInfo(packageName, 8192);
            ApplicationInfo ai = pi.applicationInfo;
            item = new SecondPassAppItem();
            // 获取应用的名称
            item.setAppName(ai.loadLabel(pm).toString());
            // 获取应用安装包的大小
            item.setFileSize(FileUtils.getSize(ai.sourceDir));
            // 获取应用的图标，并进行转BASE64
            Bitmap bmicon = drawableToBitmap(ai.loadIcon(pm));
            String iconString = AndroidUtil.bitmapToBase64(bmicon);
            item.setIconString(iconString);
            // The icon is sent only as a Base64 string, so no icon path is set.
            item.setIconPath(null);
            item.setVersionCode(pi.versionCode);
            item.setVersionName(pi.versionName);
            item.setPackageName(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return item;
    }

    private static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without an intrinsic
        // size, and createBitmap rejects sizes below 1, so both are clamped; e.g. -1 by -1 becomes
        // a 1 by 1 bitmap.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Bounds default to empty, so without this the drawable would paint nothing onto the
        // bitmap.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static boolean isAppInstalled(PackageManager pm, String packageName, int versionCode) {
        boolean isInstalled = false;
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(packageName, 0);
            // True only for an exact version match; a missing package ends in the catch and leaves
            // it false.
            if (pi != null && pi.versionCode == versionCode) {
                isInstalled = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return isInstalled;

    }

    // 根据packageName，获取安装包的版本信息。
    public static PackageInfo getPackgeInfo(PackageManager pm, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException exception) {
            // Packages that aren't installed are logged and give null, which getCompareCode turns
            // into 3.
            ZLog.i("getPackageInfo error:" + exception);
        }
        return packageInfo;
    }

    /**
     * 下载文件夹下是否有需要安装的apk文件
     */
    public static boolean hasUninstalledApp() {
        boolean flag = false;
        String path = FileManager.getTypeDirPath(4);
        File file = new File(path);
        // Any entry in the folder counts, whether a file or a subfolder.
        if (file.isDirectory()) {
            // 有文件
            if (file.list().length > 0) {
                flag = true;
            }
        } else {
            ZLog.i("There are no apps need install");
        }
        return flag;

    }

    public static boolean hasUninstallAppExWechat() {
        boolean flag = false;
        String path = FileManager.getTypeDirPath(4);
        File file = new File(path);
        if (file.isDirectory()) {
            // 有文件
            if (file.list().length > 1) {
                flag = true;
            }
        }
        return flag;
    }

    public static int uninstallAppCount() {
        String path = FileManager.getTypeDirPath(4);
        File file = new File(path);
        if (file.isDirectory()) {
            // Counts every entry in the folder, including subfolders.
            return file.list().length;
        } else {
            return 0;
        }
    }

    public List<FileItem> getAllApkFiles(Context ctx) {
        List<FileItem> apkFiles = new ArrayList<>();
        Uri uri = MediaStore.Files.getContentUri("external");

        // Selects only media-store rows with a nonzero size whose path matches LIKE '%.apk', that
        // is, ends in .apk.
        String selection = "(_size > 0)AND (_data like '%.apk')";
        Cursor cursor = ctx.getContentResolver().query(uri, null, selection, null, null);
        ctx.getPackageManager();
        // A null cursor or an empty result gives an empty list.
        if (cursor != null && cursor.moveToFirst()) {

            while (!cursor.isAfterLast()) {
                AppFileItem item = new AppFileItem();
                item.setType(4);
                item.setId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)));
                item.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)));
                String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.TITLE));
                item.setName(title);
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                // Rows whose file is gone are logged and skipped.
                File file = new File(path);
                if (file != null && file.exists()) {
                    // Stored in seconds; e.g. 12345 ms becomes 12.
                    item.setModifiedTime(file.lastModified() / 1000);

                    item.setIcon(PackageUtil.getApkIcon(ctx, path));
                    try {
                        // The stored path is URL-encoded, e.g. /x/a b.apk becomes %2Fx%2Fa+b.apk,
                        // while the icon above was read with the raw path. If encoding fails, the
                        // raw path is kept.
                        path = URLEncoder.encode(path, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    item.setPath(path);
                    apkFiles.add(item);
                } else {
                    ZLog.i("ApplicationHelper", "apk file not exist");
                }
                cursor.moveToNext();
            }
        }
        // Closed whether or not any rows were read.
        if (cursor != null) {
            cursor.close();
        }
        CommonUtils.sortByPinyin(apkFiles);
        return apkFiles;
    }


    public static ShareTypeList getApkShareTypeList() {
        return sApkShareTypeList;
    }

    public static void setApkShareTypeList(ShareTypeList apkShareTypeList) {
        sApkShareTypeList = apkShareTypeList;
    }

    public static void clearApkShareTypeList() {
        if (sApkShareTypeList != null) {
            // Empties the type map in place before dropping the reference, so other holders of the
            // list see the map emptied.
            sApkShareTypeList.getTypeMap().clear();
            sApkShareTypeList = null;
        }
    }
}
