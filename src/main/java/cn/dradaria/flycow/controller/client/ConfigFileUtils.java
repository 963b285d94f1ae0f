/*
 * Deletes the saved DownloadQueue and DownloadTaskQueue config files for the given context.
 */
package cn.dradaria.flycow.controller.client;

import android.content.Context;

public class ConfigFileUtils {
    public static void clearCacheFile(Context ctx) {
        ConfigFile.delete(ctx, DownloadQueue.class);
        ConfigFile.delete(ctx, DownloadTaskQueue.class);
    }
}
