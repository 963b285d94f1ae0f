/*
 * Finds zip and rar archives that the MediaStore external files table lists and returns them as
 * ZipFileItem entries. Only getAllData does real work; the import, export and count methods are
 * empty or return 0. The class also keeps one static ShareTypeList that any code can set, read or
 * clear through the static methods.
 */
package cn.dradaria.flycow.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.dradaria.flycow.common.model.FileItem;
import cn.dradaria.flycow.common.utils.ZLog;
import cn.dradaria.flycow.model.ZipFileItem;
import cn.dradaria.flycow.utils.WifiStateUtils;
import cn.dradaria.share.model.ShareTypeList;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ZipDataHelper implements DataHelper {

    private static final String TAG = ZipDataHelper.class.getSimpleName();
    /**
     * Selects rows with a positive size whose MIME type is application/zip or whose path ends in
     * ".rar"; SQLite LIKE ignores ASCII case, so ".RAR" matches too.
     */
    private String mSelectionZip = "(" + MediaStore.Files.FileColumns.SIZE
            + " > 0)" + "AND (" + MediaStore.Files.FileColumns.MIME_TYPE
            + " = 'application/zip' or " + MediaStore.Files.FileColumns.DATA
            + " like '%.rar')";
    private static ShareTypeList sZipTypeList;

    @Override
    public void importData(FileItem fileItem) {
    }

    @Override
    public void exportData() {
    }

    @Override
    public int dataCountToExport(Context context) {
        return 0;
    }

    @Override
    public int dataCountToImport() {
        return 0;
    }

    /**
     * Returns the text after the last "/", e.g. "/sdcard/a/b.zip" gives "b.zip"; returns null for
     * an empty path or one with no "/".
     */
    private String getFileDisplayName(final String path) {
        String dispalyName = null;
        if (!TextUtils.isEmpty(path) && path.contains("/")) {
            dispalyName = path.substring(path.lastIndexOf("/") + 1);
        }
        return dispalyName;
    }

    /**
     * Every branch of the loop calls moveToNext, which is what lets the loop end at isAfterLast.
     */
    @Override
    public List<FileItem> getAllData(Context context) {
        List<FileItem> zipFiles = new ArrayList<FileItem>();
        File targetFile = null;
        Uri externalUri = MediaStore.Files.getContentUri("external");
        ContentResolver resolver = context.getContentResolver();
        Cursor internalCursor = resolver.query(externalUri, null,
                mSelectionZip, null, null);

        if (internalCursor != null
                && internalCursor.moveToFirst()) {
            while (!internalCursor.isAfterLast()) {
                ZipFileItem file = new ZipFileItem();
                // The item type depends on the version code returned by WifiStateUtils: 55 or
                // above gives 34, anything lower gives 10.
                if (WifiStateUtils.getOpposizeVerCode() >= 55) {
                    file.setType(34);
                } else {
                    file.setType(10);
                }
                file.setId(internalCursor.getInt(internalCursor
                        .getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)));
                String path = internalCursor.getString(internalCursor
                        .getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA));
                if (!TextUtils.isEmpty(path)) {
                    targetFile = new File(path);
                    // Rows pass the MediaStore size filter, but the file is checked again on disk,
                    // and missing or empty files are skipped.
                    if (targetFile != null && targetFile.exists()
                            && targetFile.length() > 0) {
                        // File times are in milliseconds and stored here in seconds, e.g.
                        // 1500000000123 becomes 1500000000.
                        file.setModifiedTime(targetFile.lastModified() / 1000);
                        String dispalyName = getFileDisplayName(path);
                        file.setName(dispalyName);
                        file.setSize(targetFile.length());
                        String encodePath = path;
                        try {
                            // If encoding throws, the unencoded path set just above is kept.
                            encodePath = URLEncoder.encode(path, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        file.setPath(encodePath);
                        zipFiles.add(file);
                        internalCursor.moveToNext();
                    } else {
                        ZLog.i(TAG, "zip file not exist");
                        internalCursor.moveToNext();
                        continue;
                    }
                } else {
                    // Skip rows without a path so the loop keeps advancing
                    internalCursor.moveToNext();
                }
            }
        }
        // Closed on every path, including when the query returned no rows.
        if (internalCursor != null) {
            internalCursor.close();
        }
        return zipFiles;
    }

    public static void setShareTypeList(ShareTypeList zipTypeList) {
        sZipTypeList = zipTypeList;
    }

    public static ShareTypeList getShareTypeList() {
        return sZipTypeList;
    }

    /**
     * Clears the map in place before dropping the static reference, so other holders of the same
     * list also see it empty.
     */
    public static void clearZipShareTypeList() {
        if (sZipTypeList != null) {
            sZipTypeList.getTypeMap().clear();
            sZipTypeList = null;
        }
    }
}
