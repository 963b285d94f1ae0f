/*
 * Builds a one-entry app list for the package named by `WECHAT_NAME` and caches it in the static
 * `sAppsList`. The entry's size adds the APK file to the app's private data total and the
 * media-store total for its SD folder. Calling `getAllData(ctx)` with `setCheckRemoteApps(true)`
 * also marks the entry against a remote app list supplied through `setCompareApps`. Static helpers
 * read version data from APK files and installed packages. `clear()` sets the stop flag and
 * empties the cache, so the next call rebuilds it.
 */
package cn.dradaria.flycow.db;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.FileManager;
import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.AppFileItem;
import cn.dradaria.flycow.ui.AppDataTransferControl;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class WechatHelper implements DataHelper {

	/**
	 * Static cache. Once it holds the entry, later calls return this same list object without
	 * querying again until `clear()` empties it.
	 */
	private static List<FileItem> sAppsList = new ArrayList<FileItem>();
	private static AtomicBoolean sIsStopCalc = new AtomicBoolean();
	List<AppFileItem> mRemoteApps;
	boolean checkRemoteApps = false;

	private final String WECHAT_NAME = "com.tencent.mm";
	private final String WECHAT_DATA_PATH = "/data/data/com.tencent.mm";
	private final String WECHAT_SDCARD_PATH = "/sdcard/tencent/MicroMsg";
	/**
	 * These two sizes are filled in by the first build of the cache and are not updated by later
	 * cached calls.
	 */
	private long maxWechatData;
	private long maxWechatSd;
	
	
	public WechatHelper() {
		
	}
	public void setMaxWechatDataSize(long max){
		maxWechatData = max;
	}
	public long getMaxWechatDataSize() {
		return maxWechatData;
	}
	
	public void setMaxWechatSdSize(long max){
		maxWechatSd = max;
	}
	public long getMaxWechatSdSize() {
		return maxWechatSd;
	}

	@Override
	public void importData(FileItem fileItem) {
	}

	@Override
	public void exportData() {
	}


	public void setCompareApps(List<AppFileItem> apps) {
		mRemoteApps = apps;
	}

	public void setCheckRemoteApps(boolean check) {
		checkRemoteApps = check;
	}
	@Override
	public int dataCountToExport(Context ctx) {
		// The count is 0 when the package is missing or the build was cancelled, and 1 otherwise.
		List<FileItem> apps = getAllData(ctx, true);
		return apps.size();
	}
	public List<FileItem> getAllData(Context ctx, boolean justCount) {
		// The flag is reset first, so an earlier `clear()` does not block a new build, while a
		// `clear()` during this build still empties the result.
		sIsStopCalc.set(false);

		if (sAppsList == null || sAppsList.size() <= 0) {

			if (sAppsList == null) {
				sAppsList = new ArrayList<FileItem>();
			}

			PackageManager pm = ctx.getPackageManager();
			try {
				// The sizes are stored before the package lookup, so they are set even when the
				// package is not installed.
				long wechatDataSize = AppDataTransferControl.getInstance().getSendAppDataTotalSize(WECHAT_DATA_PATH);
				long wechatSdSize = AppDataTransferControl.getInstance().queryFilesFromMediaStore(ctx, "/tencent/MicroMsg");
				setMaxWechatDataSize(wechatDataSize);
				setMaxWechatSdSize(wechatSdSize);
				long dataSize = wechatDataSize + wechatSdSize; 
				ZLog.i("wechat dataSize: "+dataSize+ " wechatDataSize :"+ wechatDataSize + " wechatSdSize :"+ wechatSdSize);

				// Throws `NameNotFoundException` when the package is not installed; the catch
				// leaves the list empty.
				PackageInfo info = pm.getPackageInfo(WECHAT_NAME, 0);
				AppFileItem app = new AppFileItem();
				app.setType(30);

				app.setPackageName(info.packageName);
				app.setAppPackageName(info.packageName);

				app.setName(info.applicationInfo.loadLabel(pm).toString());
				app.setVersionName(info.versionName);
				app.setVersionCode(info.versionCode);
				app.setAppVersionCode(info.versionCode);
				app.setIcon(info.applicationInfo.loadIcon(pm));
				app.setPath(info.applicationInfo.sourceDir);
				// Example: a 150,000,000-byte APK, 300,000,000 bytes of data and 50,000,000 bytes
				// on the SD card give a size of 500,000,000.
				app.setSize(FileUtils.getSize(new File(app.getPath())) + dataSize);

				sAppsList.add(app);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 取消时清空应用列表，返回一个空数据
			if (sIsStopCalc.get()) {
				sAppsList.clear();
			}
		}
		return sAppsList;
	}

	/**
	 * 判断是否是系统应用
	 * 
	 * @param pInfo PackageInfo
	 * @return true:系统应用 false：非系统应用
	 */
	public boolean isSystemApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
	}

	/**
	 * 判断是否是系统更新的应用
	 * 
	 * @param pInfo PackageInfo
	 * @return true:安装在手机内存中的系统更新应用 false:非系统更新应用
	 */
	public boolean isSystemUpdateApp(PackageInfo pInfo) {
		return ((pInfo.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
	}

	/**
	 * 判断是否是用户应用
	 * 
	 * @param pInfo PackageInfo
	 * @return true:用户应用 false:非用户应用
	 */
	public boolean isUserApp(PackageInfo pInfo) {
		// True only when neither flag is set, so an updated system app is not counted as a user
		// app.
		return (!isSystemApp(pInfo) && !isSystemUpdateApp(pInfo));
	}

	@Override
	public int dataCountToImport() {
		return 0;
	}


	@Override
	public List<FileItem> getAllData(Context ctx) {
		// Precondition: when checking is on, `setCompareApps` must be called first, or this
		// throws.
		if (checkRemoteApps && mRemoteApps == null) {
			throw new RuntimeException("[flycow]remote apps list not has obtined;");
		}

		List<FileItem> apps = getAllData(ctx, false);
		if (mRemoteApps != null && checkRemoteApps) {
			for (FileItem fi : apps) {
				AppFileItem app = (AppFileItem) fi;
				AppFileItem remoteApp = findWithPackageName(mRemoteApps, app.getPackageName());
				if (null != remoteApp) {
					// The code is written onto the cached static entry, so it remains until
					// `clear()` or a later compare overwrites it.
					app.setVersionCompareCode(comparator.compare(app, remoteApp));
				} else {
					// 3: not installed on the remote device
					app.setVersionCompareCode(3);
				}
			}
		}
		return apps;
	}

	/**
	 * Linear scan that returns the first app with an equal package name, or null.
	 */
	private AppFileItem findWithPackageName(List<AppFileItem> apps, String pkgName) {

		for (AppFileItem app : apps) {
			if (app.getPackageName().equals(pkgName)) {
				return app;
			}
		}
		return null;
	}

	public static AppFileItem getAppInfoFromApk(PackageManager pm, String filePath) {
		PackageInfo p = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
		if (p != null) {
			AppFileItem item = new AppFileItem();
			final ApplicationInfo appInfo = p.applicationInfo;
			// Points both source paths at the archive, so `loadLabel` and `loadIcon` read
			// resources from the APK file instead of an installed copy.
			appInfo.sourceDir = filePath;
			appInfo.publicSourceDir = filePath;

			item.setType(30);
			item.setPackageName(appInfo.packageName);
			item.setName(appInfo.loadLabel(pm).toString());
			item.setVersionName(p.versionName);
			item.setVersionCode(p.versionCode);

			item.setIcon(appInfo.loadIcon(pm));
			item.setPath(filePath);

			PackageInfo localApp = getPackgeInfo(pm, appInfo.packageName);
			if (null != localApp) {
				// 1: local newer, 2: local older, 0: equal
				int compareCode;
				// Example: installed version 20 against an APK at 18 gives 1. When the package is
				// not installed, no compare code is set.
				if (localApp.versionCode > item.getVersionCode()) {
					compareCode = 1;
				} else if (localApp.versionCode < item.getVersionCode()) {
					compareCode = 2;
				} else {
					compareCode = 0;
				}
				item.setVersionCompareCode(compareCode);
			}
			return item;
		}
		return null;
	}

	/**
	 * True only for an exact version match; a missing package returns false.
	 */
	public static boolean isAppInstalled(PackageManager pm, String packageName, int versionCode) {

		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			if (pi != null && pi.versionCode == versionCode) {
				return true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}

		return false;
	}

	/**
	 * Returns null when the package is not installed.
	 */
	public static PackageInfo getPackgeInfo(PackageManager pm, String packageName) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return packageInfo;
	}

	/**
	 * True when the directory exists and holds at least one entry of any kind.
	 */
	public static boolean hasUninstalledApp() {
		String appPath = FileManager.getTypeDirPath(4);
		File file = new File(appPath);
		if (file.isDirectory() && file.list().length > 0) {
			return true;
		}

		return false;
	}

	public static void clear() {
		sIsStopCalc.set(true);
		if (sAppsList != null) {
			sAppsList.clear();
		}
	}

	/**
	 * Results are status codes that match `getAppInfoFromApk`, not a sign-based order. Remote
	 * newer gives a positive 2, so this comparator is not used for sorting here.
	 */
	Comparator<AppFileItem> comparator = new Comparator<AppFileItem>() {

		@Override
		public int compare(AppFileItem localApp, AppFileItem remoteApp) {

			int result = 0;
			if (localApp.getVersionCode() > remoteApp.getVersionCode()) {
				result = 1;
			} else if (localApp.getVersionCode() < remoteApp.getVersionCode()) {
				result = 2;
			} else {
				result = 0;
			}
			return result;
		}
	};

}
