package cn.dradaria.flycow.utils;

import android.os.Environment;

import java.io.File;

/**
 * Folders the app keeps its received files in, all under sBasePath.
 */
public class DirectoryManager {
    public static String sBasePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/flycow";

    /**
     * Folder of the app icons received with second-pass apps; created when missing.
     */
    public static String getIconPath() {
        File dir = new File(sBasePath, "icon");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
