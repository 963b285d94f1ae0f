/*
 * Builds storage paths for backup data (contacts, SMS, call log and media files) and creates their
 * folders or files where needed. It also saves and restores a DownloadTaskQueue as UTF-8 JSON in
 * the app's private files folder, using the same taskqueue.txt name in both directions.
 */
package cn.dradaria.flycow.utils;

import android.content.Context;
import android.os.Environment;

import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.controller.client.DownloadTaskQueue;
import cn.dradaria.flycow.common.model.FileItem;

import com.alibaba.fastjson.JSON;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class FileManager {
	
	public boolean createSDDirectory(){
		return false;
	}
	
	public boolean createMediaDirectory(){
		return false;
	}
	public boolean createContactDirectory(){
		return false;
	}
	
	public boolean createAppDirectory(){
		return false;
	}

	public boolean createInernalSDDirectory(){
		return false;
	}

	public boolean createOutSDDirectory(){
		return false;
	}

	public boolean createAllDirectory(){
		return false;
	}

	public static String getOtgStoragePath(){
		return null;
	}
	
	public static void clearCache() {
		
	}
	
	public static String getBasePath(Context mContext) {
		// With emulated external storage the base is a fixed subfolder of external storage.
		// Otherwise it falls back to the app's private files folder.
		if (Environment.isExternalStorageEmulated()) {
			return Environment.getExternalStorageDirectory() + "/flycow";
		} else {
			return mContext.getApplicationContext().getFilesDir().getAbsolutePath();
		}
	}

	/**
	 * Types 31, 32 and 33 map to the public Pictures, Music and Movies folders, and type 4 maps to
	 * an apps subfolder. Any other type gets the external base folder. Unlike getBasePath, this
	 * never falls back to internal storage.
	 */
	public static String getTypeDirPath(int type) {

		String dirType = null;

		switch (type) {
		case 31:
			dirType = Environment.DIRECTORY_PICTURES;
			break;
		case 32:
			dirType = Environment.DIRECTORY_MUSIC;
			break;
		case 33:
			dirType = Environment.DIRECTORY_MOVIES;
			break;
		}

		if (dirType != null) {
			return Environment.getExternalStoragePublicDirectory(dirType).getAbsolutePath();
		}

		if (type == 4) {
			return Environment.getExternalStorageDirectory() + "/flycow/apps";
		}

		return Environment.getExternalStorageDirectory() + "/flycow";
	}

	public static String getContactFilePath(Context mContext) {
		String basePath = getBasePath(mContext);
		String contactPath = basePath + "/contact";
		String fileName = contactPath + "/contact.vcf";
		ZLog.d("contact path:" + fileName);
		// Getting this path also creates the folder and an empty contact file, so callers can open
		// it for writing straight away.
		createFile(contactPath, fileName);
		return fileName;
	}



	public static String getMediaFilePath(FileItem item) {
		String path = "";

		if (item != null && item.getPath() != null) {
			path = item.getPath();
		}else{
			return path;
		}

		// make sure the parent directory exists
		File f = new File(path.substring(0,path.lastIndexOf("/")));
		if(!f.exists() || !f.isDirectory()){
			f.mkdirs();
		}
		return path;
	}

	public static String getCallLogFilePath(Context mContext) {
		String basePath = getBasePath(mContext);
		String callLogPath = basePath + "/calllog";
		String fileName = callLogPath + "/calllog.db";
		ZLog.i("callLogpath:" + fileName);
		// Unlike the contact and SMS paths, nothing is created here, which is what gives
		// isExistCallLog a meaningful answer.
		return 	fileName;
	}
	public static boolean isExistCallLog(Context mContext){
		File file = new File(getCallLogFilePath(mContext));
		return file.exists();
	}
	public static File getContactFile(Context mContext) {
		File file = new File(getContactFilePath(mContext));
		return file;
	}

	public static File getSmsFile(Context mContext) {
		File file = new File(getSmsFilePath(mContext));
		return file;
	}

	public static String getSmsFilePath(Context mContext) {
		String basePath = getBasePath(mContext);
		String smsPath = basePath + "/sms";
		String fileName = smsPath + "/sms.xml";
		ZLog.d("sms path:" + smsPath);
		createFile(smsPath, fileName);
		return fileName;
	}

	/**
	 * Type 1 is SMS, 5 is contacts and 2 is call log. Any other type returns null. The SMS and
	 * contact cases also create their empty files as a side effect.
	 */
	public static String getBackupFile(Context context, int type){
		String path = null;
		switch(type){
			case 1:
				path = getSmsFilePath(context);
				break;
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


	public static String getAppFilePath() {
		return null;
	}

	private static void createFile(String path, String fileName) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		file = new File(fileName);
		if (!file.exists()) {
			// A failed creation is only printed, so the caller still receives the file name even
			// if no file exists.
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	public static boolean checkURL(String weburl) {
		boolean available = false;
		// Returns true only for a non-empty path that names no existing file. A null path throws.
		if (!weburl.isEmpty()) {
			File file = new File(weburl);
			available = !(file.exists());
		}
		return available;
	}

	/**
	 * 缓存任务队列到保存本地
	 * @param context
	 * @param mTaskQueue
	 */
	public static void commitTaskQueue(Context context, DownloadTaskQueue mTaskQueue) {
		if(context == null)
			return;
		String filePath = context.getFilesDir().getAbsolutePath() + "/taskqueue.txt";
		String queue = JSON.toJSONString(mTaskQueue);
		File fileQueue = new File(filePath);
		// The old file is deleted before writing. Write errors are printed and swallowed, so a
		// failed save can leave no queue file at all.
		if(fileQueue.exists()) {
			fileQueue.delete();
		}
		OutputStream os = null;
		try {
			os = new BufferedOutputStream(new FileOutputStream(fileQueue));
			os.write(queue.getBytes("UTF-8"));
			os.flush();
		} catch(UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			if(os != null) {
				try {
					os.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从本地取出下载任务列表
	 * @param context
	 * @return
	 */
	public static DownloadTaskQueue getTaskQueue(Context context) {
		String filePath = context.getFilesDir().getAbsolutePath() + "/taskqueue.txt";
		File fileQueue = new File(filePath);
		if(!fileQueue.exists()) {
			return null;
		}
		FileInputStream is = null;
		try {
			is = new FileInputStream(fileQueue);
			// The whole file is read in one go into a buffer sized by available(). A read error
			// returns null, the same as a missing file.
			byte[] b = new byte[is.available()];
			is.read(b);
			String qString = new String(b, "UTF-8");
			return JSON.parseObject(qString, DownloadTaskQueue.class);
		} catch(IOException e) {
			e.printStackTrace();
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
	
}
