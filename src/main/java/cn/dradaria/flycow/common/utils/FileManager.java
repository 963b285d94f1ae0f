/*
 * Builds the storage paths used for backups (SMS, call log, contacts and per-app data archives)
 * under one base folder, and removes old backup files. Several path getters also create the
 * missing directory and an empty file as a side effect, so asking for a path can change the disk.
 * The integer type codes are shared between methods: 1, 2 and 5 select SMS, call log and contacts
 * in getBackupFile, and 11 to 18 link getSubTypeByFilePath to getAppDataFilePath.
 */
package cn.dradaria.flycow.common.utils;

import android.content.Context;
import android.os.Environment;

import cn.dradaria.flycow.common.model.FileItem;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class FileManager {

	
	/**
	 * An emulated external storage gives "<external>/flycow"; otherwise the app's internal files
	 * directory is used.
	 */
	public static String getBasePath(Context mContext){
		
		if (Environment.isExternalStorageEmulated()) {
			return Environment.getExternalStorageDirectory()+"/flycow";
		}else{
			return mContext.getApplicationContext().getFilesDir().getAbsolutePath();
		}
	}
	
	/**
	 * get target directory
	 * @param type of file
	 * @return directory path
	 */
	public static String getTypeDirPath(int type) {
		String envDirType = null;
		// Codes 31, 32 and 33 map to the public Pictures, Music and Movies directories; codes 4
		// and 30 give "<external>/flycow/apps", and any other code, such as 7, gives
		// "<external>/flycow". Unlike getBasePath, this never falls back to internal storage.
		switch(type) {
		case 31:
			envDirType = Environment.DIRECTORY_PICTURES;
			break;
		case 32:
			envDirType = Environment.DIRECTORY_MUSIC;
			break;
		case 33:
			envDirType = Environment.DIRECTORY_MOVIES;
			break;
		default:
			break;
		}
		
		if (envDirType != null) {
			return Environment.getExternalStoragePublicDirectory(envDirType).getAbsolutePath();
		}
		if (type == 4 || type == 30) {
			return Environment.getExternalStorageDirectory() + "/flycow/apps";
		}
		return Environment.getExternalStorageDirectory() + "/flycow";
	}

	public boolean createSDDirectory() {
		return false;
	}
	
	public boolean createMediaDirectory() {
		return false;
	}
	
	public boolean createContactDirectory() {
		return false;
	}
	
	public boolean createAppDirectory() {
		return false;
	}
	
	public boolean createInernalSDDirectory() {
		return false;
	}
	
	public boolean createOutSDDirectory() {
		return false;
	}
	
	public boolean createAllDirectory() {
		return false;
	}
	
    public static String getOtgStoragePath() {
        return null;
    }
    
    public static void cleanCachedFiles(Context ctx) {
        //delete all the files that pulled before
    	renameAppdir();
    	FileUtils.deleteFile(FileManager.getSmsFilePath(ctx));
        FileUtils.deleteFile(FileManager.getCallLogFilePath(ctx));
        FileUtils.deleteFile(FileManager.getContactFilePath(ctx));
        FileUtils.deleteFile(FileManager.getAppDataFilePath(ctx, 11));
        FileUtils.deleteFile(FileManager.getAppDataFilePath(ctx, 12));
        FileUtils.deleteFile(FileManager.getAppDataFilePath(ctx, 13));
        FileUtils.deleteFile(FileManager.getAppDataFilePath(ctx, 14));
        FileUtils.deleteFile(FileManager.getAppDataFilePath(ctx, 15));
        FileUtils.deleteFile(FileManager.getAppDataFilePath(ctx, 16));
        FileUtils.deleteFile(FileManager.getAppDataFilePath(ctx, 17));
        FileUtils.deleteFile(FileManager.getAppDataFilePath(ctx, 18));
    }
    
    //if cach appdir existed before, rename cachedapk dir
    private static void renameAppdir(){
    	// Code 4 resolves to the "flycow/apps" folder. An existing directory with no entries, or
    	// one whose listing is null, is left alone; an existing non-directory still goes on to the
    	// move.
    	File appDir = new File(FileManager.getTypeDirPath(4));
    	File[] appFiles;
    	if (appDir.exists()) {
    		if (appDir.isDirectory()) {
    			//nothing to move from an empty dir
    			appFiles = appDir.listFiles();
    			if (appFiles == null || appFiles.length == 0) {
					return;
				}
			}
    		
    		//move the app dir into a cache dir named by the current time
    		Date curentTime = new Date();
    		
    		// The apps path has no trailing slash, so this joins to "<external>/flycow/appscache/"
    		// followed by the current time's default string, which contains spaces and colons.
    		String	cacheAppStr = FileManager.getTypeDirPath(4)+"cache/" + curentTime.toString();
			File cacheAppDir = new File(cacheAppStr);
			// The move runs only if mkdirs reports that it created the folder; afterwards an empty
			// apps folder is recreated in the old place.
			if (cacheAppDir.mkdirs()) {
				FileUtils.move(appDir, cacheAppDir);
				appDir.mkdirs();
			}
		}
    }

	public static String getContactFilePath(Context mContext) {
		String path = getBasePath(mContext)+"/contact";
		// Unlike getRawContactFilePath, this also makes sure the contact folder and an empty
		// contact.vcf exist.
		String contactPath = getRawContactFilePath(mContext);
		createFile(path,

				contactPath);
		return contactPath;
	}

	public static String getRawContactFilePath(Context mContext) {
		String path = getBasePath(mContext)+"/contact";
		String contactPath = path+"/contact.vcf";
		ZLog.d("contact path:"+contactPath);
		return contactPath;
	}

	public static String getMediaFilePath(FileItem file){

		String path = "";
		if (file != null && file.getPath() != null) {
			path = file.getPath();
			// The parent is everything before the last "/", so the path must contain a slash; a
			// null item or null path gives "".
			File cacheFile = new File(path.substring(0, path.lastIndexOf("/")));

			if (!cacheFile.exists() || !cacheFile.isDirectory()) {
				cacheFile.mkdirs();
			}

		}

		return path;


	}

	public static String getCallLogFilePath(Context mContext) {

		ZLog.d("callLogpath:"+getBasePath(mContext)+"/calllog/calllog.db");
		// No file is created here, so isExistCallLog can report whether a call-log database is
		// really present.
		return getBasePath(mContext)+"/calllog/calllog.db";
	}

	public static boolean	isExistCallLog(Context mContext) {
		File file = new File(getCallLogFilePath(mContext));

		return file.exists();
	}

	public static File getContactFile(Context mContext) {
		File file =new File(getContactFilePath(mContext));

		return file;

	}

	public static File getSmsFile(Context mContext) {
		File file =new File(getSmsFilePath(mContext));
		return file;

	}

	public static String getSmsFilePath(Context mContext) {

		String path = getBasePath(mContext)+"/sms";
		String smsPath = path+"/sms.xml";
		ZLog.d("sms path:"+path);
		createFile(path, smsPath);
		return smsPath;
	}

    public static boolean hasCachedFile(Context context, int type) {
        // For types 1 and 5 the lookup creates an empty file first; any type other than 1, 2 and 5
        // passes a null path.
        String path = getBackupFile(context, type);
        return FileUtils.exists(path);
    }


    public static String getBackupFile(Context context, int type) {
        String path = null;
        switch(type) {
            case 1: {
                path = getSmsFilePath(context);
                break;
            }
            case 5:
                path = getContactFilePath(context);
                break;
            case 2:
                path = getCallLogFilePath(context);
                break;
            default:
                break;
        }
        return path;
    }
	/**
	 * Creates the directories and then an empty file if missing; the second argument is also used
	 * for the SMS file. An IOException is printed and not rethrown.
	 */
	private static void createFile(String path ,String contactPath) {
		if (!new File(path).exists()) {

			new File(path).mkdirs();
		}

		File vcf = new File(contactPath);
		if (!vcf.exists()) {
			try {
				vcf.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	 public static boolean checkURL(String dirURL){

		 // True only for a non-empty path that does not exist yet; an empty string gives false.
		 boolean dateJudge =false;

		 if (!dirURL.isEmpty()){
			 File dir = new File(dirURL);
			 if (!dir.exists()){
				 dateJudge=true;
			 }
		 }
		 return dateJudge;
	 }
	
	public static void clearCache() {

	}
	


	public static String getAppFilePath() {
		return null;
	}
	
	//change to the path that CService can recognise
	public static String changeToCServicePath(String srcPath) {
		String oldStoragePath = Environment.getExternalStorageDirectory().getPath();
		String actualStoragePath = System.getenv("EXTERNAL_STORAGE");
		String destPath = srcPath;
		if (srcPath.startsWith(oldStoragePath)) {
			// The external storage prefix is swapped for the EXTERNAL_STORAGE value; replaceFirst
			// treats the old prefix as a regular expression. Paths outside that prefix are
			// returned unchanged.
			destPath = srcPath.replaceFirst(oldStoragePath, actualStoragePath);
		}
		return destPath;
	}

    public static int getSubTypeByFilePath(String filePath){
		int subType = 0;
		// The checks run in this order and the first match wins, so a path holding both a package
		// name and "wifi" gets the package's code; no match gives 0. For example,
		// ".../zip/com.android.settings.zip" gives 16.
		if(filePath.contains("cn.dradaria.notepad.preset")){
			subType = 11;
		}else if(filePath.contains(SysAppUtil.getPackageDeskclock())){
			subType = 12;
		}else if(filePath.contains("cn.dradaria.calendar.preset")){
			subType = 13;
		}else if(filePath.contains("cn.dradaria.browser")){
			subType = 14;
		}else if(filePath.contains(SysAppUtil.getPackageLauncher())){
			subType = 15;
		}else if(filePath.contains("com.android.settings")){
			subType = 16;
		}else if(filePath.contains("cn.dradaria.security2")){
			subType = 17;
		}else if(filePath.contains("wifi")){
			subType = 18;
		}
        return subType;
    }

	public static String getAppDataFilePath(Context mContext, int subType){
		String path = "";
		// Codes 11 to 17 name a zip under "<base>/zip" after the package; 18 points to
		// "<base>/appdata/wifi/wifi.xml"; any other code returns "".
		switch(subType){
			case 11:
				path = getBasePath(mContext) + "/zip/cn.dradaria.notepad.preset.zip";
				break;
			case 12:
				path = getBasePath(mContext) + "/zip/" + SysAppUtil.getPackageDeskclock() + ".zip";
				break;
			case 13:
				path = getBasePath(mContext) + "/zip/cn.dradaria.calendar.preset.zip";
				break;
			case 14:
				path = getBasePath(mContext) + "/zip/cn.dradaria.browser.zip";
				break;
			case 15:
				path = getBasePath(mContext) + "/zip/" + SysAppUtil.getPackageLauncher() + ".zip";
				break;
			case 16:
				path = getBasePath(mContext) + "/zip/com.android.settings.zip";
				break;
			case 17:
				path = getBasePath(mContext) + "/zip/cn.dradaria.security2.zip";
				break;
			case 18:
				path = getBasePath(mContext) + "/appdata/wifi/wifi.xml";
				break;
			default:
				break;
		}
		ZLog.d("app path:"+path);
		return path;
	}
}
