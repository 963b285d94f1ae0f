package cn.dradaria.flycow.controller.client;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;

import cn.dradaria.flycow.common.utils.FileUtils;
import cn.dradaria.flycow.common.utils.ZLog;

import com.alibaba.fastjson.JSON;

import java.io.File;

/**
 * Base class for objects saved as JSON. Writes run on a worker thread that each instance owns, one
 * at a time, in the order they were posted.
 */
public class ConfigFile {
    String jsonStr;
    String filePath;
    boolean isCanceled = false;
    Handler mHandler;
    Runnable doSyncRunnable = new Runnable() {
		@Override
		public void run() {
			// Drops any copies of this runnable still in the queue. For example, three syncToDisk
			// calls before the worker runs end in a single write of the third snapshot.
			mHandler.removeCallbacks(doSyncRunnable);
			FileUtils.createAndWriteFile(filePath, jsonStr);
		}
    };

    public ConfigFile() {
        HandlerThread h = new HandlerThread("sync-worker");
        h.start();
        mHandler = new Handler(h.getLooper());
    }

    /**
     * Returns null when the file is missing or cannot be parsed. A file that cannot be parsed is
     * copied under the same name to a flycow folder on external storage.
     */
    public static <T> T loadFromDisk(Context ctx, Class<T> clazz) {
        String filePath = genFilePath(ctx, clazz);
        T r = null;
        if (FileUtils.exists(filePath)) {
            String jsonStr = FileUtils.readFile(filePath);
            try {
                r = JSON.parseObject(jsonStr, clazz);
            } catch (Exception e) {
            	e.printStackTrace();
            	ZLog.e("Json parse exception and jsonStr = " + jsonStr);
                try {
                    File source = new File(filePath);
                    File dir = new File(Environment.getExternalStorageDirectory(), "flycow");
                    dir.mkdirs();
                    File target = new File(dir, clazz.getSimpleName().toLowerCase() + ".json");
                    FileUtils.copy(source, target);
                    ZLog.e("copy error json to SD:" + target);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return r;
    }

    public void syncToDisk(final Context ctx) {
        ZLog.d("syncdisk","isCanceled :"+isCanceled);
        // After clearPenddingSync has run, this instance schedules no more writes.
        if (isCanceled) {
            return;
        }
        try {
        	// The snapshot is taken on the calling thread, so field changes made afterwards do not
        	// alter this write.
        	jsonStr = JSON.toJSONString(this);
        	filePath = genFilePath(ctx, getClass());
        	mHandler.post(doSyncRunnable);
		} catch (Exception e) {
			e.printStackTrace();
			ZLog.e(">>>>>>syncToDisk Exception e = "+e);
		}catch (OutOfMemoryError e){
			e.printStackTrace();
			ZLog.e(">>>>>>OutOfMemoryError so ignore this time to syncToDisk!");
		}
    }

    public void clearPenddingSync(final Context ctx) {
        isCanceled = true;
        mHandler.removeCallbacks(doSyncRunnable);
        // Posted to the same worker thread, so a write that is already running finishes before the
        // file is deleted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                delete(ctx, ConfigFile.this.getClass());
            }
        });
    }

    public static void delete(Context ctx, Class<? extends ConfigFile> configFile) {
        String filePath = genFilePath(ctx, configFile);
        FileUtils.deleteFile(filePath);
    }

    public static boolean isConfigFileExist(Context ctx, Class<? extends ConfigFile> configFile) {
        String filePath = genFilePath(ctx, configFile);
        return FileUtils.exists(filePath);
    }

    private static <T> String genFilePath(Context ctx, Class<T> clazz) {
        // For example, DownloadQueue maps to downloadqueue.json, so classes with the same simple
        // name share one file.
        return ctx.getFilesDir() + "/" + clazz.getSimpleName().toLowerCase() + ".json";
    }
}
