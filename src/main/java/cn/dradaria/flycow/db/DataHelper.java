package cn.dradaria.flycow.db;

import android.content.Context;
import android.os.Environment;

import cn.dradaria.flycow.common.model.FileItem;

import java.util.List;

/**
 * One helper per data type: counts, lists, exports and imports that type's data.
 */
public interface DataHelper {
    /**
     * Root of the shared storage that media queries are limited to.
     */
    String mRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Binds a "_data like ?" selection to files under mRoot.
     */
    String[] mSelectionArgs = {mRoot + "/%"};

    void importData(FileItem file);

    void exportData();

    int dataCountToImport();

    int dataCountToExport(Context context);

    List<FileItem> getAllData(Context context);
}
